/*
 * Drives a recharge screen with two modes: paying a preset amount online, or redeeming a card
 * code. On creation it fetches the balance and a list of six amount/bonus tiers. The tiers fill
 * the radio buttons and preset finalMoney and giveMoney. The bottom button either confirms the
 * amount in a dialog and creates an order, whose reply goes to PayManager, or posts the card code.
 * A static switch records which request is in flight, so the single onNetworkSuccess can route the
 * reply. A successful payment is recorded through toPaySuccess before the result screen opens, and
 * the TextWatcher methods regroup the card code into blocks of four.
 */
package com.dordatro.DordatroWashCar.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dordatro.DordatroWashCar.DordatroApplication;
import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.connection.Http;
import com.dordatro.DordatroWashCar.model.BeanModel;
import com.dordatro.DordatroWashCar.model.PayModel;
import com.dordatro.DordatroWashCar.model.VipCardModel;
import com.dordatro.DordatroWashCar.model.VipModel;
import com.dordatro.DordatroWashCar.pay.PayListener;
import com.dordatro.DordatroWashCar.pay.PayManager;
import com.dordatro.DordatroWashCar.ui.activity.VipPayResultActivity;
import com.dordatro.DordatroWashCar.ui.widget.CustomDialog;
import com.dordatro.DordatroWashCar.ui.widget.NestRadioGroup;
import com.dordatro.DordatroWashCar.utils.SPUtils;
import com.dordatro.DordatroWashCar.utils.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * attention：把每个fragment都当成一个activity来开发，注意方法的逻辑
 */
