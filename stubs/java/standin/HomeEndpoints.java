/*
 * STAND-IN (part of the app's server replacement, see StandInServer): the endpoints of one area
 * of the app.
 */
package standin;

final class HomeEndpoints {

	private HomeEndpoints() {
	}

	static void register(StandInServer s) {
	}
}
