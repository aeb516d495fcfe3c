/*
 * Receives WeChat SDK callbacks: onCreate hands the launching intent to IWXAPI.handleIntent, with
 * this activity as the event handler, and onResp acts on the result code. On success it finds the
 * activity on top of the StackUtils stack, reports the paid order to it when the type is
 * recognised, and usually pops it. On user cancel it may open the wash record screen. onResp
 * always ends with finish, so this activity never stays on screen.
 */
package com.dordatro.DordatroWashCar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.dordatro.DordatroWashCar.connection.OrdersManager;
import com.dordatro.DordatroWashCar.utils.StackUtils;
import com.dordatro.DordatroWashCar.utils.ToastUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
	/**
	 * Holds the key of the last order reported as paid by toPayResult. It is exposed through
	 * getOrders_key.
	 */
	private String orders_key;//订单号
	
	public String getOrders_key() {
		return orders_key;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
	    api.handleIntent(getIntent(), this);
	}
	
	//支付成功，更新UI
	private void toPayResult(Activity activity) {
		// Each recognised screen gives its stored WeChat order key, and paySuccess is called only
		// when that key is non-empty. The first three screen types also have their to-pay flag
		// cleared.
		if (activity!=null) {
			if (activity instanceof NowWashCarActivity) {
				NowWashCarActivity act = (NowWashCarActivity) activity;
				act.setToPay(false);
				orders_key = act.getWx_ordersKey();
				if (!TextUtils.isEmpty(orders_key)) {
					act.paySuccess(orders_key);
				}
			}else if (activity instanceof BeSpeakWashCarActivity) {
				BeSpeakWashCarActivity act = (BeSpeakWashCarActivity) activity;
				act.setToPay(false);
				orders_key = act.getWx_ordersKey();
				if (!TextUtils.isEmpty(orders_key)) {
					act.paySuccess(orders_key);
				}
			}else if (activity instanceof ActLoveWashCarActivity) {
				ActLoveWashCarActivity act = (ActLoveWashCarActivity) activity;
				act.setToPay(false);
				orders_key = act.getWx_ordersKey();
				if (!TextUtils.isEmpty(orders_key)) {
					act.paySuccess(orders_key);
				}
			}else if (activity instanceof WashRecordActivity) {
				WashRecordActivity act = (WashRecordActivity) activity;
				orders_key = act.getWx_ordersKey();
				if (!TextUtils.isEmpty(orders_key)) {
					act.paySuccess(orders_key);
				}
			}else if (activity instanceof ShowStoreDetailActivity) {
				ShowStoreDetailActivity act = (ShowStoreDetailActivity) activity;
				orders_key = act.getWx_ordersKey();
				if (!TextUtils.isEmpty(orders_key)) {
					act.paySuccess(orders_key);
				}
			}else if (activity instanceof ServiceRecordActivity) {
				ServiceRecordActivity act = (ServiceRecordActivity) activity;
				orders_key = act.getWx_ordersKey();
				if (!TextUtils.isEmpty(orders_key)) {
					act.paySuccess(orders_key);
				}
			}
			// Every screen except WashRecordActivity and ServiceRecordActivity is popped
			// afterwards, including ShowStoreDetailActivity and any screen that matched no branch.
			if (!(activity instanceof WashRecordActivity) && !(activity instanceof ServiceRecordActivity)) {
				StackUtils.getStackManager().popActivity(activity);
			}
		}
	}
	
	@Override
	public void onReq(BaseReq req) {
	}
	@Override
	public void onResp(BaseResp resp) {
		// Only success and user cancel do more than show a toast. Authorization denial and any
		// unlisted code just show a message before finishing.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			ToastUtils.showShort(this, "支付成功");
			toPayResult(StackUtils.getStackManager().currentActivity());
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			ToastUtils.showShort(this, "认证拒绝");
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			ToastUtils.showShort(this, "用户取消");
			Activity act = StackUtils.getStackManager().currentActivity();
			// On cancel, the wash record screen is opened unless the top screen is a service
			// record, store detail or wash record screen.
			if (!(act instanceof ServiceRecordActivity) && !(act instanceof ShowStoreDetailActivity) && !(act instanceof WashRecordActivity)) {
				OrdersManager.getInstance().startWashreRecord(this);
			}
			break;
		default:
			ToastUtils.showShort(this, "未知错误");
			break;
		}
		finish();
	}
	
}
