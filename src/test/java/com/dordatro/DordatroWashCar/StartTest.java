package com.dordatro.DordatroWashCar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dordatro.DordatroWashCar.connection.UserManager;
import com.dordatro.DordatroWashCar.ui.activity.MainActivity;
import com.dordatro.DordatroWashCar.ui.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * The start: the splash fades in; the first start shows the welcome pages, later starts go straight home.
 * Also the loading view the Application builds for requests.
 */
public class StartTest extends AppTestBase {

	/** Starts the launcher and lets its 1 s fade run. */
	private static SplashActivity startSplash() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		return splash;
	}

	@Test
	public void firstStartShowsWelcomePagesThenHome() {
		SplashActivity splash = startSplash();
		ViewPager pager = (ViewPager) splash.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		View enter = splash.findViewById(R.id.enter_home);
		assertEquals(View.GONE, enter.getVisibility());

		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, enter.getVisibility());
		enter.performClick();
		Intent home = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void laterStartGoesStraightHome() {
		startSplash();
		SplashActivity splash = startSplash();
		assertEquals(null, splash.findViewById(R.id.pager));
		Intent home = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void requestShowsLoadingViewUntilTheReply() {
		String[] reply = new String[2];
		UserManager.getInstance().doRequestNetWork(context(), UserManager.POST,
				"http://api.service.example/Public/verify_version", null, r -> reply[0] = r, null);
		// a second request before the view is shown: the one view is added once
		UserManager.getInstance().doRequestNetWork(context(), UserManager.POST,
				"http://api.service.example/Public/verify_version", null, r -> reply[1] = r, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(DordatroApplication.getLoadView().isAttachedToWindow());
		// handler message 2, half a second after the reply, takes it away
		waitFor(() -> reply[0] != null && reply[1] != null && !DordatroApplication.getLoadView().isAttachedToWindow());
	}
}
