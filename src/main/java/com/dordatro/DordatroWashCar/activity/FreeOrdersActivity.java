/*
 * Builds and submits a free car-wash order from a form holding the time, contact, address, car and
 * remark. onCreate binds the views, and getData computes a default reservation time. On each
 * resume setViewData fills the fields from values stored through SPUtils, or from the car chosen
 * in MyCarsActivity once onActivityResult has set md. commitOrders reads the shown text back from
 * the views and hands it, with fixed order fields, to OrdersManager. toResult opens the
 * payment-result screen and closes this one.
 */
package com.dordatro.DordatroWashCar.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.connection.OrdersManager;
import com.dordatro.DordatroWashCar.connection.RequestUtils;
import com.dordatro.DordatroWashCar.domain.MyCarData;
import com.dordatro.DordatroWashCar.ui.DateTimePickerDialog;
import com.dordatro.DordatroWashCar.ui.TitleBar;
import com.dordatro.DordatroWashCar.utils.ParcelableUtils;
import com.dordatro.DordatroWashCar.utils.SPUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class FreeOrdersActivity extends Activity implements
		View.OnClickListener {
	private static final String TAG = "FreeOrdersActivity";
	private TitleBar titleBar;

	/**
	 * Assigned in getData at the end of onCreate; setViewData and onClick depend on it, and both
	 * run later.
	 */
	private Context context;

	// 预约时间
	private TextView tvTime;
	// 地址
	private TextView tvAddress;
	// 联系人
	private TextView tvName;
	// 联系电话
	private TextView tvPhone;
	// 车辆信息
	private TextView tvCarinfo;
	// 备注
	private EditText remark;
	private Button commit;

	/**
	 * Car picked in MyCarsActivity; while this is null, the car line is built from the saved car_*
	 * values instead.
	 */
	private MyCarData md;
	/**
	 * Default reservation text in the form "year-month-day hour:minute", rebuilt once per
	 * onCreate.
	 */
	private String strDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_orders);
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		tvTime = (TextView) findViewById(R.id.time);
		tvAddress = (TextView) findViewById(R.id.address);
		tvName = (TextView) findViewById(R.id.name);
		tvPhone = (TextView) findViewById(R.id.phone);
		tvCarinfo = (TextView) findViewById(R.id.carinfo);
		remark = (EditText) findViewById(R.id.remark);
		commit = (Button) findViewById(R.id.bottom_btn);
		initTitleBar();
		initContent();
		initBottom();
		getData();
	}

	private void getData() {
		context = this;
		strDate = null;
		// The time is read in the GMT+08:00 zone, whatever the device zone is.
		Calendar calendar = Calendar.getInstance(TimeZone
				.getTimeZone("GMT+08:00"));
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		// No zero padding is added, so a minute of 5 prints as "5"; at 14:05 the time part becomes
		// "16:5".
		strDate = year + "-" + month + "-" + day + " ";
		// Two hours are added only before 22:00. From 22:00 on, the hour is left as is, and the
		// day is never advanced.
		if(hour < 22){
			hour += 2;
		}
		strDate += hour + ":" + minute;
	}

	private void initContent() {
		remark.setSelectAllOnFocus(false);
	}

	private void initBottom() {
		commit.setText(R.string.order_commit);
	}

	private void initTitleBar() {
		titleBar.setTitle(R.string.order_commit);
		titleBar.attachActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setViewData();
	}

	private void setViewData() {
		// Because these are read on every resume, values saved under these keys while another
		// screen was on top appear on return, and missing keys show as empty text.
		String uname = (String) SPUtils.get(context, "address_uname", "");
		String phone = (String) SPUtils.get(context, "address_mobile", "");
		String address = (String) SPUtils.get(context, "address_address", "");
		// tvTime is reset to strDate on every resume, replacing any time shown before.
		tvTime.setText(strDate);
		tvName.setText(uname);
		tvPhone.setText(phone);
		tvAddress.setText(address);

		String car_brand = (String) SPUtils.get(context, "car_brand", "");
		String car_series = (String) SPUtils.get(context, "car_series", "");
		String car_province = (String) SPUtils.get(context, "car_province", "");
		String car_city = (String) SPUtils.get(context, "car_city", "");
		String car_card = (String) SPUtils.get(context, "car_card", "");
		if (md != null) {
			tvCarinfo.setText(md.getCar_brand() + ",   " + md.getCar_series()
					+ ",   " + md.getCar_province() + md.getCar_city() + "  "
					+ md.getCar_card());

		} else {
			tvCarinfo.setText(car_brand + ",   " + car_series + ",   "
					+ car_province + car_city + "  " + car_card);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// onActivityResult runs before onResume, so the md set here is also used by the
		// setViewData call that follows.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 201:
			if (data != null) {
				// 直接获取传递的值
				md = (MyCarData) data.getParcelableExtra("MyCarData");
			} else {
				// 否则从 ParcelableUtils 中获取保存的值
				md = (MyCarData) ParcelableUtils.getParcelable("MyCarData");
			}
			// If neither source yields a car, the car line keeps its current text.
			if (md != null) {
				tvCarinfo.setText(md.getCar_brand() + ",   "
						+ md.getCar_series() + ",   " + md.getCar_province()
						+ md.getCar_city() + "  " + md.getCar_card());
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The address, name and phone rows all open the same address list without asking for a
		// result, and onResume rereads the saved values afterwards.
		case R.id.rl_address:
			getAddress();
			break;
		case R.id.rl_time:
			showDateTimeDialog();
			break;
		case R.id.rl_name:
			getAddress();
			break;
		case R.id.rl_phone:
			getAddress();
			break;
		case R.id.rl_carinfo:
			Intent intent = new Intent(context, MyCarsActivity.class);
			// The car list is opened with isStay set to true and request code 201, which
			// onActivityResult matches.
			intent.putExtra("isStay", true);
			startActivityForResult(intent, 201);
			break;
		case R.id.bottom_btn:
			commitOrders();
			break;
		}
	}

	private DateTimePickerDialog dateTimePickerDialog;

	private void showDateTimeDialog() {
		dateTimePickerDialog = new DateTimePickerDialog(this);
		dateTimePickerDialog
				.setPositiveClickListener(new DateTimePickerDialog.OnClick() {

					@Override
					public void setOnClickListener() {

						// Only a positive click copies the dialog's chosen date-time text into
						// tvTime.
						tvTime.setText(dateTimePickerDialog.getDateTime());
					}
				});
	}

	private void getAddress() {
		Intent intent = new Intent(context, UsuallyAddressActivity.class);
		intent.putExtra("isBuy", true);
		startActivity(intent);
	}

	/**
	 * 提交订单
	 */
	private void commitOrders() {
		String url = RequestUtils.getRequestUrl("Orders",
				"free_order_create", System.currentTimeMillis() / 1000,
				RequestUtils.getRandomInt());
		Map<String, String> params = new HashMap<String, String>();
		// user_id is read as an Integer with a default of -1 and sent as its decimal text.
		params.put("uid", "" + (Integer) SPUtils.get(this, "user_id", -1));
		params.put("uname", tvName.getText().toString());
		// Values are taken from the displayed text, so what the form shows is what is sent.
		params.put("carinfo", tvCarinfo.getText().toString());
		params.put("phone", tvPhone.getText().toString());
		params.put("address", tvAddress.getText().toString());
		// pay_type, washer_type, coupon_id and reserve have fixed values for this order form.
		params.put("pay_type", "1");
		params.put("washer_type", "4");
		params.put("coupon_id", "0");
		params.put("remark", remark.getText().toString());
		params.put("reserve", "1");
		params.put("reserve_time", tvTime.getText().toString());
		// lat and lng are sent as text, and they are empty when never saved.
		params.put("lat", "" + SPUtils.get(this, "lat", ""));
		params.put("lng", "" + SPUtils.get(this, "lng", ""));
		Log.i(TAG, "params:" + params);
		OrdersManager.getInstance().createWashOrders(context, url, params);
	}

	/**
	 * Finishing here means the back key cannot return to the submitted form.
	 */
	public void toResult() {

		Intent intent = new Intent(this, CarWashPayResultActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.open_activity, R.anim.stay);
		finish();
	}
}
