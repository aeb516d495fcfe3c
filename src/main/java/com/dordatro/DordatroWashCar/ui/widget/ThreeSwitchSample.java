/*
 * Builds the same three-position switch in code instead of from a layout: a vertical container
 * with a row of title labels above a seek bar. The constructor builds the tree and adds it
 * straight into the ViewGroup it is given, so this View object itself is never placed in the
 * hierarchy and only serves as a handle for the setters and setState. Label fields are bound while
 * the titles are laid out, and setState snaps the seek bar on release with the same thresholds as
 * ThreeSwitch.
 */
package com.dordatro.DordatroWashCar.ui.widget;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.R;

import java.util.List;

public class ThreeSwitchSample extends View {
    private static final String TAG = "ThreeSwitchSample";
    private TextView leftText, centerText, rightText;
    private SeekBar seekBar;
    private Context context;
    private List<String> title;

    /**
     * initView reads title, so the field has to be assigned before the container is built and
     * added.
     */
    public ThreeSwitchSample(Context context,List<String> title,ViewGroup view) {
        super(context);
        this.context = context;
        this.title = title;
        view.addView(initView());
    }


    private View initView() {
        LinearLayout base = new LinearLayout(this.context);
        base.setBackgroundColor(getResources().getColor(R.color.menu_list_background));
        base.setOrientation(LinearLayout.VERTICAL);
        // These heights are raw pixel counts, not dp: the container is 300 px and the title row
        // below is 50 px tall on every screen density.
        LinearLayout.LayoutParams baseParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 300);
        base.setLayoutParams(baseParams);

        LinearLayout titleLayout = new LinearLayout(this.context);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 50);
        titleLayout.setLayoutParams(titleLayoutParams);

        int len = this.title.size();
        // Each title gets a weight of 1 so the labels split the row evenly; only the first three
        // are kept in the label fields, so with fewer than three titles some setters have no label
        // to write to, and titles beyond the third can't be changed later.
        for(int i = 0; i<len;i++){
            TextView textView = new TextView(this.context);
            textView.setText(this.title.get(i));
            textView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tvParams.weight = 1;
            textView.setLayoutParams(tvParams);
            titleLayout.addView(textView);
            if (i == 0) {
                leftText = textView;
            } else if (i == 1) {
                centerText = textView;
            } else if (i == 2) {
                rightText = textView;
            }
            Log.i(TAG,"title:"+this.title.get(i));
        }
        base.addView(titleLayout);
        seekBar = new SeekBar(this.context);
        base.addView(seekBar);
        return base;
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
                // Release at 20 snaps to 5 and calls left(); release at 60 snaps to 45 and calls
                // center().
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
