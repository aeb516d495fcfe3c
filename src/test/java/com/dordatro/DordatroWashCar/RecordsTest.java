/*
 * These tests cover the order-records flow against a stub server. Each test logs in, creates an
 * order through the server's order route, sometimes sets that order's fields in OrdersApi.ORDERS
 * directly, and then drives the records list, order detail, rating, complaint, washer-info and
 * payment screens. Screens the code under test starts are only recorded, so startNext replays the
 * recorded intent into a new activity. Server replies arrive later, so checks that depend on them
 * go through waitFor. The order states used are 0 (new and unpaid), 1 (after a WeChat payment), 2
 * (shown as washing), 3 (waiting for a comment) and 4 (after a comment).
 */
package com.dordatro.DordatroWashCar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.adapter.WashListViewAdapter;
import com.dordatro.DordatroWashCar.adapter.WorkInfoAdapter;
import com.dordatro.DordatroWashCar.ui.activity.ComplaintActivity;
import com.dordatro.DordatroWashCar.ui.activity.OrderDetailActivity;
import com.dordatro.DordatroWashCar.ui.activity.OrderRecordActivity;
import com.dordatro.DordatroWashCar.ui.activity.WashDetailActivity;
import com.dordatro.DordatroWashCar.ui.activity.WorkInfoActivity;
import com.dordatro.DordatroWashCar.ui.activity.WorkerAppraiseActivity;
import com.dordatro.DordatroWashCar.ui.widget.PullToFershAndLoadMoreListView;
import com.dordatro.DordatroWashCar.utils.StackUtils;
import com.dordatro.DordatroWashCar.utils.ToastUtils;
import com.dordatro.DordatroWashCar.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import washserver.OrdersApi;
import washserver.RecordsApi;
import washserver.StubServer;

/** Order records, order detail, cancel, rating the washer, complaint, washer info. */
public class RecordsTest extends AppTestBase {

	/**
	 * This is the logged-in user's id. It is sent as the order's uid and expected back as a string
	 * in complaints.
	 */
	private int uid;

	@Before
	public void setUp() {
		// The cast assumes login's map holds an Integer under "id"; any other type throws
		// ClassCastException here.
		uid = (Integer) login("13800000001").get("id");
		// The activity stack and the two toast flags live in static state of these utility
		// classes, so they are reset to keep a previous test's screens and toasts out of this one.
		StackUtils.getmActivityStack().clear();
		ToastUtils.setLoading(false);
		ToastUtils.setShowing(false);
	}

	@Test
	public void recordsListAnOrder() throws Exception {
		String key = createOrder();
		OrderRecordActivity records = start(OrderRecordActivity.class);
		WashListViewAdapter adapter = recordsAdapter(records);
		// One order was created, so there is one row. The records adapter is the one wrapped
		// inside the list's HeaderViewListAdapter.
		assertEquals(1, adapter.getCount());

		// A null parent builds the row on its own, so its text views can be read by id without
		// laying out the list.
		View row = adapter.getView(0, null, null);
		assertEquals("京A12345 宝马3系", text(row, 2368597));
		assertEquals("北京市东城区东长安街1号", text(row, 2368598));
		assertEquals("¥ 30.0", text(row, 2368601));
		// For an unpaid order (state 0), view 2368609 reads 付款 (pay) and view 2368608 offers
		// cancelling. noCancelWhileTheCarIsWashed shows that view 2368608 hidden at state 2.
		assertEquals("付款", text(row, 2368609));
		assertEquals("取消订单", text(row, 2368608));

		// the address opens the order's detail
		row.findViewById(2368598).performClick();
		// The key sent as "orders_key" must be the one the server returned from createOrder.
		Intent detail = shadowOf(records).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(key, detail.getStringExtra("orders_key"));
		// a tap on the row opens the wash detail page
		ListView list = findList(records);
		// The list's adapter is a HeaderViewListAdapter, so positions count header views too.
		// Position 1 reaches the first order row when one header comes before it.
		list.performItemClick(row, 1, 0);
		WashDetailActivity wash = startNext(records, WashDetailActivity.class);
		assertNotNull(findText(wash.getWindow().getDecorView(), "洗车详情"));
	}

