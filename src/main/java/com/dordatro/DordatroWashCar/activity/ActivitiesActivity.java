/*
 * Shows the activities page from a fixed URL in a full-screen WebView, under a title bar with a
 * back arrow. initView creates the WebView and sets mContext, which findViewById and fillData then
 * use, so it must run before both. Page starts show the loading view and page finishes send
 * message 2 to the application handler. The arrow and the system back key both close the screen.
 * When StackUtils reports a single activity, they first start MainActivity so that closing this
 * screen still leaves a screen open. onDestroy destroys the WebView and clears the field.
 */
package com.dordatro.DordatroWashCar.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.dordatro.DordatroWashCar.utils.StackUtils;
import com.dordatro.DordatroWashCar.utils.ToastUtils;

public class ActivitiesActivity extends BaseActivity {

	private Context mContext;
	private WebView mWebView;
	private WebSettings mWebSettings;

	public ActivitiesActivity() {
		this.setHasTitle(true);
	}

	@Override
	protected void fillData() {
		// The page is requested only when NetUtils reports a connection; otherwise the view stays
		// blank and nothing else happens.
		if (NetUtils.isConnected(mContext)) {
			mWebView.loadUrl("http://api.service.example/Index/activity");
		}
	}

	@Override
	protected void implementsListener() {

	}

	@Override
	protected void findViewById() {
		TextView tv_center_title = (TextView) this.getTitleView()
				.findViewById(R.id.tv_center_title);
		tv_center_title.setText("活动");
		tv_center_title.setTextColor(0xFF352E3A);
		tv_center_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		addReturnArrow();
		TextView tv_label = new TextView(mContext);
		tv_label.setText("确定");
		tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_label.setTextColor(0xFF322A37);
		LinearLayout.LayoutParams tv_label_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_label_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
		tv_label.setLayoutParams(tv_label_lp);
		// The right title layout is emptied and then given only this label, which closes the
		// screen when tapped.
		this.getRightTitleLayout().removeAllViews();
		this.getRightTitleLayout().addView(tv_label);
		tv_label.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivitiesActivity.this.finish();
			}
		});
		// Because the parent layout is INVISIBLE, the label keeps its place in the title bar but
		// is not drawn and gets no taps.
		this.getRightTitleLayout().setVisibility(View.INVISIBLE);

	}

	private void addReturnArrow() {
		ImageView arrow = new ImageView(this);
		arrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// MainActivity is started before finish() so that, when this was the last tracked
				// activity, closing it does not leave the user without a screen.
				if (StackUtils.getmActivityStack().size() == 1) {
					// 只有1个Activity的时候直接转到主界面
					Intent intent = new Intent(mContext, MainActivity.class);
					startActivity(intent);
				}
				ActivitiesActivity.this.finish();
			}
		});
		// 23dp square, centred vertically, 15dp left margin, each converted to pixels for the
		// device density.
		LinearLayout.LayoutParams arrow_lp = new LinearLayout.LayoutParams(
				DensityUtils.dp2px(this, 23), DensityUtils.dp2px(this, 23));
		arrow_lp.gravity = Gravity.CENTER_VERTICAL;
		arrow_lp.leftMargin = DensityUtils.dp2px(this, 15);
		arrow.setLayoutParams(arrow_lp);
		arrow.setImageResource(R.drawable.back_button_selector);
		this.getLeftTitleLayout().addView(arrow);

	}

	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings({ "deprecation", "static-access" })
	@Override
	protected View initView(Bundle savedInstanceState) {
		// Set first because every view created below, and the later findViewById and fillData
		// calls, use mContext.
		mContext = this;
		LinearLayout ll_base = new LinearLayout(mContext);
		ll_base.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		ll_base.setLayoutParams(ll_base_lp);

		mWebView = new WebView(mContext);
		// Unlike the other web screens, the WebView is given MATCH_PARENT in both directions so it
		// fills the whole vertical layout.
		mWebView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		ll_base.addView(mWebView);
		mWebView.setWebChromeClient(new WebChromeClient());
		// Runs for every navigation inside the view: each start shows the loading view, and each
		// finish sends empty message 2 to the shared application handler.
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
		// JavaScript is enabled for the page; zoom and multiple windows are off, and no cache mode
		// is set here, so the WebView keeps its default.
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setSupportMultipleWindows(false);

		return ll_base;
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Destroyed after the superclass teardown; the field is then null, so no later callback
		// may use mWebView.
		mWebView.destroy();
		mWebView = null;
	}

	@Override
	public void onBackPressed() {
		// WebView history is used up first; only a back press with no page left to return to
		// leaves the screen.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			// This branch calls finish() itself instead of the default back handling, so that
			// MainActivity can be opened first when this is the only tracked activity.
			if (StackUtils.getmActivityStack().size() == 1) {
				// 只有1个Activity的时候直接转到主界面
				Intent intent = new Intent(mContext, MainActivity.class);
				startActivity(intent);
			}
			this.finish();
		}
	}
}
