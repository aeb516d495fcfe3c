/*
 * Builds, in code rather than XML, a form for adding an address with rows for name, address, phone
 * and an optional backup phone, and submits it through UserManager.addUserAddress. initView
 * creates the views and stores the four EditText fields. The confirm button wired in findViewById
 * reads those same fields and uses mContext, which only initView assigns, so findViewById relies
 * on initView having run first. Each input row gets a clear icon that is visible while its field
 * holds text. The address can be filled from the saved "address_address" preference and the backup
 * phone from a contact chosen in the system contacts picker, whose result arrives in
 * onActivityResult.
 */
package com.dordatro.DordatroWashCar.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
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
import android.view.ViewGroup;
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

@SuppressLint("all")
@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class NewAddAddressActivity extends BaseActivity {
    /**
     * Input fields are created in genericAddressLayout and read later by the confirm handler and
     * by onActivityResult, so they stay null until initView has built the layout.
     */
    private EditText et_name;
    /**
     * Set to this activity in initView; every view-building helper below creates its views from
     * it, so calling them earlier would pass a null context to the view constructors.
     */
    private Context mContext;
    private EditText et_address;
    private EditText et_phone;
    /**
     * Loaded from the "isBuy" intent extra in fillData; this class only stores it and exposes it
     * through isBuy().
     */
    private boolean isBuy;
    /**
     * Backup phone field, typed by hand or filled from the contacts picker; its text is sent as
     * reserve_mobile even when empty.
     */
    private EditText et_beak;
    /**
     * Loaded from the "isActivity" intent extra; when true the confirm handler rejects any address
     * that does not contain 长沙 (Changsha).
     */
    private boolean isActivity;

    /**
     * The two base-class flags are set in the constructor, so they are in place before any
     * lifecycle callback of the activity runs.
     */
    public NewAddAddressActivity() {
        setHasTitle(true);
        setClearWasn(true);
    }

    public boolean isBuy() {
        return isBuy;
    }

    public void setBuy(boolean buy) {
        isBuy = buy;
    }

    public boolean isActivity() {
        return isActivity;
    }

    public void setActivity(boolean activity) {
        isActivity = activity;
    }

    @Override
    protected void fillData() {
        // getBooleanExtra falls back to false, so an intent without these extras leaves both flags
        // false and the address is not restricted.
        isBuy=getIntent().getBooleanExtra("isBuy",false);
        isActivity=getIntent().getBooleanExtra("isActivity",false);
    }

    @Override
    protected void implementsListener() {

    }

    @Override
    protected void findViewById() {
        // The title view comes from the base class; its centre text is set to "新增地址" ("Add
        // address").
        TextView tv_center_title = (TextView) getTitleView().findViewById(R.id.tv_center_title);
        tv_center_title.setText("新增地址");
        tv_center_title.setTextColor(0xFF352E3A);
        tv_center_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        addReturnArrow();
        // The confirm label is built with mContext, so this method needs initView to have assigned
        // it already.
        TextView tv_label = new TextView(mContext);
        tv_label.setText("确定");
        tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tv_label.setTextColor(0xFF322A37);
        LinearLayout.LayoutParams tv_label_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv_label_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
        tv_label.setLayoutParams(tv_label_lp);
        // Any views already in the right title area are removed first, so this confirm label is
        // the only one shown there.
        getRightTitleLayout().removeAllViews();
        getRightTitleLayout().addView(tv_label);
        tv_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read as raw strings without trimming, so a name made only of
                // spaces passes the TextUtils.isEmpty check below.
                String name = et_name.getText().toString();
                String address = et_address.getText().toString();
                String phone = et_phone.getText().toString();
                String beakPhone = et_beak.getText().toString();
                // Checks run in order and stop at the first failure, showing a single short toast:
                // empty name, empty address, the Changsha restriction, empty phone; the backup
                // phone is never checked. With both name and phone empty, only the name message
                // appears.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShort(mContext, "姓名不能为空");
                } else if (TextUtils.isEmpty(address)) {
                    ToastUtils.showShort(mContext, "地址不能为空");
                } else if (isActivity && !address.contains("长沙")) {
                    ToastUtils.showShort(mContext, "只限长沙地区下单");
                } else if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showShort(mContext, "号码不能为空");
                } else {
                    // The time is passed in whole seconds by integer division, so 5,250 ms becomes
                    // 5; a random int from RequestUtils goes into the URL as well.
                    String url = RequestUtils.getRequestUrl("User", "address_add", System.currentTimeMillis() / 1000, RequestUtils.getRandomInt());
                    Map<String, String> params = new HashMap<>();
                    // The stored user_id is read with a default of -1 and must be an Integer for
                    // the cast to succeed; with no stored id the request carries uid "-1".
                    params.put("uid", (Integer) SPUtils.get(mContext, "user_id", -1) + "");
                    params.put("uname", name);
                    params.put("address", address);
                    params.put("mobile", phone);
                    params.put("reserve_mobile", beakPhone);
                    // Sending the request and handling its response are left to UserManager; this
                    // handler does not finish the activity itself.
                    UserManager.getInstance().addUserAddress(mContext, url, params);
                }
            }
        });
    }

    /**
     * Builds a 23dp back arrow, vertically centred with a 15dp left margin, in the base class's
     * left title area; tapping it finishes the activity.
     */
    private void addReturnArrow() {
        ImageView arrow = new ImageView(this);
        arrow.setOnClickListener(new View.OnClickListener() {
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
        // Assigned before anything else, and the activity is pushed onto the StackUtils stack
        // manager before the layout is built.
        mContext = this;
        StackUtils.getStackManager().pushActivity(this);
        // ll_base is the grey vertical column with an 18dp top padding that holds the form card;
        // it becomes the single child of the scroll view below.
        LinearLayout ll_base = new LinearLayout(mContext);
        ll_base.setBackgroundColor(0xFFF5F5F5);
        ll_base.setPadding(0, DensityUtils.dp2px(mContext, 18), 0, 0);
        ll_base.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ll_base.setLayoutParams(ll_base_lp);

        LinearLayout ll_addAddress = new LinearLayout(mContext);
        ll_addAddress.setOrientation(LinearLayout.VERTICAL);
        // The card has a fixed 200dp height: the three 50dp rows take 150dp and the five 1.3dp
        // dividers about 6.5dp, so the weighted backup-phone row gets the remaining roughly
        // 43.5dp.
        LinearLayout.LayoutParams ll_addAddress_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 200));
        ll_addAddress.setLayoutParams(ll_addAddress_lp);

        ll_base.addView(ll_addAddress);
        genericAddressLayout(ll_addAddress);
        LinearLayout.LayoutParams mScrollView_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ReboundScrollView mScrollView = new ReboundScrollView(mContext);
        mScrollView.setLayoutParams(mScrollView_lp);
        mScrollView.setBackgroundColor(0xFFF5F5F5);
        mScrollView.addView(ll_base);
        KeyBoardUtils.giveViewSetTheInputMethodClose(mScrollView, this);
        // The scroll view is returned to the base class as the content view.
        return mScrollView;
    }

    /**
     * Adds, top to bottom, a full-width divider, the name row, an inset divider, the address row,
     * an inset divider, the phone row, an inset divider, the backup row with the contacts link,
     * and a closing full-width divider.
     */
    private void genericAddressLayout(LinearLayout ll_addAddress) {
        ll_addAddress.setBackgroundColor(0xFFffffff);
        //姓名布局
        ll_addAddress.addView(genericHorizontalLine());
        LinearLayout ll_base = new LinearLayout(mContext);
        ll_base.setOrientation(LinearLayout.HORIZONTAL);
        ll_base.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 50));
        ll_base.setLayoutParams(ll_base_lp);

        TextView tv_label = new TextView(mContext);
        tv_label.setPadding(DensityUtils.dp2px(mContext, 15), 0, 0, 0);
        tv_label.setText("姓名");
        tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tv_label.setTextColor(0xFF322A37);
        // Width 0 with a weight makes label and field share the row's leftover width by ratio: 0.5
        // against 2 gives the label 0.5 / 2.5 = 20% and the field 80% of what the clear icon and
        // margins leave.
        LinearLayout.LayoutParams tv_label_lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv_label_lp.weight = 0.5F;
        tv_label.setLayoutParams(tv_label_lp);

        ll_base.addView(tv_label);
        et_name = new EditText(mContext);
        et_name.setPadding(DensityUtils.dp2px(mContext, 3), DensityUtils.dp2px(mContext, 1), 0, 0);
        et_name.setSingleLine();
        et_name.setHint("您的姓名");
        et_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        et_name.setBackgroundResource(R.drawable.et_bg);
        LinearLayout.LayoutParams et_name_lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        et_name_lp.weight = 2;
        et_name_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
        et_name.setLayoutParams(et_name_lp);
        ll_base.addView(et_name);
        ImageView iv_clearName = new ImageView(mContext);
        // INVISIBLE rather than GONE keeps the icon's space reserved, so the text field does not
        // change width when the icon appears.
        iv_clearName.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams iv_clearName_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iv_clearName_lp.rightMargin = DensityUtils.dp2px(mContext, 10);
        iv_clearName.setImageResource(R.drawable.clear_but);
        iv_clearName.setLayoutParams(iv_clearName_lp);
        // The watcher shows or hides this icon and the click listener empties the field; emptying
        // fires the watcher again, which hides the icon.
        addTextWatcher(et_name, iv_clearName);
        addImageClearOnClickListener(iv_clearName, et_name);
        ll_base.addView(iv_clearName);
        ll_addAddress.addView(ll_base);
        LinearLayout line = getLinearLayoutLine();
        ll_addAddress.addView(line);


        //地址布局
        LinearLayout ll_address = new LinearLayout(mContext);
        ll_address.setOrientation(LinearLayout.HORIZONTAL);
        ll_address.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams ll_address_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 50));
        ll_address.setLayoutParams(ll_address_lp);
        TextView tv_address_label = new TextView(mContext);
        tv_address_label.setPadding(DensityUtils.dp2px(mContext, 15), 0, 0, 0);
        tv_address_label.setText("地址");
        tv_address_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tv_address_label.setTextColor(0xFF322A37);
        LinearLayout.LayoutParams tv_address_label_lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 0.565 against 2 gives the address label about 22% of the leftover width, where the name
        // and phone labels get 20%; this row also carries the location icon.
        tv_address_label_lp.weight = 0.565F;
        tv_address_label.setLayoutParams(tv_address_label_lp);
        ll_address.addView(tv_address_label);
        et_address = new EditText(mContext);
        et_address.setPadding(DensityUtils.dp2px(mContext, 3), DensityUtils.dp2px(mContext, 1), 0, 0);
        et_address.setSingleLine();
        et_address.setHint("请尽量详细");
        et_address.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        et_address.setBackgroundResource(R.drawable.et_bg);
        LinearLayout.LayoutParams et_address_lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        et_address_lp.weight = 2;
        // This field has no right margin; the location icon added after the clear icon takes the
        // right edge with its own 20dp margin.
        et_address.setLayoutParams(et_address_lp);

        ll_address.addView(et_address);
        ImageView iv_clearAddress = new ImageView(mContext);
        iv_clearAddress.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams iv_clearAddress_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iv_clearAddress_lp.rightMargin = DensityUtils.dp2px(mContext, 5);
        iv_clearAddress.setImageResource(R.drawable.clear_but);
        iv_clearAddress.setLayoutParams(iv_clearAddress_lp);
        addTextWatcher(et_address, iv_clearAddress);
        addImageClearOnClickListener(iv_clearAddress, et_address);
        ll_address.addView(iv_clearAddress);

        ll_addAddress.addView(ll_address);

        // Tapping copies the saved "address_address" preference into the address field, or empties
        // the field when nothing is saved, because the default is ""; the change passes through
        // the watcher, so the clear icon follows.
        ImageView iv_location = new ImageView(mContext);
        iv_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address = (String) SPUtils.get(NewAddAddressActivity.this, "address_address", "");
                et_address.setText(address);
            }
        });
        iv_location.setImageResource(R.drawable.address_imageview_selector);
        LinearLayout.LayoutParams iv_location_lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(mContext, 20), DensityUtils.dp2px(mContext, 20));
        iv_location_lp.rightMargin = DensityUtils.dp2px(mContext, 20);
        iv_location.setLayoutParams(iv_location_lp);
        ll_address.addView(iv_location);

        LinearLayout line_2 = getLinearLayoutLine();
        ll_addAddress.addView(line_2);

        //电话布局
        LinearLayout ll_phone = new LinearLayout(mContext);
        ll_phone.setOrientation(LinearLayout.HORIZONTAL);
        ll_phone.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams ll_phone_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 50));
        ll_phone.setLayoutParams(ll_phone_lp);
        TextView tv_phone = new TextView(mContext);
        tv_phone.setPadding(DensityUtils.dp2px(mContext, 15), 0, 0, 0);
        tv_phone.setText("电话");
        tv_phone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tv_phone.setTextColor(0xFF322A37);
        LinearLayout.LayoutParams tv_phone_lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv_phone_lp.weight = 0.5F;
        tv_phone.setLayoutParams(tv_phone_lp);
        ll_phone.addView(tv_phone);

        et_phone = new EditText(mContext);
        // The 11-character filter is installed before the setText below, and setText runs text
        // through the filters, so a longer stored username is cut to its first 11 characters.
        et_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        et_phone.setInputType(InputType.TYPE_CLASS_PHONE);
        et_phone.setPadding(DensityUtils.dp2px(mContext, 3), DensityUtils.dp2px(mContext, 1), 0, 0);
        et_phone.setSingleLine();
        et_phone.setHint("您的电话号码");
        et_phone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        et_phone.setBackgroundResource(R.drawable.et_bg);
        // The field starts with the stored "user_username" value, which must be a CharSequence for
        // the cast; with nothing stored it starts empty.
        et_phone.setText(((CharSequence) SPUtils.get(mContext, "user_username", "")));
        LinearLayout.LayoutParams et_phone_lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        et_phone_lp.weight = 2;
        et_phone_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
        et_phone.setLayoutParams(et_phone_lp);
        ll_phone.addView(et_phone);
        ImageView iv_clearPhone = new ImageView(mContext);
        iv_clearPhone.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams iv_clearPhone_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iv_clearPhone_lp.rightMargin = DensityUtils.dp2px(mContext, 10);
        iv_clearPhone.setImageResource(R.drawable.clear_but);
        iv_clearPhone.setLayoutParams(iv_clearPhone_lp);
        addTextWatcher(et_phone, iv_clearPhone);
        addImageClearOnClickListener(iv_clearPhone, et_phone);
        ll_phone.addView(iv_clearPhone);
        ll_addAddress.addView(ll_phone);

        LinearLayout line_3 = getLinearLayoutLine();
        ll_addAddress.addView(line_3);

        //备选电话布局
        LinearLayout ll_beak = new LinearLayout(mContext);
        ll_beak.setOrientation(LinearLayout.HORIZONTAL);
        ll_beak.setGravity(Gravity.CENTER);
        // Height 0 with weight 1 makes this row take whatever height the fixed 200dp card has left
        // after the rows and dividers above it.
        LinearLayout.LayoutParams ll_beak_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        ll_beak_lp.weight = 1;
        ll_beak.setLayoutParams(ll_beak_lp);
        TextView tv_beak = new TextView(mContext);
        tv_beak.setPadding(DensityUtils.dp2px(mContext, 15), 0, 0, 0);
        // A label made of spaces keeps a blank column with the same 0.5 weight as the other
        // labels, so the backup field starts roughly in line with the fields above.
        tv_beak.setText("    ");
        tv_beak.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tv_beak.setTextColor(0xFF322A37);
        LinearLayout.LayoutParams tv_beak_lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv_beak_lp.weight = 0.5F;
        tv_beak.setLayoutParams(tv_beak_lp);
        ll_beak.addView(tv_beak);

        et_beak = new EditText(mContext);
        et_beak.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        et_beak.setInputType(InputType.TYPE_CLASS_PHONE);
        et_beak.setPadding(DensityUtils.dp2px(mContext, 3), DensityUtils.dp2px(mContext, 1), 0, 0);
        et_beak.setSingleLine();
        et_beak.setHint("输入备选电话");
        et_beak.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        et_beak.setBackgroundResource(R.drawable.et_bg);
        LinearLayout.LayoutParams et_beak_lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This row is split three ways, 0.5 : 1.15 : 0.7 with the contacts link, giving the label
        // about 21%, the field about 49% and the link about 30% of the leftover width.
        et_beak_lp.weight = 1.15F;
        et_beak_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
        et_beak.setLayoutParams(et_beak_lp);
        ll_beak.addView(et_beak);
        ImageView iv_clearBeak = new ImageView(mContext);
        iv_clearBeak.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams iv_clearBeak_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iv_clearBeak_lp.rightMargin = DensityUtils.dp2px(mContext, 5);
        iv_clearBeak.setImageResource(R.drawable.clear_but);
        iv_clearBeak.setLayoutParams(iv_clearBeak_lp);
        addTextWatcher(et_beak, iv_clearBeak);
        addImageClearOnClickListener(iv_clearBeak, et_beak);
        ll_beak.addView(iv_clearBeak);
        ll_addAddress.addView(ll_beak);

        //与通讯录联系布局
        LinearLayout ll_concats = new LinearLayout(mContext);
        ll_concats.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        ll_concats.setOrientation(LinearLayout.HORIZONTAL);
        // The contacts link lives inside the backup row and is right-aligned within its 0.7 share,
        // 20dp from the edge.
        LinearLayout.LayoutParams ll_concats_lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_concats_lp.weight = 0.7F;
        ll_concats_lp.rightMargin = DensityUtils.dp2px(mContext, 20);
        ll_concats.setLayoutParams(ll_concats_lp);
        ll_beak.addView(ll_concats);
        genericConcatsLayout(ll_concats);

        ll_addAddress.addView(genericHorizontalLine());
    }

    /**
     * The click only empties the field; the field's own watcher then hides the icon, so this
     * helper and addTextWatcher work as a pair.
     */
    private void addImageClearOnClickListener(ImageView view, final EditText et) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et.setText("");
            }
        });
    }

    /**
     * Only afterTextChanged acts: a non-empty field shows the icon and an empty one hides it. Text
     * of only spaces counts as non-empty.
     */
    private void addTextWatcher(final EditText et, final ImageView iv) {
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if (!TextUtils.isEmpty(str)) {
                    iv.setVisibility(View.VISIBLE);
                } else {
                    iv.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    /**
     * Tapping the link opens the system contacts picker with request code 0xC9; the chosen contact
     * returns through onActivityResult, which fills the backup phone.
     */
    private void genericConcatsLayout(LinearLayout ll_concats) {
        ll_concats.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 0xC9);
            }
        });
        ImageView iv_sign = new ImageView(mContext);
        iv_sign.setImageResource(R.drawable.bespeak_mobile);
        ll_concats.addView(iv_sign);
        TextView tv_concats = new TextView(mContext);
        tv_concats.setPadding(DensityUtils.dp2px(mContext, 3), 0, 0, 0);
        tv_concats.setText("通讯录");
        tv_concats.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tv_concats.setTextColor(0xFF322A37);
        ll_concats.addView(tv_concats);
    }

    /**
     * Wraps a divider in a container padded 15dp on the left and 3dp on the right, giving the
     * inset separators between rows, while the top and bottom dividers use genericHorizontalLine
     * directly and span the full width.
     */
    private LinearLayout getLinearLayoutLine() {
        LinearLayout line = new LinearLayout(mContext);
        LinearLayout.LayoutParams line_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        line.setPadding(DensityUtils.dp2px(mContext, 15), 0, DensityUtils.dp2px(mContext, 3), 0);
        line.setLayoutParams(line_lp);
        line.addView(genericHorizontalLine());
        return line;
    }

    private View genericHorizontalLine() {
        View view = new View(mContext);
        view.setBackgroundColor(0xFFDCDCDC);
        // The 1.3dp height goes through DensityUtils, so the thickness in pixels scales with
        // screen density.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 1.3f)));
        return view;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The input method is closed on each resume, including when the activity comes back from
        // the contacts picker.
        KeyBoardUtils.closeInputMethod(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed again on destroy, after the base class has done its own teardown.
        KeyBoardUtils.closeInputMethod(this);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is tested, not requestCode, so any result delivered as RESULT_OK is read
        // as a contact pick; a cancelled picker changes nothing.
        if (resultCode == RESULT_OK) {
            ContentResolver reContentResolverol = getContentResolver();
            Uri contactData = data.getData();
            @SuppressWarnings("deprecation")
            Cursor cursor = managedQuery(contactData, null, null, null, null);
            cursor.moveToFirst();
            // The _ID from the picked contact's first row selects that contact's rows in the phone
            // table.
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            // the picked id is passed as a bound argument, not concatenated into the selection
            Cursor phone = reContentResolverol.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                    new String[]{String.valueOf(contactId)},
                    null);
            // Each number of the contact is written into the field in turn, so the last one read
            // wins; every number also passes the 11-character filter, so a longer number is cut to
            // its first 11 characters.
            while (phone.moveToNext()) {
                String usernumber = phone.getString(phone.getColumnIndex(
                        ContactsContract.CommonDataKinds.Phone.NUMBER));
                et_beak.setText(usernumber);
            }
            // The phone cursor comes straight from the ContentResolver, so it must be closed after
            // the loop.
            phone.close();
        }
    }
}
