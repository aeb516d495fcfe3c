/*
 * Builds a screen in code for editing one saved address, then sends either a "set as default"
 * request or an "update" request through UserManager. initView runs the builders. It reads the
 * address UserManager currently holds, fills the fields from it, and creates the two buttons.
 * implementsListener attaches their click handlers, so it has to run after initView has created
 * those buttons. The loaded address is shared by both paths: its id goes out as "aid", and its
 * name, address and mobile are the baseline for the no-change check. A contact picked from the
 * address book comes back through onActivityResult and fills the backup-phone field.
 */
package com.dordatro.DordatroWashCar.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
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
import com.dordatro.DordatroWashCar.model.UserAddressData;
import com.dordatro.DordatroWashCar.ui.widget.ReboundScrollView;
import com.dordatro.DordatroWashCar.utils.DensityUtils;
import com.dordatro.DordatroWashCar.utils.KeyBoardUtils;
import com.dordatro.DordatroWashCar.utils.SPUtils;
import com.dordatro.DordatroWashCar.utils.StackUtils;
import com.dordatro.DordatroWashCar.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

@SuppressLint({ "InlinedApi", "NewApi" })
public class EditAddAddressActivity extends BaseActivity{
	
	// et_beak holds the backup phone number. It starts out as a copy of the main mobile and is
	// overwritten by a contact picked from the address book.
	private EditText et_name,et_address,et_phone,et_beak;
	// Each clear icon belongs to the field with the same suffix. Its TextWatcher shows it only
	// while that field has text, and clicking it empties the field.
	private ImageView iv_clearName,iv_clearAddress,iv_clearPhone,iv_clearBeak;
	
	// Both buttons are created in genericTopButtonLayout and get their click handlers only in
	// implementsListener, so they are null until initView has run.
	private Button but_setDefualt;
	private Button but_commitUpdate;
	// Set to this at the start of initView, because every builder below creates its views with it.
	private Context mContext;
	// Read once from UserManager in initView. It must be non-null there, because every field is
	// filled from it during the build.
	private UserAddressData mUserAddressData;
	
	// The constructor runs before any lifecycle callback, so these flags are already set when
	// BaseActivity starts setting up the page.
	public EditAddAddressActivity() {
		//表明该activity有标题
		setHasTitle(true);
		setClearWasn(true);
	}
	

	// Returns null until initView has loaded the address.
	public UserAddressData getmUserAddressData() {
		return mUserAddressData;
	}

	@Override
	protected void implementsListener() {
		but_setDefualt.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				// The URL is rebuilt on every click from the current time in seconds and a fresh
				// random int, so a repeat click does not reuse earlier values.
				String url = RequestUtils.getRequestUrl("User", "address_default", System.currentTimeMillis()/1000, RequestUtils.getRandomInt());
				Map<String, String> params = new HashMap<String, String>();
				// user_id comes from preferences with a default of -1. If it was never stored, the
				// uid sent is "-1". The cast requires the stored value to be an Integer.
				params.put("uid", (Integer)SPUtils.get(mContext, "user_id", -1)+"");
				params.put("aid", mUserAddressData.getId()+"");
				UserManager.getInstance().setUserAddressToDefault(mContext, url, params);
			}
		});
		
