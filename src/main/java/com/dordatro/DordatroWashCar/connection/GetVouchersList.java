/*
 * Fetches the current user's voucher list with one POST and reports the result through
 * ResponseCallback. The result is a list of string maps, a no-vouchers signal or a failure
 * message. userVouchersList is the only way in: it builds an instance, stores the callback, and
 * posts the uid parameters to a URL fixed at class load. Http then calls onNetworkSuccess or
 * onNetworkFailed, and a successful response is flattened by encapData.
 */
package com.dordatro.DordatroWashCar.connection;

import android.content.Context;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVouchersList extends RequestServerBase implements Http.NetworkResponse{
	private static String TAG = GetVouchersList.class.getSimpleName();
	/**
	 * Built once when the class loads, so the timestamp in seconds and the random int are the same
	 * for every request in the process.
	 */
	private static String vouchers_URL = RequestUtils.getRequestUrl("V2Vouchers", "get_lists", System.currentTimeMillis() / 1000, RequestUtils.getRandomInt());
	private ResponseCallback callback;
	
	
	/**
	 * Private, so instances only come from userVouchersList, which sets callback before the
	 * request goes out; the handlers use callback without a null check.
	 */
	private GetVouchersList(Context cont) {
		super(cont);
	}
	

	@Override
	public void onNetworkSuccess(String response) {

		try {
			JSONObject json = new JSONObject(response);
			// Status 100 maps to the data callbacks. Any other status, and any JSONException, maps
			// to onFailed.
			if (json.getInt("status") == Http.SERVER_STATUS_SUCCESS) {
				JSONArray list = json.getJSONArray("data");
				// An empty array maps to onNoVouchers. If the "data" key is missing, getJSONArray
				// throws, and the exception is printed and reported through onFailed.
				if(list.length() == 0){
					callback.onNoVouchers();
				}		
				else if (list != null) {
					callback.onSuccess(encapData(list));
				} else {
					callback.onFailed(json.getString("msg"));
				}
			} else {
				callback.onFailed(json.optString("msg"));
			}
		} catch (JSONException je) {
			je.printStackTrace();
			callback.onFailed(je.getMessage());
		}

	}
	
	/**
	 * 将获取到的数据封装成ArrayList格式
	 * @param jsonArr
	 */
	public ArrayList<HashMap<String, Object>> encapData(JSONArray jsonArr) throws JSONException{
		
		// Each array element becomes one map in the same order. Every value is read through
		// getString, so numbers come back as strings.
		ArrayList<HashMap<String,Object>> listItem = new ArrayList<HashMap<String,Object>>();
		HashMap<String, Object> vouchersItemData;
		
		for(int i = 0; i < jsonArr.length(); i++){
			JSONObject jsonObj = jsonArr.getJSONObject(i);
			Iterator<String> keyN = jsonObj.keys();
			vouchersItemData = new HashMap<String,Object>();
			while(keyN.hasNext()){
				String name = keyN.next();
				// over_time keeps only its first 10 characters, so a 19-character value is cut to
				// its leading 10. A value shorter than 10 characters throws
				// StringIndexOutOfBoundsException.
				if(name.equals("over_time")){//对于过期时间字段只获取其年月日日期
					String temp = jsonObj.getString(name);
					temp = temp.substring(0,10);
					vouchersItemData.put(name, temp);
				}else{
					vouchersItemData.put(name,jsonObj.getString(name));
				}
			}
			listItem.add(vouchersItemData);
		}
		return listItem;
	}
	
	@Override
	public void onNetworkFailed(VolleyError error) {
		// The Volley error's message may be null, and is passed on as is.
		callback.onFailed(error.getMessage());
	}

	@Override
	public Map<String, String> getMessage() {
		Map<String, String> map = new HashMap<String, String>();
		// userID is inherited from RequestServerBase; the concatenation sends its text form.
		map.put("uid", userID + "");
		return map;
	}
	
	public static void userVouchersList(Context context, ResponseCallback callback){
		GetVouchersList vouchers = new GetVouchersList(context);
		vouchers.callback = callback;
		// getMessage() runs here, so the uid is read when the request is made, not when it
		// completes.
		Http.doNetWork(vouchers_URL, vouchers.getMessage(), vouchers);
	}
	
	public interface ResponseCallback {
		public void onSuccess(ArrayList<HashMap<String, Object>> data);

		public void onNoVouchers();
		
		public void onFailed(String msg);
	}
	
}
