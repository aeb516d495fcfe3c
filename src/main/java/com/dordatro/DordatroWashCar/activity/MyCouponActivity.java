/*
 * Shows the user's coupons in a pull-to-refresh list and, depending on the "nowWash" extra, works
 * either as a coupon picker or as a plain list with a scan button. initView builds the list and
 * stores mContext, which findViewById and every listener later read, so initView has to run before
 * them. Each refresh builds a timestamped "User"/"coupon" request URL with the saved user id and
 * hands the list view to UserManager.getCouponList to fill. In picker mode a tapped coupon, or the
 * "不使用" label for none, goes back to the caller with result code 202; otherwise the title bar's
 * scan control opens CaptureActivity.
 */
package com.dordatro.DordatroWashCar.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.base.BaseActivity;
import com.dordatro.DordatroWashCar.connection.RequestUtils;
import com.dordatro.DordatroWashCar.connection.UserManager;
import com.dordatro.DordatroWashCar.domain.CouponData;
import com.dordatro.DordatroWashCar.ui.PullToFershAndLoadMoreListView;
import com.dordatro.DordatroWashCar.ui.PullToFershAndLoadMoreListView.onRefershListener;
import com.dordatro.DordatroWashCar.utils.DensityUtils;
import com.dordatro.DordatroWashCar.utils.SPUtils;
import com.dordatro.DordatroWashCar.utils.StackUtils;

import java.util.HashMap;
import java.util.Map;

public class MyCouponActivity extends BaseActivity {

	/**
	 * Set to this activity in initView; the views and listeners built afterwards use it.
	 */
	private Context mContext;
	private PullToFershAndLoadMoreListView mListView;
	/**
	 * Read from the "nowWash" extra in findViewById, defaulting to true when the extra is absent;
	 * true makes taps return a coupon instead of just listing it.
	 */
	private boolean isNowWash;

	public MyCouponActivity() {
		super();
		setHasTitle(true);
	}

	/**
	 * Nothing is loaded up front; the list gets its data through the refresh listener set in
	 * implementsListener.
	 */
	@Override
	protected void fillData() {
	}

