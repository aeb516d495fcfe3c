package com.dordatro.DordatroWashCar.utils;

import android.view.WindowManager;

import com.dordatro.DordatroWashCar.DordatroApplication;

/**
 * Adds the application's loading view to the window with the given parameters.
 */
final class LoadViewRunnable implements Runnable {
    final WindowManager.LayoutParams mParams;

    LoadViewRunnable(WindowManager.LayoutParams params) {
        mParams = params;
    }

    @Override
    public void run() {
        // A request made before an earlier one's view was added finds it shown already.
        if (ToastUtils.isLoading) {
            return;
        }
        // Marked loading before addView is called.
        ToastUtils.isLoading = true;
        DordatroApplication.getWindowManager().addView(DordatroApplication.getLoadView(), mParams);
    }
}
