/*
 * Shows the signed-in user's id and remaining free-wash count, and offers a link to start a free
 * wash when the count is positive. onCreate binds the views, sets the title bar and bottom button
 * text, then starts a network refresh of the user's info. A successful response is parsed into a
 * UserInfoBean and handed to UserManager for saving. initContent then reads the count back from
 * SPUtils rather than from the parsed bean. onResume fills the id from the same store each time
 * the screen returns.
 */
package com.dordatro.DordatroWashCar.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.connection.OrdersManager;
import com.dordatro.DordatroWashCar.connection.RequestUtils;
import com.dordatro.DordatroWashCar.connection.UserManager;
import com.dordatro.DordatroWashCar.model.UserInfoBean;
import com.dordatro.DordatroWashCar.share.Share;
import com.dordatro.DordatroWashCar.ui.activity.base.SlidingBackActivity;
import com.dordatro.DordatroWashCar.ui.widget.CustomDialog;
import com.dordatro.DordatroWashCar.ui.widget.TitleBar;
import com.dordatro.DordatroWashCar.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

public class FreeWashActivity extends SlidingBackActivity implements android.view.View.OnClickListener{

    private static final String TAG = "FreeWashActivity";

    private TitleBar titleBar;
    private TextView tvFreeCount;
    private TextView tvUid;
    private Button btnBottom;
    private TextView tvGoFreeWash;
    private TextView shareDetail;
    private RelativeLayout rlShare;
    /**
     * Kept in a field so the positive button's listener can reach the dialog it belongs to and
     * dismiss it.
     */
    private CustomDialog customDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_wash);

        titleBar = (TitleBar) findViewById(R.id.free_wash_titlebar);
        tvFreeCount = (TextView) findViewById(R.id.free_count);
        tvUid = (TextView) findViewById(R.id.uid);
        btnBottom = (Button) findViewById(R.id.bottom_btn);
        tvGoFreeWash = (TextView) findViewById(R.id.go_free_wash);
        shareDetail = (TextView) findViewById(R.id.share_detail);
        rlShare = (RelativeLayout) findViewById(R.id.no_free_chance);
        // The refresh is asynchronous, so until a response arrives the count view keeps whatever
        // the layout gives it.
        initTitleBar();
        initBottom();
        refreshUserInfo();
        // The link is hidden by the layout and only made visible by initContent. Tapping it
        // finishes this screen so going back from the address screen skips it.
        tvGoFreeWash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FreeWashActivity.this,FreeWashAddressActivity.class));
                overridePendingTransition(R.anim.open_activity, R.anim.stay);
                finish();
            }
        });
        shareDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDetail();
            }
        });
    }

    private void refreshUserInfo() {
        // The URL is signed with the current time in whole seconds plus a random int, so each call
        // produces a different URL.
        String url = RequestUtils.getRequestUrl("Orders", "refresh_user_info", System.currentTimeMillis() / 1000,
                RequestUtils.getRandomInt());
        Map<String,String> params = new HashMap<String, String>();
        // SPUtils returns -1 when no id is stored, so the request then sends the string "-1".
        params.put("user_id", "" + SPUtils.get(this, "user_id", -1));
        Log.i(TAG, "refresh user info uid:" + params.toString());
        OrdersManager.doRequestNetWork(this, url, params, new OrdersManager.onSuccessListener() {
            @Override
            public Object doSuccess(String response) {
                Log.i(TAG, "success:" + response);
                try {
                    // initContent runs only after the response both parsed and was saved. Any
                    // exception skips it, is logged, and leaves the count as laid out.
                    UserInfoBean mUserInfoBean = JSON.parseObject(response, UserInfoBean.class);
                    UserManager.refreshSaveUserInfo(FreeWashActivity.this, mUserInfoBean.getData(), response);
                    initContent();
                }catch (Exception e){
                    Log.e(TAG, "refresh user info failed", e);
                }
                return null;
            }
        }, new OrdersManager.onErrorListener() {
            @Override
            public Object doError(VolleyError error) {
                return null;
            }
        });
    }

    private void initBottom() {
        btnBottom.setText(R.string.share_to_friend);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cast requires the id to have been stored as an Integer. With no stored id the
        // default -1 is shown as "-1".
        int uid = (Integer)SPUtils.get(this, "user_id", -1);
        tvUid.setText(""+uid);
    }

    private void initContent() {
        // Example: a stored 0 leaves the go-wash link as laid out and shows "0", while 2 makes it
        // visible and shows "2". A missing key shows "-1".
        int free = (Integer)SPUtils.get(this, "user_free", -1);
        if (free > 0) {
            tvGoFreeWash.setVisibility(View.VISIBLE);
        }
        tvFreeCount.setText(""+free);
    }

    private void initTitleBar() {
        titleBar.setTitle(R.string.free_wash);
        titleBar.attachActivity(this);
        titleBar.setReturn();

    }

    @Override
    public void onClick(View v) {
        // Only the bottom button's id is handled; clicks from any other view fall through.
        switch (v.getId()){
            case R.id.bottom_btn:
                Share.makeShare(this);
                break;
        }
    }

    private void showShareDetail() {
        Log.i(TAG, "show share detail");

        // A new dialog is built on each call and replaces the one held in the field.
        customDialog = new CustomDialog(this);
        customDialog.setMsg(R.string.share_tip_detail);
        customDialog.setLeftButtonInvisible();
        customDialog.setPositiveButton(R.string.sure,new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
    }


}
