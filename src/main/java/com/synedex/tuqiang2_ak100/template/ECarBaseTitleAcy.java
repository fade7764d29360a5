/*
 * Gives subclass screens a shared frame. onCreate sets the title layout and finds its back button,
 * title and body, so subclasses must call super.onCreate before setContentLayout, setTitleText or
 * initTitleBar. The back button stays as the layout has it until initTitleBar shows it. Its click
 * then goes through onClick to onTitleBack, which finishes the screen unless a subclass overrides
 * it.
 */
package com.synedex.tuqiang2_ak100.template;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synedex.tuqiang2_ak100.R;

/**
 * Base of the screens with a plain title row: the title, a back button, and the screen's own
 * layout below them.
 */
public class ECarBaseTitleAcy extends Activity implements View.OnClickListener {
	private View backButton = null;
	private TextView titleView = null;
	private ViewGroup body = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ecar_base_title);
		backButton = findViewById(R.id.bt_base_title_back);
		titleView = (TextView) findViewById(R.id.tv_base_title);
		body = (ViewGroup) findViewById(R.id.base_title_body);
	}

	/** Puts the screen's layout below the title row. */
	protected void setContentLayout(int layoutResId) {
		// Attaches the inflated layout as a child of body, so a second call adds a second layout
		// below the first.
		LayoutInflater.from(this).inflate(layoutResId, body, true);
	}

	protected void setTitleText(String title) {
		titleView.setText(title);
	}

	/** Shows the back button; a click on it calls onTitleBack. */
	protected void initTitleBar() {
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
	}

	protected void onTitleBack() {
		finish();
	}

	@Override
	public void onClick(View v) {
		onTitleBack();
	}
}
