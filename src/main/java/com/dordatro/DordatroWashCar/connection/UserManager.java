/*
 * Singleton that sends the app's server calls shown here as Volley string requests and turns each
 * reply into UI changes: toasts, list adapters, map markers, closed activities and values written
 * through SPUtils. Most public methods build an onSuccessListener and onErrorListener pair and
 * pass them, with the caller's URL and form parameters, to one of two doRequestNetWork overloads.
 * Those overloads check connectivity, may show the loading view, queue the request with one retry,
 * and may send empty message 2 to the application handler 500 ms after the reply. Most success
 * handlers first ask RequestUtils.parseErrorInfo whether the reply reports success, then parse it
 * with fastjson into model beans. State shared between calls lives in this single instance (a
 * cached address, the wash and service record lists and their adapters), in static fields of
 * AdapterTransUtils, and in the StackUtils activity stack, whose current activity many handlers
 * close after a success.
 */
package com.dordatro.DordatroWashCar.connection;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dordatro.DordatroWashCar.DordatroApplication;
import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.activity.ActLoveWashCarActivity;
import com.dordatro.DordatroWashCar.activity.BeSpeakWashCarActivity;
import com.dordatro.DordatroWashCar.activity.NowWashCarActivity;
import com.dordatro.DordatroWashCar.adapter.EmptyAdapter;
import com.dordatro.DordatroWashCar.adapter.MaintainListViewAdapter;
import com.dordatro.DordatroWashCar.adapter.MyCarsListViewAdapter;
import com.dordatro.DordatroWashCar.adapter.MyCouponListViewAdapter;
import com.dordatro.DordatroWashCar.adapter.Near4sStoreListViewAdapter;
import com.dordatro.DordatroWashCar.adapter.ServiceListViewAdapter;
import com.dordatro.DordatroWashCar.adapter.WashListViewAdapter;
import com.dordatro.DordatroWashCar.adapter.WorkInfoAdapter;
import com.dordatro.DordatroWashCar.domain.ServiceListData;
import com.dordatro.DordatroWashCar.model.CouponBena;
import com.dordatro.DordatroWashCar.model.MyCarData;
import com.dordatro.DordatroWashCar.model.MyCarbean;
import com.dordatro.DordatroWashCar.model.ServiceCateBean;
import com.dordatro.DordatroWashCar.model.ServiceRecordBean;
import com.dordatro.DordatroWashCar.model.ServiceRecordData;
import com.dordatro.DordatroWashCar.model.UserAddressBean;
import com.dordatro.DordatroWashCar.model.UserAddressData;
import com.dordatro.DordatroWashCar.model.UserInfoBean;
import com.dordatro.DordatroWashCar.model.UserInfoData;
import com.dordatro.DordatroWashCar.model.WashRecordBean;
import com.dordatro.DordatroWashCar.model.WashRecordData;
import com.dordatro.DordatroWashCar.model.WashPriceData;
import com.dordatro.DordatroWashCar.model.WashWorkerBean;
import com.dordatro.DordatroWashCar.model.WashWorkerData;
import com.dordatro.DordatroWashCar.model.WashWorkerInfoBean;
import com.dordatro.DordatroWashCar.model.WashWorkerInfoData;
import com.dordatro.DordatroWashCar.ui.activity.AddCarInfoActivity;
import com.dordatro.DordatroWashCar.ui.activity.CaptureActivity;
import com.dordatro.DordatroWashCar.ui.activity.MainActivity;
import com.dordatro.DordatroWashCar.ui.activity.NewAddAddressActivity;
import com.dordatro.DordatroWashCar.ui.activity.UsuallyAddressActivity;
import com.dordatro.DordatroWashCar.ui.widget.PullToFershAndLoadMoreListView;
import com.dordatro.DordatroWashCar.ui.widget.SlideDeletePullToFershAndLoadMoreListView;
import com.dordatro.DordatroWashCar.utils.AdapterTransUtils;
import com.dordatro.DordatroWashCar.utils.FormatUtils;
import com.dordatro.DordatroWashCar.utils.NetUtils;
import com.dordatro.DordatroWashCar.utils.SPUtils;
import com.dordatro.DordatroWashCar.utils.StackUtils;
import com.dordatro.DordatroWashCar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取网络数据的管理类
 * 
 */
public class UserManager {

	private static final String TAG = "UserManager";

	/**
	 * Created eagerly when the class loads and handed out by getInstance, so every screen shares
	 * the record lists, adapters and cached address held in the fields below.
	 */
	private static final UserManager mUserManager = new UserManager();

	/**
	 * Logged-in state is only the presence of a stored user_id: saveUserInfo writes it, and the -1
	 * default stands for "never stored". Any other stored number, 0 included, counts as logged in.
	 * The cast assumes the value under that key was stored as an int.
	 */
	public boolean isLogin(Context context) {
		int user_id = (Integer) SPUtils.get(context, "user_id", -1);
		if (user_id == -1) {
			return false;
		}
		return true;
	}

	/**
	 * Builds a one-line report from the request URL, the error text and the current time, then
	 * posts it as the error_info form field to the fixed error-log endpoint. Both outcomes of that
	 * post only print to standard output, so a failed report is never retried.
	 */
	private void doOnApiServerNotResponse(final Context context,
			VolleyError error, String url) {
		String method = "";
		Map<String, String> params = new HashMap<String, String>();
		int start = url.indexOf("/", 8);
		int end = url.indexOf("?");
		method = url.substring(start + 1, end);
		String erroInfo = "error_info=API服务器无响应," + method
				+ FormatUtils.getFormatDate2MinuteHasYear(System.currentTimeMillis());
		// When a VolleyError is given, its localized message replaces the fixed no-response text.
		// The method path and the minute-precision timestamp are appended straight after it, with
		// no separator.
		if (error != null) {
			erroInfo = "error_info=" + error.getLocalizedMessage() + method
					+ FormatUtils.getFormatDate2MinuteHasYear(System.currentTimeMillis());
		}
		// The value put under the key error_info itself starts with "error_info=", so the posted
		// form body carries that prefix twice.
		params.put("error_info", erroInfo);
		// Uses the public overload, so sending the report also shows the loading view, queues
		// message 2 later, and is skipped with a network toast when the device is offline.
		doRequestNetWork(context, UserManager.POST, "http://api.washservice.example/error.php",
				params, new onSuccessListener() {

					@Override
					public Object doSuccess(String response) {
						System.out.println("提交log成功");
						return null;
					}
				}, new onErrorListener() {
					@Override
					public Object doError(VolleyError error) {
						System.out.println("提交log失败");
						return null;
					}
				});
	}

	/**
	 * 
	 * @param context
	 * @param requestMethod
	 *            get post
	 * @param url
	 * @param params
	 * @param successListener
	 * @param errorListener
	 * @return
	 */
	public Object doRequestNetWork(final Context context, int requestMethod,
			String url, final Map<String, String> params,
			final onSuccessListener successListener, onErrorListener errorListener) {
		// Offline requests end here: a network toast is shown, null is returned, and neither
		// listener is ever called. Callers that end a pull-to-refresh from a listener therefore
		// get no completion call in that case.
		if (NetUtils.isConnected(context)) {
			ToastUtils.showLoadingView(context);
		} else {
			ToastUtils.showCustomToast(context, 1, "请检查网络", 1000);
			return null;
		}
		// StringRequest delivers the raw response body as a String, and every handler in this
		// class parses that text itself.
		Request<String> mRequest = new StringRequest(requestMethod, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Message 2 goes to the application handler from a short-lived thread
						// after a 500 ms sleep. The success listener below runs at once and does
						// not wait for it. If the sleep is interrupted, the message is not sent.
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
						// Both listeners may be null. The request is still sent and only the
						// callback is skipped.
						if (successListener != null) {
							successListener.doSuccess(response);
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						// Failures get the same delayed message 2 as successes. The error's stack
						// trace is printed before the callback and again after the log line.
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
						if (errorListener != null) {
							errorListener.doError(error);
						}
						Log.i(TAG, "error:");
						error.printStackTrace();
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley encodes this map as the form body for POST requests. With no map, the
				// base getParams result is used, which in Volley means an empty body. Only the key
				// set reaches the log.
				if (params != null) {
					// only the keys are logged, values may hold credentials
					Log.i(TAG, "doRequestNetWork params:"+String.valueOf(params.keySet()));
					return params;
				}
				return super.getParams();
			}
		};
		// Volley's DefaultRetryPolicy with a 5000 ms timeout, 1 retry and backoff multiplier 1.0.
		// A retry adds timeout × multiplier to the current timeout, so a stalled request gets one
		// try of 5 s and one of 10 s before the error listener runs.
		mRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		// The request goes onto the queue from RequestManager, and the method returns right away.
		// The return value is always null, so results reach the caller only through the listeners.
		RequestManager.getRequestQueue().add(mRequest);
		return null;
	}
	
