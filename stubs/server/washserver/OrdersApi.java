/*
 * Part of the server stand-in (see StubServer): services, orders and their payment.
 * - Business/business_model: the services with their prices, {"data":[{id,name,price,business_type,
 *   service_type}]} (ui/fragment/BusinessFragment; business_type 1 wash, 2 cosmetology, 3 health care;
 *   service_type 1 = always included).
 * - V2Orders/order_create (uid, lat, lng, city_code, uname, carinfo, phone, address, reserve_time,
 *   remark, balance, business_id[0..n]): a new order, state 0 (awaiting payment), paymoney = the sum of
 *   its services' prices; answers status 100 with data.orders_key (model/OrderModel).
 * - V2Orders/order_pay (uid, pay_type, orders_key, [coupon_id]) as connection/Payment reads it:
 *   pay_type 3 takes the money from the user's balance (Users' user map, "balance") and answers
 *   data.sign_key {code 100 | 101 too little, msg}; pay_type 1 answers the Alipay order info (Base64)
 *   and pay_type 2 the WeChat pay request; those two are recorded only by V2Orders/pay_complete.
 * - V2Orders/pay_complete (uid, pay_type, orders_key): the app reports a paid Alipay/WeChat order.
 * - Orders/washer_complete_test (uid, orders_key, oid): the same report from pay/PayManager.paySuccess.
 * - V2Vouchers/get_lists (uid): the user's unused vouchers {id,max_money,over_time} (connection/GetVouchersList).
 * - V2Orders/voucher_pay (uid, orders_key, voucher_id): pays an order with a voucher covering up to its
 *   max_money (pay/VoucherPay: status 100, or 103 with data {state,msg}).
 * A coupon_id (VipApi.COUPONS, the user's, unused) is taken off the price and marked used once paid.
 */
