/*
 * STAND-IN (part of the app's server replacement, see StandInServer): the endpoints of one area
 * of the app: the chat hub's friend lists, one-to-one chat history and saving, last seen, the
 * block list.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

final class ChatEndpoints {

	private ChatEndpoints() {
	}

	/*
	 * Table "chats": {userid (sender), friendid (receiver), message, type, chatdate (dd-MM-yyyy),
	 * chattime (HH:mm:ss)}, oldest first. Table "blocks": {from, to}: `from` blocked `to`.
	 * A user's chat status is the last one ChatService posted: table "chatStatus" {uid, db,
	 * userstatus} (HomeEndpoints' chatStatus).
	 */

	/** A user as the chat hub's ChatFriendsPojo reads it: name and image URL-encoded. */
	static JsonObject chatFriend(StandInServer s, JsonObject u) {
		JsonObject o = new JsonObject();
		o.addProperty("userid", StandInServer.str(u, "userid"));
		o.addProperty("name", StandInServer.encode(StandInServer.str(u, "name")));
		o.addProperty("image", StandInServer.encode(StandInServer.str(u, "image")));
		o.addProperty("mobile", StandInServer.str(u, "mobile"));
		o.addProperty("currentMobile", StandInServer.str(u, "current_mobile"));
		o.addProperty("status", status(s, StandInServer.str(u, "userid")));
		return o;
	}

	/**
	 * The hub's status of a user from the last chatStatus posted for it: "0" online (logged in,
	 * chat socket connected), "1" logged in without the socket, "2" logged out or never seen.
	 */
	static String status(StandInServer s, String uid) {
		String posted = StandInServer.str(s.find("chatStatus", "uid", uid), "userstatus");
		return posted.equals("2") ? "0" : posted.equals("2=1") ? "1" : "2";
	}

	static boolean between(JsonObject chat, String a, String b) {
		String from = StandInServer.str(chat, "userid"), to = StandInServer.str(chat, "friendid");
		return (from.equals(a) && to.equals(b)) || (from.equals(b) && to.equals(a));
	}

	static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	static void register(StandInServer s) {
		// getChatFriendList?userid&page&limit&db: the user's friends with their chat status
		s.on("getChatFriendList", c -> {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject u : s.rows("users")) {
				if (SocialEndpoints.friendtype(s, c.param("userid"), StandInServer.str(u, "userid")).equals("3")) {
					out.add(chatFriend(s, u));
				}
			}
			return StandInServer.list(SocialEndpoints.page(out, c));
		});
		// recentlyChatFriends?userid&page&limit&db: whom the user chatted with, the latest first
		s.on("recentlyChatFriends", c -> {
			String me = c.param("userid");
			List<String> ids = new ArrayList<String>();
			List<JsonObject> chats = s.rows("chats");
			Collections.reverse(chats);
			for (JsonObject chat : chats) {
				String other = StandInServer.str(chat, "userid").equals(me) ? StandInServer.str(chat, "friendid")
						: StandInServer.str(chat, "friendid").equals(me) ? StandInServer.str(chat, "userid") : null;
				if (other != null && !ids.contains(other)) {
					ids.add(other);
				}
			}
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (String id : ids) {
				JsonObject u = s.find("users", "userid", id);
				if (u != null) {
					out.add(chatFriend(s, u));
				}
			}
			return StandInServer.list(SocialEndpoints.page(out, c));
		});
		// chatHistory?uid&fid&page&limit&db: the two users' messages, pages from the newest back,
		// each page newest first; values URL-encoded
		s.on("chatHistory", c -> {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject chat : s.rows("chats")) {
				if (between(chat, c.param("uid"), c.param("fid"))) {
					JsonObject o = new JsonObject();
					for (String k : new String[] { "userid", "friendid", "message", "contacts", "image", "chatdate",
							"chattime", "type" }) {
						o.addProperty(k, StandInServer.encode(StandInServer.str(chat, k)));
					}
					out.add(o);
				}
			}
			Collections.reverse(out);
			return StandInServer.list(SocialEndpoints.page(out, c));
		});
		// simpleChatSaver, POST {"chattext":{uid, db, fid, message, message_type}} (values
		// URL-encoded): stores the message
		s.on("simpleChatSaver", c -> {
			JsonObject t = c.json().getAsJsonObject("chattext");
			JsonObject row = new JsonObject();
			row.addProperty("userid", StandInServer.decode(StandInServer.str(t, "uid")));
			row.addProperty("friendid", StandInServer.decode(StandInServer.str(t, "fid")));
			row.addProperty("message", StandInServer.decode(StandInServer.str(t, "message")));
			row.addProperty("type", StandInServer.str(t, "message_type").equals("chatmessage") ? "0"
					: StandInServer.str(t, "message_type"));
			row.addProperty("chatdate", now("dd-MM-yyyy"));
			row.addProperty("chattime", now("HH:mm:ss"));
			s.table("chats").add(row);
			return "success";
		});
		// lastseenChecker?fid&db: "online", else when the friend last wrote, else "offline"
		s.on("lastseenChecker", c -> {
			if (status(s, c.param("fid")).equals("0")) {
				return "online";
			}
			JsonObject last = null;
			for (JsonObject chat : s.rows("chats")) {
				if (StandInServer.str(chat, "userid").equals(c.param("fid"))) {
					last = chat;
				}
			}
			return last == null ? "offline"
					: "last seen " + StandInServer.str(last, "chatdate") + " " + StandInServer.str(last, "chattime");
		});
		// getBlockedFriendsList?uid&db: {"blockedlistinfo":[{frdname, blockedid, frdimg}]}
		s.on("getBlockedFriendsList", c -> {
			JsonArray out = new JsonArray();
			for (JsonObject b : s.rows("blocks")) {
				JsonObject u = s.find("users", "userid", StandInServer.str(b, "to"));
				if (StandInServer.str(b, "from").equals(c.param("uid")) && u != null) {
					JsonObject o = new JsonObject();
					o.addProperty("frdname", StandInServer.str(u, "name"));
					o.addProperty("blockedid", StandInServer.str(u, "userid"));
					o.addProperty("frdimg", StandInServer.str(u, "image"));
					out.add(o);
				}
			}
			JsonObject o = new JsonObject();
			o.add("blockedlistinfo", out);
			return o.toString();
		});
	}
}
