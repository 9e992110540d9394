package com.symetia.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.symetia.calendar.listener.OnItemClickListener;
import com.symetia.calendar.listener.OnSlideListener;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

/**
 * A month as a grid of days under a row of week day names, the week starting on Sunday. Days
 * with normal recordings are drawn on a blue disc, days with alarm recordings on a red one, days
 * with GPS get a green dot, and the selected day a yellow ring. A tap selects a day, a swipe asks
 * the {@link OnSlideListener} to change the month. Months are 1 to 12.
 */
public class CalendarView extends View {

    private static final int COLUMNS = 7;
    private static final int ROWS = 6;

    private static final int COLOR_TEXT = 0xFFFFFFFF;
    private static final int COLOR_WEEK = 0xB3FFFFFF;
    private static final int COLOR_NORMAL = 0xFF2F80ED;
    private static final int COLOR_ALARM = 0xFFE53935;
    private static final int COLOR_GPS = 0xFF43A047;
    private static final int COLOR_SELECTED = 0xFFFFC107;

    /** The month shown. */
    private int mShowYear;
    private int mShowMonth;

    /** The selected day. */
    private int mYear;
    private int mMonth;
    private int mDay;

    private String[] mWeekArr = {"S", "M", "T", "W", "T", "F", "S"};

    /** Marks of the month shown, by day of month. */
    private Map<Integer, Boolean> mNormalMap = Collections.emptyMap();
    private Map<Integer, Boolean> mAlarmMap = Collections.emptyMap();
    private Map<Integer, Boolean> mGpsMap = Collections.emptyMap();

    private OnItemClickListener mOnItemClickListener;
    private OnSlideListener mOnSlideListener;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector mGestureDetector;
    private final float mDensity;
    private final Runnable mReportDayData = this::reportDayData;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
        Calendar today = Calendar.getInstance();
        mShowYear = mYear = today.get(Calendar.YEAR);
        mShowMonth = mMonth = today.get(Calendar.MONTH) + 1;
        mDay = today.get(Calendar.DAY_OF_MONTH);
        mGestureDetector = new GestureDetector(context, new GestureListener());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnSlideListener(OnSlideListener listener) {
        this.mOnSlideListener = listener;
    }

    /**
     * @param weekArr the names of the week days, Sunday first
     */
    public void setWeekArr(String[] weekArr) {
        this.mWeekArr = weekArr;
        invalidate();
    }

    /**
     * @param map days of the month shown that have normal recordings
     */
    public void setVideoNormalRecordMap(Map<Integer, Boolean> map) {
        mNormalMap = map == null ? Collections.<Integer, Boolean>emptyMap() : map;
        onMarksChanged();
    }

    /**
     * @param map days of the month shown that have alarm recordings
     */
    public void setVideoAlarmRecordMap(Map<Integer, Boolean> map) {
        mAlarmMap = map == null ? Collections.<Integer, Boolean>emptyMap() : map;
        onMarksChanged();
    }

    /**
     * @param map days of the month shown that have GPS
     */
    public void setGpsMarkerMap(Map<Integer, Boolean> map) {
        mGpsMap = map == null ? Collections.<Integer, Boolean>emptyMap() : map;
        onMarksChanged();
    }

    /**
     * Shows the month of the date and selects the date; a day past the month's end selects its
     * last day.
     */
    public void jumpDate(int year, int month, int day) {
        showMonth(year, month);
        mYear = year;
        mMonth = month;
        mDay = Math.min(Math.max(day, 1), getDaysOfMonth(year, month));
        invalidate();
    }

    /** The selected year. */
    public int getYear() {
        return mYear;
    }

    /** The selected month, 1 to 12. */
    public int getMonth() {
        return mMonth;
    }

    /** The selected day of month. */
    public int getDay() {
        return mDay;
    }

    /**
     * Shows the previous month.
     */
    public void clickLeftMonth() {
        if (mShowMonth == 1) {
            showMonth(mShowYear - 1, 12);
        } else {
            showMonth(mShowYear, mShowMonth - 1);
        }
    }

    /**
     * Shows the next month.
     */
    public void clickRightMonth() {
        if (mShowMonth == 12) {
            showMonth(mShowYear + 1, 1);
        } else {
            showMonth(mShowYear, mShowMonth + 1);
        }
    }

    public int getDaysOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * The marks belong to one month, so they are dropped when another month is shown.
     */
    private void showMonth(int year, int month) {
        if (year != mShowYear || month != mShowMonth) {
            mShowYear = year;
            mShowMonth = month;
            mNormalMap = Collections.emptyMap();
            mAlarmMap = Collections.emptyMap();
            mGpsMap = Collections.emptyMap();
        }
        invalidate();
    }

