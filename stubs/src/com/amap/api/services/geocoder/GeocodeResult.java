// Stand-in for the AMap search SDK's GeocodeResult (address to point). The app only names the
// type in its listener; this stand-in never produces one. It is a stand-in, not the real SDK class.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
