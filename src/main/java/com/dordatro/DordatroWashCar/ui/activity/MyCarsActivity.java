/*
 * Lists the user's cars in a pull-to-refresh list, with a button at the bottom to add a car. The
 * "isStay" extra picks the mode: as a picker, tapping a car returns it to the caller with result
 * 201 and closes; otherwise the tap opens the edit screen with that car's fields. In both modes
 * the tapped car's brand, series, province, city and plate fields are saved to preferences first.
 * A refresh builds a User/car_list request with the user id, and UserManager fills mListView from
 * it. The screen pushes itself onto the StackUtils stack in initView and leaves by popActivity,
 * not by the default back handling. findViewById creates views from mContext, which initView sets,
 * so the base class must call initView first.
 */
package com.dordatro.DordatroWashCar.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.base.BaseActivity;
import com.dordatro.DordatroWashCar.connection.RequestUtils;
import com.dordatro.DordatroWashCar.connection.UserManager;
import com.dordatro.DordatroWashCar.model.MyCarData;
import com.dordatro.DordatroWashCar.ui.widget.PullToFershAndLoadMoreListView;
import com.dordatro.DordatroWashCar.utils.AdapterTransUtils;
import com.dordatro.DordatroWashCar.utils.DensityUtils;
import com.dordatro.DordatroWashCar.utils.KeyBoardUtils;
import com.dordatro.DordatroWashCar.utils.LayoutUtils;
import com.dordatro.DordatroWashCar.utils.ParcelableUtils;
import com.dordatro.DordatroWashCar.utils.SPUtils;
import com.dordatro.DordatroWashCar.utils.StackUtils;

import java.util.HashMap;
import java.util.Map;

public class MyCarsActivity extends BaseActivity {

    private Context mContext;
    private PullToFershAndLoadMoreListView mListView;
    private LinearLayout ll_but;
    /**
     * True when opened as a picker; read from the "isStay" extra, false when absent.
     */
    private boolean isStay;//给点击车型的条目传值！

    public MyCarsActivity() {
        // Set in the constructor so the base class sees it before it builds the title bar.
        setHasTitle(true);
    }