//		确认更新
		but_commitUpdate.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Checks run in order: name, then address, then phone. The first empty field shows
				// its toast and nothing is sent. A field holding only spaces passes, because
				// isEmpty checks length only.
				String name = et_name.getText().toString();
				String address = et_address.getText().toString();
				String phone = et_phone.getText().toString();
				if(TextUtils.isEmpty(name)){
					ToastUtils.showShort(mContext, "姓名不能为空");
				}else if(TextUtils.isEmpty(address)){
					ToastUtils.showShort(mContext, "地址不能为空");
				}else if(TextUtils.isEmpty(phone)){
					ToastUtils.showShort(mContext, "号码不能为空");
				}else if(name.equals(mUserAddressData.getUname()) && address.equals(mUserAddressData.getAddress()) && phone.equals(mUserAddressData.getMobile())){
					ToastUtils.showShort(mContext, "姓名,地址,电话未发现变化");
				}else{
					String url = RequestUtils.getRequestUrl("User", "address_update", System.currentTimeMillis()/1000, RequestUtils.getRandomInt());
					Map<String, String> params = new HashMap<String, String>();
					params.put("uid", (Integer)SPUtils.get(mContext, "user_id", -1)+"");
					params.put("aid", mUserAddressData.getId()+"");
					params.put("mobile", phone);
					params.put("uname", name);
					params.put("address", address);
					// The backup number is sent exactly as typed, and may be empty.
					params.put("reserve_mobile", et_beak.getText().toString());
					UserManager.getInstance().EditUserAddress(mContext, url, params);
				}
			}
		});
	}
	
	/**
	 * 设置为默认按钮	
	 */
	private void genericTopButtonLayout(LinearLayout ll_topButton) {
		// Height 0 with weight 1 means this button row gets whatever height ll_base has left after
		// the fixed 200dp address block.
		LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(	
					LayoutParams.MATCH_PARENT, 0);
		ll_base_lp.topMargin = DensityUtils.dp2px(mContext, 20);
		ll_base_lp.weight = 1;
		LinearLayout ll_base = new LinearLayout(mContext);
		ll_base.setLayoutParams(ll_base_lp);
		
		// Each button has width 0 and weight 1, so the two split the row equally, with 10dp gaps
		// at both edges and between them.
		but_setDefualt = new Button(mContext);
		but_setDefualt.setBackgroundColor(0xff322a37);
		LinearLayout.LayoutParams but_setDefualt_lp = new LinearLayout.LayoutParams(
												0, LayoutParams.MATCH_PARENT);
		but_setDefualt_lp.leftMargin = DensityUtils.dp2px(mContext, 10);
		but_setDefualt_lp.weight = 1f;
		but_setDefualt.setLayoutParams(but_setDefualt_lp);
		but_setDefualt.setText("设为默认");
		but_setDefualt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		but_setDefualt.setTextColor(-1);
		ll_base.addView(but_setDefualt);
		
		but_commitUpdate = new Button(mContext);
		but_commitUpdate.setBackgroundColor(0xffffb100);
		LinearLayout.LayoutParams but_commitUpdate_lp = new LinearLayout.LayoutParams(
				0, LayoutParams.MATCH_PARENT);
		but_commitUpdate_lp.leftMargin = DensityUtils.dp2px(mContext, 10);
		but_commitUpdate_lp.rightMargin = DensityUtils.dp2px(mContext, 10);
		but_commitUpdate_lp.weight = 1f;
		but_commitUpdate.setLayoutParams(but_commitUpdate_lp);
		but_commitUpdate.setText("确认更新");
		but_commitUpdate.setTextColor(-1);
		but_commitUpdate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		ll_base.addView(but_commitUpdate);
		ll_topButton.addView(ll_base);
	}


	@Override
	protected void findViewById() {
		// Uses the shared title bar from BaseActivity instead of adding a title to this page's own
		// layout.
		TextView tv_center_title = (TextView)getTitleView().findViewById(R.id.tv_center_title);
		tv_center_title.setText("编辑地址");
		tv_center_title.setTextColor(0xff352e3a);
		tv_center_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		
		addReturnArrow();
		
		// INVISIBLE rather than GONE, so the right title area still takes its space and the title
		// stays where it is.
		getRightTitleLayout().setVisibility(View.INVISIBLE);
	}

//新增一个返回按钮图标
	private void addReturnArrow() {
		ImageView arrow = new ImageView(this);
		arrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves the screen the same way onBackPressed does, by popping this activity from
				// the StackUtils stack.
				StackUtils.getStackManager().popActivity(EditAddAddressActivity.this);
			}
		});
		LinearLayout.LayoutParams arrow_lp = new LinearLayout.LayoutParams(
				DensityUtils.dp2px(this, 23), DensityUtils.dp2px(this, 23));
		arrow_lp.gravity=Gravity.CENTER_VERTICAL;
		arrow_lp.leftMargin = DensityUtils.dp2px(this, 15);
		arrow.setLayoutParams(arrow_lp);
		arrow.setImageResource(R.drawable.back_button_selector);
		getLeftTitleLayout().addView(arrow);
	}
	
	/**
	 * 	描述：生成整个页面的总体布局
	 */
	@Override
	protected View initView(Bundle savedInstanceState) {
		mContext = this;
		// Pushed here so that the back arrow and onBackPressed have an entry to pop.
		StackUtils.getStackManager().pushActivity(this);
		mUserAddressData = UserManager.getInstance().getmUserAddressData();
		LinearLayout ll_base = new LinearLayout(mContext);
		ll_base.setBackgroundColor(0xfff5f5f5);
		ll_base.setPadding(0, DensityUtils.dp2px(mContext, 18), 0, 0);
		ll_base.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(
													LayoutParams.MATCH_PARENT, 
													LayoutParams.MATCH_PARENT);
		ll_base.setLayoutParams(ll_base_lp);
//布局添加新的地址
		LinearLayout ll_addAddress = new LinearLayout(mContext);
		ll_addAddress.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams ll_addAddress_lp = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 200));
		ll_addAddress.setLayoutParams(ll_addAddress_lp);
		ll_base.addView(ll_addAddress);
