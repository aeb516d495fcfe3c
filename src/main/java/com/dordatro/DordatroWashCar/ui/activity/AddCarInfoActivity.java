/*
 * Builds, entirely in code, a screen for entering a car's brand, series, province, letter and
 * plate number and sending them to the server. initView creates the view tree and mContext, so it
 * must run before findViewById and implementsListener, which use them. Brand, series, province and
 * letter are picked in separate screens started with startActivityForResult, and onActivityResult
 * writes their answers back into the labels and into bid, sid and brand_identify. The save button
 * checks those labels and the plate text, stores the values through SPUtils and hands a request to
 * UserManager. Leaving by the arrow or the back key clears AdapterTransUtils.isAddSuccessCarInfo
 * and pops the activity from the StackUtils stack that initView pushed it onto.
 */
package com.dordatro.DordatroWashCar.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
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
import com.dordatro.DordatroWashCar.base.BaseActivity;
import com.dordatro.DordatroWashCar.connection.RequestUtils;
import com.dordatro.DordatroWashCar.connection.UserManager;
import com.dordatro.DordatroWashCar.model.MyCarData;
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
 * 添加车辆信息
 */
@SuppressLint("DefaultLocale")
public class AddCarInfoActivity extends BaseActivity {

    /**
     * Sets BaseActivity options at construction, before any lifecycle callback; findViewById and
     * addReturnArrow then fill the title area through getTitleView, getLeftTitleLayout and
     * getRightTitleLayout.
     */
    public AddCarInfoActivity() {
        super();
        setHasTitle(true);
        setClearWasn(true);
    }

    /**
     * Assigned to this in initView; every builder and listener that uses it depends on initView
     * having run first.
     */
    private Context mContext;

    private EditText et_inputCarNumber;
    private Button but_saveCar;
    /**
     * Read from the launching intent's operateFlag extra in initView and false by default; when
     * true, genericDeleteCarLayout adds a delete button.
     */
    private boolean operateFlag;

    /**
     * tv_origin shows 粤 until result 201 replaces it and is saved as car_province; tv_letter shows
     * A until result 202 replaces it and is saved as car_city.
     */
    private TextView tv_origin;
    private TextView tv_letter;

    /**
     * Both labels start with placeholder text; the save button and the series row compare against
     * those exact strings to tell whether a choice was made.
     */
    private TextView tv_selectCar_label;
    private TextView tv_selectSeries;

    /**
     * Comes from the identify extra of result 301 and is sent as brand_img; it stays null until
     * such a result carries that extra.
     */
    private String brand_identify;

    /**
     * bid is the brand id from result 301 and becomes -1 when that result has no id, which blocks
     * the series picker; sid is the series id from result 302. Both start at 0 before any result
     * arrives.
     */
    private int bid;
    private int sid;

    /**
     * Returns sid; sid is not among the car_add parameters built on save.
     */
    public int getSid() {
        return sid;
    }

    public String getBrand_identify() {
        return brand_identify;
    }

    /**
     * Returns the brand id bid, not sid.
     */
    public int getFid() {
        return bid;

    }

