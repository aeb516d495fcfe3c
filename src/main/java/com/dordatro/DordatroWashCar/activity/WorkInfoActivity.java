/*
 * Shows one washer's details in a refreshable list above a fixed order button. fillData stores the
 * WashWorkerData extra "washWorkerData" as the list's tag, so it needs initView to have created
 * mListView. Each refresh reads that tag into mwWashWorkerData and asks UserManager for
 * User/washer_detail with the washer's id and wcars, passing the computed list height screenH and
 * the data object. The button acts only when status is 1 and opens either the quick login screen
 * or the wash order screen. onResume refreshes and restyles the button from the last loaded data.
 */
package com.dordatro.DordatroWashCar.activity;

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
import android.widget.TextView;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.base.BaseActivity;
import com.dordatro.DordatroWashCar.connection.RequestUtils;
import com.dordatro.DordatroWashCar.connection.UserManager;
import com.dordatro.DordatroWashCar.domain.WashWorkerData;
import com.dordatro.DordatroWashCar.ui.PullToFershAndLoadMoreListView;
import com.dordatro.DordatroWashCar.utils.DensityUtils;
import com.dordatro.DordatroWashCar.utils.ScreenUtils;
import com.dordatro.DordatroWashCar.utils.StackUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @todo 工人详情
 */
@TargetApi(9)
public class WorkInfoActivity extends BaseActivity {

	private Context 	mContext;
	/**
	 * Height available to the list, computed once in initView and passed to UserManager with each
	 * refresh.
	 */
	private int			screenH;
	private Button		but_commit;
	private PullToFershAndLoadMoreListView mListView;
	/**
	 * Stays null until the first refresh copies the list tag into it, and the button and onResume
	 * both depend on that.
	 */
	private WashWorkerData mwWashWorkerData;

	public WorkInfoActivity() {
		super();
		super.setHasTitle(true);
	}

	@Override
	protected void fillData() {
		Intent data = getIntent();
		if(data != null){
			// If the extra is absent, the tag is null and every refresh returns without a request.
			WashWorkerData wd = data.getParcelableExtra("washWorkerData");
			mListView.setTag(wd);
		}
	}