//   生成新增地址选项的布局
		genericAddressLayout(ll_addAddress);
// 		设置为默认  确认按钮布局
		genericTopButtonLayout(ll_base);
		
		LinearLayout.LayoutParams mScrollView_lp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		ReboundScrollView	mScrollView = new ReboundScrollView(mContext);
		mScrollView.setLayoutParams(mScrollView_lp);
		mScrollView.setBackgroundColor(0xfff5f5f5);
		// Everything goes inside a single scroll view, so the page can still be scrolled when the
		// keyboard shrinks the window.
		mScrollView.addView(ll_base);
		KeyBoardUtils.giveViewSetTheInputMethodClose(mScrollView, this);
		return mScrollView;
	}


	/**
	 * 描述：生成新增地址选项
	 */
	private void genericAddressLayout(LinearLayout ll_addAddress) {
		ll_addAddress.setBackgroundColor(-1);
		ll_addAddress.addView(genericHorizontalLine());
		LinearLayout ll_base = new LinearLayout(mContext);
		ll_base.setOrientation(LinearLayout.HORIZONTAL);
		ll_base.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 50));
		ll_base.setLayoutParams(ll_base_lp);
		
		TextView tv_label = new TextView(mContext);
		tv_label.setPadding(DensityUtils.dp2px(mContext, 15), 0, 0, 0);
		tv_label.setText("姓名");
		tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_label.setTextColor(0xff322a37);
		LinearLayout.LayoutParams tv_label_lp = new LinearLayout.LayoutParams(0,
										LayoutParams.WRAP_CONTENT);
		// The label has weight 0.5 and the field weight 2. After the margins and the clear icon
		// are taken out, the label gets one fifth of the free width and the field four fifths.
		tv_label_lp.weight = 0.5f;
		tv_label.setLayoutParams(tv_label_lp);
		ll_base.addView(tv_label);
		
		et_name = new EditText(mContext);
		et_name.setPadding(DensityUtils.dp2px(mContext, 3), 
						   DensityUtils.dp2px(mContext, 1), 0, 0);
		et_name.setSingleLine();
		// The text is set before addTextWatcher is called, so the watcher never sees the prefilled
		// value. The clear icon stays hidden until the user edits the field.
		et_name.setText(mUserAddressData.getUname());
		et_name.setHint("您的姓名");
		// Puts the cursor at the end of the prefilled name.
		et_name.setSelection(et_name.getText().toString().length());
		et_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		et_name.setBackgroundResource(R.drawable.et_bg);
		LinearLayout.LayoutParams et_name_lp = new LinearLayout.LayoutParams(0,
										LayoutParams.WRAP_CONTENT);
		et_name_lp.weight = 2;
		et_name_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
		et_name.setLayoutParams(et_name_lp);
		
		ll_base.addView(et_name);
//		名字EditText清楚按钮
		iv_clearName = new ImageView(mContext);
		// INVISIBLE rather than GONE reserves the icon's width, so the field does not change size
		// when the icon appears.
		iv_clearName.setVisibility(View.INVISIBLE);	
		LinearLayout.LayoutParams iv_clearName_lp = new LinearLayout.LayoutParams(
												LayoutParams.WRAP_CONTENT,
												LayoutParams.WRAP_CONTENT);
		iv_clearName_lp.rightMargin = DensityUtils.dp2px(mContext, 10);													
		iv_clearName.setImageResource(R.drawable.clear_but);
		iv_clearName.setLayoutParams(iv_clearName_lp);
		addTextWatcher(et_name,iv_clearName);
		addImageClearOnClickListener(iv_clearName,et_name);
		ll_base.addView(iv_clearName);
		
		ll_addAddress.addView(ll_base);
//		线
		LinearLayout line = getLinearLayoutLine();
		ll_addAddress.addView(line);
//		地址布局
		LinearLayout ll_address = new LinearLayout(mContext);
		ll_address.setOrientation(LinearLayout.HORIZONTAL);
		ll_address.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams ll_address_lp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 50));
		ll_address.setLayoutParams(ll_address_lp);
