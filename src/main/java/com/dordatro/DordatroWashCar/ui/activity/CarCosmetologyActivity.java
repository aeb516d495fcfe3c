/*
 * Hosts a BusinessFragment created with the number 2 under the car-cosmetology title. start opens
 * it with the open_activity and stay animations.
 */
package com.dordatro.DordatroWashCar.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.ui.activity.base.BaseActivity;
import com.dordatro.DordatroWashCar.ui.fragment.BusinessFragment;

/**
 * 汽车美容
 */
public class CarCosmetologyActivity extends BaseActivity {
    private static final String TAG = "CarCosmetologyActivity";

    @Override
    protected Fragment createFragment() {
        // This number is the only thing that sets this screen's fragment apart from the one
        // CarHealthCareActivity creates with 3.
        return BusinessFragment.newInstance(2);
    }

    @Override
    protected int setTitle() {
        return R.string.car_cosmetology;
    }

    public static void start(Activity activity){
        Intent intent = new Intent(activity , CarCosmetologyActivity.class);
        activity.startActivity(intent);
        // overridePendingTransition applies to the transition just requested, so it must come
        // right after startActivity.
        activity.overridePendingTransition(R.anim.open_activity, R.anim.stay);
    }

}
