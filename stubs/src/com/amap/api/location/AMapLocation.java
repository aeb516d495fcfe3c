// Stand-in for the old AMap location SDK's AMapLocation: an android.location.Location plus the
// address, city code and error state AMap adds. It is a stand-in, not the real SDK class.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {
	private String address = "";
	private String cityCode = "";
	private final AMapLocException exception = new AMapLocException();

	public AMapLocation(String provider) {
		super(provider);
	}

	public String getAddress() {
		return address;
	}

	void setAddress(String address) {
		this.address = address;
	}

	public String getCityCode() {
		return cityCode;
	}

	void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	/** The fix's error state; getErrorCode() is 0 for a good fix. */
	public AMapLocException getAMapException() {
		return exception;
	}
}
