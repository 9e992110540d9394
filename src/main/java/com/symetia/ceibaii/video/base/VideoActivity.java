/*
 * A base activity for video screens that holds shared playback and channel state: device online
 * status, channel visibility and selection bitmasks, page sizing, playback time and speed. It
 * saves that state in onSaveInstanceState. It creates the aspect-ratio popup in doBusiness and
 * offers helpers that page fragments and subclasses build on, such as page counting, indicator
 * dots, menu animation, bitmask tests and online lookup. Its tap, aspect and progress-dialog hooks
 * are empty here. FragmentSingleViewPager calls the dialog hooks on this activity around a double
 * tap.
 */
package com.symetia.ceibaii.video.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.base.BaseActivity;
import com.symetia.ceibaii.common.PlayBackItem;
import com.symetia.ceibaii.common.VideoFrameType;
import com.symetia.ceibaii.entity.ChannelInfo;
import com.symetia.ceibaii.entity.ConnectedCarInfoEntity;
import com.symetia.ceibaii.utils.PermissionsChecker;
import com.symetia.ceibaii.view.AspectRadioPopWnd;
import com.symetia.ceibaii.view.VideoSurfaceView;
import com.symetia.rmmapdemo.entity.LineState;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class VideoActivity extends BaseActivity implements VideoSurfaceView.OnMyVideoSingleTapListener,
        AspectRadioPopWnd.OnAspectRadioClickListener{

    private static final String TAG = VideoActivity.class.getSimpleName();

    protected static final String CONNECTED_CARINFO = "ConnectedCarInfoEntity";
    protected static final String IS_PAUSE = "IS_PAUSE";
    protected static final String VIDEO_STATUS_MAP = "VIDEO_STATUS_MAP";
    protected static final String IS_FULL_VIDEO = "IS_FULL_VIDEO";
    protected static final String PAGE_CHANNEL_NUM = "PAGE_CHANNEL_NUM";
    protected static final String CURRENT_SECONDS = "CURRENT_SECONDS";
    protected static final String CURRENT_SPEED = "CURRENT_SPEED";


    protected static final int CHANNEL_NUM_BY_MAP = 3;
    protected static final int DEFAULT_CHANNEL_BY_PAGE = 4;

    //设备在线状态，键为设备标识
    public Map<String,Integer> carOLStatus;



    /**
     * The total channel count that getPageNum divides into pages.
     */
    protected int mChannelCount = DEFAULT_CHANNEL_BY_PAGE;
    /**
     * LinkedHashMap keeps entries in insertion order, and the whole map is written to the saved
     * state as one Serializable.
     */
    public Map<Integer,ChannelInfo> mVideoStatusMap = new LinkedHashMap<>();

    //权限检查工具类
    protected PermissionsChecker mPermissionsChecker = getPermissionsChecker();
    //初始可用视频源的位显示标识，非0通道有其序数表示的占位，例如010则代表1通道可用
    protected int mVisibleChannelBits;
    //选中视频通道的位显示标识
    public int mSelectedChannelBits = 1;

    //车机状态视图
    protected TextView[] mChannelTvs;
    //选中视频状态
    public CheckBox[] mChannelCbs;
    //单击视频通道载体
    protected RelativeLayout[] mChannelRlyts;
    //视频通道显示控件宽度
    protected int mVideoChannelsHsvWidth;
    //宽高比对话框
    protected AspectRadioPopWnd mAspectRadioPopWnd;
    //每页视频个数
    protected int mPageChannelNum = DEFAULT_CHANNEL_BY_PAGE;

    //保存视频时间进度
    public int mCurrentSeconds;
    //保存当前播放速度
    protected int mCurrentSpeed = 1;

    protected boolean isPause = false;
    protected boolean isFullVideo;
    public ConnectedCarInfoEntity mConnectedCarInfoEntity;

    //设置车机视频在线状态
    public void setCarOLStatus(Map<String,Integer> carStatus){
        this.carOLStatus = carStatus;
    }

    //获取车机视频在线状态
    public Map<String, Integer> getCarOLStatus() {
        return carOLStatus;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        //保存界面状态：视频播放时间点，视频播放速度
        outState.putInt(CURRENT_SECONDS, mCurrentSeconds);
        outState.putInt(CURRENT_SPEED, mCurrentSpeed);
        outState.putBoolean(IS_FULL_VIDEO, isFullVideo);
        outState.putBoolean(IS_PAUSE, isPause);
        outState.putInt(PAGE_CHANNEL_NUM, mPageChannelNum);
        outState.putSerializable(VIDEO_STATUS_MAP,(Serializable) mVideoStatusMap);
        outState.putSerializable(CONNECTED_CARINFO, mConnectedCarInfoEntity);
    }

    @Override
    public int bindLayout() {
        return 0;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View... views) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //播放视频时保持屏幕常亮
        keepScreenOn();
    }

    /**
     * 判断设备是否在线，无在线状态数据时返回UNKNOW
     */
    public LineState isOnLine(String devId){
        // Returns UNKNOW when the status map is null or empty. Otherwise a stored value equal to
        // LineState.ONLINE.get() gives ONLINE, and any other value gives OFFLINE.
        Map<String, Integer> carOLStatus = getCarOLStatus();
        if (null != carOLStatus && carOLStatus.size() != 0) {
            //获取当前在线状况
            int curVideoStatus = carOLStatus.get(devId);
            if (LineState.ONLINE.get() == curVideoStatus) {
                return LineState.ONLINE;
            }else{
                return LineState.OFFLINE;
            }

        }else{
            return LineState.UNKNOW;
        }
    }

    @Override
    public void doBusiness(Context mContext) {
        // showAspectRadioPopWnd does nothing until this popup has been created here.
        mAspectRadioPopWnd = new AspectRadioPopWnd(this);
        mAspectRadioPopWnd.setOnAspectRadioClickListener(this);
    }

    public boolean isPause() {
        return isPause;
    }

    /**
     * 显示宽高比弹框
     *
     * @param view 弹框依附的视图
     */
    protected void showAspectRadioPopWnd(View view) {
        if (mAspectRadioPopWnd != null) {
            mAspectRadioPopWnd.showPopupWindow(view);
        }
    }


    @Override
    public void onAspectRadioClick(int postion) {

    }

    /**
     * SINGLE layouts show one channel per page, so the page count equals the channel count.
     */
    protected int getPageNum(VideoFrameType type){
        int pageNum = mChannelCount;
        if(type == VideoFrameType.GROUP){
            // The 1.0f factor forces float division before rounding up. Example: 10 channels at 4
            // per page gives 2.5, so 3 pages; 8 channels gives exactly 2.
            pageNum = (int)Math.ceil(mChannelCount*1.0f/mPageChannelNum);
        }

        return pageNum;
    }

    protected void addDotViews(RadioGroup dotGroup, int num) {
        // Clearing first lets repeated calls replace the dots instead of adding more.
        dotGroup.removeAllViews();
        for (int i = 0; i < num; i++) {

            RadioButton radioButton = new RadioButton(this);
            radioButton.setBackgroundResource(R.drawable.btn_channel_selector);
            radioButton.setButtonDrawable(getResources().getDrawable(R.color.transparent));
            // Density is multiplied before truncating: 1.5 gives 22 px, 2.75 gives 41 px.
            int dpValue = (int) (15 * getResources().getDisplayMetrics().density);
            dotGroup.addView(radioButton, dpValue, dpValue);

        }
    }

    protected void setAnimation(Animation animationMenu, int visibility, View v,View channelBtn) {
        v.startAnimation(animationMenu);
        animationMenu.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // While the animation runs, v ignores clicks and channelBtn is disabled. The
                // target visibility is applied only at the end, so a hiding animation plays while
                // the view is still visible.
                v.setClickable(false);
                channelBtn.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(visibility);
                v.setClickable(true);
                channelBtn.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onMyVideoSingleTap(int channel) {

    }

    protected boolean isSelected(int channel){
        // 位&运算判断是否选中
        return (mSelectedChannelBits >> channel & 1) != 0;
    }

    public boolean isEnable(int channel){
        // The same bit test as isSelected, applied to mVisibleChannelBits.
        return (mVisibleChannelBits >> channel & 1) != 0;
    }

    public PlayBackItem getPlaybackType() {
        return PlayBackItem.DEVICE_PLAY;
    }

    @Override
    public void showFragmentProgressBarDialog() {

    }

    @Override
    public void dismissFragmentProgressBarDialog() {

    }
}