	/**
	 * Same flow as the public overload, except that isShowDialog decides both whether the loading
	 * view is shown and whether message 2 is sent later, which keeps the two paired. The offline
	 * check and its toast happen either way. Unlike the public overload, the error path logs the
	 * error text and prints no stack trace.
	 */
	private Object doRequestNetWork(final boolean isShowDialog,final Context context, int requestMethod,
			String url, final Map<String, String> params,
			final onSuccessListener successListener, onErrorListener errorListener) {
		if (NetUtils.isConnected(context)) {
			if(isShowDialog){
				ToastUtils.showLoadingView(context);
			}
		} else {
			ToastUtils.showCustomToast(context, 1, "请检查网络", 1000);
			return null;
		}
		Request<String> mRequest = new StringRequest(requestMethod, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if(isShowDialog){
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
						}
						if (successListener != null) {
							successListener.doSuccess(response);
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					if(isShowDialog){	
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
					}
						if (errorListener != null) {
							errorListener.doError(error);
						}
						Log.i(TAG, "error:"+error);
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				if (params != null) {
					return params;
				}
				return super.getParams();
			}
		};
		mRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		RequestManager.getRequestQueue().add(mRequest);
		return null;
	}

	/**
	 * Returns the one instance created at class load. It never creates another.
	 */
	public static UserManager getInstance() {
		return mUserManager;
	}

	/**
	 * 获取验证码
	 * 
	 * @param context
	 * @param url
	 * @param params
	 */
	public void getVerifyCode(final Context context, String url,
			Map<String, String> params) {
		// A success reply shows a fixed confirmation. Any other reply goes through showToast,
		// which maps known server texts to messages. Transport errors are only logged, so the user
		// sees no toast for them.
		doRequestNetWork(context, UserManager.POST, url, params,
				new onSuccessListener() {
					@Override
					public Object doSuccess(String response) {
						Log.i(TAG, "response getVerifyCode():" + response);
						boolean isSuccess = RequestUtils
								.parseErrorInfo(response);
						if (isSuccess) {
							ToastUtils.showShort(context, "获取验证码成功");
						} else {
							showToast(response, context);
						}
						return null;
					}
				}, new onErrorListener() {
					@Override
					public Object doError(VolleyError error) {
						Log.i(TAG, "error getVerifyCode():");
						error.printStackTrace();
						return null;
					}
				});
	}

	/**
	 * 反馈意见
	 * @param context
	 * @param url
	 * @param params
	 */
	public void feedBackSuggest(Context context, String url,
			Map<String, String> params) {
		// Sent without the loading view. On success the activity StackUtils reports as current is
		// closed. Toasts use the application context, so they can still show while that activity
		// closes. A reply that fails to parse is treated the same as a failure reply.
		doRequestNetWork(false,context, UserManager.POST, url, params,
				new onSuccessListener() {
					@Override
					public Object doSuccess(String response) {
						try {
							boolean isSuccess = RequestUtils
									.parseErrorInfo(response);
							if (isSuccess) {
								ToastUtils.showCustomToast(DordatroApplication.getContext(), 0, "反馈意见成功");
								StackUtils.getStackManager().popActivity(StackUtils.getStackManager().currentActivity());
							} else {
								ToastUtils.showCustomToast(DordatroApplication.getContext(), 0, "反馈意见失败");
							}
						} catch (Exception e) {
							ToastUtils.showCustomToast(DordatroApplication.getContext(), 0, "反馈意见失败");
						}
						return null;
					}
				}, new onErrorListener() {
					@Override
					public Object doError(VolleyError error) {
						ToastUtils.showCustomToast(DordatroApplication.getContext(), 0, "反馈意见失败");
						return null;
					}
				});
	}

	/**
	 * Loads the saved addresses into the slide-delete list, then always ends the list's refresh
	 * through onRefershComplete. The failure text is passed along only when the reply reports
	 * failure, cannot be parsed, or the transport fails.
	 */
	public void getUserAddressList(final Context context, String url,
			Map<String, String> params,
			final SlideDeletePullToFershAndLoadMoreListView mListView) {
		doRequestNetWork(context, UserManager.POST, url, params,
				new onSuccessListener() {
					@Override
					public Object doSuccess(String response) {
						try {
							boolean isSuccess = RequestUtils
									.parseErrorInfo(response);
							if (isSuccess) {
								UserAddressBean mUserAddressBean = JSON
										.parseObject(response,
												UserAddressBean.class);
								if (mUserAddressBean != null) {
									// An empty address list gets zero divider height and an
									// EmptyAdapter. If getData() returns null, the size call
									// throws, and the catch below reports the failure instead.
									if (mUserAddressBean.getData().size() == 0) {
										mListView.setDividerHeight(0);
										mListView
												.setAdapter(new EmptyAdapter(
														context));
									} else {
										// AddressListViewAdapter is an inner class of
										// UsuallyAddressActivity, so creating it needs an
										// enclosing instance. One is constructed here only to
										// qualify the new expression. The adapter itself receives
										// the passed context and list view.
										UsuallyAddressActivity.AddressListViewAdapter adapter = (new UsuallyAddressActivity()).new AddressListViewAdapter(
												mUserAddressBean.getData(),
												context, mListView);
										mListView.setAdapter(adapter);
									}
									onRefershComplete(mListView, false,
											context, "");
								}
							} else {
								onRefershComplete(mListView, true, context,
										"获取地址列表失败");
							}
						} catch (Exception e) {
							onRefershComplete(mListView, true, context,
									"获取地址列表失败");
						}
						return null;
					}
				}, new onErrorListener() {
					@Override
					public Object doError(VolleyError error) {
						onRefershComplete(mListView, true, context,
								"获取地址列表失败");
						return null;
					}
				});
	}

	/**
	 * A success reply is parsed into UserInfoBean, and saveUserInfo persists it and closes the
	 * current activity. A failure reply, or any exception while parsing or saving, shows the
	 * server's text through showToast. Transport errors show a fixed login-failed toast.
	 */
	public void userLogin(final Context context, String url,
			Map<String, String> params) {
		doRequestNetWork(context, UserManager.POST, url, params,
				new onSuccessListener() {
					@Override
					public Object doSuccess(String response) {
						try {
							boolean isSuccess = RequestUtils
									.parseErrorInfo(response);
							if (isSuccess) {
								UserInfoBean mUserInfoBean = JSON.parseObject(
										response, UserInfoBean.class);
								saveUserInfo(context,
										mUserInfoBean.getData(), response);
							} else {
								showToast(response, context);
							}
						} catch (Exception e) {
							showToast(response, context);
						}
						return null;
					}
				}, new onErrorListener() {
					@Override
					public Object doError(VolleyError error) {
						ToastUtils.showShort(context, "登陆失败");
						return null;
					}
				});
	}

	/**
	 * 显示String类型toast
	 * @param response
	 * @param context
	 */
	public static void showToast(String response, Context context) {
		// The reply text is checked for three fixed substrings in this order, and the first match
		// decides which fixed message is shown. For example, a reply containing both the "expired"
		// and the "too frequent" text shows only the expired message.
		if(response.contains("过期")){
			ToastUtils.showLong(context, "验证码已过期");
		}else if (response.contains("频繁")) {
			ToastUtils.showLong(context, "请勿频繁操作");
		}else if (response.contains("用户不存在")) {
			ToastUtils.showLong(context, "非大象员工");
		}else{
		// With no fixed substring matched, the server's own error text from
		// RequestUtils.parseErrorData is shown. Any exception while extracting it is swallowed, so
		// no toast appears at all.
		try {
			ToastUtils.showLong(context, RequestUtils.parseErrorData(response));
		} catch (Exception e) {
		}
		}
	}

