/*
 * Builds, entirely in code, a scrolling order form for an immediate car wash (address, car,
 * remark, wash service, total with coupon, payment method), then creates and pays the order. Saved
 * preferences supply the default address, car, user id and location, and the address block is
 * rebuilt on every resume. The wash service rows arrive later through the public
 * genericWashServiceLayout, which sets washServiceType and UnCouponPrice; the coupon and price
 * code reads both. The submit button gathers the form into a parameter map for an Orders request.
 * toPay takes a JSON response holding either an Alipay sign string, paid on a worker thread whose
 * result reaches mHandler, or WeChat pay data, after which isToPay makes the next resume leave for
 * the wash record screen.
 */
package com.dordatro.DordatroWashCar.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.dordatro.DordatroWashCar.ui.widget.ReboundScrollView;
import com.dordatro.DordatroWashCar.utils.DensityUtils;
import com.dordatro.DordatroWashCar.utils.EncryptUtils;
import com.dordatro.DordatroWashCar.utils.KeyBoardUtils;
import com.dordatro.DordatroWashCar.utils.ParcelableUtils;
import com.dordatro.DordatroWashCar.utils.SPUtils;
import com.dordatro.DordatroWashCar.utils.SignUtils;
import com.dordatro.DordatroWashCar.utils.StackUtils;
import com.dordatro.DordatroWashCar.utils.ToastUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 现在洗车页面
 */
@SuppressLint("NewApi")
public class NowWashCarActivity extends BaseActivity {
	private static final String TAG = "NowWashCarActivity";
	
