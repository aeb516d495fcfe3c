/* Part of the server stand-in (see StubServer): the app's users, by id and by mobile number. */
package washserver;

import java.util.LinkedHashMap;
import java.util.Map;

public class Users {

	static final Map<Integer, Map<String, Object>> BY_ID = new LinkedHashMap<>();
	static int nextId;

	static void register(Map<String, StubServer.Api> routes) {
		BY_ID.clear();
		nextId = 1;
	}

	/** The user with this mobile number, made on first use. */
	public static synchronized Map<String, Object> byMobile(String mobile) {
		for (Map<String, Object> u : BY_ID.values()) {
			if (mobile.equals(u.get("username"))) {
				return u;
			}
		}
		int id = nextId++;
		Map<String, Object> u = Json.obj("id", id, "username", mobile, "nickname", "", "head", "/default.png",
				"create_time", String.valueOf(System.currentTimeMillis() / 1000), "openid", "", "orders", "0",
				"password", "", "score", "0", "state", "1", "free", 1);
		BY_ID.put(id, u);
		return u;
	}

	public static synchronized Map<String, Object> byId(String id) {
		return id == null ? null : BY_ID.get(Integer.valueOf(id));
	}
}
