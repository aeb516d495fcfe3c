/*
 * Launch screen that fades its background in over one second and then picks where to go. On the
 * first run, tracked by a first_start flag in a private preferences file, it switches to a layout
 * with a fragment container, shows SplashFragment there and records that the first run is done. On
 * later runs it opens MainActivity and finishes itself. JPush is told about each pause and resume.
 */
package com.dordatro.DordatroWashCar.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.ui.fragment.SplashFragment;
import com.dordatro.DordatroWashCar.utils.SPUtils;

public class SplashActivity extends FragmentActivity {
	private static final String TAG = "SplashActivity";
	/**
	 * Used both as the name of the preferences file that holds first_start and as a key written
	 * through SPUtils.
	 */
	private static final String IS_SHOWING_INDEX_KEY = TAG + ".index.showing";
	/**
	 * Begun in onCreate but committed only on the first-run path once the fade ends, so it is used
	 * at most once.
	 */
	private FragmentTransaction transaction;
	private SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout ll_base = new LinearLayout(this);
		ll_base.setId(0x123456);
		ll_base.setGravity(Gravity.BOTTOM);
		ll_base.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		ll_base.setLayoutParams(ll_base_lp);
		setContentView(ll_base);
		ll_base.setBackgroundResource(R.drawable.launch_bg);
		transaction = getSupportFragmentManager().beginTransaction();
		sharedPreferences = getSharedPreferences(IS_SHOWING_INDEX_KEY, MODE_PRIVATE);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
		alphaAnimation.setDuration(1000);
		ll_base.startAnimation(alphaAnimation);
		// The listener is attached after startAnimation and still works, because the animation
		// runs on later frames; onAnimationEnd fires about 1000 ms later.
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				if (sharedPreferences.getBoolean("first_start", true)) {
					// The content view has to be replaced before the fragment transaction, since
					// R.id.fragment_container exists only in this layout.
					setContentView(R.layout.fragment_container);
					transaction.setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out);
					transaction.replace(R.id.fragment_container, SplashFragment.newInstance(getSupportFragmentManager()));
					transaction.commit();
					SharedPreferences.Editor editor = sharedPreferences.edit();
					// apply writes the flag in the background, so the next launch reads false and
					// goes straight to MainActivity.
					editor.putBoolean("first_start", false);
					editor.apply();
					SPUtils.put(SplashActivity.this, IS_SHOWING_INDEX_KEY, 1);
				} else  {
					SplashActivity.this.startActivity(new Intent(SplashActivity.this, MainActivity.class));
					// Finishing takes the splash off the back stack, so Back from MainActivity
					// does not return here.
					SplashActivity.this.finish();
				}
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}
}
