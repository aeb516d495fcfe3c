/*
 * Hosts THBActivitiesFragment under a fixed title and sends key down and up events to the fragment
 * first. The activity's default key handling runs only when the fragment returns false. start
 * passes a "url" extra to the new activity.
 */
package com.dordatro.DordatroWashCar.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.ui.activity.base.BaseActivity;
import com.dordatro.DordatroWashCar.ui.fragment.THBActivitiesFragment;

public class ActivitiesActivity extends BaseActivity {
    THBActivitiesFragment activities;
    @Override
    protected Fragment createFragment() {
        // onKeyDown and onKeyUp call through this field, so createFragment must have run before
        // any key event arrives.
        activities = THBActivitiesFragment.newInstance();
        return activities;
    }

    @Override
    protected int setTitle() {
        return R.string.title_activity_activities_sample;
    }

    public static void start(Activity activity ,String url){
        // The application context only names the target component. The launch goes through the
        // activity, so no NEW_TASK flag is needed.
        Intent intent = new Intent(activity.getApplicationContext(), ActivitiesActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A true from the fragment marks the key as consumed; false passes it on to the default
        // handling.
        return activities.onKeyDown(keyCode,event)?true:super.onKeyDown(keyCode,event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return activities.onKeyUp(keyCode,event)?true:super.onKeyUp(keyCode,event);
    }

}
