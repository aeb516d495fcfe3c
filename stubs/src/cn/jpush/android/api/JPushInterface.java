// Stand-in for the JPush SDK's JPushInterface (push notification service). It is a stand-in,
// not the real SDK: there is no push server, so nothing arrives on its own. It keeps the
// action/extra names the app's receiver compares against, a registration id made up locally on
// init, a stop/resume flag, and addLocalNotification, which really posts an Android
// notification whose tap broadcasts ACTION_NOTIFICATION_OPENED to the app's own package, the
// way the real service hands an opened notification to the app's receiver.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

import cn.jpush.android.data.JPushLocalNotification;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";

	private static final String TAG = "JPushInterface";
	private static final String PREFS = "jpush_standin";
	private static final String KEY_REGISTRATION_ID = "registration_id";
	private static final String KEY_STOPPED = "push_stopped";
	private static final String CHANNEL_ID = "jpush_standin_channel";

	private static volatile boolean debugMode;

	private JPushInterface() {
	}

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	/** Registers this device: makes up a registration id once and keeps it in preferences. */
	public static void init(Context context) {
		SharedPreferences prefs = prefs(context);
		if (prefs.getString(KEY_REGISTRATION_ID, "").length() == 0) {
			String id = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
			prefs.edit().putString(KEY_REGISTRATION_ID, id).apply();
		}
		debug("init, registration id " + getRegistrationID(context));
	}

	/** The id made by init, or "" when init has not run yet. */
	public static String getRegistrationID(Context context) {
		return prefs(context).getString(KEY_REGISTRATION_ID, "");
	}

	public static void onResume(Context context) {
		debug("onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		debug("onPause " + context.getClass().getName());
	}

	public static void stopPush(Context context) {
		prefs(context).edit().putBoolean(KEY_STOPPED, true).apply();
		debug("push stopped");
	}

	public static void resumePush(Context context) {
		prefs(context).edit().putBoolean(KEY_STOPPED, false).apply();
		debug("push resumed");
	}

	/** Whether stopPush was called after the last resumePush. */
	public static boolean isPushStopped(Context context) {
		return prefs(context).getBoolean(KEY_STOPPED, false);
	}

	/** Reports that the user opened a notification; the stand-in has no server, so it only logs. */
	public static void reportNotificationOpened(Context context, String msgId) {
		debug("notification opened, msg id " + msgId);
	}

	/**
	 * Posts the notification at its broadcast time (now if that time has passed). Tapping it
	 * broadcasts ACTION_NOTIFICATION_OPENED with EXTRA_EXTRA (the notification's extras) and
	 * EXTRA_MSG_ID (its notification id) to the app's own package.
	 */
	public static void addLocalNotification(Context context, final JPushLocalNotification notification) {
		final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		long delay = notification.getBroadcastTime() - System.currentTimeMillis();
		if (delay > 0) {
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					postNotification(app, notification);
				}
			}, delay);
		} else {
			postNotification(app, notification);
		}
	}

	private static void postNotification(Context context, JPushLocalNotification n) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager == null) {
			return;
		}
		int id = (int) n.getNotificationId();

		Intent opened = new Intent(ACTION_NOTIFICATION_OPENED);
		opened.setPackage(context.getPackageName());
		opened.putExtra(EXTRA_EXTRA, n.getExtras());
		opened.putExtra(EXTRA_MSG_ID, String.valueOf(n.getNotificationId()));
		PendingIntent contentIntent = PendingIntent.getBroadcast(context, id, opened,
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

		String title = n.getTitle();
		if (title == null || title.length() == 0) {
			title = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
		}
		int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
				: android.R.drawable.ic_dialog_info;

		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "推送通知",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(icon)
				.setContentTitle(title)
				.setContentText(n.getContent())
				.setContentIntent(contentIntent)
				.setAutoCancel(true);
		manager.notify(id, builder.build());
		debug("local notification " + id + " posted");
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static void debug(String message) {
		if (debugMode) {
			Log.d(TAG, message);
		}
	}
}
