// Stand-in for socialauth-android's org.brickred.socialauth.android.SocialAuthError.
package org.brickred.socialauth.android;

public class SocialAuthError extends Throwable {
	public SocialAuthError(String message, Exception cause) {
		super(message, cause);
	}
}
