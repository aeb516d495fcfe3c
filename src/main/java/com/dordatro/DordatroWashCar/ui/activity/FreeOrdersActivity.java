/*
 * Collects and submits a free car-wash order. onCreate binds the layout's views, labels the title
 * bar and button, and computes a default reservation time. onResume fills the contact rows from
 * values saved in SPUtils, and fills the car row from md when a car has been picked or from the
 * saved car values otherwise. onClick sends row taps to the time picker, the address screen, the
 * car list (request 201, handled in onActivityResult) or commitOrders, which posts the text shown
 * in the rows through OrdersManager. toResult opens the success screen and closes this one.
 */
package com.dordatro.DordatroWashCar.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.connection.OrdersManager;
import com.dordatro.DordatroWashCar.connection.RequestUtils;
import com.dordatro.DordatroWashCar.model.MyCarData;
import com.dordatro.DordatroWashCar.ui.widget.DateTimePickerDialog;
import com.dordatro.DordatroWashCar.ui.widget.DateTimePickerDialog.OnClick;
import com.dordatro.DordatroWashCar.ui.widget.TitleBar;
import com.dordatro.DordatroWashCar.utils.ParcelableUtils;
import com.dordatro.DordatroWashCar.utils.SPUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class FreeOrdersActivity extends Activity implements OnClickListener {
	private static final String TAG = "FreeOrdersActivity";

	private Context context;
	private TitleBar titleBar;
	private Button commit;
	private TextView tvTime, tvAddress, tvName, tvPhone, tvCarinfo;
	private EditText remark;
	private DateTimePickerDialog dateTimePickerDialog;

	private MyCarData md;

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
	
	private String strDate;

	private void getData() {
		// context is set here, at the end of onCreate; setViewData and the click handlers use it
		// afterwards.
		context = this;
		strDate = null;
		// The time is computed in the fixed GMT+08:00 zone, whatever the device's zone is.
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
		calendar.add(Calendar.HOUR_OF_DAY, 2);
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so adding 1 gives the usual month number, e.g. 2 becomes
		// 3. Month, day and hour are not zero-padded.
		int month = calendar.get(Calendar.MONTH)+1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		// The default is two hours ahead, rolling over to the next day. For example, 14:30 gives
		// 16:30 and 22:10 gives 0:10 of the next day. The minute is zero-padded, so 9:05 gives "11:05".
		strDate = year+"-"+month+"-"+day+" "+hour+":"+(minute<10?"0":"")+minute;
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
		String uname = (String) SPUtils.get(context, "address_uname", "");
		String phone = (String) SPUtils.get(context, "address_mobile", "");
		String address = (String) SPUtils.get(context, "address_address", "");
		
		// This runs on every resume, so the time row shows the default from getData again after
		// each return to this screen.
		tvTime.setText(strDate);
		tvName.setText(uname);
		tvPhone.setText(phone);
		tvAddress.setText(address);
		
		String car_brand = (String) SPUtils.get(context, "car_brand", "");
		String car_series = (String) SPUtils.get(context, "car_series", "");
		String car_province = (String) SPUtils.get(context, "car_province", "");
		String car_city = (String) SPUtils.get(context, "car_city", "");
		String car_card = (String) SPUtils.get(context, "car_card", "");
		// onActivityResult runs before onResume, so a car picked in MyCarsActivity is still in md
		// here and takes precedence over the saved car values.
		if (md != null) {
			// The text is the brand, then the series, then province and city joined with no gap,
			// then two spaces and the card value.
			tvCarinfo.setText(md.getCar_brand() + ",   " + md.getCar_series() + ",   " + md.getCar_province()
					+ md.getCar_city() + "  " + md.getCar_card());
		} else {
			tvCarinfo.setText(car_brand + ",   " + car_series + ",   " + car_province + car_city + "  " + car_card);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 201 is the request code that onClick uses for the car row; the result code is not
		// checked.
		if (requestCode == 201) {
			if (data != null) {
				md = (MyCarData) data.getParcelableExtra("MyCarData");
			}else {
				// When the result has no intent data, the car is taken from ParcelableUtils
				// instead.
				md=(MyCarData) ParcelableUtils.getParcelable();
			}
			// If neither source gives a car, the row keeps its current text.
			if (md != null) {
				tvCarinfo.setText(
						md.getCar_brand() + ",   " + md.getCar_series() + ",   " + md.getCar_province() + md.getCar_city()
								+ "  " + md.getCar_card());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_time:
			showDateTimeDialog();
			break;
		case R.id.rl_address:
			// The address, name and phone rows all open the same address screen.
			getAddress();
			break;
		case R.id.rl_name:
			getAddress();
			break;
		case R.id.rl_phone:
			getAddress();
			break;
		case R.id.rl_carinfo:
			Intent intent = new Intent(context, MyCarsActivity.class);
			// isStay is passed to MyCarsActivity, whose result comes back with request code 201.
			intent.putExtra("isStay", true);
			startActivityForResult(intent, 201);
			break;
		case R.id.bottom_btn:
			commitOrders();
			break;
		default:
			break;
		}
	}

	// 预约时间的处理
	private void showDateTimeDialog() {
		// A new dialog is built on each tap, and its positive button copies the chosen date-time
		// into the time row, which commitOrders sends as reserve_time.
		dateTimePickerDialog = new DateTimePickerDialog(this);
		dateTimePickerDialog.setPositiveClickListener(new OnClick() {
			@Override
			public void setOnClickListener() {
				tvTime.setText(dateTimePickerDialog.getDateTime());
			}
		});
	}

	// 联系方式处理
	private void getAddress() {
		Intent intent = new Intent(context, UsuallyAddressActivity.class);
		intent.putExtra("isBuy", true);
		// Started without a result; onResume refreshes the contact rows from the saved values when
		// this screen returns.
		startActivity(intent);
	}

	// 订单提交
	private void commitOrders() {
		String url = RequestUtils.getRequestUrl("Orders", "free_order_create", System.currentTimeMillis() / 1000,
				RequestUtils.getRandomInt());
		Map<String, String> params = new HashMap<String, String>();
		// The saved user_id must be an Integer for this cast; "-1" is sent when none is stored.
		params.put("uid", (Integer) SPUtils.get(this, "user_id", -1) + "");
		// Order fields are read from the displayed rows, so the request carries exactly what the
		// form shows.
		params.put("uname", tvName.getText().toString());
		params.put("carinfo", tvCarinfo.getText().toString());
		params.put("phone", tvPhone.getText().toString());
		params.put("address", tvAddress.getText().toString());
		params.put("pay_type", "4");
		params.put("washer_type", "4");
		params.put("coupon_id", "0");
		// The typed remark is sent after the fixed prefix 免费洗车.
		params.put("remark", "免费洗车" + remark.getText().toString());
		params.put("reserve", "1");
		params.put("reserve_time", tvTime.getText().toString());
		// Appending "" turns the saved values into strings; when nothing is saved, both are sent
		// empty.
		params.put("lat", SPUtils.get(this, "lat", "") + "");
		params.put("lng", SPUtils.get(this, "lng", "") + "");
		Log.i(TAG, "params:" + params);
		OrdersManager.getInstance().createWashOrders(context, url, params);
	}

	public void toResult() {
		// Opens the success screen with open_activity as the enter animation and stay as the exit
		// animation, then finishes so that back does not return to the form.
		Intent intent = new Intent(this, PaySuccessResultActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.open_activity, R.anim.stay);
		finish();
	}

}
