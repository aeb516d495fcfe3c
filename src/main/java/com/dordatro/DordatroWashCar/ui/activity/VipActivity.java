/*
 * Hosts VIPFragment inside BaseActivity, which asks the subclass for the fragment to show and the
 * title string resource. start launches it from an Activity with no extras.
 */
package com.dordatro.DordatroWashCar.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.ui.activity.base.BaseActivity;
import com.dordatro.DordatroWashCar.ui.fragment.VIPFragment;

public class VipActivity extends BaseActivity {

    private final static String TAG = "VipActivity";

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, VipActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected Fragment createFragment() {
        return VIPFragment.newInstance();
    }

    @Override
    protected int setTitle() {
        return R.string.add_vip;
    }
}
