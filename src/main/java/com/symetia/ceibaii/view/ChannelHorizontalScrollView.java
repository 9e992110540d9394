/*
 * Pages a horizontal strip of channels four to a page. setPagesScrollParms sets the page width and
 * the page count, and onScrollPages must run after it. computeScroll updates mCurrentPage from the
 * live scroll offset whenever the view computes a scroll. onScrollPages then moves one page from
 * that index and jumps to the page start. The two intercept methods set whether the parent and
 * grandparent may take touch events from this view.
 */
package com.symetia.ceibaii.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;

import com.symetia.rmmapdemo.utils.LogManager;

public class ChannelHorizontalScrollView extends HorizontalScrollView {
    private static final String  TAG = "VideoChannelHorizontalScrollView";

    public static final int SCROLLPAGES_LEFT = 0x01;
    public static final int SCROLLPAGES_RIGHT = 0x02;

    /**
     * Zero-based page index, shared by computeScroll (which reads it from the scroll position) and
     * onScrollPages (which steps it and scrolls to it).
     */
    private int mCurrentPage = 0;
    /**
     * Stays 0 until setPagesScrollParms runs, and computeScroll skips paging while it is 0 or 1.
     */
    private int mPages       = 0;
    private int mPageScrollWidth;

    public ChannelHorizontalScrollView(Context context) {
        this(context, null);
    }

    public ChannelHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void computeScroll() {
        if(mPages > 1){
            int scrollX = getScrollX();
            LogManager.d(TAG, "computeScroll()  getScrollX()="+scrollX);
            for(int i=0; i<(mPages-1); i++){
                // The split point is 3/5 into page i, measured from the start of page i. With width
                // 400: i=0 gives 0..239 → page 0 and 240..399 → page 1; i=1 gives 400..639 → page
                // 1 and 640..799 → page 2. A position at or past the last page's start matches
                // nothing and leaves mCurrentPage unchanged.
                if(scrollX >= (mPageScrollWidth * i) && scrollX < (mPageScrollWidth * i + mPageScrollWidth *3/5) ){
                    mCurrentPage = i;
                    break;
                }else if(scrollX >= (mPageScrollWidth * i + mPageScrollWidth *3/5) && scrollX < (mPageScrollWidth * (i+1))){
                    mCurrentPage = i + 1;
                    break;
                }
            }
        }
        // Runs after the page index is updated, so the platform's scroll handling still advances.
        super.computeScroll();
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    /**
     * Asks both the parent and the grandparent to stop intercepting touches, so drags stay with
     * this view; allowInterceptTouchEventByViewParent undoes it.
     */
    public void disallowInterceptTouchEventByViewParent() {
        ViewParent mFatherRelativeParent = getParent();
        if (mFatherRelativeParent != null) {
            mFatherRelativeParent.requestDisallowInterceptTouchEvent(true);
            ViewParent mGrandFatherRelativeParent = mFatherRelativeParent.getParent();
            if (mGrandFatherRelativeParent != null) {
                mGrandFatherRelativeParent.requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    public void allowInterceptTouchEventByViewParent(){
        ViewParent mFarterRelativeParent = getParent();
        if (mFarterRelativeParent != null) {
            mFarterRelativeParent.requestDisallowInterceptTouchEvent(false);
            ViewParent mGrandFatherRelativeParent = mFarterRelativeParent.getParent();
            if (mGrandFatherRelativeParent != null) {
                mGrandFatherRelativeParent.requestDisallowInterceptTouchEvent(false);
            }
        }
    }


    public void setPagesScrollParms(int pageScrollWidth, int channelCout){
        mPageScrollWidth = pageScrollWidth;
        // Rounds up to whole pages of four: 8 channels give 2 pages, 10 give 2 + 1 = 3, and 0
        // gives 0.
        if(channelCout % 4 == 0){
            mPages = channelCout/4;
        }else {
            mPages = channelCout/4 + 1;
        }
        LogManager.d(TAG, "mPages = "+mPages+"  mChannelCout = "+channelCout);
    }

    public void onScrollPages(int direction){
        // A single page has nowhere to go, so no scroll happens.
        if(mPages == 1){
            return;
        }
        LogManager.d(TAG, "mCurrentPage = "+mCurrentPage);
        if(direction == SCROLLPAGES_LEFT){
            if(mCurrentPage > 0){
                mCurrentPage --;
            }
            // The index stops at 0, and the view then scrolls to that page's start. With width
            // 400, page 2 becomes page 1 at x = 400.
            this.scrollTo(mCurrentPage*mPageScrollWidth, 0);
        }else if(direction == SCROLLPAGES_RIGHT){
            // The index stops at the last page (mPages - 1), so repeated right steps stay on the
            // last page.
            if(mCurrentPage < (mPages-1)){
                mCurrentPage ++;
            }
            this.scrollTo(mCurrentPage*mPageScrollWidth, 0);
        }
    }
}
