/*
 * Supplies a list with exactly one row: a centered gray TextView that shows R.string.empty_list,
 * so an empty list still shows a message. getCount fixes the size at one, and getItemId echoes the
 * position, which is always 0 here.
 */
package com.dordatro.DordatroWashCar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.utils.DensityUtils;

/**
 * One placeholder row for an empty list. getItem gives null, so a tap on it picks nothing.
 */
public class EmptyAdapter extends BaseAdapter {

	private Context mContext;

	public EmptyAdapter(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return 1;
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
		// The row is built once per list slot. A recycled convertView is already that TextView, so
		// it is returned unchanged.
		if (convertView == null) {
			TextView tv = new TextView(mContext);
			tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 60)));
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tv.setTextColor(Color.GRAY);
			tv.setText(R.string.empty_list);
			convertView = tv;
		}
		return convertView;
	}
}
