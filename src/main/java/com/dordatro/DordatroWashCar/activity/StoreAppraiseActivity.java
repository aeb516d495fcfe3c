/*
 * Builds a screen, entirely in code, for rating a finished service order at a 4S store and posting
 * the rating. initView reads the ServiceRecordData passed in the launching Intent under "data".
 * From it, initView builds a scrolling column with the order time, store image and name, five
 * tappable stars, a comment box and a submit button. findViewById decorates the shared title bar
 * and implementsListener wires the submit button; both use fields that initView sets, so initView
 * has to run first. The star listeners and the submit handler share selectStarNumber, which stays
 * -1 until a star is tapped and gates sending the order ids, the 1-based score and the comment to
 * UserManager.commitServiceAppraise.
 */
package com.dordatro.DordatroWashCar.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.DordatroApplication;
import com.dordatro.DordatroWashCar.base.BaseActivity;
import com.dordatro.DordatroWashCar.connection.RequestUtils;
import com.dordatro.DordatroWashCar.connection.UserManager;
import com.dordatro.DordatroWashCar.model.ServiceRecordData;
import com.dordatro.DordatroWashCar.ui.widget.ReboundScrollView;
import com.dordatro.DordatroWashCar.utils.DensityUtils;
import com.dordatro.DordatroWashCar.utils.FormatUtils;
import com.dordatro.DordatroWashCar.utils.KeyBoardUtils;
import com.dordatro.DordatroWashCar.utils.StackUtils;
import com.dordatro.DordatroWashCar.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 4S店铺评价界面
 */
@TargetApi(3)
public class StoreAppraiseActivity extends BaseActivity {

	// 显示的订单
	private ServiceRecordData data;

	// 评价的星星
	private final List<ImageView> mStars = new ArrayList<ImageView>();

	// 选择的星星
	private int selectStarNumber = -1;

	// 提交按钮
	private Button but_commit;

	// EditTExt
	private EditText et_pos;

	// 上下文
	private Context mContext;

	public StoreAppraiseActivity() {
		setHasTitle(true); // 设置是否有头
		super.setClearWasn(false); // 是否点击屏幕关闭软键盘
	}

	@Override
	protected void fillData() {

	}

