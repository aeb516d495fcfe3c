/*
 * Part of the server stand-in (see StubServer): the users' cars (User/car_list, car_add, car_update,
 * car_del) and the brand and series catalogue (Other/car_brand, Other/car_series), read from
 * stubs/server/data/car_brands.txt.
 */
package washserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CarsApi {

	static final String DATA_FILE = "stubs/server/data/car_brands.txt";

	/** Cars by id, in the order they were added. */
	static final Map<Integer, Map<String, Object>> CARS = new LinkedHashMap<>();
	static int nextId;
	static List<Map<String, Object>> brands;
	static Map<Integer, List<Map<String, Object>>> series;

	static void register(Map<String, StubServer.Api> routes) {
		CARS.clear();
		nextId = 1;
		routes.put("User/car_list", CarsApi::list);
		routes.put("User/car_add", CarsApi::add);
		routes.put("User/car_update", CarsApi::update);
		routes.put("User/car_del", CarsApi::delete);
		routes.put("Other/car_brand", p -> StubServer.ok(brands()));
		routes.put("Other/car_series", p -> {
			List<Map<String, Object>> l = series().get(Integer.valueOf(p.get("bid")));
			return StubServer.ok(l == null ? new ArrayList<>() : l);
		});
	}

	/** The user's cars, oldest first; the oldest is the default one (state 2), the others state 1. */
	static String list(Map<String, String> p) {
		if (Users.byId(p.get("uid")) == null) {
			return StubServer.fail("101", "用户不存在");
		}
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> car : carsOf(Integer.valueOf(p.get("uid")))) {
			Map<String, Object> c = new LinkedHashMap<>(car);
			c.put("state", out.isEmpty() ? 2 : 1);
			out.add(c);
		}
		return StubServer.ok(out);
	}

	public static String add(Map<String, String> p) {
		if (Users.byId(p.get("uid")) == null) {
			return StubServer.fail("101", "用户不存在");
		}
		int id = nextId++;
		Map<String, Object> car = Json.obj("id", id, "uid", Integer.valueOf(p.get("uid")), "bid", 0, "brand_img", "",
				"car_brand", "", "car_series", "", "car_province", "", "car_city", "", "car_card", "",
				"create_time", System.currentTimeMillis() / 1000, "state", 1);
		fill(car, p);
		CARS.put(id, car);
		return StubServer.ok(Json.obj("id", id));
	}

	/** The cars the server holds for the user. */
	public static List<Map<String, Object>> carsOf(int uid) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> car : CARS.values()) {
			if (car.get("uid").equals(uid)) {
				out.add(car);
			}
		}
		return out;
	}

	static String update(Map<String, String> p) {
		Map<String, Object> car = owned(p);
		if (car == null) {
			return StubServer.fail("101", "车辆不存在");
		}
		fill(car, p);
		return StubServer.ok(null);
	}

	static String delete(Map<String, String> p) {
		Map<String, Object> car = owned(p);
		if (car == null) {
			return StubServer.fail("101", "车辆不存在");
		}
		CARS.remove(car.get("id"));
		return StubServer.ok(null);
	}

	/** The car cid when it belongs to the user uid, else null. */
	static Map<String, Object> owned(Map<String, String> p) {
		Map<String, Object> car = p.get("cid") == null ? null : CARS.get(Integer.valueOf(p.get("cid")));
		if (car == null || !String.valueOf(car.get("uid")).equals(p.get("uid"))) {
			return null;
		}
		return car;
	}

	static void fill(Map<String, Object> car, Map<String, String> p) {
		if (p.get("bid") != null) {
			car.put("bid", Integer.valueOf(p.get("bid")));
		}
		for (String k : new String[] { "brand_img", "car_brand", "car_series", "car_province", "car_city", "car_card" }) {
			if (p.get(k) != null) {
				car.put(k, p.get(k));
			}
		}
	}

	/** Brands sorted by initial (the app's list groups its headers by runs of the same cate). */
	static synchronized List<Map<String, Object>> brands() throws IOException {
		if (brands == null) {
			load();
		}
		return brands;
	}

	static synchronized Map<Integer, List<Map<String, Object>>> series() throws IOException {
		if (series == null) {
			load();
		}
		return series;
	}

	private static void load() throws IOException {
		List<Map<String, Object>> b = new ArrayList<>();
		Map<Integer, List<Map<String, Object>>> s = new LinkedHashMap<>();
		for (String line : Files.readAllLines(Paths.get(DATA_FILE), StandardCharsets.UTF_8)) {
			String[] f = line.trim().split("\\|");
			if (f[0].equals("B")) {
				b.add(Json.obj("id", Integer.valueOf(f[1]), "title", f[3], "identify", f[4], "cate", f[2]));
			} else if (f[0].equals("S")) {
				s.computeIfAbsent(Integer.valueOf(f[1]), k -> new ArrayList<>())
						.add(Json.obj("id", Integer.valueOf(f[2]), "title", f[3]));
			}
		}
		b.sort(Comparator.comparing(m -> (String) m.get("cate")));
		brands = b;
		series = s;
	}
}
