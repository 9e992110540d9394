package com.symetia.ceibaii.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.symetia.ceibaii.entity.Timestamp;

import java.util.ArrayList;
import java.util.List;

/**
 * Playback time bar over one day. It draws the recorded ranges (seconds of the day; alarm
 * recordings in red, others in blue) on the track, and a thumb at the progress. Dragging the thumb
 * reports the progress through OnSeekBarChangeListener like a SeekBar.
 */
public class XSeekBar extends View {
    /**
     * The bar spans a whole day: every playback runs from 000000 to 235959 of one day.
     */
    private static final int DAY_SECONDS = 24 * 60 * 60;

    private int mMax = 100;
    private int mProgress;
    private List<Timestamp> mTimeRange = new ArrayList<>();
    private OnSeekBarChangeListener mOnSeekBarChangeListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTrackHeight;
    private final float mThumbRadius;

    public interface OnSeekBarChangeListener {
        void onProgressChanged(XSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(XSeekBar seekBar);

        void onStopTrackingTouch(XSeekBar seekBar);
    }

    public XSeekBar(Context context) {
        this(context, null);
    }

    public XSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTrackHeight = 6 * density;
        mThumbRadius = 8 * density;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.mOnSeekBarChangeListener = listener;
    }

    public void setMax(int max) {
        mMax = Math.max(1, max);
        invalidate();
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    private void setProgress(int progress, boolean fromUser) {
        progress = Math.max(0, Math.min(mMax, progress));
        if (progress == mProgress)
            return;
        mProgress = progress;
        invalidate();
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onProgressChanged(this, progress, fromUser);
        }
    }

    /**
     * A null list clears the ranges.
     */
    public void setTimeRange(List<Timestamp> timestamps) {
        mTimeRange = timestamps == null ? new ArrayList<>() : new ArrayList<>(timestamps);
        invalidate();
    }

    /**
     * @return the end, in seconds of the day, of the last recorded range; 0 without ranges
     */
    public int getMaxSeconds() {
        int maxSeconds = 0;
        for (Timestamp timestamp : mTimeRange) {
            maxSeconds = Math.max(maxSeconds, timestamp.getEndTime());
        }
        return maxSeconds;
    }

    private float getTrackWidth() {
        return getWidth() - 2 * mThumbRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float top = centerY - mTrackHeight / 2;
        float bottom = centerY + mTrackHeight / 2;
        float trackWidth = getTrackWidth();
        mPaint.setColor(Color.rgb(0x46, 0x53, 0x6A));
        canvas.drawRect(mThumbRadius, top, mThumbRadius + trackWidth, bottom, mPaint);
        for (Timestamp timestamp : mTimeRange) {
            // type 0 is a normal recording, any other type an alarm recording
            mPaint.setColor(timestamp.getType() == 0 ? Color.rgb(0x2E, 0x9B, 0xFF) : Color.rgb(0xFF, 0x4D, 0x4F));
            float left = mThumbRadius + trackWidth * timestamp.getStartTime() / DAY_SECONDS;
            float right = mThumbRadius + trackWidth * timestamp.getEndTime() / DAY_SECONDS;
            // A range of a few seconds still shows as one pixel.
            canvas.drawRect(left, top, Math.max(right, left + 1), bottom, mPaint);
        }
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(mThumbRadius + trackWidth * mProgress / mMax, centerY, mThumbRadius, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;
        int progress = (int) ((event.getX() - mThumbRadius) * mMax / getTrackWidth());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mOnSeekBarChangeListener != null) {
                    mOnSeekBarChangeListener.onStartTrackingTouch(this);
                }
                setProgress(progress, true);
                break;
            case MotionEvent.ACTION_MOVE:
                setProgress(progress, true);
                break;
            case MotionEvent.ACTION_UP:
                setProgress(progress, true);
                // falls through: both end the drag
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (mOnSeekBarChangeListener != null) {
                    mOnSeekBarChangeListener.onStopTrackingTouch(this);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
