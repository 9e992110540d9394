/*
 * Drives a playback-search screen: a month calendar marked with recorded days, a paged grid of
 * video channels, a GPS checkbox and a play button whose selection is copied into a
 * ConnectedCarInfoEntity. The car entity from the fragment arguments sets the device id, channel
 * count and visible-channel mask. onResume then splits the channels into pages of eight in
 * mChannelsMap, builds the adapter and one radio button per page. Channel and checkbox clicks keep
 * the ChannelInfo flags and the mSelectedChannel bitmask in step. GPS-day results arrive through
 * BackViewModel LiveData in afterSearchGpsDay and become day markers on the calendar.
 */
package com.symetia.ceibaii.back.view;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.symetia.calendar.listener.OnItemClickListener;
import com.symetia.calendar.listener.OnSlideListener;
import com.symetia.calendar.view.CalendarView;
import com.symetia.ceibaii.R;
import com.symetia.ceibaii.adapter.CommonAdapter;
import com.symetia.ceibaii.adapter.ViewHolder;
import com.symetia.ceibaii.back.viewmodel.BackViewModel;
import com.symetia.ceibaii.base.BaseFragment;
import com.symetia.ceibaii.biz.IPlaybackVideoBiz;
import com.symetia.ceibaii.biz.PlaybackVideoImpl;
import com.symetia.ceibaii.entity.ChannelInfo;
import com.symetia.ceibaii.entity.ConnectedCarInfoEntity;
import com.symetia.ceibaii.entity.HttpMsg;
import com.symetia.ceibaii.entity.MonthData;
import com.symetia.ceibaii.entity.MsgEvent;
import com.symetia.ceibaii.listener.OnLoadListener;
import com.symetia.ceibaii.tab.view.MainActivity;
import com.symetia.ceibaii.utils.StringUtil;
import com.symetia.ceibaii.utils.TextUtils;
import com.symetia.ceibaii.utils.VideoUtils;
import com.symetia.ceibaii.view.ChannelGridView;
import com.symetia.ceibaii.view.DatePopWindow;
import com.symetia.rmmapdemo.utils.LogManager;

