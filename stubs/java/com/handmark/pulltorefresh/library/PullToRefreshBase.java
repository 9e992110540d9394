package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Small working replacement for the handmark pull-to-refresh library, which is not served here.
 * A vertical LinearLayout holding the refreshable view. It watches the touch drags that pass
 * through to that view: a drag down that starts with the view at its top calls
 * {@link OnRefreshListener2#onPullDownToRefresh}, a drag up at its bottom calls
 * {@link OnRefreshListener2#onPullUpToRefresh} (when the mode allows it), once the finger lifts.
 * No further pull is reported until {@link #onRefreshComplete()}.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /** Only a pull at the top refreshes. */
        PULL_FROM_START,
        /** A pull at the top refreshes, a pull at the bottom loads more. */
        BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The drag, in touch slops, that counts as a pull. */
    private static final int PULL_SLOPS = 4;

    private final T mRefreshableView;
    private final int mPullDistance;
    /** BOTH unless set: the lists that leave it unset page on a pull at the bottom. */
    private Mode mMode = Mode.BOTH;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private boolean mRefreshing;
    private float mDownY;
    private boolean mReadyForStart;
    private boolean mReadyForEnd;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mPullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * PULL_SLOPS;
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** @return whether the view shows its first rows, so a drag down is a pull */
    protected abstract boolean isReadyForPullStart();

    /** @return whether the view shows its last rows, so a drag up is a pull */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mReadyForStart = isReadyForPullStart();
                mReadyForEnd = mMode == Mode.BOTH && isReadyForPullEnd();
                break;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - mDownY;
                if (!mRefreshing && mOnRefreshListener2 != null) {
                    if (mReadyForStart && dy > mPullDistance) {
                        mRefreshing = true;
                        mOnRefreshListener2.onPullDownToRefresh(this);
                    } else if (mReadyForEnd && -dy > mPullDistance) {
                        mRefreshing = true;
                        mOnRefreshListener2.onPullUpToRefresh(this);
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
