package com.symetia.ceibaii.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Label over the playback time bar that moves with the bar's thumb and shows the current time.
 */
public class TextMoveLayout extends FrameLayout {
    /**
     * The time bar's scale: RealPlaybackActivity sets XSeekBar.setMax(10000).
     */
    private static final int MAX_PROGRESS = 10000;

    private final TextView mTextView;
    /**
     * Same inset as the XSeekBar thumb radius, so the label centre sits over the thumb.
     */
    private final float mInset;
    private int mProgress;

    public TextMoveLayout(Context context) {
        this(context, null);
    }

    public TextMoveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInset = 8 * getResources().getDisplayMetrics().density;
        mTextView = new TextView(context);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTextView.setSingleLine();
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL));
    }

    public void setProgress(int progress, String text) {
        mProgress = progress;
        mTextView.setText(text);
        moveText();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        moveText();
    }

    /**
     * Centres the label over the thumb, kept inside this layout at both ends.
     */
    private void moveText() {
        float x = mInset + (getWidth() - 2 * mInset) * mProgress / MAX_PROGRESS - mTextView.getWidth() / 2f;
        mTextView.setTranslationX(Math.max(0, Math.min(getWidth() - mTextView.getWidth(), x)));
    }
}
