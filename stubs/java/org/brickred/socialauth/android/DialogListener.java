// Stand-in for socialauth-android's org.brickred.socialauth.android.DialogListener: told when a
// sign-in through SocialAuthAdapter (stand-in) ends.
package org.brickred.socialauth.android;

import android.os.Bundle;

public interface DialogListener {
	/** values holds "provider", the name of the provider signed in to. */
	void onComplete(Bundle values);

	void onError(SocialAuthError error);

	void onCancel();

	void onBack();
}
