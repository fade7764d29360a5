/*
 * Shows the About page inside the base title layout, sets its title, and writes the app version
 * from ECarApp plus a fixed release date into two text views; the title back action finishes the
 * activity.
 */
package com.synedex.tuqiang2_ak100;

import android.os.Bundle;
import android.widget.TextView;

import com.synedex.tuqiang2_ak100.template.ECarBaseTitleAcy;

public class ECarAboutActivity extends ECarBaseTitleAcy {

	@Override
	protected final void onTitleBack() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.ecar_about);
		setTitleText(getResources().getString(R.string.about_title));
		initTitleBar();
		((TextView) findViewById(R.id.about_version)).setText(" V" + ECarApp.getInstance().getVersionName());
		((TextView) findViewById(R.id.about_releasedate)).setText(" 2013-07-02");
	}
}
