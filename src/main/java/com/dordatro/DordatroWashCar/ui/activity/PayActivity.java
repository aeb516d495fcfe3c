/*
 * Shows the payment fragment for an amount handed over through the static payMoney, so start must
 * run before createFragment reads it. The static ordersKey holds the order key used when reporting
 * a payment as successful; it is written and read only through the two accessors, and all
 * instances share it.
 */
package com.dordatro.DordatroWashCar.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.ui.activity.base.BaseActivity;
import com.dordatro.DordatroWashCar.ui.fragment.PayFragment;

public class PayActivity extends BaseActivity {

    /**
     * Static, so it keeps the value from the last start call.
     */
    private static String payMoney ;
    private static String ordersKey;

    /**
     *
     * @param activity  前一个activity上下文
     * @param money  钱
     */
    public static void start(Activity activity,String money){
        payMoney = money;
        Intent intent = new Intent(activity,PayActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 保存用于上传支付成功状态的key
     * @param key
     */
    public static void setOrdersKey(String key) {
        ordersKey = key;
    }

    public static String getOrdersKey() {
        return ordersKey;
    }

    @Override
    protected Fragment createFragment() {
        return PayFragment.newInstance(payMoney);
    }

    @Override
    protected int setTitle() {
        return R.string.order_pay;
    }


}
