/*
 * Hosts VipPayResultFragment in BaseActivity under the pay-result title. start takes any Context
 * and adds no extras, so the fragment gets nothing through the intent.
 */
package com.dordatro.DordatroWashCar.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.ui.activity.base.BaseActivity;
import com.dordatro.DordatroWashCar.ui.fragment.VipPayResultFragment;

/**
 * vip支付结果Activity
 */
public class VipPayResultActivity extends BaseActivity {
    //设置title标题
    @Override
    protected int setTitle() {
        return R.string.title_activity_vip_pay_result;
    }

    @Override
    protected Fragment createFragment() {
        return VipPayResultFragment.newInstance();
    }

    public static void start(Context context) {
        Intent intentMsg = new Intent(context, VipPayResultActivity.class);
        context.startActivity(intentMsg);
    }

}
