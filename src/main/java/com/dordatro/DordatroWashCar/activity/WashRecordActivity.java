/*
 * Shows the signed-in user's wash records in a pull-to-refresh, load-more list and starts payment
 * for a record. Each page is requested from the User/wash_record endpoint through UserManager,
 * which is given the list view to fill. toPay parses a server response. Type "1" decodes an Alipay
 * order string and runs it on a worker thread, and mHandler handles the result on the main thread,
 * verifies the signature and reports completion through paySuccess. Type "2" builds a WeChat
 * PayReq and keeps its orders_key for getWx_ordersKey. toResult and onDestroy share the static
 * AdapterTransUtils holders with the list adapter.
 */
package com.dordatro.DordatroWashCar.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.DordatroApplication;
import com.dordatro.DordatroWashCar.base.BaseActivity;
import com.dordatro.DordatroWashCar.connection.OrdersManager;
import com.dordatro.DordatroWashCar.connection.RequestUtils;
import com.dordatro.DordatroWashCar.connection.UserManager;
import com.dordatro.DordatroWashCar.model.PayResult;
import com.dordatro.DordatroWashCar.model.WashRecordData;
import com.dordatro.DordatroWashCar.ui.activity.MainActivity;
import com.dordatro.DordatroWashCar.ui.activity.WashDetailActivity;
import com.dordatro.DordatroWashCar.ui.widget.PullToFershAndLoadMoreListView;
import com.dordatro.DordatroWashCar.utils.AdapterTransUtils;
import com.dordatro.DordatroWashCar.utils.DensityUtils;
import com.dordatro.DordatroWashCar.utils.EncryptUtils;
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
 * @todo 洗车记录
 */
public class WashRecordActivity extends BaseActivity {

	/**
	 * Set to this in initView and used by the listeners, toasts and intents, so initView must run
	 * before any of them.
	 */
	private Context mContext;
	
	/** 下拉刷新、上拉加载 */
	private PullToFershAndLoadMoreListView mListView;
	
	/** 防止多次刷新数据 */
	private boolean		   isFirstLoad;
	
	private static final String TAG = "WashRecordActivity";
	
	/** 微信返回字段值 */
	private String wx_ordersKey;
	
	/** 刷新页码 */
	private int page = 1;

	/**
	 * Enables the BaseActivity title bar, whose center, left and right parts findViewById then
	 * fills.
	 */
	public WashRecordActivity() {
		super();
		super.setHasTitle(true);
	}
	
	@Override
	protected void fillData() {
	}

	@Override
	protected void implementsListener() {
		 //下拉刷新和上拉加载
		 mListView.setOnRefershListener(new PullToFershAndLoadMoreListView.onRefershListener() {
			@Override
			public void onRefersh() {
				// Resetting to 1 before the request means the next load-more asks for page 2.
				page = 1;
				Map<String, String> params = new HashMap<String, String>();
				// The user id comes from SPUtils with -1 as the default, and string concatenation
				// turns it into text, so a missing id is sent as "-1".
				params.put("uid", "" + SPUtils.get(mContext, "user_id", -1));
				params.put("page", "" + page);
				
				// Each request gets a fresh URL built from the controller and action names, the
				// current Unix time in seconds and a random int.
				String url = RequestUtils.getRequestUrl("User", "wash_record", System.currentTimeMillis() / 1000,RequestUtils.getRandomInt());
				// The final true marks a refresh. The load-more path passes false, and UserManager
				// fills mListView with the result.
				UserManager.getInstance().getWashRecord(mContext, url, params, mListView, true);
			}
		 });
		 
		 /** 上拉加载 */
		 mListView.setOnLoadMoreListener(new PullToFershAndLoadMoreListView.onLoadMoreListener() {
			 @Override
			public void onLoadMore() {
				 // The page is incremented before the request and nothing here rolls it back, so a
				 // failed load still advances it.
				 page++;
				 Map<String, String> params = new HashMap<String, String>();
				 params.put("uid", "" + SPUtils.get(mContext, "user_id", -1));
				 params.put("page", "" + page);
				 
				 String url = RequestUtils.getRequestUrl("User", "wash_record", System.currentTimeMillis() / 1000,RequestUtils.getRandomInt());
				 UserManager.getInstance().getWashRecord(mContext, url, params, mListView,false);
			}
		 });
	}

