/*
 * Puts two 24-hour TimePickers in one dialog, start above end, each preset to the hour and minute
 * of the given Date. OK reads both and hands the callback a TimeSelection; cancel closes without
 * calling it. Only times of day are kept, so the date parts of start and end play no part. An end
 * earlier than the start is passed on as it is.
 */
package com.synedex.tuqiang2_ak100.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.synedex.tuqiang2_ak100.R;

import java.util.Date;

/**
 * Picks a start and an end time of day; OK hands the callback a TimeSelection.
 */
public class TimeRangeDialog extends AlertDialog implements DialogInterface.OnClickListener {
	private final TimePicker startPicker;
	private final TimePicker endPicker;
	private final ValueCallback callback;

	public TimeRangeDialog(Context context, Date start, Date end, ValueCallback callback) {
		super(context, android.R.style.Theme_Holo_Light_Dialog);
		this.callback = callback;
		// The Holo theme gives the compact spinner pickers, so both fit in one dialog; the pickers
		// take the dialog's theme, so their values show on its background.
		Context pickerContext = getContext();
		startPicker = createPicker(pickerContext, start);
		endPicker = createPicker(pickerContext, end);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(startPicker);
		layout.addView(endPicker);
		setTitle(context.getString(R.string.time_range_title));
		setView(layout);
		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
		setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), this);
	}

	private static TimePicker createPicker(Context context, Date time) {
		TimePicker picker = new TimePicker(context);
		picker.setIs24HourView(true);
		// Date's getters read the hour and minute in the phone's time zone, so 18:30 local time
		// gives 18 and 30.
		picker.setHour(time.getHours());
		picker.setMinute(time.getMinutes());
		return picker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == BUTTON_POSITIVE) {
			callback.onValueSelected(new TimeSelection(startPicker.getHour(), startPicker.getMinute(),
					endPicker.getHour(), endPicker.getMinute()));
		}
	}
}
