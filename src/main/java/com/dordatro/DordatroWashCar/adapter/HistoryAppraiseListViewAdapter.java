/*
 * Builds each row of a list of past appraisals entirely in code, with no layout file. getView
 * hands the row's HistoryAppraiseData to getListViewItemLayout. That method stacks four parts
 * vertically: a top bar with the round avatar, the nickname and a run of solid stars; the two-line
 * appraisal text; a bottom bar with the formatted time and the service name; and a divider from
 * genericHorizontalLine. The adapter keeps the caller's context and list, and reads that list on
 * every call.
 */
package com.dordatro.DordatroWashCar.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.DordatroApplication;
import com.dordatro.DordatroWashCar.model.HistoryAppraiseData;
import com.dordatro.DordatroWashCar.utils.DensityUtils;
import com.dordatro.DordatroWashCar.utils.FormatUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HistoryAppraiseListViewAdapter extends BaseAdapter {

	/**
	 * The caller's list, kept as given; getCount, getItem and getView index into it directly, so a
	 * position must be below its size.
	 */
	private List<HistoryAppraiseData> datas;

	private Context mContext;

	public HistoryAppraiseListViewAdapter(Context mContext,
			List<HistoryAppraiseData> datas) {
		this.mContext = mContext;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public HistoryAppraiseData getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position, so an id follows the slot and not the entry if
		// entries move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Item views hold no references for rebinding, so each row is built for its own data
		return getListViewItemLayout(datas.get(position));
	}

	/**
	 * Creates a new view tree for one entry on every call and caches nothing, so each time a row
	 * comes back into view all its children are rebuilt and the avatar load is issued again.
	 */
	private LinearLayout getListViewItemLayout(HistoryAppraiseData data) {
		LinearLayout ll_base = new LinearLayout(mContext);
		ll_base.setPadding(DensityUtils.dp2px(mContext, 10), 0, 0, 0);
		ll_base.setOrientation(LinearLayout.VERTICAL);
		// The root is a direct child of the list view, which is why it takes
		// AbsListView.LayoutParams rather than LinearLayout ones.
		AbsListView.LayoutParams ll_base_lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT);
		ll_base.setLayoutParams(ll_base_lp);

		LinearLayout ll_top = new LinearLayout(mContext);
		ll_top.setGravity(Gravity.CENTER_VERTICAL);
		ll_top.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_top_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtils.dp2px(mContext, 50));
		ll_top_lp.leftMargin = DensityUtils.dp2px(mContext, 5);
		ll_top.setLayoutParams(ll_top_lp);

		ImageView head = new ImageView(mContext);
		// The avatar path from the entry is appended to a fixed upload prefix, and the shared
		// ImageLoader fetches it with the app's round-head display options.
		ImageLoader.getInstance().displayImage(
				"http://api.example/Uploads/head" +  data.getHead(), head, DordatroApplication.getDisPlayHeadOptionsRound());
		LinearLayout.LayoutParams head_lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(mContext, 40),
				DensityUtils.dp2px(mContext, 40));
		head.setLayoutParams(head_lp);
		ll_top.addView(head);

		TextView tv_nickname = new TextView(mContext);
		tv_nickname.setPadding(DensityUtils.dp2px(mContext, 8), 0, 0, 0);
		tv_nickname.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams tv_nickname_lp = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Width 0 with weight 1 lets the nickname share the space left after the 40dp avatar with
		// the star strip at weight 0.6, so the nickname gets 1/1.6 of that space and the stars
		// 0.6/1.6.
		tv_nickname_lp.weight = 1;
		tv_nickname.setLayoutParams(tv_nickname_lp);
		tv_nickname.setTextColor(0xFF4E4E4E);
		tv_nickname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		tv_nickname.setText(data.getNickname());
		ll_top.addView(tv_nickname);

		LinearLayout appraise_star = new LinearLayout(mContext);
		appraise_star.setGravity(Gravity.LEFT);
		appraise_star.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams star_lp = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		star_lp.rightMargin = DensityUtils.dp2px(mContext, 10);
		star_lp.weight = 0.6f;
		appraise_star.setLayoutParams(star_lp);
		// Draws only solid stars, one per level; a level of 0 or below leaves the strip empty, and
		// nothing fills up to five as addStar does in the store list.
		for (int i = 0; i < data.getLevel(); i++) {
			ImageView iv = new ImageView(mContext);
			iv.setImageResource(R.drawable.solid_star);
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
					DensityUtils.dp2px(mContext, 15), DensityUtils.dp2px(
							mContext, 15));
			// Every star after the first gets a 3dp left gap, so three stars use two gaps.
			if (i != 0) {
				ll.leftMargin = DensityUtils.dp2px(mContext, 3);
			}
			iv.setLayoutParams(ll);
			appraise_star.addView(iv);
		}
		ll_top.addView(appraise_star);

		// The bottom bar is built here but added only after the content text, because addView
		// order decides the vertical order.
		LinearLayout ll_bottom = new LinearLayout(mContext);
		ll_bottom.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_bottom_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_bottom.setLayoutParams(ll_bottom_lp);

		TextView tv_time = new TextView(mContext);
		tv_time.setPadding(DensityUtils.dp2px(mContext, 7), 0, 0, 0);
		tv_time.setTextColor(0xFF818181);
		tv_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		// The creation time is multiplied by 1000 before formatting; the long literal makes the
		// product a long, so 1,500,000,000 becomes 1,500,000,000,000 instead of overflowing int.
		tv_time.setText(FormatUtils.getFormatDate2SecondHasYear(data.getCreate_time() * 1000L)
				+ "\t");
		ll_bottom.addView(tv_time);

		TextView tv_label = new TextView(mContext);
		tv_label.setTextColor(0xFF818181);
		tv_label.setPadding(DensityUtils.dp2px(mContext, 15), 0, 0, 0);
		tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		tv_label.setText("保养项目:");
		ll_bottom.addView(tv_label);

		TextView tv_name = new TextView(mContext);
		tv_name.setPadding(DensityUtils.dp2px(mContext, 5), 0, 0, 0);
		tv_name.setTextColor(0xFF818181);
		tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		tv_name.setText(data.getSname());
		ll_bottom.addView(tv_name);

		// Children go in as top bar, content, bottom bar, divider, and that is their order on
		// screen.
		ll_base.addView(ll_top);

		TextView tv_content = new TextView(mContext);
		tv_content.setPadding(DensityUtils.dp2px(mContext, 7), 0, 0, 0);
		tv_content.setTextColor(0xFF4D4D4D);
		tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		// The height is fixed at exactly two lines, whatever the length of the text.
		tv_content.setLines(2);
		tv_content.setText(data.getContent());
		ll_base.addView(tv_content);

		ll_base.addView(ll_bottom);

		LinearLayout line = new LinearLayout(mContext);
		LinearLayout.LayoutParams line_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The 5dp top padding on the wrapper leaves a gap between the bottom bar and the divider.
		line.setPadding(0, DensityUtils.dp2px(mContext, 5), 0, 0);
		line.setLayoutParams(line_lp);
		line.addView(genericHorizontalLine());
		ll_base.addView(line);

		return ll_base;
	}

	/**
	 * Returns a new divider on each call because a view can have only one parent, so rows cannot
	 * share one.
	 */
	private View genericHorizontalLine() {
		View view = new View(mContext);
		view.setBackgroundColor(0xFFDCDCDC);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtils.dp2px(mContext, 1.3f));
		view.setLayoutParams(lp);
		return view;
	}

}