	/**
	 * 将地址信息临时保存在内存中
	 * 
	 * @param mUserAddressData
	 */
	public void setUserAddressDataInMemory(UserAddressData mUserAddressData) {
		// Keeps the address only in this singleton's field. It is not written to SPUtils, so it is
		// gone once the process ends.
		this.mUserAddressData = mUserAddressData;
	}

	/**
	 * 获取内存中的地址信息
	 * 
	 * @return mUserAddressData
	 */
	public UserAddressData getmUserAddressData() {
		// Returns null until setUserAddressDataInMemory has been called in this process.
		return mUserAddressData;
	}

	private UserAddressData mUserAddressData;

	/**
	 * 保存自己的用户信息
	 * 
	 * @param context
	 */
	public static void saveUserInfo(Context context,
			UserInfoData mUserInfoData, String response) {
		// Writes the login reply to SPUtils, shows the success toast and closes the current
		// activity. Nothing happens when mUserInfoData is null. The response must hold a JSON
		// object under "data", or the password removal throws NullPointerException.
		if (mUserInfoData != null) {
			// the user as the server sent it, without the password: it is not kept on the device
			JSONObject userInfoJson = JSON.parseObject(response);
			// Only the password key is removed from the parsed copy. Every other field the server
			// sent is kept in user_userinfo_json.
			userInfoJson.getJSONObject("data").remove("password");
			SPUtils.put(context, "user_userinfo_json", userInfoJson.toJSONString());
			SPUtils.put(context, "user_create_time",
					mUserInfoData.getCreate_time());
			// The stored head is the fixed upload path followed directly by the server's head
			// value, with no separator added.
			SPUtils.put(context, "user_head", "http://api.washservice.example/Uploads/head"
					+ mUserInfoData.getHead());
			// Writing user_id here is what makes isLogin return true from now on.
			SPUtils.put(context, "user_id", mUserInfoData.getId());
			SPUtils.put(context, "user_nickname", mUserInfoData.getNickname());
			SPUtils.put(context, "user_openid", mUserInfoData.getOpenid());
			SPUtils.put(context, "user_orders", mUserInfoData.getOrders());
			SPUtils.put(context, "user_score", mUserInfoData.getScore());
			SPUtils.put(context, "user_state", mUserInfoData.getState());
			SPUtils.put(context, "user_username", mUserInfoData.getUsername());
			SPUtils.put(context, "user_free", mUserInfoData.getFree());
			// The toast uses the application context because the activity shown to the user is
			// finished just below.
			ToastUtils.showCustomToast(DordatroApplication.getContext(), 0, "登陆成功");
			// 关闭登陆页面
			Activity act = StackUtils.getStackManager().currentActivity();
			// overridePendingTransition is called right after finish so the given animations apply
			// to this close. The activity is then also removed from StackUtils' stack list.
			act.finish();
			act.overridePendingTransition(R.anim.open_activity,
					R.anim.close_activity);
			StackUtils.getmActivityStack().remove(act);
		}
	}

	/**
	 * 更新userInfo的数据,
	 * 不显示toast也不操作activity
	 * @param context
	 * @param mUserInfoData
	 * @param response
	 */
	public static void refreshSaveUserInfo(Context context,
			UserInfoData mUserInfoData, String response) {
		// Same SPUtils writes as saveUserInfo, with the same null check and the same password
		// removal, but with no toast and no activity change. Keys added to one method need the
		// same change in the other to stay aligned.
		if (mUserInfoData != null) {
			// the user as the server sent it, without the password: it is not kept on the device
			JSONObject userInfoJson = JSON.parseObject(response);
			userInfoJson.getJSONObject("data").remove("password");
			SPUtils.put(context, "user_userinfo_json", userInfoJson.toJSONString());
			SPUtils.put(context, "user_create_time",
					mUserInfoData.getCreate_time());
			SPUtils.put(context, "user_head", "http://api.washservice.example/Uploads/head"
					+ mUserInfoData.getHead());
			SPUtils.put(context, "user_id", mUserInfoData.getId());
			SPUtils.put(context, "user_nickname", mUserInfoData.getNickname());
			SPUtils.put(context, "user_openid", mUserInfoData.getOpenid());
			SPUtils.put(context, "user_orders", mUserInfoData.getOrders());
			SPUtils.put(context, "user_score", mUserInfoData.getScore());
			SPUtils.put(context, "user_state", mUserInfoData.getState());
			SPUtils.put(context, "user_username", mUserInfoData.getUsername());
			SPUtils.put(context, "user_free", mUserInfoData.getFree());
		}
	}

	/**
	 * 修改一个已存在的用户地址
	 * 
	 * @param context
	 * @param url
	 * @param params
	 */
	public void EditUserAddress(final Context context, String url,
			Map<String, String> params) {
		// Sent without the loading view. On success a toast is shown and the current activity is
		// popped. A reply that parses but reports failure shows nothing and leaves the page open.
		// Only parse exceptions and transport errors show the update-failed toast.
		doRequestNetWork(false,context, UserManager.POST, url, params,
				new onSuccessListener() {
					@Override
					public Object doSuccess(String response) {
						try {
							boolean isSuccess = RequestUtils
									.parseErrorInfo(response);
							if (isSuccess) {
								ToastUtils.showCustomToast(context, 0, "更新成功");
								StackUtils.getStackManager().popActivity(StackUtils.getStackManager().currentActivity());
							}
						} catch (Exception e) {
							ToastUtils.showCustomToast(context, 1, "更新失败");
						}
						return null;
					}
				}, new onErrorListener() {
					@Override
					public Object doError(VolleyError error) {
						ToastUtils.showCustomToast(context, 1, "更新失败");
						return null;
					}
				});
	}

	/**
	 * 将普通地址设置为默认洗车地址
	 * 
	 * @param context
	 * @param url
	 * @param params
	 */
	public void setUserAddressToDefault(final Context context, String url,
			Map<String, String> params) {
		// Sent without the loading view. On success a toast is shown and the current activity is
		// popped. Failure replies, parse exceptions and transport errors all show the same
		// set-failed toast.
		doRequestNetWork(false,context, UserManager.POST, url, params,
				new onSuccessListener() {
					@Override
					public Object doSuccess(String response) {
						try {
							boolean isSuccess = RequestUtils
									.parseErrorInfo(response);
							if (isSuccess) {
								ToastUtils.showCustomToast(context, 0, "设置成功");
								StackUtils.getStackManager().popActivity(StackUtils.getStackManager().currentActivity());
							} else {
								ToastUtils.showCustomToast(context, 1, "设置失败");
							}
						} catch (Exception e) {
							ToastUtils.showCustomToast(context, 1, "设置失败");
						}
						return null;
					}
				}, new onErrorListener() {
					@Override
					public Object doError(VolleyError error) {
						ToastUtils.showCustomToast(context, 1, "设置失败");
						return null;
					}
				});
	}

	/**
	 * 添加新的地址
	 * 
	 * @param context
	 * @param url
	 * @param params
	 */
	public void addUserAddress(final Context context, String url,
			Map<String, String> params) {
		// Sent without the loading view. On success the current activity must be a
		// NewAddAddressActivity. Otherwise the cast throws, and the catch shows the add-failed
		// toast even though the server accepted the address.
		doRequestNetWork(false,context, UserManager.POST, url, params,
				new onSuccessListener() {
					@Override
					public Object doSuccess(String response) {
						try {
							boolean isSuccess = RequestUtils
									.parseErrorInfo(response);
							if (isSuccess) {
								ToastUtils.showCustomToast(context, 0, "添加成功");
								NewAddAddressActivity act = (NewAddAddressActivity) StackUtils
										.getStackManager().currentActivity();
								// When that page was opened for buying or for an activity flow,
								// the submitted mobile, address and name are written from the
								// request params as the stored address. The activity second from
								// the top of the stack is then popped too, so two pages close.
								if (act.isBuy() || act.isActivity()) {
									SPUtils.put(DordatroApplication.getContext(),
											"address_mobile",
											params.get("mobile"));
									SPUtils.put(DordatroApplication.getContext(),
											"address_address",
											params.get("address"));
									SPUtils.put(DordatroApplication.getContext(),
											"address_uname",
											params.get("uname"));
									StackUtils
											.getStackManager()
											.popActivity(
													StackUtils
															.getStackManager()
															.getLast2Activity());
								}
								// The add-address page itself is popped on every successful add,
								// whether or not the extra page above was closed.
								StackUtils.getStackManager().popActivity(act);
							} else {
								ToastUtils.showCustomToast(context, 1, "添加失败");
							}
						} catch (Exception e) {
							ToastUtils.showCustomToast(context, 1, "添加失败");
						}
						return null;
					}
				}, new onErrorListener() {
					@Override
					public Object doError(VolleyError error) {
						ToastUtils.showCustomToast(context, 0, "添加失败");
						return null;
					}
				});
	}

