/*
 * Robolectric tests of the order flow on the service screens, checked both on screen and in the
 * order the server stores. Each test logs in a user, may seed an address and a car through
 * AddressApi and CarsApi, then builds activities and clicks their views. It reads totals and
 * picked details back from text views, and finally reads the stored order from OrdersApi.ORDERS.
 * Loading from the server is asynchronous, so every read of loaded content first goes through
 * waitFor. The helpers box, list and find walk view trees to reach check boxes and lists that have
 * no ids of their own.
 */
package com.dordatro.DordatroWashCar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.model.MyCarData;
import com.dordatro.DordatroWashCar.model.UserAddressData;
import com.dordatro.DordatroWashCar.ui.activity.CarCosmetologyActivity;
import com.dordatro.DordatroWashCar.ui.activity.CarHealthCareActivity;
import com.dordatro.DordatroWashCar.ui.activity.CarWashActivity;
import com.dordatro.DordatroWashCar.ui.activity.MyCarsActivity;
import com.dordatro.DordatroWashCar.ui.activity.PayActivity;
import com.dordatro.DordatroWashCar.ui.activity.UsuallyAddressActivity;
import com.dordatro.DordatroWashCar.ui.widget.NumberPicker;
import com.dordatro.DordatroWashCar.utils.SPUtils;
import com.dordatro.DordatroWashCar.utils.StackUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import washserver.AddressApi;
import washserver.CarsApi;
import washserver.OrdersApi;

/** Order a wash or a service: the services and prices, the car, the address, the time, then the order. */
public class OrderTest extends AppTestBase {

	/**
	 * Id of the user logged in by setUp. Calls to the address and car APIs take it as a string,
	 * and the test compares that string with the stored order's "uid".
	 */
	private int uid;

	@Before
	public void setUp() {
		// The login map's "id" must be an Integer, or this cast throws ClassCastException before
		// any test runs.
		uid = (Integer) login("13800000007").get("id");
		// Empties the app's activity stack so the screens built in this test start from an empty
		// stack.
		StackUtils.getmActivityStack().clear();
	}

