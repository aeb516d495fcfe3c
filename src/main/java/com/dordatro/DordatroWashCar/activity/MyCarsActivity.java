/*
 * Shows the signed-in user's cars in a pull-to-refresh list, with a button below it for adding a
 * car. Each refresh sends the user_id stored in SPUtils to the User/car_list request and passes
 * the isStay flag to UserManager along with the list. The isStay extra sets the mode. With it,
 * tapping a car returns it to the caller as result code 201, and adding a car also pops this
 * screen. Without it, tapping a car opens EditCarInfoActivity with that car's fields. onResume
 * loads the list on the first resume and reloads only when AdapterTransUtils reports a newly added
 * car. Exits go through the stack manager's popActivity rather than finish.
 */
package com.dordatro.DordatroWashCar.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.dordatro.DordatroWashCar.domain.MyCarData;
import com.dordatro.DordatroWashCar.ui.PullToFershAndLoadMoreListView;
import com.dordatro.DordatroWashCar.ui.PullToFershAndLoadMoreListView.onRefershListener;
import com.dordatro.DordatroWashCar.utils.AdapterTransUtils;
import com.dordatro.DordatroWashCar.utils.DensityUtils;
import com.dordatro.DordatroWashCar.utils.KeyBoardUtils;
import com.dordatro.DordatroWashCar.utils.LayoutUtils;
import com.dordatro.DordatroWashCar.utils.SPUtils;
import com.dordatro.DordatroWashCar.utils.StackUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * mListView, ll_but and mContext are created in initView, so implementsListener and findViewById
 * depend on it having run first.
 */
public class MyCarsActivity extends BaseActivity {
	private PullToFershAndLoadMoreListView mListView;
	private Context mContext;
	/**
	 * Starts false; the first onResume sets it true and triggers the initial load, so later
	 * resumes do not reload unconditionally.
	 */
	private boolean isFirstLoad;
	private LinearLayout ll_but;
	/**
	 * Read once from the intent in initView, with false as the default; it sets the selection mode
	 * described above.
	 */
	private boolean isStay;

	public MyCarsActivity() {
		super();
		this.setHasTitle(true);
	}

	@Override
	protected void fillData() {
	}

