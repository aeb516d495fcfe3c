/*
 * Builds the settings screen entirely in code and wires up its actions. initView assembles a
 * scrolling column. Its top part is a fixed-height white panel, filled by genericChooseLayout,
 * with rows for the update check, cache clearing, a push-notification switch, feedback and about.
 * Below it sits a logout button from genericBottomLayout. findViewById fills the base class title
 * bar with a title and a back arrow. implementsListener attaches handlers to the cb_switch and
 * but_outLogin fields, which initView creates, so it has to run after initView.
 */
package com.dordatro.DordatroWashCar.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.base.BaseActivity;
import com.dordatro.DordatroWashCar.ui.CustomDialog;
import com.dordatro.DordatroWashCar.ui.ReboundScrollView;
import com.dordatro.DordatroWashCar.utils.DensityUtils;
import com.dordatro.DordatroWashCar.utils.SPUtils;
import com.dordatro.DordatroWashCar.utils.ScreenUtils;
import com.dordatro.DordatroWashCar.utils.ToastUtils;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixdevia.update.UpdateHelper;

import java.io.File;

/**
 * Supplies BaseActivity's view-building and listener hooks; every view is created
 * programmatically, with sizes converted from dp through DensityUtils.
 */
public class SettingActivity extends BaseActivity {

	/**
	 * The activity itself, assigned at the start of initView; the builders and listeners below all
	 * read it, so none of them may run before initView.
	 */
	private Context mContext;
	/**
	 * Rebuilt on every logout click and kept in a field so that both of the dialog's button
	 * listeners, created in the same click, can dismiss it.
	 */
	private CustomDialog customDialog;
	/**
	 * Both views are created while initView runs, the switch in genericChooseLayout and the button
	 * in genericBottomLayout, and get their listeners later in implementsListener.
	 */
	private CheckBox cb_switch;
	private Button but_outLogin;

	/**
	 * Turns on the base class title bar, which findViewById then fills through getTitleView and
	 * the left and right title layouts.
	 */
	public SettingActivity() {
		setHasTitle(true);
	}

	@Override
	protected void fillData() {

	}

