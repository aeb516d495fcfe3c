package com.dordatro.DordatroWashCar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.adapter.MyCouponListViewAdapter;
import com.dordatro.DordatroWashCar.adapter.VouchersAdapter;
import com.dordatro.DordatroWashCar.model.CouponData;
import com.dordatro.DordatroWashCar.ui.activity.CaptureActivity;
import com.dordatro.DordatroWashCar.ui.activity.MyCouponActivity;
import com.dordatro.DordatroWashCar.ui.activity.VouchersActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import camera.QrScanner;
import washserver.OrdersApi;
import washserver.VipApi;

/** Coupons: list and pick one for an order (result 202), activate a scanned one; vouchers: list. */
public class CouponTest extends ProfileTestBase {

	/**
	 * The logged-in user's id, to whom coupons and vouchers are given and against whom activation
	 * is checked.
	 */
	private int uid;

	@Before
	public void setUp() {
		uid = (Integer) login("13800000012").get("id");
	}

	/** The coupon screen as it comes up: its list refreshes when the window gets the focus. */
	private static MyCouponActivity openCoupons() {
		return Robolectric.buildActivity(MyCouponActivity.class, new Intent(context(), MyCouponActivity.class))
				.setup().windowFocusChanged(true).get();
	}

	private static ListView couponList(MyCouponActivity coupons) {
		ListView list = findView(coupons.getWindow().getDecorView(), ListView.class);
		// A ListView with a header wraps its adapter in a HeaderViewListAdapter, so the wait ends
		// only once the coupon adapter is set inside it; positions then start after the header.
		waitFor(() -> list.getAdapter() instanceof HeaderViewListAdapter
				&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() instanceof MyCouponListViewAdapter);
		return list;
	}

	@Test
	public void listsTheUsersCouponsAndPicksOne() {
		// Two coupons, worth 10 and then 5, expected back in that order.
		VipApi.giveCoupon(uid, 10, 30);
		VipApi.giveCoupon(uid, 5, 30);
		MyCouponActivity coupons = openCoupons();
		ListView list = couponList(coupons);
		// the list's header first, then the coupons
		assertEquals(10, ((CouponData) list.getAdapter().getItem(1)).getMoney());
		assertEquals(5, ((CouponData) list.getAdapter().getItem(2)).getMoney());

		// Position 2 is the second coupon, worth 5, and the tap finishes the screen with it as the
		// result.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		assertEquals(202, shadowOf(coupons).getResultCode());
		CouponData picked = shadowOf(coupons).getResultIntent().getParcelableExtra("CouponData");
		assertEquals(5, picked.getMoney());
		assertTrue(coupons.isFinishing());
	}

	@Test
	public void noCouponIsAnAnswerToo() {
		// Opened without the focus change, since this test only taps 不使用 and needs no list.
		MyCouponActivity coupons = start(MyCouponActivity.class);
		clickShownText(coupons, "不使用");
		assertEquals(202, shadowOf(coupons).getResultCode());
		// No coupon chosen still gives result 202, but with an Intent that carries no extras.
		assertNull(shadowOf(coupons).getResultIntent().getExtras());
	}

	@Test
	public void activatesAScannedCoupon() {
		CaptureActivity capture = start(CaptureActivity.class);
		// An unknown code only raises a toast, so a fresh capture screen is started for the next
		// scan.
		QrScanner.show("NO_SUCH_CODE");
		waitFor(() -> "优惠券不存在".equals(ShadowToast.getTextOfLatestToast()));

		capture = start(CaptureActivity.class);
		QrScanner.show("QR0010BBBB");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("激活成功,前往查看吗?", shadowOf(dialog).getMessage().toString());
		Map<String, Object> coupon = VipApi.COUPONS.get("2");
		assertEquals(uid, coupon.get("uid"));

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(capture.isFinishing());
	}

	@Test
	public void scansAgainAfterDecliningToLook() {
		CaptureActivity capture = start(CaptureActivity.class);
		QrScanner.show("QR0005AAAA");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Declining the dialog keeps the capture screen, so the same code can be scanned again.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		// Cleared so the wait below sees only the toast from the second scan.
		ShadowToast.reset();
		QrScanner.show("QR0005AAAA");
		waitFor(() -> "该优惠券已被激活".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void listsTheUsersVouchers() {
		// Two vouchers whose amounts and expiry times are checked on the first row below.
		OrdersApi.addVoucher(uid, 50, "2027-06-30 23:59:59");
		OrdersApi.addVoucher(uid, 30, "2027-12-31 23:59:59");
		VouchersActivity vouchers = start(VouchersActivity.class);
		ListView list = (ListView) vouchers.findViewById(R.id.vouchers_list);
		waitFor(() -> list.getAdapter() instanceof VouchersAdapter);
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("50", ((TextView) first.findViewById(R.id.vouchers_money)).getText().toString());
		// The row shows only the date part of the expiry time.
		assertEquals("2027-06-30", ((TextView) first.findViewById(R.id.vouchers_over_time)).getText().toString());
		assertEquals("1", ((VouchersAdapter) list.getAdapter()).getVoucherID());
		// With vouchers listed, the empty-list hint stays hidden; noVoucherShowsTheHint checks the
		// opposite case.
		assertEquals(View.GONE, vouchers.findViewById(R.id.vouchers_hint).getVisibility());
	}

	@Test
	public void noVoucherShowsTheHint() {
		VouchersActivity vouchers = start(VouchersActivity.class);
		waitFor(() -> vouchers.findViewById(R.id.vouchers_hint).getVisibility() == View.VISIBLE);
	}
}
