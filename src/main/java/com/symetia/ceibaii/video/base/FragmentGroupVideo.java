/*
 * Shows one page of a grouped video grid, with up to four slots that each hold a VideoSurfaceView,
 * a frame layout and a name label. The creation arguments give the page index, the slots per page
 * and a map from channel key to slot index, and initViews binds only the slots named in that map.
 * The owner later calls in to update play state, the selection frame, names and sizes, and each
 * update is posted onto the target view. Taps go to the fragment given to setParentFragment, and
 * surface lifecycle events go to the callback given to setOnMySurfaceHolderCallback.
 */
package com.symetia.ceibaii.video.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.base.BaseFragment;
import com.symetia.ceibaii.common.VideoFrameType;
import com.symetia.ceibaii.listener.OnMyChangeVideoSizeListener;
import com.symetia.ceibaii.listener.OnMySurfaceHolderCallback;
import com.symetia.ceibaii.utils.SharedPreferencesUtil;
import com.symetia.ceibaii.utils.VideoUtils;
import com.symetia.ceibaii.view.VideoSurfaceView;
import com.symetia.rmmapdemo.utils.LogManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class FragmentGroupVideo extends BaseFragment
        implements OnMyChangeVideoSizeListener,
        VideoSurfaceView.OnMyVideoDoubleTapListener, VideoSurfaceView.OnMyVideoSingleTapListener,
        OnMySurfaceHolderCallback {
    private final static String TAG = FragmentGroupVideo.class.getSimpleName();

    /**
     * Bundle keys are shared by newInstance and onCreate.
     */
    private final static String PARAM_PAGE = "page";
    private final static String PARAM_COUNT = "count";
    private final static String PARAM_CHANNEL_PAGE = "pageChannel";
    private final static String PARAM_MCOUNT = "mCount";
    private final static String PARAM_CHANNEL_LIST = "channelList";
    @BindView(R.id.tv_channel_not_anything)
    public TextView mNotAnyThingTv;
    /**
     * These arrays are indexed by slot and sized to mEachPageNum in initViews. Slots missing from
     * the channel map stay null, which is why the methods below check for null.
     */
    private LinearLayout[] mChannelLlyts;
    private VideoSurfaceView[] mChannelVideoSvs;
    private TextView[] mChannelNameTvs;
    /**
     * Keys are the channel key modulo mEachPageNum, and the LinkedHashMap keeps the order in which
     * initViews binds the slots.
     */
    private Map<Integer, VideoSurfaceView> mVideoViewMap;
    /**
     * These resource-id tables run in parallel and are indexed by slot, so any slot index must be
     * 0 to 3.
     */
    private int[] mVideoViewIds = new int[]{R.id.video_img_ch1, R.id.video_img_ch2,
            R.id.video_img_ch3, R.id.video_img_ch4};
    private int[] mVideoLayIds = new int[]{R.id.lay_channle1, R.id.lay_channle2,
            R.id.lay_channle3, R.id.lay_channle4};
    private int[] mChannelTextIds = new int[]{R.id.tv_group_channel1, R.id.tv_group_channel2,
            R.id.tv_group_channel3, R.id.tv_group_channel4};
    private int[] mChannelNameTextIds = new int[]{R.id.tv_group_devicename1, R.id.tv_group_devicename2,
            R.id.tv_group_devicename3, R.id.tv_group_devicename4};
    /**
     * These defaults last only until onCreate, which overwrites them from the arguments and
     * preferences.
     */
    private int mEachPageNum = 4;
    private int mVideoScale = 3;
    private int mCurrentPage = 0;
    /**
     * Holds the keys of mChannelsMap in its iteration order, and each key's position i becomes
     * that surface's channel number.
     */
    private List<Integer> mChannelsIndexList;
    /**
     * Maps a channel key to a slot index in the four-slot arrays.
     */
    private Map<Integer, Integer> mChannelsMap;
    private OnMySurfaceHolderCallback onMySurfaceHolderCallback;
    private Fragment mParentFragment;

    {
        mVideoViewMap = new LinkedHashMap<>();
    }

    /**
     * The map is cast to Serializable, so the caller must pass a serializable Map such as HashMap
     * or LinkedHashMap, or the cast throws ClassCastException.
     */
    public static FragmentGroupVideo newInstance(int page, int count, int pageChannel, int mCount, Map<Integer, Integer> channelList) {
        FragmentGroupVideo fragmentGroupVideo = new FragmentGroupVideo();
        Bundle args = new Bundle();
        args.putInt(PARAM_PAGE, page);
        args.putInt(PARAM_COUNT, count);
        args.putInt(PARAM_CHANNEL_PAGE, pageChannel);
        args.putInt(PARAM_MCOUNT, mCount);
        args.putSerializable(PARAM_CHANNEL_LIST, (Serializable) channelList);
        fragmentGroupVideo.setArguments(args);
        return fragmentGroupVideo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (null != args) {
            // Slots per page come from pageChannel, not from count.
            mEachPageNum = args.getInt(PARAM_CHANNEL_PAGE);
            mChannelsMap = (Map<Integer, Integer>) args.getSerializable(PARAM_CHANNEL_LIST);
            mCurrentPage = args.getInt(PARAM_PAGE);
        }
        // Scale is always read from preferences, so the stored value replaces the default of 3.
        mVideoScale = SharedPreferencesUtil.getInstance().getVideoScale();
    }

    @Override
    public int bindLayout() {
        return R.layout.video_group;
    }

    public void setParentFragment(Fragment parentFragment) {
        mParentFragment = parentFragment;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View... mRootView) {
        View rootView = mRootView[0];
        // mChannelsMap must be non-null here, so it has to come from the arguments or from
        // setChannelsMap.
        Set<Integer> set = mChannelsMap.keySet();
        mChannelVideoSvs = new VideoSurfaceView[mEachPageNum];
        mChannelNameTvs = new TextView[mEachPageNum];
        TextView[] mChannelNumTvs = new TextView[mEachPageNum];
        mChannelLlyts = new LinearLayout[mEachPageNum];
        mChannelsIndexList = new ArrayList<>();
        // The placeholder text is visible only on pages with three slots.
        mNotAnyThingTv.setVisibility(mEachPageNum == 3 ? View.VISIBLE : View.GONE);

        mChannelsIndexList.addAll(set);
        for (int i = 0; i < mChannelsIndexList.size(); i++) {
            // The slot index from the map chooses which layout, surface and name label get bound.
            int channel = mChannelsMap.get(mChannelsIndexList.get(i));
            mChannelLlyts[channel] = (LinearLayout) rootView.findViewById(mVideoLayIds[channel]);
            mChannelVideoSvs[channel] = (VideoSurfaceView) rootView.findViewById(mVideoViewIds[channel]);
            // The surface gets its key-order position i as its channel, not its slot index.
            mChannelVideoSvs[channel].setChannel(i);
            mChannelVideoSvs[channel].setOnMySurfaceHolderCallback(this);
            mChannelVideoSvs[channel].setOnMyVideoDoubleTapListener(this);
            mChannelVideoSvs[channel].setOnMyVideoSingleTapListener(this);
            VideoSurfaceView videoSurfaceView = mChannelVideoSvs[channel];
            // Number labels are indexed by position i rather than by slot, so they fill in key
            // order.
            mChannelNumTvs[i] = (TextView) rootView.findViewById(mChannelTextIds[i]);
            // Shows a running 1-based number across pages, for example page 1, four slots and i 2
            // give 1*4+2+1 = 7.
            mChannelNumTvs[i].setText(String.valueOf(mCurrentPage * mEachPageNum + i + 1));
            mChannelNameTvs[channel] = (TextView) rootView.findViewById(mChannelNameTextIds[channel]);
            // Sizing is skipped while the fragment is detached, but the slot is still wired and
            // shown.
            if (getActivity() != null)
                VideoUtils.setChannelImgSize(getActivity(), VideoFrameType.GROUP, mVideoScale, 0, mChannelVideoSvs[channel]);
            // For example, key 6 on a four-slot page is stored under 2.
            mVideoViewMap.put(mChannelsIndexList.get(i) % mEachPageNum, mChannelVideoSvs[channel]);
            mChannelLlyts[channel].setVisibility(View.VISIBLE);
            videoSurfaceView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void onMyChangeVideoSize(int channel, int scale, float ratio) {
        // Calls do nothing until initViews has built the channel list.
        if (null != mChannelsMap && null != mChannelsIndexList) {
            mVideoScale = scale;
            /*重绘surface大小*/
            if (-1 == channel) {
                for (int i = 0; i < mChannelsIndexList.size(); i++) {
                    // The slot is the key modulo the page size, so key 5 with four slots resizes
                    // slot 1.
                    int channelIdx = mChannelsIndexList.get(i) % mEachPageNum;
                    if (null != mChannelVideoSvs[channelIdx] && getActivity() != null)
                    {
                        // post runs the resize on the UI thread through the view's message queue.
                        mChannelVideoSvs[channelIdx].post(() ->
                                VideoUtils.setChannelImgSize(getActivity(), VideoFrameType.GROUP, scale, ratio, mChannelVideoSvs[channelIdx]));
                    }
                }

            } else {
                // Positions outside the list are ignored.
                if (mChannelsIndexList.size() <= channel || null == mChannelsIndexList.get(channel)) {
                    return;
                }
                // For example, channel 6 on a four-slot page maps to slot 2.
                int channelIdx = channel % mEachPageNum;
                if (mChannelVideoSvs.length <= channelIdx || null == mChannelVideoSvs[channelIdx]) {
                    return;
                }
                if (getActivity() == null)
                    return;
                mChannelVideoSvs[channelIdx].post(() ->
                        VideoUtils.setChannelImgSize(getActivity(), VideoFrameType.GROUP, scale, ratio, mChannelVideoSvs[channelIdx]));

            }
        }
    }

    @Override
    public void onMyVideoDoubleTap(int channel) {

        // Double taps are forwarded only when the parent implements the listener, and are dropped
        // otherwise.
        if (mParentFragment instanceof VideoSurfaceView.OnMyVideoDoubleTapListener) {
            ((VideoSurfaceView.OnMyVideoDoubleTapListener) mParentFragment).onMyVideoDoubleTap(channel);
        }
    }

    public void setCurrentState(String currentState, final int channel, final int playState) {
        // Here channel is a map key, and the lookup gives the slot directly instead of using the
        // modulo rule.
        if (null != mChannelsMap && null != mChannelsMap.get(channel)) {
            final int channelIdx = mChannelsMap.get(channel);
            if (null == mChannelVideoSvs[channelIdx]) {
                return;
            }
            // Only playState reaches the surface, and currentState is not used.
            mChannelVideoSvs[channelIdx].post(() -> mChannelVideoSvs[channelIdx].setPlayState(playState));
        }
    }

    public void resetChannelName(final String devName, final int channel, final int pos) {

        // pos is a slot index, and calls made before initViews or for unbound slots do nothing.
        if (mChannelNameTvs == null || mChannelNameTvs[pos] == null)
            return;
        // The label joins the name and the 1-based channel, so "Cam" with channel 2 reads "Cam -
        // 3".
        mChannelNameTvs[pos].post(() -> mChannelNameTvs[pos].setText(String.format(Locale.getDefault(), "%s - %d", devName, channel + 1)));
    }


    /**
     * initViews is what binds views from this map, so replacing it afterwards does not rebind
     * slots.
     */
    public void setChannelsMap(Map<Integer, Integer> channelsMap) {
        mChannelsMap = channelsMap;
    }

    public void restoreCheckedChannelFrameColor(final int channel) {

        // For example, channel 9 on a four-slot page clears slot 1.
        int channelIndex = channel % mEachPageNum;
        if (null == mChannelVideoSvs || null == mChannelVideoSvs[channelIndex]) {
            return;
        }
        // Sets the default background back, undoing setCheckedChannelFrameColor.
        mChannelLlyts[channelIndex].post(() -> mChannelLlyts[channelIndex].setBackgroundResource(R.color.video_default_color));

    }

    /**
     * Returns the field's own array, so callers share its slots.
     */
    public VideoSurfaceView[] getVideoSurfaceViews() {
        return mChannelVideoSvs;
    }

    public TextView[] getChannelNameTextViews() {
        return mChannelNameTvs;
    }

    public void setCheckedChannelFrameColor(final int channel) {
        // mChannelsMap must be non-null, because toString runs before any check.
        LogManager.d(TAG, mChannelsMap.toString());
        int channelIndex = channel % mEachPageNum;
        if (null == mChannelVideoSvs || null == mChannelVideoSvs[channelIndex]) {
            return;
        }
        // Marks the slot as selected, and restoreCheckedChannelFrameColor clears it again.
        mChannelLlyts[channelIndex].post(() -> mChannelLlyts[channelIndex].setBackgroundResource(R.drawable.channel_selected_bg));
    }


    @Override
    public void onMyVideoSingleTap(int channel) {
        if (mParentFragment instanceof VideoSurfaceView.OnMyVideoSingleTapListener) {
            ((VideoSurfaceView.OnMyVideoSingleTapListener) mParentFragment).onMyVideoSingleTap(channel);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * This callback receives the surface events forwarded from every bound surface.
     */
    public void setOnMySurfaceHolderCallback(OnMySurfaceHolderCallback onMySurfaceHolderCallback) {
        this.onMySurfaceHolderCallback = onMySurfaceHolderCallback;
    }

    @Override
    public void mySurfaceCreated(int channel, SurfaceHolder holder) {
        // Events are dropped while no callback is set.
        if (null != onMySurfaceHolderCallback) {
            onMySurfaceHolderCallback.mySurfaceCreated(channel, holder);
        }

    }

    @Override
    public void mySurfaceChanged(int channel, SurfaceHolder holder, int format, int width, int height) {
        if (null != onMySurfaceHolderCallback) {
            onMySurfaceHolderCallback.mySurfaceChanged(channel, holder, format, width, height);
        }
    }

    @Override
    public void mySurfaceDestroyed(int channel, SurfaceHolder holder) {
        if (null != onMySurfaceHolderCallback) {
            onMySurfaceHolderCallback.mySurfaceDestroyed(channel, holder);
        }
    }
}
