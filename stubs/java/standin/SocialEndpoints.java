/*
 * STAND-IN (part of the app's server replacement, see StandInServer): the endpoints of one area
 * of the app: friends, friend requests, suggestions, user search, profile info, invites, free SMS.
 */
package standin;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

final class SocialEndpoints {

	/** Numbers one user may send free SMS to in one day. */
	static int SMS_PER_DAY = 10;

	private SocialEndpoints() {
	}

	/*
	 * Table "relations", rows {from, to, type} of user ids: type "request" = `from` asked `to` to be
	 * friends (pending); type "friends" = the two are friends (one row per pair, either order).
	 * Seen from user V, another user O has friendtype "3" (friends), "1" (V asked O), "2" (O asked V)
	 * or "0" (none). Table "invites": {userid, username, email, name, db} per invited address;
	 * table "sms": {userid, mobile, message, date} per number a free SMS went to.
	 */
	static String friendtype(StandInServer s, String me, String other) {
		JsonObject r = relation(s, me, other);
		if (r == null) {
			return "0";
		}
		if (StandInServer.str(r, "type").equals("friends")) {
			return "3";
		}
		return StandInServer.str(r, "from").equals(me) ? "1" : "2";
	}

	static JsonObject relation(StandInServer s, String a, String b) {
		for (JsonObject r : s.rows("relations")) {
			String f = StandInServer.str(r, "from"), t = StandInServer.str(r, "to");
			if ((f.equals(a) && t.equals(b)) || (f.equals(b) && t.equals(a))) {
				return r;
			}
		}
		return null;
	}

	/** A user row as the app's FriendsPojo reads it: values URL-encoded, friendtype seen from `me`. */
	static JsonObject friend(StandInServer s, JsonObject u, String me) {
		JsonObject o = new JsonObject();
		for (String k : new String[] { "name", "gender", "city", "image", "userid", "mobile", "email" }) {
			o.addProperty(k, StandInServer.encode(StandInServer.str(u, k)));
		}
		o.addProperty("friendtype", friendtype(s, me, StandInServer.str(u, "userid")));
		return o;
	}

	/** Page `page` (from 1) of `limit` rows. */
	static <T> List<T> page(List<T> all, StandInServer.Call c) {
		int limit = Math.max(1, StandInServer.number(c.param("limit"), 10));
		return StandInServer.page(all, StandInServer.number(c.param("page"), 1), limit);
	}

	static boolean inDb(JsonObject u, StandInServer.Call c) {
		return c.param("db").isEmpty() || StandInServer.str(u, "db").equalsIgnoreCase(c.param("db"));
	}

