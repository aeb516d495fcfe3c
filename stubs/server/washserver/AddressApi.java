/* Part of the server stand-in (see StubServer): the users' addresses (User/address_*), one default per user. */
package washserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddressApi {

	/** Every address of every user, in the order added; state 1 = normal, 2 = the user's default. */
	static final List<Map<String, Object>> ADDRESSES = new ArrayList<>();
	static int nextId;

	static void register(Map<String, StubServer.Api> routes) {
		ADDRESSES.clear();
		nextId = 1;
		routes.put("User/address_list", p -> StubServer.ok(of(p.get("uid"))));
		routes.put("User/address_add", p -> {
			if (Users.byId(p.get("uid")) == null) {
				return StubServer.fail("101", "用户不存在");
			}
			add(p.get("uid"), p.get("uname"), p.get("mobile"), p.get("address"), p.get("reserve_mobile"));
			return StubServer.ok(null);
		});
		routes.put("User/address_update", p -> {
			Map<String, Object> a = find(p.get("uid"), p.get("aid"));
			if (a == null) {
				return StubServer.fail("101", "地址不存在");
			}
			a.put("uname", p.get("uname"));
			a.put("mobile", p.get("mobile"));
			a.put("address", p.get("address"));
			a.put("reserve_mobile", p.get("reserve_mobile"));
			return StubServer.ok(null);
		});
		routes.put("User/address_del", p -> {
			Map<String, Object> a = find(p.get("uid"), p.get("aid"));
			if (a == null) {
				return StubServer.fail("101", "地址不存在");
			}
			ADDRESSES.remove(a);
			return StubServer.ok(null);
		});
		routes.put("User/address_default", p -> {
			Map<String, Object> a = find(p.get("uid"), p.get("aid"));
			if (a == null) {
				return StubServer.fail("101", "地址不存在");
			}
			for (Map<String, Object> o : of(p.get("uid"))) {
				o.put("state", 1);
			}
			a.put("state", 2);
			return StubServer.ok(null);
		});
	}

	/** The user's addresses (the rows themselves). */
	public static synchronized List<Map<String, Object>> of(String uid) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> a : ADDRESSES) {
			if (String.valueOf(a.get("uid")).equals(uid)) {
				list.add(a);
			}
		}
		return list;
	}

	/** Adds a normal (not default) address for the user and returns it. */
	public static synchronized Map<String, Object> add(String uid, String uname, String mobile, String address, String reserveMobile) {
		Map<String, Object> a = Json.obj("id", nextId++, "uid", Integer.valueOf(uid), "uname", uname, "mobile", mobile,
				"address", address, "reserve_mobile", reserveMobile == null ? "" : reserveMobile, "state", 1);
		ADDRESSES.add(a);
		return a;
	}

	static Map<String, Object> find(String uid, String aid) {
		for (Map<String, Object> a : of(uid)) {
			if (String.valueOf(a.get("id")).equals(aid)) {
				return a;
			}
		}
		return null;
	}
}
