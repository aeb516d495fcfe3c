/*
 * Shows car brands in a list with sticky section headers and a letter bar down its right edge, and
 * hands the chosen brand back to the caller. initView builds the views and sets mContext, so
 * fillData and implementsListener, which use them, need it to run first. fillData asks
 * OtherManager to load the brands into the list. Touching a letter scrolls to the first row of
 * that letter's section, and tapping a row returns its id, title and identify with result code 1.
 */
package com.dordatro.DordatroWashCar.ui.activity;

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
import android.view.ViewGroup;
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
import com.dordatro.DordatroWashCar.model.CarBrandData;
import com.dordatro.DordatroWashCar.ui.widget.SideBar;
import com.dordatro.DordatroWashCar.utils.DensityUtils;
import com.dordatro.DordatroWashCar.utils.KeyBoardUtils;
import com.dordatro.DordatroWashCar.utils.ScreenUtils;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@SuppressLint("NewApi") public class CarSelectActivity extends BaseActivity {

	private Context mContext;

	/**
	 * Asks the base class for a title bar; findViewById below reads getTitleView and the left and
	 * right title layouts.
	 */
	public CarSelectActivity() {
		this.setHasTitle(true);
	}

	private StickyListHeadersListView mStickListView;
	private SideBar mSideBar;

	@Override protected void fillData() {
		// 请求 品牌数据
		String url = RequestUtils.getRequestUrl("Other", "car_brand", System.currentTimeMillis() / 1000, RequestUtils.getRandomInt());
		// The list view is passed in so the loaded brands can be shown in it; the letter listener
		// below casts its adapter to CarSelectListViewAdapter.
		OtherManager.getInstance().getCarBrandList(mContext, url, mStickListView);
	}

	@Override protected void implementsListener() {
		// sidebar 的 listener
		mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			// Maps the letter to a list position through two parallel adapter arrays. With headers
			// {"A","B","D"} and indices {0,5,9}, touching "D" finds index 2 and selects row 9,
			// while touching "C" finds -1 and the list does not move.
			@Override public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置
				CarSelectListViewAdapter adapter = (CarSelectListViewAdapter) mStickListView.getAdapter();
				// getAdapter is null before any adapter has been set, so touches made then are
				// ignored.
				if (adapter != null) {
					String[] arr = adapter.getSectionHeaders();
					int pos = findStrIndex(arr, s);

					if (pos != -1) {
						int[] array = adapter.getSectionIndices();
						mStickListView.setSelection(array[pos]);
					}
				}
			}
		});

		// listview item click listner
		mStickListView.setOnItemClickListener(new OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CarBrandData cb = (CarBrandData) mStickListView.getItemAtPosition(position);
				Intent data = new Intent();
				data.putExtra("id", cb.getId());
				data.putExtra("title", cb.getTitle());
				data.putExtra("identify", cb.getIdentify());
				// Result code 1 carries the extras id, title and identify, and finishing right
				// after hands them to the caller.
				setResult(1, data);
				CarSelectActivity.this.finish();
			}
		});
	}

	/**
	 * Linear search that returns the index of the first element equal to key, or -1 when there is
	 * none or the array is empty. key must not be null, since equals is called on it.
	 */
	private int findStrIndex(String[] array, String key) {
		for (int i = 0; i < array.length; i++) {
			if (key.equals(array[i])) {
				return i;
			}
		}
		return -1;
	}

	@Override protected void findViewById() {
		TextView tv_center_title = (TextView) getTitleView().findViewById(R.id.tv_center_title);
		tv_center_title.setText("车辆选择");
		tv_center_title.setTextColor(Color.rgb(53, 46, 58));
		tv_center_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		addReturnArrow();
		// INVISIBLE, unlike GONE, keeps the left layout's space in the title bar.
		getLeftTitleLayout().setVisibility(View.INVISIBLE);
	}

	/**
	 * Adds a 20dp close icon to the right title layout, centered vertically with a 15dp right
	 * margin. Tapping it finishes without setResult, so the caller receives RESULT_CANCELED and no
	 * extras.
	 */
	private void addReturnArrow() {
		ImageView arrow = new ImageView(this);
		arrow.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				finish();
			}
		});
		LinearLayout.LayoutParams arrow_lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(this, 20), DensityUtils.dp2px(this, 20));
		arrow_lp.gravity = Gravity.CENTER_VERTICAL;
		arrow_lp.rightMargin = DensityUtils.dp2px(this, 15);
		arrow.setLayoutParams(arrow_lp);
		arrow.setImageResource(R.drawable.close_image);

		getRightTitleLayout().addView(arrow);
	}

	/**
	 * Builds the screen in code: a white RelativeLayout filled by the list, with a 30dp column
	 * holding the letter bar pinned to its right edge.
	 */
	@Override protected View initView(Bundle savedInstanceState) {
		mContext = this;
		RelativeLayout rl_base = new RelativeLayout(mContext);
		rl_base.setBackgroundColor(Color.WHITE);
		RelativeLayout.LayoutParams rl_base_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rl_base.setLayoutParams(rl_base_lp);

		// listview
		mStickListView = new StickyListHeadersListView(mContext);
		mStickListView.setBackgroundColor(Color.WHITE);
		mStickListView.setDividerHeight(0);
		mStickListView.setDivider(new ColorDrawable());
		mStickListView.setVerticalScrollBarEnabled(false);
		mStickListView.setSelector(new ColorDrawable());
		// The 30dp right padding equals the letter bar column's width, so list rows end where the
		// bar begins.
		mStickListView.setPadding(0, 0, DensityUtils.dp2px(mContext, 30), 0);
		RelativeLayout.LayoutParams mStickListView_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// This 1dp divider height replaces the 0 set above; the divider itself is an empty
		// ColorDrawable.
		mStickListView.setDividerHeight(DensityUtils.dp2px(mContext, 1));
		mStickListView.setLayoutParams(mStickListView_lp);

		// sidebarparent
		LinearLayout sideBar_parent = new LinearLayout(mContext);
		sideBar_parent.setBackgroundColor(Color.WHITE);
		// Top and bottom padding are each one eleventh of the screen height in whole pixels, e.g.
		// 1920 / 11 = 174, and the letters get the height left between them.
		sideBar_parent.setPadding(0, ScreenUtils.getScreenHeight(mContext) * 1 / 11, 0, ScreenUtils.getScreenHeight(mContext) * 1 / 11);
		RelativeLayout.LayoutParams sideBar_parent_lp = new RelativeLayout.LayoutParams(DensityUtils.dp2px(mContext, 30), RelativeLayout.LayoutParams.MATCH_PARENT);
		sideBar_parent_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		sideBar_parent_lp.addRule(RelativeLayout.CENTER_VERTICAL);
		sideBar_parent.setLayoutParams(sideBar_parent_lp);

		// sidebar
		mSideBar = new SideBar(mContext);
		mSideBar.setBackgroundColor(Color.WHITE);
		mSideBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		sideBar_parent.addView(mSideBar);

		rl_base.addView(mStickListView);
		// Added after the list, the letter bar column is drawn above it.
		rl_base.addView(sideBar_parent);

		return rl_base;
	}

	@Override protected void onResume() {
		super.onResume();
		// Closes the soft keyboard each time the screen comes to the front; onDestroy does the
		// same when the screen closes.
		KeyBoardUtils.closeInputMethod(this);
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		KeyBoardUtils.closeInputMethod(this);
	}
}