	/**
	 * Sets defaults before any view exists. The service type is 4 until the service list
	 * preselects its first row. The payment type is 1 (Alipay), matching the Alipay box that
	 * genericPayLayout checks. The Handler receives the Alipay result posted by the worker thread
	 * in toPay, and its messages run on the thread that constructs the activity.
	 */
	public NowWashCarActivity(){
		super.setHasTitle(true);
		washServiceType = 4;
		lastCheckView = null;
		selectPayType = 1;
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only SDK_PAY_FLAG carries a result, but whatever the what value, handling ends
				// by removing this activity from the StackUtils stack.
				switch (msg.what) {
				case SDK_PAY_FLAG: {
					// msg.obj is the raw string returned by PayTask.pay; PayResult splits it into
					// status, result and trade number.
					PayResult payResult = new PayResult((String) msg.obj);
					// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
					String resultStatus = payResult.getResultStatus();
					
					// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
					if (TextUtils.equals(resultStatus, "9000")) {
						// The toast follows from status 9000 alone; the server is told of the
						// payment only when the signature check below passes.
						ToastUtils.showShort(mContext, "支付成功");
						String result = payResult.getResult();
						// The signed content is everything before the sign_type field, minus the
						// one separator character in front of it. For the result
						// a="1"&sign_type="RSA"&sign="xyz", indexOf finds sign_type just after the
						// &, so signContent becomes a="1".
						String signContent=result.substring(0, result.indexOf("sign_type")-1);
						int signIndex = result.lastIndexOf("sign");
						// The signature starts one character past the last occurrence of "sign",
						// skipping the = sign, and its quotes are stripped. In the example above
						// the last "sign" begins sign="xyz", so the substring is "xyz" with quotes
						// and the result is xyz. If the result holds no sign_type, indexOf gives
						// -1 and substring(0, -2) throws.
						String sign = result.substring("sign".length() + 1 + signIndex, result.length()).replaceAll("\"", "");
						
						// Verified with SignUtils against the embedded RSA_PUBLIC key.
						boolean doCheck = SignUtils.doCheck(signContent,sign, RSA_PUBLIC);
						if (doCheck) {
							// paySuccess reports the trade number to the server's washer_complete
							// action.
							paySuccess(payResult.getTrade_no());
						} 
						
					} else {
						// 判断resultStatus 为非“9000”则代表可能支付失败
						// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
						if (TextUtils.equals(resultStatus, "8000")) {
							// 8000 means the result is still being confirmed; any other status is
							// treated as cancelled or failed.
							ToastUtils.showShort(mContext, "支付结果确认中");

						} else {
							// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
							ToastUtils.showShort(mContext, "用户取消");

						}

						// Every non-9000 result opens the wash record screen through
						// OrdersManager.
						OrdersManager.getInstance().startWashreRecord(NowWashCarActivity.this);
					}
					break;
				}
				
				default:
					break;
				}
				// Runs for every message, paid or not, so this form is always left after an Alipay
				// attempt has returned.
				StackUtils.getStackManager().popActivity(NowWashCarActivity.this);
			};
		};
	};
	
	//选择的洗车服务类型
	private int washServiceType;
	/**
	 * The wash service checkbox that is currently checked; unchecking it when another row is
	 * chosen keeps the list single-select. It is null until the first service row is built.
	 */
	private CompoundButton lastCheckView;
	
	/**
	 * Views built in initView and its helpers, kept as fields because the listeners and
	 * onActivityResult read or change them later.
	 */
	private LinearLayout ll_base,ll_washService,ll_wxpay,ll_alipay,ll_addAddress;
	private CheckBox cb_alipay,cb_wxpay;
	private TextView tv_carInfo,tvAddress,tv_washPrice,tv_selectCoupon;
	private EditText et_pos;
	private Button but_commit;
	private Context mContext;
	private String intentAddress;
	//记录是否来自 我的地址界面
	private boolean isFromUsuallyAddress = false;
	//支付类型
	private int selectPayType;
	//选择的优惠卷对象
	private CouponData mCouponData;
	
	/**
	 * Order key taken from the WeChat pay data; null until toPay builds a WeChat request, and read
	 * through getWx_ordersKey.
	 */
	private String wx_ordersKey;
	
	@Override
	protected void fillData() {
		// 当前位置取首页 MainFragment 存下的 lat/lng
		String lat = (String) SPUtils.get(this, "lat", ""), lng = (String) SPUtils.get(this, "lng", "");
		// Coordinates are stored as strings. If either is empty, mLatLng stays null and the order
		// sends 0 for both. A non-numeric stored value makes parseDouble throw here.
		mLatLng = TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng) ? null : new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
	}
	
	/**
	 * Held as a field so the dialog's own button listeners can dismiss it.
	 */
	private CustomDialog customDialog;
	@Override
	protected void implementsListener() {
		// Tapping the Alipay row clears WeChat and toggles Alipay. When Alipay ends up unchecked,
		// selectPayType becomes -1 and submit refuses until a method is picked again.
		ll_alipay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cb_wxpay.setChecked(false);
				if (cb_alipay.isChecked()) {
					selectPayType = -1;
					cb_alipay.setChecked(false);
				}else {
					selectPayType = 1;
					cb_alipay.setChecked(true);
				}
			}
		});
		
		// Mirrors the row handler for direct taps on the box: checked gives 1, unchecked gives -1,
		// and WeChat is cleared first.
		cb_alipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				cb_wxpay.setChecked(false);
				if (isChecked) {
					selectPayType = 1;
					cb_alipay.setChecked(true);
				}else {
					selectPayType  = -1;
					cb_alipay.setChecked(false);
				}
			}
		});
		
		// Same toggle as the Alipay row, for WeChat: Alipay is cleared first, then checked gives 2
		// and unchecked gives -1.
		ll_wxpay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cb_alipay.setChecked(false);
				if (cb_wxpay.isChecked()) {
					selectPayType = -1;
					cb_wxpay.setChecked(false);
				}else {
					selectPayType = 2;
					cb_wxpay.setChecked(true);
				}
			}
		});
		
		// Mirrors the WeChat row handler for direct taps on the box: checked gives 2, unchecked
		// gives -1.
		cb_wxpay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				cb_alipay.setChecked(false);
				if (isChecked) {
					selectPayType = 2;
					cb_wxpay.setChecked(true);
				}else {
					selectPayType  = -1;
					cb_wxpay.setChecked(false);
				}
				
			}
		});
		
		
		/*****提交方法*/
		but_commit.setOnClickListener(new View.OnClickListener() {
			// Validates the form in a fixed order and stops at the first failure with a toast:
			// address, car, wash service, payment method, then price. Only after all of these pass
			// does it build the parameter map and the confirmation dialog.
			@Override
			public void onClick(View v) {
				WashOrderCommitOrder orderData = new WashOrderCommitOrder();
				//设置uid
				
				int uid = (Integer) SPUtils.get(mContext, "user_id", -1);
				// uid is -1 when no user id is saved, and it is sent as is.
				orderData.setUid(uid);
				
				String uname = (String) SPUtils.get(mContext,"address_uname","");
				String phone = (String) SPUtils.get(mContext,"address_mobile","");
				String s = (String) SPUtils.get(mContext,"address_address","");
				// Name and phone come from the saved address preferences while the address comes
				// from the label, so all three must be non-empty.
				if(TextUtils.isEmpty(uname) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(tvAddress.getText().toString()) ){
					ToastUtils.showShort(mContext,"请选择地址");
					return;
				}
				
				//地址
				orderData.setUname(uname);
				orderData.setPhone(phone);
				orderData.setAddress(tvAddress.getText().toString());
				
				//车辆信息
				String carinfo = tv_carInfo.getText().toString();
				// If the label still holds its initial text, no car was chosen in MyCarsActivity
				// or from the saved defaults.
				if("选择车型".equals(carinfo)){
					ToastUtils.showShort(mContext,"请选择车型");
					return;
				}
				
				int washType = washServiceType;
				// washServiceType is -1 after the user unchecks the selected service row.
				if (washType == -1) {
					ToastUtils.showShort(mContext,"请选择洗车类别");
					return;
				}
				
				orderData.setCarinfo(carinfo);
				
				int pay_type = selectPayType;
				// -1 means both payment boxes are unchecked; otherwise the value is 1 for Alipay
				// or 2 for WeChat.
				if (pay_type==-1) {
					ToastUtils.showShort(mContext,"请选择支付方式");
					return;
				}
				orderData.setPay_type(pay_type);
				
				//优惠券信息
				if(mCouponData != null){
					// A coupon id is attached only when a coupon came back from MyCouponActivity.
					int coupon_id = mCouponData.getId();
					orderData.setCoupon_id(coupon_id);
				}
				
				// wid is -1 when the activity was started without a wid extra; in that case no wid
				// is set or sent.
				if(wid != -1){
					orderData.setWid(wid);
				}
				
				String price = tv_washPrice.getText().toString();
				// If the price label shows this failure text, prices are requested again and
				// submission stops, so the user must press submit again.
				if("获取失败".equals(price)){
					ToastUtils.showShort(mContext,"获取金额失败,重新获取.");
					getWashPrice(ll_washService);
					return;
				}
				
				String remark = et_pos.getText().toString();
				// An empty remark is sent as an empty string rather than left unset.
				if(!TextUtils.isEmpty(remark)){
					orderData.setRemark(remark);
				}else{
					orderData.setRemark("");
				}
				
				// Request URL for the Orders washer_create action, built from the current Unix
				// time in seconds and a random int. It is final so the dialog listener below can
				// use it.
				final String url = RequestUtils.getRequestUrl("Orders", "washer_create", System.currentTimeMillis() / 1000, RequestUtils.getRandomInt());
				
				//构造参数
				final Map<String, String> params = new HashMap<String,String>();
				params.put("uid", orderData.getUid()+"");
				params.put("uname", orderData.getUname());
				params.put("carinfo", orderData.getCarinfo());
				params.put("phone", orderData.getPhone());
				params.put("address", orderData.getAddress());
				params.put("pay_type", orderData.getPay_type()+"");
				// coupon_id goes into every request; when no coupon was set it carries whatever
				// the order object holds by default.
				params.put("coupon_id", orderData.getCoupon_id()+"");
				// washer_type is the id read from the selected service checkbox's tag, not its
				// price.
				params.put("washer_type", washType+"");
				params.put("remark", orderData.getRemark());
				if(wid != -1){
					params.put("wid", orderData.getWid()+"");
				}
				// Without a saved location, both coordinates are sent as 0.
				if(mLatLng != null){
					params.put("lat", mLatLng.latitude+"");
					params.put("lng", mLatLng.longitude+"");
				}else{
					params.put("lat", 0+"");
					params.put("lng", 0+"");
				}
				
				// The network call sits behind the dialog's positive button, so building the map
				// alone sends nothing.
				customDialog = new CustomDialog(NowWashCarActivity.this);
				customDialog.setMsg(R.string.sure_pay);
				// The positive button starts the order request with the URL and parameters
				// captured above.
				customDialog.setPositiveButton(R.string.sure, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//网络请求
						OrdersManager.getInstance().createWashOrders(mContext, url, params);
						customDialog.dismiss();
					}
				});
				// The negative button only dismisses; nothing is sent and the form keeps its
				// values.
				customDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						customDialog.dismiss();
					}
				});
			}
		});
	}
	
	@Override
	protected void findViewById() {
		// The title view comes from BaseActivity, because setHasTitle(true) was called in the
		// constructor.
		TextView tv_center_title = (TextView) getTitleView().findViewById(R.id.tv_center_title);
		tv_center_title.setText("现在洗车");
		tv_center_title.setTextColor(0xff352e3a);
		tv_center_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		// The right side of the title bar is hidden rather than removed, so it still keeps its
		// place in the layout.
		addReturnArrow();
		//隐藏右侧Layout
		getRightTitleLayout().setVisibility(View.INVISIBLE);
	}
	
	/**返回按钮*/
	private void addReturnArrow(){
		// The arrow behaves like onBackPressed: finish, then the close animation with no enter
		// animation.
		ImageView arrow = new ImageView(this);
		arrow.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.close_activity);
			}
		});
		// A 23 dp square, vertically centred, 15 dp from the left edge.
		LinearLayout.LayoutParams arrow_lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(this, 23),DensityUtils.dp2px(this, 23));
		arrow_lp.gravity  = Gravity.CENTER_VERTICAL;
		arrow_lp.leftMargin = DensityUtils.dp2px(this, 15);
		arrow.setLayoutParams(arrow_lp);
		arrow.setImageResource(R.drawable.back_button_selector);
		getLeftTitleLayout().addView(arrow);
	}
	
	@Override
	protected View initView(Bundle savedInstanceState) {
		mContext = this;
		// Registered on the StackUtils stack so that the Alipay handler and onResume can pop this
		// activity later.
		StackUtils.getStackManager().pushActivity(this);
		
		// Shop id from the launching intent; -1 when absent, which leaves wid out of the order.
		wid = getIntent().getIntExtra("wid", -1);
		
		ll_base = new LinearLayout(mContext);
		ll_base.setOrientation(LinearLayout.VERTICAL);
		// Sections are added top to bottom in this order: address, car and remark, settlement
		// header, hidden service list, total and coupon, payment header, payment choices, submit
		// button.
		ll_base.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
		
		//添加地址布局
		ll_addAddress = new LinearLayout(mContext);
		ll_addAddress.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams ll_addAddress_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 50));
		ll_addAddress.setLayoutParams(ll_addAddress_lp);
		ll_base.addView(ll_addAddress);
		// genericAddressLayout resets the address block's height and top margin, depending on
		// whether a default address is saved.
		genericAddressLayout(ll_addAddress);
		
		//选择车型、 备注 布局
		LinearLayout ll_selectCarType = new LinearLayout(mContext);
		ll_selectCarType.setOrientation(LinearLayout.VERTICAL);
		// A fixed 135 dp holds the 50 dp car row, a divider, and the remark area, which takes the
		// rest by weight.
		LinearLayout.LayoutParams ll_selectCarType_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 135));
		ll_selectCarType_lp.topMargin = DensityUtils.dp2px(mContext, 15);
		ll_selectCarType.setLayoutParams(ll_selectCarType_lp);
		ll_base.addView(ll_selectCarType);
		genericSelectCarType(ll_selectCarType);
		
		//结算详情布局
		LinearLayout ll_sum = new LinearLayout(mContext);
		ll_sum.setBackgroundColor(0xfff0f0f0);
		ll_sum.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams ll_sum_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 40));
		ll_sum.setLayoutParams(ll_sum_lp);
		ll_base.addView(ll_sum);
		genericSumLayout(ll_sum);
		
		//洗车服务布局
		ll_washService = new LinearLayout(mContext);
		// Starts hidden and empty; genericWashServiceLayout adds its rows later from the price
		// list.
		ll_washService.setVisibility(View.GONE);
		ll_washService.setBackgroundColor(0xffffffff);
		ll_washService.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams ll_washService_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 120));
		ll_washService.setLayoutParams(ll_washService_lp);
		ll_base.addView(ll_washService);
		
		//订单总金额布局
		LinearLayout ll_orderTotalPrice = new LinearLayout(mContext);
		ll_orderTotalPrice.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams ll_orderTotalPrice_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 90));
		ll_orderTotalPrice.setLayoutParams(ll_orderTotalPrice_lp);
		ll_base.addView(ll_orderTotalPrice);
		genericOrderTotalPriceLayout(ll_orderTotalPrice);
		
		//支付方式布局
		LinearLayout ll_payAways = new LinearLayout(mContext);
		ll_payAways.setBackgroundColor(0xfff0f0f0);
		ll_payAways.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams ll_payAways_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 40));
		ll_payAways.setLayoutParams(ll_payAways_lp);
		ll_base.addView(ll_payAways);
		genericPawAwaysLayout(ll_payAways);
		
		//支付布局
		LinearLayout ll_pay = new LinearLayout(mContext);
		ll_pay.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams ll_pay_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 80));
		ll_pay.setLayoutParams(ll_pay_lp);
		ll_base.addView(ll_pay);
		genericPayLayout(ll_pay);
		
		//提交订单布局
		LinearLayout ll_buy = new LinearLayout(this);
		ll_buy.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams ll_buy_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_buy.setLayoutParams(ll_buy_lp);
		
		// Its click handler is attached in implementsListener, which needs but_commit to exist
		// already.
		but_commit = new Button(this);
		but_commit.setPadding(0, DensityUtils.dp2px(this, 1), 0, 0);
		but_commit.setText("提交订单");
		but_commit.setBackgroundResource(R.drawable.yellow_button_shape);
		but_commit.setTextColor(0xffffffff);
		but_commit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		LinearLayout.LayoutParams but_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 50));
		but_lp.leftMargin = DensityUtils.dp2px(this, 10);
		but_lp.rightMargin = DensityUtils.dp2px(this, 10);
		but_lp.topMargin = DensityUtils.dp2px(this, 15);
		but_lp.bottomMargin = DensityUtils.dp2px(this, 10);
		but_commit.setLayoutParams(but_lp);
		
		ll_buy.addView(but_commit);
		ll_base.addView(ll_buy);
		
		//构建ScrollView
		LinearLayout.LayoutParams mScrollView_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Everything sits inside a ReboundScrollView, so the fixed-height sections can scroll when
		// they exceed the screen.
		ReboundScrollView mScrollView = new ReboundScrollView(mContext);
		mScrollView.setLayoutParams(mScrollView_lp);
		mScrollView.setBackgroundColor(0xfff5f5f5);
		mScrollView.addView(ll_base);
		
		//关闭软键盘
		KeyBoardUtils.giveViewSetTheInputMethodClose(mScrollView, this);
		return mScrollView;
	}
	
	/**构建洗车服务*/
	public void genericWashServiceLayout(LinearLayout ll_washService,List<BusinessItemModel> item){
		// For each item, adds a row with the title, the price in yuan and a checkbox tagged with
		// the item id, with divider lines between rows. A null item ends the loop, dropping it and
		// every later item. The first row is checked before its listener is attached, so the
		// listener does not run for it, and the defaults are set directly instead.
		ll_washService.addView(genericHorizontalLine());
		for (int i = 0; i < item.size(); i++) {
			final BusinessItemModel mWashPriceItem = item.get(i);
			
			if(mWashPriceItem == null){
				break;
			}
			
			LinearLayout ll_wash = new LinearLayout(mContext);
			ll_wash.setOrientation(LinearLayout.HORIZONTAL);
			ll_wash.setGravity(Gravity.CENTER);
			// Each service row is 39 dp high.
			LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 39));
			ll_wash.setLayoutParams(ll_base_lp);
			
			//标签
			TextView tv_label = new TextView(mContext);
			tv_label.setPadding(DensityUtils.dp2px(mContext, 15), 0, 0, 0);
			tv_label.setText(mWashPriceItem.getTitle());
			tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			tv_label.setTextColor(0xff322a37);
			LinearLayout.LayoutParams tv_label_lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
			tv_label_lp.weight = 1;
			tv_label.setLayoutParams(tv_label_lp);
			ll_wash.addView(tv_label);
			
			//价格
			TextView tv_price = new TextView(mContext);
			tv_price.setPadding(0, 0, DensityUtils.dp2px(mContext, 15), 0);
			tv_price.setText(mWashPriceItem.getValue()+"元");
			tv_price.setTextColor(0xffffba1f);
			tv_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			LinearLayout.LayoutParams tv_price_lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tv_price.setLayoutParams(tv_price_lp);
			ll_wash.addView(tv_price);
			
			//选择框 
			final CheckBox cb_alipay  = new CheckBox(mContext);
			// The tag holds the item id as an Integer, and the listener reads it back into
			// washServiceType.
			cb_alipay.setTag(Integer.valueOf(mWashPriceItem.getId()));
			cb_alipay.setButtonDrawable(R.drawable.nowwash_checkbox_selector);
			//默认选中第一项
			if(i == 0){
				// Preselects the first service: the price label and UnCouponPrice take its value,
				// and it becomes lastCheckView. This replaces the constructor's default type 4,
				// and no coupon discount is applied here.
				cb_alipay.setChecked(true);
				UnCouponPrice = mWashPriceItem.getValue();
				tv_washPrice.setText(mWashPriceItem.getValue()+"元");
				lastCheckView = cb_alipay;
				washServiceType = (Integer) cb_alipay.getTag();
			}
			LinearLayout.LayoutParams iv_arrow_lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			iv_arrow_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
			cb_alipay.setLayoutParams(iv_arrow_lp);
			ll_wash.addView(cb_alipay);
			
			ll_washService.addView(ll_wash);
			ll_washService.addView(genericHorizontalLine());
			
			cb_alipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					//已选优惠券时按优惠后价格显示 tv_washPrice
					int id = (Integer) buttonView.getTag();
					
					// Checking a row makes it the only selected one and shows its price, reduced
					// by the coupon if one is held.
					if(isChecked){
						if(lastCheckView != null){
							// Unchecking the previous box runs its listener's else branch first,
							// which sets the label to 0元, UnCouponPrice to "0" and washServiceType
							// to -1. The assignments after this block then overwrite all three, so
							// they must stay below this call.
							lastCheckView.setChecked(false);
						}
						
						if(mCouponData != null){
							try{
								if(!TextUtils.isEmpty(mWashPriceItem.getValue())){
									double unCoupon_price = Double.parseDouble(mWashPriceItem.getValue());
									// The int cast truncates the difference to whole yuan, and a
									// negative result shows 0. Example: a 30 yuan service with a
									// 10 yuan coupon shows 20元, 29.5 with 10 shows 19元, and 12
									// with 15 gives -3 and shows 0元.
									int delax = (int) (unCoupon_price - mCouponData.getMoney());
									if(delax >= 0){
										tv_washPrice.setText(delax+"元");
									}else{
										tv_washPrice.setText("0元");
									}
								}else{
									tv_washPrice.setText("0元");
								}
							}catch(Exception e){
								// A non-numeric price leaves the label unchanged; only the stack
								// trace is printed.
								e.printStackTrace();
							}
						}else{
							tv_washPrice.setText(mWashPriceItem.getValue()+"元");
						}
						
						UnCouponPrice = mWashPriceItem.getValue();
						lastCheckView = buttonView;
						washServiceType  = id;
						cb_alipay.setChecked(true);
					}else{
						// Unchecking the only selected row leaves no service, so submit and the
						// coupon row refuse until a service is chosen again.
						tv_washPrice.setText("0元");
						UnCouponPrice = "0";
						washServiceType = -1;
						cb_alipay.setChecked(false);
					}
				}
			});
			
			// The whole row acts as the checkbox: a tap flips it, which runs the listener above.
			ll_wash.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(cb_alipay.isChecked()){
						cb_alipay.setChecked(false);
					}else{
						cb_alipay.setChecked(true);
					}
				}
			});
		}
	}
	
	
	public int getSelectPayType(){
		// Returns 1 for Alipay, 2 for WeChat, or -1 when neither is selected.
		return selectPayType;
	}
	
	/**构建支付方式*/
	private void genericPayLayout(LinearLayout ll_pay){
		// Builds two rows, Alipay then WeChat, each with a label and a checkbox, between divider
		// lines. Alipay starts checked to match selectPayType 1 from the constructor. The toggle
		// listeners are added later in implementsListener.
		ll_pay.setBackgroundColor(0xffffffff);
		ll_pay.addView(genericHorizontalLine());
		
		//支付宝
		ll_alipay = new LinearLayout(mContext);
		ll_alipay.setOrientation(LinearLayout.HORIZONTAL);
		ll_alipay.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 38));
		ll_alipay.setLayoutParams(ll_base_lp);
		
		//标签
		TextView tv_label = new TextView(mContext);
		tv_label.setPadding(DensityUtils.dp2px(mContext, 15), 0, 0, 0);
		tv_label.setText("支付宝");
		tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_label.setTextColor(0xff322a37);
		LinearLayout.LayoutParams tv_label_lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		tv_label_lp.weight = 1;
		tv_label.setLayoutParams(tv_label_lp);
		ll_alipay.addView(tv_label);
		
		cb_alipay = new CheckBox(mContext);
		cb_alipay.setButtonDrawable(R.drawable.nowwash_checkbox_selector);
		cb_alipay.setChecked(true);
		LinearLayout.LayoutParams iv_arrow_lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iv_arrow_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
		cb_alipay.setLayoutParams(iv_arrow_lp);
		ll_alipay.addView(cb_alipay);
		
		ll_pay.addView(ll_alipay);
		
		LinearLayout line = new LinearLayout(mContext);
		LinearLayout.LayoutParams line_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		line.setPadding(0, 0, 0, 0);
		line.setLayoutParams(line_lp);
		line.addView(genericHorizontalLine());
		
		ll_pay.addView(line);
		
		//微信支付
		ll_wxpay = new LinearLayout(mContext);
		ll_wxpay.setOrientation(LinearLayout.HORIZONTAL);
		ll_wxpay.setGravity(Gravity.CENTER);
		// Zero height with weight 1 lets the WeChat row take the space the Alipay row and dividers
		// leave in the 80 dp container.
		LinearLayout.LayoutParams ll_bottom_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		ll_bottom_lp.weight = 1;
		ll_wxpay.setLayoutParams(ll_bottom_lp);
		
		//标签
		TextView tv = new TextView(mContext);
		tv.setPadding(DensityUtils.dp2px(mContext, 15), 0, 0, 0);
		tv.setText("微信支付");
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv.setTextColor(0xff322a37);
		LinearLayout.LayoutParams tv_lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		tv_lp.weight = 1;
		tv.setLayoutParams(tv_lp);
		ll_wxpay.addView(tv);
		
		cb_wxpay = new CheckBox(mContext);
		cb_wxpay.setButtonDrawable(R.drawable.nowwash_checkbox_selector);
		LinearLayout.LayoutParams cb_lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		cb_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
		cb_wxpay.setLayoutParams(cb_lp);
		ll_wxpay.addView(cb_wxpay);
		
		ll_pay.addView(ll_wxpay);
		ll_pay.addView(genericHorizontalLine());
	}
	
	/**构建订单总金额*/
	private void genericOrderTotalPriceLayout(LinearLayout  ll_orderTotalPrice){
		// Builds the total row and the coupon row below it. The total row's tv_washPrice is the
		// single price label that service selection, coupons and submit all read and write.
		ll_orderTotalPrice.setBackgroundColor(0xffffffff);
		ll_orderTotalPrice.addView(genericHorizontalLine());
		
		LinearLayout ll_base = new LinearLayout(mContext);
		ll_base.setOrientation(LinearLayout.HORIZONTAL);
		ll_base.setGravity(Gravity.CENTER);
		ll_base.setBackgroundColor(0xfff0f0f0);
		LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 40));
		ll_base.setLayoutParams(ll_base_lp);
		
		//标签
		TextView tv_label = new TextView(mContext);
		tv_label.setGravity(Gravity.RIGHT);
		tv_label.setPadding(0, 0, DensityUtils.dp2px(mContext, 20), 0);
		tv_label.setText("订单总金额");
		tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_label.setTextColor(0xff322a37);
		LinearLayout.LayoutParams tv_label_lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		tv_label_lp.weight = 1;
		tv_label.setLayoutParams(tv_label_lp);
		ll_base.addView(tv_label);
		
		//金额
		tv_washPrice = new TextView(mContext);
		tv_washPrice.setGravity(Gravity.RIGHT);
		// Shows 0元 until a service row is preselected or chosen.
		tv_washPrice.setText("0元");
		tv_washPrice.setTextColor(0xffffba1f);
		tv_washPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		LinearLayout.LayoutParams tv_price_lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv_price_lp.rightMargin = DensityUtils.dp2px(mContext, 20);
		tv_washPrice.setLayoutParams(tv_price_lp);
		ll_base.addView(tv_washPrice);
		
		ll_orderTotalPrice.addView(ll_base);
		
		LinearLayout line = new LinearLayout(mContext);
		LinearLayout.LayoutParams line_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		line.setPadding(0, 0, 0, 0);
		line.setLayoutParams(line_lp);
		line.addView(genericHorizontalLine());
		
		ll_orderTotalPrice.addView(line);
		
		LinearLayout ll_area_base = new LinearLayout(mContext);
		// Opens the coupon list for request 202 only when a service is selected and the shown
		// price, with 元 removed, is at least 15. Example: 12元 gives a toast, while 20元 opens
		// MyCouponActivity. The check reads the displayed price, which may already be discounted.
		ll_area_base.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(washServiceType == -1){
					ToastUtils.showShort(mContext, "请选择洗车类型。");
					return;
				}
				
				try{
					String washPrice = tv_washPrice.getText().toString().replace("元", "").trim();
					if(Double.parseDouble(washPrice) < 15){
						ToastUtils.showCustomToast(mContext, 1, "抱歉,15元以下不能使用优惠券!", 1500);
					}else{
						Intent intent = new Intent(mContext,MyCouponActivity.class);
						startActivityForResult(intent, 202);
					}
				}catch(Exception e){
					// If the label does not parse as a number, as with the failure text, the tap
					// does nothing.
					return;
				}
			}
		});
		ll_area_base.setGravity(Gravity.CENTER_VERTICAL);
		ll_area_base.setBackgroundColor(0xffffffff);
		ll_area_base.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_area_base_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		ll_area_base_lp.weight = 1;
		ll_area_base.setLayoutParams(ll_area_base_lp);
		
		LinearLayout ll_label = new LinearLayout(mContext);
		LinearLayout.LayoutParams ll_label_lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		ll_label.setLayoutParams(ll_label_lp);
		ll_label_lp.weight =1.2f;
		
		TextView tv_cupon = new TextView(mContext);
		tv_cupon.setPadding(DensityUtils.dp2px(mContext, 15), 0, 0, 0);
		tv_cupon.setText("优惠券:");
		tv_cupon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_cupon.setTextColor(0xff322a37);
		LinearLayout.LayoutParams tv_cupon_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_cupon.setLayoutParams(tv_cupon_lp);
		ll_label.addView(tv_cupon);
		
		LinearLayout ll_area = new LinearLayout(mContext);
		LinearLayout.LayoutParams ll_area_lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		ll_area_lp.weight =3 ;
		ll_area.setLayoutParams(ll_area_lp);
		
		tv_selectCoupon = new TextView(mContext);
		tv_selectCoupon.setPadding(0, 0, DensityUtils.dp2px(mContext, 5), 0);
		tv_selectCoupon.setGravity(Gravity.CENTER);
		tv_selectCoupon.setText("使用优惠券抵消费");
		tv_selectCoupon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv_selectCoupon.setTextColor(0xffbfbfc5);
		LinearLayout.LayoutParams tv_select_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_selectCoupon.setLayoutParams(tv_select_lp);
		ll_area.addView(tv_selectCoupon);
		
		LinearLayout ll_arrow = new LinearLayout(mContext);
		LinearLayout.LayoutParams ll_arraw_lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(mContext, 20), LayoutParams.WRAP_CONTENT);
		ll_arraw_lp.rightMargin = DensityUtils.dp2px(mContext, 7);
		ll_arrow.setLayoutParams(ll_arraw_lp);
		
		ImageView iv_arrow_ = new ImageView(mContext);
		iv_arrow_.setImageResource(R.drawable.right_arrow);
		LinearLayout.LayoutParams iv_arrow_lp_ = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iv_arrow_.setLayoutParams(iv_arrow_lp_);
		ll_arrow.addView(iv_arrow_);
				
		ll_area_base.addView(ll_label);
		ll_area_base.addView(ll_area);
		ll_area_base.addView(ll_arrow);
		
		ll_orderTotalPrice.addView(ll_area_base);
		ll_orderTotalPrice.addView(genericHorizontalLine());
		
	}
	
	/**支付方法*/
	private void genericPawAwaysLayout(LinearLayout ll_payAways){
		// Builds the grey "payment method" header row only; it has no listeners.
		LinearLayout ll_base = new LinearLayout(mContext);
		ll_base.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		ll_base.setLayoutParams(ll_base_lp);
		
		//标签
		TextView tv_label = new TextView(mContext);
		tv_label.setGravity(Gravity.CENTER_VERTICAL);
		tv_label.setPadding(DensityUtils.dp2px(mContext, 15), 0, 0, 0);
		tv_label.setText("支付方式");
		tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv_label.setTextColor(0xff322a37);
		LinearLayout.LayoutParams tv_label_lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		tv_label.setLayoutParams(tv_label_lp);
		ll_base.addView(tv_label);
		
		ll_payAways.addView(ll_base);
	}
	
	/**构建结算详情布局*/
	private void genericSumLayout(LinearLayout ll_sum){
		// Builds the grey "settlement details" header row only; it has no listeners.
		LinearLayout ll_base = new LinearLayout(mContext);
		ll_base.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		ll_base.setLayoutParams(ll_base_lp);
		
		//标签
		TextView tv_label = new TextView(mContext);
		tv_label.setGravity(Gravity.CENTER_VERTICAL);
		tv_label.setPadding(DensityUtils.dp2px(mContext, 15), 0, 0, 0);
		tv_label.setText("结算详情");
		tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv_label.setTextColor(0xff322a37);
		LinearLayout.LayoutParams tv_label_lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		tv_label.setLayoutParams(tv_label_lp);
		ll_base.addView(tv_label);
		
		ll_sum.addView(ll_base);
	}
	
	/**构建选择车型和备注布局*/
	@SuppressLint("NewApi")
	private void genericSelectCarType(LinearLayout ll_selectCarType){
		// Builds the car row and the remark box. Tapping the car row opens MyCarsActivity with
		// isStay true for request 201, and onActivityResult fills tv_carInfo from its answer.
		ll_selectCarType.setBackgroundColor(0xffffffff);
		ll_selectCarType.addView(genericHorizontalLine());
		
		//选择车型布局
		LinearLayout ll_base = new LinearLayout(mContext);
		ll_base.setOrientation(LinearLayout.HORIZONTAL);
		ll_base.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 50));
		ll_base.setLayoutParams(ll_base_lp);
		
		ll_base.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MyCarsActivity.class);
				intent.putExtra("isStay", true);
				startActivityForResult(intent, 201);
			}
		});
		
		//标签
		tv_carInfo = new TextView(mContext);
		tv_carInfo.setPadding(DensityUtils.dp2px(mContext, 15), 0, DensityUtils.dp2px(mContext, 15), 0);
		// Submit and onActivityResult compare against this exact text, so changing it here needs
		// the same change in both.
		tv_carInfo.setText("选择车型");
		tv_carInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_carInfo.setTextColor(0xff322a37);
		
		LinearLayout.LayoutParams tv_label_lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		tv_label_lp.weight = 1;
		tv_carInfo.setLayoutParams(tv_label_lp);
		ll_base.addView(tv_carInfo);
		
		//箭头
		ImageView iv_arrow = new ImageView(mContext);
		iv_arrow.setImageResource(R.drawable.right_arrow);
		LinearLayout.LayoutParams iv_arrow_lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iv_arrow_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
		iv_arrow.setLayoutParams(iv_arrow_lp);
		ll_base.addView(iv_arrow);
		
		//添加车型布局
		ll_selectCarType.addView(ll_base);
		
		LinearLayout line = new LinearLayout(mContext);
		LinearLayout.LayoutParams line_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		line.setPadding(DensityUtils.dp2px(mContext, 15), 0, DensityUtils.dp2px(mContext, 3), 0);
		line.setLayoutParams(line_lp);
		line.addView(genericHorizontalLine());
		
		ll_selectCarType.addView(line);
		
		
		//备注
		LinearLayout ll_note = new LinearLayout(mContext);
		ll_note.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams  ll_note_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		ll_note_lp.weight = 1;
		ll_note.setLayoutParams(ll_note_lp);
		
		TextView tv_note = new TextView(mContext);
		tv_note.setGravity(Gravity.CENTER_VERTICAL);
		tv_note.setPadding(DensityUtils.dp2px(mContext, 15), 0, 0, 0);
		tv_note.setText("大象备注");
		tv_note.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_note.setTextColor(0xff322a37);
		LinearLayout.LayoutParams tv_note_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 38));
		tv_note.setLayoutParams(tv_note_lp);
		ll_note.addView(tv_note);
		
		// The remark text is read only on submit, where an empty value becomes an empty string.
		et_pos = new EditText(mContext);
		et_pos.setSelectAllOnFocus(false);
	    et_pos.setInputType(InputType.TYPE_CLASS_TEXT);// 默认是显示小写字母
		et_pos.setPadding(DensityUtils.dp2px(mContext, 10), DensityUtils.dp2px(mContext, 2), 0, 0);
		et_pos.setBackgroundResource(R.drawable.et_bg_gray);
		LinearLayout.LayoutParams et_pos_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		et_pos_lp.weight = 1;
		et_pos_lp.leftMargin = DensityUtils.dp2px(mContext, 15);
		et_pos_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
		et_pos_lp.bottomMargin = DensityUtils.dp2px(mContext, 7);
		et_pos.setLayoutParams(et_pos_lp);
		et_pos.setHint("有什么吩咐 , 您说话");
		et_pos.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		et_pos.setHighlightColor(0xffdedee2);
		ll_note.addView(et_pos);
		
		//添加布局
		ll_selectCarType.addView(ll_note);
		
		ll_selectCarType.addView(genericHorizontalLine());
	}
	
	/**构建地址条目布局*/
	private LinearLayout genericAddressItemLayout(String name,String mobile,String address){
		// Builds the saved-address summary: name and phone side by side on top, the address below,
		// an arrow on the right. The address line is read again from preferences rather than from
		// the address argument. It goes into tvAddress, the view whose text submit validates and
		// sends.
		LinearLayout ll_base = new LinearLayout(mContext);
		ll_base.setOrientation(LinearLayout.HORIZONTAL);
		ll_base.setBackgroundColor(0xffffffff);
		LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		ll_base_lp.weight = 1;
		ll_base.setLayoutParams(ll_base_lp);
		
		//包含 昵称 手机号 详细地址部分
		LinearLayout ll_left = new LinearLayout(mContext);
		ll_left.setGravity(Gravity.CENTER);
		ll_left.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams ll_left_lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		ll_left_lp.leftMargin = DensityUtils.dp2px(mContext, 15);
		ll_left_lp.weight = 1;
		ll_left.setLayoutParams(ll_left_lp);
		
		LinearLayout ll_contacts = new LinearLayout(mContext);
		ll_contacts.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_contacts_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_contacts.setLayoutParams(ll_contacts_lp);
		
		TextView tv_nickname = new TextView(mContext);
		LinearLayout.LayoutParams tv_nickname_lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		tv_nickname_lp.weight = 1;
		tv_nickname.setLayoutParams(tv_nickname_lp);
		tv_nickname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		tv_nickname.setTextColor(0xff404345);
		tv_nickname.setText(name);
		ll_contacts.addView(tv_nickname);
		
		TextView tv_phone = new TextView(mContext);
		LinearLayout.LayoutParams tv_phone_lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		tv_phone_lp.weight = 1;
		tv_phone.setLayoutParams(tv_phone_lp);
		tv_phone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv_phone.setTextColor(0xff404345);
		tv_phone.setText(mobile);
		ll_contacts.addView(tv_phone);
		
		ll_left.addView(ll_contacts);
		
		LinearLayout ll_content = new LinearLayout(mContext);
		ll_content.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_content_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_content_lp.topMargin = DensityUtils.dp2px(mContext, 5);
		ll_content.setLayoutParams(ll_content_lp);
		
		// The same preference key that submit does not read directly; submit relies on this
		// label's text instead.
		String address_address = (String) SPUtils.get(mContext, "address_address", "");
		tvAddress  = new TextView(mContext);
		tvAddress.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tvAddress.setTextColor(0xff404345);
		tvAddress.setText(address_address);
		
		Log.i(TAG, "tvAddress:"+address_address);
		
		ll_content.addView(tvAddress);
		ll_left.addView(ll_content);
		
		LinearLayout ll_right = new LinearLayout(mContext);
		ll_right.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams ll_right_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		ll_right_lp.rightMargin  = DensityUtils.dp2px(mContext, 15);
		ll_right_lp.leftMargin = DensityUtils.dp2px(mContext, 10);
		ll_right.setLayoutParams(ll_right_lp);
		
		ImageView iv = new ImageView(mContext);
		iv.setImageResource(R.drawable.right_arrow);
		LinearLayout.LayoutParams iv_lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iv.setLayoutParams(iv_lp);
		ll_right.addView(iv);
		
		ll_base.addView(ll_left);
		ll_base.addView(ll_right);
		
		return ll_base;
	}
	
	/**构建地址布局*/
	private void genericAddressLayout(LinearLayout ll_addAddress){
		// Fills the address block from saved preferences and sets its height. When name, mobile
		// and address are all saved, the block is 90 dp with no top margin; otherwise it is 50 dp
		// with a 15 dp top margin and shows the new-address row. Tapping opens
		// UsuallyAddressActivity with isBuy true as a plain start, not for a result, and onResume
		// calls this method again so the choice made there shows.
		ll_addAddress.setBackgroundColor(0xffffffff);
		ll_addAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, UsuallyAddressActivity.class);
				intent.putExtra("isBuy", true);
				isFromUsuallyAddress = true;
				startActivity(intent);
			}
		});
		
		String name = (String) SPUtils.get(mContext,"address_uname","");
		String mobile = (String) SPUtils.get(mContext,"address_mobile","");
		String address =  (String) SPUtils.get(mContext,"address_address","");
		
		LinearLayout.LayoutParams ll_addAddress_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 50));
		//默认地址存在
		if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(address)){
			ll_addAddress_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 90));
			ll_addAddress_lp.topMargin = DensityUtils.dp2px(mContext, 0);
			ll_addAddress.addView(genericAddressItemLayout(name, mobile, address));
		}else{//若果为空,即显示 新增地址
			notHasDefualtAddressLayout(ll_addAddress);
			ll_addAddress_lp.topMargin = DensityUtils.dp2px(mContext, 15);
		}
		
		// The params chosen above replace the ones set in initView.
		ll_addAddress.setLayoutParams(ll_addAddress_lp);
		ll_addAddress.addView(genericHorizontalLine());
	}
	
	/**
	 * Adds a divider and a single "new address" row with an arrow; it is shown when no complete
	 * default address is saved.
	 */
	private LinearLayout.LayoutParams notHasDefualtAddressLayout(LinearLayout ll_addAddress){
		//默认地址不存在
		ll_addAddress.addView(genericHorizontalLine());
		
		LinearLayout.LayoutParams ll_addAddress_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 50));
		LinearLayout ll_base = new LinearLayout(mContext);
		ll_base.setOrientation(LinearLayout.HORIZONTAL);
		ll_base.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		ll_base_lp.weight = 1;
		ll_base.setLayoutParams(ll_base_lp);
		
		//标签
		TextView tv_label = new TextView(mContext);
		tv_label.setPadding(DensityUtils.dp2px(mContext, 15), 0, 0, 0);
		tv_label.setText("新增地址");
		tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_label.setTextColor(0xff322a37);
		LinearLayout.LayoutParams tv_label_lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		tv_label_lp.weight = 1;
		tv_label.setLayoutParams(tv_label_lp);
		ll_base.addView(tv_label);
		
		//箭头
		ImageView iv_arrow = new ImageView(mContext);
		iv_arrow.setImageResource(R.drawable.right_arrow);
		LinearLayout.LayoutParams iv_arrow_lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iv_arrow_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
		iv_arrow.setLayoutParams(iv_arrow_lp);
		ll_base.addView(iv_arrow);
		
		ll_addAddress.addView(ll_base);
		
		return ll_addAddress_lp;
	}
	
	/**构建水平线*/
	private View genericHorizontalLine(){
		// Creates a new 1.3 dp grey divider on each call, because a View can have only one parent.
		View view = new View(mContext);
		view.setBackgroundColor(0xffdcdcdc);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, (float)1.3)));
		return  view;
	}
	
	private void  setDefaultCarType(){
		// tv_carInfo exists only after genericSelectCarType has run in initView; before that this
		// method does nothing.
		if(tv_carInfo != null){
			String car_brand = (String) SPUtils.get(DordatroApplication.getContext(), "car_brand", "");
			String car_series = (String) SPUtils.get(DordatroApplication.getContext(), "car_series", "");
			String car_province = (String) SPUtils.get(DordatroApplication.getContext(), "car_province", "");
			String car_city = (String) SPUtils.get(DordatroApplication.getContext(), "car_city", "");
			String car_card = (String) SPUtils.get(DordatroApplication.getContext(), "car_card", "");
			
			// Fills the car label only when all five saved car fields are non-empty, and a car
			// picked during this visit (md) takes precedence over the saved one. If any field is
			// missing, the label keeps what it shows, including a car chosen earlier.
			if (!TextUtils.isEmpty(car_brand) && !TextUtils.isEmpty(car_series) && !TextUtils.isEmpty(car_province) && !TextUtils.isEmpty(car_city) && !TextUtils.isEmpty(car_card)) {
				if(md != null){
					tv_carInfo.setText(md.getCar_brand() + ",   " + md.getCar_series() + ",   " + md.getCar_province() + md.getCar_city() + "  " + md.getCar_card());
				}else{
					tv_carInfo.setText(car_brand + ",   " + car_series + ",   " + car_province + car_city + "  " + car_card);
				}
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		KeyBoardUtils.closeInputMethod(this);
		
		// Rebuilt on every resume because the address may have changed in UsuallyAddressActivity.
		// Clearing the children first keeps rows from stacking.
		ll_addAddress.removeAllViews();
		genericAddressLayout(ll_addAddress);
		
		setDefaultCarType();
		
		// isFirstLoad starts false, so prices are fetched only on the first resume.
		if(!isFirstLoad){
			isFirstLoad = true;
			//获取洗车服务价格
			getWashPrice(ll_washService);
		}
		
		// toPay sets this once a WeChat request has been sent. On the next resume, such as after
		// returning from WeChat, this form is removed and the wash record screen opens.
		if (isToPay) {
			StackUtils.getStackManager().popActivity(this);
			OrdersManager.getInstance().startWashreRecord(this);
		}
	}
	
	/**
	 * Requests the User configure action and hands UserManager the service container to fill from
	 * the response. The field ll_washService is passed, not the argument, which is the same view
	 * in every call here.
	 */
	private void getWashPrice(LinearLayout ll_washService2) {
		String url = RequestUtils.getRequestUrl("User", "configure", System.currentTimeMillis() / 1000, RequestUtils.getRandomInt());
		UserManager.getInstance().getWashPrice(mContext, url, null, ll_washService);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		KeyBoardUtils.closeInputMethod(this);
		// Drops any Alipay result not yet handled, so it cannot act on a destroyed activity.
		mHandler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public void onBackPressed() {
		// Does not call super; it finishes with the same close animation as the title arrow.
		finish();
		overridePendingTransition(0, R.anim.close_activity);
	}
	
	//当前位置
	private LatLng mLatLng;
	//选择的车型
	private MyCarData md;
	//记录未选择优惠券和洗车服务之前的price
	private String UnCouponPrice;
	/**
	 * Guards getWashPrice so that it runs once per activity instance.
	 */
	private boolean isFirstLoad;
	//洗车店id
	private int wid;
	/**
	 * Becomes true once a WeChat pay request has been sent successfully.
	 */
	private boolean isToPay ;
	/**
	 * Handles the car picker (201) and the coupon list (202) without checking resultCode.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 201){
			if(data != null){
				md = (MyCarData) data.getParcelableExtra("MyCarData");
			}else{
				// With no intent data, the car is taken from ParcelableUtils under the same key;
				// null restores the initial text, so submit stops.
				md = (MyCarData) ParcelableUtils.getParcelable("MyCarData");
			}
			
			if (md != null) {
				tv_carInfo.setText(md.getCar_brand() + ",   " + md.getCar_series() + ",   " + md.getCar_province() + md.getCar_city() + "  " + md.getCar_card());
				
			} else {
				tv_carInfo.setText("选择车型");
			}
		}else if(requestCode == 202){
			if(data != null){
				// An intent without a coupon clears the coupon; no intent at all keeps the
				// previous state.
				mCouponData = (CouponData) data.getParcelableExtra("CouponData");
				if(mCouponData != null){
					tv_selectCoupon.setTextColor(0xff000000);
					tv_selectCoupon.setText("已使用"+mCouponData.getMoney()+"元优惠券");
					
					try{
						// Example: UnCouponPrice "30" with a 10 yuan coupon shows 20元, and with a
						// 40 yuan coupon shows 0元. With no service selected, the total shows 0元.
						if(!TextUtils.isEmpty(UnCouponPrice) && washServiceType != -1){
							double unCoupon_price = Double.parseDouble(UnCouponPrice);
							int delax = (int) (unCoupon_price - mCouponData.getMoney());
							
							if(delax >= 0){
								tv_washPrice.setText(delax+"元");
							}else{
								tv_washPrice.setText("0元");
							}
						}else{
							tv_washPrice.setText("0元");
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					
				}else{
					tv_selectCoupon.setTextColor(0xffbfbfc5);
					tv_selectCoupon.setText("使用优惠券抵消费");
					
					try{
						if(!TextUtils.isEmpty(UnCouponPrice) && washServiceType != -1){
							// Restores the undiscounted price from UnCouponPrice.
							tv_washPrice.setText(UnCouponPrice+"元");
						}else{
							tv_washPrice.setText("0元");
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	//支付宝支付结果处理
	@SuppressLint("HandlerLeak")
	private Handler mHandler;
	/**
	 * SDK支付标志位
	 */
	private static final int SDK_PAY_FLAG = 1;
			
	/**
	 * 支付宝公钥,用于验签
	 */
	private static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
	
	/**
	 * Exposes the WeChat pending flag to other classes; onResume reads the field directly.
	 */
	public boolean isToPay() {
		return isToPay;
	}


	public void setToPay(boolean isToPay) {
		this.isToPay = isToPay;
	}


	/**
	 * Acts only on pay_type "1" (Alipay) or "2" (WeChat); for any other value or null it does
	 * nothing. Any exception while reading the JSON, such as a missing data object, ends in a
	 * single failure toast.
	 */
	public void toPay(String response, String pay_type) {
		if (pay_type != null) {// 1为支付宝
			try {
				if ("1".equals(pay_type)) {
					final JSONObject json = (JSONObject) JSON.parse(response);
					JSONObject json2 = (JSONObject) json.get("data");
					
					// data.alipay_sign is Base64 text. Decoded from its UTF-8 bytes, it becomes
					// the order string handed to PayTask.
					final String alipay_sign = json2.getString("alipay_sign");
					
					if(TextUtils.isEmpty(alipay_sign)){
						ToastUtils.showShort(mContext, "提交支付信息失败");
					}else{
						final String decode_sign =  EncryptUtils.decryptBASE64(alipay_sign.getBytes("utf-8"));
						if(TextUtils.isEmpty(decode_sign)){
							ToastUtils.showShort(mContext, "解码支付信息失败");
						}else{
							// PayTask.pay blocks until the user finishes, so it runs on a new
							// thread. It posts the result string to mHandler, which handles it on
							// the main thread.
							Runnable payRunnable = new Runnable() {
								@Override
								public void run() {
									// 构造PayTask 对象
									PayTask mPayTask = new PayTask(NowWashCarActivity.this);
									// 调用支付接口，获取支付结果
									String result = mPayTask.pay(decode_sign);

									Message msg = new Message();
									msg.what = SDK_PAY_FLAG;
									msg.obj = result;
									mHandler.sendMessage(msg);
								}
							};

							// 必须异步调用
							Thread payThread = new Thread(payRunnable);
							payThread.start();
						}
					}
				} else if ("2".equals(pay_type)) {
					final JSONObject json = (JSONObject) JSON.parse(response);
					JSONObject json2_1 = (JSONObject) json.get("data");
					// The WeChat data lies under data.wxpay_data, and its fields are copied one to
					// one into PayReq.
					final JSONObject json2 = (JSONObject) json2_1.get("wxpay_data");
					if (json2 != null) {
						PayReq request = new PayReq();
						request.appId = json2.getString("appid");
						request.partnerId =json2.getString("partnerid");
						request.prepayId = json2.getString("prepayid");
						request.packageValue = json2.getString("package");
						request.nonceStr = json2.getString("noncestr");
						request.timeStamp = json2.getString("timestamp");
						request.sign= json2.getString("sign");
						request.options = new PayReq.Options();
						// Kept so getWx_ordersKey can return it after the request is sent.
						wx_ordersKey = json2.getString("orders_key");
						//设置微信支付后回调的包名类名
						request.options.callbackClassName = "com.dordatro.DordatroWashCar.activity.WXEntryActivity";
						IWXAPI iwxapi = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID");
						
						// Requires the WeChat app to be installed and to support the pay API.
						// Otherwise the user goes back to MainActivity and then to the wash record
						// screen.
						if(iwxapi.isWXAppInstalled() && iwxapi.isWXAppSupportAPI()){
							boolean sendReq = iwxapi.sendReq(request);
							// A rejected send returns to MainActivity through popTopActivitys
							// without opening the record screen.
							if(!sendReq){
								ToastUtils.showShort(mContext, "发起支付失败!");
								StackUtils.getStackManager().popTopActivitys(MainActivity.class);
							}else{
								isToPay = true;
							}
						}else{//未安装或api版本过低
							ToastUtils.showShort(mContext, "支付失败,尚未安装微信或API版本过低!");
							StackUtils.getStackManager().popTopActivitys(MainActivity.class);
							OrdersManager.getInstance().startWashreRecord(this);
						}

					} else {
						ToastUtils.showShort(mContext, "解码支付信息失败");
					}

				}
	
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils.showShort(mContext, "提交支付信息失败");
			}
		}
		
	}
	
	/**
	 * Null until toPay has read wxpay_data.
	 */
	public String getWx_ordersKey() {
		return wx_ordersKey;
	}


	public String getSignType() {
		// Returns the fixed RSA sign type field in the quoted key="value" form.
		return "sign_type=\"RSA\"";
	}
	
	//支付成功,通知服务器
	public void paySuccess(String ordersKey) {
		// Reports a verified Alipay payment to the Orders washer_complete action. It sends the
		// saved user id (-1 when none) and the trade number as orders_key.
		String url = RequestUtils.getRequestUrl("Orders", "washer_complete", System.currentTimeMillis() / 1000, RequestUtils.getRandomInt());
		Map<String, String> params = new HashMap<String,String>();
		params.put("uid", SPUtils.get(mContext, "user_id", -1)+"");
		
		
		params.put("orders_key", ordersKey);
		OrdersManager.getInstance().payComplete(mContext, url, params);
	}


	public void toResult() {
		// Opens CarWashPayResultActivity with no extras.
		Intent intent = new Intent(mContext, CarWashPayResultActivity.class);
		startActivity(intent);
	}
}
