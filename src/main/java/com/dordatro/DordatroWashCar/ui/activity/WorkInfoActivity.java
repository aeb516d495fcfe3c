/*
 * Shows a wash worker's details in a pull-to-refresh list, with an order button below it. fillData
 * stores the worker passed in the intent as the list's tag. The refresh listener later reads that
 * tag back into mwWashWorkerData and asks UserManager to load the details into the list, sized by
 * screenH. onResume triggers the refresh and restyles the button from the worker's status, and the
 * button click uses the same field to decide whether ordering goes ahead.
 */
package com.dordatro.DordatroWashCar.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.activity.NowWashCarActivity;
import com.dordatro.DordatroWashCar.base.BaseActivity;
import com.dordatro.DordatroWashCar.connection.RequestUtils;
import com.dordatro.DordatroWashCar.connection.UserManager;
import com.dordatro.DordatroWashCar.model.WashWorkerData;
import com.dordatro.DordatroWashCar.ui.widget.PullToFershAndLoadMoreListView;
import com.dordatro.DordatroWashCar.utils.DensityUtils;
import com.dordatro.DordatroWashCar.utils.ScreenUtils;
import com.dordatro.DordatroWashCar.utils.StackUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 工人详情界面
 * 
 */
@TargetApi(9)
public class WorkInfoActivity extends BaseActivity {

	/**
	 * Its tag carries the worker from fillData to the refresh listener, so it must be created in
	 * initView before fillData calls setTag on it.
	 */
	private PullToFershAndLoadMoreListView mListView;
	private Context mContext;

	private Button but_commit;

	/**
	 * Pixel height left for the list, computed once in initView and passed along with the detail
	 * request.
	 */
	private int screenH;
	
	/**
	 * Stays null until the refresh listener runs with a tagged worker; the click handler and
	 * onResume both skip their work while it is null.
	 */
	private WashWorkerData mwWashWorkerData;
	
	public WorkInfoActivity() {
		this.setHasTitle(true);
	}

	@Override
	protected void fillData() {
		Intent data = getIntent();
		if (data != null) {
			// The "washWorkerData" extra may be absent, in which case a null tag is stored and
			// refreshes send no request.
			WashWorkerData wd = data.getParcelableExtra("washWorkerData");
			mListView.setTag(wd);
		}
	}

