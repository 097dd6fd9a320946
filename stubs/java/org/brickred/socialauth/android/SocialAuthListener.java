// Stand-in for socialauth-android's org.brickred.socialauth.android.SocialAuthListener: the
// result of a post through SocialAuthAdapter (stand-in).
package org.brickred.socialauth.android;

public interface SocialAuthListener<T> {
	void onExecute(String provider, T t);

	void onError(SocialAuthError e);
}