	@Override
	protected void implementsListener() {
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CouponData data = (CouponData) parent.getItemAtPosition(position);
				// Taps outside picker mode, or on a row with no CouponData, do nothing.
				if (data != null) {
					if (isNowWash) {
						Intent intent = new Intent();
						intent.putExtra("CouponData", data);
						// Result code 202 with the "CouponData" extra hands the chosen coupon
						// back; the "不使用" label sends the same code with no extra, meaning no
						// coupon.
						setResult(202, intent);
						finish();
					}
				}
			}
		});

		mListView.setOnRefershListener(new onRefershListener() {
			@Override
			public void onRefersh() {
				// The current time in whole seconds goes into the URL with a random int, e.g.
				// 1700000000123 ms / 1000 gives 1700000000.
				String url = RequestUtils.getRequestUrl("User", "coupon"
						, System.currentTimeMillis() / 1000, RequestUtils.getRandomInt());

				Map<String, String> params = new HashMap<String, String>();
				// The saved user id becomes text by string concatenation; -1 is the default handed
				// to SPUtils.get for when no id is stored.
				params.put("uid", "" + SPUtils.get(mContext, "user_id", -1));

				// The list view itself is passed in so the manager can put the response rows into
				// it.
				UserManager.getInstance().getCouponList(mContext, url, params, mListView);
			}
		});
	}

	@Override
	protected void findViewById() {
		TextView tv_center_title = (TextView) getTitleView().findViewById(R.id.tv_center_title);
		tv_center_title.setText("我的优惠券");
		tv_center_title.setTextColor(0xFF352E3A);
		tv_center_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);

		addReturnArrow();

		isNowWash = getIntent().getBooleanExtra("nowWash", true);
		// Each branch first clears the right title area so only this mode's control appears there.
		if (isNowWash) {
			getRightTitleLayout().removeAllViews();
			TextView tv_label = new TextView(mContext);
			LinearLayout.LayoutParams tv_label_lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			tv_label.setText("不使用");
			tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			tv_label.setTextColor(0xFF322A37);
			tv_label_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
			tv_label.setLayoutParams(tv_label_lp);
			getRightTitleLayout().addView(tv_label);

			tv_label.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// isNowWash is checked again at click time, so the label only closes the
					// screen in picker mode.
					if (isNowWash) {
						Intent intent = new Intent();
						setResult(202, intent);
						finish();
					}
				}
			});
		} else {
			getRightTitleLayout().removeAllViews();
			LinearLayout ll = new LinearLayout(mContext);
			ll.setOrientation(LinearLayout.VERTICAL);
			ImageView iv_scan = new ImageView(mContext);
			// The scan icon is fixed at 30 x 23 dp and stacked above its 10.5 sp caption in a
			// vertical layout.
			LinearLayout.LayoutParams arrow_lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(this, 30), DensityUtils.dp2px(this, 23));
			iv_scan.setLayoutParams(arrow_lp);

			iv_scan.setImageResource(R.drawable.scan_icon);
			ll.addView(iv_scan);

			TextView tv_label = new TextView(mContext);
			LinearLayout.LayoutParams tv_label_lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			tv_label.setText("扫一扫");
			tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.5f);
			tv_label.setTextColor(0xFFA7A7BA);
			tv_label_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
			tv_label.setLayoutParams(tv_label_lp);
			// One listener is shared by the icon and the caption, so tapping either opens the
			// scanner.
			OnClickListener scanListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isNowWash) {
						Intent intent = new Intent(mContext, CaptureActivity.class);
						startActivity(intent);
					}
				}
			};
			tv_label.setOnClickListener(scanListener);
			iv_scan.setOnClickListener(scanListener);
			ll.addView(tv_label);

			getRightTitleLayout().addView(ll);
		}
	}

	/**
	 * 顶部返回按钮
	 */
	private void addReturnArrow() {
		ImageView arrow = new ImageView(this);
		arrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// When StackUtils' activity stack is empty, MainActivity is started before this
				// screen finishes; otherwise the arrow only finishes.
				if (StackUtils.getmActivityStack().size() == 0) {
					Intent intent = new Intent(mContext, MainActivity.class);
					startActivity(intent);
				}
				finish();
			}
		});
		// Arrow is 23 x 23 dp, vertically centred, 15 dp in from the left edge.
		LinearLayout.LayoutParams arrow_lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(this, 23), DensityUtils.dp2px(this, 23));
		arrow_lp.gravity = Gravity.CENTER_VERTICAL;
		arrow_lp.leftMargin = DensityUtils.dp2px(this, 15);
		arrow.setLayoutParams(arrow_lp);

		arrow.setImageResource(R.drawable.back_button_selector);
		getLeftTitleLayout().addView(arrow);
	}

	@Override
	protected View initView(Bundle savedInstanceState) {
		// mContext is assigned first because everything created below and in the later setup
		// methods uses it.
		mContext = this;

		LinearLayout ll_base = new LinearLayout(mContext);
		ll_base.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ll_base.setLayoutParams(ll_base_lp);

		mListView = new PullToFershAndLoadMoreListView(mContext);
		mListView.setmCanRefresh(true);
		mListView.setmIsDoRefreshOnUIChanged(true);
		mListView.setmIsMoveToFirstItemAfterRefresh(true);
		LinearLayout.LayoutParams lv_lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mListView.setBackgroundColor(0xFFF5F5F5);
		mListView.setDividerHeight(0);
		// An empty ColorDrawable as selector, together with zero divider height, gives rows no tap
		// highlight and no separator line.
		mListView.setSelector(new ColorDrawable());
		mListView.setLayoutParams(lv_lp);
		ll_base.addView(mListView);
		return ll_base;
	}

	@Override
	public void onBackPressed() {
		// The back key follows the same rule as the title-bar arrow: open MainActivity only when
		// the activity stack is empty.
		if (StackUtils.getmActivityStack().size() == 0) {
			Intent intent = new Intent(mContext, MainActivity.class);
			startActivity(intent);
		}
		finish();
	}
}
