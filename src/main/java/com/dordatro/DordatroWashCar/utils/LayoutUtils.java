/*
 * Builds simple layout pieces in code, namely thin divider lines optionally wrapped in a margin
 * container, and a listener that slides a root view up while the on-screen keyboard covers part of
 * the window. Sizes passed to the line helpers are in dp and are converted to pixels through
 * DensityUtils.
 */
package com.dordatro.DordatroWashCar.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.nineoldandroids.view.ViewPropertyAnimator;

public class LayoutUtils {

    public static LinearLayout getLinearLayout(Context mContext, ViewGroup.LayoutParams layoutParams) {
        LinearLayout ll_base = new LinearLayout(mContext);
        ll_base.setOrientation(LinearLayout.HORIZONTAL);
        ll_base.setLayoutParams(layoutParams);
        return ll_base;
    }

    public static View genericHorizontalLine(Context mContext, int color, float height) {
        View view = new View(mContext);
        // Zero for color or height picks a fixed default color and a 1.3 dp height, so a fully
        // transparent line can't be requested; width -1 is MATCH_PARENT.
        view.setBackgroundColor(color == 0 ? 0xffdcdcdc : color);
        view.setLayoutParams(new LinearLayout.LayoutParams(-1, DensityUtils.dp2px(mContext, height == 0 ? 1.3f : height)));
        return view;
    }

    public static LinearLayout havePadingHorizontalLine(Context mContext, int color, float height, int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams line_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        line_lp.leftMargin = DensityUtils.dp2px(mContext, left);
        line_lp.topMargin = DensityUtils.dp2px(mContext, top);
        line_lp.rightMargin = DensityUtils.dp2px(mContext, right);
        line_lp.bottomMargin = DensityUtils.dp2px(mContext, bottom);
        // The line sits inside a horizontal wrapper because the margins live on the wrapper's
        // layout params, which its parent applies.
        LinearLayout ll_but = LayoutUtils.getLinearLayout(mContext, line_lp);
        ll_but.addView(LayoutUtils.genericHorizontalLine(mContext, color, height));
        return ll_but;
    }

    /**
     * 根据输入法面板自动上移界面
     *
     * @param context
     * @param root
     */
    public static void setAutoTranstionLayout(final Context context, final ViewGroup root) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @TargetApi(Build.VERSION_CODES.CUPCAKE)
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                // The cast requires context to be an Activity; any other Context throws
                // ClassCastException on the first layout pass.
                Activity act = (Activity) context;
                //获取当前界面可视部分
                act.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                //获取屏幕的高度
                int screenHeight = act.getWindow().getDecorView().getRootView().getHeight();

                //屏幕高度与可视部分底部之差，键盘弹出时此差值变大
                int heightDifference = screenHeight - r.bottom;
                // A gap above 50 px counts as the keyboard being open and moves root up by half of
                // it: screen height 1920 with visible bottom 1200 gives 720, so root moves to
                // -360; otherwise root animates back to 0.
                if (heightDifference > 50) {
                    ViewPropertyAnimator.animate(root).translationY(-heightDifference / 2).setDuration(300).start();
                } else {
                    ViewPropertyAnimator.animate(root).translationY(0).setDuration(300).start();

                }
            }
        });
    }
}
