/*
 * Builds the screen where a user rates the washer of one wash record and submits a comment.
 * initView reads the WashRecordData extra and builds, inside a rebound scroll view, the order
 * time, the washer's avatar, name and job number, five tappable stars, a multi-line comment box
 * and the submit button. Star clicks record the chosen index in selectStarNumber and repaint the
 * stars. The submit listener refuses to send until a star is chosen, then posts the record ids,
 * the stored nickname, the star level and the comment through UserManager.
 */
package com.dordatro.DordatroWashCar.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.DordatroApplication;
import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.base.BaseActivity;
import com.dordatro.DordatroWashCar.connection.RequestUtils;
import com.dordatro.DordatroWashCar.connection.UserManager;
import com.dordatro.DordatroWashCar.model.WashRecordData;
import com.dordatro.DordatroWashCar.ui.widget.ReboundScrollView;
import com.dordatro.DordatroWashCar.utils.DensityUtils;
import com.dordatro.DordatroWashCar.utils.FormatUtils;
import com.dordatro.DordatroWashCar.utils.KeyBoardUtils;
import com.dordatro.DordatroWashCar.utils.SPUtils;
import com.dordatro.DordatroWashCar.utils.StackUtils;
import com.dordatro.DordatroWashCar.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 洗车工评价
 * 
 */
@TargetApi(3)
public class WorkerAppraiseActivity extends BaseActivity {

	/**
	 * Each instance has its own list. genericLayout clears and refills it, and star
	 * clicks index into it by tag.
	 */
	private final List<ImageView> mStars = new ArrayList<ImageView>();
	private Button but_commit;
	private EditText et_pos;
	/**
	 * Zero-based index of the chosen star, or -1 while nothing is chosen; the submit handler sends
	 * it plus one as the level.
	 */
	private int selectStarNumber;
	private Context mContext;
	/**
	 * Read once in initView and dereferenced without a null check while the layout is built, so
	 * the "data" extra must be present.
	 */
	private WashRecordData data;
	public WorkerAppraiseActivity() {
		this.setHasTitle(true);
		super.setClearWasn(false);
		// -1 is the sentinel the submit handler tests for before showing the "please rate" toast.
		selectStarNumber = -1;
	}

	@Override
	protected void fillData() {
	}

