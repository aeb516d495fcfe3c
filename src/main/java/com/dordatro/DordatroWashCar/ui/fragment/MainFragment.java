/*
 * Map screen built on the AMap 2D map. onViewCreated configures the map, starts location updates
 * and creates a reverse geocoder. Each valid location fix clears the map, centres it on the fix,
 * asks for the open-area polygons of the fix's city code and, when online, asks for the workers
 * near the fix. Each time the camera stops, locationLL moves to the map centre, the centre is
 * reverse-geocoded into the top address label, and the open-area test reruns. ISOPENAREA gates
 * both the three-way switch and the map flag. A flag click opens login, or stores address and
 * coordinates and starts the service activity chosen by the static THREE_SWITCH_STATE.
 */
package com.dordatro.DordatroWashCar.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.Polygon;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.volley.VolleyError;
import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.connection.Http;
import com.dordatro.DordatroWashCar.connection.OpenAreaManager;
import com.dordatro.DordatroWashCar.connection.UserManager;
import com.dordatro.DordatroWashCar.connection.WorkerManager;
import com.dordatro.DordatroWashCar.model.OpenAreaModel;
import com.dordatro.DordatroWashCar.model.WorkerModel;
import com.dordatro.DordatroWashCar.ui.activity.CarCosmetologyActivity;
import com.dordatro.DordatroWashCar.ui.activity.CarHealthCareActivity;
import com.dordatro.DordatroWashCar.ui.activity.CarWashActivity;
import com.dordatro.DordatroWashCar.ui.activity.QuickLoginActivity;
import com.dordatro.DordatroWashCar.ui.widget.MapFlag;
import com.dordatro.DordatroWashCar.ui.widget.ThreeSwitch;
import com.dordatro.DordatroWashCar.utils.NetUtils;
import com.dordatro.DordatroWashCar.utils.SPUtils;
import com.dordatro.DordatroWashCar.utils.ToastUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图界面
 */
