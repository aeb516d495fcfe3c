package com.dordatro.DordatroWashCar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.dordatro.DordatroWashCar.utils.ToastUtils;

/**
 * 推送的自定义消息：首页打开时由JPushCustomReceiver转发过来，提示给用户
 */
public class MessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showLong(context, message);
        }
    }
}
