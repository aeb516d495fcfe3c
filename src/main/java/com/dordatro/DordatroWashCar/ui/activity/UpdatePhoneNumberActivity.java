/*
 * Builds, entirely in code, a screen where the user enters a new mobile number, asks for a
 * verification code and submits both to change the account number. initView assembles the view
 * tree and keeps references to the phone field, code field, get-code cell and commit button, and
 * the listeners read them later. Tapping the get-code cell checks the number, sends the code
 * request and starts a countdown driven by the Handler, during which further taps are ignored. The
 * commit button checks the code and number and sends them with the stored user id. onPause drops
 * pending ticks, and onResume restarts them if a countdown was running.
 */
package com.dordatro.DordatroWashCar.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.base.BaseActivity;
import com.dordatro.DordatroWashCar.connection.RequestUtils;
import com.dordatro.DordatroWashCar.connection.UserManager;
import com.dordatro.DordatroWashCar.ui.widget.ReboundScrollView;
import com.dordatro.DordatroWashCar.utils.DensityUtils;
import com.dordatro.DordatroWashCar.utils.KeyBoardUtils;
import com.dordatro.DordatroWashCar.utils.SPUtils;
import com.dordatro.DordatroWashCar.utils.StackUtils;
import com.dordatro.DordatroWashCar.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdatePhoneNumberActivity extends BaseActivity {

	/**
	 * Set to this activity at the start of initView; every view factory and listener below uses
	 * it, so none of them may run before initView.
	 */
	private Context				mContext;
	private EditText			et_phoneNum;
	private EditText			et_inputCode;
	private LinearLayout		ll_getCode;
	private TextView			tv_getCode;
	private Button				but_commit;
	/**
	 * Holds the code text captured by the last commit tap; it is overwritten on every tap,
	 * including taps rejected for a wrong length.
	 */
	private String				verifyCode;
	/**
	 * True while a resend countdown is running. It blocks get-code taps and tells onResume to
	 * restart the ticks. The handler clears it when the count reaches zero.
	 */
	private boolean				isEnableToClick;
	/**
	 * Seconds left in the countdown. The handler decrements it once per tick and resets it to 60
	 * when it reaches zero.
	 */
	private int					code_time			= 60;
	@SuppressLint("HandlerLeak")
	private Handler				handler				= new Handler() {
														public void handleMessage(Message msg) {

															switch (msg.what) {
															case 1:
																// The count is decremented before it is shown, so
																// the immediate first tick sent by toGetCode
																// displays 59 rather than 60.
																code_time--;
																// Only an exact zero ends the countdown. From 60
																// that takes 60 ticks: 59 shown values and then the
																// reset.
																if (code_time == 0) {
																	isEnableToClick = false;
																	code_time = 60;
																	// Puts back the get-code cell's 1.1 weight and its
																	// idle label and colour, matching what
																	// genericCaptcha set up.
																	handler.post(new Runnable() {

																		@Override
																		public void run() {
																			LinearLayout.LayoutParams ll_input_lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
																			ll_input_lp.weight = 1.1f;
																			ll_getCode.setLayoutParams(ll_input_lp);

																			tv_getCode.setText("获取验证码");
																			tv_getCode.setTextColor(0xFF1A1A1A);
																		}

																	});

																	// Leaving here skips the display update below, which
																	// is also where the next tick would be queued, so
																	// the chain of ticks stops.
																	break;
																}

																handler.post(new Runnable() {

																	@Override
																	public void run() {
																		LinearLayout.LayoutParams ll_input_lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
																		// Widens the get-code cell from weight 1.1 to 1.4
																		// while counting, giving the longer countdown text
																		// more of the row.
																		ll_input_lp.weight = 1.4f;
																		ll_getCode.setLayoutParams(ll_input_lp);
																		tv_getCode.setTextColor(0xFFaaa9a9);
																		tv_getCode.setText(code_time + "秒后可重发");
																		// The next tick is queued only from inside this
																		// runnable, so exactly one chain of ticks exists per
																		// countdown. If that message is removed, the
																		// countdown freezes until something sends message 1
																		// again.
																		handler.sendEmptyMessageDelayed(1, 1000);
																	}

																});
																break;
															default:
																break;
															}

														}
													};

	/**
	 * Reads the remaining countdown seconds.
	 */
	public int getCode_time() {
		return code_time;
	}

	/**
	 * A value set here is used by the running or the next countdown, but it lasts only until the
	 * count next reaches zero, when the handler resets it to 60.
	 */
	public void setCode_time(int code_time) {
		this.code_time = code_time;
	}

	/**
	 * Asks BaseActivity for a title bar. It is set in the constructor so the flag is in place
	 * before any lifecycle callback runs.
	 */
	public UpdatePhoneNumberActivity() {
		setHasTitle(true);
	}

	/**
	 * 发送验证码
	 */
	private void toGetCode(String phoneNum) {
		// Builds the request URL for the "User" module's "update_verify_code" action from the
		// current Unix time in seconds and a random integer.
		String url =RequestUtils.getRequestUrl("User", "update_verify_code", System.currentTimeMillis() / 1000, RequestUtils.getRandomInt());
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", phoneNum);
		UserManager.getInstance().getVerifyCode(mContext, url, params);

		// Starts the countdown at once. The tick is queued rather than run inline, and it does not
		// wait for any outcome of the request above.
		handler.sendEmptyMessageDelayed(1, 0);
	}

	@Override
	protected void fillData() {
	}

	@Override
	protected void implementsListener() {
		// Depends on but_commit having been created by initView. If this ran earlier, it would
		// fail on a null field.
		but_commit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String phoneNum = et_phoneNum.getText().toString().trim();
				// Unlike the phone number, the code is not trimmed, so a space counts toward its
				// length.
				verifyCode = et_inputCode.getText().toString();
				// The LengthFilter already caps the field at 4 characters, so this rejects an
				// empty or 1 to 3 character code, without any message.
				if (TextUtils.isEmpty(verifyCode) || verifyCode.length() != 4) {
					return;
				}
				if (!TextUtils.isEmpty(phoneNum)) {
					if (matchPhoneNumber(phoneNum)) {
						// The update is sent to the "User" module's "userlogin" action, with uid,
						// mobile and code as parameters.
						String url = RequestUtils.getRequestUrl("User", "userlogin", System.currentTimeMillis() / 1000, RequestUtils.getRandomInt());
						Map<String, String> params = new HashMap<String, String>();
						// The user id comes from SPUtils with -1 as the default, so the string
						// "-1" is sent when no id is stored.
						params.put("uid", "" + SPUtils.get(mContext, "user_id", -1));
						params.put("mobile", phoneNum);
						params.put("code", verifyCode);
						UserManager.getInstance().updateUserMobile(mContext, url, params);
					} else {
						ToastUtils.showShort(mContext, "格式不正确");
					}
				} else {
					ToastUtils.showShort(mContext, "手机号不能为空");
				}

			}
		});
	}

	/**
	 * 判断号码格式是否合理
	 */
	private boolean matchPhoneNumber(String phoneNum) {
		// Requires exactly 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then 9 more digits. For
		// example, "13812345678" matches, while "12812345678" and the 10-digit "1381234567" do
		// not.
		String pattern = "^1[34578][0-9]{9}$";
		// The pattern is compiled again on every call.
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(phoneNum);
		return m.matches();
	}

	@Override
	protected void findViewById() {
		// title中间部分
		TextView tv_center_title = (TextView) getTitleView().findViewById(R.id.tv_center_title);
		// Fills the centre title slot that BaseActivity's title view provides.
		tv_center_title.setText("修改手机号码");
		tv_center_title.setTextColor(0xFF352E3A);
		tv_center_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);

		// 标题左侧返回键
		addReturnArrow();
		// 隐藏标题右侧布局
		getRightTitleLayout().setVisibility(View.INVISIBLE);
	}

	/**
	 * Adds a 23dp square back arrow, with a 15dp left margin, to the left title slot. Tapping it
	 * only finishes this activity.
	 */
	private void addReturnArrow() {
		ImageView arrow = new ImageView(this);
		arrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		LinearLayout.LayoutParams arrow_lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(this, 23), DensityUtils.dp2px(this, 23));
		arrow_lp.gravity = Gravity.CENTER_VERTICAL;
		arrow_lp.leftMargin = DensityUtils.dp2px(this, 15);
		arrow.setLayoutParams(arrow_lp);
		arrow.setImageResource(R.drawable.back_button_selector);
		getLeftTitleLayout().addView(arrow);
	}

	@Override
	protected View initView(Bundle savedInstanceState) {

		// Must come first, because every helper called below builds its views with mContext.
		mContext = this;
		// 压入栈管理
		StackUtils.getStackManager().pushActivity(UpdatePhoneNumberActivity.this);

		// Stacks the sections vertically in this order: divider, area row, divider, phone row,
		// divider, code row, divider, and then the button row.
		LinearLayout ll_base = new LinearLayout(mContext);
		ll_base.setPadding(0, DensityUtils.dp2px(mContext, 15), 0, 0);
		ll_base.setOrientation(LinearLayout.VERTICAL);
		ll_base.setBackgroundColor(0xFFF5F5F5);
		LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		ll_base.setLayoutParams(ll_base_lp);

		// 地区布局
		LinearLayout ll_area = new LinearLayout(mContext);
		ll_area.setGravity(Gravity.CENTER_VERTICAL);
		ll_area.setBackgroundColor(0xFFFFFFFF);
		ll_area.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_area_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 45));
		ll_area.setLayoutParams(ll_area_lp);

		ll_base.addView(genericHorizontalLine());
		ll_base.addView(ll_area);
		ll_base.addView(genericHorizontalLine());

		// Fills the row after it has been attached. Children added later still appear, because the
		// row object is the same.
		genericAreaLayout(ll_area);

		// 号码
		LinearLayout ll_inputPhone = new LinearLayout(mContext);
		ll_inputPhone.setGravity(Gravity.CENTER_VERTICAL);
		ll_inputPhone.setBackgroundColor(0xFFFFFFFF);
		ll_inputPhone.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_inputPhone_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 50));
		ll_inputPhone.setLayoutParams(ll_inputPhone_lp);
		ll_base.addView(ll_inputPhone);
		ll_base.addView(genericHorizontalLine());

		genericInputPhone(ll_inputPhone);

		// 验证码
		LinearLayout ll_captcha = new LinearLayout(mContext);
		ll_captcha.setBackgroundColor(0xFFFFFFFF);
		ll_captcha.setGravity(Gravity.CENTER_VERTICAL);
		ll_captcha.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_captcha_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 45));
		ll_captcha.setLayoutParams(ll_captcha_lp);
		ll_base.addView(ll_captcha);
		ll_base.addView(genericHorizontalLine());

		genericCaptcha(ll_captcha);

		// button
		LinearLayout ll_button = new LinearLayout(mContext);
		ll_button.setGravity(Gravity.CENTER_VERTICAL);
		ll_button.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_button_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 50));
		ll_button.setLayoutParams(ll_button_lp);
		// Setting the margin after setLayoutParams still takes effect, because the row keeps a
		// reference to this same params object.
		ll_button_lp.topMargin = DensityUtils.dp2px(mContext, 26);
		ll_base.addView(ll_button);

		genericButton(ll_button);

		LinearLayout.LayoutParams mScrollView_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Wraps the form in a ReboundScrollView so it can scroll when the content is taller than
		// the screen. The scroll view, not ll_base, is what initView returns.
		ReboundScrollView mScrollView = new ReboundScrollView(mContext);
		mScrollView.setLayoutParams(mScrollView_lp);
		mScrollView.setBackgroundColor(0xFFF5F5F5);
		mScrollView.addView(ll_base);

		// Passes the root view and this activity to KeyBoardUtils' input-method-closing helper
		// before the root view is returned.
		KeyBoardUtils.giveViewSetTheInputMethodClose(mScrollView, this);
		return mScrollView;
	}

	/**
	 * The button starts grey. The code field's watcher darkens it once any code text is present.
	 * The colour does not gate the click, which runs its own checks.
	 */
	private void genericButton(LinearLayout ll_button) {
		but_commit = new Button(this);
		but_commit.setText("确定");
		but_commit.setBackgroundColor(0xFFbdbdbd);
		but_commit.setTextColor(0xFFFFFFFF);
		but_commit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		LinearLayout.LayoutParams but_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 40));
		but_lp.leftMargin = DensityUtils.dp2px(this, 10);
		but_lp.rightMargin = DensityUtils.dp2px(this, 10);
		but_commit.setLayoutParams(but_lp);
		ll_button.addView(but_commit);
	}

	@SuppressLint({ "InlinedApi", "NewApi" })
	private void genericCaptcha(LinearLayout ll_captcha) {
		// 验证码输入框和获取验证码按钮按权重分配宽度
		LinearLayout ll_inputCode = new LinearLayout(mContext);
		// The 1.9 weight is applied after setLayoutParams. It still counts, because the params
		// object is shared.
		LinearLayout.LayoutParams ll_prefix_lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		ll_inputCode.setLayoutParams(ll_prefix_lp);
		ll_prefix_lp.weight = 1.9f;
		// 输入验证码的编辑框
		et_inputCode = new EditText(mContext);
		// 限制验证码最多输入4位
		et_inputCode.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
		// 验证码是数字，需要设置输入框提示框为输入数字的
		et_inputCode.setHint("请输入验证码");
		et_inputCode.setHighlightColor(0xFFDEDEE2);
		et_inputCode.setSelectAllOnFocus(false);
		// Brings up a numeric keyboard. The hint above does not restrict the input, but this input
		// type does.
		et_inputCode.setInputType(InputType.TYPE_CLASS_NUMBER);
		et_inputCode.setPadding(DensityUtils.dp2px(mContext, 15), 0, 0, 0);
		et_inputCode.setBackgroundResource(R.drawable.et_bg);
		et_inputCode.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		ll_inputCode.addView(et_inputCode);

		// 获取验证码
		ll_getCode = new LinearLayout(mContext);
		LinearLayout.LayoutParams ll_input_lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		// Keep this 1.1 weight in step with the value the handler restores when a countdown ends.
		ll_input_lp.weight = 1.1f;
		ll_getCode.setLayoutParams(ll_input_lp);
		tv_getCode = new TextView(mContext);
		tv_getCode.setGravity(Gravity.CENTER);
		tv_getCode.setText("获取验证码");
		tv_getCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_getCode.setTextColor(0xFF1A1A1A);
		LinearLayout.LayoutParams tv_getCode_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_getCode.setLayoutParams(tv_getCode_lp);
		ll_getCode.addView(tv_getCode);

		// The row's child order is code input, clear icon, divider and get-code cell. The weights
		// share the width left over after the fixed 30dp clear cell and the divider.
		ll_captcha.addView(ll_inputCode);

		ll_getCode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps during a countdown do nothing. Without this check, a second tap would start
				// a second chain of ticks and the count would drop twice as fast.
				if (!isEnableToClick) {
					// The number is checked as typed, without trimming.
					String phoneNum = et_phoneNum.getText().toString();
					if (!TextUtils.isEmpty(phoneNum)) {
						if (matchPhoneNumber(phoneNum)) {
							// Rejects the number already stored under "user_username", so no code
							// is requested for an unchanged number.
							if (phoneNum.equals(SPUtils.get(mContext, "user_username", ""))) {
								ToastUtils.showShort(mContext, "号码没有做出修改");
								return;
							}

							// The flag is set before the request, so a quick second tap is ignored
							// even before the first tick runs.
							isEnableToClick = true;
							toGetCode(phoneNum);
						} else {
							ToastUtils.showShort(mContext, "号码格式不正确");
						}
					} else {
						ToastUtils.showShort(mContext, "号码不能为空");
					}
				}
			}
		});

		// 清除按钮
		// 包含清楚的图片
		final LinearLayout ll_clear_code = new LinearLayout(mContext);
		// Starts hidden and is shown by the code field's watcher. INVISIBLE keeps its 30dp slot,
		// so the row does not shift.
		ll_clear_code.setVisibility(View.INVISIBLE);
		ll_clear_code.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// setText("") also fires afterTextChanged, which would hide the icon and grey the
				// button anyway. The two lines below repeat that directly.
				et_inputCode.setText("");
				ll_clear_code.setVisibility(View.INVISIBLE);
				but_commit.setBackgroundColor(0xFFbdbdbd);
			}
		});
		// A fixed 30dp clear cell with a 5dp right margin, which is applied to the same params
		// object after attachment.
		LinearLayout.LayoutParams ll_arraw_lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(mContext, 30), LayoutParams.WRAP_CONTENT);
		ll_clear_code.setLayoutParams(ll_arraw_lp);
		ll_arraw_lp.rightMargin = DensityUtils.dp2px(mContext, 5);
		ImageView iv_clear = new ImageView(mContext);
		iv_clear.setImageResource(R.drawable.clear_but);
		ll_clear_code.addView(iv_clear);

		ll_captcha.addView(ll_clear_code);

		ll_captcha.addView(genericVerticalLine());
		// 管理获取验证码的布局部分
		ll_captcha.addView(ll_getCode);

		et_inputCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps the clear icon and the button colour in step with the field after every
				// edit, including programmatic ones such as the clear tap.
				ll_clear_code.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
				String str = s.toString();
				if (!TextUtils.isEmpty(str)) {
					but_commit.setBackgroundColor(0xFF322A37);
				} else {
					but_commit.setBackgroundColor(0xFFbdbdbd);
				}
			}
		});

	}

	/**
	 * 生成输入电话的布局
	 */
	@SuppressLint("NewApi")
	private void genericInputPhone(LinearLayout ll_inputPhone) {
		// 前缀修饰，+86
		LinearLayout ll_prefix = new LinearLayout(mContext);
		// The prefix and input cells split the leftover width 1:3, so the "+86" label gets a
		// quarter of it and the number field three quarters.
		LinearLayout.LayoutParams ll_prefix_lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		ll_prefix.setLayoutParams(ll_prefix_lp);
		ll_prefix_lp.weight = 1.0f;
		TextView tv_prefix = new TextView(mContext);
		tv_prefix.setPadding(DensityUtils.dp2px(mContext, 15), 0, 0, 0);
		tv_prefix.setGravity(Gravity.CENTER_VERTICAL);
		tv_prefix.setText("+86");
		tv_prefix.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_prefix.setTextColor(0xFF1A1A1A);
		LinearLayout.LayoutParams tv_prefix_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_prefix.setLayoutParams(tv_prefix_lp);
		ll_prefix.addView(tv_prefix);

		LinearLayout ll_input = new LinearLayout(mContext);
		LinearLayout.LayoutParams ll_input_lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		ll_input_lp.weight = 3.0f;
		ll_input.setLayoutParams(ll_input_lp);

		et_phoneNum = new EditText(mContext);
		// 限制手机号最多输入11位
		et_phoneNum.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		et_phoneNum.setSelectAllOnFocus(false);
		// 输入类型为电话号码
		et_phoneNum.setInputType(InputType.TYPE_CLASS_PHONE);
		et_phoneNum.setPadding(DensityUtils.dp2px(mContext, 10), 0, 0, 0);
		et_phoneNum.setBackgroundResource(R.drawable.et_bg);
		et_phoneNum.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		et_phoneNum.setHint("请输入手机号码");
		et_phoneNum.setHighlightColor(0xFFDEDEE2);
		ll_input.addView(et_phoneNum);

		// Clear cell for the phone field. Unlike the code clear, it does not touch the button
		// colour.
		final LinearLayout ll_clear = new LinearLayout(mContext);
		ll_clear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text also triggers the phone watcher, which hides the icon too.
				et_phoneNum.setText("");
				ll_clear.setVisibility(View.INVISIBLE);
			}
		});

		ll_clear.setVisibility(View.INVISIBLE);
		// A fixed 30dp cell with a 7dp right margin, which is set on the same params object after
		// attachment.
		LinearLayout.LayoutParams ll_arraw_lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(mContext, 30), LayoutParams.WRAP_CONTENT);
		ll_clear.setLayoutParams(ll_arraw_lp);
		ll_arraw_lp.rightMargin = DensityUtils.dp2px(mContext, 7);
		ImageView iv_clear = new ImageView(mContext);
		iv_clear.setImageResource(R.drawable.clear_but);
		ll_clear.addView(iv_clear);

		ll_inputPhone.addView(ll_prefix);
		ll_inputPhone.addView(genericVerticalLine());
		ll_inputPhone.addView(ll_input);
		ll_inputPhone.addView(ll_clear);

		et_phoneNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				// Shows the clear icon only while the phone field has text. Spaces count as text
				// here.
				if (!TextUtils.isEmpty(str)) {
					ll_clear.setVisibility(View.VISIBLE);
				} else {
					ll_clear.setVisibility(View.INVISIBLE);
				}
			}

		});
	}

	/**
	 * 地区布局，包含地区标签、地区名称和箭头
	 */
	private void genericAreaLayout(LinearLayout ll_area_base) {
		// 地区标签
		LinearLayout ll_label = new LinearLayout(mContext);
		// The label and area-name cells split the remaining width 0.9:3.
		LinearLayout.LayoutParams ll_label_lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		ll_label.setLayoutParams(ll_label_lp);
		ll_label_lp.weight = 0.9f;
		TextView tv_label = new TextView(mContext);
		tv_label.setPadding(DensityUtils.dp2px(mContext, 15), 0, 0, 0);
		tv_label.setText("地区");
		tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_label.setTextColor(0xFF1A1A1A);
		LinearLayout.LayoutParams tv_label_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_label.setLayoutParams(tv_label_lp);
		ll_label.addView(tv_label);

		// 地区名称
		LinearLayout ll_area = new LinearLayout(mContext);
		LinearLayout.LayoutParams ll_area_lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		ll_area_lp.weight = 3;
		ll_area.setLayoutParams(ll_area_lp);

		TextView tv_area = new TextView(mContext);
		tv_area.setGravity(Gravity.CENTER_HORIZONTAL);
		tv_area.setText("中国大陆");
		tv_area.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_area.setTextColor(0xFF1A1A1A);
		LinearLayout.LayoutParams tv_area_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_area.setLayoutParams(tv_area_lp);
		ll_area.addView(tv_area);

		// 箭头
		LinearLayout ll_arrow = new LinearLayout(mContext);
		LinearLayout.LayoutParams ll_arraw_lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(mContext, 20), LayoutParams.WRAP_CONTENT);
		ll_arraw_lp.rightMargin = DensityUtils.dp2px(mContext, 7);
		ll_arrow.setLayoutParams(ll_arraw_lp);
		ImageView iv_arrow = new ImageView(mContext);
		iv_arrow.setImageResource(R.drawable.jiantou);
		LinearLayout.LayoutParams iv_arrow_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		iv_arrow.setLayoutParams(iv_arrow_lp);
		// The arrow is hidden, but its 20dp cell and 7dp margin still take up space, so the area
		// name stays centred in the same place.
		iv_arrow.setVisibility(View.INVISIBLE);
		ll_arrow.addView(iv_arrow);

		ll_area_base.addView(ll_label);
		ll_area_base.addView(ll_area);
		ll_area_base.addView(ll_arrow);
	}

	/**
	 * 生成一条横线
	 */
	private View genericHorizontalLine() {
		View view = new View(mContext);
		view.setBackgroundColor(0xFFDCDCDC);
		// A full-width divider 1.3dp thick, converted to pixels by DensityUtils.
		LinearLayout.LayoutParams view_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 1.3f));
		view.setLayoutParams(view_lp);

		return view;
	}

	/**
	 * 生成一条竖线
	 */
	private View genericVerticalLine() {
		View view = new View(mContext);
		view.setBackgroundColor(0xFFDCDCDC);
		// A full-height divider 1.3dp wide, used between cells within a row.
		LinearLayout.LayoutParams view_lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(mContext, 1.3f), LinearLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(view_lp);

		return view;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			// Passing null removes every queued message and posted runnable, including the pending
			// tick and any display update not yet run. code_time and isEnableToClick keep their
			// values, so onResume can continue from the same count.
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause dropped the pending tick; a countdown still running goes on from where it stopped.
		if (isEnableToClick) {
			handler.sendEmptyMessageDelayed(1, 1000);
		}

	}

	@Override
	protected void onDestroy() {
		// Only delegates to the superclass. Pending ticks were already removed in onPause, which
		// runs before destruction.
		super.onDestroy();
	}

}
