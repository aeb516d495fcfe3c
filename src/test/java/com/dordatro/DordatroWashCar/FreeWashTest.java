/*
 * Tests drive FreeWashActivity and FreeOrdersActivity under Robolectric against the washserver
 * classes. Each test reads or changes their maps directly. setUp logs a user in, and the returned
 * record is the same map the server side reads. Putting "free" to 0 before a screen starts
 * therefore changes what that screen is told, and the order test later reads the drop from the
 * same map. The order test fills the address and coordinates in preferences, picks a car through a
 * faked activity result, and then checks both the screen and the stored order.
 */
package com.dordatro.DordatroWashCar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.model.MyCarData;
import com.dordatro.DordatroWashCar.ui.activity.FreeOrdersActivity;
import com.dordatro.DordatroWashCar.ui.activity.FreeWashActivity;
import com.dordatro.DordatroWashCar.ui.activity.FreeWashAddressActivity;
import com.dordatro.DordatroWashCar.ui.activity.MyCarsActivity;
import com.dordatro.DordatroWashCar.ui.activity.PaySuccessResultActivity;
import com.dordatro.DordatroWashCar.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import washserver.OrdersApi;

/** Free wash: the washes left (FreeWashActivity), then order one (FreeOrdersActivity). */
public class FreeWashTest extends ProfileTestBase {

	/**
	 * The logged-in user's record as the server keeps it; tests edit its "free" entry before
	 * starting a screen and read it back after ordering.
	 */
	private Map<String, Object> user;

	@Before
	public void setUp() {
		// Runs before each test, so every test starts logged in as the same mobile.
		user = login("13800000013");
	}

	@Test
	public void showsTheFreeWashesLeftAndGoesToTheAddress() {
		FreeWashActivity free = start(FreeWashActivity.class);
		// The count arrives asynchronously; waiting for "1" shows a fresh user starts with one
		// free wash, which the order test later sees fall to 0.
		waitFor(() -> "1".equals(text(free, R.id.free_count)));
		assertEquals(String.valueOf(user.get("id")), text(free, R.id.uid));
		free.findViewById(R.id.go_free_wash).performClick();
		assertEquals(FreeWashAddressActivity.class.getName(),
				shadowOf(free).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sharesTheInvitationCode() {
		FreeWashActivity free = start(FreeWashActivity.class);
		free.findViewById(R.id.share_detail).performClick();
		// The share row first shows a tip dialog; its bottom button then opens the system chooser.
		TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.text_alert_dialog);
		assertEquals(free.getString(R.string.share_tip_detail), tip.getText().toString());

		free.findViewById(R.id.bottom_btn).performClick();
		Intent chooser = shadowOf(free).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the actual send intent in EXTRA_INTENT; the invitation code in its
		// text is the user's server id.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("我的邀请码是：" + user.get("id")));
	}

	@Test
	public void noFreeWashLeftHidesTheWayIn() {
		// Set before the screen starts, so the first count reply already says 0.
		user.put("free", 0);
		FreeWashActivity free = start(FreeWashActivity.class);
		waitFor(() -> "0".equals(text(free, R.id.free_count)));
		assertEquals(View.GONE, free.findViewById(R.id.go_free_wash).getVisibility());
	}

	@Test
	public void ordersAFreeWashWithThePickedCar() {
		// The order screen reads the address and coordinates from preferences through SPUtils, so
		// they must be saved before it is started.
		SPUtils.put(context(), "address_uname", "张三");
		SPUtils.put(context(), "address_mobile", "13800000013");
		SPUtils.put(context(), "address_address", "北京市朝阳区建国路1号");
		SPUtils.put(context(), "lat", "39.9");
		SPUtils.put(context(), "lng", "116.4");
		FreeOrdersActivity order = start(FreeOrdersActivity.class);

		order.findViewById(R.id.rl_carinfo).performClick();
		Intent pick = shadowOf(order).getNextStartedActivity();
		assertEquals(MyCarsActivity.class.getName(), pick.getComponent().getClassName());
		MyCarData car = new MyCarData();
		car.setCar_brand("大众");
		car.setCar_series("朗逸");
		car.setCar_province("京");
		car.setCar_city("A");
		car.setCar_card("12345");
		// Delivers the car as if MyCarsActivity had finished with RESULT_OK; the screen joins
		// brand, series, then province, city and plate, with the spacing asserted below.
		shadowOf(order).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("MyCarData", car));
		assertEquals("大众,   朗逸,   京A  12345", text(order, R.id.carinfo));
		assertEquals("北京市朝阳区建国路1号", text(order, R.id.address));

		order.findViewById(R.id.bottom_btn).performClick();
		// The order call is asynchronous; the result screen starts only once the server has
		// answered.
		waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
		assertEquals(PaySuccessResultActivity.class.getName(),
				shadowOf(order).getNextStartedActivity().getComponent().getClassName());
		assertTrue(order.isFinishing());
		// Ordering uses up the free wash, so the shared record goes from 1 to 0.
		assertEquals(0, user.get("free"));
		// Only one order is expected, so the first value is the one just placed.
		Map<String, Object> placed = OrdersApi.ORDERS.values().iterator().next();
		assertEquals("大众,   朗逸,   京A  12345", placed.get("carinfo"));
		assertEquals("北京市朝阳区建国路1号", placed.get("address"));
		// This order is stored with state 1, unlike the state 0 that unpaid orders keep in the
		// other wash tests.
		assertEquals(1, placed.get("state"));
	}

	@Test
	public void noFreeWashLeftRefusesTheOrder() {
		user.put("free", 0);
		FreeOrdersActivity order = start(FreeOrdersActivity.class);
		order.findViewById(R.id.bottom_btn).performClick();
		// With no free wash left the server refuses, the screen toasts the failure, and no order
		// is stored.
		waitFor(() -> "去支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(OrdersApi.ORDERS.isEmpty());
	}
}
