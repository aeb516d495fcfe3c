/*
 * Hosts SettingFragment in the base activity's fragment container, takes its title from a string
 * resource, and is opened through the static start helper.
 */
package com.dordatro.DordatroWashCar.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.ui.activity.base.BaseActivity;
import com.dordatro.DordatroWashCar.ui.fragment.SettingFragment;

public class SettingActivity extends BaseActivity {

	@Override
	protected Fragment createFragment() {
		return SettingFragment.newInstance();
	}

	@Override
	protected int setTitle() {
		return R.string.title_activity_setting_sample;
	}

	public static void start(Activity activity) {
		// The Intent is built from the application context but started from the given activity, so
		// the new screen joins that activity's task.
		Intent intent = new Intent(activity.getApplicationContext(),
				SettingActivity.class);
		activity.startActivity(intent);
	}
}
