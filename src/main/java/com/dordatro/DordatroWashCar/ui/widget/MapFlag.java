/*
 * Inflates a layout holding one button into this view and forwards click listeners and text to
 * that button, so callers use the whole flag as that button.
 */
package com.dordatro.DordatroWashCar.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dordatro.DordatroWashCar.R;

public class MapFlag extends LinearLayout {

    private Context context;
    private Button button;


    public MapFlag(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public MapFlag(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {

        // Inflating with this as root attaches the layout's views as children, which lets
        // findViewById below find the button.
        LayoutInflater.from(context).inflate(R.layout.view_map_flag, this);

        button = (Button) findViewById(R.id.map_flag_button);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    public void setText(String string) {
        button.setText(string);
    }

    public void setText(int res) {
        button.setText(res);
    }
}
