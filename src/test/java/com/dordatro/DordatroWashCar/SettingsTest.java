/*
 * Each test logs in, opens SettingActivity, clicks one settings row and checks the result. The
 * results checked are feedback reaching the stub server trimmed, the about page's address, the
 * push library's stopped state, the stored user id after logout, the update dialog or toast, and
 * the image disk cache being emptied. Screens that settings starts are replayed through
 * ProfileTestBase's startNext. The app's own toasts are read with customToast and platform toasts
 * with ShadowToast.
 */
package com.dordatro.DordatroWashCar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.dordatro.DordatroWashCar.ui.activity.AboutUsActivity;
import com.dordatro.DordatroWashCar.ui.activity.QuickLoginActivity;
import com.dordatro.DordatroWashCar.ui.activity.SettingActivity;
import com.dordatro.DordatroWashCar.ui.activity.SuggestFeedbackActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

import cn.jpush.android.api.JPushInterface;
import com.nostra13.universalimageloader.core.ImageLoader;
import washserver.HomeApi;
import washserver.Users;

/** Settings: feedback, about us, push on/off, update check, log out. */
public class SettingsTest extends ProfileTestBase {

	/**
	 * A fresh settings screen is opened before every test.
	 */
	private SettingActivity settings;

	@Before
	public void openSettings() {
		login("13812345678");
		settings = start(SettingActivity.class);
	}

	@Test
	public void sendsFeedback() {
		settings.findViewById(R.id.rl_advice).performClick();
		SuggestFeedbackActivity feedback = startNext(settings, SuggestFeedbackActivity.class);
		// The text has spaces around it, and the server receives it trimmed, as the one-element
		// list shows.
		editWithHint(feedback, "用的不爽,叨叨两句!").setText("  洗得很干净 ");
		clickShownText(feedback, "发表");

		waitFor(feedback::isFinishing);
		assertEquals(Collections.singletonList("洗得很干净"), Users.feedback());
		assertEquals("反馈意见成功", customToast());
	}

	@Test
	public void emptyFeedbackIsNotSent() {
		settings.findViewById(R.id.rl_advice).performClick();
		SuggestFeedbackActivity feedback = startNext(settings, SuggestFeedbackActivity.class);
		// Spaces alone count as empty: the screen rejects them with a platform toast and stays
		// open.
		editWithHint(feedback, "用的不爽,叨叨两句!").setText("   ");
		clickShownText(feedback, "发表");
		assertEquals("反馈内容不能为空!", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
	}

	@Test
	public void aboutUsLoadsItsPage() {
		settings.findViewById(R.id.rl_about_us).performClick();
		AboutUsActivity about = startNext(settings, AboutUsActivity.class);
		// The page is found by type, since the test uses no view id for it.
		WebView page = findView(about.getWindow().getDecorView(), WebView.class);
		assertEquals("http://api.service.example/Index/about", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void switchesPushOffAndOn() {
		CheckBox push = settings.findViewById(R.id.msg_check);
		// The first click stops push and shows 关闭通知 (notifications off) as the app's own toast.
		// Idling before that check lets the toast show. The second click resumes push.
		push.performClick();
		idle();
		assertTrue(JPushInterface.isPushStopped(context()));
		assertEquals("关闭通知", customToast());
		push.performClick();
		assertFalse(JPushInterface.isPushStopped(context()));
	}

	@Test
	public void logsOut() {
		settings.findViewById(R.id.bottom_btn).performClick();
		// The logout confirmation is a plain Dialog, not an AlertDialog, so its confirm button is
		// found by id.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.sure_alert_dialog).performClick();
		idle();

		// After logout, user_id reads -1, which is also the default passed to stored.
		assertEquals(-1, stored("user_id", -1));
		assertEquals("退出登陆", customToast());
		// The settings screen finishes and hands over to QuickLoginActivity.
		assertTrue(settings.isFinishing());
		assertEquals(QuickLoginActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void updateCheckTellsOfANewerVersion() {
		// The stub reports version 2 named 1.1, and the dialog's message must contain that name.
		HomeApi.setLatestVersion(2, "1.1", "http://app-service.example/app.apk");
		settings.findViewById(R.id.rl_update).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("1.1"));
	}

	@Test
	public void updateCheckSaysWhenThereIsNone() {
		// No newer version is set, so the check only shows the toast 已是最新版本 (already the latest)
		// and no AlertDialog appears.
		settings.findViewById(R.id.rl_update).performClick();
		waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void clearsTheImageCache() throws Exception {
		// The file is created in the shared ImageLoader's disk-cache directory, so clearing the
		// cache has something to delete.
		File dir = ImageLoader.getInstance().getDiskCache().getDirectory();
		File cached = new File(dir, "head.jpg");
		dir.mkdirs();
		assertTrue(cached.createNewFile());
		settings.findViewById(R.id.rl_clear_cache).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_alert_dialog).performClick();

		assertFalse(cached.exists());
		// Either of the two toasts the clear can show is accepted.
		assertTrue(ShadowToast.getTextOfLatestToast().matches("删除成功|很干净,不用清理了!"));
	}
}
