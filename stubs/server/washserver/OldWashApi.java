/*
 * Part of the server stand-in (see StubServer): the older version's wash screens
 * (activity/NowWashCarActivity, BeSpeakWashCarActivity, ActLoveWashCarActivity).
 * - User/configure: the wash prices, data.wcar_price [{id,title,value}] (model/WashPriceData;
 *   the screens send washer_type 4 until one is picked, so the first wash is id 4).
 * - Orders/washer_create (uid, uname, carinfo, phone, address, pay_type 1 Alipay | 2 WeChat, coupon_id,
 *   washer_type = a wcar_price id, remark, [wid, wname], [reserve 1, reserve_time], lat, lng): a new
 *   order in OrdersApi.ORDERS, state 0 (awaiting payment), paymoney = the wash's price less the coupon
 *   (the user's unused one, as OrdersApi takes it); answers
 *   data.orders_key and, for pay_type 1, data.alipay_sign (the Alipay order info, Base64, unsigned),
 *   for pay_type 2, data.wxpay_data {appid,partnerid,prepayid,package,noncestr,timestamp,sign,orders_key}.
 * - Orders/washer_complete (uid, orders_key): the app reports the order paid; state 1, the coupon used.
 */
package washserver;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class OldWashApi {

	static final List<Object> WCAR_PRICE = Json.list(
			Json.obj("id", 4, "title", "普通洗车", "value", "30"),
			Json.obj("id", 5, "title", "精致洗车", "value", "50"));

	static void register(Map<String, StubServer.Api> routes) {
		routes.put("User/configure", p -> StubServer.ok(Json.obj("wcar_price", WCAR_PRICE)));
		routes.put("Orders/washer_create", OldWashApi::create);
		routes.put("Orders/washer_complete", OldWashApi::complete);
	}

	@SuppressWarnings("unchecked")
	private static String create(Map<String, String> p) throws Exception {
		if (Users.byId(p.get("uid")) == null) {
			return StubServer.fail("103", "请先登录");
		}
		Map<String, Object> wash = null;
		for (Object w : WCAR_PRICE) {
			if (String.valueOf(((Map<String, Object>) w).get("id")).equals(p.get("washer_type"))) {
				wash = (Map<String, Object>) w;
			}
		}
		String payType = p.get("pay_type");
		if (wash == null) {
			return StubServer.fail("101", "请选择洗车类别");
		}
		if (!"1".equals(payType) && !"2".equals(payType)) {
			return StubServer.fail("101", "不支持的支付方式");
		}
		int id = OrdersApi.nextOrderId++;
		String key = "DD" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id;
		Map<String, Object> coupon = OrdersApi.coupon(p.get("coupon_id"), p.get("uid"));
		int money = Math.max(0, Integer.parseInt((String) wash.get("value"))
				- (coupon == null ? 0 : ((Number) coupon.get("money")).intValue()));
		Map<String, Object> o = Json.obj("id", id, "orders_key", key, "uid", p.get("uid"),
				"wid", p.containsKey("wid") ? Integer.parseInt(p.get("wid")) : 0, "wname", p.get("wname"), "state", 0,
				"pay_type", Integer.parseInt(payType), "paymoney", money, "uname", p.get("uname"), "phone", p.get("phone"),
				"address", p.get("address"), "carinfo", p.get("carinfo"), "remark", p.get("remark"),
				"reserve", p.containsKey("reserve") ? Integer.parseInt(p.get("reserve")) : 0,
				"reserve_time", reserveTime(p.get("reserve_time")), "create_time", System.currentTimeMillis() / 1000, "pay_time", 0,
				"lat", p.get("lat"), "lng", p.get("lng"), "washer_type", wash.get("id"), "title", wash.get("title"),
				"coupon_id", p.get("coupon_id"), "due_coupon", coupon == null ? null : coupon.get("id"), "voucher_id", 0);
		OrdersApi.ORDERS.put(key, o);
		if ("1".equals(payType)) {
			String info = "partner=\"2088000000000000\"&seller_id=\"pay@carwash.example\"&out_trade_no=\"" + key
					+ "\"&subject=\"" + wash.get("title") + "\"&total_fee=\"" + money + ".00\""
					+ "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
			return StubServer.ok(Json.obj("orders_key", key,
					"alipay_sign", Base64.getEncoder().encodeToString(info.getBytes("UTF-8"))));
		}
		return StubServer.ok(Json.obj("orders_key", key, "wxpay_data", Json.obj("appid", "wx0000000000000000",
				"partnerid", "1900000000", "prepayid", "wx" + key, "package", "Sign=WXPay",
				"noncestr", Long.toHexString(System.nanoTime()), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
				"sign", "STANDIN", "orders_key", key)));
	}

	/** The booked time as the server keeps it, "yyyy-MM-dd HH:mm" (the app sends e.g. "2026-12-16 16 :00 "). */
	private static String reserveTime(String time) {
		return time == null ? null : time.replaceAll("\\s+:", ":").trim();
	}

	private static String complete(Map<String, String> p) {
		Map<String, Object> o = OrdersApi.ORDERS.get(p.get("orders_key"));
		if (o == null || !String.valueOf(o.get("uid")).equals(p.get("uid"))) {
			return StubServer.fail("103", "订单不存在");
		}
		if ((Integer) o.get("state") == 0) {
			OrdersApi.useDueCoupon(o, p.get("uid"));
			o.put("state", 1);
			o.put("pay_time", System.currentTimeMillis() / 1000);
		}
		return StubServer.ok(Json.obj("orders_key", o.get("orders_key"), "state", o.get("state")));
	}
}
