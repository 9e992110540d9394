/*
 * Shows the alarms of the last 30 days in a pull-to-refresh list, and lets the user filter them by
 * status and type, deal with or ignore them, open one on a map, or play back its video. Searches
 * go through AlarmViewModel, or through NetBizImpl and an EventBus event for old servers. Replies
 * are parsed in dealSearchAlarmList, stored in the AlarmInfosUtils singleton, and flattened into
 * mAllAlarmInfoList. From there they are filtered and sorted into mShownAlarmList, which the
 * adapter shows and whose positions every item callback uses. Playback is a chain of LiveData
 * callbacks. It either logs into the device directly, or searches evidence videos, then evidence
 * detail, then logs into the server. The chain shares mBackVideoEntity, mCarInfoEntity and the
 * evidence fields between its steps, so each step relies on the one before it. The status filter
 * is a static field, so every instance shares it, and it is reset when the view is destroyed or
 * the user leaves the page.
 */
package com.symetia.ceibaii.datacenter.view;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.symetia.ceibaii.R;
import com.symetia.ceibaii.adapter.AlarmListAdapter;
import com.symetia.ceibaii.back.view.RealPlaybackActivity;
import com.symetia.ceibaii.biz.NetBizImpl;
import com.symetia.ceibaii.common.DataCenterType;
import com.symetia.ceibaii.common.PlayBackItem;
import com.symetia.ceibaii.datacenter.entity.AlarmNewEntity;
import com.symetia.ceibaii.datacenter.viewmodel.AlarmViewModel;
import com.symetia.ceibaii.entity.AlarmEntity;
import com.symetia.ceibaii.entity.BalanceServer;
import com.symetia.ceibaii.entity.ConnectedCarInfoEntity;
import com.symetia.ceibaii.entity.HttpMsg;
import com.symetia.ceibaii.entity.MsgEvent;
import com.symetia.ceibaii.entity.RemoteFileInfo;
import com.symetia.ceibaii.entity.VersionType;
import com.symetia.ceibaii.evidence.entity.EvidenceDetail;
import com.symetia.ceibaii.evidence.entity.EvidenceVideo;
import com.symetia.ceibaii.evidence.viewmodel.EvidenceViewModel;
import com.symetia.ceibaii.listener.BackHandleKeyDown;
import com.symetia.ceibaii.listener.OnAlarmHandleListener;
import com.symetia.ceibaii.login.viewmodel.LoginViewModel;
import com.symetia.ceibaii.tab.view.FragmentOptions;
import com.symetia.ceibaii.tab.view.MainActivity;
import com.symetia.ceibaii.utils.AlarmInfosUtils;
import com.symetia.ceibaii.utils.AlarmTypeUtils;
import com.symetia.ceibaii.utils.CeibaUtils;
import com.symetia.ceibaii.utils.DateUtils;
import com.symetia.ceibaii.utils.InputMethodManagerUtils;
import com.symetia.ceibaii.utils.JsonUtils;
import com.symetia.ceibaii.utils.ServerUtils;
import com.symetia.ceibaii.utils.SharedPreferencesUtil;
import com.symetia.ceibaii.utils.StringUtil;
import com.symetia.ceibaii.utils.TextUtils;
import com.symetia.ceibaii.version.VersionHolder;
import com.symetia.ceibaii.view.AlarmDealWindow;
import com.symetia.ceibaii.view.AlarmTypePopWnd;
import com.symetia.rmmapdemo.entity.OSIAlarmInfo;
import com.symetia.rmmapdemo.entity.RMGPSPoint;
import com.symetia.rmmapdemo.utils.LogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All Alarm Page
 */
