/*
 * Builds its layout in code: five NumberPicker wheels above cancel and OK buttons. The Calendar
 * current holds the chosen moment. Every wheel change reads the wheels into current, clamps it
 * between start and end, and writes it back, which also resets each wheel's range. show(String)
 * must set current before the wheels hold sensible values, and OK reports current both as text and
 * in milliseconds.
 */
package com.drasatro.common.components.DatePicker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.res.R;

/**
 * Date (and optionally time) picker of year, month, day, hour and minute wheels, kept within the
 * bounds given as "yyyy-MM-dd HH:mm".
 */
public class DatePickerDialog extends Dialog {

	public interface OnDateSetListener {
		void onDateSet(String dateString, long timeMillis);
	}

	private static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm";
	private static final String FORMAT_DATE = "yyyy-MM-dd";
	/**
	 * Wheel index i shows Calendar field FIELDS[i]; indexes 3 and 4 are the hour and minute wheels
	 * that setShowTime hides.
	 */
	private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
			Calendar.HOUR_OF_DAY, Calendar.MINUTE};

	private final OnDateSetListener listener;
	private final Calendar start = Calendar.getInstance();
	private final Calendar end = Calendar.getInstance();
	private final Calendar current = Calendar.getInstance();
	private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
	private boolean showTime = true;

	public DatePickerDialog(Context context, OnDateSetListener listener, String startDate, String endDate) {
		super(context);
		this.listener = listener;
		// The bounds are parsed to minute precision, and a badly formed string throws
		// IllegalArgumentException out of the constructor.
		start.setTimeInMillis(parse(startDate));
		end.setTimeInMillis(parse(endDate));
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout wheelRow = new LinearLayout(context);
		NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				readWheels();
				updateWheels();
			}
		};
		for (int i = 0; i < wheels.length; i++) {
			wheels[i] = new NumberPicker(context);
			wheels[i].setOnValueChangedListener(onChange);
			wheelRow.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}

		Button cancel = new Button(context);
		cancel.setText(R.string.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		Button ok = new Button(context);
		ok.setText(R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				readWheels();
				// The wheels are read again so the reported value is the clamped one; the listener
				// runs after dismiss.
				String text = new SimpleDateFormat(showTime ? FORMAT_DATE_TIME : FORMAT_DATE, Locale.CHINA)
						.format(current.getTime());
				dismiss();
				if (DatePickerDialog.this.listener != null) {
					DatePickerDialog.this.listener.onDateSet(text, current.getTimeInMillis());
				}
			}
		});
		LinearLayout buttonRow = new LinearLayout(context);
		buttonRow.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttonRow.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(wheelRow);
		root.addView(buttonRow);
		setContentView(root);
		// Placed after the loop because it sets every wheel, which must exist by then.
		setScrollLoop(true);
	}

	/** False shows the date wheels only; the time of day of the shown date is kept. */
	public void setShowTime(boolean showTime) {
		this.showTime = showTime;
	}

	/** Whether the wheels wrap around at their ends. */
	public void setScrollLoop(boolean loop) {
		for (NumberPicker wheel : wheels) {
			wheel.setWrapSelectorWheel(loop);
		}
	}

	/** Opens on currentDate ("yyyy-MM-dd HH:mm"), moved into the bounds. */
	public void show(String currentDate) {
		// A badly formed currentDate throws IllegalArgumentException before the dialog appears.
		current.setTimeInMillis(parse(currentDate));
		clamp();
		updateWheels();
		wheels[3].setVisibility(showTime ? View.VISIBLE : View.GONE);
		wheels[4].setVisibility(showTime ? View.VISIBLE : View.GONE);
		show();
	}

	private static long parse(String date) {
		try {
			return new SimpleDateFormat(FORMAT_DATE_TIME, Locale.CHINA).parse(date).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static int valueOf(Calendar calendar, int wheel) {
		// Calendar months run 0 to 11, so the month wheel adds one: March reads 3.
		return calendar.get(FIELDS[wheel]) + (wheel == 1 ? 1 : 0);
	}

	/** Wheels to current: a day past the month's end becomes its last day. */
	private void readWheels() {
		current.clear();
		// The day is set to 1 first so that getActualMaximum below reflects the chosen month and
		// year. The hidden hour and minute wheels still supply their values, which is how the time
		// is kept.
		current.set(wheels[0].getValue(), wheels[1].getValue() - 1, 1, wheels[3].getValue(), wheels[4].getValue());
		// For example, wheels at 2023, 2, 31 give February 2023, whose last day is 28, so current
		// becomes 28 February.
		current.set(Calendar.DAY_OF_MONTH, Math.min(wheels[2].getValue(), current.getActualMaximum(Calendar.DAY_OF_MONTH)));
		clamp();
	}

	private void clamp() {
		// Seconds and milliseconds are zeroed so current compares cleanly with the
		// minute-precision bounds.
		current.set(Calendar.SECOND, 0);
		current.set(Calendar.MILLISECOND, 0);
		if (current.before(start)) {
			current.setTimeInMillis(start.getTimeInMillis());
		} else if (current.after(end)) {
			current.setTimeInMillis(end.getTimeInMillis());
		}
	}

	/** Current to wheels; each wheel's range is narrowed where the wheels before it sit on a bound. */
	private void updateWheels() {
		// lowest[0] and highest[0] are never used: atStart and atEnd begin true, so the year wheel
		// always spans from start's year to end's year.
		int[] lowest = {0, 1, 1, 0, 0};
		int[] highest = {0, 12, current.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59};
		boolean atStart = true;
		boolean atEnd = true;
		for (int i = 0; i < wheels.length; i++) {
			int value = valueOf(current, i);
			// For example, with start 2020-03-15 and current in March 2020, the month wheel begins
			// at 3 and the day wheel at 15; in April the day wheel begins at 1.
			wheels[i].setMinValue(atStart ? valueOf(start, i) : lowest[i]);
			wheels[i].setMaxValue(atEnd ? valueOf(end, i) : highest[i]);
			wheels[i].setValue(value);
			// Once a wheel is off its bound, every later wheel gets its full range.
			atStart &= value == valueOf(start, i);
			atEnd &= value == valueOf(end, i);
		}
	}
}
