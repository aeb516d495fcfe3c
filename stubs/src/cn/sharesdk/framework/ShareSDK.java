// Stand-in for ShareSDK's ShareSDK entry class (social sharing / sign-in service). It is a
// stand-in, not the real SDK: it only remembers whether it was started and with which
// application context; sharing itself goes through Android's own share chooser (OnekeyShare).
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	private static Context appContext;

	private ShareSDK() {
	}

	/** Starts the SDK: keeps the application context. */
	public static void initSDK(Context context) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** Stops the SDK: forgets the context kept by initSDK. */
	public static void stopSDK() {
		appContext = null;
	}
}
