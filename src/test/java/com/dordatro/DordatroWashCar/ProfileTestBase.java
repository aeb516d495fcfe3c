package com.dordatro.DordatroWashCar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.utils.SPUtils;
import com.dordatro.DordatroWashCar.utils.StackUtils;
import com.dordatro.DordatroWashCar.utils.ToastUtils;

import org.junit.Before;

/** What the log-in, personal-info and settings tests share: finding views by text, the app's toasts. */
public abstract class ProfileTestBase extends AppTestBase {

	@Before
	public void clearActivityStack() {
		StackUtils.getmActivityStack().clear();
	}

	/** Starts the activity the given one started last, with its intent. */
	protected static <T extends Activity> T startNext(Activity from, Class<T> cls) {
		return start(cls, nextIntent(from, cls));
	}

	protected static Intent nextIntent(Activity from, Class<?> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Clicks the shown view showing this text, or the nearest parent that listens for clicks. */
	protected static void clickShownText(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), text, false);
		assertNotNull("no view with text " + text, v);
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
		idle();
	}

	protected static EditText editWithHint(Activity a, String hint) {
		EditText e = (EditText) find(a.getWindow().getDecorView(), hint, true);
		assertNotNull("no field with hint " + hint, e);
		return e;
	}

	protected static View find(View v, String text, boolean hint) {
		if (v instanceof TextView && v.isShown()) {
			CharSequence s = hint ? ((TextView) v).getHint() : ((TextView) v).getText();
			if (s != null && text.equals(s.toString())) {
				return v;
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text, hint);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The text of the app's own toast window (ToastUtils.showCustomToast), "" when none shows. */
	protected static String customToast() {
		if (!ToastUtils.isShowing()) {
			return "";
		}
		return ((TextView) DordatroApplication.getToastView().findViewById(37897585)).getText().toString();
	}

	protected static Object stored(String key, Object defaultValue) {
		return SPUtils.get(context(), key, defaultValue);
	}
}
