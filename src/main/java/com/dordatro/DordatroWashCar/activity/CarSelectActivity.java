/*
 * Lets the user pick a car brand from a list with sticky section headers and a letter side bar,
 * and returns the choice to the caller. initView creates the list, the side bar and mContext.
 * fillData then builds a signed request URL and hands it, together with the list view, to
 * OtherManager to fetch the brands. After that the side bar's letters scroll the list through the
 * adapter's section headers and indices. Tapping a brand sets result code 1 with its id, title and
 * identify extras and finishes the screen. The close image at the right of the title also finishes
 * the screen, with no result set.
 */
package com.dordatro.DordatroWashCar.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.adapter.CarSelectListViewAdapter;
import com.dordatro.DordatroWashCar.base.BaseActivity;
import com.dordatro.DordatroWashCar.connection.OtherManager;
import com.dordatro.DordatroWashCar.connection.RequestUtils;
import com.dordatro.DordatroWashCar.domain.CarBrandData;
import com.dordatro.DordatroWashCar.ui.SideBar;
import com.dordatro.DordatroWashCar.ui.SideBar.OnTouchingLetterChangedListener;
import com.dordatro.DordatroWashCar.utils.DensityUtils;
import com.dordatro.DordatroWashCar.utils.KeyBoardUtils;
import com.dordatro.DordatroWashCar.utils.ScreenUtils;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@SuppressLint("NewApi")
public class CarSelectActivity extends BaseActivity {
	private Context mContext;
	private StickyListHeadersListView mStickListView;
	private SideBar mSideBar;
	public CarSelectActivity() {
		setHasTitle(true);
	}

	@Override
	protected void fillData() {
		// The URL is built from the module and action names, the current time in whole seconds,
		// and a random integer from RequestUtils.
		String url = RequestUtils.getRequestUrl("Other", "car_brand", System.currentTimeMillis() / 1000,
				RequestUtils.getRandomInt());
		// The list view is passed along so OtherManager can work with it once the brand list
		// arrives.
		OtherManager.getInstance().getCarBrandList(mContext, url, null, mStickListView);
	}

	@Override
	protected void implementsListener() {
		mSideBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// The adapter is null until the brands have been set on the list, so letters
				// touched before that are ignored.
				CarSelectListViewAdapter adapter = (CarSelectListViewAdapter) mStickListView.getAdapter();
				if (adapter != null) {
					String[] arr = adapter.getSectionHeaders();
					// The header and index arrays are read at the same position. For example, with
					// headers [A, B, D] and indices [0, 5, 9], touching B gives index 1 and
					// scrolls to position 5, while touching C finds nothing (-1) and leaves the
					// list where it is.
					int index = findStrIndex(arr, s);
					if (index != -1) {
						int[] array = adapter.getSectionIndices();
						mStickListView.setSelection(array[index]);
					}
				}

			}
		});
		mStickListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped item is cast to CarBrandData, so every row the list returns must be
				// of that type.
				CarBrandData cb = (CarBrandData) mStickListView.getItemAtPosition(position);
				Intent data = new Intent();
				data.putExtra("id", cb.getId());
				data.putExtra("title", cb.getTitle());
				data.putExtra("identify", cb.getIdentify());
				// Result code 1 carries the selection; a caller should check for 1 rather than
				// RESULT_OK before reading the id, title and identify extras.
				setResult(1, data);
				CarSelectActivity.this.finish();
			}

		});
	}

	
	/**
	 * A linear search that returns the first position equal to key, or -1 when no entry matches or
	 * the array is empty. key.equals is called, so key must not be null.
	 */
	private int findStrIndex(String[] array, String key) {
		for (int i = 0; i < array.length; i++) {
			if (key.equals(array[i])) {
				return i;
			}
		}
		return -1;
	}

	@Override
	protected void findViewById() {
		TextView tv_center_title = (TextView) this.getTitleView().findViewById(R.id.tv_center_title);
		tv_center_title.setText("车辆选择");
		tv_center_title.setTextColor(0xFF352E3A);
		tv_center_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		addReturnArrow();
		// The close image goes in the right title layout, and the left layout is hidden, so no
		// back arrow appears on this screen.
		this.getLeftTitleLayout().setVisibility(View.INVISIBLE);
	}

	private void addReturnArrow() {
		ImageView arrow = new ImageView(this);
		arrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CarSelectActivity.this.finish();
			}
		});
		// A 20dp square close image, centred vertically with a 15dp right margin, which finishes
		// the screen without setting a result.
		LinearLayout.LayoutParams arrow_lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(this, 20), DensityUtils.dp2px(this, 20));
		arrow_lp.gravity = Gravity.CENTER_VERTICAL;
		arrow_lp.rightMargin = DensityUtils.dp2px(this, 15);
		arrow.setLayoutParams(arrow_lp);
		arrow.setImageResource(R.drawable.close_image);
		this.getRightTitleLayout().addView(arrow);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected View initView(Bundle savedInstanceState) {
		mContext = this;
		// 基本布局
		RelativeLayout rl_base = new RelativeLayout(mContext);
		rl_base.setBackgroundColor(Color.WHITE);
		RelativeLayout.LayoutParams rl_base_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rl_base.setLayoutParams(rl_base_lp);
		// 悬浮元素
		mStickListView = new StickyListHeadersListView(mContext);
		mStickListView.setBackgroundColor(Color.WHITE);
		mStickListView.setDividerHeight(0);
		mStickListView.setDivider(new ColorDrawable());
		mStickListView.setVerticalScrollBarEnabled(false);
		mStickListView.setSelector(new ColorDrawable());
		// The 30dp right padding matches the 30dp width of the side bar column, so list rows are
		// not covered by the letters drawn over them.
		mStickListView.setPadding(0, 0, DensityUtils.dp2px(mContext, 30), 0);
		RelativeLayout.LayoutParams mStickListView_lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mStickListView.setDividerHeight(DensityUtils.dp2px(mContext, 1));
		mStickListView.setLayoutParams(mStickListView_lp);

		// 侧边栏
		LinearLayout sideBar_parent = new LinearLayout(mContext);
		sideBar_parent.setBackgroundColor(Color.WHITE);
		// Top and bottom padding are each one eleventh of the screen height, using integer
		// division: on a 1920px screen that is 1920 * 1 / 11 = 174px each, so the letters fill the
		// middle of the column.
		sideBar_parent.setPadding(0, ScreenUtils.getScreenHeight(mContext) * 1 / 11, 0, ScreenUtils.getScreenHeight(mContext) * 1 / 11);
		RelativeLayout.LayoutParams sideBar_parent_lp = new RelativeLayout.LayoutParams(DensityUtils.dp2px(mContext, 30), LinearLayout.LayoutParams.MATCH_PARENT);
		// The side bar column is pinned to the right edge and added after the list, so it is drawn
		// on top of the list's right-hand strip.
		sideBar_parent_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		sideBar_parent_lp.addRule(RelativeLayout.CENTER_VERTICAL);
		sideBar_parent.setLayoutParams(sideBar_parent_lp);
		mSideBar = new SideBar(mContext);
		mSideBar.setBackgroundColor(Color.WHITE);
		mSideBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		sideBar_parent.addView(mSideBar);

		rl_base.addView(mStickListView);
		rl_base.addView(sideBar_parent);
		return rl_base;
	}

	@Override
	protected void onResume() {

		super.onResume();
		// The soft keyboard is closed each time this screen comes to the front, and again in
		// onDestroy below.
		KeyBoardUtils.closeInputMethod(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		KeyBoardUtils.closeInputMethod(this);
	}
}
