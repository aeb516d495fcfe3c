/*
 * Single-choice list adapter: each row shows a model's title and value with a checkbox.
 * checkedPosition marks the selected row. Clicking a row moves the selection by updating every
 * remembered checkbox and then passes the row's model to the listener, and getCheckItem returns
 * the model at the selected position.
 */
package com.dordatro.DordatroWashCar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.model.BusinessItemModel;

import java.util.ArrayList;
import java.util.List;

public class BusinessAdapter extends BaseAdapter {
	private static final String TAG = BusinessAdapter.class.getSimpleName();

	/**
	 * 监听接口
	 */
	public static interface OnItemClickListener {
		public void onClick(BusinessItemModel item);
	}

	private OnItemClickListener onItemClickListener;

	private List<BusinessItemModel> businessItemModels;

	private Context context;

	private List<CheckBox> boxes;

	/**
	 * Starting at 0 makes the first row preselected. getCheckItem on an empty list throws
	 * IndexOutOfBoundsException.
	 */
	private int checkedPosition = 0;

	public BusinessAdapter(Context context, List<BusinessItemModel> businessItemModels) {
		this.context = context;
		this.boxes = new ArrayList<CheckBox>();
		this.businessItemModels = businessItemModels;
	}

	private class ViewHolder {
		TextView business;
		TextView price;
		CheckBox checkBox;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_business, parent, false);
			convertView.setTag(new ViewHolder());
		}
		// The views are looked up again on every bind instead of being cached once in the holder.
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.business = (TextView) convertView.findViewById(R.id.tv_business);
		holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
		holder.price = (TextView) convertView.findViewById(R.id.tv_price);

		// The divider is hidden on the first row only.
		convertView.findViewById(R.id.line).setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
		holder.checkBox.setChecked(position == checkedPosition);

		holder.checkBox.setTag(position);
		// Each view's box is kept once; its tag holds the row position it is bound to.
		if (!boxes.contains(holder.checkBox)) {
			boxes.add(holder.checkBox);
		}

		final BusinessItemModel businessItemModel = businessItemModels.get(position);
		if (businessItemModel != null) {
			holder.business.setText(businessItemModel.getTitle());
			holder.price.setText(businessItemModel.getValue());

		}
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setBoxesState(position);
				// A listener must be set before any row is clicked, or this call throws
				// NullPointerException.
				onItemClickListener.onClick(businessItemModel);
			}
		});
		return convertView;
	}

	private void setBoxesState(int postion) {
		checkedPosition = postion;
		for (CheckBox box : boxes) {
			// The tag is the boxed row position, so value equality is used. For example, selecting
			// position 3 checks only the box tagged 3 and unchecks all others, including recycled
			// boxes.
			box.setChecked(Integer.valueOf(postion).equals(box.getTag()));
		}
	}

	public BusinessItemModel getCheckItem() {
		return businessItemModels.get(getCheckPosition());
	}

	public void setOnItemClickListener(BusinessAdapter.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	private int getCheckPosition() {
		return checkedPosition;
	}

	@Override
	public int getCount() {
		return businessItemModels.size();
	}

	@Override
	public Object getItem(int position) {
		return businessItemModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
