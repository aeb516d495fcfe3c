/*
 * Wraps an AlertDialog that is shown as soon as it is built, with a custom layout that holds a
 * message text and two buttons. The setters change the text and click handling of those views. The
 * buttons never close the dialog themselves, so listeners call dismiss when needed. setContentView
 * swaps in a second layout, and setOnClickListener hands the window to the caller so it can reach
 * that layout's views.
 */
package com.dordatro.DordatroWashCar.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.R;

public class CustomDialog {

    private AlertDialog alertDialog;
    private TextView msg;
    private Button negative;
    private Button positive;
    private Window window;

    public CustomDialog(Context context) {

        alertDialog = new AlertDialog.Builder(context)
                .create();
        // show() comes before setContentView because showing installs the AlertDialog's own
        // layout, which would otherwise replace the custom one.
        alertDialog.show();
        window = alertDialog.getWindow();
        window.setContentView(R.layout.alertdialog_main);
        msg = (TextView) window.findViewById(R.id.text_alert_dialog);
        negative = (Button) window.findViewById(R.id.cancel_alert_dialog);
        positive = (Button) window.findViewById(R.id.sure_alert_dialog);
    }

    public void setMsg(String msg) {
        this.msg.setText(msg);
    }

    public void setMsg(int res) {
        msg.setText(res);
    }

    public void setPositiveButton(String msg, View.OnClickListener listener) {
        positive.setText(msg);
        positive.setOnClickListener(listener);
    }

    public void setPositiveButton(int res, View.OnClickListener listener) {
        positive.setText(res);
        positive.setOnClickListener(listener);
    }

    public void setNegativeButton(String msg, View.OnClickListener listener) {
        negative.setText(msg);
        negative.setOnClickListener(listener);
    }

    public void setNegativeButton(int res, View.OnClickListener listener) {
        negative.setText(res);
        negative.setOnClickListener(listener);
    }

    public void dismiss() {

        alertDialog.dismiss();
    }

    public void setLeftButtonInvisible() {

        // INVISIBLE keeps the button's space in the layout rather than removing it.
        negative.setVisibility(View.INVISIBLE);
    }

    public void setContentView() {
        // Replaces the whole window content; msg, negative and positive still refer to the views
        // found in the constructor.
        window.setContentView(R.layout.alertdialog_balance_no_engouh);
    }

    public void setOnClickListener(OnClickListener onClickListener) {

        // Runs the callback at once with the dialog window, not on a click, so the caller can look
        // up and wire views of the current layout.
        onClickListener.onClick(window);
    }

    public interface OnClickListener {

        void onClick(Window window);
    }


}
