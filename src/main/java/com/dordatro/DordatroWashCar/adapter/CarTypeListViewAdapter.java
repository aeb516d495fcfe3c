/*
 * List adapter that shows each series title in a row built in code. Each 50 dp row is a vertical
 * LinearLayout: a label fills the height above a 15 dp-indented divider. The ViewHolder caches the
 * label so recycled rows only update their text.
 */
package com.dordatro.DordatroWashCar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.model.SeriesData;
import com.dordatro.DordatroWashCar.utils.DensityUtils;

import java.util.List;

public class CarTypeListViewAdapter extends BaseAdapter {
	private List<SeriesData> datas;
	private Context mContext;

	public CarTypeListViewAdapter(List<SeriesData> datas, Context mContext) {
		this.datas = datas;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public SeriesData getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = genericCarItemLayout();
			// The id matches the one set on the label in genericCarItemLayout.
			holder.tv = (TextView) convertView.findViewById(2368593);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.tv.setText(datas.get(position).getTitle());
		return convertView;
	}

	private View genericHorizontalLine() {
		View view = new View(mContext);
		view.setBackgroundColor(0xffdcdcdc);
		view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				DensityUtils.dp2px(mContext, 1.3f)));
		return view;
	}

	private LinearLayout genericCarItemLayout() {
		LinearLayout ll_base = new LinearLayout(mContext);
		ll_base.setOrientation(LinearLayout.VERTICAL);
		// AbsListView parameters because the ListView is the parent of this row root.
		AbsListView.LayoutParams ll_base_ll = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
				DensityUtils.dp2px(mContext, 50));
		ll_base.setLayoutParams(ll_base_ll);
		TextView tv_label = new TextView(mContext);
		tv_label.setId(2368593);
		tv_label.setGravity(Gravity.CENTER_VERTICAL);
		// This text is overwritten with the series title on every bind in getView.
		tv_label.setText("确定");
		tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_label.setTextColor(Color.BLACK);
		// Zero height with weight 1 makes the label fill whatever part of the 50 dp row the
		// divider leaves.
		LinearLayout.LayoutParams tv_label_lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0);
		tv_label_lp.weight = 1;
		tv_label_lp.leftMargin = DensityUtils.dp2px(mContext, 15);
		tv_label.setLayoutParams(tv_label_lp);
		LinearLayout line = new LinearLayout(mContext);
		line.setId(2368592);
		LinearLayout.LayoutParams line_lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		line_lp.leftMargin = DensityUtils.dp2px(mContext, 15);
		line.setLayoutParams(line_lp);
		line.addView(genericHorizontalLine());
		ll_base.addView(tv_label);
		ll_base.addView(line);
		return ll_base;
	}

	private static class ViewHolder {
		public TextView tv;
	}

}