import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasePlaybackFragment extends BaseFragment
        implements CompoundButton.OnCheckedChangeListener, OnItemClickListener, OnSlideListener {

    private static final String TAG = BasePlaybackFragment.class.getSimpleName();

    @BindView(R.id.calendar_view)
    public CalendarView mCalendarGridView;

    @BindView(R.id.btn_playback_current_date)
    public Button mDateButton;

    @BindView(R.id.gridview_playback_channel)
    public ChannelGridView mChannelGridView;

    @BindView(R.id.rg_channel)
    public RadioGroup mChannelGroup;

    @BindView(R.id.cb_all_channel)
    public CheckBox mAllCheckBox;

    @BindView(R.id.cb_gps)
    public CheckBox mGpsCheckBox;

    @BindView(R.id.btn_palyback_video)
    public Button mPlayButton;

    @BindView(R.id.tv_playback_device_name)
    public TextView mDeviceNameText;

    /**
     * Static, so the visible channel page is shared by every instance and kept across recreation;
     * fillCalendar resets it to 0 when it points past the last page.
     */
    protected static int sCurrentPage;
    /**
     * Number of channels shown per page of the channel grid.
     */
    protected static final int DEFAULT_CHANNEL = 8;
    protected String mCurrentDate;
    /**
     * Offset in months (and years) from the month the fragment was created in; upDateView() turns
     * it into a calendar year and month, and initJumpDate resets both to 0.
     */
    protected int jumpMonth = 0;
    protected int jumpYear = 0;
    protected int mCurrentYear;
    protected int mCurrentMonth;
    protected int mCurrentDay;
    protected String mDeviceId = "";
    protected String mDeviceName = "";
    protected List<ChannelInfo> mChannelInfosList;
    protected CommonAdapter<ChannelInfo> mChannelInfoAdapter;
    protected MonthData[] mMonthDatas;
    /**
     * Default channel count used until the car entity from the arguments supplies its own.
     */
    protected int mChannelCount = 4;
    /**
     * Bitmask of checked channels: channel n sets bit n-1, so channels 1 and 3 checked gives 1 + 4
     * = 5.
     */
    protected int mSelectedChannel = 0;
    protected boolean isHasGps = true;
    protected boolean isSelectVideo = true;
    protected boolean isHasVideo = true;
    protected MainActivity mainActivity;
    protected Map<Integer, List<ChannelInfo>> mChannelsMap = new ConcurrentHashMap<>();
    protected ConnectedCarInfoEntity mCarInfoEntity;
    protected int mCurrentSelectedYear;
    protected int mCurrentSelectedMonth;
    protected int mCurrentSelectedDay;
    /**
     * Bitmask of channels the device exposes: bit i decides whether channel i+1 is enabled;
     * without arguments it stays 0, leaving every channel disabled.
     */
    protected long mVisibleChannels;
    /**
     * Incremented when a GPS search succeeds and reset to 0 by getMonthDatas, which runs right
     * after.
     */
    protected int mCompletedTask = 0;
    protected JSONArray mGpsJsonArray;
    protected ConcurrentHashMap<String, String> mLicenseMap;

    protected IPlaybackVideoBiz mPlaybackVideoBiz;
    private OnLoadListener onLoadListener;

    protected Disposable mDisposable;

    protected BackViewModel mBackViewModel;

    /**
     * Formats today with unpadded month and day, so splitting on "-" gives three integer parts for
     * year, month and day.
     */
    public BasePlaybackFragment() {
        final Date date = new Date();
        mCurrentDate = new SimpleDateFormat("yyyy-M-d", Locale.CHINESE).format(date);
        mCurrentYear = Integer.parseInt(mCurrentDate.split("-")[0]);
        mCurrentMonth = Integer.parseInt(mCurrentDate.split("-")[1]);
        mCurrentDay = Integer.parseInt(mCurrentDate.split("-")[2]);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them the device id and name stay empty and
        // mCarInfoEntity stays null, which isShowSelectTip and updateSingleChannel report with a
        // toast.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCarInfoEntity = (ConnectedCarInfoEntity) bundle.getSerializable("ConnectedCarInfoEntity");
            initDeviceParameter();
        }
        setSelectedDate(mCurrentYear, mCurrentMonth, mCurrentDay);

        // Relies on onAttach having found a MainActivity host, since mainActivity is only assigned
        // there.
        mLicenseMap = mainActivity.getCarLicence();

        mPlaybackVideoBiz = PlaybackVideoImpl.getInstance(0);
    }

    private void initBackViewModel() {
        mBackViewModel = ViewModelProviders.of(this).get(BackViewModel.class);
        // The observer is tied to this fragment's lifecycle; every GPS-day result posted by
        // BackViewModel is handled by afterSearchGpsDay.
        mBackViewModel.mSearchGpsDayLiveData.observe(this, this::afterSearchGpsDay);
    }

    protected void initDeviceParameter() {
        mDeviceId = mCarInfoEntity.getId();
        mChannelCount = mCarInfoEntity.getChannelCount();
        mVisibleChannels = mCarInfoEntity.getVisibleChannels();
        mDeviceName = mCarInfoEntity.getName();
    }

    /**
     * 回到当天日期
     */
    protected void initJumpDate() {
        jumpMonth = 0;
        jumpYear = 0;
    }

    protected void setSelectedDate(int year, int month, int day) {
        mCurrentSelectedYear = year;
        mCurrentSelectedMonth = month;
        mCurrentSelectedDay = day;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume rebuilds the channel pages from scratch for the creation-time month,
        // reapplying the current select-all and has-video flags.
        fillCalendar(mCurrentYear,mCurrentMonth,isSelectVideo,isHasVideo);
    }

    /**
     * Order matters: pages must exist before the adapter is made, and updateChannelsInfo needs the
     * adapter because it pushes the page list into it.
     */
    protected void fillCalendar(int year,int month,boolean isSelectVideo,boolean isHasVideo){
        upDateView(year,month);//设置更新日期
        initChannelsInfo();//初始化通道信息
        setChannelInfoAdapter();//设置通道的适配器
        // Keeps the shared page index valid when this device has fewer pages than the last one
        // shown.
        if (sCurrentPage >= mChannelsMap.size())
            sCurrentPage = 0;
        updateChannelsInfo(sCurrentPage);//更新通道
        setChannelInfo(isSelectVideo,isHasVideo);//设置全选
        // After updateChannelsInfo this is the list of the page on screen, or null when that page
        // is missing.
        if (mChannelInfosList!=null)
            mChannelInfoAdapter.setDatas(mChannelInfosList);
        mChannelInfoAdapter.notifyDataSetChanged();
    }

    /**
     * Converts mCurrentMonth + jumpMonth into a real year and month. Current month 11 with
     * jumpMonth 3 gives 14, so month 2 of the next year; a sum of 0 gives month 12 of the previous
     * year; -1 gives 12 + (-1 % 12) = 11 and year - 1; -12 gives month 12 two years back.
     */
    protected void upDateView() {
        final int month = this.mCurrentMonth + jumpMonth;
        int currentYear = mCurrentYear;
        int currentMonth = (month > 0) ? (month % 12 == 0) ?
                12 : month % 12 : 12 + month % 12;

        if (month > 0 && month % 12 == 0) {
            currentYear += month / 12 - 1;
        } else if (month > 0) {
            currentYear += (month / 12);
        } else {
            currentYear += (month / 12 - 1);
        }
        upDateView(currentYear, currentMonth);
    }

    /**
     * Clears the month's record data and re-registers the calendar listeners; the button text set
     * first is then replaced by the language-ordered text from addTextToTopTextView.
     */
    protected void upDateView(final int currentYear, final int currentMonth) {
        final int year = currentYear;
        final int month = currentMonth;
        mDateButton.setText(String.format("%s-%s", year, month));
        mMonthDatas = null;
        //设置日历
        addGridView();
        addTextToTopTextView(mDateButton,year,month);
    }

    protected void addGridView() {
        mCalendarGridView.setOnSlideListener(this);
        mCalendarGridView.setOnItemClickListener(this);
    }

    protected void setChannelInfoAdapter(){

        // A new adapter is created on every fill, starting with the last page built by
        // initChannelsInfo; updateChannelsInfo swaps in the page actually shown.
        mChannelInfoAdapter = new ChannelInfoAdapter<>(getActivity(), mChannelInfosList,R.layout.item_channel_gridview);
        mChannelGridView.setAdapter(mChannelInfoAdapter);

    }

    /**
     * Shows year and month in mTopText, in bold white; the order depends on the language.
     */
    protected void addTextToTopTextView(TextView mTopText,int currentYear, int currentMonth) {
        // Skips the update when the view is gone or the fragment is detached, since isChinese
        // needs the host activity.
        if (mTopText==null||!isAdded())
            return;
        StringBuffer textDate = new StringBuffer();
        // For year Y and month 3 this gives "Y-3" in Chinese and "3-Y" otherwise.
        if (TextUtils.isChinese(mainActivity)) {
            textDate.append(currentYear).append("-").append(currentMonth);
        } else {
            textDate.append(currentMonth).append("-").append(currentYear);
        }
        mTopText.setText(textDate);
        mTopText.setTextColor(Color.WHITE);
        mTopText.setTypeface(Typeface.DEFAULT_BOLD);
    }

    protected void setDeviceName() {

        if (StringUtil.INSTANCE.isNotEmpty(mDeviceName)) {
            mDeviceNameText.setText(mDeviceName);
        }

    }

    /**
     * Shows one page of channels: the page list is sorted in place with ChannelInfo's own
     * ordering, pushed to the adapter, and the matching radio button is checked.
     */
    protected void updateChannelsInfo(int currentPage) {
        mChannelInfosList = mChannelsMap.get(currentPage);
        // A missing page leaves the grid, slide listener and radio buttons untouched.
        if(mChannelInfosList == null) return;
        Collections.sort(mChannelInfosList);
        mChannelInfoAdapter.setDatas(mChannelInfosList);
        mChannelInfoAdapter.notifyDataSetChanged();
        // Registered again on each call; a left slide moves to the next page and stops on the last
        // one, a right slide moves back and stops on page 0, and both redraw through this same
        // method.
        mChannelGridView.setOnSlideListener(isLeftSlide -> {
            if (isLeftSlide) {
                // 左滑
                if (mChannelsMap.size() == 0 || sCurrentPage == mChannelsMap.size() - 1) {
                    return;
                }
                mChannelGridView.setAnimation(AnimationUtils.loadAnimation(
                        mainActivity, R.anim.push_right_in));
                sCurrentPage++;
            } else {
                // 右滑
                if (mChannelsMap.size() == 0 || sCurrentPage == 0) {
                    return;
                }
                mChannelGridView.setAnimation(AnimationUtils.loadAnimation(
                        mainActivity, R.anim.push_left_in));
                sCurrentPage--;
            }
            // 更新显示video channel switch
            updateChannelsInfo(sCurrentPage);
        });

        ((RadioButton) mChannelGroup.getChildAt(currentPage)).setChecked(true);
    }

    /**
     * Toggles one channel on the current page, then recomputes the select-all box, the bitmask and
     * isSelectVideo from every page.
     */
    protected void updateSingleChannel(ChannelInfo channelInfo) {

        if(mCarInfoEntity == null) {
            showToast(getString(R.string.back_tip_choose_carlicense));
            return;
        }
        // Maps a channel number to its place in its page: channel 11 gives (11 - 1) % 8 = 2, the
        // third entry of page 1. This needs the page sorted by channel number, and the new state
        // is the inverse of the clicked item's flag.
        mChannelInfosList.get((channelInfo.getChannel()-1)%DEFAULT_CHANNEL).setChecked(
                !channelInfo.isChecked());
        mChannelsMap.put(sCurrentPage, mChannelInfosList);
        mChannelInfoAdapter.setDatas(mChannelInfosList);
        mChannelInfoAdapter.notifyDataSetChanged();
        // 所有全选若是全部选中应该勾选上 ,其他页没有全部选中则不需要勾选全选框
        setAllChannelCheck();
        isSelectVideo = isSelectVideo();
    }

    /**
     * Rebuilds mSelectedChannel from all pages and ticks the select-all box only if no channel on
     * any page is unchecked, disabled ones included; any checked channel also sets isHasVideo.
     */
    private void setAllChannelCheck() {
        mSelectedChannel = 0;// 初始化
        boolean isAllSelected = true;
        for (int page : mChannelsMap.keySet()) {
            List<ChannelInfo> pageInfo = mChannelsMap.get(page);
            if (pageInfo == null)
                continue;
            for (int i = 0; i < pageInfo.size(); i++) {
                ChannelInfo channel = pageInfo.get(i);
                if (!channel.isChecked())
                    isAllSelected = false;
                else {
                    mSelectedChannel += 1 << (channel.getChannel() - 1);
                    isHasVideo = true;
                }
            }
        }

        mAllCheckBox.setChecked(isAllSelected);
    }

    /**
     * Returns true at the first checked channel found on any page, and false when every page is
     * empty or unchecked.
     */
    private boolean isSelectVideo() {
        for (int page : mChannelsMap.keySet()) {
            List<ChannelInfo> pageInfo = mChannelsMap.get(page);
            if (pageInfo == null || pageInfo.size() == 0)
                continue;
            for (int i = 0; i < pageInfo.size(); i++) {
                ChannelInfo channelInfo = pageInfo.get(i);
                if (channelInfo.isChecked()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Splits mChannelCount channels into pages of DEFAULT_CHANNEL. With 10 channels, channels 1 to
     * 8 fill page 0, channel 9 stores page 0 and starts page 1, and channel 10 completes and
     * stores page 1, giving two radio buttons. Each channel starts both enabled and checked
     * exactly when its bit in mVisibleChannels is set.
     */
    protected void initChannelsInfo() {

        ChannelInfo channelInfo;
        // Existing pages in mChannelsMap are overwritten by key, not cleared first; with a count
        // of 0 nothing is stored and the list stays empty.
        mChannelInfosList = new ArrayList<>();
        int pageIndex = 0;
        for (int i = 0; i < mChannelCount; i++) {
            channelInfo = new ChannelInfo();
            channelInfo.setChannel(i+1);
            boolean enable = (((mVisibleChannels >> i) & 1)!=0);
            channelInfo.setEnable(enable);
            channelInfo.setChecked(enable);
            if (mChannelInfosList.size() < DEFAULT_CHANNEL) {
                mChannelInfosList.add(channelInfo);
                if (i == mChannelCount - 1)
                    mChannelsMap.put(pageIndex, mChannelInfosList);
            } else {
                mChannelsMap.put(pageIndex, mChannelInfosList);
                pageIndex++;
                mChannelInfosList = new ArrayList<>();
                mChannelInfosList.add(channelInfo);
                if (i == mChannelCount - 1)
                    mChannelsMap.put(pageIndex, mChannelInfosList);
            }
        }
        // Radio buttons are rebuilt to match the new page count.
        mChannelGroup.removeAllViews();
        addRadioButton(mChannelsMap.size());

    }

    /**
     * Adds one square, indicator-only radio button per channel page.
     */
    protected void addRadioButton(int nubmer) {
        for (int mIndex = 0; mIndex < nubmer; mIndex++) {
            RadioButton button = new RadioButton(getActivity());
            button.setBackgroundResource(R.drawable.btn_channel_selector);
            // A transparent button drawable hides the standard radio circle so only the selector
            // background shows.
            button.setButtonDrawable(getResources().getDrawable(R.color.transparent));
            // density is scaled before the cast, so density 1.5 gives 22 px and density 3 gives
            // 45 px.
            int radioButtonWidth = (int) (getResources().getDisplayMetrics().density * 15);
            mChannelGroup.addView(button, radioButtonWidth, radioButtonWidth);
        }

    }

    protected void closeJuhua() {
        // Posts the event on the default EventBus; it is sent after calendar markers are drawn and
        // again on destroy.
        EventBus.getDefault().post(new MsgEvent.CloseJuhua());
    }

    /**
     * 是否显示提示信息
     */
    protected boolean isShowSelectTip(){
        // Returns false, meaning no tip is needed, only when a car with a non-empty id is
        // selected; otherwise it shows the choose-car toast and returns true.
        if(mCarInfoEntity != null && !StringUtil.INSTANCE.isEmpty(mCarInfoEntity.getId())) {
            return false;
        }
        showToast(getString(R.string.back_tip_choose_carlicense));
        return true;
    }

    /**
     * 判断是否选择了视频或GPS
     */
    protected boolean isSelectedVideoOrGps(){
        //GPS为disable或被取消选择为false
        if(mSelectedChannel == 0 && !isHasGps) {
            showToast(getString(R.string.back_tip_choose_videoGps));
            return false;
        }
        return true;
    }

    /**
     * Expects mCarInfoEntity to be non-null, so callers should pass isShowSelectTip first. The
     * playback window covers the whole selected day, from 000000 to 235959.
     */
    protected void playOperation() {

        mCarInfoEntity.setName(mDeviceName);
        mCarInfoEntity.setSelectedChannelBits(mSelectedChannel);
        String startTime = VideoUtils.getInstance().getPlayTime(mCurrentSelectedYear, mCurrentSelectedMonth, mCurrentSelectedDay,
                "000000");

        mCarInfoEntity.setStartTime(startTime);
        String endTime = VideoUtils.getInstance().getPlayTime(mCurrentSelectedYear, mCurrentSelectedMonth, mCurrentSelectedDay,
                "235959");
        mCarInfoEntity.setEndTime(endTime);

        // Logged before the GPS and video flags below are written, so the log shows their earlier
        // values.
        LogManager.d(TAG, mCarInfoEntity.toString());

        mCarInfoEntity.setHasGps(isHasGps);
        //若没有视频或未选择,则为false
        mCarInfoEntity.setHasVideo((isHasVideo && isSelectVideo));
    }

    /**
     * Checks or unchecks every channel on every page, disabled ones included, and sets the bitmask
     * to all channels from TextUtils.channels2Bits or to 0. A channel stays enabled only when the
     * day has video and its bit in mVisibleChannels is set.
     */
    protected void setChannelInfo(boolean isChecked, boolean isHasVideo) {
        Set<Integer> keyset = mChannelsMap.keySet();
        mSelectedChannel = isChecked ? TextUtils.channels2Bits(mChannelCount) : 0;
        for (int key : keyset) {
            List<ChannelInfo> tempinfoList = mChannelsMap.get(key);
            if(tempinfoList == null) continue;
            for (ChannelInfo channelInfo : tempinfoList) {
                channelInfo.setChecked(isChecked);
                long visableChannel = mVisibleChannels;
                channelInfo.setEnable(isHasVideo &&
                        (((visableChannel >> (channelInfo.getChannel()-1)) & 1)!=0));
                mChannelsMap.put(key, tempinfoList);
            }
        }
    }

    /**
     * Turns the month's record entries and GPS dates into day-to-true maps for the calendar:
     * property 1 marks a normal recording, any other value an alarm recording.
     */
    private void getMonthDatas() {
        mCompletedTask = 0;
        Map<Integer, Boolean> normalVideo = new ConcurrentHashMap<>();
        Map<Integer, Boolean> alarmVideo = new ConcurrentHashMap<>();
        Map<Integer, Boolean> gpsMarker = new ConcurrentHashMap<>();
        if (mMonthDatas != null) {
            for (MonthData monthData : mMonthDatas) {
                if (1 == monthData.property) {
                    normalVideo.put(monthData.day, true);
                } else {
                    alarmVideo.put(monthData.day, true);
                }
            }
        }
        if (mGpsJsonArray != null) {
            for (int i = 0; i < mGpsJsonArray.length(); i++) {
                try {
                    // Each GPS entry is a dash-separated date whose third part is the day, so a
                    // value ending in "-15" marks day 15.
                    String[] split = mGpsJsonArray.getString(i).split("-");
                    if (split.length == 0)
                        continue;
                    int day = Integer.valueOf(split[2]);
                    gpsMarker.put(day, true);
                } catch (JSONException e) {
                    LogManager.e(TAG, e.getMessage());
                }
            }
        }
        updateRecordData(normalVideo, alarmVideo, gpsMarker);
        closeJuhua();

    }

    /**
     * postInvalidate asks the calendar to redraw with the new marker maps and may be called off
     * the UI thread.
     */
    protected void updateRecordData(Map<Integer, Boolean> normalVideo, Map<Integer, Boolean> alarmVideo, Map<Integer, Boolean> gpsMarker) {
        mCalendarGridView.setVideoNormalRecordMap(normalVideo);
        mCalendarGridView.setVideoAlarmRecordMap(alarmVideo);
        mCalendarGridView.setGpsMarkerMap(gpsMarker);
        mCalendarGridView.postInvalidate();
    }

    /**
     * 根据日期搜索GPS
     */
    protected void searchGpsByDay() {
        // Searches the creation-time month, not the month reached by sliding or the date picker;
        // the view model is created in doBusiness, which must run first.
        mBackViewModel.searchGpsDay(mDeviceId, mCurrentYear, mCurrentMonth);
    }

    @Override
    public void setOnLoadListener(OnLoadListener listener) {
        this.onLoadListener = listener;
    }

    /**
     * Both loading helpers do nothing until a listener has been set.
     */
    protected void showLoading() {
        if (onLoadListener != null)
            onLoadListener.showFragmentProgressBarDialog();
    }

    protected void dismissLoading() {
        if (onLoadListener != null)
            onLoadListener.dismissFragmentProgressBarDialog();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Only a MainActivity host is kept; several methods use mainActivity as a context and for
        // its car licence map.
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the month offset and car, hides any progress indicator, then stops EventBus
        // delivery and any pending Rx work held in mDisposable.
        initJumpDate();
        mCarInfoEntity = null;
        closeJuhua();
        unRegisterEventBus();
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    /**
     * Binds each channel cell: the container's enabled state and the checkbox background follow
     * isEnable, the checkbox follows isChecked, and the label shows the channel number.
     */
    private class ChannelInfoAdapter<T> extends CommonAdapter<ChannelInfo> {

        ChannelInfoAdapter(Context context, List<ChannelInfo> datas,
                                  int itemLayoutId) {
            super(context, datas, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder holder, final ChannelInfo channelInfo,
                            int position) {
            View channeView = holder.getConvertView().findViewById(R.id.lay_channleview);
            channeView.setEnabled(channelInfo.isEnable());

            CheckBox mChannelCheckBox = (CheckBox) holder.getConvertView().findViewById(R.id.cb_gridview_video_channel);
            mChannelCheckBox.setChecked(channelInfo.isChecked());

            mChannelCheckBox.setBackgroundResource(channelInfo.isEnable() ? R.drawable.checkbox_channel_bg_selector : R.drawable.bottom_chanell_disable);

            TextView channelId = (TextView) holder.getConvertView().findViewById(R.id.tv_video_channel);
            channelId.setText(String.valueOf(channelInfo.getChannel()));
            // Clicks go to the whole cell rather than the checkbox, and each click toggles the
            // channel through updateSingleChannel.
            channeView.setOnClickListener((v)->{
                //update single bit.
                updateSingleChannel(channelInfo);
            });

        }

    }

    @OnClick({R.id.btn_playback_current_date})
    public void selectDateClick(View view) {
        DatePopWindow datePopWindow = new DatePopWindow(mainActivity, mCurrentYear, mCurrentMonth);
        datePopWindow.showPopupWindow(mDateButton);
        datePopWindow.setOnDateRefresh((year, month) -> {
            mCalendarGridView.jumpDate(year,month,mCurrentDay);
            jumpMonth = (year - mCurrentYear) * 12 + month - mCurrentMonth;
            upDateView(year,month);
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // isPressed filters out the setChecked calls made from code in onClickData and
        // setAllChannelCheck, so only user taps run this.
        if(!buttonView.isPressed()) return;
        switch (buttonView.getId()) {
            case R.id.cb_all_channel:
                // Select-all copies its state into every channel and the bitmask, using the
                // existing has-video flag for enablement.
                isSelectVideo = mAllCheckBox.isChecked();
                setChannelInfo(isSelectVideo,isHasVideo);
                mChannelInfoAdapter.setDatas(mChannelInfosList);
                mChannelInfoAdapter.notifyDataSetChanged();
                break;
            case R.id.cb_gps:
                isHasGps = mGpsCheckBox.isChecked();
                LogManager.d(TAG, "mGpsCheckBox isChecked is  "+isHasGps);
                break;

            default:
                break;
        }
    }

    @Override
    public void onClickData(boolean isHasVideo, boolean isHasGps) {
        LogManager.d(TAG,"isHasVideo is "+isHasVideo);
        //勾选状态
        mGpsCheckBox.setChecked(isHasGps);
        //是否可点击
        mGpsCheckBox.setEnabled(isHasGps);
        //设置背景
        mGpsCheckBox.setBackgroundResource(isHasGps ? R.drawable.checkbox_channel_bg_selector : R.drawable.bottom_chanell_disable);
        //勾选状态
        mAllCheckBox.setChecked(isHasVideo);
        //是否可点击
        mAllCheckBox.setEnabled(isHasVideo);
        mAllCheckBox.setBackgroundResource(isHasVideo ? R.drawable.checkbox_channel_bg_selector : R.drawable.bottom_chanell_disable);
        mChannelGridView.setEnabled(isHasVideo);
        // Runs before isHasVideo is stored, so it uses the argument; the select-all box was just
        // set to the same value.
        setChannelInfo(mAllCheckBox.isChecked(), isHasVideo);
        mChannelInfoAdapter.setDatas(mChannelInfosList);
        mChannelInfoAdapter.notifyDataSetChanged();
        this.isHasGps = isHasGps;
        this.isHasVideo = isHasVideo;
        isSelectVideo = isHasVideo;
        // Because isSelectVideo now equals isHasVideo, this keeps the bitmask from setChannelInfo
        // when the day has video and zeroes it otherwise.
        mSelectedChannel = ((isHasVideo && isSelectVideo) ? mSelectedChannel : 0);

    }

    /**** 内部网络请求处理 ********************************************************/

    final void afterSearchGpsDay(HttpMsg httpMsg) {
        String result = httpMsg.getMsg();
        if (httpMsg.getWhat() == 0) {
            JSONObject json;
            try {
                json = new JSONObject(result);
                if (!json.has("data")) {
                    return;
                }
                mGpsJsonArray = json.getJSONArray("data");
                mCompletedTask++;
                LogManager.d(TAG, "mCompletedTask is " + mCompletedTask + " in onSuccess");
                getMonthDatas();
            } catch (JSONException e) {
                LogManager.e(TAG, e.getMessage());
            }
        } else {
            LogManager.d(TAG, result);
            ConcurrentHashMap<Integer, Boolean> emptyMap = new ConcurrentHashMap<>();
            updateRecordData(emptyMap, emptyMap, emptyMap);
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState, View... views) {

        //名字更新
        if(StringUtil.INSTANCE.isNotEmpty(mDeviceName)) {
            setDeviceName();
            if(mCarInfoEntity!=null)
                mCarInfoEntity.setName(mDeviceName);
        }

        // Returning true only for ACTION_MOVE consumes drags so the grid does not scroll, while
        // down and up events still reach the cell click listeners.
        mChannelGridView.setOnTouchListener((view,event)-> {
            //点击时不需要响应
            return MotionEvent.ACTION_MOVE == event.getAction();
        });

        // Both checkboxes report to onCheckedChanged, which tells them apart by view id.
        mAllCheckBox.setOnCheckedChangeListener(this);
        mGpsCheckBox.setOnCheckedChangeListener(this);

        initWeekArr();

    }

    private void initWeekArr(){
        // Weekday labels start on Sunday, the order passed to the calendar's header.
        String[] weekdays = new String[]{
                getString(R.string.back_calendar_sunday),
                getString(R.string.back_calendar_monday),
                getString(R.string.back_calendar_tuesday),
                getString(R.string.back_calendar_wednesday),
                getString(R.string.back_calendar_thursday),
                getString(R.string.back_calendar_friday),
                getString(R.string.back_calendar_saturday)
        };
        mCalendarGridView.setWeekArr(weekdays);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_playback_back;
    }

    @Override
    public void doBusiness(Context mContext) {
        // Registers for EventBus and creates the view model; searchGpsByDay needs this to have run
        // first.
        registerEventBus();
        initBackViewModel();
    }

    @Override
    public void OnItemClick(@NonNull Date date) {
        LogManager.d(TAG, "OnItemClick date is " + date);
        // Takes the selected day from the calendar's own getters rather than from the date
        // argument.
        setSelectedDate(mCalendarGridView.getYear(),mCalendarGridView.getMonth(),
                mCalendarGridView.getDay());
    }

    @Override
    public void OnLongPressClick(@NonNull Date date) {
        LogManager.d(TAG, "OnLongPressClick date is " + date);
    }

    @Override
    public void onLeftSlideListener() {
        // A left slide advances the calendar one month and bumps jumpMonth so upDateView() shows
        // the matching year and month.
        mCalendarGridView.clickRightMonth();
        mCalendarGridView.setAnimation(AnimationUtils.loadAnimation(
                mainActivity, R.anim.push_right_in));
        jumpMonth++;
        showLoading();
        upDateView();
    }

    @Override
    public void onRigthSlideListener() {
        // A right slide moves the calendar back one month and lowers jumpMonth the same way.
        mCalendarGridView.clickLeftMonth();
        mCalendarGridView.setAnimation(AnimationUtils.loadAnimation(
                mainActivity, R.anim.push_left_in));
        jumpMonth--;
        showLoading();
        upDateView();
    }
}