	@Override
	protected void implementsListener() {
		
		mListView.setOnRefershListener(new PullToFershAndLoadMoreListView.onRefershListener() {
			@Override
			public void onRefersh() {
				// The tag is read again on each refresh, so the latest stored data object is used.
				mwWashWorkerData = (WashWorkerData) mListView.getTag();
				if(mwWashWorkerData != null){
					//访问网络获取工人详情数据
					String url = RequestUtils.getRequestUrl("User", "washer_detail", System.currentTimeMillis() / 1000,RequestUtils.getRandomInt());
					Map<String, String> params = new HashMap<String, String>();
					params.put("wid", mwWashWorkerData.getId() + "");
					params.put("wcars", mwWashWorkerData.getWcars() + "");
					// The list view, screenH and the data object are all passed, and UserManager
					// uses them to fill the list.
					UserManager.getInstance().getWashWorkerInfo(mContext, url, params, mListView,screenH,mwWashWorkerData);
				}
			}
		});
		
		but_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转洗车页面
				if(mwWashWorkerData != null && mwWashWorkerData.getStatus() == 1){
					Intent intent = null;
					//判断当前是否登录
					if(!UserManager.getInstance().isLogin(mContext)){
						intent = new Intent(mContext, QuickLoginActivity.class);
					} else {
						intent = new Intent(mContext, NowWashCarActivity.class);
						intent.putExtra("wid", mwWashWorkerData.getId());
						intent.putExtra("wname", mwWashWorkerData.getTruename());
					}
					startActivity(intent);
					// Uses the open_activity enter animation and no exit animation.
					overridePendingTransition(R.anim.open_activity, 0);
				}
			}
		});
	}

	@Override
	protected void findViewById() {
		TextView tv_center_title = (TextView)getTitleView().findViewById(R.id.tv_center_title);
		tv_center_title.setText("工人详情");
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
			    // Unlike the wash record screen, this arrow only finishes the activity.
			    finish();
			}
		});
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
		// screenH below subtracts the status bar, 45dp and 100dp from the screen height. With a
		// 1920px screen, a 75px status bar and density 3, that is 1920 - 75 - 135 - 300 = 1410.
		StackUtils.getStackManager().pushActivity(WorkInfoActivity.this);
		// 列表可用高度：屏幕高度减去状态栏、标题栏与底部按钮区域
		this.screenH = ScreenUtils.getScreenHeight(this) - ScreenUtils.getStatusHeight(this) - DensityUtils.dp2px(this, 45) - DensityUtils.dp2px(this, 100);

		
		/** 视图 */
		LinearLayout ll_base = new LinearLayout(this);
		ll_base.setBackgroundColor(0xFFFFFFFF);
		ll_base.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		ll_base.setLayoutParams(ll_base_lp);
		mListView = new PullToFershAndLoadMoreListView(this);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER); // 去掉边缘阴影
		// Only refresh is enabled here, so load-more stays off.
		mListView.setmCanRefresh(true);
		mListView.setmIsMoveToFirstItemAfterRefresh(true);
		mListView.setCacheColorHint(Color.TRANSPARENT);
		mListView.setDividerHeight(0);
		// A height of 0 with weight 3 lets the list take the space left after the wrap-content
		// button area, which has no weight.
		LinearLayout.LayoutParams lv_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0);
		lv_lp.weight = 3;
		mListView.setSelector(new ColorDrawable());
		mListView.setLayoutParams(lv_lp);
		
		LinearLayout ll_buy = new LinearLayout(this);
		ll_buy.setBackgroundColor(0xFFFFFFFF);
		ll_buy.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams ll_buy_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_buy.setLayoutParams(ll_buy_lp);
		but_commit = new Button(this);
		but_commit.setPadding(0, DensityUtils.dp2px(this, 1), 0, 0);
		but_commit.setText("立即下单");
		but_commit.setBackgroundColor(0xFFFFB100);
		but_commit.setTextColor(0xFFFFFFFF);
		but_commit.setTextSize(TypedValue.COMPLEX_UNIT_SP,19.5f);
		// The button is 50dp tall with a 10dp margin on every side, placed under a 1dp divider.
		LinearLayout.LayoutParams but_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DensityUtils.dp2px(this, 50));
		but_lp.leftMargin = DensityUtils.dp2px(this, 10);
		but_lp.rightMargin = DensityUtils.dp2px(this, 10);
		but_lp.topMargin = DensityUtils.dp2px(this, 10);
		but_lp.bottomMargin = DensityUtils.dp2px(this, 10);
		but_commit.setLayoutParams(but_lp);
		ll_buy.addView(genericHorizontalLine());
		ll_buy.addView(but_commit);

		ll_base.addView(mListView);
		ll_base.addView(ll_buy);
		return ll_base;
	}
	
	/**
	 * @todo 水平分割线
	 */
	private View genericHorizontalLine() {
		View view = new View(mContext);
		view.setBackgroundColor(0xFFEBEBEB);
		// The divider is a full-width view 1dp high.
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DensityUtils.dp2px(mContext, 1)));
		return view;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A refresh runs on every resume, unlike the one-time load in the wash record screen.
		mListView.doRefershOnUIChanged();
		// This uses data from an earlier refresh, so the first resume may find null and keep the
		// initial style. Status 0 shows "离线", 1 shows "立即下单" in orange, and any other value shows
		// "工作中". Every status except 1 gets grey colors.
		if(mwWashWorkerData != null){
			int state = mwWashWorkerData.getStatus();
			but_commit.setTextColor(state == 1 ? 0xFFFFFFFF : 0xFF888888);
			but_commit.setBackgroundColor(state == 1 ? 0xFFFFB100 : 0xFFCBCBCB);
			but_commit.setText(state == 0 ? "离线" : state == 1 ? "立即下单" : "工作中");
		}
	}
	
	

}
