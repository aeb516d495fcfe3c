/*
 * Builds a payment-result page entirely in code, with no title bar: a background car image, a red
 * "保养成功" (maintenance succeeded) heading with a hint below it, and a bottom bar holding a close
 * icon and a "跟我走" (follow me) link. initView reads the isToServiceRecord flag from the intent and
 * stacks three layers in one RelativeLayout. Later layers are drawn over earlier ones, and the
 * bottom bar is pinned to the parent's bottom edge. The close icon and the back key both pass
 * MainActivity.class to the stack manager's popTopActivitys and then finish. The follow link
 * additionally opens ServiceRecordActivity unless the flag is set.
 */
package com.dordatro.DordatroWashCar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.base.BaseActivity;
import com.dordatro.DordatroWashCar.ui.activity.MainActivity;
import com.dordatro.DordatroWashCar.utils.DensityUtils;
import com.dordatro.DordatroWashCar.utils.ScreenUtils;
import com.dordatro.DordatroWashCar.utils.StackUtils;

/**
 * The title-building branch in findViewById only runs if hasTitle is true, and the constructor
 * sets it to false.
 */
public class MaintainPayResultActivity extends BaseActivity{
	private Context mContext;
	/**
	 * When true, the follow link only finishes this page; when false, it also pops back toward
	 * MainActivity and opens ServiceRecordActivity.
	 */
	private boolean isToServiceRecord;
	public MaintainPayResultActivity(){
		super();
		// With the title bar off, getTitleView and the title layouts are not touched anywhere in
		// this class as built.
		this.setHasTitle(false);;
	}
	@Override
	protected void fillData() {
	}

