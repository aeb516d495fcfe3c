/*
 * Tests drive MainActivity under Robolectric. The map puts the device position in an open area and
 * shows nearby washer markers and the address. The seek bar switches the service the flag opens,
 * the drawer rows lead to their screens, and a newer server version brings up an update dialog.
 * Every test uses home(), which builds the activity and waits for the flag text that marks the
 * area reply. next() and classOf() turn the next started intent into a class, so each screen is
 * checked with a single assertion.
 */
package com.dordatro.DordatroWashCar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.dordatro.DordatroWashCar.model.WashWorkerData;
import com.dordatro.DordatroWashCar.ui.activity.CaptureActivity;
import com.dordatro.DordatroWashCar.ui.activity.CarCosmetologyActivity;
import com.dordatro.DordatroWashCar.ui.activity.FreeWashActivity;
import com.dordatro.DordatroWashCar.ui.activity.MainActivity;
import com.dordatro.DordatroWashCar.ui.activity.OrderRecordActivity;
import com.dordatro.DordatroWashCar.ui.activity.PersonalInfoActivity;
import com.dordatro.DordatroWashCar.ui.activity.QuickLoginActivity;
import com.dordatro.DordatroWashCar.ui.activity.SettingActivity;
import com.dordatro.DordatroWashCar.ui.activity.VipActivity;
import com.dordatro.DordatroWashCar.ui.activity.WebViewActivity;
import com.dordatro.DordatroWashCar.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import washserver.HomeApi;

/** Home: the map at the own location with open areas, nearby washers and the address; the service flag; the drawer; the update check. */
public class HomeTest extends AppTestBase {

	/**
	 * Builds, creates and resumes MainActivity, then blocks until the flag reads click_wash, so
	 * every test starts after the area check for the current position has answered.
	 */
	private static MainActivity home() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		Button flag = (Button) home.findViewById(R.id.map_flag_button);
		// the own position (the location stand-in's point in Beijing) lies in an open area
		waitFor(() -> home.getString(R.string.click_wash).equals(flag.getText().toString()));
		return home;
	}

	private static Class<?> next(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Returns null when nothing was started, and Intent.class for an intent without a
		// component. For example, a call intent yields Intent.class. Otherwise it returns the
		// class named by the component.
		return next == null ? null : next.getComponent() == null ? Intent.class : classOf(next);
	}

	private static Class<?> classOf(Intent intent) {
		try {
			// An unknown class name fails the test with an AssertionError instead of a checked
			// exception.
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void homeGetsOpenAreasAndWashers() {
		MainActivity home = home();
		AMap map = ((MapView) home.findViewById(R.id.map_view)).getMap();
		// the washers within 5 km, on the map round it
		waitFor(() -> washers(map).size() == 3);
		assertEquals(new HashSet<>(Arrays.asList("张师傅", "李师傅", "王师傅")), washers(map));
		// the address under the map centre
		TextView address = (TextView) home.findViewById(R.id.tv_top_address);
		waitFor(() -> "北京市东城区东长安街附近".equals(address.getText().toString()));
	}

	/**
	 * Keeps the truename of each marker whose attached object is a WashWorkerData; markers
	 * carrying anything else are skipped.
	 */
	private static Set<String> washers(AMap map) {
		Set<String> names = new HashSet<>();
		for (Marker m : map.getMapScreenMarkers()) {
			if (m.getObject() instanceof WashWorkerData) {
				names.add(((WashWorkerData) m.getObject()).getTruename());
			}
		}
		return names;
	}

	@Test
	public void flagOpensLoginOrTheChosenService() {
		MainActivity home = home();
		Button flag = (Button) home.findViewById(R.id.map_flag_button);
		flag.performClick();
		// While logged out, the flag leads to login instead of a service.
		assertEquals(QuickLoginActivity.class, next(home));

		// Logging in after home exists means the next flag click sees the logged-in state.
		login("13800000001");
		// the switch's left end: cosmetology
		SeekBar seekBar = (SeekBar) home.findViewById(R.id.seekBar);
		// setProgress alone does not reach the listener's release handling, so onStopTrackingTouch
		// is called by hand; progress 10 lies at the left end.
		seekBar.setProgress(10);
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		assertEquals(home.getString(R.string.onclick_cosmetology), flag.getText().toString());
		flag.performClick();
		assertEquals(CarCosmetologyActivity.class, next(home));
		// Opening the service also stores the map latitude; checking the prefix allows for the
		// trailing digits.
		assertTrue(((String) SPUtils.get(home, "lat", "")).startsWith("39.90"));
		// back to the centre (washing), the state home starts with
		seekBar.setProgress(45);
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
	}

	@Test
	public void drawerRowsReachTheirScreens() {
		login("13800000001");
		MainActivity home = home();
		DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
		home.findViewById(R.id.avatar).performClick();
		// the drawer slides in as frames are drawn
		for (int i = 0; i < 50 && !drawer.isDrawerOpen(Gravity.START); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			drawer.computeScroll();
		}
		assertTrue(drawer.isDrawerOpen(Gravity.START));

		// rows[i] must open screens[i], so the two arrays are kept in the same order.
		int[] rows = {R.id.ll_header, R.id.ll_my_msg, R.id.ll_free_wash, R.id.ll_add_vip, R.id.ll_ele_activity,
				R.id.ll_setting, R.id.ll_scan};
		Class<?>[] screens = {PersonalInfoActivity.class, OrderRecordActivity.class, FreeWashActivity.class,
				VipActivity.class, WebViewActivity.class, SettingActivity.class, CaptureActivity.class};
		for (int i = 0; i < rows.length; i++) {
			// next() consumes each started intent, so every row is checked against its own intent
			// only.
			home.findViewById(rows[i]).performClick();
			assertEquals(screens[i], next(home));
		}
		home.findViewById(R.id.ll_call_service).performClick();
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The service row places a direct call to this number instead of opening the dialer.
		assertEquals("tel:0100000000", call.getDataString());
	}

	@Test
	public void loggedOutHomeOffersLoginAndLocksTheDrawer() {
		MainActivity home = home();
		DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
		// While logged out, the avatar is invisible (not gone) and the drawer is locked closed, so
		// it cannot be swiped open.
		assertEquals(View.INVISIBLE, home.findViewById(R.id.avatar).getVisibility());
		assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.START));
		home.findViewById(R.id.one_key_login).performClick();
		assertEquals(QuickLoginActivity.class, next(home));
	}

	@Test
	public void homeOffersANewerVersion() {
		// the server answers the app's own version unless told of a newer one
		HomeApi.setLatestVersion(2, "1.1", "http://api.service.example/app.apk");
		home();
		waitFor(() -> {
			// The test looks through all shown dialogs, not only the latest, so another dialog
			// shown afterwards does not hide the update prompt.
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d instanceof AlertDialog && "发现新版本".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
					return true;
				}
			}
			return false;
		});
	}
}
