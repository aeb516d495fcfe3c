/*
 * Compound view that inflates a layout holding a seek bar and three labels and makes the seek bar
 * act as a three-position switch. Callers fill the labels through the setters and register a
 * Select callback with setState. When the user releases the thumb, its progress snaps to one of
 * three fixed values and the matching callback runs.
 */
package com.dordatro.DordatroWashCar.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.R;

public class ThreeSwitch extends LinearLayout {
    private TextView leftText, centerText, rightText;
    private SeekBar seekBar;
    private Context context;

    public ThreeSwitch(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ThreeSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflating with this as parent attaches the layout's children to this LinearLayout, so
        // the findViewById lookups below only work after it.
        LayoutInflater.from(context).inflate(R.layout.tree_switch, this);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        leftText = (TextView) findViewById(R.id.left_text);
        centerText = (TextView) findViewById(R.id.center_text);
        rightText = (TextView) findViewById(R.id.right_text);
    }

    public void setLeftText(String leftText) {
        this.leftText.setText(leftText);
    }

    public void setCenterText(String centerText) {
        this.centerText.setText(centerText);
    }

    public void setRightText(String rightText) {
        this.rightText.setText(rightText);
    }

    /**
     * Until this is called the seek bar moves freely without snapping; each call replaces the
     * previous listener, so only the last Select receives events.
     */
    public void setState(final Select select) {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Snapping happens only on release: below 30 goes to 5 (left), 30 to 60 inclusive
                // goes to 45 (center), above 60 goes to 85 (right); releasing at 72 sets 85 and
                // calls right().
                int current = seekBar.getProgress();
                if (current < 30) {
                    seekBar.setProgress(5);
                    select.left();
                } else if (current >= 30 && current <= 60) {
                    seekBar.setProgress(45);
                    select.center();
                } else {
                    seekBar.setProgress(85);
                    select.right();
                }
            }
        });
    }

    public interface Select {
        void left();

        void center();

        void right();
    }

}
