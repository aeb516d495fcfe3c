/*
 * These tests cover the VIP screen for a freshly logged-in user whose balance starts at 0.00. They
 * cover choosing a tier and paying by WeChat, a default payment that answers unpaid, and redeeming
 * card codes. WXAPIFactory.setTestPaid makes the WeChat payment succeed, and unpay turns it off
 * after every test. A successful payment or card finishes VipActivity and starts
 * VipPayResultActivity, which resultPage waits for and replays. Balances are checked both on that
 * page and in the stub's VipApi.
 */
package com.dordatro.DordatroWashCar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.ui.activity.VipActivity;
import com.dordatro.DordatroWashCar.ui.activity.VipPayResultActivity;
import com.dordatro.DordatroWashCar.utils.ToastUtils;
import com.dordatro.DordatroWashCar.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import washserver.VipApi;

/** VIP: top up the balance (a tier, paid through WeChat) and redeem a recharge card. */
public class VipTest extends ProfileTestBase {

	/**
	 * This is the logged-in user's map, used to read that user's balance from VipApi.
	 */
	private Map<String, Object> user;

	@Before
	public void setUp() {
		user = login("13800000011");
	}

	@After
	public void unpay() {
		// This runs even when a test fails, so the paid flag never carries into the next test.
		WXAPIFactory.setTestPaid(false);
	}

	private VipActivity openVip() {
		VipActivity vip = start(VipActivity.class);
		// Both texts come from the server's reply; waiting for them means later clicks act on a
		// loaded screen.
		waitFor(() -> "0.00".equals(text(vip, R.id.balance_num)) && "100元".equals(text(vip, R.id.rb_one)));
		return vip;
	}

	private static VipPayResultActivity resultPage(Activity from) {
		// peek does not consume the start, so other starts are skipped until the result page's
		// start appears; startNext then consumes it.
		waitFor(() -> {
			Intent next = shadowOf(from).peekNextStartedActivity();
			return next != null && VipPayResultActivity.class.getName().equals(next.getComponent().getClassName());
		});
		VipPayResultActivity result = startNext(from, VipPayResultActivity.class);
		// The VIP screen closes when it hands over to the result page.
		assertTrue(from.isFinishing());
		return result;
	}

	@Test
	public void topsUpATierThroughWeChat() {
		VipActivity vip = openVip();
		((RadioButton) vip.findViewById(R.id.rb_two)).performClick();
		// The second tier is 200元 with 30元 extra, so the balance after payment is 200 + 30 = 230,
		// as checked below.
		assertEquals("200元", text(vip, R.id.edit_money_sum));
		assertEquals("充200元送30元", text(vip, R.id.tv_price_bean));
		// Choosing one tier unchecks the other, so only one amount is charged.
		assertFalse("one tier at a time", ((RadioButton) vip.findViewById(R.id.rb_one)).isChecked());
		((RadioButton) vip.findViewById(R.id.weixin_pay)).performClick();

		// The flag is set before confirming so that the WeChat path reports the payment as done.
		WXAPIFactory.setTestPaid(true);
		vip.findViewById(R.id.bottom_btn).performClick();
		TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.text_alert_dialog);
		assertEquals("确定要充值200元吗?", msg.getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_alert_dialog).performClick();

		// WeChat answers through the app's callback screen
		Application app = (Application) context();
		// The WeChat answer starts its screen from the application context, so the start is read
		// from the application's shadow, not from vip.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		// Building the callback screen with that intent passes the payment result back to the app.
		Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup();

		VipPayResultActivity result = resultPage(vip);
		waitFor(() -> "230.00".equals(text(result, R.id.balance_num)));
		assertEquals(230.0, VipApi.balance(user), 0);
	}

	@Test
	public void anUnpaidTopUpAddsNothing() {
		VipActivity vip = openVip();
		// No payment method is clicked here, so the default one is used.
		vip.findViewById(R.id.bottom_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_alert_dialog).performClick();
		// Alipay (the default) answers unpaid
		waitFor(() -> "用户取消".equals(ShadowToast.getTextOfLatestToast()));
		// The unpaid answer leaves the balance at 0 and the VIP screen open.
		assertEquals(0.0, VipApi.balance(user), 0);
		assertFalse(vip.isFinishing());
	}

	@Test
	public void redeemsACardAndRefusesABadOne() {
		VipActivity vip = openVip();
		vip.findViewById(R.id.tv_card).performClick();
		Button commit = (Button) vip.findViewById(R.id.bottom_btn);
		EditText code = (EditText) vip.findViewById(R.id.card_code);

		type(code, "1111222233334444555");
		// Nineteen digits leave the commit button not clickable.
		assertFalse("19 characters cannot be sent", commit.isClickable());
		type(code, "5");
		// The twentieth digit makes it clickable, and the field now shows the digits in groups of
		// four separated by spaces.
		assertEquals("1111 2222 3333 4444 5555", code.getText().toString());
		assertTrue(commit.isClickable());
		commit.performClick();
		// The stub refuses this code as already used (充值卡已经使用), and the balance stays 0.
		waitFor(() -> "充值卡已经使用".equals(customToast()));
		assertEquals(0.0, VipApi.balance(user), 0);

		// The test waits for the first toast to close, so the next customToast read gives the new
		// message and not the old one.
		waitFor(() -> !ToastUtils.isShowing());
		code.setText("");
		// This code redeems 100元, shown as 充值100元; the card path then leads to the result page
		// with a balance of 100.00.
		type(code, "12345678901234567890");
		commit.performClick();
		waitFor(() -> "充值100元".equals(customToast()));
		VipPayResultActivity result = resultPage(vip);
		waitFor(() -> "100.00".equals(text(result, R.id.balance_num)));
	}

	/** Types the characters one by one, as the keyboard does. */
	private static void type(EditText field, String chars) {
		// Appending one character at a time lets any change-by-change formatting run for each
		// digit, as it would during typing.
		for (char c : chars.toCharArray()) {
			field.append(String.valueOf(c));
		}
	}
}
