/*
 * Shows a service provider's detail page in a WebView and handles sharing, choosing a payment
 * method, and paying for the service. The intent's ServiceListData and the coordinates stored
 * under "lat" and "lng" are read once into fields. Those fields feed the page URL, the share
 * content, the coordinates passed to the page, and the order parameters. The page's JavaScript
 * calls pay, call or startNavigation through the "android" bridge object. Confirming a payment
 * method posts a service_create order. toPay then takes a server response and starts Alipay, whose
 * result comes back through mHandler, or WeChat, whose return is detected in onResume through
 * isToPay.
 */
package com.dordatro.DordatroWashCar.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.LatLng;
import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.DordatroApplication;
import com.dordatro.DordatroWashCar.base.BaseActivity;
import com.dordatro.DordatroWashCar.connection.OrdersManager;
import com.dordatro.DordatroWashCar.connection.RequestUtils;
import com.dordatro.DordatroWashCar.model.PayResult;
import com.dordatro.DordatroWashCar.domain.ServiceListData;
import com.dordatro.DordatroWashCar.ui.activity.MainActivity;
import com.dordatro.DordatroWashCar.utils.DensityUtils;
import com.dordatro.DordatroWashCar.utils.EncryptUtils;
import com.dordatro.DordatroWashCar.utils.NetUtils;
import com.dordatro.DordatroWashCar.utils.SPUtils;
import com.dordatro.DordatroWashCar.utils.SignUtils;
import com.dordatro.DordatroWashCar.utils.StackUtils;
import com.dordatro.DordatroWashCar.utils.ToastUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/*
 * 显示商家详情界面
 */
