package com.symetia.ceibaii.evidence.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time picker dialog of the advanced evidence search: year, month, day and, after
 * showSpecificTime(true), hour and minute. Times are "yyyy-MM-dd HH:mm". OK hands the choice,
 * never earlier than the start time, to the ResultHandler, which dismisses the picker when it
 * accepts the time.
 */
public class SearchDatePicker {
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm";

    private final SimpleDateFormat mFormat = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
    private final Calendar mStartCalendar = Calendar.getInstance();
    private final String mDefaultTime;
    private final Dialog mDialog;
    private final NumberPicker mYearPicker;
    private final NumberPicker mMonthPicker;
    private final NumberPicker mDayPicker;
    private final NumberPicker mHourPicker;
    private final NumberPicker mMinutePicker;
    private ResultHandler mHandler;

    public interface ResultHandler {
        void handle(String time);
    }

    /**
     * @param startTime   the earliest time that can be chosen
     * @param defaultTime the time shown when show() gets no valid time
     */
    public SearchDatePicker(Context context, String startTime, String defaultTime) {
        mStartCalendar.setTime(parse(startTime));
        mDefaultTime = defaultTime;
        mYearPicker = createPicker(context);
        mMonthPicker = createPicker(context);
        mDayPicker = createPicker(context);
        mHourPicker = createPicker(context);
        mMinutePicker = createPicker(context);
        mMonthPicker.setMaxValue(12);
        mMonthPicker.setMinValue(1);
        mDayPicker.setMaxValue(31);
        mDayPicker.setMinValue(1);
        mHourPicker.setMaxValue(23);
        mMinutePicker.setMaxValue(59);
        mYearPicker.setOnValueChangedListener((picker, oldVal, newVal) -> updateDays());
        mMonthPicker.setOnValueChangedListener((picker, oldVal, newVal) -> updateDays());
        showSpecificTime(false);

        LinearLayout pickers = new LinearLayout(context);
        pickers.setGravity(Gravity.CENTER);
        pickers.addView(mYearPicker);
        pickers.addView(mMonthPicker);
        pickers.addView(mDayPicker);
        pickers.addView(mHourPicker);
        pickers.addView(mMinutePicker);
        Button cancelBtn = new Button(context);
        cancelBtn.setText(android.R.string.cancel);
        cancelBtn.setOnClickListener(v -> dismiss());
        Button okBtn = new Button(context);
        okBtn.setText(android.R.string.ok);
        okBtn.setOnClickListener(v -> {
            if (mHandler != null) {
                mHandler.handle(getSelectedTime());
            }
        });
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        buttons.addView(cancelBtn);
        buttons.addView(okBtn);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(pickers);
        content.addView(buttons);
        mDialog = new Dialog(context);
        mDialog.setContentView(content);
    }

    private NumberPicker createPicker(Context context) {
        NumberPicker picker = new NumberPicker(context);
        picker.setFormatter(value -> String.format(Locale.getDefault(), "%02d", value));
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }

    public void setHandler(ResultHandler handler) {
        this.mHandler = handler;
    }

    /**
     * @param isShow true shows the hour and minute columns; without them the time is 00:00
     */
    public void showSpecificTime(boolean isShow) {
        mHourPicker.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mMinutePicker.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (!isShow) {
            mHourPicker.setValue(0);
            mMinutePicker.setValue(0);
        }
    }

    /**
     * @param isLoop true lets every column wrap around from its last value to its first
     */
    public void setIsLoop(boolean isLoop) {
        mMonthPicker.setWrapSelectorWheel(isLoop);
        mDayPicker.setWrapSelectorWheel(isLoop);
        mHourPicker.setWrapSelectorWheel(isLoop);
        mMinutePicker.setWrapSelectorWheel(isLoop);
    }

    /**
     * @param time       the time selected first, "yyyy-MM-dd HH:mm"
     * @param cancelable whether the back key and a touch outside close the picker
     */
    public void show(String time, boolean cancelable) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parse(time == null || time.isEmpty() ? mDefaultTime : time));
        // The years run from the start year to this year, or to a later year being shown.
        mYearPicker.setMaxValue(Math.max(Calendar.getInstance().get(Calendar.YEAR), calendar.get(Calendar.YEAR)));
        mYearPicker.setMinValue(mStartCalendar.get(Calendar.YEAR));
        mYearPicker.setValue(calendar.get(Calendar.YEAR));
        mMonthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
        updateDays();
        mDayPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH));
        if (mHourPicker.getVisibility() == View.VISIBLE) {
            mHourPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
            mMinutePicker.setValue(calendar.get(Calendar.MINUTE));
        }
        mDialog.setCancelable(cancelable);
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    /**
     * The day column follows the length of the chosen month.
     */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mYearPicker.getValue(), mMonthPicker.getValue() - 1, 1);
        mDayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private String getSelectedTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mYearPicker.getValue(), mMonthPicker.getValue() - 1, mDayPicker.getValue(),
                mHourPicker.getValue(), mMinutePicker.getValue());
        if (calendar.before(mStartCalendar)) {
            calendar = mStartCalendar;
        }
        return mFormat.format(calendar.getTime());
    }

    /**
     * A time that does not parse counts as now.
     */
    private Date parse(String time) {
        try {
            return mFormat.parse(time);
        } catch (ParseException e) {
            return new Date();
        }
    }
}
