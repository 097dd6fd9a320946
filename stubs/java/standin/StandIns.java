/*
 * STAND-IN launcher: starts the replacements of the app's servers in-process (see StandInServer)
 * and points the app's settings (com.obvitix.util.Constants and the other address fields) at them.
 * Used by the tests and by the start example; the app itself never calls it.
 */
package standin;

import com.obvitix.util.Constants;

import java.io.IOException;

public final class StandIns {

	public final StandInServer server;
	/** The chat line server (TCP). */
	public ChatLineServer chat;

	private StandIns(StandInServer server) {
		this.server = server;
	}

	/** Starts the stand-ins on free ports of 127.0.0.1 and sets the app's settings to them. */
	public static StandIns start() throws IOException {
		StandIns s = new StandIns(StandInServer.start());
		Constants.url_new = s.server.baseUrl();
		Constants.BaseURL = s.server.baseUrl();
		Constants.BaseURL_Reg = s.server.baseUrl() + "Mobile_Services/";
		s.chat = ChatLineServer.start();
		s.chat.groupMates = id -> GroupsEndpoints.groupMates(s.server, id);
		Constants.chatGroupsURL = s.server.baseUrl() + "Obvitix_Mobile_Services/";
		Constants.chatLogoutURL = s.server.baseUrl() + "CHAT/";
		Constants.chatPublishURL = s.server.baseUrl() + "CHAT/";
		com.obvitix.chat.ConnectToServerSocket.SERVERIP = "127.0.0.1";
		com.obvitix.chat.ConnectToServerSocket.SERVERPORT = s.chat.port();
		com.obvitix.chat.BootCompleteReceiver.SERVERIP = "127.0.0.1";
		com.obvitix.chat.BootCompleteReceiver.SERVERPORT = s.chat.port();
		Constants.paymentGatewayURL = s.server.baseUrl() + "FortAPI/paymentPage";
		Constants.userInfoProxyHost = "127.0.0.1";
		Constants.userInfoProxyPort = s.server.port();
		return s;
	}

	public void stop() {
		server.stop();
		chat.stop();
	}
}
