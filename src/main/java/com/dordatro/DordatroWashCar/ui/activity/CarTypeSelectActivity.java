/*
 * Builds a plain list in initView and reads the brand id there. fillData then asks OtherManager to
 * load that brand's series into the list, and it skips the request when no id was passed. The
 * title bar has the centered title and, on the right, a label that closes the screen without a
 * result.
 */
package com.dordatro.DordatroWashCar.ui.activity;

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
import android.widget.ListView;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.base.BaseActivity;
import com.dordatro.DordatroWashCar.connection.OtherManager;
import com.dordatro.DordatroWashCar.connection.RequestUtils;
import com.dordatro.DordatroWashCar.model.SeriesData;
import com.dordatro.DordatroWashCar.utils.DensityUtils;
import com.dordatro.DordatroWashCar.utils.KeyBoardUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Lists the car series of the brand passed as the int extra "bid". A tapped row is returned with
 * result code 2 and the extras title and id.
 */
public class CarTypeSelectActivity extends BaseActivity {

	public CarTypeSelectActivity() {
		this.setHasTitle(true);
	}

	private Context mContext;
	/**
	 * Brand id from the extra "bid", or -1 when the extra is missing; in that case fillData sends
	 * nothing and the list stays empty.
	 */
	private int bid;
	private ListView mListView;

	@Override protected void fillData() {
		if (bid != -1) {
			// 请求 车系数据
			String url = RequestUtils.getRequestUrl("Other", "car_series", System.currentTimeMillis() / 1000, RequestUtils.getRandomInt());
			Map<String, String> params = new HashMap<String, String>();
			// The id is sent as a decimal string, e.g. 12 becomes "12".
			params.put("bid", bid + "");
			OtherManager.getInstance().getCarSeries(mContext, url, params, mListView);
		}
	}

	@Override protected void implementsListener() {
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A row whose item is null returns nothing and leaves the screen open.
				SeriesData sd = (SeriesData) parent.getItemAtPosition(position);
				if (sd != null) {
					Intent data = new Intent();
					data.putExtra("title", sd.getTitle());
					data.putExtra("id", sd.getId());
					setResult(2, data);
					CarTypeSelectActivity.this.finish();
				}
			}
		});
	}

	/**
	 * Uses mContext, so initView must already have run.
	 */
	@Override protected void findViewById() {
		TextView tv_center_title = (TextView) getTitleView().findViewById(R.id.tv_center_title);
		tv_center_title.setText("车系选择");
		tv_center_title.setTextColor(Color.rgb(53, 46, 58));
		tv_center_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);

		addReturnArrow();

		TextView tv_label = new TextView(mContext);
		tv_label.setText("确定");
		tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_label.setTextColor(Color.rgb(50, 42, 55));
		LinearLayout.LayoutParams tv_label_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_label_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
		tv_label.setLayoutParams(tv_label_lp);

		// Clearing the right title layout also removes the arrow just added by addReturnArrow,
		// which leaves the label as its only child.
		getRightTitleLayout().removeAllViews();
		getRightTitleLayout().addView(tv_label);

		tv_label.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				// Finishes without setResult, so the caller receives RESULT_CANCELED.
				CarTypeSelectActivity.this.finish();
			}
		});

		getLeftTitleLayout().setVisibility(View.INVISIBLE);
	}

	/**
	 * Adds a 35dp back icon to the right title layout, centered vertically with a 7dp left margin;
	 * tapping it finishes with no result.
	 */
	private void addReturnArrow() {
		ImageView arrow = new ImageView(this);
		arrow.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				finish();
			}
		});
		LinearLayout.LayoutParams arrow_lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(this, 35), DensityUtils.dp2px(this, 35));
		arrow_lp.gravity = Gravity.CENTER_VERTICAL;
		arrow_lp.leftMargin = DensityUtils.dp2px(this, 7);
		arrow.setLayoutParams(arrow_lp);
		arrow.setImageResource(R.drawable.back_button_selector);

		getRightTitleLayout().addView(arrow);
	}

	@Override protected View initView(Bundle savedInstanceState) {
		mContext = this;
		// Read here, before fillData uses it.
		bid = getIntent().getIntExtra("bid", -1);

		mListView = new ListView(mContext);
		mListView.setSelector(new ColorDrawable());
		LinearLayout.LayoutParams lv_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mListView.setLayoutParams(lv_lp);
		mListView.setDividerHeight(0);

		return mListView;
	}

	@Override protected void onResume() {
		super.onResume();
		// Closes the soft keyboard when the screen resumes and again when it is destroyed.
		KeyBoardUtils.closeInputMethod(this);
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		KeyBoardUtils.closeInputMethod(this);
	}
}
