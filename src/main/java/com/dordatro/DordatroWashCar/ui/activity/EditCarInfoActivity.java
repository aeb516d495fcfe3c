/*
 * Lets the user edit or delete one saved car: the brand, series, plate province, plate letter and
 * plate number arrive as intent extras and are shown in views that the activity builds in code.
 * initView builds the whole screen and must run before fillData, which fills those views, and
 * before implementsListener, which attaches handlers to them. Brand, series, province and letter
 * are each picked in another activity started for a result, and onActivityResult writes the choice
 * back into the views and into bid and sid. Save compares the on-screen values with the snapshot
 * in ucid and sends an update request only when something differs. Delete asks for confirmation
 * first and then sends a delete request.
 */
package com.dordatro.DordatroWashCar.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.base.BaseActivity;
import com.dordatro.DordatroWashCar.connection.RequestUtils;
import com.dordatro.DordatroWashCar.connection.UserManager;
import com.dordatro.DordatroWashCar.model.UpdateCarInfoData;
import com.dordatro.DordatroWashCar.ui.widget.ReboundScrollView;
import com.dordatro.DordatroWashCar.utils.AdapterTransUtils;
import com.dordatro.DordatroWashCar.utils.DensityUtils;
import com.dordatro.DordatroWashCar.utils.KeyBoardUtils;
import com.dordatro.DordatroWashCar.utils.LayoutUtils;
import com.dordatro.DordatroWashCar.utils.SPUtils;
import com.dordatro.DordatroWashCar.utils.StackUtils;
import com.dordatro.DordatroWashCar.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The base constructor flags set here turn on the title bar and the setClearWasn option before any
 * lifecycle callback runs.
 */
public class EditCarInfoActivity extends BaseActivity {

	private Context mContext;
	private TextView tv_selectCar_label;
	private TextView tv_selectSeries;
	/**
	 * Brand id; -1 means no brand id came in the intent or the brand picker returned none, and the
	 * series row will not open while it is -1.
	 */
	private int bid;
	/**
	 * Series id from the series picker; it is only exposed through getSid and is not part of the
	 * save request.
	 */
	private int sid;
	private TextView tv_origin;
	private TextView tv_letter;
	private EditText et_inputCarNumber;
	private Button but_saveCar;
	private Button but_deleteCar;
	/**
	 * Snapshot of the car as it arrived in the intent; the save handler diffs the screen against
	 * it, and both handlers need it to be non-null.
	 */
	private UpdateCarInfoData ucid;
	/**
	 * Brand image identifier; it starts from the intent's brand_img and is replaced by the brand
	 * picker's identify extra.
	 */
	private String brand_identify;

	public EditCarInfoActivity() {
		super();
		super.setHasTitle(true);
		super.setClearWasn(true);
	}

	public int getSid() {
		return sid;
	}

	public String getBrand_identify() {
		return brand_identify;
	}

	/**
	 * Returns bid despite the getter's name.
	 */
	public int getFid() {
		return bid;
	}

	@Override
	protected void fillData() {
		// Relies on the views created in initView; if it ran earlier they would still be null.
		Intent data = getIntent();
		if (data != null) {
			// Integer extras are turned into strings, and a missing one becomes "-1"; missing
			// string extras stay null.
			ucid = new UpdateCarInfoData("" + data.getIntExtra("cid", -1),
					data.getStringExtra("uid"), "" + data.getIntExtra("bid", -1),
					data.getStringExtra("brand_img"),
					data.getStringExtra("car_brand"),
					data.getStringExtra("car_series"),
					data.getStringExtra("car_province"),
					data.getStringExtra("car_city"),
					data.getStringExtra("car_card"));
			// Brings the brand id back to an int from the snapshot, so a missing bid extra gives
			// -1.
			bid = Integer.parseInt(ucid.getBid());
			brand_identify = ucid.getBrand_img();
			tv_selectCar_label.setText(ucid.getCar_brand());
			tv_selectSeries.setText(ucid.getCar_series());
			tv_origin.setText(ucid.getCar_province());
			tv_letter.setText(ucid.getCar_city());
			et_inputCarNumber.setText(ucid.getCar_card());
			// Puts the cursor after the last character of the filled-in plate number.
			et_inputCarNumber.setSelection(et_inputCarNumber.getText().toString().length());
			// Placeholder text stays grey (0xff999999); only a real brand or series value is drawn
			// in black.
			if (!"选择车辆".equals(tv_selectCar_label.getText().toString().trim())) {
				tv_selectCar_label.setTextColor(0xff000000);
			}
			if (!"选择车系".equals(tv_selectSeries.getText().toString().trim())) {
				tv_selectSeries.setTextColor(0xff000000);
			}
		}
	}

