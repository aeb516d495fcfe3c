/*
 * Shows a web page of partner sellers in a WebView under the shared title bar. initView builds a
 * vertical LinearLayout holding the WebView and sets its clients and settings, and fillData loads
 * the page only when NetUtils reports a connection. The WebViewClient shows a loading view when a
 * page starts and posts message 2 to the application handler when it finishes. The back key first
 * walks the WebView's history, and onDestroy releases the WebView.
 */
package com.dordatro.DordatroWashCar.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.DordatroApplication;
import com.dordatro.DordatroWashCar.base.BaseActivity;
import com.dordatro.DordatroWashCar.utils.DensityUtils;
import com.dordatro.DordatroWashCar.utils.NetUtils;
import com.dordatro.DordatroWashCar.utils.ToastUtils;

/**
 * @ClassName: CooperateSellerActivity
 * @Description: 合作商家
 */
public class CooperateSellerActivity extends BaseActivity {
	private Context mContext;
	/**
	 * Created in initView and set to null in onDestroy, after which no method here may touch it.
	 */
	private WebView mWebView;
	private WebSettings mWebSettings;

	public CooperateSellerActivity() {
		setHasTitle(true);
	}

	@Override
	protected void fillData() {
		// With no connection nothing is loaded and the WebView stays empty.
		if (NetUtils.isConnected(mContext)) {
			mWebView.loadUrl("http://api.washservice.example/Index/supply");
		}
	}

	@Override
	protected void implementsListener() {

	}

	@Override
	protected void findViewById() {
		TextView tv_center_title = (TextView) getTitleView().findViewById(
				R.id.tv_center_title);
		tv_center_title.setText("合作商家");
		tv_center_title.setTextColor(0xff352e3a);
		tv_center_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		addReturnArrow();
		TextView tv_label = new TextView(mContext);
		tv_label.setText("确定");
		tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_label.setTextColor(0xff322a37);
		LinearLayout.LayoutParams tv_label_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_label_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
		tv_label.setLayoutParams(tv_label_lp);
		// The right title area is emptied, given the label and then hidden with INVISIBLE, so the
		// label keeps its space but can be neither seen nor tapped.
		getRightTitleLayout().removeAllViews();
		getRightTitleLayout().addView(tv_label);
		tv_label.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getRightTitleLayout().setVisibility(View.INVISIBLE);
	}

	/**
	 * 添加返回箭头
	 */
	private void addReturnArrow() {
		ImageView arrow = new ImageView(this);
		arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		LinearLayout.LayoutParams arrow_lp = new LinearLayout.LayoutParams(
				DensityUtils.dp2px(this, 23), DensityUtils.dp2px(this, 23));
		arrow_lp.gravity = Gravity.CENTER_VERTICAL;
		arrow_lp.leftMargin = DensityUtils.dp2px(this, 15);
		arrow.setLayoutParams(arrow_lp);
		arrow.setImageResource(R.drawable.back_button_selector);
		getLeftTitleLayout().addView(arrow);
	}

	/**
	 * The lint warning about enabling JavaScript is suppressed for this method, which turns
	 * JavaScript on below.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected View initView(Bundle savedInstanceState) {
		mContext = this;
		LinearLayout ll_base = new LinearLayout(mContext);
		ll_base.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		ll_base.setLayoutParams(ll_base_lp);

		mWebView = new WebView(mContext);
		mWebView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		ll_base.addView(mWebView);

		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// This runs at the start of each page load, including pages reached by links, so
				// the loading view appears on every navigation.
				ToastUtils.showLoadingView(mContext);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Each finished page posts the empty message 2 to the handler from
				// DordatroApplication.
				DordatroApplication.getHandler().sendEmptyMessage(2);
			}

		});
		// 隐藏垂直滚动条
		mWebView.setVerticalScrollBarEnabled(false);


		mWebSettings = mWebView.getSettings();
		// 设置是否允许缩放
		mWebSettings.setSupportZoom(false);
		// 设置是否支持运行JavaScript脚本
		mWebSettings.setJavaScriptEnabled(true);
		// 设置是否支持多窗口
		mWebSettings.setSupportMultipleWindows(false) ;

		return ll_base;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed after super.onDestroy, and the field is cleared so the released
		// view is not reused.
		mWebView.destroy();
		mWebView = null;
	}
	
	@Override
	public void onBackPressed() {
		// Back steps through pages opened inside the WebView before it closes the activity.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		}else {
			super.onBackPressed();
		}
	}
}
