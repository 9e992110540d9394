/*
 * Lays out up to four video tiles in a square grid and switches between that grid, a two-tile row
 * and a single enlarged tile, driven by the visible-channel count. During layout each child
 * VideoSurfaceLayout gets its channel number from the page and grid position, and its surface view
 * is wired to report double taps and surface lifecycle events back to this layout, which forwards
 * them to whichever listeners were registered. Touch events pass through a GestureDetector so that
 * a horizontal fling is reported as a slide left or right. doubleMax and doubleMin toggle between
 * showing one channel and showing all children.
 */
package com.symetia.ceibaii.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.listener.OnMySurfaceHolderCallback;
import com.symetia.ceibaii.listener.OnSlideListener;

public class VideoLayout extends RelativeLayout implements GestureDetector.OnGestureListener, VideoSurfaceView.OnVideoFrameDoubleTapListener, OnMySurfaceHolderCallback {

    private static final String TAG = "VideoLayout";
    /**
     * Created with this layout as its listener; it receives every touch event through
     * dispatchTouchEvent.
     */
    private GestureDetector mGestureDetector;
    /**
     * Read from a dimension resource in init.
     */
    private int mChannelHeaderHeight = 0;
    private OnSlideListener onSlideListener;
    private VideoSurfaceView.OnVideoFrameDoubleTapListener onVideoFrameDoubleTapListener;
    private OnMySurfaceHolderCallback onMySurfaceHolderCallback;

    /**
     * Width-to-height ratio used to derive tile heights from tile widths in the one- and
     * two-channel layouts.
     */
    protected final float ratio = 16 / 9.0f;
    /**
     * Number of grid cells per page; onLayout takes its square root as the side length, so 4 gives
     * a 2x2 grid.
     */
    protected int mode = 4;
    protected int mPage;
    /**
     * Starts equal to mode; values of 1 and 2 pick special arrangements in setNormalChannels, and
     * any other value uses the plain grid.
     */
    protected int mVisibleChannelCountOfCurrentPage = mode;
    /**
     * Size of one grid cell, recomputed at each onLayout as the view size divided by the grid
     * side.
     */
    protected int mVideoLayoutWidth;
    protected int mVideoLayoutHeight;

    public VideoLayout(Context context) {
        super(context);
        init(context);
    }

    public VideoLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Runs from every constructor, so the detector and header height are ready before any touch or
     * layout.
     */
    private void init(Context context) {
        mGestureDetector = new GestureDetector(this);
        mChannelHeaderHeight = context.getResources().getDimensionPixelOffset(R.dimen.seeker_thumb_height);
    }

    /**
     * 设置要显示的通道数
     */
    public void setVisibleChannelCountOfCurrentPage(int count) {
        // Zero or negative counts are ignored and the previous count stays.
        if (count > 0) {
            this.mVisibleChannelCountOfCurrentPage = count;
        }
    }

