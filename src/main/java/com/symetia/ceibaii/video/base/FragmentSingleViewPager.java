/*
 * Hosts one full-size video page per entry of the channel list in a swipeable pager, built from
 * the arguments that newInstance puts in a Bundle. onCreate reads those arguments, initViews
 * builds the adapter and page list, and doBusiness attaches the page listener and the optional
 * indicator. Each page fragment sends its size, tap and surface events back here. This class
 * passes surface events to the registered callback, single taps and delayed double-tap layout
 * changes to the parent fragment, and page selections to the page-change listener with the channel
 * number taken from the list.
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
import com.symetia.ceibaii.view.VideoSurfaceView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentSingleViewPager extends BaseFragment implements VideoSurfaceView.OnMyVideoDoubleTapListener, OnMyChangeVideoSizeListener,
        VideoSurfaceView.OnMyVideoSingleTapListener, OnMySurfaceHolderCallback {

    private final static String TAG = FragmentSingleViewPager.class.getSimpleName();

    /**
     * Bundle keys shared by newInstance and onCreate; if a key is renamed on only one side, the
     * value is read back as its default.
     */
    private final static String PARAM_DEVNAME = "devname";
    private final static String PARAM_CAHNNELS = "channels";
    private final static String PARAM_CURRENT_POSITION = "currentPosition";
    private final static String PARAM_IS_MAP = "isMap";
    private final static String PARAM_CHANNEL_STATUS = "channelstatus";
    private final static String PARAM_CURRENT_CHANNEL = "currentChannel";

    @BindView(R.id.pager)
    public ViewPager mSingleVideoVp;

    /**
     * Null until initViews creates the adapter, then holds one page per channel list entry, and
     * list index equals page position.
     */
    private List<FragmentSingleVideo> mSingleVideoFragments;

    private List<ChannelInfo> mChannelsList;
    /**
     * Used only as an initial capacity hint and as the offscreen page limit.
     */
    private int mChannels;

    /**
     * Starts as the page given in the arguments and is then overwritten on every page selection.
     */
    private int mCurrentPosition;
    private IndicatorViewPager mIndicatorViewPager;
    private Fragment mParentFragment;
    /**
     * Receiver of the surface events that the page fragments report here; when it is null those
     * events are dropped.
     */
    OnMySurfaceHolderCallback onMySurfaceHolderCallback;
    private VideoActivity videoAct;


    private OnMyVideoPageChangeListener onMyVideoPageChangeListener;

    /**
     * channelsList is cast to Serializable, so a list type that is not Serializable throws
     * ClassCastException here, before any fragment exists.
     */
    public static FragmentSingleViewPager newInstance(String devName, int channels,int currentChannel, int currentPosition, boolean isMap, List<ChannelInfo> channelsList){
        FragmentSingleViewPager fragment = new FragmentSingleViewPager();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_DEVNAME,devName);
        bundle.putInt(PARAM_CAHNNELS,channels);
        bundle.putInt(PARAM_CURRENT_CHANNEL, currentChannel);
        bundle.putInt(PARAM_CURRENT_POSITION,currentPosition);
        bundle.putBoolean(PARAM_IS_MAP, isMap);
        bundle.putSerializable(PARAM_CHANNEL_STATUS, (Serializable)channelsList );
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            getArguments().getString(PARAM_DEVNAME);
            mChannels = getArguments().getInt(PARAM_CAHNNELS);
            getArguments().getInt(PARAM_CURRENT_CHANNEL);
            // Must be non-null before initViews, because the adapter constructor and the page
            // listener both index this list.
            mChannelsList = (List<ChannelInfo>) getArguments().getSerializable(PARAM_CHANNEL_STATUS);
            mCurrentPosition = getArguments().getInt(PARAM_CURRENT_POSITION);
        }

    }

    public void setParentFragment(Fragment fragment) {
        this.mParentFragment = fragment;
    }



    public void setOnMyVideoPageChangeListener(OnMyVideoPageChangeListener listener){
        this.onMyVideoPageChangeListener = listener;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // videoAct stays null when the host is not a VideoActivity, and onMyVideoDoubleTap relies
        // on it being set.
        if(context instanceof VideoActivity){
            videoAct  = (VideoActivity)context;
        }
    }

    /**
     * index is a position in the channel list, the same as the page position. The first position
     * that is out of range or has no fragment ends the whole pass, and later pages stay unchanged.
     */
    @Override
    public void onMyChangeVideoSize(int index, int mode, float ratio) {
        if(mSingleVideoFragments == null){
            return;
        }

        // For any mode other than 3, page i receives the device channel number from entry i, not
        // its page index.
        for(int i=0; i<mChannelsList.size(); i++){

            int channel = mChannelsList.get(i).getChannel();

            if(i >= mSingleVideoFragments.size()){
                return;
            }

            FragmentSingleVideo singleVideo = mSingleVideoFragments.get(i);
            //预先判空数据，防止视频画面出错时报错
            if(singleVideo == null){
                return;
            }


            //模式3只作用于指定通道，其它模式作用于所有通道
            if(i == index && mode == 3){
                singleVideo.onMyChangeVideoSize(index,mode,ratio);
            }else if (mode != 3){
                singleVideo.onMyChangeVideoSize(channel ,mode, ratio);
            }
        }
    }

    @Override
    public void onMyVideoSingleTap(int channel) {
        // The tap is forwarded only when the parent implements the single-tap listener; otherwise
        // it is ignored.
        if(mParentFragment instanceof VideoSurfaceView.OnMyVideoSingleTapListener){
            ((VideoSurfaceView.OnMyVideoSingleTapListener)mParentFragment).onMyVideoSingleTap(channel);
        }
    }


    @Override
    public void mySurfaceCreated(int channel, SurfaceHolder surfaceHolder) {

        // Page fragments report surface events here, and they go no further until
        // setOnMySurfaceHolderCallback has been called.
        if(onMySurfaceHolderCallback == null){
            return;
        }

        onMySurfaceHolderCallback.mySurfaceCreated(channel,surfaceHolder);
    }

    @Override
    public void mySurfaceChanged(int channel, SurfaceHolder surfaceHolder, int format, int width, int height) {
        if(onMySurfaceHolderCallback == null){
            return;
        }
        onMySurfaceHolderCallback.mySurfaceChanged(channel,surfaceHolder,format,width,height);
    }

    @Override
    public void mySurfaceDestroyed(int channel, SurfaceHolder surfaceHolder) {
        if(onMySurfaceHolderCallback == null){
            return;
        }
        onMySurfaceHolderCallback.mySurfaceDestroyed(channel, surfaceHolder);

    }


    /**
     * Builds every page fragment at once in its constructor and publishes the list to the outer
     * field, so the fragments exist before the pager asks for them.
     */
    private class MyFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

        MyFragmentStatePagerAdapter(FragmentManager fm) {
            super(fm);
            int channelsSize = mChannelsList.size();

            // mChannels is only the starting capacity; the list grows to the size of the channel
            // list.
            List<FragmentSingleVideo> videos = new ArrayList<>(mChannels);
            for (int i=0; i<channelsSize; i++){
                // Both arguments are the page index, so page fragments are numbered 0..n-1
                // whatever channel numbers the list holds.
                FragmentSingleVideo singleVideo = FragmentSingleVideo.newInstance(i,i);
                singleVideo.setParentFragment(FragmentSingleViewPager.this);
                singleVideo.setOnMySurfaceHolderCallback(FragmentSingleViewPager.this);
                videos.add(singleVideo);
            }
            // getFragmentList hands out this synchronized wrapper; callers that iterate it must
            // hold its lock, as Collections.synchronizedList requires.
            mSingleVideoFragments = Collections.synchronizedList(videos);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance for the position instead of creating a new one; the
            // state adapter calls this whenever it needs that page again.
            return mSingleVideoFragments.get(position);
        }

        @Override
        public int getCount() {
            return mSingleVideoFragments.size();
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState, View... views) {
        // The child fragment manager nests the page fragments under this fragment's lifecycle.
        FragmentManager fragmentManager = getChildFragmentManager();
        MyFragmentStatePagerAdapter pagerAdapter = new MyFragmentStatePagerAdapter(fragmentManager);

        mSingleVideoVp.setAdapter(pagerAdapter);
        // Called after setAdapter so that the starting position is checked against a real page
        // count.
        mSingleVideoVp.setCurrentItem(mCurrentPosition);
        // The pager keeps this many pages alive on each side of the current one. When mChannels is
        // at least the page count minus one, every page, and so every surface, stays alive while
        // swiping.
        mSingleVideoVp.setOffscreenPageLimit(mChannels);
    }

    @Override
    public void doBusiness(Context mContext) {
        // A page selection records the position, reports the channel number and position, and
        // mirrors the selection and scroll events to the indicator when one is set.
        mSingleVideoVp.addOnPageChangeListener(new OnMySingleVideoPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                if(onMyVideoPageChangeListener!=null){
                    // Example: if page 1 holds an entry whose channel is 5, the listener receives
                    // channel 5 and position 1.
                    onMyVideoPageChangeListener.onMyVideoPageChange(VideoFrameType.SINGLE,
                            mChannelsList.get(position).getChannel(), position);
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

        //仅在8.0系统上设置页面变换
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            mSingleVideoVp.setPageTransformer(true, new ScrollOffsetTransformer());
        }

        if (mIndicatorViewPager != null) {
            // The indicator is bound only if setIndicatorViewPager was called before doBusiness;
            // setting it later does not attach it to the pager.
            mIndicatorViewPager.setIndicatorViewPager(mSingleVideoVp);
        }

    }

    @Override
    public int bindLayout() {
        return R.layout.video_pager;
    }



    @Override
    public void onMyVideoDoubleTap(int channelIndex) {
        // Shows the progress dialog, then 350 ms later hides it and asks the parent to switch to
        // the GROUP layout for channelIndex. new Handler() posts to the calling thread's looper.
        videoAct.showFragmentProgressBarDialog();
        new Handler().postDelayed(() -> {
            videoAct.dismissFragmentProgressBarDialog();
            if(mParentFragment instanceof OnVideoFrameChangedListener){
                ((OnVideoFrameChangedListener)mParentFragment).onVideoFrameChangedListener(channelIndex, VideoFrameType.GROUP);
            }
        },350);

    }


    /**
     * Returns the shared list itself, which is null before initViews.
     */
    public List<FragmentSingleVideo> getFragmentList(){
        return this.mSingleVideoFragments;
    }

    public void setIndicatorViewPager(IndicatorViewPager indicatorViewPager) {
        this.mIndicatorViewPager = indicatorViewPager;
    }
    public void setOnMySurfaceHolderCallback(OnMySurfaceHolderCallback callback) {
        this.onMySurfaceHolderCallback = callback;

    }

}
