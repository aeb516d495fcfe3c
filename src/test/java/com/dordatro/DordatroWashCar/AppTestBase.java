package com.dordatro.DordatroWashCar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.utils.SPUtils;
import com.dordatro.DordatroWashCar.utils.ToastUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import washserver.StubServer;
import washserver.Users;

/**
 * Runs the app under Robolectric against the server stand-in: every http:// URL the app names
 * reaches the stand-in through the JVM's proxy settings, and each test starts from its fresh state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	private static HttpServer server;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			server = StubServer.start(0);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		StubServer.reset();
		// the toast / loading flags are static: each test's new app starts with none showing
		ToastUtils.setShowing(false);
		ToastUtils.setLoading(false);
	}

	/** A custom toast is taken away by a timer thread 2 s after it shows: let that happen in its own test. */
	@After
	public void letTheCustomToastGo() throws InterruptedException {
		if (ToastUtils.isShowing()) {
			Thread.sleep(2100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds (network replies arrive on other threads). */
	protected static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not reached");
	}

	/** Logs a user in as the app does after the SMS-code login: the server's user, stored in SPUtils. */
	protected static Map<String, Object> login(String mobile) {
		Map<String, Object> u = Users.byMobile(mobile);
		Context c = context();
		SPUtils.put(c, "user_id", u.get("id"));
		SPUtils.put(c, "user_username", u.get("username"));
		SPUtils.put(c, "user_nickname", u.get("nickname"));
		SPUtils.put(c, "user_free", u.get("free"));
		return u;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** POSTs the form (key, value, ...) to the server stand-in's route as the app would, and returns the reply. */
	protected static String post(String route, String... kv) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(URLEncoder.encode(kv[i], "UTF-8")).append('=')
					.append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.carwash.example/" + route).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, "UTF-8")) {
			return sc.useDelimiter("\\A").next();
		}
	}

	// --- screens ---------------------------------------------------------------------------------

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(context(), cls));
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits until the given screen has asked for the next one, and takes its Intent. */
	protected static Intent awaitNextIntent(Activity from) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	/** Waits until the given screen has asked for the next one, then starts it with the Intent it gave. */
	protected static <T extends Activity> T awaitNext(Activity from, Class<T> cls) {
		Intent next = awaitNextIntent(from);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return start(cls, next);
	}

	// --- views -----------------------------------------------------------------------------------

	/** The text of the TextView with this id. */
	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the TextView showing exactly this text, or the first ancestor of it that listens to clicks. */
	protected static void clickText(Activity a, String text) {
		View v = findText(a, text);
		assertNotNull(text, v);
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
		idle();
	}

	protected static TextView findText(Activity a, String text) {
		return findText(a.getWindow().getDecorView(), text);
	}

	/** The first TextView under v showing exactly this text (shown or not). */
	protected static TextView findText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = findText(((ViewGroup) v).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	protected static ListView findList(Activity a) {
		return findView(a.getWindow().getDecorView(), ListView.class);
	}

	protected static EditText findEdit(Activity a) {
		return findView(a.getWindow().getDecorView(), EditText.class);
	}

	/** The first view of this class under v. */
	protected static <T extends View> T findView(View v, Class<T> cls) {
		if (cls.isInstance(v)) {
			return cls.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = findView(((ViewGroup) v).getChildAt(i), cls);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