	@Override
	protected void implementsListener() {
	}

	
	@Override
	protected void findViewById() {
		if(this.isHasTitle()){
			TextView tv_center_title = (TextView)this.getTitleView().findViewById(R.id.tv_center_title);
			tv_center_title.setText("支付结果");
			tv_center_title.setTextColor(0xff352e3a);
			tv_center_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
			addReturnArrow();
			this.getRightTitleLayout().setVisibility(View.INVISIBLE);
		}
	}
	private void addReturnArrow() {
		ImageView arrow = new ImageView(this);
		arrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MaintainPayResultActivity.this.finish();
			}
		});
		LinearLayout.LayoutParams arrow_lp = new LayoutParams(DensityUtils.dp2px(this, 23),
				DensityUtils.dp2px(this, 23));
		arrow_lp.gravity = Gravity.CENTER_VERTICAL;
		arrow_lp.leftMargin = DensityUtils.dp2px(this, 15);
		arrow.setLayoutParams(arrow_lp);
		arrow.setImageResource(R.drawable.back_button_selector);
		this.getLeftTitleLayout().addView(arrow);
	}

	@Override
	protected View initView(Bundle savedInstanceState) {
		mContext = this;
		// The flag defaults to false when the launching intent lacks the extra.
		isToServiceRecord = getIntent().getBooleanExtra("isToServiceRecord", false);
		//base layout
		RelativeLayout rl_base = new RelativeLayout(mContext);
		// The light grey background fills the screen behind all three layers.
		rl_base.setBackgroundColor(0xfff5f5f5);
		RelativeLayout.LayoutParams rl_base_lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
				, ViewGroup.LayoutParams.MATCH_PARENT);
		rl_base.setLayoutParams(rl_base_lp);
		RelativeLayout rl_zindex1 = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams rl_zindex1_lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
				, ViewGroup.LayoutParams.WRAP_CONTENT);
		rl_zindex1.setLayoutParams(rl_zindex1_lp);
		genericZindex1(rl_zindex1);
		LinearLayout rl_zindex2 = new LinearLayout(mContext);
		// The side padding is one eighth of the screen width and the top padding one eleventh, so
		// the text stays centred in a narrower band. For example, on a 1080 px screen that gives
		// 135 px on each side and 98 px on top, because integer division drops 98.18 to 98.
		rl_zindex2.setPadding(1 * ScreenUtils.getScreenWidth(mContext) / 8, 1 * ScreenUtils.getScreenWidth(mContext) / 11,
				1 * ScreenUtils.getScreenWidth(mContext) / 8, 0);
		rl_zindex2.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams rl_zindex2_lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
				, ViewGroup.LayoutParams.MATCH_PARENT);
		rl_zindex2.setLayoutParams(rl_zindex2_lp);
		genericZindex2(rl_zindex2);
		LinearLayout rl_zindex3 = new LinearLayout(mContext);
		// The bottom bar is 50dp tall with 20dp of padding on the left, right and bottom, and it
		// is anchored to the parent's bottom by the ALIGN_PARENT_BOTTOM rule.
		rl_zindex3.setPadding(DensityUtils.dp2px(mContext, 20), 0,
				DensityUtils.dp2px(mContext, 20), DensityUtils.dp2px(mContext, 20));
		rl_zindex3.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams rl_zindex3_lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
				, DensityUtils.dp2px(mContext, 50));
		rl_zindex3_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rl_zindex3.setLayoutParams(rl_zindex3_lp);
		genericZindex3(rl_zindex3);
		// Add order sets the stacking: the image layer is at the back, the text layer sits over
		// it, and the bottom bar is on top.
		rl_base.addView(rl_zindex1);
		rl_base.addView(rl_zindex2);
		rl_base.addView(rl_zindex3);
		return rl_base;
	}

	private void genericZindex3(LinearLayout ll_base) {
		// Centres the 20dp close icon and the link group vertically within the bar's 50dp height.
		ll_base.setGravity(Gravity.CENTER_VERTICAL);
		ImageView iv_close = new ImageView(mContext);
		LinearLayout.LayoutParams iv_close_lp = new LayoutParams(DensityUtils.dp2px(mContext, 20)
				, DensityUtils.dp2px(mContext, 20));
		iv_close.setImageResource(R.drawable.order_complete_close);
		iv_close.setLayoutParams(iv_close_lp);
		iv_close.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The same pop-then-finish sequence as onBackPressed, so closing and pressing back
				// lead to the same place.
				StackUtils.getStackManager().popTopActivitys(MainActivity.class);
				finish();
			}
		});
		LinearLayout ll_forllowme = new LinearLayout(mContext);
		ll_forllowme.setGravity(Gravity.RIGHT);
		ll_forllowme.setOrientation(LinearLayout.HORIZONTAL);
		// A zero width with weight 1 makes the link group take all the width the close icon
		// leaves, and gravity RIGHT pushes the text and arrow to the far edge.
		LinearLayout.LayoutParams ll_forllowme_lp = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
		ll_forllowme_lp.weight = 1;
		ll_forllowme.setLayoutParams(ll_forllowme_lp);
		TextView tv = new TextView(mContext);
		// The 3dp top padding on the text and the 3dp bottom margin on the arrow shift them
		// relative to each other so they line up.
		tv.setPadding(0,DensityUtils.dp2px(mContext, 3),0,0);
		tv.setTextColor(0xffff0000);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv.setText("跟我走");
		ll_forllowme.addView(tv);
		ImageView iv_arrow = new ImageView(mContext);
		LinearLayout.LayoutParams iv_arrow_lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iv_arrow_lp.bottomMargin = DensityUtils.dp2px(mContext, 3);
		iv_arrow.setImageResource(R.drawable.order_complete_arrow);
		iv_arrow.setLayoutParams(iv_arrow_lp);
		ll_forllowme.addView(iv_arrow);
		// One listener is shared by the text and the arrow. The container has no listener of its
		// own, so taps on its empty space do nothing.
		OnClickListener listner = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The service-record page is opened only when this page was not flagged with
				// isToServiceRecord; finish runs either way.
				if(!isToServiceRecord){
					StackUtils.getStackManager().popTopActivitys(MainActivity.class);
					Intent intent = new Intent(mContext ,ServiceRecordActivity.class);
					startActivity(intent);
				}
				finish();
			}
		};
		tv.setOnClickListener(listner);
		iv_arrow.setOnClickListener(listner);
		ll_base.addView(iv_close);
		ll_base.addView(ll_forllowme);
	}

	private void genericZindex2(LinearLayout ll_base) {
		// The heading is red, 28sp and centred horizontally; the grey 17sp hint below it is
		// separated by 10dp of padding.
		TextView tv_status = new TextView(mContext);
		tv_status.setGravity(Gravity.CENTER_HORIZONTAL);
		tv_status.setTextColor(0xffff0000);
		tv_status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
		tv_status.setText("保养成功");
		ll_base.addView(tv_status);
		TextView tv_warn = new TextView(mContext);
		tv_warn.setGravity(Gravity.CENTER_HORIZONTAL);
		tv_warn.setPadding(0, DensityUtils.dp2px(mContext, 10), 0, 0);
		tv_warn.setTextColor(0xff7b7c87);
		tv_warn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_warn.setText("赶紧去下单的4S店保养吧!");
		ll_base.addView(tv_warn);
	}

	private void genericZindex1(RelativeLayout rl_zindex1) {
		ImageView iv_car = new ImageView(mContext);
		RelativeLayout.LayoutParams iv_car_lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The car image's top offset scales with the screen, for example 1920 px tall gives 213
		// px.
		iv_car_lp.topMargin = 1 * ScreenUtils.getScreenHeight(mContext) / 9;
		iv_car.setLayoutParams(iv_car_lp);
		iv_car.setImageResource(R.drawable.maintain_bg);
		rl_zindex1.addView(iv_car);
		ImageView iv_ele = new ImageView(mContext);
		// This second image has no drawable and is GONE, so it takes no space. Its margins, half
		// the screen height plus 25dp down and the screen width minus 140dp across, only matter if
		// it is made visible.
		iv_ele.setVisibility(View.GONE);
		RelativeLayout.LayoutParams rl_iv_ele_lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rl_iv_ele_lp.topMargin = 1 * ScreenUtils.getScreenHeight(mContext) / 2 + DensityUtils.dp2px(mContext, 25);
		rl_iv_ele_lp.leftMargin = ScreenUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 140);
		iv_ele.setLayoutParams(rl_iv_ele_lp);
		rl_zindex1.addView(iv_ele);
	}
	@Override
	public void onBackPressed() {
		StackUtils.getStackManager().popTopActivitys(MainActivity.class);
		finish();
	}
}