public class MainFragment extends Fragment implements LocationSource,
        AMapLocationListener, View.OnClickListener, AMap.OnCameraChangeListener
        , GeocodeSearch.OnGeocodeSearchListener, Http.NetworkResponse {
    private static final String TAG = "MainFragment";
    /**
     * NETWORK_SWITCH is compared against this value in onNetworkSuccess to decide how the shared
     * response callback handles a reply.
     */
    private static final int NETWORK_WORKER_LIST = 1;
    /**
     * Left, centre and right map to the cosmetology, wash and health care services in
     * mapFlagOnClick and mapFlagSetTest.
     */
    private static final int SWITCH_STATE_LEFT = 0, SWITCH_STATE_CENTER=1
            , SWITCH_STATE_RIGHT = 2;
    private MapView mapView;
    private AMap aMap;
    private OnLocationChangedListener mListener;
    private LocationManagerProxy locationManagerProxy;
    private MapFlag mapFlag;
    private AMapLocation amapLocation;
    /**
     * Used as a mutable holder: onCameraChangeFinish overwrites its coordinates in place before
     * every reverse-geocode query.
     */
    private LatLonPoint latLonPoint = new LatLonPoint(28.183959, 113.009380);
    private GeocodeSearch geocodeSearch;
    private String locationAddress;
    private LatLng locationLL;
    /**
     * Stays null until the first open-area reply is parsed; while it is null, mapFlagSetTest
     * leaves ISOPENAREA as it was.
     */
    private List<Polygon> openAreaListLatLng;
    private ThreeSwitch threeSwitch;
    private TextView topAddressTap;
    private Activity activity;
    private boolean doOpenManager_frag = true;
    private boolean ISOPENAREA = false;
    /**
     * Static, so the chosen service persists across instances of this fragment; the starting value
     * 1 is the centre (wash) state.
     */
    private static int THREE_SWITCH_STATE = 1;
    /**
     * Static and written on every location callback, so getCityCode returns the code from the most
     * recent fix of any instance.
     */
    private static String cityCode;
    public static String getCityCode() {
        return cityCode;
    }

    private static int NETWORK_SWITCH = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mapView = (MapView) view.findViewById(R.id.map_view);
        // The MapView must get its lifecycle onCreate with the saved state before initMap calls
        // getMap.
        mapView.onCreate(savedInstanceState);
        threeSwitch = (ThreeSwitch) view.findViewById(R.id.three_switch);
        mapFlag = (MapFlag) view.findViewById(R.id.map_flag);
        topAddressTap = (TextView) view.findViewById(R.id.tv_top_address);
        view.findViewById(R.id.re_location).setOnClickListener(this);
        view.findViewById(R.id.map_flag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapFlagOnClick();
            }
        });
        //未完成
        topAddressTap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        super.onViewCreated(view, savedInstanceState);
        // The map is configured first, because onLocationChanged uses aMap as soon as a fix
        // arrives.
        initMap();
        setLocation();
        geocodeSearch = new GeocodeSearch(activity);
        geocodeSearch.setOnGeocodeSearchListener(this);


    }


    private void setLocation() {
        locationManagerProxy = LocationManagerProxy.getInstance(activity);
        locationManagerProxy.setGpsEnable(true);
        // Requests fixes from the "lbs" provider with a minimum interval of 60 * 1000 = 60000 ms
        // and a minimum distance of 15.
        locationManagerProxy.requestLocationData(
                "lbs", 60 * 1000, 15, this);
    }

    private void reLoactionUpdate() {
        // Does nothing after deactivate has nulled the proxy; otherwise the old proxy is destroyed
        // and a new request is made, which produces a fresh fix and reruns the whole
        // onLocationChanged flow.
        if (locationManagerProxy != null) {
            locationManagerProxy.destroy();
            locationManagerProxy = LocationManagerProxy.getInstance(activity);
            locationManagerProxy.setGpsEnable(true);
            locationManagerProxy.requestLocationData(
                    "lbs", 60 * 1000, 15, this);
        }
    }

    private void initMap() {
        // Only the first call configures the map; later calls keep the existing aMap as it is.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setMyLocationButtonEnabled(false);
            setUpMap();
        }
    }

    private void setUpMap() {
        aMap.setMyLocationStyle(myLocationIcon());
        // Registering this class as the location source makes the map call activate and
        // deactivate, and forward fixes through the listener that activate stores.
        aMap.setLocationSource(this);
        aMap.setMyLocationEnabled(true);
        aMap.setOnCameraChangeListener(this);
    }

    private MyLocationStyle myLocationIcon() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_geo));
        myLocationStyle.strokeColor(Color.BLACK);
        // Alpha 100 of 255 gives a semi-transparent blue fill for the accuracy circle.
        myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
        myLocationStyle.strokeWidth(1f);
        return myLocationStyle;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // The switch callbacks change the label and state only while ISOPENAREA is true, so
        // outside an open area the switch has no effect.
        setThreeSwitchOnclickListener();
        reLoactionUpdate();
    }

    private void setThreeSwitchOnclickListener() {
        threeSwitch.setState(new ThreeSwitch.Select() {
            @Override
            public void left() {
                if (ISOPENAREA) {
                    mapFlag.setText(R.string.onclick_cosmetology);
                    THREE_SWITCH_STATE = SWITCH_STATE_LEFT;
                }
            }

            @Override
            public void center() {
                if (ISOPENAREA) {
                    mapFlag.setText(R.string.onclick_wash_car);
                    THREE_SWITCH_STATE = SWITCH_STATE_CENTER;

                }
            }

            @Override
            public void right() {
                if (ISOPENAREA) {
                    mapFlag.setText(R.string.onclick_health_care);
                    THREE_SWITCH_STATE = SWITCH_STATE_RIGHT;
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // The proxy is kept here with only its updates removed, so the reLoactionUpdate call in
        // onResume can restart it.
        mapView.onPause();
        if (locationManagerProxy != null) {
            locationManagerProxy.removeUpdates(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        deactivate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
        // A proxy is created here only when none exists, and with a distance of 10 rather than 15;
        // in every case the listener is stored for onLocationChanged to use.
        if (locationManagerProxy == null) {
            locationManagerProxy = LocationManagerProxy.getInstance(activity);
            locationManagerProxy.requestLocationData(
                    "lbs", 60 * 1000, 10, this);
        }
    }

    @Override
    public void deactivate() {
        mListener = null;
        if (locationManagerProxy != null) {
            locationManagerProxy.removeUpdates(this);
            locationManagerProxy.destroy();
        }
        locationManagerProxy = null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        //得到一键启动位置的cityCode
        cityCode = aMapLocation.getCityCode();
        Log.i(TAG, "onLocationChanged");
        Log.i(TAG, "city code:" + cityCode);
        amapLocation = aMapLocation;
        if (aMapLocation != null && aMapLocation.getAMapException().getErrorCode() == 0) {
            // Clearing removes the previous polygons and worker markers, so each valid fix redraws
            // both.
            aMap.clear();
            locationAddress = aMapLocation.getAddress();
            // The accuracy is set to zero before the fix is forwarded, so the location circle
            // drawn by the map has no radius.
            aMapLocation.setAccuracy(0.0f);// 设置精度范围
            locationLL = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            aMap.setMyLocationStyle(myLocationIcon());
            mListener.onLocationChanged(aMapLocation);
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(locationLL, 17));
            Log.i(TAG, "before getOpenArea");
            // The open-area request is sent without checking connectivity, while the worker list
            // below is requested only when NetUtils reports a connection.
            getOpenArea(cityCode);
            Log.i(TAG, "after getOpenArea");
            if (NetUtils.isConnected(activity)) {
                Log.i(TAG, "get Work list");
                WorkerModel workerModel = new WorkerModel(activity);
                workerModel.setUrl(WorkerModel.workerListUrl);
                workerModel.setLocation(locationLL);
                // The switch is set before the request so that the reply is routed to the worker
                // markers.
                NETWORK_SWITCH = NETWORK_WORKER_LIST;
                workerModel.connectToNetwork(this);
            } else {
                ToastUtils.showCustomToast(activity, 1,
                        "请检查网络", 1000);
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }

    @Override
    public void onProviderEnabled(String s) {
    }

    @Override
    public void onProviderDisabled(String s) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.re_location:
                reLoactionUpdate();
                break;
            default:
                break;
        }
    }

    private void getOpenArea(String cityCode) {
        OpenAreaModel openAreaModel = new OpenAreaModel(activity);
        openAreaModel.setUrl(OpenAreaModel.openAreaUrl);
        openAreaModel.setCityCode(cityCode);
        // On success, the "data" array is turned into polygons drawn on aMap. A JSON error leaves
        // the previous list in place, yet mapFlagSetTest still runs. A failed request changes
        // nothing.
        openAreaModel.connectToNetwork(new Http.NetworkResponse() {
            @Override
            public void onNetworkSuccess(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    openAreaListLatLng = OpenAreaManager.addPolygon(aMap, jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mapFlagSetTest();
            }

            @Override
            public void onNetworkFailed(VolleyError error) {
            }
        });
    }

    private void mapFlagOnClick() {
        Log.i(TAG,"mapFlagOnClick()");
        if (ISOPENAREA) {
            // A user who is not logged in is sent to quick login and no location is stored.
            if (!UserManager.getInstance().isLogin(activity)) {
                Intent qucikLogin = new Intent(activity, QuickLoginActivity.class);
                startActivity(qucikLogin);
                activity.overridePendingTransition(R.anim.open_activity, 0);
            } else {
                // Address and coordinates are stored as strings before the service activity
                // starts; the address is the label text, so it includes the suffix added in
                // onRegeocodeSearched.
                SPUtils.put(activity, "address_address", locationAddress);
                SPUtils.put(activity, "lat", locationLL.latitude + "");
                SPUtils.put(activity, "lng", locationLL.longitude + "");
                switch (THREE_SWITCH_STATE) {
                    case SWITCH_STATE_LEFT:
                        CarCosmetologyActivity.start(activity);
                        break;
                    case SWITCH_STATE_CENTER:
                        CarWashActivity.start(activity);
                        break;
                    case SWITCH_STATE_RIGHT:
                        CarHealthCareActivity.start(activity);
                        break;
                    default:
                        break;
                }
            }
        } else {
            ToastUtils.show(activity, R.string.yet_open,2000);
        }
    }

    private void mapFlagSetTest() {
        Log.i("", "mapflagsettest" + openAreaListLatLng);
        if (openAreaListLatLng != null) {
            //polygon判断是否在所添加的多边形内
            for (Polygon polygon : openAreaListLatLng) {
                if (polygon.contains(locationLL)) {
                    ISOPENAREA = true;
                    break;
                } else {
                    ISOPENAREA = false;
                }
            }
        }
        if (ISOPENAREA) {
            switch (THREE_SWITCH_STATE) {
                case SWITCH_STATE_LEFT:
                    mapFlag.setText(R.string.onclick_cosmetology);
                    break;
                case SWITCH_STATE_CENTER:
                    mapFlag.setText(R.string.click_wash);
                    break;
                case SWITCH_STATE_RIGHT:
                    mapFlag.setText(R.string.onclick_health_care);
                    break;
                default:
                    break;
            }
        } else {
            mapFlag.setText(R.string.yet_open);
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    /**
     * 地图移动停止后更新定位点，并且获取该点周围的信息
     *
     * @param cameraPosition
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // The shared point is updated in place, and the query below reads it.
        latLonPoint.setLatitude(cameraPosition.target.latitude);
        latLonPoint.setLongitude(cameraPosition.target.longitude);
        locationLL = new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
        //查询逆地址
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
        Log.i(TAG, "carmera:" + openAreaListLatLng);
        // The flag is rechecked against the new centre at once, without waiting for the geocode
        // result.
        mapFlagSetTest();
    }

    /**
     * 获取到逆地址后调用的方法
     *
     * @param result
     * @param i
     */

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int i) {
        // The code treats a code of 0 as success; any other code shows a toast and leaves the
        // label as it was.
        if (i == 0) {
            topAddressTap.setText(result.getRegeocodeAddress().getFormatAddress() + "附近");
        } else {
            ToastUtils.show(activity, "未知错误", 2000);
        }
        // locationAddress is copied from the label even on failure, so it then holds the earlier
        // text.
        locationAddress = topAddressTap.getText().toString();
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
    }


    @Override
    public void onNetworkSuccess(String response) {
        Log.i(TAG, "onNetworkSuccess:" + response);
        // Only the worker-list reply is handled; any other NETWORK_SWITCH value is ignored.
        switch (NETWORK_SWITCH) {
            case NETWORK_WORKER_LIST:
                WorkerManager.addWorkerToAMap(aMap, response,activity);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetworkFailed(VolleyError error) {
    }
}