    /**
     * The three setters are called one after the other, so the selected day's data is told once,
     * after the last of them.
     */
    private void onMarksChanged() {
        removeCallbacks(mReportDayData);
        post(mReportDayData);
        invalidate();
    }

    private void reportDayData() {
        if (mOnItemClickListener == null || mYear != mShowYear || mMonth != mShowMonth) {
            return;
        }
        mOnItemClickListener.onClickData(isMarked(mNormalMap, mDay) || isMarked(mAlarmMap, mDay),
                isMarked(mGpsMap, mDay));
    }

    private static boolean isMarked(Map<Integer, Boolean> map, int day) {
        Boolean marked = map.get(day);
        return marked != null && marked;
    }

    /** Column of the 1st of the month shown, 0 for Sunday. */
    private int getFirstColumn() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mShowYear, mShowMonth - 1, 1);
        return calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    private float getWeekHeight() {
        return mPaint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (COLUMNS * 44 * mDensity), widthMeasureSpec);
        int height = resolveSize((int) (getWeekHeight() + ROWS * 40 * mDensity), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = (float) getWidth() / COLUMNS;
        float weekHeight = getWeekHeight();
        float cellHeight = (getHeight() - weekHeight) / ROWS;
        float textOffset = -(mPaint.ascent() + mPaint.descent()) / 2;

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(COLOR_WEEK);
        for (int i = 0; i < COLUMNS && i < mWeekArr.length; i++) {
            canvas.drawText(mWeekArr[i], cellWidth * (i + 0.5f), weekHeight / 2 + textOffset, mPaint);
        }

        float radius = Math.min(cellWidth, cellHeight) * 0.4f;
        int firstColumn = getFirstColumn();
        int days = getDaysOfMonth(mShowYear, mShowMonth);
        for (int day = 1; day <= days; day++) {
            int cell = firstColumn + day - 1;
            float cx = cellWidth * (cell % COLUMNS + 0.5f);
            float cy = weekHeight + cellHeight * (cell / COLUMNS + 0.5f);
            mPaint.setStyle(Paint.Style.FILL);
            if (isMarked(mAlarmMap, day)) {
                mPaint.setColor(COLOR_ALARM);
                canvas.drawCircle(cx, cy, radius, mPaint);
            } else if (isMarked(mNormalMap, day)) {
                mPaint.setColor(COLOR_NORMAL);
                canvas.drawCircle(cx, cy, radius, mPaint);
            }
            if (isMarked(mGpsMap, day)) {
                mPaint.setColor(COLOR_GPS);
                canvas.drawCircle(cx, cy + radius * 0.7f, 3 * mDensity, mPaint);
            }
            if (day == mDay && mShowMonth == mMonth && mShowYear == mYear) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(2 * mDensity);
                mPaint.setColor(COLOR_SELECTED);
                canvas.drawCircle(cx, cy, radius, mPaint);
                mPaint.setStyle(Paint.Style.FILL);
            }
            mPaint.setColor(COLOR_TEXT);
            canvas.drawText(String.valueOf(day), cx, cy + textOffset, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /**
     * @return the day of the month shown under the point, or 0 outside the days
     */
    private int dayAt(float x, float y) {
        float weekHeight = getWeekHeight();
        if (y < weekHeight || x < 0 || x >= getWidth()) {
            return 0;
        }
        int column = (int) (x / ((float) getWidth() / COLUMNS));
        int row = (int) ((y - weekHeight) / ((getHeight() - weekHeight) / ROWS));
        int day = row * COLUMNS + column - getFirstColumn() + 1;
        return (day >= 1 && day <= getDaysOfMonth(mShowYear, mShowMonth)) ? day : 0;
    }

    private Date toDate(int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mShowYear, mShowMonth - 1, day);
        return calendar.getTime();
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            int day = dayAt(e.getX(), e.getY());
            if (day == 0) {
                return false;
            }
            jumpDate(mShowYear, mShowMonth, day);
            if (mOnItemClickListener != null) {
                mOnItemClickListener.OnItemClick(toDate(day));
                reportDayData();
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            int day = dayAt(e.getX(), e.getY());
            if (day != 0 && mOnItemClickListener != null) {
                mOnItemClickListener.OnLongPressClick(toDate(day));
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 == null || mOnSlideListener == null) {
                return false;
            }
            float dx = e2.getX() - e1.getX();
            if (Math.abs(dx) < 40 * mDensity || Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) {
                return false;
            }
            if (dx < 0) {
                mOnSlideListener.onLeftSlideListener();
            } else {
                mOnSlideListener.onRigthSlideListener();
            }
            return true;
        }
    }
}
