/*
 * Host stand-in: a Robolectric shadow, not app code. Robolectric's ShadowActivityGroup only knows
 * a current activity set by a test; the group's LocalActivityManager knows the embedded one.
 */
package com.synedex.tuqiang2_ak100.host;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;

@Implements(ActivityGroup.class)
public class ShadowHostActivityGroup extends ShadowActivityGroup {
	@RealObject
	private ActivityGroup group;

	@Implementation
	@Override
	protected Activity getCurrentActivity() {
		// A test-set current activity wins here; the platform always asks LocalActivityManager.
		Activity current = super.getCurrentActivity();
		return current != null ? current : group.getLocalActivityManager().getCurrentActivity();
	}
}
