/*
 * STAND-IN (part of the app's server replacement, see StandInServer): the endpoints of one area
 * of the app.
 */
package standin;

final class GroupsEndpoints {

	private GroupsEndpoints() {
	}

	static void register(StandInServer s) {
	}
}
