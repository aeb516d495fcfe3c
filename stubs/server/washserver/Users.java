/*
 * Part of the server stand-in (see StubServer): the app's users, by id and by mobile number, and
 * the User/ requests of log-in and personal info: SMS codes (no SMS is sent: a test reads the
 * issued code with codeFor), log-in, nickname, mobile number, avatar, feedback.
 */
package washserver;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Users {

	static final Map<Integer, Map<String, Object>> BY_ID = new LinkedHashMap<>();
	static int nextId;

	/** The last code issued for each mobile number; a code serves once. */
	static final Map<String, String> CODES = new HashMap<>();
	static final List<String> FEEDBACK = new ArrayList<>();
	/** The uploaded avatars by their head path. */
	static final Map<String, byte[]> HEADS = new HashMap<>();
	static final Random RANDOM = new Random();

	static void register(Map<String, StubServer.Api> routes) {
		BY_ID.clear();
		nextId = 1;
		CODES.clear();
		FEEDBACK.clear();
		HEADS.clear();
		routes.put("User/verify_code", Users::verifyCode);
		routes.put("User/userlogintest", Users::login);
		routes.put("User/update_verify_code", Users::updateVerifyCode);
		routes.put("User/userlogin", Users::updateMobile);
		routes.put("User/update_user_nickname", Users::updateNickname);
		routes.put("User/update_user_head", Users::updateHead);
		routes.put("User/feedback", Users::feedback);
	}

	/** The code last issued for this mobile number and not used yet, or null. */
	public static synchronized String codeFor(String mobile) {
		return CODES.get(mobile);
	}

	public static synchronized List<String> feedback() {
		return new ArrayList<>(FEEDBACK);
	}

	public static synchronized byte[] headImage(String head) {
		return HEADS.get(head);
	}

	static boolean isMobile(String mobile) {
		return mobile != null && mobile.matches("1[0-9]{10}");
	}

	static Map<String, Object> find(String mobile) {
		for (Map<String, Object> u : BY_ID.values()) {
			if (mobile.equals(u.get("username"))) {
				return u;
			}
		}
		return null;
	}

	static String issueCode(String mobile) {
		CODES.put(mobile, String.format("%04d", RANDOM.nextInt(10000)));
		return StubServer.ok(null);
	}

	/** User/verify_code {mobile}: a code to log in with. */
	static String verifyCode(Map<String, String> p) {
		if (!isMobile(p.get("mobile"))) {
			return StubServer.fail("101", "手机号码格式不正确");
		}
		return issueCode(p.get("mobile"));
	}

	/** User/userlogintest {mobile, code, msg_id, device, from_uid}: the user, made on first log-in. */
	static String login(Map<String, String> p) {
		String mobile = p.get("mobile");
		String code = p.get("code");
		if (!isMobile(mobile) || code == null || !code.equals(CODES.get(mobile))) {
			return StubServer.fail("101", "验证码错误");
		}
		CODES.remove(mobile);
		Map<String, Object> u = byMobile(mobile);
		u.put("msg_id", p.get("msg_id") == null ? "" : p.get("msg_id"));
		if (p.get("from_uid") != null && !p.get("from_uid").isEmpty() && !u.containsKey("from_uid")) {
			u.put("from_uid", p.get("from_uid"));
		}
		return StubServer.ok(u);
	}

	/** User/update_verify_code {mobile}: a code to move the account to a new number. */
	static String updateVerifyCode(Map<String, String> p) {
		if (!isMobile(p.get("mobile"))) {
			return StubServer.fail("101", "手机号码格式不正确");
		}
		if (find(p.get("mobile")) != null) {
			return StubServer.fail("101", "该号码已被使用");
		}
		return issueCode(p.get("mobile"));
	}

	/** User/userlogin {uid, mobile, code}: the account's number becomes mobile; answers the user. */
	static String updateMobile(Map<String, String> p) {
		String mobile = p.get("mobile");
		String code = p.get("code");
		Map<String, Object> u = byId(p.get("uid"));
		if (u == null) {
			return StubServer.fail("101", "用户不存在");
		}
		if (!isMobile(mobile) || code == null || !code.equals(CODES.get(mobile))) {
			return StubServer.fail("101", "验证码错误");
		}
		if (find(mobile) != null && find(mobile) != u) {
			return StubServer.fail("101", "该号码已被使用");
		}
		CODES.remove(mobile);
		u.put("username", mobile);
		return StubServer.ok(u);
	}

	/** User/update_user_nickname {uid, nickname}. */
	static String updateNickname(Map<String, String> p) {
		Map<String, Object> u = byId(p.get("uid"));
		if (u == null) {
			return StubServer.fail("101", "用户不存在");
		}
		String nickname = p.get("nickname") == null ? "" : p.get("nickname").trim();
		if (nickname.isEmpty()) {
			return StubServer.fail("101", "昵称不能为空");
		}
		u.put("nickname", nickname);
		return StubServer.ok(null);
	}

	/** User/update_user_head {uid, head = the image, Base64}: keeps the image; answers the user. */
	static String updateHead(Map<String, String> p) {
		Map<String, Object> u = byId(p.get("uid"));
		if (u == null) {
			return StubServer.fail("101", "用户不存在");
		}
		byte[] image;
		try {
			image = Base64.getDecoder().decode(p.get("head") == null ? "" : p.get("head"));
		} catch (IllegalArgumentException e) {
			image = new byte[0];
		}
		if (image.length == 0) {
			return StubServer.fail("101", "图片不能为空");
		}
		String head = "/" + u.get("id") + "_" + (HEADS.size() + 1) + ".jpg";
		HEADS.put(head, image);
		u.put("head", head);
		return StubServer.ok(u);
	}

	/** User/feedback {content}: kept in the order it came. */
	static String feedback(Map<String, String> p) {
		String content = p.get("content") == null ? "" : p.get("content").trim();
		if (content.isEmpty()) {
			return StubServer.fail("101", "反馈内容不能为空");
		}
		FEEDBACK.add(content);
		return StubServer.ok(null);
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
