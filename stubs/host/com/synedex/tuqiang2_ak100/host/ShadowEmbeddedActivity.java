/*
 * Host stand-in: a Robolectric shadow, not app code. Robolectric's ShadowActivity answers getParent
 * with null; an activity embedded by LocalActivityManager has its real mParent set.
 */
package com.synedex.tuqiang2_ak100.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@Implements(Activity.class)
public class ShadowEmbeddedActivity extends ShadowActivity {
	@Implementation
	@Override
	protected Activity getParent() {
		Activity parent = super.getParent();
		return parent != null ? parent : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
	}
}
