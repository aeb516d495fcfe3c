package com.dordatro.DordatroWashCar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.dordatro.DordatroWashCar.commons.Constants;
import com.dordatro.DordatroWashCar.model.UserAddressData;
import com.dordatro.DordatroWashCar.ui.activity.EditAddAddressActivity;
import com.dordatro.DordatroWashCar.ui.activity.FreeOrdersActivity;
import com.dordatro.DordatroWashCar.ui.activity.FreeWashAddressActivity;
import com.dordatro.DordatroWashCar.ui.activity.NewAddAddressActivity;
import com.dordatro.DordatroWashCar.ui.activity.UsuallyAddressActivity;
import com.dordatro.DordatroWashCar.utils.SPUtils;
import com.dordatro.DordatroWashCar.utils.StackUtils;
import com.dordatro.DordatroWashCar.utils.ToastUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import washserver.AddressApi;

/** Addresses: add, edit, set default, delete, pick one for an order; the free-wash address on the map. */
public class AddressTest extends AppTestBase {

	/**
	 * The logged-in user's id as a String, the form in which AddressApi.of compares it and
	 * AddressApi.add parses it.
	 */
	private String uid;

	@Before
	public void setUp() {
		// The "" + turns the id object from login into its String form.
		uid = "" + login("13800000002").get("id");
		// Empties the activity stack that StackUtils returns, so a test does not begin with
		// screens that an earlier test left on it.
		StackUtils.getmActivityStack().clear();
		ToastUtils.setShowing(false);
		ToastUtils.setLoading(false);
	}

	@Test
	public void addAddressThenItIsListed() {
		// This keeps the controller, not only the activity, so the test can later take the window
		// focus away and give it back.
		ActivityController<UsuallyAddressActivity> listCtl = Robolectric.buildActivity(UsuallyAddressActivity.class,
				new Intent(context(), UsuallyAddressActivity.class)).setup().windowFocusChanged(true);
		clickText(listCtl.get(), "添加地址");
		// awaitNext asserts that the Intent names NewAddAddressActivity, then starts the form with
		// that Intent.
		NewAddAddressActivity add = awaitNext(listCtl.get(), NewAddAddressActivity.class);
		List<EditText> fields = edits(add);
		// The fields come in the order that edits finds them: name, address, phone, backup phone.
		// The form fills the phone field with the logged-in number.
		assertEquals("13800000002", fields.get(2).getText().toString()); // the user's number
		fields.get(0).setText("张三");
		fields.get(1).setText("长沙市岳麓区麓山南路1号");
		clickText(add, "确定");
		// The form finishes only after the server replies, so this wait also covers the add
		// request.
		waitFor(add::isFinishing);
		assertEquals("添加成功", customToast());
		Map<String, Object> a = serverAddresses().get(0);
		assertEquals("张三", a.get("uname"));
		assertEquals("13800000002", a.get("mobile"));

		// back on the list, which refreshes when its window gets the focus again
		listCtl.windowFocusChanged(false).windowFocusChanged(true);
		ListView list = findList(listCtl.get());
		// Addresses start at list position 1, so the first address added is read there and the
		// second at 2.
		waitFor(() -> list.getItemAtPosition(1) instanceof UserAddressData);
		// With a null convertView, getView builds a fresh row for the test to inspect.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("长沙市岳麓区麓山南路1号", ((TextView) row.findViewById(37897602)).getText().toString());
	}

	@Test
	public void editAddress() {
		AddressApi.add(uid, "张三", "13800000002", "长沙市五一大道1号", "");
		EditAddAddressActivity edit = openEdit(1);
		List<EditText> fields = edits(edit);
		assertEquals("长沙市五一大道1号", fields.get(1).getText().toString());
		fields.get(1).setText("长沙市五一大道2号");
		fields.get(3).setText("13900000001"); // the backup number
		clickText(edit, "确认更新");
		waitFor(edit::isFinishing);
		assertEquals("更新成功", customToast());
		assertEquals("长沙市五一大道2号", serverAddresses().get(0).get("address"));
		assertEquals("13900000001", serverAddresses().get(0).get("reserve_mobile"));
	}

