/*
 * Tests cover the older maintenance screens against MaintApi and OrdersApi: category list, store
 * list and store web page. They also cover payment through the page's JavaScript bridge, and the
 * service record list with cancel, later payment and rating, plus a few older screens. setUp logs
 * in, clears the static activity stack and the static cached service record, and saves a position,
 * so each test starts from the same state. The screens fill lists and dialogs asynchronously, so
 * helpers reach into list adapters (items, row, clickItem), the page bridge (js) and the latest
 * alert (confirm).
 */
package com.dordatro.DordatroWashCar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.activity.BeSpeakWashCarActivity;
import com.dordatro.DordatroWashCar.activity.CarWashPayResultActivity;
import com.dordatro.DordatroWashCar.activity.CooperateSellerActivity;
import com.dordatro.DordatroWashCar.activity.MainSampleActivity;
import com.dordatro.DordatroWashCar.activity.MaintainActivity;
import com.dordatro.DordatroWashCar.activity.MaintainPayResultActivity;
import com.dordatro.DordatroWashCar.activity.Near4sStoreActivity;
import com.dordatro.DordatroWashCar.activity.ServiceRecordActivity;
import com.dordatro.DordatroWashCar.activity.ShowStoreDetailActivity;
import com.dordatro.DordatroWashCar.activity.StoreAppraiseActivity;
import com.dordatro.DordatroWashCar.activity.TestActivity;
import com.dordatro.DordatroWashCar.activity.WashRecordActivity;
import com.dordatro.DordatroWashCar.domain.ServiceListData;
import com.dordatro.DordatroWashCar.model.ServiceCateData;
import com.dordatro.DordatroWashCar.model.ServiceRecordData;
import com.dordatro.DordatroWashCar.model.WashRecordData;
import com.dordatro.DordatroWashCar.ui.activity.CaptureActivity;
import com.dordatro.DordatroWashCar.utils.AdapterTransUtils;
import com.dordatro.DordatroWashCar.utils.SPUtils;
import com.dordatro.DordatroWashCar.utils.StackUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Map;

import washserver.MaintApi;
import washserver.OrdersApi;

/** The older version's maintenance screens: categories, stores, store page, service orders, rating. */
public class MaintTest extends AppTestBase {

	/**
	 * The logged-in user's server id, compared with the uid carried by orders.
	 */
	private Object uid;

	@Before
	public void setUp() {
		uid = login("13800000002").get("id");
		// StackUtils keeps activities in a static stack; clearing it keeps screens from earlier
		// tests out of this one.
		StackUtils.getmActivityStack().clear();
		// A static field set by the record screens; resetting it keeps one test's record from
		// leaking into the next.
		AdapterTransUtils.mServiceRecordStatic = null;
		SPUtils.put(context(), "lat", "28.19");
		SPUtils.put(context(), "lng", "113.0");
	}

