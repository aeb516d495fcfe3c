/*
 * Tests drive the older wash-order screens against OrdersApi and VipApi. They order a now-wash
 * from a worker's page, book a wash through the time picker, pay an order by WeChat with a coupon,
 * and call the service from the pay result. setUp logs in, clears the static activity stack and
 * the ToastUtils flags, and saves the address, car and position that the order screens read from
 * preferences. submit presses the order button, confirms the app's own dialog, and waits until the
 * order exists on the server, so tests can read OrdersApi.ORDERS right after it returns.
 */
package com.dordatro.DordatroWashCar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.dordatro.DordatroWashCar.activity.BeSpeakWashCarActivity;
import com.dordatro.DordatroWashCar.activity.CarWashPayResultActivity;
import com.dordatro.DordatroWashCar.activity.NowWashCarActivity;
import com.dordatro.DordatroWashCar.activity.WXEntryActivity;
import com.dordatro.DordatroWashCar.model.CouponData;
import com.dordatro.DordatroWashCar.model.WashWorkerData;
import com.dordatro.DordatroWashCar.ui.activity.OrderRecordActivity;
import com.dordatro.DordatroWashCar.ui.activity.WorkInfoActivity;
import com.dordatro.DordatroWashCar.utils.FormatUtils;
import com.dordatro.DordatroWashCar.utils.SPUtils;
import com.dordatro.DordatroWashCar.utils.StackUtils;
import com.dordatro.DordatroWashCar.utils.ToastUtils;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

import washserver.OrdersApi;
import washserver.VipApi;

/** The older version's wash screens: now-wash and booked wash, order and payment. */
public class OldWashTest extends AppTestBase {

	/**
	 * Kept as a string because orders carry the uid as a string, as the equality checks show.
	 */
	private String uid;

	@Before
	public void setUp() {
		uid = String.valueOf(login("13800000001").get("id"));
		StackUtils.getmActivityStack().clear();
		// Both flags are static, so they are reset before each test.
		ToastUtils.setLoading(false);
		ToastUtils.setShowing(false);
		Context c = context();
		SPUtils.put(c, "address_uname", "张三");
		SPUtils.put(c, "address_mobile", "13800000001");
		SPUtils.put(c, "address_address", "幸福路1号");
		SPUtils.put(c, "car_brand", "宝马");
		SPUtils.put(c, "car_series", "X5");
		SPUtils.put(c, "car_province", "粤");
		SPUtils.put(c, "car_city", "B");
		SPUtils.put(c, "car_card", "12345");
		SPUtils.put(c, "lat", "22.5");
		SPUtils.put(c, "lng", "114.0");
	}

