/*
 * Adapter for a brand list with sticky letter headers and a fast-scroll section index. The
 * constructor scans the list once for positions where the category changes, which assumes that
 * rows with the same category are contiguous. It takes each section's header text from the first
 * row of that section. Rows are built in code, and each brand image is loaded through the shared
 * ImageLoader. The header id is the category's index in A to Z, so adjacent rows with the same
 * letter share one sticky header.
 */
package com.dordatro.DordatroWashCar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.DordatroApplication;
import com.dordatro.DordatroWashCar.connection.RequestUtils;
import com.dordatro.DordatroWashCar.model.CarBrandData;
import com.dordatro.DordatroWashCar.utils.DensityUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

@SuppressLint("all")
public class CarSelectListViewAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

	private List<CarBrandData> datas;
	private Context context;
	/**
	 * Start position of each run of equal categories, in list order.
	 */
	private int[] sectionIndices;
	private String[] sectionHeaders;
	private static final String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
			"P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	public CarSelectListViewAdapter(List<CarBrandData> list, Context context) {
		this.context = context;
		datas = list;
		// Indices must be computed before headers because getSectionHeaders reads sectionIndices.
		// An empty list throws here.
		sectionIndices = getSectionIndices();
		sectionHeaders = getSectionHeaders();
	}

	public String[] getSectionHeaders() {
		String[] sectionHeaders = new String[sectionIndices.length];
		for (int i = 0; i < sectionIndices.length; i++) {
			sectionHeaders[i] = datas.get(sectionIndices[i]).getCate();
		}
		return sectionHeaders;
	}

	public int[] getSectionIndices() {
		ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
		// Requires at least one item. For example, categories A,A,B,B,B,C give the indices
		// [0,2,5].
		String lastLetter = datas.get(0).getCate();
		sectionIndices.add(0);
		for (int i = 1; i < datas.size(); i++) {
			String currentLetter = datas.get(i).getCate();
			if (!currentLetter.equals(lastLetter)) {
				lastLetter = currentLetter;
				sectionIndices.add(i);
			}
		}
		int[] sections = new int[sectionIndices.size()];
		for (int i = 0; i < sectionIndices.size(); i++) {
			sections[i] = sectionIndices.get(i);
		}
		return sections;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public CarBrandData getItem(int position) {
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
			convertView = genericGetViewItem();
			// These ids are the ones set in genericGetViewItem.
			holder.iv = (ImageView) convertView.findViewById(2368592);
			holder.tv = (TextView) convertView.findViewById(2368593);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.tv.setText(datas.get(position).getTitle());
		// The URL is built from the brand's identify value and depends on the ImageLoader that
		// DordatroApplication initialized.
		ImageLoader.getInstance().displayImage(RequestUtils.genericBrandImageUrl(datas.get(position).getIdentify()),
				holder.iv, DordatroApplication.getDisPlayImageOptions());
		return convertView;
	}

	private static class ViewHolder {
		public ImageView iv;
		public TextView tv;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new TextView(context);
			LayoutParams abs = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 30));
			((TextView) convertView).setBackgroundColor(0xfff2f2f2);
			convertView.setLayoutParams(abs);
		}
		TextView tv = (TextView) convertView;
		tv.setPadding(DensityUtils.dp2px(context, 10), 0, 0, 0);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setText(datas.get(position).getCate());
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// A category outside A to Z, including lowercase, gives -1, so every such row shares one
		// header id.
		return getHeadId(datas, position);
	}

	@Override
	public Object[] getSections() {
		return sectionHeaders;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Out-of-range section indexes are clamped. With the indices [0,2,5], section 7 maps to
		// section 2 and returns 5, and section -1 returns 0.
		if (sectionIndex >= sectionIndices.length) {
			sectionIndex = sectionIndices.length - 1;
		} else if (sectionIndex < 0) {
			sectionIndex = 0;
		}
		return sectionIndices[sectionIndex];
	}

	@Override
	public int getSectionForPosition(int position) {
		// The section is the last start not greater than position. With [0,2,5], position 3 first
		// fails 3<0 and 3<2, then meets 3<5 and returns 1. Positions at or past 5 return 2.
		for (int i = 0; i < sectionIndices.length; i++) {
			if (position < sectionIndices[i]) {
				return i - 1;
			}
		}
		return sectionIndices.length - 1;
	}

	// 首字母按照汉字的首字母进行查看
	// 但是headId 仍然是A-Z

	private long getHeadId(List<CarBrandData> datas, int position) {
		String letter = datas.get(position).getCate();
		return findStrIndex(letter);
	}

	/**
	 * The match is exact and case-sensitive, so "a" returns -1.
	 */
	private int findStrIndex(String key) {
		for (int i = 0; i < letters.length; i++) {
			if (key.equals(letters[i])) {
				return i;
			}
		}
		return -1;
	}

	// 生成水平分割线
	private View genericHorizontalLine() {
		View view = new View(context);
		view.setBackgroundColor(0xffdcdcdc);
		// LinearLayout parameters because the line sits inside a LinearLayout; it is 1.5 dp tall.
		view.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1, DensityUtils.dp2px(context, 1.5f)));
		return view;
	}

	@SuppressWarnings("deprecation")
	private LinearLayout genericGetViewItem() {
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		// The row root uses AbsListView parameters because the ListView is its parent: full width,
		// height wrapping the 55 dp row plus the divider.
		AbsListView.LayoutParams ll_lp = new LayoutParams(-1, -2);
		ll.setLayoutParams(ll_lp);
		LinearLayout ll_base = new LinearLayout(context);
		ll_base.setGravity(Gravity.CENTER_VERTICAL);
		ll_base.setPadding(DensityUtils.dp2px(context, 15), 0, 0, 0);
		ll_base.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(-1, DensityUtils.dp2px(context, 55));
		ll_base.setLayoutParams(ll_base_lp);
		ImageView iv = new ImageView(context);
		LinearLayout.LayoutParams iv_lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 40),
				DensityUtils.dp2px(context, 40));
		iv.setLayoutParams(iv_lp);
		iv.setId(2368592);
		TextView tv = new TextView(context);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv.setPadding(DensityUtils.dp2px(context, 10), 0, 0, 0);
		tv.setId(2368593);
		ll_base.addView(iv);
		ll_base.addView(tv);
		LinearLayout line = new LinearLayout(context);
		LinearLayout.LayoutParams line_lp = new LinearLayout.LayoutParams(-1, -2);
		// The divider is indented 15 dp to line up with the row's left padding.
		line_lp.leftMargin = DensityUtils.dp2px(context, 15);
		line.setLayoutParams(line_lp);
		line.addView(genericHorizontalLine());
		ll.addView(ll_base);
		ll.addView(line);
		return ll;
	}
}
