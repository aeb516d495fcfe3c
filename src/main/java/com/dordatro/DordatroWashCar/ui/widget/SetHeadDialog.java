/*
 * Shows a full-width dialog with take-photo, local-photo and cancel buttons from a layout
 * resource; the constructor displays it at once, cancel dismisses it, and the host attaches
 * actions to the other two buttons.
 */
package com.dordatro.DordatroWashCar.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.dordatro.DordatroWashCar.R;

public class SetHeadDialog {
	private AlertDialog alertDialog;
	private Button negative;
	private Button takePhoto;
	private Button localPhoto;

	/**
	 * The dialog is shown before its window is resized and given the layout, and the buttons are
	 * looked up from that layout; the listener setters rely on those lookups having run here.
	 */
	public SetHeadDialog(Context context) {
		alertDialog = new AlertDialog.Builder(context).create();

		alertDialog.show();

		Window window = alertDialog.getWindow();
		WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();

		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;

		alertDialog.getWindow().setAttributes(params);

		window.setContentView(R.layout.alertdialog_set_head);

		negative = (Button) window.findViewById(R.id.cancel_alert_dialog);
		takePhoto = (Button) window.findViewById(R.id.take_photo_alert_dialog);
		localPhoto = (Button) window.findViewById(R.id.photo_alert_dialog);

		initView();
	}

	private void initView() {
		negative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Only sets the listener; the dialog stays open unless the listener calls dismiss.
	 */
	public void setTakePhotoOnClickListener(View.OnClickListener onClickListener) {
		takePhoto.setOnClickListener(onClickListener);
	}

	public void setLocalPhotoOnClickListener(View.OnClickListener onClickListener) {
		localPhoto.setOnClickListener(onClickListener);
	}

	public void dismiss() {
		alertDialog.dismiss();
	}
}
