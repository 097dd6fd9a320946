/*
 * STAND-IN (part of the app's server replacement, see StandInServer): the endpoints of one area
 * of the app: reward points, own business, referrals, work and study info, wanted businesses (no
 * results / help friends), the gift form, and the user's ratings, SMS and emails.
 */
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class RewardsEndpoints {

	private RewardsEndpoints() {
	}

	/*
	 * Own tables, values stored plain: "ownbusiness" {userid, db} per answer to "We dont know your
	 * business"; "referrals" {uid, user_name (the friend), business_name, mobile, db}; "studywork"
	 * {userid, kind study|work, ...the fields posted}; "wanted" {uid, rid, bname, bMobile, ...the
	 * fields posted}; "skipspam" {uid, no_results_id, spamorskip, db}; "gifts" (the gift form).
	 * Read: "users", "businesses", "relations"; the search's "reviews" and "noresults" (searches
	 * that found nothing: a row's place in the table, from 1, is its id); the social "invites" and
	 * "sms".
	 *
	 * Points: profile 40 per filled field of name, email, mobile, gender, city (200 in all); invite
	 * 100 once the user invited friends by e-mail or free SMS; own business, work, study 100 each
	 * once given; 10 per rating; 10 per referral and per submitted wanted business, "confirmed"
	 * once a listed business has its name or mobile.
	 */
	static void register(StandInServer s) {
		// rewardPointChecker?userid&db: the user's points per category
		s.on("rewardPointChecker", c -> {
			String u = c.param("userid");
			JsonObject user = s.find("users", "userid", u);
			int profile = 0;
			for (String f : new String[] { "name", "email", "mobile", "gender", "city" }) {
				profile += StandInServer.str(user, f).isEmpty() ? 0 : 40;
			}
			int[] refer = confirmed(s, mine(s, "referrals", "uid", u), "business_name", "mobile");
			int[] wanted = confirmed(s, mine(s, "wanted", "uid", u), "bname", "bMobile");
			JsonObject p = new JsonObject();
			p.addProperty("profilecount", profile);
			p.addProperty("googlePoints", mine(s, "invites", "userid", u).size() + mine(s, "sms", "userid", u).size() > 0 ? 100 : 0);
			p.addProperty("userbusiness", mine(s, "ownbusiness", "userid", u).isEmpty() ? 0 : 100);
			p.addProperty("workingInfo", studyWork(s, u, "work") == null ? 0 : 100);
			p.addProperty("studyInfo", studyWork(s, u, "study") == null ? 0 : 100);
			p.addProperty("myrat_points", 10 * mine(s, "reviews", "userid", u).size());
			p.addProperty("cfBusiness", 10 * refer[0]);
			p.addProperty("ncfBusiness", 10 * refer[1]);
			p.addProperty("cnBusiness", 10 * wanted[0]);
			p.addProperty("ncnBusiness", 10 * wanted[1]);
			JsonObject o = new JsonObject();
			o.add("mainresults", p);
			return o.toString();
		});
		// ownBusiness?userid&db (no body): the user answered about an own business
		s.on("ownBusiness", c -> {
			if (c.param("userid").isEmpty()) {
				return "failure";
			}
			JsonObject r = new JsonObject();
			r.addProperty("userid", c.param("userid"));
			r.addProperty("db", c.param("db"));
			s.table("ownbusiness").add(r);
			return "success";
		});
		// friendBusinessRefer {"fBusiness":{uid, db, user_name, business_name, mobile}}
		s.on("friendBusinessRefer", c -> store(s, "referrals", c.json().getAsJsonObject("fBusiness"), null));
		// inserWorkInfo {"workinfo":{uid, db, company, role, location, desc}}
		s.on("inserWorkInfo", c -> store(s, "studywork", c.json().getAsJsonObject("workinfo"), "work"));
		// inserStudyInfo {"studyiinfo":{uid, db, instname, specialization, city, address, area, mobino, desc}}
		s.on("inserStudyInfo", c -> store(s, "studywork", c.json().getAsJsonObject("studyiinfo"), "study"));
		// helptoUsers?userid&helpto=all|friend&page&limit&db: businesses others searched for and
		// did not find ("friend": the user's friends only), less those submitted or marked spam,
		// and those the user skipped
		s.on("helptoUsers", c -> {
			String u = c.param("userid");
			List<JsonObject> rows = s.rows("noresults"), out = new ArrayList<JsonObject>();
			for (int i = 0; i < rows.size(); i++) {
				JsonObject r = rows.get(i);
				String rid = String.valueOf(i + 1), by = StandInServer.str(r, "userid");
				if (by.equals(u) || !SocialEndpoints.inDb(r, c) || handled(s, rid, u)
						|| c.param("helpto").equals("friend") && !SocialEndpoints.friendtype(s, u, by).equals("3")) {
					continue;
				}
				JsonObject o = new JsonObject();
				o.addProperty("rid", rid);
				o.addProperty("catagory", StandInServer.encode(plain(r, "item")));
				o.addProperty("city", StandInServer.encode(plain(r, "city")));
				o.addProperty("businessarea", StandInServer.encode(plain(r, "area")));
				o.addProperty("user_name", StandInServer.encode(plain(r, "username")));
				out.add(o);
			}
			return StandInServer.list(SocialEndpoints.page(out, c));
		});
		// submitWantedDeatils {"noresults":{uid, db, bname, bMobile, bPhone, bArea, bAddress, bWeb,
		// bSlink, bcity, bcatagory, username}}: the row is the one shown with that city, category
		// and area
		s.on("submitWantedDeatils", c -> {
			JsonObject n = c.json().getAsJsonObject("noresults");
			List<JsonObject> rows = s.rows("noresults");
			for (int i = 0; i < rows.size(); i++) {
				JsonObject r = rows.get(i);
				String rid = String.valueOf(i + 1);
				if (!handled(s, rid, StandInServer.str(n, "uid")) && plain(r, "item").equals(plain(n, "bcatagory"))
						&& plain(r, "city").equals(plain(n, "bcity")) && plain(r, "area").equals(plain(n, "bArea"))) {
					n.addProperty("rid", rid);
					return store(s, "wanted", n, null);
				}
			}
			return "failure";
		});
		// skiporSpamNoresults {"skipspam":{uid, db, no_results_id, spamorskip}}
		s.on("skiporSpamNoresults", c -> {
			JsonObject n = c.json().getAsJsonObject("skipspam");
			int rid = StandInServer.number(StandInServer.str(n, "no_results_id"), 0);
			if (rid < 1 || rid > s.table("noresults").size() || !StandInServer.str(n, "spamorskip").matches("Skip|Spam")) {
				return "failure";
			}
			return store(s, "skipspam", n, null);
		});
		// userGiftDetails (form): User_id, User_name, uName_Gift, uMobile_Gift, uMobileNetwork_Gift,
		// uCity_Gift, uState_Gift, db
		s.on("userGiftDetails", c -> {
			if (s.find("users", "userid", c.param("User_id")) == null) {
				return "failure";
			}
			JsonObject r = new JsonObject();
			for (Map.Entry<String, String> e : c.params.entrySet()) {
				r.addProperty(e.getKey(), e.getValue());
			}
			s.table("gifts").add(r);
			return "success";
		});
		// getUserRatingEmailSMS?type=rating|sms|email&userid&db: {business, content, user,
		// businessId} per rating the user gave, free SMS the user sent, friend the user invited
		s.on("getUserRatingEmailSMS", c -> {
			String u = c.param("userid");
			List<JsonObject> out = new ArrayList<JsonObject>();
			switch (c.param("type")) {
			case "rating":
				for (JsonObject r : mine(s, "reviews", "userid", u)) {
					JsonObject b = s.find("businesses", "business_id", StandInServer.str(r, "business_id"));
					out.add(res(StandInServer.str(b, "business_name"), StandInServer.str(r, "rating") + " : "
							+ StandInServer.str(r, "review"), StandInServer.str(r, "name"), StandInServer.str(r, "business_id")));
				}
				break;
			case "sms":
				for (JsonObject r : mine(s, "sms", "userid", u)) {
					out.add(res("Free SMS", StandInServer.str(r, "message"), StandInServer.str(r, "mobile"), ""));
				}
				break;
			case "email":
				for (JsonObject r : mine(s, "invites", "userid", u)) {
					out.add(res("Invitation", StandInServer.str(r, "name"), StandInServer.str(r, "email"), ""));
				}
				break;
			default:
				break;
			}
			return StandInServer.list(out);
		});
	}

	/** The rows of a table whose field is the user's id. */
	static List<JsonObject> mine(StandInServer s, String table, String field, String userid) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject r : s.rows(table)) {
			if (!userid.isEmpty() && StandInServer.str(r, field).equals(userid)) {
				out.add(r);
			}
		}
		return out;
	}

	/** {confirmed, not confirmed}: a row is confirmed when a listed business has its name or mobile. */
	static int[] confirmed(StandInServer s, List<JsonObject> rows, String name, String mobile) {
		int[] n = new int[2];
		for (JsonObject r : rows) {
			boolean listed = false;
			for (JsonObject b : s.rows("businesses")) {
				listed |= StandInServer.str(b, "business_name").equalsIgnoreCase(StandInServer.str(r, name))
						|| !StandInServer.str(r, mobile).isEmpty() && StandInServer.str(b, "business_mob1").equals(StandInServer.str(r, mobile));
			}
			n[listed ? 0 : 1]++;
		}
		return n;
	}

	static JsonObject studyWork(StandInServer s, String userid, String kind) {
		for (JsonObject r : mine(s, "studywork", "userid", userid)) {
			if (StandInServer.str(r, "kind").equals(kind)) {
				return r;
			}
		}
		return null;
	}

	/** A wanted business is gone once submitted or marked spam by anyone, or skipped by the user. */
	static boolean handled(StandInServer s, String rid, String userid) {
		for (JsonObject r : s.rows("wanted")) {
			if (StandInServer.str(r, "rid").equals(rid)) {
				return true;
			}
		}
		for (JsonObject r : s.rows("skipspam")) {
			if (StandInServer.str(r, "no_results_id").equals(rid)
					&& (StandInServer.str(r, "spamorskip").equals("Spam") || StandInServer.str(r, "uid").equals(userid))) {
				return true;
			}
		}
		return false;
	}

	/** A field as plain text (the app URL-encodes what it posts and shows what it was given). */
	static String plain(JsonObject r, String field) {
		return StandInServer.decode(StandInServer.str(r, field));
	}

	/**
	 * Stores the posted fields (URL-encoded by the app) plain; kind, when given, marks a study or
	 * work row, which keys the user as "userid". "success" when the user is known.
	 */
	static String store(StandInServer s, String table, JsonObject posted, String kind) {
		String uid = StandInServer.str(posted, "uid");
		if (s.find("users", "userid", uid) == null) {
			return "failure";
		}
		JsonObject r = new JsonObject();
		for (String k : posted.keySet()) {
			r.addProperty(k, StandInServer.decode(StandInServer.str(posted, k)));
		}
		if (kind != null) {
			r.remove("uid");
			r.addProperty("userid", uid);
			r.addProperty("kind", kind);
		}
		s.table(table).add(r);
		return "success";
	}

	static JsonObject res(String business, String content, String user, String businessId) {
		JsonObject o = new JsonObject();
		o.addProperty("business", business);
		o.addProperty("content", content);
		o.addProperty("user", user);
		o.addProperty("businessId", businessId);
		return o;
	}
}
