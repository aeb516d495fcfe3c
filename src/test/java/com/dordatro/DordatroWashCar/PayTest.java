/*
 * Robolectric tests that pay a 30 wash order on PayActivity by VIP balance, voucher, Alipay and
 * WeChat. setUp logs a user in and writes a contact and a car into SPUtils, so the wash screen in
 * orderToPay can submit without the pickers. Each test chooses a way to pay, presses the bottom
 * button and then checks the order's state and pay_type in OrdersApi.ORDERS. PayTask.setTestPaid
 * and WXAPIFactory.setTestPaid choose whether the next payment answer is paid. The @After method
 * turns both back off so a paid answer does not leak into later tests.
 */
package com.dordatro.DordatroWashCar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.dordatro.DordatroWashCar.ui.activity.CarWashActivity;
import com.dordatro.DordatroWashCar.ui.activity.OrderDetailActivity;
import com.dordatro.DordatroWashCar.ui.activity.PayActivity;
import com.dordatro.DordatroWashCar.ui.activity.PaySuccessResultActivity;
import com.dordatro.DordatroWashCar.ui.activity.VouchersActivity;
import com.dordatro.DordatroWashCar.ui.widget.MultiCheckBox;
import com.dordatro.DordatroWashCar.utils.SPUtils;
import com.dordatro.DordatroWashCar.utils.SignUtils;
import com.dordatro.DordatroWashCar.utils.StackUtils;
import com.dordatro.DordatroWashCar.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.Map;

import washserver.OrdersApi;
import washserver.VipApi;

/** Pay an order: by VIP balance, by voucher, by Alipay and by WeChat. */
public class PayTest extends AppTestBase {

	/**
	 * The user record returned by login. Balance written into it is what the pay screen shows and
	 * what VipApi.balance reads back.
	 */
	private Map<String, Object> user;

	@Before
	public void setUp() {
		user = login("13800000008");
		StackUtils.getmActivityStack().clear();
		// the contact and the car, as the address and car pickers leave them
		String[] kv = { "address_uname", "张三", "address_mobile", "13800000002", "address_address", "长沙市五一大道1号",
				"car_brand", "宝马", "car_series", "3系", "car_province", "湘", "car_city", "A", "car_card", "12345" };
		for (int i = 0; i < kv.length; i += 2) {
			SPUtils.put(context(), kv[i], kv[i + 1]);
		}
	}

	@After
	public void unpaid() {
		// Runs after every test, failed ones included.
		PayTask.setTestPaid(false);
		WXAPIFactory.setTestPaid(false);
	}

	@Test
	public void payByBalance() {
		user.put("balance", 100);
		PayActivity pay = orderToPay();
		// The balance loads asynchronously and is shown with two decimals, so 100 appears as
		// 100.00 followed by the currency sign.
		waitFor(() -> "100.00元".equals(text(pay, R.id.balance_numb)));
		// The balance row must be chosen before the bottom button, or another way of paying is
		// used.
		pay.findViewById(R.id.rl_ewcar_pay).performClick();
		pay.findViewById(R.id.bottom_btn).performClick();

		Intent detail = awaitNextIntent(pay);
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(PayActivity.getOrdersKey(), detail.getStringExtra("orders_key"));
		// State 1 is paid and pay_type 3 is balance.
		assertEquals(1, order().get("state"));
		assertEquals(3, order().get("pay_type"));
		// 100 - 30 = 70 is left after paying the 30 order.
		assertEquals(70.0, VipApi.balance(user), 0);
	}

	@Test
	public void tooLittleBalanceOpensMoneyLackDialog() {
		// 10 is below the 30 of the order, so the pay attempt is refused.
		user.put("balance", 10);
		PayActivity pay = orderToPay();
		pay.findViewById(R.id.rl_ewcar_pay).performClick();
		pay.findViewById(R.id.bottom_btn).performClick();

		waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
		Dialog lack = ShadowDialog.getLatestDialog();
		assertTrue(lack.isShowing());
		// The shortage dialog offers both topping up VIP and paying by WeChat.
		assertTrue(lack.findViewById(R.id.go_vip) != null && lack.findViewById(R.id.go_weixin_pay) != null);
		assertEquals(0, order().get("state"));
		// A refused payment leaves the order unpaid and the balance at 10.
		assertEquals(10.0, VipApi.balance(user), 0);
		lack.findViewById(R.id.cancel_alert_dialog).performClick();
		assertFalse(lack.isShowing());
	}