public class VIPFragment extends Fragment implements View.OnClickListener
        , Http.NetworkResponse, PayListener, TextWatcher {

    private static final String TAG = "VIPFragment";
    /**
     * Host activity held statically so the static toPaySuccess callback can open the result screen
     * and finish it; assigned in onCreate.
     */
    private static Activity activity;

    private TextView tvBalance;
    private NestRadioGroup moneyGroup;
    // 支付方式
    private RadioGroup payGroup;
    private EditText money;
    private Button commit;
    /**
     * Tier list from the server, indexed 0 to 5 in the same order as rbOne to rbSix; null until
     * the tier request succeeds.
     */
    private JSONArray businessModelArray;
    private RadioButton check;
    /**
     * Payment channel sent with the order and to PayManager: 1 for the ali_pay button, 2 for
     * weixin_pay. Static, and reset to 1 in each onCreate.
     */
    private static int payType;
    /**
     * Amount without the "元" suffix, e.g. "100"; preset from the first tier, then read from the
     * amount field when the bottom button is pressed.
     */
    private String finalMoney;
    private CustomDialog customDialog;
    private ProgressDialog progressDialog;
    private TextView priceBean;
    private RadioButton rbOne;
    private RadioButton rbTwo;
    private RadioButton rbThree;
    private RadioButton rbFour;
    private RadioButton rbFive;
    private RadioButton rbSix;
    /**
     * Bonus of the selected tier, sent with the order; stays "0" until the tiers load.
     */
    private String giveMoney = "0";
    private ArrayList<String> giveMoneys;

    private LinearLayout panelOnline;
    private LinearLayout panelCard;
    private TextView tvOnline;
    private TextView tvCard;

    private static final int VIP_PANEL_ONLINE = 0;
    private static final int VIP_PANEL_CARD = 1;
    private static final int REFRESH_DATA_NETWORK_LISTENER = 0;
    private static final int PAY_NETWORK_LISTENER = 1;
    private static final int PAY_CARD_NETWORK_LISTENER = 2;
    private Context context;
    /**
     * Tells the shared onNetworkSuccess which request this fragment last started, so it must be
     * set before connectToNetwork(this). It is static, so every instance shares it.
     */
    private static int NETWORK_LISTENER_SWITCH = 0;
    /**
     * Current panel, VIP_PANEL_ONLINE or VIP_PANEL_CARD; decides whether the bottom button pays
     * online or redeems a card.
     */
    private int VIP_PANEL = 0;
    private EditText etCardCode;
    private String cardCode;

    public static VIPFragment newInstance() {
        VIPFragment fragment = new VIPFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        activity = getActivity();
        payType = 1;
        // Both requests start before the views exist; their callbacks write into tvBalance and the
        // radio buttons that onViewCreated assigns.
        refreshData();
        getBusinessModel();
    }

    /**
     * 6充值金额
     */
    private void getBusinessModel() {
        // Loads the recharge tiers. On success setBusinessModel fills the six amount buttons; on
        // failure only a network-error toast is shown.
        BeanModel businessModel = new BeanModel(context);
        businessModel.setUrl(BeanModel.vipBusinessModelUrl);
        businessModel.connectToNetwork(new Http.NetworkResponse() {
            @Override
            public void onNetworkSuccess(String response) {
                Log.i(TAG, "business model response:" + response);
                setBusinessModel(response);
            }

            @Override
            public void onNetworkFailed(VolleyError error) {
                ToastUtils.showLong(context, R.string.network_error);
            }
        });
    }

    /**
     * 1刷新账户余额
     */
    private void refreshData() {
        VipModel balance = new VipModel(context);
        balance.setUrl(VipModel.banlanceUrl);
        // 虚拟数据，代表不使用下面的三个数据
        balance.setSumOfMoney("0000");
        balance.setPayType("0000");
        balance.setUserName("0000");
        balance.connectToNetwork(new Http.NetworkResponse() {
            @Override
            public void onNetworkSuccess(String response) {
                Log.i(TAG, "balance response:" + response);
                try {
                    // Expects {"data":{"value":...}} and shows value as is; a missing key throws
                    // JSONException, which is only printed, so the label keeps its text.
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    if (data != null) {
                        tvBalance.setText(data.getString("value"));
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vip, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        tvBalance = (TextView) view.findViewById(R.id.balance_num);
        moneyGroup = (NestRadioGroup) view.findViewById(R.id.money_group);
        money = (EditText) view.findViewById(R.id.edit_money_sum);
        commit = (Button) view.findViewById(R.id.bottom_btn);
        payGroup = (RadioGroup) view.findViewById(R.id.radio_group);
        rbOne = (RadioButton) view.findViewById(R.id.rb_one);
        rbTwo = (RadioButton) view.findViewById(R.id.rb_two);
        rbThree = (RadioButton) view.findViewById(R.id.rb_three);
        rbFour = (RadioButton) view.findViewById(R.id.rb_four);
        rbFive = (RadioButton) view.findViewById(R.id.rb_five);
        rbSix = (RadioButton) view.findViewById(R.id.rb_six);

        panelOnline = (LinearLayout) view.findViewById(R.id.panel_online);
        panelCard = (LinearLayout) view.findViewById(R.id.panel_card);
        tvOnline = (TextView) view.findViewById(R.id.tv_online);
        tvCard = (TextView) view.findViewById(R.id.tv_card);
        etCardCode = (EditText) view.findViewById(R.id.card_code);

        priceBean = (TextView) view.findViewById(R.id.tv_price_bean);
        // 添加监听器
        etCardCode.addTextChangedListener(this);
        // 设置最大长度
        etCardCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(24)});

        tvOnline.setOnClickListener(this);
        tvCard.setOnClickListener(this);
        commit.setText(R.string.go_vip);
        commit.setOnClickListener(this);
        // 霸气的nestRadioGroup
        moneyGroup.setOnCheckedChangeListener(new NestRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(NestRadioGroup group, int checkedId) {
                // Finds the checked button by the group's checked id and copies its label, e.g.
                // "100元", into the amount field, which onClick later strips to "100".
                check = (RadioButton) view.findViewById(group.getCheckedRadioButtonId());
                // 设置充值金额
                money.setText(check.getText());
                // Button n maps to tier index n-1. If the tiers have not loaded, giveMoney keeps
                // its previous value, and a short array makes getJSONObject throw, which is only
                // printed.
                if (businessModelArray != null) switch (checkedId) {
                    case R.id.rb_one:
                        try {
                            giveMoney = businessModelArray.getJSONObject(0).getString("give_money");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.rb_two:
                        try {
                            giveMoney = businessModelArray.getJSONObject(1).getString("give_money");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.rb_three:
                        try {
                            giveMoney = businessModelArray.getJSONObject(2).getString("give_money");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.rb_four:
                        try {
                            giveMoney = businessModelArray.getJSONObject(3).getString("give_money");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.rb_five:
                        try {
                            giveMoney = businessModelArray.getJSONObject(4).getString("give_money");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.rb_six:
                        try {
                            giveMoney = businessModelArray.getJSONObject(5).getString("give_money");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
                // Summary text, e.g. label "100元" with bonus "20" gives "充100元送20元".
                priceBean.setText("充" + check.getText() + "送" + giveMoney + "元");
            }
        });

        // 支付方式
        payGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other id leaves payType unchanged.
                switch (checkedId) {
                    case R.id.ali_pay:
                        payType = 1;
                        break;
                    case R.id.weixin_pay:
                        payType = 2;
                        break;
                    default:
                        break;
                }
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_btn:
                if (VIP_PANEL == VIP_PANEL_ONLINE) {
                    // 充值金额,注意视图的效果
                    finalMoney = money.getText().toString();
                    // Removes the unit suffix that the button labels carry, so "100元" becomes
                    // "100".
                    finalMoney = finalMoney.replace("元", "");
                    // 弹出dialog，确定金额,付款
                    showDialog(finalMoney);
                } else {
                    // Strips the grouping spaces the watcher inserts, so "ABCD EFGH" is sent as
                    // "ABCDEFGH".
                    cardCode = etCardCode.getText().toString().replace(" ", "").trim();
                    cardCodeCreate();
                }
                break;
            case R.id.tv_online:
                setState(VIP_PANEL_ONLINE);
                break;
            case R.id.tv_card:
                setState(VIP_PANEL_CARD);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the card code behind a progress dialog. The switch is set first so onNetworkSuccess
     * routes the reply to cardCodeResponse and then dismisses the dialog.
     */
    private void cardCodeCreate() {
        NETWORK_LISTENER_SWITCH = PAY_CARD_NETWORK_LISTENER;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("充值中...");
        progressDialog.show();
        VipCardModel cardModel = new VipCardModel(context);
        cardModel.setCardCode(cardCode);
        Log.i(TAG, cardModel.toString());
        cardModel.connectToNetwork(this);
    }

    /**
     * Builds the confirmation dialog; only the positive button starts payMoney, and both buttons
     * dismiss it.
     */
    private void showDialog(String money) {
        customDialog = new CustomDialog(context);
        customDialog.setMsg("确定要充值" + money + "元吗?");
        customDialog.setPositiveButton(R.string.sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payMoney();
                customDialog.dismiss();
            }
        });
        customDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
    }

    /*
    创建充值订单并获取订单签名
     */
    private void payMoney() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("创建订单中...");
        progressDialog.show();
        VipModel vipModel = new VipModel(context);
        vipModel.setSumOfMoney(finalMoney);
        vipModel.setPayType(String.valueOf(payType));
        vipModel.setUrl(VipModel.createVipOrderUrl);
        // User name from the preferences key address_uname, or an empty string when unset.
        vipModel.setUserName((String) SPUtils.get(context, "address_uname", ""));
        vipModel.setGiveMoney(giveMoney);

        Log.i(TAG, vipModel.toString());
        // Set before connecting so the reply is routed to the PAY case, which hands it to
        // PayManager.
        NETWORK_LISTENER_SWITCH = PAY_NETWORK_LISTENER;
        vipModel.connectToNetwork(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dismisses a progress dialog still showing, such as the order dialog the PAY case leaves
        // open while the payment flow runs.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onNetworkSuccess(String response) {
        Log.i(TAG, "onNetworkSuccess:" + response);
        // One callback serves both the order and the card requests made with this; the static
        // switch picks the branch.
        switch (NETWORK_LISTENER_SWITCH) {
            case REFRESH_DATA_NETWORK_LISTENER:
                try {
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    if (data != null) {
                        tvBalance.setText(data.getString("value"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case PAY_NETWORK_LISTENER:
                progressDialog.setMessage("正在进入安全支付环境...");
                // Hands the raw order reply, the activity, this listener and the channel to
                // PayManager; the outcome comes back through paySuccess or payFailed.
                PayManager.pay(activity, response, this, payType, 0);
                break;
            case PAY_CARD_NETWORK_LISTENER:
                cardCodeResponse(response);
                progressDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Expects a data array of at least six objects with pay_money and give_money; labels get the
     * "元" suffix, so pay_money "100" shows "100元". A shorter array throws after the earlier
     * buttons are filled, and the defaults below are then not set.
     */
    private void setBusinessModel(String response) {
        try {
            businessModelArray = new JSONObject(response).getJSONArray("data");
            if (businessModelArray != null) {
                rbOne.setText(businessModelArray.getJSONObject(0).getString("pay_money") + "元");
                rbTwo.setText(businessModelArray.getJSONObject(1).getString("pay_money") + "元");
                rbThree.setText(businessModelArray.getJSONObject(2).getString("pay_money") + "元");
                rbFour.setText(businessModelArray.getJSONObject(3).getString("pay_money") + "元");
                rbFive.setText(businessModelArray.getJSONObject(4).getString("pay_money") + "元");
                rbSix.setText(businessModelArray.getJSONObject(5).getString("pay_money") + "元");
                priceBean.setText("充" + businessModelArray.getJSONObject(0).getString("pay_money")
                        + "送" + businessModelArray.getJSONObject(0).getString("give_money") + "元");
            }
            try {
                Log.i(TAG, "finalmoney");
                // Presets the amount field and bonus to tier 0, so pressing the button without
                // choosing a tier pays that tier.
                finalMoney = businessModelArray.getJSONObject(0).getString("pay_money");
                Log.i(TAG, "finalMoney" + finalMoney);
                money.setText(finalMoney + "元");
                giveMoney = businessModelArray.getJSONObject(0).getString("give_money");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void cardCodeResponse(String response) {
        // Starts at 1 so a reply without a readable code falls to the default network-error toast;
        // money is read only for code 100.
        int code = 1;
        int money = 0;
        try {
            JSONObject data = new JSONObject(response).getJSONObject("data");
            if (data != null) {
                code = data.getInt("code");
                if (code == 100) {
                    money = data.getInt("money");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Code 100 shows the credited amount, opens the result screen and finishes the host; codes
        // 101 to 104 show the card errors; any other code shows the generic error.
        switch (code) {
            case 100:
                ToastUtils.showCustomToast(context, 0, "充值" + money + "元");
                VipPayResultActivity.start(context);
                activity.finish();
                break;
            case 101:
                ToastUtils.showCustomToast(context, 1, "充值卡密码错误");
                break;
            case 102:
                ToastUtils.showCustomToast(context, 1, "充值卡已经使用");
                break;
            case 103:
                ToastUtils.showCustomToast(context, 1, "充值卡还没到使用时间");
                break;
            case 104:
                ToastUtils.showCustomToast(context, 1, "充值卡已经过期");
                break;
            default:
                ToastUtils.showLong(context, R.string.network_error);
                break;
        }
    }

    @Override
    public void onNetworkFailed(VolleyError error) {
        Log.i(TAG, "error:");
        // Dismisses whichever progress dialog is showing, order or card, before the toast.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        ToastUtils.showLong(context, R.string.network_error);
        error.printStackTrace();
    }

    @Override
    public void paySuccess(String ordersKey) {
        // Records the payment with the order key before the result screen opens.
        toPaySuccess(ordersKey);
    }

    @Override
    public void payFailed(String resultStatus) {

    }

    /**
     * 在线支付与卡密支付切换
     *
     * @param state
     */
    private void setState(int state) {
        // Highlights the chosen tab, shows its panel, hides the other and updates the button; any
        // other value changes nothing.
        switch (state) {
            case VIP_PANEL_ONLINE:
                VIP_PANEL = VIP_PANEL_ONLINE;
                tvOnline.setTextColor(getResources().getColor(R.color.bottom_text));
                tvCard.setTextColor(getResources().getColor(R.color.black_light));
                panelOnline.setVisibility(View.VISIBLE);
                panelCard.setVisibility(View.GONE);
                setCommitBtnState(VIP_PANEL_ONLINE);
                break;
            case VIP_PANEL_CARD:
                VIP_PANEL = VIP_PANEL_CARD;
                tvCard.setTextColor(getResources().getColor(R.color.bottom_text));
                tvOnline.setTextColor(getResources().getColor(R.color.black_light));
                panelCard.setVisibility(View.VISIBLE);
                panelOnline.setVisibility(View.GONE);
                setCommitBtnState(VIP_PANEL_CARD);
                break;
            default:
                break;

        }
    }

    /**
     * 设置提交按钮的状态
     *
     * @param state
     */
    private void setCommitBtnState(int state) {
        // Card mode enables the button only when the last length seen by onTextChanged is 24 or
        // more, i.e. five groups of four plus four spaces, such as "ABCD EFGH IJKL MNOP QRST".
        switch (state) {
            case VIP_PANEL_ONLINE:
                commit.setBackgroundResource(R.drawable.yellow_button_shape);
                commit.setClickable(true);
                break;
            case VIP_PANEL_CARD:
                if (onTextLength >= 24) {
                    commit.setBackgroundResource(R.drawable.yellow_button_shape);
                    commit.setClickable(true);
                } else {
                    commit.setBackgroundResource(R.drawable.button_margin_normal);
                    commit.setClickable(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 记录充值结果后进入充值结果页面
     */
    public static void toPaySuccess(String ordersKey) {
        // Static, so the request uses the application context, and navigation uses the static
        // activity.
        PayModel payModel = new PayModel(DordatroApplication.getContext());
        payModel.setOrdersKey(ordersKey);
        // Stored user id, or -1 when absent, turned into a string such as "-1".
        payModel.setUid("" + SPUtils.get(DordatroApplication.getContext(), "user_id", -1));
        payModel.setUrl(PayModel.vipRecordUrl);
        payModel.connectToNetwork(new Http.NetworkResponse() {
            @Override
            public void onNetworkSuccess(String response) {
                Log.i(TAG, "response:" + response);
                // The host is finished only after the record request succeeds; on failure the user
                // stays here with a toast.
                VipPayResultActivity.start(activity);
                activity.finish();
            }

            @Override
            public void onNetworkFailed(VolleyError error) {
                ToastUtils.showLong(DordatroApplication.getContext(), "未知错误，若您已经付款了，请联系星河客服");
            }
        });
    }

    /**
     * 之前数
     */
    int beforeTextLength = 0;
    /**
     * 修改后字符数
     */
    int onTextLength = 0;
    /**
     * 数据是否发生改变
     */
    boolean isChanged = false;
    // 光标的位置
    int location = 0;
    private char[] tempChar;
    // 当前字符串
    private StringBuffer buffer = new StringBuffer();
    // 空格数量
    int konggeNumberB = 0;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // 长度变化前 记录长度
        beforeTextLength = s.length();

        // The buffer is rebuilt on every edit: cleared here and refilled in onTextChanged.
        if (buffer.length() > 0) {
            buffer.delete(0, buffer.length());
        }

        // 计算空格个数，光标位置会因此发生变化
        konggeNumberB = 0;
        // Spaces before the edit; afterTextChanged compares them with the spaces after regrouping
        // to move the cursor.
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == ' ') {
                konggeNumberB++;
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 记录改变后的长度
        onTextLength = s.length();
        // 添加字符串
        buffer.append(s.toString());
        // Formats only when the length changed, exceeds 3 and no pass is running. The setText in
        // afterTextChanged re-enters this watcher while isChanged is still true, so that nested
        // call takes the else branch and the formatting does not loop.
        if (onTextLength != beforeTextLength && onTextLength > 3 && !isChanged) {
            isChanged = true;
            // 注意修改状态
            if (onTextLength >= 24) {
                commit.setBackgroundResource(R.drawable.yellow_button_shape);
                commit.setClickable(true);
            } else {
                commit.setBackgroundResource(R.drawable.button_margin_normal);
                commit.setClickable(false);
            }
        } else {
            isChanged = false;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // 字符和空格改变
        if (isChanged) {
            // 光标的位置
            location = etCardCode.getSelectionEnd();
            int indext = 0;
            // Removes every space; the index advances only when nothing was removed, so adjacent
            // spaces are all caught.
            while (indext < buffer.length()) {
                if (buffer.charAt(indext) == ' ') {
                    // 清空所有空格
                    buffer.deleteCharAt(indext);
                } else {
                    indext++;
                }
            }
            // 变化后的空格数
            int konggeNumberC = 0;
            // Inserting at each index with i % 5 == 4 yields groups of four: "ABCDEFGHI" becomes
            // "ABCD EFGH I". The bound reads the growing length, so inserted spaces are accounted
            // for.
            for (int i = 0; i < buffer.length(); i++) {
                if (i % 5 == 4) {
                    // 每四个加一个空格
                    buffer.insert(i, ' ');
                    konggeNumberC++;
                }
            }

            // 位置发生改变
            if (konggeNumberC > konggeNumberB) {
                // Moves the cursor past added spaces: typing E after "ABCD" with the cursor at 5
                // gives "ABCD E" and cursor 6. With fewer spaces the cursor stays, then it is
                // clamped to the text.
                location += (konggeNumberC - konggeNumberB);
            }

            tempChar = new char[buffer.length()];
            buffer.getChars(0, buffer.length(), tempChar, 0);
            String strBuff = buffer.toString();

            if (location > strBuff.length()) {
                location = strBuff.length();
            } else if (location < 0) {
                location = 0;
            }

            // Triggers this watcher again; the isChanged check in onTextChanged stops that nested
            // pass.
            etCardCode.setText(strBuff);
            Editable etable = etCardCode.getText();
            Selection.setSelection(etable, location);
            // Ends the formatting pass so the next user edit is formatted.
            isChanged = false;

        }
    }
}
