/*
 * Tests exercise SMS-code login in QuickLoginActivity against the washserver Users records. They
 * cover asking for a code, logging in with it, and wrong, empty or unconfirmed attempts. They also
 * check the resend countdown, an incoming SMS filling the code field, and the agreement link.
 * askForCode types the fixed mobile, taps the code button, and waits until the server holds a code
 * and the success toast is shown, so later steps can read the code from Users.codeFor. Login
 * results are checked in the stored preferences and in the server's record.
 */
package com.dordatro.DordatroWashCar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.ui.activity.AgreeActivity;
import com.dordatro.DordatroWashCar.ui.activity.MainActivity;
import com.dordatro.DordatroWashCar.ui.activity.QuickLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import washserver.Users;

/** Log in by SMS code (QuickLoginActivity, User/verify_code + User/userlogintest). */
public class LoginTest extends ProfileTestBase {

	/**
	 * Every test uses this number, so Users.byMobile and Users.codeFor address the same record.
	 */
	private static final String MOBILE = "13812345678";

	private QuickLoginActivity askForCode() {
		return askForCode(start(QuickLoginActivity.class));
	}

	private QuickLoginActivity askForCode(QuickLoginActivity login) {
		editWithHint(login, "请输入手机号码").setText(MOBILE);
		clickShownText(login, "获取验证码");
		// Both waits are needed: first the server must have issued the code, then the app must
		// have shown the toast that follows its reply.
		waitFor(() -> Users.codeFor(MOBILE) != null);
		waitFor(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
		return login;
	}

	@Test
	public void logsInWithTheSmsCode() {
		// Details put on the server record come back in the login reply. The nickname later shows
		// on the home drawer, and the password must end up nowhere on the device.
		Users.byMobile(MOBILE).put("nickname", "老王");
		Users.byMobile(MOBILE).put("password", "pw123456");
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		home.get().findViewById(R.id.one_key_login).performClick();
		// Login starts from home, so that home can be resumed afterwards and show the new user.
		QuickLoginActivity login = askForCode(startNext(home.get(), QuickLoginActivity.class));
		editWithHint(login, "请输入验证码").setText(Users.codeFor(MOBILE));
		clickShownText(login, "确定");

		// user_id reads -1 until the login reply has been saved.
		waitFor(() -> (Integer) stored("user_id", -1) != -1);
		Map<String, Object> user = Users.byMobile(MOBILE);
		assertEquals(user.get("id"), stored("user_id", -1));
		assertEquals(MOBILE, stored("user_username", ""));
		// the password is kept nowhere on the device, the stored reply included
		assertEquals("none", stored("user_password", "none"));
		assertTrue(((String) stored("user_userinfo_json", "")).contains(MOBILE));
		assertFalse(((String) stored("user_userinfo_json", "")).contains("pw123456"));
		assertEquals("登陆成功", customToast());
		assertTrue(login.isFinishing());
		// A successful login consumes the code, so codeFor returns null.
		assertNull("a code serves once", Users.codeFor(MOBILE));
		// Pausing and resuming home makes it read the login state again and fill the drawer.
		home.pause().resume();
		assertEquals("老王", ((TextView) home.get().findViewById(R.id.menu_nickname_tv)).getText().toString());
		assertEquals(View.VISIBLE, home.get().findViewById(R.id.avatar).getVisibility());
	}

	@Test
	public void wrongCodeIsRefusedWithTheServersMessage() {
		QuickLoginActivity login = askForCode();
		// Picks a code that always differs from the issued one.
		String wrong = Users.codeFor(MOBILE).equals("1111") ? "2222" : "1111";
		editWithHint(login, "请输入验证码").setText(wrong);
		clickShownText(login, "确定");

		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// Nothing is saved and the screen stays open, so the user can try again.
		assertEquals(-1, stored("user_id", -1));
		assertFalse(login.isFinishing());
	}

	@Test
	public void shortCodeOrUntickedAgreementSendsNothing() {
		QuickLoginActivity login = askForCode();
		// Clears the toast left by askForCode, so a null afterwards proves the empty code produced
		// no toast at all.
		ShadowToast.reset();
		editWithHint(login, "请输入验证码").setText("");
		clickShownText(login, "确定");
		assertNull(ShadowToast.getTextOfLatestToast());

		editWithHint(login, "请输入验证码").setText(Users.codeFor(MOBILE));
		// The first CheckBox found under the window is the agreement tick.
		findView(login.getWindow().getDecorView(), CheckBox.class).setChecked(false);
		clickShownText(login, "确定");
		assertEquals("请同意服务协议!", ShadowToast.getTextOfLatestToast());
		assertEquals(-1, stored("user_id", -1));
		// The code is still valid because no login request was sent.
		assertNotNull("the code was not used", Users.codeFor(MOBILE));
	}

	@Test
	public void resendCountdownGoesOnAfterThePauseToReadTheSms() {
		ActivityController<QuickLoginActivity> ctl = Robolectric.buildActivity(QuickLoginActivity.class).setup();
		askForCode(ctl.get());
		// Right after the code is requested, the button counts down from 59 seconds.
		assertNotNull(find(ctl.get().getWindow().getDecorView(), "59秒后可重发", false));
		// A pause, as when leaving to read the SMS, must not stop the timer: one second later the
		// button reads 58.
		ctl.pause().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNotNull(find(ctl.get().getWindow().getDecorView(), "58秒后可重发", false));
	}

	@Test
	public void smsWithTheCodeFillsTheCodeField() {
		QuickLoginActivity login = start(QuickLoginActivity.class);
		// an SMS-DELIVER PDU (GSM 7-bit) whose text is "Code 1234"
		byte[] pdu = new java.math.BigInteger("0107911326040000F0040B911346610089F600002080629173140809C337B90C8AC96634", 16)
				.toByteArray();
		Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
				.putExtra("pdus", new Object[] {Arrays.copyOfRange(pdu, 1, pdu.length)})
				.putExtra("format", "3gpp");
		context().sendBroadcast(sms);
		// Runs the receiver and its UI update on the main looper before the field is read.
		idle();
		assertEquals("1234", editWithHint(login, "请输入验证码").getText().toString());
	}

	@Test
	public void agreementOpensItsPage() {
		QuickLoginActivity login = start(QuickLoginActivity.class);
		// Tapping the agreement text opens AgreeActivity, whose WebView must load the agreement
		// URL.
		clickShownText(login, "<示例应用服务协议>");
		AgreeActivity agree = startNext(login, AgreeActivity.class);
		WebView page = findView(agree.getWindow().getDecorView(), WebView.class);
		assertEquals("http://api.example/Index/agree", shadowOf(page).getLastLoadedUrl());
	}
}
