package lk.bhasha.helakuru.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * This is the date picker that is shown to let the user pick a date.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    /**
     * Callback for the picked date. Each pick passes a newly created Calendar.
     */
    public interface OnDateSelected {
        void onSelected(Calendar selectedDate);
    }

    private OnDateSelected dateSelectedListener;
    private Calendar minDate;
    private Calendar defaultDate;

    public void setOnDateSelectedListener(OnDateSelected listener) {
        dateSelectedListener = listener;
    }

    public void setMinDate(Calendar minDate) {
        this.minDate = minDate;
    }

    public void setDefaultDate(Calendar defaultDate) {
        this.defaultDate = defaultDate;
    }

    /**
     * Setters only take effect if called before this runs. Returns null when the fragment is not
     * attached to an activity.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The value is stored back into the field, so a recreated dialog reuses this date instead
        // of taking a new current time.
        if(defaultDate == null) {
            defaultDate = Calendar.getInstance();
        }
        // Preselect the default date in the picker
        final int year = defaultDate.get(Calendar.YEAR);
        final int month = defaultDate.get(Calendar.MONTH);
        final int day = defaultDate.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        Activity activity = getActivity();
        if(activity != null) {
            DatePickerDialog dialog = new DatePickerDialog(activity, this, year, month, day);
            if(minDate != null) {
                // The picker takes the lower bound as epoch milliseconds.
                dialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
            }
            return dialog;
        } else {
            return null;
        }
    }

    /**
     * month is 0-based like Calendar.MONTH, so it is set without conversion. The time of day is
     * the moment of picking.
     */
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Pass the date chosen by the user to the listener
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.set(Calendar.YEAR, year);
        selectedDate.set(Calendar.MONTH, month);
        selectedDate.set(Calendar.DAY_OF_MONTH, day);

        if(dateSelectedListener != null) {
            dateSelectedListener.onSelected(selectedDate);
        }
    }
}
