/*
 * Presents the letters A to Z as a list of three-letter rows and returns the tapped letter to the
 * caller. initView builds the rows and the ListView, and findViewById fills the title bar; both
 * are hooks of BaseActivity. A tap on a non-empty cell puts its first character into the result
 * intent under "str", sets result code 202 and finishes. The back arrow and the hidden confirm
 * label both just finish, so no result is set. All views are built in code, and cells are found
 * through fixed integer ids that getView and genericCarItemLayout must share.
 */
package com.dordatro.DordatroWashCar.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.base.BaseActivity;
import com.dordatro.DordatroWashCar.utils.DensityUtils;
import com.dordatro.DordatroWashCar.utils.KeyBoardUtils;

import java.util.ArrayList;
import java.util.List;

public class LetterSelectActivity extends BaseActivity {

	private ColorStateList colors;
	private List<String[]> letters;
	private Context mContext;

	/**
	 * Asks BaseActivity to provide a title bar, which findViewById fills in.
	 */
	public LetterSelectActivity() {
		setHasTitle(true);
	}

	@Override
	protected void findViewById() {
		// mContext is only assigned in initView, and the label below is built with it, so this
		// relies on initView running first.
		TextView tv_center_title = (TextView) getTitleView().findViewById(R.id.tv_center_title);
		tv_center_title.setText("我的汽车");
		tv_center_title.setTextColor(0xff352e3a);
		tv_center_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		addReturnArrow();
		TextView tv_label = new TextView(mContext);
		tv_label.setText("确定");
		tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_label.setTextColor(0xff322a37);
		// -2 and -1 in these layout params are WRAP_CONTENT and MATCH_PARENT.
		android.widget.LinearLayout.LayoutParams tv_label_lp = new android.widget.LinearLayout.LayoutParams(-2, -2);
		tv_label_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
		tv_label.setLayoutParams(tv_label_lp);

		getRightTitleLayout().removeAllViews();
		getRightTitleLayout().addView(tv_label);
		tv_label.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// INVISIBLE rather than GONE, so the right area keeps its space while the label can
		// neither be seen nor tapped.
		getRightTitleLayout().setVisibility(View.INVISIBLE);
	}

	private void addReturnArrow() {
		ImageView arrow = new ImageView(this);
		arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		android.widget.LinearLayout.LayoutParams arrow_lp = new android.widget.LinearLayout.LayoutParams(DensityUtils.dp2px(this, 23),
				DensityUtils.dp2px(this, 23));
		arrow_lp.gravity = Gravity.CENTER_VERTICAL;
		arrow_lp.leftMargin = DensityUtils.dp2px(this, 15);
		arrow.setLayoutParams(arrow_lp);
		arrow.setImageResource(R.drawable.back_button_selector);

		getLeftTitleLayout().addView(arrow);
	}

	@Override
	protected View initView(Bundle savedInstanceState) {
		mContext = this;
		letters = new ArrayList<String[]>();

		initLetters(letters);

		// States are matched in order and the first match wins. Pressed or focused text is gray,
		// and the final entry acts as the fallback and gives black.
		colors = new ColorStateList(new int[][] { new int[] { android.R.attr.state_pressed }, new int[] { android.R.attr.state_focused },
				new int[] { 0 } },

				new int[] { Color.GRAY, Color.GRAY, Color.BLACK });

		ListView lv = new ListView(mContext);
		// An empty ColorDrawable is transparent, so the list draws no highlight of its own. Cell
		// feedback comes only from the text colors.
		lv.setSelector(new ColorDrawable());
		android.widget.LinearLayout.LayoutParams lv_lp = new android.widget.LinearLayout.LayoutParams(-1, -1);
		lv.setLayoutParams(lv_lp);
		// Each row draws its own separator line, so the list's divider is turned off.
		lv.setDividerHeight(0);
		lv.setAdapter(new LetterListViewAdapter());
		return lv;
	}

