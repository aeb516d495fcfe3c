/*
 * Loads a web page inside the app and reports its title and load progress to the host
 * WebViewActivity, showing a loading dialog while each page loads. newInstance stores the URL and
 * activity in static fields, and onViewCreated configures the WebView and loads that URL only when
 * NetUtils reports a connection. Links tapped in the page are loaded in the same WebView and
 * counted in urlNumber, which back() uses to step back through history before reporting that it
 * has nothing left. onDestroyView destroys and clears the WebView, after which back() returns
 * false.
 */
package com.dordatro.DordatroWashCar.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.ui.activity.WebViewActivity;
import com.dordatro.DordatroWashCar.ui.widget.LoadingDialog;
import com.dordatro.DordatroWashCar.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

public class WebViewFragment extends Fragment {
    /**
     * These are static and set by newInstance, so every instance uses the activity and URL from
     * the latest newInstance call. The activity is also taken from the host when the view is created.
     */
    private static WebViewActivity context;
    private static String currentUrl;
    /**
     * Non-null only between onViewCreated and onDestroyView; setUrl dereferences it without a
     * check.
     */
    WebView webView;
    private List<String> urlList = new ArrayList<>();
    /**
     * Counts links followed in-page; e.g. two taps give 2, so back() can go back twice before
     * returning false.
     */
    private int urlNumber;
    private String TAG=WebViewFragment.class.getSimpleName();

    public static WebViewFragment newInstance(String url, WebViewActivity act) {
        WebViewFragment fra = new WebViewFragment();
        currentUrl = url;
        context = act;
        return fra;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_activities, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Replaces the static activity with the real host, so the host must be a WebViewActivity
        // or this cast throws.
        context = (WebViewActivity) getActivity();
        webView = (WebView) view.findViewById(R.id.web_view);
        webView.setVerticalScrollBarEnabled(false);//隐藏滚动条
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(false); //不支持缩放
        webSettings.setJavaScriptEnabled(true);//支持js交互
        webSettings.setBuiltInZoomControls(true);//启用内置的缩放原件
        webView.setWebChromeClient(new WebChromeClient());
        //设置WebViewClient使其不会调用系统浏览器
        webView.setWebViewClient(new WebViewClient() {
       @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
               // Returning true stops the WebView's own handling; the load is done here so the
               // count and currentUrl stay in step.
               urlNumber++;
               currentUrl = url;
               webView.loadUrl(currentUrl);
               return true;
         }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);
                // Started at every page start and torn down at every finish, so each navigation
                // shows the dialog again.
                LoadingDialog.startDialog(context);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LoadingDialog.destroy();
            }
        });

        /**
         * 设置 WebChromeClient使其支持显示网页标题和加载进度
         */
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                context.setTitleBar(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // WebView reports 0 to 100 while Activity.setProgress takes 0 to 10000, so 45
                // percent becomes 4500.
                context.setProgress(newProgress * 100);
                super.onProgressChanged(view, newProgress);
            }
        };
        webView.setWebChromeClient(wvcc);
        super.onViewCreated(view, savedInstanceState);
        // When offline nothing loads, but currentUrl is kept, so a later setUrl call can load it.
        if (NetUtils.isConnected(context)) {
            setUrl(currentUrl);
        }
    }

    /**
     * Loads directly, without touching urlNumber, so back() will not step back past this page.
     */
    public void setUrl(String url) {
        currentUrl = url;
        webView.loadUrl(currentUrl);
    }

    public boolean back() {
        boolean ret = false;
        // Returns true when it went back one page, leaving the caller to handle back only when
        // false.
        if (webView != null&&urlNumber>0) {//页面内有跳转记录时返回上一页
            urlNumber--;
            webView.goBack();
            ret = true;
        }
        return ret;
    }

    /**
     * 销毁WebView,销毁之后webView属于空对象
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        webView.destroy();
        webView = null;
    }
}