	@Test
	public void nowWashCreatesOrderAndReachesPayment() {
		// opened from the worker's page, with the worker
		WashWorkerData worker = new WashWorkerData();
		worker.setId(7);
		worker.setTruename("李师傅");
		worker.setStatus(1);
		WorkInfoActivity info = Robolectric.buildActivity(WorkInfoActivity.class,
				new Intent(context(), WorkInfoActivity.class).putExtra("washWorkerData", worker)).setup().get();
		// A worker with status 1 shows 在线, and tapping it starts NowWashCarActivity with that
		// worker.
		click(findText(info, "在线"));
		Intent next = shadowOf(info).getNextStartedActivity();
		assertEquals(NowWashCarActivity.class.getName(), next.getComponent().getClassName());
		NowWashCarActivity act = Robolectric.buildActivity(NowWashCarActivity.class, next).setup().get();
		// Wash types load asynchronously; the order button is usable only after they appear.
		waitFor(() -> findText(act, "普通洗车") != null);
		assertNotNull(findText(act, "30元"));

		submit(act);
		Map<String, Object> order = OrdersApi.ORDERS.values().iterator().next();
		assertEquals(uid, order.get("uid"));
		// wid 7 is the worker id from the intent, and paymoney 30 is the price shown as 30元.
		assertEquals(7, order.get("wid"));
		assertEquals(4, order.get("washer_type"));
		assertEquals(30, order.get("paymoney"));
		// The latitude comes from the preferences saved in setUp.
		assertEquals("22.5", order.get("lat"));
		// the Alipay stand-in answers unpaid: the order stays unpaid and the wash record opens
		waitFor(() -> "用户取消".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, order.get("state"));
		assertEquals(OrderRecordActivity.class.getName(),
				shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bookedWashCarriesItsTime() {
		BeSpeakWashCarActivity act = Robolectric.buildActivity(BeSpeakWashCarActivity.class,
				new Intent(context(), BeSpeakWashCarActivity.class)).setup().get();
		waitFor(() -> findText(act, "普通洗车") != null);
		// no time chosen: no order
		click(findText(act, "提交订单"));
		assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());

		((View) findText(act, "请选择预约时间").getParent()).performClick();
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// day, hour and minute wheels; the hour picked on the middle one is the booked hour
		ViewGroup wheels = (ViewGroup) findView(pw.getContentView(), NumberPicker.class).getParent();
		assertEquals(3, wheels.getChildCount());
		((NumberPicker) wheels.getChildAt(1)).setValue(17);
		click(findText(pw.getContentView(), "确定"));
		// Even after the middle wheel is set to 17, the booked hour reads 00.
		assertTrue(act.getBeSpeakTime().contains(" 00 :"));
		// the 00 slot is the coming midnight: the next day, unless the hour now is 00 (the app's GMT+8)
		boolean midnight = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00")).get(Calendar.HOUR_OF_DAY) == 0;
		String day = FormatUtils.getFormatDate2Month(System.currentTimeMillis() + (midnight ? 0 : 24L * 60 * 60 * 1000));
		assertTrue(act.getBeSpeakTime(), act.getBeSpeakTime().startsWith(day + " "));

		submit(act);
		Map<String, Object> order = OrdersApi.ORDERS.values().iterator().next();
		assertEquals(1, order.get("reserve"));
		// The stored reserve_time is the shown time with each " :" turned into ":" and outer
		// spaces trimmed.
		assertEquals(act.getBeSpeakTime().replace(" :", ":").trim(), order.get("reserve_time"));
	}

	@Test
	public void weChatPaidOrderEndsOnPayResult() {
		Map<String, Object> coupon = VipApi.giveCoupon(uid, 10, 30);
		NowWashCarActivity act = Robolectric.buildActivity(NowWashCarActivity.class,
				new Intent(context(), NowWashCarActivity.class)).setup().get();
		waitFor(() -> findText(act, "普通洗车") != null);
		// the coupon picked on the coupon screen comes off the price
		View row = findText(act, "使用优惠券抵消费");
		// The coupon text itself has no listener, so the loop climbs to the nearest ancestor that
		// has one.
		while (!row.hasOnClickListeners()) {
			row = (View) row.getParent();
		}
		click(row);
		CouponData picked = new CouponData();
		picked.setId((Integer) coupon.get("id"));
		picked.setMoney(10);
		// Result code 202 carrying a CouponData is how the coupon screen answers; 30 minus the
		// coupon's 10 shows 20元.
		shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, 202,
				new Intent().putExtra("CouponData", picked));
		assertNotNull(findText(act, "20元"));
		click((View) findText(act, "微信支付").getParent());
		// Makes the WeChat factory answer paid; the finally block resets it so other tests see
		// unpaid even when this one fails.
		WXAPIFactory.setTestPaid(true);
		try {
			submit(act);
			waitFor(() -> act.getWx_ordersKey() != null);
		} finally {
			WXAPIFactory.setTestPaid(false);
		}
		// WeChat answers paid to the old screens' callback, which reports the order complete
		Intent wx = shadowOf(act).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
		// Building WXEntryActivity from the started intent delivers the paid answer to the old
		// screens.
		Robolectric.buildActivity(WXEntryActivity.class, wx).setup();
		Map<String, Object> order = OrdersApi.ORDERS.get(act.getWx_ordersKey());
		assertEquals(20, order.get("paymoney"));
		waitFor(() -> Integer.valueOf(1).equals(order.get("state")));
		// used up: no longer the user's to pick
		assertEquals("1", coupon.get("state"));
		// Each pass consumes one started intent, skipping any other screens until the pay result
		// screen appears.
		waitFor(() -> {
			Intent next = shadowOf(act).getNextStartedActivity();
			return next != null && CarWashPayResultActivity.class.getName().equals(next.getComponent().getClassName());
		});
	}

	@Test
	public void payResultCallsTheService() {
		CarWashPayResultActivity act = Robolectric.buildActivity(CarWashPayResultActivity.class).setup().get();
		act.findViewById(R.id.btn_call_service).performClick();
		Intent call = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:01234567890", call.getDataString());
	}

	/** Presses "提交订单", confirms, and waits for the server's new order. */
	private static void submit(Activity act) {
		click(findText(act, "提交订单"));
		// The confirm dialog is the app's own layout, so its sure_alert_dialog button is pressed
		// instead of an AlertDialog button.
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.sure_alert_dialog).performClick();
		waitFor(() -> !OrdersApi.ORDERS.isEmpty());
	}

	private static void click(View v) {
		// The click is followed by idle() so that work posted by the click runs before the next
		// step.
		v.performClick();
		idle();
	}
}