	@Test
	public void recordsComeTenAPageAndLoadMoreFetchesTheNext() throws Exception {
		// Eleven orders is one more than a page: the first load shows 10, and one load-more brings
		// the eleventh.
		for (int i = 0; i < 11; i++) {
			createOrder();
		}
		OrderRecordActivity records = start(OrderRecordActivity.class);
		WashListViewAdapter adapter = recordsAdapter(records);
		assertEquals(10, adapter.getCount());
		// what scrolling to the end of the list does
		((PullToFershAndLoadMoreListView) findList(records)).getOnLoadMoreListener().onLoadMore();
		// Load-more adds the next page to the rows already shown, so the count goes from 10 to 11
		// rather than falling to 1.
		waitFor(() -> adapter.getCount() == 11);
	}

	@Test
	public void cancelOnlyWhenTheUserConfirms() throws Exception {
		String key = createOrder();
		OrderDetailActivity detail = openDetail(key);
		// An order that was just created reads 订单待支付 (awaiting payment) at the top.
		assertEquals("订单待支付", text(detail, R.id.order_top));

		detail.findViewById(R.id.order_cancer).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要取消该订单吗?", shadowOf(dialog).getMessage().toString());
		// The negative button declines the cancel.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Thread.sleep(3500); // the screen closes 3 s after a confirmed cancel only
		// After waiting past that delay, idling runs any tasks now due. The order still being
		// stored and the screen still open show that nothing was cancelled.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(OrdersApi.ORDERS.get(key));
		assertFalse(detail.isFinishing());

		detail.findViewById(R.id.order_cancer).performClick();
		// Confirming makes the server delete the order from ORDERS, and only after that does the
		// screen finish.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> OrdersApi.ORDERS.get(key) == null);
		waitFor(detail::isFinishing);
	}

	@Test
	public void detailClosedBeforeItsOrderArrives() throws Exception {
		String key = createOrder();
		// the server answers only once the screen is closed
		synchronized (StubServer.class) {
			// The screen uses the same orders_key intent as openDetail and goes from setup through
			// destroy before the lock is released.
			Robolectric.buildActivity(OrderDetailActivity.class,
					new Intent(context(), OrderDetailActivity.class).putExtra("orders_key", key)).setup().pause().stop().destroy();
		}
		// the closed screen's replies arrive while the next one opens
		openDetail(key);
	}

	@Test
	public void noCancelWhileTheCarIsWashed() throws Exception {
		String key = createOrder();
		// With washer 1 assigned and state 2, the action view reads 正在洗车 (washing) and the cancel
		// view is GONE.
		assign(key, 2);
		OrderRecordActivity records = start(OrderRecordActivity.class);
		WashListViewAdapter adapter = recordsAdapter(records);
		View row = adapter.getView(0, null, null);
		assertEquals("正在洗车", text(row, 2368609));
		assertEquals(View.GONE, row.findViewById(2368608).getVisibility());
	}

	@Test
	public void rateTheWasher() throws Exception {
		String key = createOrder();
		assign(key, 3);
		// create_time is stored in seconds (millis / 1000), which drops the Calendar's leftover
		// milliseconds. The calendar is built in GMT+08:00 so that the time shown on the rating
		// screen matches the expected text exactly.
		Calendar created = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
		created.set(2026, Calendar.DECEMBER, 16, 15, 4, 5);
		OrdersApi.ORDERS.get(key).put("create_time", created.getTimeInMillis() / 1000);
		OrderRecordActivity records = start(OrderRecordActivity.class);
		WashListViewAdapter adapter = recordsAdapter(records);
		View row = adapter.getView(0, null, null);
		// At state 3 the action view reads 待评论 (waiting for a comment), and clicking it opens
		// WorkerAppraiseActivity.
		assertEquals("待评论", text(row, 2368609));
		row.findViewById(2368609).performClick();
		WorkerAppraiseActivity rate = startNext(records, WorkerAppraiseActivity.class);
		assertNotNull(findText(rate, "下单时间  2026-12-16  15:04:05"));

		Button submit = findButton(rate, "提交评论");
		// Submitting before any star is chosen only shows the toast 请打分 (please rate) and leaves
		// the order at state 3.
		submit.performClick();
		assertEquals("请打分", ShadowToast.getTextOfLatestToast());
		assertEquals(3, OrdersApi.ORDERS.get(key).get("state"));

		List<ImageView> stars = stars(rate);
		// The star at index 3 is the fourth one, and the saved comment's level is 4, so the level
		// is the index plus one.
		stars.get(3).performClick();
		findEdit(rate).setText("很仔细");
		submit.performClick();
		waitFor(() -> Integer.valueOf(4).equals(OrdersApi.ORDERS.get(key).get("state")));
		// COMMENTS.get(1) reads the entry for 1, the washer id that assign set, and last takes the
		// newest comment in it.
		Map<String, Object> comment = last(RecordsApi.COMMENTS.get(1));
		assertEquals(4, comment.get("level"));
		assertEquals("很仔细", comment.get("content"));
		// the row now shows the order as done
		waitFor(() -> adapter.getItem(0).getState() == 4);
	}

