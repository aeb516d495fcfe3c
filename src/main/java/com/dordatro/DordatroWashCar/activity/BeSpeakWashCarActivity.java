/*
 * Builds, entirely in code, a scrolling form for booking a car wash. The form has a time row that
 * opens a popup with hour and minute pickers, the saved address, the car and a remark, a list of
 * wash services with the order total and a coupon row, and two payment options. Pickers,
 * checkboxes and onActivityResult write shared fields (beSpeakTime, washServiceType,
 * selectPayType, mCouponData, UnCouponPrice), and the submit button reads them. The submit button
 * checks these fields in a fixed order, builds a parameter map and, once the user confirms a
 * dialog, hands it to OrdersManager.createWashOrders. toPay then starts either an Alipay PayTask
 * on a worker thread, whose result returns through mHandler, or a WeChat PayReq whose return is
 * picked up in onResume through isToPay. paySuccess reports a payment to the server after mHandler
 * has verified its signature.
 */
package com.dordatro.DordatroWashCar.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.amap.api.maps2d.model.LatLng;
import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.DordatroApplication;
import com.dordatro.DordatroWashCar.base.BaseActivity;
import com.dordatro.DordatroWashCar.connection.OrdersManager;
import com.dordatro.DordatroWashCar.connection.RequestUtils;
import com.dordatro.DordatroWashCar.connection.UserManager;
import com.dordatro.DordatroWashCar.model.CouponData;
import com.dordatro.DordatroWashCar.model.MyCarData;
import com.dordatro.DordatroWashCar.model.PayResult;
import com.dordatro.DordatroWashCar.domain.WashOrderCommitOrder;
import com.dordatro.DordatroWashCar.model.BusinessItemModel;
import com.dordatro.DordatroWashCar.ui.activity.MainActivity;
import com.dordatro.DordatroWashCar.ui.activity.MyCarsActivity;
import com.dordatro.DordatroWashCar.ui.activity.MyCouponActivity;
import com.dordatro.DordatroWashCar.ui.activity.UsuallyAddressActivity;
import com.dordatro.DordatroWashCar.ui.widget.CustomDialog;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;
import com.dordatro.DordatroWashCar.ui.widget.ReboundScrollView;
import com.dordatro.DordatroWashCar.utils.DensityUtils;
import com.dordatro.DordatroWashCar.utils.EncryptUtils;
import com.dordatro.DordatroWashCar.utils.FormatUtils;
import com.dordatro.DordatroWashCar.utils.KeyBoardUtils;
import com.dordatro.DordatroWashCar.utils.ParcelableUtils;
import com.dordatro.DordatroWashCar.utils.SPUtils;
import com.dordatro.DordatroWashCar.utils.ScreenUtils;
import com.dordatro.DordatroWashCar.utils.SignUtils;
import com.dordatro.DordatroWashCar.utils.StackUtils;
import com.dordatro.DordatroWashCar.utils.ToastUtils;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * The view tree is assembled in initView without a layout file, and most sections are created by a
 * generic* method that receives its container. Several fields, such as tv_washPrice, cb_alipay and
 * tvAddress, exist only after the method that creates them has run.
 */
@SuppressLint("NewApi")
public class BeSpeakWashCarActivity extends BaseActivity {
	private static final String TAG = "BeSpeakWashCarActivity";
	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to tell a car pick
	 * (201) from a coupon pick (202) and ignores the result code.
	 */
	private static final int ACTIVITY_FOR_SELECT_CAR_TYPE = 201;
	private static final int ACTIVITY_FOR_COUNPONN = 202;

	private Context mContext;
	private LinearLayout ll_base;
	private LinearLayout ll_addAddress;
	/**
	 * True while the time popup is open, so a second tap on the time row does not stack another
	 * popup; Cancel, Confirm and the back key each reset it.
	 */
	private boolean isShowBeSpeakTime;
	/**
	 * Created once in initView in the GMT+08:00 zone, so later get calls read the moment the form
	 * was built, not the moment the popup opens; both the starting hour slot and the displayed
	 * month and day come from it.
	 */
	private Calendar mCalendar;
	/**
	 * Eighteen slots: index 0 is "07 点" and index 17 is "00 点", so for hours 7 to 23 the index is
	 * hour - 7 (for example 14 maps to 7). The picker value indexes this array directly, and the
	 * label minus "点" becomes the hour part of beSpeakTime.
	 */
	private static final String[] hours = { "07 点", "08 点", "09 点", "10 点",
			"11 点", "12 点", "13 点", "14 点", "15 点", "16 点", "17 点", "18 点",
			"19 点", "20 点", "21 点", "22 点", "23 点", "00 点" };
	/**
	 * Seven minute labels indexed by the minute picker value; the label with "分" removed becomes
	 * the minute part of the booking time.
	 */
	private static final String[] minutes = { "00 分", "10 分", "20 分", "30 分",
			"40 分", "50 分", "59 分" };
	/**
	 * These static values are evaluated once, when the class is first loaded, and are not
	 * refreshed for later visits to the screen.
	 */
	private static final Date date = new Date();
	private static final int month = date.getMonth();
	private static final int day = date.getDay();
	private static final int[] days = { day, day + 1, day + 2, day + 3, day + 4 };
	private PopupWindow pw_selectTime;
	/**
	 * Null until Confirm is pressed in the time popup; the submit button refuses to build an order
	 * while it is empty.
	 */
	private String beSpeakTime;
	private boolean isFromUsuallyAddress = false;
	private TextView tvAddress;
	private TextView tv_carInfo;
	private EditText et_pos;
	private Button but_commit;
	/**
	 * Car returned by the car picker; when set, setDefaultCarType shows it in preference to the
	 * car fields kept in SPUtils.
	 */
	private MyCarData md;
	/**
	 * Set only from the coupon picker's result. When non-null, prices shown after a service change
	 * are reduced by its money, and its id is sent as coupon_id.
	 */
	private CouponData mCouponData;
	private TextView tv_washPrice;
	private TextView tv_selectCoupon;
	private String UnCouponPrice; // 未使用优惠券的洗车价格
	/**
	 * Message code the Alipay worker thread posts whatever the outcome; mHandler reads the actual
	 * status out of the result text.
	 */
	private static final int PAY_SUCCCEED = 1;
	private CustomDialog customDialog;
	/**
	 * False until the first onResume, which flips it and requests the service prices; later
	 * resumes skip the request, and only the submit button's failure path asks again.
	 */
	private boolean isFirstLoad;
	/**
	 * Both this line and the spacer view child start hidden, and genericAddressLayout shows them
	 * only when a complete saved address exists.
	 */
	private View addressTopLine;
	private View child;
	/**
	 * Shop id and name from the launching intent; -1 and null when absent. They are added to the
	 * order only when wid is not -1 and wname is non-empty.
	 */
	private int wid;
	private String wname;
	private String intentAddress;
	private LinearLayout ll_washService;
	private CheckBox cb_wxpay;
	private CheckBox cb_alipay;
	/**
	 * Order key from the WeChat pay data, stored before the request is sent so it can be read
	 * through getWx_ordersKey once the payment returns.
	 */
	private String wx_ordersKey;
	/**
	 * Set after a WeChat request was handed over successfully; the next onResume then pops this
	 * activity and opens the wash record.
	 */
	private boolean isToPay;
	/**
	 * Null when no position was stored; the order then carries lat and lng "0".
	 */
	private LatLng mLatLng;
	/**
	 * The service checkbox that is currently checked, so that checking another one can uncheck it
	 * first and keep the list single-choice.
	 */
	private CompoundButton lastCheckView;
	private LinearLayout ll_alipay;
	private LinearLayout ll_wxpay;
	/**
	 * Id of the chosen wash service and the value sent as washer_type; it is 4 before the list
	 * loads, the first item's id once it loads, and -1 when the user unchecks the chosen row. -1
	 * blocks both the submit and the coupon row.
	 */
	private int washServiceType = 4;
	/**
	 * 1 for Alipay, 2 for WeChat, -1 for none. The default 1 matches cb_alipay, which
	 * genericPayLayout creates already checked, and toPay later receives the same code as a
	 * string.
	 */
	private int selectPayType = 1;

	/**
	 * Returns null until a time has been confirmed in the popup.
	 */
	public String getBeSpeakTime() {
		return beSpeakTime;
	}

	/**
	 * The title flag is set in the constructor so it is in place before any lifecycle method of
	 * the base class runs; findViewById then fills the title bar.
	 */
	public BeSpeakWashCarActivity() {
		super();
		setHasTitle(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "oncreate");
	}

