package com.dordatro.DordatroWashCar.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 日期时间选择框里的数字选择器
 */
public class NumberPicker extends android.widget.NumberPicker {

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
