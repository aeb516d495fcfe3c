// Stand-in for the AMap search SDK's RegeocodeAddress: the address found for a point. It is a
// stand-in, not the real SDK class.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
	private final String formatAddress;

	public RegeocodeAddress(String formatAddress) {
		this.formatAddress = formatAddress;
	}

	public String getFormatAddress() {
		return formatAddress;
	}
}
