/*
 * Lets the user type free-text feedback and posts it to the server. initView builds a scroll view
 * holding a ten-line text box and a hidden publish button. implementsListener reveals the button
 * on a text change and, on click, sends the trimmed text through UserManager.feedBackSuggest
 * unless it is empty. findViewById fills the shared title bar; it and implementsListener use
 * fields that initView creates, so initView must run before them.
 */
package com.dordatro.DordatroWashCar.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.DordatroApplication;
import com.dordatro.DordatroWashCar.base.BaseActivity;
import com.dordatro.DordatroWashCar.connection.RequestUtils;
import com.dordatro.DordatroWashCar.connection.UserManager;
import com.dordatro.DordatroWashCar.ui.ReboundScrollView;
import com.dordatro.DordatroWashCar.utils.DensityUtils;
import com.dordatro.DordatroWashCar.utils.KeyBoardUtils;
import com.dordatro.DordatroWashCar.utils.StackUtils;
import com.dordatro.DordatroWashCar.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 提出意见反馈的页面
 */
public class SuggestFeedbackActivity extends BaseActivity {

	// 输入意见的EditText
	private EditText et_suggest;

	// 提交意见的按钮
	private Button but_commit;

	// 发表按钮外面包含一个布局
	private LinearLayout ll_but;

	// 上下文
	private Context mContext;

	public SuggestFeedbackActivity() {
		setHasTitle(true); // 设置是否有头
		setClearWasn(true); // 是否点击屏幕关闭软键盘
	}

	@Override
	protected void fillData() {

	}

	@Override
	protected void implementsListener() {
		// Uses et_suggest, ll_but and but_commit, all created in initView.
		et_suggest.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit, even deleting text, makes the button area visible, and nothing here
				// hides it again, so the empty check on click is what stops a blank submission.
				ll_but.setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// 提交按钮的点击事件
		but_commit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimming makes whitespace-only input, such as three spaces, count as empty, so
				// it shows the warning toast and is not sent.
				String content = et_suggest.getText().toString().trim();
				if (!TextUtils.isEmpty(content)) {
					// 反馈URL
					String url = RequestUtils.getRequestUrl("User", "feedback",
							System.currentTimeMillis() / 1000,
							RequestUtils.getRandomInt());
					Map<String, String> params = new HashMap<String, String>();
					params.put("content", content);
					UserManager.getInstance().feedBackSuggest(mContext, url,
							params);
				} else {
					ToastUtils.showShort(mContext, "反馈内容不能为空!");
				}
			}
		});

	}

	@Override
	protected void findViewById() {
		// 标题
		TextView tv_center_title = (TextView) getTitleView().findViewById(
				R.id.tv_center_title);
		tv_center_title.setText("意见反馈");
		tv_center_title.setTextColor(0xFF352E3A);
		tv_center_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19.0f);
		// 返回箭头
		addReturnArrow();
		// The right side of the title bar is hidden, leaving the centered title and the back
		// arrow.
		getRightTitleLayout().setVisibility(View.INVISIBLE);
	}

	/**
	 * 这个页面自己添加一个返回箭头
	 */
	private void addReturnArrow() {
		// Tapping this dp-sized arrow finishes the activity.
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

	@SuppressLint({ "NewApi", "InlinedApi" })
	@Override
	protected View initView(Bundle savedInstanceState) {

		StackUtils.getStackManager().pushActivity(this);

		// Assigned before any view is built because every view constructor below takes mContext.
		mContext = this;
		LinearLayout ll_base = new LinearLayout(mContext);
		ll_base.setPadding(DensityUtils.dp2px(mContext, 10),
				DensityUtils.dp2px(mContext, 10),
				DensityUtils.dp2px(mContext, 10), 0);
		ll_base.setOrientation(LinearLayout.VERTICAL);
		ll_base.setBackgroundColor(0xFFF5F5F5);
		LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		ll_base.setLayoutParams(ll_base_lp);

		// 意见输入框
		et_suggest = new EditText(mContext);
		et_suggest.setGravity(Gravity.TOP);
		et_suggest.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		et_suggest.setPadding(DensityUtils.dp2px(mContext, 5),
				DensityUtils.dp2px(mContext, 5),
				DensityUtils.dp2px(mContext, 5),
				DensityUtils.dp2px(mContext, 5));
		et_suggest.setHint("用的不爽,叨叨两句!");
		et_suggest.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		et_suggest.setBackgroundResource(R.drawable.but_shape);
		et_suggest.setLines(10);
		ll_base.addView(et_suggest);

		// ll_but 用来显示按钮、并隐藏按钮用的
		ll_but = new LinearLayout(mContext);
		// INVISIBLE rather than GONE keeps the button's space reserved, so the layout does not
		// shift when typing reveals it.
		ll_but.setVisibility(View.INVISIBLE);
		// Right gravity places the publish button at the right edge of its row.
		ll_but.setGravity(Gravity.RIGHT);
		ll_but.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		// 设置按钮
		but_commit = new Button(mContext);
		but_commit.setPadding(DensityUtils.dp2px(mContext, 20),
				DensityUtils.dp2px(mContext, 7),
				DensityUtils.dp2px(mContext, 20),
				DensityUtils.dp2px(mContext, 7));
		but_commit.setBackgroundResource(R.drawable.suggest_but_shape);
		but_commit.setText("发表");
		but_commit.setTextColor(0xFFFFFFFF);
		but_commit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		LinearLayout.LayoutParams but_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		but_lp.topMargin = DensityUtils.dp2px(mContext, 20);
		but_commit.setLayoutParams(but_lp);
		ll_but.addView(but_commit);
		ll_base.addView(ll_but);

		LinearLayout.LayoutParams mScrollView_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		ReboundScrollView mScrollView = new ReboundScrollView(mContext);
		mScrollView.setLayoutParams(mScrollView_lp);
		mScrollView.setBackgroundColor(0xFFF5F5F5);
		mScrollView.addView(ll_base);

		// 点击键盘区域关闭键盘
		KeyBoardUtils.giveViewSetTheInputMethodClose(mScrollView, this);

		return mScrollView;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing null to removeCallbacksAndMessages drops every pending callback and message on
		// the application-wide handler, not only those posted by this screen.
		DordatroApplication.getHandler().removeCallbacksAndMessages(null);
	}

}
