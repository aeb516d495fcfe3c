/*
 * Part of the server stand-in (see StubServer): the older version's maintenance screens
 * (activity/MaintainActivity, Near4sStoreActivity, ShowStoreDetailActivity, ServiceRecordActivity,
 * StoreAppraiseActivity).
 * - Other/service_cate: the service categories, data [{id,title,image,price,old_price}] (model/ServiceCateData).
 * - User/service_list (lat, lng, cid): the stores offering category cid, nearest first,
 *   data [{id,bid,bname,title,address,image,price,level,distance}] (domain/ServiceListData; id = the
 *   store's service, distance in km, level = the mean of the store's comments, its seed level if none).
 * - Orders/service_create (uid, bid, sid, title, pay_type 1 Alipay | 2 WeChat, price, lat, lng): a new
 *   service order, state 0 (unpaid), at the store's own price; answers data.orders_key and, as
 *   Orders/washer_create does, data.alipay_sign (pay_type 1) or data.wxpay_data (pay_type 2).
 * - Orders/service_pay (oid, uid, orders_key): the payment data of an unpaid order again, for its pay_type.
 * - Orders/service_compete (uid, orders_key): the app reports the order paid; state 1.
 * - User/service_record (uid, page): the user's service orders, newest first, 10 a page
 *   (model/ServiceRecordData; state 0 unpaid, 1 paid, 2 serviced (to rate), 3 rated).
 * - User/service_orders_delete (uid, oid): cancels an unpaid order or deletes a serviced/rated one.
 * - User/service_comment (bid, uid, oid, sid, sname, level 1-5, content): rates a serviced order's
 *   store; the order becomes state 3.
 * finish(orders_key) is the store's side: the service is done, a paid order becomes state 2.
 */
package washserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MaintApi {

	static final List<Object> CATES = Json.list(
			Json.obj("id", 1, "title", "小保养", "image", "cate_oil.png", "price", "298", "old_price", "398"),
			Json.obj("id", 2, "title", "四轮定位", "image", "cate_wheel.png", "price", "128", "old_price", "160"),
			Json.obj("id", 3, "title", "空调清洗", "image", "cate_air.png", "price", "99", "old_price", "150"));

	/** The stores: id, name, address, image, lat, lng, seed level, and their prices by category id. */
	static final List<Map<String, Object>> STORES = new ArrayList<>();
	/** Service orders by orders_key, in creation order. */
	static final Map<String, Map<String, Object>> ORDERS = new LinkedHashMap<>();
	/** Store comments, in order. */
	static final List<Map<String, Object>> COMMENTS = new ArrayList<>();
	static int nextOrderId;

	static void register(Map<String, StubServer.Api> routes) {
		STORES.clear();
		ORDERS.clear();
		COMMENTS.clear();
		nextOrderId = 1;
		STORES.add(store(1, "星沙丰田4S店", "长沙县星沙大道88号", 28.2350, 113.0790, 4, Json.obj("1", "268", "2", "118")));
		STORES.add(store(2, "岳麓大众4S店", "岳麓区麓山南路12号", 28.1790, 112.9450, 5, Json.obj("1", "298", "3", "89")));
		STORES.add(store(3, "芙蓉本田4S店", "芙蓉区五一大道301号", 28.1960, 113.0030, 3, Json.obj("1", "288", "2", "128", "3", "99")));
		routes.put("Other/service_cate", p -> StubServer.ok(CATES));
		routes.put("User/service_list", MaintApi::list);
		routes.put("Orders/service_create", MaintApi::create);
		routes.put("Orders/service_pay", MaintApi::pay);
		routes.put("Orders/service_compete", MaintApi::complete);
		routes.put("User/service_record", MaintApi::record);
		routes.put("User/service_orders_delete", MaintApi::delete);
		routes.put("User/service_comment", MaintApi::comment);
	}

	private static Map<String, Object> store(int id, String name, String address, double lat, double lng, int level,
			Map<String, Object> prices) {
		return Json.obj("id", id, "bname", name, "address", address, "image", "store_" + id + ".png", "lat", lat,
				"lng", lng, "level", level, "prices", prices);
	}

	/** The store's service of category cid is named by id = store id * 100 + cid. */
	private static Map<String, Object> storeOf(int sid) {
		for (Map<String, Object> s : STORES) {
			if ((Integer) s.get("id") == sid / 100) {
				return s;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static String cateTitle(int cid) {
		for (Object c : CATES) {
			if ((Integer) ((Map<String, Object>) c).get("id") == cid) {
				return (String) ((Map<String, Object>) c).get("title");
			}
		}
		return null;
	}

	public static synchronized double level(int bid) {
		int sum = 0, n = 0;
		for (Map<String, Object> c : COMMENTS) {
			if ((Integer) c.get("bid") == bid) {
				sum += (Integer) c.get("level");
				n++;
			}
		}
		return n == 0 ? (Integer) storeOf(bid * 100).get("level") : (double) sum / n;
	}

	private static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	@SuppressWarnings("unchecked")
	private static synchronized String list(Map<String, String> p) {
		int cid = Integer.parseInt(p.get("cid"));
		double lat = Double.parseDouble(p.get("lat")), lng = Double.parseDouble(p.get("lng"));
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> s : STORES) {
			Object price = ((Map<String, Object>) s.get("prices")).get(String.valueOf(cid));
			if (price != null) {
				int bid = (Integer) s.get("id");
				out.add(Json.obj("id", bid * 100 + cid, "bid", bid, "bname", s.get("bname"), "title", cateTitle(cid),
						"address", s.get("address"), "image", s.get("image"), "price", price, "level", level(bid),
						"distance", km(lat, lng, (Double) s.get("lat"), (Double) s.get("lng"))));
			}
		}
		out.sort((a, b) -> Double.compare((Double) a.get("distance"), (Double) b.get("distance")));
		return StubServer.ok(out);
	}

	@SuppressWarnings("unchecked")
	private static synchronized String create(Map<String, String> p) throws Exception {
		if (Users.byId(p.get("uid")) == null) {
			return StubServer.fail("103", "请先登录");
		}
		int sid = Integer.parseInt(p.get("sid"));
		Map<String, Object> store = storeOf(sid);
		Object price = store == null ? null : ((Map<String, Object>) store.get("prices")).get(String.valueOf(sid % 100));
		if (price == null || !String.valueOf(store.get("id")).equals(p.get("bid"))) {
			return StubServer.fail("101", "该店铺没有此项服务");
		}
		String payType = p.get("pay_type");
		if (!"1".equals(payType) && !"2".equals(payType)) {
			return StubServer.fail("101", "不支持的支付方式");
		}
		int id = nextOrderId++;
		String key = "BY" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id;
		Map<String, Object> o = Json.obj("id", id, "uid", Integer.parseInt(p.get("uid")), "bid", store.get("id"),
				"sid", sid, "bname", store.get("bname"), "title", cateTitle(sid % 100), "image", store.get("image"),
				"price", price, "number", 1, "orders_key", key, "pay_type", Integer.parseInt(payType), "state", 0,
				"create_time", System.currentTimeMillis() / 1000);
		ORDERS.put(key, o);
		return payData(o);
	}

	/** Answers what Orders/washer_create answers for the order's pay_type. */
	private static String payData(Map<String, Object> o) throws Exception {
		String key = (String) o.get("orders_key");
		if ((Integer) o.get("pay_type") == 1) {
			String info = "partner=\"2088000000000000\"&seller_id=\"pay@carwash.example\"&out_trade_no=\"" + key
					+ "\"&subject=\"" + o.get("title") + "\"&total_fee=\"" + o.get("price") + ".00\""
					+ "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
			return StubServer.ok(Json.obj("orders_key", key,
					"alipay_sign", Base64.getEncoder().encodeToString(info.getBytes("UTF-8"))));
		}
		return StubServer.ok(Json.obj("orders_key", key, "wxpay_data", Json.obj("appid", "wx0000000000000000",
				"partnerid", "1900000000", "prepayid", "wx" + key, "package", "Sign=WXPay",
				"noncestr", Long.toHexString(System.nanoTime()), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
				"sign", "STANDIN", "orders_key", key)));
	}

	/** The user's order by orders_key, or null. */
	private static Map<String, Object> own(String key, String uid) {
		Map<String, Object> o = key == null ? null : ORDERS.get(key);
		return o != null && String.valueOf(o.get("uid")).equals(uid) ? o : null;
	}

	private static Map<String, Object> byId(String oid, String uid) {
		for (Map<String, Object> o : ORDERS.values()) {
			if (String.valueOf(o.get("id")).equals(oid) && String.valueOf(o.get("uid")).equals(uid)) {
				return o;
			}
		}
		return null;
	}

	private static synchronized String pay(Map<String, String> p) throws Exception {
		Map<String, Object> o = own(p.get("orders_key"), p.get("uid"));
		if (o == null || !String.valueOf(o.get("id")).equals(p.get("oid"))) {
			return StubServer.fail("103", "订单不存在");
		}
		if ((Integer) o.get("state") != 0) {
			return StubServer.fail("101", "订单已付款");
		}
		return payData(o);
	}

	private static synchronized String complete(Map<String, String> p) {
		Map<String, Object> o = own(p.get("orders_key"), p.get("uid"));
		if (o == null) {
			return StubServer.fail("103", "订单不存在");
		}
		if ((Integer) o.get("state") == 0) {
			o.put("state", 1);
		}
		return StubServer.ok(Json.obj("orders_key", o.get("orders_key"), "state", o.get("state")));
	}

	private static synchronized String record(Map<String, String> p) {
		int page = Math.max(1, Integer.parseInt(p.get("page")));
		List<Map<String, Object>> mine = new ArrayList<>();
		for (Map<String, Object> o : ORDERS.values()) {
			if (String.valueOf(o.get("uid")).equals(p.get("uid"))) {
				mine.add(0, o);
			}
		}
		int from = Math.min((page - 1) * 10, mine.size());
		return StubServer.ok(new ArrayList<>(mine.subList(from, Math.min(from + 10, mine.size()))));
	}

	private static synchronized String delete(Map<String, String> p) {
		Map<String, Object> o = byId(p.get("oid"), p.get("uid"));
		if (o == null) {
			return StubServer.fail("103", "订单不存在");
		}
		if ((Integer) o.get("state") == 1) {
			return StubServer.fail("101", "正在保养的订单不能删除");
		}
		ORDERS.remove(o.get("orders_key"));
		return StubServer.ok(Json.obj("oid", o.get("id")));
	}

	private static synchronized String comment(Map<String, String> p) {
		Map<String, Object> o = byId(p.get("oid"), p.get("uid"));
		if (o == null || !String.valueOf(o.get("bid")).equals(p.get("bid"))) {
			return StubServer.fail("103", "订单不存在");
		}
		if ((Integer) o.get("state") != 2) {
			return StubServer.fail("101", "该订单不能评价");
		}
		int level = Integer.parseInt(p.get("level"));
		if (level < 1 || level > 5) {
			return StubServer.fail("101", "请打分");
		}
		COMMENTS.add(Json.obj("bid", o.get("bid"), "uid", o.get("uid"), "oid", o.get("id"), "sid", o.get("sid"),
				"sname", p.get("sname"), "level", level, "content", p.get("content"),
				"create_time", System.currentTimeMillis() / 1000));
		o.put("state", 3);
		return StubServer.ok(Json.obj("oid", o.get("id"), "state", 3));
	}

	/** What Orders/service_compete does for the order's user: the order is paid. */
	public static synchronized void paid(String ordersKey) {
		Map<String, Object> o = ORDERS.get(ordersKey);
		Map<String, String> p = new LinkedHashMap<>();
		p.put("uid", String.valueOf(o.get("uid")));
		p.put("orders_key", ordersKey);
		complete(p);
	}

	/** The store's side: the paid order's service is done, the user may now rate it (state 2). */
	public static synchronized void finish(String ordersKey) {
		Map<String, Object> o = ORDERS.get(ordersKey);
		if (o != null && (Integer) o.get("state") == 1) {
			o.put("state", 2);
		}
	}

	/** An order as Orders/service_create makes it (uid, store service sid, pay_type); its orders_key. */
	public static synchronized String place(Object uid, int sid, int payType) throws Exception {
		Map<String, String> p = new LinkedHashMap<>();
		p.put("uid", String.valueOf(uid));
		p.put("bid", String.valueOf(sid / 100));
		p.put("sid", String.valueOf(sid));
		p.put("pay_type", String.valueOf(payType));
		create(p);
		return (String) new ArrayList<>(ORDERS.values()).get(ORDERS.size() - 1).get("orders_key");
	}

	/** The service orders, for tests. */
	public static synchronized List<Map<String, Object>> orders() {
		return new ArrayList<>(ORDERS.values());
	}

	public static synchronized List<Map<String, Object>> comments() {
		return new ArrayList<>(COMMENTS);
	}
}
