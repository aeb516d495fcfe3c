/*
 * Robolectric tests of the personal info screen, reached as the program reaches it from the header
 * of home's drawer. Before each test a user logs in, MainActivity starts, the header is clicked
 * and PersonalInfoActivity is built from the intent started. The tests change the nickname and the
 * phone number, with its verification code, and set the avatar from a camera photo. They also open
 * the score store and the activity web page. Results are checked in the user record, in stored
 * values read through stored, and on screen after a pause and resume of infoCtl.
 */
package com.dordatro.DordatroWashCar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dordatro.DordatroWashCar.ui.activity.MainActivity;
import com.dordatro.DordatroWashCar.ui.activity.PersonalInfoActivity;
import com.dordatro.DordatroWashCar.ui.activity.ScoreStoreActivity;
import com.dordatro.DordatroWashCar.ui.activity.UpdateNickNameActivity;
import com.dordatro.DordatroWashCar.ui.activity.UpdatePhoneNumberActivity;
import com.dordatro.DordatroWashCar.ui.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import washserver.Users;

/** Personal info: the stored user; change nickname, phone number, avatar. */
public class ProfileTest extends ProfileTestBase {

	/**
	 * The user's server record; changes made through the screens show up in it.
	 */
	private Map<String, Object> user;
	/**
	 * Kept open so its drawer items can still be clicked after the info screen is built.
	 */
	private MainActivity main;
	/**
	 * Controller of the info screen, kept so it can be paused and resumed to reload shown values.
	 */
	private ActivityController<PersonalInfoActivity> infoCtl;
	private PersonalInfoActivity info;

	@Before
	public void openPersonalInfo() {
		user = login("13812345678");
		// as the program reaches it: home's drawer header
		main = start(MainActivity.class);
		main.findViewById(R.id.ll_header).performClick();
		infoCtl = Robolectric.buildActivity(PersonalInfoActivity.class, nextIntent(main, PersonalInfoActivity.class)).setup();
		info = infoCtl.get();
	}

	@Test
	public void changesNickname() {
		// A new user has no nickname, so the placeholder text shows.
		assertEquals("请添加昵称", text(info, R.id.tv_nickname));
		assertEquals("13812345678", text(info, R.id.tv_phone));
		info.findViewById(R.id.rl_nickname).performClick();
		UpdateNickNameActivity edit = startNext(info, UpdateNickNameActivity.class);
		editWithHint(edit, "请输入新的昵称").setText("小明");
		clickShownText(edit, "确定");

		// The edit screen finishes only once the change is accepted.
		waitFor(edit::isFinishing);
		assertEquals("小明", user.get("nickname"));
		assertEquals("小明", stored("user_nickname", ""));
		// The info screen shows the new nickname only after resuming.
		infoCtl.pause().resume();
		assertEquals("小明", text(info, R.id.tv_nickname));
	}

	@Test
	public void nicknameWithSpecialCharsOrBlankIsNotSent() {
		info.findViewById(R.id.rl_nickname).performClick();
		UpdateNickNameActivity edit = startNext(info, UpdateNickNameActivity.class);
		// The exclamation mark is refused as a special character.
		editWithHint(edit, "请输入新的昵称").setText("小明!");
		clickShownText(edit, "确定");
		assertEquals("不能含有特殊字符", ShadowToast.getTextOfLatestToast());
		// Only spaces count as empty.
		editWithHint(edit, "请输入新的昵称").setText("  ");
		clickShownText(edit, "确定");
		assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
		// Neither refusal closes the screen or changes the user's nickname.
		assertFalse(edit.isFinishing());
		assertEquals("", user.get("nickname"));
	}

