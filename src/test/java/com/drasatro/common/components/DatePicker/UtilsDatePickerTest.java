/*
 * Robolectric test of DatePickerDialog, whose year, month, day and hour NumberPicker wheels are
 * found by walking the dialog's view tree. It checks that the dialog opens on a given date between
 * a start bound and an end bound, clamps the day when the year changes, and keeps the opened time
 * of day. The chosen date must be reported once through OnDateSetListener as text and epoch
 * millis. Helpers imitate a user's wheel turn and click the OK button by its label.
 */
package com.drasatro.common.components.DatePicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

/** Issue 2 job 8: the date picker as BillFragment, ActJizhang and ActExport open it. */
@RunWith(RobolectricTestRunner.class)
public class UtilsDatePickerTest {

    @Test
    public void opensWithinBoundsKeepsTimeOfDayAndReportsOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<String>();
        // Each report is stored as text@millis, so one string comparison checks both values and
        // the number of calls.
        DatePickerDialog.OnDateSetListener listener = (text, millis) -> results.add(text + "@" + millis);
        DatePickerDialog dialog = new DatePickerDialog(activity, listener, "2010-01-01 00:00", "2050-01-01 00:00");
        dialog.setScrollLoop(false);
        dialog.setShowTime(false);
        dialog.show("2024-02-29 13:45");
        List<NumberPicker> w = find(dialog.getWindow().getDecorView(), NumberPicker.class);
        assertEquals("2024-2-29", w.get(0).getValue() + "-" + w.get(1).getValue() + "-" + w.get(2).getValue());
        // find returns wheels in tree order (year, month, day, hour), and setShowTime(false) hides
        // the hour wheel.
        assertEquals(View.GONE, w.get(3).getVisibility());
        assertEquals(2010, w.get(0).getMinValue());
        assertEquals(2050, w.get(0).getMaxValue());
        // setScrollLoop(false) turns off wrapping on the wheels.
        assertFalse(w.get(0).getWrapSelectorWheel());

        turn(w.get(0), 2023);
        // Leaving leap year 2024 for 2023 cuts February to 28 days, and the chosen 29 is clamped
        // to 28.
        assertEquals(28, w.get(2).getMaxValue());
        clickOk(dialog);
        // The report keeps 13:45 from the opened time although the hour wheel was hidden;
        // GregorianCalendar months are zero-based, so 1 is February.
        assertEquals("[2023-02-28@" + new GregorianCalendar(2023, 1, 28, 13, 45).getTimeInMillis() + "]", results.toString());
        assertFalse(dialog.isShowing());

        // A date past the end opens on the end bound; the wheels stop there.
        results.clear();
        DatePickerDialog late = new DatePickerDialog(activity, listener, "2010-01-01 00:00", "2050-01-01 00:00");
        late.show("2060-06-15 08:30");
        w = find(late.getWindow().getDecorView(), NumberPicker.class);
        assertEquals(View.VISIBLE, w.get(3).getVisibility());
        // Clamped to the end bound 2050-01-01 00:00, the month, day and hour wheels are limited to
        // 1, 1 and 0.
        assertEquals("1 1 0", w.get(1).getMaxValue() + " " + w.get(2).getMaxValue() + " " + w.get(3).getMaxValue());
        turn(w.get(0), 2049);
        // Moving back to 2049 restores the full month and day ranges.
        assertEquals("12 31", w.get(1).getMaxValue() + " " + w.get(2).getMaxValue());
        turn(w.get(3), 21);
        clickOk(late);
        // The minutes read 00, not the opened 30, because clamping to the end bound reset them;
        // with the hour wheel shown, the text includes HH:mm.
        assertEquals("[2049-01-01 21:00@" + new GregorianCalendar(2049, 0, 1, 21, 0).getTimeInMillis() + "]", results.toString());
    }

    /** As a user's scroll does: the wheel moves, then its listener hears of it. */
    private static void turn(NumberPicker wheel, int value) {
        int old = wheel.getValue();
        wheel.setValue(value);
        // Robolectric's shadow exposes the listener the dialog registered, so it can be called
        // with the old and new values, as a real scroll would.
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
    }

    private static void clickOk(DatePickerDialog dialog) {
        for (Button button : find(dialog.getWindow().getDecorView(), Button.class)) {
            // 确定 is the OK label; every button with that text is clicked.
            if ("确定".contentEquals(button.getText())) {
                button.performClick();
            }
        }
    }

    /**
     * Depth-first search in child order; a matching view's children are not searched, so results
     * come out in layout order.
     */
    private static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }
}
