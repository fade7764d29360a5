/*
 * A LinearLayout whose own layout supplies the three child views, found by id once inflation
 * finishes; the setters pass straight through to them. Each new TitleBar replaces the static
 * instance, so getInstance returns the last one created, or null before any. The setters work only
 * after onFinishInflate.
 */
package com.synedex.tuqiang2_ak100.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synedex.tuqiang2_ak100.R;

/**
 * The title bar of the main screen: left button, title and right button. The one in ECarMain's
 * layout is the instance getInstance returns.
 */
public class TitleBar extends LinearLayout {
	private static TitleBar instance = null;

	private ImageButton leftButton = null;
	private TextView titleView = null;
	private ImageButton rightButton = null;

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Set in the constructor, before onFinishInflate has found the children.
		instance = this;
	}

	public static TitleBar getInstance() {
		return instance;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		leftButton = (ImageButton) findViewById(R.id.bt_title_left);
		titleView = (TextView) findViewById(R.id.tv_title);
		rightButton = (ImageButton) findViewById(R.id.bt_title_right);
	}

	public final void setTitle(String title) {
		titleView.setText(title);
	}

	public final void setLeftButtonDrawable(Drawable drawable) {
		leftButton.setImageDrawable(drawable);
	}

	public final void setRightButtonDrawable(Drawable drawable) {
		rightButton.setImageDrawable(drawable);
	}

	public final void setRightButtonVisible(boolean visible) {
		// INVISIBLE rather than GONE keeps the button's space, so the title does not shift.
		rightButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/** Both buttons report to the listener, which tells them apart by view id. */
	public final void setOnButtonClickListener(View.OnClickListener listener) {
		leftButton.setOnClickListener(listener);
		rightButton.setOnClickListener(listener);
	}
}
