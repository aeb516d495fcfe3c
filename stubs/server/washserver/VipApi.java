/*
 * Part of the server stand-in (see StubServer): VIP balance and top-up, recharge cards, coupons and
 * free washes.
 * - Vip/get_balance (uid): data.value, the user's balance in yuan ("0.00"); the balance lives in Users'
 *   user map under "balance" (OrdersApi's balance payment takes from the same number).
 * - Vip/vip_business_model: the six top-up tiers [{pay_money, give_money}].
 * - Vip/vip_create (pay_money, uid, pay_type 1 Alipay | 2 WeChat, uname, give_money): an unpaid top-up
 *   order; answers data.alipay_sign (the Alipay order info, Base64) or data.wxpay_data (the WeChat pay
 *   request with orders_key). The bonus is the tier's give_money for that pay_money, else 0.
 * - Vip/vip_record (uid, orders_key, oid): the app reports the top-up paid: balance += pay + bonus, once.
 * - Vip/vip_card_create (uid, hash = the card's 20-character code): data.code 100 (data.money added to
 *   the balance, the card is used), 101 no such card, 102 already used, 103 not valid yet, 104 expired.
 * - User/coupon (uid): the user's activated, unused coupons (model/CouponData fields).
 * - User/active_coupon (uid, hash = the code scanned from the coupon): binds the coupon to the user;
 *   err 101 no such coupon, 102 already activated.
 * - Orders/refresh_user_info (user_id): the user (model/UserInfoData), "free" = free washes left.
 * - Orders/free_order_create (uid, uname, carinfo, phone, address, pay_type, washer_type, coupon_id,
 *   remark, reserve, reserve_time, lat, lng): a paid order (state 1, pay_type 4, paymoney 0) in
 *   OrdersApi.ORDERS, one free wash less; err 101 when none is left.
 * Cards and coupon codes are seeded below; coupons given by the operator come from giveCoupon.
 */