    /**
     * 是否含有特殊字符
     *
     * @param str
     * @return true为包含，false为不包含
     */
    public boolean StringFilter(String str) {
        boolean flag = false;
        // Each character of regEx is tested literally with contains, so it acts as a character
        // list and not as a regular expression. Example: "B12-3" stops at '-' and returns true;
        // "B1234" checks every character and returns false; an empty str returns false, and a null
        // str throws NullPointerException.
        String regEx = "@／℃：；？！。，…～—“”（）¥「」＂、[]{}#%-*+=_\\|~＜＞$€^•'`:;?!@#$%^&*()_+,./'\"";
        for (int i = 0; i < regEx.length(); i++) {
            if (str.contains(regEx.charAt(i) + "")) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    @Override
    protected void implementsListener() {
        // Uppercases the plate field as the user types.
        et_inputCarNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Detaching first stops the setText below from calling onTextChanged again, which
                // would otherwise recurse on every change.
                et_inputCarNumber.removeTextChangedListener(this);
                String str = s.toString().toUpperCase();
                // toUpperCase() uses the default locale, which is why the class suppresses the
                // DefaultLocale lint. Uppercasing can lengthen the text, and the five-character
                // filter may then cut it, so the cursor uses the length actually set.
                et_inputCarNumber.setText(str);
                et_inputCarNumber.setSelection(et_inputCarNumber.getText().length());
                // Re-attached so that the next edit is uppercased as well.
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

        // Checks run in this order and stop at the first failure with a toast: brand still the
        // placeholder, series still the placeholder, empty trimmed plate, forbidden character. A
        // request is built only when all four pass.
        but_saveCar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (tv_selectCar_label.getText().equals("选择车辆")) {
                    ToastUtils.showShort(mContext, "请选择车辆");
                } else if (tv_selectSeries.getText().equals("选择车系")) {
                    ToastUtils.showShort(mContext, "请选择车系");
                } else {
                    String carNumber = et_inputCarNumber.getText().toString().trim();
                    if (TextUtils.isEmpty(carNumber)) {
                        ToastUtils.showShort(mContext, "请输入车牌号");
                    } else {
                        boolean containFlag = StringFilter(carNumber);
                        if (containFlag) {
                            ToastUtils.showShort(mContext, "不能有特殊字符");
                        } else {
                            String origin = tv_origin.getText().toString();
                            String letter = tv_letter.getText().toString();
                            // URL for the User/car_add action, built from the current Unix time in
                            // seconds (1700000000123 ms becomes 1700000000) and a random int from
                            // RequestUtils.
                            String url = RequestUtils.getRequestUrl("User", "car_add", System.currentTimeMillis() / 1000, RequestUtils.getRandomInt());
                            Map<String, String> params = new HashMap<String, String>();
                            // Stored user id; when no user_id has been saved this is -1, and that
                            // -1 is then sent as uid.
                            int uid = (int) SPUtils.get(mContext, "user_id", -1);
                            String car_card = et_inputCarNumber.getText().toString().trim();
                            // The MyCarData object carries the same values as params, and both are
                            // handed to saveCarInfo.
                            MyCarData data = new MyCarData();
                            data.setUid(uid);
                            data.setBid(bid);
                            data.setBrand_img(brand_identify);
                            data.setCar_brand(tv_selectCar_label.getText().toString());
                            data.setCar_series(tv_selectSeries.getText().toString());
                            data.setCar_province(origin);
                            data.setCar_city(letter);
                            data.setCar_card(car_card);
                            // These SPUtils writes happen before, and independently of, the
                            // saveCarInfo call below.
                            SPUtils.put(mContext, "car_brand", data.getCar_brand());
                            SPUtils.put(mContext, "car_series", data.getCar_series());
                            SPUtils.put(mContext, "car_province", data.getCar_province());
                            SPUtils.put(mContext, "car_city", data.getCar_city());
                            SPUtils.put(mContext, "car_card", data.getCar_card());
                            // Ints become strings by concatenation; brand_img may be null, which
                            // HashMap accepts as a value.
                            params.put("uid", data.getUid() + "");
                            params.put("bid", data.getBid() + "");
                            params.put("brand_img", data.getBrand_img());
                            params.put("car_brand", data.getCar_brand());
                            params.put("car_series", data.getCar_series());
                            params.put("car_province", data.getCar_province());
                            params.put("car_city", data.getCar_city());
                            params.put("car_card", data.getCar_card());
                            // Sends the request; this listener does not close the activity itself.
                            UserManager.getInstance().saveCarInfo(mContext, url, params, data);


                        }
                    }

                }


            }
        });


    }

    @Override
    protected void findViewById() {
        // Styles the title and builds the title bar's side views; the label below is created with
        // mContext, so initView must have run.
        TextView tv_center_title = (TextView) getTitleView().findViewById(R.id.tv_center_title);
        tv_center_title.setText("新增车辆信息");
        tv_center_title.setTextColor(0xff352e3a);
        tv_center_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        addReturnArrow();
        TextView tv_label = new TextView(mContext);
        tv_label.setText("确定");
        tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tv_label.setTextColor(0xff322a37);
        LinearLayout.LayoutParams tv_label_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tv_label_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
        tv_label.setLayoutParams(tv_label_lp);
        // The right title layout is emptied first, so the label becomes its only child.
        getRightTitleLayout().removeAllViews();
        getRightTitleLayout().addView(tv_label);

        tv_label.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StackUtils.getStackManager().popActivity(AddCarInfoActivity.this);
            }
        });
        // INVISIBLE keeps the layout's space but draws nothing and passes no touches, so the
        // label's close handler can fire only while the layout is visible.
        getRightTitleLayout().setVisibility(View.INVISIBLE);
    }

    /**
     * 添加返回箭头
     */
    private void addReturnArrow() {
        // Builds a 23dp square back icon, vertically centred and 15dp from the left edge of the
        // title bar.
        ImageView arrow = new ImageView(this);
        arrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before popping, as onBackPressed also does, so both ways out leave the
                // flag false.
                AdapterTransUtils.isAddSuccessCarInfo = false;
                StackUtils.getStackManager().popActivity(AddCarInfoActivity.this);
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
        // mContext must be set first, because every builder called below uses it.
        mContext = this;
        // Pushed onto the StackUtils stack; both exits remove it again with popActivity.
        StackUtils.getStackManager().pushActivity(this);
        Intent data = getIntent();
        if (data != null) {
            // Read here, before genericDeleteCarLayout runs further down, because that method
            // decides on it.
            operateFlag = data.getBooleanExtra("operateFlag", false);
        }

        LinearLayout ll_base = new LinearLayout(mContext);
        LayoutUtils.setAutoTranstionLayout(mContext, ll_base);
        ll_base.setBackgroundColor(Color.WHITE);
        ll_base.setOrientation(LinearLayout.VERTICAL);
        ll_base.setPadding(DensityUtils.dp2px(mContext, 10), 0, DensityUtils.dp2px(mContext, 10), 0);
        LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ll_base.setLayoutParams(ll_base_lp);

        // 车型
        ll_base.addView(genericLabelLayout("车型"));
        // The fixed 110dp height matches its children: two 50dp rows plus the second row's 10dp
        // top margin.
        LinearLayout ll_select = new LinearLayout(mContext);
        ll_select.setOrientation(LinearLayout.VERTICAL);
        ll_select.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams ll_select_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(mContext, 110));
        ll_select.setLayoutParams(ll_select_lp);
        ll_base.addView(ll_select);

        genericSelectLayout(ll_select);


        // 车牌号
        ll_base.addView(genericLabelLayout("车牌号"));
        // Dark 50dp plate row holding the province picker, letter picker and plate field.
        LinearLayout ll_black = new LinearLayout(mContext);
        ll_black.setGravity(Gravity.CENTER_VERTICAL);
        ll_black.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.inputcarnumber_bg));
        ll_black.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams ll_black_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(mContext, 50));
        ll_black.setLayoutParams(ll_black_lp);
        ll_base.addView(ll_black);

        genericBlackLayout(ll_black);

        // 底部保存按钮
        genericSaveButtonLayout(ll_base);
        // Called after the save button, so the delete button, when present, sits below it.
        genericDeleteCarLayout(ll_base);

        LinearLayout.LayoutParams mScrollView_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The whole form is wrapped in a ReboundScrollView, and this scroll view is what initView
        // returns as the content.
        ReboundScrollView mScrollView = new ReboundScrollView(mContext);
        mScrollView.setLayoutParams(mScrollView_lp);
        mScrollView.setBackgroundColor(0xfff5f5f5);
        mScrollView.addView(ll_base);
        KeyBoardUtils.giveViewSetTheInputMethodClose(mScrollView, this);
        return mScrollView;
    }

    @SuppressWarnings("deprecation")
    private void genericBlackLayout(LinearLayout ll_black) {
        // Width 0 with weight 0.2 makes this a spacer that shares leftover width with the EditText
        // (weight 1): of the space the wrap-content children leave, the spacer gets 0.2/1.2, about
        // one sixth, and the EditText 1/1.2, about five sixths.
        LinearLayout ll_left = new LinearLayout(mContext);
        LinearLayout.LayoutParams ll_left_lp = new LinearLayout.LayoutParams(0,
                DensityUtils.dp2px(mContext, 20));
        ll_left_lp.weight = 0.2f;
        ll_left.setLayoutParams(ll_left_lp);
        ll_black.addView(ll_left);

        LinearLayout ll_brand = new LinearLayout(mContext);
        // Opens OriginSelectActivity with request 201; onActivityResult copies its str extra into
        // tv_origin.
        ll_brand.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OriginSelectActivity.class);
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
        tv_origin.setText("粤");
        ll_brand.addView(tv_origin);
        ImageView iv_circle = new ImageView(mContext);
        iv_circle.setImageResource(R.drawable.down_triangle);
        LinearLayout.LayoutParams iv_circle_lp = new LinearLayout.LayoutParams(
                DensityUtils.dp2px(mContext, 10), DensityUtils.dp2px(mContext,
                10));
        iv_circle_lp.leftMargin = DensityUtils.dp2px(mContext, 7);
        iv_circle.setLayoutParams(iv_circle_lp);
        ll_brand.addView(iv_circle);
        ll_black.addView(ll_brand);

        LinearLayout line1 = new LinearLayout(mContext);
        line1.setBackgroundColor(Color.WHITE);
        // White divider 1.3dp wide and 22dp high, 15dp after the province picker.
        LinearLayout.LayoutParams line1_lp = new LinearLayout.LayoutParams(
                DensityUtils.dp2px(mContext, 1.3f),
                DensityUtils.dp2px(mContext, 22));
        line1_lp.leftMargin = DensityUtils.dp2px(mContext, 15);
        line1.setLayoutParams(line1_lp);
        ll_black.addView(line1);

        LinearLayout ll_letter = new LinearLayout(mContext);
        // Opens LetterSelectActivity with request 202; onActivityResult copies its str extra into
        // tv_letter.
        ll_letter.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, LetterSelectActivity.class);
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
                DensityUtils.dp2px(mContext, 10), DensityUtils.dp2px(mContext,
                10));
        iv2_lp.leftMargin = DensityUtils.dp2px(mContext, 7);
        iv2.setLayoutParams(iv2_lp);
        ll_letter.addView(iv2);
        ll_black.addView(ll_letter);

        LinearLayout line2 = new LinearLayout(mContext);
        line2.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams line2_lp = new LinearLayout.LayoutParams(
                DensityUtils.dp2px(mContext, 1.3f),
                DensityUtils.dp2px(mContext, 22));
        line2_lp.leftMargin = DensityUtils.dp2px(mContext, 15);
        line2.setLayoutParams(line2_lp);
        ll_black.addView(line2);

        // The plate field takes weight 1 of the row and shows white text on a transparent
        // background, so the row's drawable shows through.
        et_inputCarNumber = new EditText(mContext);
        et_inputCarNumber.setPadding(DensityUtils.dp2px(mContext, 10), 0, 0, 0);
        et_inputCarNumber.setSingleLine();
        et_inputCarNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        et_inputCarNumber.setTextColor(Color.WHITE);
        et_inputCarNumber.setHint("请输入车牌号");
        // LengthFilter(5) caps this field at five characters; the province and letter are kept
        // apart in tv_origin and tv_letter.
        et_inputCarNumber.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
        et_inputCarNumber.setHighlightColor(Color.WHITE);
        et_inputCarNumber.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams et_lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        et_lp.weight = 1;
        et_inputCarNumber.setLayoutParams(et_lp);
        ll_black.addView(et_inputCarNumber);

    }

    /**
     * 底部保存按钮
     *
     * @param ll_base
     */
    private void genericSaveButtonLayout(LinearLayout ll_base) {
        // Only the button's look is set here; its click handler is attached in implementsListener,
        // which needs but_saveCar to exist already.
        LinearLayout ll_saveCar = new LinearLayout(this);
        ll_saveCar.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams ll_buy_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll_saveCar.setLayoutParams(ll_buy_lp);
        but_saveCar = new Button(this);
        but_saveCar.setPadding(0, DensityUtils.dp2px(this, 1), 0, 0);
        but_saveCar.setText("保存");
        but_saveCar.setBackgroundColor(0xffffb100);
        but_saveCar.setTextColor(0xffffffff);
        but_saveCar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        LinearLayout.LayoutParams but_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 45));
        but_lp.topMargin = DensityUtils.dp2px(this, 40);
        but_saveCar.setLayoutParams(but_lp);
        ll_saveCar.addView(but_saveCar);
        ll_base.addView(ll_saveCar);
    }

    /**
     * 删除车辆按钮
     *
     * @param ll_base
     */
    private void genericDeleteCarLayout(LinearLayout ll_base) {
        // Added only when operateFlag was true in the launch intent, 10dp below the save button.
        if (operateFlag) {
            LinearLayout ll_deleteCar = new LinearLayout(this);
            ll_deleteCar.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams ll_buy_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll_deleteCar.setLayoutParams(ll_buy_lp);
            Button but_deleteCar = new Button(this);
            but_deleteCar.setPadding(0, DensityUtils.dp2px(this, 1), 0, 0);
            but_deleteCar.setText("删除该车辆");
            but_deleteCar.setBackgroundColor(0xff322a37);
            but_deleteCar.setTextColor(0xffffffff);
            but_deleteCar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
            LinearLayout.LayoutParams but_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 45));
            but_lp.topMargin = DensityUtils.dp2px(this, 10);
            but_deleteCar.setLayoutParams(but_lp);
            ll_deleteCar.addView(but_deleteCar);
            ll_base.addView(ll_deleteCar);
        }
    }

    private void genericSelectLayout(LinearLayout ll_select) {
        LinearLayout ll_selectCar = new LinearLayout(mContext);
        // Opens CarSelectActivity with request 301; the result sets the brand label,
        // brand_identify and bid.
        ll_selectCar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CarSelectActivity.class);
                startActivityForResult(intent, 301);
            }
        });
        ll_selectCar.setBackgroundResource(R.drawable.but_shape);
        ll_selectCar.setOrientation(LinearLayout.HORIZONTAL);
        ll_selectCar.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams ll_1_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(mContext, 50));
        ll_selectCar.setLayoutParams(ll_1_lp);
        tv_selectCar_label = new TextView(mContext);
        LinearLayout.LayoutParams tv1_lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        tv1_lp.weight = 1;
        tv_selectCar_label.setTextColor(0xff999999);
        tv1_lp.leftMargin = DensityUtils.dp2px(mContext, 15);
        tv_selectCar_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv_selectCar_label.setLayoutParams(tv1_lp);
        tv_selectCar_label.setText("选择车辆");
        ImageView iv1 = new ImageView(mContext);
        iv1.setImageResource(R.drawable.right_arrow);
        LinearLayout.LayoutParams iv1_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        iv1_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
        iv1.setLayoutParams(iv1_lp);
        ll_selectCar.addView(tv_selectCar_label);
        ll_selectCar.addView(iv1);

        LinearLayout ll_selectTie = new LinearLayout(mContext);
        ll_selectTie.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the series picker only after a brand is chosen: the label must differ from
                // the placeholder and bid must not be -1. Since bid starts at 0, the label check
                // is what blocks it before the first brand result. The chosen bid is passed on so
                // the picker can limit its list.
                String brandLable = tv_selectCar_label.getText().toString()
                        .trim();
                if (!"选择车辆".equals(brandLable)) {

                    // 每次点击选择车辆车系只能显示这个品牌对应的车系
                    if (bid != -1) {// 说明当前品牌的id不为空
                        Intent intent = new Intent(mContext, CarTypeSelectActivity.class);
                        intent.putExtra("bid", bid);
                        startActivityForResult(intent, 302);
                    }
                }
            }
        });
        ll_selectTie.setBackgroundResource(R.drawable.but_shape);
        ll_selectTie.setOrientation(LinearLayout.HORIZONTAL);
        ll_selectTie.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams ll_2_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(mContext, 50));
        ll_2_lp.topMargin = DensityUtils.dp2px(mContext, 10);
        ll_selectTie.setLayoutParams(ll_2_lp);
        tv_selectSeries = new TextView(mContext);
        LinearLayout.LayoutParams tv2_lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        tv2_lp.leftMargin = DensityUtils.dp2px(mContext, 15);
        tv2_lp.weight = 1;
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
     * Returns a 40dp-high row with a 10dp yellow dot and a grey caption, used for the section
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
                DensityUtils.dp2px(mContext, 10), DensityUtils.dp2px(mContext,
                10));
        // leftMargin is set after setLayoutParams yet still applies, because ll_base holds this
        // same params object and reads it at layout time.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is never checked: a result is used whenever data is non-null, and a missing
        // str extra leaves the label as it was.
        if (requestCode == 201) {
            if (data != null) {
                String str = data.getStringExtra("str");
                if (str != null) {
                    tv_origin.setText(str);
                }
            }

        } else if (requestCode == 202) {
            if (data != null) {
                String str = data.getStringExtra("str");
                if (str != null) {
                    tv_letter.setText(str);
                }
            }

        } else if (requestCode == 301) {// 选择车辆
            if (data != null) {
                String brand_title = data.getStringExtra("title");
                // If the previous brand label differs from the new title, the series resets to the
                // grey placeholder so that a series from another brand is never kept. Example:
                // label "X" and new title "Y" reset it; the same title keeps it. A null title also
                // counts as different and resets the series while the brand label stays.
                String lastCarLable = tv_selectCar_label.getText().toString();
                if (!TextUtils.isEmpty(lastCarLable) && !lastCarLable.equals(brand_title)) {
                    tv_selectSeries.setText("选择车系");
                    tv_selectSeries.setTextColor(0xff999999);
                }
                // Assigned even when the title is empty; a missing identify extra makes it null.
                brand_identify = data.getStringExtra("identify");
                if (!TextUtils.isEmpty(brand_title)) {
                    tv_selectCar_label.setText(brand_title);
                    tv_selectCar_label.setTextColor(Color.BLACK);
                }
                // Becomes -1 when the result has no id extra, which then disables the series row.
                bid = data.getIntExtra("id", -1);// 获取的一级表主键值
            }

        } else if (requestCode == 302) {// 选择车系
            if (data != null) {
                String title = data.getStringExtra("title");
                if (!TextUtils.isEmpty(title)) {
                    tv_selectSeries.setText(title);
                    tv_selectSeries.setTextColor(Color.BLACK);
                }
                // Becomes -1 when the series result has no id extra.
                sid = data.getIntExtra("id", -1);// 获取的二级表主键值
            }

        }

        // The superclass is called after this class has handled the request codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //关闭输入法的方法
        KeyBoardUtils.closeInputMethod(this);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; the activity leaves only through popActivity, after
        // the flag is cleared just as the arrow handler does.
        AdapterTransUtils.isAddSuccessCarInfo=false;
        StackUtils.getStackManager().popActivity(this);
    }
}
