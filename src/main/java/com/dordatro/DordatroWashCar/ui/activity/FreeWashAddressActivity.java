/*
 * Lets the user choose a spot on a map for a free wash and passes the chosen address and
 * coordinates to the order screen. Location fixes from AMap's LocationManagerProxy move the map
 * camera. Each time the camera stops, its centre becomes the chosen point. That point is
 * reverse-geocoded into the top address text and tested against two service polygons. The result
 * of that test, held in ISOPENAREA, decides what the map flag says and whether tapping it
 * proceeds. Tapping writes the address text, lat and lng to SPUtils, opens FreeOrdersActivity and
 * finishes this screen. locationLL is shared by the location callback, the camera callback and the
 * flag handler.
 */
package com.dordatro.DordatroWashCar.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.ui.widget.MapFlag;
import com.dordatro.DordatroWashCar.ui.widget.TitleBar;
import com.dordatro.DordatroWashCar.utils.PolygonUtils;
import com.dordatro.DordatroWashCar.utils.SPUtils;
import com.dordatro.DordatroWashCar.utils.ToastUtils;

public class FreeWashAddressActivity extends Activity implements LocationSource, AMapLocationListener, View.OnClickListener, AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener{


    private static final String TAG = "FreeWashAddressActivity";
    private TitleBar titleBar;
    private MapView mapView;
    private TextView tvtopAddress;
    private AMap aMap;
    /**
     * Given by the map in activate and cleared in deactivate. onLocationChanged forwards each fix
     * through it so the map draws the my-location marker.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private GeocodeSearch geocodeSearch;
    private LocationManagerProxy locationProxy;
    private PolygonUtils polygonUtils;
    private Polygon changSha;
    private Polygon juRong;
    private MapFlag mapFlag;
    /**
     * Null until the first fix or camera stop. The flag handler ignores taps while it is null.
     */
    private LatLng locationLL;
    /**
     * One reused query point. Its latitude and longitude are overwritten with the camera target
     * before every reverse-geocode request, so the starting values are only placeholders.
     */
    private LatLonPoint latLonPoint = new LatLonPoint(28.183959,113.00938);
    /**
     * Starts true, so a tap before the first camera stop is allowed through. After that, each
     * camera stop sets it from the polygon test.
     */
    private boolean ISOPENAREA = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_wash_address);
        titleBar = (TitleBar) findViewById(R.id.free_address_titlebar);
        mapView = (MapView) findViewById(R.id.free_address_mapview);
        tvtopAddress = (TextView) findViewById(R.id.tv_top_address);
        mapFlag = (MapFlag) findViewById(R.id.map_flag);
        findViewById(R.id.location_btn).setOnClickListener(this);
        // MapView must receive onCreate before getMap is called in initMap. The later lifecycle
        // methods forward onResume, onPause, onDestroy, onLowMemory and onSaveInstanceState for
        // the same reason.
        mapView.onCreate(savedInstanceState);
        initMap();
        initTitleBar();
        setLocation();
        initContent();
        // The geocoder is created after the map is set up. onCameraChangeFinish relies on it being
        // non-null when the first camera stop arrives.
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
    }

    private void initContent() {
        mapFlag.setText(R.string.free_wash);

        mapFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No point has been chosen yet, so there is nothing to store.
                if (locationLL == null) {
                    return;
                }
                if (ISOPENAREA) {
                    Intent intent = new Intent(FreeWashAddressActivity.this,FreeOrdersActivity.class);
                    // Lat and lng are stored as strings by concatenating onto "", so readers must
                    // parse them back.
                    SPUtils.put(FreeWashAddressActivity.this, "address_address", tvtopAddress.getText().toString());
                    SPUtils.put(FreeWashAddressActivity.this, "lat", "" + locationLL.latitude);
                    SPUtils.put(FreeWashAddressActivity.this, "lng", "" + locationLL.longitude);
                    Log.i(TAG,"lat:"+SPUtils.get(FreeWashAddressActivity.this, "lat", ""));
                    Log.i(TAG,"lng:"+SPUtils.get(FreeWashAddressActivity.this, "lng", ""));
                    startActivity(intent);
                    overridePendingTransition(R.anim.open_activity, R.anim.stay);
                    finish();
                }else{
                    ToastUtils.showShort(FreeWashAddressActivity.this,R.string.yet_open);
                }

            }
        });

    }

    private void initMap() {
        // The null check keeps the map settings and polygons from being applied twice on one
        // instance.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setMyLocationButtonEnabled(false);
            setUpMap();
        }
    }

    private void setUpMap() {
        aMap.setMyLocationStyle(customMyLocationStyle());
        // Registering this activity as the location source makes the map call activate and
        // deactivate. setMyLocationEnabled(true) turns that source on.
        aMap.setLocationSource(this);
        aMap.setMyLocationEnabled(true);
        aMap.setOnCameraChangeListener(this);
        initPolygon();
    }

    private void initPolygon() {
        // changSha and juRong are overwritten on every call. The containment test in
        // onCameraChangeFinish always uses the latest pair.
        polygonUtils = new PolygonUtils(aMap);
        changSha = polygonUtils.addChangSha();
        juRong = polygonUtils.addJuRong();
    }


    private MyLocationStyle customMyLocationStyle() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.icon_geo));
        myLocationStyle.strokeColor(Color.BLACK);
        myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
        myLocationStyle.strokeWidth(1.0f);
        return myLocationStyle;
    }


    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // A proxy is only created here when none exists, for example after deactivate has nulled
        // it. Its request uses 2000 and 10, a finer pair than the 60000 and 15 used by setLocation
        // and reLocationUpdate.
        mListener = listener;
        if (locationProxy == null) {
            locationProxy = LocationManagerProxy.getInstance(this);
            locationProxy.requestLocationData(
                    "lbs", 2000, 10, this);
        }
    }

    @Override
    public void deactivate() {
        // The proxy is destroyed and nulled, so a later reLocationUpdate does nothing until
        // activate creates a new one.
        mListener = null;
        if (locationProxy != null) {
            locationProxy.removeUpdates(this);
            locationProxy.destroy();
        }
        locationProxy = null;
    }


    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // reLocationUpdate only restarts updates when a proxy still exists.
        reLocationUpdate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Updates stop while the screen is paused.
        deactivate();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    private void initTitleBar() {
        titleBar.setTitle(R.string.wash_address);
        titleBar.attachActivity(this);
        titleBar.setReturn();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getAMapException().getErrorCode() == 0) {
                // clear() removes every overlay, including both polygons, so initPolygon redraws
                // them and rebinds the fields used by the containment test.
                aMap.clear();
                initPolygon();
                Log.i("FreeWashAdd = ", aMapLocation.getAddress());
                tvtopAddress.setText(aMapLocation.getAddress());
                aMapLocation.setAccuracy(0);
                // locationLL is set here, but the camera animation below ends in
                // onCameraChangeFinish, which sets it again from the camera target and starts a
                // new reverse geocode.
                locationLL = new LatLng(aMapLocation.getLatitude(),aMapLocation.getLongitude());
                aMap.setMyLocationStyle(customMyLocationStyle());
                mListener.onLocationChanged(aMapLocation);
                // Zoom level 17 centred on the fix.
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(locationLL,17));
            }
        }
    }




    /**
     * These four callbacks are required by the listener interface and are left empty. Fixes arrive
     * through the AMapLocation overload above.
     */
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
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.location_btn:
                reLocationUpdate();
                break;
        }
    }

    private void setLocation() {
        locationProxy = LocationManagerProxy.getInstance(this);
        locationProxy.setGpsEnable(true);
        // Uses the coarser 60000 and 15 request pair, with GPS enabled.
        locationProxy.requestLocationData("lbs", 60000, 15, this);
    }

    private void reLocationUpdate() {
        // The old proxy is destroyed and a fresh one built with the same settings as setLocation.
        // A null proxy is left alone.
        if (null != locationProxy) {
            locationProxy.destroy();
            locationProxy = LocationManagerProxy.getInstance(this);
            locationProxy.setGpsEnable(true);
            locationProxy.requestLocationData(
                    "lbs", 60000, 15, this);
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // The map centre, not the device position, becomes the chosen point whenever the camera
        // stops, including after a drag.
        latLonPoint.setLatitude(cameraPosition.target.latitude);
        latLonPoint.setLongitude(cameraPosition.target.longitude);
        locationLL = new LatLng(cameraPosition.target.latitude,cameraPosition.target.longitude);
        // Radius 200 around the point with AMap coordinates. The answer arrives asynchronously in
        // onRegeocodeSearched, so the address text can lag behind the flag text.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
        // Example: a centre inside neither polygon sets ISOPENAREA false and shows the
        // not-yet-open text. A later tap then only shows a toast.
        if (changSha.contains(locationLL) || juRong.contains(locationLL)) {
            ISOPENAREA = true;
            mapFlag.setText(R.string.free_wash);
        }else{
            ISOPENAREA = false;
            mapFlag.setText(R.string.yet_open);
        }

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }


    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // rCode 0 is success. The formatted address gets a fixed suffix appended, and any other
        // code shows a generic toast for 2000 ms.
        if (rCode == 0) {
            tvtopAddress.setText(result.getRegeocodeAddress().getFormatAddress()
                    + "附近");
        } else {
            ToastUtils.show(this, "未知错误", 2000);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }
    /**
     * Returns the last chosen point, or null before any fix or camera stop.
     */
    public LatLng getLocationLL(){
        return locationLL;
    }
}
