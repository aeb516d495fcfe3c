package com.dordatro.DordatroWashCar;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.ui.activity.MainActivity;
import com.dordatro.DordatroWashCar.ui.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start, not a test: the server stand-in, then the app from its launcher as Android starts it,
 * through the splash (and on a first start the welcome pages) to home; prints the texts home shows
 * and saves a picture of it to target/start.png.
 * mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		ViewPager pager = (ViewPager) splash.findViewById(R.id.pager);
		if (pager != null) {
			// the welcome pages: to the last one, then its button
			pager.setCurrentItem(pager.getAdapter().getCount() - 1);
			shadowOf(Looper.getMainLooper()).idle();
			splash.findViewById(R.id.enter_home).performClick();
		}
		Intent next = shadowOf(splash).getNextStartedActivity();
		MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		waitFor(() -> !home.getString(R.string.yet_open).equals(
				((TextView) home.findViewById(R.id.map_flag_button)).getText().toString()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		View screen = home.getWindow().getDecorView();
		printTexts(screen);
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved to target/start.png");
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
