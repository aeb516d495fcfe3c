// Stand-in for the AMap search SDK's AMapException (the search SDK's checked error). It is a
// stand-in, not the real SDK class.
package com.amap.api.services.core;

public class AMapException extends Exception {
	public AMapException(String message) {
		super(message);
	}

	public String getErrorMessage() {
		return getMessage();
	}
}
