/*
 * Shows a dialog at once with month, day, hour and minute pickers and turns the choice into a
 * "year-month-day hour:minute" string. initView fills the pickers from the current time in the
 * GMT+08:00 zone. It offers this month and the next, the current month's days, hours from 08 to
 * 00, and minutes in fives plus 59. Cancel only dismisses. The positive button set through
 * setPositiveClickListener dismisses, builds dateTime from the pickers and then calls the caller's
 * OnClick, which can read the result through getDateTime.
 */
package com.dordatro.DordatroWashCar.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.R;

import java.util.Calendar;
import java.util.TimeZone;

public class DateTimePickerDialog {

    private static final String TAG = DateTimePickerDialog.class.getSimpleName();

    private Button negative;
    private Button positive;
    private AlertDialog alertDialog;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;

    private String dateTime;
    private String months[];
    private String days[];
    private TextView dialogTitle;
    /**
     * Read once in initView; the positive handler clones it to work out the year and the month
     * length of the picked month.
     */
    private Calendar calendar;

    /**
     * Index 0 is 08点 and each step adds an hour up to 23点 at index 15, with 00点 last at index 16.
     */
    private static final String hours[] = new String[]{
            "08点",
            "09点",
            "10点",
            "11点",
            "12点",
            "13点",
            "14点",
            "15点",
            "16点",
            "17点",
            "18点",
            "19点",
            "20点",
            "21点",
            "22点",
            "23点",
            "00点"
    };
    private static final String minutes[] = new String[]{
            "00分",
            "05分",
            "10分",
            "15分",
            "20分",
            "25分",
            "30分",
            "35分",
            "40分",
            "45分",
            "50分",
            "55分",
            "59分"
    };

    public DateTimePickerDialog(Context context) {

        alertDialog = new AlertDialog.Builder(context).create();
        Window window = alertDialog.getWindow();
        alertDialog.show();

        // Wrap-content size lets the window fit the picker layout instead of the dialog's default
        // width.
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        alertDialog.getWindow().setAttributes(params);

        // Content is set after show() so that the AlertDialog's own layout, installed on showing,
        // does not replace it.
        window.setContentView(R.layout.date_time_picker);
        negative = (Button) window.findViewById(R.id.cancel_alert_dialog);
        positive = (Button) window.findViewById(R.id.sure_alert_dialog);
        dialogTitle = (TextView) window.findViewById(R.id.date_time_title);

        monthPicker = (NumberPicker) window.findViewById(R.id.month_picker);
        dayPicker = (NumberPicker) window.findViewById(R.id.day_picker);
        hourPicker = (NumberPicker) window.findViewById(R.id.hour_picker);
        minutePicker = (NumberPicker) window.findViewById(R.id.minute_picker);

        // initView must run before any positive click, since the handler reads months and clones
        // calendar.
        initView();
        initEvent();

    }

    private void initEvent() {

        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initView() {

        /**
         * 设置月份Picker
         */
        calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        // Adding 1 turns the 0-based month into 1 to 12; December gives 12月 then 1月.
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        String month;
        String nextMonth;
        month = Integer.toString(currentMonth);
        if (currentMonth < 12)
            nextMonth = Integer.toString(currentMonth + 1);
        else
            nextMonth = Integer.toString(1);

        months = new String[]{
                month + "月",
                nextMonth + "月",
        };

        monthPicker.getChildAt(0).setFocusable(false);
        monthPicker.setMaxValue(months.length - 1);
        monthPicker.setMinValue(0);
        monthPicker.setFocusable(true);
        monthPicker.setDisplayedValues(months);
        monthPicker.setFocusableInTouchMode(true);

        /**
         * 设置日Picker
         */
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        // The day list always follows the current month's length, e.g. 30 entries in April, even
        // when the next month is picked; the positive handler clamps the day then.
        int daysNumber = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        days = new String[daysNumber];

        for (int i = 0; i < daysNumber; i++) {

            days[i] = (i + 1) + "日";
        }

        dayPicker.getChildAt(0).setFocusable(false);
        dayPicker.setMaxValue(days.length - 1);
        dayPicker.setMinValue(0);
        dayPicker.setFocusable(true);
        dayPicker.setDisplayedValues(days);
        dayPicker.setFocusableInTouchMode(true);
        // The picker index is the day minus 1, so the 15th selects index 14.
        dayPicker.setValue(currentDay - 1);

        /**
         * 设置小时Picker
         */
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int startHour = 0;
        // At 10 o'clock startHour is 3 and index 4, labelled 12点, is selected; from 1 to 7 o'clock
        // startHour stays 0 and index 1, labelled 09点, is selected.
        if (currentHour - 7 > -1) {
            startHour = currentHour - 7;
        } else if (currentHour == 0) {

            startHour = hours.length - 1;
        }

        hourPicker.getChildAt(0).setFocusable(false);
        hourPicker.setMaxValue(hours.length - 1);
        hourPicker.setMinValue(0);
        hourPicker.setFocusable(true);
        hourPicker.setDisplayedValues(hours);
        hourPicker.setFocusableInTouchMode(true);
        hourPicker.setValue(startHour + 1);

        /**
         * 设置分钟Picker
         */
        int currentMinute = calendar.get(Calendar.MINUTE);

        minutePicker.getChildAt(0).setFocusable(false);
        minutePicker.setMaxValue(minutes.length - 1);
        minutePicker.setMinValue(0);
        minutePicker.setFocusable(true);
        minutePicker.setDisplayedValues(minutes);
        minutePicker.setFocusableInTouchMode(true);
        // At 37 minutes the index is 7, labelled 35分; 59分 at index 12 is never selected here,
        // since 59 / 5 is 11.
        minutePicker.setValue(currentMinute / 5);  // the list goes in steps of 5 minutes
    }

    public void setPositiveClickListener(final OnClick onClick) {

        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The pickers keep their values after dismissing, so the string below is still
                // built from them.
                dismiss();
                // Picks 3月, 15日, 09点 and 30分 give "3-15 09:30" after the year and dash. The year
                // and the day's upper limit follow the picked month.
                Calendar picked = (Calendar) calendar.clone();
                // Moving to day 1 and then adding the picker index (0 or 1) gives the picked
                // month, rolling into the next year when 1月 is picked in December.
                picked.set(Calendar.DAY_OF_MONTH, 1);
                picked.add(Calendar.MONTH, monthPicker.getValue());
                // For example, 31日 with February picked gives 28, or 29 in a leap year.
                int day = Math.min(dayPicker.getValue() + 1, picked.getActualMaximum(Calendar.DAY_OF_MONTH));
                dateTime = picked.get(Calendar.YEAR) + "-" +
                        months[monthPicker.getValue()].replace("月", "-") +
                        day + " " +
                        hours[hourPicker.getValue()].replace("点", "") +
                        ":" + minutes[minutePicker.getValue()].replace("分", "");

                // The callback runs after dateTime is set, so getDateTime already returns the new
                // value inside it.
                onClick.setOnClickListener();
            }
        });

    }

    public TextView getDialogTitle() {
        return dialogTitle;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle.setText(dialogTitle);
    }

    public void setDialogTitle(int resId) {

        this.dialogTitle.setText(resId);
    }

    /**
     * Null until the positive button has been clicked, since only that handler assigns it.
     */
    public String getDateTime() {
        return dateTime;
    }

    public void dismiss() {
        alertDialog.dismiss();
    }


    public interface OnClick {

        void setOnClickListener();
    }
}
