/*
 * Lets the user pick a moment inside a start..end range with the platform date dialog, optionally
 * followed by a time dialog, and hands it back as a formatted string. The constructor parses both
 * bounds once. show builds one Calendar at a starting moment and limits the date dialog to the
 * range. The dialog callbacks fill that same Calendar before deliver formats it for the handler.
 * showSpecificTime takes effect only if called before the user picks a date, because onDateSet
 * reads the flag then.
 */
package com.dorsavik.zeyun.zexabox.view;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A date (and optionally time) picker between a start and an end time, both "yyyy-MM-dd HH:mm".
 * The chosen value goes to the ResultHandler in the same form.
 */
public class CustomDatePicker {

    private static final String FORMAT = "yyyy-MM-dd HH:mm";
    private Context mContext;
    private ResultHandler mHandler;
    private Date mStart;
    private Date mEnd;
    private boolean mShowTime;

    public interface ResultHandler {
        void handle(String time);
    }

    public CustomDatePicker(Context context, ResultHandler handler, String startDate, String endDate) {
        mContext = context;
        mHandler = handler;
        mStart = parse(startDate);
        mEnd = parse(endDate);
        // An end that fails to parse falls back to the current moment, so mEnd is never null; it
        // is both the upper limit and the fallback in show. A null start just means no lower
        // limit.
        if (mEnd == null) {
            mEnd = new Date();
        }
    }

    public void showSpecificTime(boolean show) {
        mShowTime = show;
    }

    /**
     * Wheel looping has no meaning for the platform picker; kept for the callers.
     */
    public void setIsLoop(boolean isLoop) {
    }

    /**
     * Opens the picker at the given time ("yyyy-MM-dd HH:mm" or "yyyy-MM-dd"); any other text
     * opens it at the end time.
     */
    public void show(String time) {
        Date current = parse(time);
        // A parsed moment later than the end or earlier than the start also falls back to the end.
        if (current == null || current.after(mEnd) || (mStart != null && current.before(mStart))) {
            current = mEnd;
        }
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(current);
        DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker's 0-based month matches Calendar's. Only the date fields change: hour
                // and minute stay from the starting moment. So without the time dialog,
                // show("2020-05-01") followed by picking the 3rd delivers "2020-05-03 00:00",
                // given a range that holds those days.
                calendar.set(year, month, dayOfMonth);
                if (mShowTime) {
                    // The time dialog opens in 24-hour mode at the starting moment's hour and
                    // minute.
                    new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            calendar.set(Calendar.MINUTE, minute);
                            deliver(calendar);
                        }
                    }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
                } else {
                    deliver(calendar);
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (mStart != null) {
            dialog.getDatePicker().setMinDate(mStart.getTime());
        }
        dialog.getDatePicker().setMaxDate(mEnd.getTime());
        dialog.show();
    }

    private void deliver(Calendar calendar) {
        if (mHandler != null) {
            mHandler.handle(new SimpleDateFormat(FORMAT, Locale.CHINA).format(calendar.getTime()));
        }
    }

    /**
     * Tries the full form first, then the date-only form, which yields midnight; null, or text
     * neither form accepts, gives null.
     */
    private static Date parse(String time) {
        if (time == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(FORMAT, Locale.CHINA).parse(time.trim());
        } catch (ParseException e) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(time.trim());
            } catch (ParseException e1) {
                return null;
            }
        }
    }
}