package washserver;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class OrdersApi {

	/** The services and their prices (Business/business_model). */
	static final List<Map<String, Object>> BUSINESS = new ArrayList<>();
	/**
	 * Every order by its orders_key, in creation order. Shared with the other areas (order records,
	 * detail, cancel, rate): fields id, orders_key, uid, wid, state (0 unpaid, 1 paid, 2 washing,
	 * 3 washed, 4 rated), pay_type, paymoney, uname, phone, address, carinfo, remark, reserve_time,
	 * create_time, pay_time, lat, lng, city_code, business_id (list), coupon_id, voucher_id.
	 */
	public static final Map<String, Map<String, Object>> ORDERS = new LinkedHashMap<>();
	/** Vouchers by id: id, uid, max_money, over_time ("yyyy-MM-dd HH:mm:ss"), used. */
	public static final Map<String, Map<String, Object>> VOUCHERS = new LinkedHashMap<>();
	static int nextOrderId;
	static int nextVoucherId;
	/** The stand-in merchant's key: signs the Alipay order info as a merchant server does. */
	private static KeyPair merchantKey;

	static void register(Map<String, StubServer.Api> routes) {
		BUSINESS.clear();
		BUSINESS.add(business(1, "标准洗车", 30, 1, 0));
		BUSINESS.add(business(2, "精致洗车", 50, 1, 0));
		BUSINESS.add(business(3, "打蜡", 80, 2, 0));
		BUSINESS.add(business(4, "内饰清洁", 60, 2, 0));
		BUSINESS.add(business(5, "镀晶", 300, 2, 0));
		BUSINESS.add(business(6, "上门服务费", 20, 3, 1));
		BUSINESS.add(business(7, "更换机油", 150, 3, 0));
		BUSINESS.add(business(8, "更换空调滤芯", 60, 3, 0));
		ORDERS.clear();
		VOUCHERS.clear();
		nextOrderId = 1;
		nextVoucherId = 1;

		routes.put("Business/business_model", p -> StubServer.ok(BUSINESS));
		routes.put("V2Orders/order_create", OrdersApi::create);
		routes.put("V2Orders/order_pay", OrdersApi::pay);
		routes.put("V2Orders/pay_complete", p -> complete(p, p.get("pay_type")));
		routes.put("Orders/washer_complete_test", p -> complete(p, null));
		routes.put("V2Vouchers/get_lists", p -> {
			List<Object> list = new ArrayList<>();
			for (Map<String, Object> v : VOUCHERS.values()) {
				if (String.valueOf(v.get("uid")).equals(p.get("uid")) && !Boolean.TRUE.equals(v.get("used"))) {
					list.add(Json.obj("id", v.get("id"), "max_money", v.get("max_money"), "over_time", v.get("over_time")));
				}
			}
			return StubServer.ok(list);
		});
		routes.put("V2Orders/voucher_pay", OrdersApi::voucherPay);
	}

	/** Gives a user a voucher (done by the operator, not by the app). */
	public static synchronized Map<String, Object> addVoucher(Object uid, int maxMoney, String overTime) {
		String id = String.valueOf(nextVoucherId++);
		Map<String, Object> v = Json.obj("id", id, "uid", String.valueOf(uid), "max_money", String.valueOf(maxMoney),
				"over_time", overTime, "used", false);
		VOUCHERS.put(id, v);
		return v;
	}

	private static String create(Map<String, String> p) {
		if (Users.byId(p.get("uid")) == null) {
			return StubServer.fail("103", "请先登录");
		}
		List<Object> ids = new ArrayList<>();
		int money = 0;
		for (int i = 0; p.containsKey("business_id[" + i + "]"); i++) {
			Map<String, Object> b = businessById(p.get("business_id[" + i + "]"));
			if (b == null) {
				return StubServer.fail("101", "服务不存在");
			}
			ids.add(b.get("id"));
			money += Integer.parseInt((String) b.get("price"));
		}
		if (ids.isEmpty()) {
			return StubServer.fail("101", "请选择服务");
		}
		int id = nextOrderId++;
		String key = "DD" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id;
		Map<String, Object> o = Json.obj("id", id, "orders_key", key, "uid", p.get("uid"), "wid", 0, "state", 0,
				"pay_type", 0, "paymoney", money, "uname", p.get("uname"), "phone", p.get("phone"),
				"address", p.get("address"), "carinfo", p.get("carinfo"), "remark", p.get("remark"),
				"reserve_time", p.get("reserve_time"), "create_time", System.currentTimeMillis() / 1000, "pay_time", 0,
				"lat", p.get("lat"), "lng", p.get("lng"), "city_code", p.get("city_code"), "business_id", ids,
				"coupon_id", 0, "voucher_id", 0);
		ORDERS.put(key, o);
		return StubServer.ok(Json.obj("orders_key", key, "paymoney", money));
	}

	private static String pay(Map<String, String> p) throws Exception {
		Map<String, Object> o = ORDERS.get(p.get("orders_key"));
		Map<String, Object> user = Users.byId(p.get("uid"));
		if (o == null || user == null || !String.valueOf(o.get("uid")).equals(p.get("uid"))) {
			return StubServer.fail("103", "订单不存在");
		}
		if ((Integer) o.get("state") != 0) {
			return StubServer.fail("102", "订单已支付");
		}
		int money = (Integer) o.get("paymoney");
		Map<String, Object> coupon = coupon(p.get("coupon_id"), p.get("uid"));
		if (coupon != null) {
			money = Math.max(0, money - ((Number) coupon.get("money")).intValue());
		}
		String payType = p.get("pay_type");
		// what pay_complete will record for an Alipay/WeChat payment
		o.put("due", money);
		o.put("due_coupon", coupon == null ? null : coupon.get("id"));
		if ("3".equals(payType)) {
			double balance = VipApi.balance(user);
			if (balance < money) {
				return StubServer.ok(Json.obj("pay_type", 3, "sign_key", Json.obj("code", 101, "msg", "余额不足")));
			}
			user.put("balance", balance - money);
			useCoupon(o, coupon);
			paid(o, 3, money);
			return StubServer.ok(Json.obj("pay_type", 3, "sign_key", Json.obj("code", 100, "msg", "支付成功")));
		}
		if ("1".equals(payType) || "2".equals(payType)) {
			// the chosen way, for paying the order later from its detail
			o.put("pay_type", Integer.parseInt(payType));
		}
		if ("1".equals(payType)) {
			String info = "partner=\"2088000000000000\"&seller_id=\"pay@carwash.example\"&out_trade_no=\""
					+ o.get("orders_key") + "\"&subject=\"上门洗车\"&body=\"" + o.get("remark") + "\"&total_fee=\""
					+ money + ".00\"&notify_url=\"http://api.carwash.example/V2Orders/notify\""
					+ "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
			Signature s = Signature.getInstance("SHA1WithRSA");
			s.initSign(merchantKey().getPrivate());
			s.update(info.getBytes("UTF-8"));
			info += "&sign=\"" + Base64.getEncoder().encodeToString(s.sign()) + "\"&sign_type=\"RSA\"";
			return StubServer.ok(Json.obj("pay_type", 1,
					"sign_key", Base64.getEncoder().encodeToString(info.getBytes("UTF-8"))));
		}
		if ("2".equals(payType)) {
			Map<String, Object> req = new TreeMap<>();
			req.put("appid", "wx0000000000000000");
			req.put("noncestr", Long.toHexString(System.nanoTime()));
			req.put("package", "Sign=WXPay");
			req.put("partnerid", "1900000000");
			req.put("prepayid", "wx" + o.get("orders_key"));
			req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			StringBuilder text = new StringBuilder();
			for (Map.Entry<String, Object> e : req.entrySet()) {
				text.append(e.getKey()).append('=').append(e.getValue()).append('&');
			}
			text.append("key=STANDIN_WX_KEY");
			req.put("sign", md5(text.toString()).toUpperCase());
			req.put("orders_key", o.get("orders_key"));
			return StubServer.ok(Json.obj("pay_type", 2, "sign_key", req));
		}
		return StubServer.fail("101", "不支持的支付方式");
	}

	/** The app reports an order paid through Alipay or WeChat. */
	private static String complete(Map<String, String> p, String payType) {
		Map<String, Object> o = ORDERS.get(p.get("orders_key"));
		if (o == null || !String.valueOf(o.get("uid")).equals(p.get("uid"))) {
			return StubServer.fail("103", "订单不存在");
		}
		if ((Integer) o.get("state") == 0) {
			useDueCoupon(o, p.get("uid"));
			paid(o, payType == null ? (Integer) o.get("pay_type") : Integer.parseInt(payType),
					o.get("due") == null ? (Integer) o.get("paymoney") : (Integer) o.get("due"));
		}
		return StubServer.ok(Json.obj("orders_key", o.get("orders_key"), "state", o.get("state")));
	}

	private static String voucherPay(Map<String, String> p) {
		Map<String, Object> o = ORDERS.get(p.get("orders_key"));
		if (o == null || !String.valueOf(o.get("uid")).equals(p.get("uid"))) {
			return StubServer.fail("101", "订单不存在");
		}
		if ((Integer) o.get("state") != 0) {
			return StubServer.fail("102", "订单已支付");
		}
		Map<String, Object> v = VOUCHERS.get(p.get("voucher_id"));
		if (v == null || !String.valueOf(v.get("uid")).equals(p.get("uid")) || Boolean.TRUE.equals(v.get("used"))
				|| String.valueOf(v.get("over_time")).compareTo(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())) < 0) {
			return userError(1, "代金券不可用");
		}
		if ((Integer) o.get("paymoney") > Integer.parseInt((String) v.get("max_money"))) {
			return userError(2, "订单金额超过代金券面额");
		}
		v.put("used", true);
		o.put("voucher_id", v.get("id"));
		paid(o, 4, 0);
		return Json.write(Json.obj("err", Json.list("100", "支付成功"), "status", 100, "msg", "支付成功",
				"data", Json.obj("orders_key", o.get("orders_key"))));
	}

	private static String userError(int state, String msg) {
		return Json.write(Json.obj("err", Json.list("103", msg), "status", 103, "msg", msg,
				"data", Json.obj("state", state, "msg", msg)));
	}

	private static void paid(Map<String, Object> o, int payType, int money) {
		o.put("state", 1);
		o.put("pay_type", payType);
		o.put("paymoney", money);
		o.put("pay_time", System.currentTimeMillis() / 1000);
	}

	/** The user's unused coupon with this id (VipApi.COUPONS). */
	static Map<String, Object> coupon(String id, String uid) {
		Map<String, Object> c = id == null ? null : VipApi.COUPONS.get(id);
		if (c == null || !uid.equals(String.valueOf(c.get("uid"))) || "1".equals(String.valueOf(c.get("state")))) {
			return null;
		}
		return c;
	}

	/** Marks used the coupon that the order's price was set less by (due_coupon), if still the user's and unused. */
	static void useDueCoupon(Map<String, Object> o, String uid) {
		useCoupon(o, coupon(o.get("due_coupon") == null ? null : String.valueOf(o.get("due_coupon")), uid));
	}

	private static void useCoupon(Map<String, Object> o, Map<String, Object> coupon) {
		if (coupon != null) {
			coupon.put("state", "1");
			coupon.put("usetime", String.valueOf(System.currentTimeMillis() / 1000));
			o.put("coupon_id", coupon.get("id"));
		}
	}

	private static Map<String, Object> businessById(String id) {
		for (Map<String, Object> b : BUSINESS) {
			if (String.valueOf(b.get("id")).equals(id)) {
				return b;
			}
		}
		return null;
	}

	private static Map<String, Object> business(int id, String name, int price, int type, int serviceType) {
		return Json.obj("id", id, "name", name, "price", String.valueOf(price), "business_type", type,
				"service_type", serviceType);
	}

	private static synchronized KeyPair merchantKey() throws Exception {
		if (merchantKey == null) {
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			g.initialize(1024);
			merchantKey = g.generateKeyPair();
		}
		return merchantKey;
	}

	private static String md5(String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
