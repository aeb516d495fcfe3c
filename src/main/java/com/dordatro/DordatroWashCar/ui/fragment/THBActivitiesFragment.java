/*
 * Hosts a JavaScript-enabled WebView for activity pages and keeps its own list of visited URLs so
 * the back key can step back through them. shouldOverrideUrlLoading catches every link: it pushes
 * the current URL onto urlList, counts it in rulSize and loads the new one itself. onKeyUp pops
 * that list on a back press. The first page loads in onViewCreated only when NetUtils reports a
 * connection.
 */
package com.dordatro.DordatroWashCar.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

public class THBActivitiesFragment extends Fragment{
    private static final String TAG = "THBActivitiesFragment";
    private Context context;
    private Activity activity;
    private WebView webView;
    private WebSettings webSettings;
    /**
     * Earlier URLs, oldest first; rulSize always equals its size, because only
     * shouldOverrideUrlLoading and onKeyUp change either one, and they change both together.
     */
    private List urlList = new ArrayList();
    private int rulSize;
    private String currentUrl;

    public static THBActivitiesFragment newInstance() {
        THBActivitiesFragment fragment = new THBActivitiesFragment();
        Bundle args = new Bundle();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_activities, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        webView = (WebView) view.findViewById(R.id.web_view);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every link inside this WebView and
                // on the custom history; starting at A and tapping B leaves urlList as [A] and
                // rulSize 1.
                urlList.add(currentUrl);
                currentUrl = url;
                rulSize ++ ;
                webView.loadUrl(currentUrl);
                return true;
            }
        });
        webView.setVerticalScrollBarEnabled(false);
        webSettings = webView.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(false);
        super.onViewCreated(view, savedInstanceState);
        if (NetUtils.isConnected(context)){
            // the page ActivitiesActivity.start was given, else the activities page
            String url = activity.getIntent().getStringExtra("url");
            setUrl(url != null ? url : "http://app-service.example/Index/activity");
        }
    }

    public void setUrl(String url) {
        currentUrl = url;
        webView.loadUrl(currentUrl);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The WebView is destroyed and set to null, which is why onKeyUp checks for null before
        // using it.
        webView.destroy();
        webView = null;
    }

    /**
     * Always returns false, so key-down events are never consumed here.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Returns true when a back press loaded the previous page. It returns false when the key is
     * not a first back press, the view is gone or the history is empty. For example, from B with
     * [A], it reloads A and empties the list, and the next back press returns false.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean isContinue = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (webView == null || rulSize == 0) {
                isContinue = false;
            }else{
                currentUrl = (String) urlList.get(rulSize - 1);
                webView.loadUrl(currentUrl);
                urlList.remove(rulSize - 1);
                rulSize --;
                isContinue = true;
            }

        }
        return isContinue;
    }
}
