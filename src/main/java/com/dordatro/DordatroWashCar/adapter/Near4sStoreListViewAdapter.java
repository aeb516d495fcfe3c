/*
 * Shows a list of nearby stores, each row built in code by genericListViewItem and reused through
 * a ViewHolder. getView builds a row only when the list has no view to recycle. It finds that
 * row's children by the ids genericListViewItem assigned and keeps them in the row's tag. Every
 * call then rebinds those children from the ServiceListData at that position: it loads the image,
 * fills the title, price, service, distance and address texts, and redraws the rating through
 * addStar. formatDistance turns the kilometre value into metre or kilometre text.
 */
package com.dordatro.DordatroWashCar.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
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
import com.dordatro.DordatroWashCar.domain.ServiceListData;
import com.dordatro.DordatroWashCar.utils.DensityUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class Near4sStoreListViewAdapter extends BaseAdapter {

	/**
	 * The caller's list, kept as given; positions index it directly, and getView skips binding for
	 * a null entry.
	 */
	private List<ServiceListData> datas;

	private Context mContext;

	public Near4sStoreListViewAdapter(Context mContext, List<ServiceListData> datas) {
		this.mContext = mContext;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public ServiceListData getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is built only when nothing is offered for recycling. The holder is filled once
		// here and read back from the tag on every later call. The ids looked up must match those
		// set in genericListViewItem; otherwise findViewById returns null for that field.
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = genericListViewItem();
			holder.image = (ImageView) convertView.findViewById(R.id.iv);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.ll_star = (LinearLayout) convertView.findViewById(R.id.appraise_start);
			holder.tv_service = (TextView) convertView.findViewById(R.id.tv_service);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_near = (TextView) convertView.findViewById(R.id.tv_near);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();

		ServiceListData data = datas.get(position);

		// Each holder field is rewritten for a non-null entry, because a recycled row still shows
		// the entry it last held; a null entry leaves that earlier content in place.
		if (data != null) {
			// The image path is appended to a fixed upload prefix, and the shared ImageLoader
			// fetches it with the app's large default-image options.
			ImageLoader.getInstance()
					.displayImage("http://api.example/Uploads/" + data.getImage(), holder.image,
							DordatroApplication.getDisPlayImageOptionsBigDefaultImage());

			holder.tv_title.setText(data.getBname());
			// Concatenating with an empty string turns the number into text before setText;
			// passing an int directly would select the overload that treats it as a string
			// resource id.
			holder.tv_price.setText(data.getPrice() + "");
			holder.tv_service.setText(data.getTitle());
			// The formatted distance gets the 距你 prefix, so 0.07 shows as 距你70米.
			holder.tv_near.setText("距你" + formatDistance(data.getDistance()));
			holder.tv_address.setText(data.getAddress());
			// 设置评价星级
			addStar(holder.ll_star, (int) data.getLevel());
		}

		return convertView;
	}

	/**
	 * 格式化输出的距离
	 * 
	 * @param distance
	 *            表距离的值，单位:公里
	 */
	private String formatDistance(double distance) {
		// Converts the kilometre input to metres first. Below 1000 m the metres are truncated to a
		// whole number, so 0.0708 km gives 70米.
		distance = distance * 1000;
		if (distance < 1000) {
			return (int) distance + "米";
		} else {
			// The cast applies to distance before the division, so metres are truncated and then
			// divided by 1000.0. For example, 2.3456 km gives 2345.6, then 2345, then 2.345公里.
			// Whole kilometres keep a trailing .0, so 3 km prints as 3.0公里.
			return (int) distance / 1000.0 + "公里";
		}
	}

	/**
	 * Builds one row with a fixed height of 115dp: a padded horizontal body above an indented
	 * divider. The ids set on the image, title, star strip, service, price, distance and address
	 * views are the ones getView looks up.
	 */
	private LinearLayout genericListViewItem() {
		LinearLayout ll = new LinearLayout(mContext);
		ll.setBackgroundColor(0xFFFFFFFF);
		ll.setOrientation(LinearLayout.VERTICAL);
		AbsListView.LayoutParams ll_lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 115));
		ll.setLayoutParams(ll_lp);

		LinearLayout ll_base = new LinearLayout(mContext);
		ll_base.setPadding(DensityUtils.dp2px(mContext, 7), DensityUtils.dp2px(mContext, 7),
				DensityUtils.dp2px(mContext, 7), DensityUtils.dp2px(mContext, 7));
		ll_base.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0);
		// Height 0 with weight 1 makes the body fill the fixed row height minus the divider below
		// it.
		ll_base_lp.weight = 1;
		ll_base.setLayoutParams(ll_base_lp);
		ll.addView(ll_base);

		ImageView iv = new ImageView(mContext);
		iv.setId(R.id.iv);
		LinearLayout.LayoutParams iv_lp = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// The image and the text column split the width 0.7 to 1 after the column's 10dp margin,
		// so the image gets about 41 percent (0.7/1.7).
		iv_lp.weight = 0.7f;
		iv.setLayoutParams(iv_lp);
		ll_base.addView(iv);

		LinearLayout ll_right = new LinearLayout(mContext);
		ll_right.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams ll_right_lp = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT);
		ll_right_lp.leftMargin = DensityUtils.dp2px(mContext, 10);
		ll_right_lp.weight = 1;
		ll_right.setLayoutParams(ll_right_lp);
		ll_base.addView(ll_right);

		TextView tv_title = new TextView(mContext);
		tv_title.setId(R.id.tv_title);
		tv_title.setPadding(0, DensityUtils.dp2px(mContext, 5), 0, 0);
		tv_title.setTextColor(0xFF322A37);
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		// The sample texts set in this method are overwritten when getView binds a non-null entry.
		tv_title.setText("示例车行");
		ll_right.addView(tv_title);

		LinearLayout ll_content = new LinearLayout(mContext);
		ll_content.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_content_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_content.setLayoutParams(ll_content_lp);

		LinearLayout ll_star = new LinearLayout(mContext);
		ll_star.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams ll_star_lp = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_star_lp.topMargin = DensityUtils.dp2px(mContext, 5);
		// Weight 1 at width 0 gives the star and service column all the width beside the ¥ sign
		// and the price, which pushes those two to the right edge.
		ll_star_lp.weight = 1;
		ll_star.setLayoutParams(ll_star_lp);

		LinearLayout appraise_star = new LinearLayout(mContext);
		appraise_star.setId(R.id.appraise_start);
		appraise_star.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams star_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		appraise_star.setLayoutParams(star_lp);

		TextView tv_service = new TextView(mContext);
		tv_service.setId(R.id.tv_service);
		tv_service.setSingleLine();
		tv_service.setEllipsize(TextUtils.TruncateAt.END);
		tv_service.setPadding(0, DensityUtils.dp2px(mContext, 3), 0, 0);
		tv_service.setTextColor(0xFF868686);
		tv_service.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		tv_service.setText("四轮定位");

		ll_star.addView(appraise_star);
		ll_star.addView(tv_service);

		TextView tv_price = new TextView(mContext);
		tv_price.setId(R.id.tv_price);
		tv_price.setTypeface(Typeface.DEFAULT_BOLD);
		tv_price.setGravity(Gravity.CENTER_VERTICAL);
		tv_price.setTextColor(0xFFFFB100);
		// Unit 2 is TypedValue.COMPLEX_UNIT_SP, so this is 20sp like the other sizes here.
		tv_price.setTextSize(2, 20);
		LinearLayout.LayoutParams tv_price_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		tv_price_lp.rightMargin = DensityUtils.dp2px(mContext, 5);
		tv_price.setText("229");
		tv_price.setLayoutParams(tv_price_lp);

		TextView tv_rmb = new TextView(mContext);
		tv_rmb.setGravity(Gravity.CENTER_VERTICAL);
		tv_rmb.setTextColor(0xFFFFB100);
		LinearLayout.LayoutParams tv_rmb_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		tv_rmb_lp.topMargin = DensityUtils.dp2px(mContext, 5);
		tv_rmb.setText("¥");
		tv_rmb.setLayoutParams(tv_rmb_lp);

		ll_content.addView(ll_star);
		// The ¥ sign is added before the price, so it sits to the left of it.
		ll_content.addView(tv_rmb);
		ll_content.addView(tv_price);

		ll_right.addView(ll_content);

		LinearLayout ll_bottom = new LinearLayout(mContext);
		ll_bottom.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_bottom_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_bottom_lp.topMargin = DensityUtils.dp2px(mContext, 5);
		ll_bottom.setLayoutParams(ll_bottom_lp);

		TextView tv_near = new TextView(mContext);
		tv_near.setId(R.id.tv_near);
		tv_near.setTextColor(0xFF515151);
		tv_near.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv_near.setText("距你70米");
		
		// A 1.4dp-wide vertical bar between the distance and the address, with 15dp before it and
		// 5dp after it.
		LinearLayout ll_verline = new LinearLayout(mContext);
		ll_verline.setBackgroundColor(0xFF515151);
		LinearLayout.LayoutParams ll_verline_lp = new LinearLayout.LayoutParams(
				DensityUtils.dp2px(mContext, 1.4f),
				LinearLayout.LayoutParams.MATCH_PARENT);
		ll_verline_lp.topMargin = DensityUtils.dp2px(mContext, 4);
		ll_verline_lp.bottomMargin = DensityUtils.dp2px(mContext, 4);
		ll_verline_lp.rightMargin = DensityUtils.dp2px(mContext, 5);
		ll_verline_lp.leftMargin = DensityUtils.dp2px(mContext, 15);
		ll_verline.setLayoutParams(ll_verline_lp);
		
		TextView tv_address = new TextView(mContext);
		tv_address.setId(R.id.tv_address);
		tv_address.setSingleLine();
		tv_address.setEllipsize(TextUtils.TruncateAt.END);
		tv_address.setTextColor(0xFF515151);
		tv_address.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv_address.setText("南山科技园中心站");

		ll_bottom.addView(tv_near);
		ll_bottom.addView(ll_verline);
		ll_bottom.addView(tv_address);

		ll_right.addView(ll_bottom);

		LinearLayout line = new LinearLayout(mContext);
		LinearLayout.LayoutParams line_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		line.setPadding(DensityUtils.dp2px(mContext, 25), 0, 0, 0);
		line.setLayoutParams(line_lp);
		line.addView(genericHorizontalLine());
		ll.addView(line);

		return ll;
	}

	/**
	 * Fills the strip with level solid stars followed by 5 minus level hollow ones, so level 3
	 * gives three solid and two hollow, and level 0 gives five hollow. The caller casts the rating
	 * to int, so any fractional part is dropped.
	 */
	private void addStar(LinearLayout appraise_star, int level) {
		// Clearing is needed because the strip belongs to a recycled row; without it, each bind
		// would add stars after the earlier ones.
		appraise_star.removeAllViews();

		// 动态加载实心星星
		for (int i = 0; i < level; i++) {
			// Each star is 18.5dp square, with 3dp of right padding inside that square as spacing.
			ImageView iamgeView = new ImageView(mContext);
			iamgeView.setPadding(0, 0, DensityUtils.dp2px(mContext, 3), 0);
			iamgeView.setImageResource(R.drawable.solid_star);
			iamgeView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dp2px(
					mContext, 18.5f), DensityUtils.dp2px(mContext, 18.5f)));
			appraise_star.addView(iamgeView);
		}

		// 动态加载空心星星
		for (int i = 0; i < (5 - level); i++) {
			ImageView iamgeView = new ImageView(mContext);
			iamgeView.setPadding(0, 0, DensityUtils.dp2px(mContext, 3), 0);
			iamgeView.setImageResource(R.drawable.hollow_star);
			iamgeView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dp2px(
					mContext, 18.5f), DensityUtils.dp2px(mContext, 18.5f)));
			appraise_star.addView(iamgeView);
		}
	}

	/**
	 * Returns a new divider on each call because a view can have only one parent.
	 */
	private View genericHorizontalLine() {
		View view = new View(mContext);
		view.setBackgroundColor(0xFFDCDCDC);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtils.dp2px(mContext, 1.3f));
		view.setLayoutParams(lp);
		return view;
	}

	/**
	 * Holds one row's child views so that rebinding skips findViewById; one instance lives in each
	 * row's tag.
	 */
	private static class ViewHolder {

		public ImageView image;
		public TextView tv_title;
		public TextView tv_near;
		public TextView tv_address;
		public TextView tv_service;
		public LinearLayout ll_star;
		public TextView tv_price;
	}

}
