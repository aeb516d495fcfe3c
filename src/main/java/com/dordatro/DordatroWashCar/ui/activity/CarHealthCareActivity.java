/*
 * Hosts a BusinessFragment created with the number 3 under the health-care title. start opens it
 * with the default transition.
 */
package com.dordatro.DordatroWashCar.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.ui.activity.base.BaseActivity;
import com.dordatro.DordatroWashCar.ui.fragment.BusinessFragment;

public class CarHealthCareActivity extends BaseActivity {

    public static void start(Activity activity){
        // The application context only names the component. The launch itself goes through the
        // activity, so no NEW_TASK flag is needed.
        Intent intent = new Intent(activity.getApplicationContext() ,CarHealthCareActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int setTitle() {
        return R.string.title_activity_health_care;
    }

    @Override
    protected Fragment createFragment() {
        return  BusinessFragment.newInstance(3);
    }
}