	/**
	 * 校验输入车牌号中不能有特殊字符
	 */
	public boolean StringFilter(String str) {
		// Used as a plain list of characters, not as a regular expression; the loop below checks
		// each one separately.
		String regEx = "@／℃：；？！。，…～—“”（）¥「」＂、[]{}#%-*+=_\\|~＜＞$€^•'`:;?!@#$%^&*()_+,./'\"";
		// Returns true as soon as any listed character occurs in str; an empty str matches nothing
		// and returns false.
		for (int i = 0; i < regEx.length(); i++) {
			if (str.contains(regEx.charAt(i) + ""))
				return true;
		}
		return false;
	}

	@Override
	protected void implementsListener() {
		et_inputCarNumber.addTextChangedListener(new TextWatcher() {

			@SuppressLint("DefaultLocale")
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Detaches the watcher first because setText would call onTextChanged again and
				// recurse without end.
				et_inputCarNumber.removeTextChangedListener(this);
				// Typing "ab1" leaves "AB1" in the field; the cursor is always moved to the end,
				// even after an edit in the middle.
				String str = s.toString().toUpperCase();
				et_inputCarNumber.setText(str);
				et_inputCarNumber.setSelection(str.length());
				et_inputCarNumber.addTextChangedListener(this);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// 保存按钮 点击事件
		but_saveCar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 选择车辆检验
				if (tv_selectCar_label.getText().equals("选择车辆")) {
					ToastUtils.showShort(mContext, "请选择车辆");
					return;
				}
				// 选择车系检验
				if (tv_selectSeries.getText().equals("选择车系")) {
					ToastUtils.showShort(mContext, "请选择车系");
					return;
				}
				// 输入车牌检验
				String carNumber = et_inputCarNumber.getText().toString().trim();
				if (TextUtils.isEmpty(carNumber)) {
					ToastUtils.showShort(mContext, "请输入车牌号");
					return;
				}

				if (StringFilter(carNumber)) {
					ToastUtils.showShort(mContext, "不能有特殊字符");
					return;
				}
				// Province and letter need no check because they start as "粤" and "A" and only
				// change to a picker's result.
				String origin = tv_origin.getText().toString();
				String letter = tv_letter.getText().toString();
				if (ucid != null) {
					// Starts true and becomes false when any field differs from the snapshot; for
					// example, picking a brand with id 7 for a car that came with bid 12 makes "7"
					// differ from "12", so the update is sent.
					boolean isStartRequest = true;
					if (!("" + bid).equals(ucid.getBid())) {
						isStartRequest = false;
					}
					if (!tv_selectCar_label.getText().equals(
							ucid.getCar_brand())) {
						isStartRequest = false;
					}
					if (!tv_selectSeries.getText().equals(
							ucid.getCar_series())) {
						isStartRequest = false;
					}
					if (!origin.equals(ucid.getCar_province())) {
						isStartRequest = false;
					}
					if (!letter.equals(ucid.getCar_city())) {
						isStartRequest = false;
					}
					// This comparison uses the untrimmed plate text, while the request below sends
					// the trimmed text.
					if (!(et_inputCarNumber.getText().toString())
							.equals(ucid.getCar_card())) {
						isStartRequest = false;
					}
					if (!isStartRequest) {
						// The action name, the current time in seconds and a random int are passed
						// to RequestUtils to build the update URL.
						String url = RequestUtils.getRequestUrl(
								"User", "car_update",
								System.currentTimeMillis() / 1000,
								RequestUtils.getRandomInt());
						Map<String, String> params = new HashMap<String, String>();
						params.put("cid", ucid.getCid());
						// The uid comes from stored preferences (key user_id, -1 when absent), not
						// from the intent's uid extra.
						params.put("uid", ""
								+ SPUtils.get(mContext, "user_id", -1));
						params.put("bid", "" + bid);
						params.put("brand_img", "" + brand_identify);
						params.put("car_brand", ""
								+ tv_selectCar_label.getText());
						params.put("car_series", ""
								+ tv_selectSeries.getText());
						params.put("car_province", origin);
						params.put("car_city", letter);
						params.put("car_card", et_inputCarNumber.getText()
								.toString().trim());
						// Sending the request and handling its reply are left entirely to
						// UserManager.
						UserManager.getInstance().updateCarInfo(mContext, url,
								params);
					} else {
						// Shown when every compared field equals the snapshot.
						ToastUtils.showShort(mContext, "没有做出修改");
					}
				}
			}
		});