	@Override
	protected void implementsListener() {
		// 通知开关监听
		cb_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The initial setChecked in genericChooseLayout happens before this listener is
				// attached, so only user toggles reach here, each resuming or stopping JPush and
				// showing a toast.
				if (isChecked == true) {
					JPushInterface.resumePush(mContext);
					ToastUtils.showCustomToast(mContext, 0, "开启通知");
				} else {
					JPushInterface.stopPush(mContext);
					ToastUtils.showCustomToast(mContext, 1, "关闭通知");
				}

			}
		});

		// 退出登录监听
		but_outLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each click builds a fresh confirmation dialog and stores it in customDialog,
				// which both of its button listeners dismiss.
				customDialog = new CustomDialog(SettingActivity.this);
				customDialog.setMsg(R.string.sure_login_out);
				customDialog.setPositiveButton(R.string.sure,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The logout steps run first and the dialog is dismissed
								// afterwards.
								outLogin();
								customDialog.dismiss();
							}

							private void outLogin() {
								// Overwrites the stored user_id with -1, then closes this screen
								// and opens QuickLoginActivity.
								SPUtils.put(mContext, "user_id", -1);
								ToastUtils.showCustomToast(mContext, 0, "退出登陆");
								SettingActivity.this.finish();
								startActivity(new Intent(SettingActivity.this,
										QuickLoginActivity.class));
									// Called right after startActivity so that the open_activity
									// and stay animations apply to this transition.
									overridePendingTransition(R.anim.open_activity, R.anim.stay);
							}
						});
				// Cancel only dismisses the dialog and leaves the stored user_id untouched.
				customDialog.setNegativeButton(R.string.cancel,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								customDialog.dismiss();
							}
						});

			}
		});

	}

	@Override
	protected void findViewById() {

		// The title text '设置' (Settings) is set at 19sp directly on the title view that the base
		// class provides.
		TextView tv_center_title = (TextView) getTitleView()
				.findViewById(R.id.tv_center_title);
		tv_center_title.setText("设置");
		tv_center_title.setTextColor(0xff352e3a);
		tv_center_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		addReturnArrow();
		// INVISIBLE rather than GONE keeps the right layout's space in the title bar.
		getRightTitleLayout().setVisibility(View.INVISIBLE);

	}

	/**
	 * 向导航条添加返回箭头
	 */
	private void addReturnArrow() {
		// The back arrow is a 23dp square image, vertically centred and 15dp from the left, and it
		// only finishes the activity.
		ImageView arrow = new ImageView(this);
		arrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SettingActivity.this.finish();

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

		// Must come first, because every helper called below, and the listeners attached later,
		// read mContext.
		mContext = this;

		LinearLayout ll_base = new LinearLayout(mContext);
		ll_base.setBackgroundColor(0xfff5f5f5);
		ll_base.setOrientation(LinearLayout.VERTICAL);

		FrameLayout.LayoutParams ll_base_lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		ll_base.setLayoutParams(ll_base_lp);

		LinearLayout ll_choose = new LinearLayout(mContext);

		ll_choose.setOrientation(LinearLayout.VERTICAL);
		// The options panel has a fixed 270dp height. Its four clickable rows have height 0 and
		// weight 1, so they split what the seven 1.3dp lines and the 20dp gap leave: 270 - 20 - 7
		// × 1.3 ≈ 241, or about 60dp per row.
		LinearLayout.LayoutParams ll_choose_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtils.dp2px(mContext, 270));
		ll_choose_lp.topMargin = DensityUtils.dp2px(mContext, 10);
		ll_choose.setLayoutParams(ll_choose_lp);
		ll_base.addView(ll_choose);

		genericChooseLayout(ll_choose);

		LinearLayout.LayoutParams mScrollView_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// The whole page sits in a ReboundScrollView, which is the view initView hands back to the
		// base class.
		ReboundScrollView mScrollView = new ReboundScrollView(mContext);
		mScrollView.setLayoutParams(mScrollView_lp);
		mScrollView.setBackgroundColor(0xfff5f5f5);
		mScrollView.addView(ll_base);

		// Runs after ll_choose was added, so the logout button ends up below the options panel.
		genericBottomLayout(ll_base);

		return mScrollView;
	}

	/**
	 * Builds the logout button inside a wrapper layout and stores it in but_outLogin for
	 * implementsListener.
	 */
	private void genericBottomLayout(LinearLayout ll_base) {
		LinearLayout ll_buy = new LinearLayout(this);
		ll_buy.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams ll_buy_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_buy.setLayoutParams(ll_buy_lp);

		but_outLogin = new Button(this);
		but_outLogin.setPadding(0, DensityUtils.dp2px(this, 1), 0, 0);
		// The button label '退出登陆' reads "Log out".
		but_outLogin.setText("退出登陆");
		but_outLogin.setBackgroundColor(0xffffb100);
		but_outLogin.setTextColor(Color.WHITE);
		but_outLogin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		LinearLayout.LayoutParams but_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtils.dp2px(this, 45));
		but_lp.leftMargin = DensityUtils.dp2px(this, 20);
		but_lp.rightMargin = DensityUtils.dp2px(this, 20);

		// The top margin pushes the button down by a share of the screen height, added without dp
		// conversion and using integer division. With a width above 480 and a height of 1920, it
		// is 1920 * 3 / 8 - 10 = 710. Otherwise, a height of 800 gives 800 * 2 / 7 + 10 = 228 + 10
		// = 238.
		if (ScreenUtils.getScreenWidth(mContext) > 480) {
			but_lp.topMargin = (ScreenUtils.getScreenHeight(mContext) * 3 / 8) - 10;
		} else {
			but_lp.topMargin = (ScreenUtils.getScreenHeight(mContext) * 2 / 7) + 10;
		}
		but_lp.bottomMargin = DensityUtils.dp2px(this, 10);
		but_outLogin.setLayoutParams(but_lp);
		ll_buy.addView(but_outLogin);
		ll_base.addView(ll_buy);
	}

	/**
	 * 建议反馈、清除缓存
	 */
	private void genericChooseLayout(LinearLayout ll_choose) {

		// The panel is filled top to bottom: line, update row, inset line, cache row, inset line,
		// notification row, line, 20dp grey gap, line, feedback row, line, about row, line.
		ll_choose.setBackgroundColor(Color.WHITE);
		// 最顶部灰色线
		ll_choose.addView(genericHorizontalLine());

		// 检查更新的一行
		LinearLayout ll_number = new LinearLayout(mContext);
		// Tapping the update row builds an UpdateHelper for the check URL, set to announce a new
		// version and install it automatically, and then starts the check.
		ll_number.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = "http://update.example//Public/verify_version?type=1";
				UpdateHelper updateHelper = new UpdateHelper.Builder(
						SettingActivity.this).checkUrl(url).isAutoInstall(true)
						.isHintNewVersion(true).build();
				updateHelper.check();
			}
		});
		ll_number.setGravity(Gravity.CENTER_VERTICAL);
		ll_number.setBackgroundColor(Color.WHITE);
		ll_number.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_number_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0);
		// Zero height with weight 1 makes this row share the panel's leftover height equally with
		// the other three clickable rows.
		ll_number_lp.weight = 1;
		ll_number.setLayoutParams(ll_number_lp);

		LinearLayout ll_number_label = new LinearLayout(mContext);
		LinearLayout.LayoutParams ll_number_label_lp = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The label and version columns both have zero width, so weights 2 and 3 split the row
		// width 2:3.
		ll_number_label_lp.weight = 2;
		ll_number_label.setLayoutParams(ll_number_label_lp);

		TextView tv_phone = new TextView(mContext);
		tv_phone.setPadding(DensityUtils.dp2px(mContext, 15), 0, 0, 0);
		tv_phone.setText("检查更新");
		tv_phone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_phone.setTextColor(0xff322a37);
		LinearLayout.LayoutParams tv_phone_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_phone.setLayoutParams(tv_phone_lp);
		ll_number_label.addView(tv_phone);

		LinearLayout ll_number_content = new LinearLayout(mContext);
		LinearLayout.LayoutParams ll_number_content_lp = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_number_content_lp.weight = 3;
		ll_number_content.setLayoutParams(ll_number_content_lp);

		TextView tv_phonecontent = new TextView(mContext);
		tv_phonecontent.setGravity(Gravity.RIGHT);
		// Shows 'V' followed by the installed versionName, for example 'V1.2'. If the package
		// lookup throws NameNotFoundException, the text '获取版本号失败' ("failed to get version number")
		// is shown instead.
		try {
			tv_phonecontent.setText("V"
					+ getPackageManager().getPackageInfo(
							getApplication().getApplicationInfo().packageName,
							0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			tv_phonecontent.setText("获取版本号失败");
		}
		tv_phonecontent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv_phonecontent.setTextColor(0xffe3e3e6);
		LinearLayout.LayoutParams tv_phonecontent_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_phonecontent_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
		tv_phonecontent.setLayoutParams(tv_phonecontent_lp);
		ll_number_content.addView(tv_phonecontent);

		ll_number.addView(ll_number_label);
		ll_number.addView(ll_number_content);
		ll_choose.addView(ll_number);

		// 下面的灰线1
		LinearLayout line = new LinearLayout(mContext);
		LinearLayout.LayoutParams line_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The padding (15dp left, 3dp right) makes this separator shorter than the full-width
		// ones.
		line.setPadding(DensityUtils.dp2px(mContext, 15), 0,
				DensityUtils.dp2px(mContext, 3), 0);
		line.setLayoutParams(line_lp);
		line.addView(genericHorizontalLine());
		ll_choose.addView(line);

		// 清除缓存的一行
		LinearLayout ll_area_base = new LinearLayout(mContext);
		ll_area_base.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Asks for confirmation before clearing. Inside the button listeners, the name
				// 'dialog' means the DialogInterface parameter, which shadows this builder.
				AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
				dialog.setTitle("温馨提示:");
				dialog.setMessage("确定要清除缓存吗?");
				dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							DiskCache dc = ImageLoader.getInstance()
									.getDiskCache();
							// If the cache is empty (journal files aside, see getDirSize), only
							// the 'already clean' toast is shown. Otherwise the cache is cleared
							// and measured again, and a size still above zero shows the failure
							// toast instead of the success one.
							if (getDirSize(dc.getDirectory()) == 0) {
								ToastUtils.showShort(mContext, "很干净,不用清理了!");
							} else {
								ImageLoader.getInstance().clearDiskCache();
								if (getDirSize(dc.getDirectory()) == 0) {
									ToastUtils.showShort(mContext, "删除成功");
								} else {
									ToastUtils.showShort(mContext, "清除失败");
								}

							}
						} catch (Exception e) {

						}
						// Reached whether or not the cache code threw, since the catch above
						// swallows any exception without showing a toast.
						dialog.dismiss();
					}
				});
				dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
				dialog.show();

			}
		});
		ll_area_base.setGravity(Gravity.CENTER_VERTICAL);
		ll_area_base.setBackgroundColor(Color.WHITE);
		ll_area_base.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_area_base_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0);
		ll_area_base_lp.weight = 1;
		ll_area_base.setLayoutParams(ll_area_base_lp);

		LinearLayout ll_label = new LinearLayout(mContext);
		LinearLayout.LayoutParams ll_label_lp = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_label.setLayoutParams(ll_label_lp);
		// Setting the weight after setLayoutParams still takes effect, because the view holds this
		// same params object and no layout has happened yet.
		ll_label_lp.weight = 2;

		TextView tv_cupon = new TextView(mContext);
		tv_cupon.setPadding(DensityUtils.dp2px(mContext, 15), 0, 0, 0);
		tv_cupon.setText("清除缓存");
		tv_cupon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_cupon.setTextColor(0xff322a37);
		LinearLayout.LayoutParams tv_cupon_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_cupon.setLayoutParams(tv_cupon_lp);
		ll_label.addView(tv_cupon);

		LinearLayout ll_arrow = new LinearLayout(mContext);
		// The arrow is INVISIBLE rather than GONE, so it still reserves its 20dp width plus the
		// 7dp margin at the end of the row.
		ll_arrow.setVisibility(View.INVISIBLE);
		LinearLayout.LayoutParams ll_arraw_lp = new LinearLayout.LayoutParams(
				DensityUtils.dp2px(mContext, 20),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_arraw_lp.rightMargin = DensityUtils.dp2px(mContext, 7);
		ll_arrow.setLayoutParams(ll_arraw_lp);

		ImageView iv_arrow_nickname = new ImageView(mContext);
		iv_arrow_nickname.setImageResource(R.drawable.jiantou);
		LinearLayout.LayoutParams iv_arrow_nickname_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		iv_arrow_nickname.setLayoutParams(iv_arrow_nickname_lp);
		ll_arrow.addView(iv_arrow_nickname);

		ll_area_base.addView(ll_label);
		ll_area_base.addView(ll_arrow);
		ll_choose.addView(ll_area_base);

		// 灰色底部线
		LinearLayout line_notif = new LinearLayout(mContext);
		LinearLayout.LayoutParams line_notif_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		line_notif.setPadding(DensityUtils.dp2px(mContext, 15), 0,
				DensityUtils.dp2px(mContext, 3), 0);
		line_notif.setLayoutParams(line_notif_lp);
		line_notif.addView(genericHorizontalLine());
		ll_choose.addView(line_notif);

		// 消息通知的开关一行
		LinearLayout ll_notif_base = new LinearLayout(mContext);
		ll_notif_base.setGravity(Gravity.CENTER_VERTICAL);
		ll_notif_base.setBackgroundColor(Color.WHITE);
		ll_notif_base.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_notif_base_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0);
		ll_notif_base_lp.weight = 1;
		ll_notif_base.setLayoutParams(ll_notif_base_lp);

		LinearLayout ll_notif_label = new LinearLayout(mContext);
		LinearLayout.LayoutParams ll_notif_label_lp = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_notif_label_lp.weight = 2;
		ll_notif_label.setLayoutParams(ll_notif_label_lp);
		TextView tv_notif_label = new TextView(mContext);
		tv_notif_label.setPadding(DensityUtils.dp2px(mContext, 15), 0, 0, 0);
		tv_notif_label.setText("消息通知");
		tv_notif_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_notif_label.setTextColor(0xff322a37);
		LinearLayout.LayoutParams tv_notif_label_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_notif_label.setLayoutParams(tv_notif_label_lp);

		ll_notif_label.addView(tv_notif_label);
		LinearLayout ll_notify_but = new LinearLayout(mContext);
		LinearLayout.LayoutParams ll_notify_but_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_notify_but_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
		ll_notify_but.setLayoutParams(ll_notify_but_lp);

		cb_switch = new CheckBox(mContext);
		// The switch starts checked when JPush is not stopped, so it mirrors the current push
		// state when the screen opens.
		cb_switch.setChecked(!JPushInterface.isPushStopped(mContext));
		cb_switch.setButtonDrawable(R.drawable.setting_checkbox_selector);
		LinearLayout.LayoutParams cb_switch_lp = new LinearLayout.LayoutParams(
				DensityUtils.dp2px(mContext, 58),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		cb_switch.setLayoutParams(cb_switch_lp);
		ll_notify_but.addView(cb_switch);

		ll_notif_base.addView(ll_notif_label);
		ll_notif_base.addView(ll_notify_but);
		ll_choose.addView(ll_notif_base);

		ll_choose.addView(genericHorizontalLine());

		// A 20dp grey block separates the settings rows above from the feedback and about rows
		// below.
		View view = new View(mContext);
		view.setBackgroundColor(0xfff0f0f0);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 20)));
		ll_choose.addView(view);

		ll_choose.addView(genericHorizontalLine());

		// 建议反馈的一行
		LinearLayout ll_base = new LinearLayout(mContext);
		ll_base.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens SuggestFeedbackActivity without finishing this screen, so going back
				// returns here.
				Intent intent = new Intent(mContext,
						SuggestFeedbackActivity.class);
				startActivity(intent);
			}
		});
		ll_base.setOrientation(LinearLayout.HORIZONTAL);
		ll_base.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0);
		ll_base_lp.weight = 1;
		ll_base.setLayoutParams(ll_base_lp);

		TextView tv_label = new TextView(mContext);
		tv_label.setPadding(DensityUtils.dp2px(mContext, 15), 0, 0, 0);
		tv_label.setText("建议反馈");
		tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_label.setTextColor(0xff322a37);
		LinearLayout.LayoutParams tv_label_lp = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT);
		// With weight 1 on the label and a wrap-content arrow, the label fills the row and pushes
		// the arrow to the right edge.
		tv_label_lp.weight = 1;
		tv_label.setLayoutParams(tv_label_lp);

		ll_base.addView(tv_label);

		ImageView iv_arrow = new ImageView(mContext);
		iv_arrow.setImageResource(R.drawable.jiantou);
		LinearLayout.LayoutParams iv_arrow_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		iv_arrow_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
		iv_arrow.setLayoutParams(iv_arrow_lp);

		ll_base.addView(iv_arrow);
		ll_choose.addView(ll_base);

		// 底部的灰色线
		ll_choose.addView(genericHorizontalLine());

		// 关于我们的一行
		LinearLayout ll_setting = new LinearLayout(mContext);
		ll_setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens AboutUsActivity and leaves this screen on the back stack.
				Intent intent = new Intent(mContext, AboutUsActivity.class);
				startActivity(intent);
			}
		});
		ll_setting.setOrientation(LinearLayout.HORIZONTAL);
		ll_setting.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams ll_setting_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0);
		ll_setting_lp.weight = 1;
		ll_setting.setLayoutParams(ll_setting_lp);

		TextView tv_setting = new TextView(mContext);
		tv_setting.setPadding(DensityUtils.dp2px(mContext, 15), 0, 0, 0);
		tv_setting.setText("关于我们");
		tv_setting.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_setting.setTextColor(0xff322a37);
		LinearLayout.LayoutParams tv_setting_lp = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_setting_lp.weight = 1;
		tv_setting.setLayoutParams(tv_setting_lp);
		ll_setting.addView(tv_setting);

		ImageView iv_arrow_setting = new ImageView(mContext);
		iv_arrow_setting.setImageResource(R.drawable.jiantou);
		LinearLayout.LayoutParams iv_arrow_setting_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		iv_arrow_setting_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
		iv_arrow_setting.setLayoutParams(iv_arrow_setting_lp);
		ll_setting.addView(iv_arrow_setting);

		ll_choose.addView(ll_setting);
		// 底部的一行
		ll_choose.addView(genericHorizontalLine());

	}

	/**
	 * Sums file lengths under dir recursively, skipping any entry whose name starts with
	 * 'journal'. A null from listFiles, as when dir is not a readable directory, counts as 0.
	 * Example: entries a (100 bytes), journal (50) and a folder holding b (30) give 130.
	 */
	private long getDirSize(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return 0;
		}
		long size = 0;
		for (File f : files) {
			// LruDiskCache keeps its journal files in the directory, so only the other files count.
			if (!f.getName().startsWith("journal")) {
				size += f.isDirectory() ? getDirSize(f) : f.length();
			}
		}
		return size;
	}

	/**
	 * 灰色的线
	 *
	 */
	private View genericHorizontalLine() {
		// Each call returns a new 1.3dp grey view, because a view can have only one parent and so
		// one line cannot be placed in several positions.
		View view = new View(mContext);
		view.setBackgroundColor(0xffdcdcdc);

		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(
						mContext, 1.3f)));
		return view;
	}
}
