/*
 * Base for request models. connectToNetwork asks the subclass for its URL and parameter map, then
 * hands both, with the caller's listener, to Http.doNetWork. Both abstract methods run again on
 * every call, so a subclass can return fresh values each time.
 */
package com.dordatro.DordatroWashCar.model.base;

import android.content.Context;

import com.dordatro.DordatroWashCar.connection.Http;

import java.util.Map;

public abstract class Model {
	private Context context;

	private static final String TAG = "Model";

	public Model(Context context) {
		super();
		this.context = context;
	}

	public void connectToNetwork(Http.NetworkResponse listener) {

		// Java evaluates arguments left to right, so getUrl runs before setParams.
		Http.doNetWork(getUrl(), setParams(), listener);

	}

	protected abstract String getUrl();

	protected abstract Map<String, String> setParams();

}