//		地址label
		TextView tv_address_label = new TextView(mContext);
		tv_address_label.setPadding(DensityUtils.dp2px(mContext, 15), 
				0, 0, 0);
		tv_address_label.setText("地址");
		tv_address_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_address_label.setTextColor(0xff322a37);
		LinearLayout.LayoutParams tv_address_label_lp = new LinearLayout.LayoutParams(0,
												LayoutParams.WRAP_CONTENT);
		// This row also holds a 20dp location icon with a 20dp margin. The label weight here is
		// 0.565 against the field's 2, not 0.5 as in the other rows.
		tv_address_label_lp.weight = 0.565f;
		tv_address_label.setLayoutParams(tv_address_label_lp);
		ll_address.addView(tv_address_label);
//		地址EditText
		et_address = new EditText(mContext);
		et_address.setPadding(DensityUtils.dp2px(mContext, 3), DensityUtils.dp2px(mContext, 1), 0, 0);
		et_address.setSingleLine();
		et_address.setText(mUserAddressData.getAddress());
		et_address.setHint("请尽量详细");
		et_address.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		et_address.setBackgroundResource(R.drawable.et_bg);
		LinearLayout.LayoutParams et_address_lp = new LinearLayout.LayoutParams(
									0, LayoutParams.WRAP_CONTENT);
		et_address_lp.weight = 2;
		et_address.setLayoutParams(et_address_lp);
		ll_address.addView(et_address);
//		地址清楚按钮
		iv_clearAddress = new ImageView(mContext);
		iv_clearAddress.setVisibility(View.INVISIBLE);
		LinearLayout.LayoutParams iv_clearAddress_lp = new LinearLayout.LayoutParams(
											LayoutParams.WRAP_CONTENT, 
											LayoutParams.WRAP_CONTENT);
		iv_clearAddress_lp.rightMargin = DensityUtils.dp2px(mContext, 5);
		iv_clearAddress.setImageResource(R.drawable.clear_but);
		iv_clearAddress.setLayoutParams(iv_clearAddress_lp);
		addTextWatcher(et_address,iv_clearAddress);
		addImageClearOnClickListener(iv_clearAddress,et_address);
		ll_address.addView(iv_clearAddress);
		ll_addAddress.addView(ll_address);
	
		ImageView iv_location = new ImageView(mContext);
		iv_location.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies the address stored in preferences under "address_address" into the field.
				// If nothing is stored, the default "" empties the field.
				String address = (String)SPUtils.get(EditAddAddressActivity.this, "address_address", "");
				et_address.setText(address);
			}
		});
		iv_location.setImageResource(R.drawable.address_imageview_selector);
		LinearLayout.LayoutParams iv_location_lp = new LinearLayout.LayoutParams(
				DensityUtils.dp2px(mContext, 20), DensityUtils.dp2px(mContext, 20));
		iv_location_lp.rightMargin = DensityUtils.dp2px(mContext, 20);
		iv_location.setLayoutParams(iv_location_lp);
		ll_address.addView(iv_location);
//		添加线
		LinearLayout line_2 = getLinearLayoutLine();
		ll_addAddress.addView(line_2);
//		电话布局
		LinearLayout ll_phone = new LinearLayout(mContext);
		ll_phone.setOrientation(LinearLayout.HORIZONTAL);
		ll_phone.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams ll_phone_lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 50));
		ll_phone.setLayoutParams(ll_phone_lp);
//		电话label
		TextView tv_phone = new TextView(mContext);
		tv_phone.setPadding(DensityUtils.dp2px(mContext, 15), 0, 0, 0);
		tv_phone.setText("电话");
		tv_phone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_phone.setTextColor(0xff322a37);
		LinearLayout.LayoutParams tv_phone_lp = new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT);
		tv_phone_lp.weight = 0.5f;
		tv_phone.setLayoutParams(tv_phone_lp);
		ll_phone.addView(tv_phone);
		
		et_phone = new EditText(mContext);
		et_phone.setInputType(InputType.TYPE_CLASS_PHONE);
		et_phone.setPadding(DensityUtils.dp2px(mContext, 3), DensityUtils.dp2px(mContext, 1), 0, 0);
		et_phone.setSingleLine();
		// The mobile is set before the LengthFilter is installed, so a prefilled number longer
		// than 11 characters is kept whole.
		et_phone.setText(mUserAddressData.getMobile());
		et_phone.setHint("您的电话号码");
		// Limits typing to 11 characters, and also limits any text set on this field from now on.
		et_phone.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });		
		et_phone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		et_phone.setBackgroundResource(R.drawable.et_bg);
		LinearLayout.LayoutParams et_phone_lp = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT);
		et_phone_lp.weight = 2;
		et_phone_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
		et_phone.setLayoutParams(et_phone_lp);
		ll_phone.addView(et_phone);
		
		iv_clearPhone = new ImageView(mContext);
		iv_clearPhone.setVisibility(View.INVISIBLE);
		LinearLayout.LayoutParams iv_clearPhone_lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT);
		iv_clearPhone_lp.rightMargin = DensityUtils.dp2px(mContext, 10);		
		iv_clearPhone.setImageResource(R.drawable.clear_but);
		iv_clearPhone.setLayoutParams(iv_clearPhone_lp);
		addTextWatcher(et_phone, iv_clearPhone);
		addImageClearOnClickListener(iv_clearPhone,et_phone);
		ll_phone.addView(iv_clearPhone);
		ll_addAddress.addView(ll_phone);
