/*
 * Shows a dialog that stacks a DatePicker above a 24-hour TimePicker, both seeded from one
 * Calendar. The Calendar starts at the current moment and is overwritten by initDateTime when that
 * parses with the shared format. Confirming reads both pickers into a new Calendar and writes its
 * formatted text into the given TextView. Cancelling leaves the view unchanged.
 */
package com.welvatro.qcg.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

/**
 * A date and time picker in a dialog: 设置 writes the picked moment, "yyyy-MM-dd HH:mm", into
 * the TextView. It starts at initDateTime in that form, or now when that is null.
 */
public class DateTimePickerDialogUtil {
	/**
	 * One formatter both parses the start value and formats the result, so input and output share
	 * one pattern.
	 */
	private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
	private Activity activity;
	private String initDateTime;

	public DateTimePickerDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	public void dateTimePicKDialog(final TextView inputDate) {
		Calendar calendar = Calendar.getInstance();
		// With null the parse is skipped and the Calendar keeps the current time.
		if (initDateTime != null) {
			try {
				calendar.setTime(FORMAT.parse(initDateTime));
			} catch (ParseException e) {
				// an unreadable start is now
			}
		}
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final DatePicker datePicker = new DatePicker(activity);
		// Calendar.MONTH and the DatePicker month are both zero-based, with January as 0 in each,
		// so the value passes through with no +1.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		final TimePicker timePicker = new TimePicker(activity);
		// The 24-hour view matches the HH pattern, so an hour such as 14 shows as 14 in both the
		// picker and the output.
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		layout.addView(datePicker);
		layout.addView(timePicker);
		new AlertDialog.Builder(activity).setView(layout)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Calendar picked = Calendar.getInstance();
						// Builds the result from the pickers when the button is pressed, not from
						// calendar, so what was scrolled to is what gets written. Seconds from the
						// current time remain in picked, but the format drops them.
						picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(), timePicker.getCurrentMinute());
						inputDate.setText(FORMAT.format(picked.getTime()));
					}
				}).setNegativeButton("取消", null).show();
	}
}
