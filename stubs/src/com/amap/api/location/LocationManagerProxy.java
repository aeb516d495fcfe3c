// Stand-in for the old AMap location SDK's LocationManagerProxy. It is a stand-in, not the real
// SDK: the device's location is a fixed point. requestLocationData posts, on the main looper,
// one fix to the listener: Beijing (39.9087, 116.3975), city code "010", address
// "北京市东城区东长安街", error code 0. removeUpdates(listener) or destroy() before that post
// runs stops the delivery. getInstance returns a new proxy for each call.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {
	private static final double LATITUDE = 39.9087;
	private static final double LONGITUDE = 116.3975;
	private static final String CITY_CODE = "010";
	private static final String ADDRESS = "北京市东城区东长安街";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();
	private boolean gpsEnabled;
	private boolean destroyed;

	private LocationManagerProxy() {
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	/** Whether GPS may be used besides network positioning (kept; the point is fixed anyway). */
	public void setGpsEnable(boolean enable) {
		gpsEnabled = enable;
	}

	/** Registers the listener and posts one fix to it on the main looper. */
	public void requestLocationData(final String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		if (destroyed || listener == null) {
			return;
		}
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listeners.contains(listener)) {
					listener.onLocationChanged(fix(provider));
				}
			}
		});
	}

	public void removeUpdates(AMapLocationListener listener) {
		listeners.remove(listener);
	}

	/** Stops all delivery; the proxy takes no more requests. */
	public void destroy() {
		destroyed = true;
		listeners.clear();
	}

	private static AMapLocation fix(String provider) {
		AMapLocation location = new AMapLocation(provider);
		location.setLatitude(LATITUDE);
		location.setLongitude(LONGITUDE);
		location.setAccuracy(30f);
		location.setTime(System.currentTimeMillis());
		location.setCityCode(CITY_CODE);
		location.setAddress(ADDRESS);
		return location;
	}
}
