// Stand-in for the licence library's policy: the refusing LicenseChecker stand-in never asks it.
package com.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {
	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
	}
}
