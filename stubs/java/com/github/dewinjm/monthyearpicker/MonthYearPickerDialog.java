// Stand-in for the unserved library com.github.dewinjm.monthyearpicker: a dialog with a month and a year wheel that reports the pick to an OnDateSetListener.
package com.github.dewinjm.monthyearpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;

/**
 * The year wheel always spans 50 years either side of the given year; the library can instead
 * bound it by min and max dates.
 */
public class MonthYearPickerDialog extends AlertDialog {

    private static final int YEAR_SPAN = 50;

    /** monthOfYear counts from 0 (January), as java.util.Calendar.MONTH does. */
    public interface OnDateSetListener {
        void onDateSet(int year, int monthOfYear);
    }

    MonthYearPickerDialog(Context context, int month, int year, String title, final OnDateSetListener listener) {
        super(context);
        final NumberPicker monthPicker = new NumberPicker(context);
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(11);
        monthPicker.setDisplayedValues(Arrays.copyOf(new DateFormatSymbols().getMonths(), 12));
        monthPicker.setValue(Math.max(0, Math.min(11, month)));

        final NumberPicker yearPicker = new NumberPicker(context);
        yearPicker.setMinValue(year - YEAR_SPAN);
        yearPicker.setMaxValue(year + YEAR_SPAN);
        yearPicker.setValue(year);
        yearPicker.setWrapSelectorWheel(false);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        wheels.addView(monthPicker);
        wheels.addView(yearPicker);
        setView(wheels);
        if (title != null) {
            setTitle(title);
        }
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (DialogInterface dialog, int which) -> {
            if (listener != null) {
                listener.onDateSet(yearPicker.getValue(), monthPicker.getValue());
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface dialog, int which) -> dialog.dismiss());
    }
}
