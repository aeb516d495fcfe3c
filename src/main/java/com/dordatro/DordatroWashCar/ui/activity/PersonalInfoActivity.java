/*
 * Shows the personal-info fragment under the "my info" title; start opens it from any activity.
 */
package com.dordatro.DordatroWashCar.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.ui.activity.base.BaseActivity;
import com.dordatro.DordatroWashCar.ui.fragment.PersonalInfoFragment;

public class PersonalInfoActivity extends BaseActivity {
    private static final String TAG = "VipActivity";


    public static void start(Activity activity) {
        Intent intent  = new Intent(activity,PersonalInfoActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected Fragment createFragment() {
        return PersonalInfoFragment.newInstance();
    }

    @Override
    protected int setTitle() {
        return R.string.title_my_info;
    }


}
