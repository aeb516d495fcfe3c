/*
 * Shows the user's wash records in a pull-to-refresh, load-more list built in code rather than
 * from a layout. onCreateView creates and styles the list, opens WashDetailActivity on item
 * clicks, and registers the refresh and load-more listeners through initData. onResume starts the
 * first refresh once per created view. Both listeners send the stored user id and a page number to
 * UserManager.getWashRecord along with the list itself, passing true for a refresh from page 1 and
 * false to append the next page. The page field is the state the two listeners share.
 */
package com.dordatro.DordatroWashCar.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.dordatro.DordatroWashCar.connection.RequestUtils;
import com.dordatro.DordatroWashCar.connection.UserManager;
import com.dordatro.DordatroWashCar.ui.activity.WashDetailActivity;
import com.dordatro.DordatroWashCar.ui.widget.PullToFershAndLoadMoreListView;
import com.dordatro.DordatroWashCar.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

public class WashRecordFragment extends Fragment {

    private Context mContext;
    // 下拉刷新&加载更多 listView
    private PullToFershAndLoadMoreListView mListView;
    /**
     * Refresh resets it to 1 and each load-more increments it before requesting, so refresh then
     * two load-mores ask for pages 1, 2 and 3.
     */
    private int page = 1;
    private boolean isFirstLoad;
    private static final String TAG = "WashRecordFragment";

    public static WashRecordFragment newInstance() {
        WashRecordFragment fragment = new WashRecordFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public WashRecordFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        mListView = new PullToFershAndLoadMoreListView(mContext);
        // Reset with each new list so the flag belongs to this view; a recreated view starts
        // unloaded again.
        isFirstLoad = false;
        LinearLayout.LayoutParams lv_record_lp =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
        mListView.setLayoutParams(lv_record_lp);
        mListView.setmCanRefresh();//是否可以下拉刷新
        mListView.setmCanLoadMore();//是否可以加载更多
        mListView.setmIsMoveToFirstItemAfterRefresh();//刷新后是否回到第一项
        mListView.setmIsAutoLoadMore();//是否自动加载

        Log.i(TAG, "before OnItemClick");
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The intent carries no extras; position and id are only logged.
                Intent intent = new Intent(mContext, WashDetailActivity.class);
                startActivity(intent);
                Log.i(TAG, "position:" + position + "  id:" + id);
            }
        });
        initData();//设置刷新和加载更多的监听
        mListView.setSelector(new ColorDrawable());// 去掉选中item的黄色背景
        mListView.setDividerHeight(0);// 将分界线高度设置为0像素
        // ARGB value: fully opaque light grey.
        mListView.setBackgroundColor(0xfff0f0f0);
        return mListView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {


    }

    private void initData() {
        Log.i(TAG, "initData");
        // Built once per initData call with the time in seconds and a random int, so every refresh
        // and load-more from this view reuses the same timestamp and random value.
        final String url = RequestUtils.getRequestUrl("User", "wash_record", System.currentTimeMillis() / 1000, RequestUtils.getRandomInt());

        mListView.setOnRefershListener(new PullToFershAndLoadMoreListView.onRefershListener() {
            @Override
            public void onRefersh() {
                page = 1;
                Map<String, String> params = new HashMap<>();
                // Falls back to -1 when no user id is stored; appending "" turns the number into
                // the string the params map needs.
                params.put("uid", SPUtils.get(mContext, "user_id", -1) + "");
                params.put("page", "" + page);
                // true marks a refresh so the request replaces the list content from page 1.
                UserManager.getInstance().getWashRecord(mContext, url, params, mListView, true);
            }
        });
        mListView.setOnLoadMoreListener(new PullToFershAndLoadMoreListView.onLoadMoreListener() {
            @Override
            public void onLoadMore() {
                page++;
                Map<String, String> params = new HashMap<>();
                params.put("uid", SPUtils.get(mContext, "user_id", -1) + "");
                params.put("page", "" + page);
                // false marks an append of the page just advanced to.
                UserManager.getInstance().getWashRecord(mContext, url, params, mListView, false);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // isFirstLoad becomes true once the first load has started. Only the first onResume of
        // each created view triggers a refresh.
        if (!isFirstLoad) {//只在第一次显示时加载一次
            isFirstLoad = true;
            mListView.doRefershOnUIChanged();
        }
    }

}
