/*
 * Lists the user's cars with brand image and name, and records one car as the default. Rows are
 * built in code, and their child views are cached in a ViewHolder by the numeric IDs set in
 * genericCarItemLayout. The default car's brand, series, province, city and card are written
 * through SPUtils under fixed keys. They are cleared to empty strings when the adapter is created
 * with an empty list, and overwritten from the car whose state is 2 each time its row is bound.
 */
package com.dordatro.DordatroWashCar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.DordatroApplication;
import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.connection.RequestUtils;
import com.dordatro.DordatroWashCar.model.MyCarData;
import com.dordatro.DordatroWashCar.utils.DensityUtils;
import com.dordatro.DordatroWashCar.utils.SPUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyCarsListViewAdapter extends BaseAdapter {
	private List<MyCarData> datas;
	private Context mContext;

	private static class ViewHolder {
		public ImageView iv;
		public TextView tv;
		public CheckBox cb;
	}
	
	private void saveDefaultCarInfo(List<MyCarData> datas) {
		// A null list is skipped and a non-empty one leaves the keys untouched; only an empty list
		// clears them.
		if (datas!=null&&datas.size() == 0) {
			SPUtils.put(DordatroApplication.getContext(), "car_brand", "");
			SPUtils.put(DordatroApplication.getContext(), "car_series", "");
			SPUtils.put(DordatroApplication.getContext(), "car_province", "");
			SPUtils.put(DordatroApplication.getContext(), "car_city", "");
			SPUtils.put(DordatroApplication.getContext(), "car_card", "");
		}
	}
	
	private void saveDefaultCarInfo(MyCarData data) {
		// A null car writes nothing; otherwise each field is stored as its getter returns it.
		if (data!=null) {
			SPUtils.put(DordatroApplication.getContext(), "car_brand", data.getCar_brand());
			SPUtils.put(DordatroApplication.getContext(), "car_series", data.getCar_series());
			SPUtils.put(DordatroApplication.getContext(), "car_province", data.getCar_province());
			SPUtils.put(DordatroApplication.getContext(), "car_city", data.getCar_city());
			SPUtils.put(DordatroApplication.getContext(), "car_card", data.getCar_card());
		}
	}

	/**
	 * An empty list clears the stored default at once; for a non-empty list the default is written
	 * only later, when getView binds the state-2 row.
	 */
	public MyCarsListViewAdapter(Context mContext, List<MyCarData> datas) {
		this.mContext = mContext;
		this.datas = datas;
		saveDefaultCarInfo(datas);
	}
	

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public MyCarData getItem(int position) {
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
			holder.iv = (ImageView) convertView.findViewById(2368592);
			holder.tv = (TextView) convertView.findViewById(2368593);
			holder.cb=(CheckBox) convertView.findViewById(2368594);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// RequestUtils derives the URL from the entry's brand image, and the shared ImageLoader
		// loads it with the application-wide display options.
		ImageLoader.getInstance().displayImage(RequestUtils.genericBrandImageUrl(datas.get(position).getBrand_img()), holder.iv, DordatroApplication.getDisPlayImageOptions());
		holder.tv.setText(datas.get(position).getCar_brand()+"  "+datas.get(position).getCar_series());
		int state = datas.get(position).getState();
		// only state 2 shows the check mark and is stored as the default car
		holder.cb.setChecked(state!=1);
		if (state == 2) {
			holder.cb.setVisibility(View.VISIBLE);
			// Runs on every bind of this row, so scrolling it back into view rewrites the same
			// values; with several state-2 cars, the last one bound wins.
			saveDefaultCarInfo(datas.get(position));
		}else {
			// GONE drops the box from the weight split, so only the icon's 0.25 and the name's 4
			// share the leftover width.
			holder.cb.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	@SuppressWarnings("deprecation")
	private LinearLayout genericCarItemLayout() {
		LinearLayout ll_base = new LinearLayout(mContext);
		ll_base.setOrientation(LinearLayout.VERTICAL);
		LayoutParams ll_base_ll = new LayoutParams(LayoutParams.MATCH_PARENT,
		LayoutParams.WRAP_CONTENT);
		ll_base.setLayoutParams(ll_base_ll);

		LinearLayout ll_car = new LinearLayout(mContext);
		ll_car.setPadding(DensityUtils.dp2px(mContext, 15f), 0, DensityUtils.dp2px(mContext, 15f), 0);
		ll_car.setGravity(Gravity.CENTER);
		ll_car.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_car_lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				DensityUtils.dp2px(mContext, 60f));
		ll_car.setLayoutParams(ll_car_lp);

		ImageView iv_icon = new ImageView(mContext);
		iv_icon.setId(2368592);
		LinearLayout.LayoutParams iv_icon_lp = new LinearLayout.LayoutParams(
				DensityUtils.dp2px(mContext, 40f), DensityUtils.dp2px(
						mContext, 40f));
		// The 40dp icon also carries weight 0.25 and grows by a share of the leftover width. With
		// the box shown, the weights total 4.75, giving the icon about 5%, the name about 84% and
		// the box about 11%.
		iv_icon_lp.weight = 0.25F;
		iv_icon.setImageResource(R.drawable.ic_launcher);
		iv_icon.setLayoutParams(iv_icon_lp);

		TextView tv_name = new TextView(mContext);
		tv_name.setPadding(DensityUtils.dp2px(mContext, 15f), 0, 0, 0);
		tv_name.setId(2368593);
		LinearLayout.LayoutParams tv_name_lp = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT);
		tv_name_lp.weight = 4F;
		tv_name.setText("奔驰");
		tv_name.setTextColor(Color.BLACK);
		tv_name.setEllipsize(TruncateAt.END);
		tv_name.setSingleLine();
		tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv_name.setLayoutParams(tv_name_lp);

		CheckBox cb_choose = new CheckBox(mContext);
		cb_choose.setVisibility(View.GONE);
		cb_choose.setButtonDrawable(R.drawable.mycar_checkbox_selector);
		// Not focusable, so the row itself keeps receiving the list's item clicks.
		cb_choose.setFocusable(false);
		cb_choose.setId(2368594);
		LinearLayout.LayoutParams cb_choose_lp = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT);
		cb_choose_lp.leftMargin=DensityUtils.dp2px(mContext, 5);
		cb_choose_lp.weight = 0.5F;
		cb_choose.setLayoutParams(cb_choose_lp);

		ll_car.addView(iv_icon);
		ll_car.addView(tv_name);
		ll_car.addView(cb_choose);

		ll_base.addView(ll_car);

		// The divider goes directly under the car bar, full width with no indent.
		ll_base.addView(genericHorizontalLine());
		return ll_base;
	}

	/**
	 * Grey divider 1.3dp tall across the parent's width; it uses LinearLayout params because it
	 * sits in the vertical root.
	 */
	private View genericHorizontalLine() {
		View view = new View(mContext);
		view.setBackgroundColor(0xFFDCDCDC);
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 1.3f)));
		return view;
	}
}