public class FragmentOptionAlarm extends DataCenterFragment implements PullToRefreshBase.OnRefreshListener2, AlarmTypePopWnd
        .OnRefreshOnListener, RadioGroup.OnCheckedChangeListener, OnAlarmHandleListener, View.OnTouchListener, BackHandleKeyDown {
    private static final String TAG = "FragmentOptionAlarm";

    /**
     * Argument key written by newInstance and read back by initArguments.
     */
    private static final String SHOW_BACKMARKE = "isShowBack";
    /**
     * 2592000 seconds is 30 days of 86400 seconds. It is passed as the offset to
     * DateUtils.second2Date, which gives the start of the query window.
     */
    private static final long B_TIME = 2592000;
    private static final String ALARM_UNPROCESSED = "1";//Unprocessed Criterion
    private static final String ALARM_PROCESSED = "2";//Processed Criterion
    /**
     * Type of the leading "all" entry in the type list. getAlarmTypeListString leaves this type
     * out of the filter string.
     */
    private static final int ALL_ALARM_TYPE = -1;//All alarm
    /**
     * Static, so every instance of the fragment shares it. onDestroyView and
     * gotoDataCenterFragment set it back to unprocessed.
     */
    private static String mCurrentDealStatue = ALARM_UNPROCESSED;// current alarm status filter

    @BindView(R.id.all_alarm_listview)
    public PullToRefreshListView mPullToRefreshLv;
    @BindView(R.id.btn_select_alarm)
    public Button mAlarmTypeBtn;

    @BindView(R.id.header_left_iv)
    public ImageView mBackIv;
    @BindView(R.id.rg_alarm_status)
    public RadioGroup mAlarmStatusRg;

    /**
     * select Alarm PopWindow
     */
    private AlarmTypePopWnd mAlarmTypePopWindow;
    private AlarmListAdapter mAlarmListAdapter;

    private AlarmInfosUtils mAlarmInfosUtils;
    /**
     * Alarms grouped by AlarmInfosUtils.getAlarmInfoByType. getAllAlarmInfoList flattens it into
     * one list.
     */
    private Map<String, List<AlarmEntity>> mAlarmsMap;
    /**
     * Every alarm loaded so far. A pull-down replaces it and a pull-up appends to it. getTimes
     * reads its tail to work out the next page.
     */
    private List<AlarmEntity> mAllAlarmInfoList = new ArrayList<>();
    /**
     * The list the adapter shows, so adapter positions index into it. It can be the same object as
     * mAllAlarmInfoList (after a status change or in notifyAlarmData's else path) or a separate
     * filtered list.
     */
    private List<AlarmEntity> mShownAlarmList = new ArrayList<>();
    private boolean isShowBackMark = false;
    /**
     * Type entries shown in the type popup. Index 0 is always the "all" entry, and the isSelected
     * flags hold the user's choice.
     */
    private LinkedList<AlarmEntity> mAlarmsTypeList;
    /**
     * Fetched from MainActivity the first time a reply is bound, and read back from
     * AlarmInfosUtils after that.
     */
    private ConcurrentHashMap<String, String> mLicenseMap = null;
    /**
     * Selected alarm types, without the leading "all" entry, as filled by searchAlarmsList.
     */
    private List<Integer> mAlamTypesList = new ArrayList<>();
    /**
     * True means the next search starts from the first page and replaces the list. False means it
     * appends the next page.
     */
    private boolean isPullDownRefresh = true;
    /**
     * Page offset sent with the search. It is 0 on a pull-down. On a pull-up, getTimes counts it,
     * so getTimes must run before searchAlarmInfoByAlarmType.
     */
    private int mSkipCount = 1;
    private MainActivity mMainActivity;
    /**
     * True while ignoreAlarmTask's loading dialog is up, so searchAlarmInfoByAlarmType does not
     * show a second one. A search reply clears it.
     */
    private boolean isHasDialog = false;
    /**
     * Set when the server version value is above OLD_VERSION. It enables pull-up paging and the
     * type button.
     */
    private boolean isNewServer = false;
    //Alarm Interface View Model
    private AlarmViewModel mAlarmViewModel;
    private LoginViewModel mLoginViewModel;
    private Gson mGson = new Gson();

    //Playback Parameter
    private EvidenceViewModel mEvidenceViewModel;
    private EvidenceDetail mEvidenceDetail;
    private AlarmEntity mBackVideoEntity;
    private BalanceServer mBalanceServer;
    private ConnectedCarInfoEntity mCarInfoEntity;
    private VersionType mVersionType;
    /**
     * Bit mask in which bit n is set for zero-based video channel n, as built by getChannelBits.
     */
    private int mCurrentEvidenceVideoChannelBits = 0;
    /**
     * Whether the alarm being played back has GPS data. afterSearchVideoList sets it and
     * afterEvidencePlayLogin reads it.
     */
    private boolean isExistGpsByEvidence = false;
    /**
     * One entry per evidence video. It is null when the evidence has no video.
     */
    private RemoteFileInfo[] mRemoteFileInfos;

    /**
     * Creates the fragment with the back-button flag stored in its arguments.
     */
    public static FragmentOptionAlarm newInstance(final boolean isShowBackMarke) {
        FragmentOptionAlarm db = new FragmentOptionAlarm();
        Bundle bundle = new Bundle();
        bundle.putBoolean(SHOW_BACKMARKE, isShowBackMarke);
        db.setArguments(bundle);

        return db;
    }

    /**
     * Data Init
     */
    private void init() {
        mAlarmInfosUtils = AlarmInfosUtils.getInstance();
        mAllAlarmInfoList = new ArrayList<>();
        mAlarmsMap = new HashMap<>();
        mVersionType = ServerUtils.getInstance().getVersionType();
        // Any version above OLD_VERSION counts as a new server, for example NEW_VERDION as well as
        // LATER_VERSION.
        isNewServer = mVersionType.getValue() > VersionType.OLD_VERSION.getValue();
        mBalanceServer = SharedPreferencesUtil.getInstance().getBalanceServer();
        mCeibaiiApp.isThisBaiduMap();
        // mMainActivity is set in onAttach, which runs before onCreate calls this. The back-key
        // handler is registered only when the back button is shown and the activity is still
        // alive.
        if (isShowBackMark) {
            if (!mMainActivity.isDestroyed() && !mMainActivity.isFinishing()) {
                mMainActivity.setBackHandleKeyDown(this);
            }
        }
    }

    /**
     * Init All Alarm ViewModel
     */
    private void initAlarmViewModel() {
        // Each LiveData below is how one asynchronous reply gets back to this fragment. The
        // ViewModels are scoped to the fragment, so the observers stop with its lifecycle.
        mAlarmViewModel = ViewModelProviders.of(this).get(AlarmViewModel.class);
        mLoginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        mEvidenceViewModel = ViewModelProviders.of(this).get(EvidenceViewModel.class);
        mAlarmViewModel.mSearchAlarmListLiveData.observe(this, new Observer<HttpMsg>() {
            @Override
            public void onChanged(@Nullable HttpMsg httpMsg) {
                dealSearchAlarmList(httpMsg);
            }
        });
        // The result value is not read. The removal uses mCurrentDealPosition, which
        // ignoreAlarmTask stored when the deal was sent.
        mAlarmViewModel.mDealAlarmLiveData.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer result) {
                ignoreAlarm(mCurrentDealPosition);
            }
        });
        // Reply to loginDevicePlay, the direct device playback path.
        mLoginViewModel.mLoginDeviceLiveData.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer code) {
                afterByLogin(code);
            }
        });
        // Reply to loginEvidencePlay, the last request of the evidence playback chain.
        mLoginViewModel.mLoginServerLiveData.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer code) {
                afterEvidencePlayLogin(code);
            }
        });
        // Reply to searchEvidenceVideoList, sent by loginServerAsyTask.
        mEvidenceViewModel.mSearchEvidenceVideoListData.observe(this, new Observer<HttpMsg>() {
            @Override
            public void onChanged(@Nullable HttpMsg httpMsg) {
                afterSearchVideoList(httpMsg);
            }
        });
        // Reply to searchEvidenceDetail.
        mEvidenceViewModel.mSearchEvidenceDetailData.observe(this, new Observer<HttpMsg>() {
            @Override
            public void onChanged(@Nullable HttpMsg httpMsg) {
                afterEvidenceDetail(httpMsg);
            }
        });
    }

    /**
     * Handles search replies both from the ViewModel and, for old servers, from
     * alarmListByOldVersion. The spinner and dialog are stopped before anything else, so they also
     * end when the request fails or the reply is malformed.
     */
    final void dealSearchAlarmList(HttpMsg msg) {
        int what = msg.getWhat();
        String str = msg.getMsg();
        LogManager.d(TAG, str);
        mPullToRefreshLv.onRefreshComplete();
        dismissLoad();
        if (what == 1) {//Request Failed
            return;
        }
        isHasDialog = false;
        try {
            JSONObject jsonObject = new JSONObject(str);
            List<OSIAlarmInfo> osiAlarmInfoList;
            // LATER_VERSION replies hold AlarmNewEntity objects under "data". Other replies hold
            // OSIAlarmInfo objects directly under "d".
            if (mVersionType == VersionType.LATER_VERSION) {
                osiAlarmInfoList = dealNewServerAlarm(jsonObject);
            } else {
                if (!jsonObject.has("d")) {
                    return;
                }
                JSONArray jsonArray = jsonObject.getJSONArray("d");
                osiAlarmInfoList = JsonUtils.json2List(jsonArray, OSIAlarmInfo.class);
            }
            // The cast succeeds only for a CopyOnWriteArrayList, which is what dealNewServerAlarm
            // builds. rebindAlarmList then reads the list back from AlarmInfosUtils.
            mAlarmInfosUtils.setOsiAlarmInfoList((CopyOnWriteArrayList<OSIAlarmInfo>) osiAlarmInfoList);
            rebindAlarmList();
            LogManager.d(TAG, osiAlarmInfoList.toString());
        } catch (JSONException e) {
            LogManager.e(TAG, e.getMessage());

        }
    }

    /**
     * Parses each element with Gson and converts it to OSIAlarmInfo. GPS counts as present when
     * either coordinate is nonzero: latitude 0.0 with longitude 113.2 gives true, and both 0.0
     * gives false. A reply without "data" gives an empty list.
     */
    private List<OSIAlarmInfo> dealNewServerAlarm(JSONObject jsonObject) throws JSONException {
        List<OSIAlarmInfo> result = new CopyOnWriteArrayList<>();
        if (!jsonObject.has("data")) {
            return result;
        }
        JSONArray dataArray = jsonObject.getJSONArray("data");
        for (int i = 0; i < dataArray.length(); i++) {
            String alarmNewEntityJson = dataArray.getString(i);
            AlarmNewEntity alarmNewEntity = mGson.fromJson(alarmNewEntityJson, AlarmNewEntity.class);
            boolean isExistGps = 0.0 != alarmNewEntity.getGpsLat() || 0.0 != alarmNewEntity.getGpsLng();
            result.add(AlarmInfosUtils.getInstance().alarmNewEntityCover2OSIAlarmInfo(alarmNewEntity, isExistGps));
        }
        return result;
    }


    /**
     * A code of 0 means the login succeeded. Any other code only closes the dialog. mCarInfoEntity
     * here is the one built by loginDevicePlay.
     */
    final void afterByLogin(final int code) {
        dismissLoad();
        if (code != 0) {
            return;
        }
        mCarInfoEntity.setPlayBackItem(PlayBackItem.DEVICE_PLAY);
        Bundle pBundle = new Bundle();
        pBundle.putSerializable("ConnectedCarInfoEntity", mCarInfoEntity);
        startActivity(RealPlaybackActivity.class, pBundle, false);
    }

    /**
     * Last step of the evidence chain. It relies on mBackVideoEntity, mRemoteFileInfos,
     * mCurrentEvidenceVideoChannelBits, isExistGpsByEvidence and mEvidenceDetail, all set by the
     * earlier steps.
     */
    final void afterEvidencePlayLogin(final int code) {
        dismissLoad();
        if (code != 0) {
            return;
        }
        OSIAlarmInfo info = mBackVideoEntity.getOSIAlarmInfo();
        // mEvidenceId must be a decimal integer string, or Integer.valueOf throws
        // NumberFormatException.
        mEvidenceViewModel.uploadRedEvidence(Integer.valueOf(info.mEvidenceId));
        mCarInfoEntity.setVisibleChannels(mCurrentEvidenceVideoChannelBits);
        mCarInfoEntity.setSelectedChannelBits(mCurrentEvidenceVideoChannelBits);
        // hasVideo is false for a GPS-only evidence, where afterSearchVideoList left
        // mRemoteFileInfos null.
        mCarInfoEntity.setHasVideo(!(mRemoteFileInfos == null || mRemoteFileInfos.length == 0));
        mCarInfoEntity.setHasGps(isExistGpsByEvidence);
        mCarInfoEntity.setPlayBackItem(PlayBackItem.EVIDENCE_PLAY);
        mCarInfoEntity.setRemoteFileInfos(mRemoteFileInfos);
        mCarInfoEntity.setId(info.deviceId);
        mCarInfoEntity.setEvidenceId(info.mEvidenceId);
        mCarInfoEntity.setEvidenceTime(info.mEvidenceTime);
        mCarInfoEntity.setName(info.mVehicleName);
        String startTime = DateUtils.formatDateTimeByHms(info.mEvidenceTime);
        mCarInfoEntity.setStartTime(startTime);
        // With no start time the chain stops here without opening playback, since the end time
        // cannot be derived.
        if (StringUtil.INSTANCE.isEmpty(startTime)) {
            return;
        }
        // End of the same day as the start time
        String endTime = startTime.substring(0, startTime.length() - 6) + "235959";
        // The last six characters are taken as the time of day, so a start of "<day>083015" gives
        // an end of "<day>235959".
        mCarInfoEntity.setEndTime(endTime);
        Bundle pBundle = new Bundle();
        pBundle.putSerializable("ConnectedCarInfoEntity", mCarInfoEntity);
        pBundle.putSerializable("EvidenceDetail", mEvidenceDetail);
        startActivity(RealPlaybackActivity.class, pBundle, false);
    }

    /**
     * Second step of the evidence chain. Any failure path dismisses the dialog itself, because
     * nothing later will.
     */
    final void afterSearchVideoList(HttpMsg msg) {
        int what = msg.getWhat();
        String str = msg.getMsg();
        if (what == 1 || StringUtil.INSTANCE.isEmpty(str)) {
            dismissLoad();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(str);
            if (!jsonObject.has("data")) {
                dismissLoad();
                return;
            }
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            List<EvidenceVideo> list = JsonUtils.json2List(jsonArray, EvidenceVideo.class);
            // mCarInfoEntity is rebuilt from the alarm's device id here, replacing the one from
            // any earlier playback.
            mCarInfoEntity = TextUtils.createdCarInfoEntityById(mCeibaiiApp,
                    mBackVideoEntity.getOSIAlarmInfo().deviceId);
            // With no video, playback can still go on when the alarm has GPS. Otherwise the user
            // is told there is no evidence.
            if (list == null || list.size() == 0) {
                mRemoteFileInfos = null;
                mCurrentEvidenceVideoChannelBits = 0;
                isExistGpsByEvidence = mBackVideoEntity.getOSIAlarmInfo().getGpsEntity() != null
                        && mBackVideoEntity.getOSIAlarmInfo().getGpsEntity().isExistGps();
                if (isExistGpsByEvidence) {
                    searchEvidenceDetail();
                } else {
                    dismissLoad();
                    showToast(getString(R.string.evidenceinfo_no_evidence));
                }
                return;
            } else {
                isExistGpsByEvidence = mBackVideoEntity.getOSIAlarmInfo().getGpsEntity() != null
                        && mBackVideoEntity.getOSIAlarmInfo().getGpsEntity().isExistGps();
                mRemoteFileInfos = createdRemoteFileInfoArr(list);
                // Only link type 124 goes on to the detail search. Any other type stops with a
                // not-supported toast.
                if (mCarInfoEntity.getLinkType() != 124) {
                    dismissLoad();
                    showToast(getString(R.string.dev_tip_notsupport));
                    return;
                }
                searchEvidenceDetail();
            }
        } catch (JSONException e) {
            LogManager.e(TAG, e.getMessage());
            dismissLoad();
        }
    }

    /**
     * The detail search takes an array, here holding only the current evidence id. Its reply goes
     * to afterEvidenceDetail.
     */
    private void searchEvidenceDetail() {
        String[] evidenceIDs = new String[1];
        evidenceIDs[0] = mBackVideoEntity.getOSIAlarmInfo().mEvidenceId;
        mEvidenceViewModel.searchEvidenceDetail(evidenceIDs);
    }

    /**
     * Builds one RemoteFileInfo per video, with channels made zero-based (channel 1 becomes 0). A
     * null video leaves a null slot in the array. It also sets mCurrentEvidenceVideoChannelBits as
     * a side effect.
     */
    private RemoteFileInfo[] createdRemoteFileInfoArr(final List<EvidenceVideo> list) {
        RemoteFileInfo[] remoteFileInfoArr = new RemoteFileInfo[list.size()];
        Set<Integer> channels = new CopyOnWriteArraySet<>();
        for (int i = 0; i < list.size(); i++) {
            RemoteFileInfo remoteFileInfo = new RemoteFileInfo();
            EvidenceVideo evidenceVideo = list.get(i);
            if (evidenceVideo != null) {
                remoteFileInfo.setChannel(evidenceVideo.getChannel() - 1);
                EvidenceVideo.VideoInfo[] videoInfos = evidenceVideo.getVideoInfos();
                // Without video info the start and end are both the current time. Otherwise only
                // the first info's times are used. seconds2DateByHms is passed milliseconds in
                // both branches.
                if (videoInfos == null || videoInfos.length == 0) {
                    remoteFileInfo.setStartTime(
                            DateUtils.seconds2DateByHms(System.currentTimeMillis(), 0));
                    remoteFileInfo.setEndTime(
                            DateUtils.seconds2DateByHms(System.currentTimeMillis(), 0));
                } else {
                    remoteFileInfo.setStartTime(
                            DateUtils.seconds2DateByHms(DateUtils.date2Millisecond(videoInfos[0].getStartTime()), 0));
                    remoteFileInfo.setEndTime(DateUtils.seconds2DateByHms(DateUtils.date2Millisecond(videoInfos[0].getEndTime()), 0));
                }
                remoteFileInfo.setFileType(1);
                remoteFileInfoArr[i] = remoteFileInfo;
                // The set drops duplicates, so videos on channels 1, 1 and 3 give {0, 2}.
                channels.add(evidenceVideo.getChannel() - 1);
            }
        }
        mCurrentEvidenceVideoChannelBits = getChannelBits(channels);
        return remoteFileInfoArr;
    }

    /**
     * Third step of the evidence chain. Only the first detail is used, and its coordinates are
     * replaced by the transBdGps result before the server login.
     */
    final void afterEvidenceDetail(HttpMsg msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg.getMsg());
            if (!jsonObject.has("data")) {
                dismissLoad();
                return;
            }
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            // An empty array stops the chain with the dialog dismissed.
            if ("[]".equals(jsonArray.toString()) || StringUtil.INSTANCE.isEmpty(jsonArray.toString())) {
                dismissLoad();
                return;
            }
            List<EvidenceDetail> evidenceDetailList = JsonUtils.json2List(jsonArray, EvidenceDetail.class);
            mEvidenceDetail = evidenceDetailList.get(0);
            RMGPSPoint transBdGpsPoint = mMapDealUtils.transBdGps(mEvidenceDetail.getLat(),
                    mEvidenceDetail.getLng());
            mEvidenceDetail.setLat(transBdGpsPoint.latitude);
            mEvidenceDetail.setLng(transBdGpsPoint.longitude);
            // The server login gets "EVID:" followed by the evidence id. Its reply goes to
            // afterEvidencePlayLogin.
            String evidence = String.format("EVID:%s", mBackVideoEntity.getOSIAlarmInfo().mEvidenceId);
            loginEvidencePlay(evidence);
        } catch (JSONException e) {
            LogManager.e(TAG, e.getMessage());
            dismissLoad();
        }
    }

    /**
     * Sets bit n for each channel n. Because the set holds distinct values, the sum equals a
     * bitwise OR: {0, 2} gives 1 + 4 = 5. Java takes the shift count mod 32, so channel 31 sets
     * the sign bit and -1 acts as 31.
     */
    private int getChannelBits(final Set<Integer> channels) {
        int channelBits = 0;
        for (Integer channel : channels) {
            channelBits += 1 << channel;
        }
        return channelBits;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments are read before init, because init checks isShowBackMark. EventBus is
        // registered here so that old-server replies reach alarmListByOldVersion.
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        initArguments(bundle);
        registerEventBus();
        //Lock Drawer
        EventBus.getDefault().post(new MsgEvent.LockDrawer());
        init();
    }

    /**
     * Reads whether the back navigation button is shown
     */
    private void initArguments(Bundle bundle) {
        // A null bundle leaves the back button hidden.
        if (bundle == null) {
            return;
        }
        isShowBackMark = bundle.getBoolean(SHOW_BACKMARKE);
    }

    @Override
    public void initViews(Bundle savedInstanceState, View... v) {
        super.initViews(savedInstanceState, v);

        // The root view consumes every touch (onTouch returns true), so touches do not reach the
        // views beneath this fragment.
        v[0].setOnTouchListener(this);
        mBackIv.setVisibility(isShowBackMark ? View.VISIBLE : View.GONE);
        mAlarmListAdapter = new AlarmListAdapter(mMainActivity, mAllAlarmInfoList);
        // Pull-up paging is offered only on new servers. Old servers only refresh from the top.
        mPullToRefreshLv.setMode(isNewServer ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefreshLv.setOnRefreshListener(this);
        mPullToRefreshLv.setAdapter(mAlarmListAdapter);
        mAlarmListAdapter.setOnAlarmHandleListener(this);

        mAlarmStatusRg.setOnCheckedChangeListener(this);
    }

    /**
     * Sets up the observers and the type list, then runs the first search. isPullDownRefresh
     * starts true, so that search covers 30 days back from now with offset 0.
     */
    @Override
    public void doBusiness(Context mContext) {
        super.doBusiness(mContext);
        initAlarmViewModel();
        initAlarmsListType();
        // initAlarmsListType has just created mAlarmTypePopWindow, so the null checks pass. The
        // button gets no listener only on an old server whose alarm config has showAlarmRight
        // false.
        if (isNewServer) {
            if (mAlarmTypePopWindow != null) {
                mAlarmTypeBtn.setOnClickListener(v -> mAlarmTypePopWindow.showPopupWindow(mAlarmTypeBtn));
            }
        }
        if (VersionHolder.INSTANCE.getAlarm().showAlarmRight()) {
            if (!isNewServer) {
                if (mAlarmTypePopWindow != null) {
                    mAlarmTypeBtn.setOnClickListener(v -> mAlarmTypePopWindow.showPopupWindow(mAlarmTypeBtn));
                }
            }
        }
        String[] times = getTimes();
        searchAlarmInfoByAlarmType(times[0], times[1], getAlarmTypeListString(mAlarmsTypeList));
    }

    /**
     * Chooses the request by server version. The old-server call sends only the status, leaving
     * out time and types, and its reply arrives through EventBus in alarmListByOldVersion.
     */
    private void searchAlarmInfoByAlarmType(final String startTime, final String endTime, final String typeListStr) {
        if (isPullDownRefresh) {
            mSkipCount = 0;
        }
        if (!isHasDialog) {
            showLoad();
        }
        if (mVersionType == VersionType.LATER_VERSION) {
            // LATER_VERSION takes the status as an int. NEW_VERDION takes it as the original
            // string.
            mAlarmViewModel.searchAlarmByOffSetDetail(startTime, endTime,
                    Integer.parseInt(mCurrentDealStatue), this.string2IntList(typeListStr), mSkipCount);
        } else if (mVersionType == VersionType.NEW_VERDION) {
            mAlarmViewModel.searchRealTimeAlarmBySeg(startTime, endTime,
                    mCurrentDealStatue,
                    this.string2IntList(typeListStr), mSkipCount);
        } else {
            NetBizImpl.getInstance().queryRecentAlarm(Integer.valueOf(mCurrentDealStatue));
        }
    }

    /**
     * Reverses getAlarmTypeListString: "[3,7]" gives [3, 7], while "[]" and "" give an empty list.
     * A space inside the string would make Integer.valueOf throw. getAlarmTypeListString writes
     * none.
     */
    private List<Integer> string2IntList(final String typeListStr) {
        List<Integer> intList = new CopyOnWriteArrayList<>();
        if (StringUtil.INSTANCE.isEmpty(typeListStr)) {
            return intList;
        }
        String alarmTypeStr = typeListStr.substring(1, typeListStr.length() - 1);
        if (StringUtil.INSTANCE.isEmpty(alarmTypeStr)) {
            return intList;
        }
        String[] alarmTypeArr = alarmTypeStr.split(",");
        for (String ty : alarmTypeArr) {
            intList.add(Integer.valueOf(ty));
        }
        return intList;
    }

    /**
     * Position of the alarm whose deal is in flight. A second deal sent before the first reply
     * overwrites it.
     */
    private int mCurrentDealPosition;

    /**
     * Marks the entity handled before the request, so onItemClick ignores it from then on. The
     * request carries single-element arrays of alarm id, type and device id.
     */
    private void dealAlarmInfo(final AlarmEntity alarmEntity, final String alarmStat) {
        alarmEntity.setHandle(true);
        List<String> mAlarmIdList = new CopyOnWriteArrayList<>();
        List<String> deviceIdList = new CopyOnWriteArrayList<>();
        mAlarmIdList.add(alarmEntity.getOSIAlarmInfo().getAlarmId());
        deviceIdList.add(alarmEntity.getOSIAlarmInfo().getDeviceId());
        int[] alarmTypeArr = {alarmEntity.getOSIAlarmInfo().getAlarmType()};
        mAlarmViewModel.dealAlarm(alarmStat,
                mAlarmIdList.toArray(),
                alarmTypeArr,
                deviceIdList.toArray());
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A pull-down reloads the first page with the current type selection.
        isPullDownRefresh = true;
        searchAlarmInfoListByType(mAlarmsTypeList);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // A pull-up loads the next page, whose window and offset getTimes computes from the loaded
        // alarms.
        isPullDownRefresh = false;
        searchAlarmInfoListByType(mAlarmsTypeList);
    }

    /**
     * Stores the position for ignoreAlarm and sets isHasDialog, so this loading dialog stays until
     * ignoreAlarm dismisses it.
     */
    private void ignoreAlarmTask(final AlarmEntity alarmEntity, final String alarmStat, final int position) {
        showLoad();
        isHasDialog = true;
        mCurrentDealPosition = position;
        dealAlarmInfo(alarmEntity, alarmStat);

    }

    private void ignoreAlarm(int position) {
        // This removes by index, so the position must still match the shown list as it was when
        // the deal was sent.
        AlarmEntity removedEntity = mShownAlarmList.remove(position);
        // When the shown list is a separate filtered list, the same entity is also dropped from
        // the full list, so later filtering cannot bring it back.
        if (mShownAlarmList != mAllAlarmInfoList) {
            mAllAlarmInfoList.remove(removedEntity);
        }
        mAlarmListAdapter.setAdapterList(mShownAlarmList);
        mAlarmListAdapter.notifyDataSetChanged();
        dismissLoad();
    }

    /**
     * Called by the type popup. With showAlarmRight, the loaded alarms are filtered locally with
     * no new request: an alarm is kept once for each selected entry of its type, then sorted by
     * notifyAlarmData.
     */
    @Override
    public void onRefreshData(List<AlarmEntity> listAlarms) {
        if (VersionHolder.INSTANCE.getAlarm().showAlarmRight()) {
            List<AlarmEntity> listEntitys = new ArrayList<>();
            for (AlarmEntity entity : mAllAlarmInfoList) {
                for (AlarmEntity alarmEntity : listAlarms) {
                    if (entity.getAlarmType() == alarmEntity.getAlarmType() && alarmEntity.isSelected()) {
                        listEntitys.add(entity);
                    }
                }
            }
            // The cast needs the popup to hand back a LinkedList. addFirstAlarmEntity relies on
            // that type.
            mAlarmsTypeList = (LinkedList<AlarmEntity>) listAlarms;
            notifyAlarmData(listEntitys);
            dismissAlarmTypeWd();
        } else {
            dismissAlarmTypeWd();
            // A new filter starts again from the first page, as a pull-down does.
            isPullDownRefresh = true;
            // The full list is cleared before the new request, so alarms of deselected types
            // disappear at once.
            mAllAlarmInfoList.clear();
            searchAlarmInfoListByType(listAlarms);
        }
    }

    /**
     * Collects the selected types first. With none selected, the list is emptied, every flag is
     * cleared and no request is sent. Otherwise the search uses the type string, where "[]" asks
     * for every type.
     */
    private void searchAlarmInfoListByType(final List<AlarmEntity> listAlarms) {
        searchAlarmsList(listAlarms);
        if (mAlamTypesList.size() == 0) {
            for (AlarmEntity alarmEntity : listAlarms) {
                alarmEntity.setSelected(false);
            }
            mAllAlarmInfoList.clear();
            mAlarmListAdapter.setAdapterList(mAllAlarmInfoList);
            mAlarmListAdapter.notifyDataSetChanged();
            dismissAlarmTypeWd();
            mPullToRefreshLv.onRefreshComplete();
            return;
        }
        String alarmTypeListStr = listAlarms.size() == mAlamTypesList.size() ? "[]" : getAlarmTypeListString(listAlarms);
        // getTimes must run before searchAlarmInfoByAlarmType, because on a pull-up it sets
        // mSkipCount.
        String[] times = getTimes();
        searchAlarmInfoByAlarmType(times[0], times[1], alarmTypeListStr);
    }


    private void dismissAlarmTypeWd() {
        if (mAlarmTypePopWindow != null) {
            if (mAlarmTypePopWindow.isShowing()) {
                mAlarmTypePopWindow.dismiss();
            }
        }
    }

    /**
     * A status change restarts from the first page with a fresh adapter over the emptied full
     * list. mShownAlarmList becomes that same object, so ignoreAlarm removes an alarm only once.
     * An unknown id keeps the current status.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        isPullDownRefresh = true;
        switch (checkedId) {
            case R.id.rb_alarm_unprocessed: {
                mCurrentDealStatue = ALARM_UNPROCESSED;
            }
            break;
            case R.id.rb_alarm_processed: {
                mCurrentDealStatue = ALARM_PROCESSED;
            }
            break;
        }
        String[] times = getTimes();
        mAllAlarmInfoList.clear();
        mShownAlarmList = mAllAlarmInfoList;
        mAlarmListAdapter = new AlarmListAdapter(mMainActivity, mAllAlarmInfoList);
        mPullToRefreshLv.setAdapter(mAlarmListAdapter);
        mAlarmListAdapter.setOnAlarmHandleListener(this);
        searchAlarmInfoByAlarmType(times[0], times[1], getAlarmTypeListString(mAlarmsTypeList));
    }

    @Override
    public void onIgnore(int position) {
        // "ignore" is sent as the deal status string.
        ignoreAlarmTask(mShownAlarmList.get(position), "ignore", position);
    }

    @Override
    public void onItemClick(int position) {
        // Alarms already dealt with (see dealAlarmInfo) open no deal window.
        AlarmEntity alarmEntity = mShownAlarmList.get(position);
        LogManager.d(TAG, "alarmId is " + alarmEntity.getOSIAlarmInfo().alarmId);
        if (alarmEntity.isHandle()) {
            return;
        }
        DealAlarmPopWnd(alarmEntity, position);
    }

    @Override
    public void onMapClick(AlarmEntity entity) {
        // The map page is opened only when the alarm has a device id.
        if (StringUtil.INSTANCE.isEmpty(entity.getOSIAlarmInfo().deviceId)) {
            return;
        }
        Bundle pBundle = new Bundle();
        pBundle.putSerializable("OSIALARMINFO", entity.getOSIAlarmInfo());
        startActivity(DataCenterMapActivity.class, pBundle, false);
    }

    @Override
    public void onBackVideoClick(final int position) {
        // Entry point of playback. The entity is kept in a field because the later asynchronous
        // steps read it.
        mBackVideoEntity = mShownAlarmList.get(position);
        loginServerAsyTask(mBackVideoEntity);
    }

    /**
     * Confirming sends the deal with the type chosen in the window and forces a first-page reload.
     * Cancelling only closes the keyboard. The position is captured when the window opens.
     */
    private void DealAlarmPopWnd(final AlarmEntity alarmEntity, final int postion) {
        if (mMainActivity == null) {
            return;
        }
        AlarmDealWindow dealWindow = new AlarmDealWindow(mMainActivity, alarmEntity);
        dealWindow.setOnAlarmDealListener((isConfirm,
                                           mCurrentAlarmEntity, dealType, editText) -> {
            dealWindow.dismiss();
            if (isConfirm) {
                isPullDownRefresh = true;
                ignoreAlarmTask(mCurrentAlarmEntity, dealType, postion);
            } else {
                InputMethodManagerUtils.closeInputMethod(mMainActivity, editText);
            }
        });
        dealWindow.showPopupWindow();
    }

    private void initAlarmsListType() {
        // The popup gets this same list object, and getAlarmAllData fills it after the popup
        // exists.
        mAlarmsTypeList = new LinkedList<>();
        mAlarmTypePopWindow = new AlarmTypePopWnd(mMainActivity, mAlarmsTypeList);
        mAlarmTypePopWindow.setOnRefreshOnListener(this);
        getAlarmAllData();
    }

    /**
     * The license map is taken from MainActivity once and stored in AlarmInfosUtils. Later calls
     * read it back from there. A pull-down replaces the full list and a pull-up appends the new
     * page.
     */
    private void rebindAlarmList() {
        if (mLicenseMap == null && mMainActivity != null) {
            mLicenseMap = mMainActivity.getCarLicence();
            mAlarmInfosUtils.setLicenseMap(mLicenseMap);
        } else {
            mLicenseMap = mAlarmInfosUtils.getLicenseMap();
        }
        mAlarmsMap = mAlarmInfosUtils.getAlarmInfoByType(mMainActivity,
                mAlarmInfosUtils.getOsiAlarmInfoList(), mLicenseMap);
        if (isPullDownRefresh) {
            mAllAlarmInfoList = getAllAlarmInfoList(mAlarmsMap);
        } else {
            mAllAlarmInfoList.addAll(getAllAlarmInfoList(mAlarmsMap));
        }
        setAllAlarmsAdapter();
    }

    /**
     * Get All the Data by mAlarmsMap
     */
    private List<AlarmEntity> getAllAlarmInfoList(final Map<String, List<AlarmEntity>> listMap) {
        // The order follows the map's key iteration. notifyAlarmData sorts the list afterwards.
        // Keys with a null list are skipped.
        List<AlarmEntity> allAlamInfoList = new ArrayList<>();
        Set<String> keys = listMap.keySet();
        for (String key : keys) {
            List<AlarmEntity> listAlarms = listMap.get(key);
            if (listAlarms == null) {
                continue;
            }
            allAlamInfoList.addAll(listAlarms);
        }
        return allAlamInfoList;
    }

    /**
     * Get All Alarm Info
     */
    private void getAlarmAllData() {
        // With showAlarmRight on an old server, only the "all" entry is added here.
        // setAllAlarmsAdapter adds the real types as they appear in loaded alarms.
        if (VersionHolder.INSTANCE.getAlarm().showAlarmRight()
                && !isNewServer) {
            addFirstAlarmEntity();
        } else {
            mAlarmsTypeList.addAll(CeibaUtils.addAllAlarmInfo(mMainActivity));
            addFirstAlarmEntity();
            // addFirstAlarmEntity has just added an entry, so the list is never empty here and the
            // button is enabled.
            boolean isEnable = (mAlarmsTypeList != null && mAlarmsTypeList.size() > 0);
            mAlarmTypeBtn.setEnabled(isEnable);
        }
    }

    /**
     * Adds a sentinel of type -1 at index 0. searchAlarmsList skips it by index and
     * getAlarmTypeListString skips it by type.
     */
    private void addFirstAlarmEntity() {
        AlarmEntity entity = new AlarmEntity();
        entity.setAlarmType(ALL_ALARM_TYPE);
        entity.setAlarmName(getResources().getString(R.string.alarmtype_all));
        mAlarmsTypeList.addFirst(entity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host other than MainActivity leaves mMainActivity null. DealAlarmPopWnd checks for
        // that, and init and rebindAlarmList dereference it.
        if (context instanceof MainActivity) {
            mMainActivity = (MainActivity) context;
        }
    }

    @OnClick(R.id.tv_data_center)
    public void dataCenter(View view) {
        // Leaves this page for the data center page, resetting the status filter on the way.
        gotoDataCenterFragment();
    }

    @OnClick(R.id.tv_alarm_filter)
    public void alarmFilter(View view) {

    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_alarm_all_list;
    }

    @Override
    public void onDestroyView() {
        // Clears the alarm list held in the AlarmInfosUtils singleton and resets the static
        // status, so the next instance starts from unprocessed alarms with nothing stale.
        dismissLoad();
        dismissAlarmTypeWd();
        isHasDialog = false;
        mAlarmInfosUtils.getOsiAlarmInfoList().clear();
        if (mAlarmListAdapter != null) {
            mAlarmListAdapter.closeDrag(-1);
        }
        mCurrentDealStatue = ALARM_UNPROCESSED;
        unRegisterEventBus();
        super.onDestroyView();
    }

    /**
     * Collects the selected alarm types, skipping the leading "all" entry
     */
    private void searchAlarmsList(final List<AlarmEntity> listAlarms) {
        mAlamTypesList.clear();
        if (listAlarms == null || listAlarms.size() == 0) {
            return;
        }
        // Starting at 1 skips the "all" entry at index 0.
        for (int i = 1; i < listAlarms.size(); i++) {
            AlarmEntity alarmEntity = listAlarms.get(i);
            if (alarmEntity.isSelected()) {
                mAlamTypesList.add(alarmEntity.getAlarmType());
            }
        }
    }

    /**
     * Set All Alarm Adapter
     */
    private void setAllAlarmsAdapter() {
        if (mAllAlarmInfoList == null) {
            return;
        }
        if (VersionHolder.INSTANCE.getAlarm().showAlarmRight()
                && !isNewServer) {
            for (AlarmEntity entity : mAllAlarmInfoList) {
                boolean isExistChineseList = isExistInList(entity);
                if (isExistChineseList) {
                    continue;
                }
                entity.setAlarmName(AlarmTypeUtils.getAlarmNameByType(getContext(), entity.getAlarmType()));
                mAlarmsTypeList.add(entity);
            }
            List<AlarmEntity> listEntitys = new ArrayList<>();
            for (AlarmEntity entity : mAllAlarmInfoList) {
                for (AlarmEntity alarmEntity : mAlarmsTypeList) {
                    if (entity.getAlarmType() == alarmEntity.getAlarmType() && alarmEntity.isSelected()) {
                        listEntitys.add(entity);
                    }
                }
            }
            notifyAlarmData(listEntitys);
        } else {
            notifyAlarmData(mAllAlarmInfoList);
        }
        mAlarmTypePopWindow.setAlarmsTypeList(mAlarmsTypeList);
        mAlarmTypePopWindow.notifyData();
    }

    /**
     * Linear search by alarm type only.
     */
    private boolean isExistInList(final AlarmEntity entity) {
        for (AlarmEntity alarmEntity : mAlarmsTypeList) {
            if (alarmEntity.getAlarmType() == entity.getAlarmType()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sorts the given list in place and makes it the shown list, so adapter positions match
     * mShownAlarmList.
     */
    private void notifyAlarmData(final List<AlarmEntity> listEntitys) {
        CeibaUtils.sortAlarmList(listEntitys);
        mShownAlarmList = listEntitys;
        mAlarmListAdapter.setAdapterList(listEntitys);
        mAlarmListAdapter.notifyDataSetChanged();
    }

    /**
     * Alarm type filter string for the query, "[]" meaning all types
     */
    private String getAlarmTypeListString(final List<AlarmEntity> listAlarms) {
        if (listAlarms.size() == 0) {
            return "[]";
        }
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("[");
        boolean isHasSelect = false;
        int selectAlarmcount = 0;
        for (AlarmEntity alarmEntity : listAlarms) {
            if (alarmEntity.isSelected() && alarmEntity.getAlarmType() != ALL_ALARM_TYPE) {
                strBuilder.append(alarmEntity.getAlarmType()).append(",");
                selectAlarmcount++;
                isHasSelect = true;
            }
        }
        if (!isHasSelect) {
            return "";
        } else {
            if (strBuilder.length() == 1 || selectAlarmcount == listAlarms.size() - 1) {
                return "[]";
            } else {
                return strBuilder.substring(0, strBuilder.lastIndexOf(",")) + "]";
            }
        }
    }

    /**
     * Search time range reaches 30 days back from the end time
     */
    private String[] getTimes() {
        long millisecond = System.currentTimeMillis() / 1000;
        String endTime;
        String startTime = DateUtils.second2Date(millisecond, B_TIME);
        endTime = DateUtils.second2Date(millisecond, 0);
        if (!isPullDownRefresh) {
            mSkipCount = 1;
            for (int i = mAllAlarmInfoList.size() - 1; i >= 0; i--) {
                if (i > 0 && mAllAlarmInfoList.get(i).getOSIAlarmInfo().getAlarmTime() == mAllAlarmInfoList.get(i - 1).getOSIAlarmInfo().getAlarmTime()) {
                    mSkipCount++;
                    continue;
                }
                millisecond = (long) mAllAlarmInfoList.get(i).getOSIAlarmInfo().getAlarmTime();
                startTime = DateUtils.second2Date(millisecond, B_TIME);
                endTime = DateUtils.second2Date(millisecond, 0);
                break;
            }
        }
        // Returns a two-element array of start time and end time.
        String times = String.format("%s_%s", startTime, endTime);
        return times.split("_");
    }

    /**
     * Alarms without an evidence id play back from the device. Otherwise the evidence chain starts
     * with the video list search.
     */
    private void loginServerAsyTask(final AlarmEntity mCurrentAlarmEntity) {
        showLoad();
        String evidenceId = mCurrentAlarmEntity.getOSIAlarmInfo().mEvidenceId;
        if (StringUtil.INSTANCE.isEmpty(evidenceId)) {
            loginDevicePlay(mCurrentAlarmEntity);
        } else {
            mEvidenceViewModel.searchEvidenceVideoList(evidenceId);
        }
    }

    private void loginDevicePlay(final AlarmEntity mCurrentAlarmEntity) {
        OSIAlarmInfo info = mCurrentAlarmEntity.getOSIAlarmInfo();
        mCarInfoEntity = TextUtils.createdCarInfoEntityById(mCeibaiiApp, info.deviceId);
        // Alarm times are in seconds, while seconds2DateByHms is given milliseconds here.
        String startTime = DateUtils.seconds2DateByHms(info.getAlarmTime() * 1000L, 0);
        mCarInfoEntity.setStartTime(startTime);
        // End of the same day as the start time
        String endTime = startTime.substring(0, startTime.length() - 6) + "235959";
        mCarInfoEntity.setEndTime(endTime);
        mCarInfoEntity.setPlayBackItem(PlayBackItem.DEVICE_PLAY);
        // 255 sets bits 0 through 7, selecting the first eight zero-based channels, as in
        // getChannelBits.
        mCarInfoEntity.setSelectedChannelBits(255);
        mCarInfoEntity.setHasVideo(true);
        mCarInfoEntity.setHasGps(info.getGpsEntity().isExistGps());
        // A missing device id or register IP ends the attempt with only the dialog dismissed.
        if (StringUtil.INSTANCE.isEmpty(mCarInfoEntity.getId())) {
            dismissLoad();
            return;
        } else if (StringUtil.INSTANCE.isEmpty(mCarInfoEntity.getRegisterIp())) {
            dismissLoad();
            return;
        }
        // Logs in at the transmit IP but with the register port.
        mLoginViewModel.loginDevice(mCarInfoEntity.getId(),
                mCarInfoEntity.getTransmitIp(),
                mCarInfoEntity.getRegisterPort(),
                mCarInfoEntity.getUserName(),
                mCarInfoEntity.getPassWord(),
                mCarInfoEntity.getLinkType());
    }

    /**
     * The login port reuses the register port. The playback port comes from the balance server
     * read from preferences in init.
     */
    private void loginEvidencePlay(final String evidence) {
        String serverIp = mCarInfoEntity.getRegisterIp();
        int serverPort = mCarInfoEntity.getRegisterPort();
        String loginIp = mCarInfoEntity.getTransmitIp();
        int loginPort = mCarInfoEntity.getRegisterPort();
        int playServerPort = mBalanceServer.playback.port;
        String userName = mCarInfoEntity.getUserName();
        String password = mCarInfoEntity.getPassWord();
        int linkType = mCarInfoEntity.getLinkType();
        mLoginViewModel.loginServer(evidence, serverIp, serverPort, loginIp, loginPort, playServerPort, userName,
                password, linkType);
    }

    @Override
    public void onKeyDownByFragment() {
        // The back key is handled here only when this page shows its back button.
        if (!isShowBackMark) {
            return;
        }
        gotoDataCenterFragment();
    }

    private void gotoDataCenterFragment() {
        mCurrentDealStatue = ALARM_UNPROCESSED;
        // Unregisters the back handler so the key goes back to the activity, then asks the parent
        // FragmentOptions to show the data center.
        mMainActivity.setBackHandleKeyDown(null);
        if (mFragment instanceof FragmentOptions) {
            ((FragmentOptions) mFragment).addDataCenterFragment(DataCenterType.DATACENTER);
        }
    }

    /**
     * Old servers deliver search results as an EventBus event on the main thread. The event is
     * wrapped as a success (what 0) so it takes the same path as a ViewModel reply.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void alarmListByOldVersion(final MsgEvent.AlarmListEvent event) {
        dismissLoad();
        dealSearchAlarmList(new HttpMsg(0, event.getAlarmStr()));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