	private class LetterListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return letters.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled. A reused row keeps the click listeners and texts from the row it
			// showed before, so every cell is reset below.
			if (convertView == null) {

				convertView = genericCarItemLayout();
			}
			String[] letter = letters.get(position);
			// These ids must match the ones set in genericCarItemLayout; index i picks the i-th
			// cell of the row.
			int id[] = new int[] { 2368593, 2368594, 2368595 };
			for (int i = 0; i < letter.length; i++) {

				String str = letter[i];
				// A null slot only occurs in the last row. Its cell is blanked, but a recycled
				// view may still carry an old listener.
				if (str != null) {
					TextView tv = (TextView) convertView.findViewById(id[i]);
					tv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							TextView tv = (TextView) v;
							// Guards the blanked cells: a tap on empty text does nothing instead
							// of returning a letter.
							if (TextUtils.isEmpty(tv.getText())) {
								return;
							}
							Intent data = new Intent();
							// Only the first character is returned. Tapping "K" yields "K" in the
							// "str" extra.
							data.putExtra("str", tv.getText().charAt(0) + "");
							setResult(202, data);
							finish();

						}
					});
					tv.setGravity(Gravity.CENTER);
					tv.setText(str);
					tv.setTextColor(colors);
				} else {
					((TextView) convertView.findViewById(id[i])).setText("");
				}

			}
			return convertView;
		}

	}

	private void initLetters(List<String[]> list) {

		String[] str = new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
				"W", "X", "Y", "Z" };
		// Rows are appended to letters, a new three-slot row starting whenever point reaches 3.
		// Tracing the 26 letters: rows A-C through V-X are full, and the ninth row holds Y, Z and
		// null, so getCount returns 9.
		String[] letter = new String[3];
		letters.add(letter);
		int point = 0;

		for (int i = 0; i < str.length; i++) {
			
			if(point==3){
				point = 0;
				letter = new String[3];
				letters.add(letter);
			}
			
			letter[point] = str[i];
			
			point++;
		}
	}

	private View genericHorizontalLine() {
		View view = new View(mContext);
		view.setBackgroundColor(0xffdcdcdc);
		android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(-1, DensityUtils.dp2px(mContext, 1.3f));
		view.setLayoutParams(lp);
		return view;
	}

	@SuppressLint("InlinedApi")
	private LinearLayout genericCarItemLayout() {

		LinearLayout ll_base = new LinearLayout(mContext);
		ll_base.setOrientation(LinearLayout.VERTICAL);
		// Each row is 50 dp tall. The cell strip below uses height 0 with weight 1 to take all of
		// it except the separator's height.
		AbsListView.LayoutParams ll_base_ll = new AbsListView.LayoutParams(-1, DensityUtils.dp2px(mContext, 50));
		ll_base.setLayoutParams(ll_base_ll);

		LinearLayout ll_data = new LinearLayout(mContext);
		ll_data.setGravity(Gravity.CLIP_VERTICAL);
		ll_data.setOrientation(LinearLayout.HORIZONTAL);
		android.widget.LinearLayout.LayoutParams ll_data_lp = new android.widget.LinearLayout.LayoutParams(-1, 0);
		ll_data_lp.weight = 1;
		ll_data.setLayoutParams(ll_data_lp);

		TextView tv1 = new TextView(mContext);
		tv1.setId(2368593);
		tv1.setGravity(Gravity.CENTER_VERTICAL);
		tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv1.setTextColor(Color.BLACK);
		// Width 0 with weight 1 splits the row into three equal cells, each with a 15 dp left
		// margin.
		android.widget.LinearLayout.LayoutParams tv1_lp = new android.widget.LinearLayout.LayoutParams(0, -1);
		tv1_lp.weight = 1;
		tv1_lp.leftMargin = DensityUtils.dp2px(mContext, 15);
		tv1.setLayoutParams(tv1_lp);

		TextView tv2 = new TextView(mContext);
		tv2.setId(2368594);
		tv2.setGravity(Gravity.CENTER_VERTICAL);
		tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv2.setTextColor(Color.BLACK);
		android.widget.LinearLayout.LayoutParams tv2_lp = new android.widget.LinearLayout.LayoutParams(0, -1);
		tv2_lp.weight = 1;
		tv2_lp.leftMargin = DensityUtils.dp2px(mContext, 15);
		tv2.setLayoutParams(tv2_lp);

		TextView tv3 = new TextView(mContext);
		tv3.setGravity(Gravity.CENTER_VERTICAL);
		tv3.setId(2368595);
		tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv3.setTextColor(Color.BLACK);
		android.widget.LinearLayout.LayoutParams tv3_lp = new android.widget.LinearLayout.LayoutParams(0, -1);
		tv3_lp.weight = 1;
		tv3_lp.leftMargin = DensityUtils.dp2px(mContext, 15);
		tv3.setLayoutParams(tv3_lp);

		LinearLayout line = new LinearLayout(mContext);
		line.setId(2368592);
		// The separator container is inset 15 dp on both sides and holds a 1.3 dp gray line from
		// genericHorizontalLine.
		android.widget.LinearLayout.LayoutParams line_lp = new android.widget.LinearLayout.LayoutParams(-1, -2);
		line_lp.leftMargin = DensityUtils.dp2px(mContext, 15);
		line_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
		line.setLayoutParams(line_lp);
		line.addView(genericHorizontalLine());
		ll_data.addView(tv1);
		ll_data.addView(tv2);
		ll_data.addView(tv3);
		ll_base.addView(ll_data);
		ll_base.addView(line);
		return ll_base;
	}

	@Override
	protected void onResume() {
		super.onResume();
		KeyBoardUtils.closeInputMethod(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		KeyBoardUtils.closeInputMethod(this);
	}
}
