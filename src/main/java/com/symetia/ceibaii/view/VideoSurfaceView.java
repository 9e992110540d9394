/*
 * Renders one video channel as a surface view. onDraw composes the current frame bitmap into an
 * off-screen RGB_565 bitmap, or a loading label when the play state is LOADING, then draws that
 * bitmap, an optional highlight drawable and a border onto the view's canvas. The frame bitmap is
 * shared with recycle() under a lock, and recycle() drops the off-screen bitmap and canvas so the
 * next draw rebuilds them. Surface lifecycle events go to the native base class first, then to an
 * optional callback tagged with the channel number set by setChannel. All touches go to a gesture
 * detector, which reports single and double taps for the channel to the registered listeners.
 */
package com.symetia.ceibaii.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.listener.OnMySurfaceHolderCallback;
import com.symetia.decode.NativeSurfaceView;
import com.symetia.rmmapdemo.utils.LogManager;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class VideoSurfaceView extends NativeSurfaceView {
    private static final String TAG = "VideoSurfaceView";

    /**
     * Content area in view coordinates. onDraw draws nothing while it has zero width or height,
     * and its size sets the size of the off-screen bitmap.
     */
    private RectF mContentRectF = new RectF();
    /**
     * Destination rectangle inside the off-screen canvas; the frame bitmap is scaled to fit it.
     */
    private RectF mRealRectF = new RectF();

    private TextPaint mLabelTextPaint;
    private float mLabelTextSize = 36;
    private int mLabelTextColor = Color.argb(255, 255, 255, 255);
    /**
     * Width of the text "0000" at the label size, used as the label width when centring the
     * loading text horizontally.
     */
    private float mLabelMaxTextWidth;
    private float mLabelTextHeight;
    private int mEdgingColor = Color.argb(63, 255, 255, 255);
    private int mEdgingCheckedColor = Color.argb(255, 255, 255, 255);
    private float mEdgingWidth = 1;
    private String loading = "加载中...";

    private Paint mEdgingPaint;

    private Paint mVideoPaint;
    private Drawable mHeightLightBackground;

    /**
     * Off-screen frame buffer; volatile so the null set by recycle() is seen by the next onDraw on
     * any thread.
     */
    private volatile Bitmap mTempBitmap;
    private Canvas mTempCanvas;
    private Bitmap mBitmap;
    private int mChannel;
    private GestureDetector mGestureDetector;
    private OnMySurfaceHolderCallback onMySurfaceHolderCallback;
    private int mCurrentState = STOP;
    /**
     * Guards mBitmap so onDraw never draws a frame bitmap while recycle() is recycling it.
     */
    private final Lock lock = new ReentrantLock();
    /**
     * Time in milliseconds of the last double tap, used to debounce the double-tap callback.
     */
    private long oldTime;
    /**
     * Play states passed to setPlayState; only LOADING changes what onDraw shows.
     */
    public static final int LOADING = 0, STOP = 2, NOT_ENABLED = 3, NO_DEVICE = 4;
    public static final int SCALE_4MATCH_3 = 0, SCALE_16MATCH_9 = 1, SCALE_ADAPTIVE = 2, SCALE_ORIGINAL = 3;
    private OnMyVideoSingleTapListener mOnMyVideoSingleTapListener;
    private OnMyVideoDoubleTapListener mOnMyVideoDoubleTapListener;
    private OnVideoFrameDoubleTapListener onVideoFrameDoubleTapListener;
    private boolean isSingleChannel = false;

    public void setSingleChannel(boolean singleChannel) {
        isSingleChannel = singleChannel;
    }

    public interface OnMyVideoSingleTapListener {
        void onMyVideoSingleTap(int channel);
    }

    public void setOnMyVideoSingleTapListener(OnMyVideoSingleTapListener onMyVideoSingleTapListener) {
        this.mOnMyVideoSingleTapListener = onMyVideoSingleTapListener;
    }

    public interface OnMyVideoDoubleTapListener {
        void onMyVideoDoubleTap(int channel);
    }

    public void setOnMyVideoDoubleTapListener(OnMyVideoDoubleTapListener onMyVideoDoubleTapListener) {
        this.mOnMyVideoDoubleTapListener = onMyVideoDoubleTapListener;
    }

    public interface OnVideoFrameDoubleTapListener {
        void onVideoFrameDoubleTapListener(int channel, boolean isSingleChannel);
    }

    public void setOnVideoFrameDoubleTapListener(OnVideoFrameDoubleTapListener listener) {
        this.onVideoFrameDoubleTapListener = listener;
    }

    public VideoSurfaceView(Context context) {
        super(context);
        init(null, 0);
    }

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public VideoSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LogManager.d(TAG, "VideoView()");
        init(attrs, defStyle);
    }

    /**
     * Reads the XML attributes, keeping each field's initializer value when an attribute is
     * absent, then builds the paints from the results.
     */
    private void init(AttributeSet attrs, int defStyle) {
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.VideoSurfaceView, defStyle, 0);

        mLabelTextSize = a.getDimension(
                R.styleable.VideoSurfaceView_labelTextSize,
                mLabelTextSize);
        mLabelTextColor = a.getColor(
                R.styleable.VideoSurfaceView_labelTextColor,
                mLabelTextColor);
        mEdgingColor = a.getColor(
                R.styleable.VideoSurfaceView_edgingColor,
                mEdgingColor);
        mEdgingCheckedColor = a.getColor(
                R.styleable.VideoSurfaceView_edgingCheckedColor,
                mEdgingCheckedColor);
        mEdgingWidth = a.getDimension(
                R.styleable.VideoSurfaceView_edgingWidth,
                mEdgingWidth);

        if (a.hasValue(R.styleable.VideoSurfaceView_loading)) {
            loading = a.getString(R.styleable.VideoSurfaceView_loading);
        }

        if (a.hasValue(R.styleable.VideoSurfaceView_heightLightBackground)) {
            mHeightLightBackground = a.getDrawable(
                    R.styleable.VideoSurfaceView_heightLightBackground);
            // Registering the view as the drawable's callback lets the drawable request redraws of
            // this view.
            mHeightLightBackground.setCallback(this);
        }

        // Returns the TypedArray to the system, so no values may be read from it after this line.
        a.recycle();

        // Set up a default TextPaint object
        initPaint();
    }

    @SuppressLint("NewApi")
    private void initPaint() {
        mLabelTextPaint = new TextPaint();
        mLabelTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mLabelTextPaint.setTextAlign(Paint.Align.LEFT);
        mLabelTextPaint.setTextSize(mLabelTextSize);
        mLabelTextPaint.setColor(mLabelTextColor);
        mLabelMaxTextWidth = mLabelTextPaint.measureText("0000");
        Paint.FontMetrics fm = mLabelTextPaint.getFontMetrics();
        // fm.top is negative because it lies above the baseline, so abs gives the ascent. With a
        // view height of 200 and an ascent of 40, onDraw puts the baseline at (200 + 40) / 2 =
        // 120.
        mLabelTextHeight = Math.abs(fm.top);

        mEdgingPaint = new Paint();
        mEdgingPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mEdgingPaint.setStyle(Paint.Style.STROKE);
        mEdgingPaint.setColor(mEdgingColor);
        mEdgingPaint.setStrokeWidth(mEdgingWidth);

        Paint mTempPaint = new Paint();
        mTempPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mTempPaint.setStyle(Paint.Style.FILL);
        mTempPaint.setColor(Color.argb(255, 0, 0, 0));
        mTempPaint.setStrokeWidth(mEdgingWidth);

        mVideoPaint = new Paint();
        mVideoPaint.setAntiAlias(true);
        mVideoPaint.setFilterBitmap(true);

        // The double-tap listener shares this detector, so a single tap is reported only once it
        // is clear no second tap followed.
        mGestureDetector = new GestureDetector(new OnMyGestureListener());
        mGestureDetector.setOnDoubleTapListener(new OnMyDoubleTapListener());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // An empty content rectangle would give a zero-sized bitmap, so drawing stops here.
        if (mContentRectF.width() == 0 || mContentRectF.height() == 0) {
            return;
        }

        // Lazily creates the off-screen buffer at the content size. RGB_565 has no alpha channel.
        if (mTempBitmap == null || mTempBitmap.isRecycled()) {
            mTempBitmap = Bitmap.createBitmap((int) mContentRectF.width(), (int) mContentRectF.height(),
                    Bitmap.Config.RGB_565);
        }

        // The canvas is created only when null, so it stays bound to the bitmap it was made with
        // until recycle() clears both.
        if (mTempCanvas == null) {
            mTempCanvas = new Canvas(mTempBitmap);
        }

        if (mTempBitmap != null) {
            // Clears the previous frame on each pass. On an RGB_565 bitmap this yields black,
            // because transparency cannot be stored.
            mTempBitmap.eraseColor(Color.TRANSPARENT);
        }

        // A frame bitmap takes priority over the loading label, and the lock keeps recycle() from
        // freeing it mid-draw.
        if (mBitmap != null && mTempCanvas != null) {
            lock.lock();
            try {
                mTempCanvas.drawBitmap(mBitmap, null, mRealRectF, null);
            } finally {
                lock.unlock();
            }
        } else if (mCurrentState == LOADING && mTempCanvas != null) {
            // The label is centred using the view's width and height, not the content rectangle.
            mTempCanvas.drawText(loading, (getWidth() - mLabelMaxTextWidth) / 2, (getHeight() + mLabelTextHeight) / 2,
                    mLabelTextPaint);
        }

        if (mTempBitmap != null) {
            canvas.drawBitmap(mTempBitmap, 0, 0, mVideoPaint);
        }

        // The highlight is stretched over the content area on top of the frame. The border is
        // drawn last so it stays visible above both.
        if (mHeightLightBackground != null) {
            mHeightLightBackground.setBounds((int) mContentRectF.left, (int) mContentRectF.top,
                    (int) mContentRectF.right, (int) mContentRectF.bottom);
            mHeightLightBackground.draw(canvas);
        }

        canvas.drawRect(mContentRectF, mEdgingPaint);
    }

    public void setChannel(int channel) {
        mChannel = channel;
        // Registers this view on its holder so the surface overrides below run and forward events
        // tagged with mChannel. Setting the channel first means those events carry it.
        getHolder().addCallback(this);
    }

    public int getChannel() {
        return mChannel;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent touchEvent) {
        // Every event goes only to the gesture detector, and returning true claims it, so the
        // standard view dispatch in super never runs for this view.
        mGestureDetector.onTouchEvent(touchEvent);
        return true;
    }

    private class OnMyDoubleTapListener implements GestureDetector.OnDoubleTapListener {

        public boolean onDoubleTapEvent(MotionEvent event) {
            return true;
        }

        /**
         * Debounce example: with oldTime at 0, a double tap at 5000 ms fires (gap 5000). A tap at
         * 5700 ms is skipped (gap 700), and one at 6500 ms is also skipped (gap 800), because
         * oldTime moves to every tap, fired or not.
         */
        public boolean onDoubleTap(MotionEvent event) {
            if (mOnMyVideoDoubleTapListener != null) {
                long newTime = System.currentTimeMillis();
                Log.e(TAG, "newTime is : " + newTime + " , oldTime is : " + oldTime);
                // Ignore double taps that come within one second of the previous one
                if (newTime - oldTime >= 1000) {
                    Log.e(TAG, "double click , duration is : " + (newTime - oldTime));
                    mOnMyVideoDoubleTapListener.onMyVideoDoubleTap(mChannel);
                }
                oldTime = newTime;
                Log.e(TAG, "this is : " + this);
                Log.e(TAG, "VideoSurfaceView.this is : " + VideoSurfaceView.this);
            }

            // The frame listener is called on every double tap, without the one-second debounce.
            // The return value tells the detector whether the tap was handled.
            if (onVideoFrameDoubleTapListener != null) {
                onVideoFrameDoubleTapListener.onVideoFrameDoubleTapListener(mChannel, isSingleChannel);
                return true;
            } else {
                return false;
            }
        }

        /**
         * The detector calls this only after the double-tap timeout passes with no second tap; it
         * always returns true.
         */
        public boolean onSingleTapConfirmed(MotionEvent event) {
            LogManager.d(TAG, event.toString());
            if (mOnMyVideoSingleTapListener != null)
                mOnMyVideoSingleTapListener.onMyVideoSingleTap(mChannel);
            return true;
        }
    }

    /**
     * The detector requires these callbacks, but none of them acts. Taps are handled only through
     * the double-tap listener.
     */
    private class OnMyGestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }
    }

    /**
     * Stores the state that onDraw checks; it does not trigger a redraw itself.
     */
    public void setPlayState(int playState) {
        LogManager.d(TAG, "channel:" + mChannel + " mCurrentState:" + this.mCurrentState + " setmCurrentState("
                + playState + ")");
        this.mCurrentState = playState;
    }

    /**
     * Releases both bitmaps and drops the off-screen canvas, so the next onDraw builds a fresh
     * bitmap and canvas pair. The frame bitmap is freed under the same lock onDraw holds while
     * drawing it.
     */
    public void recycle() {
        if (mTempBitmap != null) {
            mTempBitmap.recycle();
            mTempBitmap = null;
        }
        lock.lock();
        try {
            if (mBitmap != null) {
                mBitmap.recycle();
                mBitmap = null;
            }
        } finally {
            lock.unlock();
        }
        mTempCanvas = null;
    }


    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The base class handles each surface event first; the callback is then told which channel
        // the event belongs to.
        super.surfaceCreated(surfaceHolder);
        if (onMySurfaceHolderCallback == null) {
            return;
        }
        onMySurfaceHolderCallback.mySurfaceCreated(mChannel, surfaceHolder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        super.surfaceChanged(surfaceHolder, format, width, height);
        if (onMySurfaceHolderCallback == null) {
            return;
        }
        onMySurfaceHolderCallback.mySurfaceChanged(mChannel, surfaceHolder, format, width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        super.surfaceDestroyed(surfaceHolder);
        if (onMySurfaceHolderCallback == null) {
            return;
        }
        onMySurfaceHolderCallback.mySurfaceDestroyed(mChannel, surfaceHolder);
    }

    public void setOnMySurfaceHolderCallback(OnMySurfaceHolderCallback onMySurfaceHolderCallback) {
        this.onMySurfaceHolderCallback = onMySurfaceHolderCallback;
    }
}
