/*
 * Builds and drives the order screen for a charity car wash: a layout built in code collects a
 * contact address, a car, an optional remark, a wash item, an optional coupon and a payment
 * channel, then submits an order. Address and default car come from SPUtils preferences and are
 * rebuilt on every onResume, while car and coupon picks come back through onActivityResult with
 * request codes 201 and 202. Wash prices are requested once, on the first resume, and
 * genericWashServiceLayout turns them into single-choice rows whose selection feeds
 * washServiceType, UnCouponPrice and the total label. toPay takes the order response and starts
 * Alipay on a worker thread, whose result returns through mHandler, or WeChat, which sets isToPay
 * so the next resume closes the screen.
 */
package com.dordatro.DordatroWashCar.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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
import com.dordatro.DordatroWashCar.ui.widget.ReboundScrollView;
import com.dordatro.DordatroWashCar.ui.activity.MainActivity;
import com.dordatro.DordatroWashCar.ui.activity.MyCarsActivity;
import com.dordatro.DordatroWashCar.ui.activity.MyCouponActivity;
import com.dordatro.DordatroWashCar.ui.activity.UsuallyAddressActivity;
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
 * 爱心洗车订单
 */
@SuppressLint("NewApi")
public class ActLoveWashCarActivity extends BaseActivity {

	// 添加新地址
	private LinearLayout ll_addAddress;
	/**
	 * Set to this activity in initView, so every view builder and listener below must run after
	 * initView has started.
	 */
	private Context mContext;

	/** 选择车辆 */
	private TextView tv_carInfo;
	/** 车辆信息 */
	private MyCarData md;
	/** 默认车型的订单车辆信息,由 setDefaultCarType 设置,未设置时为 null */
	private String defaultCarInfo;
	/**
	 * Container for the wash item rows; it is created GONE in initView and filled later by
	 * genericWashServiceLayout once prices are fetched.
	 */
	private LinearLayout ll_washService;
	/** 洗车价格 */
	private TextView tv_washPrice;
	/**
	 * Alipay and WeChat checkboxes; their listeners in implementsListener uncheck each other so at
	 * most one stays checked.
	 */
	private CheckBox cb_alipay;
	private CheckBox cb_wxpay;

	/** 订单提交按钮 */
	private Button but_commit;
	/** 是否首次加载 */
	private boolean isFirstLoad;
	/**
	 * Free-text remark field; its text is sent as remark, with an empty string when left blank.
	 */
	private EditText et_pos;
	/**
	 * Null when either stored coordinate is empty; the order then sends "0" for both lat and lng.
	 */
	private LatLng mLatLng;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity,
	 * which is the main thread, so handleMessage may touch views; it is created in the constructor
	 * because toPay's worker thread posts to it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler;
	/**
	 * Filled from wxpay_data.orders_key when a WeChat payment request is built, and exposed
	 * through getWx_ordersKey.
	 */
	private String wx_ordersKey;
	/**
	 * Outlet id read from the launching intent; -1 means none was given, and then wid is left out
	 * of both the order object and the request parameters.
	 */
	private int wid;
	private TextView tv_selectCoupon;
	/**
	 * Coupon returned from MyCouponActivity; null means no coupon, and then the displayed total
	 * equals UnCouponPrice.
	 */
	private CouponData mCouponData;
	/**
	 * Pre-coupon price string of the selected wash item, kept so the total can be recomputed
	 * whenever a coupon is picked or dropped; it becomes "0" when the selected row is unchecked.
	 */
	private String UnCouponPrice;
	private LinearLayout ll_alipay;
	private LinearLayout ll_wxpay;
	private LinearLayout ll_base;
	/**
	 * Set only after WeChat accepts a payment request; onResume then treats the next return to
	 * this screen as coming back from WeChat.
	 */
	private boolean isToPay;
	/**
	 * Id of the selected wash item; it starts at 4 until the first price row overrides it, and -1
	 * means no item is selected, which blocks both submission and the coupon row.
	 */
	private int washServiceType= 4;
	/**
	 * The wash row checkbox checked most recently; a newly checked row unchecks it, giving
	 * single-choice behaviour across rows that share no RadioGroup.
	 */
	private CompoundButton lastCheckView=null;
	/**
	 * Payment channel sent as pay_type: 1 for Alipay, 2 for WeChat, -1 for none. It starts at 1 to
	 * match cb_alipay being checked when built.
	 */
	private int selectPayType=1;
	
	/**
	 * Title setup and handler creation happen here rather than in initView; the handler must exist
	 * before any payment thread can post to it.
	 */
	public ActLoveWashCarActivity() {
		super();
		setHasTitle(true);

		mHandler = new Handler() {
			@Override
            public void handleMessage(Message msg) {
				// Only what == 1, the Alipay result posted from toPay, is decoded; any other
				// message skips the switch but still reaches the pop below.
				switch (msg.what) {
				case 1:
					// msg.obj holds the raw string returned by PayTask.pay.
					PayResult payResult = new PayResult((String) msg.obj);
					// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
					if (TextUtils.equals(resultStatus, "9000")) {
						// The success toast is shown before signature verification, so it appears
						// even if the check that follows fails and paySuccess is never called.
						ToastUtils.showShort(mContext, "支付成功");
						// 交易成功，回调，verify sign 这里，
						String result = payResult.getResult();
						// The signed content is everything before the separator in front of
						// "sign_type". For a result like a=1&sign_type="RSA"&sign="XYZ",
						// indexOf("sign_type") is 4, so substring(0,3) yields a=1.
						String signStr = result.substring(0,result.indexOf("sign_type")-1);
						// lastIndexOf skips the "sign" inside "sign_type" and lands on the final
						// sign= field, so in the same example the start is the s of sign="XYZ".
						int signStart = result.lastIndexOf("sign");
						int signEnd = result.length();
						// Skips the four letters of "sign" plus the '=' sign, leaving "XYZ" with
						// its quotes, which the next line strips to XYZ.
						String sign = result.substring(signStart+"sign".length()+1,signEnd);
						sign=sign.replaceAll("\"", "");
						// Verifies the signature over signStr with the fixed public key string;
						// only a passing check reports completion to the server through
						// paySuccess.
						if(SignUtils.doCheck(signStr, sign, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB")){
							paySuccess(payResult.getTrade_no());
						} 
					} else {
						// 判断resultStatus 为非“9000”则代表可能支付失败
						// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
						if (TextUtils.equals(resultStatus, "8000")) {
							// Pending and failed outcomes both open the wash record screen,
							// because the final state is settled by the server asynchronously.
							ToastUtils.showShort(mContext, "支付结果确认中");
						} else {
							// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
							ToastUtils.showShort(mContext, "用户取消");
						}
						// 由于是异步请求,所以不能肯定支付结果.
						OrdersManager.getInstance().startWashreRecord(ActLoveWashCarActivity.this);
					}
					// After any handled message the screen is removed from the StackUtils stack,
					// so a result always ends this order page, whatever the outcome.
					break;
				}
				//关闭 order
				StackUtils.getStackManager().popActivity(ActLoveWashCarActivity.this);
			}

		};
	}
	
	/**
	 * Runs independently of the view tree; it only loads the stored position used later as the
	 * order's lat and lng.
	 */
	@Override
	protected void fillData() {
		// 当前位置取首页 MainFragment 存下的 lat/lng
		String lat = (String) SPUtils.get(this, "lat", ""), lng = (String) SPUtils.get(this, "lng", "");
		// Both stored values must be non-empty; if only one is present the position is dropped
		// entirely rather than half filled.
		mLatLng = TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng) ? null : new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
	}

