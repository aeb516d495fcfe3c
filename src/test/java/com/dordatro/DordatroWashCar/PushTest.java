/*
 * These tests check push handling. push sends the app the push library's message-received
 * broadcast and runs the main looper so the receiver's work is done. notifications reads what the
 * shadow notification manager recorded. open fires the newest notification's content intent and
 * returns the class name of the activity the application then started. The tests check the
 * notification's title and text, a plain toast while the home screen runs, the screen each extras
 * type leads to when logged in, and the login screen when logged out.
 */
package com.dordatro.DordatroWashCar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.ui.activity.ActivitiesActivity;
import com.dordatro.DordatroWashCar.ui.activity.MainActivity;
import com.dordatro.DordatroWashCar.ui.activity.MyCouponActivity;
import com.dordatro.DordatroWashCar.ui.activity.OrderRecordActivity;
import com.dordatro.DordatroWashCar.ui.activity.QuickLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** Push: a custom message becomes a notification; opening it leads to its screen. */
public class PushTest extends AppTestBase {

	/** Hands the app a custom message the way the push service does: the broadcast its receiver is declared for. */
	private static void push(String message, String extras) {
		Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		// Setting the package sends the broadcast only to receivers inside this application.
		intent.setPackage(context().getPackageName());
		intent.putExtra(JPushInterface.EXTRA_TITLE, "洗车通知");
		intent.putExtra(JPushInterface.EXTRA_MESSAGE, message);
		// The extras are a JSON string with an id and a type. An empty string, as in
		// homeShowsCustomMessage, gives the message no target screen.
		intent.putExtra(JPushInterface.EXTRA_EXTRA, extras);
		context().sendBroadcast(intent);
		// Robolectric delivers broadcasts on the main looper, so idling it runs the receiver
		// before the caller looks at notifications or toasts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<Notification> notifications() {
		NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		// The shadow manager keeps every notification posted through it, so each test can read
		// back what its pushes produced.
		return shadowOf(manager).getAllNotifications();
	}

	/** Taps the latest notification and answers which screen it started. */
	private static String open() throws PendingIntent.CanceledException {
		List<Notification> all = notifications();
		// The last entry is the one opened, and with nothing posted get(-1) throws. Sending the
		// PendingIntent acts like tapping the notification.
		all.get(all.size() - 1).contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		// The start is recorded on the application's shadow, not on an activity.
		// getNextStartedActivity also consumes it, so each call of open sees only the start its
		// own tap caused.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void customMessageMakesNotification() {
		push("您的订单已完成", "{\"id\":\"7\",\"type\":\"complete\"}");
		// This test pushes once, so index 0 is its notification.
		Notification n = notifications().get(0);
		assertEquals("洗车通知", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("您的订单已完成", n.extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void homeShowsCustomMessage() {
		Robolectric.buildActivity(MainActivity.class).setup();
		push("新用户首单立减10元", "");
		// While MainActivity is running, a message with empty extras shows its text as a platform
		// toast.
		assertEquals("新用户首单立减10元", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void openingNotificationReachesItsScreen() throws Exception {
		// Being logged in is what sends a tap to the target screen; without login the same push
		// leads to QuickLoginActivity, as openingNotificationLoggedOutGoesToLogin shows.
		login("13800000001");
		push("洗车完成", "{\"id\":\"7\",\"type\":\"complete\"}");
		// Type "complete" leads to OrderRecordActivity, "coupon" to MyCouponActivity and "active"
		// to ActivitiesActivity.
		assertEquals(OrderRecordActivity.class.getName(), open());
		push("送您一张优惠券", "{\"id\":\"3\",\"type\":\"coupon\"}");
		assertEquals(MyCouponActivity.class.getName(), open());
		push("周末洗车五折", "{\"id\":\"1\",\"type\":\"active\"}");
		assertEquals(ActivitiesActivity.class.getName(), open());

		// the activities page: its title and the activities web page
		ActivitiesActivity page = Robolectric.buildActivity(ActivitiesActivity.class).setup().get();
		// Built without an intent extra, the page loads the general activity address.
		assertEquals("活动", ((TextView) page.findViewById(R.id.top_bar_title)).getText().toString());
		WebView web = (WebView) page.findViewById(R.id.web_view);
		assertEquals("http://app-service.example/Index/activity", shadowOf(web).getLastLoadedUrl());
		// opened for one page, it shows that page
		ActivitiesActivity.start(page, "http://app-service.example/Index/activity?id=1");
		// ActivitiesActivity.start only records an intent on page, so that intent is replayed into
		// a new instance to see which address it loads.
		ActivitiesActivity one = Robolectric.buildActivity(ActivitiesActivity.class,
				shadowOf(page).getNextStartedActivity()).setup().get();
		assertEquals("http://app-service.example/Index/activity?id=1",
				shadowOf((WebView) one.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	@Test
	public void openingNotificationLoggedOutGoesToLogin() throws Exception {
		// With no login, the same "active" message opens the login screen instead of the
		// activities page.
		push("周末洗车五折", "{\"id\":\"1\",\"type\":\"active\"}");
		assertEquals(QuickLoginActivity.class.getName(), open());
	}
}