	@Test
	public void setDefaultAddress() {
		AddressApi.add(uid, "张三", "13800000002", "长沙市五一大道1号", "");
		AddressApi.add(uid, "李四", "13900000000", "长沙市芙蓉路8号", "");
		// Opens the second address for editing, so it is the one made the default.
		EditAddAddressActivity edit = openEdit(2);
		clickText(edit, "设为默认");
		waitFor(edit::isFinishing);
		assertEquals("设置成功", customToast());
		assertEquals(1, serverAddresses().get(0).get("state"));
		assertEquals(2, serverAddresses().get(1).get("state"));

		// the list marks it and stores it as the address the order screens show
		UsuallyAddressActivity list = showList(new Intent(context(), UsuallyAddressActivity.class));
		ListView lv = findList(list);
		waitFor(() -> lv.getItemAtPosition(2) instanceof UserAddressData);
		View row = lv.getAdapter().getView(2, null, lv);
		assertEquals(View.VISIBLE, row.findViewById(37897603).getVisibility());
		assertEquals("李四", SPUtils.get(context(), "address_uname", ""));
		assertEquals("长沙市芙蓉路8号", SPUtils.get(context(), "address_address", ""));
	}

	@Test
	public void deleteAddress() {
		AddressApi.add(uid, "张三", "13800000002", "长沙市五一大道1号", "");
		// Marks this address as the one the order screens use, so the test can see that deleting
		// it clears the key.
		SPUtils.put(context(), "address_address", "长沙市五一大道1号");
		UsuallyAddressActivity list = showList(new Intent(context(), UsuallyAddressActivity.class));
		ListView lv = findList(list);
		waitFor(() -> lv.getItemAtPosition(1) instanceof UserAddressData);
		View row = lv.getAdapter().getView(1, null, lv);
		((Button) row.findViewById(37897608)).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要删除该地址吗?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// This message arrives through a system Toast (ShadowToast), unlike the add and update
		// messages, which appear in the app's own toast window.
		waitFor(() -> "删除地址成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(serverAddresses().isEmpty());
		// The default "x" would come back if the key were absent, so "" shows the key was set to
		// an empty string, not removed.
		assertEquals("", SPUtils.get(context(), "address_address", "x"));
	}

	@Test
	public void pickAddressForAnOrder() {
		AddressApi.add(uid, "张三", "13800000002", "长沙市五一大道1号", "");
		AddressApi.add(uid, "李四", "13900000000", "长沙市芙蓉路8号", "");
		// the order screens open the list with isBuy and read the address_* keys when they resume
		UsuallyAddressActivity list = showList(
				new Intent(context(), UsuallyAddressActivity.class).putExtra("isBuy", true));
		ListView lv = findList(list);
		waitFor(() -> lv.getItemAtPosition(2) instanceof UserAddressData);
		// With isBuy set, clicking a row picks that address: the list finishes instead of opening
		// the edit screen.
		lv.performItemClick(null, 2, 0);
		assertTrue(list.isFinishing());
		// No edit screen was started.
		assertNull(shadowOf(list).getNextStartedActivity());
		assertEquals("李四", SPUtils.get(context(), "address_uname", ""));
		assertEquals("13900000000", SPUtils.get(context(), "address_mobile", ""));
		assertEquals("长沙市芙蓉路8号", SPUtils.get(context(), "address_address", ""));
	}

	@Test
	public void addressAddedWhileOrderingGoesStraightToTheOrder() {
		UsuallyAddressActivity list = showList(new Intent(context(), UsuallyAddressActivity.class).putExtra("isBuy", true));
		clickText(list, "添加地址");
		NewAddAddressActivity add = awaitNext(list, NewAddAddressActivity.class);
		edits(add).get(0).setText("王五");
		edits(add).get(1).setText("长沙市韶山路6号");
		clickText(add, "确定");
		waitFor(add::isFinishing);
		// both the form and the list close, the order screen reads the new address
		assertTrue(list.isFinishing());
		assertEquals("王五", SPUtils.get(context(), "address_uname", ""));
		assertEquals("长沙市韶山路6号", SPUtils.get(context(), "address_address", ""));
		// The phone was never typed, so the stored mobile is the user's number that the form
		// filled in.
		assertEquals("13800000002", SPUtils.get(context(), "address_mobile", ""));
	}

	@Test
	public void refusesMissingOrUnchangedFields() {
		// Starts the form directly, without going through the list.
		NewAddAddressActivity add = start(NewAddAddressActivity.class,
				new Intent(context(), NewAddAddressActivity.class).putExtra("isActivity", true));
		clickText(add, "确定");
		// With every field empty, the name check refuses first. Refusals come from the system
		// Toast and are there as soon as clickText has idled the looper.
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		edits(add).get(0).setText("张三");
		edits(add).get(1).setText("北京市东长安街");
		clickText(add, "确定");
		// A non-Changsha address is refused even when name and address are filled.
		assertEquals("只限长沙地区下单", ShadowToast.getTextOfLatestToast());

		AddressApi.add(uid, "张三", "13800000002", "长沙市五一大道1号", "");
		EditAddAddressActivity edit = openEdit(1);
		clickText(edit, "确认更新");
		// Clicking "确认更新" without changing anything is refused.
		assertEquals("姓名,地址,电话未发现变化", ShadowToast.getTextOfLatestToast());
		// The count stays 1, so no row was added or removed.
		assertEquals(1, serverAddresses().size());
	}

	@Test
	public void freeWashMapRefusesACentreOutsideTheServiceArea() {
		FreeWashAddressActivity map = start(FreeWashAddressActivity.class, new Intent(context(), FreeWashAddressActivity.class));
		// the device's fix is in Beijing: the map centres on it, outside Changsha and Jurong
		Button flag = mapFlagButton(map);
		// The flag text is set only after the location fix arrives, so the test waits for it.
		waitFor(() -> "尚未开通".equals(flag.getText().toString()));
		flag.performClick();
		assertEquals("尚未开通", ShadowToast.getTextOfLatestToast());
		assertFalse(map.isFinishing());
		// The refusal leaves the map open and starts nothing.
		assertNull(shadowOf(map).getNextStartedActivity());
	}

	@Test
	public void freeWashMapTakesACentreInsideTheServiceArea() {
		FreeWashAddressActivity map = start(FreeWashAddressActivity.class, new Intent(context(), FreeWashAddressActivity.class));
		Button flag = mapFlagButton(map);
		waitFor(() -> "尚未开通".equals(flag.getText().toString()));
		// the user drags the map to central Changsha
		MapView mapView = (MapView) map.findViewById(R.id.free_address_mapview);
		// Moves the map centre to Constants.CHANGSHA at zoom 17, as a drag would, and the flag
		// then changes text.
		mapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(Constants.CHANGSHA, 17));
		waitFor(() -> "免费洗车".equals(flag.getText().toString()));
		flag.performClick();

		Intent next = shadowOf(map).getNextStartedActivity();
		assertEquals(FreeOrdersActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(map.isFinishing());
		// The centre is stored in SPUtils as strings; each value must match 28.228209 and
		// 112.938814 within 1e-5.
		assertEquals(28.228209, Double.parseDouble((String) SPUtils.get(context(), "lat", "")), 1e-5);
		assertEquals(112.938814, Double.parseDouble((String) SPUtils.get(context(), "lng", "")), 1e-5);
		TextView top = (TextView) map.findViewById(R.id.tv_top_address);
		// The address shown at the top of the map is what the order screens will read.
		assertEquals(top.getText().toString(), SPUtils.get(context(), "address_address", ""));
	}

	// ---------------------------------------------------------------------------------------------

	private List<Map<String, Object>> serverAddresses() {
		return AddressApi.of(uid);
	}

	/** The list (not the order screens) opens the address at this list position for editing. */
	private EditAddAddressActivity openEdit(int position) {
		// Opened without isBuy, a row click opens the edit screen rather than picking the address.
		UsuallyAddressActivity list = showList(new Intent(context(), UsuallyAddressActivity.class));
		ListView lv = findList(list);
		waitFor(() -> lv.getItemAtPosition(position) instanceof UserAddressData);
		lv.performItemClick(null, position, 0);
		return awaitNext(list, EditAddAddressActivity.class);
	}

	private static Button mapFlagButton(Activity a) {
		// The button is looked up inside the map_flag view that contains it.
		return (Button) a.findViewById(R.id.map_flag).findViewById(R.id.map_flag_button);
	}

	/** The text of the app's own toast window (ToastUtils.showCustomToast; each test's app builds a new one). */
	private static String customToast() {
		// The app builds this window once per test's application; the loop below waits until its
		// text is non-empty and fails after waitFor's 500 tries.
		TextView text = (TextView) DordatroApplication.getToastView().findViewById(37897585);
		waitFor(() -> text.getText().length() > 0);
		return text.getText().toString();
	}

	/** The address list as shown: it loads when its window gets the focus. */
	private static UsuallyAddressActivity showList(Intent intent) {
		// setup alone does not load the list; the focus change that follows triggers the request.
		return Robolectric.buildActivity(UsuallyAddressActivity.class, intent).setup().windowFocusChanged(true).get();
	}

	/** The form's fields in screen order: name, address, phone, backup phone. */
	private static List<EditText> edits(Activity a) {
		List<EditText> list = new java.util.ArrayList<>();
		// The search walks the whole window, so an EditText anywhere on the screen would shift the
		// indexes the tests use.
		collect(a.getWindow().getDecorView(), list);
		return list;
	}

	private static void collect(View v, List<EditText> into) {
		// A depth-first walk in child-index order; an EditText is added and not searched further.
		if (v instanceof EditText) {
			into.add((EditText) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), into);
			}
		}
	}
}