    public void setPage(int mPage) {
        this.mPage = mPage;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // With mode 4 the side is 2; on an 800x600 view each cell becomes 400x300.
        int side = (int) Math.sqrt(mode);
        mVideoLayoutWidth = getWidth() / side;
        mVideoLayoutHeight = getHeight() / side;

        int postion = 0;

        for (int row = 0; row < side; row++) {
            for (int col = 0; col < side; col++) {
                // Children are addressed row by row, so position 0..3 maps to top-left, top-right,
                // bottom-left, bottom-right.
                postion = row * side + col;
                VideoSurfaceLayout child = (VideoSurfaceLayout) getChildAt(postion);
                // Positions past the visible count stop the current row; with a count of 2 only
                // positions 0 and 1 are placed and the second row places nothing.
                if (postion + 1 > mVisibleChannelCountOfCurrentPage) {
                    break;
                }
                // Channels continue across pages: page 1, position 2 gives channel 1*4+2 = 6.
                int channel = mPage * mode + postion;
                VideoSurfaceView mVideoSurfaceView = child.getVideoSurfaceView();
                child.setChannel(channel);
                // The surface view reports directly to this layout, so its events reach the
                // listeners set here.
                mVideoSurfaceView.setOnVideoFrameDoubleTapListener(this);
                mVideoSurfaceView.setOnMySurfaceHolderCallback(this);
                setNormalChannels(child, mVideoSurfaceView, row, col);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measures the children first; the code below then replaces this view's own
        // measured size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // An unspecified mode has no meaningful size, so -1 is passed for that dimension instead
        // of the spec's size.
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            widthSize = -1;
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            heightSize = -1;
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * 设置通道 2*2分屏
     */
    protected void setNormalChannels(View view, VideoSurfaceView surfaceView, int row, int col) {
        int left = 0, top = 0, right = 0, bottom = 0;
        // Single channel: the tile spans two cell widths with a 16:9 height; with 400px cells and
        // no padding it becomes 0,0 to 800,450.
        if (mVisibleChannelCountOfCurrentPage == 1) { // 只显示1个通道
            left = getPaddingLeft();
            top = getPaddingTop();
            right = getPaddingRight() + mVideoLayoutWidth * 2;
            bottom = (int) (getPaddingBottom() + mVideoLayoutWidth * 2 / ratio);
        } else if (mVisibleChannelCountOfCurrentPage == 2) { // 只显示2个通道

            // Two channels side by side, each one cell wide and 16:9 tall, centred on the vertical
            // midline: with 400x300 cells the top is 300-112.5 and the bottom 300+112.5, truncated
            // to 187 and 412.
            left = getPaddingLeft() + mVideoLayoutWidth * col;
            top = (int) (getPaddingTop() + mVideoLayoutHeight - mVideoLayoutWidth / (ratio * 2));
            right = getPaddingRight() + mVideoLayoutWidth * (col + 1);
            bottom = (int) (getPaddingBottom() + mVideoLayoutHeight - mVideoLayoutWidth / (ratio * 2) + mVideoLayoutWidth / ratio);

        } else {
            // Grid: each tile is its cell shrunk by col pixels on the left and right and row
            // pixels on the top and bottom; with 400x300 cells, column 1 runs from 401 to 799 and
            // row 1 from 301 to 599.
            left = getPaddingLeft() + mVideoLayoutWidth * col + col;
            top = getPaddingTop() + mVideoLayoutHeight * row + row;
            right = getPaddingLeft() + mVideoLayoutWidth * col + mVideoLayoutWidth - col;
            bottom = getPaddingTop() + mVideoLayoutHeight * row + mVideoLayoutHeight - row;
        }

        view.layout(left, top, right, bottom);
    }


    private void setSurfaceViewSize(VideoSurfaceView surfaceView, int width, int height) {
        ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
        // Width shrinks by 4px and height is the 16:9 height for the given width, also less 4px;
        // the height argument is not read.
        layoutParams.width = width - 4;
        layoutParams.height = (int) (width / ratio - 4);
        surfaceView.setLayoutParams(layoutParams);
    }


    /**
     * 单窗口最大化
     */
    public void doubleMax(int channel) {
        // Every child is visited; the one whose surface view carries the given channel is shown
        // and the others are set to GONE.
        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            VideoSurfaceLayout view = (VideoSurfaceLayout) getChildAt(i);
            VideoSurfaceView surfaceView = view.getVideoSurfaceView();
            surfaceView.setOnMySurfaceHolderCallback(this);
            if (channel != surfaceView.getChannel()) {
                view.setVisibility(GONE);
                continue;
            } else {
                view.setVisibility(VISIBLE);
                surfaceView.setSingleChannel(true);
                // Setting the count to 1 before setNormalChannels selects its single-channel
                // branch for the enlarged tile.
                mVisibleChannelCountOfCurrentPage = 1;
                setNormalChannels(view, surfaceView, 0, 0);
            }
        }

    }

    public void doubleMin() {
        int count = getChildCount();
        // Restores the four-tile grid count and makes every child visible; no layout call is made
        // here, so tile positions come from the next onLayout.
        mVisibleChannelCountOfCurrentPage = 4;
        for (int i = 0; i < count; i++) {
            VideoSurfaceLayout view = (VideoSurfaceLayout) getChildAt(i);
            VideoSurfaceView surfaceView = view.getVideoSurfaceView();
            view.setVisibility(VISIBLE);
            surfaceView.setSingleChannel(false);
            surfaceView.setOnMySurfaceHolderCallback(this);
        }
    }


    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    /**
     * A fling counts only when the horizontal travel exceeds 120px: a leftward fling passes true
     * to the slide listener, a rightward one false, and anything shorter returns false.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (onSlideListener == null) {
            return false;
        }
        if (e1.getX() - e2.getX() > 120) {
            Log.d("VideoLinearLayout", "------>向左滑动");
            onSlideListener.onSlideListener(true);
            return true;
        } else if (e1.getX() - e2.getX() < -120) {
            Log.d("VideoLinearLayout", "------>向右滑动");
            onSlideListener.onSlideListener(false);
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees each event before normal dispatch, so flings are caught even when a
        // child consumes the touch; its result is ignored.
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public void setOnSlideListener(OnSlideListener onSlideListener) {
        this.onSlideListener = onSlideListener;
    }


    /**
     * Double taps from child surface views are forwarded to the registered listener; without one
     * they are dropped.
     */
    @Override
    public void onVideoFrameDoubleTapListener(int channel, boolean isSingleChannel) {
        if (onVideoFrameDoubleTapListener == null) {
            return;
        }
        onVideoFrameDoubleTapListener.onVideoFrameDoubleTapListener(channel, isSingleChannel);
    }

    public void setOnVideoFrameDoubleTapListener(VideoSurfaceView.OnVideoFrameDoubleTapListener onVideoFrameDoubleTapListener) {
        this.onVideoFrameDoubleTapListener = onVideoFrameDoubleTapListener;
    }

    @Override
    public void mySurfaceCreated(int channel, SurfaceHolder mHolder) {
        if (onMySurfaceHolderCallback == null) {
            return;
        }
        onMySurfaceHolderCallback.mySurfaceCreated(channel, mHolder);
    }

    @Override
    public void mySurfaceChanged(int channel, SurfaceHolder holder, int format, int width,
                                 int height) {
        if (onMySurfaceHolderCallback == null) {
            return;
        }
        onMySurfaceHolderCallback.mySurfaceChanged(channel, holder, format, width, height);
    }

    @Override
    public void mySurfaceDestroyed(int channel, SurfaceHolder mHolder) {
        if (onMySurfaceHolderCallback == null) {
            return;
        }
        onMySurfaceHolderCallback.mySurfaceDestroyed(channel, mHolder);
    }


    public void setOnMySurfaceHolderCallback(OnMySurfaceHolderCallback onMySurfaceHolderCallback) {
        this.onMySurfaceHolderCallback = onMySurfaceHolderCallback;
    }
}