	@Test
	public void complain() throws Exception {
		String key = createOrder();
		OrderDetailActivity detail = openDetail(key);
		// No washer is assigned here; the complaint button still opens ComplaintActivity.
		detail.findViewById(R.id.button_complaint).performClick();
		ComplaintActivity complaint = startNext(detail, ComplaintActivity.class);

		complaint.findViewById(R.id.bottom_commit).performClick();
		// Empty content only shows the toast 内容不能为空 (content cannot be empty), and no complaint
		// reaches the server.
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(RecordsApi.COMPLAINTS.isEmpty());

		((EditText) complaint.findViewById(R.id.tv_compliant)).setText("师傅迟到了半小时");
		complaint.findViewById(R.id.bottom_commit).performClick();
		waitFor(complaint::isFinishing);
		Map<String, Object> c = RecordsApi.COMPLAINTS.get(0);
		// The server keeps uid as a string, hence the "" + uid.
		assertEquals("" + uid, c.get("uid"));
		assertEquals("师傅迟到了半小时", c.get("content"));
	}

	@Test
	public void workerInfoShowsTheWasherAndAComment() throws Exception {
		String key = createOrder();
		assign(key, 1);
		OrderDetailActivity detail = openDetail(key);
		// The washer's name arrives after the order itself, so the test waits for it before
		// opening the washer's info.
		waitFor(() -> "张师傅".equals(text(detail, R.id.tv_worker_name)));
		detail.findViewById(R.id.ll_woker_left).performClick();
		WorkInfoActivity info = startNext(detail, WorkInfoActivity.class);

		ListView list = findList(info);
		waitFor(() -> list.getAdapter() instanceof HeaderViewListAdapter
				&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() instanceof WorkInfoAdapter);
		WorkInfoAdapter adapter = (WorkInfoAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// There are three rows for washer 1: one showing his name, one containing 120, and one
		// comment naming its author and text.
		assertEquals(3, adapter.getCount());
		assertTrue(texts(adapter.getView(0, null, list)).contains("张师傅"));
		assertTrue(texts(adapter.getView(1, null, list)).contains("120"));
		String comment = texts(adapter.getView(2, null, list));
		assertTrue(comment, comment.contains("王先生"));
		assertTrue(comment, comment.contains("洗得很干净,师傅很准时"));

		// the washer is online: the bottom button orders a wash from him
		findButton(info, "在线").performClick();
		Intent order = shadowOf(info).getNextStartedActivity();
		// The target is compared by class name only. The intent carries the washer through wid and
		// wname.
		assertEquals("com.dordatro.DordatroWashCar.activity.NowWashCarActivity", order.getComponent().getClassName());
		assertEquals(1, order.getIntExtra("wid", 0));
		assertEquals("张师傅", order.getStringExtra("wname"));
	}

	@Test
	public void payLaterFromTheDetailAnswersUnpaidByDefault() throws Exception {
		String key = createOrder();
		OrderDetailActivity detail = openDetail(key);
		Button pay = (Button) detail.findViewById(R.id.bottom_btn);
		// For an unpaid order, the pay button's parent bar is shown.
		assertEquals(View.VISIBLE, ((View) pay.getParent()).getVisibility());
		pay.performClick();
		// With no test payment set, the payment reports 用户取消 (user cancelled) and the order stays
		// at state 0.
		waitFor(() -> "用户取消".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, OrdersApi.ORDERS.get(key).get("state"));
	}

	@Test
	public void payLaterFromTheListByWeChatReportsThatOrder() throws Exception {
		String key = createOrder();
		OrdersApi.ORDERS.get(key).put("pay_type", 2); // an order made to be paid by WeChat
		OrderRecordActivity records = start(OrderRecordActivity.class);
		// Clicking the action view of an unpaid row opens a confirmation dialog, and the test
		// confirms it through the positive button.
		recordsAdapter(records).getView(0, null, null).findViewById(2368609).performClick();
		// With this flag set, the WeChat payment succeeds. The finally block clears it so later
		// tests get the unpaid default.
		WXAPIFactory.setTestPaid(true);
		try {
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The WeChat callback screen is started later on, so the test waits until a start is
			// recorded before replaying it.
			waitFor(() -> shadowOf(records).peekNextStartedActivity() != null);
			startNext(records, WXPayEntryActivity.class);
			// Replaying WXPayEntryActivity delivers the paid result, and the server then moves the
			// order to state 1.
			waitFor(() -> Integer.valueOf(1).equals(OrdersApi.ORDERS.get(key).get("state")));
		} finally {
			WXAPIFactory.setTestPaid(false);
		}
	}

	// ---------------------------------------------------------------------------------------------

	/** A new order of the logged-in user, made through the server's own order route: state 0. */
	private String createOrder() throws Exception {
		// post sends these form fields to the order route; "business_id[0]" is written as the
		// first element of an array field.
		String body = post("V2Orders/order_create", "uid", "" + uid, "uname", "张三", "carinfo", "京A12345 宝马3系",
				"phone", "13800000001", "address", "北京市东城区东长安街1号", "reserve_time", "2026-12-16 9:30",
				"remark", "标准洗车:", "balance", "0", "lat", "39.9087", "lng", "116.3975", "city_code", "010",
				"business_id[0]", "1");
		// The key is pulled out with a regex instead of a JSON parser. For example, a body
		// containing "orders_key":"abc" yields abc.
		Matcher m = Pattern.compile("\"orders_key\":\"([^\"]+)\"").matcher(body);
		// The whole body is the failure message, so a failed match shows what the server answered.
		assertTrue(body, m.find());
		return m.group(1);
	}

	/** What a washer does outside the app: takes the order (washer 1) and brings it to a state. */
	private static void assign(String key, int state) {
		// This writes into the server's stored order directly; an unknown key throws
		// NullPointerException.
		OrdersApi.ORDERS.get(key).put("wid", 1);
		OrdersApi.ORDERS.get(key).put("state", state);
	}

	private OrderDetailActivity openDetail(String key) {
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent(context(), OrderDetailActivity.class).putExtra("orders_key", key)).setup().get();
		// The key appearing on screen shows that the detail reply has arrived and been displayed.
		waitFor(() -> key.equals(text(detail, R.id.tv_orders_key)));
		return detail;
	}

