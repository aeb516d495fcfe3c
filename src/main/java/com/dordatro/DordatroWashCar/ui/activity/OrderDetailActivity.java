/*
 * Shows the details of one order by hosting an OrderDetailFragment. start() puts the order key
 * into the intent under ORDERS_KEY; createFragment reads it back from the extras and passes it to
 * OrderDetailFragment.newInstance, and setTitle supplies the title string resource.
 */
package com.dordatro.DordatroWashCar.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.ui.activity.base.BaseActivity;
import com.dordatro.DordatroWashCar.ui.fragment.OrderDetailFragment;

public class OrderDetailActivity extends BaseActivity {
    private static final String TAG="OrderDetailActivity";
    private static String ORDERS_KEY="orders_key";
    /**
     * Launching through this method puts the extra under the same key that createFragment looks
     * up.
     */
    public static void start(Context context, String ordersKey){
        Intent intent =new Intent(context,OrderDetailActivity.class);
                intent.putExtra(ORDERS_KEY,ordersKey);
        context.startActivity(intent);
    }

    @Override
    protected android.support.v4.app.Fragment createFragment() {
        Bundle args =getIntent().getExtras();
        return OrderDetailFragment.newInstance(args.getString(ORDERS_KEY));
    }

    @Override
    protected int setTitle() {
        return R.string.order_detail_title;
    }


}
