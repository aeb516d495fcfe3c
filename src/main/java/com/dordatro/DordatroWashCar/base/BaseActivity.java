/*
 * Builds every subclass screen inside one white vertical LinearLayout, with an optional inflated
 * title bar above the subclass's own view. onCreate locks the screen to portrait and builds the
 * root. It adds the title only if hasTitle is already true, then adds the view from initView and
 * sets the whole as content. After that it calls findViewById, fillData and implementsListener in
 * that order. Because all of this runs inside onCreate, a subclass must call setHasTitle(true)
 * before super.onCreate. On pause and destroy, closeWarn may send messages 1 and 2 to the
 * application handler.
 */
package com.dordatro.DordatroWashCar.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dordatro.DordatroWashCar.DordatroApplication;
import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.utils.DensityUtils;
import com.dordatro.DordatroWashCar.utils.ToastUtils;

/**
 * 此类主要用于最基础的封装如：自定义标题等
 *
 */
public class BaseActivity extends Activity{
	// 基线容器
	private LinearLayout ll_base = null;
	// 自定义的标题界面
	private View titleView;
	private boolean hasTitle;
	/**
	 * When true, onPause skips closeWarn; onDestroy still runs it either way.
	 */
	private boolean isClearWasn;
	
	/**
	 * The three title slots are assigned only when the title bar is inflated; with hasTitle false
	 * they stay null, and so do their getters.
	 */
	private LinearLayout baseline_ll_left;
	private LinearLayout baseline_ll_center;
	private LinearLayout baseline_ll_right;
	
	public boolean isClearWasn() {
		return isClearWasn;
	}

	public void setClearWasn(boolean isClearWasn) {
		this.isClearWasn = isClearWasn;
	}

	/**
	 * 会否存在标题栏，默认不存在，子类如果需要可以调用setHasTitle(true);
	 */
	public boolean isHasTitle() {
		return hasTitle;
	}
	public void setHasTitle(boolean hasTitle) {
		this.hasTitle = hasTitle;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		beforeSetContentView(this, savedInstanceState);
	}
	// 在onCreate()中只调用了此方法
		private void beforeSetContentView(final Context context,
				Bundle savedInstanceState) {
			initBaseView();
			setContentView(savedInstanceState);
		}
		
		//直接得到左边titlelayout,可直接添加TextView
		public LinearLayout getLeftTitleLayout(){
			return baseline_ll_left;
		}
		
		//直接得到中间titlelayout,可直接添加textview
		public LinearLayout getCenterTitleLayout(){
			return baseline_ll_center;
		}
		
		//直接得到右边titlelayout，可直接添加textview
		public LinearLayout getRightTitleLayout(){
			return baseline_ll_right;
		}

	    private void initBaseView() {
			ll_base = new LinearLayout(this);
			ll_base.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
			ll_base.setOrientation(LinearLayout.VERTICAL);
			ll_base.setBackgroundColor(Color.WHITE);
	    }
	    
	    public View getTitleView() {
			return titleView;
		}
		// 初始化标题view与实例化
		private void customerTitle() {
	        // The bar height is fixed at 45 dp converted to pixels, so it keeps the same physical
	        // size across screen densities.
	        titleView = View.inflate(this, R.layout.basetitle_layout, null);
			titleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 45.0F)));
			baseline_ll_left = (LinearLayout) titleView.findViewById(R.id.baseline_ll_left);
			baseline_ll_center = (LinearLayout) titleView.findViewById(R.id.baseline_ll_center);
			baseline_ll_right = (LinearLayout) titleView.findViewById(R.id.baseline_ll_right);
			ll_base.addView(titleView);
		}

		private void setContentView(Bundle savedInstanceState) {
			if(isHasTitle()){
				customerTitle();
			}
			if (ll_base != null) {
				ll_base.addView(initView(savedInstanceState)); // 获得子类界面的view
			}
			// This resolves to Activity.setContentView(View); the private method taking a Bundle
			// only overloads that name.
			setContentView(ll_base);
			// The hooks run after the content is attached, so a subclass's findViewById can reach
			// views from both initView and the title bar.
			findViewById();
			fillData();
			implementsListener();
		}

		// 子类实现此方法进行本身界面的view层面的初始化操作，如LayoutInflate等
		protected View initView(Bundle savedInstanceState) {
			return null;
		}

		// 填充数据
		protected void fillData() {

		}

		// 实现监听事件
		protected void implementsListener() {

		}

		// 初始化view
		protected void findViewById() {

		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			closeWarn();
		}
		@Override
		protected void onPause() {
			super.onPause();
			if(!isClearWasn){
				closeWarn();
			}
		}
		
		private void closeWarn(){
			// Messages 1 and 2 are sent only while ToastUtils reports a toast showing or loading
			// under way; otherwise nothing is sent.
			if(ToastUtils.isShowing()||ToastUtils.isLoading()){
				DordatroApplication.getHandler().sendEmptyMessage(1);
				DordatroApplication.getHandler().sendEmptyMessage(2);
			}
		}
}
