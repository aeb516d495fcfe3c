/*
 * Test screen that inflates activity_test and finds its picker button and date-time text view. A
 * click on the picker creates a DateTimePickerDialog, and when the dialog's positive action fires,
 * its getDateTime() result is copied into the text view.
 */
package com.dordatro.DordatroWashCar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.ui.widget.DateTimePickerDialog;

public class TestActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "TestActivity";
	private static final String[] hours = { "07 点", "08 点", "09 点", "10 点",
			"11 点", "12 点", "13 点", "14 点", "15 点", "16 点", "17 点", "18 点",
			"19 点", "20 点", "21 点", "22 点", "23 点", "00 点" };

	private static final String[] minutes = { "00 分", "10 分", "20 分", "30 分",
			"40 分", "50 分", "59 分" };

	private Button picker;
	private TextView dateTime;
	private DateTimePickerDialog dateTimePickerDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		picker = (Button) findViewById(R.id.picker);
		dateTime = (TextView) findViewById(R.id.date_time);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.picker:
			// Each click creates a new dialog and stores it in the field, so the listener reads
			// the date-time from the most recently created dialog.
			dateTimePickerDialog = new DateTimePickerDialog(this);
			dateTimePickerDialog
					.setPositiveClickListener(new DateTimePickerDialog.OnClick() {
						@Override
						public void setOnClickListener() {
							dateTime.setText(dateTimePickerDialog.getDateTime());
						}
					});
			break;
		}
	}

}
