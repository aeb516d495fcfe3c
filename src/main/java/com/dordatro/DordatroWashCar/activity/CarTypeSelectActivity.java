/*
 * Shows a list of car series for one brand and returns the tapped series to the caller. initView
 * reads the brand id from the "bid" extra and builds a bare ListView. fillData then asks
 * OtherManager for the series of that id, passing the list view along. The item listener sends
 * back the chosen series' title and id with result code 2. The title-bar setup in findViewById
 * uses mContext, so it needs initView to have run first.
 */
package com.dordatro.DordatroWashCar.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.base.BaseActivity;
import com.dordatro.DordatroWashCar.connection.OtherManager;
import com.dordatro.DordatroWashCar.connection.RequestUtils;
import com.dordatro.DordatroWashCar.domain.SeriesData;
import com.dordatro.DordatroWashCar.utils.DensityUtils;
import com.dordatro.DordatroWashCar.utils.KeyBoardUtils;

import java.util.HashMap;
import java.util.Map;

public class CarTypeSelectActivity extends BaseActivity {
	private Context mContext;
	private ListView mListView;
	/**
	 * Brand id from the "bid" extra, or -1 when the extra is absent, which makes fillData skip the
	 * request.
	 */
	private int bid;

	public CarTypeSelectActivity() {
		setHasTitle(true);
	}

	@Override
	protected void fillData() {
		if (bid != -1) {
			// The request URL is built from the controller and action names plus the current Unix
			// time in seconds and a random int.
			String url = RequestUtils.getRequestUrl("Other", "car_series",
					System.currentTimeMillis() / 1000,
					RequestUtils.getRandomInt());
			Map<String, String> params = new HashMap<String, String>();
			// The id is sent as a decimal string, so 12 becomes "12".
			params.put("bid", bid + "");
			OtherManager.getInstance().getCarSeries(mContext, url, params,
					mListView);
		}
	}

	@Override
	protected void implementsListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Items are expected to be SeriesData; a null item is ignored and the screen stays
				// open.
				SeriesData sd = (SeriesData) parent.getItemAtPosition(position);
				if (sd != null) {
					Intent data = new Intent();
					data.putExtra("title", sd.getTitle());
					data.putExtra("sid", sd.getId());
					// The caller receives result code 2 with "title" and "sid" extras only from
					// this path; the title-bar label finishes without calling setResult.
					setResult(2, data);
					finish();
				}
			}
		});
	}

	@Override
	protected void findViewById() {
		TextView tv_center_title = (TextView) getTitleView().findViewById(
				R.id.tv_center_title);
		tv_center_title.setText("车系选择");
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
		// Clearing the right title area before adding the label means only the label remains
		// there.
		getRightTitleLayout().removeAllViews();
		getRightTitleLayout().addView(tv_label);
		tv_label.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The left title area is hidden with INVISIBLE, so it still takes up its space in the
		// title bar.
		getLeftTitleLayout().setVisibility(View.INVISIBLE);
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
				DensityUtils.dp2px(this, 35), DensityUtils.dp2px(this, 35));
		arrow_lp.gravity = Gravity.CENTER_VERTICAL;
		arrow_lp.leftMargin = DensityUtils.dp2px(this, 7);
		arrow.setLayoutParams(arrow_lp);
		arrow.setImageResource(R.drawable.back_button_selector);
		getRightTitleLayout().addView(arrow);
	}

	@Override
	protected View initView(Bundle savedInstanceState) {
		mContext = this;
		Intent intent = getIntent();
		bid = intent.getIntExtra("bid", -1);
		mListView = new ListView(mContext);
		// A ColorDrawable with no color set draws nothing, so pressed rows get no highlight.
		mListView.setSelector(new ColorDrawable());
		LinearLayout.LayoutParams lv_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mListView.setLayoutParams(lv_lp);
		// A zero divider height removes the lines between rows.
		mListView.setDividerHeight(0);
		return mListView;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The soft keyboard is closed on each resume and again on destroy.
		KeyBoardUtils.closeInputMethod(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		KeyBoardUtils.closeInputMethod(this);
	}
}