	/**
	 * Uses but_commit, which genericBottomlayout creates during initView, so calling this before
	 * initView would throw a NullPointerException.
	 */
	@Override
	protected void implementsListener() {

		but_commit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// selectStarNumber keeps its initial -1 until a star is tapped, so an unrated
				// submit shows a prompt toast and sends nothing.
				if (selectStarNumber != -1) {

					// The URL is built from the User module, the service_comment action, the
					// current time in whole seconds (milliseconds divided by 1000) and a random
					// int from RequestUtils.
					String url = RequestUtils.getRequestUrl("User",
							"service_comment",
							System.currentTimeMillis() / 1000,
							RequestUtils.getRandomInt());
					Map<String, String> params = new HashMap<String, String>();
					// Each numeric id is turned into text by string concatenation because the
					// parameter map holds only String values.
					params.put("bid", data.getBid() + "");// 店铺Id
					params.put("uid", data.getUid() + "");// 用户Id
					params.put("oid", data.getId() + "");// 订单主键Id
					params.put("sid", data.getSid() + "");// 服务类型Id
					params.put("sname", data.getTitle());// 服务名
					// Star tags run 0 to 4, so one is added to send a score of 1 to 5; tapping the
					// third star (tag 2) sends "3".
					params.put("level", (selectStarNumber + 1) + "");// 分数
					// Only the star rating is checked before sending, so the comment text may go
					// out empty.
					params.put("content", et_pos.getText().toString());// 描述信息

					// Sending the request and handling its reply are left to UserManager; this
					// handler does nothing after the call.
					UserManager.getInstance().commitServiceAppraise(mContext,
							url, params);

				} else {
					ToastUtils.showShort(mContext, "请打分");
				}
			}
		});

	}

	/**
	 * Builds the right-hand label from mContext, which initView assigns, so this depends on
	 * initView having run.
	 */
	@Override
	protected void findViewById() {
		// 标题
		TextView tv_center_title = (TextView) getTitleView().findViewById(
				R.id.tv_center_title);
		tv_center_title.setText("4S店铺评价");
		tv_center_title.setTextColor(0xFF352E3A);
		tv_center_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19.0f);
		// 返回箭头
		addReturnArrow();
		// 确定按钮
		TextView tv_label = new TextView(mContext);
		tv_label.setText("确定");
		tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
		tv_label.setTextColor(0xFF322A37);
		LinearLayout.LayoutParams tv_label_lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv_label_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
		tv_label.setLayoutParams(tv_label_lp);
		// The right title area is cleared before the label is added, so it ends up holding only
		// this label.
		getRightTitleLayout().removeAllViews();
		getRightTitleLayout().addView(tv_label);
		tv_label.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getRightTitleLayout().setVisibility(View.INVISIBLE);
	}

	/**
	 * 这个页面自己添加一个返回箭头
	 */
	private void addReturnArrow() {
		// The arrow is sized and offset in dp so it scales with screen density, and tapping it
		// just finishes the activity.
		ImageView arrow = new ImageView(this);
		arrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		LinearLayout.LayoutParams arrow_lp = new LinearLayout.LayoutParams(
				DensityUtils.dp2px(this, 23), DensityUtils.dp2px(this, 23));
		arrow_lp.gravity = Gravity.CENTER_VERTICAL;
		arrow_lp.leftMargin = DensityUtils.dp2px(this, 15);
		arrow.setLayoutParams(arrow_lp);
		arrow.setImageResource(R.drawable.back_button_selector);
		getLeftTitleLayout().addView(arrow);
	}

	@Override
	protected View initView(Bundle savedInstanceState) {

		// Assigned first because every helper called below builds its views from mContext.
		mContext = this;
		StackUtils.getStackManager().pushActivity(this);

		// The order shown and submitted comes from the launching Intent's "data" extra; the layout
		// helpers and the submit handler read it without a null check, so the caller must supply
		// it.
		data = (ServiceRecordData) getIntent().getParcelableExtra("data");

		RelativeLayout rl_base = new RelativeLayout(mContext);
		rl_base.setBackgroundColor(0xFFFFFFFF);
		LayoutParams rl_base_lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		rl_base.setLayoutParams(rl_base_lp);

		// ll_base is the one vertical column inside the scroll view: the general rows go in first
		// and rl_base, holding the submit button, is appended last, so the button sits below the
		// comment box.
		LinearLayout ll_base = new LinearLayout(mContext);
		ll_base.setBackgroundColor(0xFFFFFFFF);
		ll_base.setPadding(DensityUtils.dp2px(mContext, 20), 0,
				DensityUtils.dp2px(mContext, 10), 0);
		ll_base.setOrientation(LinearLayout.VERTICAL);
		LayoutParams ll_base_lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		ll_base.setLayoutParams(ll_base_lp);

		// 通用布局
		genericLayout(ll_base);

		// 底部
		genericBottomlayout(rl_base);

		LinearLayout.LayoutParams mScrollView_lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ReboundScrollView mScrollView = new ReboundScrollView(mContext);
		mScrollView.setLayoutParams(mScrollView_lp);
		mScrollView.setBackgroundColor(0xFFF5F5F5);

		ll_base.addView(rl_base);

		mScrollView.addView(ll_base);

		KeyBoardUtils.giveViewSetTheInputMethodClose(mScrollView, this);

		return mScrollView;
	}

	/**
	 * 生成一些通用的布局
	 * 
	 * @param ll_base
	 */
	private void genericLayout(LinearLayout ll_base) {
		// 下单时间
		LinearLayout ll_orderTime = new LinearLayout(mContext);
		ll_orderTime.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams ll_orderTime_lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 40));
		ll_orderTime.setLayoutParams(ll_orderTime_lp);
		TextView tv_orderTime = new TextView(mContext);
		tv_orderTime.setTextColor(0xFFAAAAAA);
		tv_orderTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
		// create_time is multiplied by 1000L to turn seconds into the milliseconds the formatter
		// takes; the long literal makes the product a long, so 1,500,000,000 becomes
		// 1,500,000,000,000 instead of overflowing an int.
		tv_orderTime.setText("下单时间  "
				+ FormatUtils.getFormatDate2SecondHasYear(data.getCreate_time() * 1000L));
		ll_orderTime.addView(tv_orderTime);
		ll_base.addView(ll_orderTime);

		// 分割线
		ll_base.addView(genericHorizontalLine());

		// 维修信息
		LinearLayout ll_workInfo = new LinearLayout(mContext);
		ll_workInfo.setGravity(Gravity.CENTER);
		ll_workInfo.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_workInfo_lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 80));
		ll_workInfo.setLayoutParams(ll_workInfo_lp);
		// 头像
		ImageView head = new ImageView(mContext);
		LinearLayout.LayoutParams head_lp = new LinearLayout.LayoutParams(
				DensityUtils.dp2px(mContext, 60), DensityUtils.dp2px(mContext,
						60));
		head.setLayoutParams(head_lp);
		// Universal Image Loader loads the store image asynchronously from the server's upload
		// folder plus the order's image path, using the app's shared large-default display
		// options.
		ImageLoader.getInstance().displayImage(
				"http://tapi.appserver.example/Uploads/" + data.getImage(), head,
				DordatroApplication.getDisPlayImageOptionsBigDefaultImage());
		ll_workInfo.addView(head);

		LinearLayout ll_info = new LinearLayout(mContext);
		ll_info.setOrientation(LinearLayout.VERTICAL);
		// Width 0 with weight 1 lets the text column take all the width left beside the 60dp image
		// and its 15dp margin.
		LinearLayout.LayoutParams ll_info_lp = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_info_lp.leftMargin = DensityUtils.dp2px(mContext, 15);
		ll_info_lp.weight = 1;
		ll_info.setLayoutParams(ll_info_lp);
		TextView tv_name = new TextView(mContext);
		tv_name.setTextColor(0xFF322A37);
		tv_name.setText(data.getBname());
		tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
		ll_info.addView(tv_name);
		TextView tv_number = new TextView(mContext);
		tv_number.setTextColor(0xFF322A37);
		tv_number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
		tv_number.setText("服务项目:  " + data.getTitle());
		ll_info.addView(tv_number);
		ll_workInfo.addView(ll_info);
		ll_base.addView(ll_workInfo);

		// 分割线
		ll_base.addView(genericHorizontalLine());

		// 评分星星
		LinearLayout ll_star = new LinearLayout(mContext);
		ll_star.setGravity(Gravity.CENTER);
		ll_star.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_start_lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 50));
		ll_star.setLayoutParams(ll_start_lp);
		// mStars is cleared before the five stars are rebuilt, so the tags 0 to 4 match list
		// positions.
		mStars.clear();
		for (int i = 0; i < 5; i++) {
			final ImageView iv = new ImageView(mContext);
			// The tag stores the star's position so the click handler can tell which star was
			// tapped without a separate field per star.
			iv.setTag(i);
			iv.setOnClickListener(new OnClickListener() {


					@Override
					public void onClick(View v) {
						int index = (Integer) v.getTag();
						// Storing the index is what clears the submit handler's -1 check; tapping
						// another star later simply overwrites it.
						selectStarNumber = index;
						// Fills every star up to and including the tapped one; tapping tag 2 fills
						// stars 0, 1 and 2.
						for (int j = 0; j <= index; j++) {
							mStars.get(j).setImageResource(
									R.drawable.solid_star);
						}
						// Hollows the remaining stars by walking down from the last one until it
						// reaches the tapped index: for index 2 it hollows 4 then 3, and for index
						// 4 the body never runs.
						for (int j = mStars.size() - 1; j != index; j--) {
							mStars.get(j).setImageResource(

									R.drawable.hollow_star);
						}
					}
				});
			// Every star starts hollow, matching the unrated value -1 in selectStarNumber.
			iv.setImageResource(R.drawable.hollow_star);
			LinearLayout.LayoutParams iv_lp = new LinearLayout.LayoutParams(
					DensityUtils.dp2px(mContext, 30), DensityUtils.dp2px(
							mContext, 30));
			iv_lp.leftMargin = DensityUtils.dp2px(mContext, 15);
			iv.setLayoutParams(iv_lp);
			mStars.add(iv);
			ll_star.addView(iv);
		}
		ll_base.addView(ll_star);

		// 分割线
		ll_base.addView(genericHorizontalLine());

		// EditText 布局
		LinearLayout ll_et = new LinearLayout(mContext);
		LinearLayout.LayoutParams ll_et_lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ll_et_lp.topMargin = DensityUtils.dp2px(mContext, 20);
		ll_et_lp.bottomMargin = DensityUtils.dp2px(mContext, 30);
		ll_et.setLayoutParams(ll_et_lp);
		et_pos = new EditText(mContext);
		// Multi-line input together with setSingleLine(false), setLines(4) and top gravity gives a
		// four-line box whose text starts at the top.
		et_pos.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		et_pos.setSingleLine(false);
		et_pos.setGravity(Gravity.TOP);
		et_pos.setCursorVisible(false);
		et_pos.setPadding(DensityUtils.dp2px(mContext, 5),
				DensityUtils.dp2px(mContext, 5),
				DensityUtils.dp2px(mContext, 5),
				DensityUtils.dp2px(mContext, 5));
		et_pos.setBackgroundResource(R.drawable.et_bg_gray);
		LinearLayout.LayoutParams et_pos_lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		et_pos.setLayoutParams(et_pos_lp);
		et_pos.setHint("给4S店铺一点鼓励吧!");
		et_pos.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
		et_pos.setLines(4);
		et_pos.setHighlightColor(0xFFDEDEE2);
		ll_et.addView(et_pos);
		ll_base.addView(ll_et);
	}

	/**
	 * 生成一个横向分割线
	 */
	private View genericHorizontalLine() {
		// A new View is made on each call because a view can have only one parent, and
		// genericLayout adds three separate dividers.
		View view = new View(mContext);
		view.setBackgroundColor(0xFFDCDCDC);
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 1.3f)));
		return view;
	}

	private void genericBottomlayout(RelativeLayout rl_base) {
		LinearLayout ll_buy = new LinearLayout(this);
		ll_buy.setOrientation(LinearLayout.VERTICAL);
		LayoutParams ll_buy_lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// ALIGN_PARENT_BOTTOM pins the button block to the bottom edge of rl_base.
		ll_buy_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		ll_buy.setLayoutParams(ll_buy_lp);

		// 提交评论按钮
		but_commit = new Button(this);
		but_commit.setPadding(0, DensityUtils.dp2px(this, 1), 0, 0);
		but_commit.setText("提交评论");
		but_commit.setBackgroundColor(0xFFFFB100);
		but_commit.setTextColor(0xFFFFFFFF);
		but_commit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19.0f);
		LinearLayout.LayoutParams but_lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 40));
		but_lp.leftMargin = DensityUtils.dp2px(this, 15);
		but_lp.rightMargin = DensityUtils.dp2px(this, 15);
		but_lp.bottomMargin = DensityUtils.dp2px(this, 15);
		but_commit.setLayoutParams(but_lp);
		ll_buy.addView(but_commit);
		rl_base.addView(ll_buy);
	}

	@Override
	protected void onResume() {
		// Closes the soft keyboard each time the screen returns to the foreground, so it is not
		// left open over the rating form.
		super.onResume();
		// 关闭键盘
		KeyBoardUtils.closeInputMethod(this);
	}

	@Override
	protected void onDestroy() {
		// Closes the keyboard again as the screen is torn down.
		super.onDestroy();
		// 关闭键盘
		KeyBoardUtils.closeInputMethod(this);
	}
}