	/**
	 * 刷新几个listview
	 * 
	 * @param mListView
	 * @param isException
	 * @param context
	 * @param error
	 */
	protected void onRefershComplete(
			final PullToFershAndLoadMoreListView mListView,
			final boolean isException, final Context context, final String error) {
		// Ends the pull-to-refresh of a PullToFershAndLoadMoreListView and, when isException is
		// true, shows error as a short toast. A null list view makes this a no-op, and no toast is
		// shown then either.
		if (mListView != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// The background sleep is 510 ms, 10 ms longer than the 500 ms delay
						// before message 2 in doRequestNetWork. If the sleep is interrupted, the
						// refresh is never ended.
						Thread.sleep(510);
						// The view and the toast are touched inside a runnable posted to the
						// application handler, not on the sleeping thread.
						DordatroApplication.getHandler().post(new Runnable() {
							@Override
							public void run() {
								mListView.onRefershComplete();
								if (isException) {
									ToastUtils.showShort(context,
											error);
								}
							}
						});
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * 删除用户地址条目
	 * 
	 * @param context
	 * @param url
	 * @param params
	 * @param mListView
	 * @param position
	 */
	public void deleteUserAddress(final Context context, String url,
			Map<String, String> params,
			final SlideDeletePullToFershAndLoadMoreListView mListView,
			final int position) {
		// On any successful delete, the three stored address keys are set to empty strings,
		// whichever address was removed. The list view is not refreshed here.
		doRequestNetWork(context, UserManager.POST, url, params,
				new onSuccessListener() {
					@Override
					public Object doSuccess(String response) {
						try {
							boolean isSuccess = RequestUtils
									.parseErrorInfo(response);
							if (isSuccess) {
								setEmptyAddressInfoInLocal(context);
								ToastUtils.showShort(context, "删除地址成功");
							} else {
								ToastUtils.showShort(context, "删除地址失败");
							}
						} catch (Exception e) {
							ToastUtils.showShort(context, "删除地址失败");
						}
						return null;
					}

					// The keys cleared here are the same three that addUserAddress writes.
					private void setEmptyAddressInfoInLocal(Context context) {
						SPUtils.put(context, "address_mobile", "");
						SPUtils.put(context, "address_address", "");
						SPUtils.put(context, "address_uname", "");
					}
				}, new onErrorListener() {
					@Override
					public Object doError(VolleyError error) {
						ToastUtils.showShort(context, "删除地址失败");
						return null;
					}
				});
	}

	/**
	 * 更新nickname
	 * 
	 * @param context
	 * @param url
	 * @param params
	 */
	public void updateNickName(final Context context, String url,
			final Map<String, String> params) {
		// The stored nickname is taken from the request params, not from the reply, and it is
		// written only after the server confirms. The current activity is then popped. Exceptions
		// are only printed, with no toast.
		doRequestNetWork(context, UserManager.POST, url, params,
				new onSuccessListener() {
					@Override
					public Object doSuccess(String response) {
						try {
							boolean isSuccess = RequestUtils
									.parseErrorInfo(response);
							if (isSuccess) {
								SPUtils.put(context, "user_nickname",
										params.get("nickname"));
								StackUtils.getStackManager().popActivity(
										StackUtils.getStackManager()
												.currentActivity());
							} else {
								ToastUtils.showShort(context, "修改失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}
				}, new onErrorListener() {
					@Override
					public Object doError(VolleyError error) {
						ToastUtils.showShort(context, "修改失败");
						return null;
					}
				});
	}

	/**
	 * 更新usermobile editor
	 * 
	 * @param context
	 * @param url
	 * @param params
	 */
	public void updateUserMobile(final Context context, String url,
			final Map<String, String> params) {
		// A success reply carries the updated user, which saveUserInfo stores while it closes the
		// current activity. goMainActivity then brings the main screen forward. A parse error
		// shows the same failure toast as a failure reply.
		doRequestNetWork(context, UserManager.POST, url, params,
				new onSuccessListener() {
					@Override
					public Object doSuccess(String response) {
						try {
							boolean isSuccess = RequestUtils
									.parseErrorInfo(response);
							if (isSuccess) {
								UserInfoBean mUserInfoBean = JSON.parseObject(
										response, UserInfoBean.class);
								saveUserInfo(context,
										mUserInfoBean.getData(), response);
								StackUtils.getStackManager().goMainActivity();
								MainActivity firstActivity = (MainActivity) StackUtils
										.getStackManager().getFirstActivity();
							} else {
								ToastUtils.showShort(context, "修改失败");
							}
						} catch (Exception e) {
							ToastUtils.showShort(context, "修改失败");
							e.printStackTrace();
						}
						return null;
					}
				}, new onErrorListener() {
					@Override
					public Object doError(VolleyError error) {
						ToastUtils.showShort(context, "修改失败");
						return null;
					}
				});
	}

	/**
	 * 添加车辆信息
	 * 
	 * @param context
	 * @param url
	 * @param params
	 * @param data 
	 */
	public void saveCarInfo(final Context context, String url,
			Map<String, String> params, final MyCarData data) {
		// Sent without the loading view. The outcome is recorded in the static
		// AdapterTransUtils.isAddSuccessCarInfo flag for other screens to read. On success the
		// submitted MyCarData becomes the stored default car before the current activity is
		// popped.
		doRequestNetWork(false,context, UserManager.POST, url, params,
				new onSuccessListener() {
					@Override
					public Object doSuccess(String response) {
						try {
							boolean isSuccess = RequestUtils
									.parseErrorInfo(response);
							if (isSuccess) {
								AdapterTransUtils.isAddSuccessCarInfo = true;
								ToastUtils.showShort(context, "保存成功");
								saveDefaultCarInfo(data);
								StackUtils.getStackManager().popActivity(StackUtils.getStackManager().currentActivity());
							} else {
								AdapterTransUtils.isAddSuccessCarInfo = false;
								ToastUtils.showShort(context, "保存失败");
							}
						} catch (Exception e) {
							AdapterTransUtils.isAddSuccessCarInfo = false;
							ToastUtils.showShort(context, "保存失败");
							e.printStackTrace();
						}
						return null;
					}

					// The stored car fields come from the data object the caller submitted, not
					// from the server reply. A null data object leaves the stored car unchanged.
					private void saveDefaultCarInfo(MyCarData data) {
						if(data!=null){
						SPUtils.put(DordatroApplication.getContext(), "car_brand", data.getCar_brand());
						SPUtils.put(DordatroApplication.getContext(), "car_series", data.getCar_series());
						SPUtils.put(DordatroApplication.getContext(), "car_province", data.getCar_province());
						SPUtils.put(DordatroApplication.getContext(), "car_city", data.getCar_city());
						SPUtils.put(DordatroApplication.getContext(), "car_card", data.getCar_card());
					}}
				}, new onErrorListener() {
					@Override
					public Object doError(VolleyError error) {
						AdapterTransUtils.isAddSuccessCarInfo = false;
						ToastUtils.showShort(context, "保存失败");
						return null;
					}
				});
	}

	/**
	 * 获取车辆列表信息
	 * 
	 * @param context
	 * @param url
	 * @param params
	 * @param isStay
	 */
	public void getCarList(final Context context, String url,
			Map<String, String> params, final PullToFershAndLoadMoreListView mListView, final boolean isStay) {
		// With no cars, the list shows an EmptyAdapter and AddCarInfoActivity is started. When
		// isStay is true, the activity StackUtils reports as current is also popped right after
		// the start call. The refresh is then ended without an error toast.
		doRequestNetWork(context, UserManager.POST, url, params,
				new onSuccessListener() {
					@Override
					public Object doSuccess(String response) {
						try {
							boolean isSuccess = RequestUtils
									.parseErrorInfo(response);
							if (isSuccess) {
								MyCarbean mb = JSON.parseObject(response,
										MyCarbean.class);
								if (mb != null) {
									if (mb.getData().size() == 0) {
										mListView.setAdapter(new EmptyAdapter(context));
										Intent intent = new Intent(context,AddCarInfoActivity.class);
										context.startActivity(intent);
										if(isStay){
											StackUtils.getStackManager().popActivity(StackUtils.getStackManager().currentActivity());
										}
									} else {
										MyCarsListViewAdapter adapter = new MyCarsListViewAdapter(context, mb.getData());
										mListView.setAdapter(adapter);
									}
									onRefershComplete(mListView, false, context, "");
								}
							} else {
								onRefershComplete(mListView, true, context, "获取列表失败");
							}
						} catch (Exception e) {
							onRefershComplete(mListView, true, context, "获取列表失败");
						}
						return null;
					}
				}, new onErrorListener() {
					@Override
					public Object doError(VolleyError error) {
						onRefershComplete(mListView, true, context, "获取列表失败");
						return null;
					}
				});
	}

	/**
	 * 刷新slideDeleteListview
	 * @param mListView
	 * @param isException
	 * @param context
	 * @param error
	 */
	protected void onRefershComplete(
			final SlideDeletePullToFershAndLoadMoreListView mListView,
			final boolean isException, final Context context, final String error) {
		// Same delayed refresh end as the overload above, for the slide-delete list type. Java
		// picks between the two by the static type of the list argument.
		if (mListView != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(510);
						DordatroApplication.getHandler().post(new Runnable() {
							@Override
							public void run() {
								mListView.onRefershComplete();
								if (isException) {
									ToastUtils.showShort(context,
											error);
								}
							}
						});
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * 更新车辆信息
	 * @param context
	 * @param url
	 * @param params
	 */
	public void updateCarInfo(final Context context, String url,
			Map<String, String> params) {
		// Sent without the loading view. It sets the same static flag as saveCarInfo. On success
		// it only pops the current activity and shows no toast. Failure replies, parse exceptions
		// and transport errors show the save-failed toast.
		doRequestNetWork(false,context, UserManager.POST, url, params,
				new onSuccessListener() {
					@Override
					public Object doSuccess(String response) {
						try {
							boolean isSuccess = RequestUtils
									.parseErrorInfo(response);
							if (isSuccess) {
								AdapterTransUtils.isAddSuccessCarInfo = true;
								StackUtils.getStackManager().popActivity(StackUtils.getStackManager().currentActivity());
							} else {
								AdapterTransUtils.isAddSuccessCarInfo = false;
								ToastUtils.showShort(context, "保存失败");
							}
						} catch (Exception e) {
							AdapterTransUtils.isAddSuccessCarInfo = false;
							ToastUtils.showShort(context, "保存失败");
							e.printStackTrace();
						}
						return null;
					}
				}, new onErrorListener() {
					@Override
					public Object doError(VolleyError error) {
						AdapterTransUtils.isAddSuccessCarInfo = false;
						ToastUtils.showShort(context, "保存失败");
						return null;
					}
				});
	}

	/**
	 * 删除车辆信息
	 * @param context
	 * @param url
	 * @param params
	 */
	public void deleteCarInfo(final Context context, String url,
			Map<String, String> params) {
		// Sent without the loading view. On success the flag is set to true, as it is for an add,
		// and the stored default car is cleared before the current activity is popped.
		doRequestNetWork(false,context, UserManager.POST, url, params,
				new onSuccessListener() {
					@Override
					public Object doSuccess(String response) {
						try {
							boolean isSuccess = RequestUtils
									.parseErrorInfo(response);
							if (isSuccess) {
								AdapterTransUtils.isAddSuccessCarInfo = true;
								setErptyCarInfoInLocal(context);
								StackUtils.getStackManager().popActivity(StackUtils.getStackManager().currentActivity());
							} else {
								AdapterTransUtils.isAddSuccessCarInfo = false;
								ToastUtils.showShort(context, "删除失败");
							}
						} catch (Exception e) {
							AdapterTransUtils.isAddSuccessCarInfo = false;
							ToastUtils.showShort(context, "删除失败");
							e.printStackTrace();
						}
						return null;
					}

					// Clears the five keys that saveDefaultCarInfo in saveCarInfo writes, setting
					// each to an empty string.
					private void setErptyCarInfoInLocal(Context context) {
						SPUtils.put(context, "car_brand", "");
						SPUtils.put(context, "car_series", "");
						SPUtils.put(context, "car_province", "");
						SPUtils.put(context, "car_city", "");
						SPUtils.put(context, "car_card", "");
					}
				}, new onErrorListener() {
					@Override
					public Object doError(VolleyError error) {
						AdapterTransUtils.isAddSuccessCarInfo = false;
						ToastUtils.showShort(context, "删除失败");
						return null;
					}
				});
	}

	/**
	 * 获取优惠券列表
	 * @param context
	 * @param url
	 * @param params
	 * @param listView
	 */
	public void getCouponList(final Context context, String url,
			Map<String, String> params, final PullToFershAndLoadMoreListView listView) {
		// Loads the coupon list. An empty list shows an EmptyAdapter. A null data list throws on
		// size() and ends as the failure toast.
		doRequestNetWork(context, UserManager.POST, url, params, new onSuccessListener() {
			@Override
			public Object doSuccess(String response) {
				try {
					boolean isSuccess = RequestUtils.parseErrorInfo(response);
					if(isSuccess){
						CouponBena cb = JSON.parseObject(response, CouponBena.class);
						if(cb!=null){
							if (cb.getData().size()==0) {
								listView.setAdapter(new EmptyAdapter(context));
							}else {
								MyCouponListViewAdapter adapter = new MyCouponListViewAdapter(context,cb.getData());
								listView.setAdapter(adapter);
							}
							onRefershComplete(listView, false, context, "");
						}
					}else {
						onRefershComplete(listView, true, context, "获取优惠券列表失败");
					}
				} catch (Exception e) {
					onRefershComplete(listView, true, context, "获取优惠券列表失败");
				}
				return null;
			}
		}, new onErrorListener() {
			@Override
			public Object doError(VolleyError error) {
				onRefershComplete(listView, true, context, "获取优惠券列表失败");
				return null;
			}
		});
	}

	/**
	 * Sent without the loading view. On success it adds one marker per returned worker to the map,
	 * records whether any worker has status 1 or status 2 in two static AdapterTransUtils flags,
	 * styles the my-location dot, and then pushes amapLocation to the map's location listener.
	 */
	public void getWashWorkerList(final Context context, String url,
			Map<String, String> params, final AMap amap,final  LocationSource.OnLocationChangedListener mListener, final AMapLocation amapLocation) {
		doRequestNetWork(false,context, UserManager.POST, url, params, new onSuccessListener() {
			@Override
			public Object doSuccess(String response) {
				try {
					boolean isSuccess = RequestUtils.parseErrorInfo(response);
					if (isSuccess) {
						WashWorkerBean wwb = JSON.parseObject(response,WashWorkerBean.class);
						if (wwb != null) {
							boolean isHasOnlineWorker = false;
							boolean isHasWorking = false;
							// An empty worker list skips the loop, which leaves both flags false.
							// Markers are only added, so markers from earlier calls stay on the
							// map.
							for (int i = 0; i < wwb.getData().size(); i++) {
								WashWorkerData wd = wwb.getData().get(i);
								MarkerOptions markerOption = new MarkerOptions();
								markerOption.position(new LatLng(wd.getLat(), wd.getLng()));
								markerOption.draggable(true);
								markerOption.title("");
								markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.waiting_order));
								Marker marker = amap.addMarker(markerOption);
								// Only status values 1 and 2 set a flag. Any other status still
								// gets a marker but sets neither flag.
								if(wd.getStatus() == 1){
									isHasOnlineWorker = true;
								}else if(wd.getStatus() == 2){
									isHasWorking = true;
								}
								// Each marker keeps its WashWorkerData as its object, so code that
								// receives the marker can read the worker back from it.
								marker.setObject(wd);
							}
							// Both flags are overwritten on every successful reply, so they
							// reflect only the latest worker list.
							AdapterTransUtils.hasNearWorker = isHasOnlineWorker;
							AdapterTransUtils.hasNearWorkerAnWorking = isHasWorking;
							MyLocationStyle myLocationStyle = new MyLocationStyle();
							myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_geo));
							myLocationStyle.strokeColor(Color.BLACK);
							myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
							myLocationStyle.strokeWidth(1.0f);
							amap.setMyLocationStyle(myLocationStyle);
						
							// The location is handed to the map only here, after a successful
							// worker reply. Failure replies and transport errors never call
							// mListener.
							mListener.onLocationChanged(amapLocation);
						}
					} else {
						ToastUtils.showShort(context, "加载洗车工列表失败");
					}
				} catch (Exception e) {
					Log.i(TAG,"getWashWorkerList Exception:");
					e.printStackTrace();
				}
				return null;
			}
		}, new onErrorListener() {
			@Override
			public Object doError(VolleyError error) {
				Log.e(TAG, "getWashWorkerList doError:");
				error.printStackTrace();
				return null;
			}
		});
	}
	/**
	 * Fills the worker detail list with an adapter built from the reply's ranking and comment
	 * list, the screen height, and the worker data passed in. If the reply has no data object,
	 * nothing is set and the refresh is not ended.
	 */
	public void getWashWorkerInfo(final Context context, String url,
			Map<String, String> params ,final PullToFershAndLoadMoreListView listview, final int screenHeight, final WashWorkerData data) {
		doRequestNetWork(context, UserManager.POST, url, params, new onSuccessListener() {
			@Override
			public Object doSuccess(String response) {
				Log.i(TAG, response);
				try {
					boolean isSuccess = RequestUtils.parseErrorInfo(response);
					if(isSuccess){
						WashWorkerInfoBean wb = JSON.parseObject(response, WashWorkerInfoBean.class);
						if(wb!=null){
							WashWorkerInfoData wd = wb.getData();
							if(wd!=null){
								WorkInfoAdapter adapter = new WorkInfoAdapter(context ,screenHeight,wd.getRanking(), wd.getComment_list(),data);
								if(adapter!=null){
									listview.setAdapter(adapter );
									onRefershComplete(listview, false, context, "");
								}
							}
						}
					}else {
						onRefershComplete(listview, true, context, "获取洗车工详情失败");
					}
				} catch (Exception e) {
					onRefershComplete(listview, true, context, "获取洗车工详情失败");
					e.printStackTrace();
				}
				return null;
			}
		}, new onErrorListener() {
			@Override
			public Object doError(VolleyError error) {
				onRefershComplete(listview, true, context, "获取洗车工详情失败");
				return null;
			}
		});
	}

	/**
	 * These two fields are shared by every caller of getWashRecord through the singleton, so the
	 * list and adapter carry over between screens and visits. setmContext is used to point the
	 * adapter at the caller's context.
	 */
	private List<WashRecordData> mWashRecordDatas = new ArrayList<WashRecordData>();
	private WashListViewAdapter mWashListViewAdapter = null;

	public void getWashRecord(final Context context, String url,
			Map<String, String> params, final PullToFershAndLoadMoreListView mListView,
			final boolean b) {
		// When b is true, the first page is refreshed with the loading view. When b is false, the
		// next page is loaded silently and only ends the load-more state.
		if(b){
		doRequestNetWork(true,context, UserManager.POST, url, params, new onSuccessListener() {
			@Override
			public Object doSuccess(String response) {
				try {
					boolean isSuccess = RequestUtils.parseErrorInfo(response);
					if(isSuccess){
						if (b) {
							// The same list object is cleared and refilled rather than replaced. A
							// null data list makes addAll throw, and the catch reports the
							// failure.
							mWashRecordDatas.clear();
							WashRecordBean wb = JSON.parseObject(response, WashRecordBean.class);
							if(wb!=null){
								List<WashRecordData> records = wb.getData();
								mWashRecordDatas.addAll(records);
								// An empty first page shows an EmptyAdapter with no dividers. The
								// first non-empty refresh creates the shared adapter. Later
								// refreshes reuse it with the new context and list and notify it.
								if (mWashRecordDatas.size()==0) {
									mListView.setDividerHeight(0);
									mListView.setAdapter(new EmptyAdapter(context));
								}else if(mWashListViewAdapter==null){
									mWashListViewAdapter = new WashListViewAdapter(context, mWashRecordDatas);
									mListView.setAdapter(mWashListViewAdapter);
								}else {
									mWashListViewAdapter.setmContext(context);
									mListView.setAdapter(mWashListViewAdapter);
									mWashListViewAdapter.setDatas(mWashRecordDatas);
									mWashListViewAdapter.notifyDataSetChanged();
								}
								onRefershComplete(mListView, false, context, "");
							}
						}
					}else {
						onRefershComplete(mListView, true, context, "获取洗车记录失败");
					}
				}catch(Exception e){
					onRefershComplete(mListView, true, context, "获取洗车记录失败");
				}
				return null;
			}
		}, new onErrorListener() {
			@Override
			public Object doError(VolleyError error) {
				onRefershComplete(mListView, true, context, "获取洗车记录失败");
				return null;
			}
		});}else {
			doRequestNetWork(false,context, UserManager.POST, url, params, new onSuccessListener() {
				@Override
				public Object doSuccess(String response) {
					try {
						boolean isSuccess = RequestUtils.parseErrorInfo(response);
						if (isSuccess) {
							if (!b) {
								WashRecordBean wb = JSON.parseObject(response, WashRecordBean.class);
								if (wb != null) {
									List<WashRecordData> records = wb.getData();
									// The empty check reads the cached list left by the last
									// refresh, not the new page. After a refresh that returned
									// nothing, a load-more shows the EmptyAdapter again whatever
									// the page holds.
									if (mWashRecordDatas.size() == 0) {
										mListView.setDividerHeight(0);
										mListView.setAdapter(new EmptyAdapter(context));
									} else {
										// A non-empty page is appended to the adapter's own list
										// and the adapter is notified. An empty or null page shows
										// the no-more-data toast.
										if (records != null && records.size() != 0) {
											if (mWashListViewAdapter == null) {
												mWashListViewAdapter = new WashListViewAdapter(context, records);
												mListView.setAdapter(mWashListViewAdapter);
											} else {
												mWashListViewAdapter.setmContext(context);
												mWashListViewAdapter.getDatas().addAll(records);
												mWashListViewAdapter.notifyDataSetChanged();
											}
										} else {
											ToastUtils.showShort(context, "没有更多数据拉");
										}
									}
									// Load-more is ended only when the bean parsed. Failure
									// replies, exceptions and transport errors end it in their own
									// branches.
									mListView.onLoadMoreComplete();
								}
							}
						} else {
							mListView.onLoadMoreComplete();
							ToastUtils.showShort(context, "获取洗车记录失败");
						}
					} catch (Exception e) {
						mListView.onLoadMoreComplete();
						ToastUtils.showShort(context, "获取洗车记录失败");
						e.printStackTrace();
					}
					return null;
				}
			}, new onErrorListener() {
				@Override
				public Object doError(VolleyError error) {
					mListView.onLoadMoreComplete();
					ToastUtils.showShort(context, "获取洗车记录失败");
					return null;
				}
			});
		}
	}

	/**
	 * Only reports the outcome with a toast. The record list and its adapter are not changed here.
	 */
	public void cancelOrderDetail(final Context context, String url,
			Map<String, String> params, final WashRecordData data) {
		doRequestNetWork(context, UserManager.POST, url, params, new onSuccessListener() {
			@Override
			public Object doSuccess(String response) {
				Log.i(TAG, "doSuccess:"+response);
				try {
					boolean isSuccess = RequestUtils.parseErrorInfo(response);
					if(isSuccess){
						ToastUtils.showCustomToast(context, 0, "取消洗车订单成功");
					}else {
						ToastUtils.showShort(context, "取消洗车订单失败");
					}
				} catch (Exception e) {
					Log.i(TAG, String.valueOf(e));
					ToastUtils.showShort(context, "取消洗车订单失败");
					e.printStackTrace();
				}
				return null;
			}
		}, new onErrorListener() {
			@Override
			public Object doError(VolleyError error) {
				ToastUtils.showShort(context, "取消洗车订单失败");
				return null;
			}
		});
	}

	/**
	 * On success the record is removed from the adapter's list by equals and the view is notified.
	 * The leading 1, 2 or 3 in the failure toasts tells the three failure paths apart: failure
	 * reply, parse exception and transport error.
	 */
	public void deleteWashOrder(final Context context, String url, Map<String, String> params,
			final WashRecordData data, final WashListViewAdapter washListViewAdapter) {
		doRequestNetWork(context, UserManager.POST, url, params, new onSuccessListener() {
			@Override
			public Object doSuccess(String response) {
				Log.i(TAG, "doSuccess:"+response);
				try {
					boolean isSuccess = RequestUtils.parseErrorInfo(response);
					if (isSuccess) {
						List<WashRecordData> datas = washListViewAdapter.getDatas();
						datas.remove(data);
						washListViewAdapter.notifyDataSetChanged();
						ToastUtils.showShort(context, "删除洗车订单成功");
					} else {
						ToastUtils.showShort(context, "1删除洗车订单失败");
					}
				} catch (Exception e) {
					Log.i(TAG, String.valueOf(e));
					ToastUtils.showShort(context, "2删除洗车订单失败");
					e.printStackTrace();
				}
				return null;
			}
		}, new onErrorListener() {
			@Override
			public Object doError(VolleyError error) {
				ToastUtils.showShort(context, "3删除洗车订单失败");
				return null;
			}
		});
	}

	public void commitWashAppraise(final Context context, String url,
			Map<String, String> params) {
		doRequestNetWork(context, UserManager.POST, url, params, new onSuccessListener() {
			@Override
			public Object doSuccess(String response) {
				Log.i(TAG, response);
				try {
					boolean isSuccess = RequestUtils.parseErrorInfo(response);
					if(isSuccess){
						ToastUtils.showCustomToast(context, 0, "评论成功");
						// After a 1000 ms sleep on a new thread, the current activity is popped.
						// The status change to the record list is then posted to the application
						// handler.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								// 关闭评论页面
								StackUtils.getStackManager().popActivity(StackUtils.getStackManager().currentActivity());
								DordatroApplication.getHandler().post(new Runnable() {
									@Override
									public void run() {
										// mWashRecordStatic holds the record list, its adapter and
										// the position chosen earlier. A null holder, an empty
										// list or position -1 skips the update.
										AdapterTransUtils.WashRecordStatic ws = AdapterTransUtils.mWashRecordStatic;
										if(ws!=null){
											List<WashRecordData> datas = ws.getmWashRecordDatas();
											if(datas!=null&&datas.size()>0){
												int position = ws.getPosition();
												if(position!=-1){
													datas.get(position).setState(4);//单纯的修改顾客在用户界面的状态
													ws.getmWasViewAdapter().notifyDataSetChanged();
												}
											}
										}
									}
								});
							}
						}).start();
					}else {
						ToastUtils.showCustomToast(context, 1, "评论失败");
					}
				} catch (Exception e) {
					ToastUtils.showCustomToast(context, 1, "评论失败");
					e.printStackTrace();
				}
				return null;
			}
		}, new onErrorListener() {
			@Override
			public Object doError(VolleyError error) {
				ToastUtils.showCustomToast(context, 1, "评论失败");
				return null;
			}
		});
	}

	/**
	 * 获取保养服务分类
	 * @param context
	 * @param url
	 * @param params
	 * @param listView
	 */
	public void getServiceCate(final Context context, String url,
			Map<String, String> params, final PullToFershAndLoadMoreListView listView) {
		// Service categories are shown with MaintainListViewAdapter. A null or empty data list
		// shows an EmptyAdapter instead, and the refresh is ended in both cases.
		doRequestNetWork(context, UserManager.POST, url, params, new onSuccessListener() {
			@Override
			public Object doSuccess(String response) {
				try {
					boolean isSuccess = RequestUtils.parseErrorInfo(response);
					if(isSuccess){
						ServiceCateBean sb = JSON.parseObject(response, ServiceCateBean.class);
						if(sb!=null){
							if (sb.getData()==null||sb.getData().size()==0) {
								listView.setAdapter(new EmptyAdapter(context));
							}else {
								listView.setAdapter(new MaintainListViewAdapter(context, sb.getData()));
							}
							onRefershComplete(listView, false, context, "");
						}
					}else {
						onRefershComplete(listView, true, context, "获取保养分类失败");
					}
				} catch (Exception e) {
					onRefershComplete(listView, true, context, "获取保养分类失败");
				}
				return null;
			}
		}, new onErrorListener() {
			@Override
			public Object doError(VolleyError error) {
				onRefershComplete(listView, true, context, "获取保养分类失败");
				return null;
			}
		});
	}

	/**
	 * 获取附近4S店 (某一保养分类)
	 * @param context
	 * @param url
	 * @param params
	 * @param listView
	 */
	public void getServiceList(final Context context, String url,
			Map<String, String> params, final PullToFershAndLoadMoreListView listView) {
		// The "data" field is read as a string and parsed straight into a list. A missing field
		// gives null, which is shown as an EmptyAdapter rather than as an error.
		doRequestNetWork(context, UserManager.POST, url, params, new onSuccessListener() {
			@Override
			public Object doSuccess(String response) {
				try {
					boolean isSuccess = RequestUtils.parseErrorInfo(response);
					if(isSuccess){
						List<ServiceListData> datas = JSON.parseArray(JSON.parseObject(response).getString("data"), ServiceListData.class);
						if (datas==null||datas.size()==0) {
							listView.setAdapter(new EmptyAdapter(context));
						}else {
							listView.setAdapter(new Near4sStoreListViewAdapter(context, datas));
						}
						onRefershComplete(listView, false, context, "");
					}else {
						onRefershComplete(listView, true, context, "获取附近4S店失败");
					}
				} catch (Exception e) {
					onRefershComplete(listView, true, context, "获取附近4S店失败");
				}
				return null;
			}
		}, new onErrorListener() {
			@Override
			public Object doError(VolleyError error) {
				onRefershComplete(listView, true, context, "获取附近4S店失败");
				return null;
			}
		});
	}

	/**
	 * Shared through the singleton like the wash record fields, but a refresh replaces the list
	 * object instead of clearing it.
	 */
	private List<ServiceRecordData> mServiceRecordDatas = new ArrayList<ServiceRecordData>();
	private ServiceListViewAdapter mServiceListViewAdapter = null;

	/**
	 * 获取保养记录, b 为 true 时刷新第一页, 否则加载下一页
	 */
	public void getServiceRecord(final Context context, String url,
			Map<String, String> params, final PullToFershAndLoadMoreListView mListView,
			final boolean b) {
		// b is also passed as isShowDialog, so only a refresh shows the loading view and queues
		// message 2. A load-more runs silently.
		doRequestNetWork(b,context, UserManager.POST, url, params, new onSuccessListener() {
			@Override
			public Object doSuccess(String response) {
				try {
					boolean isSuccess = RequestUtils.parseErrorInfo(response);
					if(isSuccess){
						ServiceRecordBean sb = JSON.parseObject(response, ServiceRecordBean.class);
						// A null bean makes getData throw. The catch sends that to
						// onServiceRecordFailed, like a failure reply.
						List<ServiceRecordData> records = sb.getData();
						// Example: a refresh returning 10 records gives a fresh list of 10 and a
						// new adapter. A load-more returning 5 appends them, making 15, and
						// notifies the existing adapter. A load-more returning none shows the
						// no-more-data toast and leaves 15.
						if (b) {
							mServiceRecordDatas = new ArrayList<ServiceRecordData>();
						} else if (records == null || records.size() == 0) {
							ToastUtils.showShort(context, "没有更多数据拉");
						}
						if (records != null) {
							mServiceRecordDatas.addAll(records);
						}
						if (mServiceRecordDatas.size()==0) {
							mListView.setAdapter(new EmptyAdapter(context));
						}else if (b || mServiceListViewAdapter == null) {
							mServiceListViewAdapter = new ServiceListViewAdapter(context, mServiceRecordDatas);
							mListView.setAdapter(mServiceListViewAdapter);
						}else {
							mServiceListViewAdapter.notifyDataSetChanged();
						}
						// A refresh ends through the delayed onRefershComplete. A load-more is
						// ended at once on the list view.
						if (b) {
							onRefershComplete(mListView, false, context, "");
						} else {
							mListView.onLoadMoreComplete();
						}
					}else {
						onServiceRecordFailed(mListView, b, context);
					}
				}catch(Exception e){
					onServiceRecordFailed(mListView, b, context);
				}
				return null;
			}
		}, new onErrorListener() {
			@Override
			public Object doError(VolleyError error) {
				onServiceRecordFailed(mListView, b, context);
				return null;
			}
		});
	}

	/** 保养记录获取失败: 刷新时结束刷新, 加载下一页时结束加载, 都提示失败 */
	private void onServiceRecordFailed(PullToFershAndLoadMoreListView mListView, boolean b, Context context) {
		// The failure toast is shown in both branches: after the 510 ms delay on refresh, and at
		// once on load-more.
		if (b) {
			onRefershComplete(mListView, true, context, "获取保养记录失败");
		} else {
			mListView.onLoadMoreComplete();
			ToastUtils.showShort(context, "获取保养记录失败");
		}
	}

	/**
	 * 删除(未付款时为取消)保养订单
	 */
	public void deleteServiceOrder(final Context context, String url, Map<String, String> params,
			final ServiceRecordData data, final ServiceListViewAdapter serviceListViewAdapter) {
		// On success the record is removed from the adapter's list by equals and the view is
		// notified. Every failure path shows the same toast, with no distinguishing number.
		doRequestNetWork(context, UserManager.POST, url, params, new onSuccessListener() {
			@Override
			public Object doSuccess(String response) {
				try {
					boolean isSuccess = RequestUtils.parseErrorInfo(response);
					if (isSuccess) {
						serviceListViewAdapter.getDatas().remove(data);
						serviceListViewAdapter.notifyDataSetChanged();
						ToastUtils.showShort(context, "删除保养订单成功");
					} else {
						ToastUtils.showShort(context, "删除保养订单失败");
					}
				} catch (Exception e) {
					ToastUtils.showShort(context, "删除保养订单失败");
					e.printStackTrace();
				}
				return null;
			}
		}, new onErrorListener() {
			@Override
			public Object doError(VolleyError error) {
				ToastUtils.showShort(context, "删除保养订单失败");
				return null;
			}
		});
	}

	/**
	 * 提交4S店铺评价
	 */
	public void commitServiceAppraise(final Context context, String url,
			Map<String, String> params) {
		// Like commitWashAppraise, except that the page closed is the passed context, which must
		// be an Activity. Both the close and the list update run inside the runnable posted to the
		// application handler after the 1000 ms sleep.
		doRequestNetWork(context, UserManager.POST, url, params, new onSuccessListener() {
			@Override
			public Object doSuccess(String response) {
				try {
					boolean isSuccess = RequestUtils.parseErrorInfo(response);
					if(isSuccess){
						ToastUtils.showCustomToast(context, 0, "评论成功");
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								DordatroApplication.getHandler().post(new Runnable() {
									@Override
									public void run() {
										// 关闭评论页面
										StackUtils.getStackManager().popActivity((Activity) context);
										AdapterTransUtils.ServiceRecordStatic ss = AdapterTransUtils.mServiceRecordStatic;
										if(ss!=null){
											List<ServiceRecordData> datas = ss.getmServiceListDatas();
											if(datas!=null&&datas.size()>0){
												int position = ss.getPosition();
												if(position!=-1){
													datas.get(position).setState(3);//评价后交易完成
													ss.getmWServiceListViewAdapter().notifyDataSetChanged();
												}
											}
										}
									}
								});
							}
						}).start();
					}else {
						ToastUtils.showCustomToast(context, 1, "评论失败");
					}
				} catch (Exception e) {
					ToastUtils.showCustomToast(context, 1, "评论失败");
					e.printStackTrace();
				}
				return null;
			}
		}, new onErrorListener() {
			@Override
			public Object doError(VolleyError error) {
				ToastUtils.showCustomToast(context, 1, "评论失败");
				return null;
			}
		});
	}

	/**
	 * 激活优惠券
	 * @param context
	 * @param url
	 * @param params
	 */
	public void active_coupon(final Context context, String url, final Map<String, String> params) {
		// A success reply opens a dialog on the passed context. Both buttons post their action to
		// the application handler and then dismiss the dialog. A failure reply, or an exception
		// while building the dialog, shows the server's error text. Transport errors show a fixed
		// unknown-error toast.
		doRequestNetWork(context, UserManager.POST, url, params, new onSuccessListener() {
			@Override
			public Object doSuccess(String response) {
				try {
					boolean isSuccess = RequestUtils.parseErrorInfo(response);
					if (isSuccess) {
							AlertDialog.Builder dialog = new AlertDialog.Builder(context);
							dialog.setTitle("温馨提示:");
							dialog.setMessage("激活成功,前往查看吗?");
							dialog.setPositiveButton("好的", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The confirm choice pops the scanner page only if it is still
									// the current activity, which leaves the page below it
									// showing.
									DordatroApplication.getHandler().post(new Runnable() {
										@Override
										public void run() {
											Activity act = StackUtils.getStackManager().currentActivity();
											if (act instanceof CaptureActivity) {
												CaptureActivity mCaptureActivity = (CaptureActivity) act;
												StackUtils.getStackManager().popActivity(mCaptureActivity);
											}
										}
									});
									dialog.dismiss();
								}
							});
							dialog.setNegativeButton("不了", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The decline choice restarts the scanner preview with a zero
									// delay, so scanning resumes on the same page.
									DordatroApplication.getHandler().post(new Runnable() {
										@Override
										public void run() {
											Activity act = StackUtils.getStackManager().currentActivity();
											if (act instanceof CaptureActivity) {
												CaptureActivity mCaptureActivity = (CaptureActivity) act;
												mCaptureActivity.restartPreviewAfterDelay(0L);
											}
										}
									});
									dialog.dismiss();
								}
							});
							dialog.show();
					} else {
						ToastUtils.showShort(context, RequestUtils.parseErrorData(response));
					}
				} catch (Exception e) {
					ToastUtils.showShort(context, RequestUtils.parseErrorData(response));
				}
				return null;
			}
		}, new onErrorListener() {
			@Override
			public Object doError(VolleyError error) {
				ToastUtils.showShort(context, "未知错误");
				return null;
			}
		});
	}

	/**
	 * 获取洗车服务价格, 在洗车页面构建洗车服务
	 */
	public void getWashPrice(final Context context, String url,
			Map<String, String> params, final LinearLayout ll_washService) {
		// On success the price data is read from "data", the service layout is made visible, and
		// the caller's activity fills it through genericWashServiceLayout.
		doRequestNetWork(context, UserManager.POST, url, params,
				new onSuccessListener() {
					@Override
					public Object doSuccess(String response) {
						try {
						if (RequestUtils.parseErrorInfo(response)) {
							WashPriceData mWashPriceData = JSON.parseObject(response).getObject("data", WashPriceData.class);
							ll_washService.setVisibility(View.VISIBLE);
							// Only the three activity types below are handled. For any other
							// context the layout becomes visible but stays unfilled.
							if (context instanceof NowWashCarActivity) {
								((NowWashCarActivity) context).genericWashServiceLayout(ll_washService, mWashPriceData.getWcar_price());
							} else if (context instanceof BeSpeakWashCarActivity) {
								((BeSpeakWashCarActivity) context).genericWashServiceLayout(ll_washService, mWashPriceData.getWcar_price());
							} else if (context instanceof ActLoveWashCarActivity) {
								((ActLoveWashCarActivity) context).genericWashServiceLayout(ll_washService, mWashPriceData.getWcar_price());
							}
						} else {
							ToastUtils.showShort(context, RequestUtils.parseErrorData(response));
						}
						} catch (Exception e) {
							ToastUtils.showShort(context, "获取洗车价格失败");
						}
						return null;
					}
				}, new onErrorListener() {
					@Override
					public Object doError(VolleyError error) {
						ToastUtils.showShort(context, "获取洗车价格失败");
						return null;
					}
				});
	}

	/**
	 * 
	 * 成功监听
	 * 
	 */
	public interface onSuccessListener {
		/**
		 * Called with the raw response body. doRequestNetWork ignores the returned Object, and
		 * every handler in this class returns null.
		 */
		public Object doSuccess(String result);
	}

	/**
	 * 
	 * 失败监听
	 * 
	 */
	public interface onErrorListener {
		/**
		 * Called with Volley's error after the retry policy has run out. As with doSuccess, the
		 * returned value is ignored.
		 */
		public Object doError(VolleyError error);
	}

	/**
	 * Aliases of Volley's method codes, passed as requestMethod. Every call in this class uses
	 * POST.
	 */
	public static final int GET = Request.Method.GET;

	public static final int POST = Request.Method.POST;
}
