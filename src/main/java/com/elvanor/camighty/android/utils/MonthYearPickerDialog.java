/*
 * Builds a dialog with a month picker and a year picker, both starting at the current month and
 * year. Years run from 1950 to the current year. On OK it hands the values to the listener given
 * through setListener, which must be set before OK is pressed.
 */
package com.elvanor.camighty.android.utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.elvanor.camighty.android.R;

import java.util.Calendar;

/**
 * Picks a month and a year; the listener gets the year, the month from 1 to 12 and day 1.
 */
public class MonthYearPickerDialog extends DialogFragment {

    private static final int MIN_YEAR = 1950;
    /**
     * Stays null until setListener is called; OK then does nothing.
     */
    private DatePickerDialog.OnDateSetListener listener;

    public void setListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar cal = Calendar.getInstance();
        NumberPicker monthPicker = new NumberPicker(getActivity());
        // A resource id gives each picker an entry name, so AppHost's set command can find it.
        monthPicker.setId(R.id.picker_month);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setDisplayedValues(Constants.monthName);
        // Calendar.MONTH counts from 0, so 1 is added: in March it is 2 and the picker shows 3,
        // which displays as Mar.
        monthPicker.setValue(cal.get(Calendar.MONTH) + 1);
        NumberPicker yearPicker = new NumberPicker(getActivity());
        yearPicker.setId(R.id.picker_year);
        yearPicker.setMinValue(MIN_YEAR);
        // The current year is the maximum, so no future year can be picked.
        yearPicker.setMaxValue(cal.get(Calendar.YEAR));
        yearPicker.setValue(cal.get(Calendar.YEAR));
        LinearLayout layout = new LinearLayout(getActivity());
        layout.addView(monthPicker);
        layout.addView(yearPicker);
        // LinearLayout is horizontal by default, so the two pickers sit side by side.
        return new AlertDialog.Builder(getActivity())
                .setView(layout)
                .setPositiveButton(R.string.activity_apputil_ok, (dialog, id) -> {
                    if (listener != null) {
                        // The DatePicker argument is null because this dialog has no DatePicker.
                        listener.onDateSet(null, yearPicker.getValue(), monthPicker.getValue(), 1);
                    }
                })
                .setNegativeButton(R.string.cancel, (dialog, id) -> dialog.cancel())
                .create();
    }
}
