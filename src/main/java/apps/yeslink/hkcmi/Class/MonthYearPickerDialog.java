/*
 * Builds an alert dialog with two NumberPickers, one for the month and one for the year, preset to
 * the current month and year. The choice is reported through a DatePickerDialog.OnDateSetListener
 * that is set with setListener before the dialog shows. OK calls the listener and Cancel only
 * closes the dialog.
 */
package apps.yeslink.hkcmi.Class;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Picks a month and a year. The listener gets the month as 1 to 12 and the day as 0.
 */
public class MonthYearPickerDialog extends DialogFragment {
    /**
     * The year picker is limited to this range. NumberPicker clamps setValue to its bounds, so a
     * current year outside the range would be preset to the nearest bound.
     */
    private static final int MIN_YEAR = 1970;
    private static final int MAX_YEAR = 2099;
    /**
     * A null listener makes OK simply close the dialog.
     */
    private DatePickerDialog.OnDateSetListener listener;

    public void setListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        final NumberPicker monthPicker = new NumberPicker(getActivity());
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // Calendar.MONTH counts from zero, so adding 1 maps, for example, March (2) to 3 to fit
        // the 1 to 12 picker.
        monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
        final NumberPicker yearPicker = new NumberPicker(getActivity());
        yearPicker.setMinValue(MIN_YEAR);
        yearPicker.setMaxValue(MAX_YEAR);
        yearPicker.setValue(calendar.get(Calendar.YEAR));

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(monthPicker);
        layout.addView(yearPicker);

        return new AlertDialog.Builder(getActivity())
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // Unlike DatePicker, this month runs from 1 to 12 rather than from
                            // zero, the view argument is null and the day is 0, so a listener
                            // shared with a DatePickerDialog must tell the two apart. For example,
                            // picking the third month calls onDateSet(null, year, 3, 0).
                            listener.onDateSet(null, yearPicker.getValue(), monthPicker.getValue(), 0);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
