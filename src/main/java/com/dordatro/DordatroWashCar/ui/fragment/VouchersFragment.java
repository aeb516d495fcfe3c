/*
 * Shows the user's vouchers for the current order and pays with the one chosen. onViewCreated
 * wires the bottom button, finds the list and hint views, then requests the voucher list, whose
 * callback either builds the list through VouchersAdapter or reveals the hint layout. Clicking the
 * button reads the selected voucher id from the list's adapter and sends it, with the order key
 * from PayActivity, to VoucherPay. The pay callback opens the order detail and finishes the host
 * on success, or shows a toast on failure. The callbacks share context, layout_list and
 * layout_hint, which onViewCreated sets before any request starts.
 */
package com.dordatro.DordatroWashCar.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.adapter.VouchersAdapter;
import com.dordatro.DordatroWashCar.callbackInterface.OnPayCallback;
import com.dordatro.DordatroWashCar.connection.GetVouchersList;
import com.dordatro.DordatroWashCar.pay.VoucherPay;
import com.dordatro.DordatroWashCar.ui.activity.OrderDetailActivity;
import com.dordatro.DordatroWashCar.ui.activity.PayActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class VouchersFragment extends Fragment {
    /**
     * Used only by the no-vouchers log; the success log uses its own literal tag.
     */
    private static String TAG = VouchersFragment.class.getSimpleName();
    private Context context;
    private ListView layout_list;
    private RelativeLayout layout_hint;

    public static VouchersFragment newInstance() {
        VouchersFragment fragment = new VouchersFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vouchers_fragment, container, false);
    }

    @Override
    @TargetApi(23)
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept for the callbacks that run later, and payCallback casts it to Activity, so the host
        // must be an Activity or finishing throws ClassCastException.
        context = getContext();
        /** 以下为底部按钮的使用步骤
         *  1.通过id找到对应底部按钮并设置对应的显示文本
         *  2.给按钮设置对应的点击事件
         */
        Button but = (Button) view.findViewById(R.id.bottom_btn);
        but.setText(R.string.vouchers_ok_text);
        but.setOnClickListener(butCallback);

        /**
         * 以下为显示代金券LIST列表和提示布局的使用步骤
         * 1.通过ID找到对应布局和LIST视图
         */
        layout_list = (ListView) view.findViewById(R.id.vouchers_list);
        layout_hint = (RelativeLayout) view.findViewById(R.id.vouchers_hint);

        /**
         * 最后获取代金券列表的功能执行,内部包括了成功后创建LIST和没有代金券时显示提示布局的功能
         */
        GetVouchersList.userVouchersList(context, vouchers);
    }

    /**
     * 中央按钮监听器中设置开始支付时的付款和异常状态监听
     */
    private OnPayCallback payCallback = new OnPayCallback() {
        @Override
        public void onSuccess(int successCode, String successMsg) {
            /**
             * 支付成功后跳转订单详情并关闭当前页面
             */
            OrderDetailActivity.start(context, PayActivity.getOrdersKey());
            ((Activity)context).finish();
        }

        /**
         * 失败照样显示一个提示
         */
        @Override
        public void onFailed(int failedCode, String failedMsg) {
            Toast.makeText(context, failedMsg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Fragment的中央按钮监听器
     */
    private View.OnClickListener butCallback = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // instanceof is false for a null adapter, so a click before any list is built does
            // nothing.
            ListAdapter adapter = layout_list.getAdapter();
            if (!(adapter instanceof VouchersAdapter)) {
                return;
            }
            VouchersAdapter vouchersAdapter = (VouchersAdapter) adapter;
            // The order key is read from PayActivity at click time, not stored in this fragment.
            VoucherPay.Pay(context, PayActivity.getOrdersKey(),
                    vouchersAdapter.getVoucherID(),
                    payCallback);
        }
    };

    /**
     * Routes the list response to one of three outcomes: build the list, show the hint, or leave
     * both views as they are on failure.
     */
    private GetVouchersList.ResponseCallback vouchers = new GetVouchersList.ResponseCallback() {
        @Override
        public void onSuccess(ArrayList<HashMap<String, Object>> arraylist) {
            Log.i("Vouchers", "有代金劵");
            VouchersAdapter.createVouchersList(context, layout_list, arraylist);
        }

        @Override
        public void onNoVouchers() {
            Log.i(TAG, "没有代金劵");
            // The hint is only ever made visible here; nothing in this fragment hides it again.
            layout_hint.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFailed(String msg) {

        }
    };
}
