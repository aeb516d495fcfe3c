/*
 * Shows short messages three ways: system toasts, a custom toast view and a loading view, the last
 * two added straight to the window manager held by DordatroApplication. Plain toasts appear only
 * while isShow is true. The custom toast posts its view to the application handler, then a
 * background thread waits and posts message 1 to the same handler; isShowing blocks a second
 * custom toast until something calls setShowing(false). The loading view follows the same pattern
 * with isLoading, which LoadViewRunnable sets and setLoading clears.
 */
package com.dordatro.DordatroWashCar.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.WindowManager;
import android.widget.Toast;

import com.dordatro.DordatroWashCar.DordatroApplication;

import java.util.concurrent.Executors;

@SuppressLint("ShowToast")
public class ToastUtils {
    private ToastUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    private static Toast mToast = null;
    /**
     * Global switch for the system-toast methods only; the custom toast and loading view ignore
     * it.
     */
    public static boolean isShow = true;

    public static void showShort(Context context, CharSequence message) {
        if (isShow) {
            getToast(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The first call creates one Toast with the caller's context, and later calls only change its
     * text and duration, so a quick second message replaces the one showing instead of queuing
     * behind it.
     */
    private static Toast getToast(Context context, CharSequence message,
                                  int duration) {
        if (mToast == null) {
            mToast = Toast.makeText(context, message, duration);
        } else {
            mToast.setText(message);
            mToast.setDuration(duration);
        }
        return mToast;
    }

    /**
     * The resource-id and explicit-duration variants build a new Toast each time and don't touch
     * the shared one.
     */
    public static void showShort(Context context, int message) {
        if (isShow) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showLong(Context context, CharSequence message) {
        if (isShow) {
            getToast(context, message, Toast.LENGTH_LONG).show();
        }
    }

    public static void showLong(Context context, int message) {
        if (isShow) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    public static void show(Context context, CharSequence message, int duration) {
        if (isShow) {
            Toast.makeText(context, message, duration).show();

        }
    }

    public static void show(Context context, int message, int duration) {
        if (isShow) {
            Toast.makeText(context, message, duration).show();

        }
    }

    /**
     * Set to true at call time, before the runnable is posted; cleared through
     * setShowing.
     */
    private static boolean isShowing = false;

    /**
     * 显示自定义Toast，2000 毫秒后向 Handler 发送消息 1
     *
     * @param context
     * @param flag
     * @param content
     */
    public static void showCustomToast(final Context context, final int flag,
                                       final String content) {
        final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
        mParams.height = DensityUtils.dp2px(context, 130);
        mParams.width = DensityUtils.dp2px(context, 170);
        mParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mParams.format = -3;
        mParams.type = 2005;

        // Checking and setting before posting means a second call made before the flag is cleared
        // returns without showing anything, and its content is dropped.
        if (!isShowing) {
            isShowing = true;
            DordatroApplication.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    isShowing = true;
                    DordatroApplication.setCustomViewImageViewAndContent(flag, content);
                    DordatroApplication.getWindowManager().addView(DordatroApplication.getToastView(), mParams);
                }
            });

            // Each call starts a new cached thread pool whose thread sleeps 2000 ms and then posts
            // back, so message 1 is sent from the handler thread; an interrupt skips the message.
            Executors.newCachedThreadPool().execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        DordatroApplication.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                DordatroApplication.getHandler().sendEmptyMessage(1);
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            });

        }

    }

    public static boolean isShowing() {
        return isShowing;
    }

    public static void setShowing(boolean isShowing) {
        ToastUtils.isShowing = isShowing;
    }

    /**
     * Package-private so LoadViewRunnable can set it after adding the view.
     */
    static boolean isLoading = false;

    public static boolean isLoading() {
        return isLoading;
    }

    /**
     * 显示自定义Toast，time 毫秒后向 Handler 发送消息 1
     *
     * @param context
     * @param flag
     * @param content
     * @param time    显示时间（毫秒）
     */
    public static void showCustomToast(final Context context, final int flag,
                                       final String content, final int time) {
        final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
        mParams.height = DensityUtils.dp2px(context, 130);
        mParams.width = DensityUtils.dp2px(context, 170);
        mParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mParams.format = -3;
        mParams.type = 2005;
        if (!isShowing) {
            isShowing = true;
            DordatroApplication.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    isShowing = true;
                    DordatroApplication.setCustomViewImageViewAndContent(flag, content);
                    DordatroApplication.getWindowManager().addView(DordatroApplication.getToastView(), mParams);
                }
            });
            Executors.newCachedThreadPool().execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Same flow as the two-second version with a caller-chosen delay: time
                        // 3500 sends message 1 about 3.5 s after the call.
                        Thread.sleep(time);
                        DordatroApplication.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                DordatroApplication.getHandler().sendEmptyMessage(1);
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    public static void showLoadingView(final Context context) {
        // Slightly narrower than the custom toast, 150 by 130 dp.
        final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
        mParams.height = DensityUtils.dp2px(context, 130);
        mParams.width = DensityUtils.dp2px(context, 150);
        mParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mParams.format = -3;
        mParams.type = 2005;
        // Handler message 2 (sent after each response) removes the view again.
        if (!isLoading) {
            // This check only filters calls made after the view has been added; until then each
            // call posts its own runnable.
            DordatroApplication.getHandler().post(new LoadViewRunnable(mParams));
        }
    }

    /**
     * Must be set back to false when the loading view is removed, or every later showLoadingView
     * call does nothing.
     */
    public static void setLoading(boolean isLoading) {
        ToastUtils.isLoading = isLoading;
    }

}
