/*
 * Shares one loading dialog with a running frame animation through the static field self.
 * startDialog builds and shows a dialog only when self is empty. destroy dismisses it and clears
 * self, so the next startDialog makes a new one. setBack decides whether the dialog swallows key
 * presses.
 */
package com.dordatro.DordatroWashCar.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dordatro.DordatroWashCar.R;

public class LoadingDialog {

    private static String TAG = LoadingDialog.class.getSimpleName();
    private static LoadingDialog self;
    private Activity activity;
    private AlertDialog alertDialog;
    private boolean isBack = false;
    private int count = 1;
    private LinearLayout layout;

    protected LoadingDialog(Activity act) {

        self = this;
        activity = act;
        alertDialog = new AlertDialog.Builder(act).create();
        alertDialog.show();
        alertDialog.setContentView(R.layout.loading_dialog);

        ImageView animationIV = (ImageView) alertDialog.findViewById(R.id.load_imageview);

        // The image's drawable in loading_dialog must be an AnimationDrawable, or this cast
        // throws.
        AnimationDrawable animation = (AnimationDrawable) animationIV.getDrawable();
        animation.start();

        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Returning true consumes every key, back included, while isBack is true; false
                // leaves keys to the dialog's default handling.
                return isBack;
            }
        });

    }

    public static void startDialog(Context cont) {

        // cont must be an Activity or the cast throws; a call while self is set does nothing.
        if (self == null)
            new LoadingDialog((Activity) cont);
    }

    public static void destroy() {

        if (self != null) {

            self.alertDialog.dismiss();
            self = null;
        }

    }

    public void addView(View v, ViewGroup.LayoutParams parame) {

        alertDialog.addContentView(v, parame);
    }

    public void setBack(boolean back) {
        isBack = back;
    }
}
