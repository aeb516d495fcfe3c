/*
 * Fills this LinearLayout with one child view per item of a BaseAdapter, and throws away and
 * rebuilds every child each time setAdapter or notifyChange runs.
 */
package com.dordatro.DordatroWashCar.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class BusinessView extends LinearLayout {

    private static final String TAG = BusinessView.class.getSimpleName();

    private Context context;
    private BaseAdapter adapter;

    public BusinessView(Context context) {

        super(context);
        this.context = context;
    }

    public BusinessView(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.context = context;
    }

    public BaseAdapter getAdapter() {

        return adapter;
    }

    /**
     * Setting an adapter rebuilds the children at once; later data changes need an explicit
     * notifyChange call.
     */
    public void setAdapter(BaseAdapter adapter) {

        this.adapter = adapter;

        notifyChange();
    }

    public void notifyChange() {

        // The adapter must be set (non-null). Each call shows the adapter's items afresh.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {

            // With a null convert view there is nothing to reuse, so each item gets a new view;
            // passing this as parent lets the adapter inflate with this layout's params.
            View v = adapter.getView(i, null, this);
            ViewGroup.LayoutParams params = v.getLayoutParams();
            if (params == null) {

                // LinearLayout defaults are wrap content both ways when horizontal, or full width
                // and wrapped height when vertical.
                params = generateDefaultLayoutParams();
            }
            addView(v, i, params);
        }
    }
}
