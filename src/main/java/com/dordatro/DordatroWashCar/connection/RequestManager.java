/*
 * Holds one app-wide Volley RequestQueue in a static field. init must run first, because
 * getRequestQueue throws IllegalStateException while the field is null, and a second init replaces
 * the queue.
 */
package com.dordatro.DordatroWashCar.connection;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全局的Volley请求队列
 */
public class RequestManager {

	private static RequestQueue mRequestQueue;

	public static void init(Context context) {
		mRequestQueue = Volley.newRequestQueue(context);
	}

	public static RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			throw new IllegalStateException("RequestQueue not initialized");
		}
		return mRequestQueue;
	}
}