	/** The users whose ids are in the comma list, in its order, as rows for `me`. */
	static String usersById(StandInServer s, StandInServer.Call c) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (String id : c.param("suggest").split(",")) {
			JsonObject u = s.find("users", "userid", id.trim());
			if (u != null) {
				out.add(friend(s, u, c.param("userid")));
			}
		}
		return StandInServer.list(page(out, c));
	}

	/** The users' ids joined with ",", or "empty" when there are none. */
	static String ids(List<JsonObject> users) {
		StringBuilder b = new StringBuilder();
		for (JsonObject u : users) {
			b.append(b.length() == 0 ? "" : ",").append(StandInServer.str(u, "userid"));
		}
		return b.length() == 0 ? "empty" : b.toString();
	}

	static List<JsonObject> byName(StandInServer s, StandInServer.Call c) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		String item = c.param("item").trim().toLowerCase();
		for (JsonObject u : s.rows("users")) {
			if (!item.isEmpty() && inDb(u, c) && StandInServer.str(u, "name").toLowerCase().contains(item)) {
				out.add(u);
			}
		}
		return out;
	}

	static void register(StandInServer s) {
		// getFriendList?userid&page&limit&db: the user's friends
		s.on("getFriendList", c -> {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject u : s.rows("users")) {
				if (friendtype(s, c.param("userid"), StandInServer.str(u, "userid")).equals("3")) {
					out.add(friend(s, u, c.param("userid")));
				}
			}
			return StandInServer.list(page(out, c));
		});
		// pendingFriendRequests?userid&page&limit&db: users who asked this user
		s.on("pendingFriendRequests", c -> {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject u : s.rows("users")) {
				if (friendtype(s, c.param("userid"), StandInServer.str(u, "userid")).equals("2")) {
					out.add(friend(s, u, c.param("userid")));
				}
			}
			return StandInServer.list(page(out, c));
		});
		// getSugestedFreindIds?userid&db: the db's users who are not the user nor friends yet
		s.on("getSugestedFreindIds", c -> {
			List<JsonObject> out = new ArrayList<JsonObject>();
			String me = c.param("userid");
			for (JsonObject u : s.rows("users")) {
				String id = StandInServer.str(u, "userid");
				if (inDb(u, c) && !id.equals(me) && !friendtype(s, me, id).equals("3")) {
					out.add(u);
				}
			}
			return ids(out);
		});
		// getSugestedFriends / searchFriendDetails ?userid&page&limit&db&suggest=<ids>
		s.on("getSugestedFriends", c -> usersById(s, c));
		s.on("searchFriendDetails", c -> usersById(s, c));
		// autoFriendSuggessions?item&db: names containing the text
		s.on("autoFriendSuggessions", c -> {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject u : byName(s, c)) {
				JsonObject o = new JsonObject();
				o.addProperty("name", StandInServer.encode(StandInServer.str(u, "name")));
				out.add(o);
			}
			return StandInServer.list(out);
		});
		// getSearchItemsId?item&db: ids of the users whose name contains the text
		s.on("getSearchItemsId", c -> ids(byName(s, c)));
		// relationHandler?userid&friendid&operation&db: add, cancel (withdraw or reject), accept
		s.on("relationHandler", c -> {
			String me = c.param("userid"), other = c.param("friendid");
			if (s.find("users", "userid", me) == null || s.find("users", "userid", other) == null || me.equals(other)) {
				return "failure";
			}
			JsonObject r = relation(s, me, other);
			String type = friendtype(s, me, other);
			switch (c.param("operation")) {
			case "add":
				if (r != null) {
					return "failure";
				}
				JsonObject n = new JsonObject();
				n.addProperty("from", me);
				n.addProperty("to", other);
				n.addProperty("type", "request");
				s.table("relations").add(n);
				return "success";
			case "cancel":
				if (!type.equals("1") && !type.equals("2")) {
					return "failure";
				}
				s.table("relations").remove(r);
				return "success";
			case "accept":
				if (!type.equals("2")) {
					return "failure";
				}
				r.addProperty("type", "friends");
				return "success";
			case "friends":
				return type.equals("3") ? "success" : "failure";
			default:
				return "failure";
			}
		});
		// getUserStudyWorkInfo?uId&db (body "{}"): the latest study and work rows of the user
		s.on("getUserStudyWorkInfo", c -> {
			JsonObject study = null, work = null;
			for (JsonObject r : s.rows("studywork")) {
				if (StandInServer.str(r, "userid").equals(c.param("uId"))) {
					if (StandInServer.str(r, "kind").equals("study")) {
						study = r;
					} else if (StandInServer.str(r, "kind").equals("work")) {
						work = r;
					}
				}
			}
			JsonObject o = new JsonObject();
			String[][] keys = { { "StdInstitute", "instname" }, { "StdSpecialization", "specialization" },
					{ "StdAdr", "address" }, { "StdCity", "city" }, { "StdArea", "area" }, { "StdNums", "mobino" },
					{ "StdPhone", "mobino" }, { "StdDesc", "desc" } };
			for (String[] k : keys) {
				o.addProperty(k[0], StandInServer.str(study, k[1]));
			}
			String[][] wkeys = { { "Company", "company" }, { "role", "role" }, { "ComLoc", "location" }, { "ComDesc", "desc" } };
			for (String[] k : wkeys) {
				o.addProperty(k[0], StandInServer.str(work, k[1]));
			}
			JsonObject all = new JsonObject();
			all.add("StdWorkInfo", o);
			return all.toString();
		});
		// inviteFriends (form): friend_id, friend_name, emails and names joined with "D!@", db
		s.on("inviteFriends", c -> {
			String[] emails = c.param("emails").split("D!@"), names = c.param("names").split("D!@");
			int n = 0;
			for (int i = 0; i < emails.length; i++) {
				if (!emails[i].isEmpty() && !emails[i].equals("null")) {
					JsonObject r = new JsonObject();
					r.addProperty("userid", c.param("friend_id"));
					r.addProperty("username", c.param("friend_name"));
					r.addProperty("email", emails[i]);
					r.addProperty("name", i < names.length ? names[i] : "");
					r.addProperty("db", c.param("db"));
					s.table("invites").add(r);
					n++;
				}
			}
			return n > 0 ? "success" : "failure";
		});
		// sendSmsToFriends (form): userid, message (URL-encoded by the app), mobile (one number or
		// a comma list), db: "1" sent, "0" the user's daily limit would be passed
		s.on("sendSmsToFriends", c -> {
			List<String> numbers = new ArrayList<String>();
			for (String m : c.param("mobile").split(",")) {
				if (!m.trim().isEmpty()) {
					numbers.add(m.trim());
				}
			}
			String today = LocalDate.now().toString();
			int sent = 0;
			for (JsonObject r : s.rows("sms")) {
				if (StandInServer.str(r, "userid").equals(c.param("userid")) && StandInServer.str(r, "date").equals(today)) {
					sent++;
				}
			}
			if (c.param("userid").isEmpty() || numbers.isEmpty()) {
				return "failure";
			}
			if (sent + numbers.size() > SMS_PER_DAY) {
				return "0";
			}
			for (String m : numbers) {
				JsonObject r = new JsonObject();
				r.addProperty("userid", c.param("userid"));
				r.addProperty("mobile", m);
				r.addProperty("message", StandInServer.decode(c.param("message")));
				r.addProperty("date", today);
				s.table("sms").add(r);
			}
			return "1";
		});
	}
}
