/*
 * STAND-IN (part of the app's server replacement, see StandInServer): the endpoints of one area
 * of the app: business search (results, related or popular categories, related areas), business
 * details, sending the details by SMS or e-mail, booking an offer, the mobile check before a
 * business's numbers are shown, the logs of who saw or was sent which business, and reviews.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class SearchEndpoints {

	private static final Random random = new Random();

	private SearchEndpoints() {
	}

	/*
	 * Shared tables read: "businesses" (fields as the app's ResultsPojo keys, plus db), "areas".
	 * Own tables: "reviews" {business_id, userid, name, rating, review, db}; "sentdetails"
	 * {business_id, kind message|email|booking, name, to, text, db}; "verificationcodes" {mobile,
	 * db, code, verified}; "businessviews" {busId, name, email, mobile, db, ipAdr, from};
	 * "noresults" {city, area, item, userid, username, db}.
	 */
	static void register(StandInServer s) {
		// getResults?page=&limit=&city=&keyword=&area=&db=: the page of businesses of the city (or,
		// with area=popcat, of the area named in city) whose category or name matches the keyword,
		// then one trailer entry whose business_id is the number of pages
		s.on("getResults", c -> {
			List<JsonObject> found = new ArrayList<JsonObject>();
			boolean byArea = c.param("area").equals("popcat");
			for (JsonObject b : businesses(s, c.param("db"))) {
				String place = StandInServer.str(b, byArea ? "business_area" : "business_city");
				String area = byArea ? "" : c.param("area");
				if (place.equalsIgnoreCase(c.param("city")) && matches(b, c.param("keyword"))
						&& (area.isEmpty() || StandInServer.str(b, "business_area").equalsIgnoreCase(area))) {
					found.add(b);
				}
			}
			int limit = Math.max(1, StandInServer.number(c.param("limit"), 20));
			List<Object> out = new ArrayList<Object>();
			for (JsonObject b : StandInServer.page(found, StandInServer.number(c.param("page"), 1), limit)) {
				out.add(encoded(b));
			}
			JsonObject trailer = new JsonObject();
			trailer.addProperty("business_id", (found.size() + limit - 1) / limit);
			out.add(trailer);
			return StandInServer.list(out);
		});
		// RelatedOrPopularCategoriesList?page=&limit=&business_city=&business_cat=&type=&db=:
		// popular = the city's categories, most businesses first; related = the other categories
		// found in the areas where the category is; then a trailer whose name is the page count
		s.on("RelatedOrPopularCategoriesList", c -> {
			String city = c.param("business_city"), cat = c.param("business_cat");
			List<String> areas = new ArrayList<String>();
			for (JsonObject b : businesses(s, c.param("db"))) {
				if (StandInServer.str(b, "business_city").equalsIgnoreCase(city)
						&& StandInServer.str(b, "business_cat").equalsIgnoreCase(cat)) {
					areas.add(StandInServer.str(b, "business_area").toLowerCase());
				}
			}
			Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
			for (JsonObject b : businesses(s, c.param("db"))) {
				String name = StandInServer.str(b, "business_cat");
				boolean related = !name.equalsIgnoreCase(cat)
						&& areas.contains(StandInServer.str(b, "business_area").toLowerCase());
				if (StandInServer.str(b, "business_city").equalsIgnoreCase(city)
						&& (c.param("type").equals("popular") || related)) {
					counts.merge(name, 1, Integer::sum);
				}
			}
			List<String> names = new ArrayList<String>(counts.keySet());
			names.sort((a, b) -> counts.get(b) - counts.get(a));
			int limit = Math.max(1, StandInServer.number(c.param("limit"), 30));
			List<Object> out = new ArrayList<Object>();
			for (String n : StandInServer.page(names, StandInServer.number(c.param("page"), 1), limit)) {
				out.add(name(StandInServer.encode(n)));
			}
			out.add(name(String.valueOf((names.size() + limit - 1) / limit)));
			return StandInServer.list(out);
		});
		// RelatedAreaByCity?business_city=&business_cat=&db=: the city's areas that have businesses of
		// the category, then a trailer whose name is their count
		s.on("RelatedAreaByCity", c -> {
			List<Object> out = new ArrayList<Object>();
			for (JsonObject a : s.rows("areas")) {
				for (JsonObject b : businesses(s, c.param("db"))) {
					if (StandInServer.str(a, "city").equalsIgnoreCase(c.param("business_city"))
							&& StandInServer.str(b, "business_city").equalsIgnoreCase(c.param("business_city"))
							&& StandInServer.str(b, "business_area").equalsIgnoreCase(StandInServer.str(a, "name"))
							&& StandInServer.str(b, "business_cat").equalsIgnoreCase(c.param("business_cat"))) {
						out.add(name(StandInServer.encode(StandInServer.str(a, "name"))));
						break;
					}
				}
			}
			out.add(name(String.valueOf(out.size())));
			return StandInServer.list(out);
		});
		// searchNoResults (form): records a search that found nothing
		s.on("searchNoResults", c -> {
			store(s, "noresults", c, "city", "area", "item", "userid", "username", "db");
			return "success";
		});
		// getDetails?business_id=&db=: the business as a one-entry list (empty when unknown)
		s.on("getDetails", c -> {
			JsonObject b = business(s, c.param("business_id"), c.param("db"));
			List<Object> out = new ArrayList<Object>();
			if (b != null) {
				out.add(encoded(b));
			}
			return StandInServer.list(out);
		});
		// MessageToUser (form id, type message|email, name (encoded), emailorphone, db): sends the
		// business's details; "1" when sent, "0" when the business or the address is not known
		s.on("MessageToUser", c -> send(s, c, c.param("type"), business(s, c.param("id"), c.param("db"))));
		// booknow (same form): books the business's offer; "1" when booked, "0" when it has none
		s.on("booknow", c -> {
			JsonObject b = business(s, c.param("id"), c.param("db"));
			return b == null || StandInServer.str(b, "discount").isEmpty() ? "0" : send(s, c, "booking", b);
		});
		// mobileVerificationBusiness?mobile=&db=: sends a new code to the mobile and remembers it; the
		// code as the answer, or "fail" for a number that is not one
		s.on("mobileVerificationBusiness", c -> {
			if (!c.param("mobile").matches("\\d{9,12}")) {
				return "fail";
			}
			String code = String.valueOf(1000 + random.nextInt(9000));
			JsonObject row = new JsonObject();
			row.addProperty("mobile", c.param("mobile"));
			row.addProperty("db", c.param("db"));
			row.addProperty("code", code);
			row.addProperty("verified", "0");
			s.table("verificationcodes").add(row);
			return code;
		});
		// insertVerificationCodesInfo (form mobile, db, verifyCode, verifyType, ipAdr): marks the
		// code sent to that mobile (with or without its country prefix) as used
		s.on("insertVerificationCodesInfo", c -> {
			for (JsonObject row : s.rows("verificationcodes")) {
				if (StandInServer.str(row, "code").equals(c.param("verifyCode")) && !c.param("mobile").isEmpty()
						&& StandInServer.str(row, "mobile").endsWith(c.param("mobile"))) {
					row.addProperty("verified", "1");
					return "success";
				}
			}
			return "fail";
		});
		// insertSentBusinessInfo (form name, email, mobile, db, status, busId, ipAdr, from): logs who
		// saw or was shown a business
		s.on("insertSentBusinessInfo", c -> {
			if (business(s, c.param("busId"), "") == null) {
				return "fail";
			}
			store(s, "businessviews", c, "busId", "name", "email", "mobile", "db", "ipAdr", "from");
			return "success";
		});
		// ReviewsList?business_id=&db=: the business's reviews (name and review encoded), newest
		// first, then a trailer whose name is their count
		s.on("ReviewsList", c -> {
			List<Object> out = new ArrayList<Object>();
			for (JsonObject r : s.rows("reviews")) {
				if (StandInServer.str(r, "business_id").equals(c.param("business_id"))) {
					JsonObject o = new JsonObject();
					o.addProperty("name", StandInServer.encode(StandInServer.str(r, "name")));
					o.addProperty("review", StandInServer.encode(StandInServer.str(r, "review")));
					o.addProperty("rating", StandInServer.str(r, "rating"));
					out.add(0, o);
				}
			}
			JsonObject trailer = new JsonObject();
			trailer.addProperty("name", String.valueOf(out.size()));
			trailer.addProperty("review", "");
			trailer.addProperty("rating", "0");
			out.add(trailer);
			return StandInServer.list(out);
		});
		// businessRating (form userid, username, usermobile, useremail, rating, businessid, review
		// (encoded), db): "1" when taken; "0" when the user has rated the business already
		s.on("businessRating", c -> {
			if (business(s, c.param("businessid"), "") == null || c.param("userid").isEmpty()) {
				return "0";
			}
			for (JsonObject r : s.rows("reviews")) {
				if (StandInServer.str(r, "business_id").equals(c.param("businessid"))
						&& StandInServer.str(r, "userid").equals(c.param("userid"))) {
					return "0";
				}
			}
			JsonObject r = new JsonObject();
			r.addProperty("business_id", c.param("businessid"));
			r.addProperty("userid", c.param("userid"));
			r.addProperty("name", c.param("username"));
			r.addProperty("rating", c.param("rating"));
			r.addProperty("review", StandInServer.decode(c.param("review")));
			r.addProperty("db", c.param("db"));
			s.table("reviews").add(r);
			return "1";
		});
	}

	/** The businesses of the database (all when db is empty). */
	private static List<JsonObject> businesses(StandInServer s, String db) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject b : s.rows("businesses")) {
			if (db.isEmpty() || StandInServer.str(b, "db").equalsIgnoreCase(db)) {
				out.add(b);
			}
		}
		return out;
	}

	private static JsonObject business(StandInServer s, String id, String db) {
		for (JsonObject b : businesses(s, db)) {
			if (StandInServer.str(b, "business_id").equals(id.trim())) {
				return b;
			}
		}
		return null;
	}

	/** Keyword (already decoded) equal to the category, or a word of the name. */
	private static boolean matches(JsonObject b, String keyword) {
		return StandInServer.str(b, "business_cat").equalsIgnoreCase(keyword.trim())
				|| StandInServer.str(b, "business_name").toLowerCase().contains(keyword.trim().toLowerCase());
	}

	/** The business as the app reads it: text fields URL-encoded, business_id a number. */
	private static JsonObject encoded(JsonObject b) {
		JsonObject o = new JsonObject();
		for (Map.Entry<String, JsonElement> e : b.entrySet()) {
			if (e.getKey().equals("business_id")) {
				o.addProperty("business_id", Long.parseLong(e.getValue().getAsString()));
			} else if (!e.getKey().equals("db")) {
				o.addProperty(e.getKey(), StandInServer.encode(e.getValue().getAsString()));
			}
		}
		return o;
	}

	private static JsonObject name(String name) {
		JsonObject o = new JsonObject();
		o.addProperty("name", name);
		return o;
	}

	/** Sends (records) the business's details to the mobile or e-mail address of the call. */
	private static String send(StandInServer s, StandInServer.Call c, String kind, JsonObject b) {
		String to = c.param("emailorphone").trim();
		boolean email = c.param("type").equals("email");
		if (b == null || !(email ? to.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") : to.matches("\\d{9,12}"))) {
			return "0";
		}
		JsonObject row = new JsonObject();
		row.addProperty("business_id", StandInServer.str(b, "business_id"));
		row.addProperty("kind", kind);
		row.addProperty("name", StandInServer.decode(c.param("name")));
		row.addProperty("to", to);
		row.addProperty("text", StandInServer.str(b, "business_name") + ", " + StandInServer.str(b, "business_address")
				+ ", " + StandInServer.str(b, "business_area") + ", " + StandInServer.str(b, "business_city") + ". "
				+ StandInServer.str(b, "business_mob1"));
		row.addProperty("db", c.param("db"));
		s.table("sentdetails").add(row);
		return "1";
	}

	private static void store(StandInServer s, String table, StandInServer.Call c, String... fields) {
		JsonObject row = new JsonObject();
		for (String f : fields) {
			row.addProperty(f, c.param(f));
		}
		s.table(table).add(row);
	}
}
