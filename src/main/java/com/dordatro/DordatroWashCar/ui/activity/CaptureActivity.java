package com.dordatro.DordatroWashCar.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.connection.RequestUtils;
import com.dordatro.DordatroWashCar.connection.UserManager;
import com.dordatro.DordatroWashCar.ui.widget.TitleBar;
import com.dordatro.DordatroWashCar.utils.SPUtils;
import com.dordatro.DordatroWashCar.utils.StackUtils;

import java.util.HashMap;
import java.util.Map;

import camera.QrScanner;

/**
 * 扫一扫：扫描优惠券二维码，扫到的码交给UserManager.active_coupon激活
 */
public class CaptureActivity extends Activity implements QrScanner.OnDecodedListener {

	private static final String TAG = "CaptureActivity";

	private Handler handler;

	private final Runnable startPreview = new Runnable() {
		@Override
		public void run() {
			QrScanner.start(CaptureActivity.this);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		StackUtils.getStackManager().pushActivity(this);
		handler = new Handler();
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.attachActivity(this);
		titleBar.setTitle(R.string.capture_title);
	}

	@Override
	protected void onResume() {
		super.onResume();
		restartPreviewAfterDelay(0L);
	}

	@Override
	protected void onPause() {
		handler.removeCallbacks(startPreview);
		QrScanner.stop();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		StackUtils.getmActivityStack().remove(this);
	}

	/**
	 * 延时后重新开始扫描
	 */
	public void restartPreviewAfterDelay(long delayMS) {
		handler.removeCallbacks(startPreview);
		handler.postDelayed(startPreview, delayMS);
	}

	@Override
	public void onDecoded(String text) {
		handleDecode(text);
	}

	/**
	 * 扫到优惠券码：停止扫描，激活优惠券
	 */
	public void handleDecode(String code) {
		QrScanner.stop();
		String url = RequestUtils.getRequestUrl(RequestUtils.USERGROUP, RequestUtils.USERMETHOD_ACTIVE_COUPON,
				System.currentTimeMillis() / 1000, RequestUtils.getRandomInt());
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", "" + SPUtils.get(this, "user_id", -1));
		params.put("hash", code);
		UserManager.getInstance().active_coupon(this, url, params);
	}
}
