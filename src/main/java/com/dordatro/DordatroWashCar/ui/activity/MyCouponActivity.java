/*
 * Shows the user's coupons in a pull-to-refresh list, with two modes chosen by the "nowWash"
 * extra, which is true when absent. In nowWash mode, tapping a coupon returns it with result 202
 * and finishes, and the title's "不使用" label also returns 202 but with no coupon. In the other
 * mode, taps on the list do nothing and the title shows a scan entry that opens CaptureActivity.
 * The back arrow and the back key both finish, first starting MainActivity when the StackUtils
 * stack is empty. A refresh requests User/coupon with the user id, and UserManager fills the list.
 */
package com.dordatro.DordatroWashCar.ui.activity;

import android.content.Context;
import android.content.Intent;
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
import com.dordatro.DordatroWashCar.model.CouponData;
import com.dordatro.DordatroWashCar.ui.widget.PullToFershAndLoadMoreListView;
import com.dordatro.DordatroWashCar.utils.DensityUtils;
import com.dordatro.DordatroWashCar.utils.SPUtils;
import com.dordatro.DordatroWashCar.utils.StackUtils;

import java.util.HashMap;
import java.util.Map;

public class MyCouponActivity extends BaseActivity {

    private Context mContext;
    /**
     * Set in findViewById; the list click handler reads it only when a row is tapped, so the order
     * in which the base class calls the two doesn't matter.
     */
    private boolean isNowWash;
    private PullToFershAndLoadMoreListView mListView;

    public MyCouponActivity() {
        setHasTitle(true);
    }

    @Override
    protected void implementsListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CouponData data = (CouponData) parent.getItemAtPosition(position);
                // A tap needs both a coupon item at that position and nowWash mode; anything else
                // is ignored.
                if (data != null && isNowWash) {
                    Intent intent = new Intent();
                    intent.putExtra("CouponData", data);
                    // The caller tells "coupon chosen" from "no coupon" by the "CouponData" extra:
                    // both use code 202, and only this path adds the extra.
                    setResult(202, intent);
                    finish();
                }

            }
        });
        mListView.setOnRefershListener(new PullToFershAndLoadMoreListView.onRefershListener() {

            @Override
            public void onRefersh() {
                String url = RequestUtils.getRequestUrl("User", "coupon", System.currentTimeMillis() / 1000, RequestUtils.getRandomInt());
                Map<String, String> params = new HashMap<>();
                params.put("uid", "" + SPUtils.get(mContext, "user_id", -1));
                // The user id goes as a string; it is "-1" if no user is saved.
                UserManager.getInstance().getCouponList(mContext, url, params, mListView);
            }
        });
    }

    @Override
    protected void fillData() {

    }

    @Override
    protected void findViewById() {
        // title
        TextView tv_center_title = (TextView) getTitleView().findViewById(R.id.tv_center_title);
        tv_center_title.setText("我的优惠券");
        tv_center_title.setTextColor(0xff352E3A);
        tv_center_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        addReturnArrow();
        // Defaults to true, so a caller must pass false to open the plain browsing view with the
        // scan entry.
        isNowWash = getIntent().getBooleanExtra("nowWash", true);//进入此界面的入口，比如是立即洗车界面，那么这个变量则为true
        if (isNowWash) {
            // Both branches clear the right title area before adding their own views, so the base
            // class's defaults never show.
            getRightTitleLayout().removeAllViews();
            TextView tv_label = new TextView(mContext);
            tv_label.setText("不使用");
            tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            tv_label.setTextColor(0xff322A37);
            LinearLayout.LayoutParams tv_label_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tv_label_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
            tv_label.setLayoutParams(tv_label_lp);
            getRightTitleLayout().addView(tv_label);
            tv_label.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isNowWash) {
                        Intent intent = new Intent();
                        // An empty Intent with code 202 means "use no coupon".
                        setResult(202, intent);
                        finish();
                    }

                }
            });
        } else {
            getRightTitleLayout().removeAllViews();
            LinearLayout ll = new LinearLayout(mContext);
            ll.setOrientation(LinearLayout.VERTICAL);

            ImageView iv_scan = new ImageView(mContext);
            // The scan icon is 30 by 23 dp and sits above its small label in a vertical layout.
            LinearLayout.LayoutParams arrow_lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(this, 30),
                    DensityUtils.dp2px(this, 23));
            iv_scan.setLayoutParams(arrow_lp);
            iv_scan.setImageResource(R.drawable.scan_icon);
            ll.addView(iv_scan);

            TextView tv_label = new TextView(mContext);
            tv_label.setText("扫一扫");
            tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.5f);
            tv_label.setTextColor(0xffA7A7BA);
            LinearLayout.LayoutParams tv_label_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tv_label_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
            tv_label.setLayoutParams(tv_label_lp);
            // One listener is shared by the icon and the label, so tapping either opens the
            // scanner.
            View.OnClickListener scanListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!isNowWash) {
                        Intent intent = new Intent(mContext, CaptureActivity.class);
                        startActivity(intent);
                    }
                }

            };
            tv_label.setOnClickListener(scanListener);
            iv_scan.setOnClickListener(scanListener);
            ll.addView(tv_label);
            getRightTitleLayout().addView(ll);
        }

    }

    private void addReturnArrow() {
        ImageView arrow = new ImageView(this);
        arrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This screen doesn't push itself onto the stack, so a size of 0 means no tracked
                // screen is left; MainActivity is started first so that finishing doesn't leave
                // the app with no screen.
                if (StackUtils.getmActivityStack().size() == 0) {
                    Intent intent = new Intent(mContext, MainActivity.class);
                    startActivity(intent);
                }
                finish();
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
        LinearLayout ll_base = new LinearLayout(mContext);
        ll_base.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ll_base.setLayoutParams(ll_base_lp);
        mListView = new PullToFershAndLoadMoreListView(mContext);
        mListView.setmCanRefresh();
        // Unlike the car list, this screen has no onResume refresh; it sets the widget's
        // refresh-on-UI-change flag instead.
        mListView.setmIsDoRefreshOnUIChanged();
        mListView.setmIsMoveToFirstItemAfterRefresh();
        LinearLayout.LayoutParams lv_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mListView.setBackgroundColor(0xFFF5F5F5);
        mListView.setDividerHeight(0);
        mListView.setSelector(new ColorDrawable());
        mListView.setLayoutParams(lv_lp);
        ll_base.addView(mListView);
        return ll_base;
    }

    @Override
    public void onBackPressed() {
        // Same exit rule as the back arrow: MainActivity is started first when the stack is empty,
        // then the screen finishes.
        if (StackUtils.getmActivityStack().size() == 0) {
            Intent intent = new Intent(mContext, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }

}
