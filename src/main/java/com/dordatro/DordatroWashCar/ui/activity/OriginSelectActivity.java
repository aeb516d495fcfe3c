/*
 * A picker for the one-character regional prefix of a Chinese licence plate, built entirely in
 * code with no layout file. initView fills letters with rows of three entries, sets up the press
 * colours and returns a ListView whose adapter binds each row; findViewById sets up the title bar
 * and uses mContext, so it depends on initView having run first. Tapping an entry returns its
 * first character in the "str" extra with result code 201 and closes the screen.
 */
package com.dordatro.DordatroWashCar.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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

public class OriginSelectActivity extends BaseActivity {

	/**
	 * Each element is one list row holding three entries; with the 33 entries in initLetters this
	 * gives 11 full rows.
	 */
	private List<String[]> letters;
	/**
	 * Entry text is gray while pressed or focused and black otherwise, which is the only press
	 * feedback because the list selector is blank.
	 */
	private ColorStateList colors;
	private Context mContext;


	public OriginSelectActivity() {
		// Called in the constructor so the base class knows to show a title bar before any
		// lifecycle step runs.
		super.setHasTitle(true);
	}


	@Override
	protected void fillData() {
        
	}

	@Override
	protected void implementsListener() {
        
	}

	@Override
	protected void findViewById() {
		TextView tv_center_title = (TextView) getTitleView().findViewById(R.id.tv_center_title);
		tv_center_title.setText("我的汽车");
		tv_center_title.setTextColor(0xff352e3a);
		tv_center_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		// The back arrow goes into the left title area; the confirm label below goes into the
		// right.
		addReturnArrow();

		TextView tv_label = new TextView(mContext);
		tv_label.setText("确定");
		tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_label.setTextColor(0xff322a37);
		LinearLayout.LayoutParams tv_label_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_label_lp.rightMargin  = DensityUtils.dp2px(mContext, 15);
		tv_label.setLayoutParams(tv_label_lp);

		// The right area is cleared first so only the confirm label sits there.
		getRightTitleLayout().removeAllViews();
		getRightTitleLayout().addView(tv_label);

		tv_label.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming just closes the screen without setting a result, so the caller sees
				// no picked value.
				finish();
			}
		});

		// INVISIBLE hides the label but keeps its space in the title bar.
		getRightTitleLayout().setVisibility(View.INVISIBLE);
	}

	/**
	 * Adds a 23 dp back arrow with a 15 dp left margin that closes the screen when tapped.
	 */
	private void addReturnArrow() {
		ImageView back_button = new ImageView(this);
		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		LinearLayout.LayoutParams back_button_lp = new  LinearLayout.LayoutParams(
				DensityUtils.dp2px(this, 23), DensityUtils.dp2px(this, 23));
		back_button_lp.gravity = Gravity.CENTER_VERTICAL;
		back_button_lp.leftMargin = DensityUtils.dp2px(this, 15);
		back_button.setLayoutParams(back_button_lp);
		back_button.setImageResource(R.drawable.back_button_selector);

		getLeftTitleLayout().addView(back_button);
	}

	@Override
	protected View initView(Bundle savedInstanceState) {
        mContext = this;

		letters = new ArrayList<String[]>();
		// Must run before the adapter is set, since getCount reads letters.size().
		initLetters(letters);

		colors = new ColorStateList(
				new int[][]{
					new int[]{android.R.attr.state_pressed},
					new int[]{android.R.attr.state_focused},
					new int[]{0},
				},
				new int[]{
					Color.GRAY,
					Color.GRAY,
					Color.BLACK,
				}
			);

		ListView mListView = new ListView(mContext);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setBackgroundColor(0xffffffff);
		// An empty drawable turns off row highlighting so whole rows do not flash when an entry is
		// tapped.
		mListView.setSelector(new ColorDrawable());
		LinearLayout.LayoutParams lv_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mListView.setLayoutParams(lv_lp);
		// Divider height 0 because every row draws its own inset line.
		mListView.setDividerHeight(0);
		mListView.setAdapter(new LetterListViewAdapter());
		return mListView;
	}


	/**
	 * Each row holds three entries and each entry has its own click listener, so getItem is not
	 * needed and returns null.
	 */
	private class LetterListViewAdapter extends BaseAdapter{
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
			// Rows are recycled; the fixed child ids let findViewById find the three text views
			// again in a reused row.
			if (convertView == null) {
				convertView = genericCarItemLayout();
			}

			String[] letter = letters.get(position);
			// These ids must match the ones given to tv1, tv2 and tv3 in genericCarItemLayout.
			int[] id = new int[]{0x00242451, 0x00242452, 0x00242453};
			for (int i = 0; i < letter.length; i++) {
				String str = letter[i];
				// Null slots in a row are skipped and keep no listener from this pass.
				if (str != null) {
					TextView tv = (TextView) convertView.findViewById(id[i]);
					tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							TextView tv = (TextView) v;
							Intent data = new Intent();
							// Only the first character is returned, so "京(北京)" yields "京".
							data.putExtra("str",tv.getText().charAt(0)+"");
							// Result code 201 is what the caller receives along with the "str"
							// extra.
							setResult(201,data);
							finish();
						}
					});
					tv.setGravity(Gravity.CENTER);
					tv.setText(str);
					tv.setTextColor(colors);
				}
			}

			return convertView;
		}
	}

	/**
	 * Fills the field letters, which is the same list initView passes in.
	 */
	private void initLetters(List<String[]> letters2) {
		String[] str = new String[]{
				"京(北京)",
				"津(天津)",
				"冀(河北)",
				"晋(山西)",
				"蒙(内蒙古)",
				"辽(辽宁)",
				"吉(吉林)",
				"黑(黑龙江)",
				"沪(上海)",
				"苏(江苏)",
				"浙(浙江)",
				"皖(安徽)",
				"闽(福建)",
				"赣(江西)",
				"鲁(山东)",
				"豫(河南)",
				"鄂(湖北)",
				"湘(湖南)",
				"粤(广东)",
				"桂(广西)",
				"琼(海南)",
				"渝(重庆)",
				"川(四川)",
				"贵(贵州)",
				"黔(贵州)",
				"云(云南)",
				"藏(西藏)",
				"陕(陕西)",
				"甘(甘肃)",
				"青(青海)",
				"宁(宁夏)",
				"新(新疆)",
				"使(大使馆)",
		};

		String[] letter = new String[3];
		letters.add(letter);
		int k = 0;
		for (int i = 0; i < str.length; i++) {
			// k counts the filled slots in the current row; at 3 a new row is started. 33 entries
			// give rows 1 to 11, and the last one ends with k at 3, so no empty row is added.
			if (k==3) {
				letter = new String[3];
				letters.add(letter);
				k=0;
			}
			letter[k] = str[i];
			k++;
		}
	}

	/**
	 * A 1.3 dp light-gray rule used as the row separator.
	 */
	private View genericHorizontalLine() {
		View view = new View(mContext);
		view.setBackgroundColor(0xffdcdcdc);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 1.3f)));
		return view;
	}

	/**
	 * Builds a 50 dp row: a weighted horizontal strip with three equal-width text cells, each with
	 * a 15 dp left margin, above a separator inset 15 dp on both sides.
	 */
	@SuppressLint("InlinedApi")
	private LinearLayout genericCarItemLayout() {
		LinearLayout ll_base = new LinearLayout(mContext);
		ll_base.setOrientation(LinearLayout.VERTICAL);
		AbsListView.LayoutParams ll_base_ll = new  AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 50));
		ll_base.setLayoutParams(ll_base_ll);

		LinearLayout ll_data = new LinearLayout(mContext);
		ll_data.setGravity(Gravity.CLIP_VERTICAL);
		ll_data.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_data_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		ll_data_lp.weight  = 1;
		ll_data.setLayoutParams(ll_data_lp);

		TextView tv1 = new TextView(mContext);
		tv1.setId(0x00242451);
		tv1.setGravity(Gravity.CENTER_VERTICAL);
		tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv1.setTextColor(0xff000000);
		LinearLayout.LayoutParams tv1_lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		tv1_lp.weight = 1;
		tv1_lp.leftMargin = DensityUtils.dp2px(mContext, 15);
		tv1.setLayoutParams(tv1_lp);

		TextView tv2 = new TextView(mContext);
		tv2.setId(0x00242452);
		tv2.setGravity(Gravity.CENTER_VERTICAL);
		tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv2.setTextColor(0xff000000);
		LinearLayout.LayoutParams tv2_lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		tv2_lp.weight = 1;
		tv2_lp.leftMargin = DensityUtils.dp2px(mContext, 15);
		tv2.setLayoutParams(tv2_lp);

		TextView tv3 = new TextView(mContext);
		tv3.setGravity(Gravity.CENTER_VERTICAL);
		tv3.setId(0x00242453);
		tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv3.setTextColor(0xff000000);
		LinearLayout.LayoutParams tv3_lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		tv3_lp.weight = 1;
		tv3_lp.leftMargin = DensityUtils.dp2px(mContext, 15);
		tv3.setLayoutParams(tv3_lp);

		LinearLayout line = new LinearLayout(mContext);
		line.setId(0x00242450);
		LinearLayout.LayoutParams line_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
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
        // The input method is closed on resume and again on destroy, so no keyboard stays open
        // over the list or after leaving it.
        KeyBoardUtils.closeInputMethod(this);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
        KeyBoardUtils.closeInputMethod(this);
	}

}
