/*
 * Builds a phone-number login screen entirely in code, with a verification-code countdown and an
 * SMS listener that fills in the code. initView assembles the rows and stores the editors and
 * buttons in fields; implementsListener then wires the confirm and agreement taps, and fillData
 * registers the SMS receiver, so both rely on initView having run first. A tap on the get-code
 * area checks the number, asks UserManager for a code and starts a one-second Handler tick that
 * counts code_time down and relabels the area. Confirm checks the code length, the agreement box
 * and the number, then sends the login request. onPause drops pending ticks and onResume restarts
 * them.
 */
package com.dordatro.DordatroWashCar.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.base.BaseActivity;
import com.dordatro.DordatroWashCar.connection.RequestUtils;
import com.dordatro.DordatroWashCar.connection.UserManager;
import com.dordatro.DordatroWashCar.ui.widget.ReboundScrollView;
import com.dordatro.DordatroWashCar.utils.DensityUtils;
import com.dordatro.DordatroWashCar.utils.KeyBoardUtils;
import com.dordatro.DordatroWashCar.utils.SMSBroadcastReceiver;
import com.dordatro.DordatroWashCar.utils.SMSBroadcastReceiver.MessageListener;
import com.dordatro.DordatroWashCar.utils.SPUtils;
import com.dordatro.DordatroWashCar.utils.StackUtils;
import com.dordatro.DordatroWashCar.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 快速登录界面
 */
public class QuickLoginActivity extends BaseActivity {

	private String TAG = "QuickLoginActivity";

	// 获取验证码的时间单位秒
	private int code_time = 60;
	/**
	 * Null until fillData calls receiverSMS, which is why onDestroy checks it before
	 * unregistering.
	 */
	SMSBroadcastReceiver sms;
	private EditText et_phoneNum;
	private EditText et_inputCode;
	private EditText et_fromUid;
	private TextView tv_getCode;
	private Button but_commit;
	private Context mContext;
	private LinearLayout ll_getCode;

	private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
	/**
	 * True from a valid get-code tap until the countdown reaches zero; while true, further taps on
	 * the get-code area are ignored and onResume restarts the tick.
	 */
	private boolean isEnableToClick;
	/**
	 * Filled from the code field on each confirm tap, just before it is checked and sent.
	 */
	private String verifyCode;
	private CheckBox cb_argeement;
	private TextView tv_protocol;

	public QuickLoginActivity() {
		super.setHasTitle(true);
		super.setClearWasn(true);
	}

	public int getCode_time() {
		return code_time;
	}

	/**
	 * Changes the remaining count of a running or future countdown, but the reset at zero always
	 * restores 60, not the value set here.
	 */
	public void setCode_time(int code_time) {
		this.code_time = code_time;
	}

	/**
	 * 获取验证码的操作
	 * 
	 * @param phoneNum
	 */
	private void toGetCode(String phoneNum) {
		// The URL is built from a module and action name, the current Unix time in seconds and a
		// random int; a fresh URL is made for each request.
		String url = RequestUtils.getRequestUrl("User", "verify_code",
				System.currentTimeMillis() / 1000, RequestUtils.getRandomInt());
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", phoneNum);
		UserManager.getInstance().getVerifyCode(mContext, url, params);
		// A zero delay makes the first tick run on the next loop pass, so the label changes at
		// once instead of after a second.
		handler.sendEmptyMessageDelayed(1, 0);
		
	}

