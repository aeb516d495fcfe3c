/*
 * Lists 4S stores near a position supplied by the caller, in a pull-to-refresh list. fillData
 * copies "lat", "lng" and "cid" from the launching intent into fields, and each refresh sends them
 * to the "User"/"service_list" request through UserManager.getServiceList, which receives the list
 * view to fill. Tapping a store opens ShowStoreDetailActivity with that row's ServiceListData.
 * initView sets mContext and registers this activity with StackUtils' stack manager; findViewById
 * uses mContext, so it depends on initView running first.
 */
package com.dordatro.DordatroWashCar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.base.BaseActivity;
import com.dordatro.DordatroWashCar.connection.RequestUtils;
import com.dordatro.DordatroWashCar.connection.UserManager;
import com.dordatro.DordatroWashCar.domain.ServiceListData;
import com.dordatro.DordatroWashCar.ui.widget.PullToFershAndLoadMoreListView;
import com.dordatro.DordatroWashCar.ui.widget.PullToFershAndLoadMoreListView.onRefershListener;
import com.dordatro.DordatroWashCar.utils.DensityUtils;
import com.dordatro.DordatroWashCar.utils.StackUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 附近4S店activity
 * 
 */
public class Near4sStoreActivity extends BaseActivity {

	private Context mContext;
	private PullToFershAndLoadMoreListView mListView;
	private double lat; // lat	纬度
	private double lng; // lng	经度
	/**
	 * Category id sent as "cid"; -1 when the intent lacks it.
	 */
	private int cid;

	public Near4sStoreActivity() {
		super();
		setHasTitle(true);
	}

	@Override
	protected void fillData() {
		Intent data = getIntent();
		if (data != null) {
			// Missing coordinates fall back to 0.1 rather than 0 and are sent unchanged, so the
			// request then carries "0.1".
			lat = data.getDoubleExtra("lat", 0.1);
			lng = data.getDoubleExtra("lng", 0.1);
			cid = data.getIntExtra("cid", -1);
		}
	}

	@Override
	protected void implementsListener() {
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ServiceListData data = (ServiceListData) parent.getItemAtPosition(position);
				if (data != null) {
					// The row view's context starts the detail screen; the selected store travels
					// as the "ServiceListData" extra.
					Intent intent = new Intent(view.getContext(), ShowStoreDetailActivity.class);
					intent.putExtra("ServiceListData", data);
					startActivity(intent);
				}
			}
		});

		mListView.setOnRefershListener(new onRefershListener() {
			@Override
			public void onRefersh() {
				String url = RequestUtils.getRequestUrl("User", "service_list"
						, System.currentTimeMillis() / 1000, RequestUtils.getRandomInt());

				Map<String, String> params = new HashMap<>();

				// Values are turned into text by concatenation, e.g. a latitude of 30.5 becomes
				// "30.5" and a missing cid becomes "-1".
				params.put("lat", "" + lat);
				params.put("lng", "" + lng);
				params.put("cid", "" + cid);

				UserManager.getInstance().getServiceList(mContext, url, params, mListView);
			}
		});
	}

	@Override
	protected void findViewById() {
		TextView tv_center_title = (TextView) getTitleView().findViewById(R.id.tv_center_title);
		tv_center_title.setText("附近4S店");
		tv_center_title.setTextColor(0xFF352E3A);
		tv_center_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);

		addReturnArrow();

		// The "确定" label is built and wired to finish(), but the right title area is set INVISIBLE
		// at the end, so it keeps its space while neither showing nor receiving taps.
		TextView tv_label = new TextView(mContext);
		LinearLayout.LayoutParams tv_label_lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv_label.setText("确定");
		tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_label.setTextColor(0xFF322A37);
		tv_label_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
		tv_label.setLayoutParams(tv_label_lp);
		// Clearing the area before adding leaves the label as its only child.
		getRightTitleLayout().removeAllViews();
		getRightTitleLayout().addView(tv_label);

		tv_label.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getRightTitleLayout().setVisibility(View.INVISIBLE);
	}

	/**
	 * 顶部返回按钮
	 */
	private void addReturnArrow() {
		ImageView arrow = new ImageView(this);
		arrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the coupon screen's arrow, this one just finishes, without checking the
				// activity stack.
				finish();
			}
		});
		LinearLayout.LayoutParams arrow_lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(this, 23), DensityUtils.dp2px(this, 23));
		arrow_lp.gravity = Gravity.CENTER_VERTICAL;
		arrow_lp.leftMargin = DensityUtils.dp2px(this, 15);
		arrow.setLayoutParams(arrow_lp);

		arrow.setImageResource(R.drawable.back_button_selector);
		getLeftTitleLayout().addView(arrow);
	}

	@Override
	protected View initView(Bundle savedInstanceState) {
		mContext = this;
		// The activity is pushed onto StackUtils' stack manager as soon as its view is being
		// built.
		StackUtils.getStackManager().pushActivity(this);
		mListView = new PullToFershAndLoadMoreListView(mContext);
		mListView.setmCanRefresh();
		mListView.setmIsDoRefreshOnUIChanged();
		mListView.setmIsMoveToFirstItemAfterRefresh();
		LinearLayout.LayoutParams lv_lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The scrollbar is hidden and rows get no divider.
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setLayoutParams(lv_lp);
		mListView.setDividerHeight(0);
		// The list itself is returned as the content view, with no wrapping layout.
		return mListView;
	}

}