//		线
		LinearLayout line_3 = getLinearLayoutLine();
		ll_addAddress.addView(line_3);
//		备选电话布局
		LinearLayout ll_beak = new LinearLayout(mContext);
		ll_beak.setOrientation(LinearLayout.HORIZONTAL);
		ll_beak.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams ll_beak_lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		// Height 0 with weight 1 makes this row fill what is left of the 200dp block after the
		// three 50dp rows and the dividers.
		ll_beak_lp.weight = 1;
		ll_beak.setLayoutParams(ll_beak_lp);
		
		TextView tv_beak = new TextView(mContext);
		tv_beak.setPadding(DensityUtils.dp2px(mContext, 15), 0, 0, 0);
		// A blank label keeps the backup field lined up with the fields above, which sit behind
		// real labels.
		tv_beak.setText("    ");
		tv_beak.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_beak.setTextColor(0xff322a37);
		LinearLayout.LayoutParams tv_beak_lp = new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT);
		tv_beak_lp.weight = 0.5f;
		tv_beak.setLayoutParams(tv_beak_lp);
		ll_beak.addView(tv_beak);
		
		et_beak = new EditText(mContext);
		et_beak.setPadding(DensityUtils.dp2px(mContext, 3), DensityUtils.dp2px(mContext, 1), 0, 0);
		et_beak.setSingleLine();
		et_beak.setHint("输入备选电话");
	    et_beak.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
	    // The filter is installed before this call, so a mobile longer than 11 characters is cut
	    // to 11 here. The field starts with the main mobile, not a separately stored backup
	    // number.
	    et_beak.setText(mUserAddressData.getMobile());
	    et_beak.setInputType(InputType.TYPE_CLASS_PHONE);
		et_beak.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		et_beak.setBackgroundResource(R.drawable.et_bg);
		LinearLayout.LayoutParams et_beak_lp = new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT);
		// Label, field and contacts link share the row in weights 0.5, 1.15 and 0.7.
		et_beak_lp.weight = 1.15f;
		et_beak_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
		et_beak.setLayoutParams(et_beak_lp);
		ll_beak.addView(et_beak);

		iv_clearBeak = new ImageView(mContext);
		iv_clearBeak.setVisibility(View.INVISIBLE);
		LinearLayout.LayoutParams iv_clearBeak_lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		iv_clearBeak_lp.rightMargin = DensityUtils.dp2px(mContext, 5);
		iv_clearBeak.setImageResource(R.drawable.clear_but);
		iv_clearBeak.setLayoutParams(iv_clearBeak_lp);
		addTextWatcher(et_beak, iv_clearBeak);
		addImageClearOnClickListener(iv_clearBeak,et_beak);
		ll_beak.addView(iv_clearBeak);
		ll_addAddress.addView(ll_beak);
		
		// The whole area is clickable, icon and text together, and opens the contact picker.
		LinearLayout ll_concats = new LinearLayout(mContext);
		ll_concats.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		ll_concats.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_concats_lp = new LinearLayout.LayoutParams(
				0,
				LayoutParams.WRAP_CONTENT);
		ll_concats_lp.weight = 0.7f;
		ll_concats_lp.rightMargin = DensityUtils.dp2px(mContext, 20);
		ll_concats.setLayoutParams(ll_concats_lp);
		ll_beak.addView(ll_concats);
		
		// Fills the contacts area and attaches its click handler.
		genericConcatsLayout(ll_concats);
		
		// The closing divider runs full width, matching the top one. The dividers between rows are
		// inset.
		ll_addAddress.addView(genericHorizontalLine());
		
	}

	private void addImageClearOnClickListener(ImageView view, final EditText et) {
		view.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Emptying the field triggers the TextWatcher, which hides this same icon again.
				et.setText("");
			}
		});
	}

	/**
	 * 描述：给EditText添加clear按钮
	 */
	private void addTextWatcher(final EditText et, final ImageView iv) {
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				// The icon is shown only when the text is non-empty. Clearing the field, or
				// deleting it down to nothing, hides it.
				if(!TextUtils.isEmpty(str)){
						iv.setVisibility(View.VISIBLE);
				}else{
						iv.setVisibility(View.INVISIBLE);
				}
			}
			
		});
	}

	/**
	 * 描述：生成拨打通迅录按钮
	 */
	private void genericConcatsLayout(LinearLayout ll_concats) {	
		ll_concats.setOnClickListener(new OnClickListener() {
				//启动本地联系人
			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {
				// Opens the system contact picker. The result arrives in onActivityResult.
				Intent intent = new Intent(Intent.ACTION_PICK,
							ContactsContract.Contacts.CONTENT_URI);
					// Request code 201 is passed here, but onActivityResult does not compare
					// requestCode.
					startActivityForResult(intent,201);
			}
		});
		ImageView iv_sign = new ImageView(mContext);
		iv_sign.setImageResource(R.drawable.bespeak_mobile);
		ll_concats.addView(iv_sign);
		
		TextView tv_concats = new TextView(mContext);
		tv_concats.setPadding(DensityUtils.dp2px(mContext, 3), 0, 0, 0);
		tv_concats.setText("通讯录");
		tv_concats.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_concats.setTextColor(0xff322a37);
		ll_concats.addView(tv_concats);
	}
	
