/*
 * Builds an alert dialog around a DatePicker in code, and the picker starts on the current date.
 * Only OK calls the callback; cancel just closes the dialog.
 */
package com.synedex.tuqiang2_ak100.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Picks a day; OK hands the callback a java.util.Date at midnight of that day.
 */
public class DatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
	private final DatePicker datePicker;
	private final ValueCallback callback;

	public DatePickerDialog(Context context, String title, ValueCallback callback) {
		super(context);
		this.callback = callback;
		datePicker = new DatePicker(context);
		setTitle(title);
		setView(datePicker);
		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
		setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == BUTTON_POSITIVE) {
			Calendar calendar = Calendar.getInstance();
			// clear zeroes every field first, so the Date is local midnight; for example, 5 March
			// gives 00:00:00.000 that day. The month is zero-based in both the picker and
			// Calendar.
			calendar.clear();
			calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
			callback.onValueSelected(calendar.getTime());
		}
	}
}
