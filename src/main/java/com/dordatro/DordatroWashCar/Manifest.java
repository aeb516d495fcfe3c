/*
 * Holds the app's custom JPush message permission name as a constant.
 */
package com.dordatro.DordatroWashCar;

public final class Manifest {

	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.dordatro.DordatroWashCar.permission.JPUSH_MESSAGE";
	}

}
