/*
 * Opens a screen whose content is BusinessFragment.newInstance(1), titled with R.string.car_wash.
 * The base class asks for both through createFragment and setTitle, and start launches the screen
 * from any activity.
 */
package com.dordatro.DordatroWashCar.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.ui.activity.base.BaseActivity;
import com.dordatro.DordatroWashCar.ui.fragment.BusinessFragment;

public class CarWashActivity extends BaseActivity {

    public static void start(Activity activity){
        Intent intent=new Intent(activity,CarWashActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected Fragment createFragment() {
        return BusinessFragment.newInstance(1);
    }


    @Override
    protected int setTitle() {
        return R.string.car_wash;
    }
}
