// Stand-in for the AMap search SDK's GeocodeSearch (reverse geocoding through AMap's online
// service, which can't be reached here). It is a stand-in, not the real SDK: like the location
// stand-in (com.amap.api.location), it knows one place, the device's fixed point in Beijing
// (39.9087, 116.3975), "北京市东城区东长安街". getFromLocationAsyn answers on the main looper with
// result code 0 (success, as the SDK the app was written for reports it): that address for a
// point within 1 km of the place, else the point's coordinates as text.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

public final class GeocodeSearch {
	public static final String GPS = "gps";
	public static final String AMAP = "autonavi";

	private static final double PLACE_LAT = 39.9087;
	private static final double PLACE_LNG = 116.3975;
	private static final String PLACE_ADDRESS = "北京市东城区东长安街";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		LatLonPoint p = query.getPoint();
		final String address = distanceKm(p.getLatitude(), p.getLongitude(), PLACE_LAT, PLACE_LNG) <= 1
				? PLACE_ADDRESS
				: String.format(Locale.US, "%.5f,%.5f", p.getLatitude(), p.getLongitude());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRegeocodeSearched(new RegeocodeResult(query, new RegeocodeAddress(address)), 0);
				}
			}
		});
	}

	private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double r = Math.PI / 180;
		double a = Math.pow(Math.sin((lat2 - lat1) * r / 2), 2)
				+ Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.pow(Math.sin((lng2 - lng1) * r / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}
}
