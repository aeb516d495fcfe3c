/*
 * Home screen with a side drawer whose look depends on whether a user is saved in preferences.
 * onCreate inflates the layout, caches the views, registers the push-message receiver, starts an
 * update check and pushes itself onto the stack managed by StackUtils. Each onResume reads
 * "user_id" again, so returning from a login screen switches the UI without a restart. onResume
 * and onPause forward to the push library, and onDestroy unregisters the receiver that onCreate
 * registered, so those two calls must stay paired. Clicks are routed by view id to other screens.
 */
package com.dordatro.DordatroWashCar.ui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.dordatro.DordatroWashCar.DordatroApplication;
import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.receiver.MessageReceiver;
import com.dordatro.DordatroWashCar.ui.activity.base.BaseMainActivity;
import com.dordatro.DordatroWashCar.utils.SPUtils;
import com.dordatro.DordatroWashCar.utils.StackUtils;
import com.dordatro.DordatroWashCar.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixdevia.update.UpdateHelper;

public class MainActivity extends BaseMainActivity implements View.OnClickListener {

    /**
     * Broadcasts sent with this action reach mMessageReceiver through the filter built in
     * registerMessageReceiver.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.dordatro.DordatroWashCar.MESSAGE_RECEIVED_ACTION";
    private static final String TAG = "MainActivity";
    /**
     * 是否按下返回键
     */
    private boolean IS_BACK_PRESSED = false;

    /**
     * 侧滑抽屉布局
     */
    private DrawerLayout drawerLayout;
    /**
     * 头像
     */
    private ImageView avatar;
    /**
     * 一键登录
     */
    private TextView oneKeyLogin;
    /**
     * 登录后显示二维码扫码
     */
    private LinearLayout scan;
    /**
     * 昵称
     */
    private TextView nickName;
    /**
     * 推送消息接收器
     */
    private MessageReceiver mMessageReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        avatar = (ImageView) findViewById(R.id.avatar);
        oneKeyLogin = (TextView) findViewById(R.id.one_key_login);
        scan = (LinearLayout) findViewById(R.id.ll_scan);
        nickName = (TextView) findViewById(R.id.menu_nickname_tv);

        oneKeyLogin.setOnClickListener(this);

        // Must run before onDestroy, which unregisters mMessageReceiver with no check;
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        registerMessageReceiver();  // used for receive msg
        checkUpdate();

        StackUtils.getStackManager().pushActivity(this);
    }

    /**
     * 检查更新
     */
    public void checkUpdate() {
        String url = "http://api.service.example//Public/verify_version?type=1";
        UpdateHelper updateHelper = new UpdateHelper.Builder(this)
                .checkUrl(url)
                .isAutoInstall(true)
                .isHintNewVersion(false)
                .build();
        updateHelper.check();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // -1 is the default when no user is saved, so -1 means logged out and any other value
        // means logged in. The cast needs the stored value to be an int.
        int user_id = (Integer) SPUtils.get(this, "user_id", -1);

        if (user_id != -1) {
            oneKeyLogin.setVisibility(View.INVISIBLE);
            scan.setVisibility(View.VISIBLE);
            avatar.setVisibility(View.VISIBLE);
            // Unlocked only when logged in, so the menu can be swiped open; the logged-out branch
            // locks it closed.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            ImageLoader.getInstance().displayImage((String) SPUtils.get(this, "user_head", ""), avatar, DordatroApplication.getDisPlayHeadOptionsRound());

            ImageLoader.getInstance().displayImage((String) SPUtils.get(this, "user_head", ""), avatar, DordatroApplication.getDisPlayHeadOptionsRound());

            String nicknameS = (String) SPUtils.get(this, "user_nickname", "");
            // An empty or missing nickname shows the placeholder asking the user to add a
            // nickname.
            if (TextUtils.isEmpty(nicknameS)) {
                nicknameS = "请添加昵称";
            }
            nickName.setText(nicknameS);
        } else {
            oneKeyLogin.setVisibility(View.VISIBLE);
            scan.setVisibility(View.INVISIBLE);
            avatar.setVisibility(View.INVISIBLE);
            // Locked closed, so a logged-out user can't swipe the menu open.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        // Paired with JPushInterface.onPause in onPause.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mMessageReceiver);

        ShareSDK.stopSDK();
    }

    /**
     * used for receive msg
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // The priority matters only for ordered broadcasts; for those, this receiver gets the
        // message ahead of lower-priority receivers.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }


    @Override
    public void onClick(View v) {
        // The case is chosen by the clicked view's id; ids not listed here are ignored.
        switch (v.getId()) {
            // 头像
            case R.id.avatar:
                drawerLayout.openDrawer(Gravity.START);
                break;
            // 一键登录
            case R.id.one_key_login:
                Intent intent = new Intent(this, QuickLoginActivity.class);
                startActivity(intent);
                // 0 means this screen plays no exit animation; the other cases keep it in place
                // with R.anim.stay.
                overridePendingTransition(R.anim.open_activity, 0);
                break;
            // 扫一扫
            case R.id.ll_scan:
                Intent scan = new Intent(this, CaptureActivity.class);
                startActivity(scan);
                overridePendingTransition(R.anim.open_activity, R.anim.stay);
                break;
            case R.id.ll_call_service:
                // ACTION_CALL dials at once instead of opening the dialer, which needs the
                // CALL_PHONE permission.
                Intent intentCallService = new Intent(Intent.ACTION_CALL, Uri.parse("tel:0100000000"));
                startActivity(intentCallService);
                overridePendingTransition(R.anim.open_activity, R.anim.stay);
                break;
            // 个人信息
            case R.id.ll_header:
                PersonalInfoActivity.start(this);
                break;
            case R.id.ll_my_msg:
                OrderRecordActivity.start(this);
                break;
            case R.id.ll_free_wash:
                Intent intent_free_wash = new Intent(this, FreeWashActivity.class);
                startActivity(intent_free_wash);
                overridePendingTransition(R.anim.open_activity, R.anim.stay);
                break;
            case R.id.ll_add_vip:
                VipActivity.start(this);
                break;
            case R.id.ll_ele_activity:
                WebViewActivity.start(this, "http://api.service.example/Index/activity");
                break;
            case R.id.ll_setting:
                SettingActivity.start(this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Example: first press sets the flag and shows the toast for 2000 ms; the next press
        // finishes the activity.
        if (IS_BACK_PRESSED) {
            finish();
        } else {
            IS_BACK_PRESSED = true;
            ToastUtils.show(this, "再点击一次退出应用", 2000);
        }
    }
}
