/*
 * Shows a pull-to-refresh list of service categories and, when a row is tapped, opens
 * Near4sStoreActivity with that row's category id and a latitude/longitude passed in by the
 * launcher. The BaseActivity hooks share the fields: initView sets mContext and creates mListView,
 * findViewById builds the title bar, fillData copies the coordinates from the intent, and
 * implementsListener attaches the tap and refresh handlers. implementsListener and findViewById
 * dereference mListView and mContext, so initView must run before them. Each refresh asks
 * UserManager to load the service_cate list into mListView.
 */
package com.dordatro.DordatroWashCar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.dordatro.DordatroWashCar.model.ServiceCateData;
import com.dordatro.DordatroWashCar.ui.widget.PullToFershAndLoadMoreListView;
import com.dordatro.DordatroWashCar.ui.widget.PullToFershAndLoadMoreListView.onRefershListener;
import com.dordatro.DordatroWashCar.utils.DensityUtils;
import com.dordatro.DordatroWashCar.utils.KeyBoardUtils;
import com.dordatro.DordatroWashCar.utils.StackUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Coordinates are not used here except to forward them to the store screen with each tapped
 * category.
 */
public class MaintainActivity extends BaseActivity{
	private Context mContext;
	private double lat;
	private double lng;
	private PullToFershAndLoadMoreListView mListView; 
	/**
	 * Turning the title bar on is what lets findViewById call getTitleView and the left and right
	 * title layouts.
	 */
	public MaintainActivity(){
		super();
		this.setHasTitle(true);
	}
	
	@Override
	protected void fillData() {
		Intent data = getIntent();
		if(data != null){
			// A missing extra falls back to 0.1 for both coordinates; a null intent leaves them at
			// 0.0.
			lat = data.getDoubleExtra("lat" ,0.1 );
			lng = data.getDoubleExtra("lng" ,0.1 );
		}
	}

	@Override
	protected void implementsListener() {
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(mContext ,Near4sStoreActivity.class);
				// The tapped row's item from the list's adapter; a null item starts nothing.
				ServiceCateData data = (ServiceCateData) parent.getItemAtPosition(position);
				if(data != null){
					intent.putExtra("lat" , lat);
					intent.putExtra("lng" , lng);
					// The category id lets the store screen filter by the chosen service; lat and
					// lng are passed through unchanged.
					intent.putExtra("cid" ,data.getId() );
					startActivity(intent);
				}
			}
		});
		// The refresh URL is built fresh each time with the current Unix time in seconds and a new
		// random int, for example 1700000000123 ms becomes 1700000000. The params map is empty,
		// and UserManager is given mListView to fill.
		mListView.setOnRefershListener(new onRefershListener() {
			@Override
			public void onRefersh() {
				// service category list
				String url = RequestUtils.getRequestUrl("Other", "service_cate" ,
						(System.currentTimeMillis() / 1000), 
					    RequestUtils.getRandomInt());
				Map<String, String> params = new HashMap<String, String>();
				UserManager.getInstance().getServiceCate(mContext, url, params, mListView);
			}
		});
		
	}

	
	@Override
	protected void findViewById() {
		TextView tv_center_title = (TextView)this.getTitleView().findViewById(R.id.tv_center_title);
		// The title text is "保养" (maintenance), in dark grey at 19sp.
		tv_center_title.setText("保养");
		tv_center_title.setTextColor(0xff352e3a);
		tv_center_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		addReturnArrow();
		// This "确定" label would close the screen, but the right title layout is set INVISIBLE at
		// the end of this method, so it keeps its space and is neither shown nor clickable.
		TextView tv_label = new TextView(mContext);
		tv_label.setText("确定");
		tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_label.setTextColor(0xff322a37);
		LinearLayout.LayoutParams tv_label_lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tv_label_lp.rightMargin = DensityUtils.dp2px(mContext, 15f);
		tv_label.setLayoutParams(tv_label_lp);
		this.getRightTitleLayout().removeAllViews();
		this.getRightTitleLayout().addView(tv_label);
		tv_label.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MaintainActivity.this.finish();
			}
		});
		this.getRightTitleLayout().setVisibility(View.INVISIBLE);
	}
	/**
	 * Adds a 23dp square back icon, centred vertically with a 15dp left margin, to the left title
	 * area; tapping it finishes the activity.
	 */
	private void addReturnArrow() {
		ImageView arrow = new ImageView(this);
		arrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MaintainActivity.this.finish();
			}
		});
		LinearLayout.LayoutParams arrow_lp = new LayoutParams(DensityUtils.dp2px(this, 23),
				DensityUtils.dp2px(this, 23));
		arrow_lp.gravity = Gravity.CENTER_VERTICAL;
		arrow_lp.leftMargin = DensityUtils.dp2px(this, 15);
		arrow.setLayoutParams(arrow_lp);
		arrow.setImageResource(R.drawable.back_button_selector);
		this.getLeftTitleLayout().addView(arrow);
	}

	@Override
	protected View initView(Bundle savedInstanceState) {
		// mContext must be set here, before findViewById runs, because findViewById creates its
		// TextView with mContext.
		mContext = this;
		// The activity registers itself with the shared stack manager so other screens can pop it
		// by class.
		StackUtils.getStackManager().pushActivity(this);
		mListView = new PullToFershAndLoadMoreListView(mContext);
		// These three setters enable pull-to-refresh, a refresh when the UI changes, and a scroll
		// back to the first row after a refresh.
		mListView.setmCanRefresh();
		mListView.setmIsDoRefreshOnUIChanged();
		mListView.setmIsMoveToFirstItemAfterRefresh();
		LinearLayout.LayoutParams lv_lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
				, ViewGroup.LayoutParams.MATCH_PARENT);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setLayoutParams(lv_lp);
		// A divider height of 0 removes the lines between rows, and the list itself is the whole
		// content view.
		mListView.setDividerHeight(0);
		return mListView;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The soft keyboard is closed both when the screen returns to the front and when it is
		// destroyed.
		KeyBoardUtils.closeInputMethod(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		KeyBoardUtils.closeInputMethod(this);
	}
}