/**
 * 描述：生成LinearLayout line
 */
	private LinearLayout getLinearLayoutLine() {
		// The divider sits inside a wrapper with 15dp of left padding and 3dp of right padding, so
		// it is inset under the labels. The top and bottom lines are full width.
		LinearLayout line = new LinearLayout(mContext);
		LinearLayout.LayoutParams line_lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		line.setPadding(
				DensityUtils.dp2px(mContext, 15), 0, 
				DensityUtils.dp2px(mContext, 3), 0);
		line.setLayoutParams(line_lp);
		line.addView(genericHorizontalLine());
		return line;
	}
	/**
	 * 描述：生成横线
	 */
	private View genericHorizontalLine() {
		View view = new View(mContext);
		view.setBackgroundColor(0xffdcdcdc);
		view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
				DensityUtils.dp2px(mContext, 1.3f)));
		return view;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Closes the soft keyboard whenever the screen comes back to the front, so it does not pop
		// up over the prefilled form.
		KeyBoardUtils.closeInputMethod(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the keyboard again as the screen is destroyed, so it does not stay open over the
		// previous screen.
		KeyBoardUtils.closeInputMethod(this);
	}
	
	
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, so any OK result is treated as a picked contact. A cancelled
		// pick leaves the backup field unchanged.
		if(resultCode == Activity.RESULT_OK){
			ContentResolver reContentResolverol = getContentResolver();
			Uri contactData = data.getData();	//	返回一个uri
			@SuppressWarnings("deprecation")
			Cursor cursor = managedQuery(contactData, null, null, null, null);
			cursor.moveToFirst();
			// The contact's _ID is used to look up its rows in the phone-number table, since the
			// Contacts row itself holds no numbers.
			String contactId = cursor.getString(cursor.getColumnIndex(
					ContactsContract.Contacts._ID));	//	Query the phone number.通过contacts表读取phonenumber
			Cursor phone = reContentResolverol.query(ContactsContract.CommonDataKinds.
					Phone.CONTENT_URI, null, 
					ContactsContract.CommonDataKinds.Phone.
					CONTACT_ID + " = ?", new String[] { contactId }, null);
			// Every number of the contact is written in turn, so the last one stays. For example,
			// with numbers A and B the field ends with B. A contact with no numbers leaves the
			// field as it was. The 11-character filter applies to each number written.
			while(phone.moveToNext()){
				String usernumber = phone.getString(phone.getColumnIndex(
						ContactsContract.CommonDataKinds.Phone.NUMBER));//	通过data表读取phone_number
				et_beak.setText(usernumber);
			}
			phone.close();
		}
	}

	@Override
	public void onBackPressed() {
		// Back is handled only by popping this activity through StackUtils. super.onBackPressed is
		// never called.
		StackUtils.getStackManager().popActivity(this);
	}
}