	/**
	 * Wires the payment pickers and the submit button to fields created in initView, so those
	 * views must already exist when this runs.
	 */
	@Override
	protected void implementsListener() {
		
		//支付宝布局
		ll_alipay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unchecking WeChat first fires its listener, which also clears Alipay; the
				// isChecked test below therefore reads false and re-checks Alipay, so tapping this
				// row while WeChat was chosen switches to Alipay.
				cb_wxpay.setChecked(false);
				//			点击 checkBox 
                if(cb_alipay.isChecked()){
                	// Tapping the row while Alipay is already checked clears the choice, leaving
                	// selectPayType at -1, which makes submission ask for a payment method.
                	selectPayType=-1;
                	cb_alipay.setChecked(false);
                }else{
                	selectPayType=1;
                	cb_alipay.setChecked(true);
                }
			}
		});
		
		//支付宝checkxBox
		cb_alipay.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			// Also runs when the row click above toggles the box, so both paths end with the same
			// selectPayType value.
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				cb_wxpay.setChecked(false);
				if(isChecked){
					selectPayType=1;
					// setChecked with the state the box already has does not notify listeners
					// again, so this line does not recurse.
					cb_alipay.setChecked(true);
				}else{
					selectPayType=-1;
					cb_alipay.setChecked(false);
				}
			}
		});
		
		
		//微信支付布局
		ll_wxpay.setOnClickListener(new OnClickListener() {
			// Mirrors the Alipay row: a tap toggles WeChat and always clears Alipay, so at most
			// one channel is checked.
			@Override
			public void onClick(View v) {
				//取消支付宝checkbox
				cb_alipay.setChecked(false);
                if(cb_wxpay.isChecked()){
                	selectPayType=-1;
                	cb_wxpay.setChecked(false);
                }else{
                	// WeChat is channel 2; toPay matches the same value in its string form "2".
                	selectPayType=2;
                	cb_wxpay.setChecked(true);
                }
			}
		});
		
		//微信checkbox
		cb_wxpay.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			// Same mutual exclusion from the checkbox side; clearing Alipay here can fire Alipay's
			// listener, which sets -1 first, after which this branch writes the final value.
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				cb_alipay.setChecked(false);
				if(isChecked){
					selectPayType=2;
					cb_wxpay.setChecked(true);
				}else{
					selectPayType=-1;
					cb_wxpay.setChecked(false);
				}
			}
		});
		

		//提交订单
		but_commit.setOnClickListener(new OnClickListener() {
			// Validates in order address, car, wash item, payment, then price, stopping at the
			// first failure with a toast; nothing is sent until the confirmation dialog's positive
			// button.
			@Override
			public void onClick(View v) {
				WashOrderCommitOrder orderData=new WashOrderCommitOrder();
				//设置用户id
				int uid= (Integer) SPUtils.get(mContext, "user_id", -1);
				orderData.setUid(uid);
				
				//设置联系人信息
				String uname= (String) SPUtils.get(mContext, "address_uname", "");
				String phone = (String) SPUtils.get(mContext, "address_mobile", "");
				String address = (String) SPUtils.get(mContext, "address_address", "");
				// All three address parts must be present; they come from preferences that the
				// address screen writes, not from the views shown on this page.
				if(TextUtils.isEmpty(uname)||TextUtils.isEmpty(phone)||TextUtils.isEmpty(address)){
					ToastUtils.showShort(mContext, "请选择地址");
					return;
				}
				orderData.setUname(uname);
				orderData.setPhone(phone);
				orderData.setAddress(address);
				
				//车辆信息
				String carinfo = tv_carInfo.getText().toString();
				// The label still reading the initial text means no car was picked; a car also
				// needs a picked MyCarData or a complete default from setDefaultCarInfo's
				// preferences.
				if(!"朋友车辆".equals(carinfo)&&(md!=null||defaultCarInfo!=null)){
					// 校验洗车类别
					int washType=washServiceType;
                    
					// -1 means the user unchecked the selected wash row.
					if(washType==-1){
						ToastUtils.showShort(mContext, "请选择洗车类别");
						return;
					}

					//设置 车型
					orderData.setCarinfo(md!=null ? md.getCar_brand()+" "+md.getCar_series()+" "+md.getCar_province()+md.getCar_city()+md.getCar_card() : defaultCarInfo);
					
					//支付方式
					int pay_type=selectPayType;
					if(pay_type==-1){
						ToastUtils.showShort(mContext, "请选择支付方式");
						return;
					}
					orderData.setPay_type(pay_type );
					
					//设置优惠券
					if(mCouponData!=null){
						// Without a coupon the order's coupon_id stays at whatever
						// WashOrderCommitOrder holds by default, and that value is still sent
						// below.
						int coupon_id = mCouponData.getId();
						orderData.setCoupon_id(coupon_id );
					}
					
					//设置加盟店
					if(wid!=-1){
						orderData.setWid(wid);
					}
					
					String price = tv_washPrice.getText().toString();
					// The price label holds this text after a failed price fetch; the fetch is
					// retried and the user must tap submit again.
					if("获取失败".equals(price)){
						ToastUtils.showShort(mContext, "获取金额失败,重新获取.");
						getWashPrice(ll_washService);
						return;
					}
					
					//设置备注
					String remark = et_pos.getText().toString();
					if(!TextUtils.isEmpty(remark)){
						orderData.setRemark(remark);
					}else{
						orderData.setRemark("");
					}
					
					// 提交订单
					String url = RequestUtils.getRequestUrl("Orders", "washer_create", System.currentTimeMillis() / 1000,
							RequestUtils.getRandomInt());
					
					Map<String,String> params = new HashMap<String,String>();
					// Numbers are turned into strings by concatenation; coupon_id is always
					// included, while wid is added only when an outlet was given.
					params.put("uid",orderData.getUid()+"" );
					params.put("uname", orderData.getUname());
					params.put("carinfo", orderData.getCarinfo());
					params.put("phone", orderData.getPhone());
					params.put("address", orderData.getAddress());
					params.put("pay_type", orderData.getPay_type()+"");
					params.put("coupon_id", orderData.getCoupon_id()+"");
					// washer_type is the selected wash item's id taken from the row tag.
					params.put("washer_type", washType+"");
					params.put("remark", orderData.getRemark());
					if(wid!=-1){
						params.put("wid", orderData.getWid()+"");
					}
					// Without a stored position both coordinates are sent as "0".
					if(mLatLng!=null){
						params.put("lat", mLatLng.latitude+"");
						params.put("lng", mLatLng.longitude+"");
					}else{
						params.put("lat", 0+"");
						params.put("lng", 0+"");
					}
					
					
					// The order is created only from the dialog's positive button; cancelling
					// leaves every field untouched so the user can submit again.
					AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
					dialog.setTitle("温馨提示:");
					dialog.setMessage("确定要支付吗?");
					dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// url and params are captured by the anonymous listener, so they must
							// stay effectively final.
							OrdersManager.getInstance().createWashOrders(mContext, url, params);
							dialog.dismiss();
						}
					});
					dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}else{
					// Shown both for the initial car label and when no car data exists at all.
					ToastUtils.showShort(mContext, "请选择车型");
					return;
				}
			}
		});
	}

	/**
	 * Fills the shared title bar from the base class: a fixed single-line title ending in an
	 * ellipsis when too long, a back arrow, and an invisible right area.
	 */
	@Override
	protected void findViewById() {
		//标题
		TextView tv_center_title = (TextView) getTitleView().findViewById(R.id.tv_center_title);
		tv_center_title.setText("为爱洗车(长沙)");
		tv_center_title.setTextColor(0xff352e3a);
		tv_center_title.setSingleLine();
		tv_center_title.setEllipsize(TruncateAt.END);
		tv_center_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		
		addReturnArrow() ;
		// INVISIBLE rather than GONE keeps the right area's space, so the centered title stays
		// centered.
		getRightTitleLayout().setVisibility(View.INVISIBLE);
	}

	/**
	 * 添加返回小箭头
	 */
	private void addReturnArrow() {
		// The arrow closes the screen with the same exit animation as onBackPressed.
		ImageView arrow = new ImageView(this);
		/**点击返回*/
		arrow.setOnClickListener(new OnClickListener() {
			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.close_activity);
			}
		});
		// A 23dp square arrow, vertically centred with a 15dp left margin inside the left title
		// area.
		LinearLayout.LayoutParams arrow_lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(this, 23), //宽度
				DensityUtils.dp2px(this, 23)//高度
		);
		arrow_lp.gravity = Gravity.CENTER_VERTICAL;
		arrow_lp.leftMargin = DensityUtils.dp2px(this, 15);
		arrow.setLayoutParams(arrow_lp);
		arrow.setImageResource(R.drawable.back_button_selector);
		getLeftTitleLayout().addView(arrow);
	}

	/**
	 * 返回整个代码布局
	 * 
	 * @return 返回
	 */
	@Override
	protected View initView(Bundle savedInstanceState) {
		// mContext must be set before any builder below runs, since each one creates views with
		// it.
		mContext = this;
		// Registers the screen in the StackUtils stack; the Alipay handler and the WeChat return
		// path in onResume remove it from there.
		StackUtils.getStackManager().pushActivity(this);

		//服务网点
		wid = getIntent().getIntExtra("wid", -1);
				
		
		/**基类*/
		ll_base = new LinearLayout(mContext);
		// All sections are stacked top to bottom in this column: address, car and remark,
		// settlement header, wash items, total and coupon, payment header, payment options, submit
		// button.
		ll_base.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams ll_base_lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		ll_base.setLayoutParams(ll_base_lp);
		

		/**地址层*/
		ll_addAddress = new LinearLayout(mContext);
		ll_addAddress.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams ll_addAddress_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 50));
		ll_addAddress.setLayoutParams(ll_addAddress_lp);
		ll_base.addView(ll_addAddress);
		// The address block is built here once and rebuilt in onResume after clearing, so its
		// contents track the stored address.
		genericAddressLayout(ll_addAddress);

		/**  选择车型层*/
		LinearLayout ll_selectCarType = new LinearLayout(mContext);
		ll_selectCarType.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams ll_selectCarType_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 135));
		ll_selectCarType_lp.topMargin = DensityUtils.dp2px(mContext, 15);
		ll_selectCarType.setLayoutParams(ll_selectCarType_lp);
		ll_base.addView(ll_selectCarType);
		//添加控件
		genericSelectCarType(ll_selectCarType);
		/** 结算层 */
		LinearLayout ll_sum = new LinearLayout(mContext);
		ll_sum.setBackgroundColor(0xfff0f0f0);
		ll_sum.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams ll_sum_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 40));
		ll_sum.setLayoutParams(ll_sum_lp);
		ll_base.addView(ll_sum);
		genericSumLayout(ll_sum);
		
		
		/**洗车服务层**/
		ll_washService = new LinearLayout(mContext);
		// Stays GONE here; the view that fills it with price rows is passed on when prices are
		// requested.
		ll_washService.setVisibility(View.GONE);//隐藏
		ll_washService.setBackgroundColor(Color.WHITE);
		ll_washService.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams ll_washService_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 120));
		ll_washService.setLayoutParams(ll_washService_lp);
		ll_base.addView(ll_washService);

		//生成当前订单的总金额显示
		LinearLayout ll_orderTotalPrice=new LinearLayout(mContext);
		ll_orderTotalPrice.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams ll_orderTotalPrice_lp= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 90));
		ll_orderTotalPrice.setLayoutParams(ll_orderTotalPrice_lp);
		ll_base.addView(ll_orderTotalPrice);
		// Creates tv_washPrice, which genericWashServiceLayout writes to, so this must run before
		// any price rows are built.
		genericOrderTotalPriceLayout(ll_orderTotalPrice);
		
		/**支付方式显示*/
		LinearLayout ll_payAways = new LinearLayout(mContext);
		ll_payAways.setBackgroundColor(0xfff0f0f0);
		ll_payAways.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams ll_payAways_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 40));
		ll_payAways.setLayoutParams(ll_payAways_lp);
		ll_base.addView(ll_payAways);
		genericPawAwaysLayout(ll_payAways);
		
		/**支付方式布局 不涉及网络*/
		LinearLayout ll_pay= new LinearLayout(mContext);
		ll_pay.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams ll_pay_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 80));
		ll_pay.setLayoutParams(ll_pay_lp);
		ll_base.addView(ll_pay);
		// Creates cb_alipay, cb_wxpay and their rows, which implementsListener wires afterwards.
		genericPayLayout(ll_pay);
		
		/** 提交订单按钮  **/
		LinearLayout ll_buy = new LinearLayout(this);
		ll_buy.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams ll_buy_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_buy.setLayoutParams(ll_buy_lp);

		//获取按钮控件
		but_commit = new Button(this);
		// A 1dp top padding only, presumably nudging the label within the yellow shape; margins
		// below give 10dp sides and bottom and 15dp above.
		but_commit.setPadding(0,DensityUtils.dp2px(this, 1),0,0);
		//按钮名称
		but_commit.setText("提交订单");
		//按钮背景
		but_commit.setBackgroundResource(R.drawable.yellow_button_shape);
		//字体颜色
		but_commit.setTextColor(Color.WHITE);
		//字体大小
		but_commit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		LinearLayout.LayoutParams but_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 50));
		but_lp.leftMargin = DensityUtils.dp2px(this, 10);
		but_lp.rightMargin = DensityUtils.dp2px(this, 10);
		but_lp.topMargin = DensityUtils.dp2px(this, 15);
		but_lp.bottomMargin = DensityUtils.dp2px(this, 10);
		//设置布局参数
		but_commit.setLayoutParams(but_lp);
		//添加到布局
		ll_buy.addView(but_commit);
		//添加到布局
		ll_base.addView(ll_buy);
		
		
		LinearLayout.LayoutParams mScrollView_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// The whole column scrolls inside a ReboundScrollView, which becomes the content view
		// returned to the base class.
		ReboundScrollView mScrollView = new ReboundScrollView(mContext);
		mScrollView.setLayoutParams(mScrollView_lp);
		mScrollView.setBackgroundColor(0xfff5f5f5);
		mScrollView.addView(ll_base);
		//关闭软键盘
		KeyBoardUtils.giveViewSetTheInputMethodClose(mScrollView, this);
		return mScrollView;
	}
	
	/**
	 * 爱心洗车 
	 * @param ll_washService 洗车服务层对象
	 * @param item 设备商品类型
	 */
	public void genericWashServiceLayout(LinearLayout ll_washService, List<BusinessItemModel> item) {
		// Public entry that turns fetched price items into rows; each row gets a divider below it,
		// with one extra divider on top.
		ll_washService.addView(genericHorizontalLine());
		// Iteration stops at the first null item, so items after a null are never shown.
		for (int i = 0; i < item.size(); i++) {
			final BusinessItemModel mWashPriceItem= item.get(i);
			// break, not continue: a null entry ends the list.
			if (mWashPriceItem == null)
				break;
			/**基类布局*/
			LinearLayout ll_wash= new LinearLayout(mContext);
			ll_wash.setOrientation(LinearLayout.HORIZONTAL);
			ll_wash.setGravity(Gravity.CENTER);
			LayoutParams ll_base_lp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 39));
			ll_wash.setLayoutParams(ll_base_lp);
			
			/**标签*/
			TextView tv_label = new TextView(mContext);
			tv_label.setPadding(DensityUtils.dp2px(mContext, 15), 0, 0, 0);
			// Each row shows the item title on the left, the price with the yuan suffix, and a
			// checkbox tagged with the item id.
			tv_label.setText(mWashPriceItem.getTitle());
			tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			tv_label.setTextColor(0xff322a37);
			LinearLayout.LayoutParams tv_label_lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			tv_label_lp.weight = 1;
			tv_label.setLayoutParams(tv_label_lp);
			ll_wash.addView(tv_label);
			
			/**价格*/
			TextView tv_price = new TextView(mContext);
			tv_price.setPadding(0, 0, DensityUtils.dp2px(mContext, 15), 0);
			tv_price.setText(mWashPriceItem.getValue()+"元");
			tv_price.setTextColor(0xffffba1f);
			tv_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			LinearLayout.LayoutParams tv_price_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			tv_price.setLayoutParams(tv_price_lp);
			ll_wash.addView(tv_price);
			
								
			/** 选择框*/
			final CheckBox cb_alipay=new CheckBox(mContext);
			// The tag carries the item id that the listener reads back as washServiceType; it is
			// cast to Integer there.
			cb_alipay.setTag(mWashPriceItem.getId());
			cb_alipay.setButtonDrawable(R.drawable.nowwash_checkbox_selector);
			// The first row starts selected and seeds the total, UnCouponPrice, lastCheckView and
			// washServiceType; it is checked before its listener is attached, so no callback fires
			// here.
			if(i==0){
				cb_alipay.setChecked(true);
				UnCouponPrice=mWashPriceItem.getValue();
				tv_washPrice.setText(mWashPriceItem.getValue()+"元");
				lastCheckView=cb_alipay;
				washServiceType=mWashPriceItem.getId();
			}
			LinearLayout.LayoutParams iv_arrow_lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			iv_arrow_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
			cb_alipay.setLayoutParams(iv_arrow_lp);
			ll_wash.addView(cb_alipay);
			

			
			ll_washService.addView(ll_wash);
			ll_washService.addView(genericHorizontalLine());
			
			// Captures this row's item and checkbox, so each row computes its own price.
			cb_alipay.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					int id = (Integer) buttonView.getTag();
					//设置选中的类型
					if(isChecked){
						// Unchecking the previous row fires its listener with false, which zeroes
						// the total and sets washServiceType to -1; this row's values are written
						// afterwards, so this call must stay before them.
						if(lastCheckView!=null){
							lastCheckView.setChecked(false);
						}
						
						//当选中优惠券的时候进入
						if(mCouponData!=null){
							// With a coupon the total is price minus coupon, truncated to whole
							// yuan and floored at zero: 25 minus 10 shows 15元, 25.8 minus 10 shows
							// 15元, and 12.5 minus 15 gives -2 and shows 0元.
							try {
								if (!TextUtils.isEmpty(mWashPriceItem.getValue())) {
									double unCoupon_price = Double.parseDouble(mWashPriceItem.getValue());
									int delax=(int) (unCoupon_price-mCouponData.getMoney());
									if(delax>=0){
										tv_washPrice.setText(delax+"元");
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
							tv_washPrice.setText(mWashPriceItem.getValue()+"元");
						}
						
						// The pre-coupon price is stored even when a coupon changed the shown
						// total, so a later coupon change in onActivityResult can start from it.
						UnCouponPrice=mWashPriceItem.getValue();
						
						lastCheckView=buttonView;
						washServiceType=id;
						cb_alipay.setChecked(true);
					}else{
						// Unchecking the current row leaves nothing selected: total and stored
						// price drop to zero and washServiceType to -1, which blocks submission.
						tv_washPrice.setText("0元");
						UnCouponPrice="0";
						washServiceType=-1;
						cb_alipay.setChecked(false);
					}
				}
			});
			// Tapping anywhere on the row toggles its checkbox, which runs the listener above.
			ll_wash.setOnClickListener(new OnClickListener() {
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
	
	/**
	 * 获取选择的支付方式
	 * @return
	 */
	public int getSelectPayType(){
		// Returns 1, 2 or -1 as described on selectPayType.
		return selectPayType;
		
	}

	/**
	 * 支付方式布局
	 */
	private void  genericPayLayout(LinearLayout ll_pay) {
		// Builds two fixed rows, Alipay above WeChat, separated and framed by dividers.
		ll_pay.setBackgroundColor(Color.WHITE);
		ll_pay.addView(genericHorizontalLine());
		
		/**顶部布局**/
		ll_alipay = new LinearLayout(mContext);
		ll_alipay.setOrientation(LinearLayout.HORIZONTAL);
		ll_alipay.setGravity(Gravity.CENTER);
		LayoutParams ll_base_lp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 38));
		ll_alipay.setLayoutParams(ll_base_lp);
		
		
		/**标签*/
		TextView tv_label = new TextView(mContext);
		tv_label.setPadding(DensityUtils.dp2px(mContext, 15), 0, 0, 0);
		tv_label.setText("支付宝");
		tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_label.setTextColor(0xff322a37);
		LinearLayout.LayoutParams tv_label_lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_label_lp.weight = 1;
		tv_label.setLayoutParams(tv_label_lp);
		ll_alipay.addView(tv_label);
		
		/** 选择框*/
		cb_alipay=new CheckBox(mContext);
		cb_alipay.setButtonDrawable(R.drawable.nowwash_checkbox_selector);
		// Alipay is checked before any listener is attached, matching the initial selectPayType of
		// 1 without a callback.
		cb_alipay.setChecked(true);
		LinearLayout.LayoutParams iv_arrow_lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iv_arrow_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
		cb_alipay.setLayoutParams(iv_arrow_lp);
		ll_alipay.addView(cb_alipay);
		
		ll_pay.addView(ll_alipay);
		
		//line
		LinearLayout line= new LinearLayout(mContext);
		LinearLayout.LayoutParams line_lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		line.setPadding(0, 0, 0, 0);
		line.setLayoutParams(line_lp);
		line.addView(genericHorizontalLine());
		ll_pay.addView(line);
		
		/**底部布局**/
		ll_wxpay = new LinearLayout(mContext);
		ll_wxpay.setOrientation(LinearLayout.HORIZONTAL);
		ll_wxpay.setGravity(Gravity.CENTER);
		// Zero height with weight 1: the WeChat row takes the space left in the 80dp block after
		// the Alipay row and dividers.
		LayoutParams ll_bottom_lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		ll_bottom_lp.weight=1;
		ll_wxpay.setLayoutParams(ll_bottom_lp);
		
		
		/**标签*/
		TextView tv = new TextView(mContext);
		tv.setPadding(DensityUtils.dp2px(mContext, 15), 0, 0, 0);
		tv.setText("微信支付");
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv.setTextColor(0xff322a37);
		LinearLayout.LayoutParams tv_lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_lp.weight = 1;
		tv.setLayoutParams(tv_lp);
		ll_wxpay.addView(tv);
		
		/** 选择框*/
		cb_wxpay=new CheckBox(mContext);
		cb_wxpay.setButtonDrawable(R.drawable.nowwash_checkbox_selector);
		LinearLayout.LayoutParams cb_lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		cb_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
		cb_wxpay.setLayoutParams(cb_lp);
		ll_wxpay.addView(cb_wxpay);
		
		// These row and checkbox fields are what implementsListener attaches handlers to.
		ll_pay.addView(ll_wxpay);
		
		
		ll_pay.addView(genericHorizontalLine());
	}
	
	
	
	
	
	/**
	 *  支付订单总额 布局
	 * 
	 */
	private void  genericOrderTotalPriceLayout(LinearLayout ll_orderTotalPrice) {
		/**顶部支付订单总额页面*/
		ll_orderTotalPrice.setBackgroundColor(Color.WHITE);
		// Top part is a grey 40dp bar with a right-aligned label and the total; below it a
		// weighted white row opens coupon selection.
		ll_orderTotalPrice.addView(genericHorizontalLine());
		
		/**基类*/
		LinearLayout ll_base= new LinearLayout(mContext);
		ll_base.setOrientation(LinearLayout.HORIZONTAL);
		ll_base.setGravity(Gravity.CENTER);
		ll_base.setBackgroundColor(0xfff0f0f0);
		LayoutParams ll_base_lp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 40));
		ll_base.setLayoutParams(ll_base_lp);
	
		/**标签*/
		TextView tv_label = new TextView(mContext);
		tv_label.setGravity(Gravity.RIGHT);
		tv_label.setPadding(0, 0, DensityUtils.dp2px(mContext, 20), 0);
		tv_label.setText("订单总金额");
		tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_label.setTextColor(0xff322a37);
		LinearLayout.LayoutParams tv_label_lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_label_lp.weight = 1;
		tv_label.setLayoutParams(tv_label_lp);
		ll_base.addView(tv_label);
		
		/**订单总金额**/
		tv_washPrice = new TextView(mContext);
		tv_washPrice.setGravity(Gravity.RIGHT);
		// The total reads 0元 until the first price row is built.
		tv_washPrice.setText("0元");
		tv_washPrice.setTextColor(0xffffba1f);
		tv_washPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		LinearLayout.LayoutParams tv_price_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_price_lp.rightMargin= DensityUtils.dp2px(mContext, 20);
		tv_washPrice.setLayoutParams(tv_price_lp);
		ll_base.addView(tv_washPrice);
		
		ll_orderTotalPrice.addView(ll_base);
		
		//line
		LinearLayout line= new LinearLayout(mContext);
		LinearLayout.LayoutParams line_lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		line.setPadding(0, 0, 0, 0);
		line.setLayoutParams(line_lp);
		line.addView(genericHorizontalLine());
		ll_orderTotalPrice.addView(line);
		
		/**优惠券层**/
		LinearLayout ll_area_base=new LinearLayout(mContext);
		ll_area_base.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Coupons need a selected wash item; otherwise only a toast is shown.
				if(washServiceType==-1){
					ToastUtils.showShort(mContext, "请选择洗车类型。");
				}else{
					
					try {
						// The threshold is checked on the displayed total, which may already be
						// discounted: with 20元 shown the coupon list opens, but after a 10元 coupon
						// the total reads 10元 and reopening is refused.
						String washPrice = tv_washPrice.getText().toString().replace("元", "").trim();
						if(Double.parseDouble(washPrice)<15){
							ToastUtils.showCustomToast(mContext,1,"抱歉,15元以下不能使用优惠券!",1500);
							return;
						}
						Intent intent= new Intent(mContext,MyCouponActivity.class);
						// Request code 202 routes the chosen coupon back through onActivityResult.
						startActivityForResult(intent, 202);
					} catch (Exception e) {
					}
				}
				
			}
		});
		ll_area_base.setGravity(Gravity.CENTER_VERTICAL);
		ll_area_base.setBackgroundColor(Color.WHITE);
		ll_area_base.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_area_base_lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		ll_area_base_lp.weight=1;
		ll_area_base.setLayoutParams(ll_area_base_lp);
		
		/**标题**/
		LinearLayout ll_label = new LinearLayout(mContext);
		LinearLayout.LayoutParams ll_label_lp = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT);
		ll_label.setLayoutParams(ll_label_lp);
		// The weight is set after the params are attached; it still applies because it writes to
		// the same params object, giving label, text and arrow a 1.2 to 3 split with the fixed
		// 20dp arrow.
		ll_label_lp.weight=1.2f;
		
		TextView tv_cupon = new TextView(mContext);
		tv_cupon.setPadding(DensityUtils.dp2px(mContext, 15), 0, 0, 0);
		tv_cupon.setText("优惠券:");
		tv_cupon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_cupon.setTextColor(0xff322a37);
		LinearLayout.LayoutParams tv_cupon_lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tv_cupon.setLayoutParams(tv_cupon_lp);
		ll_label.addView(tv_cupon);
		
		/**优惠券选择**/
		final LinearLayout ll_area = new LinearLayout(mContext);
		LinearLayout.LayoutParams ll_area_lp = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT);
		ll_area.setLayoutParams(ll_area_lp);
		ll_area_lp.weight=3;
		
		tv_selectCoupon = new TextView(mContext);
		tv_selectCoupon.setPadding(0, 0, DensityUtils.dp2px(mContext, 5), 0);
		tv_selectCoupon.setGravity(Gravity.CENTER);
		// Placeholder text in grey; onActivityResult swaps it for the coupon amount in black and
		// back again.
		tv_selectCoupon.setText("使用优惠券抵消费");
		tv_selectCoupon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv_selectCoupon.setTextColor(0xffbfbfc5);
		LinearLayout.LayoutParams tv_select_lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tv_selectCoupon.setLayoutParams(tv_select_lp);
		ll_area.addView(tv_selectCoupon);
		
		/**箭头**/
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

	/**
	 * 支付方式显示布局
	 * @param ll_payAways
	 */
	private void genericPawAwaysLayout(LinearLayout ll_payAways) {
		// A single 40dp header reading the payment method label; it has no behaviour.
		LinearLayout ll_base= new LinearLayout(mContext);
		ll_base.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams ll_base_lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		ll_base.setLayoutParams(ll_base_lp);
		/**标签**/
		TextView tv_label= new TextView(mContext);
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
	 *  结算布局
	 * @param ll_sum 结算层
	 */
	private void genericSumLayout(LinearLayout ll_sum) {
		/** 基类 */
		LinearLayout ll_base = new LinearLayout(mContext);
		ll_base.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		ll_base.setLayoutParams(ll_base_lp);
		/** 标签 */
		TextView tv_label = new TextView(mContext);
		tv_label.setGravity(Gravity.CENTER_VERTICAL);
		tv_label.setPadding(DensityUtils.dp2px(mContext, 15), 0, 0, 0);
		tv_label.setText("结算详情");
		tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv_label.setTextColor(0xff322a37);
		LinearLayout.LayoutParams tv_label_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		tv_label.setLayoutParams(tv_label_lp);
		ll_base.addView(tv_label);
		ll_sum.addView(ll_base);
	}

	/**
	 * 选择车型层
	 */
	@SuppressLint("NewApi")
	private void genericSelectCarType(LinearLayout ll_selectCarType) {
		// Holds the car row, a divider, then the remark area with its label and input field.
		ll_selectCarType.setBackgroundColor(Color.WHITE);
		ll_selectCarType.addView(genericHorizontalLine());
		
		/**顶部选择车型页面*/
		LinearLayout ll_base=new LinearLayout(mContext);
		ll_base.setOrientation(LinearLayout.HORIZONTAL);
		ll_base.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 50));
		ll_base.setLayoutParams(ll_base_lp);
		
		/**设置点击事件*/
		ll_base.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MyCarsActivity.class);
				intent.putExtra("isStay", true);
				startActivityForResult(intent, 201);
			}
		});
		/**标签*/
		tv_carInfo = new TextView(mContext);
		tv_carInfo.setPadding(DensityUtils.dp2px(mContext, 15), 0, DensityUtils.dp2px(mContext, 15), 0);
		// This initial label is also the marker submission checks for "no car chosen".
		tv_carInfo.setText("朋友车辆");
		tv_carInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_carInfo.setTextColor(0xff322a37);
		LinearLayout.LayoutParams tv_label_lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_label_lp.weight = 1;
		tv_carInfo.setLayoutParams(tv_label_lp);
		ll_base.addView(tv_carInfo);

		/** 图标*/
		ImageView iv_arrow = new ImageView(mContext);
		iv_arrow.setImageResource(R.drawable.right_arrow);
		LinearLayout.LayoutParams iv_arrow_lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iv_arrow_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
		iv_arrow.setLayoutParams(iv_arrow_lp);
		ll_base.addView(iv_arrow);
		
		ll_selectCarType.addView(ll_base);
		
		//line
		LinearLayout line= new LinearLayout(mContext);
		LinearLayout.LayoutParams line_lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// This divider is inset 15dp on the left and 3dp on the right, unlike the full-width ones.
		line.setPadding(DensityUtils.dp2px(mContext, 15), 0, DensityUtils.dp2px(mContext, 3), 0);
		line.setLayoutParams(line_lp);
		line.addView(genericHorizontalLine());
		ll_selectCarType.addView(line);
		
		/**大象备注页面*/
		LinearLayout ll_note= new LinearLayout(mContext);
		ll_note.setOrientation(LinearLayout.VERTICAL);
		// The remark block takes whatever height the 135dp section has left after the car row and
		// dividers.
		LinearLayout.LayoutParams ll_note_lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		ll_note_lp.weight=1;
		ll_note.setLayoutParams(ll_note_lp);
		
		/**标签**/
		TextView tv_note = new TextView(mContext);
		tv_note.setGravity(Gravity.CENTER_VERTICAL);
		tv_note.setPadding(DensityUtils.dp2px(mContext, 15), 0, 0, 0);
		tv_note.setText("大象备注");
		tv_note.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_note.setTextColor(0xff322a37);
		LinearLayout.LayoutParams tv_note_lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 38));
		tv_note.setLayoutParams(tv_note_lp);
		ll_note.addView(tv_note);
		
		/**备注**/
		et_pos = new EditText(mContext);
		et_pos.setSelectAllOnFocus(false);
		// Plain single-class text input for the remark.
		et_pos.setInputType(EditorInfo.TYPE_CLASS_TEXT);
		et_pos.setPadding(DensityUtils.dp2px(mContext, 10), DensityUtils.dp2px(mContext, 2), 0, 0);
		et_pos.setBackgroundResource(R.drawable.et_bg_gray);
		LinearLayout.LayoutParams et_pos_lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		et_pos_lp.weight=1;
		et_pos_lp.leftMargin=DensityUtils.dp2px(mContext, 15);
		et_pos_lp.rightMargin=DensityUtils.dp2px(mContext, 15);
		et_pos_lp.bottomMargin=DensityUtils.dp2px(mContext, 7);
		et_pos.setLayoutParams(et_pos_lp);
		et_pos.setHint("有什么吩咐 , 您说话");
		et_pos.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		et_pos.setHighlightColor(0xffdedee2);
		
		ll_note.addView(et_pos);
		
		ll_selectCarType.addView(ll_note);
		
		/**  底部分割线 */
		ll_selectCarType.addView(genericHorizontalLine());
	}

	/**
	 * 生成地址布局
	 * 
	 * @param name
	 *            姓名
	 * @param mobile
	 *            手机
	 * @param address
	 *            地址
	 * @return 地址布局对象
	 */
	private LinearLayout genericAddressItemLayout(String name, String mobile, String address) {
		// Builds the filled-in address row: name and phone on one line, the address below, and a
		// right arrow; it carries no click handling itself.
		LinearLayout ll_base = new LinearLayout(mContext);
		ll_base.setOrientation(LinearLayout.HORIZONTAL);
		ll_base.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		ll_base_lp.weight=1;
		ll_base.setLayoutParams(ll_base_lp);

		// 左侧布局
		LinearLayout ll_left = new LinearLayout(mContext);
		ll_left.setGravity(Gravity.CENTER);
		ll_left.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams ll_left_lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		ll_left_lp.leftMargin = DensityUtils.dp2px(mContext, 15);
		ll_left_lp.weight = 1;
		ll_left.setLayoutParams(ll_left_lp);

		// 联系人
		LinearLayout ll_contacts = new LinearLayout(mContext);
		ll_contacts.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_contacts_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_contacts.setLayoutParams(ll_contacts_lp);

		// 昵称
		TextView tv_nickname = new TextView(mContext);
		LinearLayout.LayoutParams tv_nickname_lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_nickname_lp.weight = 1;
		tv_nickname.setLayoutParams(tv_nickname_lp);
		tv_nickname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		tv_nickname.setTextColor(0xff404345);
		// The name is always prefixed with the friend label, whatever the stored name is.
		tv_nickname.setText("朋友:  "+name);
		ll_contacts.addView(tv_nickname);

		// 电话
		TextView tv_phone = new TextView(mContext);
		LinearLayout.LayoutParams tv_phone_lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_phone_lp.weight = 1;
		tv_phone.setLayoutParams(tv_phone_lp);
		tv_phone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv_phone.setTextColor(0xff404345);
		tv_phone.setText(mobile);
		ll_contacts.addView(tv_phone);
		ll_left.addView(ll_contacts);

		// 地址
		LinearLayout ll_content = new LinearLayout(mContext);
		ll_content.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_content_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_content_lp.topMargin = DensityUtils.dp2px(mContext, 5);
		ll_content.setLayoutParams(ll_content_lp);
		// 开始显示地址
		TextView tv_content = new TextView(mContext);
		String warn="地址:"+address;
		tv_content.setText(warn);
		tv_content.setTextColor(0xff404345);
		tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		ll_content.addView(tv_content);
		ll_left.addView(ll_content);

		//右侧箭头布局
		LinearLayout ll_right= new LinearLayout(mContext);
		ll_right.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams ll_right_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		ll_right_lp.rightMargin=DensityUtils.dp2px(mContext, 15);
		ll_right_lp.leftMargin=DensityUtils.dp2px(mContext, 10);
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

	/**
	 * Called from initView and again on each onResume after removeAllViews, so it must only append
	 * views to an empty container.
	 */
	private void genericAddressLayout(LinearLayout ll_addAddress) {
		ll_addAddress.setBackgroundColor(Color.WHITE);
		ll_addAddress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, UsuallyAddressActivity.class);
				intent.putExtra("isBuy", true);
				intent.putExtra("isActivity", true);
				// Started without a result; the chosen address is written to preferences and shows
				// up when onResume rebuilds this block.
				startActivity(intent);
			}
		});

			String name= (String) SPUtils.get(mContext, "address_uname", "");
			String mobile = (String) SPUtils.get(mContext, "address_mobile", "");
			String address = (String) SPUtils.get(mContext, "address_address", "");
			LinearLayout.LayoutParams ll_addAddress_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 50));
			// A complete address makes the block 90dp tall with no top margin; otherwise it shows
			// the 50dp placeholder with a 15dp top margin.
			if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(address)) {
				ll_addAddress_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 90));
				ll_addAddress_lp.topMargin = DensityUtils.dp2px(mContext, 0);
				ll_addAddress.addView(genericAddressItemLayout(name, mobile, address));
			} else {
				notHasDefualtAddressLayout(ll_addAddress);
				ll_addAddress_lp.topMargin=DensityUtils.dp2px(mContext, 15);
			}
			// The params replace those set in initView, so the height here is what the block ends
			// with.
			ll_addAddress.setLayoutParams(ll_addAddress_lp);
			ll_addAddress.addView(genericHorizontalLine());
	
	}

	/**
	 * Appends a divider and a "friend address" row with an arrow to the given container; the
	 * returned 50dp params are built independently of the container.
	 */
	private LinearLayout.LayoutParams notHasDefualtAddressLayout(final LinearLayout ll_addAddress) {
		ll_addAddress.addView(genericHorizontalLine());
		LinearLayout.LayoutParams ll_addAddress_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 50));

		/**朋友地址页面*/
		LinearLayout ll_base=new LinearLayout(mContext);
		ll_base.setOrientation(LinearLayout.HORIZONTAL);
		ll_base.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		ll_base_lp.weight=1;
		ll_base.setLayoutParams(ll_base_lp);
		
		/**标签*/
		TextView tv_label = new TextView(mContext);
		tv_label.setPadding(DensityUtils.dp2px(mContext, 15), 0, 0, 0);
		tv_label.setText("朋友地址");
		tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_label.setTextColor(0xff322a37);
		LinearLayout.LayoutParams tv_label_lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_label_lp.weight = 1;
		tv_label.setLayoutParams(tv_label_lp);
		ll_base.addView(tv_label);

		/** 图标*/
		ImageView iv_arrow = new ImageView(mContext);
		iv_arrow.setImageResource(R.drawable.right_arrow);
		LinearLayout.LayoutParams iv_arrow_lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iv_arrow_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
		iv_arrow.setLayoutParams(iv_arrow_lp);
		ll_base.addView(iv_arrow);
		
		ll_addAddress.addView(ll_base);
		return ll_addAddress_lp;
	}

	/**
	 * Returns a new 1.3dp grey divider each call, because a View can be added to only one parent.
	 */
	private View genericHorizontalLine() {
		View view = new View(mContext);
		view.setBackgroundColor(0xffdcdcdc);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, (float) 1.3)));
		return view;
	}

	/** 设置默认的车型 */
	private void setDefaultCarType() {
		// Guards against being called before the car label exists.
		if (tv_carInfo != null) {
			String car_brand = (String) SPUtils.get(DordatroApplication.getContext(), "car_brand", "");
			String car_series = (String) SPUtils.get(DordatroApplication.getContext(), "car_series", "");
			String car_province = (String) SPUtils.get(DordatroApplication.getContext(), "car_province", "");
			String car_city = (String) SPUtils.get(DordatroApplication.getContext(), "car_city", "");
			String car_card = (String) SPUtils.get(DordatroApplication.getContext(), "car_card", "");
			// Reset on every call, so defaultCarInfo is non-null only while all five stored car
			// fields are non-empty.
			defaultCarInfo = null;
			if (!TextUtils.isEmpty(car_brand) && !TextUtils.isEmpty(car_series) && !TextUtils.isEmpty(car_province) && !TextUtils.isEmpty(car_city) && !TextUtils.isEmpty(car_card)) {
				defaultCarInfo = car_brand + " " + car_series + " " + car_province + car_city + car_card;
				// A car picked in this session keeps priority on the label over the stored
				// default.
				if(md!=null){
					tv_carInfo.setText(md.getCar_brand() + ",   " + md.getCar_series() + ",   " + md.getCar_province() + md.getCar_city() + "  " + md.getCar_card());					
				}else{
					tv_carInfo.setText(car_brand + ",   " + car_series + ",   " + car_province + car_city + "  " + car_card);
				}
			}
		}
	}

	/**
	 * 当界面回到前端显示时,回调此方法.初始化资源
	 */
	@Override
	protected void onResume() {
		// Runs each time the screen returns to the front, including after the address, car and
		// coupon screens.
		super.onResume();
		KeyBoardUtils.closeInputMethod(this);
		// 获取默认收货地址
		ll_addAddress.removeAllViews();
		// Cleared first because genericAddressLayout only appends.
		genericAddressLayout(ll_addAddress);
		// 设置默认车型信息
		setDefaultCarType();
		// isFirstLoad flips after the first resume, so prices are fetched once; a retry only
		// happens from the submit button's failed-price branch.
		if (!isFirstLoad) {
			isFirstLoad = true;
			getWashPrice(ll_washService);
		}
		
		//由微信页面回退到此
		if(isToPay){
			StackUtils.getStackManager().popActivity(ActLoveWashCarActivity.this);
			OrdersManager.getInstance().startWashreRecord(ActLoveWashCarActivity.this);
		}
	}

	/**
	 * 获取洗车价格
	 * @param ll_washService2
	 */
	private void getWashPrice(LinearLayout ll_washService2) {
		// Same URL scheme as order creation, targeting the User configure action.
		String url = RequestUtils.getRequestUrl("User", "configure", System.currentTimeMillis() / 1000, RequestUtils.getRandomInt());

		// Both callers pass ll_washService, so using the field here gives the same container as
		// the parameter.
		UserManager.getInstance().getWashPrice(mContext, url, null, ll_washService);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 关闭键盘
		KeyBoardUtils.closeInputMethod(this);
		// Drops any pending Alipay result message, so handleMessage cannot run against this
		// destroyed screen.
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 返回键关闭当前界面
	 */
	@Override
	public void onBackPressed() {
		// Back closes the screen with the custom exit animation, mirroring the title arrow.
		finish();
		overridePendingTransition(0, R.anim.close_activity);
	}

	/**
	 * 接收选择的车辆及优惠券
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 201 is the car picker; an intent without data falls back to the copy held by
		// ParcelableUtils.
		if (requestCode == 201) {
			if (data != null) {
				md = data.getParcelableExtra("MyCarData");
			} else {
				// data 为 null 的时候去 getParcelable
				md = (MyCarData) ParcelableUtils.getParcelable("MyCarData");
			}
			if (md != null) {
				tv_carInfo.setText(md.getCar_brand() + ",   " + md.getCar_series() + ",   " + md.getCar_province() + md.getCar_city() + "  " + md.getCar_card());
			} else {
				// With no car the label changes to a different prompt, which submission does not
				// treat as the friend-car marker, so the md and defaultCarInfo check decides.
				tv_carInfo.setText("选择车型");
			}
		} else if (requestCode == 202) {
			// A coupon result with no intent data leaves the current coupon and total unchanged.
			if (data != null) {
				 mCouponData= data.getParcelableExtra("CouponData");
				 if(mCouponData!=null){
					 //不为null 显示优惠券金额
					 tv_selectCoupon.setTextColor(0xff000000);
					 tv_selectCoupon.setText("已使用"+mCouponData.getMoney()+"元优惠券");
					 
					 //当选中优惠券的时候进入
					 try {
						// The discounted total starts from UnCouponPrice, not the shown text: a
						// 30元 item with a 10元 coupon shows 20元, and a 5元 item with a 10元 coupon
						// shows 0元.
						if(!TextUtils.isEmpty(UnCouponPrice)&&washServiceType!=-1){
							double unCoupon_price = Double.parseDouble(UnCouponPrice);
							
							int delax=(int) (unCoupon_price-mCouponData.getMoney());
							if(delax>=0){
							    tv_washPrice.setText(delax+"元");
							}else{
								tv_washPrice.setText("0元");
								
							}
							
						}else{
							// Without a selected item or stored price the total reads 0元.
							tv_washPrice.setText("0元");
						}
						
					} catch (Exception e) {
						e.printStackTrace();
				    }
					 
					 
				 }else{
					 //当为 null 时显示使用优惠券抵消费字样
					 tv_selectCoupon.setTextColor(0xffbfbfc5);
					 // With no coupon returned, the placeholder and the undiscounted price are
					 // restored.
					 tv_selectCoupon.setText("使用优惠券抵消费");
					 
					 try {
							if(!TextUtils.isEmpty(UnCouponPrice)&&washServiceType!=-1){
								tv_washPrice.setText(UnCouponPrice+"元");
							}else{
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
	 * 获取微信订单号
	 * 
	 * @return 订单号
	 */
	public String getWx_ordersKey() {
		// Holds the orders_key of the last WeChat request built by toPay, or null before one.
		return wx_ordersKey;
	}
	/**
	 * Lets other classes read and reset the WeChat-return flag checked in onResume.
	 */
	public boolean isToPay() {
		return isToPay;
	}

	public void setToPay(boolean isToPay) {
		this.isToPay = isToPay;
	}

	/**
	 * 开始支付,由回调处理调用此方法
	 * @param response 返回包
	 * @param pay_type 支付类型
	 */
	public void toPay(final String response, String pay_type) {
		// A null pay_type does nothing; any other value besides "1" and "2" also falls through
		// silently.
		if (null != pay_type) {
			try {
				/** 支付宝 */
				if ("1".equals(pay_type)) {
					// Expects response JSON shaped as data.alipay_sign; a missing data object
					// throws and is reported by the catch below.
					JSONObject data_json = (JSONObject) JSON.parse(response);
					JSONObject data_ = (JSONObject) data_json.get("data");
					String alipay_sign = data_.getString("alipay_sign");
					if (TextUtils.isEmpty(alipay_sign)) {
						ToastUtils.showShort(mContext, "提交支付信息失败");
						return;
					}
					
					// The server sends the Alipay order string base64 encoded; it is decoded as
					// UTF-8 bytes before use.
					final String decode_sign= EncryptUtils.decryptBASE64(alipay_sign.getBytes("utf-8"));
					if(TextUtils.isEmpty(decode_sign)){
						ToastUtils.showShort(mContext, "解码支付信息失败");
						return ;
					}
					
					// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread
					// and posts its result string to mHandler as message 1.
					Runnable payRunnable = new Runnable() {
						@Override
						public void run() {
							// 构造PayTask 对象
							PayTask alipay = new PayTask(ActLoveWashCarActivity.this);
							// 调用支付接口，获取支付结果
							String result = alipay.pay(decode_sign);

							Message msg = new Message();
							msg.what = 1;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}
					};
					Thread payThread = new Thread(payRunnable);
					payThread.start();
				} else if ("2".equals(pay_type)) {
					// 微信支付
					JSONObject data_jsonObject = (JSONObject) JSON.parse(response);
					JSONObject data_data = (JSONObject) data_jsonObject.get("data");
					JSONObject wxpay_data = (JSONObject) data_data.get("wxpay_data");
					if (null != wxpay_data) {
						PayReq request = new PayReq();
						request.appId = wxpay_data.getString("appid");
						request.partnerId = wxpay_data.getString("partnerid");
						request.prepayId = wxpay_data.getString("prepayid");
						request.packageValue = wxpay_data.getString("package");
						request.nonceStr = wxpay_data.getString("noncestr");
						request.timeStamp = wxpay_data.getString("timestamp");
						request.sign = wxpay_data.getString("sign");
						request.options = new PayReq.Options();
						// The order key travels with the payment data and is kept for
						// getWx_ordersKey.
						wx_ordersKey = wxpay_data.getString("orders_key");
						request.options.callbackClassName = "com.dordatro.DordatroWashCar.activity.WXEntryActivity";
						IWXAPI iwxapi = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID");
						// Payment is sent only when WeChat is installed and supports the API;
						// otherwise the stack is popped back to MainActivity and the wash record
						// opened.
						if (iwxapi.isWXAppInstalled() && iwxapi.isWXAppSupportAPI()) {						
							if (!iwxapi.sendReq(request)) {
								ToastUtils.showShort(mContext, "发起支付失败!");
								StackUtils.getStackManager().popTopActivitys(MainActivity.class);
							}else{
								// The flag is raised only after a successful send, so a failed
								// send never triggers the return path in onResume.
								isToPay=true;
							}
						} else {
							StackUtils.getStackManager().popTopActivitys(MainActivity.class);
							ToastUtils.showShort(mContext, "支付失败,尚未安装微信或API版本过低!");
							OrdersManager.getInstance().startWashreRecord(ActLoveWashCarActivity.this);
						}
					}else{
						ToastUtils.showShort(mContext, "解码支付信息失败");
						return ;
					}
				}
			} catch (Exception e) {
				// Any parse or encoding error ends here with the generic submit failure toast.
				e.printStackTrace();
				ToastUtils.showShort(mContext, "提交支付信息失败");
			}
		}
	}

	/**
	 * @return 签名类型字符串
	 */
	public String getSignType() {
		// A fixed RSA sign type string with the value in double quotes.
		return "sign_type=\"RSA\"";
	}

	/**
	 * 支付结束后回调
	 * @param string 订单号
	 */
	public void paySuccess(String string) {
		// Reports a verified Alipay payment; the handler passes the Alipay trade number as the
		// order key.
		String url = RequestUtils.getRequestUrl("Orders", "washer_complete", System.currentTimeMillis() / 1000,
				RequestUtils.getRandomInt());

		Map<String, String> params = new HashMap<String, String>();
		// The user id is read with default -1 and sent as a string.
		params.put("uid", SPUtils.get(mContext, "user_id", -1)+"");
		params.put("orders_key", string);
		OrdersManager.getInstance().payComplete(mContext,url, params);
	}

	/**
	 * 跳转结果界面
	 */
	public void toResult() {
		// Opens the payment result screen; this screen is not finished here.
		Intent intent= new Intent(mContext,CarWashPayResultActivity.class);
		startActivity(intent);
	}
}
