/*
 * Feedback screen where the user types free text into a tall multi-line field and submits it.
 * initView registers the activity with StackUtils and builds a scrollable layout in which the send
 * button row starts hidden. implementsListener shows that row on the first edit. On click it sends
 * the trimmed text, with a User/feedback request URL, through UserManager. Blank input is refused
 * with a toast instead of being sent, and the shared application handler is emptied when the
 * activity is destroyed.
 */
package com.dordatro.DordatroWashCar.ui.activity;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.DordatroApplication;
import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.base.BaseActivity;
import com.dordatro.DordatroWashCar.connection.RequestUtils;
import com.dordatro.DordatroWashCar.connection.UserManager;
import com.dordatro.DordatroWashCar.ui.widget.ReboundScrollView;
import com.dordatro.DordatroWashCar.utils.DensityUtils;
import com.dordatro.DordatroWashCar.utils.KeyBoardUtils;
import com.dordatro.DordatroWashCar.utils.StackUtils;
import com.dordatro.DordatroWashCar.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈
 */
public class SuggestFeedbackActivity extends BaseActivity {
	/**
	 * Set to this in initView and used by the views and the click handler, so those rely on
	 * initView having run first.
	 */
	private Context mContext;
	private EditText et_suggest;
	private LinearLayout ll_but;
	private Button but_commit;


	public SuggestFeedbackActivity() {
		super();
		setHasTitle(true);
		setClearWasn(true);
	}

	@Override
	protected void fillData() {
	}

	@Override
	protected void implementsListener() {
		et_suggest.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every change, deletions included, and nothing hides the row again, so
				// the button stays visible even after the field is cleared; the click handler
				// therefore checks for blank text itself.
				ll_but.setVisibility(View.VISIBLE);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		but_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming makes input of only spaces or line breaks count as empty; for example,
				// three spaces become an empty string and take the toast branch.
				String content = et_suggest.getText().toString().trim();
				if (!TextUtils.isEmpty(content)) {
					// The URL is built from the controller and action names, the current time in
					// whole seconds (1234567 ms gives 1234), and a random int from RequestUtils.
					String url = RequestUtils.getRequestUrl("User","feedback", System.currentTimeMillis()/1000, RequestUtils.getRandomInt());
					Map<String, String> params = new HashMap<>();
					params.put("content", content);
					// Submission and its result are left to UserManager; this handler neither
					// clears the field nor finishes the screen.
					UserManager.getInstance().feedBackSuggest(mContext, url, params);
				} else {
					ToastUtils.showShort(mContext, "反馈内容不能为空!");
				}
			}
		});
	}

	@Override
	protected void findViewById() {
		TextView tv_center_title = (TextView) getTitleView().findViewById(
				R.id.tv_center_title);
		tv_center_title.setText("意见反馈");
		tv_center_title.setTextColor(0xff352e3a);
		tv_center_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		addReturnArrow();
		// The right title area is hidden, leaving only the title and the back arrow added just
		// above.
		getRightTitleLayout().setVisibility(View.INVISIBLE);
	}

	private void addReturnArrow() {
		ImageView arrow = new ImageView(this);
		arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A 23 dp square arrow, centred vertically with a 15 dp left margin, goes into the title
		// bar's left layout; tapping it finishes the activity.
		LayoutParams arrow_lp = new LayoutParams(
				DensityUtils.dp2px(this, 23), DensityUtils.dp2px(this, 23));
		arrow_lp.gravity = Gravity.CENTER_VERTICAL;
		arrow_lp.leftMargin = DensityUtils.dp2px(this, 15);
		arrow.setLayoutParams(arrow_lp);
		arrow.setImageResource(R.drawable.back_button_selector);
		getLeftTitleLayout().addView(arrow);
	}

	@SuppressLint({"NewApi", "InlinedApi"})
	@Override
	protected View initView(Bundle savedInstanceState) {
		// Pushed onto the StackUtils stack manager before any view is built; nothing in this class
		// pops it.
		StackUtils.getStackManager().pushActivity(this);
		mContext = this;
		LinearLayout ll_base = new LinearLayout(mContext);
		// 10 dp padding on the left, top and right, and 0 at the bottom.
		ll_base.setPadding(DensityUtils.dp2px(mContext,10),
				DensityUtils.dp2px(mContext,10), DensityUtils.dp2px(mContext,10), 0);
		ll_base.setOrientation(LinearLayout.VERTICAL);
		ll_base.setBackgroundColor(0xfff5f5f5);
		LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		ll_base.setLayoutParams(ll_base_lp);
		et_suggest = new EditText(mContext);
		et_suggest.setGravity(Gravity.TOP);
		et_suggest.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		et_suggest.setPadding(DensityUtils.dp2px(mContext, 5),
				DensityUtils.dp2px(mContext, 5), DensityUtils.dp2px(mContext, 5),
				DensityUtils.dp2px(mContext, 5));
		et_suggest.setHint("用的不爽,叨叨两句!");
		et_suggest.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		et_suggest.setBackgroundResource(R.drawable.but_shape);
		// Ten lines give the field a fixed tall height even though its height is WRAP_CONTENT, and
		// TOP gravity starts the text at the top instead of the vertical centre.
		et_suggest.setLines(10);
		ll_base.addView(et_suggest);
		ll_but = new LinearLayout(mContext);
		// INVISIBLE rather than GONE, so the row already takes up its height and the layout does
		// not shift when the text watcher shows it.
		ll_but.setVisibility(View.INVISIBLE);
		ll_but.setGravity(Gravity.RIGHT);
		ll_but.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		but_commit = new Button(mContext);
		but_commit.setPadding(DensityUtils.dp2px(mContext, 20),
				DensityUtils.dp2px(mContext, 7), DensityUtils.dp2px(mContext, 20),
				DensityUtils.dp2px(mContext, 7));
		but_commit.setBackgroundResource(R.drawable.suggest_but_shape);
		but_commit.setText("发表");
		but_commit.setTextColor(0xffffffff);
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
		// The padded column is wrapped in a ReboundScrollView, and that scroll view is the root
		// returned to BaseActivity.
		ReboundScrollView mScrollView = new ReboundScrollView(mContext);
		mScrollView.setLayoutParams(mScrollView_lp);
		mScrollView.setBackgroundColor(0xfff5f5f5);
		mScrollView.addView(ll_base);
		KeyBoardUtils.giveViewSetTheInputMethodClose(mScrollView,this);
		return mScrollView;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing null removes every pending callback and message on the application-wide handler,
		// not just those posted for this screen, so anything other code has queued there is
		// dropped too.
		DordatroApplication.getHandler().removeCallbacksAndMessages(null);
	}
}
