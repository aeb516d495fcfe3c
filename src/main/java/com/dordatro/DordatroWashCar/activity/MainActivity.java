/*
 * Runs the main map screen of a car-wash booking app and builds its whole view tree in code: a
 * slide-out menu, a title bar, the map with a centre flag and an address bar, a bottom action bar
 * and a full-screen "more" popup. initView creates the MapView, and initMap and setUpMap make this
 * class the map's location source and draw the two service-area polygons; setLocation then starts
 * location updates. Each fix in onLocationChanged records locationLL and locationAddress,
 * recentres the camera and requests nearby washers. Each finished camera move re-runs reverse
 * geocoding and sets ISOPENAREA by polygon containment. The wash buttons and the flag read
 * ISOPENAREA, the login state and locationAddress, and then pass the address on to the next
 * screen.
 */
package com.dordatro.DordatroWashCar.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.InfoWindowAdapter;
import com.amap.api.maps2d.AMap.OnCameraChangeListener;
import com.amap.api.maps2d.AMap.OnInfoWindowClickListener;
import com.amap.api.maps2d.AMap.OnMapClickListener;
import com.amap.api.maps2d.AMap.OnMapTouchListener;
import com.amap.api.maps2d.AMap.OnMarkerClickListener;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.Polygon;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.DordatroApplication;
import com.dordatro.DordatroWashCar.base.BaseActivity;
import com.dordatro.DordatroWashCar.connection.RequestUtils;
import com.dordatro.DordatroWashCar.connection.UserManager;
import com.dordatro.DordatroWashCar.domain.WashWorkerData;
import com.dordatro.DordatroWashCar.receiver.MessageReceiver;
import com.dordatro.DordatroWashCar.ui.CustomDialog;
import com.dordatro.DordatroWashCar.ui.MapFlag;
import com.dordatro.DordatroWashCar.ui.menu.ResideMenu;
import com.dordatro.DordatroWashCar.utils.AdapterTransUtils;
import com.dordatro.DordatroWashCar.utils.DensityUtils;
import com.dordatro.DordatroWashCar.utils.ImageUtils;
import com.dordatro.DordatroWashCar.utils.NetUtils;
import com.dordatro.DordatroWashCar.utils.PolygonUtils;
import com.dordatro.DordatroWashCar.utils.SPUtils;
import com.dordatro.DordatroWashCar.utils.ScreenUtils;
import com.dordatro.DordatroWashCar.utils.StackUtils;
import com.dordatro.DordatroWashCar.utils.ToastUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixdevia.update.UpdateHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class MainActivity extends BaseActivity implements AMapLocationListener,
		LocationSource, OnMarkerClickListener, InfoWindowAdapter,
		OnInfoWindowClickListener, OnClickListener,OnCameraChangeListener,OnGeocodeSearchListener {

	/**
	 * Last known point on the map. onLocationChanged sets it to the device fix and
	 * onCameraChangeFinish sets it to the camera target, so it holds whichever happened last. It
	 * stays null until either one runs.
	 */
	private LatLng locationLL;
	private AlertDialog dialog;
	private static final String TAG = "MainActivity";
	/**
	 * JPush
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.dordatro.DordatroWashCar.MESSAGE_RECEIVED_ACTION";
	/**
	 * Registered in initView through registerMessageReceiver and unregistered in onDestroy, so
	 * both calls must stay paired.
	 */
	private MessageReceiver mMessageReceiver;

	/**
	 * Holds the MapView, the bottom bar, the centre flag, the address bar and the relocate button,
	 * so startMoveAnim moves all of them together when it translates this layout.
	 */
	private RelativeLayout ll_map_base;
	private LinearLayout base_bottom_ll;
	private LinearLayout titleBar;
	private RelativeLayout ll_titleBar_right;
	private LinearLayout ll_titleBar_left;
	private LinearLayout llScanQR ;

	private ResideMenu resideMenu;
	private TextView nickName;// 会员昵称
	private View menuView;
	private LinearLayout ll_userCenter_base;
	private ImageView userCenter_Head;
	private ImageView titleBar_left_Head;
	private TextView tv_nickname;// 呢称
	private ImageView titleBar_right_Head;

	// map

	/**
	 * LocationUpload
	 */
	private ImageView location_iv;
	private LinearLayout location_button;
	private ImageView iv_fork;
	private LocationManagerProxy mLocationManagerProxy;
	private CustomDialog customDialog;

	// bottom
	private RotateAnimation fork_animation;
	/**
	 * Together with isAnim, gates startMoveAnim from map clicks. A click starts the animation only
	 * when isAnim is true and no run is already in progress. onAnimationEnd clears both flags.
	 */
	private boolean isImageViewClick;
	private boolean isAnim;
	/**
	 * Created lazily on the first "more" tap and reused after that. onDestroy dismisses it and
	 * sets it to null.
	 */
	private PopupWindow morePage;

	// 中心Marker
	private MapFlag mapFlag;
	private TextView topAddressTap;
	/**
	 * One mutable point reused for every reverse-geocode query. onCameraChangeFinish overwrites
	 * its coordinates before each query, so the constructor's starting values matter only until
	 * the first camera move.
	 */
	private LatLonPoint latLonPoint;
	private GeocodeSearch geocodeSearch;
	private String locationAddress;
	/**
	 * True when the last camera target lies inside either service polygon. It starts true so the
	 * wash buttons work before the first camera change.
	 */
	private boolean ISOPENAREA = true; // 默认开放
	private TextView login;

	/**
	 * The two polygons are rebuilt by initPolygon after each mAMap.clear(). onCameraChangeFinish
	 * calls contains on these fields, so they must point at the current overlays.
	 */
	private PolygonUtils polygonUtils;
	private Polygon changSha;
	private Polygon juRong;
	private MapView mMapView;
	private AMap mAMap;
	/**
	 * Supplied by the map through activate and cleared by deactivate. onLocationChanged calls it
	 * on every successful fix.
	 */
	private com.amap.api.maps2d.LocationSource.OnLocationChangedListener mListener;
	/**
	 * Last marker the user tapped. A map click hides its info window.
	 */
	private Marker preMarker = null;
	/**
	 * The six popup cells built by genericPopupLayout. They are animated in each time the popup
	 * opens.
	 */
	private List<LinearLayout> anim_lls = null;
	/**
	 * 退出程序的时间
	 */
	private long exitTime = 0;
	
	public MainActivity() {
		// Seeds the shared query point. Its values are replaced by the camera target before any
		// reverse-geocode query is sent.
		this.latLonPoint = new LatLonPoint(28.183959,113.00938);
	}

	/**
	 * Returns null until a location fix or a camera change has happened.
	 */
	public LatLng getLocationLL() {
		return locationLL;
	}

	@Override
	protected void fillData() {
		super.fillData();
	}

	@Override
	protected void implementsListener() {
		// Guarded because location_iv exists only after setLocationLayout has run inside initView.
		if (location_iv != null) {
			location_iv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					reLoactionUpdate();
				}

			});
		}

		// Uses mAMap and location_button, so this must run after initView has created both.
		mAMap.setOnMapTouchListener(new OnMapTouchListener() {

			@Override
			public void onTouch(MotionEvent event) {

				// Both thresholds are zero, so any ACTION_MOVE with a nonzero coordinate shows the
				// relocate button. For example, x = 5 gives 5 > 0, and the button becomes visible.
				// The ACTION_DOWN branch reads the coordinates without keeping them.
				float distanceX = 0;
				float distanceY = 0;

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					event.getX();
					event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					float x = event.getX();
					float y = event.getY();

					if (Math.abs(x) > distanceX || Math.abs(y) > distanceY) {
						location_button.setVisibility(View.VISIBLE);
					}
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * Restarts location updates and then returns at once. The new address arrives later through
	 * onLocationChanged, so the value returned is the one recorded before this call.
	 */
	public String getLocationAddress() {
		reLoactionUpdate();
		return locationAddress;
	}
	
	/**
	 * Returns the stored address without touching location updates. It is null before the first
	 * fix and empty after a failed reverse geocode.
	 */
	public String getCurrentAddress(){
		return locationAddress;
	}
		
	@Override
	protected void findViewById() {
		// Attaches the slide-out menu to this activity and installs the inflated menu_main layout
		// as its side-0 content. nickName is then looked up from the activity window, and onResume
		// writes the nickname into it.
		resideMenu = new ResideMenu(this);
		resideMenu.setBackgroundColor(getResources().getColor(R.color.menu_list_background));
		resideMenu.attachToActivity(this);
		resideMenu.setScaleValue(0.6f);
		getLayoutInflater();

		menuView = LayoutInflater.from(this).inflate(
				R.layout.menu_main, null);
		resideMenu.setMenuLayou(menuView,0);
		
		nickName = (TextView) findViewById(R.id.menu_nickname_tv);
	}

	/**
	 * The null check makes this idempotent, so setUpMap registers the listeners and draws the
	 * polygons only once.
	 */
	private void initMap() {
		if (mAMap == null) {
			mAMap = mMapView.getMap();
			mAMap.getUiSettings().setZoomControlsEnabled(false);
			mAMap.getUiSettings().setMyLocationButtonEnabled(false);
			setUpMap();
		}
	}

	/**
	 * Order matters here. mMapView.onCreate must come before getMap inside initMap, and initMap
	 * must come before setOnMapClickListener, which dereferences mAMap. The user-centre layout is
	 * added first and the title last, so the map covers the user centre and the title draws on top
	 * of the map.
	 */
	@Override
	protected View initView(Bundle savedInstanceState) {
		// 入栈Activity，用于统一管理
		StackUtils.getStackManager().pushActivity(this);
		// 地图
		mMapView = new MapView(this);
		// Forwards the activity's saved state into the MapView. onResume, onPause,
		// onSaveInstanceState and onDestroy also forward to it, keeping the map in step with the
		// activity lifecycle.
		mMapView.onCreate(savedInstanceState);
		registerMessageReceiver();
		initMap();

		RelativeLayout base_rl = new RelativeLayout(this);
		base_rl.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		/* 顶部Title */
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 45));
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// params carries the 45 dp height and the ALIGN_PARENT_TOP rule. genericTitle applies them
		// to the inner coloured bar, not to the returned wrapper.
		titleBar = genericTitle(params);
		/* 地图 */
		ll_map_base = new RelativeLayout(MainActivity.this);
		ll_map_base.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		/* 用户中心 */
		base_rl.addView(genericUserCenterLayout(MainActivity.this));
		// 地图
		mMapView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		ll_map_base.addView(mMapView);
		// 地图
		mAMap.setOnMapClickListener(new OnMapClickListener() {

			@Override
			public void onMapClick(LatLng arg0) {

				// Tapping empty map closes any open worker info window before deciding whether to
				// run the slide animation.
				if (preMarker != null)
					preMarker.hideInfoWindow();
				if (!isImageViewClick && isAnim) {
					isImageViewClick = true;
					startMoveAnim();
				}
			}
		});
		// The map container is added after the user centre so it covers it, and the title is added
		// after the map so it stays on top.
		base_rl.addView(ll_map_base);
		base_rl.addView(titleBar);

		// 底部按钮
		setBottomLayout(ll_map_base);
		// 中心标记与地址栏
		setLocationLayout(ll_map_base);
		// 定位
		setLocation();
		// 检查更新
		checkUpdate();
		// 逆地址
		geocodeSearch = new GeocodeSearch(this);
		geocodeSearch.setOnGeocodeSearchListener(this);
		return base_rl;
	}

	/**
	 * 初始化覆盖物图层
	 */
	private void initPolygon(){
		
		// Each call creates new overlays on mAMap and replaces both polygon fields.
		polygonUtils = new PolygonUtils(mAMap);
		changSha = polygonUtils.addChangSha();
		juRong = polygonUtils.addJuRong();
	}

	/**
	 * The head area and the list both have zero height, with weights 0.5 and 1.0. The head
	 * therefore gets one third of the height and the list two thirds; for a 900 px layout that is
	 * 300 px and 600 px.
	 */
	private View genericUserCenterLayout(final MainActivity mainActivity) {
		
		ll_userCenter_base = new LinearLayout(mainActivity);
		ll_userCenter_base.setOrientation(LinearLayout.VERTICAL);
		ll_userCenter_base.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		final LinearLayout ll_head = new LinearLayout(mainActivity);
		ll_head.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,
						AccoutInfoActivity.class);
				startActivity(intent);
			}
		});
		// Tapping the header background opens the account screen, the same target as the avatar
		// and the nickname.
		ll_head.setBackgroundColor(-12963009);
		LinearLayout.LayoutParams ll_head_lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		ll_head_lp.weight = 0.5f;
		ll_head.setLayoutParams(ll_head_lp);
		genericUserCenterHeadLayout(ll_head);
		// 左滑菜单
		LinearLayout ll_list = new LinearLayout(mainActivity);
		ll_list.setBackgroundColor(-15001826);
		LinearLayout.LayoutParams ll_list_lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mainActivity,
						0.0f));
		ll_list_lp.weight = 1.0f;
		ll_list.setLayoutParams(ll_list_lp);
		genericUserCenterListLayout(ll_list);
		ll_userCenter_base.addView(ll_head);
		ll_userCenter_base.addView(ll_list);

		return ll_userCenter_base;
	}

	/**
	 * Re-enables the pan, zoom and scale controls, slides the title back to offset 0, and moves
	 * the map container up by 6/7 of the screen height. Because translationYBy is relative, each
	 * run adds to the current offset. On a 1920 px screen the shift is -1920*6/7 = -1645 px after
	 * integer division.
	 */
	private void startMoveAnim() {
		mAMap.getUiSettings().setScrollGesturesEnabled(true);
		mAMap.getUiSettings().setZoomGesturesEnabled(true);
		mAMap.getUiSettings().setScaleControlsEnabled(true);
		ViewPropertyAnimator.animate(titleBar).translationY(0).setDuration(400)
				.start();
		ViewPropertyAnimator
				.animate(ll_map_base)
				.translationYBy(-ScreenUtils.getScreenHeight(MainActivity.this)
						* 6 / 7).setDuration(400)
				.setListener(new AnimatorListener() {

					@Override
					public void onAnimationStart(Animator anim) {

					}

					@Override
					public void onAnimationRepeat(Animator arg0) {

					}

					@Override
					public void onAnimationEnd(Animator arg0) {
						// Clearing both flags only when the animation ends stops repeated map taps
						// from stacking shifts while it is running.
						isAnim = false;
						isImageViewClick = false;
					}

					@Override
					public void onAnimationCancel(Animator arg0) {

					}
				}).start();

	}

	private void genericUserCenterListLayout(LinearLayout ll_list) {
		ll_list.setOrientation(LinearLayout.VERTICAL);
		// Padding is derived from screen height. On a 1920 px screen the top is 1920/33 = 58 px
		// and the bottom is 1920/6 = 320 px, with 10 dp on the left.
		ll_list.setPadding(DensityUtils.dp2px(this, 10), ScreenUtils
				.getScreenHeight(this) * 1 / 33, 0, ScreenUtils
				.getScreenHeight(this) * 1 / 6);
		// Each row from getListItem has zero height and weight 1, so the six rows split the list
		// height evenly.
		final LinearLayout  ll_mycar = getListItem(
				R.drawable.list_mycar, "我的车辆");
		final LinearLayout ll_washRecord = getListItem(
				R.drawable.list_washrecord, "洗车记录");
		final LinearLayout ll_maintainRecord = getListItem(
				R.drawable.center_tenmancerecord_icon, "保养记录");
		final LinearLayout ll_scroeShop = getListItem(
				R.drawable.list_scroestore, "积分商城");
		final LinearLayout ll_coupon = getListItem(
				R.drawable.list_coupon, "优惠券");
		final LinearLayout ll_setting = getListItem(
				R.drawable.list_setting, "设置");
		// One shared listener chooses its target by comparing the clicked view against the
		// captured row references, so rows must keep these exact instances.
		OnClickListener listener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v == ll_mycar){
					Intent intent = new Intent(
							MainActivity.this, MyCarsActivity.class);
					startActivity(intent);
				}else if(v == ll_washRecord){
					Intent intent = new Intent(
							MainActivity.this, WashRecordActivity.class);
					startActivity(intent);
				}else if(v == ll_maintainRecord){
					Intent intent = new Intent(
							MainActivity.this, ServiceRecordActivity.class);
					startActivity(intent);
				}else if(v == ll_scroeShop){
					Intent intent = new Intent(
							MainActivity.this, ScoreStoreActivity.class);
					startActivity(intent);
				}else if(v == ll_coupon){
					Intent intent = new Intent(MainActivity.this, MyCouponActivity.class);
					// Opens the coupon list with "nowWash" false, the flag the coupon screen
					// receives on this path.
					intent.putExtra("nowWash", false);
					startActivity(intent);
				}else if(v == ll_setting){
					Intent intent  = new Intent(MainActivity.this,SettingActivity.class);
					startActivity(intent);
				}
			}
		};
		ll_mycar.setOnClickListener(listener);
		ll_washRecord.setOnClickListener(listener);
		ll_maintainRecord.setOnClickListener(listener);
		ll_scroeShop.setOnClickListener(listener);
		ll_coupon.setOnClickListener(listener);
		ll_setting.setOnClickListener(listener);
		ll_list.addView(ll_mycar);
		ll_list.addView(ll_washRecord);
		ll_list.addView(ll_maintainRecord);
		ll_list.addView(ll_scroeShop);
		ll_list.addView(ll_coupon);
		ll_list.addView(ll_setting);
	}

	/**
	 * Builds a single menu row: a 25x20 dp icon followed by an 18 sp label with a 15 dp left
	 * margin. The row gets zero height and weight 1 so rows share their parent's height.
	 */
	private LinearLayout getListItem(int resId, String result) {
		LinearLayout ll_mycar = new LinearLayout(this);
		ll_mycar.setGravity(Gravity.CENTER_VERTICAL);
		ll_mycar.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_mycar_lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		ll_mycar_lp.weight = 1.0f;
		ll_mycar.setLayoutParams(ll_mycar_lp);
		ImageView iv_icon = new ImageView(this);
		LinearLayout.LayoutParams iv_icon_lp = new LinearLayout.LayoutParams(
				DensityUtils.dp2px(MainActivity.this, 25), DensityUtils.dp2px(MainActivity.this, 20));
		iv_icon.setLayoutParams(iv_icon_lp);
		iv_icon.setImageResource(resId);
		TextView tv_label = new TextView(this);
		LinearLayout.LayoutParams tv_name_lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv_name_lp.leftMargin = DensityUtils.dp2px(MainActivity.this, 15);
		tv_label.setLayoutParams(tv_name_lp);
		tv_label.setText(result);
		tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv_label.setTextColor(-6447709);
		ll_mycar.addView(iv_icon);
		ll_mycar.addView(tv_label);
		return ll_mycar;
	}

	private void genericUserCenterHeadLayout(LinearLayout ll_head) {
		ll_head.setOrientation(LinearLayout.VERTICAL);
		ll_head.setGravity(Gravity.CENTER);
		// The avatar and the nickname share this listener, so tapping either one opens the account
		// screen.
		OnClickListener onclick = new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,
						AccoutInfoActivity.class);
				startActivity(intent);
			}
		};
		userCenter_Head = new ImageView(this);
		userCenter_Head.setOnClickListener(onclick);
		// This id is also given to the worker avatar in getInfoWindow. The two views live in
		// separate view trees.
		userCenter_Head.setId(4883);
		// Screens 480 px wide or narrower get a 70 dp avatar, and wider ones get 80 dp. The margin
		// is set after setLayoutParams but on the same params object, so it still takes effect.
		if (ScreenUtils.getScreenWidth(this) <= 480) {
			RelativeLayout.LayoutParams head_circle_lp = new RelativeLayout.LayoutParams(
					DensityUtils.dp2px(MainActivity.this, 70), DensityUtils.dp2px(MainActivity.this, 70));
			userCenter_Head.setLayoutParams(head_circle_lp);
			head_circle_lp.leftMargin = DensityUtils.dp2px(this, 10);
		} else {
			RelativeLayout.LayoutParams head_circle_lp = new RelativeLayout.LayoutParams(
					DensityUtils.dp2px(MainActivity.this, 80), DensityUtils.dp2px(MainActivity.this, 80));
			userCenter_Head.setLayoutParams(head_circle_lp);
			head_circle_lp.leftMargin = DensityUtils.dp2px(this, 10);
		}
		ll_head.addView(userCenter_Head);

		tv_nickname = new TextView(this);
		tv_nickname.setOnClickListener(onclick);
		LinearLayout.LayoutParams tv_name_lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv_nickname.setLayoutParams(tv_name_lp);
		tv_nickname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		tv_nickname.setTextColor(-1);
		ll_head.addView(tv_nickname);
	}

	/**
	 * Adds a 70 dp bar aligned to the bottom of the given layout. A rounded block with weight 3
	 * holds "more" (weight 1) and "now wash" (weight 2.7), and a fixed 50 dp booking circle sits
	 * to its right.
	 */
	private void setBottomLayout(RelativeLayout base_rl) {
		base_bottom_ll = new LinearLayout(this);
		base_bottom_ll.setBackgroundColor(-114152905);
		base_bottom_ll.setOrientation(LinearLayout.HORIZONTAL);

		LayoutParams bottomLp = new LayoutParams(LayoutParams.MATCH_PARENT,
				DensityUtils.dp2px(this, 70));
		bottomLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		base_bottom_ll.setLayoutParams(bottomLp);

		// 现在洗车 base
		LinearLayout ll_nowWash_base = new LinearLayout(this);
		ll_nowWash_base.setBackgroundResource(R.drawable.nowwash_base_shape);
		LinearLayout.LayoutParams baseLp = new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT);
		baseLp.leftMargin = DensityUtils.dp2px(this, 15);
		baseLp.topMargin = DensityUtils.dp2px(this, 10);
		baseLp.bottomMargin = DensityUtils.dp2px(this, 10);
		baseLp.weight = 3.0f;
		ll_nowWash_base.setLayoutParams(baseLp);

		// 更多
		LinearLayout ll_more = new LinearLayout(this);
		ll_more.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams moreLp = new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT);
		moreLp.weight = 1.0f;
		ll_more.setLayoutParams(moreLp);

		ImageView iv_more = new ImageView(this);
		LinearLayout.LayoutParams iv_more_lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iv_more_lp.leftMargin = DensityUtils.dp2px(this, 10);
		iv_more_lp.rightMargin = DensityUtils.dp2px(this, 10);
		iv_more_lp.topMargin = DensityUtils.dp2px(this, 10);
		iv_more.setLayoutParams(iv_more_lp);
		iv_more.setBackgroundResource(R.drawable.icon_more);
		ll_more.addView(iv_more);
		ll_more.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				
				// A logged-out user is sent to quick login and the popup is not built.
				if(!UserManager.getInstance().isLogin(MainActivity.this)){
					Intent intent = new Intent(MainActivity.this,QuickLoginActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.open_activity, 0);
				}else{
					// Start offsets in milliseconds for the first three popup cells. The i < 3
					// guard below keeps the index inside this three-element array, and the
					// remaining cells start with no offset.
					long[] mills = { 100, 250, 350 };
					Context context = MainActivity.this;
					if (morePage == null) {
						morePage = new PopupWindow(
								genericPopupLayout(context),
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT);
						morePage.setAnimationStyle(R.style.AnimationFade);
						morePage.setBackgroundDrawable(new ColorDrawable());
					}
					if (!morePage.isShowing()) {
						// Clearing the old animation before setting it again lets the close icon
						// replay its rotation each time the popup opens.
						iv_fork.clearAnimation();
						iv_fork.setAnimation(fork_animation);
						fork_animation.start();
						morePage
								.showAtLocation(getWindow().getDecorView(),
										Gravity.NO_GRAVITY, 0, 0);
						if (anim_lls != null) {
							for (int i = 0; i < anim_lls.size(); i++) {
								LinearLayout ll = anim_lls.get(i);
								if (ll != null) {
									// Each cell slides up from one of its own heights below its
									// place, with a 500 ms bounce.
									TranslateAnimation tl = new TranslateAnimation(
											Animation.ABSOLUTE, 0,
											Animation.ABSOLUTE, 0,
											Animation.RELATIVE_TO_SELF, 1f,
											Animation.RELATIVE_TO_SELF, 0f);
									tl.setInterpolator(getApplicationContext(),
											android.R.anim.bounce_interpolator);
									tl.setDuration(500);
									tl.setRepeatCount(0);
									ll.setAnimation(tl);
									if (i < 3) {
										tl.setStartOffset(mills[i]);
									}
								}
							}
						}
					}
				}
			}
		});

		View vertical_line = new View(this);
		vertical_line.setLayoutParams(new LinearLayout.LayoutParams(
				DensityUtils.dp2px(this, 1.3f), DensityUtils.dp2px(this, 50)));
		vertical_line.setBackgroundColor(-114152905);
		ll_more.addView(vertical_line);

		LinearLayout ll_nowWash = new LinearLayout(this);
		ll_nowWash.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams nowWashLp = new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT);
		nowWashLp.weight = 2.7f;
		ll_nowWash.setLayoutParams(nowWashLp);

		TextView tv_nowWash = new TextView(this);
		LinearLayout.LayoutParams tv_nowWash_lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv_nowWash.setLayoutParams(tv_nowWash_lp);
		tv_nowWash.setText("现在洗车");
		tv_nowWash.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		tv_nowWash.setTextColor(-13358793);
		ll_nowWash.addView(tv_nowWash);

		ll_nowWash.setOnClickListener(new OnClickListener() {

			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {
				// Works only inside a service area; elsewhere it shows the not-open toast. A
				// logged-in user is sent to the washer-busy dialog when AdapterTransUtils reports
				// nearby workers all working, and that path returns before the address is stored.
				if (ISOPENAREA) {
					Intent intent = null;
					if (!UserManager.getInstance().isLogin(MainActivity.this)) {
						intent = new Intent(MainActivity.this,
								QuickLoginActivity.class);
					} else {
						if (AdapterTransUtils.isHasNearWorkerAnWorking()) {
							genericWarnNoneFreeAlertDialog();
							return;
						}
						intent = new Intent(MainActivity.this,
								NowWashCarActivity.class);
					}
					// The address is saved under "address_address" and also passed as the
					// "address" extra. It can be null before the first fix, or the empty string
					// after a failed reverse geocode.
					SPUtils.put(MainActivity.this, "address_address", locationAddress);
					intent.putExtra("address", locationAddress);
					startActivity(intent);
					overridePendingTransition(R.anim.open_activity, 0);
				} else {	
					ToastUtils
					.show(MainActivity.this, R.string.yet_open, 2000);
				}
			}
		});

		ll_nowWash_base.addView(ll_more);
		ll_nowWash_base.addView(ll_nowWash);

		/* 预约按钮 */
		LinearLayout ll_bespeak = new LinearLayout(this);
		// Same area and login checks as the now-wash button, but with no washer-availability
		// check, so a logged-in user always reaches the booking screen.
		ll_bespeak.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (ISOPENAREA) {
					Intent intent = null;
					if (!UserManager.getInstance().isLogin(MainActivity.this)) {
						intent = new Intent(MainActivity.this,QuickLoginActivity.class);
					} else {
						intent = new Intent(MainActivity.this,BeSpeakWashCarActivity.class);
					}
					SPUtils.put(MainActivity.this, "address_address", locationAddress);
					intent.putExtra("address", locationAddress);
					startActivity(intent);
					overridePendingTransition(R.anim.open_activity, 0);
				} else {
					ToastUtils
							.show(MainActivity.this, R.string.yet_open, 2000);
				}
			}
		});
		ll_bespeak.setBackgroundResource(R.drawable.bespeak_shape);
		LinearLayout.LayoutParams bespeakLp = new LinearLayout.LayoutParams(
				DensityUtils.dp2px(this, 50), DensityUtils.dp2px(this, 50));
		bespeakLp.bottomMargin = DensityUtils.dp2px(this, 10);
		bespeakLp.leftMargin = DensityUtils.dp2px(this, 20);
		bespeakLp.rightMargin = DensityUtils.dp2px(this, 15);
		bespeakLp.topMargin = DensityUtils.dp2px(this, 10);
		ll_bespeak.setLayoutParams(bespeakLp);
		TextView tv_bespeak = new TextView(this);
		tv_bespeak.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams tv_bespeak_lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		tv_bespeak.setLayoutParams(tv_bespeak_lp);
		tv_bespeak.setText("预约");
		tv_bespeak.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_bespeak.setTextColor(0xFFFFB100);
		ll_bespeak.addView(tv_bespeak);
		base_bottom_ll.addView(ll_nowWash_base);
		base_bottom_ll.addView(ll_bespeak);
		base_rl.addView(base_bottom_ll);
	}
	
	

	/**
	 * 警告无空闲提示对话框
	 */
	private void genericWarnNoneFreeAlertDialog() {

		customDialog = new CustomDialog(this);
		customDialog.setMsg(R.string.none_washer_free);
		customDialog.setNegativeButton(R.string.cancel,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						customDialog.dismiss();
					}
				});
		customDialog.setPositiveButton(R.string.appoint,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						customDialog.dismiss();
						if (!UserManager.getInstance().isLogin(MainActivity.this)) {

							Intent intent = new Intent(MainActivity.this,
									QuickLoginActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.open_activity, 0);

						} else {
							Intent intent = new Intent(getApplicationContext(),
									BeSpeakWashCarActivity.class);
							SPUtils.put(MainActivity.this, "address_address", locationAddress);
							intent.putExtra("address", locationAddress);
							startActivity(intent);
							overridePendingTransition(R.anim.open_activity, 0);
						}
					}
				});
	}

	/**
	 * Returns null when the Wi-Fi address is 0. Otherwise it prints the lowest byte first. For
	 * example, 0x0100A8C0 becomes 192.168.0.1.
	 */
	private String getlocalip() {
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();
		if (ipAddress == 0)
			return null;
		return ((ipAddress & 0xff) + "." + ((ipAddress >> 8) & 0xff) + "."
				+ ((ipAddress >> 16) & 0xff) + "." + (ipAddress >> 24 & 0xff));
	}

	/**
	 * Builds the full-screen content of the "more" popup. A menu block starts 2/8 of the screen
	 * height from the top and holds six cells in two rows of three, and a 70 dp strip sits at the
	 * bottom with a rotating close icon. It also rebuilds anim_lls, which the open handler
	 * animates.
	 */
	private RelativeLayout genericPopupLayout(Context context) {

		final RelativeLayout ll_base = new RelativeLayout(context);
		LayoutParams ll_base_lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		ll_base.setBackgroundColor(-436799761);
		ll_base.setLayoutParams(ll_base_lp);

		LinearLayout ll_menu = new LinearLayout(context);
		ll_menu.setOrientation(LinearLayout.VERTICAL);
		LayoutParams ll_menu_lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		ll_menu_lp.leftMargin = DensityUtils.dp2px(context, 30);
		ll_menu_lp.rightMargin = DensityUtils.dp2px(context, 30);
		// For example, on a 1920 px screen the menu block starts 480 px from the top.
		ll_menu_lp.topMargin = ScreenUtils.getScreenHeight(context) * 2 / 8;
		ll_menu.setLayoutParams(ll_menu_lp);
		ll_base.addView(ll_menu);
		// The last two cells have empty labels and a resource id of 0. Tapping them matches no
		// branch, so the popup stays open.
		String[] strs = new String[] { "线下门店", "合作商家", "大象活动", "为爱洗车","","" };
		int[] resId = new int[] { R.drawable.more_maintenance,
				R.drawable.more_supply, R.drawable.more_activity,
				R.drawable.more_love,0,0 };
		anim_lls = new ArrayList<LinearLayout>();
		anim_lls.clear();

		LinearLayout line_line1 = new LinearLayout(context);
		line_line1.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_line1_lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		line_line1.setLayoutParams(ll_line1_lp);

		LinearLayout line_line2 = new LinearLayout(context);
		line_line2.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_line2_lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ll_line2_lp.topMargin = DensityUtils.dp2px(context, 15);
		line_line2.setLayoutParams(ll_line2_lp);

		for (int i = 0; i < 6; i++) {
			LinearLayout ll_1 = new LinearLayout(context);
			ll_1.setGravity(Gravity.CENTER_HORIZONTAL);
			ll_1.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams ll_1_lp = new LinearLayout.LayoutParams(0,
					LayoutParams.WRAP_CONTENT);
			ll_1_lp.weight = 1;
			ll_1.setLayoutParams(ll_1_lp);
			ll_1.setTag(strs[i]);
			ll_1.setOnClickListener(new OnClickListener() {
				// Per-cell flag that decides whether the popup is dismissed after the click has
				// been handled.
				private boolean b;

				@Override
				public void onClick(View v) {
					String str = (String) v.getTag();
					if ("线下门店".equals(str)) {
						b = true;
						// Fallback coordinates passed to the store screen when no fix or camera
						// position has been recorded yet.
						double lat = 0.1;
						double lng = 0.1;
						if (locationLL != null) {
							lat = locationLL.latitude;
							lng = locationLL.longitude;
						}
						Intent intent = new Intent(MainActivity.this,
								MaintainActivity.class);
						intent.putExtra("lat", lat);
						intent.putExtra("lng", lng);
						startActivity(intent);
					} else if ("合作商家".equals(str)) {
						b = true;
						Intent intent = new Intent(MainActivity.this,
								CooperateSellerActivity.class);
						startActivity(intent);
					} else if ("大象活动".equals(str)) {
						b = true;
						Intent intent = new Intent(MainActivity.this,
								ActivitiesActivity.class);
						startActivity(intent);
					} else if("为爱洗车".equals(str)){
						// This cell checks whether any nearby worker exists, unlike the now-wash
						// button, which checks whether all nearby workers are busy. With none
						// nearby, it closes the popup before building the warning dialog.
						if (!AdapterTransUtils.isHasNearWorker() ) {
							b= false;
							morePage.dismiss();
							genericWarnNoneFreeAlertDialog();
							return ;
						} else {
							b = true;
							Intent intent = new Intent(MainActivity.this,
									ActLoveWashCarActivity.class);
							startActivity(intent);
						}
					} else{b = false; }
					if (morePage != null && b) {
						morePage.dismiss();
					}
				}
			});

			
			ImageView iv_1 = new ImageView(context);
			LinearLayout.LayoutParams iv_1_lp = new LinearLayout.LayoutParams(
					DensityUtils.dp2px(this, 70), DensityUtils.dp2px(this, 70));
			iv_1.setLayoutParams(iv_1_lp);
			// Each icon is built through ImageUtils.toRoundCorner, including the resource id 0
			// used for the two blank cells.
			iv_1.setImageBitmap(ImageUtils.toRoundCorner(context, resId[i], 100));
			ll_1.addView(iv_1);
			anim_lls.add(ll_1);

			TextView tv_1 = new TextView(context);
			tv_1.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams tv_1_lp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tv_1_lp.topMargin = DensityUtils.dp2px(context, 10);
			tv_1.setLayoutParams(tv_1_lp);
			tv_1.setText(strs[i]);
			tv_1.setTextColor(-13489609);
			tv_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			ll_1.addView(tv_1);
			// Cells 0 to 2 go into the first row, which is attached to the menu once cell 2 is
			// placed. Cells 3 to 5 go into the second row, which is attached once cell 5 is
			// placed.
			if (i < 2)
				line_line1.addView(ll_1);
			else if (i == 2) {
				line_line1.addView(ll_1);
				ll_menu.addView(line_line1);
			} else if (i == 3)
				line_line2.addView(ll_1);
			else if (i > 3 && i < 5)
				line_line2.addView(ll_1);
			else if (i == 5) {
				line_line2.addView(ll_1);
				ll_menu.addView(line_line2);
			}
		}

		// 底部栏
		LinearLayout ll_nowWash_base = new LinearLayout(this);
		ll_nowWash_base.setBackgroundColor(-592145);
		RelativeLayout.LayoutParams bottomLp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 70));
		bottomLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		ll_nowWash_base.setLayoutParams(bottomLp);
		ll_base.addView(ll_nowWash_base);

		iv_fork = new ImageView(context);
		// Rotates from 45 to 90 degrees about the icon centre over 400 ms. setFillAfter keeps the
		// final angle after the animation ends.
		fork_animation = new RotateAnimation(0 + 45, 45 + 45,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		fork_animation.setDuration(400);
		fork_animation.setFillAfter(true);
		iv_fork.setAnimation(fork_animation);
		RelativeLayout.LayoutParams iv_close_lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iv_close_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		iv_close_lp.bottomMargin = DensityUtils.dp2px(context, 30);
		iv_close_lp.leftMargin = DensityUtils.dp2px(context, 30);
		iv_fork.setLayoutParams(iv_close_lp);
		ll_base.addView(iv_fork);
		iv_fork.setImageResource(R.drawable.more_close);
		iv_fork.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Uses the morePage field directly, so this listener only works after the popup
				// has been created.
				morePage.dismiss();
			}
		});
		return ll_base;
	}
	

	/**
	 * Places an empty TextView, centred in the map container, as an anchor, and puts the MapFlag
	 * directly above it. This way the flag's bottom edge sits on the map centre, which is the
	 * point onCameraChangeFinish reads.
	 */
	private void setLocationLayout(RelativeLayout base_rl) {
		Log.i(TAG, "setLocationLayout()");
		LayoutParams textViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		textViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		TextView textView = new TextView(this);
		textView.setId(1193046);
		base_rl.addView(textView, textViewParams);

		LayoutParams mapFlagParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mapFlagParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mapFlagParams.addRule(RelativeLayout.ABOVE, 1193046);
		mapFlag = new MapFlag(this);
		mapFlag.setId(1193047);
		base_rl.addView(mapFlag, mapFlagParams);
		
		mapFlag.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Outside a service area a flag tap does nothing. Inside one, a logged-in user
				// goes to now-wash when nearby workers are not all busy and to booking otherwise,
				// with the current address passed along.
				if(ISOPENAREA){
					if (!UserManager.getInstance().isLogin(MainActivity.this)) {
						Intent qucikLogin = new Intent(MainActivity.this,QuickLoginActivity.class);
						startActivity(qucikLogin);
						overridePendingTransition(R.anim.open_activity, 0);
					}else{
						Intent intent;
						if(!AdapterTransUtils.isHasNearWorkerAnWorking()){
							intent = new Intent(MainActivity.this,
									NowWashCarActivity.class);
							Log.i(TAG, "NowWash");
						}else{
							intent = new Intent(MainActivity.this,
									BeSpeakWashCarActivity.class);
							Log.i(TAG, "BeSpeak");
						}
						Log.i(TAG,"mapFlag onClick");
						SPUtils.put(MainActivity.this, "address_address", locationAddress);
						intent.putExtra("address", locationAddress);
						startActivity(intent);
						overridePendingTransition(R.anim.open_activity, 0);
						Log.i(TAG, "address:" + topAddressTap.getText());
					}
				}			
			}
		});

		// A 45 dp spacer matching the title bar height. The address bar is placed below it by its
		// id.
		TextView tapBean = new TextView(this);
		tapBean.setId(1193049);
		LayoutParams tapBeanParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				DensityUtils.dp2px(this, 45));
		tapBeanParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tapBeanParams.addRule(RelativeLayout.BELOW, 1193048);
		base_rl.addView(tapBean, tapBeanParams);

		RelativeLayout.LayoutParams topTapParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 45));
		topTapParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		topTapParams.addRule(RelativeLayout.BELOW, 1193049);
		topAddressTap = new TextView(this);
		topAddressTap.setTextSize(16);
		topAddressTap.setGravity(Gravity.CENTER);
		topAddressTap.setBackgroundResource(R.drawable.top_address);
		topAddressTap.setText(R.string.move_to_select_address);
		base_rl.addView(topAddressTap, topTapParams);
		Log.i(TAG, "new mapflag after");
		
		// 重定位
		location_button = new LinearLayout(this);
		location_button.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams location_button_lp = new RelativeLayout.LayoutParams(
				DensityUtils.dp2px(this, 38), DensityUtils.dp2px(this, 38));
		location_button_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		location_button_lp.bottomMargin = DensityUtils.dp2px(this, 82);
		location_button.setLayoutParams(location_button_lp);

		location_iv = new ImageView(this);
		location_iv.setImageResource(R.drawable.location_imageview_selector);
		LinearLayout.LayoutParams button_lp = new LinearLayout.LayoutParams(-1, -1);
		button_lp.leftMargin = DensityUtils.dp2px(this, 5);
		location_iv.setLayoutParams(button_lp);
		location_button.addView(location_iv);
		base_rl.addView(location_button);
		

	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		mAMap.setMyLocationStyle(customeLocationCircle());// 设置定位的样式
		mAMap.setOnInfoWindowClickListener(this);
		mAMap.setInfoWindowAdapter(this);
		mAMap.setOnMarkerClickListener(this);
		mAMap.setLocationSource(this);
		mAMap.setMyLocationEnabled(true);
		initPolygon();
		mAMap.setOnCameraChangeListener(this);
	
	}

	/**
	 * Asks the AMap proxy for updates from the "lbs" provider no more often than every 60 000 ms
	 * or every 15 m of movement, with results delivered to onLocationChanged.
	 */
	private void setLocation() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		mLocationManagerProxy.setGpsEnable(true);
		mLocationManagerProxy.requestLocationData("lbs",
				60 * 1000, 15, this);
	}

	/**
	 * Destroys and recreates the proxy to force a fresh request with the same settings. It does
	 * nothing if setLocation has not created a proxy yet.
	 */
	private void reLoactionUpdate() {
		
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.destroy();
			mLocationManagerProxy = LocationManagerProxy.getInstance(this);
			mLocationManagerProxy.setGpsEnable(true);
			mLocationManagerProxy.requestLocationData("lbs",
					60 * 1000, 15, this);
		}
	}

	/**
	 * Builds the style for the user's own location dot: a custom icon, a black 1 px outline and a
	 * translucent blue accuracy fill.
	 */
	private MyLocationStyle customeLocationCircle() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.icon_geo));// 设置小蓝点的图标
		myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
		myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
		return myLocationStyle;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {// 销毁保留地图
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	/**
	 * Despite its name, adds the avatar on the left of the title bar. Tapping it opens the
	 * slide-out menu on side 0.
	 */
	private void addReturnArrow(LinearLayout left) {

		titleBar_left_Head = new ImageView(this);
		titleBar_left_Head.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				resideMenu.openMenu(0);
			}
		});
		LinearLayout.LayoutParams arrow_lp = new LinearLayout.LayoutParams(
				DensityUtils.dp2px(this, 38), DensityUtils.dp2px(this, 38));
		arrow_lp.gravity = Gravity.CENTER_VERTICAL;
		arrow_lp.leftMargin = DensityUtils.dp2px(MainActivity.this, 7);
		titleBar_left_Head.setLayoutParams(arrow_lp);
		left.addView(titleBar_left_Head);
	}

	/**
	 * Returns a vertical wrapper holding the coloured bar and a 1 dp divider. The bar has three
	 * equal-weight columns: the avatar, the title, and a right area where the login text and the
	 * scan button share the same alignment rules.
	 */
	private LinearLayout genericTitle(
			RelativeLayout.LayoutParams params) {
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		
		LinearLayout baseTitle = new LinearLayout(this);
		baseTitle.setBackgroundColor(-101321227);
		baseTitle.setOrientation(LinearLayout.HORIZONTAL);
		baseTitle.setLayoutParams(params);

		ll_titleBar_left = new LinearLayout(MainActivity.this);
		LinearLayout.LayoutParams params_left = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.MATCH_PARENT);
		params_left.weight = 1f;
		ll_titleBar_left.setLayoutParams(params_left);
		addReturnArrow(ll_titleBar_left);

		LinearLayout ll_center = new LinearLayout(MainActivity.this);
		LinearLayout.LayoutParams params_center = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.MATCH_PARENT);
		params_center.weight = 1f;
		ll_center.setLayoutParams(params_center);

		ll_titleBar_right = new RelativeLayout(MainActivity.this);
		LinearLayout.LayoutParams params_right = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.MATCH_PARENT);
		params_right.weight = 1f;
		params_right.gravity = Gravity.RIGHT;
		ll_titleBar_right.setLayoutParams(params_right);

		TextView tv_title = new TextView(this);
		tv_title.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams title_lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tv_title.setLayoutParams(title_lp);
		tv_title.setText("大象洗车");
		// Gravity is set after the params were assigned, but on the same object, so it still
		// applies.
		title_lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		tv_title.setTextColor(-13291974);
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		ll_center.addView(tv_title);

		login = new TextView(this);
		login.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,
						QuickLoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.open_activity, 0);
			}
		});
		login.setGravity(Gravity.RIGHT);
		LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		login.setTextColor(-12303291);
		login.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		login.setText("一键登录");
		ll_titleBar_right.addView(login, layoutParams);

		// The scan button overlaps the login text at the right edge. onResume shows exactly one of
		// them based on the login state.
		addScanQR(ll_titleBar_right);
		
		baseTitle.addView(ll_titleBar_left);
		baseTitle.addView(ll_center);
		baseTitle.addView(ll_titleBar_right);

		View view = new View(this);
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 1)));
		view.setBackgroundColor(-2302756);
		
		ll.addView(baseTitle);
		ll.addView(view);
		return ll;
	}

	private void addScanQR(RelativeLayout ll_titleBar_right) {
		Log.i(TAG, "addScanQR()");
		LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

		llScanQR = new LinearLayout(this);
		llScanQR.setOrientation(LinearLayout.VERTICAL);

		ImageView iv_scan = new ImageView(this);
		LinearLayout.LayoutParams arrow_lp = new LinearLayout.LayoutParams(
				DensityUtils.dp2px(this, 30), DensityUtils.dp2px(this, 23));
		iv_scan.setLayoutParams(arrow_lp);
		iv_scan.setImageResource(R.drawable.scan_icon);
		llScanQR.addView(iv_scan);

		TextView tv_scan = new TextView(this);
		tv_scan.setText("扫一扫");
		tv_scan.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.5f);
		tv_scan.setTextColor(-12303291);
		LinearLayout.LayoutParams tv_label_lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv_label_lp.rightMargin = DensityUtils.dp2px(this, 15);
		tv_scan.setLayoutParams(tv_label_lp);

		// Opens the QR capture screen with an open animation while this screen stays put.
		OnClickListener scanListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.open_activity, R.anim.stay);
			
			}
		};

		llScanQR.addView(tv_scan);
		llScanQR.setOnClickListener(scanListener);
		ll_titleBar_right.addView(llScanQR, layoutParams);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		int user_id = (Integer) SPUtils.get(this, "user_id", -1);// 当user_id=-1表示程序未登录，其他表示已经登录
		if (user_id != -1) {
			login.setVisibility(View.INVISIBLE);
			llScanQR.setVisibility(View.VISIBLE);
			ll_titleBar_left.setVisibility(View.VISIBLE);
			// The same stored head URL is loaded into both the menu avatar and the title-bar
			// avatar. If the key is absent, the empty string is used.
			ImageLoader.getInstance().displayImage(
					(String) SPUtils.get(this, "user_head", ""),
					userCenter_Head,
					DordatroApplication.getDisPlayHeadOptionsRound());
			userCenter_Head.setPadding(7, 7, 7, 7);
			userCenter_Head.setBackgroundResource(R.drawable.head_shape);

			ImageLoader.getInstance().displayImage(
					(String) SPUtils.get(this, "user_head", ""),
					titleBar_left_Head,
					DordatroApplication.getDisPlayHeadOptionsRound());

			String nickname = (String) SPUtils.get(this, "user_nickname", "");
			// An empty or missing nickname shows the "please add a nickname" text in both the menu
			// and the header.
			if (!TextUtils.isEmpty(nickname)) {
				tv_nickname.setText(nickname);
				nickName.setText(nickname);
			} else {
				tv_nickname.setText("请添加昵称");
				nickName.setText("请添加昵称");
			}
		} else {
			login.setVisibility(View.VISIBLE);
			llScanQR.setVisibility(View.INVISIBLE);
			ll_titleBar_left.setVisibility(View.INVISIBLE);
		}
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The popup is dismissed before the activity goes away so its window is not left attached,
		// and it is set to null so a later tap would rebuild it.
		if(morePage!=null){
			morePage.dismiss();
			morePage=null;
		}
		mMapView.onDestroy();
		// Clears the map listener and stops and destroys the location proxy. The receiver
		// registered in initView is then unregistered.
		deactivate();
		unregisterReceiver(mMessageReceiver);
	}

	/**
	 * Required by the platform LocationListener contract that AMapLocationListener carries. Fixes
	 * arrive through the AMapLocation overload instead.
	 */
	@Override
	public void onLocationChanged(Location arg0) {

	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

	}

	@Override
	public void onProviderEnabled(String arg0) {

	}

	@Override
	public void onProviderDisabled(String arg0) {

	}

	/**
	 * Handles only fixes with error code 0. mAMap.clear() removes every overlay, including worker
	 * markers and both polygons, so initPolygon redraws the polygons and refreshes the fields used
	 * by the area check.
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		Log.i(TAG,"onLocationChanged");
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {

			mAMap.clear();
			initPolygon();
			locationAddress =  amapLocation.getAddress();
			// Accuracy is zeroed before the fix reaches the map listener, so the accuracy circle
			// drawn around the dot has radius 0.
			amapLocation.setAccuracy(0); 
			locationLL = new LatLng(amapLocation.getLatitude(),
					amapLocation.getLongitude());
			mAMap.setMyLocationStyle(customeLocationCircle());// 设置定位的样式
			mListener.onLocationChanged(amapLocation);
			// Moving the camera to zoom 17 ends in onCameraChangeFinish, which re-checks the
			// service area and later overwrites locationAddress with the reverse-geocoded text.
			mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(locationLL, 17)); // 加载动画方法
			location_button.setVisibility(View.INVISIBLE);

			if (NetUtils.isConnected(this)) {
				// The washer-list URL is built from a timestamp in seconds and a random integer.
				// The fix coordinates are sent as strings, and UserManager receives the map and
				// listener so it can act on the result.
				String url = RequestUtils.getRequestUrl("User", "washer_list",
						System.currentTimeMillis() / 1000,
						RequestUtils.getRandomInt());
				Map<String, String> params = new HashMap<String, String>();
				params.put("lat", locationLL.latitude + "");
				params.put("lng", locationLL.longitude + "");
				UserManager.getInstance().getWashWorkerList(this, url, params,
						mAMap, mListener, amapLocation);
			} else {
				// Without a network connection the map still recentres, but no worker list is
				// requested.
				ToastUtils.showCustomToast(this, 1, "请检查网络", 1000);
			}
		}
	}
	

	/**
	 * The map calls this when my-location is enabled. The listener is kept so each fix can be
	 * forwarded to the map's location dot.
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
	}

	/**
	 * Called by the map and by onDestroy. After this, mListener is null, and the proxy has stopped
	 * sending updates to this class.
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
		}
	}

	/**
	 * Does the same as deactivate but leaves mListener in place.
	 */
	private void stopLoaction() {
		if (null != mLocationManagerProxy) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
		}
	}

	/**
	 * Toggles the tapped marker's info window and remembers the marker for map-click hiding.
	 * Returning true tells the map the click has been handled.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {

		if (mAMap != null && marker != null) {
			preMarker = marker;
			if (marker.isInfoWindowShown()) {
				marker.hideInfoWindow();
			} else {
				marker.showInfoWindow();
			}
		}

		return true;
	}

	/**
	 * Returning null here has no effect, because getInfoWindow supplies a full custom window for
	 * every marker.
	 */
	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	/**
	 * Builds a new view on every call. Markers without a WashWorkerData object get only the empty
	 * translucent box.
	 */
	@Override
	public View getInfoWindow(Marker marker) {

		final RelativeLayout ll_infowindow_base = new RelativeLayout(this);
		ll_infowindow_base.setBackgroundColor(0x22FFFFFF);
		LayoutParams infoWindow_LP = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll_infowindow_base.setLayoutParams(infoWindow_LP);

		if (marker != null) {
			WashWorkerData wd = (WashWorkerData) marker.getObject();
			if (wd != null) {

				ImageView iv_bg = new ImageView(this);
				iv_bg.setLayoutParams(new RelativeLayout.LayoutParams(
						DensityUtils.dp2px(this, 195), DensityUtils.dp2px(this,
								75)));
				iv_bg.setImageResource(R.drawable.showinfo_bg);
				ll_infowindow_base.addView(iv_bg);

				ImageView head_circle = new ImageView(this);
				head_circle.setId(4883);
				RelativeLayout.LayoutParams head_circle_lp = new RelativeLayout.LayoutParams(
						DensityUtils.dp2px(this, 50), DensityUtils.dp2px(this,
								50));
				head_circle_lp.leftMargin = DensityUtils.dp2px(this, 10);
				head_circle_lp.topMargin = DensityUtils.dp2px(this, 8);
				head_circle.setLayoutParams(head_circle_lp);
				ImageLoader.getInstance()
						.displayImage("http://api.carwash-service.example/Uploads/"
								+ wd.getHead(), head_circle, DordatroApplication
								.getDisPlayHeadOptionsRound());

				LinearLayout ll_info = new LinearLayout(this);
				ll_info.setId(78149);
				ll_info.setOrientation(LinearLayout.VERTICAL);
				RelativeLayout.LayoutParams ll_info_lp = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				ll_info_lp.leftMargin = DensityUtils.dp2px(this, 7);
				ll_info_lp.topMargin = DensityUtils.dp2px(this, 2);
				ll_info_lp.addRule(RelativeLayout.RIGHT_OF, head_circle.getId());
				ll_info.setLayoutParams(ll_info_lp);

				TextView tv_name = new TextView(this);
				tv_name.setLayoutParams(new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				String status = null;
				// Status 0 maps to the offline label, 1 to the online label, and any other value
				// to the working label.
				if (wd.getStatus() == 0) {
					status = "离线";
				} else if (wd.getStatus() == 1) {
					status = "在线";
				} else {
					status = "工作中";
				}

				// For example, a worker named "Li" with status 1 gives "Li(在线)". indexOf("(") is 2
				// and lastIndexOf(")") is 5, so the colour and 0.8x size spans cover indices 2 to
				// 5 inclusive.
				status = wd.getTruename() + "(" + status + ")";
				SpannableStringBuilder style = new SpannableStringBuilder(status);
				int startIndex = status.indexOf("(");
				int lastIndex = status.lastIndexOf(")");
				int color;
				if (wd.getStatus() == 0) {
					color = Color.LTGRAY;
				} else if (wd.getStatus() == 1) {
					color = 0XFFFFB100;
				} else {
					color = Color.LTGRAY;
				}
				style.setSpan(new ForegroundColorSpan(color), startIndex,
						lastIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(new RelativeSizeSpan(0.8f), startIndex,
						lastIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_name.setText(style);
				tv_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				tv_name.setTextColor(-1);
				ll_info.addView(tv_name);

				TextView tv_number = new TextView(this);
				tv_number.setLayoutParams(new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				tv_number.setText("工号" + wd.getJob_number());
				tv_number.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				tv_number.setTextColor(-1);
				ll_info.addView(tv_number);

				LinearLayout ll_appraise = new LinearLayout(this);
				ll_appraise.setId(2368592);
				ll_appraise.setGravity(Gravity.CENTER);
				RelativeLayout.LayoutParams ll_appraise_lp = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				ll_appraise.setLayoutParams(ll_appraise_lp);
				ll_appraise.setOrientation(LinearLayout.HORIZONTAL);

				LinearLayout ll_appraise_numer = new LinearLayout(this);
				ll_appraise_numer.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams ll_appraise_number_lp = new LinearLayout.LayoutParams(
						0, LayoutParams.WRAP_CONTENT);
				ll_appraise_number_lp.weight = 2.0f;
				ll_appraise_numer.setLayoutParams(ll_appraise_number_lp);

				// 未评分时按5星显示
				int result = (int) wd.getLevel() != 0 ? (int) wd.getLevel() : 5;
				// The stars go straight into ll_appraise, and the empty ll_appraise_numer is
				// appended after them, before the order count.
				addStar(ll_appraise, result, 2, 11f, 15f, 12.5f);

				ll_appraise.addView(ll_appraise_numer);
				TextView tv_orderNum = new TextView(this);
				LinearLayout.LayoutParams tv_orderNum_lp = new LinearLayout.LayoutParams(
						0, LayoutParams.WRAP_CONTENT);
				tv_orderNum_lp.leftMargin = DensityUtils.dp2px(this, 10);
				tv_orderNum_lp.weight = 1.0f;
				tv_orderNum.setLayoutParams(tv_orderNum_lp);
				tv_orderNum.setText(wd.getWcars() + "单");
				tv_orderNum.setTextColor(-1);
				tv_orderNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.5f);
				ll_appraise.addView(tv_orderNum);
				ll_info.addView(ll_appraise);

				// The avatar is added after ll_info was set up with RIGHT_OF its id. The rule
				// resolves by id within this RelativeLayout, so adding order does not affect it.
				ll_infowindow_base.addView(head_circle);
				ll_infowindow_base.addView(ll_info);

				ImageView right_arrow = new ImageView(this);
				right_arrow.setPadding(0, 0, 8, 0);
				RelativeLayout.LayoutParams right_arrow_lp = new RelativeLayout.LayoutParams(DensityUtils.dp2px(this, 20), DensityUtils.dp2px(this, 20));
				right_arrow_lp.topMargin = DensityUtils.dp2px(this, 23);
				right_arrow_lp
						.leftMargin = DensityUtils.dp2px(this, 175);
				right_arrow.setLayoutParams(right_arrow_lp);
				right_arrow.setImageResource(R.drawable.jiantou);
				ll_infowindow_base.addView(right_arrow);
			}
		}

		return ll_infowindow_base;
	}

	/**
	 * Clears the container, then adds result solid stars followed by 5 - result hollow ones. With
	 * result above 5 the second loop runs zero times. Star size follows screen width. With the
	 * caller's values, width 1080 gives 15x15 dp, width 720 gives 15 dp wide by 12.5 dp high, and
	 * width 480 gives 11x11 dp.
	 */
	private void addStar(LinearLayout appraise_star, int result, int padding,
			float small, float max, float midle) {
		appraise_star.removeAllViews();
		for (int i = 0; i < result; i++) {
			ImageView iamgeView = new ImageView(this);
			iamgeView.setPadding(0, 0, DensityUtils.dp2px(this, padding), 0);
			iamgeView.setImageResource(R.drawable.solid_star);

			if (ScreenUtils.getScreenWidth(this) > 720) {
				iamgeView.setLayoutParams(new LinearLayout.LayoutParams(
						DensityUtils.dp2px(this, max), DensityUtils.dp2px(this,
								max)));
			} else if (ScreenUtils.getScreenWidth(this) > 480) {
				iamgeView.setLayoutParams(new LinearLayout.LayoutParams(
						DensityUtils.dp2px(this, max), DensityUtils.dp2px(this,
								midle)));
			} else {
				iamgeView.setLayoutParams(new LinearLayout.LayoutParams(
						DensityUtils.dp2px(this, small), DensityUtils.dp2px(
								this, small)));
			}
			appraise_star.addView(iamgeView);
		}
		for (int i = 0; i < 5 - result; i++) {
			ImageView iamgeView = new ImageView(this);
			iamgeView.setPadding(0, 0, DensityUtils.dp2px(this, padding), 0);
			iamgeView.setImageResource(R.drawable.hollow_star);
			if (ScreenUtils.getScreenWidth(this) > 720) {
				iamgeView.setLayoutParams(new LinearLayout.LayoutParams(
						DensityUtils.dp2px(this, max), DensityUtils.dp2px(this,
								max)));
			} else if (ScreenUtils.getScreenWidth(this) > 480) {
				iamgeView.setLayoutParams(new LinearLayout.LayoutParams(
						DensityUtils.dp2px(this, max), DensityUtils.dp2px(this,
								midle)));
			} else {
				iamgeView.setLayoutParams(new LinearLayout.LayoutParams(
						DensityUtils.dp2px(this, small), DensityUtils.dp2px(
								this, small)));
			}
			appraise_star.addView(iamgeView);
		}
	}

	/**
	 * 检查更新
	 */
	public void checkUpdate() {

		String url = "http://api.carwash-service.example//Public/verify_version?type=1";
		UpdateHelper updateHelper = new UpdateHelper.Builder(this).checkUrl(
				url).isAutoInstall(true).isHintNewVersion(false).build();
		updateHelper.check();
	}

	/**
	 * Taps on info windows of markers without WashWorkerData do nothing. Otherwise the worker
	 * object is passed to the detail screen as the "washWorkerData" extra.
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		if (marker != null) {
			WashWorkerData wd = (WashWorkerData) marker.getObject();
			if (wd != null) {
				Intent intent = new Intent(this, WorkInfoActivity.class);
				intent.putExtra("washWorkerData", wd);
				startActivity(intent);
			}
		}
	}

	/**
	 * Undoes the map-container shift only while isAnim is set.
	 */
	public void loginThenCloseAnim() {
		if (isAnim) {
			startMoveAnim();
		}
	}

	/**
	 * Never calls super, so back alone never finishes this screen. It undoes the map shift if one
	 * is pending, or closes the open popup.
	 */
	@Override
	public void onBackPressed() {

		if (isAnim) {
			startMoveAnim();
		} else if(morePage != null && morePage.isShowing()){
			morePage.dismiss();
		}
	}

	/**
	 * The first back press, or one more than 2000 ms after the last, runs onBackPressed and
	 * records the time. A second press within 2000 ms finishes and exits the process. For example,
	 * with exitTime 10 000, a press at 11 500 gives 1 500, which is not over 2000, so the app
	 * exits. The exit-hint toast is shown on both paths.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (System.currentTimeMillis() - exitTime > 2000) {
				onBackPressed();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			ToastUtils.showShort(getApplicationContext(), "再按一次退出程序");
			bool = true;
		} else {
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}

	/**
	 * Registers the JPush message receiver for MESSAGE_RECEIVED_ACTION with the highest priority
	 * the IntentFilter allows.
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	/**
	 * Dispatches clicks from views with the side-menu ids. Each branch opens a screen with the
	 * open animation while this screen stays put.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_header:
			Intent intentAccount = new Intent(this,AccountInfoSampleActivity.class);
			startActivity(intentAccount);
			overridePendingTransition(R.anim.open_activity, R.anim.stay);
			break;
		case R.id.ll_setting:// 点击设置跳转到设置的Activity
			Intent intentSetting = new Intent(this, SettingActivity.class);
			startActivity(intentSetting);
			overridePendingTransition(R.anim.open_activity, R.anim.stay);
			break;
		case R.id.ll_my_msg:// 我的消息
			Intent intentMsg = new Intent(this, MyMsgActivity.class);
			startActivity(intentMsg);
			overridePendingTransition(R.anim.open_activity, R.anim.stay);
			break;
		case R.id.ll_free_wash:// 免费洗车
			Intent intentFreeWash = new Intent(this, FreeWashActivity.class);
			startActivity(intentFreeWash);
			overridePendingTransition(R.anim.open_activity, R.anim.stay);
			break;
		case R.id.ll_ele_activity:// 大象活动
			Intent intent = new Intent(this, ActivitiesActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.open_activity, R.anim.stay);
			break;
		case R.id.ll_call_service:// 拨打客服电话
			// ACTION_CALL places the call directly instead of opening the dialer, which requires
			// the CALL_PHONE permission.
			Intent intentCallService = new Intent(
					"android.intent.action.CALL", Uri.parse("tel:01000000000"));
			startActivity(intentCallService);
			overridePendingTransition(R.anim.open_activity, R.anim.stay);
			break;
		}
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		Log.i(TAG, "onCameraChange()");
	}

	/**
	 * 地图移动结束回调
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		Log.i(TAG, "onCameraChangeFinish()");
		latLonPoint.setLatitude(cameraPosition.target.latitude);
		latLonPoint.setLongitude(cameraPosition.target.longitude);
		locationLL = new LatLng(cameraPosition.target.latitude,cameraPosition.target.longitude);
		//从数字地址信息获取文字位置信息
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");
		geocodeSearch.getFromLocationAsyn(query);
		
		// A point outside both polygons closes the area and changes the flag text. A point inside
		// either one reopens it.
		if(!changSha.contains(locationLL) && !juRong.contains(locationLL)){
			ISOPENAREA = false;
			mapFlag.setText(R.string.yet_open);
		}else{
			ISOPENAREA = true;
			mapFlag.setText(R.string.click_wash);
		}
	}
	
	/**
	 * 地址结果回调
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result,int i) {
		Log.i(TAG,"onRegeocodeSearched()");
		if (i == 0 ) {
			topAddressTap.setText(result.getRegeocodeAddress().getFormatAddress()+ "附近");
			locationAddress = topAddressTap.getText().toString();
		} else {
			ToastUtils.show(this, "未知错误", 2000);
			locationAddress = "";
		}
	}
	
	/**
	 * 坐标结果回调
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
		Log.i(TAG,"onGeocodeSearched()");
	}
}
