/*
 * Part of the server stand-in (see StubServer): the user's order records and what is done with them,
 * on the orders of OrdersApi.ORDERS and the washers of HomeApi.WASHERS.
 * - User/wash_record (uid, page from 1): the user's orders, newest first, 10 a page, as
 *   model/WashRecordData reads them (with the washer's truename, head and job_number once one is assigned).
 * - V2Orders/order_detail (orders_key, uid): one order, with data.worker {status,username,truename,wcars,
 *   level,head} when wid != 0 (ui/fragment/OrderDetailFragment).
 * - User/washer_orders_delete (uid, oid): cancels an order not yet being washed (state 0 or 1; a balance
 *   payment goes back to the balance) or deletes a washed one (3, 4); refused while washing (2).
 * - Orders/washer_pay (oid, uid, orders_key): pays an unpaid order later: data.alipay_sign (the Alipay
 *   order info, Base64) and data.wxpay_data, as OrderRecordActivity and pay/PayManager read them.
 * - User/wash_comment (wid, uid, oid, nickname, level, content): rates the washer of a washed order
 *   (state 3 -> 4); the comment is listed in the washer's detail.
 * - UserBehavior/user_complaint (uid, content): keeps the complaint; answers msg.
 * - User/washer_detail (wid, wcars): data.ranking (by cars washed) and data.comment_list
 *   [{nickname,create_time,level,content}], newest first.
 */
package washserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RecordsApi {

	static final int PAGE_SIZE = 10;
	/** The comments on each washer (by washer id), oldest first. */
	public static final Map<Integer, List<Map<String, Object>>> COMMENTS = new LinkedHashMap<>();
	/** Every complaint received: uid, content, create_time. */
	public static final List<Map<String, Object>> COMPLAINTS = new ArrayList<>();

	static void register(Map<String, StubServer.Api> routes) {
		COMMENTS.clear();
		COMPLAINTS.clear();
		comment(1, "王先生", 1765000000L, 5, "洗得很干净,师傅很准时");
		comment(2, "陈女士", 1765100000L, 4, "内饰也擦了,不错");
		routes.put("User/wash_record", RecordsApi::records);
		routes.put("V2Orders/order_detail", RecordsApi::detail);
		routes.put("User/washer_orders_delete", RecordsApi::delete);
		routes.put("Orders/washer_pay", RecordsApi::payLater);
		routes.put("User/wash_comment", RecordsApi::rate);
		routes.put("UserBehavior/user_complaint", RecordsApi::complain);
		routes.put("User/washer_detail", RecordsApi::washerDetail);
	}

	private static String records(Map<String, String> p) {
		if (Users.byId(p.get("uid")) == null) {
			return StubServer.fail("103", "请先登录");
		}
		List<Map<String, Object>> mine = new ArrayList<>();
		for (Map<String, Object> o : OrdersApi.ORDERS.values()) {
			if (String.valueOf(o.get("uid")).equals(p.get("uid"))) {
				mine.add(0, o);
			}
		}
		int from = (Integer.parseInt(p.get("page")) - 1) * PAGE_SIZE;
		List<Object> page = new ArrayList<>();
		for (int i = Math.max(from, 0); i < mine.size() && i < from + PAGE_SIZE; i++) {
			page.add(record(mine.get(i)));
		}
		return StubServer.ok(page);
	}

	/** An order with the field types model/WashRecordData parses. */
	private static Map<String, Object> record(Map<String, Object> o) {
		Map<String, Object> r = Json.obj("id", o.get("id"), "orders_key", o.get("orders_key"),
				"uid", Integer.parseInt(String.valueOf(o.get("uid"))), "wid", o.get("wid"), "state", o.get("state"),
				"pay_type", o.get("pay_type"), "paymoney", o.get("paymoney"), "uname", o.get("uname"),
				"phone", o.get("phone"), "address", o.get("address"), "carinfo", o.get("carinfo"), "remark", o.get("remark"),
				"create_time", o.get("create_time"), "pay_time", o.get("pay_time"),
				"reserve_time", seconds(o.get("reserve_time")), "lat", number(o.get("lat")), "lng", number(o.get("lng")),
				"coupon_id", String.valueOf(o.get("coupon_id")));
		Map<String, Object> w = washer(o.get("wid"));
		if (w != null) {
			r.put("truename", w.get("truename"));
			r.put("head", w.get("head"));
			r.put("job_number", w.get("job_number"));
		}
		return r;
	}

	private static String detail(Map<String, String> p) {
		Map<String, Object> o = OrdersApi.ORDERS.get(p.get("orders_key"));
		if (o == null || !String.valueOf(o.get("uid")).equals(p.get("uid"))) {
			return StubServer.fail("103", "订单不存在");
		}
		Map<String, Object> d = record(o);
		Map<String, Object> w = washer(o.get("wid"));
		if (w != null) {
			d.put("worker", Json.obj("status", w.get("status"), "username", phone(w), "truename", w.get("truename"),
					"wcars", w.get("wcars"), "level", w.get("level"), "head", w.get("head")));
		}
		return StubServer.ok(d);
	}

	private static String delete(Map<String, String> p) {
		Map<String, Object> o = order(p.get("oid"), p.get("uid"));
		if (o == null) {
			return StubServer.fail("103", "订单不存在");
		}
		int state = (Integer) o.get("state");
		if (state == 2) {
			return StubServer.fail("101", "正在洗车,不能取消");
		}
		if (state == 1 && Integer.valueOf(3).equals(o.get("pay_type"))) {
			Map<String, Object> user = Users.byId(p.get("uid"));
			user.put("balance", VipApi.balance(user) + ((Number) o.get("paymoney")).doubleValue());
		}
		OrdersApi.ORDERS.remove(o.get("orders_key"));
		return StubServer.ok(Json.obj("oid", o.get("id")));
	}

	private static String payLater(Map<String, String> p) throws Exception {
		Map<String, Object> o = OrdersApi.ORDERS.get(p.get("orders_key"));
		if (o == null || !String.valueOf(o.get("uid")).equals(p.get("uid"))) {
			return StubServer.fail("103", "订单不存在");
		}
		if ((Integer) o.get("state") != 0) {
			return StubServer.fail("102", "订单已支付");
		}
		String key = (String) o.get("orders_key");
		String info = "partner=\"2088000000000000\"&seller_id=\"pay@carwash.example\"&out_trade_no=\"" + key
				+ "\"&subject=\"上门洗车\"&total_fee=\"" + o.get("paymoney") + ".00\""
				+ "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
		return StubServer.ok(Json.obj("orders_key", key,
				"alipay_sign", Base64.getEncoder().encodeToString(info.getBytes("UTF-8")),
				"wxpay_data", Json.obj("appid", "wx0000000000000000", "partnerid", "1900000000", "prepayid", "wx" + key,
						"package", "Sign=WXPay", "noncestr", Long.toHexString(System.nanoTime()),
						"timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "STANDIN", "orders_key", key)));
	}

	private static String rate(Map<String, String> p) {
		Map<String, Object> o = order(p.get("oid"), p.get("uid"));
		if (o == null) {
			return StubServer.fail("103", "订单不存在");
		}
		if ((Integer) o.get("state") != 3 || !String.valueOf(o.get("wid")).equals(p.get("wid"))) {
			return StubServer.fail("101", "该订单不能评价");
		}
		int level = Integer.parseInt(p.get("level"));
		if (level < 1 || level > 5) {
			return StubServer.fail("101", "请打分");
		}
		comment((Integer) o.get("wid"), p.get("nickname"), System.currentTimeMillis() / 1000, level, p.get("content"));
		o.put("state", 4);
		return StubServer.ok(Json.obj("oid", o.get("id")));
	}

	private static String complain(Map<String, String> p) {
		if (Users.byId(p.get("uid")) == null) {
			return StubServer.fail("103", "请先登录");
		}
		String content = p.get("content");
		if (content == null || content.trim().isEmpty()) {
			return StubServer.fail("101", "内容不能为空");
		}
		COMPLAINTS.add(Json.obj("uid", p.get("uid"), "content", content, "create_time", System.currentTimeMillis() / 1000));
		return Json.write(Json.obj("err", Json.list("100", "感谢您的反馈"), "status", 100, "msg", "感谢您的反馈"));
	}

	private static String washerDetail(Map<String, String> p) {
		Map<String, Object> w = washer(p.get("wid"));
		if (w == null) {
			return StubServer.fail("101", "洗车工不存在");
		}
		int ranking = 1;
		for (Map<String, Object> other : HomeApi.WASHERS) {
			if ((Integer) other.get("wcars") > (Integer) w.get("wcars")) {
				ranking++;
			}
		}
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> c : COMMENTS.getOrDefault(w.get("id"), new ArrayList<>())) {
			list.add(0, c);
		}
		return StubServer.ok(Json.obj("ranking", ranking, "comment_list", list));
	}

	static void comment(int wid, String nickname, long time, int level, String content) {
		COMMENTS.computeIfAbsent(wid, k -> new ArrayList<>())
				.add(Json.obj("nickname", nickname, "create_time", time, "level", level, "content", content));
	}

	/** The user's order with this id. */
	private static Map<String, Object> order(String oid, String uid) {
		for (Map<String, Object> o : OrdersApi.ORDERS.values()) {
			if (String.valueOf(o.get("id")).equals(oid) && String.valueOf(o.get("uid")).equals(uid)) {
				return o;
			}
		}
		return null;
	}

	/** The washer with this id (HomeApi.WASHERS), or null (also for wid 0, no washer yet). */
	private static Map<String, Object> washer(Object wid) {
		for (Map<String, Object> w : HomeApi.WASHERS) {
			if (String.valueOf(w.get("id")).equals(String.valueOf(wid))) {
				return w;
			}
		}
		return null;
	}

	/** The washer's phone number (the app reads it as the washer's username). */
	private static String phone(Map<String, Object> w) {
		return String.format("1390000%04d", (Integer) w.get("id"));
	}

	/** A reserve_time as the app sends it ("2026-12-16 9:30") in seconds; 0 if there is none. */
	private static long seconds(Object time) {
		try {
			return new SimpleDateFormat("yyyy-M-d H:m").parse(String.valueOf(time)).getTime() / 1000;
		} catch (java.text.ParseException e) {
			return 0;
		}
	}

	private static double number(Object value) {
		try {
			return Double.parseDouble(String.valueOf(value));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