	/**
	 * Every message with what == 1 is one countdown tick; other message codes are ignored. Worked
	 * timing: the first tick at 0 s shows 59, each later tick comes 1000 ms after the previous
	 * one, the tick at 58 s shows 1, and the tick at 59 s reaches zero and restores the idle
	 * state.
	 */
	@SuppressLint("HandlerLeak") private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {

				code_time--;

				// At zero, taps on the get-code area are accepted again and the label returns to
				// its idle text. code_time is reset to 60 here, the same value the field starts at.
				if (code_time == 0) {
					isEnableToClick = false;
					code_time = 60;
					handler.post(new Runnable() {

						@Override
						public void run() {
							LinearLayout.LayoutParams ll_input_lp = new LinearLayout.LayoutParams(
									0, LinearLayout.LayoutParams.WRAP_CONTENT);
							ll_input_lp.weight = 1.1f;
							ll_getCode.setLayoutParams(ll_input_lp);
							tv_getCode.setText("获取验证码");
							tv_getCode.setTextColor(0xff1a1a1a);
						}
					});
				} else {
					// The next tick is only scheduled from inside this runnable, so one pending
					// message drives the whole countdown and removing it in onPause stops the
					// chain.
					handler.post(new Runnable() {

						@Override
						public void run() {
							LinearLayout.LayoutParams ll_input_lp = new LinearLayout.LayoutParams(
									0, LinearLayout.LayoutParams.WRAP_CONTENT);
							// Weight 1.4 widens the get-code area against the 1.9 of the input
							// beside it, giving the longer countdown text more room than the idle
							// 1.1.
							ll_input_lp.weight = 1.4f;
							ll_getCode.setLayoutParams(ll_input_lp);
							tv_getCode.setTextColor(0xffaaa9a9);
							tv_getCode.setText(code_time + "秒后可重发");
							handler.sendEmptyMessageDelayed(1, 1000);
						}
					});
				}

			}
		}
	};

	@Override
	protected void implementsListener() {

		// Relies on initView having created but_commit, et_phoneNum, et_inputCode, et_fromUid and
		// cb_argeement first; otherwise these references are null.
		but_commit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phoneNum = et_phoneNum.getText().toString().trim();
				String fromUid = et_fromUid.getText().toString().trim();
				// Unlike the phone and invite fields, the code is not trimmed.
				verifyCode = et_inputCode.getText().toString();
				// Checks run in this order: code length, agreement box, empty number, number
				// pattern. Only the first failure is reported, and a code shorter than 4
				// characters returns with no message at all. The code field's 6-character filter
				// means only codes of 4 to 6 characters get past this check.
				if (!TextUtils.isEmpty(verifyCode)
						&& verifyCode.length() >= 4) {

					if(cb_argeement.isChecked()){
						if (!TextUtils.isEmpty(phoneNum)) {
							if (matchPhoneNumber(phoneNum)) {
	
								String url = RequestUtils.getRequestUrl("User",
										"userlogintest", System.currentTimeMillis() / 1000,
										RequestUtils.getRandomInt());
								Map<String, String> params = new HashMap<String, String>();
								params.put("mobile", phoneNum);
								params.put("code", verifyCode);
								// The push registration ID from JPush goes with the login so the
								// server can tie this device to the account.
								params.put("msg_id", JPushInterface.getRegistrationID(mContext));
								params.put("device", "2");
								// The invite code is sent even when empty, since that field is
								// optional.
								params.put("from_uid", fromUid);
								UserManager.getInstance().userLogin(mContext, url,
										params);
	
							} else {
								ToastUtils.showShort(mContext, "格式不正确");
							}
						} else {
							ToastUtils.showShort(mContext, "手机号不能为空");
						}
					}else{
						ToastUtils.showShort(mContext, "请同意服务协议!");
					}
					
				}

			}
		});

		tv_protocol.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,AgreeActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Accepts exactly 11 digits that start with 1 and whose second digit is 3, 4, 5, 7 or 8. For
	 * example, 13812345678 matches, while 12812345678 (second digit 2) and 1381234567 (10 digits)
	 * do not. The pattern is compiled again on every call.
	 */
	private boolean matchPhoneNumber(String phoneNum) {

		String pattern = "^1[34578][0-9]{9}$";

		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(phoneNum);

		return m.matches();

	}

	@Override
	protected void findViewById() {
		// The title bar views come from BaseActivity; only the centre title text and style are set
		// here.
		TextView tv_center_title = (TextView) getTitleView().findViewById(
				R.id.tv_center_title);
		tv_center_title.setText("一键登录");
		tv_center_title.setTextColor(0xff352e3a);
		tv_center_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19F);

		// 添加返回箭头
		addReturnArrow();
		// INVISIBLE rather than GONE keeps the right-hand area's space, so the centred title does
		// not shift.
		getRightTitleLayout().setVisibility(View.INVISIBLE);
	}

	/**
	 * 添加返回箭头
	 */
	private void addReturnArrow() {

		ImageView arrow = new ImageView(this);
		arrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When this activity is the only one on StackUtils' stack, finishing alone would
				// leave no screen, so MainActivity is started first. onBackPressed uses the same
				// logic.
				if(StackUtils.getmActivityStack().size() == 1){
					Intent intent = new Intent(mContext, MainActivity.class);
					startActivity(intent);
				}
				finish();
				overridePendingTransition(0, R.anim.close_activity);

			}
		});

		// A fixed 23 dp square with a 15 dp left margin, centred vertically in the left title
		// area.
		LinearLayout.LayoutParams arrow_lp = new LinearLayout.LayoutParams(
				DensityUtils.dp2px(this, 23f), DensityUtils.dp2px(this, 23f));
		arrow_lp.gravity = Gravity.CENTER_VERTICAL;

		arrow_lp.leftMargin = DensityUtils.dp2px(this, 15f);
		arrow.setLayoutParams(arrow_lp);

		arrow.setImageResource(R.drawable.back_button_selector);
		getLeftTitleLayout().addView(arrow);

	}

	@Override
	protected View initView(Bundle savedInstanceState) {
		// Set first because every generic* builder below creates its views with mContext.
		mContext = this;
		// Pushing onto the stack here is what lets the back arrow and onBackPressed count the
		// activities beneath this one.
		StackUtils.getStackManager().pushActivity(this);

		LinearLayout ll_base = new LinearLayout(mContext);
		ll_base.setPadding(0, DensityUtils.dp2px(mContext, 15), 0, 0);

		ll_base.setOrientation(LinearLayout.VERTICAL);
		ll_base.setBackgroundColor(0xfff5f5f5);
		LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		ll_base.setLayoutParams(ll_base_lp);

		// 地区布局
		LinearLayout ll_area = new LinearLayout(mContext);
		ll_area.setGravity(Gravity.CENTER_VERTICAL);
		ll_area.setBackgroundColor(0xffffffff);

		ll_area.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_area_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtils.dp2px(mContext, 45));
		ll_area.setLayoutParams(ll_area_lp);

		// Rows are stacked top to bottom in the order added: line, area, line, phone, line, code,
		// line, invite, line, button, agreement. Each generic* call fills a row after it has been
		// placed.
		ll_base.addView(genericHorizontalLine());
		ll_base.addView(ll_area);
		ll_base.addView(genericHorizontalLine());

		// 设置地区布局
		genericAreaLayout(ll_area);

		// 输入手机号布局
		LinearLayout ll_inputPhone = new LinearLayout(mContext);
		ll_inputPhone.setGravity(Gravity.CENTER_VERTICAL);
		ll_inputPhone.setBackgroundColor(0xffffffff);

		ll_inputPhone.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_inputPhone_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtils.dp2px(mContext, 50));
		ll_inputPhone.setLayoutParams(ll_inputPhone_lp);
		ll_base.addView(ll_inputPhone);
		ll_base.addView(genericHorizontalLine());

		// 设置输入手机号布局
		genericInputPhone(ll_inputPhone);

		// 输入验证码布局
		LinearLayout ll_captcha = new LinearLayout(mContext);
		ll_captcha.setBackgroundColor(0xffffffff);
		ll_captcha.setGravity(Gravity.CENTER_VERTICAL);
		ll_captcha.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams ll_captcha_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtils.dp2px(mContext, 45));
		ll_captcha.setLayoutParams(ll_captcha_lp);
		ll_base.addView(ll_captcha);
		ll_base.addView(genericHorizontalLine());

		// 设置输入验证码布局
		genericCaptcha(ll_captcha);
		
		
		LinearLayout ll_inputFromUid = new LinearLayout(mContext);
		ll_inputFromUid.setGravity(Gravity.CENTER_VERTICAL);
		ll_inputFromUid.setBackgroundColor(0xffffffff);

		ll_inputFromUid.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_inputFromUid_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtils.dp2px(mContext, 50));
		ll_inputFromUid.setLayoutParams(ll_inputFromUid_lp);
		// The margin is set after setLayoutParams, but it still takes effect because the view
		// keeps this same params object and has not been laid out yet.
		ll_inputFromUid_lp.topMargin = DensityUtils.dp2px(mContext, 26);
		ll_base.addView(ll_inputFromUid);
		ll_base.addView(genericHorizontalLine());
		// 设置输入邀请码布局
		genericFromUid(ll_inputFromUid);

		
		// 按钮布局
		LinearLayout ll_button = new LinearLayout(mContext);
		ll_button.setGravity(Gravity.CENTER_VERTICAL);

		ll_button.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_button_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtils.dp2px(mContext, 50));
		ll_button.setLayoutParams(ll_button_lp);
		// The margin is added after the params were attached, which still works because it is the
		// same object and layout has not happened yet.
		ll_button_lp.topMargin = DensityUtils.dp2px(mContext, 26);
		ll_base.addView(ll_button);
		// 设置按钮
		genericButton(ll_button);

		//设置底部协议的布局
		LinearLayout ll_protocol = new LinearLayout(mContext);
		ll_protocol.setGravity(Gravity.CENTER);

		ll_protocol.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_protocol_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtils.dp2px(mContext, 50));
		ll_protocol.setLayoutParams(ll_protocol_lp);
		
		ll_base.addView(ll_protocol);
		// 设置底部协议布局
		genericProtocol(ll_protocol);
		
		LinearLayout.LayoutParams mScrollView_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		// The whole form scrolls as one child of ReboundScrollView, so the rows stay reachable
		// when the keyboard covers part of the screen.
		ReboundScrollView mScrollView = new ReboundScrollView(mContext);
		mScrollView.setLayoutParams(mScrollView_lp);
		mScrollView.setBackgroundColor(0xfff5f5f5);

		mScrollView.addView(ll_base);

		KeyBoardUtils.giveViewSetTheInputMethodClose(mScrollView, this);

		return mScrollView;
	}

	// 设置底部协议的布局
	private void genericProtocol(LinearLayout ll_protocol) {

		LinearLayout ll_agreement = new LinearLayout(mContext);
		LinearLayout.LayoutParams ll_argeement_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_agreement.setLayoutParams(ll_argeement_lp);
		
		cb_argeement = new CheckBox(mContext);
		// Checked by default, so the agreement check on confirm only fails if the user unticks the
		// box.
		cb_argeement.setChecked(true);
		LinearLayout.LayoutParams cb_argeement_lp = new LinearLayout.LayoutParams(
				DensityUtils.dp2px(mContext, 27),
				DensityUtils.dp2px(mContext, 25));
		Drawable bg = mContext.getResources().getDrawable(R.drawable.login_checkbox_selector);
		cb_argeement.setButtonDrawable(bg);
		cb_argeement.setLayoutParams(cb_argeement_lp);
		ll_agreement.addView(cb_argeement);
		
		//内容文字布局
		LinearLayout ll_content = new LinearLayout(mContext);
		LinearLayout.LayoutParams ll_content_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_content_lp.leftMargin = DensityUtils.dp2px(mContext, 10);
		ll_content.setLayoutParams(ll_content_lp);

		TextView tv_content = new TextView(mContext);
		tv_content.setText("阅读并同意");
		tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv_content.setTextColor(0xffaaa9a9);
		LinearLayout.LayoutParams tv_content_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_content.setLayoutParams(tv_content_lp);
		ll_content.addView(tv_content);
		
		//协议名称布局
		LinearLayout ll_protocol_ = new LinearLayout(mContext);
		LinearLayout.LayoutParams ll_protocol_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_protocol_lp.leftMargin = DensityUtils.dp2px(mContext, 10);
		ll_protocol_.setLayoutParams(ll_protocol_lp);

		// Kept as a field so implementsListener can attach the tap that opens AgreeActivity.
		tv_protocol = new TextView(mContext);

		tv_protocol.setText("<示例应用服务协议>");
		tv_protocol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv_protocol.setTextColor(0xff79747c);

		LinearLayout.LayoutParams tv_protocol_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_protocol.setLayoutParams(tv_protocol_lp);
		ll_protocol_.addView(tv_protocol);
		
		
		ll_protocol.addView(ll_agreement);
		ll_protocol.addView(ll_content);
		ll_protocol.addView(ll_protocol_);
		
	}

	// 设置按钮
	private void genericButton(LinearLayout ll_button) {

		but_commit = new Button(this);
		but_commit.setPadding(0, 0, 0, 0);
		but_commit.setText("确定");
		// Starts grey; the code field's watcher switches it to dark when a code is typed and back
		// to grey when the field is emptied. Only the colour changes: the button stays clickable
		// either way.
		but_commit.setBackgroundColor(0xffbdbdbd);
		but_commit.setTextColor(0xffffffff);
		but_commit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f);
		LinearLayout.LayoutParams but_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtils.dp2px(this, 40));
		but_lp.leftMargin = DensityUtils.dp2px(this, 10);
		but_lp.rightMargin = DensityUtils.dp2px(this, 10);
		but_commit.setLayoutParams(but_lp);

		ll_button.addView(but_commit);

	}

	/**
	 * 广播接收并拦截短信
	 */
	private void receiverSMS() {

		sms = new SMSBroadcastReceiver();

		// 实例化过滤器并设置要过滤的广播

		IntentFilter intentFilter = new IntentFilter(ACTION);

		// Asks for the highest priority among receivers of this broadcast, so this receiver is
		// ordered ahead of any with lower priority.
		intentFilter.setPriority(Integer.MAX_VALUE);

		this.registerReceiver(sms, intentFilter);
		sms.setOnReceivedMessageListener(new MessageListener() {
			@Override
			public void onReceived(String message) {
				Log.i(TAG, "SMS verification code received");
				// Puts whatever string SMSBroadcastReceiver passes to the listener straight into
				// the code field, and this fires the field's watcher like typed input.
				et_inputCode.setText(message);

			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that fillData registered. The null check covers an activity
		// destroyed before fillData ran.
		if (sms != null) {
			unregisterReceiver(sms);
		}
	}

	// 设置输入验证码布局
	@SuppressLint({ "InlinedApi", "NewApi" }) 
	private void genericCaptcha(LinearLayout ll_captcha) {

		LinearLayout ll_inputCode = new LinearLayout(mContext);
		LinearLayout.LayoutParams ll_prefix_lp = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_inputCode.setLayoutParams(ll_prefix_lp);
		// Weight is set after the params were attached, which still applies because it is the same
		// object and layout has not happened yet.
		ll_prefix_lp.weight = 1.9f;

		// 输入验证码
		et_inputCode = new EditText(mContext);
		// A code longer than 6 characters cannot be typed or pasted, so commit only ever sees up
		// to 6 characters.
		et_inputCode.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		
			et_inputCode.setHint("请输入验证码");
			
			et_inputCode.setHighlightColor(0xffdedee2);
		et_inputCode.setSelectAllOnFocus(false);
		et_inputCode.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
		et_inputCode.setPadding(DensityUtils.dp2px(mContext, 15), 0, 0, 0);
		et_inputCode.setBackgroundResource(R.drawable.et_bg);
		et_inputCode.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		ll_inputCode.addView(et_inputCode);

		// 获取验证码
		ll_getCode = new LinearLayout(mContext);
		// The get-code area starts at weight 1.1 against the input's 1.9; the countdown later
		// swaps in 1.4 and the reset restores 1.1.
		LinearLayout.LayoutParams ll_input_lp = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_input_lp.weight = 1.1f;
		ll_getCode.setLayoutParams(ll_input_lp);

		tv_getCode = new TextView(mContext);

		tv_getCode.setGravity(Gravity.CENTER);
		tv_getCode.setText("获取验证码");
		tv_getCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17F);
		tv_getCode.setTextColor(0xff1a1a1a);
		LinearLayout.LayoutParams tv_getCode_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_getCode.setLayoutParams(tv_getCode_lp);

		ll_getCode.addView(tv_getCode);

		ll_captcha.addView(ll_inputCode);
		
		ll_getCode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Set to true before the request goes out, so a second tap while the request or
				// countdown is running does nothing.
				if(!isEnableToClick){
					// The number is read untrimmed here, so a value with spaces fails the pattern
					// check.
					String phoneNum = et_phoneNum.getText().toString();
					if (!TextUtils.isEmpty(phoneNum)) {
						if (matchPhoneNumber(phoneNum)) {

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

		final LinearLayout ll_clear_code = new LinearLayout(mContext);
		ll_clear_code.setVisibility(View.INVISIBLE);
		ll_clear_code.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// setText fires the watcher below, which makes the clear button visible again;
				// hiding it must come after this line or the button would stay shown.
				et_inputCode.setText("");
				ll_clear_code.setVisibility(View.INVISIBLE);
				but_commit.setBackgroundColor(0xffbdbdbd);
			}
		});
		LinearLayout.LayoutParams ll_arraw_lp = new LinearLayout.LayoutParams(
				DensityUtils.dp2px(mContext, 30),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_clear_code.setLayoutParams(ll_arraw_lp);
		ll_arraw_lp.rightMargin = DensityUtils.dp2px(mContext, 5);

		ImageView iv_clear = new ImageView(mContext);
		iv_clear.setImageResource(R.drawable.clear_but);
		ll_clear_code.addView(iv_clear);

		ll_captcha.addView(ll_clear_code);

		// Row order is code input, clear button, divider, then the get-code area; ll_inputCode was
		// added earlier so it sits leftmost.
		ll_captcha.addView(genericVerticalLine());
		ll_captcha.addView(ll_getCode);
		
		et_inputCode.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Shown on every change, including one that leaves the field empty; only the clear
				// button's own tap hides it.
				ll_clear_code.setVisibility(View.VISIBLE);
				String str = s.toString();
				if (!TextUtils.isEmpty(str)) {
					
					but_commit.setBackgroundColor(0xff322a37);
				} else {
					
					but_commit.setBackgroundColor(0xffbdbdbd);
				}
			}
		});

	}

	// 设置输入手机号布局
	private void genericInputPhone(LinearLayout ll_inputPhone) {

		LinearLayout ll_prefix = new LinearLayout(mContext);
		LinearLayout.LayoutParams ll_prefix_lp = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_prefix.setLayoutParams(ll_prefix_lp);
		// Prefix and input share the row 1:3 by weight; the clear button takes a fixed 30 dp at
		// the right end.
		ll_prefix_lp.weight = 1;

		TextView tv_prefix = new TextView(mContext);
		tv_prefix.setPadding(DensityUtils.dp2px(mContext, 15), 0, 0, 0);
		tv_prefix.setGravity(Gravity.CENTER_VERTICAL);
		tv_prefix.setText("+86");
		tv_prefix.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17F);
		tv_prefix.setTextColor(0xff1a1a1a);
		LinearLayout.LayoutParams tv_prefix_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_prefix.setLayoutParams(tv_prefix_lp);

		ll_prefix.addView(tv_prefix);

		// 输入框
		LinearLayout ll_input = new LinearLayout(mContext);
		LinearLayout.LayoutParams ll_input_lp = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_input_lp.weight = 3;
		ll_input.setLayoutParams(ll_input_lp);

		et_phoneNum = new EditText(mContext);
		// Caps input at 11 characters, the exact length matchPhoneNumber requires.
		et_phoneNum.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		et_phoneNum.setSelectAllOnFocus(false);
		et_phoneNum.setInputType(EditorInfo.TYPE_CLASS_PHONE);
		et_phoneNum.setPadding(DensityUtils.dp2px(mContext, 10) , 0, 0, 0);
		et_phoneNum.setBackgroundResource(R.drawable.et_bg);
		et_phoneNum.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		et_phoneNum.setHint("请输入手机号码");
		et_phoneNum.setHighlightColor(0xffdedee2);
		
		ll_input.addView(et_phoneNum);

		// Hidden until the field has text; the watcher below toggles it on every change, so
		// emptying the field by typing also hides it.
		final LinearLayout ll_clear = new LinearLayout(mContext);

		ll_clear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The watcher also hides the button once the text is empty, so the next line
				// repeats that result.
				et_phoneNum.setText("");
				ll_clear.setVisibility(View.INVISIBLE);
			}
		});
		ll_clear.setVisibility(View.INVISIBLE);

		LinearLayout.LayoutParams ll_arraw_lp = new LinearLayout.LayoutParams(
				DensityUtils.dp2px(mContext, 30),
				LinearLayout.LayoutParams.WRAP_CONTENT);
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
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				if (!TextUtils.isEmpty(str)) {
					ll_clear.setVisibility(View.VISIBLE);
				} else {
					ll_clear.setVisibility(View.INVISIBLE);
				}
			}
		});

	}
	
	/**
	 * 邀请码
	 */
		private void genericFromUid(LinearLayout ll_inputFromUid) {

			LinearLayout ll_prefix = new LinearLayout(mContext);
			LinearLayout.LayoutParams ll_prefix_lp = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.WRAP_CONTENT);
			ll_prefix.setLayoutParams(ll_prefix_lp);
			ll_prefix_lp.weight = 1;

			TextView tv_prefix = new TextView(mContext);
			tv_prefix.setPadding(DensityUtils.dp2px(mContext, 15), 0, 0, 0);
			tv_prefix.setGravity(Gravity.CENTER_VERTICAL);
			tv_prefix.setText("邀请码");
			tv_prefix.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17F);
			tv_prefix.setTextColor(0xff1a1a1a);
			LinearLayout.LayoutParams tv_prefix_lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			tv_prefix.setLayoutParams(tv_prefix_lp);

			ll_prefix.addView(tv_prefix);

			// 输入框
			LinearLayout ll_input = new LinearLayout(mContext);
			LinearLayout.LayoutParams ll_input_lp = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.WRAP_CONTENT);
			ll_input_lp.weight = 3;
			ll_input.setLayoutParams(ll_input_lp);

			// Built the same way as the phone row: an 11-character phone-type field with a clear
			// button shown only while there is text. It can be left empty, and its trimmed text is
			// sent as from_uid on confirm.
			et_fromUid = new EditText(mContext);
			et_fromUid.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
			et_fromUid.setSelectAllOnFocus(false);
			et_fromUid.setInputType(EditorInfo.TYPE_CLASS_PHONE);
			et_fromUid.setPadding(DensityUtils.dp2px(mContext, 10) , 0, 0, 0);
			et_fromUid.setBackgroundResource(R.drawable.et_bg);
			et_fromUid.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			et_fromUid.setHint("没有邀请码可以不填");
			et_fromUid.setHighlightColor(0xffdedee2);
			
			ll_input.addView(et_fromUid);

			final LinearLayout ll_clear = new LinearLayout(mContext);

			ll_clear.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					et_fromUid.setText("");
					ll_clear.setVisibility(View.INVISIBLE);
				}
			});
			ll_clear.setVisibility(View.INVISIBLE);

			LinearLayout.LayoutParams ll_arraw_lp = new LinearLayout.LayoutParams(
					DensityUtils.dp2px(mContext, 30),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			ll_clear.setLayoutParams(ll_arraw_lp);
			ll_arraw_lp.rightMargin = DensityUtils.dp2px(mContext, 7);

			ImageView iv_clear = new ImageView(mContext);
			iv_clear.setImageResource(R.drawable.clear_but);
			ll_clear.addView(iv_clear);

			ll_inputFromUid.addView(ll_prefix);
			ll_inputFromUid.addView(genericVerticalLine());
			ll_inputFromUid.addView(ll_input);
			ll_inputFromUid.addView(ll_clear);

			et_fromUid.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					String str = s.toString();
					if (!TextUtils.isEmpty(str)) {
						ll_clear.setVisibility(View.VISIBLE);
					} else {
						ll_clear.setVisibility(View.INVISIBLE);
					}
				}
			});

		}

	// 设置地区布局
	private void genericAreaLayout(LinearLayout ll_area_base) {
		Log.i("QuickLog", "aaasss");
		LinearLayout ll_label = new LinearLayout(mContext);
		LinearLayout.LayoutParams ll_label_lp = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_label.setLayoutParams(ll_label_lp);
		// Label and area text share the row 0.9:3, and the arrow box takes a fixed 20 dp after
		// them.
		ll_label_lp.weight = 0.9f;

		TextView tv_label = new TextView(mContext);
		tv_label.setPadding(DensityUtils.dp2px(mContext, 15), 0, 0, 0);
		tv_label.setText("地区");
		tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17F);
		tv_label.setTextColor(0xff1a1a1a);
		LinearLayout.LayoutParams tv_label_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_label.setLayoutParams(tv_label_lp);

		ll_label.addView(tv_label);

		LinearLayout ll_area = new LinearLayout(mContext);
		LinearLayout.LayoutParams ll_area_lp = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_area_lp.weight = 3;
		ll_area.setLayoutParams(ll_area_lp);

		TextView tv_area = new TextView(mContext);
		tv_area.setGravity(Gravity.CENTER_HORIZONTAL);
		tv_area.setText("中国大陆");
		tv_area.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17F);
		tv_area.setTextColor(0xff1a1a1a);
		LinearLayout.LayoutParams tv_area_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_area.setLayoutParams(tv_area_lp);

		ll_area.addView(tv_area);

		LinearLayout ll_arrow = new LinearLayout(mContext);
		LinearLayout.LayoutParams ll_arraw_lp = new LinearLayout.LayoutParams(
				DensityUtils.dp2px(mContext, 20),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_arrow.setLayoutParams(ll_arraw_lp);
		ll_arraw_lp.rightMargin = DensityUtils.dp2px(mContext, 7);

		ImageView iv_arrow = new ImageView(mContext);
		iv_arrow.setImageResource(R.drawable.jiantou);
		LinearLayout.LayoutParams iv_arrow_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		iv_arrow.setLayoutParams(iv_arrow_lp);
		// The arrow is invisible but still takes its 20 dp, so the area text stays in the same
		// place in the row.
		iv_arrow.setVisibility(View.INVISIBLE);

		ll_arrow.addView(iv_arrow);

		ll_area_base.addView(ll_label);

		ll_area_base.addView(ll_area);

		ll_area_base.addView(ll_arrow);

	}

	// 两个布局之间的横线
	private View genericHorizontalLine() {

		View view = new View(mContext);
		view.setBackgroundColor(0xffdcdcdc);

		// Full width and 1.3 dp tall (converted with DensityUtils.dp2px); a new view is made on
		// each call because a view can have only one parent.
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtils.dp2px(mContext, 1.3f)));

		return view;

	}

	// 两个布局之间的竖线
	private View genericVerticalLine() {

		View view = new View(mContext);
		view.setBackgroundColor(0xffdcdcdc);

		// 1.3 dp wide and as tall as its row; a new view is made on each call, since each row adds
		// its own.
		view.setLayoutParams(new LinearLayout.LayoutParams(
				DensityUtils.dp2px(mContext, 1.3f),
				LinearLayout.LayoutParams.MATCH_PARENT));

		return view;
	}

	@Override
	protected void fillData() {
		// Registered here and unregistered in onDestroy, so SMS are heard for the whole life of
		// the activity, including while it is paused.
		receiverSMS();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			// Passing null removes every pending message and runnable, which halts the countdown.
			// code_time keeps its value, so onResume can continue from there.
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
		// Pre-fills an empty phone field with the saved username, if one exists, and puts the
		// cursor at its end.
		String username = (String) SPUtils.get(this, "user_username", "");
		// The saved name only fills an empty field, so a number typed before a pause or return is
		// kept.
		if(!TextUtils.isEmpty(username) && et_phoneNum.length() == 0){
			et_phoneNum.setText(username);
			et_phoneNum.setSelection(username.length());
		}
	}
	
	
	@Override
	public void onBackPressed() {
		// When this activity is the only one on the stack, MainActivity is started first so the
		// app does not close on back; then this screen finishes with the close animation.
		if(StackUtils.getmActivityStack().size() == 1){
			Intent intent = new Intent(mContext, MainActivity.class);
			startActivity(intent);
		}
		finish();
		overridePendingTransition(0, R.anim.close_activity);
	}

}
