/*
 * Host stand-in: a Robolectric shadow, not app code. Under Robolectric the SDK sandbox check of
 * ActivityThread.performLaunchActivity fails for activities an ActivityGroup embeds; no embedded
 * page is a sandbox activity.
 */
package com.synedex.tuqiang2_ak100.host;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class ShadowSandboxAuthority {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Always false, ignoring both arguments; the platform method inspects the intent.
		return false;
	}
}