	private static WashListViewAdapter recordsAdapter(Activity records) {
		ListView list = findList(records);
		// The records adapter is only set after the server replies, so the list is polled until
		// the wrapped adapter has that type.
		waitFor(() -> list.getAdapter() instanceof HeaderViewListAdapter
				&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() instanceof WashListViewAdapter);
		return (WashListViewAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static <T extends Activity> T startNext(Activity from, Class<T> cls) {
		// The recorded start on from is consumed, its class name is checked, and the activity is
		// built from that same intent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static String text(View v, int id) {
		// This throws if the id is missing or the view is not a TextView.
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Every text shown in a view tree, one after another. */
	private static String texts(View v) {
		// A TextView contributes its text followed by '|'. For example, two TextViews showing 张师傅
		// and 120 give "张师傅|120|". A view that is neither a TextView nor a group gives "".
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	private static Button findButton(Activity a, String label) {
		// This throws ClassCastException if the view showing that label is not a Button.
		return (Button) findText(a, label);
	}

	/** The five stars of the rating screen: the clickable images tagged 0..4. */
	private static List<ImageView> stars(Activity a) {
		List<ImageView> out = new ArrayList<>();
		collectStars(a.getWindow().getDecorView(), out);
		return out;
	}

	private static void collectStars(View v, List<ImageView> out) {
		// Images are collected in depth-first layout order, not sorted by tag, so stars.get(3) is
		// the fourth tagged image in the tree.
		if (v instanceof ImageView && v.getTag() instanceof Integer) {
			out.add((ImageView) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectStars(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	private static <T> T last(List<T> l) {
		// This throws on an empty list.
		return l.get(l.size() - 1);
	}
}
