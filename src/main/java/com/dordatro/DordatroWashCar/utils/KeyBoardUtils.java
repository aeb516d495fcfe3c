package com.dordatro.DordatroWashCar.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘相关
 */
public class KeyBoardUtils {

	/**
	 * 关闭软键盘
	 */
	public static void closeInputMethod(Activity activity) {
		View focus = activity.getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (focus != null && imm != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/**
	 * 触摸该View时关闭软键盘
	 */
	@SuppressLint("ClickableViewAccessibility")
	public static void giveViewSetTheInputMethodClose(View view, final Activity activity) {
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closeInputMethod(activity);
				return false;
			}
		});
	}
}
