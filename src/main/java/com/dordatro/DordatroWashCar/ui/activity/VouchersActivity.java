/*
 * Hosts VouchersFragment in BaseActivity under the vouchers title; start opens it from an Activity
 * with no extras.
 */
package com.dordatro.DordatroWashCar.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.ui.activity.base.BaseActivity;
import com.dordatro.DordatroWashCar.ui.fragment.VouchersFragment;

/**
 * 优惠券activity
 */
public class VouchersActivity extends BaseActivity {

    private static String TAG = VouchersActivity.class.getSimpleName();

    @Override
    protected Fragment createFragment() {

        return VouchersFragment.newInstance();
    }

    //设置titele标题
    @Override
    protected int setTitle() {
        return R.string.title_vouchers;
    }

    /**
     * 开启优惠券Activity
     */
    public static void start(Activity activity) {
        // The intent is built with the application context, but startActivity is still called on
        // the Activity, so the new screen opens in that Activity's task.
        Intent intent = new Intent(activity.getApplicationContext(), VouchersActivity.class);
        activity.startActivity(intent);
    }

}
