/*
 * Callback that payment flows use to report success with a trade number or failure with a message.
 */
package com.dordatro.DordatroWashCar.pay;

public interface PayListener {

	public void paySuccess(String out_trade_no);

	public void payFailed(String ms);

}
