/*
 * Part of the server stand-in (see StubServer): what the home screen asks for.
 * - Other/business_area (city_code): the city's open areas, 4 points per polygon, as
 *   {"data":[{"lat":..,"lng":..},...]} (ui/fragment/MainFragment + connection/OpenAreaManager).
 * - User/washer_list (lat, lng): the washers within 5 km of that point (model/WashWorkerData fields).
 * - Public/verify_version (type): the newest app version, {"data":{"versionCode":..,"versionName":..,"url":..}}
 *   as com.ixdevia.update.UpdateHelper reads it; by default the app's own version (1), so no update.
 */
package washserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HomeApi {

	/** city code -> corner points of its open areas, 4 a polygon. */
	static final Map<String, List<Object>> AREAS = new LinkedHashMap<>();
	static final List<Map<String, Object>> WASHERS = new ArrayList<>();
	static Map<String, Object> version;

	static void register(Map<String, StubServer.Api> routes) {
		AREAS.clear();
		// Beijing: one square round Tian'anmen (39.9087, 116.3975), one round the north-east.
		AREAS.put("010", Json.list(
				pt(39.92, 116.38), pt(39.92, 116.42), pt(39.89, 116.42), pt(39.89, 116.38),
				pt(39.99, 116.45), pt(39.99, 116.50), pt(39.96, 116.50), pt(39.96, 116.45)));
		// Shanghai
		AREAS.put("021", Json.list(pt(31.25, 121.45), pt(31.25, 121.50), pt(31.21, 121.50), pt(31.21, 121.45)));
		WASHERS.clear();
		WASHERS.add(washer(1, "张师傅", "BJ001", 39.9092, 116.3980, 1, 120, 4.8));
		WASHERS.add(washer(2, "李师傅", "BJ002", 39.9083, 116.3969, 2, 86, 4.6));
		WASHERS.add(washer(3, "王师傅", "BJ003", 39.9090, 116.3968, 0, 45, 4.2));
		WASHERS.add(washer(4, "陈师傅", "BJ004", 39.9900, 116.4700, 1, 30, 4.0));
		WASHERS.add(washer(5, "赵师傅", "SH001", 31.2300, 121.4700, 1, 60, 4.5));
		version = Json.obj("versionCode", 1, "versionName", "1.0", "url", "", "content", "");

		routes.put("Other/business_area", p -> {
			String city = p.get("city_code");
			if (city == null) {
				List<Object> all = new ArrayList<>();
				for (List<Object> l : AREAS.values()) {
					all.addAll(l);
				}
				return StubServer.ok(all);
			}
			List<Object> areas = AREAS.get(city);
			return StubServer.ok(areas == null ? new ArrayList<>() : areas);
		});
		routes.put("User/washer_list", p -> {
			double lat = Double.parseDouble(p.get("lat"));
			double lng = Double.parseDouble(p.get("lng"));
			List<Object> near = new ArrayList<>();
			for (Map<String, Object> w : WASHERS) {
				if (km(lat, lng, (Double) w.get("lat"), (Double) w.get("lng")) <= 5) {
					near.add(w);
				}
			}
			return StubServer.ok(near);
		});
		routes.put("Public/verify_version", p -> StubServer.ok(version));
	}

	/** Makes the server offer a newer version (for a test of the update check). */
	public static synchronized void setLatestVersion(int versionCode, String versionName, String url) {
		version = Json.obj("versionCode", versionCode, "versionName", versionName, "url", url, "content", "");
	}

	static Map<String, Object> pt(double lat, double lng) {
		return Json.obj("lat", lat, "lng", lng);
	}

	static Map<String, Object> washer(int id, String name, String number, double lat, double lng, int status,
			int wcars, double level) {
		return Json.obj("id", id, "truename", name, "job_number", number, "lat", lat, "lng", lng, "status", status,
				"wcars", wcars, "level", level, "head", "/head/" + id + ".png");
	}

	static double km(double lat1, double lng1, double lat2, double lng2) {
		double r = Math.PI / 180;
		double a = Math.sin((lat2 - lat1) * r / 2) * Math.sin((lat2 - lat1) * r / 2)
				+ Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.sin((lng2 - lng1) * r / 2) * Math.sin((lng2 - lng1) * r / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
