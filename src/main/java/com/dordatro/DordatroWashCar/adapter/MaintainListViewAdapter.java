/*
 * Supplies rows for a list of service entries, building each row in code rather than from a layout
 * file. getView creates a row only when the list offers no view to reuse. It looks up the image
 * and three text views by the numeric IDs that genericCarItemLayout assigns and keeps them in a
 * ViewHolder stored as the row's tag. Every bind then fills the title, the current price, the
 * struck-through old price and a remotely loaded image from the entry at that position.
 */
package com.dordatro.DordatroWashCar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.DordatroApplication;
import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.model.ServiceCateData;
import com.dordatro.DordatroWashCar.utils.DensityUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MaintainListViewAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied, so the caller's list backs getCount and getView directly.
	 */
	private List<ServiceCateData> datas;
	private Context mContext;
	private static class ViewHolder {
		public TextView tv_title;
		public ImageView image;
		public TextView tv_price;
		public TextView tv_oldPrice;
	}

	public MaintainListViewAdapter(Context mContext,
			List<ServiceCateData> datas) {
		this.mContext = mContext;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public ServiceCateData getItem(int position) {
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
			// These IDs must equal the ones passed to setId in genericCarItemLayout, or
			// findViewById returns null and the later setText calls throw.
			holder.tv_oldPrice = (TextView) convertView.findViewById(2368594);
			holder.tv_price = (TextView) convertView.findViewById(2368595);
			holder.tv_title = (TextView) convertView.findViewById(2368593);
			holder.image = (ImageView) convertView.findViewById(2368596);
			
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		ServiceCateData data = datas.get(position);
		// A null entry leaves the row's views as they already are.
		if (data!=null) {
			holder.tv_title.setText(data.getTitle());
			// Prices are joined to the currency prefix by plain string concatenation, so no number
			// formatting is applied.
			holder.tv_price.setText("¥:" + data.getPrice() );
			holder.tv_oldPrice.setText("¥:" + data.getOld_price() );
			// The entry's image path is appended to a fixed base address, and the shared
			// ImageLoader loads it into the row's image view with the application-wide display
			// options.
			ImageLoader.getInstance().displayImage("http://uploads.service.example/Uploads/" + data.getImage(), holder.image, DordatroApplication.getDisPlayImageOptions());
		}
		
		
		return convertView;
	}

	/**
	 * Builds a grey divider 1.3dp tall spanning its parent's width; it uses LinearLayout params
	 * because it is added to a LinearLayout.
	 */
	private View genericHorizontalLine() {
		View view = new View(mContext);
		view.setBackgroundColor(0xFFDCDCDC);
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 1.3f)));
		return view;
	}

	@SuppressWarnings("deprecation")
	private LinearLayout genericCarItemLayout() {
		LinearLayout ll_base = new LinearLayout(mContext);
		ll_base.setOrientation(LinearLayout.VERTICAL);
		// The root takes AbsListView params because the list itself is its parent.
		LayoutParams ll_base_ll = new LayoutParams(LayoutParams.MATCH_PARENT,
		DensityUtils.dp2px(mContext, 60f));
		    ll_base.setLayoutParams(ll_base_ll);

		LinearLayout ll_item = new LinearLayout(mContext);
		ll_item.setPadding(DensityUtils.dp2px(mContext, 15f), 0, 0, 0);
		ll_item.setGravity(Gravity.CENTER);
		ll_item.setOrientation(LinearLayout.HORIZONTAL);
		// Height 0 with weight 1 lets the item bar take all of the 60dp left after the divider's
		// 1.3dp, so the divider stays at the bottom of the row.
		LinearLayout.LayoutParams ll_item_lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		ll_item_lp.weight=1;
		ll_item.setLayoutParams(ll_item_lp);

		ImageView image = new ImageView(mContext);
		image.setId(2368596);
		LinearLayout.LayoutParams image_lp = new LinearLayout.LayoutParams(
				DensityUtils.dp2px(mContext, 40f), DensityUtils.dp2px(mContext,
						40f));
		image.setLayoutParams(image_lp);

		ll_item.addView(image);

		TextView tv_title = new TextView(mContext);
		tv_title.setSingleLine();
		tv_title.setEllipsize(TruncateAt.END);
		tv_title.setId(2368593);
		// Zero width with weight 1 gives the title all space left by the icon, both prices and the
		// arrow; long titles are cut to one line ending in an ellipsis.
		LinearLayout.LayoutParams tv_title_lp = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT);
		tv_title_lp.leftMargin= DensityUtils.dp2px(mContext, 10f);
		tv_title_lp.weight=1;
		// This sample text, like the two sample prices, is overwritten in getView whenever the
		// entry is non-null.
		tv_title.setText("车辆轮盘清洗");
		tv_title.setSingleLine();
		tv_title.setEllipsize(TruncateAt.END);
		tv_title.setTextColor(Color.BLACK);
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv_title.setLayoutParams(tv_title_lp);
		ll_item.addView(tv_title);

		TextView tv_oldPrice = new TextView(mContext);
		tv_oldPrice.setId(2368594);
		LinearLayout.LayoutParams tv_oldPrice_lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv_oldPrice.setText("¥:160");
		tv_oldPrice.setTextColor(Color.BLACK);
		tv_oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tv_oldPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv_oldPrice.setLayoutParams(tv_oldPrice_lp);
		ll_item.addView(tv_oldPrice);

		TextView tv_price = new TextView(mContext);
		tv_price.setId(2368595);
		tv_price.setText("¥:128");
		tv_price.setTextColor(0xFFFFB100);
		tv_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		LinearLayout.LayoutParams tv_price_lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv_price_lp.leftMargin=DensityUtils.dp2px(mContext, 10f);
		tv_price.setLayoutParams(tv_price_lp);
		ll_item.addView(tv_price);

		ImageView iv1 = new ImageView(mContext);
		iv1.setImageResource(R.drawable.jiantou);
		LinearLayout.LayoutParams iv1_lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iv1_lp.leftMargin=DensityUtils.dp2px(mContext, 10);
		iv1_lp.rightMargin=DensityUtils.dp2px(mContext, 10);
		iv1.setLayoutParams(iv1_lp);
		ll_item.addView(iv1);

		ll_base.addView(ll_item);

		LinearLayout line = new LinearLayout(mContext);
		LinearLayout.LayoutParams line_lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The 15dp left margin lines the divider up with the item bar's 15dp left padding, so it
		// starts under the icon.
		line_lp.leftMargin=DensityUtils.dp2px(mContext, 15);
		line.setLayoutParams(line_lp);

		line.addView(genericHorizontalLine());

		ll_base.addView(line);
		return ll_base;
	}
}
