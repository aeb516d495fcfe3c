/*
 * Sets up app-wide services and shared overlay views when the process starts. onCreate stores the
 * application context and configures the image loader, RequestManager, JPush and ShareSDK. It then
 * builds a result toast (icon plus text) and a loading panel and keeps both in static fields. Code
 * elsewhere adds these views through the shared WindowManager and hides them by sending message 1
 * or 2 to the static handler. That handler checks the ToastUtils flags before removing a view. The
 * static getters return null until onCreate has run, and any uncaught exception ends the process.
 */
package com.dordatro.DordatroWashCar;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.dordatro.DordatroWashCar.connection.RequestManager;
import com.dordatro.DordatroWashCar.utils.DensityUtils;
import com.dordatro.DordatroWashCar.utils.ToastUtils;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;

public class DordatroApplication extends Application implements Thread.UncaughtExceptionHandler {

	private static Context context;
	private static WindowManager mWindowManager;
	private static View mCustomToast;
	private static View loadView;

	@SuppressLint("HandlerLeak")
	private static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Message 1 hides the toast and message 2 hides the loading panel. The ToastUtils flag
			// check keeps removeView from being called on a view that is not currently added; the
			// flag is then cleared.
			if (msg.what == 1) {
				if (ToastUtils.isShowing()) {
					mWindowManager.removeView(mCustomToast);
					ToastUtils.setShowing(false);
				}
			} else if (msg.what == 2) {
				if (ToastUtils.isLoading()) {
					mWindowManager.removeView(loadView);
					ToastUtils.setLoading(false);
				}
			}
		};
	};

	public static View getLoadView() {
		return loadView;
	}

	/**
	 * A flag of 0 selects the success icon and any other value selects the failure icon. The ids
	 * match those set in initCustomToast, and nothing happens before onCreate has built the toast.
	 */
	public static void setCustomViewImageViewAndContent(int flag, String content) {
		if (mCustomToast != null) {
			ImageView iv = (ImageView) mCustomToast.findViewById(37897584);
			iv.setImageResource(flag == 0 ? R.drawable.pogesstion_successful : R.drawable.pogesstion_fail);
			TextView tv = (TextView) mCustomToast.findViewById(37897585);
			tv.setText(content);
		}
	}

	public static Context getContext() {
		return context;
	}

	public static View getToastView() {
		return mCustomToast;
	}

	public static WindowManager getWindowManager() {
		return mWindowManager;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored first so getContext works for everything initialized below.
		context = this;
		initImageLoaderOptions(this);
		RequestManager.init(this);
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		ShareSDK.initSDK(this);
		// The window manager must be set before the handler can remove either overlay view.
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		mCustomToast = initCustomToast(this);
		loadView = initLoadView(this);
		// 错误捕获
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public static Handler getHandler() {
		return handler;
	}

	@SuppressWarnings("deprecation")
	private View initLoadView(Context context) {
		LinearLayout ll = new LinearLayout(context);
		ll.setGravity(Gravity.CENTER);
		ll.setBackgroundResource(R.drawable.warn_view_shape);
		ll.setOrientation(LinearLayout.VERTICAL);
		// These are RelativeLayout parameters, so the 150 by 130 dp panel is centered only when it
		// is placed in a RelativeLayout parent.
		LayoutParams ll_lp = new LayoutParams(DensityUtils.dp2px(context, 150), DensityUtils.dp2px(context, 130));
		ll_lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		ll.setLayoutParams(ll_lp);
		ProgressBar mProgressBar = new ProgressBar(context);
		ll.addView(mProgressBar);
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv.setText("正在加载...");
		tv.setTextColor(Color.WHITE);
		ll.addView(tv);
		return ll;
	}

	private View initCustomToast(Context context) {
		LinearLayout ll_base = new LinearLayout(context);
		ll_base.setGravity(Gravity.CENTER);
		// Both -1 values are MATCH_PARENT.
		LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(-1, -1);
		ll_base.setOrientation(LinearLayout.VERTICAL);
		ll_base.setLayoutParams(ll_base_lp);
		ll_base.setBackgroundResource(R.drawable.toast_shape);
		// image
		ImageView iv = new ImageView(context);
		// This id is what setCustomViewImageViewAndContent looks up to swap the icon.
		iv.setId(37897584);
		iv.setImageResource(R.drawable.pogesstion_successful);
		// textView
		TextView tv = new TextView(context);
		// This id is what setCustomViewImageViewAndContent looks up to set the message.
		tv.setId(37897585);
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		// MATCH_PARENT width and WRAP_CONTENT height, so centered text spans the toast.
		tv.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv.setTextColor(Color.WHITE);
		tv.setText("");
		ll_base.addView(iv);
		ll_base.addView(tv);
		return ll_base;
	}

	/**
	 * Gives one eighth of the maximum heap to the image memory cache; for example, a 256 MB limit
	 * gives 32 MB.
	 */
	private int getCacheMemory() {
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		int cacheSize = maxMemory / 8;
		return cacheSize;
	}

	private void initImageLoaderOptions(Context context) {
		// The directory is created if it is absent, before it is handed to the disk cache.
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, "DordatroWashCar/Cache");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		DiskCache diskCache;
		try {
			// The disk cache holds at most 50 MB and 100 files. If the LRU cache cannot be opened,
			// the code falls back to an unbounded cache in the same directory.
			diskCache = new LruDiskCache(cacheDir, null, new HashCodeFileNameGenerator(), 50 * 1024 * 1024, 100);
		} catch (IOException e) {
			diskCache = new UnlimitedDiskCache(cacheDir);
		}
		// Three loader threads run below normal priority and serve the newest request first
		// (LIFO). Each image URI is kept at one size in memory, and memory-cached images are
		// capped at 1920x1080.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(1920, 1080).threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory().memoryCacheSize(getCacheMemory()).diskCacheSize(50 * 1024 * 1024)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).diskCacheFileCount(100)
				.diskCache(diskCache).build();
		// Must run before any displayImage call, such as the one in CarSelectListViewAdapter.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Each call builds a new options object. The waiting_order drawable is shown while loading,
	 * for an empty URI and on failure. Images are cached on disk only, stretched to the exact view
	 * size, decoded as RGB_565 (2 bytes per pixel) and loaded after a 100 ms delay.
	 */
	public static DisplayImageOptions getDisPlayImageOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.waiting_order).showImageForEmptyUri(R.drawable.waiting_order)
				.showImageOnFail(R.drawable.waiting_order).cacheInMemory(false).cacheOnDisk(true)
				.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).delayBeforeLoading(100)
				.resetViewBeforeLoading(false).build();
		return options;
	}

	// 捕获异常
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The process is killed at once for an uncaught exception on any thread; the throwable is
		// not logged or passed on here.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Same loading settings as getDisPlayImageOptions with the head drawable as placeholder. A
	 * corner radius of 1000 px is larger than half of most avatar sizes, so the image is drawn
	 * with fully rounded ends or as a circle.
	 */
	public static DisplayImageOptions getDisPlayHeadOptionsRound() {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.head)
				.showImageForEmptyUri(R.drawable.head).showImageOnFail(R.drawable.head).cacheInMemory(false)
				.cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(100).resetViewBeforeLoading(false)
				.displayer(new RoundedBitmapDisplayer(1000)).build();
		return options;
	}

	/**
	 * Same settings as getDisPlayImageOptions, but with R.drawable.dordatro as the placeholder.
	 */
	public static DisplayImageOptions getDisPlayImageOptionsBigDefaultImage() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.dordatro).showImageForEmptyUri(R.drawable.dordatro)
				.showImageOnFail(R.drawable.dordatro).cacheInMemory(false).cacheOnDisk(true)
				.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).delayBeforeLoading(100)
				.resetViewBeforeLoading(false).build();
		return options;
	}
}
