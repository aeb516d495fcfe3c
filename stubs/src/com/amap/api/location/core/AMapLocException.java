// Stand-in for the old AMap location SDK's AMapLocException: the error state carried by every
// AMapLocation. It is a stand-in, not the real SDK class; error code 0 means the fix is good.
package com.amap.api.location.core;

public class AMapLocException extends Exception {
	private final int errorCode;

	/** No error (code 0). */
	public AMapLocException() {
		this(0, "success");
	}

	public AMapLocException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
