/*
 * Lays out a BaseAdapter's item views vertically. Fewer than three items are stacked one per line;
 * otherwise they are grouped into horizontal rows of three, and the last row holds what is left.
 * setAdapter builds the views straight away, so the adapter must be non-null and filled when it is
 * set.
 */
package com.dordatro.DordatroWashCar.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class MultiCheckBox extends LinearLayout {

    private static final String TAG = MultiCheckBox.class.getSimpleName();
    private Context context;
    private BaseAdapter baseAdapter;

    public MultiCheckBox(Context context) {

        super(context);
        this.context = context;
        initView();
    }

    public MultiCheckBox(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.context = context;
        initView();
    }

    public MultiCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {

        // Vertical orientation puts each item or row on its own line and makes
        // generateDefaultLayoutParams give full width with wrapped height.
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setAdapter(BaseAdapter adapter) {

        baseAdapter = adapter;

        notifyChanged();
    }

    private void notifyChanged() {

        int len = baseAdapter.getCount();
        // With 0 items nothing is added; 1 or 2 items go straight into this layout, one per line.
        if (len < 3) {
            for (int i = 0; i < len; i++) {
                View v = baseAdapter.getView(i, null, this);
                ViewGroup.LayoutParams params = v.getLayoutParams();
                if (params == null) {

                    params = generateDefaultLayoutParams();
                }
                addView(v, i, params);
            }
        } else {
            // rows of three items each
            int mod = (len + 2) / 3;
            // The count rounds up: 7 items give (7 + 2) / 3 = 3 rows holding 3, 3 and 1 items.
            for (int i = 0; i < mod; i++) {

                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(HORIZONTAL);
                Log.i(TAG, "i = " + i);
                for (int j = 0; j < 3; j++) {

                    // This ends the last row early: with 7 items, row 2 gets only index 6, since 7
                    // and 8 are past the end.
                    if(i * 3 + j < len) {

                        Log.i(TAG, "lenght =" + len + ";id = " + (i * 3 + j) + ";j = " + j);
                        // Views are inflated against this layout but added to the row, using
                        // wrap-content params when none are set.
                        View v = baseAdapter.getView(i * 3 + j, null, this);
                        ViewGroup.LayoutParams params = v.getLayoutParams();
                        if (params == null) {

                            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                        }
                        linearLayout.addView(v, j, params);
                    }

                }
                // Each row is added at index i, with full width and wrapped height from the
                // vertical default params.
                addView(linearLayout, i, generateDefaultLayoutParams());
            }
        }

    }
}
