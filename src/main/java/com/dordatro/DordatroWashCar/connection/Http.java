/*
 * Sends a form POST through the shared Volley queue and hands either the raw response string or
 * the VolleyError to a NetworkResponse. While the request runs, a LoadingDialog is started on the
 * activity that StackUtils reports as current. When either outcome arrives, a background thread is
 * started that sends message 2 to the application handler about half a second later. The callback
 * then runs and the dialog is destroyed after it. The SERVER_STATUS values are the codes callers
 * compare parsed responses against.
 */
package com.dordatro.DordatroWashCar.connection;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dordatro.DordatroWashCar.DordatroApplication;
import com.dordatro.DordatroWashCar.ui.widget.LoadingDialog;
import com.dordatro.DordatroWashCar.utils.StackUtils;

import java.util.Map;

public class Http {
	/**
	 * GetVouchersList treats status 100 as success and any other status as failure.
	 */
	public final static int SERVER_STATUS_SUCCESS = 100;
	public final static int SERVER_STATUS_PARAMERROR = 1;
	public final static int SERVER_STATUS_FAILED = 101;
	public final static int SERVER_STATUS_FINISH = 102;  //已完结
	public final static int SERVER_STATUS_NO = 103;
	private static final String TAG = "Http";
	public static Object doNetWork(String url,Map<String, String> params, final NetworkResponse netWorkResponse) {

		// A null url fails at once, before any dialog is shown or request is queued.
		if (url == null)
			throw new IllegalArgumentException(
					"The params url cannot null,track:Http.doNetWork()");
	
		Log.i(TAG, "doNetWork"+" params:"+params);	
		LoadingDialog.startDialog(StackUtils.getStackManager().currentActivity());
		
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The 500 ms sleep runs on its own thread so Volley's callback, delivered
						// on the main thread, is not blocked by it.
						new Thread(new Runnable() {
			                @Override
			                public void run() {
			                    try {
			                        Thread.sleep(500);
			                        DordatroApplication.getHandler().sendEmptyMessage(2);
			                    } catch (InterruptedException e) {
			                        e.printStackTrace();
			                    }
			                }
			            }).start();
						
						if(netWorkResponse != null)
							netWorkResponse.onNetworkSuccess(response);
						LoadingDialog.destroy();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						new Thread(new Runnable() {
			                @Override
			                public void run() {
			                    try {
			                        Thread.sleep(500);
			                        DordatroApplication.getHandler().sendEmptyMessage(2);
			                    } catch (InterruptedException e) {
			                        e.printStackTrace();
			                    }
			                }
			            }).start();
						if(netWorkResponse != null)
							netWorkResponse.onNetworkFailed(error);
						LoadingDialog.destroy();

					}

				}) {
				
			@Override
			protected Map<String, String> getParams() throws AuthFailureError{
				// With null params, Volley's default getParams is used, which sends no form body.
				return params != null?params:super.getParams();
				
			}
		};
		// Uses a 20 s timeout with Volley's default retry count and multiplier, so, unlike
		// OrdersManager, a timed-out POST can be sent again.
		request.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		RequestManager.getRequestQueue().add(request);
		
		// Always returns null; results arrive only through netWorkResponse.
		return null;

	}
	
	public interface NetworkResponse{
		public void onNetworkSuccess(String response);
		public void onNetworkFailed(VolleyError error);
	}
}
