/*
 * Opens a screen whose content is a new ComplaintFragment, titled with R.string.complaint_title.
 * Both reach the base class through createFragment and setTitle, and start launches the screen
 * from a given activity with a plain intent, expecting no result.
 */
package com.dordatro.DordatroWashCar.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.ui.activity.base.BaseActivity;
import com.dordatro.DordatroWashCar.ui.fragment.ComplaintFragment;

public class ComplaintActivity extends BaseActivity {

    private static final String TAG = "ComplaintActivity";

    public static void start(Activity activity){
        Intent intent=new Intent(activity,ComplaintActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected Fragment createFragment() {
        return ComplaintFragment.newInstance();
    }

    @Override
    protected int setTitle() {
        return R.string.complaint_title;
    }
}
