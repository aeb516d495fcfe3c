package com.dordatro.DordatroWashCar;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dordatro.DordatroWashCar.utils.SPUtils;
import com.dordatro.DordatroWashCar.utils.ToastUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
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
}