	@Override
	protected void implementsListener() {

		ll_but.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, AddCarInfoActivity.class);
				mContext.startActivity(intent);
				// In selection mode, right after starting the add screen this pops whatever the
				// stack manager reports as the current activity at that moment.
				if (isStay) {
					StackUtils.getStackManager().popActivity(StackUtils.getStackManager().currentActivity());
				}
			}
		});
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MyCarData md = (MyCarData) parent.getItemAtPosition(position);
				if (md != null) {
					// In selection mode the tapped car is returned to the caller instead of being
					// opened for editing.
					if (isStay) {
						Intent data = new Intent();
						// Putting MyCarData into the intent compiles only because it is
						// Serializable or Parcelable.
						data.putExtra("MyCarData", md);
						// setResult is called before the pop so the result code 201 and the car
						// are already in place when this activity ends.
						MyCarsActivity.this.setResult(201, data);
						StackUtils.getStackManager().popActivity(MyCarsActivity.this);
					} else {
						Intent intent = new Intent(mContext, EditCarInfoActivity.class);
						intent.putExtra("cid", md.getId());
						// The uid is sent as a string; if no user_id is stored, the default -1
						// becomes "-1".
						intent.putExtra("uid", "" + SPUtils.get(mContext, "user_id", -1));
						// Every field of the edit form is passed in as an extra taken from the
						// tapped car.
						intent.putExtra("bid", md.getBid());
						intent.putExtra("brand_img", md.getBrand_img());
						intent.putExtra("car_brand", md.getCar_brand());
						intent.putExtra("car_series", md.getCar_series());
						intent.putExtra("car_province", md.getCar_province());
						intent.putExtra("car_city", md.getCar_city());
						intent.putExtra("car_card", md.getCar_card());
						mContext.startActivity(intent);
					}
				}
			}
		});
		mListView.setOnRefershListener(new onRefershListener() {
			@Override
			public void onRefersh() {
				String url = RequestUtils.getRequestUrl("User", "car_list", System.currentTimeMillis() / 1000,
						RequestUtils.getRandomInt());
				Map<String, String> params = new HashMap<String, String>();
				// Uses the same stored user_id fallback as the edit intent, so with no login the
				// request carries uid "-1".
				params.put("uid", "" + SPUtils.get(mContext, "user_id", -1));
				UserManager.getInstance().getCarList(mContext, url, params, mListView, isStay);
			}
		});
	}

	@Override
	protected void findViewById() {
		TextView tv_center_title = (TextView) this.getTitleView().findViewById(R.id.tv_center_title);
		// The title text is "我的车辆" (my cars).
		tv_center_title.setText("我的车辆");
		tv_center_title.setTextColor(0xff352e3a);
		tv_center_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		addReturnArrow();
		TextView tv_label = new TextView(mContext);
		// This "确定" label would pop the screen, but the right title layout is made INVISIBLE
		// below, so it is neither shown nor tappable.
		tv_label.setText("确定");
		tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_label.setTextColor(0xff322a37);
		LinearLayout.LayoutParams tv_label_lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tv_label_lp.rightMargin = DensityUtils.dp2px(mContext, 15f);
		tv_label.setLayoutParams(tv_label_lp);
		this.getRightTitleLayout().removeAllViews();
		this.getRightTitleLayout().addView(tv_label);
		tv_label.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				StackUtils.getStackManager().popActivity(MyCarsActivity.this);
			}
		});
		this.getRightTitleLayout().setVisibility(View.INVISIBLE);
	}

	/**
	 * The back arrow pops through the stack manager, as onBackPressed does, rather than calling
	 * finish directly.
	 */
	private void addReturnArrow() {
		ImageView arrow = new ImageView(this);
		arrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StackUtils.getStackManager().popActivity(MyCarsActivity.this);
			}
		});
		LinearLayout.LayoutParams arrow_lp = new LayoutParams(DensityUtils.dp2px(this, 23), DensityUtils.dp2px(this, 23));
		arrow_lp.gravity = Gravity.CENTER_VERTICAL;
		arrow_lp.leftMargin = DensityUtils.dp2px(this, 15);
		arrow.setLayoutParams(arrow_lp);
		arrow.setImageResource(R.drawable.back_button_selector);
		this.getLeftTitleLayout().addView(arrow);
	}

	@Override
	protected View initView(Bundle savedInstanceState) {
		mContext = this;
		// isStay must be read before implementsListener runs, because the handlers read it when
		// they fire.
		isStay = getIntent().getBooleanExtra("isStay", false);
		// Registering with the stack manager is needed for the popActivity calls used to leave
		// this screen.
		StackUtils.getStackManager().pushActivity(this);
		LinearLayout ll_base = new LinearLayout(mContext);
		ll_base.setBackgroundColor(0xffffffff);
		ll_base.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams ll_base_lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		ll_base.setLayoutParams(ll_base_lp);
		mListView = new PullToFershAndLoadMoreListView(this);
		// Enables pull-to-refresh and a scroll back to the first row after each refresh.
		mListView.setmCanRefresh(true);
		mListView.setmIsMoveToFirstItemAfterRefresh(true);
		mListView.setDividerHeight(0);
		mListView.setBackgroundColor(0xffffffff);
		// A transparent selector hides the default press highlight on rows.
		mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// A zero height with weight 1 makes the list fill whatever space the divider and the add
		// button leave.
		LinearLayout.LayoutParams lv_lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		lv_lp.weight = 1;
		mListView.setLayoutParams(lv_lp);
		ll_but = new LinearLayout(mContext);
		// The add button is 45dp tall, with 15dp left, top and right margins and a 10dp bottom
		// margin.
		LinearLayout.LayoutParams ll_but_lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				DensityUtils.dp2px(mContext, 45));
		ll_but_lp.leftMargin = DensityUtils.dp2px(mContext, 15);
		ll_but_lp.topMargin = DensityUtils.dp2px(mContext, 15);
		ll_but_lp.bottomMargin = DensityUtils.dp2px(mContext, 10);
		ll_but_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
		ll_but.setLayoutParams(ll_but_lp);
		genericButtonLayout(ll_but);
		ll_base.addView(mListView);
		// A horizontal divider line from LayoutUtils separates the list from the add button.
		ll_base.addView(LayoutUtils.genericHorizontalLine(mContext, 0, 0f));
		ll_base.addView(ll_but);
		return ll_base;
	}

	private void genericButtonLayout(LinearLayout ll_but) {
		// The grey bar centres a 16dp plus icon and the "增加新车型" (add new car model) label, which
		// is set 5dp from the icon.
		ll_but.setBackgroundColor(0xffeaeaea);
		ll_but.setGravity(Gravity.CENTER);
		ImageView iv_sing = new ImageView(mContext);
		iv_sing.setImageResource(R.drawable.car_add);
		iv_sing.setLayoutParams(
				new LayoutParams(DensityUtils.dp2px(mContext, 16), DensityUtils.dp2px(mContext, 16)));
		TextView tv_label = new TextView(mContext);
		tv_label.setPadding(DensityUtils.dp2px(mContext, 5), 0, 0, 0);
		tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_label.setText("增加新车型");
		tv_label.setTextColor(0xffc7c7c7);
		ll_but.addView(iv_sing);
		ll_but.addView(tv_label);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume always loads the list; later resumes reload only when AdapterTransUtils
		// reports a successful car addition, for example on returning from the add screen.
		if (!isFirstLoad) {
			isFirstLoad = true;
			mListView.doRefershOnUIChanged();
		} else if (AdapterTransUtils.isAddSuccessCarInfo()) {
			mListView.doRefershOnUIChanged();
		}
		KeyBoardUtils.closeInputMethod(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		KeyBoardUtils.closeInputMethod(this);
	}

	@Override
	public void onBackPressed() {
		// Back does not call super; it pops this activity through the stack manager, the same way
		// as the arrow.
		StackUtils.getStackManager().popActivity(this);
	}
}