	@Test
	public void createOrderWithCarAddressAndTime() {
		AddressApi.add("" + uid, "张三", "13800000002", "长沙市五一大道1号", "");
		Map<String, String> car = new HashMap<>();
		// Flat key/value array read in pairs by the loop below: even index is the key, the next
		// index its value. An odd length would throw ArrayIndexOutOfBoundsException.
		String[] kv = { "uid", "" + uid, "bid", "2", "brand_img", "bmw", "car_brand", "宝马", "car_series", "3系",
				"car_province", "湘", "car_city", "A", "car_card", "12345" };
		for (int i = 0; i < kv.length; i += 2) {
			car.put(kv[i], kv[i + 1]);
		}
		CarsApi.add(car);

		// setup() runs create, start and resume. The controller is kept so the screen can later be
		// paused and resumed.
		ActivityController<CarWashActivity> ctl = Robolectric.buildActivity(CarWashActivity.class,
				new Intent(context(), CarWashActivity.class)).setup();
		CarWashActivity wash = ctl.get();
		// the wash services from the server, one at a time: the first is checked
		waitFor(() -> box(wash, "精致洗车") != null);
		// Before any click the total is 30, the price of the service checked by default.
		assertEquals("30", text(wash, R.id.sum_money));
		box(wash, "精致洗车").performClick();
		// Checking the second service unchecks the first, so the wash screen allows one service at
		// a time; the total moves from 30 to 50.
		assertTrue(!box(wash, "标准洗车").isChecked());
		assertEquals("50", text(wash, R.id.sum_money));

		// the address, from the user's addresses
		wash.findViewById(R.id.rl_address).performClick();
		// getNextStartedActivity removes the intent it returns, so the car pick below sees only
		// the intent started after it.
		Intent pick = shadowOf(wash).getNextStartedActivity();
		assertEquals(UsuallyAddressActivity.class.getName(), pick.getComponent().getClassName());
		// the list loads when its window gets the focus
		UsuallyAddressActivity addresses = Robolectric.buildActivity(UsuallyAddressActivity.class, pick).setup()
				.windowFocusChanged(true).get();
		ListView addressList = list(addresses);
		// The click below uses position 1, so the test waits until that position holds a
		// UserAddressData rather than anything else.
		waitFor(() -> addressList.getItemAtPosition(1) instanceof UserAddressData);
		addressList.performItemClick(null, 1, 0);
		// No result is handed back from the address screen. The picked contact shows on the wash
		// screen only after this pause and resume.
		ctl.pause().resume();
		assertEquals("张三", text(wash, R.id.name));
		assertEquals("13800000002", text(wash, R.id.phone));
		assertEquals("长沙市五一大道1号", text(wash, R.id.address));

		// the car, from the user's cars (request 201)
		wash.findViewById(R.id.rl_carinfo).performClick();
		Intent carPick = shadowOf(wash).getNextStartedActivity();
		assertEquals(MyCarsActivity.class.getName(), carPick.getComponent().getClassName());
		MyCarsActivity cars = Robolectric.buildActivity(MyCarsActivity.class, carPick).setup().get();
		ListView carList = list(cars);
		waitFor(() -> carList.getItemAtPosition(1) instanceof MyCarData);
		carList.performItemClick(null, 1, 0);
		// Activities built separately are not linked by Robolectric, so the car picker's result
		// code and intent are handed to the wash screen by hand. The pause and resume that follow
		// are still needed before the text shows.
		shadowOf(wash).receiveResult(carPick, shadowOf(cars).getResultCode(), shadowOf(cars).getResultIntent());
		ctl.pause().resume();
		// Car text format: brand, series, then province and city joined, then the plate number,
		// separated exactly as in this string.
		assertEquals("宝马,   3系,   湘A  12345", text(wash, R.id.carinfo));

		// the time: next month, the 15th, 10:30
		wash.findViewById(R.id.rl_time).performClick();
		// The click above opens the time dialog, which is the latest dialog shown.
		Dialog picker = ShadowDialog.getLatestDialog();
		((NumberPicker) picker.findViewById(R.id.month_picker)).setValue(1);
		((NumberPicker) picker.findViewById(R.id.day_picker)).setValue(14);
		((NumberPicker) picker.findViewById(R.id.hour_picker)).setValue(2);
		((NumberPicker) picker.findViewById(R.id.minute_picker)).setValue(6);
		// The picker values are indices, not the shown numbers. Month 1 is next month, day 14 is
		// the 15th, hour 2 is 10 and minute 6 is 30, so hours here start at 8 and minutes step by
		// 5.
		picker.findViewById(R.id.sure_alert_dialog).performClick();
		String time = text(wash, R.id.time);
		// The expected year and month are taken in GMT+08:00. The day is set to 1 before adding a
		// month so the add lands in the following month whatever today's day is.
		Calendar next = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
		next.set(Calendar.DAY_OF_MONTH, 1);
		next.add(Calendar.MONTH, 1);
		// Calendar.MONTH is zero-based, hence the +1, and the month is not zero-padded; after a
		// March date the expected text is the year, then 4-15 10:30.
		assertEquals(next.get(Calendar.YEAR) + "-" + (next.get(Calendar.MONTH) + 1) + "-15 10:30", time);
		// back from another screen, the picked time stays
		ctl.pause().resume();
		// Resuming must not overwrite a time already picked.
		assertEquals(time, text(wash, R.id.time));

		((EditText) wash.findViewById(R.id.remark)).setText("请擦干净");
		wash.findViewById(R.id.bottom_btn).performClick();

		// peekNextStartedActivity leaves the intent in place, so the next line can still take it
		// with getNextStartedActivity.
		waitFor(() -> shadowOf(wash).peekNextStartedActivity() != null);
		assertEquals(PayActivity.class.getName(), shadowOf(wash).getNextStartedActivity().getComponent().getClassName());
		// Exactly one order exists, so the first value of the map is the order just made.
		assertEquals(1, OrdersApi.ORDERS.size());
		Map<String, Object> order = OrdersApi.ORDERS.values().iterator().next();
		// PayActivity keeps the key of the order it was opened for, and it must match the stored
		// key.
		assertEquals(order.get("orders_key"), PayActivity.getOrdersKey());
		assertEquals("" + uid, order.get("uid"));
		// State 0 is the unpaid state; payment moves it to 1.
		assertEquals(0, order.get("state"));
		// 50 is the price of the single service checked above, with nothing else added.
		assertEquals(50, order.get("paymoney"));
		assertEquals(Arrays.asList(2), order.get("business_id"));
		assertEquals("张三", order.get("uname"));
		assertEquals("13800000002", order.get("phone"));
		assertEquals("长沙市五一大道1号", order.get("address"));
		assertEquals("宝马,   3系,   湘A  12345", order.get("carinfo"));
		assertEquals(time, order.get("reserve_time"));
		// The stored remark is the checked service's title, a colon, then the typed remark.
		assertEquals("精致洗车:请擦干净", order.get("remark"));
	}

