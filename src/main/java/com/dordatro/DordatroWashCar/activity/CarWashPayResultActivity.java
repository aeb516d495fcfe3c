/*
 * Shows the payment-success screen, with a button that phones customer service. The title bar's
 * left button and the system back key run the same steps: they pop activities through the stack
 * manager with MainActivity as the target class, go to the main activity, then finish this one.
 */
package com.dordatro.DordatroWashCar.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.ui.activity.MainActivity;
import com.dordatro.DordatroWashCar.ui.widget.TitleBar;
import com.dordatro.DordatroWashCar.utils.StackUtils;

public class CarWashPayResultActivity extends Activity implements
		View.OnClickListener {
	private static final String TAG = "CarWashPayResultActivity";
	private TitleBar titleBar;
	private Button callService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_carwash_payresult);
		titleBar = (TitleBar) findViewById(R.id.pay_result_titlebar);
		callService = (Button) findViewById(R.id.btn_call_service);
		callService.setOnClickListener(this);
		initTitleBar();
	}

	private void initTitleBar() {
		titleBar.setTitle(R.string.pay_success);
		titleBar.setLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StackUtils.getStackManager()
						.popTopActivitys(MainActivity.class);
				StackUtils.getStackManager().goMainActivity();
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		StackUtils.getStackManager().popTopActivitys(MainActivity.class);
		StackUtils.getStackManager().goMainActivity();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_call_service:
			// ACTION_CALL dials at once without showing the dialer, which Android allows only with
			// the CALL_PHONE permission; without it startActivity throws a SecurityException.
			Intent intentCallService = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:01234567890"));
			startActivity(intentCallService);
			// The new screen enters with open_activity while this one uses stay.
			overridePendingTransition(R.anim.open_activity, R.anim.stay);
			break;

		default:
			break;
		}

	}
}
