/*
 * STAND-IN (part of the app's server replacement, see StandInServer): the endpoints of one area
 * of the app: chat groups (new group, a user's groups), the chat server's logout and publish calls.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;

final class GroupsEndpoints {

	private GroupsEndpoints() {
	}

	/*
	 * Table "groups": {group_id, group_name, group_type, group_created_date (dd-MM-yyyy),
	 * group_image (file name), group_history, group_created_from, group_admin_id,
	 * group_friends_list (comma ids), group_admin_name, db}. Its members are the admin and the
	 * friends. Table "published": {channel, message}.
	 */
	static final String[] FIELDS = { "group_name", "group_type", "group_created_date", "group_image", "group_history",
			"group_id", "group_created_from", "group_admin_id", "group_friends_list", "group_admin_name" };

	static Set<String> members(JsonObject group) {
		Set<String> ids = new LinkedHashSet<String>();
		ids.add(StandInServer.str(group, "group_admin_id"));
		for (String id : StandInServer.str(group, "group_friends_list").split(",")) {
			if (!id.trim().isEmpty()) {
				ids.add(id.trim());
			}
		}
		return ids;
	}

	/** Whom the chat line server relays a user's group line to: the members of the user's groups but the user. */
	static Set<String> groupMates(StandInServer s, String id) {
		Set<String> to = new LinkedHashSet<String>();
		synchronized (s) {
			for (JsonObject g : s.rows("groups")) {
				if (members(g).contains(id)) {
					to.addAll(members(g));
				}
			}
		}
		to.remove(id);
		return to;
	}

	static void register(StandInServer s) {
		// insertChatGroupsInfo (multipart db, group_name, group_admin_name, group_admin_id,
		// group_friends_list, group_created_from, optional file group_image): "1" when stored
		s.on("insertChatGroupsInfo", c -> {
			for (String f : new String[] { "group_name", "group_admin_id", "group_friends_list" }) {
				if (c.param(f).trim().isEmpty()) {
					return "0";
				}
			}
			JsonObject g = new JsonObject();
			for (String f : FIELDS) {
				g.addProperty(f, c.param(f).trim());
			}
			g.addProperty("group_id", s.nextId("groups", "group_id"));
			g.addProperty("group_created_date", ChatEndpoints.now("dd-MM-yyyy"));
			g.addProperty("group_image", c.fileNames.containsKey("group_image") ? c.fileNames.get("group_image") : "");
			g.addProperty("db", c.param("db"));
			s.table("groups").add(g);
			return "1";
		});
		// getGroupsListInfo?uId=&db=: {"Group_list_Info":[...]}, the groups the user is a member of
		s.on("getGroupsListInfo", c -> {
			JsonArray out = new JsonArray();
			for (JsonObject g : s.rows("groups")) {
				if (members(g).contains(c.param("uId"))
						&& (c.param("db").isEmpty() || StandInServer.str(g, "db").equalsIgnoreCase(c.param("db")))) {
					JsonObject o = new JsonObject();
					for (String f : FIELDS) {
						o.addProperty(f, StandInServer.str(g, f));
					}
					out.add(o);
				}
			}
			JsonObject o = new JsonObject();
			o.add("Group_list_Info", out);
			return o.toString();
		});
		// CHAT/logout?userName=&password=<user id>&channel=: the user's chat status becomes logged out
		s.on("logout", c -> {
			String id = c.param("password");
			if (id.isEmpty() || id.equals("null")) {
				return "failure";
			}
			JsonObject old = s.find("chatStatus", "uid", id);
			if (old != null) {
				s.table("chatStatus").remove(old);
			}
			JsonObject st = new JsonObject();
			st.addProperty("uid", id);
			st.addProperty("userstatus", "0");
			s.table("chatStatus").add(st);
			return "success";
		});
		// CHAT/publish (form message, channel): kept in the channel; the answer is what a subscriber
		// of the channel gets, the message
		s.on("publish", c -> {
			if (c.param("channel").isEmpty() || c.param("message").isEmpty()) {
				return "failure";
			}
			JsonObject p = new JsonObject();
			p.addProperty("channel", c.param("channel"));
			p.addProperty("message", c.param("message"));
			s.table("published").add(p);
			return c.param("message");
		});
	}
}