	@Override
	protected void findViewById() {
		TextView tv_center_title = (TextView)getTitleView().findViewById(R.id.tv_center_title);
		tv_center_title.setText("洗车记录");
		tv_center_title.setTextColor(0xFF352E3A);
		tv_center_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,19);
		addReturnArrow();
		getRightTitleLayout().setVisibility(View.INVISIBLE);
	}
	
	/**
	 * @todo 添加返回箭头
	 */
	private void addReturnArrow() {
		/** 返回箭头 */
		ImageView arrow = new ImageView(this);
		arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the activity stack holds at most this activity, MainActivity is started
				// first so that popping leaves a screen behind. onBackPressed follows the same
				// steps.
				if(StackUtils.getmActivityStack().size() == 0 || StackUtils.getmActivityStack().size() == 1){
					Intent intent = new Intent(mContext, MainActivity.class);
					startActivity(intent);
				}
				StackUtils.getStackManager().popTopActivitys(MainActivity.class);
			}
		});
		// Makes a 23dp square arrow, vertically centered, with a 15dp left margin in the title
		// bar's left layout.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(this, 23), DensityUtils.dp2px(this, 23));
		lp.gravity = Gravity.CENTER_VERTICAL;
		lp.leftMargin = DensityUtils.dp2px(this, 15);
		arrow.setLayoutParams(lp);
		arrow.setImageResource(R.drawable.back_button_selector);
		getLeftTitleLayout().addView(arrow);
	}

	@Override
	protected View initView(Bundle savedInstanceState) {
		mContext = this;
		// Registers with the StackUtils stack whose size the back navigation checks.
		StackUtils.getStackManager().pushActivity(WashRecordActivity.this);
		
		/** 视图 */
		mListView = new PullToFershAndLoadMoreListView(mContext);
		LinearLayout.LayoutParams lv_record_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		mListView.setLayoutParams(lv_record_lp);
		// Turns on refresh, load-more, the scroll to the first item after a refresh, and automatic
		// load-more.
		mListView.setmCanRefresh();
		mListView.setmCanLoadMore();
		mListView.setmIsMoveToFirstItemAfterRefresh();
		mListView.setmIsAutoLoadMore();
		Log.i(TAG,"before OnItemClick");
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Every row opens WashDetailActivity, and neither the position nor the record is
				// passed in the intent.
				startActivity(new Intent(getApplicationContext(),WashDetailActivity.class));
				Log.i(TAG,"position:"+position+"  id:"+id);
			}
		});
		// An empty ColorDrawable removes the press highlight, and the zero divider removes row
		// separators.
		mListView.setSelector(new ColorDrawable());
		mListView.setDividerHeight(0);
		mListView.setBackgroundColor(0xFFF0F0F0);
		return mListView;
	}
	
	/**
	 * @todo 获取对应视图
	 */
	public PullToFershAndLoadMoreListView getmListView() {
		return mListView;
	}
	
	
	/**
	 * @todo 跳转支付
	 */
	public void toPay(String response,String pay_type) {
		// A null pay_type does nothing. Only "1" and "2" start a payment, and any other value is
		// ignored.
		if (pay_type != null) {
			try {
				if ("1".equals(pay_type)) {
					// 获取签名
					JSONObject mInfoJson = (JSONObject) JSON.parse(response);
					JSONObject dataJson = (JSONObject) mInfoJson.get("data");
					final String alipay_sign = dataJson.getString("alipay_sign");
					if(TextUtils.isEmpty(alipay_sign)){
						ToastUtils.showShort(mContext, "提交支付信息失败");
					} else {
						//解密
						final String decode_sign = EncryptUtils.decryptBASE64(alipay_sign.getBytes("utf-8"));
						if(TextUtils.isEmpty(decode_sign)){
							ToastUtils.showShort(mContext, "解码支付信息失败");
						} else {
							// 完整的符合支付宝参数规范的订单信息
							// 这里签名时，订单里已经包含sign=xxx&sign_type=xxx, 因此后续不用再添加这两个字段!
							Runnable payRunnable = new Runnable() {
								@Override
								public void run() {
									// 调用支付接口
									PayTask mPayTask = new PayTask(WashRecordActivity.this);
									String result = mPayTask.pay(decode_sign);
									Message msg = new Message();
									msg.what = 1;
									msg.obj = result;
									mHandler.sendMessage(msg);
								}
							};
							Thread payThread = new Thread(payRunnable);
							payThread.start();
						}
					}
				} else if ("2".equals(pay_type)) {
					// The WeChat branch reads data.wxpay_data and copies its string fields
					// one-to-one into the PayReq.
					JSONObject dataJson = (JSONObject) ((JSONObject) JSON.parse(response)).get("data");
					JSONObject wxpay_data = (JSONObject) dataJson.get("wxpay_data");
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

						// The order key is kept in a field so it can be read later through
						// getWx_ordersKey.
						wx_ordersKey = wxpay_data.getString("orders_key");
						
						request.options.callbackClassName = "com.dordatro.DordatroWashCar.activity.WXEntryActivity";
						IWXAPI iwxapi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID"); // 微信开放平台审核通过的应用APPID
						// Both an installed client and API support are required. If sendReq
						// returns false, a toast is shown and the stack is popped back to
						// MainActivity.
						if(iwxapi.isWXAppInstalled() && iwxapi.isWXAppSupportAPI()){
							if(!iwxapi.sendReq(request)){
								ToastUtils.showShort(mContext, "发起支付失败!");
								StackUtils.getStackManager().popTopActivitys(MainActivity.class);
							}
						} else {
							// Pops the stack, shows a toast, then opens the wash record screen
							// again through OrdersManager, and returns.
							StackUtils.getStackManager().popTopActivitys(MainActivity.class);
							ToastUtils.showShort(mContext, "支付失败,尚未安装微信或API版本过低!");
							OrdersManager.getInstance().startWashreRecord(this);
							return;
						}
					} else {
						// A missing wxpay_data object is reported with the same decode-failure
						// toast.
						ToastUtils.showShort(mContext, "解码支付信息失败");
						return;
					}
				}
			} catch (Exception e) {
				// Any parse failure, including a missing or non-object "data", shows a failure
				// toast. An unknown pay_type does nothing.
				e.printStackTrace();
				ToastUtils.showShort(mContext, "提交支付信息失败");
			}
		}
	}
	
	
	/**
	 * @todo 原生 - 同步支付
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message 1, the Alipay result posted by toPay, is handled.
			switch (msg.what) {
			case 1: {
				// PayResult splits the raw result string into the status, result text and trade
				// number read below.
				PayResult payResult = new PayResult((String) msg.obj);

				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知.
					ToastUtils.showShort(mContext, "支付成功");
					//进一步的订单验签
					String content = resultInfo.substring(0,resultInfo.indexOf("sign_type") - 1);
					int index = resultInfo.lastIndexOf("sign") + "sign".length() + 1;
					String sign = resultInfo.substring(index,resultInfo.length()).replaceAll("\"", "");
					// paySuccess runs only when SignUtils.doCheck accepts the content and sign
					// against the embedded public key. The "支付成功" toast above is already shown
					// either way.
					if(SignUtils.doCheck(content, sign, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB")){
						paySuccess(payResult.getTrade_no());
					}
				} else if (TextUtils.equals(resultStatus, "8000")) { // 判断resultStatus 为非"9000"则代表可能支付失败
																	 // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					ToastUtils.showShort(mContext, "支付结果确认中");
				} else { // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
					// Every status other than 9000 and 8000, whether a failure or a cancel, shows
					// the same cancel toast.
					ToastUtils.showShort(mContext, "用户取消");
				}
				break;
			}
			default:
				break;
			}
		};
	};
	
	
	/**
	 * @todo 获取签名类型
	 */
	public String getSignType() {
		// Returns the literal pair with the quotes included, in the same key="value" form the
		// handler parses.
		return "sign_type=\"RSA\"";
	}
	
	/**
	 * @todo 支付成功网络请求
	 */
	public void paySuccess(String string) {
		// Reports completion to Orders/washer_complete. The Alipay handler passes the trade number
		// as orders_key.
		String url = RequestUtils.getRequestUrl("Orders", "washer_complete", System.currentTimeMillis() / 1000,RequestUtils.getRandomInt());
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", "" + SPUtils.get(mContext, "user_id", -1));
		params.put("orders_key", string);
		OrdersManager.getInstance().payComplete(mContext, url, params);
	}
	
	/**
	 * @todo 更新记录状态并跳转支付结果页
	 */
	public void toResult() {
		// Runs on the application handler. A position of -1 means no row is selected. Otherwise
		// that row's state becomes 1 and the adapter is told to redraw.
		DordatroApplication.getHandler().post(new Runnable() {
			@Override
			public void run() {
				AdapterTransUtils.WashRecordStatic ws = AdapterTransUtils.mWashRecordStatic;
				if(ws != null){
					List<WashRecordData> datas = ws.getmWashRecordDatas();
					if(datas != null && datas.size() > 0){
						int position = ws.getPosition();
						if (position != -1) {
							datas.get(position).setState(1);
							ws.getmWasViewAdapter().notifyDataSetChanged();
						}
					}
				}
			}
		});
		// The result screen is started right away without waiting for the posted row update, and
		// the extra marks that it came from wash records.
		Intent intent = new Intent(mContext, CarWashPayResultActivity.class);
		intent.putExtra("isToWashRecord", true);
		startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// isFirstLoad starts false, so only the first onResume triggers a refresh. Later resumes
		// keep the loaded list.
		if(!isFirstLoad){
			isFirstLoad = true;
			mListView.doRefershOnUIChanged();
		}
	}
	
	public String getWx_ordersKey() {
		return wx_ordersKey;
	}
	
	
	@Override
	protected void onDestroy() {
		// Clearing both static holders means a later toResult finds null and skips the row update.
		AdapterTransUtils.mServiceRecordStatic = null;
		AdapterTransUtils.mWashRecordStatic = null;
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// super is not called. It uses the same stack-size check and pop as the title-bar arrow.
		if(StackUtils.getmActivityStack().size() == 0 || StackUtils.getmActivityStack().size() == 1){
			Intent intent = new Intent(mContext, MainActivity.class);
			startActivity(intent);
		}
		StackUtils.getStackManager().popTopActivitys(MainActivity.class);
	}
	
}