	@Test
	public void payByVoucher() {
		// The first voucher added is worth 20 and the second 50; the asserts at the end show they
		// are stored under "1" and "2" in that order.
		OrdersApi.addVoucher(user.get("id"), 20, "2027-12-31 23:59:59");
		OrdersApi.addVoucher(user.get("id"), 50, "2027-12-31 23:59:59");
		PayActivity pay = orderToPay();
		// The voucher row stays hidden until the more-payments control is clicked.
		pay.findViewById(R.id.iv_more_pay).performClick();
		assertEquals(View.VISIBLE, pay.findViewById(R.id.rl_voucher_pay).getVisibility());
		pay.findViewById(R.id.rl_voucher_pay).performClick();
		Intent open = awaitNextIntent(pay);
		assertEquals(VouchersActivity.class.getName(), open.getComponent().getClassName());
		VouchersActivity vouchers = Robolectric.buildActivity(VouchersActivity.class, open).setup().get();
		ListView list = (ListView) vouchers.findViewById(R.id.vouchers_list);
		// Waits until both vouchers are listed, not just until the adapter exists.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

		// the first voucher (20) is picked: it does not cover the 30 of the order
		vouchers.findViewById(R.id.bottom_btn).performClick();
		waitFor(() -> "订单金额超过代金券面额".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, order().get("state"));

		// Position 1 is the 50 voucher, which covers the 30 order.
		list.performItemClick(null, 1, 1);
		vouchers.findViewById(R.id.bottom_btn).performClick();
		Intent detail = awaitNextIntent(vouchers);
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, order().get("state"));
		// pay_type 4 is voucher; only the voucher used is marked used.
		assertEquals(4, order().get("pay_type"));
		assertEquals(true, OrdersApi.VOUCHERS.get("2").get("used"));
		assertEquals(false, OrdersApi.VOUCHERS.get("1").get("used"));
	}

	@Test
	public void alipayAnswersUnpaidAndItsPaidAnswerNeedsAlipaysSignature() {
		PayActivity pay = orderToPay();
		pay.findViewById(R.id.rl_ali_pay).performClick();
		pay.findViewById(R.id.bottom_btn).performClick();
		// Without a paid answer the Alipay result is a cancel toast and the order stays unpaid.
		waitFor(() -> "用户取消".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, order().get("state"));

		// paid by the test's own call: the answer's signature is checked against Alipay's public key,
		// which the stand-in cannot sign for, so nothing is reported to the server
		PayTask.setTestPaid(true);
		pay.findViewById(R.id.bottom_btn).performClick();
		waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		// The success toast alone does not mark the order paid or open another screen.
		assertEquals(0, order().get("state"));
		assertNull(shadowOf(pay).getNextStartedActivity());
	}

	@Test
	public void alipaySignatureCheck() throws Exception {
		// A fresh 1024-bit RSA key pair for each run. The content's UTF-8 bytes are signed with
		// SHA1WithRSA, and the signature and the X.509-encoded public key are Base64 encoded as
		// doCheck takes them.
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		KeyPair key = g.generateKeyPair();
		String content = "partner=\"2088\"&out_trade_no=\"DD1\"&total_fee=\"30.00\"&success=\"true\"";
		Signature s = Signature.getInstance("SHA1WithRSA");
		s.initSign(key.getPrivate());
		s.update(content.getBytes("utf-8"));
		String sign = Base64.getEncoder().encodeToString(s.sign());
		String publicKey = Base64.getEncoder().encodeToString(key.getPublic().getEncoded());

		// The untouched content verifies with the matching key.
		assertTrue(SignUtils.doCheck(content, sign, publicKey));
		// Changing the total from 30.00 to 0.01 breaks the signature.
		assertFalse(SignUtils.doCheck(content.replace("30.00", "0.01"), sign, publicKey));
		// The right signature checked against a key that did not make it also fails.
		assertFalse(SignUtils.doCheck(content, sign, ALIPAY_PUBLIC_KEY));
	}

	@Test
	public void weChatAnswersUnpaidUntilTheTestPays() {
		PayActivity pay = orderToPay();
		pay.findViewById(R.id.rl_weixinpay).performClick();
		pay.findViewById(R.id.bottom_btn).performClick();
		// The WeChat answer shows the cancel toast and finishes its own activity.
		WXPayEntryActivity answer = weChatAnswer();
		assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
		assertTrue(answer.isFinishing());
		assertEquals(0, order().get("state"));

		// With a paid answer the same bottom button pays the same order; pay_type 2 is WeChat.
		WXAPIFactory.setTestPaid(true);
		pay.findViewById(R.id.bottom_btn).performClick();
		weChatAnswer();
		Intent detail = awaitNextIntent(pay);
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, order().get("state"));
		assertEquals(2, order().get("pay_type"));
	}

	@Test
	public void payLaterByWeChatEndsOnTheSuccessPage() {
		PayActivity pay = orderToPay();
		pay.findViewById(R.id.rl_weixinpay).performClick();
		pay.findViewById(R.id.bottom_btn).performClick();
		// A first, unpaid WeChat answer leaves the order at state 0 for paying later.
		weChatAnswer();
		assertEquals(0, order().get("state"));

		// from the order's detail, paid this time
		WXAPIFactory.setTestPaid(true);
		String key = PayActivity.getOrdersKey();
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent(context(), OrderDetailActivity.class).putExtra("orders_key", key)).setup().get();
		// The detail screen loads the order asynchronously; it is ready once it shows the key it
		// was opened with.
		waitFor(() -> key.equals(text(detail, R.id.tv_orders_key)));
		detail.findViewById(R.id.bottom_btn).performClick();
		weChatAnswer();
		// Paying from the detail screen leads to the success page, not back to the detail screen.
		Intent result = awaitNextIntent(detail);
		assertEquals(PaySuccessResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals(1, order().get("state"));
		assertEquals(2, order().get("pay_type"));

		PaySuccessResultActivity page = Robolectric.buildActivity(PaySuccessResultActivity.class, result).setup().get();
		assertEquals("联系客服", text(page, R.id.bottom_btn));
		assertEquals("分享给好友", text(page, R.id.share));
	}

	// ---------------------------------------------------------------------------------------------

	private static final String ALIPAY_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";

	/** A wash order (30) made on the wash screen, and the pay screen it opens. */
	private static PayActivity orderToPay() {
		// Submits with the service checked by default, priced 30, and the contact and car stored
		// in setUp. It then builds the pay screen from the intent the wash screen started.
		CarWashActivity wash = Robolectric.buildActivity(CarWashActivity.class,
				new Intent(context(), CarWashActivity.class)).setup().get();
		MultiCheckBox services = (MultiCheckBox) wash.findViewById(R.id.multi_checkbox);
		// The bottom button needs the services loaded, so the wait is for at least one child in
		// the check box list.
		waitFor(() -> services.getChildCount() > 0);
		wash.findViewById(R.id.bottom_btn).performClick();
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, awaitNextIntent(wash)).setup().get();
		assertEquals("30", text(pay, R.id.order_money));
		return pay;
	}

	/** WeChat's answer, handed to the activity the stand-in starts. */
	private static WXPayEntryActivity weChatAnswer() {
		// The answer activity is started from the Application, not from the pay screen, so the
		// application's shadow is polled.
		waitFor(() -> shadowOf((Application) context()).peekNextStartedActivity() != null);
		Intent answer = shadowOf((Application) context()).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
		// Building the entry activity with that intent is what processes the answer: toast, state
		// change and any next screen.
		WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
		return entry;
	}

	private static Map<String, Object> order() {
		// Looks up the order by the key PayActivity last held; it gives null if the server has no
		// order under that key.
		return OrdersApi.ORDERS.get(PayActivity.getOrdersKey());
	}
}