	@Test
	public void refusesOrderWithoutNameOrCar() {
		// No contact is stored for this user, so the first refusal is for the contact; it is
		// checked before the car.
		CarWashActivity wash = Robolectric.buildActivity(CarWashActivity.class,
				new Intent(context(), CarWashActivity.class)).setup().get();
		waitFor(() -> box(wash, "标准洗车") != null);
		wash.findViewById(R.id.bottom_btn).performClick();
		assertEquals("请填写联系人", ShadowToast.getTextOfLatestToast());

		// The screen is rebuilt after storing a contact name so it reads the name during setup.
		// With no car stored, the car check is what refuses the next order.
		SPUtils.put(context(), "address_uname", "张三");
		ActivityController<CarWashActivity> ctl = Robolectric.buildActivity(CarWashActivity.class,
				new Intent(context(), CarWashActivity.class)).setup();
		waitFor(() -> box(ctl.get(), "标准洗车") != null);
		assertEquals("请选择车辆信息", text(ctl.get(), R.id.carinfo));
		ctl.get().findViewById(R.id.bottom_btn).performClick();
		assertEquals("请选择车辆信息", ShadowToast.getTextOfLatestToast());
		// Neither refused click may reach the server.
		assertTrue(OrdersApi.ORDERS.isEmpty());
	}

	@Test
	public void servicesAddUpWithMandatoryAndLastItemKept() {
		// health care: the call-out fee is always included
		CarHealthCareActivity care = Robolectric.buildActivity(CarHealthCareActivity.class,
				new Intent(context(), CarHealthCareActivity.class)).setup().get();
		waitFor(() -> box(care, "更换机油") != null);
		// Health care starts at 20, the call-out fee that is checked from the start.
		assertEquals("20", text(care, R.id.sum_money));
		box(care, "更换机油").performClick();
		// Checking the oil change adds 150: 20 + 150 = 170.
		assertEquals("170", text(care, R.id.sum_money));
		box(care, "上门服务费").performClick();
		assertTrue(box(care, "上门服务费").isChecked());
		// Clicking the fee leaves it checked and the total unchanged.
		assertEquals("170", text(care, R.id.sum_money));

		// cosmetology: several at once, but never none
		CarCosmetologyActivity beauty = Robolectric.buildActivity(CarCosmetologyActivity.class,
				new Intent(context(), CarCosmetologyActivity.class)).setup().get();
		waitFor(() -> box(beauty, "内饰清洁") != null);
		// Cosmetology starts at 80, its default service.
		assertEquals("80", text(beauty, R.id.sum_money));
		box(beauty, "内饰清洁").performClick();
		// Checking interior cleaning adds 60 while the default stays checked: 80 + 60 = 140.
		assertEquals("140", text(beauty, R.id.sum_money));
		box(beauty, "打蜡").performClick();
		// Unchecking the default removes its 80: 140 - 80 = 60.
		assertEquals("60", text(beauty, R.id.sum_money));
		box(beauty, "内饰清洁").performClick();
		// Interior cleaning is now the only checked service, so a click leaves it checked at 60.
		assertTrue(box(beauty, "内饰清洁").isChecked());
		assertEquals("60", text(beauty, R.id.sum_money));
	}

	// ---------------------------------------------------------------------------------------------

	/** The service's check box in the screen's list, or null while the list is not there. */
	private static CheckBox box(Activity a, String title) {
		// If the multi check box is not in the layout, find gets null and returns null, since null
		// is neither the class nor a ViewGroup.
		return find(a.findViewById(R.id.multi_checkbox), CheckBox.class, title);
	}

	private static ListView list(Activity a) {
		// findList comes from the test base; a screen without a list fails here instead of with a
		// NullPointerException later.
		ListView l = findList(a);
		assertNotNull(l);
		return l;
	}

	/**
	 * Depth-first, parent before children, returning the first view that is an instance of cls and
	 * whose text starts with textStart. A null textStart matches any instance. A non-null
	 * textStart needs cls to be a TextView type, or the cast throws. The prefix match also accepts
	 * longer texts that begin with the title.
	 */
	private static <T extends View> T find(View v, Class<T> cls, String textStart) {
		if (cls.isInstance(v) && (textStart == null || ((TextView) v).getText().toString().startsWith(textStart))) {
			return cls.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), cls, textStart);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
