// Stand-in for the licence library's checker and the licence server behind it: no server is
// reached here, so every check is refused. No key or setting lets a check pass.
package com.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
	public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
	}

	/**
	 * This always refuses. The library's checker asks the licence server.
	 */
	public void checkAccess(LicenseCheckerCallback callback) {
		callback.dontAllow();
	}

	public void onDestroy() {
		// No connection is held between checks, so there is nothing to release.
	}
}
