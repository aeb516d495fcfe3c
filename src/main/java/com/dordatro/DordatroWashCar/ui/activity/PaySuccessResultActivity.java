/*
 * Shows the payment-success fragment and adds a share icon to the title bar. Tapping the icon
 * opens the system chooser with a text invitation that includes the user's id as an invite code.
 */
package com.dordatro.DordatroWashCar.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.ui.activity.base.BaseActivity;
import com.dordatro.DordatroWashCar.ui.fragment.PaySuccessFragment;
import com.dordatro.DordatroWashCar.ui.widget.TitleBar;
import com.dordatro.DordatroWashCar.utils.SPUtils;

public class PaySuccessResultActivity extends BaseActivity {
    private static final String TAG = "PaySuccessResultActivity";


    private TitleBar titleBar;
    private Intent shareIntent;

    @Override
    protected Fragment createFragment() {
        return PaySuccessFragment.newInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so the icon and its listener are set again each time the screen
        // returns to the foreground.
        titleBar = getTitleBar();
        titleBar.setRightIcon(R.drawable.share_48);
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareText();
            }
        });
    }


    /**
     * 分享页面
     */
    private void showShareText() {
        // The invite code is the saved user_id, or -1 when none is stored.
        String str = "我用了大象洗车上门服务，洗车真干净，欢迎大家下载" +
                "app注册哦，填写邀请码优惠更多，我的邀请码是："+SPUtils.get(this, "user_id", -1)+"。下载链接为：" +
                "download.example/beta/share_page.html";
        /* 发送文本 */
        shareIntent = new  Intent(Intent.ACTION_SEND);
        // 设置分享内容的类型
        shareIntent.setType("text/plain");// 纯文本
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
        shareIntent.putExtra(Intent.EXTRA_TEXT, str);
        // NEW_TASK makes the chosen app start in its own task.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //　创建分享的Dialog
        startActivity(Intent.createChooser(shareIntent, "分享给好友"));
    }




    @Override
    protected int setTitle() {
        return R.string.pay_success;
    }

    /**
     * 跳转到支付成功页
     */
    public static void start(Context context) {
        // Takes any Context, not only an Activity, and adds no transition animation.
        Intent intentMsg = new Intent(context,PaySuccessResultActivity.class);
        context.startActivity(intentMsg);
    }


}
