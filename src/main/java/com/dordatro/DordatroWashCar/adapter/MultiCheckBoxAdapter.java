/*
 * Shows business items as checkboxes and keeps at least one of them checked. The mode flag picks
 * single choice, where checking a box unchecks the previously chosen one, or multiple choice,
 * where unchecking the last checked box re-checks it. Boxes are remembered per position in
 * checkBoxes, and changes are reported to the registered OnItemChangedListener.
 */
package com.dordatro.DordatroWashCar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.model.BusinessItemModel;

import java.util.ArrayList;
import java.util.List;

public class MultiCheckBoxAdapter extends BaseAdapter {
	private static final String TAG = MultiCheckBoxAdapter.class
			.getSimpleName();
	private Context context;
	private List<BusinessItemModel> businessItems;
	private OnItemChangedListener onItemChangedListener;
	private List<CheckBox> checkBoxes;
	private int checkBoxID;
	/**
	 * Set around programmatic setChecked calls so the callback they trigger skips setItemState's
	 * logic but still reports the change.
	 */
	private boolean previousCheckBoxSwitch;
	private boolean mode = false;

	public MultiCheckBoxAdapter(Context context,
			List<BusinessItemModel> businessItems) {
		this.context = context;
		this.businessItems = businessItems;
		checkBoxes = new ArrayList<CheckBox>();
	}

	/**
	 * Each position's box is kept in checkBoxes, and other methods index that list by position;
	 * this holds only while positions are first built in order.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		boolean built = position < checkBoxes.size();
		// A recycled view is kept only if its checkbox is the one stored for this position;
		// otherwise a fresh view is inflated so one box never stands for two positions.
		if (convertView == null || !built
				|| convertView.findViewById(R.id.checkbox) != checkBoxes.get(position)) {
			convertView = inflater.inflate(R.layout.checkbok, parent, false);
		}
		final BusinessItemModel businessItem = businessItems.get(position);
		final CheckBox checkBox = (CheckBox) convertView
				.findViewById(R.id.checkbox);
		if (built) {
			checkBox.setChecked(checkBoxes.get(position).isChecked());
		} else if (position == 0) {
			checkBox.setChecked(true);
			checkBoxID = position;
		}

		if (built) {
			checkBoxes.set(position, checkBox);
		} else {
			checkBoxes.add(checkBox);
		}
		checkBox.setText(businessItem.getTitle() + "\n"
				+ businessItem.getValue() + "元");
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (businessItem.getServiceType() == 1) {
					checkBoxes.get(position).setChecked(true);// items of service type 1 always stay checked
				} else if (setItemState(position)
						|| previousCheckBoxSwitch) {
					// The listener must be registered before any box changes, as it is called
					// without a null check.
					onItemChangedListener.onChanged(businessItem, isChecked);
				}
			}
		});
		
		if (businessItem.getServiceType() == 1) {
			checkBox.setChecked(true);
		} 
		
		return convertView;
	}

	public List<CheckBox> getCheckBox() {
		return checkBoxes;
	}

	public void setMode(boolean mode) {
		this.mode = mode;
	}

	/**
	 * Returns whether the caller should report the change. Single mode example: with box 0
	 * selected, checking box 2 unchecks box 0 under the flag, whose nested callback reports (item
	 * 0, false). checkBoxID then becomes 2, and true is returned so (item 2, true) is reported.
	 */
	private boolean setItemState(int currentID) {
		if (mode) {
			if (currentID != checkBoxID) {
				previousCheckBoxSwitch = true;
				checkBoxes.get(checkBoxID).setChecked(false);
				checkBoxID = currentID;
				previousCheckBoxSwitch = false;
				return true;
			} else {
				if(!previousCheckBoxSwitch){
					previousCheckBoxSwitch = true;
					checkBoxes.get(checkBoxID).setChecked(true);
					previousCheckBoxSwitch = false;
				}
			}
		} else {
			if(!previousCheckBoxSwitch){
				// Counts only boxes built so far; if the user just unchecked the last checked one,
				// it is re-checked and reported as checked by the nested callback.
				if (getCheckedItem().size() == 0) {
					previousCheckBoxSwitch = true;
					checkBoxes.get(currentID).setChecked(true);
					previousCheckBoxSwitch = false;
				} else {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public int getCount() {
		return businessItems.size();
	}

	@Override
	public Object getItem(int position) {
		return businessItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Pairs each remembered box with the item at the same index, so items whose rows were never
	 * shown are left out.
	 */
	public List<BusinessItemModel> getCheckedItem() {
		List<BusinessItemModel> businessItem = new ArrayList<BusinessItemModel>();
		int len = checkBoxes.size();
		for (int i = 0; i < len; i++) {
			if (checkBoxes.get(i).isChecked()) {
				businessItem.add(businessItems.get(i));
			}
		}
		return businessItem;
	}

	public void setOnItemChangedListener(
			OnItemChangedListener onItemChangedListener) {
		this.onItemChangedListener = onItemChangedListener;
	}

	public interface OnItemChangedListener {

		void onChanged(BusinessItemModel businessItem, boolean isChecked);

	}
}
