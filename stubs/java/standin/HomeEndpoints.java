/*
 * STAND-IN (part of the app's server replacement, see StandInServer): the endpoints of one area
 * of the app: start-up, account and home (cities, areas, auto search, categories, tracking,
 * sponsors, login, profile, registration, chat status).
 */
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

final class HomeEndpoints {

	private HomeEndpoints() {
	}

	static void register(StandInServer s) {
		// getCities?db=IN: the cities of that db as {"list":[{"name":...}]}, names URL-encoded
		s.on("getCities", c -> {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject row : s.rows("cities")) {
				if (c.param("db").isEmpty() || StandInServer.str(row, "db").equalsIgnoreCase(c.param("db"))) {
					JsonObject o = new JsonObject();
					o.addProperty("name", StandInServer.encode(StandInServer.str(row, "name")));
					out.add(o);
				}
			}
			return StandInServer.list(out);
		});
		// --- start-up, account and home ---
		// AreasByCity?business_city=&db=: the city's areas
		s.on("AreasByCity", c -> {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject row : s.rows("areas")) {
				if (str(row, "city").equalsIgnoreCase(c.param("business_city"))) {
					out.add(item("name", str(row, "name")));
				}
			}
			return StandInServer.list(out);
		});
		// autoSearch?city=&item=&db=: categories and businesses ("id@name") of the city starting with
		// the typed text, then a trailer entry (the count), which the app drops
		s.on("autoSearch", c -> {
			String typed = c.param("item").toLowerCase();
			Set<String> cats = new TreeSet<String>();
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject b : businesses(s, c.param("db"), c.param("city"))) {
				if (str(b, "business_cat").toLowerCase().startsWith(typed)) {
					cats.add(str(b, "business_cat"));
				}
				if (str(b, "business_name").toLowerCase().startsWith(typed)) {
					found.add(item("name", str(b, "business_id") + "@" + str(b, "business_name")));
				}
			}
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (String cat : cats) {
				out.add(item("name", cat));
			}
			out.addAll(found);
			out.add(item("name", String.valueOf(out.size())));
			return StandInServer.list(out);
		});
		// getCategoriesbyorder?db=&businessCity=: the city's categories, most businesses first
		s.on("getCategoriesbyorder", c -> {
			final Map<String, Integer> count = new TreeMap<String, Integer>();
			for (JsonObject b : businesses(s, c.param("db"), c.param("businessCity"))) {
				count.merge(str(b, "business_cat"), 1, Integer::sum);
			}
			List<String> cats = new ArrayList<String>(count.keySet());
			cats.sort((a, b) -> count.get(b) - count.get(a));
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (String cat : cats) {
				out.add(item("category", cat));
			}
			return StandInServer.list(out);
		});
		// trackUser / unknownCity (posted forms): kept
		s.on("trackUser", c -> store(s, "tracking", c.params));
		s.on("unknownCity", c -> store(s, "unknownCities", c.params));
		// GetSponsorBanners?db= / GetSponsorsByArea?business_area=<city or area>&db=: the sponsors'
		// businesses as {name, id}, then a trailer entry the marquee never reaches
		s.on("GetSponsorBanners", c -> sponsors(s, c.param("db"), null));
		s.on("GetSponsorsByArea", c -> sponsors(s, c.param("db"), c.param("business_area")));
		// userLogin (form username = user name, email or mobile; password; db)
		s.on("userLogin", c -> {
			JsonObject u = user(s, c.param("username"), c.param("db"));
			if (u == null) {
				return "wrong username";
			}
			return str(u, "password").equals(c.param("password")) ? "success" : "wrong password";
		});
		// getUserProfile?username=&db=: {"profileinfo":{...}}
		s.on("getUserProfile", c -> {
			JsonObject u = user(s, c.param("username"), c.param("db"));
			if (u == null) {
				return "no such user";
			}
			JsonObject info = new JsonObject();
			for (String f : new String[] { "userid", "name", "mobile", "email", "city", "gender", "image", "current_mobile" }) {
				info.addProperty(f, str(u, f));
			}
			JsonObject w = WalletEndpoints.wallet(s, str(u, "userid"));
			info.addProperty("walletamount", WalletEndpoints.num(WalletEndpoints.cash(w, "actualCash") + WalletEndpoints.cash(w, "bonusCash")));
			JsonObject o = new JsonObject();
			o.add("profileinfo", info);
			return o.toString();
		});
		// userRegistration (form name, password, mobile, email, gender, city, db): the name is the
		// user name and must be free
		s.on("userRegistration", c -> {
			String[] fields = { "name", "password", "mobile", "email", "gender", "city", "db" };
			for (String f : fields) {
				if (c.param(f).trim().isEmpty()) {
					return "empty " + f;
				}
			}
			if (s.find("users", "username", c.param("name")) != null) {
				return "username exists";
			}
			JsonObject u = new JsonObject();
			u.addProperty("userid", s.nextId("users", "userid"));
			u.addProperty("username", c.param("name"));
			for (String f : fields) {
				u.addProperty(f, c.param(f));
			}
			u.addProperty("image", "");
			u.addProperty("current_mobile", c.param("mobile"));
			s.table("users").add(u);
			return "success";
		});
		// chatStatus (raw JSON {"chatstatus":{uid, db, userstatus}}): the user's latest status
		s.on("chatStatus", c -> {
			JsonObject st = c.json().getAsJsonObject("chatstatus");
			JsonObject old = s.find("chatStatus", "uid", str(st, "uid"));
			if (old != null) {
				s.table("chatStatus").remove(old);
			}
			s.table("chatStatus").add(st);
			return "success";
		});
	}

	private static String str(JsonObject row, String field) {
		return StandInServer.str(row, field);
	}

	private static JsonObject item(String key, String value) {
		JsonObject o = new JsonObject();
		o.addProperty(key, StandInServer.encode(value));
		return o;
	}

	private static List<JsonObject> businesses(StandInServer s, String db, String city) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject b : s.rows("businesses")) {
			if (str(b, "db").equalsIgnoreCase(db) && str(b, "business_city").equalsIgnoreCase(city)) {
				out.add(b);
			}
		}
		return out;
	}

	private static String store(StandInServer s, String table, Map<String, String> params) {
		JsonObject row = new JsonObject();
		for (Map.Entry<String, String> p : params.entrySet()) {
			row.addProperty(p.getKey(), p.getValue());
		}
		s.table(table).add(row);
		return "success";
	}

	private static String sponsors(StandInServer s, String db, String place) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject sp : s.rows("sponsors")) {
			JsonObject b = s.find("businesses", "business_id", str(sp, "business_id"));
			if (b != null && str(b, "db").equalsIgnoreCase(db) && (place == null
					|| str(sp, "city").equalsIgnoreCase(place) || str(b, "business_area").equalsIgnoreCase(place))) {
				JsonObject o = item("name", str(b, "business_name"));
				o.addProperty("id", str(b, "business_id"));
				out.add(o);
			}
		}
		JsonObject trailer = item("name", String.valueOf(out.size()));
		trailer.addProperty("id", "0");
		out.add(trailer);
		return StandInServer.list(out);
	}

	/** The user of that db whose user name, email or mobile is the given login. */
	private static JsonObject user(StandInServer s, String login, String db) {
		for (JsonObject u : s.rows("users")) {
			if (str(u, "db").equalsIgnoreCase(db) && (str(u, "username").equalsIgnoreCase(login)
					|| str(u, "email").equalsIgnoreCase(login) || str(u, "mobile").equals(login))) {
				return u;
			}
		}
		return null;
	}
}
