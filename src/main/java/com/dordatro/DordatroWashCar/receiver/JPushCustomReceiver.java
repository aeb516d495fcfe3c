/*
 * Handles JPush broadcasts by action. For a custom message it builds a local notification from the
 * message text, title and extras, then rebroadcasts the same extras under the home screen's
 * action. For an opened notification it parses the extras JSON, sends a logged-out user to the
 * quick-login screen, and otherwise opens a screen picked by the "type" field before reporting the
 * open back to JPush. The registration, notification-received and connection-change actions do
 * nothing, and rich-push only prints a line.
 */
package com.dordatro.DordatroWashCar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordatro.DordatroWashCar.connection.UserManager;
import com.dordatro.DordatroWashCar.ui.activity.ActivitiesActivity;
import com.dordatro.DordatroWashCar.ui.activity.MainActivity;
import com.dordatro.DordatroWashCar.ui.activity.MyCouponActivity;
import com.dordatro.DordatroWashCar.ui.activity.OrderRecordActivity;
import com.dordatro.DordatroWashCar.ui.activity.QuickLoginActivity;

public class JPushCustomReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "onReceive Intent Msg:" + intent.toString());
        // The message and opened branches read from this bundle without a null check, so those
        // actions are expected to always carry extras.
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            String extraJson = bundle.getString(JPushInterface.EXTRA_EXTRA);
            String title = bundle.getString(JPushInterface.EXTRA_TITLE);

            // Every custom message gets both a local notification and the rebroadcast below, so
            // the user sees a notification even while the home screen is open.
            genericLocalNotification(context, extraJson, message, title);
            // the home screen's MessageReceiver gets the message too while it is open
            Intent msgIntent = new Intent(MainActivity.MESSAGE_RECEIVED_ACTION);
            // Copying the whole JPush bundle lets the home screen's receiver read the same
            // EXTRA_MESSAGE, EXTRA_EXTRA and EXTRA_TITLE keys.
            msgIntent.putExtras(bundle);
            context.sendBroadcast(msgIntent);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            try {
                String extraJson = bundle.getString(JPushInterface.EXTRA_EXTRA);

                // With empty or absent extras there is no login check and no screen is opened, but
                // the open is still reported below.
                if(!TextUtils.isEmpty(extraJson)){
                    //{"id":"1","type":"active"}
                    JSONObject mJsonObject = (JSONObject) JSON.parse(extraJson);
                    // getString returns null for a missing key, and the isEmpty check below treats
                    // that the same as no target screen.
                    String type = mJsonObject.getString("type");
                    String id = mJsonObject.getString("id");
                    // The login check runs before the type is looked at, so a logged-out user
                    // always lands on login. The return also skips the open report at the end.
                    if (!UserManager.getInstance().isLogin(context)) {
                        Intent i = new Intent(context, QuickLoginActivity.class);
                        // A receiver's context is not an Activity, so starting an activity from it
                        // needs FLAG_ACTIVITY_NEW_TASK.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                        return;
                    }
                    if(!TextUtils.isEmpty(type)){
                        // Matching ignores case, so {"id":"1","type":"Coupon"} opens
                        // MyCouponActivity. A type outside active, complete and coupon opens
                        // nothing.
                        if("active".equalsIgnoreCase(type)){
                            Intent ai = new Intent(context , ActivitiesActivity.class);
                            ai.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(ai);
                        }else if("complete".equalsIgnoreCase(type)){
                            Intent di = new Intent(context , OrderRecordActivity.class);
                            di.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(di);
                        }else if("coupon".equalsIgnoreCase(type)){
                            Intent ci = new Intent(context ,MyCouponActivity.class);
                            ci.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(ci);
                        }
                    }

                }

                // Any exception above, such as extras that are not a JSON object and so fail the
                // cast, jumps to the catch, and then this report is not sent.
                JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));
            }catch (Exception e){

            }
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            System.out.println("用户收到rich push callcabk");
        } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())){
        }
    }

    /**
     * Null or empty arguments become "" so the notification never gets null fields. Every call
     * uses the same builder id, notification id and broadcast time.
     */
    private void genericLocalNotification(Context context,String extra,String content,String title) {
        if(TextUtils.isEmpty(content)){
            content = "";
        }
        if(TextUtils.isEmpty(extra)){
            extra = "";
        }
        if(TextUtils.isEmpty(title)){
            title = "";
        }
        JPushLocalNotification ln = new JPushLocalNotification();
        ln.setBuilderId(0);
        ln.setContent(content);
        ln.setTitle(title);
        ln.setNotificationId(11111111l);
        ln.setBroadcastTime(1);
        ln.setExtras(extra);
        JPushInterface.addLocalNotification(context,ln);
    }
}