	@Test
	public void categoryStoreAndServiceOrder() throws Exception {
		// The coordinates go in as double extras, while setUp stored them as strings in
		// preferences. A window focus event is delivered after setup, as on a device.
		MaintainActivity maintain = Robolectric.buildActivity(MaintainActivity.class,
				new Intent(context(), MaintainActivity.class).putExtra("lat", 28.19).putExtra("lng", 113.0))
				.setup().windowFocusChanged(true).get();
		ListView lv = findList(maintain);
		// items() reads -1 until the adapter exists, so the test waits for exactly three
		// categories.
		waitFor(() -> items(lv) == 3);
		clickItem(lv, "四轮定位");
		Intent next = shadowOf(maintain).getNextStartedActivity();
		// The chosen category's id travels to the store list as "cid"; the category 四轮定位 has id 2.
		assertEquals(2, next.getIntExtra("cid", -1));

		// the stores offering it, nearest first
		Near4sStoreActivity near = Robolectric.buildActivity(Near4sStoreActivity.class, next).setup()
				.windowFocusChanged(true).get();
		ListView stores = findList(near);
		waitFor(() -> items(stores) == 2);
		// getItemAtPosition counts header views, so the first store sits at the header count.
		ServiceListData first = (ServiceListData) stores.getItemAtPosition(stores.getHeaderViewsCount());
		assertEquals("芙蓉本田4S店", first.getBname());
		assertEquals("128", first.getPrice());
		clickItem(stores, "芙蓉本田4S店");

		ShowStoreDetailActivity detail = Robolectric.buildActivity(ShowStoreDetailActivity.class,
				shadowOf(near).getNextStartedActivity()).setup().get();
		WebView web = findView(detail.getWindow().getDecorView(), WebView.class);
		// The store page URL ends in the store id, 302, which later appears as the order's sid.
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/Index/shop4s/id/302"));

		// the page's "pay" opens the choice, Alipay and confirm: the order is made at the store's price
		js(web, "pay", "");
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		findText(pw.getContentView(), "支付宝支付").performClick();
		confirm();
		// The order is created before the payment step, so it exists even when payment is not
		// completed.
		waitFor(() -> !MaintApi.orders().isEmpty());
		Map<String, Object> order = MaintApi.orders().get(0);
		assertEquals(uid, order.get("uid"));
		// bid 3 and sid 302 come from the chosen store, and the price 128 matches the store list.
		assertEquals(3, order.get("bid"));
		assertEquals(302, order.get("sid"));
		assertEquals("128", order.get("price"));
		// the Alipay stand-in answers unpaid: the order stays unpaid and the service records open
		waitFor(() -> "用户取消".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, order.get("state"));
		assertEquals(ServiceRecordActivity.class.getName(),
				shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		// the page's call and navigate
		js(web, "call", "tel:073188888888");
		assertEquals(Intent.ACTION_DIAL, shadowOf(detail).getNextStartedActivity().getAction());
		// The navigation coordinates are passed as doubles and come back in the intent data as lat
		// and lon.
		js(web, "startNavigation", 28.196, 113.003);
		Intent navi = shadowOf(detail).getNextStartedActivity();
		assertEquals("com.autonavi.minimap", navi.getPackage());
		assertTrue(navi.getDataString().contains("lat=28.196&lon=113.003"));
	}

	@Test
	public void serviceRecordsListAndCancel() throws Exception {
		// One order is left unpaid and one is paid and finished, so the list must show two rows.
		MaintApi.place(uid, 101, 1);
		String done = MaintApi.place(uid, 203, 1);
		MaintApi.paid(done);
		MaintApi.finish(done);
		ServiceRecordActivity act = Robolectric.buildActivity(ServiceRecordActivity.class).setup().get();
		ListView lv = findList(act);
		waitFor(() -> items(lv) == 2);
		// The unpaid order is at index 1 of the list and the finished one at index 0.
		View unpaid = row(lv, 1);
		assertEquals("取消订单", findText(unpaid, "取消订单").getText().toString());
		assertNotNull(findText(row(lv, 0), "待评价"));

		findText(unpaid, "取消订单").performClick();
		confirm();
		// Cancelling deletes the order on the server and reloads the list; the order left is the
		// finished one.
		waitFor(() -> MaintApi.orders().size() == 1 && items(lv) == 1);
		assertEquals(done, MaintApi.orders().get(0).get("orders_key"));
	}

	@Test
	public void payLaterFromRecords() throws Exception {
		String key = MaintApi.place(uid, 101, 1);
		ServiceRecordActivity act = Robolectric.buildActivity(ServiceRecordActivity.class).setup().get();
		ListView lv = findList(act);
		waitFor(() -> items(lv) == 1);
		findText(row(lv, 0), "付款").performClick();
		confirm();
		// the Alipay stand-in answers unpaid: nothing changes
		waitFor(() -> "用户取消".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, MaintApi.orders().get(0).get("state"));
		// a confirmed payment (the pay callbacks call paySuccess): paid, and the result page opens
		act.paySuccess(key);
		waitFor(() -> (Integer) MaintApi.orders().get(0).get("state") == 1);
		waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
		Intent result = shadowOf(act).getNextStartedActivity();
		assertEquals(MaintainPayResultActivity.class.getName(), result.getComponent().getClassName());
		assertTrue(result.getBooleanExtra("isToServiceRecord", false));
		// Building the result screen from that intent checks that it starts with those extras.
		Robolectric.buildActivity(MaintainPayResultActivity.class, result).setup();
	}

	@Test
	public void appraiseAStore() throws Exception {
		String key = MaintApi.place(uid, 101, 1);
		MaintApi.paid(key);
		MaintApi.finish(key);
		ServiceRecordActivity list = Robolectric.buildActivity(ServiceRecordActivity.class).setup().get();
		ListView lv = findList(list);
		waitFor(() -> items(lv) == 1);
		// A finished order shows 待评价, and tapping it opens the rating screen.
		findText(row(lv, 0), "待评价").performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(StoreAppraiseActivity.class.getName(), next.getComponent().getClassName());

		StoreAppraiseActivity act = Robolectric.buildActivity(StoreAppraiseActivity.class, next).setup().get();
		// no star: nothing is sent
		findText(act.getWindow().getDecorView(), "提交评论").performClick();
		assertEquals("请打分", ShadowToast.getTextOfLatestToast());

		// the fourth star (the stars carry their index as tag)
		act.getWindow().getDecorView().findViewWithTag(3).performClick();
		findView(act.getWindow().getDecorView(), EditText.class).setText("师傅很专业");
		findText(act.getWindow().getDecorView(), "提交评论").performClick();
		waitFor(() -> !MaintApi.comments().isEmpty());
		Map<String, Object> c = MaintApi.comments().get(0);
		assertEquals(4, c.get("level"));
		assertEquals("师傅很专业", c.get("content"));
		// bid 1 matches the last argument given to MaintApi.place above.
		assertEquals(1, c.get("bid"));
		// Rating moves the order to state 3, which the record list row then shows.
		assertEquals(3, MaintApi.orders().get(0).get("state"));
		// the record list shows the order done, the rating screen closes
		waitFor(() -> ((ServiceRecordData) lv.getItemAtPosition(lv.getHeaderViewsCount())).getState() == 3);
		waitFor(act::isFinishing);
	}

	@Test
	public void olderScreensStart() {
		// the date-time test screen: its button opens the picker, the picked time is shown
		TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
		test.findViewById(R.id.picker).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_alert_dialog).performClick();
		// The picked time must start with four digits and a dash and contain a colon.
		assertTrue(((TextView) test.findViewById(R.id.date_time)).getText().toString().matches("\\d{4}-.*:.*"));

		// the sample map home: its flag opens a wash order screen
		ActivityController<MainSampleActivity> sampleCtl = Robolectric.buildActivity(MainSampleActivity.class).setup();
		MainSampleActivity sample = sampleCtl.get();
		sample.findViewById(R.id.map_flag_button).performClick();
		assertEquals(BeSpeakWashCarActivity.class.getName(),
				shadowOf(sample).getNextStartedActivity().getComponent().getClassName());
		sample.findViewById(R.id.ll_scan).performClick();
		assertEquals(CaptureActivity.class.getName(),
				shadowOf(sample).getNextStartedActivity().getComponent().getClassName());
		// closed, it no longer listens for the app's messages
		sampleCtl.pause().stop().destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(MainSampleActivity.MESSAGE_RECEIVED_ACTION)).isEmpty());

		CooperateSellerActivity seller = Robolectric.buildActivity(CooperateSellerActivity.class).setup().get();
		assertTrue(shadowOf(findView(seller.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl()
				.endsWith("/Index/supply"));
	}

	@Test
	public void washRecordPaysLater() throws Exception {
		// Places a wash order straight over HTTP. The regex keeps only the orders_key value: a
		// reply containing "orders_key":"abc" yields abc, and a reply without it comes back
		// unchanged.
		String body = post("Orders/washer_create", "uid", "" + uid, "uname", "张三", "carinfo", "宝马X5",
				"phone", "13800000002", "address", "幸福路1号", "pay_type", "1", "washer_type", "4");
		String key = body.replaceAll(".*\"orders_key\":\"([^\"]+)\".*", "$1");
		WashRecordActivity act = Robolectric.buildActivity(WashRecordActivity.class).setup().get();
		ListView lv = findList(act);
		waitFor(() -> items(lv) == 1);
		findText(row(lv, 0), "付款").performClick();
		confirm();
		waitFor(() -> "用户取消".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, OrdersApi.ORDERS.get(key).get("state"));
		// a confirmed payment: paid, the row shows it and the result page opens
		act.paySuccess(key);
		waitFor(() -> Integer.valueOf(1).equals(OrdersApi.ORDERS.get(key).get("state")));
		waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
		assertEquals(CarWashPayResultActivity.class.getName(),
				shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		// The row's item is refreshed after payment and must show state 1.
		waitFor(() -> ((WashRecordData) lv.getItemAtPosition(lv.getHeaderViewsCount())).getState() == 1);
	}

	/** Calls the page's JavaScript bridge ("android") as the store page does. */
	private static void js(WebView web, String name, Object... args) throws Exception {
		// Looks up the object registered under "android" and invokes every public method with the
		// given name using the same arguments; setAccessible allows the call when the bridge's
		// class itself is not public.
		Object bridge = shadowOf(web).getJavascriptInterface("android");
		for (Method m : bridge.getClass().getMethods()) {
			if (m.getName().equals(name)) {
				m.setAccessible(true);
				m.invoke(bridge, args);
			}
		}
		// Runs the UI work posted by the bridge before the caller asserts.
		idle();
	}

	/** Presses the latest AlertDialog's positive button ("确定"). */
	private static void confirm() {
		// Only the most recent AlertDialog is pressed, so any dialog shown after the intended one
		// would be pressed instead.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Taps the list row whose item shows the text (category title or store name). */
	private static void clickItem(ListView lv, String text) {
		ListAdapter a = lv.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			Object item = a.getItem(i);
			// Only category and store items have text to match; any other item gives null and
			// never matches.
			String t = item instanceof ServiceCateData ? ((ServiceCateData) item).getTitle()
					: item instanceof ServiceListData ? ((ServiceListData) item).getBname() : null;
			if (text.equals(t)) {
				// Passes a freshly made row view, as the list would, so the screen's item listener
				// receives the real position and id.
				lv.performItemClick(a.getView(i, null, lv), i, a.getItemId(i));
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** How many items the list shows (-1 before its first answer). */
	private static int items(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// Header and footer views are excluded: 5 adapter rows with one header and one footer give
		// 3.
		return a == null ? -1 : a.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The row view of the list's item i (counted after the header). */
	private static View row(ListView lv, int i) {
		// Builds a new view for the item rather than taking the one on screen; clicks on it reach
		// the listeners the adapter attaches.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}
}