	@Override
	protected void implementsListener() {
		but_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a star choice is required; an empty comment box is still submitted as an
				// empty content string.
				if(selectStarNumber != -1){
					//提交到后台
					//wid	int	工人的ID
					//uid	int	用户的ID
					//oid	int	洗车记录的ID
					//nickname	string	发表评论的用户昵称
					//level	int	评星级别[1-5]
					//content	string	评论内容
					String url = RequestUtils.getRequestUrl("User", "wash_comment", System.currentTimeMillis()/1000, RequestUtils.getRandomInt());
					Map<String, String> params = new HashMap<String, String>();
					params.put("wid", data.getWid() + "");
					params.put("uid", data.getUid() + "");
					params.put("oid", data.getId() + "");
					// Falls back to an empty string when no nickname has been saved under
					// "user_nickname".
					params.put("nickname", (String)SPUtils.get(mContext, "user_nickname", ""));
					// Converts the zero-based star index into the 1 to 5 level, so tapping the
					// third star (tag 2) sends "3".
					params.put("level", (selectStarNumber + 1) + "");
					params.put("content", et_pos.getText().toString());
					UserManager.getInstance().commitWashAppraise(mContext, url, params);
				}else {
					ToastUtils.showShort(mContext, "请打分");
				}
			}
		});
	}

	@Override
	protected void findViewById() {
		// 设置中标题
		TextView tv_center_title = (TextView) getTitleView().findViewById(R.id.tv_center_title);
		tv_center_title.setText("洗车工评价");
		tv_center_title.setTextColor(0xFF352E3A);
		tv_center_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f);

		// 添加标题右边自定义视图
		addReturnArrow();
		TextView tv_label = new TextView(mContext);
		tv_label.setText("确定");
		tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
		tv_label.setTextColor(0xFF322A37);
		LinearLayout.LayoutParams tv_label_lp = new LayoutParams(-2, -2);
		tv_label_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
		tv_label.setLayoutParams(tv_label_lp);
		// Clearing first makes this label the only child of the right title area before that area
		// is hidden.
		getRightTitleLayout().removeAllViews();
		getRightTitleLayout().addView(tv_label);
		tv_label.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WorkerAppraiseActivity.this.finish();
			}
		});
		 getRightTitleLayout().setVisibility(View.INVISIBLE);
	}

	/**
	 * 返回箭头
	 * */
	private void addReturnArrow() {// 给设置，添加返回功能
		ImageView arrow = new ImageView(this);
		arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 返回功能
				WorkerAppraiseActivity.this.finish();
			}
		});
		LinearLayout.LayoutParams arrow_lp = new LayoutParams(DensityUtils.dp2px(this, 23), DensityUtils.dp2px(this, 23));
		arrow_lp.gravity = Gravity.CENTER_VERTICAL;
		arrow_lp.leftMargin = DensityUtils.dp2px(this, 15);
		arrow.setLayoutParams(arrow_lp);
		arrow.setImageResource(R.drawable.back_button_selector);
		getLeftTitleLayout().addView(arrow);
	}

	@Override
	protected View initView(Bundle savedInstanceState) {
		mContext = this;
		// 添加到管理集合
		StackUtils.getStackManager().pushActivity(this);
		// Must run before genericLayout, which reads the record's time, avatar, name and job
		// number from it.
		data = getIntent().getParcelableExtra("data");
		RelativeLayout rl_base = new RelativeLayout(mContext);
		rl_base.setBackgroundColor(0xFFFFFFFF);
		RelativeLayout.LayoutParams rl_base_lp = new RelativeLayout.LayoutParams(-1, -1);
		rl_base.setLayoutParams(rl_base_lp);
		
		LinearLayout ll_base = new LinearLayout(mContext);
		ll_base.setBackgroundColor(0xFFFFFFFF); 
		ll_base.setPadding(DensityUtils.dp2px(mContext, 20), 0, DensityUtils.dp2px(mContext, 10), 0);
		ll_base.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams ll_base_lp = new RelativeLayout.LayoutParams(-1, -2);
		ll_base.setLayoutParams(ll_base_lp);
		
		genericLayout(ll_base);
		genericBottomlayout(rl_base);
		
		LinearLayout.LayoutParams mScrollView_lp = new LayoutParams(-1, -1);
		ReboundScrollView mScrollView = new ReboundScrollView(mContext);
		mScrollView.setLayoutParams(mScrollView_lp);
		mScrollView.setBackgroundColor(0xFFF5F5F5);
		// Appended after genericLayout's rows, so the submit button's container sits below the
		// comment box; ll_base itself is the scroll view's only child.
		ll_base.addView(rl_base);
		mScrollView.addView(ll_base);
		KeyBoardUtils.giveViewSetTheInputMethodClose(mScrollView, this);
		return mScrollView;
	}
	
	private void genericLayout(LinearLayout ll_base) {
		LinearLayout ll_orderTime = new LinearLayout(mContext);
		ll_orderTime.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams ll_orderTime_lp = new LayoutParams(-1, DensityUtils.dp2px(mContext, 40));
		ll_orderTime.setLayoutParams(ll_orderTime_lp);
		
		TextView tv_orderTime = new TextView(mContext);
		tv_orderTime.setTextColor(0XFFAAAAAA);
		tv_orderTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		// create_time is in seconds; multiplying by 1000L does the math in long milliseconds, so a
		// value like 1,500,000,000 becomes 1,500,000,000,000 without overflowing an int.
		tv_orderTime.setText("下单时间  " + FormatUtils.getFormatDate2SecondHasYear(data.getCreate_time() * 1000L));
		ll_orderTime.addView(tv_orderTime);
		ll_base.addView(ll_orderTime);
		ll_base.addView(genericHorizontalLine());
		

		LinearLayout ll_workInfo = new LinearLayout(mContext);
		ll_workInfo.setGravity(Gravity.CENTER);
		ll_workInfo.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_workInfo_lp = new LayoutParams(-1, DensityUtils.dp2px(mContext, 80));
		ll_workInfo.setLayoutParams(ll_workInfo_lp);
		
		ImageView head = new ImageView(mContext);
		LinearLayout.LayoutParams head_lp = new LayoutParams(DensityUtils.dp2px(mContext, 60), DensityUtils.dp2px(mContext, 60));
		head.setLayoutParams(head_lp); 
		 
		//头像
		ImageLoader.getInstance().displayImage("http://media.example/Uploads/" + data.getHead(), head, DordatroApplication.getDisPlayHeadOptionsRound());
		ll_workInfo.addView(head);
		
		LinearLayout ll_info = new LinearLayout(mContext);
		ll_info.setOrientation(LinearLayout.VERTICAL);
		// Zero width with weight 1 makes the name and job number column fill the width left in the
		// row after the 60dp avatar and the 15dp margin.
		LinearLayout.LayoutParams ll_info_lp = new LayoutParams(0, -2);
		ll_info_lp.leftMargin = DensityUtils.dp2px(mContext, 15);
		ll_info_lp.weight = 1f;
		ll_info.setLayoutParams(ll_info_lp);
		
		//姓名
		TextView tv_name = new TextView(mContext);
		tv_name.setTextColor(0xFF322A37);
		tv_name.setText(data.getTruename());
		tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
		ll_info.addView(tv_name);
		
		//工号
		TextView tv_number = new TextView(mContext);
		tv_number.setTextColor(0xFF322A37);
		tv_number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv_number.setText("工号: " + data.getJob_number());
		ll_info.addView(tv_number);
		
		ll_workInfo.addView(ll_info);
		ll_base.addView(ll_workInfo);
		ll_base.addView(genericHorizontalLine());

		
		LinearLayout ll_star = new LinearLayout(mContext);
		ll_star.setGravity(Gravity.CENTER);
		ll_star.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_start_lp = new LayoutParams(-1, DensityUtils.dp2px(mContext, 50));
		ll_star.setLayoutParams(ll_start_lp);

		mStars.clear();
 		// Each star's tag is its index, 0 to 4, which the click handler reads back to know how
 		// many stars to fill.
 		for (int i = 0; i < 5; i++) {
			ImageView iv = new ImageView(mContext);
			iv.setTag(i);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) { 
					int index = (Integer)(v.getTag());
					selectStarNumber = index;
					// Fills stars 0 through index inclusive; for index 2 that is the first three
					// stars.
					for (int j = 0; j <= index; j++) {
						mStars.get(j).setImageResource(R.drawable.solid_star);
					}
					// Walks down from the last star and stops at index, hollowing the rest; for
					// index 2 it clears stars 4 and 3, and for index 4 the loop body never runs.
					for (int j = mStars.size() - 1; j != index; j--) {
						mStars.get(j).setImageResource(R.drawable.hollow_star);
					}
				}
			});
			// Every star starts hollow, matching the -1 no-rating state.
			iv.setImageResource(R.drawable.hollow_star);
			LinearLayout.LayoutParams iv_lp = new LayoutParams(DensityUtils.dp2px(mContext, 30), DensityUtils.dp2px(mContext, 30));
			iv_lp.leftMargin = DensityUtils.dp2px(mContext, 15);
			iv.setLayoutParams(iv_lp);
			mStars.add(iv);
			ll_star.addView(iv);
		}
		ll_base.addView(ll_star);
		ll_base.addView(genericHorizontalLine());
 		
 		
 		LinearLayout ll_et = new LinearLayout(mContext);
 		LinearLayout.LayoutParams ll_et_lp = new LayoutParams(-1, -2);
 		ll_et_lp.topMargin = DensityUtils.dp2px(mContext, 20);
 		ll_et_lp.bottomMargin = DensityUtils.dp2px(mContext, 30);
 		ll_et.setLayoutParams(ll_et_lp);
 		
 		et_pos = new EditText(mContext);
 		// The multi-line input type, together with setLines(4) and TOP gravity, gives a four-line
 		// box whose text starts at the top.
 		et_pos.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
 		et_pos.setSingleLine(false);
 		et_pos.setGravity(Gravity.TOP);
 		et_pos.setCursorVisible(false);
 		et_pos.setPadding(DensityUtils.dp2px(mContext, 5), DensityUtils.dp2px(mContext, 5), DensityUtils.dp2px(mContext, 5), DensityUtils.dp2px(mContext, 5));
 		et_pos.setBackgroundResource(R.drawable.et_bg_gray);
 		LinearLayout.LayoutParams et_pos_lp = new LayoutParams(-1, -2);
 		et_pos.setLayoutParams(et_pos_lp);
 		et_pos.setHint("给师傅一点鼓励吧!");
 		et_pos.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
 		et_pos.setLines(4);
 		et_pos.setHighlightColor(0xFFDEDEE2);
 		ll_et.addView(et_pos);
 		
 		ll_base.addView(ll_et);
	}
	
	/**
	 * Builds the full-width gray divider placed after each section in genericLayout.
	 */
	private View genericHorizontalLine() {
		View view = new View(mContext);
		view.setBackgroundColor(0xFFDCDCDC);
		view.setLayoutParams(new LinearLayout.LayoutParams(-1, DensityUtils.dp2px(mContext, 1.3f)));
		return view;
	}
	
	private void genericBottomlayout(RelativeLayout rl_base) {
		// 提交布局
		LinearLayout ll_buy = new LinearLayout(this);
		ll_buy.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams ll_buy_lp = new RelativeLayout.LayoutParams(-1, -2);
		// Pins the button container to the bottom of rl_base, the RelativeLayout passed into
		// genericBottomlayout.
		ll_buy_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		ll_buy.setLayoutParams(ll_buy_lp);

		// 提交
		but_commit = new Button(this);
		// 为按钮设置上边距使其居中
		but_commit.setPadding(0, DensityUtils.dp2px(this, 1), 0, 0);
		but_commit.setText("提交评论");
		but_commit.setBackgroundColor(0xFFFFB100);
		but_commit.setTextColor(0xFFFFFFFF);
		but_commit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f);
		LinearLayout.LayoutParams but_lp = new LayoutParams(-1, DensityUtils.dp2px(this, 40));
		but_lp.leftMargin = DensityUtils.dp2px(this, 15);
		but_lp.rightMargin = DensityUtils.dp2px(this, 15);
		but_lp.bottomMargin = DensityUtils.dp2px(this, 15);
		but_commit.setLayoutParams(but_lp);

		// 加入布局
		ll_buy.addView(but_commit);

		rl_base.addView(ll_buy);
	}
	
	@Override
	protected void onResume() {
		super.onResume(); 
		// Closes the soft keyboard whenever the screen comes back to the foreground, and again in
		// onDestroy.
		KeyBoardUtils.closeInputMethod(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		KeyBoardUtils.closeInputMethod(this);
	}
	
}
