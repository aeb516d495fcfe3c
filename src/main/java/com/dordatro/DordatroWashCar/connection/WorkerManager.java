/*
 * Turns the server's washer-list response into map markers. The JSON string is checked with
 * RequestUtils.parseErrorInfo, mapped by fastjson onto WashWorkerBean, and each WashWorkerData
 * entry becomes a marker at its latitude and longitude. A failed status shows a short toast
 * instead.
 */
package com.dordatro.DordatroWashCar.connection;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.model.WashWorkerBean;
import com.dordatro.DordatroWashCar.model.WashWorkerData;
import com.dordatro.DordatroWashCar.utils.ToastUtils;

public class WorkerManager {
	private static final String TAG = "WorkerManager";

	/**
	 * 解析洗车工列表并在地图上为每个洗车工添加标记
	 * 
	 * @param mAMap 地图
	 * @param resultResponse 服务器返回的JSON
	 * @param activity 用于提示的Activity
	 */
	public static void addWorkerToAMap(AMap mAMap, String resultResponse,
			Activity activity) {
		// Any exception, such as a malformed response or a null data list, is logged and
		// swallowed, leaving no markers and no toast.
		try {
			if (RequestUtils.parseErrorInfo(resultResponse)) {
				WashWorkerBean washWorkerBean = JSON.parseObject(
						resultResponse, WashWorkerBean.class);
				if (washWorkerBean != null) {
					for (int i = 0; i < washWorkerBean.getData().size(); i++) {
						WashWorkerData mWashWorkerData = washWorkerBean
								.getData().get(i);
						MarkerOptions markerOption = new MarkerOptions();
						markerOption.position(new LatLng(mWashWorkerData
								.getLat(), mWashWorkerData.getLng()));
						markerOption.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.waiting_order));
						Marker mApartmentMarker = mAMap
								.addMarker(markerOption);
						// Attaching the data object lets code holding the marker read the washer
						// back through getObject.
						mApartmentMarker.setObject(mWashWorkerData);
					}
				}
			} else {
				ToastUtils.showShort(activity, "加载洗车工列表失败");
			}
		} catch (Exception e) {
			Log.i(TAG, "getWashWorkerList Exception:");
			e.printStackTrace();
		}
	}
}
