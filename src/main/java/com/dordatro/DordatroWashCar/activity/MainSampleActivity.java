/*
 * Main map screen: shows an AMap 2D map with a custom location marker, starts location updates,
 * asks for a reverse geocode whenever the camera settles, and checks for an app update. onCreate
 * registers a broadcast receiver, binds the title bar views, sets up the map and its listeners,
 * and then starts location and the update check. Each activity lifecycle callback is forwarded to
 * the MapView. onResume switches the title bar between logged-in and logged-out views based on the
 * stored user_id. Tapping the map flag opens one of two wash-car screens, passing the address text
 * shown on the flag.
 */
package com.dordatro.DordatroWashCar.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.DordatroApplication;
import com.dordatro.DordatroWashCar.receiver.MessageReceiver;
import com.dordatro.DordatroWashCar.ui.activity.CaptureActivity;
import com.dordatro.DordatroWashCar.ui.activity.QuickLoginActivity;
import com.dordatro.DordatroWashCar.ui.widget.MapFlag;
import com.dordatro.DordatroWashCar.utils.AdapterTransUtils;
import com.dordatro.DordatroWashCar.utils.SPUtils;
import com.dordatro.DordatroWashCar.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixdevia.update.UpdateHelper;

public class MainSampleActivity extends Activity implements View.OnClickListener,
		AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter,AMap.OnMarkerClickListener,
		LocationSource,  AMap.OnCameraChangeListener,AMap.OnMapTouchListener,AMap.OnMapClickListener,AMapLocationListener,
		GeocodeSearch.OnGeocodeSearchListener {

	private static final String TAG = "MainSampleActivity";
	/**
	 * Set only in onResume, when a stored user_id is found.
	 */
	private boolean isLogin = false;//是否登录
	private AMap mAMap;
	private MapView mMapView;
	private ImageView locationBtn;
	private MapFlag mapFlag;
	private TextView topAddressTap;			//地址显示在标记上
	private GeocodeSearch geocodeSearch;	// 逆编码
	/**
	 * Reused for every reverse-geocode query. onCameraChangeFinish overwrites its coordinates in
	 * place, so the starting values hold only until the first camera change finishes.
	 */
	private LatLonPoint latLonPoint = new LatLonPoint(28.183959, 113.00938);		//经纬度

	/**
	 * When non-null, onMapClick hides this marker's info window.
	 */
	private Marker preMarker = null;
	/**
	 * When true, a map click runs startMoveAnim to re-enable map gestures.
	 */
	private boolean isAnim;
	private LocationManagerProxy mLocationManagerProxy;
	private MessageReceiver mMessageReceiver;
	/**
	 * The action mMessageReceiver is registered for, from onCreate until onDestroy.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.dordatro.DordatroWashCar.MESSAGE_RECEIVED_ACTION";		//自定义消息
	private ImageView head;
	private LinearLayout llScan;
	private TextView login;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_sample);
		// Order matters: setLocation attaches a click listener to mapFlag, which initMapView must
		// look up first.
		registerMessageReceiver();  // used for receive msg
		initTitleBar();
		initMapView(savedInstanceState);
		setLocation();
		checkUpDate();
	}
	private void checkUpDate(){
		String url = "http://tapi.vendor.example//Public/verify_version?type=1";
		// Points the checker at the version address, turns auto install on and the new-version
		// hint off; check() runs once per onCreate.
		UpdateHelper updateHelper = new UpdateHelper.Builder(this)
				.checkUrl(url)
				.isAutoInstall(true)
				.isHintNewVersion(false)
				.build();
		updateHelper.check();
	}
	private void setLocation() {
		Log.i(TAG,"setLocation,before LocatioinProxy");
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		mLocationManagerProxy.setGpsEnable(true);
		// Asks for "lbs" location updates at 60000 ms intervals with a 15 m distance threshold,
		// delivered to this activity's onLocationChanged; onDestroy removes them.
		mLocationManagerProxy.requestLocationData("lbs",60000,15,this);
		mapFlag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				// Opens NowWashCarActivity only when isHasNearWorkerAnWorking is true and
				// isHasNearWorker is false; in every other case it opens BeSpeakWashCarActivity.
				if (AdapterTransUtils.isHasNearWorkerAnWorking() && !AdapterTransUtils.isHasNearWorker()){
					intent = new Intent(MainSampleActivity.this,NowWashCarActivity.class);
				}else{
					intent = new Intent(MainSampleActivity.this,BeSpeakWashCarActivity.class);
				}
				Log.i(TAG,"mapFlag onClick");
				// Passes the address currently shown on the flag as a CharSequence extra named
				// "address".
				intent.putExtra("address",topAddressTap.getText());
				startActivity(intent);
				overridePendingTransition(R.anim.open_activity, 0);
			}
		});
	}

	//注册消息接收器
	private void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Priority affects only ordered broadcasts. onDestroy unregisters this receiver, so it
		// must be registered exactly once per instance.
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	private void initMapView(Bundle savedInstanceState) {
		mMapView = (MapView) findViewById(R.id.map_view);
		locationBtn = (ImageView) findViewById(R.id.location_btn);
		topAddressTap = (TextView) findViewById(R.id.map_flag_tap);
		mapFlag = (MapFlag) findViewById(R.id.map_flag);
		mMapView.onCreate(savedInstanceState);// 必须要写
		// Guards against configuring the map twice; getMap is read only after mMapView.onCreate
		// above.
		if (mAMap == null) {
			mAMap = mMapView.getMap();
			mAMap.getUiSettings().setZoomControlsEnabled(false);    //隐藏放大缩小空间
			mAMap.getUiSettings().setMyLocationButtonEnabled(false);    //隐藏定位坐标
			setUpMap();
		}

	}

	private void setUpMap() {
		// Registers this activity as the map's listeners, info window adapter, location source and
		// geocode listener. It runs only after mAMap is non-null.
		mAMap.setMyLocationStyle(customeLocationCircle());
		mAMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
		mAMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
		mAMap.setOnMarkerClickListener(this);
		mAMap.setLocationSource(this);
		mAMap.setMyLocationEnabled(true);
		mAMap.setOnCameraChangeListener(this);
		mAMap.setOnMapTouchListener(this);
		mAMap.setOnMapClickListener(this);
		geocodeSearch = new GeocodeSearch(MainSampleActivity.this);
		geocodeSearch.setOnGeocodeSearchListener(this);
	}
	private MyLocationStyle customeLocationCircle(){
		MyLocationStyle myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_geo));//设置定位蓝点的Style
		myLocationStyle.strokeColor(Color.BLACK);//设置定位蓝点精度圆圈的边框颜色的方法。
		// Alpha 100 of 255 makes the accuracy circle a see-through blue.
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));//设置定位蓝点精度圆圈的填充颜色的方法。
		myLocationStyle.strokeWidth(1.0F);//设置定位蓝点精度圆圈的边框宽度的方法。
		return myLocationStyle;
	}

	private void initTitleBar(){
		head = (ImageView) findViewById(R.id.iv_top_left);
		llScan = (LinearLayout) findViewById(R.id.ll_scan);
		login = (TextView) findViewById(R.id.one_key_login);
	}


	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();

		mMapView.onResume();

		//如果本地存在user_id则说明已经登陆过的账号
		int user_id = (Integer) SPUtils.get(this,"user_id",-1);
		if (user_id != -1){
			isLogin = true;
			login.setVisibility(View.INVISIBLE);
			llScan.setVisibility(View.VISIBLE);
			head.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage((String) SPUtils.get(this,"user_head",""),head, DordatroApplication.getDisPlayHeadOptionsRound());
			String nickname = (String)SPUtils.get(this,"user_nickname","");
			if(TextUtils.isEmpty(nickname)){
			}
		}else{
			login.setVisibility(View.VISIBLE);
			llScan.setVisibility(View.INVISIBLE);
			head.setVisibility(View.INVISIBLE);
		}
		// Lets JPush track the activity's resume alongside the map's own resume above.
		JPushInterface.onResume(this);
	}
	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		// mLocationManagerProxy is always set by setLocation during onCreate, so it is non-null
		// here. The receiver unregistered next is the one registered in onCreate.
		mLocationManagerProxy.removeUpdates(this);
		mLocationManagerProxy.destroy();
		unregisterReceiver(mMessageReceiver);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mMapView.onLowMemory();
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id. Scan and one-key login open CaptureActivity and
		// QuickLoginActivity with the open_activity enter animation; the other ids only show a
		// 2000 ms toast.
		switch (v.getId()){
			case R.id.iv_top_left:
				//点击登录头像，进入修改个人信息或者领取洗车卷页面
				ToastUtils.show(this,"head",2000);
				break;
			case R.id.ll_scan:
				//点击扫描
				Intent intent = new Intent(this,CaptureActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.open_activity, 0);
				break;
			case R.id.one_key_login:
				//点击一键登录
				Intent intent1 = new Intent(this,QuickLoginActivity.class);
				startActivity(intent1);
				overridePendingTransition(R.anim.open_activity, 0);
				break;
			case R.id.iv_more:
				//点击右上角更多按钮
				ToastUtils.show(this,"more",2000);
				break;
			case R.id.ll_now_wash:
				//点击立刻洗车
				ToastUtils.show(this,"now wash",2000);
				break;
			case R.id.ll_appoint:
				//点击预约
				ToastUtils.show(this,"appoint",2000);
				break;

		}
	}

	@Override
	public void onInfoWindowClick(Marker marker) {

	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Returning null from both info-window methods leaves the map to draw its default window.
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false keeps the map's default marker click handling.
		return false;
	}

	@Override
	public void activate(OnLocationChangedListener onLocationChangedListener) {
	}

	@Override
	public void deactivate() {

	}


	@Override
	public void onCameraChange(CameraPosition cameraPosition) {

	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		Log.i(TAG,"onCameraChangeFinish start");
		// Copies the settled camera target into the shared point, then requests an async reverse
		// geocode within 200 m in the "autonavi" coordinate type. The answer arrives in
		// onRegeocodeSearched.
		latLonPoint.setLatitude(cameraPosition.target.latitude);
		latLonPoint.setLongitude(cameraPosition.target.longitude);
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");
		geocodeSearch.getFromLocationAsyn(query);
	}

	@Override
	public void onTouch(MotionEvent motionEvent) {
		// With both thresholds at 0, any ACTION_MOVE with a nonzero x or y shows the location
		// button; a move at (120.5, 300) shows it.
		float theMoveX = 0.0f, theMoveY = 0.0f;
		switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				motionEvent.getX();
				motionEvent.getY();
				break;

			case MotionEvent.ACTION_MOVE:
				float subX, subY;
				subX = motionEvent.getX();
				subY = motionEvent.getY();

				if (Math.abs(subX) > theMoveX || Math.abs(subY) > theMoveY) {
					locationBtn.setVisibility(View.VISIBLE);
				}
				break;

			default:
				break;
		}

	}

	@Override
	public void onMapClick(LatLng latLng) {
		if (preMarker != null) {
			preMarker.hideInfoWindow();
		}
		if (isAnim) {
			startMoveAnim();
		}
	}

	private void startMoveAnim() {
		// Turns scroll and zoom gestures and the scale control back on.
		mAMap.getUiSettings().setScrollGesturesEnabled(true);
		mAMap.getUiSettings().setZoomGesturesEnabled(true);
		mAMap.getUiSettings().setScaleControlsEnabled(true);
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {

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
	public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

	}
}