public class ShowStoreDetailActivity extends BaseActivity implements
		PlatformActionListener {
	private Context mContext;
	private WebSettings mWebSettings;
	private WebView mWebView;
	private AMap maMap;
	/**
	 * Parcelable read from the intent in findViewById. Only the title code checks it for null;
	 * every other use reads it directly.
	 */
	private ServiceListData data;
	/**
	 * Created lazily by the JavaScript pay call and reused until the back key sets it to null.
	 */
	private PopupWindow pw_pay;
	/**
	 * Null when either stored coordinate is empty. Every consumer then falls back to zeros.
	 */
	private LatLng mLatLng;
	/**
	 * Copied from the WeChat pay data's orders_key in toPay and exposed through getWx_ordersKey.
	 */
	private String wx_ordersKey;
	/**
	 * Set to true only after a WeChat pay request is sent successfully. onResume then treats any
	 * return to this screen as the end of that payment.
	 */
	private boolean isToPay;
	// 处理接收到的消息
	private static final int MSG_TOAST = 1;
	/**
	 * The what-code sent to the application-wide handler each time a page finishes loading.
	 */
	private static final int MSG_ACTION_CCALLBACK = 2;
	private static final int MSG_CANCEL_NOTIFY = 3;

	public ShowStoreDetailActivity() {
		super();
		// Requests a title bar from BaseActivity. findViewById, addReturnArrow and addShareButton
		// all add to or read its views.
		setHasTitle(true);
	}

	@Override
	protected void fillData() {
		// The detail page is loaded only when a network is available; otherwise the WebView stays
		// empty.
		if (NetUtils.isConnected(mContext)) {
			mWebView.loadUrl("http://tapi.ewcar.net/Index/shop4s/id/"
					+ data.getId());
		}

		// 当前位置取首页 MainFragment 存下的 lat/lng
		String lat = (String) SPUtils.get(this, "lat", ""), lng = (String) SPUtils.get(this, "lng", "");
		// For example, stored "31.2" and "121.5" give LatLng(31.2, 121.5), while an empty string
		// for either value gives null.
		mLatLng = TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng) ? null : new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
	}

	@Override
	protected void implementsListener() {

	}

	@Override
	protected void findViewById() {
		// The key "ServiceListData" must match the extra name used by the starting intent. A
		// missing extra leaves the title text unset.
		this.data = (ServiceListData) getIntent().getParcelableExtra(
				"ServiceListData");
		TextView tv_center_title = (TextView) getTitleView().findViewById(
				R.id.tv_center_title);

		if (data != null) {
			tv_center_title.setText(data.getBname());
		}

		// Long provider names are cut with an ellipsis on a single line instead of wrapping the
		// title bar.
		tv_center_title.setEllipsize(TextUtils.TruncateAt.END);
		tv_center_title.setSingleLine();

		tv_center_title.setTextColor(0xFF352E3A);
		tv_center_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
	}

	private void addReturnArrow() {
		ImageView arrow = new ImageView(this);
		arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes this activity through the stack manager it was pushed onto in initView,
				// instead of calling finish directly.
				StackUtils.getStackManager().popActivity(
						ShowStoreDetailActivity.this);
			}
		});

		LinearLayout.LayoutParams arrow_lp = new LinearLayout.LayoutParams(
				DensityUtils.dp2px(this, 23), DensityUtils.dp2px(this, 23));
		arrow_lp.gravity = Gravity.CENTER_VERTICAL;
		arrow_lp.leftMargin = DensityUtils.dp2px(this, 15);
		arrow.setLayoutParams(arrow_lp);
		arrow.setImageResource(R.drawable.back_button_selector);
		super.getLeftTitleLayout().addView(arrow);
	}

	private void addShareButton() {
		TextView tv_label = new TextView(mContext);
		tv_label.setText("分享");
		tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_label.setTextColor(0xFFFFB100);
		LinearLayout.LayoutParams tv_label_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_label_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
		tv_label.setLayoutParams(tv_label_lp);

		// Placed in the right part of the title bar; a tap opens the share dialog.
		getRightTitleLayout().addView(tv_label);
		tv_label.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare();
			}
		});
	}

	@Override
	@SuppressLint("NewApi")
	protected View initView(Bundle savedInstanceState) {
		// Must run first, because addShareButton and every view built below are constructed with
		// mContext.
		this.mContext = this;
		addReturnArrow();
		addShareButton();
		// Registers this screen with StackUtils so that popActivity and popTopActivitys can find
		// it later.
		StackUtils.getStackManager().pushActivity(this);
		// 最底部布局
		LinearLayout ll_base = new LinearLayout(mContext);
		ll_base.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		ll_base.setLayoutParams(ll_base_lp);

		// webView
		mWebView = new WebView(mContext);
		mWebView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		ll_base.addView(mWebView);

		mWebView.setWebChromeClient(new WebChromeClient());
		// Exposes pay, call and startNavigation to page scripts as methods of a global object
		// named "android".
		mWebView.addJavascriptInterface(new AndroidJavaScriptInterface(),
				"android");
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// A loading view is shown at the start of every page load, including links
				// followed inside the page.
				ToastUtils.showLoadingView(mContext);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// After every finished load, passes the position to the page's getGeo as one
				// "lat,lng" string, for example getGeo('31.2,121.5'). When no position is known,
				// it passes '0,0'.
				if (mLatLng != null) {
					mWebView.loadUrl("javascript:getGeo('" + mLatLng.latitude
							+ "," + mLatLng.longitude + "')");
				} else {
					mWebView.loadUrl("javascript:getGeo('0,0')");
				}
				DordatroApplication.getHandler().sendEmptyMessage(
						MSG_ACTION_CCALLBACK);
			}
		});

		mWebView.setVerticalScrollBarEnabled(false);
		mWebSettings = mWebView.getSettings();
		mWebSettings.setSupportZoom(false);
		// Required both for the JavaScript bridge and for the javascript: URLs sent in
		// onPageFinished.
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setSupportMultipleWindows(false);

		return ll_base;
	}

	/**
	 * 显示分享的一些UI等
	 */
	private void showShare() {
		// Sets default title, text, image and link for every platform. The callback below then
		// overrides fields for the platforms it recognises by name.
		OnekeyShare oks = new OnekeyShare();
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		oks.setTitle("大象洗车特约合作商家");

		String shareUrl = "http://tapi.ewcar.net/Index/shop4s/id/"
				+ data.getId() + "/share/2";
		oks.setText("我在大象洗车特约合作商家[" + data.getBname() + "]做了保养，地址就在："
				+ data.getAddress() + " @达思彼品牌管理");

		oks.setImageUrl("http://tapi.ewcar.net/Uploads/" + data.getImage());
		oks.setUrl("http://tapi.ewcar.net/Index/shop4s/id/" + data.getId()
				+ "/share/2");
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// Platform names are compared exactly. Any platform not matched here keeps the
				// defaults set above.
				if ("Wechat".equals(platform.getName())) {
					paramsToShare.setText(data.getBname() + "\n"
							+ data.getAddress());
				}

				if ("WechatMoments".equals(platform.getName())) {
					paramsToShare.setTitle("大象洗车特约合作商家\n" + data.getBname());
					// 以网页形式分享
					paramsToShare.setShareType(4);
				}

				if ("SinaWeibo".equals(platform.getName())) {
					// Puts the share page address inside the text itself, since only the text is
					// overridden for this platform.
					paramsToShare
							.setText("我在大象洗车特约合作商家["
									+ data.getBname()
									+ "]做了保养，地址就在："
									+ data.getAddress()
									+ " @达思彼品牌管理 http://tapi.ewcar.net/Index/shop4s/id/"
									+ data.getId() + "/share/2");
				}

				if ("QQ".equals(platform.getName())) {
					Log.i("", "点击了QQ平台");
					// Sets the title link to the same share page used as the default URL, and
					// replaces the text with name and address.
					paramsToShare
							.setTitleUrl("http://tapi.ewcar.net/Index/shop4s/id/"
									+ data.getId() + "/share/2");
					paramsToShare.setText(data.getBname() + "\n"
							+ data.getAddress());
				}

			}

		});
		oks.show(mContext);
	}

	// ------------------------------分享结束----------------

	// ------------------------------支付开始----------------
	public PopupWindow getPw_pay() {
		return pw_pay;
	}

	private RelativeLayout genericPayPopupWindowLayout() {
		// Shared by both payment rows. The row's tag supplies pay_type, so a view without a tag
		// does nothing.
		View.OnClickListener payOnClicker = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String pay_type = (String) v.getTag();
				if (!TextUtils.isEmpty(pay_type)) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							mContext);
					dialog.setTitle("温馨提示:");
					dialog.setMessage("确定要支付吗?");
					dialog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// 网络连接
									String url = RequestUtils.getRequestUrl(
											"Orders", "service_create", System
													.currentTimeMillis() / 1000,
											RequestUtils.getRandomInt());
									Map<String, String> params = new HashMap<String, String>();
									// Uses "-1" when no user_id is stored, because the default -1
									// is concatenated to a string.
									params.put(
											"uid",
											""
													+ SPUtils.get(mContext,
															"user_id", -1));
									params.put("bid", "" + data.getBid());
									params.put("sid", "" + data.getId());
									params.put("title", data.getTitle());
									params.put("pay_type", pay_type); // 支付方式
																		// 1 支付宝
																		// 2 微信
									params.put("price", "" + data.getPrice());

									// Sends the same coordinates the page received, or "0" and "0"
									// when the position is unknown.
									if (mLatLng != null) {
										params.put("lat", mLatLng.latitude + "");
										params.put("lng",
												mLatLng.longitude + "");
									} else {
										params.put("lat", "0");
										params.put("lng", "0");
									}

									// Creates the order; no payment starts here.
									OrdersManager.getInstance()
											.createServiceOrders(mContext, url,
													params);
									dialog.dismiss();
								}
							});
					dialog.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					dialog.show();
				}
			}
		};

		RelativeLayout rl_base = new RelativeLayout(mContext);
		// A semi-transparent black backing that covers the screen behind the panel.
		rl_base.setBackgroundColor(0x88000000);
		RelativeLayout.LayoutParams rl_base_lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl_base.setLayoutParams(rl_base_lp);

		/***********************************************************************/

		LinearLayout ll_base = new LinearLayout(mContext);
		ll_base.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams ll_base_lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				DensityUtils.dp2px(mContext, 220));
		// The 220dp panel sits at the bottom: a 150dp block with the label and two rows, then the
		// cancel button with 10dp margins.
		ll_base_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		ll_base.setLayoutParams(ll_base_lp);

		// 为那几个按钮创建布局
		LinearLayout ll_but = new LinearLayout(mContext);
		ll_but.setBackgroundColor(0xFFF1F1F1);
		ll_but.setBackgroundResource(R.drawable.but_shape);
		ll_but.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams ll_but_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtils.dp2px(mContext, 150));
		ll_but_lp.leftMargin = DensityUtils.dp2px(this, 10);
		ll_but_lp.rightMargin = DensityUtils.dp2px(this, 10);
		ll_but.setLayoutParams(ll_but_lp);
		ll_base.addView(ll_but);

		// 支付
		TextView tv_label = new TextView(mContext);
		tv_label.setGravity(Gravity.CENTER);
		tv_label.setTextColor(0xFF646363);
		tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		LinearLayout.LayoutParams tv_label_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtils.dp2px(mContext, 50));
		tv_label.setLayoutParams(tv_label_lp);
		tv_label.setText("支付");
		ll_but.addView(tv_label);

		// 水平线1
		ll_but.addView(genericHorizontalLine());

		// 支付宝支付
		TextView tv_wxPay = new TextView(mContext);
		// Tag "1" makes the shared listener send pay_type 1. The label set below decides which
		// method the user sees for it.
		tv_wxPay.setTag("1");// 支付方式
		tv_wxPay.setGravity(Gravity.CENTER);
		tv_wxPay.setTextColor(0xFFFFB100);
		tv_wxPay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		LinearLayout.LayoutParams tv_wxPay_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtils.dp2px(mContext, 50));
		tv_wxPay.setLayoutParams(tv_wxPay_lp);
		tv_wxPay.setText("支付宝支付");
		ll_but.addView(tv_wxPay);
		tv_wxPay.setOnClickListener(payOnClicker);

		// 水平线2
		ll_but.addView(genericHorizontalLine());

		// 微信支付
		TextView tv_aliPay = new TextView(mContext);
		// Tag "2" is sent as pay_type 2 by the shared listener.
		tv_aliPay.setTag("2");// 支付方式
		tv_aliPay.setGravity(Gravity.CENTER);
		tv_aliPay.setTextColor(0xFFFFB100);
		tv_aliPay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		LinearLayout.LayoutParams tv_aliPay_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtils.dp2px(mContext, 50));
		tv_aliPay.setLayoutParams(tv_aliPay_lp);
		tv_aliPay.setText("微信支付");
		tv_aliPay.setOnClickListener(payOnClicker);
		ll_but.addView(tv_aliPay);

		// 取消
		Button but = new Button(this);
		but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only hides the popup. pw_pay stays set, so the next pay call shows the same
				// window again.
				if (pw_pay != null) {
					pw_pay.dismiss();
				}
			}
		});
		but.setText("取消");
		but.setBackgroundColor(0xFFE4E4E4);
		but.setTextColor(0xFF646363);
		but.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		LinearLayout.LayoutParams but_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtils.dp2px(this, 50));
		but_lp.topMargin = DensityUtils.dp2px(this, 10);
		but_lp.leftMargin = DensityUtils.dp2px(this, 10);
		but_lp.rightMargin = DensityUtils.dp2px(this, 10);
		but_lp.bottomMargin = DensityUtils.dp2px(this, 10);
		but.setLayoutParams(but_lp);
		ll_base.addView(but);

		rl_base.addView(ll_base);
		return rl_base;
	}

	private View genericHorizontalLine() {
		View view = new View(mContext);
		view.setBackgroundColor(0xFFDCDCDC);
		// A full-width divider 1.3dp high, converted to pixels for the current density.
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(
						mContext, 1.3f)));
		return view;
	}

	@SuppressWarnings("unused")
	private View genericVerticalLine() {
		View view = new View(mContext);
		view.setBackgroundColor(0xFFDCDCDC);
		view.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dp2px(
				mContext, 1.3f), LinearLayout.LayoutParams.MATCH_PARENT));
		return view;
	}

	// ---------------------------------------支付结束--------------

	/***
	 * WebView相关操作
	 */
	final class AndroidJavaScriptInterface {
		/** 点击支付时候调用 */
		@JavascriptInterface
		public void pay(String payInfo) {

			// A new layout is built on every call, but it is used only when no popup exists yet;
			// an existing popup keeps its first layout.
			RelativeLayout contentView = genericPayPopupWindowLayout();
			if (pw_pay == null) {
				pw_pay = new PopupWindow(contentView,
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				pw_pay.setBackgroundDrawable(new ColorDrawable());

			}
			// Bridge methods run on a WebView background thread, so showing the popup is posted
			// through the application handler.
			DordatroApplication.getHandler().post(new Runnable() {
				@Override
				public void run() {
					pw_pay.showAtLocation(getWindow().getDecorView(),
							Gravity.LEFT, 0, 0);
				}
			});
		}

		/** 调用客户打电话时候 */
		@JavascriptInterface
		public void call(String phoneNum) {
			// Empty strings are ignored. The value is parsed unchanged as the dial URI, so it must
			// carry its own scheme, for example "tel:123".
			if (!TextUtils.isEmpty(phoneNum)) {
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse(phoneNum));
				mContext.startActivity(intent);
			}
		}

		/**
		 * 调用高德地图导航到指定坐标
		 */
		@JavascriptInterface
		public void startNavigation(double lat, double lng) {
			System.out.println("lat : " + lat + ", lng :" + lng);
			System.out
					.println("url: "
							+ Uri.parse("androidamap://navi?sourceApplication=ewcar"
									+ "& lat= "
									+ lat
									+ "&lon="
									+ lng
									+ "&dev=1&style=2"));
			// For example, lat 31.2 and lng 121.5 produce "...&lat=31.2&lon=121.5&dev=1&style=2".
			Intent gddtIntent = new Intent("android.intent.action.VIEW");
			gddtIntent.addCategory(Intent.CATEGORY_DEFAULT);
			gddtIntent.setData(Uri
					.parse("androidamap://navi?sourceApplication=ewcar&lat="
							+ lat + "&lon=" + lng + "&dev=1&style=2"));
			// Limits the intent to that one package. If it is not installed, the exception is
			// caught and logged, and nothing opens.
			gddtIntent.setPackage("com.autonavi.minimap");
			try {
				ShowStoreDetailActivity.this.startActivity(gddtIntent);
			} catch (ActivityNotFoundException e) {
				Log.e("ShowStoreDetailActivity", "navigation app not found", e);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The first press closes and drops the popup, so the next pay call builds it again. Later
		// presses step back through web history before leaving.
		if (pw_pay != null) {
			pw_pay.dismiss();
			pw_pay = null;
		} else if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after the superclass teardown. The field is cleared so that no later call reaches a
		// destroyed WebView.
		mWebView.destroy();
		mWebView = null;
	}

	@Override
	public void onCancel(Platform platform, int action) {

	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> result) {
		// After a share completes, clears the stored authorisation for that platform.
		platform.removeAccount(true);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {

	}

	// ------------------------------------------支付宝---------------------------------------
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);

				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					ToastUtils.showShort(mContext, "支付成功");

					// Splits the result into signed content and signature. With
					// a="1"&sign_type="RSA"&sign="XYZ", content is a="1" (everything before the
					// character preceding sign_type). The text after the last "sign" and one more
					// character is "XYZ", which becomes XYZ once the quotes are removed.
					String sign = payResult.getResult();
					String content = sign.substring(0, sign.indexOf("sign_type") - 1);

					String str = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
					int index = sign.lastIndexOf("sign");

					sign = sign.substring(index + "sign".length() + 1, sign.length());
					sign = sign.replaceAll("\"", "");

					// Checks the signature over the content with the embedded key string.
					boolean flag = SignUtils.doCheck(content, sign, str);
					if (flag) {
						// The order is reported as complete only when verification passes.
						paySuccess(payResult.getTrade_no());
					}
					// On success this break skips opening the service record, but the stack call
					// after the switch still runs.
					break;
				} else if (TextUtils.equals(resultStatus, "8000")) {
					ToastUtils.showShort(mContext, "支付结果确认中");
				} else {
					ToastUtils.showShort(mContext, "用户取消");
				}
				// Reached for status 8000 and for every other non-9000 status.
				OrdersManager.getInstance().startServicereRecord(ShowStoreDetailActivity.this);
				break;
			}

			default:
				break;
			}

			// Runs after every message, including unknown what-codes.
			StackUtils.getStackManager().popTopActivitys(MainActivity.class);
		}
	};

	public String getWx_ordersKey() {
		return wx_ordersKey;
	}

	@SuppressWarnings({ "deprecation", "unused" })
	public void toPay(String response, String pay_type) {
		// A null pay_type does nothing. A pay_type other than "1" or "2" also does nothing.
		if (pay_type != null) {
			try {
				if ("1".equals(pay_type)) {// 支付宝支付
					JSONObject json = (JSONObject) JSON.parse(response);
					// This local data shadows the ServiceListData field inside the block.
					JSONObject data = (JSONObject) json.get("data");
					final String alipay_sign = data.getString("alipay_sign");

					if (TextUtils.isEmpty(alipay_sign)) {
						ToastUtils.showShort(mContext, "提交支付信息失败");
						return;
					}

					// The Base64 sign is decoded into the order string that PayTask.pay receives.
					final String decode_sign = EncryptUtils.decryptBASE64(alipay_sign.getBytes("utf-8"));
					if (TextUtils.isEmpty(decode_sign)) {
						ToastUtils.showShort(mContext, "解码支付信息失败");
						return;
					}

					// 需要异步调用,否则出错
					new Thread(new Runnable() {
						@Override
						public void run() {
							// 构造PayTask 对象
							PayTask mPayTask = new PayTask(ShowStoreDetailActivity.this);
							// 调用支付方法，并传入订单信息
							String result = mPayTask.pay(decode_sign);
							// 使用Message将结果传给Handler的对象mHandler
							Message msg = new Message();
							// Uses the same constant that mHandler's switch matches, so the result
							// reaches the payment branch.
							msg.what = SDK_PAY_FLAG;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}
					}).start();
				} else if ("2".equals(pay_type)) {// 微信支付
					JSONObject json = (JSONObject) JSON.parse(response);
					JSONObject data = (JSONObject) json.get("data");
					// A missing wxpay_data object shows the decode-failure toast and sends no
					// request.
					JSONObject wxpay_data = (JSONObject) data.get("wxpay_data");
					if (wxpay_data != null) {
						PayReq request = new PayReq();

						request.appId = wxpay_data.getString("appid");
						request.partnerId = wxpay_data.getString("partnerid");
						request.prepayId = wxpay_data.getString("prepayid");
						request.packageValue = wxpay_data.getString("package");
						request.nonceStr = wxpay_data.getString("noncestr");
						request.timeStamp = wxpay_data.getString("timestamp");
						request.sign = wxpay_data.getString("sign");

						request.options = new PayReq.Options();
						// Stored before sending, so it is already available through
						// getWx_ordersKey once WeChat returns.
						wx_ordersKey = wxpay_data.getString("orders_key");
						request.options.callbackClassName = "com.dordatro.DordatroWashCar.activity.WXEntryActivity";

						IWXAPI iwxapi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
						// Requires WeChat to be both installed and recent enough to support the
						// API. Otherwise the app returns through the stack manager and opens the
						// service record.
						if (iwxapi.isWXAppInstalled() && iwxapi.isWXAppSupportAPI()) { // 微信已安装且版本支持支付
							boolean sendReq = iwxapi.sendReq(request);
							if (!sendReq) {
								ToastUtils.showShort(mContext, "发起支付失败!");
								StackUtils.getStackManager().popTopActivitys(MainActivity.class);
							} else { // 发送请求成功
								// Marks the payment as in progress, so the next onResume finishes
								// the flow.
								isToPay = true;
							}
						} else {
							StackUtils.getStackManager().popTopActivitys(MainActivity.class);
							ToastUtils.showShort(mContext, "支付失败,尚未安装微信或API版本过低!");
							OrdersManager.getInstance().startServicereRecord(this);
						}
					} else {
						ToastUtils.showShort(mContext, "解码支付信息失败");
					}
				}

			} catch (Exception e) {
				// Any parse failure or wrong field type ends here, for example when "data" is
				// missing. The user sees a submit-failure toast.
				Log.e("ShowStoreDetailActivity", "json parse exception" + e.getMessage());
				ToastUtils.showShort(mContext, "提交支付信息失败");
			}
		}
	}

	public boolean isToPay() {
		return isToPay;
	}

	public void setToPay(boolean isToPay) {
		this.isToPay = isToPay;
	}

	/**
	 * Also used as the what-code of Alipay result messages.
	 */
	private static final int SDK_PAY_FLAG = 1;

	/**
	 * get the sign type we use. 获取签名方式
	 */
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is never cleared here, so each later resume repeats this until setToPay(false)
		// is called.
		if (isToPay) {
			StackUtils.getStackManager().popTopActivitys(MainActivity.class);
			OrdersManager.getInstance().startServicereRecord(this);
		}
	}

	// ------------------------支付宝结束-------------------------

	public void paySuccess(String ordersKey) {
		// Posts service_compete with the user id and the given key; mHandler passes Alipay's trade
		// number as that key.
		String url = RequestUtils.getRequestUrl("Orders", "service_compete", System.currentTimeMillis() / 1000,
				RequestUtils.getRandomInt());
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", "" + SPUtils.get(mContext, "user_id", -1));
		params.put("orders_key", ordersKey);

		OrdersManager.getInstance().servicepayComplete(mContext, url, params);
	}

	public void toResult() {
		// Opens the payment result screen without passing any extras.
		Intent intent = new Intent(mContext, MaintainPayResultActivity.class);
		startActivity(intent);
	}
}
