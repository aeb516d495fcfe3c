/*
 * Shows a web page in WebViewFragment inside BaseActivity. The URL comes from the "url" intent
 * extra, falling back to the static currUrl that start also sets. Both the title bar's return
 * control and the back key first call the fragment's back(); when that returns true the event is
 * used up, otherwise the activity finishes or the key goes to super.
 */
package com.dordatro.DordatroWashCar.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.ui.activity.base.BaseActivity;
import com.dordatro.DordatroWashCar.ui.fragment.WebViewFragment;
import com.dordatro.DordatroWashCar.ui.widget.TitleBar;

public class WebViewActivity extends BaseActivity {

    private static String currUrl;
    private static final String EXTRA_URL = "url";
    WebViewFragment activities;
    private Activity activity;
    TitleBar titleBar;

    @Override
    protected Fragment createFragment() {
        String url = getIntent().getStringExtra(EXTRA_URL);
        activities = WebViewFragment.newInstance(url != null ? url : currUrl, this);
        // The title bar is looked up here, so BaseActivity must have set a layout containing
        // title_bar before it calls createFragment.
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        activity = this;
        titleBar.setReturn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true result from back() means the fragment handled the return, so the activity
                // stays open.
                if (activities.back()) {
                    return;
                }
                activity.finish();
            }
        });
        return activities;
    }

    @Override
    protected int setTitle() {
        return R.string.WebView_title_loading;
    }

    public static void start(Activity activity, String url) {
        // The URL is carried in the intent and read when createFragment runs. The static field is
        // used only when the intent has no URL.
        currUrl = url;
        Intent intent = new Intent(activity.getApplicationContext(), WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }

    public static void startHtml(Activity activity, String url) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only a back key release with repeat count 0 goes to the fragment and then to super;
        // every other key release is reported as handled without reaching super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (activities.back()) {
                return true;
            }
            return super.onKeyUp(keyCode, event);
        } else {
            return true;
        }
    }
}