	@Test
	public void changesPhoneNumber() {
		info.findViewById(R.id.rl_phone).performClick();
		UpdatePhoneNumberActivity edit = startNext(info, UpdatePhoneNumberActivity.class);
		editWithHint(edit, "请输入手机号码").setText("13912345678");
		clickShownText(edit, "获取验证码");
		// codeFor gives null until a code has been sent to that number.
		waitFor(() -> Users.codeFor("13912345678") != null);
		editWithHint(edit, "请输入验证码").setText(Users.codeFor("13912345678"));
		clickShownText(edit, "确定");

		waitFor(edit::isFinishing);
		// After a number change, both the edit screen and the info screen finish.
		assertTrue("back home", info.isFinishing());
		assertEquals("登陆成功", customToast());
		assertEquals("13912345678", user.get("username"));
		assertEquals("13912345678", stored("user_username", ""));
		// The stored user id is unchanged; only the user name becomes the new number.
		assertEquals(user.get("id"), stored("user_id", -1));
	}

	@Test
	public void phoneChangeRefusesTheSameNumberAndAWrongCode() {
		info.findViewById(R.id.rl_phone).performClick();
		UpdatePhoneNumberActivity edit = startNext(info, UpdatePhoneNumberActivity.class);
		editWithHint(edit, "请输入手机号码").setText("13812345678");
		clickShownText(edit, "获取验证码");
		// The same number is refused before any code is requested.
		assertEquals("号码没有做出修改", ShadowToast.getTextOfLatestToast());

		editWithHint(edit, "请输入手机号码").setText("13912345678");
		clickShownText(edit, "获取验证码");
		waitFor(() -> Users.codeFor("13912345678") != null);
		// Picks a code that cannot match the one issued: "2222" if "1111" was issued, otherwise
		// "1111".
		String wrong = Users.codeFor("13912345678").equals("1111") ? "2222" : "1111";
		editWithHint(edit, "请输入验证码").setText(wrong);
		clickShownText(edit, "确定");
		waitFor(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("13812345678", user.get("username"));
		assertFalse(edit.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void setsAvatarFromACameraPhoto() {
		info.findViewById(R.id.rl_head).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.take_photo_alert_dialog).performClick();
		// The camera is started for a result, and choosing it closes the dialog.
		Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		assertFalse(dialog.isShowing());

		// A small red bitmap in the "data" extra, the form in which an image capture without an
		// output file returns its picture.
		Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		Intent photo = new Intent().putExtra("data", red);
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, photo);
		// The head path changes from the default once the upload is done.
		waitFor(() -> !"/default.png".equals(user.get("head")));
		assertNotNull(Users.headImage((String) user.get("head")));
		// The stored head is the server's upload prefix followed by the new head path.
		assertEquals("http://api.washservice.example/Uploads/head" + user.get("head"), stored("user_head", ""));
		// home's drawer loads it from the server: the uploaded red picture, not the grey placeholder
		ImageView avatar = start(MainActivity.class).findViewById(R.id.avatar);
		// Draws the avatar into a 16x16 bitmap and samples the centre pixel (8, 8). Red above 200
		// with green and blue below 60 tells the uploaded red picture from a grey one, whose three
		// channels are equal. waitFor repeats this until the image has loaded.
		waitFor(() -> {
			Bitmap shown = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
			avatar.getDrawable().setBounds(0, 0, 16, 16);
			avatar.getDrawable().draw(new Canvas(shown));
			int centre = shown.getPixel(8, 8);
			return Color.red(centre) > 200 && Color.green(centre) < 60 && Color.blue(centre) < 60;
		});
	}

	@Test
	public void scoreRowAndDrawerOpenTheirWebPages() {
		// A new user has a score of 0.
		assertEquals("0", text(info, R.id.tv_score));
		info.findViewById(R.id.rl_score).performClick();
		ScoreStoreActivity store = startNext(info, ScoreStoreActivity.class);
		// The store's web page address ends with the user's id.
		assertEquals("http://shop.example/Index/score_shop/uid/" + user.get("id"),
				shadowOf(findView(store.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());

		// Home is still open from setup, so its drawer item can be clicked here.
		main.findViewById(R.id.ll_ele_activity).performClick();
		WebViewActivity page = startNext(main, WebViewActivity.class);
		assertEquals("http://api.service.example/Index/activity",
				shadowOf(findView(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
	}
}
