/*
 * Shows the account balance after a recharge. On creation it requests the balance and writes
 * data.value into the label. On a failed request it builds a dialog whose refresh button repeats
 * the request. The bottom button returns to the main screen and finishes the host activity.
 */
package com.dordatro.DordatroWashCar.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.connection.Http;
import com.dordatro.DordatroWashCar.model.VipModel;
import com.dordatro.DordatroWashCar.ui.widget.CustomDialog;
import com.dordatro.DordatroWashCar.utils.StackUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * attention：充值结果，刷新账户余额
 */
public class VipPayResultFragment extends Fragment implements View.OnClickListener,Http.NetworkResponse{

    private static final String TAG = "VipPayResultFragment";
    private Activity activity;

    private TextView tvBalance;
    private CustomDialog customDialog;

    public static VipPayResultFragment newInstance() {
        VipPayResultFragment fragment = new VipPayResultFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        refreshData();
    }

    /**
     * Sends placeholder fields with the balance request; this fragment is the listener, so a retry
     * from the failure dialog reuses the same callbacks.
     */
    private void refreshData() {
        VipModel balance = new VipModel(activity);
        balance.setUrl(VipModel.banlanceUrl);
        // 虚拟数据，代表不使用下面的三个数据
        balance.setSumOfMoney("0000");
        balance.setPayType("0000");
        balance.setUserName("0000");
        balance.connectToNetwork(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vip_pay_result, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        tvBalance = (TextView) view.findViewById(R.id.balance_num);
        Button button = (Button) view.findViewById(R.id.bottom_btn);
        button.setText(R.string.go_wash);
        view.findViewById(R.id.bottom_btn).setOnClickListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bottom_btn:
                // Returns to the main screen through the stack manager, then finishes the host
                // activity.
                StackUtils.getStackManager().goMainActivity();
                activity.finish();
                break;
            default:
                break;
        }
    }
    @Override
    public void onNetworkSuccess(String response) {
        try {
            // Shows data.value as the balance; a missing key throws JSONException, which is only
            // printed.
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
        // A new dialog is built on each failure; its refresh button repeats the request and
        // dismisses it, so a failed retry builds another dialog.
        customDialog = new CustomDialog(activity);
        customDialog.setMsg("网络出错，请重新刷新网络");
        customDialog.setPositiveButton(R.string.refresh, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
                customDialog.dismiss();
            }
        });
    }
}