	/**
	 * Reads the position kept as two strings in SPUtils; if either is empty, mLatLng stays null.
	 */
	@Override
	protected void fillData() {
		// 当前位置取首页 MainFragment 存下的 lat/lng
		String lat = (String) SPUtils.get(this, "lat", ""), lng = (String) SPUtils.get(this, "lng", "");
		// Both strings must parse as doubles; text that is not numeric throws
		// NumberFormatException here.
		mLatLng = TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng) ? null : new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
	}

	/**
	 * Same 1.3 dp full-width divider as genericHorizontalLine, but in a caller-chosen color; the
	 * time popup uses it for its coloured top edge.
	 */
	private View genericHorizontalLineColor(int color) {
		View view = new View(mContext);
		view.setBackgroundColor(color);
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(
						mContext, 1.3f)));
		return view;
	}

	/**
	 * Needs initView to have run first, since it dereferences the payment rows, both payment
	 * checkboxes and but_commit.
	 */
	@Override
	protected void implementsListener() {
		// A row tap clears the other method and toggles this one; unchecking the current method
		// leaves selectPayType at -1, which the submit button rejects.
		ll_alipay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cb_wxpay.setChecked(false);
				if (cb_alipay.isChecked()) {
					selectPayType = -1;
					cb_alipay.setChecked(false);
				} else {
					selectPayType = 1;
					cb_alipay.setChecked(true);
				}
			}

		});
		// Each checkbox listener first unchecks the other box, whose own listener then fires. The
		// nesting ends because setChecked only notifies listeners when the state really changes,
		// so calls that repeat the current state do nothing.
		cb_alipay.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				cb_wxpay.setChecked(false);
				if (isChecked) {
					selectPayType = 1;
					cb_alipay.setChecked(true);
				} else {
					selectPayType = -1;
					cb_alipay.setChecked(false);
				}
			}
		});
		ll_wxpay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cb_alipay.setChecked(false);
				if (cb_wxpay.isChecked()) {
					selectPayType = -1;
					cb_wxpay.setChecked(false);
				} else {

					selectPayType = 2;
					selectPayType = 2;
					cb_wxpay.setChecked(true);
				}
			}

		});
		cb_wxpay.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				cb_alipay.setChecked(false);
				if (isChecked) {
					selectPayType = 2;
					cb_wxpay.setChecked(true);
				} else {
					selectPayType = -1;
					cb_wxpay.setChecked(false);
				}
			}
		});
		// Checks run in a fixed order: time, address, car, wash service, payment method, then
		// price. The first one that fails shows a toast and stops, and no request is made until
		// every check has passed and the dialog is confirmed.
		but_commit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				WashOrderCommitOrder orderData = new WashOrderCommitOrder();
				if (TextUtils.isEmpty(beSpeakTime)) {
					ToastUtils.showShort(mContext, "请选择预约时间");
				} else {
					orderData.setReserve(1);
					orderData.setReserve_time(beSpeakTime);
					// SPUtils returns an Object whose type follows the default, so the int default
					// makes the cast valid; -1 means no user id is stored.
					int uid = (int) SPUtils.get(mContext, "user_id", -1);
					orderData.setUid(uid);
					String uname = (String) SPUtils.get(mContext,
							"address_uname", "");
					String phone = (String) SPUtils.get(mContext,
							"address_mobile", "");
					String addressText = (String) SPUtils.get(mContext,
							"address_address", "");
					// The name and phone come from SPUtils, but the address sent is the text
					// currently shown in tvAddress, which genericAddressItemLayout fills.
					if (TextUtils.isEmpty(uname) || TextUtils.isEmpty(phone)
							|| TextUtils.isEmpty(tvAddress.getText().toString())) {
						ToastUtils.showShort(mContext, "请选择地址");
					} else {
						orderData.setUname(uname);
						orderData.setPhone(phone);
						orderData.setAddress(tvAddress.getText().toString());
						String carinfo = tv_carInfo.getText().toString();
						// "选择车型" is the placeholder text from genericSelectCarType and
						// onActivityResult, so it means no car has been picked.
						if ("选择车型".equals(carinfo)) {
							ToastUtils.showShort(mContext, "请选择车型");
						} else {
							// Normally an item id from the service list; -1 after the chosen row
							// was unchecked.
							int washType = washServiceType;
							if (washType == -1) {
								ToastUtils.showShort(mContext, "请选择洗车类别");
							} else {
								orderData.setCarinfo(carinfo);
								int pay_type = selectPayType;
								if (pay_type == -1) {
									ToastUtils.showShort(mContext, "请选择支付方式");
								} else {
									orderData.setPay_type(pay_type);
									// Without a chosen coupon, setCoupon_id is not called and the
									// map gets whatever getCoupon_id returns by default.
									if (mCouponData != null) {
										int coupon_id = mCouponData.getId();
										orderData.setCoupon_id(coupon_id);
									}
									if (wid != -1 
											&& !TextUtils.isEmpty(wname)) {
										orderData.setWid(wid);
										orderData.setWname(wname);
									}
									String price = tv_washPrice.getText()
											.toString();
									// A price that reads "获取失败" is not submitted; the service
									// prices are requested again and the user has to tap once
									// more.
									if ("获取失败".equals(price)) {
										ToastUtils.showShort(mContext,
												"获取金额失败,重新获取.");
										getWashPrice(ll_washService);
									} else {
										String remark = et_pos.getText()
												.toString();
										if (!TextUtils.isEmpty(remark)) {
											orderData.setRemark(remark);
										} else {
											orderData.setRemark("");
										}
										// The request URL carries the current time in Unix seconds
										// and a random number from RequestUtils.
										String url = RequestUtils.getRequestUrl("Orders",
												"washer_create",
												System.currentTimeMillis() / 1000,
												RequestUtils.getRandomInt());
										Map<String, String> params = new HashMap<String, String>();
										params.put("uid", orderData.getUid() + "");
										params.put("uname", orderData.getUname());
										params.put("carinfo", orderData.getCarinfo());
										params.put("phone", orderData.getPhone());
										params.put("address", orderData.getAddress());
										params.put("pay_type", orderData.getPay_type() + "");
										// washer_type is the id of the chosen service item, not an
										// index into the list.
										params.put("washer_type", washType + "");
										params.put("coupon_id", orderData.getCoupon_id() + "");
										params.put("remark", orderData.getRemark());
										params.put("reserve", orderData.getReserve() + "");
										params.put("reserve_time", orderData.getReserve_time());
										if (wid != -1 
												&& !TextUtils.isEmpty(wname)) {
											params.put("wid", orderData.getWid() + "");
											params.put("wname", orderData.getWname());
										}
										// Without a stored position, the coordinates are sent as
										// the string "0".
										if(mLatLng != null){
											params.put("lat", mLatLng.latitude + "");
											params.put("lng", mLatLng.longitude + "");
										}else{
											params.put("lat", "0");
											params.put("lng", "0");
										}
										Log.i(TAG, "params:" + params);
										// A new dialog is built on each tap and replaces the
										// field. Only its positive button sends the order, and the
										// negative button just closes it.
										customDialog = new CustomDialog(BeSpeakWashCarActivity.this);
										customDialog.setMsg(R.string.sure_pay);
										customDialog.setPositiveButton(R.string.sure,new OnClickListener() {

													@Override
													public void onClick(View v) {
														// url and params are captured by the listener, so
														// the values checked above are the ones sent, even
														// if the form changes while the dialog is open.
														OrdersManager.getInstance().createWashOrders(mContext,url, params);
														customDialog.dismiss();
													}
												});
										customDialog.setNegativeButton(R.string.cancel,new OnClickListener() {
													@Override
													public void onClick(
															View v) {
														customDialog
																.dismiss();
													}
												});
									}
								}
							}
						}
					}
				}

			}
		});
	}


	@Override
	protected void findViewById() {
		// Fills the title bar: centred title text, a back arrow on the left, and the right-hand
		// area hidden but still taking its space.
		TextView tv_center_title = (TextView) getTitleView().findViewById(R.id.tv_center_title);
		tv_center_title.setText("预约洗车");
		tv_center_title.setTextColor(0xff352e3a);
		tv_center_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		addReturnArrow();
		getRightTitleLayout().setVisibility(View.INVISIBLE);
		
	}

	/**
	 * The back arrow is 23 dp with a 15 dp left margin. It finishes the activity with the same
	 * closing animation as onBackPressed when no popup is open.
	 */
	private void addReturnArrow() {
		ImageView arrow = new ImageView(this);
		arrow.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("NewApi")
            @Override
			public void onClick(View v) {
			    finish();
			    overridePendingTransition(0, R.anim.close_activity);
			}
		});
		LayoutParams arrow_lp = new LayoutParams(DensityUtils.dp2px(this, 23), DensityUtils.dp2px(this, 23));
		arrow_lp.gravity = Gravity.CENTER_VERTICAL;
		arrow_lp.leftMargin = DensityUtils.dp2px(this, 15);
		arrow.setLayoutParams(arrow_lp);
		arrow.setImageResource(R.drawable.back_button_selector);
		getLeftTitleLayout().addView(arrow);
	}

	/**
	 * Reads the shop extras, pushes the activity onto the StackUtils stack so later popActivity
	 * and popTopActivitys calls can remove it, and builds the sections top to bottom inside a
	 * ReboundScrollView.
	 */
	@Override
	protected View initView(Bundle savedInstanceState) {
		mContext = this;
		// -1 is the marker for "no shop"; the submit button tests it together with wname.
		wid = getIntent().getIntExtra("wid", -1);
		wname = getIntent().getStringExtra("wname");
		StackUtils.getStackManager().pushActivity(this);
		ll_base = new LinearLayout(mContext);
		ll_base.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams ll_base_lp = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ll_base.setLayoutParams(ll_base_lp);

		// The calendar is created before genericBeSpeakTime wires the time row, because both the
		// popup and haveBeSpeakTime read it.
		mCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
		LinearLayout ll_beSpeakTime = new LinearLayout(mContext);
		ll_beSpeakTime.setGravity(Gravity.CENTER);
		ll_beSpeakTime.setBackgroundColor(Color.WHITE);
		ll_beSpeakTime.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_beSpeakTime_lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 70));
		ll_beSpeakTime.setLayoutParams(ll_beSpeakTime_lp);
		ll_base.addView(ll_beSpeakTime);
		genericBeSpeakTime(ll_beSpeakTime);
		ll_base.addView(genericHorizontalLine());
		// The spacer and address top line must exist before genericAddressLayout runs, since it
		// sets their visibility.
		child = new View(mContext);
		child.setVisibility(View.GONE);
		child.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 15)));
		ll_base.addView(child);
		addressTopLine = genericHorizontalLine();
		addressTopLine.setVisibility(View.GONE);
		ll_base.addView(addressTopLine);
		ll_addAddress = new LinearLayout(mContext);
		ll_addAddress.setOrientation(LinearLayout.VERTICAL);
		LayoutParams ll_addAddress_lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 50));
		ll_addAddress.setLayoutParams(ll_addAddress_lp);
		ll_base.addView(ll_addAddress);
		// The 50 dp height set above is replaced inside genericAddressLayout: 90 dp when a full
		// address is stored, 50 dp with a 15 dp top margin otherwise.
		genericAddressLayout(ll_addAddress);

		LinearLayout ll_selectCarType = new LinearLayout(mContext);
		ll_selectCarType.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams ll_selectCarType_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtils.dp2px(mContext, 135));
		ll_selectCarType.setLayoutParams(ll_selectCarType_lp);
		ll_base.addView(ll_selectCarType);
		// Creates tv_carInfo and the remark field et_pos, which setDefaultCarType,
		// onActivityResult and the submit button later read.
		genericSelectCarType(ll_selectCarType);
		
		LinearLayout ll_sum = new LinearLayout(mContext);
		ll_sum.setBackgroundColor(0xfff0f0f0);
		ll_sum.setOrientation(LinearLayout.VERTICAL);
		LayoutParams ll_sum_lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				DensityUtils.dp2px(mContext, 40));
		ll_sum.setLayoutParams(ll_sum_lp);
		ll_base.addView(ll_sum);
		genericSumLayout(ll_sum);
		
		// Starts hidden and empty; it is passed to getWashPrice in onResume and filled by
		// genericWashServiceLayout.
		ll_washService = new LinearLayout(mContext);
		ll_washService.setVisibility(View.GONE);
		ll_washService.setBackgroundColor(0xffffffff);
		ll_washService.setOrientation(LinearLayout.VERTICAL);
		LayoutParams ll_washService_lp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 120));
		ll_washService.setLayoutParams(ll_washService_lp); 
		ll_base.addView(ll_washService);
		
		LinearLayout ll_orderTotalPrice = new LinearLayout(mContext);
		ll_orderTotalPrice.setOrientation(LinearLayout.VERTICAL);
		LayoutParams ll_orderTotalPrice_lp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 90));
		ll_orderTotalPrice.setLayoutParams(ll_orderTotalPrice_lp);
		ll_base.addView(ll_orderTotalPrice);
		// Must run before the service list is filled, because genericWashServiceLayout writes the
		// first item's price into tv_washPrice, which is created here.
		genericOrderTotalPriceLayout(ll_orderTotalPrice);
		
		LinearLayout ll_payAways = new LinearLayout(mContext);
		ll_payAways.setBackgroundColor(0xfff0f0f0);
		ll_payAways.setOrientation(LinearLayout.VERTICAL);
		LayoutParams ll_payAways_lp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 40));
		ll_payAways.setLayoutParams(ll_payAways_lp);
		ll_base.addView(ll_payAways);
		genericPawAwaysLayout(ll_payAways);
		
		LinearLayout ll_pay = new LinearLayout(mContext);
		ll_pay.setOrientation(LinearLayout.VERTICAL);
		LayoutParams ll_pay_lp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext,80));
		ll_pay.setLayoutParams(ll_pay_lp);
		ll_base.addView(ll_pay);
		// Creates cb_alipay, cb_wxpay and their rows, which implementsListener wires up.
		genericPayLayout(ll_pay);
		
		LinearLayout ll_buy = new LinearLayout(this);
		ll_buy.setOrientation(LinearLayout.VERTICAL);
		LayoutParams ll_buy_lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ll_buy.setLayoutParams(ll_buy_lp);
		but_commit = new Button(this);
		but_commit.setPadding(0, DensityUtils.dp2px(this, 1), 0, 0);
		but_commit.setText("提交订单");
		but_commit.setBackgroundResource(R.drawable.yellow_button_shape);
		but_commit.setTextColor(0xffffffff);
		but_commit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		LayoutParams but_lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 50));
		but_lp.leftMargin = DensityUtils.dp2px(this, 10);
		but_lp.rightMargin = DensityUtils.dp2px(this, 10);
		but_lp.topMargin = DensityUtils.dp2px(this, 15);
		but_lp.bottomMargin = DensityUtils.dp2px(this, 10);
		but_commit.setLayoutParams(but_lp);
		ll_buy.addView(but_commit);
		ll_base.addView(ll_buy);
		
		LayoutParams mScrollView_lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ReboundScrollView mScrollView = new ReboundScrollView(mContext);
		mScrollView.setLayoutParams(mScrollView_lp);
		mScrollView.setBackgroundColor(0xfff5f5f5);
		mScrollView.addView(ll_base);
		// The keyboard helper is attached to the scroll view, which is returned as the whole
		// content of the screen.
		KeyBoardUtils.giveViewSetTheInputMethodClose(mScrollView, this);
		return mScrollView;
	}

	/**
	 * Adds one row per item, with a title, a price and a checkbox tagged with the item's id; the
	 * loop stops at the first null item. Checking a row unchecks the previous one through
	 * lastCheckView, so at most one service stays chosen.
	 */
	public void genericWashServiceLayout(LinearLayout ll_washService,List<BusinessItemModel> item) {
		ll_washService.addView(genericHorizontalLine());
		for (int i = 0; i < item.size(); i++) {
			final BusinessItemModel mWashPriceItem = item.get(i);
			// A null item ends the loop with break, so any items after it get no row.
			if (mWashPriceItem == null) {
				break;
			}
			LinearLayout ll_wash = new LinearLayout(mContext);
			ll_wash.setOrientation(LinearLayout.HORIZONTAL);
			ll_wash.setGravity(Gravity.CENTER);
			LayoutParams ll_base_lp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 39));
			ll_wash.setLayoutParams(ll_base_lp);
			TextView tv_label = new TextView(mContext);
			tv_label.setPadding(DensityUtils.dp2px(mContext, 15), 0, 0, 0);
			tv_label.setText(mWashPriceItem.getTitle());
			tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			tv_label.setTextColor(0xff322a37);
			LayoutParams tv_label_lp = new LayoutParams(0,LayoutParams.WRAP_CONTENT);
			tv_label_lp.weight = 1;
			tv_label.setLayoutParams(tv_label_lp);
			ll_wash.addView(tv_label);
			TextView tv_price = new TextView(mContext);
			tv_price.setPadding(0, 0, DensityUtils.dp2px(mContext, 15), 0);
			tv_price.setText(mWashPriceItem.getValue() + "元");
			tv_price.setTextColor(0xffffba1f);
			tv_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			LayoutParams tv_price_lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			tv_price.setLayoutParams(tv_price_lp);
			ll_wash.addView(tv_price);
			final CheckBox cb_alipay = new CheckBox(mContext);
			// The tag carries the item id; the listener reads it back as the new washServiceType.
			cb_alipay.setTag(mWashPriceItem.getId());
			cb_alipay.setButtonDrawable(R.drawable.nowwash_checkbox_selector);
			// The first item is preselected. This happens before its listener is attached, so no
			// callback fires, and the price, UnCouponPrice, washServiceType and lastCheckView are
			// set here by hand.
			if (i == 0) {
				cb_alipay.setChecked(true);
				washServiceType = mWashPriceItem.getId();
				UnCouponPrice = mWashPriceItem.getValue();
				tv_washPrice.setText(mWashPriceItem.getValue() + "元");
				lastCheckView = cb_alipay;
			}
			LayoutParams iv_arrow_lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			iv_arrow_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
			cb_alipay.setLayoutParams(iv_arrow_lp);
			ll_wash.addView(cb_alipay);
			ll_washService.addView(ll_wash);
			ll_washService.addView(genericHorizontalLine());
			// Order matters when another row is checked: the previous box is unchecked first, and
			// its listener resets the price to "0元", UnCouponPrice to "0" and the type to -1. Only
			// then does this row write its own values, so the new choice wins.
			cb_alipay.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					int id = (int) buttonView.getTag();
					if(isChecked){
						if(lastCheckView != null){
							lastCheckView.setChecked(false);
						}
						// The discount is cut to an int and floored at zero. Example: price "30"
						// with coupon money 10 shows "20元", price "29.9" shows "19元", and a coupon
						// of 40 shows "0元".
						if(mCouponData != null){
							try {
								if(!TextUtils.isEmpty(mWashPriceItem.getValue())){
									double unCoupon_price = Double.parseDouble(mWashPriceItem.getValue());
									int delax =  (int)(unCoupon_price - mCouponData.getMoney());
									if(delax >= 0){
										tv_washPrice.setText(delax + "元");
									}else{
										tv_washPrice.setText("0元");
									}
								}else{
									tv_washPrice.setText("0元");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else{
							tv_washPrice.setText(mWashPriceItem.getValue() + "元");
						}
						UnCouponPrice = mWashPriceItem.getValue();
						lastCheckView = buttonView;
						washServiceType = id;
						cb_alipay.setChecked(true);
					}else{
						// Unchecking the chosen row leaves no service: the total shows "0元", and
						// the type becomes -1, which blocks the submit button and the coupon row.
						tv_washPrice.setText("0元");
						UnCouponPrice = "0";
						washServiceType = -1;
						cb_alipay.setChecked(false);
					}
				}
			});
			// Tapping anywhere on the row toggles its checkbox, which runs the checkbox listener
			// above.
			ll_wash.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (cb_alipay.isChecked()){
						cb_alipay.setChecked(false);
					} else{
						cb_alipay.setChecked(true);
					}
				}
			});
		}
	}

	public int getSelectPayType() {
		return selectPayType;
	}

	/**
	 * The Alipay row is 38 dp high and checked at creation to match selectPayType 1. The WeChat
	 * row has height 0 with weight 1, so it fills the rest of the 80 dp container.
	 */
	private void genericPayLayout(LinearLayout ll_pay) {
		ll_pay.setBackgroundColor(0xffffffff);
		ll_pay.addView(genericHorizontalLine());
		ll_alipay = new LinearLayout(mContext);
		ll_alipay.setOrientation(LinearLayout.HORIZONTAL);
		ll_alipay.setGravity(Gravity.CENTER);
		LayoutParams ll_base_lp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 38));
		ll_alipay.setLayoutParams(ll_base_lp);
		TextView tv_label = new TextView(mContext);
		tv_label.setPadding(DensityUtils.dp2px(mContext, 15), 0, 0, 0);
		tv_label.setText("支付宝");
		tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_label.setTextColor(0xff322a37);
		LayoutParams tv_label_lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
		tv_label_lp.weight = 1;
		tv_label.setLayoutParams(tv_label_lp);
		ll_alipay.addView(tv_label);
		cb_alipay = new CheckBox(mContext);
		cb_alipay.setButtonDrawable(R.drawable.nowwash_checkbox_selector);
		// Checked before implementsListener attaches its listener, so no callback fires for this
		// initial state.
		cb_alipay.setChecked(true);
		LayoutParams iv_arrow_lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iv_arrow_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
		cb_alipay.setLayoutParams(iv_arrow_lp);
		ll_alipay.addView(cb_alipay);
		ll_pay.addView(ll_alipay);
		LinearLayout line = new LinearLayout(mContext);
		LayoutParams line_lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		line.setPadding(0, 0, 0, 0);
		line.setLayoutParams(line_lp);
		line.addView(genericHorizontalLine());
		ll_pay.addView(line);
		ll_wxpay = new LinearLayout(mContext);
		ll_wxpay.setOrientation(LinearLayout.HORIZONTAL);
		ll_wxpay.setGravity(Gravity.CENTER);
		LayoutParams ll_bottom_lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		ll_bottom_lp.weight = 1;
		ll_wxpay.setLayoutParams(ll_bottom_lp);
		TextView tv = new TextView(mContext);
		tv.setPadding(DensityUtils.dp2px(mContext, 15), 0, 0, 0);
		tv.setText("微信支付");
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv.setTextColor(0xff322a37);
		LayoutParams tv_lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
		tv_lp.weight = 1;
		tv.setLayoutParams(tv_lp);
		ll_wxpay.addView(tv);
		cb_wxpay = new CheckBox(mContext);
		cb_wxpay.setButtonDrawable(R.drawable.nowwash_checkbox_selector);
		LayoutParams cb_lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		cb_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
		cb_wxpay.setLayoutParams(cb_lp);
		ll_wxpay.addView(cb_wxpay);
		ll_pay.addView(ll_wxpay);
		ll_pay.addView(genericHorizontalLine());
	}

	/**
	 * Builds the grey total line with tv_washPrice, which starts at "0元", and the coupon row below
	 * it that opens MyCouponActivity.
	 */
	private void genericOrderTotalPriceLayout(LinearLayout ll_orderTotalPrice) {
		ll_orderTotalPrice.setBackgroundColor(0xffffffff);
		ll_orderTotalPrice.addView(genericHorizontalLine());
		LinearLayout ll_base = new LinearLayout(mContext);
		ll_base.setOrientation(LinearLayout.HORIZONTAL);
		ll_base.setBackgroundColor(0xfff0f0f0);
		ll_base.setGravity(Gravity.CENTER);
		LayoutParams ll_base_lp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 40));
		ll_base.setLayoutParams(ll_base_lp);
		TextView tv_label = new TextView(mContext);
		tv_label.setGravity(Gravity.RIGHT);
		tv_label.setPadding(0, 0, DensityUtils.dp2px(mContext, 20), 0);
		tv_label.setText("订单总金额");
		tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_label.setTextColor(0xff322a37);
		LayoutParams tv_label_lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
		tv_label_lp.weight = 1;
		tv_label.setLayoutParams(tv_label_lp);
		ll_base.addView(tv_label);
		tv_washPrice = new TextView(mContext);
		tv_washPrice.setGravity(Gravity.RIGHT);
		tv_washPrice.setText("0元");
		tv_washPrice.setTextColor(0xffffba1f);
		tv_washPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		LayoutParams tv_price_lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		tv_price_lp.rightMargin = DensityUtils.dp2px(mContext, 20);
		tv_washPrice.setLayoutParams(tv_price_lp);
		ll_base.addView(tv_washPrice);
		ll_orderTotalPrice.addView(ll_base);
		LinearLayout line = new LinearLayout(mContext);
		LayoutParams line_lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		line.setPadding(0, 0, 0, 0);
		line.setLayoutParams(line_lp);
		line.addView(genericHorizontalLine());
		ll_orderTotalPrice.addView(line);
		// 选择优惠券
		LinearLayout ll_area_base = new LinearLayout(mContext);
		// The coupon row needs a chosen service and a shown total of at least 15. Example: "12元"
		// shows a toast, while "30元" opens the coupon list with request code 202.
		ll_area_base.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(washServiceType == -1){
					ToastUtils.showShort(mContext, "请选择洗车类型。");
				}else{
					try {
						// The total is parsed from the displayed text after removing "元". A parse
						// failure is swallowed by the empty catch, and the tap then does nothing.
						String washPrice = tv_washPrice.getText().toString().replace("元","").trim();
						if(Double.parseDouble(washPrice) < 15){
							ToastUtils.showCustomToast(mContext, 1, "抱歉,15元以下不能使用优惠券!", 1500);
						}else{
							Intent intent = new Intent(mContext,
									MyCouponActivity.class);
							startActivityForResult(intent,ACTIVITY_FOR_COUNPONN);
						}
					} catch (Exception e) {
					}
				}
			}
		});

		ll_area_base.setGravity(Gravity.CENTER_VERTICAL);
		ll_area_base.setBackgroundColor(0xffffffff);
		ll_area_base.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams ll_area_base_lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		ll_area_base_lp.weight = 1;
		ll_area_base.setLayoutParams(ll_area_base_lp);
		// label
		LinearLayout ll_label = new LinearLayout(mContext);
		LayoutParams ll_label_lp = new LayoutParams(0,
				LayoutParams.WRAP_CONTENT);
		ll_label.setLayoutParams(ll_label_lp);
		ll_label_lp.weight = (float) 1.2;
		TextView tv_cupon = new TextView(mContext);
		tv_cupon.setPadding(DensityUtils.dp2px(mContext, 15), 0, 0, 0);
		tv_cupon.setText("优惠券:");
		tv_cupon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_cupon.setTextColor(0xff322a37);
		LayoutParams tv_cupon_lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tv_cupon.setLayoutParams(tv_cupon_lp);
		ll_label.addView(tv_cupon);
		// tvArea
		LinearLayout ll_area = new LinearLayout(mContext);
		LayoutParams ll_area_lp = new LayoutParams(0,
				LayoutParams.WRAP_CONTENT);
		ll_area_lp.weight = 3;
		ll_area.setLayoutParams(ll_area_lp);
		tv_selectCoupon = new TextView(mContext);
		tv_selectCoupon.setPadding(0, 0, DensityUtils.dp2px(mContext, 5), 0);
		tv_selectCoupon.setGravity(Gravity.CENTER);
		tv_selectCoupon.setText("使用优惠券抵消费");
		tv_selectCoupon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv_selectCoupon.setTextColor(0xffe3e3e6);
		LayoutParams tv_select_lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tv_selectCoupon.setLayoutParams(tv_select_lp);
		ll_area.addView(tv_selectCoupon);
		// arrow
		LinearLayout ll_arrow = new LinearLayout(mContext);
		LayoutParams ll_arraw_lp = new LayoutParams(DensityUtils.dp2px(mContext, 20),LayoutParams.WRAP_CONTENT);
		ll_arraw_lp.rightMargin = DensityUtils.dp2px(mContext, 7);
		ll_arrow.setLayoutParams(ll_arraw_lp);
		ImageView iv_couponArrow = new ImageView(mContext);
		iv_couponArrow.setImageResource(R.drawable.right_arrow);
		LayoutParams iv_couponArrow_lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iv_couponArrow.setLayoutParams(iv_couponArrow_lp);
		ll_arrow.addView(iv_couponArrow);
		ll_area_base.addView(ll_label);
		ll_area_base.addView(ll_area);
		ll_area_base.addView(ll_arrow);
		ll_orderTotalPrice.addView(ll_area_base);
		ll_orderTotalPrice.addView(genericHorizontalLine());
	}

	/**
	 * Grey header row that labels the payment options below it.
	 */
	private void genericPawAwaysLayout(LinearLayout ll_payAways) {
		LinearLayout ll_base = new LinearLayout(mContext);
		ll_base.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams ll_base_lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		ll_base.setLayoutParams(ll_base_lp);
		TextView tv_label = new TextView(mContext);
		tv_label.setGravity(Gravity.CENTER_VERTICAL);
		tv_label.setPadding(DensityUtils.dp2px(mContext, 15), 0, 0, 0);
		tv_label.setText("支付方式");
		tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv_label.setTextColor(0xff322a37);
		LayoutParams tv_label_lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		tv_label.setLayoutParams(tv_label_lp);
		ll_base.addView(tv_label);
		ll_payAways.addView(ll_base);
	}

	/**
	 * Grey header row that labels the settlement section below it.
	 */
	private void genericSumLayout(LinearLayout ll_sum) {
		LinearLayout ll_base = new LinearLayout(mContext);
		ll_base.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams ll_base_lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ll_base.setLayoutParams(ll_base_lp);
		TextView tv_label = new TextView(mContext);
		tv_label.setGravity(Gravity.CENTER_VERTICAL);
		tv_label.setPadding(DensityUtils.dp2px(mContext, 15), 0, 0, 0);
		tv_label.setText("结算详情");
		tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv_label.setTextColor(0xff322a37);
		LayoutParams tv_label_lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		tv_label.setLayoutParams(tv_label_lp);
		ll_base.addView(tv_label);
		ll_sum.addView(ll_base);
	}

	/**
	 * Builds the car row, which opens MyCarsActivity for a result with isStay true, and the remark
	 * box whose text the submit button sends, or "" when it is empty.
	 */
	@SuppressLint("NewApi")
	private void genericSelectCarType(LinearLayout ll_selectCarType) {
		ll_selectCarType.setBackgroundColor(0xffffffff);
		LinearLayout ll_base = new LinearLayout(mContext);
		ll_base.setOrientation(LinearLayout.HORIZONTAL);
		ll_base.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 50));
		ll_base.setLayoutParams(ll_base_lp);
		ll_base.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MyCarsActivity.class);
				intent.putExtra("isStay", true);
				startActivityForResult(intent,ACTIVITY_FOR_SELECT_CAR_TYPE);
			}
		});
		tv_carInfo = new TextView(mContext);
		tv_carInfo.setPadding(DensityUtils.dp2px(mContext, 15), 0,
				DensityUtils.dp2px(mContext, 15), 0);
		tv_carInfo.setText("选择车型");
		tv_carInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_carInfo.setTextColor(0xff322a37);
		LinearLayout.LayoutParams tv_label_lp = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT);
		tv_label_lp.weight = 1;
		tv_carInfo.setLayoutParams(tv_label_lp);
		ll_base.addView(tv_carInfo);
		ImageView iv_arrow = new ImageView(mContext);
		iv_arrow.setImageResource(R.drawable.right_arrow);
		LinearLayout.LayoutParams iv_arrow_lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iv_arrow_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
		iv_arrow.setLayoutParams(iv_arrow_lp);
		ll_base.addView(iv_arrow);
		ll_selectCarType.addView(ll_base);
		LinearLayout line = new LinearLayout(mContext);
		LinearLayout.LayoutParams line_lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		line.setPadding(DensityUtils.dp2px(mContext, 15), 0,
				DensityUtils.dp2px(mContext, 3), 0);
		line.setLayoutParams(line_lp);
		line.addView(genericHorizontalLine());
		ll_selectCarType.addView(line);
		LinearLayout ll_note = new LinearLayout(mContext);
		ll_note.setOrientation(LinearLayout.VERTICAL);
		LayoutParams ll_note_lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		ll_note_lp.weight = 1;
		ll_note.setLayoutParams(ll_note_lp);
		TextView tv_note = new TextView(mContext);
		tv_note.setGravity(Gravity.CENTER_VERTICAL);
		tv_note.setPadding(DensityUtils.dp2px(mContext, 15), 0, 0, 0);
		tv_note.setText("大象备注");
		tv_note.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_note.setTextColor(0xff322a37);
		LinearLayout.LayoutParams tv_note_lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 38));
		tv_note.setLayoutParams(tv_note_lp);
		ll_note.addView(tv_note);
		et_pos = new EditText(mContext);
		et_pos.setSelectAllOnFocus(false);
		et_pos.setInputType(InputType.TYPE_CLASS_TEXT);
		et_pos.setPadding(DensityUtils.dp2px(mContext, 10), DensityUtils.dp2px(
				mContext, 2), 0, 0);
		et_pos.setBackgroundResource(R.drawable.et_bg_gray);
		LayoutParams et_pos_lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		et_pos_lp.weight = 1;
		et_pos_lp.leftMargin = DensityUtils.dp2px(mContext, 15);
		et_pos_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
		et_pos_lp.bottomMargin = DensityUtils.dp2px(mContext, 7);
		et_pos.setLayoutParams(et_pos_lp);
		et_pos.setHint("有什么吩咐呗 , 您说话");
		et_pos.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		et_pos.setHighlightColor(0xffdedee2);
		ll_note.addView(et_pos);
		ll_selectCarType.addView(ll_note);
		ll_selectCarType.addView(genericHorizontalLine());
	}

	/**
	 * Builds the two-line address row: name and mobile side by side above the address text, with
	 * an arrow on the right.
	 */
	private LinearLayout genericAddressItemLayout(String name, String mobile,
			String address) {
		LinearLayout ll_base = new LinearLayout(mContext);
		ll_base.setOrientation(LinearLayout.HORIZONTAL);
		ll_base.setBackgroundColor(0xffffffff);
		LayoutParams ll_base_lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		ll_base_lp.weight = 1;
		ll_base.setLayoutParams(ll_base_lp);
		// left
		LinearLayout ll_left = new LinearLayout(mContext);
		ll_left.setGravity(Gravity.CENTER);
		ll_left.setOrientation(LinearLayout.VERTICAL);
		LayoutParams ll_left_lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		ll_left_lp.leftMargin = DensityUtils.dp2px(mContext, 15);
		ll_left_lp.weight = 1;
		ll_left.setLayoutParams(ll_left_lp);
		// contacts
		LinearLayout ll_contacts = new LinearLayout(mContext);
		ll_contacts.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams ll_contacts_lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ll_contacts.setLayoutParams(ll_contacts_lp);
		TextView tv_nickname = new TextView(mContext);
		LayoutParams tv_nickname_lp = new LayoutParams(0,
				LayoutParams.WRAP_CONTENT);
		tv_nickname_lp.weight = 1;
		tv_nickname.setLayoutParams(tv_nickname_lp);
		tv_nickname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		tv_nickname.setTextColor(0xff404345);
		tv_nickname.setText(name);
		ll_contacts.addView(tv_nickname);
		TextView tv_phone = new TextView(mContext);
		LayoutParams tv_phone_lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
		tv_phone_lp.weight = 1;
		tv_phone.setLayoutParams(tv_phone_lp);
		tv_phone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv_phone.setTextColor(0xff404345);
		tv_phone.setText(mobile);
		ll_contacts.addView(tv_phone);
		ll_left.addView(ll_contacts);
		// left2_address
		LinearLayout ll_content = new LinearLayout(mContext);
		ll_content.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams ll_content_lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		ll_content_lp.topMargin = DensityUtils.dp2px(mContext, 5);
		ll_content.setLayoutParams(ll_content_lp);
		// The address shown is read again from SPUtils, and tvAddress is replaced with the new
		// view, so the submit button reads the row built most recently.
		String address_address = (String) SPUtils.get(mContext,"address_address", "");
		tvAddress = new TextView(mContext);
		tvAddress.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tvAddress.setTextColor(0xff404345);
		tvAddress.setText(address_address);
		ll_content.addView(tvAddress);
		ll_left.addView(ll_content);
		// right
		LinearLayout ll_right = new LinearLayout(mContext);
		ll_right.setGravity(Gravity.CENTER);
		LayoutParams ll_right_lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
		ll_right_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
		ll_right_lp.leftMargin = DensityUtils.dp2px(mContext, 10);
		ll_right.setLayoutParams(ll_right_lp);
		ImageView iv = new ImageView(mContext);
		iv.setImageResource(R.drawable.right_arrow);
		LayoutParams iv_lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		iv.setLayoutParams(iv_lp);
		ll_right.addView(iv);
		ll_base.addView(ll_left);
		ll_base.addView(ll_right);
		return ll_base;
	}

	/**
	 * Called from initView and again on every onResume after the container is cleared.
	 * UsuallyAddressActivity is started without a result, so the rebuild on return shows whatever
	 * address is saved then.
	 */
	private void genericAddressLayout(LinearLayout ll_addAddress) {
		ll_addAddress.setBackgroundColor(0xffffffff);
		ll_addAddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						UsuallyAddressActivity.class);
				intent.putExtra("isBuy", true);
				isFromUsuallyAddress = true;
				startActivity(intent);
			}
		});
		String name = (String) SPUtils.get(mContext, "address_uname", "");
		String mobile = (String) SPUtils.get(mContext, "address_mobile", "");
		String address = (String) SPUtils.get(mContext, "address_address", "");
		LayoutParams ll_addAddress_lp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 50));
		// Any of the three saved values being empty shows the "新增地址" row instead of an address.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(mobile) || TextUtils.isEmpty(address)) {
			notHasDefualtAddressLayout(ll_addAddress);
			ll_addAddress_lp.topMargin = DensityUtils.dp2px(mContext, 15);
		} else {
			// With a full address, the spacer and top line appear above a 90 dp row that has no
			// top margin.
			child.setVisibility(View.VISIBLE);
			addressTopLine.setVisibility(View.VISIBLE);
			ll_addAddress_lp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 90));
			ll_addAddress_lp.topMargin = DensityUtils.dp2px(mContext, 0);
			ll_addAddress.addView(genericAddressItemLayout(name, mobile,address));
		}
		ll_addAddress.setLayoutParams(ll_addAddress_lp);
		LinearLayout line = new LinearLayout(mContext);
		LayoutParams line_lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		line.setPadding(DensityUtils.dp2px(mContext, 15), 0,
				DensityUtils.dp2px(mContext, 3), 0);
		line.setLayoutParams(line_lp);
		line.addView(genericHorizontalLine());
		ll_addAddress.addView(line);
	}

	/**
	 * Adds a top divider and a centred "新增地址" row with an arrow to the container.
	 */
	private LayoutParams notHasDefualtAddressLayout(LinearLayout ll_addAddress) {
		ll_addAddress.addView(genericHorizontalLine());
		LayoutParams ll_addAddress_lp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 50));
		LinearLayout ll_base = new LinearLayout(mContext);
		ll_base.setOrientation(LinearLayout.HORIZONTAL);
		ll_base.setGravity(Gravity.CENTER);
		LayoutParams ll_base_lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		ll_base_lp.weight = 1;
		ll_base.setLayoutParams(ll_base_lp);
		TextView tv_label = new TextView(mContext);
		tv_label.setPadding(DensityUtils.dp2px(mContext, 15), 0, 0, 0);
		tv_label.setText("新增地址");
		tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_label.setTextColor(0xff322a37);
		LayoutParams tv_label_lp = new LayoutParams(0,LayoutParams.WRAP_CONTENT);
		tv_label_lp.weight = 1;
		tv_label.setLayoutParams(tv_label_lp);
		ll_base.addView(tv_label);
		ImageView iv_arrow = new ImageView(mContext);
		iv_arrow.setImageResource(R.drawable.right_arrow);
		LayoutParams iv_arrow_lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		iv_arrow_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
		iv_arrow.setLayoutParams(iv_arrow_lp);
		ll_base.addView(iv_arrow);
		ll_addAddress.addView(ll_base);
		return ll_addAddress_lp;
	}

	/**
	 * Full-width grey divider 1.3 dp high; a new view is made on each call, because a view can
	 * have only one parent.
	 */
	private View genericHorizontalLine() {
		View view = new View(mContext);
		view.setBackgroundColor(0xffdcdcdc);
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 1.3f)));
		return view;
	}

	public boolean isToPay() {
		return isToPay;
	}

	public void setToPay(boolean isToPay) {
		this.isToPay = isToPay;
	}

	/**
	 * Changes the car text only when all five stored car fields are non-empty; a car picked in
	 * this session (md) takes precedence. The text takes the form "brand,   series,   provincecity
	 * card".
	 */
	private void setDefaultCarType() {
		if (tv_carInfo != null) {
			String car_brand = (String) SPUtils.get(
					DordatroApplication.getContext(), "car_brand", "");
			String car_series = (String) SPUtils.get(
					DordatroApplication.getContext(), "car_series", "");
			String car_province = (String) SPUtils.get(
					DordatroApplication.getContext(), "car_province", "");
			String car_city = (String) SPUtils.get(
					DordatroApplication.getContext(), "car_city", "");
			String car_card = (String) SPUtils.get(
					DordatroApplication.getContext(), "car_card", "");
			if (!TextUtils.isEmpty(car_brand) && !TextUtils.isEmpty(car_series)
					&& !TextUtils.isEmpty(car_province)
					&& !TextUtils.isEmpty(car_city)
					&& !TextUtils.isEmpty(car_card)) {
				if (md != null) {
					tv_carInfo.setText(md.getCar_brand() + ",   "
							+ md.getCar_series() + ",   "
							+ md.getCar_province() + md.getCar_city() + "  "
							+ md.getCar_card());
				} else {
					tv_carInfo.setText(car_brand + ",   " + car_series + ",   "
							+ car_province + car_city + "  " + car_card);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		KeyBoardUtils.closeInputMethod(this);
		// The address section is rebuilt on every resume so that a change made in the address
		// screen shows up.
		ll_addAddress.removeAllViews();
		genericAddressLayout(ll_addAddress);
		setDefaultCarType();
		// The price request happens only on the first resume; isFirstLoad blocks repeats.
		if (!isFirstLoad) {
			isFirstLoad = true;
			getWashPrice(ll_washService);
		}
		// Reached when returning from WeChat after a request was sent: the activity leaves the
		// stack and the wash record opens.
		if (isToPay == true) {
			StackUtils.getStackManager().popActivity(this);
			OrdersManager.getInstance().startWashreRecord(this);
		}
	}

	/**
	 * Sends the "User"/"configure" request through UserManager and passes along the service
	 * container to be filled from the response.
	 */
	private void getWashPrice(LinearLayout ll_washService) {
		String url = RequestUtils.getRequestUrl("User",
				"configure",
				System.currentTimeMillis() / 1000, RequestUtils.getRandomInt());
		UserManager.getInstance().getWashPrice(mContext, url, null, ll_washService);
	}

	/**
	 * Closes the time popup if it exists, so its window is not left open after the activity is
	 * destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		KeyBoardUtils.closeInputMethod(this);
		if (pw_selectTime != null) {
			pw_selectTime.dismiss();
		}
	}

	/**
	 * Back first closes an open time popup and clears the guard flag; only a second back closes
	 * the activity.
	 */
	@Override
	public void onBackPressed() {
		if (pw_selectTime != null && pw_selectTime.isShowing()) {
			pw_selectTime.dismiss();
			isShowBeSpeakTime = false;
		} else {
			finish();
			overridePendingTransition(0, R.anim.close_activity);
		}
	}

	/**
	 * The result code is ignored and only the request code decides the branch.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ACTIVITY_FOR_SELECT_CAR_TYPE) {
			// Without result data, the car is read from ParcelableUtils instead; if that is also
			// null, the placeholder text returns.
			if (data != null) {
				md = (MyCarData) data.getParcelableExtra("MyCarData");
			} else {
				md = (MyCarData) ParcelableUtils.getParcelable("MyCarData");
			}
			if (md != null) {
				tv_carInfo.setText(md.getCar_brand() + ",   " + md.getCar_series()
										+ ",   " + md.getCar_province() + md.getCar_city()
												+ "  " + md.getCar_card());
			} else {
				tv_carInfo.setText("选择车型");
			}
		} else if (requestCode == ACTIVITY_FOR_COUNPONN) {
			// A result without data changes nothing in the coupon state.
			if (data != null) {
				mCouponData = data.getParcelableExtra("CouponData");
				if (mCouponData != null) {
					tv_selectCoupon.setTextColor(0xff000000);
					tv_selectCoupon.setText("已使用" + mCouponData.getMoney() + "元优惠券");
					try {
						if (!TextUtils.isEmpty(UnCouponPrice) && washServiceType != -1) {
							double unCoupon_price = Double.parseDouble(UnCouponPrice);
							// Same flooring as in the service list: UnCouponPrice "25" with a
							// coupon of 10 shows "15元", and with no service chosen the total shows
							// "0元".
							int delax = (int) (unCoupon_price - mCouponData.getMoney());
							if (delax >= 0) {
								tv_washPrice.setText(delax + "元");
							} else {
								tv_washPrice.setText("0元");
							}
						} else {
							tv_washPrice.setText("0元");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					tv_selectCoupon.setTextColor(0xffbfbfc5);
					tv_selectCoupon.setText("使用优惠券抵消费");
					try {
						// Clearing the coupon restores the undiscounted price kept in
						// UnCouponPrice.
						if (!TextUtils.isEmpty(UnCouponPrice) && washServiceType != -1) {
							tv_washPrice.setText(UnCouponPrice + "元");
						} else {
							tv_washPrice.setText("0元");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Wires the time row to open a popup and shows the "请选择预约时间" prompt until a time is confirmed;
	 * the listener keeps the starting hour in its own field.
	 */
	private void genericBeSpeakTime(LinearLayout ll_beSpeakTime) {
		ll_beSpeakTime.setOnClickListener(new View.OnClickListener() {
			private int hour_of_day;

			@Override
			public void onClick(View v) {
				// A new popup is built on every opening while none is showing.
				if (!isShowBeSpeakTime) {
					isShowBeSpeakTime = true;
					// The hour comes from mCalendar, whose time was fixed in initView.
					hour_of_day = mCalendar.get(Calendar.HOUR_OF_DAY);
					RelativeLayout contentView = new RelativeLayout(mContext);
					contentView.setBackgroundColor(0x9f000000);
					contentView
							.setLayoutParams(new RelativeLayout.LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.MATCH_PARENT));
					genericWheelViewLayout(contentView);
					// The popup fills the window, and its translucent black background dims the
					// form behind the bottom panel.
					pw_selectTime = new PopupWindow(contentView,
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					pw_selectTime.showAtLocation(getWindow().getDecorView(),
							Gravity.LEFT, 0, 0);
				}
			}

			// The bottom panel holds a Cancel/Confirm bar, a divider and the three pickers; its
			// height starts at 0 and is animated up.
			private void genericWheelViewLayout(RelativeLayout contentView) {
				// base
				LinearLayout ll_base = new LinearLayout(mContext);
				ll_base.addView(genericHorizontalLineColor(0xfffab926));
				ll_base.setBackgroundColor(Color.WHITE);
				ll_base.setOrientation(LinearLayout.VERTICAL);
				RelativeLayout.LayoutParams ll_base_lp = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, 0);
				ll_base_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				ll_base.setLayoutParams(ll_base_lp);
				contentView.addView(ll_base);
				// With a single value the animator runs from 0 to two fifths of the screen height
				// in 200 ms; each update writes the value into the panel's height.
				final ValueAnimator animator = ValueAnimator
						.ofInt(ScreenUtils.getScreenHeight(mContext) * 2 / 5);
				animator.setDuration(200);
				animator.start();
				animator.addUpdateListener(new AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator anim) {
						ViewGroup.LayoutParams ll_base_lp = ll_base.getLayoutParams();
						ll_base_lp.height = (Integer) anim.getAnimatedValue();
						ll_base.setLayoutParams(ll_base_lp);
					}
				});
				// ppop_opea
				LinearLayout ll_opea = new LinearLayout(mContext);
				ll_opea.setBackgroundColor(0xfff4f4f5);
				ll_opea.setGravity(Gravity.CENTER);
				ll_opea.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams ll_opea_lp = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, DensityUtils.dp2px(
								mContext, 45));
				ll_opea.setLayoutParams(ll_opea_lp);
				// tv_left
				TextView tv_left = new TextView(mContext);
				// Cancel only closes the popup and resets the guard flag, leaving beSpeakTime as
				// it was.
				tv_left.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (pw_selectTime != null) {
							pw_selectTime.dismiss();
							isShowBeSpeakTime = false;
						}
					}
				});
				tv_left.setGravity(Gravity.CENTER);
				tv_left.setTextColor(0xff333333);
				tv_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				LayoutParams tv_left_lp = new LayoutParams(0,LayoutParams.WRAP_CONTENT);
				tv_left_lp.weight = 0.4f;
				tv_left.setText("取消");
				tv_left.setLayoutParams(tv_left_lp);
				ll_opea.addView(tv_left);
				TextView tv_center = new TextView(mContext);
				tv_center.setGravity(Gravity.CENTER);
				LayoutParams tv_center_lp = new LayoutParams(0,LayoutParams.WRAP_CONTENT);
				tv_center_lp.weight = 1;
				tv_center.setTextColor(0xff333333);
				tv_center.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				tv_center.setText("至少提前90分钟预约");
				tv_center.setLayoutParams(tv_center_lp);
				ll_opea.addView(tv_center);
				TextView tv_right = new TextView(mContext);
				tv_right.setGravity(Gravity.CENTER);
				tv_right.setTextColor(0xfffab926);
				tv_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				LayoutParams tv_right_lp = new LayoutParams(0,LayoutParams.WRAP_CONTENT);
				tv_right_lp.weight = 0.4f;
				tv_right.setLayoutParams(tv_right_lp);
				tv_right.setText("确定");
				ll_opea.addView(tv_right);
				// wheelView
				LinearLayout ll_wheelView = new LinearLayout(mContext);
				ll_wheelView.setOrientation(LinearLayout.HORIZONTAL);
				LayoutParams ll_wheelView_lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
				ll_wheelView_lp.topMargin = DensityUtils.dp2px(mContext, 15);
				ll_wheelView_lp.weight = 1;
				ll_wheelView.setLayoutParams(ll_wheelView_lp);
				// Maps the clock hour to a slot index: 14 gives 7 ("14 点"), 0 gives 17 ("00 点"),
				// and 1 to 6 give 0 ("07 点").
				int i;
				if (hour_of_day - 7 > -1) {
					i = hour_of_day - 7;
				} else if (hour_of_day == 0) {
					i = hours.length - 1;
				} else {
					i = 0;
				}
				Log.i(TAG, "hour index:" + i);
				addNumberPickerLayout(ll_wheelView, i, tv_right);
				ll_base.addView(ll_opea);
				ll_base.addView(genericHorizontalLine());
				ll_base.addView(ll_wheelView);
			}

			// Adds three pickers side by side, each a third of the screen wide: a day picker fixed
			// to "今天", the hour picker limited from the current slot, and the minute picker. It
			// also sets up Confirm.
			private void addNumberPickerLayout(LinearLayout ll_wheelView,int hour, TextView tv) {
				NumberPicker mToDayPicker = new NumberPicker(mContext);
				LinearLayout.LayoutParams mToDayPicker_lp = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(mContext) * 2 / 6, LayoutParams.MATCH_PARENT);
				mToDayPicker.setLayoutParams(mToDayPicker_lp);
				mToDayPicker.getChildAt(0).setFocusable(false);
				mToDayPicker.setMaxValue(0);
				mToDayPicker.setMinValue(0);
				mToDayPicker.setFocusable(true);
				mToDayPicker.setDisplayedValues(new String[] { "今天" });
				mToDayPicker.setFocusableInTouchMode(true);
				ll_wheelView.addView(mToDayPicker);

				NumberPicker mHourPicker = new NumberPicker(mContext);
				LinearLayout.LayoutParams mHourPicker_lp = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(mContext) * 2 / 6, LayoutParams.MATCH_PARENT);
				mHourPicker.setLayoutParams(mHourPicker_lp);
				mHourPicker.getChildAt(0).setFocusable(false);
				mHourPicker.setMaxValue(hours.length - 1);
				mHourPicker.setMinValue(0);
				mHourPicker.setFocusable(true);
				mHourPicker.setDisplayedValues(hours);
				mHourPicker.setFocusableInTouchMode(true);
				// Scrolling below the starting slot snaps back to it. Example: starting at index 7
				// ("14 点"), a scroll to 5 ("12 点") is reset to 7.
				mHourPicker.setOnValueChangedListener(new OnValueChangeListener() {

					@Override
					public void onValueChange(NumberPicker picker, int oldVal,int newVal) {
						if (newVal < hour) {
							picker.setValue(hour);
						} else {
							picker.setValue(newVal);
						}
					}
				});
				// The wheel opens two slots after the current hour, at most the last slot. Example:
				// at 14:xx, index 7 + 2 = 9, which is "16 点".
				mHourPicker.setValue(Math.min(hour + 2, hours.length - 1));
				Log.i(TAG, "getValue:" + mHourPicker.getValue());
				ll_wheelView.addView(mHourPicker);
				// 添加分钟选择器
				NumberPicker mMinutePicker = new NumberPicker(mContext);
				LinearLayout.LayoutParams mMinutePicker_lp = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(mContext) * 2 / 6, LayoutParams.MATCH_PARENT);
				mMinutePicker.setLayoutParams(mMinutePicker_lp);
				mMinutePicker.getChildAt(0).setFocusable(false);
				mMinutePicker.setMaxValue(minutes.length - 1);
				mMinutePicker.setMinValue(0);
				mMinutePicker.setFocusable(true);
				mMinutePicker.setDisplayedValues(minutes);
				mMinutePicker.setFocusableInTouchMode(true);

				int minute = new Date().getMinutes();
				int minuteTens = minute / 10;
				ll_wheelView.addView(mMinutePicker);
				// Confirm reads both pickers, replaces the time row's content with the chosen time
				// and sets beSpeakTime before closing the popup.
				tv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (pw_selectTime != null) {
							ll_beSpeakTime.removeAllViews();
							// The displayed text is the hour and minute labels with "点" and "分"
							// removed, joined by a colon.
							haveBeSpeakTime(ll_beSpeakTime, hours[(mHourPicker.getValue())].replace("点", "")+ ":" + minutes[(mMinutePicker.getValue())].replace("分", ""));
							// beSpeakTime is the date of the moment Confirm is pressed, or the next
							// day for the "00 点" slot outside the midnight hour, plus the picked
							// hour and minute. Its non-empty value is the only check the
							// submit button makes on the time.
							beSpeakTime = FormatUtils.getFormatDate2Month(System.currentTimeMillis()
									+ (mHourPicker.getValue() == hours.length - 1 && hour != hours.length - 1 ? 24L * 60 * 60 * 1000 : 0L)) 
									+ " " + hours[mHourPicker.getValue()].replace("点", "") + ":" + minutes[mMinutePicker.getValue()].replace("分", "");
							pw_selectTime.dismiss();
							isShowBeSpeakTime = false;
						}
					}
				});
			}
		});
		TextView tv_warn = new TextView(mContext);
		tv_warn.setGravity(Gravity.CENTER);
		tv_warn.setText("请选择预约时间");
		tv_warn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		tv_warn.setTextColor(0xff322a37);
		LinearLayout.LayoutParams tv_warn_lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		tv_warn.setLayoutParams(tv_warn_lp);
		ll_beSpeakTime.addView(tv_warn);
		ll_beSpeakTime.addView(genericHorizontalLine());
	}

	/**
	 * Fills the time row with "今天" and month/day from mCalendar on the left, and the chosen time
	 * in large type on the right.
	 */
	private void haveBeSpeakTime(LinearLayout ll_beSpeakTime,String time) {
		LinearLayout ll_base = new LinearLayout(mContext);
		ll_base.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		ll_base.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		ll_base_lp.weight = 1;
		ll_base.setLayoutParams(ll_base_lp);
		TextView tv_day = new TextView(mContext);
		tv_day.setPadding(0, DensityUtils.dp2px(mContext, 5), 0, 0);
		tv_day.setText("今天");
		tv_day.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv_day.setTextColor(0xff322a37);
		LinearLayout.LayoutParams tv_day_lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		tv_day.setLayoutParams(tv_day_lp);
		ll_base.addView(tv_day);
		TextView tv_time = new TextView(mContext);
		tv_time.setPadding(0, DensityUtils.dp2px(mContext, 3), 0, 0);
		// Calendar.MONTH counts from 0, so 1 is added; FormatUtils.formatNumber formats both
		// numbers.
		tv_time.setText(FormatUtils.formatNumber(mCalendar.get(Calendar.MONTH) + 1) + "月" + FormatUtils.formatNumber(mCalendar.get(Calendar.DAY_OF_MONTH)) + "日");
		tv_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		tv_time.setTextColor(0xff322a37);
		LinearLayout.LayoutParams tv_time_lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv_time.setLayoutParams(tv_time_lp);
		ll_base.addView(tv_time);
		ll_beSpeakTime.addView(ll_base);
		TextView tv_date = new TextView(mContext);
		tv_date.setGravity(Gravity.LEFT);
		tv_date.setText(time);
		tv_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
		tv_date.setTextColor(0xff322a37);
		LinearLayout.LayoutParams tv_date_lp = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT);
		tv_date_lp.leftMargin = DensityUtils.dp2px(mContext, 5);
		tv_date_lp.weight = 1.6f;
		tv_date.setLayoutParams(tv_date_lp);
		ll_beSpeakTime.addView(tv_date);
	}

	public String getWx_ordersKey() {
		return wx_ordersKey;
	}

	/**
	 * The server response must contain a "data" object. Pay type "1" expects a Base64 alipay_sign,
	 * and "2" expects a wxpay_data object; a null pay_type does nothing.
	 */
	public void toPay(String response,String pay_type) {
		if (pay_type != null) {
			try {
				if ("1".equals(pay_type)) {
					JSONObject paySign = (JSONObject) JSON.parse(response);
					JSONObject data = (JSONObject) paySign.get("data");
					final String alipay_sign = data.getString("alipay_sign");
					if (TextUtils.isEmpty(alipay_sign)) {
						ToastUtils.showShort(mContext, "提交支付信息失败");
					} else {
						// The decoded text is the order string handed to PayTask.pay; an empty
						// result stops with a toast.
						final String decode_sign = EncryptUtils.decryptBASE64(alipay_sign.getBytes("utf-8"));
						if (TextUtils.isEmpty(decode_sign)) {
							ToastUtils.showShort(mContext, "解码支付信息失败");
						} else {
							// PayTask.pay blocks until the payment UI returns, so it runs on a new
							// thread, and the result reaches the main thread as a PAY_SUCCCEED
							// message.
							Runnable payRunnable = new Runnable() {
								@Override
								public void run() {
									PayTask mPayTask = new PayTask(BeSpeakWashCarActivity.this);

									// 调用支付接口，获取支付结果
									String result = mPayTask.pay(decode_sign);

									Message msg = new Message();
									msg.what = PAY_SUCCCEED;
									msg.obj = result;
									mHandler.sendMessage(msg);
								}
							};
							Thread payThread = new Thread(payRunnable);
							payThread.start();
						}
					}
				} else if ("2".equals(pay_type)) {
					// Each field of the PayReq is copied by name from wxpay_data; if wxpay_data is
					// missing, a decode-failure toast is shown.
					JSONObject paySign = (JSONObject) JSON.parse(response);
	                JSONObject data = (JSONObject) paySign.get("data");
	                JSONObject wxpay_data = (JSONObject) data.get("wxpay_data");
	                if(wxpay_data != null){
	                	PayReq request = new PayReq();
						request.appId = wxpay_data.getString("appid");
						request.partnerId = wxpay_data.getString("partnerid");
						request.prepayId = wxpay_data.getString("prepayid");
						request.packageValue = wxpay_data.getString("package");
						request.nonceStr = wxpay_data.getString("noncestr");
						request.timeStamp = wxpay_data.getString("timestamp");
						request.sign = wxpay_data.getString("sign");
						request.options = new PayReq.Options();

						// The order key is stored before sending, so it is available once WeChat
						// returns.
						wx_ordersKey = wxpay_data.getString("orders_key");
						request.options.callbackClassName = "com.dordatro.DordatroWashCar.activity.WXEntryActivity";
	                	IWXAPI iwxapi = WXAPIFactory.createWXAPI(mContext, "WX_APP_ID_PLACEHOLDER"); //初始化一个WXAPI实例
						// If the app is missing or too old, the stack is cleared above
						// MainActivity and the wash record opens instead of paying.
						if(iwxapi.isWXAppInstalled() && iwxapi.isWXAppSupportAPI()){
							if (!iwxapi.sendReq(request)){
								ToastUtils.showShort(mContext, "发起支付失败!");
								StackUtils.getStackManager().popTopActivitys(MainActivity.class);
							}else{
								// A successful send only means the request was handed over; the
								// result is handled when this activity resumes.
								isToPay = true;
							}
						}else{
							StackUtils.getStackManager().popTopActivitys(MainActivity.class);
							ToastUtils.showShort(mContext, "支付失败,尚未安装微信或API版本过低!");
							OrdersManager.getInstance().startWashreRecord(this);
						}
	                }else{
	                	ToastUtils.showShort(mContext, "解码支付信息失败");
	                }
				}
			} catch (Exception e) {
				// Any parse failure, including a missing "data" object, shows a failure toast.
				e.printStackTrace();
				ToastUtils.showShort(mContext, "提交支付信息失败");
			}
		}
	}
	
	/**
	 * Returns the fixed sign_type pair as quoted text.
	 */
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * Reports a payment through "Orders"/"washer_complete" with the stored user id, sent as "-1"
	 * when none is stored, and the given order key.
	 */
	public void paySuccess(String ordersKey) {
		String url = RequestUtils.getRequestUrl("Orders",
				"washer_complete",
				System.currentTimeMillis() / 1000, RequestUtils.getRandomInt());
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", "" + SPUtils.get(mContext, "user_id", -1));
		params.put("orders_key", ordersKey);
		OrdersManager.getInstance().payComplete(mContext, url, params);
	}
	
	/**
	 * The handler is created on the thread that builds the activity, the main thread, so toasts
	 * and activity calls in handleMessage run there. Every message, whatever its status, ends by
	 * popping this activity from the stack.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case PAY_SUCCCEED:
				/**
				 * 对于支付结果,请商户依赖服务端的异步通知结果.同步通知结果,仅作为支付结束的通知.
				 */
				PayResult payResult = new PayResult((String) msg.obj);
				// Status 9000 counts as paid, 8000 as pending, and any other status is treated as
				// cancelled; both of the last two open the wash record.
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					ToastUtils.showShort(mContext, "支付成功");
					// signStr is the text before the character that precedes "sign_type", and sign
					// is what follows the last "sign=" with quotes removed. Example:
					// a="1"&sign_type="RSA"&sign="XYZ" gives signStr a="1" and sign XYZ.
					String originString = resultInfo;
					// 获取sign前到签名串
					String signStr = originString.substring(0,
							originString.indexOf("sign_type") - 1);
					// 分隔出签名字符串并删除多余的字符
					String sign = originString
							.substring(
									originString.lastIndexOf("sign")
											+ "sign".length() + 1,
									originString.length()).replaceAll("\"", "");
					// 验证签名，验证通过即可证明实际支付成功
					String key = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
					// The completion call is made only when the signature check passes; a failed
					// check leaves the order unreported here, with the success toast already
					// shown.
					if (SignUtils.doCheck(signStr, sign, key)) {
						paySuccess(payResult.getTrade_no());
					}
				} else if (TextUtils.equals(resultStatus, "8000")) {
					ToastUtils.showShort(mContext, "支付结果确认中");
					OrdersManager.getInstance().startWashreRecord(BeSpeakWashCarActivity.this);
				} else {
					ToastUtils.showShort(mContext, "用户取消");
					OrdersManager.getInstance().startWashreRecord(BeSpeakWashCarActivity.this);
				}
				break;
			default:
				break;
			}
			// Runs after every message, so the activity leaves the stack once the Alipay flow
			// ends.
			StackUtils.getStackManager().popActivity(BeSpeakWashCarActivity.this);
		};
	};

	/**
	 * Opens the payment result screen and finishes this activity, so back from the result screen
	 * does not return to the form.
	 */
	public void toResult() {
		Intent intent = new Intent(mContext,
				CarWashPayResultActivity.class);
		startActivity(intent);
		finish();
	}
}