	@Override
	protected void implementsListener() {
		mListView.setOnRefershListener(new PullToFershAndLoadMoreListView.onRefershListener() {
			@Override
			public void onRefersh() {
				mwWashWorkerData = (WashWorkerData)mListView.getTag();
				if (mwWashWorkerData != null) {
					// Built from the "User" module, the "washer_detail" action, the current time
					// in whole seconds and a random int.
					String url = RequestUtils.getRequestUrl("User", "washer_detail",
							System.currentTimeMillis() / 1000, RequestUtils.getRandomInt());
					Map<String, String> params = new HashMap<String, String>();
					// Concatenating with an empty string turns the numeric id and car count into
					// the string values the params map needs.
					params.put("wid", "" + mwWashWorkerData.getId());
					params.put("wcars", "" + mwWashWorkerData.getWcars());
					UserManager.getInstance().getWashWorkerInfo(mContext, url, params, mListView, screenH, mwWashWorkerData);
				}
			}
		});

		but_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 在线的工人: 登录后跳转洗车页面下单
				if (mwWashWorkerData != null && mwWashWorkerData.getStatus() == 1) {
					Intent intent = null;
					// A logged-out user is sent to the quick login screen with no worker extras;
					// only a logged-in user reaches NowWashCarActivity with the worker's id and
					// name.
					if (!UserManager.getInstance().isLogin(mContext)) {
						intent = new Intent(mContext, QuickLoginActivity.class);
					} else {
						intent = new Intent(mContext, NowWashCarActivity.class);
						intent.putExtra("wid", mwWashWorkerData.getId());
						intent.putExtra("wname", mwWashWorkerData.getTruename());
					}
					startActivity(intent);
					overridePendingTransition(R.anim.open_activity, 0);
				}
			}
		});
	}

	@Override
	protected void findViewById() {
		// 设置中标题
		TextView tv_center_title = (TextView) getTitleView().findViewById(R.id.tv_center_title);
		tv_center_title.setText("工人详情");
		tv_center_title.setTextColor(0xFF352E3A);
		tv_center_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f);

		addReturnArrow();
		getRightTitleLayout().setVisibility(View.INVISIBLE);
	}

	/**
	 * 返回箭头
	 * */
	private void addReturnArrow() {// 给设置，添加返回功能
		ImageView arrow = new ImageView(this);
		arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 返回功能
				WorkInfoActivity.this.finish();
			}
		});
		LinearLayout.LayoutParams arrow_lp = new LayoutParams(DensityUtils.dp2px(this, 23), DensityUtils.dp2px(this, 23));
		arrow_lp.gravity = Gravity.CENTER_VERTICAL;
		arrow_lp.leftMargin = DensityUtils.dp2px(this, 15);
		arrow.setLayoutParams(arrow_lp);
		arrow.setImageResource(R.drawable.back_button_selector);
		getLeftTitleLayout().addView(arrow);
	}

	@Override
	protected View initView(Bundle savedInstanceState) {
		mContext = this;
		// 添加到管理集合
		StackUtils.getStackManager().pushActivity(this);

		// 计算出ListView的大小
		screenH = ScreenUtils.getScreenHeight(this) - ScreenUtils.getStatusHeight(this)// 屏幕高度
				- DensityUtils.dp2px(this, 45)// 标题栏
				- DensityUtils.dp2px(this, 100);// 底部菜单栏

		LinearLayout ll_base = new LinearLayout(this);
		ll_base.setBackgroundColor(0xFFFFFFFF);
		ll_base.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams ll_base_lp = new LayoutParams(-1, -1);
		ll_base.setLayoutParams(ll_base_lp);
		
		// 数据列表
		mListView = new PullToFershAndLoadMoreListView(mContext);
		// 取消阴影
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// 设置可以刷新
		mListView.setmCanRefresh();
		// 设置刷新数据后跳转到第1个item
		mListView.setmIsMoveToFirstItemAfterRefresh();

		mListView.setCacheColorHint(0); 
		//ListView去分割线
		mListView.setDividerHeight(0);
		
		// Zero height with a weight lets the list take all the vertical space that the
		// wrap-content bottom bar leaves; the bar has no weight, so the value 3 only matters
		// relative to other weighted children.
		LinearLayout.LayoutParams lv_lp = new LayoutParams(-1, 0);
		lv_lp.weight = 3f;
		mListView.setSelector(new ColorDrawable()); 
		mListView.setLayoutParams(lv_lp);

		// 提交布局
		LinearLayout ll_buy = new LinearLayout(this);
		ll_buy.setBackgroundColor(0xFFFFFFFF);
		ll_buy.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams ll_buy_lp = new LayoutParams(-1, -2);
		ll_buy.setLayoutParams(ll_buy_lp);
		
		// 提交
		but_commit = new Button(this);
		// 为按钮设置上边距使其居中
		but_commit.setPadding(0, DensityUtils.dp2px(this, 1), 0, 0);
		but_commit.setText("在线");
		but_commit.setBackgroundColor(0xFFFFB100);
		but_commit.setTextColor(0xFFFFFFFF);
		but_commit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19.5f);
		LinearLayout.LayoutParams but_lp = new LayoutParams(-1, DensityUtils.dp2px(this, 50));
		but_lp.leftMargin = DensityUtils.dp2px(this, 10);
		but_lp.rightMargin = DensityUtils.dp2px(this, 10);
		but_lp.topMargin = DensityUtils.dp2px(this, 10);
		but_lp.bottomMargin = DensityUtils.dp2px(this, 10);
		but_commit.setLayoutParams(but_lp);
		
		ll_buy.addView(genericHorizontalLine());
		ll_buy.addView(but_commit);
		// 加入布局
		ll_base.addView(mListView);
		ll_base.addView(ll_buy);

		return ll_base;
	}

	private View genericHorizontalLine() {
		View view = new View(mContext);
		view.setBackgroundColor(0xFFEBEBEB);
		view.setLayoutParams(new LinearLayout.LayoutParams(-1, DensityUtils.dp2px(mContext, 1f)));
		return view;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The refresh runs on every resume, so coming back from login or from ordering reloads the
		// worker's details.
		mListView.doRefershOnUIChanged();
		// The button keeps its online styling from initView until a refresh has filled
		// mwWashWorkerData.
		if(mwWashWorkerData != null){
			int state = mwWashWorkerData.getStatus(); //0离线 1在线
			but_commit.setTextColor(state == 1 ? Color.WHITE : Color.GRAY); 
			but_commit.setBackgroundColor(state == 1 ? 0xFFFFB100 : 0xFFCBCBCB); 
			// The label tests for 0 while the colors test for 1, so a status of 2 would show gray
			// colors with the online label.
			but_commit.setText(state == 0 ? "离线" : "在线");
		}
	}
}
