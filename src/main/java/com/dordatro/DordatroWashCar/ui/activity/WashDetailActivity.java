/*
 * Plain Activity, not a BaseActivity subclass, that inflates activity_wash_detail and attaches its
 * TitleBar to itself with the wash-details title.
 */
package com.dordatro.DordatroWashCar.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.ui.widget.TitleBar;

public class WashDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wash_detail);

        TitleBar titleBar = (TitleBar)findViewById(R.id.title_wash_detail);
        titleBar.attachActivity(this);
        titleBar.setTitle("洗车详情");
    }

}