    @Override
    protected void implementsListener() {
        ll_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddCarInfoActivity.class);
                mContext.startActivity(intent);
                // In picker mode the add screen takes this list's place: after the add screen
                // starts, whatever the stack manager reports as current is popped.
                if (isStay) {
                    StackUtils.getStackManager().popActivity(StackUtils.getStackManager().currentActivity());
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyCarData md = (MyCarData) parent.getItemAtPosition(position);

                // Positions that hold no MyCarData item are skipped.
                if (md != null) {
                    // Written in both modes, before the mode is checked.
                    SPUtils.put(mContext, "car_brand", md.getCar_brand());

                    SPUtils.put(mContext, "car_series", md.getCar_series());
                    SPUtils.put(mContext, "car_province", md.getCar_province());

                    SPUtils.put(mContext, "car_city", md.getCar_city());
                    SPUtils.put(mContext, "car_card", md.getCar_card());
                    if (isStay) {
                        Intent data = new Intent();
                        // The car goes out twice: as an extra in the result Intent and through
                        // ParcelableUtils under the same "MyCarData" key.
                        data.putExtra("MyCarData", md);
                        ParcelableUtils.setParcelable("MyCarData", md);
                        // Result code 201 marks that a car was chosen; the activity then pops
                        // itself off the stack.
                        setResult(201, data);
                        StackUtils.getStackManager().popActivity(MyCarsActivity.this);
                    } else {
                        Intent intent = new Intent(mContext, EditCarInfoActivity.class);
                        intent.putExtra("cid", md.getId());
                        // The user id goes as a string; if no user is saved it is "-1".
                        intent.putExtra("uid", "" + SPUtils.get(mContext, "user_id", -1));
                        intent.putExtra("bid", md.getBid());
                        intent.putExtra("brand_img", md.getBrand_img());
                        intent.putExtra("car_brand", md.getCar_brand());
                        intent.putExtra("car_series", md.getCar_series());
                        intent.putExtra("car_province", md.getCar_province());
                        intent.putExtra("car_city", md.getCar_city());
                        intent.putExtra("car_card", md.getCar_card());
                        startActivity(intent);
                    }

                }

            }
        });
        mListView.setOnRefershListener(new PullToFershAndLoadMoreListView.onRefershListener() {
            @Override
            public void onRefersh() {
                // The URL is built from the controller "User", the action "car_list", the current
                // time in Unix seconds and a random int.
                String url = RequestUtils.getRequestUrl("User", "car_list", System.currentTimeMillis() / 1000, RequestUtils.getRandomInt());
                Map<String, String> params = new HashMap<>();
                params.put("uid", "" + SPUtils.get(mContext, "user_id", -1));

                // UserManager gets the list view to fill and the picker flag as well.
                UserManager.getInstance().getCarList(mContext, url, params, mListView, isStay);
            }
        });
    }

    /**
     * False until the first onResume; after that, refreshes depend on AdapterTransUtils.
     */
    private boolean isFirstLoad;

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume always refreshes. Later resumes refresh only if AdapterTransUtils
        // reports that a car was added, so coming back from the add screen reloads the list and
        // coming back from the edit screen doesn't.
        if (!isFirstLoad) {
            isFirstLoad = true;
            mListView.doRefershOnUIChanged();
        } else {
            if (AdapterTransUtils.isAddSuccessCarInfo()) {
                mListView.doRefershOnUIChanged();
            }
        }
        // Hides the keyboard, which may still be open from the screen just left.
        KeyBoardUtils.closeInputMethod(this);
    }

    @Override
    protected void findViewById() {
        // title
        TextView tv_center_title = (TextView) getTitleView().findViewById(R.id.tv_center_title);
        tv_center_title.setText("我的车辆");
        tv_center_title.setTextColor(0xff352E3A);
        tv_center_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        addReturnArrow();
        TextView tv_label = new TextView(mContext);
        tv_label.setText("确定");
        tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tv_label.setTextColor(0xff322A37);
        LinearLayout.LayoutParams tv_label_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tv_label_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
        tv_label.setLayoutParams(tv_label_lp);
        // The default right-side views are replaced by a "确定" label that pops this screen.
        getRightTitleLayout().removeAllViews();
        getRightTitleLayout().addView(tv_label);
        tv_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StackUtils.getStackManager().popActivity(MyCarsActivity.this);
            }
        });
        // The right area stays hidden, so the label is built but not shown unless the visibility
        // is changed later.
        getRightTitleLayout().setVisibility(View.INVISIBLE);
    }

    private void addReturnArrow() {
        ImageView arrow = new ImageView(this);
        arrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The arrow leaves the same way as the back key, by popping through the stack
                // manager.
                StackUtils.getStackManager().popActivity(MyCarsActivity.this);
            }
        });
        LinearLayout.LayoutParams arrow_lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(this, 23),
                DensityUtils.dp2px(this, 23));
        arrow_lp.gravity = Gravity.CENTER_VERTICAL;
        arrow_lp.leftMargin = DensityUtils.dp2px(this, 15);
        arrow.setLayoutParams(arrow_lp);
        arrow.setImageResource(R.drawable.back_button_selector);

        getLeftTitleLayout().addView(arrow);
    }

    @Override
    protected View initView(Bundle savedInstanceState) {
        mContext = this;
        // Read first, before any listener or refresh uses it.
        isStay = getIntent().getBooleanExtra("isStay", false);
        // Lets the stack manager pop this screen later.
        StackUtils.getStackManager().pushActivity(this);
        LinearLayout ll_base = new LinearLayout(mContext);
        ll_base.setBackgroundColor(Color.WHITE);
        ll_base.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ll_base.setLayoutParams(ll_base_lp);
        mListView = new PullToFershAndLoadMoreListView(this);
        mListView.setmCanRefresh();
        // This screen never sets the widget's refresh-on-UI-change flag; onResume starts refreshes
        // instead.
        mListView.setmIsMoveToFirstItemAfterRefresh();
        mListView.setDividerHeight(0);
        mListView.setBackgroundColor(Color.WHITE);
        mListView.setSelector(new ColorDrawable());
        // A height of 0 with weight 1 lets the list take all the height left over by the divider
        // and the 45dp add button.
        LinearLayout.LayoutParams lv_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        lv_lp.weight = 1;
        mListView.setLayoutParams(lv_lp);
        ll_but = new LinearLayout(mContext);
        LinearLayout.LayoutParams ll_but_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 45));
        ll_but_lp.leftMargin = DensityUtils.dp2px(mContext, 15);
        ll_but_lp.topMargin = DensityUtils.dp2px(mContext, 15);
        ll_but_lp.bottomMargin = DensityUtils.dp2px(mContext, 10);
        ll_but_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
        ll_but.setLayoutParams(ll_but_lp);
        genericButtonLayout(ll_but);
        ll_base.addView(mListView);
        ll_base.addView(LayoutUtils.genericHorizontalLine(mContext, 0, 0));
        ll_base.addView(ll_but);
        return ll_base;
    }

    private void genericButtonLayout(LinearLayout ll_but) {
        ll_but.setBackgroundColor(0xffEAEAEA);
        ll_but.setGravity(Gravity.CENTER);
        ImageView iv_sing = new ImageView(mContext);
        iv_sing.setImageResource(R.drawable.car_add);
        iv_sing.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dp2px(mContext, 16), DensityUtils.dp2px(mContext, 16)));
        TextView tv_label = new TextView(mContext);
        tv_label.setPadding(DensityUtils.dp2px(mContext, 5), 0, 0, 0);
        tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tv_label.setText("增加新车型");
        tv_label.setTextColor(0xffC7C7C7);
        ll_but.addView(iv_sing);
        ll_but.addView(tv_label);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KeyBoardUtils.closeInputMethod(this);
    }

    @Override
    public void onBackPressed() {
        // Popped through the stack manager, so it leaves the same way as the arrow and the confirm
        // label.
        StackUtils.getStackManager().popActivity(this);
    }

}
