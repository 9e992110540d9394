/*
 * Hosts a ViewPager of FragmentGroupVideo pages, one per group of channels, all built up front
 * from the page count, channels per page and last-page count passed in the arguments. The adapter
 * creates every page once, records each page's channel map and keeps the pages in
 * mFragmentGroupList. Later calls use mCurrentPosition to route size, frame-color and name changes
 * to the visible page only. Surface lifecycle events from the pages are forwarded to an outer
 * callback when one is set, and page changes are reported to a listener and mirrored to an
 * optional indicator. Taps go up to the parent fragment; a double tap shows a progress dialog,
 * then after 350 ms asks the parent to switch to single view on that channel.
 */
package com.symetia.ceibaii.video.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.View;

import butterknife.BindView;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.base.BaseFragment;
import com.symetia.ceibaii.common.VideoFrameType;
import com.symetia.ceibaii.entity.ChannelInfo;
import com.symetia.ceibaii.listener.IndicatorViewPager;
import com.symetia.ceibaii.listener.OnMyChangeVideoSizeListener;
import com.symetia.ceibaii.listener.OnMySingleVideoPageChangeListener;
import com.symetia.ceibaii.listener.OnMySurfaceHolderCallback;
import com.symetia.ceibaii.listener.OnMyVideoPageChangeListener;
import com.symetia.ceibaii.listener.OnVideoFrameChangedListener;
import com.symetia.ceibaii.utils.VideoUtils;
import com.symetia.ceibaii.view.VideoSurfaceView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FragmentGroupViewPager extends BaseFragment implements OnMyChangeVideoSizeListener,
        VideoSurfaceView.OnMyVideoDoubleTapListener, VideoSurfaceView.OnMyVideoSingleTapListener, OnMySurfaceHolderCallback {

    private static final String TAG = "FragmentgGroupViewPager";
    private static final String PARAM_PAGES = "pages";
    private static final String PARAM_CHANNEL_PAGE = "pageChannel";
    private static final String PARAM_CURRENT_PAGE = "currentPage";
    private static final String PARAM_COUNT_LAST_PAGE = "countLastPage";
    private static final String PARAM_DEVNAME = "devname";
    private static final String PARAM_CHANNEL_STATUS = "channelstatus";
    private static final String PARAM_RECORD_CHANNEL = "recordchannel";
    @BindView(R.id.pager)
    public ViewPager mPager;
    private int mPages;
    /**
     * Channels shown per page; the 4 is only a default, since onCreate overwrites it from the
     * arguments whenever arguments exist.
     */
    private int mChannelByPage = 4;
    private int mCurrentPage;
    /**
     * Channel count of the last page; only the last page index passes it to getChannelsMap and
     * FragmentGroupVideo.newInstance.
     */
    private int mCountLastPage;
    /**
     * Index of the page currently shown; each delegate method below indexes mFragmentGroupList
     * with it.
     */
    private int mCurrentPosition;
    private Fragment mParentFragment;
    private VideoUtils mVideoUtils;
    private VideoActivity videoAct;
    private List<ChannelInfo> mChannelInfos;
    private List<FragmentGroupVideo> mFragmentGroupList;
    private OnMySurfaceHolderCallback onMySurfaceHolderCallback;
    private IndicatorViewPager mIndicatorViewPager;
    private OnMyVideoPageChangeListener onMyVideoPageChangeListener;
    /**
     * Channel map of each page, keyed by page index, filled once in the adapter constructor.
     */
    private Map<Integer, Map<Integer, Integer>> mChannelsMaps = new ConcurrentHashMap<>();

    public FragmentGroupViewPager() {
    }

    /**
     * The channel list is cast to Serializable, so it must be a serializable List implementation
     * such as ArrayList, or the cast throws ClassCastException.
     */
    public static FragmentGroupViewPager newInstance(String devName, int pages, int currentPage, int countLastPage, int mChannelByPage, List<ChannelInfo> channelstatus) {
        FragmentGroupViewPager fragment = new FragmentGroupViewPager();
        Bundle args = new Bundle();
        args.putString(PARAM_DEVNAME, devName);
        args.putInt(PARAM_PAGES, pages);
        args.putInt(PARAM_CURRENT_PAGE, currentPage);
        args.putInt(PARAM_COUNT_LAST_PAGE, countLastPage);
        args.putInt(PARAM_CHANNEL_PAGE, mChannelByPage);
        args.putSerializable(PARAM_CHANNEL_STATUS, (Serializable) channelstatus);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mPages = getArguments().getInt(PARAM_PAGES);
            mCurrentPage = getArguments().getInt(PARAM_CURRENT_PAGE);
            mCountLastPage = getArguments().getInt(PARAM_COUNT_LAST_PAGE);
            mChannelByPage = getArguments().getInt(PARAM_CHANNEL_PAGE);
            mChannelInfos = (List<ChannelInfo>) getArguments().getSerializable(PARAM_CHANNEL_STATUS);
        }


        mVideoUtils = VideoUtils.getInstance();
    }

    @Override
    public int bindLayout() {
        return R.layout.video_pager;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View... view) {
        // The adapter builds all pages in its constructor, so mPages, mCountLastPage,
        // mChannelByPage and mVideoUtils must already be set by onCreate.
        MyFragmentStatePagerAdapter ipPagerAdapter = new MyFragmentStatePagerAdapter(getChildFragmentManager());
        mPager.setAdapter(ipPagerAdapter);
        mPager.setCurrentItem(mCurrentPage);
        // The page listener is only added in doBusiness, so onPageSelected does not fire for this
        // first selection and the position is copied by hand.
        mCurrentPosition = mCurrentPage;
        // A limit equal to the page count keeps every page alive on both sides of the current one.
        mPager.setOffscreenPageLimit(mPages);
    }

    @Override
    public void doBusiness(Context mContext) {
        mPager.addOnPageChangeListener(new OnMySingleVideoPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                if (onMyVideoPageChangeListener != null) {
                    // Reports the first channel of the new page: with 4 channels per page,
                    // selecting page 2 reads mChannelInfos index 8, so the list must hold at least
                    // that many entries.
                    onMyVideoPageChangeListener.onMyVideoPageChange(VideoFrameType.GROUP, mChannelInfos.get(position * mChannelByPage).getChannel(), position);
                }
                if (mIndicatorViewPager != null) {
                    mIndicatorViewPager.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mIndicatorViewPager != null) {
                    mIndicatorViewPager.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mIndicatorViewPager != null) {
                    mIndicatorViewPager.onPageScrollStateChanged(state);
                }
            }
        });

        // The transformer is applied on API level 26 exactly, not on later versions.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            mPager.setPageTransformer(true, new ScrollOffsetTransformer());
        }

        //绑定viewpager
        if (mIndicatorViewPager != null) {
            mIndicatorViewPager.setIndicatorViewPager(mPager);
        }
    }


    /**
     * Serves the prebuilt pages instead of creating them on demand in getItem.
     */
    private class MyFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

        MyFragmentStatePagerAdapter(FragmentManager fm) {
            super(fm);
            List<FragmentGroupVideo> fragments = new ArrayList<>(mPages);
            for (int i = 0; i < mPages; i++) {
                FragmentGroupVideo fragmentDev;
                Map<Integer, Integer> channelsMap;
                // Only the last page gets the real channel count; the others pass -1, so with 3
                // pages indices 0 and 1 pass -1 and index 2 passes mCountLastPage.
                if (i == mPages - 1) {
                    channelsMap = mVideoUtils.getChannelsMap(i, mCountLastPage, mChannelByPage);
                    fragmentDev = FragmentGroupVideo.newInstance(i, mCountLastPage, mChannelByPage, mPages, channelsMap);
                } else {
                    channelsMap = mVideoUtils.getChannelsMap(i, -1, mChannelByPage);
                    fragmentDev = FragmentGroupVideo.newInstance(i, -1, mChannelByPage, mPages, channelsMap);
                }

                fragmentDev.setChannelsMap(channelsMap);
                fragmentDev.setOnMySurfaceHolderCallback(FragmentGroupViewPager.this);
                fragmentDev.setParentFragment(FragmentGroupViewPager.this);

                mChannelsMaps.put(i, channelsMap);
                fragments.add(fragmentDev);
            }
            // Wrapped as a synchronized list so that single get and size calls are synchronized.
            mFragmentGroupList = Collections.synchronizedList(fragments);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same instance each time rather than a new fragment.
            return mFragmentGroupList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentGroupList.size();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // videoAct stays null for any other host, and onMyVideoDoubleTap calls it directly, so
        // double taps need a VideoActivity host.
        if (context instanceof VideoActivity) {
            videoAct = (VideoActivity) context;
        }
    }

    public void setOnVideoPageChangeListener(OnMyVideoPageChangeListener onMyVideoPageChangeListener) {
        this.onMyVideoPageChangeListener = onMyVideoPageChangeListener;
    }

    @Override
    public void onMyChangeVideoSize(int channel, int videoSize, float rat) {
        // The list is null until the adapter is built in initViews, so early calls are dropped.
        if (mFragmentGroupList == null) {
            return;
        }
        // Only the visible page is resized; other pages keep their old size.
        FragmentGroupVideo videoDev = mFragmentGroupList.get(mCurrentPosition);
        if (videoDev == null) {
            return;
        }
        videoDev.onMyChangeVideoSize(channel, videoSize, rat);
    }

    @Override
    public void onMyVideoDoubleTap(int channel) {

        videoAct.showFragmentProgressBarDialog();
        // A Handler made with no arguments uses the calling thread's looper, so this must run on a
        // looper thread such as the main thread; the dialog is dismissed before the parent
        // switches frames.
        new Handler().postDelayed(() -> {
            videoAct.dismissFragmentProgressBarDialog();
            //直接播放channel通道号的画面
            if (mParentFragment instanceof OnVideoFrameChangedListener) {
                ((OnVideoFrameChangedListener) mParentFragment).onVideoFrameChangedListener(channel, VideoFrameType.SINGLE);
            }
        }, 350);
    }


    public void setParentFragment(Fragment mParentFragment) {
        this.mParentFragment = mParentFragment;
    }

    @Override
    public void onMyVideoSingleTap(int channel) {
        // The tap is dropped unless the parent implements the single-tap listener.
        if (mParentFragment instanceof VideoSurfaceView.OnMyVideoSingleTapListener) {
            ((VideoSurfaceView.OnMyVideoSingleTapListener) mParentFragment).onMyVideoSingleTap(channel);
        }
    }


    public void setOnMySurfaceHolderCallback(OnMySurfaceHolderCallback onMySurfaceHolderCallback) {
        this.onMySurfaceHolderCallback = onMySurfaceHolderCallback;
    }

    @Override
    public void mySurfaceCreated(int channel, SurfaceHolder holder) {
        // Surface events are dropped when no outer callback was set; the same holds for the two
        // methods below.
        if (this.onMySurfaceHolderCallback == null) {
            return;
        }
        onMySurfaceHolderCallback.mySurfaceCreated(channel, holder);
    }

    @Override
    public void mySurfaceChanged(int channel, SurfaceHolder holder, int format, int width, int height) {
        if (this.onMySurfaceHolderCallback == null) {
            return;
        }
        onMySurfaceHolderCallback.mySurfaceChanged(channel, holder, format, width, height);
    }

    @Override
    public void mySurfaceDestroyed(int channel, SurfaceHolder holder) {
        if (this.onMySurfaceHolderCallback == null) {
            return;
        }
        onMySurfaceHolderCallback.mySurfaceDestroyed(channel, holder);
    }


    /**
     * Returns the live list, which is null before initViews.
     */
    public List<FragmentGroupVideo> getFragmentGroupList() {
        return mFragmentGroupList;
    }


    /**
     * Acts on the current page only, and does nothing before the pages exist.
     */
    public void restoreCheckedChannelFrameColor(int channel) {
        if (mFragmentGroupList == null) {
            return;
        }
        FragmentGroupVideo videoDev = mFragmentGroupList.get(mCurrentPosition);
        if (videoDev == null) {
            return;
        }

        videoDev.restoreCheckedChannelFrameColor(channel);
    }


    public void setCheckedChannelFrameColor(int channel) {
        if (mFragmentGroupList == null) {
            return;
        }
        FragmentGroupVideo videoDev = mFragmentGroupList.get(mCurrentPosition);
        if (videoDev == null) {
            return;
        }

        videoDev.setCheckedChannelFrameColor(channel);
    }

    public void resetChannelName(String channelName, int viewChannelNo, int channelNo) {
        if (mFragmentGroupList == null) {
            return;
        }

        FragmentGroupVideo videoDev = mFragmentGroupList.get(mCurrentPosition);
        if (videoDev == null) {
            return;
        }

        videoDev.resetChannelName(channelName, viewChannelNo, channelNo);
    }

    /**
     * Must be set before doBusiness for the pager to be bound to it; page events check it for null
     * each time.
     */
    public void setIndicatorViewPager(IndicatorViewPager indicatorViewPager) {
        this.mIndicatorViewPager = indicatorViewPager;

    }
}