		// 删除车辆信息
		but_deleteCar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Without a snapshot there is no cid to delete, so the click does nothing.
				if (ucid != null) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
					dialog.setTitle("温馨提示:");
					dialog.setMessage("确定要删除该车辆信息吗?");
					dialog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Builds the delete URL the same way as the update URL, but
									// for the car_del action; only uid and cid are sent.
									String url = RequestUtils.getRequestUrl("User", "car_del", System.currentTimeMillis()/1000, RequestUtils.getRandomInt());
									Map<String, String> params = new HashMap<String, String>();
									params.put("uid", ""+SPUtils.get(mContext, "user_id", -1));
									params.put("cid", ucid.getCid());
									UserManager.getInstance().deleteCarInfo(mContext, url, params);
									dialog.dismiss();
								}
							});
					dialog.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					dialog.show();
				}
			}
		});
	}

	@Override
	protected void findViewById() {
		// Sets up the title bar: a centred title, a back arrow on the left and a confirm label on
		// the right.
		TextView tv_center_title = (TextView) getTitleView().findViewById(
				R.id.tv_center_title);
		tv_center_title.setText("编辑车辆信息");
		tv_center_title.setTextColor(0xff352e3a);
		tv_center_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		addReturnArrow();

		TextView tv_label = new TextView(mContext);
		tv_label.setText("确定");
		tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_label.setTextColor(0xff322a37);
		LinearLayout.LayoutParams tv_label_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_label_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
		tv_label.setLayoutParams(tv_label_lp);
		// Clears the right title area so it holds only this label.
		getRightTitleLayout().removeAllViews();
		getRightTitleLayout().addView(tv_label);
		tv_label.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// The label is added but the area is made INVISIBLE, so it takes up space but is not shown
		// and gets no touches.
		getRightTitleLayout().setVisibility(View.INVISIBLE);
	}

	/**
	 * 添加返回箭头
	 */
	private void addReturnArrow() {
		// The arrow is added to the left title area at 23dp square, centred vertically with a 15dp
		// left margin.
		ImageView arrow = new ImageView(this);

		arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Resets the shared add-success flag before leaving; onBackPressed does the same,
				// so both ways out clear it.
				AdapterTransUtils.isAddSuccessCarInfo = false;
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

	@SuppressLint("NewApi")
	@Override
	protected View initView(Bundle savedInstanceState) {
		// Set first because every layout builder below creates its views with mContext.
		mContext = this;
		// Registers this activity with the app's activity stack manager.
		StackUtils.getStackManager().pushActivity(this);
		LinearLayout ll_base = new LinearLayout(mContext);
		LayoutUtils.setAutoTranstionLayout(mContext, ll_base);
		ll_base.setBackgroundColor(0xffffffff);
		ll_base.setOrientation(LinearLayout.VERTICAL);
		ll_base.setPadding(DensityUtils.dp2px(mContext, 10), 0,
				DensityUtils.dp2px(mContext, 10), 0);
		LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		ll_base.setLayoutParams(ll_base_lp);

		// The children are added top to bottom: the car-model label, the brand and series rows,
		// the plate label, the dark plate bar, then the save and delete buttons.
		ll_base.addView(genericLabelLayout("车型"));

		LinearLayout ll_select = new LinearLayout(mContext);
		ll_select.setOrientation(LinearLayout.VERTICAL);
		ll_select.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams ll_select_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtils.dp2px(mContext, 110));
		ll_select.setLayoutParams(ll_select_lp);
		ll_base.addView(ll_select);
		genericSelectLayout(ll_select);

		ll_base.addView(genericLabelLayout("车牌号"));

		LinearLayout ll_black = new LinearLayout(mContext);
		ll_black.setGravity(Gravity.CENTER_VERTICAL);
		ll_black.setBackgroundDrawable(getResources().getDrawable(R.drawable.inputcarnumber_bg));
		ll_black.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_black_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtils.dp2px(mContext, 50));
		ll_black.setLayoutParams(ll_black_lp);
		ll_base.addView(ll_black);
		genericBlackLayout(ll_black);
		genericSaveButtonLayout(ll_base);
		genericDeleteCarLayout(ll_base);

		LinearLayout.LayoutParams mScrollView_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// The form is wrapped in a ReboundScrollView so it can scroll when the keyboard is up.
		ReboundScrollView mScrollView = new ReboundScrollView(mContext);
		mScrollView.setLayoutParams(mScrollView_lp);
		mScrollView.setBackgroundColor(0xfff5f5f5);
		mScrollView.addView(ll_base);
		// KeyBoardUtils is given the scroll view and this activity so that it can close the input
		// method.
		KeyBoardUtils.giveViewSetTheInputMethodClose(mScrollView, this);
		return mScrollView;
	}

	/**
	 * Builds the dark plate bar: a spacer, the province picker, a divider, the letter picker,
	 * another divider and the plate-number field.
	 */
	private void genericBlackLayout(LinearLayout ll_black) {
		LinearLayout ll_left = new LinearLayout(mContext);
		LinearLayout.LayoutParams ll_left_lp = new LinearLayout.LayoutParams(
				0, DensityUtils.dp2px(mContext, 20));
		// Only the spacer (0.2) and the edit text (1.0) have weights, so they split the leftover
		// width 1:5; with 600px left over the spacer gets 100px and the field 500px.
		ll_left_lp.weight = 0.2f;
		ll_left.setLayoutParams(ll_left_lp);
		ll_black.addView(ll_left);

		LinearLayout ll_brand = new LinearLayout(mContext);
		ll_brand.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, OriginSelectActivity.class);
				// Request code 201 is matched in onActivityResult, which puts the picked province
				// into tv_origin.
				startActivityForResult(intent, 201);
			}
		});
		ll_brand.setOrientation(LinearLayout.HORIZONTAL);
		ll_brand.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams ll_brand_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				DensityUtils.dp2px(mContext, 50));
		ll_brand.setLayoutParams(ll_brand_lp);
		tv_origin = new TextView(mContext);
		tv_origin.setTextColor(0xffffffff);
		tv_origin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		// Default province, kept until fillData or the picker replaces it.
		tv_origin.setText("粤");
		ll_brand.addView(tv_origin);

		ImageView iv_circle = new ImageView(mContext);
		iv_circle.setImageResource(R.drawable.down_triangle);
		LinearLayout.LayoutParams iv_circle_lp = new LinearLayout.LayoutParams(
				DensityUtils.dp2px(mContext, 10),
				DensityUtils.dp2px(mContext, 10));
		iv_circle_lp.leftMargin = DensityUtils.dp2px(mContext, 7);
		iv_circle.setLayoutParams(iv_circle_lp);
		ll_brand.addView(iv_circle);
		ll_black.addView(ll_brand);

		LinearLayout line1 = new LinearLayout(mContext);
		line1.setBackgroundColor(0xffffffff);
		LinearLayout.LayoutParams line1_lp = new LinearLayout.LayoutParams(
				DensityUtils.dp2px(mContext, 1.3f),
				DensityUtils.dp2px(mContext, 22));
		line1_lp.leftMargin = DensityUtils.dp2px(mContext, 15);
		line1.setLayoutParams(line1_lp);
		ll_black.addView(line1);

		LinearLayout ll_letter = new LinearLayout(mContext);
		ll_letter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, LetterSelectActivity.class);
				// Request code 202 is matched in onActivityResult, which puts the picked letter
				// into tv_letter.
				startActivityForResult(intent, 202);
			}
		});
		ll_letter.setOrientation(LinearLayout.HORIZONTAL);
		ll_letter.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams ll_letter_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				DensityUtils.dp2px(mContext, 40));
		ll_letter_lp.leftMargin = DensityUtils.dp2px(mContext, 15);
		ll_letter.setLayoutParams(ll_letter_lp);
		tv_letter = new TextView(mContext);
		tv_letter.setTextColor(0xffffffff);
		tv_letter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv_letter.setText("A");
		ll_letter.addView(tv_letter);

		ImageView iv2 = new ImageView(mContext);
		iv2.setImageResource(R.drawable.down_triangle);
		LinearLayout.LayoutParams iv2_lp = new LinearLayout.LayoutParams(
				DensityUtils.dp2px(mContext, 10),
				DensityUtils.dp2px(mContext, 10));
		iv2_lp.leftMargin = DensityUtils.dp2px(mContext, 7);
		iv2.setLayoutParams(iv2_lp);
		ll_letter.addView(iv2);
		ll_black.addView(ll_letter);

		LinearLayout line2 = new LinearLayout(mContext);
		line2.setBackgroundColor(0xffffffff);
		LinearLayout.LayoutParams line2_lp = new LinearLayout.LayoutParams(
				DensityUtils.dp2px(mContext, 1.3f),
				DensityUtils.dp2px(mContext, 22));
		line2_lp.leftMargin = DensityUtils.dp2px(mContext, 15);
		line2.setLayoutParams(line2_lp);
		ll_black.addView(line2);

		et_inputCarNumber = new EditText(mContext);
		et_inputCarNumber.setPadding(DensityUtils.dp2px(mContext, 10), 0, 0, 0);
		et_inputCarNumber.setSingleLine();
		et_inputCarNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		et_inputCarNumber.setTextColor(0xffffffff);
		et_inputCarNumber.setHint("请输入车牌号");

		// Limits the typed part of the plate to 5 characters; province and letter sit in their own
		// views.
		et_inputCarNumber.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				5) });

		et_inputCarNumber.setHighlightColor(0xffffffff);
		// A zero (fully transparent) background lets the dark bar show through the field.
		et_inputCarNumber.setBackgroundColor(0);
		LinearLayout.LayoutParams et_lp = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		et_lp.weight = 1.0f;
		et_inputCarNumber.setLayoutParams(et_lp);
		ll_black.addView(et_inputCarNumber);
	}

	/**
	 * Adds the save button inside a full-width wrapper, 40dp below the plate bar.
	 */
	private void genericSaveButtonLayout(LinearLayout ll_base) {
		LinearLayout ll_saveCar = new LinearLayout(this);
		ll_saveCar.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams ll_buy_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_saveCar.setLayoutParams(ll_buy_lp);

		but_saveCar = new Button(this);
		but_saveCar.setPadding(0, DensityUtils.dp2px(this, 1), 0, 0);
		but_saveCar.setText("保存");
		but_saveCar.setBackgroundColor(0xffffb100);
		but_saveCar.setTextColor(0xffffffff);
		but_saveCar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		LinearLayout.LayoutParams but_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtils.dp2px(this, 45));
		but_lp.topMargin = DensityUtils.dp2px(this, 40);
		but_saveCar.setLayoutParams(but_lp);
		ll_saveCar.addView(but_saveCar);
		ll_base.addView(ll_saveCar);
	}

	/**
	 * Adds the delete button inside its own wrapper, 10dp below the save button.
	 */
	private void genericDeleteCarLayout(LinearLayout ll_base) {
		LinearLayout ll_deleteCar = new LinearLayout(this);
		ll_deleteCar.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams ll_buy_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_deleteCar.setLayoutParams(ll_buy_lp);

		but_deleteCar = new Button(this);
		but_deleteCar.setPadding(0, DensityUtils.dp2px(this, 1), 0, 0);
		but_deleteCar.setText("删除该车辆");
		but_deleteCar.setBackgroundColor(0xff322a37);
		but_deleteCar.setTextColor(0xffffffff);
		but_deleteCar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		LinearLayout.LayoutParams but_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtils.dp2px(this, 45));
		but_lp.topMargin = DensityUtils.dp2px(this, 10);
		but_deleteCar.setLayoutParams(but_lp);
		ll_deleteCar.addView(but_deleteCar);
		ll_base.addView(ll_deleteCar);
	}

	/**
	 * Builds the two picker rows, brand and then series, each a 50dp bordered row with a label and
	 * a right arrow.
	 */
	private void genericSelectLayout(LinearLayout ll_select) {
		LinearLayout ll_selectCar = new LinearLayout(mContext);
		ll_selectCar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, CarSelectActivity.class);
				// Request code 301 is matched in onActivityResult, which updates the brand label,
				// bid and brand_identify.
				startActivityForResult(intent, 301);
			}
		});
		ll_selectCar.setBackgroundResource(R.drawable.but_shape);
		ll_selectCar.setOrientation(LinearLayout.HORIZONTAL);
		ll_selectCar.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams ll_1_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtils.dp2px(mContext, 50));
		ll_selectCar.setLayoutParams(ll_1_lp);

		tv_selectCar_label = new TextView(mContext);
		LinearLayout.LayoutParams tv1_lp = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tv1_lp.weight = 1.0f;
		tv_selectCar_label.setTextColor(0xff999999);
		tv1_lp.leftMargin = DensityUtils.dp2px(mContext, 15);
		tv_selectCar_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv_selectCar_label.setLayoutParams(tv1_lp);
		tv_selectCar_label.setText("选择车辆");
		ImageView iv1 = new ImageView(mContext);
		iv1.setImageResource(R.drawable.right_arrow);
		LinearLayout.LayoutParams iv1_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		iv1_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
		iv1.setLayoutParams(iv1_lp);
		ll_selectCar.addView(tv_selectCar_label);
		ll_selectCar.addView(iv1);

		LinearLayout ll_selectTie = new LinearLayout(mContext);
		ll_selectTie.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The series picker opens only after a real brand is shown and bid is not -1,
				// because the picker needs bid to list that brand's series.
				if (!"选择车辆".equals(tv_selectCar_label.getText().toString()
						.trim())) {
					if (bid != -1) {
						Intent intent = new Intent(mContext,
								CarTypeSelectActivity.class);
						intent.putExtra("bid", bid);
						startActivityForResult(intent, 302);
					}
				}
			}
		});
		ll_selectTie.setBackgroundResource(R.drawable.but_shape);
		ll_selectTie.setOrientation(LinearLayout.HORIZONTAL);
		ll_selectTie.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams ll_2_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtils.dp2px(mContext, 50));
		ll_2_lp.topMargin = DensityUtils.dp2px(mContext, 10);
		ll_selectTie.setLayoutParams(ll_2_lp);

		tv_selectSeries = new TextView(mContext);
		LinearLayout.LayoutParams tv2_lp = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tv2_lp.leftMargin = DensityUtils.dp2px(mContext, 15);
		tv2_lp.weight = 1.0f;
		tv_selectSeries.setTextColor(0xff999999);
		tv_selectSeries.setText("选择车系");
		tv_selectSeries.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv_selectSeries.setLayoutParams(tv2_lp);

		ImageView iv2 = new ImageView(mContext);
		iv2.setImageResource(R.drawable.right_arrow);
		LinearLayout.LayoutParams iv2_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		iv2_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
		iv2.setLayoutParams(iv2_lp);
		ll_selectTie.addView(tv_selectSeries);
		ll_selectTie.addView(iv2);
		ll_select.addView(ll_selectCar);
		ll_select.addView(ll_selectTie);
	}

	/**
	 * Returns a 40dp row with a 10dp yellow dot and a grey caption; it is used for the section
	 * headings.
	 */
	private LinearLayout genericLabelLayout(String str) {
		LinearLayout ll_base = new LinearLayout(mContext);
		ll_base.setOrientation(LinearLayout.HORIZONTAL);
		ll_base.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtils.dp2px(mContext, 40));
		ll_base.setLayoutParams(ll_base_lp);

		ImageView iv_circle = new ImageView(mContext);
		iv_circle.setImageResource(R.drawable.yellowpoint_shape);
		LinearLayout.LayoutParams iv_circle_lp = new LinearLayout.LayoutParams(
				DensityUtils.dp2px(mContext, 10),
				DensityUtils.dp2px(mContext, 10));
		// Set after setLayoutParams but on the same params object the row already holds.
		ll_base_lp.leftMargin = DensityUtils.dp2px(mContext, 10);
		iv_circle_lp.rightMargin = DensityUtils.dp2px(mContext, 10);
		iv_circle.setLayoutParams(iv_circle_lp);
		ll_base.addView(iv_circle);
		TextView tv = new TextView(mContext);
		tv.setTextColor(0xff7e7e7e);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv.setText(str);
		ll_base.addView(tv);
		return ll_base;
	}

	/**
	 * Brand label as it was just before the latest brand pick; it is empty until the first brand
	 * result arrives.
	 */
	private String lastCarLable = "";

	public String getLastCarLable() {
		return lastCarLable;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 车牌省份
		if (requestCode == 201) {
			if (data != null) {
				String str = data.getStringExtra("str");
				if (str != null) {
					tv_origin.setText(str);
				}
			}
		}// 车牌所在地
		else if (requestCode == 202) {
			if (data != null) {
				String str = data.getStringExtra("str");
				if (str != null) {
					tv_letter.setText(str);
				}
			}
		}// 车辆品牌
		else if (requestCode == 301) {
			if (data != null) {
				String brand_title = data.getStringExtra("title");
				// The old label is captured before it is replaced, so that a brand change can be
				// detected.
				lastCarLable = tv_selectCar_label.getText().toString();
				if (!TextUtils.isEmpty(lastCarLable)) {
					// A different brand makes the shown series invalid, so it goes back to the
					// grey placeholder; picking the same brand again keeps the series.
					if (!lastCarLable.equals(brand_title)) {
						tv_selectSeries.setText("选择车系");
						tv_selectSeries.setTextColor(0xff999999);
					}
				}
				// Overwritten even when the extra is missing, in which case it becomes null.
				brand_identify = data.getStringExtra("identify");
				if (!TextUtils.isEmpty(brand_title)) {
					tv_selectCar_label.setText(brand_title);
					tv_selectCar_label.setTextColor(0xff000000);
				}
				// A result without an id sets bid to -1, which then blocks the series picker.
				bid = data.getIntExtra("id", -1);
			}
		}// 车系
		else if (requestCode == 302) {
			if (data != null) {
				String title = data.getStringExtra("title");
				if (!TextUtils.isEmpty(title)) {
					tv_selectSeries.setText(title);
					tv_selectSeries.setTextColor(0xff000000);
				}
				// Stored even when the title is empty; a missing id gives -1.
				sid = data.getIntExtra("id", -1);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Closes the keyboard each time the screen comes back, for example after returning from a
		// picker.
		KeyBoardUtils.closeInputMethod(this);
	}
	
	@Override
	public void onBackPressed() {
		// Clears the shared flag, just as the title arrow does, before the default back handling
		// finishes the activity.
		AdapterTransUtils.isAddSuccessCarInfo = false;
		super.onBackPressed();
	}
}
