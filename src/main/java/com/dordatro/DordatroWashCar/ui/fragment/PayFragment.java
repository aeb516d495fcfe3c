/*
 * Shows the payment screen for an order: the amount passed in through newInstance, the account
 * balance fetched from the server, and a choice among balance, Alipay, WeChat and voucher payment.
 * Tapping a payment row goes to onClick, which ticks one box with setSelectBox and records the
 * server-side code in pay_type. setSelectBox then calls setCouponBean, which enables the coupon
 * row for Alipay and WeChat and clears any chosen coupon for balance and voucher. The coupon
 * picker's result returns in onActivityResult and lowers the shown total. The confirm button calls
 * pay, which sends pay_type and, if set, the coupon id through Payment and handles success or
 * failure.
 */
package com.dordatro.DordatroWashCar.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.connection.Http;
import com.dordatro.DordatroWashCar.connection.NetworkResponseCallback;
import com.dordatro.DordatroWashCar.connection.Payment;
import com.dordatro.DordatroWashCar.model.CouponData;
import com.dordatro.DordatroWashCar.model.VipModel;
import com.dordatro.DordatroWashCar.ui.activity.MainActivity;
import com.dordatro.DordatroWashCar.ui.activity.MyCouponActivity;
import com.dordatro.DordatroWashCar.ui.activity.OrderDetailActivity;
import com.dordatro.DordatroWashCar.ui.activity.PayActivity;
import com.dordatro.DordatroWashCar.ui.activity.VipActivity;
import com.dordatro.DordatroWashCar.ui.activity.VouchersActivity;
import com.dordatro.DordatroWashCar.ui.dialog.MoneyLackDialog;
import com.dordatro.DordatroWashCar.utils.StackUtils;
import com.dordatro.DordatroWashCar.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PayFragment extends Fragment implements View.OnClickListener{
    private TextView sumMoney;
    private TextView orderMoney;
    private Context context;
    private CheckBox ewcarPay;
    private CheckBox aliPay;
    private CheckBox wxPay;
    private RelativeLayout rlVoucherPay;
    private CheckBox voucherPay;
    private RelativeLayout rlCouponPay;
    private TextView couponBean;
    private TextView morePay;
    /**
     * Selector values used only by setSelectBox, and they differ from the codes put in pay_type:
     * WX_PAY is 3 here, but onClick sends WeChat as pay_type 2.
     */
    private static final int EWCAR_PAY = 1;
    private static final int ALI_PAY = 2;
    private static final int WX_PAY = 3;
    private static final int VOUCHER_PAY = 4;

    /**
     * Payment code sent to the server: 1 Alipay, 2 WeChat, 3 balance, 4 voucher. It starts at 3,
     * so balance payment is used if the user never taps a payment row.
     */
    private int pay_type = 3;
    /**
     * Coupon chosen in MyCouponActivity, or null to pay without one; setCouponBean resets it to
     * null when balance or voucher payment is chosen.
     */
    private CouponData mCouponData;
    /**
     * Set true when a coupon comes back from the picker and false when setCouponBean clears the
     * coupon.
     */
    private boolean useCoupon; //是否使用过优惠券
    private TextView balance_numb;
    /**
     * Static, so every instance shares it; newInstance writes it, and onViewCreated overwrites it
     * from the arguments bundle when there is one.
     */
    private static String payMoney;
    private static final String TAG = PayFragment.class.getSimpleName();

    public PayFragment() {
        // Required empty public constructor
    }

    public static PayFragment newInstance(String money) {
        payMoney = money;
        PayFragment fragment = new PayFragment();
        Bundle args = new Bundle();
        args.putString("money", money);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is the host activity, and the casts to Activity in onClick and
        // setMoneyLackDialog rely on that.
        context = getActivity();
        // The balance request starts before the view exists; onViewCreated puts a 0元 placeholder
        // in balance_numb, and the success callback writes the server value there.
        refreshData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ewcarPay = (CheckBox) view.findViewById(R.id.checkbox_ewcarpay);
        aliPay = (CheckBox) view.findViewById(R.id.checkbox_ali_pay);
        wxPay = (CheckBox) view.findViewById(R.id.checkbox_weixinpay);
        voucherPay = (CheckBox) view.findViewById(R.id.checkbox_voucher_pay);

        couponBean = (TextView) view.findViewById(R.id.tv_coupon_bean);
        morePay = (TextView) view.findViewById(R.id.iv_more_pay);
        sumMoney = (TextView) view.findViewById(R.id.tv_sum_money);
        orderMoney = (TextView) view.findViewById(R.id.order_money);
        rlCouponPay = (RelativeLayout) view.findViewById(R.id.rl_coupon_pay);
        rlVoucherPay = (RelativeLayout) view.findViewById(R.id.rl_voucher_pay);
        balance_numb = (TextView) view.findViewById(R.id.balance_numb);
        balance_numb.setText("0元");

        Button but = (Button) view.findViewById(R.id.bottom_btn);
        but.setText(R.string.ok_pay);
        but.setOnClickListener(this);
        view.findViewById(R.id.rl_ewcar_pay).setOnClickListener(this);
        view.findViewById(R.id.rl_ali_pay).setOnClickListener(this);
        view.findViewById(R.id.rl_weixinpay).setOnClickListener(this);
        view.findViewById(R.id.rl_voucher_pay).setOnClickListener(this);
        view.findViewById(R.id.iv_more_pay).setOnClickListener(this);

        // Arguments survive the system recreating the fragment, so reading them here keeps the
        // amount the fragment was created with.
        if (getArguments() != null) {
            payMoney = getArguments().getString("money");
        }
        // Both start with the same amount; sumMoney later shows the total after a coupon, while
        // orderMoney stays the base that onActivityResult and startCouponActivity parse as an
        // integer.
        sumMoney.setText(payMoney);
        orderMoney.setText(payMoney);
    }

    /**
     * 查询余额
     */
    private void refreshData() {
        VipModel balance = new VipModel(context);
        balance.setUrl(VipModel.banlanceUrl);
        balance.setSumOfMoney("0000");
        balance.setPayType("0000");
        balance.setUserName("0000");

        balance.connectToNetwork(new Http.NetworkResponse() {
            @Override
            public void onNetworkSuccess(String response) {
                Log.i(TAG, "balance response:" + response);
                try {
                    // Expects an object named data that holds value; for example, data.value 50
                    // shows 50元. A missing key or bad JSON only prints the stack trace and leaves
                    // the old text.
                    JSONObject jsonResponse = new JSONObject(response);
                    JSONObject array = jsonResponse.getJSONObject("data");
                    if (array != null) {
                        balance_numb.setText(array.getString("value") + "元");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNetworkFailed(VolleyError error) {
                ToastUtils.showLong(context, R.string.network_error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_btn: //确认支付
                pay();
                break;

            /**
            *这里 进行支付宝和微信支付的转换
            * 微信支付 type=2
            * 余额支付  type=3
            * 支付宝支付 type=1
            * */
            case R.id.rl_weixinpay: //微信支付
                setSelectBox(WX_PAY);
                pay_type = 2; //微信支付 type=2
                break;
            case R.id.rl_ewcar_pay: //余额支付
                setSelectBox(EWCAR_PAY);
                pay_type = 3; //余额支付  type=3
                break;
            case R.id.rl_ali_pay: //支付宝支付
                setSelectBox(ALI_PAY);
                pay_type = 1; //支付宝支付 type=1
                break;
            // Choosing a voucher switches pay_type to 4 and opens VouchersActivity;
            // setSelectBox(VOUCHER_PAY) drops any coupon, so a coupon and a voucher are never sent
            // together.
            case R.id.rl_voucher_pay:
                setSelectBox(VOUCHER_PAY);
                pay_type = 4;
                VouchersActivity.start((Activity)context);
                break;
            case R.id.iv_more_pay: //更多支付方式
                // The voucher row stays hidden until this link is tapped.
                setMorePay();
                break;

            default:

                break;
        }
    }

    /**
     * 余额不足，或者支付失败
     */
    private void setMoneyLackDialog() {
        final MoneyLackDialog dialog = new MoneyLackDialog(context, R.layout.alertdialog_balance_no_engouh);
        // The ids and callbacks are paired by index, so both arrays must keep the same length and
        // order.
        int[] widgetId = {R.id.go_vip, R.id.go_ali_pay, R.id.go_weixin_pay, R.id.cancel_alert_dialog};
        View.OnClickListener[] callback = {
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VipActivity.start((Activity)context);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retries the same order with Alipay, then closes the dialog; the WeChat
                        // button below does the same with code 2.
                        pay_type = 1; //支付宝支付 type=1
                        pay();
                        dialog.dismiss();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pay_type = 2; //微信支付 type=2
                        pay();
                        dialog.dismiss();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }
        };
        for(int i = 0;i < widgetId.length;i++){
            dialog.setWidgetClick(widgetId[i],callback[i]);
        }
    }


    private void pay() {
        NetworkResponseCallback call = new NetworkResponseCallback() {
            @Override
            public void onSuccess(int errorCode, String msg) {
                // On success, opens the order detail for the key held by PayActivity, then unwinds
                // the activity stack through StackUtils with MainActivity as the target.
                OrderDetailActivity.start(context, PayActivity.getOrdersKey());
                StackUtils.getStackManager().popTopActivitys(MainActivity.class);
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                // Error code 101 builds the low-balance dialog, which offers top-up, Alipay or
                // WeChat; every failure also toasts the server message.
                if (errorCode == 101) {
                    setMoneyLackDialog();
                }
                ToastUtils.showLong(context, msg);
            }

        };

        // The coupon id is sent only when a coupon was picked and not later cleared by choosing
        // balance or voucher payment.
        if (mCouponData == null) {
            Payment.requestMessage(context, PayActivity.getOrdersKey(), pay_type, call);
        } else {
            Payment.requestMessage(context, PayActivity.getOrdersKey(), pay_type, mCouponData.getId(), call);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 202 is the request code that startCouponActivity uses; a picker that returns no data
        // leaves the current coupon unchanged.
        if (requestCode == 202 && data != null) {
            mCouponData = data.getParcelableExtra("CouponData");
            if (mCouponData != null) {
                useCoupon = true;
                couponBean.setText("已使用" + mCouponData.getMoney() + "元优惠券");
                // The total is the order amount minus the coupon value: an order of 30 with a 10
                // coupon shows 20元. parseInt needs orderMoney to hold a plain integer.
                sumMoney.setText((Integer.parseInt(orderMoney.getText().toString()) - mCouponData.getMoney()) + "元");
            }
        }
    }

    private void setMorePay() {
        rlVoucherPay.setVisibility(View.VISIBLE);
        morePay.setVisibility(View.GONE);
    }

    /**
     * For each of the four selector values, ticks that box and clears the other three; Alipay and
     * WeChat keep coupons usable, while balance and voucher disable them.
     */
    private void setSelectBox(int payType) {
        switch (payType) {
            case EWCAR_PAY:
                ewcarPay.setChecked(true);
                aliPay.setChecked(false);
                wxPay.setChecked(false);
                voucherPay.setChecked(false);
                setCouponBean(false);
                break;
            case ALI_PAY:
                ewcarPay.setChecked(false);
                aliPay.setChecked(true);
                wxPay.setChecked(false);
                voucherPay.setChecked(false);
                setCouponBean(true);
                break;
            case WX_PAY:
                ewcarPay.setChecked(false);
                aliPay.setChecked(false);
                wxPay.setChecked(true);
                voucherPay.setChecked(false);
                setCouponBean(true);
                break;
            case VOUCHER_PAY:
                ewcarPay.setChecked(false);
                aliPay.setChecked(false);
                wxPay.setChecked(false);
                voucherPay.setChecked(true);
                setCouponBean(false);

                break;
        }
    }

    /**
     * When true, shows the chosen coupon or the default prompt and lets the coupon row open the
     * picker. When false, drops the coupon, puts the order amount back into sumMoney and removes
     * the row's click listener, so no coupon can be picked.
     */
    private void setCouponBean(boolean isUseful) {
        if (isUseful) {
            if (mCouponData != null) {
                couponBean.setText(("已使用" + mCouponData.getMoney() + "元优惠券"));
            } else {
                couponBean.setText(R.string.coupon_equal_money);
            }
            rlCouponPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startCouponActivity();
                }
            });
        } else {
            mCouponData = null;
            useCoupon = false;
            sumMoney.setText(orderMoney.getText());
            couponBean.setText(R.string.cannot_use_coupon);
            rlCouponPay.setOnClickListener(null);
        }
    }

    private void startCouponActivity() {
        // Orders under 15 cannot take a coupon: 12 only shows a toast, while 15 or more opens
        // MyCouponActivity with request code 202, and the result comes back in onActivityResult.
        if (Integer.parseInt(orderMoney.getText().toString()) < 15) {
            ToastUtils.showShort(context, R.string.cannot_small_15);
        } else {
            startActivityForResult(new Intent(context, MyCouponActivity.class), 202);
        }
    }
}
