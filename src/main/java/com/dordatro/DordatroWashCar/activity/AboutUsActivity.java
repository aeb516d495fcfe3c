/*
 * Shows the about page from a fixed URL in a full-screen WebView, under a title bar with a back
 * arrow. initView builds the layout, sets up the WebView and stores mContext, so it has to run
 * before findViewById, which reads mContext, and before fillData, which loads into mWebView. Each
 * page load shows the loading view when it starts and sends message 2 to the application handler
 * when it finishes. Back presses step through the WebView's history before leaving the screen, and
 * onDestroy releases the WebView.
 */
package com.dordatro.DordatroWashCar.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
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

public class AboutUsActivity extends BaseActivity {
	private Context mContext;
	private WebView mWebView;
	private WebSettings mWebSettings;

	public AboutUsActivity() {
		this.setHasTitle(true);
	}
	@Override
	protected void fillData() {
		// With no connection nothing is loaded and the WebView stays empty; no retry is scheduled
		// here.
		if (NetUtils.isConnected(mContext)) {
			mWebView.loadUrl("http://api.service.example/Index/about");
		}
	}

	@Override
	protected void implementsListener() {

	}
	
	@Override
	protected void findViewById() {
		TextView tv_center_title = (TextView) this.getTitleView().findViewById(R.id.tv_center_title);
		tv_center_title.setText("关于我们");
		tv_center_title.setTextColor(0xFF352E3A);
		tv_center_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		addReturnArrow();
		// This label would close the screen when tapped, but the right title layout that holds it
		// is hidden further down.
		TextView tv_label = new TextView(mContext);
		tv_label.setText("确定");
		tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_label.setTextColor(0xFF322A37);
		LinearLayout.LayoutParams tv_label_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_label_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
		tv_label.setLayoutParams(tv_label_lp);
		// Clearing the right title layout first leaves this label as its only child, whatever was
		// put there before.
		this.getRightTitleLayout().removeAllViews();
		this.getRightTitleLayout().addView(tv_label);
		tv_label.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AboutUsActivity.this.finish();
			}
		});
		// INVISIBLE keeps the layout's space in the title bar but neither draws the label nor
		// passes taps to it, so the left back arrow is the usable way out.
		this.getRightTitleLayout().setVisibility(View.INVISIBLE);
		
	}
	private void addReturnArrow() {
		ImageView arrow = new ImageView(this);
		arrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutUsActivity.this.finish();
			}
		});
		// The arrow is 23dp square, centred vertically and 15dp from the left edge; DensityUtils
		// turns each dp value into pixels for the current screen.
		LinearLayout.LayoutParams arrow_lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(this, 23), DensityUtils.dp2px(this, 23));
		arrow_lp.gravity = Gravity.CENTER_VERTICAL;
		arrow_lp.leftMargin = DensityUtils.dp2px(this, 15);
		arrow.setLayoutParams(arrow_lp);
		arrow.setImageResource(R.drawable.back_button_selector);
		this.getLeftTitleLayout().addView(arrow);
	
	}
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected View initView(Bundle savedInstanceState) {
		
		// mContext is assigned before anything else because the views built here, findViewById and
		// fillData all rely on it.
		mContext = this;
		LinearLayout ll_base = new LinearLayout(mContext);
		ll_base.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		ll_base.setLayoutParams(ll_base_lp);

		mWebView = new WebView(mContext);
		ll_base.addView(mWebView);
		mWebView.setWebChromeClient(new WebChromeClient());
		// These callbacks run for every page the WebView loads, including pages reached by
		// following links, not only the first URL.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				ToastUtils.showLoadingView(mContext);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				DordatroApplication.getHandler().sendEmptyMessage(2);
			};
		});
		mWebView.setVerticalScrollBarEnabled(false);
		mWebSettings = mWebView.getSettings();
		mWebSettings.setSupportZoom(false);
		mWebSettings.setCacheMode(WebSettings.LOAD_NORMAL);
		// JavaScript is on for the loaded page, while zoom and multiple windows are switched off.
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setSupportMultipleWindows(false);
		return ll_base;
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// The WebView is destroyed after the base class teardown and the field is set to null, so
		// mWebView must not be used after this method runs.
		mWebView.destroy();
		mWebView = null;
	}
	
	@Override
	public void onBackPressed() {
		// Back first walks through the pages visited inside the WebView; the default back handling
		// runs only when that history is empty.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
