package com.dordatro.DordatroWashCar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.model.MyCarData;
import com.dordatro.DordatroWashCar.ui.activity.AddCarInfoActivity;
import com.dordatro.DordatroWashCar.ui.activity.CarSelectActivity;
import com.dordatro.DordatroWashCar.ui.activity.CarTypeSelectActivity;
import com.dordatro.DordatroWashCar.ui.activity.EditCarInfoActivity;
import com.dordatro.DordatroWashCar.ui.activity.LetterSelectActivity;
import com.dordatro.DordatroWashCar.ui.activity.MyCarsActivity;
import com.dordatro.DordatroWashCar.ui.activity.OriginSelectActivity;
import com.dordatro.DordatroWashCar.ui.widget.SideBar;
import com.dordatro.DordatroWashCar.utils.AdapterTransUtils;
import com.dordatro.DordatroWashCar.utils.ParcelableUtils;
import com.dordatro.DordatroWashCar.utils.StackUtils;
import com.dordatro.DordatroWashCar.utils.ToastUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import washserver.CarsApi;

/** My cars: add (brand, series, plate), list, edit, delete, pick one for an order. */
public class CarsTest extends AppTestBase {

	/**
	 * The logged-in user's id, used both to seed cars and to read back the cars the server holds
	 * for this user.
	 */
	private int uid;

	@Before
	public void setUp() {
		uid = (Integer) login("13800000001").get("id");
		// Static state outlives one test's app: the activity stack, the saved-car flag (editCar
		// expects it to turn true) and the stored parcelable (pickCarForAnOrder reads it) are
		// cleared first.
		StackUtils.getmActivityStack().clear();
		AdapterTransUtils.isAddSuccessCarInfo = false;
		ParcelableUtils.PARCALES.clear();
		// the loading view of an earlier test belonged to its own application
		ToastUtils.setLoading(false);
		ToastUtils.setShowing(false);
	}