package washserver;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class VipApi {

	static final List<Map<String, Object>> TIERS = new ArrayList<>();
	/** Recharge cards by code: code, money, used, valid_from, valid_to (unix s). */
	static final Map<String, Map<String, Object>> CARDS = new LinkedHashMap<>();
	/** Top-up orders by orders_key: orders_key, uid, pay_money, give_money, pay_type, paid. */
	static final Map<String, Map<String, Object>> TOP_UPS = new LinkedHashMap<>();
	/**
	 * Coupons by id (model/CouponData fields). uid 0 = printed but not activated yet; state 0 unused,
	 * "1" used (set by OrdersApi's order_pay).
	 */
	public static final Map<String, Map<String, Object>> COUPONS = new LinkedHashMap<>();
	static int nextCouponId;
	static int nextTopUpId;

	static void register(Map<String, StubServer.Api> routes) {
		long now = System.currentTimeMillis() / 1000;
		TIERS.clear();
		int[][] tiers = {{100, 10}, {200, 30}, {300, 50}, {500, 100}, {1000, 250}, {2000, 600}};
		for (int[] t : tiers) {
			TIERS.add(Json.obj("pay_money", String.valueOf(t[0]), "give_money", String.valueOf(t[1])));
		}
		CARDS.clear();
		card("12345678901234567890", 100, false, now - 86400, now + 365 * 86400L);
		card("11112222333344445555", 200, true, now - 86400, now + 365 * 86400L);
		card("22223333444455556666", 300, false, now + 30 * 86400L, now + 365 * 86400L);
		card("33334444555566667777", 500, false, now - 365 * 86400L, now - 86400);
		TOP_UPS.clear();
		nextTopUpId = 1;
		COUPONS.clear();
		nextCouponId = 1;
		coupon(0, "QR0005AAAA", 5, 30);
		coupon(0, "QR0010BBBB", 10, 30);

		routes.put("Vip/get_balance", VipApi::getBalance);
		routes.put("Vip/vip_business_model", p -> StubServer.ok(TIERS));
		routes.put("Vip/vip_create", VipApi::create);
		routes.put("Vip/vip_record", VipApi::record);
		routes.put("Vip/vip_card_create", VipApi::redeem);
		routes.put("User/coupon", VipApi::coupons);
		routes.put("User/active_coupon", VipApi::activate);
		routes.put("Orders/refresh_user_info", p -> {
			Map<String, Object> u = Users.byId(p.get("user_id"));
			return u == null ? StubServer.fail("101", "用户不存在") : StubServer.ok(u);
		});
		routes.put("Orders/free_order_create", VipApi::freeOrder);
	}

	/** A user's balance (Users' user map, "balance"), none = 0. */
	public static synchronized double balance(Map<String, Object> user) {
		Object b = user.get("balance");
		return b == null ? 0 : Double.parseDouble(String.valueOf(b));
	}

	/** Gives a user an activated coupon (done by the operator, not by the app). */
	public static synchronized Map<String, Object> giveCoupon(Object uid, int money, int days) {
		Map<String, Object> c = coupon(Integer.parseInt(String.valueOf(uid)), "OP" + nextCouponId, money, days);
		c.put("bindtime", c.get("create_time"));
		c.put("over_time", (Long) c.get("create_time") + days * 86400L);
		return c;
	}

	static void card(String code, int money, boolean used, long from, long to) {
		CARDS.put(code, Json.obj("code", code, "money", money, "used", used, "valid_from", from, "valid_to", to));
	}

	static Map<String, Object> coupon(int uid, String hash, int money, int days) {
		String id = String.valueOf(nextCouponId++);
		Map<String, Object> c = Json.obj("id", Integer.valueOf(id), "uid", uid, "hash", hash, "money", money,
				"expdays", days, "state", 0, "create_time", System.currentTimeMillis() / 1000, "start_time", 0L,
				"bindtime", 0L, "over_time", 0L, "usetime", 0L);
		COUPONS.put(id, c);
		return c;
	}

	static String getBalance(Map<String, String> p) {
		Map<String, Object> u = Users.byId(p.get("uid"));
		if (u == null) {
			return StubServer.fail("101", "用户不存在");
		}
		return StubServer.ok(Json.obj("value", String.format("%.2f", balance(u))));
	}

	static String create(Map<String, String> p) throws Exception {
		if (Users.byId(p.get("uid")) == null) {
			return StubServer.fail("101", "用户不存在");
		}
		int pay;
		try {
			pay = Integer.parseInt(p.get("pay_money"));
		} catch (NumberFormatException e) {
			return StubServer.fail("101", "充值金额不正确");
		}
		if (pay <= 0) {
			return StubServer.fail("101", "充值金额不正确");
		}
		int give = 0;
		for (Map<String, Object> t : TIERS) {
			if (String.valueOf(pay).equals(t.get("pay_money"))) {
				give = Integer.parseInt((String) t.get("give_money"));
			}
		}
		String key = "VIP" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + nextTopUpId++;
		TOP_UPS.put(key, Json.obj("orders_key", key, "uid", p.get("uid"), "pay_money", pay, "give_money", give,
				"pay_type", p.get("pay_type"), "paid", false));
		if ("2".equals(p.get("pay_type"))) {
			Map<String, Object> req = new TreeMap<>();
			req.put("appid", "wx0000000000000000");
			req.put("noncestr", Long.toHexString(System.nanoTime()));
			req.put("package", "Sign=WXPay");
			req.put("partnerid", "1900000000");
			req.put("prepayid", "wx" + key);
			req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			StringBuilder text = new StringBuilder();
			for (Map.Entry<String, Object> e : req.entrySet()) {
				text.append(e.getKey()).append('=').append(e.getValue()).append('&');
			}
			StringBuilder sign = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest((text + "key=STANDIN_WX_KEY").getBytes("UTF-8"))) {
				sign.append(String.format("%02X", b & 0xff));
			}
			req.put("sign", sign.toString());
			req.put("orders_key", key);
			return StubServer.ok(Json.obj("wxpay_data", req));
		}
		String info = "partner=\"2088000000000000\"&seller_id=\"pay@carwash.example\"&out_trade_no=\"" + key
				+ "\"&subject=\"会员充值\"&body=\"充" + pay + "送" + give + "元\"&total_fee=\"" + pay
				+ ".00\"&notify_url=\"http://api.carwash.example/Vip/notify\"&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
		return StubServer.ok(Json.obj("alipay_sign", Base64.getEncoder().encodeToString(info.getBytes("UTF-8"))));
	}

	static String record(Map<String, String> p) {
		Map<String, Object> o = TOP_UPS.get(p.get("orders_key"));
		Map<String, Object> u = Users.byId(p.get("uid"));
		if (o == null || u == null || !String.valueOf(o.get("uid")).equals(p.get("uid"))) {
			return StubServer.fail("101", "订单不存在");
		}
		if (!Boolean.TRUE.equals(o.get("paid"))) {
			o.put("paid", true);
			u.put("balance", balance(u) + (Integer) o.get("pay_money") + (Integer) o.get("give_money"));
		}
		return StubServer.ok(Json.obj("value", String.format("%.2f", balance(u))));
	}

	static String redeem(Map<String, String> p) {
		Map<String, Object> u = Users.byId(p.get("uid"));
		if (u == null) {
			return StubServer.fail("101", "用户不存在");
		}
		Map<String, Object> card = CARDS.get(p.get("hash"));
		long now = System.currentTimeMillis() / 1000;
		int code;
		if (card == null) {
			code = 101;
		} else if (Boolean.TRUE.equals(card.get("used"))) {
			code = 102;
		} else if (now < (Long) card.get("valid_from")) {
			code = 103;
		} else if (now > (Long) card.get("valid_to")) {
			code = 104;
		} else {
			card.put("used", true);
			u.put("balance", balance(u) + (Integer) card.get("money"));
			return StubServer.ok(Json.obj("code", 100, "money", card.get("money")));
		}
		return StubServer.ok(Json.obj("code", code));
	}

	static String coupons(Map<String, String> p) {
		if (Users.byId(p.get("uid")) == null) {
			return StubServer.fail("101", "用户不存在");
		}
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> c : COUPONS.values()) {
			if (String.valueOf(c.get("uid")).equals(p.get("uid")) && !"1".equals(String.valueOf(c.get("state")))) {
				list.add(c);
			}
		}
		return StubServer.ok(list);
	}

	static String activate(Map<String, String> p) {
		if (Users.byId(p.get("uid")) == null) {
			return StubServer.fail("101", "请先登录");
		}
		for (Map<String, Object> c : COUPONS.values()) {
			if (c.get("hash").equals(p.get("hash"))) {
				if (!Integer.valueOf(0).equals(c.get("uid"))) {
					return StubServer.fail("102", "该优惠券已被激活");
				}
				long now = System.currentTimeMillis() / 1000;
				c.put("uid", Integer.valueOf(p.get("uid")));
				c.put("bindtime", now);
				c.put("over_time", now + (Integer) c.get("expdays") * 86400L);
				return StubServer.ok(c);
			}
		}
		return StubServer.fail("101", "优惠券不存在");
	}

	static String freeOrder(Map<String, String> p) {
		Map<String, Object> u = Users.byId(p.get("uid"));
		if (u == null) {
			return StubServer.fail("101", "请先登录");
		}
		int free = Integer.parseInt(String.valueOf(u.get("free")));
		if (free <= 0) {
			return StubServer.fail("101", "您没有免费洗车机会了");
		}
		u.put("free", free - 1);
		int id = OrdersApi.nextOrderId++;
		String key = "MF" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id;
		long now = System.currentTimeMillis() / 1000;
		Map<String, Object> o = Json.obj("id", id, "orders_key", key, "uid", p.get("uid"), "wid", 0, "state", 1,
				"pay_type", 4, "paymoney", 0, "uname", p.get("uname"), "phone", p.get("phone"),
				"address", p.get("address"), "carinfo", p.get("carinfo"), "remark", p.get("remark"),
				"reserve_time", p.get("reserve_time"), "create_time", now, "pay_time", now, "lat", p.get("lat"),
				"lng", p.get("lng"), "city_code", "", "business_id", new ArrayList<>(), "coupon_id", 0, "voucher_id", 0);
		OrdersApi.ORDERS.put(key, o);
		return StubServer.ok(Json.obj("orders_key", key));
	}
}
