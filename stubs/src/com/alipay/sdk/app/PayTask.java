// Stand-in for the Alipay SDK's PayTask (the Alipay payment step). It is a stand-in, not the
// real SDK, and it takes no money. By default every payment answers unpaid, as if the user
// cancelled:
//
//   resultStatus={6001};memo={用户取消};result={}
//
// Only after a test's own call to PayTask.setTestPaid(true) does it answer paid:
//
//   resultStatus={9000};memo={};result={<order>&success="true"&sign_type="RSA"&sign="<sign>"}
//
// where <order> is the order info without its own sign and sign_type parameters and <sign> is
// the order info's own sign value (quotes removed), or empty when it carries none. Nothing is
// signed here, so a signature check against Alipay's public key does not pass.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static final String UNPAID = "resultStatus={6001};memo={用户取消};result={}";

	private static volatile boolean testPaid;

	/** activity: the screen the payment is made from (the stand-in opens no payment page). */
	public PayTask(Activity activity) {
	}

	/**
	 * For tests only: makes every later pay() answer paid (true) or unpaid (false, the default).
	 * Tests that set it should set it back to false.
	 */
	public static void setTestPaid(boolean paid) {
		testPaid = paid;
	}

	/** Pays the order described by orderInfo ("key=\"value\"&..." pairs) and returns the result. */
	public String pay(String orderInfo) {
		if (!testPaid) {
			return UNPAID;
		}
		StringBuilder order = new StringBuilder();
		String sign = "";
		for (String pair : (orderInfo == null ? "" : orderInfo).split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			if ("sign".equals(key)) {
				sign = pair.substring(eq + 1).replace("\"", "");
			} else if (!"sign_type".equals(key)) {
				if (order.length() > 0) {
					order.append('&');
				}
				order.append(pair);
			}
		}
		return "resultStatus={9000};memo={};result={" + order
				+ "&success=\"true\"&sign_type=\"RSA\"&sign=\"" + sign + "\"}";
	}
}