	@Test
	public void addCarThenItIsListed() {
		// an empty list opens the add screen by itself
		ActivityController<MyCarsActivity> carsCtl = Robolectric.buildActivity(MyCarsActivity.class,
				new Intent(context(), MyCarsActivity.class)).setup();
		// The empty list asks for the add screen without any tap, so its Intent is awaited and
		// replayed while carsCtl stays alive for the refresh at the end.
		AddCarInfoActivity add = awaitNext(carsCtl.get(), AddCarInfoActivity.class);

		clickText(add, "选择车辆");
		CarSelectActivity brands = awaitNext(add, CarSelectActivity.class);
		ListView brandList = findList(brands);
		// The brands arrive from the server on another thread; the list has no adapter or rows
		// until then.
		waitFor(() -> brandList.getAdapter() != null && brandList.getAdapter().getCount() > 0);
		// the side bar's D jumps to the first brand under D (A 奥迪, B 宝马 奔驰 本田, D 大众)
		SideBar bar = findView(brands.getWindow().getDecorView(), SideBar.class);
		// A touch at 3.5/26 of the bar's height lands in the middle of the fourth of 26 equal
		// slots, the letter D.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 3.5f / 26, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// Position 4 follows from the four brands under A and B that come before 大众.
		assertEquals(4, brandList.getFirstVisiblePosition());
		// Position 1 is 宝马 in that order; the result is then passed back under request code 301.
		brandList.performItemClick(null, 1, 1);
		returnResult(add, brands, 301);
		assertNotNull(findText(add, "宝马"));

		clickText(add, "选择车系");
		CarTypeSelectActivity series = awaitNext(add, CarTypeSelectActivity.class);
		ListView seriesList = findList(series);
		waitFor(() -> seriesList.getAdapter() != null);
		seriesList.performItemClick(null, 0, 0);
		returnResult(add, series, 302);

		// The plate's province and letter buttons show 粤 and A until picked, and each opens its
		// own picker.
		clickText(add, "粤");
		OriginSelectActivity origin = awaitNext(add, OriginSelectActivity.class);
		clickText(origin, "京(北京)");
		returnResult(add, origin, 201);
		clickText(add, "A");
		LetterSelectActivity letter = awaitNext(add, LetterSelectActivity.class);
		clickText(letter, "C");
		returnResult(add, letter, 202);

		findEdit(add).setText("b1234");
		clickText(add, "保存");
		// Saving posts to the server, and the screen finishes only once the reply comes back.
		waitFor(add::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		Map<String, Object> car = serverCars().get(0);
		assertEquals("宝马", car.get("car_brand"));
		assertEquals("3系", car.get("car_series"));
		assertEquals("京", car.get("car_province"));
		assertEquals("C", car.get("car_city"));
		// Typed as b1234, the plate is expected in upper case in the server's row.
		assertEquals("B1234", car.get("car_card"));
		assertEquals(2, car.get("bid"));
		assertEquals("bmw", car.get("brand_img"));

		// back on the list, which refreshes after a save
		carsCtl.pause().resume();
		// Position 1 is waited on because the first car shows there, not at position 0.
		ListView list = findList(carsCtl.get());
		waitFor(() -> list.getItemAtPosition(1) instanceof MyCarData);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("宝马  3系", ((TextView) row.findViewById(2368593)).getText().toString());
	}

	@Test
	public void editCar() {
		// A car is put straight into the server so the list has one row to open.
		seedCar("粤", "A", "12345");
		EditCarInfoActivity edit = openEdit();
		EditText plate = findEdit(edit);
		assertEquals("12345", plate.getText().toString());

		plate.setText("54321");
		clickText(edit, "保存");
		waitFor(edit::isFinishing);
		assertEquals("54321", serverCars().get(0).get("car_card"));
		// Editing sets the static flag that tells the list to reload.
		assertTrue(AdapterTransUtils.isAddSuccessCarInfo);
	}

	@Test
	public void deleteCar() {
		seedCar("粤", "A", "12345");
		EditCarInfoActivity edit = openEdit();
		clickText(edit, "删除该车辆");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要删除该车辆信息吗?", shadowOf(dialog).getMessage().toString());
		// The positive button confirms; the car is gone from the server once the screen finishes.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(edit::isFinishing);
		assertTrue(serverCars().isEmpty());
	}

	@Test
	public void pickCarForAnOrder() {
		seedCar("湘", "B", "88888");
		// the order screens open the list with isStay and request 201
		MyCarsActivity cars = start(MyCarsActivity.class,
				new Intent(context(), MyCarsActivity.class).putExtra("isStay", true));
		ListView list = findList(cars);
		waitFor(() -> list.getItemAtPosition(1) instanceof MyCarData);
		// With isStay the tap returns the car instead of opening the edit screen as openEdit's tap
		// does.
		list.performItemClick(null, 1, 0);

		assertTrue(cars.isFinishing());
		assertEquals(201, shadowOf(cars).getResultCode());
		MyCarData md = shadowOf(cars).getResultIntent().getParcelableExtra("MyCarData");
		assertEquals("88888", md.getCar_card());
		// what the order screens read when no result Intent comes back
		assertEquals("88888", ((MyCarData) ParcelableUtils.getParcelable()).getCar_card());
	}

	@Test
	public void refusesIncompleteCarInfo() {
		// Started with nothing picked, so each save stops at the first missing field.
		AddCarInfoActivity add = start(AddCarInfoActivity.class, new Intent(context(), AddCarInfoActivity.class));
		clickText(add, "保存");
		assertEquals("请选择车辆", ShadowToast.getTextOfLatestToast());

		// as if brand and series were picked
		shadowOf(add).callOnActivityResult(301, 1,
				new Intent().putExtra("id", 2).putExtra("title", "宝马").putExtra("identify", "bmw"));
		shadowOf(add).callOnActivityResult(302, 2, new Intent().putExtra("id", 201).putExtra("title", "3系"));
		clickText(add, "保存");
		assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());
		// The dot is what trips the special-character check; no car reaches the server.
		findEdit(add).setText("B1.3");
		clickText(add, "保存");
		assertEquals("不能有特殊字符", ShadowToast.getTextOfLatestToast());
		assertTrue(serverCars().isEmpty());
	}

	// ---------------------------------------------------------------------------------------------

	private void seedCar(String province, String city, String card) {
		// Key and value pairs, the same brand and series as the add test saves, with the province,
		// letter and number given.
		String[] kv = { "uid", "" + uid, "bid", "2", "brand_img", "bmw", "car_brand", "宝马", "car_series", "3系",
				"car_province", province, "car_city", city, "car_card", card };
		Map<String, String> p = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			p.put(kv[i], kv[i + 1]);
		}
		CarsApi.add(p);
	}

	private List<Map<String, Object>> serverCars() {
		return CarsApi.carsOf(uid);
	}

	/** The list (not the order screens) opens a car for editing on a tap. */
	private EditCarInfoActivity openEdit() {
		// Opened without isStay, so a tap on a car goes to the edit screen.
		MyCarsActivity cars = start(MyCarsActivity.class, new Intent(context(), MyCarsActivity.class));
		ListView list = findList(cars);
		waitFor(() -> list.getItemAtPosition(1) instanceof MyCarData);
		list.performItemClick(null, 1, 0);
		return awaitNext(cars, EditCarInfoActivity.class);
	}

	/** Hands a picker's result back to the screen that asked for it. */
	private static void returnResult(Activity to, Activity picker, int requestCode) {
		// A picker must have finished with its result before that result is replayed as the
		// requester's onActivityResult under requestCode.
		assertTrue(picker.isFinishing());
		shadowOf(to).callOnActivityResult(requestCode, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}
}
