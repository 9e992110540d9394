/*
 * Shows a pull-to-refresh, paged list of evidence records for the vehicle scope in
 * mConnectedCarInfoEntity, with keyword search and a read filter, and opens either a detail screen
 * or a video playback for a record. List requests go through loadData to EvidenceViewModel, whose
 * LiveData feeds dealEvidenceList; a request starting at index 0 replaces the list and any other
 * appends new records. Playback is a chain: a thumbnail tap requests details,
 * dealEvidenceDetailInfo turns the video entries into RemoteFileInfo items and a channel bitmask,
 * loginServerTask logs in through LoginViewModel, and afterLogin fills the terminal entity and
 * starts RealPlaybackActivity. The steps share mSelectedEvidence, mLoginConnectedCarInfoEntity,
 * mRemoteFileInfos and mCurrentEvidenceVideoChannelBits, and the view models built in doBusiness
 * must exist before loadData or a tap runs.
 */
package com.symetia.ceibaii.evidence.view;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.symetia.ceibaii.adapter.CommonAdapter;
import com.symetia.ceibaii.adapter.ViewHolder;
import com.symetia.ceibaii.back.view.RealPlaybackActivity;
import com.symetia.ceibaii.base.BaseFragment;
import com.symetia.ceibaii.common.PlayBackItem;
import com.symetia.ceibaii.common.UserPower;
import com.symetia.ceibaii.entity.BalanceServer;
import com.symetia.ceibaii.entity.ConnectedCarInfoEntity;
import com.symetia.ceibaii.entity.EvidenceEntity;
import com.symetia.ceibaii.entity.HttpMsg;
import com.symetia.ceibaii.entity.MsgEvent;
import com.symetia.ceibaii.entity.RemoteFileInfo;
import com.symetia.ceibaii.evidence.viewmodel.EvidenceViewModel;
import com.symetia.ceibaii.login.viewmodel.LoginViewModel;
import com.symetia.ceibaii.tab.view.MainActivity;
import com.symetia.ceibaii.utils.DateUtils;
import com.symetia.ceibaii.utils.DensityUtil;
import com.symetia.ceibaii.utils.InputMethodManagerUtils;
import com.symetia.ceibaii.utils.JsonUtils;
import com.symetia.ceibaii.utils.ServerUtils;
import com.symetia.ceibaii.utils.SharedPreferencesUtil;
import com.symetia.ceibaii.utils.TextUtils;
import com.symetia.ceibaii.utils.VideoUtils;
import com.symetia.rmmapdemo.utils.LogManager;
import com.test.ceibaii.R;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 证据链Fragment
 */

public class FragmentEvidence extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

    private static final String TAG = FragmentEvidence.class.getSimpleName();
    @BindView(R.id.evidence_listView)
    public PullToRefreshListView mEvidenceListView;
    @BindView(com.symetia.ceibaii.R.id.evidence_search_imageview)
    public ImageView mSearchImageView;
    @BindView(com.symetia.ceibaii.R.id.evidence_filterOutRed_checkBox)
    public CheckBox mFilterOutReadCheckBox;
    @BindView(com.symetia.ceibaii.R.id.evidence_search_et)
    public EditText mKeywordET;
    /**
     * Set only in onAttach when the host is a MainActivity; the adapter and keyboard handling use
     * it as their context.
     */
    private MainActivity mMainActivity;

    private BalanceServer mBalanceServer;

    /**
     * 证据链列表数据
     */
    private List<EvidenceEntity> mEvidenceList = new CopyOnWriteArrayList<>();
    /**
     * Created on the first list result and kept; later results swap its data through setDatas.
     */
    private CommonAdapter<EvidenceEntity> mEvidenceAdapter;

    /**
     * Makes onResume load the first page only once per fragment instance.
     */
    private boolean isFirstLoad = true;

    /**
     * Search scope: its getSelfOrChildrenIdList supplies the ids sent with every list request. It
     * is set from arguments, saved state or a SearchEvidence event.
     */
    private ConnectedCarInfoEntity mConnectedCarInfoEntity;
    /**
     * Entity for the terminal of the selected evidence, rebuilt from its terid before login; its
     * channel count limits the bitmask, and afterLogin fills it for playback.
     */
    private ConnectedCarInfoEntity mLoginConnectedCarInfoEntity;
    private EvidenceViewModel mEvidenceViewModel;
    private LoginViewModel mLoginViewModel;
    private Gson mGson = new Gson();
    /**
     * Read once in onCreate; when false the play icon is hidden and thumbnail taps are ignored.
     */
    private boolean isEvidencePlayBack;
    /**
     * Evidence whose thumbnail was tapped last; the detail and login callbacks read it, so it is
     * set before the detail request goes out.
     */
    private EvidenceEntity mSelectedEvidence;
    /**
     * Playback file list built from the selected evidence's video entries; it starts as an empty
     * array, so afterLogin sees no video rather than null.
     */
    private RemoteFileInfo[] mRemoteFileInfos;
    /**
     * Thumbnail last tapped for playback, disabled while detail and login are pending.
     */
    private ImageView mPlayImageView;


    /**
     * 分页请求的起始索引
     */
    private int mStartIndex;
    /**
     * Bitmask of the selected evidence's zero-based channels, bit n for channel n, passed to
     * playback as both the visible and the selected channels.
     */
    private int mCurrentEvidenceVideoChannelBits = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Arguments take priority; saved state is read only when there are no arguments, under the
        // key onSaveInstanceState writes.
        if (arguments != null) {
            mConnectedCarInfoEntity = (ConnectedCarInfoEntity) arguments.getSerializable("ConnectedCarInfoEntity");
        } else if (savedInstanceState != null) {
            mConnectedCarInfoEntity = (ConnectedCarInfoEntity) savedInstanceState.getSerializable("ConnectedCarInfoEntity");
        }
        isEvidencePlayBack = UserPower.getInstance().isEvidencePlayBack();
        mRemoteFileInfos = new RemoteFileInfo[0];
        mBalanceServer = SharedPreferencesUtil.getInstance().getBalanceServer();
        // Paired with unRegisterEventBus in onDestroy, so searchEvidence events arrive between
        // onCreate and onDestroy.
        registerEventBus();
    }

    /**
     * Binds both view models to this fragment, so their callbacks follow its lifecycle: list
     * replies go to dealEvidenceList, detail replies to dealEvidenceDetailInfo, and login result
     * codes to afterLogin.
     */
    private void initEvidenceViewModel() {
        mEvidenceViewModel = ViewModelProviders.of(this).get(EvidenceViewModel.class);
        mEvidenceViewModel.mSearchEvidenceListLiveData.observe(this, this::dealEvidenceList);
        mEvidenceViewModel.mEvidenceDetailInfoLiveData.observe(this, this::dealEvidenceDetailInfo);
        mLoginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        mLoginViewModel.mLoginServerLiveData.observe(this, integer -> afterLogin(integer));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            mMainActivity = (MainActivity) context;
        }
    }

    /**
     * The first call creates the adapter around mEvidenceList and attaches it to the list view;
     * any later call only asks the existing adapter to redraw.
     */
    private void setEvidenceAdapter(PullToRefreshListView listView) {
        if (mEvidenceAdapter == null) {
            mEvidenceAdapter = new CommonAdapter<EvidenceEntity>(mMainActivity, mEvidenceList, com.symetia.ceibaii.R.layout.evidence_list_item) {
                @Override
                public void convert(ViewHolder holder, EvidenceEntity evidenceEntity, int position) {
                    View convertView = holder.getConvertView();
                    ImageView deal_status_imageView = convertView.findViewById(com.symetia.ceibaii.R.id.evidence_isRead_imageView);
                    // An isread of 1 shows the processed icon; any other value shows the
                    // unprocessed one.
                    deal_status_imageView.setImageResource(evidenceEntity.getIsread() == 1 ? com.symetia.ceibaii.R.drawable.deal_status_processed : com.symetia.ceibaii.R.drawable.deal_status_unprocessed);

                    //车牌号
                    ((TextView) convertView.findViewById(com.symetia.ceibaii.R.id.evidence_carLicense_TextView)).setText(evidenceEntity.getCarlicense());
                    //名称关键字
                    ((TextView) convertView.findViewById(com.symetia.ceibaii.R.id.evidence_name_keyword_textView)).setText(String.format("%s\n%s", evidenceEntity.getName(), evidenceEntity.getKeyword()));

                    evidenceEntity.setCurrentPosition(position);
                    LinearLayout linearLayout = convertView.findViewById(com.symetia.ceibaii.R.id.evidence_list_item_container);
                    //点击跳转到证据链详情页面
                    linearLayout.setOnClickListener(FragmentEvidence.this);
                    // The tag carries the evidence id that onClick casts to Integer to open the
                    // detail screen.
                    linearLayout.setTag(evidenceEntity.getEvidenceid());

                    View play = convertView.findViewById(com.symetia.ceibaii.R.id.iv_evdence_play);
                    play.setVisibility(isEvidencePlayBack ? View.VISIBLE : View.GONE);

                    Display defaultDisplay = mMainActivity.getWindowManager().getDefaultDisplay();
                    Point point = new Point();
                    defaultDisplay.getSize(point);
                    int width = point.x;
                    ImageView playImageView = convertView.findViewById(com.symetia.ceibaii.R.id.evidence_imageView);
                    // The whole entity is the tag here, because the playback path in onClick needs
                    // its id, terid and times.
                    playImageView.setTag(evidenceEntity);
                    playImageView.setOnClickListener(FragmentEvidence.this);
                    //截图
                    String url = ServerUtils.getInstance().getHttpIpPort() + evidenceEntity.getImage();
                    // The record's image path is joined to the server's HTTP address, and a new
                    // BitmapUtils is made for every bound row.
                    BitmapUtils bitmapUtils = new BitmapUtils(mMainActivity);
                    bitmapUtils.display(playImageView, url);
                    ViewGroup.LayoutParams layoutParams = playImageView.getLayoutParams();
                    int dip2px = DensityUtil.dip2px(mContext, 20);
                    // Height is the screen width less three 20dp gaps, times 9/32, which is a 16:9
                    // frame at half that width; for a 1080px screen with 60px per gap this is
                    // (1080 - 180) * 9 / 32 = 253 after integer division.
                    layoutParams.height = (width - dip2px * 3) * 9 / 32;
                    playImageView.setLayoutParams(layoutParams);

                    //底部时间
                    ((TextView) convertView.findViewById(com.symetia.ceibaii.R.id.evidence_time_textView)).setText(VideoUtils.getSecond2Timestamp(evidenceEntity.getTimeslot(), ":"));
                }
            };
            listView.setAdapter(mEvidenceAdapter);
        } else {
            mEvidenceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles the detail reply for the tapped evidence. A what of 1 is a failed request, and a
     * reply with no data or no video entries stops here as well.
     */
    final void dealEvidenceDetailInfo(HttpMsg msg) {
        String json = msg.getMsg();
        if (msg.getWhat() == 1) {
            enablePlayImageView();
            return;
        }
        try {
            JSONObject jo = new JSONObject(json);
            if (!jo.has("data")) {
                enablePlayImageView();
                return;
            }
            String data = jo.getString("data");
            EvidenceEntity evidenceEntity = mGson.fromJson(data, EvidenceEntity.class);
            EvidenceEntity.VideoInfo[] videoInfos = evidenceEntity.getVideoInfos();
            if (videoInfos == null) {
                enablePlayImageView();
                return;
            }
            // Built before createdRemoteFileInfoArr runs, because getChannelBits reads the channel
            // count from this entity.
            mLoginConnectedCarInfoEntity = TextUtils.createdCarInfoEntityById(mCeibaiiApp, mSelectedEvidence.getTerid());
            mRemoteFileInfos = createdRemoteFileInfoArr(videoInfos);
            int linkType = mLoginConnectedCarInfoEntity.getLinkType();
            // Only link type 124 goes on to login; any other link type shows a not-supported
            // toast.
            if (linkType != 124) {
                showToast(getString(com.symetia.ceibaii.R.string.dev_tip_notsupport));
                enablePlayImageView();
                return;
            }

            // The login token is the evidence id prefixed with EVID:, so id 42 gives EVID:42.
            String token = "EVID:" + mSelectedEvidence.getEvidenceid();
            loginServerTask(mSelectedEvidence, token);
        } catch (JSONException e) {
            // A malformed reply is only logged, and the thumbnail becomes tappable again.
            LogManager.e(TAG, e.getMessage());
            enablePlayImageView();
        }

    }

    /**
     * Sums 1 << channel over the set, skipping channels at or above the terminal's channel count;
     * a Set holds no duplicates, so the sum equals a bitwise OR. Example: channels {0, 2, 5} on a
     * 4-channel terminal give 1 + 4 = 5, and channel 5 is dropped.
     */
    private int getChannelBits(Set<Integer> currentSelectChannels) {
        int i = 0;
        int chanCount = mLoginConnectedCarInfoEntity.getChannelCount();
        for (Integer channel : currentSelectChannels) {
            if (channel >= chanCount) {
                continue;
            }
            i += (0x1 << channel);
        }
        return i;
    }

    /**
     * 传入证据链视频通道并解析,封装成RemoteFileInfo类型数组
     */
    private RemoteFileInfo[] createdRemoteFileInfoArr(EvidenceEntity.VideoInfo[] evidenceVideoInfos) {
        // One RemoteFileInfo per video entry, kept in the same order as the entries.
        RemoteFileInfo[] remoteFileInfos = new RemoteFileInfo[evidenceVideoInfos.length];
        Set<Integer> channelSet = new CopyOnWriteArraySet<>();
        for (int i = 0; i < evidenceVideoInfos.length; i++) {
            RemoteFileInfo remoteFileInfo = new RemoteFileInfo();
            EvidenceEntity.VideoInfo videoInfo = evidenceVideoInfos[i];
            // Entries number channels from 1, while playback uses zero-based channels, so channel
            // 1 becomes 0 and sets bit 0.
            int channel = videoInfo.getChannel() - 1;
            remoteFileInfo.setChannel(channel);
            // Start and end times are parsed to milliseconds and written back as strings with
            // seconds2DateByHms.
            String startTime = DateUtils.seconds2DateByHms(DateUtils.date2Millisecond(videoInfo.getStartTime()), 0);
            String endTime = DateUtils.seconds2DateByHms(DateUtils.date2Millisecond(videoInfo.getEndTime()), 0);
            remoteFileInfo.setStartTime(startTime);
            remoteFileInfo.setEndTime(endTime);
            remoteFileInfo.setFileType(1);
            remoteFileInfos[i] = remoteFileInfo;

            channelSet.add(channel);

        }
        // The bitmask is stored on the fragment for afterLogin rather than returned.
        mCurrentEvidenceVideoChannelBits = getChannelBits(channelSet);
        return remoteFileInfos;
    }

    @Override
    public int bindLayout() {
        return com.symetia.ceibaii.R.layout.fragment_playback_evidence;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.symetia.ceibaii.R.id.evidence_search_imageview:
                //edit text键盘关闭
                InputMethodManagerUtils.closeInputMethod(mMainActivity, mKeywordET);
                // Search and the read filter both restart from index 0, so their result replaces
                // the list instead of appending to it.
                loadData(0, null, true);
                break;
            case com.symetia.ceibaii.R.id.evidence_filterOutRed_checkBox:
                //隐藏已处理的证据链记录
                loadData(0, null, true);
                break;
            case com.symetia.ceibaii.R.id.evidence_list_item_container:
                Bundle bundle = new Bundle();
                // Relies on the Integer tag that convert sets on each row container.
                bundle.putInt("evidenceid", (Integer) v.getTag());
                startActivity(EvidenceDetailActivity.class, bundle, false);
                break;
            case com.symetia.ceibaii.R.id.evidence_imageView:
                // Without playback permission the tap does nothing and the thumbnail stays
                // enabled.
                if (!isEvidencePlayBack) return;
                mPlayImageView = (ImageView) v;
                if (mPlayImageView != null) {
                    // The image is disabled here to block repeated taps while detail and login are
                    // pending. afterLogin enables it again whatever the login result, and so does
                    // any detail path that stops before login.
                    mPlayImageView.setEnabled(false);
                }
                mSelectedEvidence = (EvidenceEntity) v.getTag();
                // The reply arrives in dealEvidenceDetailInfo through mEvidenceDetailInfoLiveData.
                mEvidenceViewModel.getEvidenceDetailInfo(mSelectedEvidence.getEvidenceid());
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirstLoad) {
            loadData(0, null, false);
            isFirstLoad = false;
        }
    }

    private void showLoad() {
        // When onLoadListener is null no progress dialog is shown or hidden.
        if (onLoadListener != null) onLoadListener.showFragmentProgressBarDialog();
    }

    private void dismissLoad() {
        if (onLoadListener != null) onLoadListener.dismissFragmentProgressBarDialog();
    }

    private void enablePlayImageView() {
        if (mPlayImageView != null) {
            mPlayImageView.setEnabled(true);
        }
    }

    /**
     * 显示证据链列表
     */
    final void dealEvidenceList(HttpMsg msg) {
        // A what of 0 is success. Any other code skips parsing but still logs the raw reply, hides
        // the progress dialog and ends the refresh animation, and a JSONException does the same.
        String json = msg.getMsg();
        if (msg.getWhat() == 0) {
            try {
                JSONObject jo = new JSONObject(json);
                // A successful reply without data leaves the list unchanged.
                if (!jo.has("data")) {
                    dismissLoad();
                    mEvidenceListView.onRefreshComplete();
                    return;
                }
                JSONArray jsonArray = jo.getJSONArray("data");
                List<EvidenceEntity> evidenceEntityList = (List<EvidenceEntity>) JsonUtils.json2List(jsonArray, EvidenceEntity.class);
                // mStartIndex holds the start of the latest loadData call: 0 replaces the list
                // with this page, and any other value appends only the records not already
                // present.
                if (mStartIndex == 0) {
                    mEvidenceList = evidenceEntityList;
                } else {
                    //去重
                    addNewEvidenceList(evidenceEntityList);
                }
                if (mEvidenceAdapter == null) {
                    setEvidenceAdapter(mEvidenceListView);
                } else {
                    mEvidenceAdapter.setDatas(mEvidenceList);
                    mEvidenceAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                LogManager.e(TAG, e.getMessage());
            }
        }
        LogManager.e(TAG, json);
        dismissLoad();
        mEvidenceListView.onRefreshComplete();
    }

    /**
     * 数据请求
     */
    private void loadData(int start, String endTime, boolean isLoadProgressDialog) {
        // Without a search scope nothing is requested, and only the refresh animation is ended.
        if (mConnectedCarInfoEntity != null) {
            showLoad();
            // Recorded so that dealEvidenceList can tell a fresh search from a next page.
            mStartIndex = start;
            // Sends the trimmed keyword, the checkbox state as the hide-processed flag, the page
            // start and the end time.
            mEvidenceViewModel.searchEvidenceList(mConnectedCarInfoEntity.getSelfOrChildrenIdList(), mKeywordET.getText().toString().trim(),
                    mFilterOutReadCheckBox.isChecked(), start, endTime);
        } else {
            mEvidenceListView.onRefreshComplete();
        }
    }

    /**
     * Appends in page order and skips any record whose name and keyword match one already in the
     * list. Each accepted record is added before the next is checked, so duplicates inside one
     * page are dropped too: a page A, A, B after a list holding B adds a single A.
     */
    private void addNewEvidenceList(List<EvidenceEntity> evidenceEntityList) {

        for (EvidenceEntity newEE : evidenceEntityList) {
            if (!isExistInEvidenceList(newEE.getName() + "\n" + newEE.getKeyword())) {
                mEvidenceList.add(mEvidenceList.size(), newEE);
            }
        }
    }

    /**
     * 检查当前的证据链数据是否已经存在
     *
     * @return false:新数据不存在,     true:新数据已经存在
     */
    private boolean isExistInEvidenceList(String newNameAndKeyWord) {
        // Linear scan using the same name, newline and keyword key as addNewEvidenceList, so each
        // page costs list size times page size comparisons.
        for (EvidenceEntity ee : mEvidenceList) {
            String nameAndKeyWord = ee.getName() + "\n" + ee.getKeyword();
            if (nameAndKeyWord.equals(newNameAndKeyWord)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View... mainView) {
        mEvidenceListView.setOnRefreshListener(this);
        mSearchImageView.setOnClickListener(this);

        // Returning false lets the keyboard's default handling of the action continue after the
        // search starts.
        mKeywordET.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {//点击键盘上的搜索按钮
                loadData(0, null, true);
            }
            return false;
        });
        mFilterOutReadCheckBox.setOnClickListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down always reloads from index 0.
        loadData(0, null, true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // With nothing loaded there is no tail to page from, so the refresh just ends.
        if (mEvidenceList == null || mEvidenceList.size() == 0) {
            mEvidenceListView.onRefreshComplete();
            return;
        }
        //找出最后一条正在显示数据
        int size = mEvidenceList.size() - 1;
        EvidenceEntity tailRecord = mEvidenceList.get(size);
        String tailEndTime = tailRecord.getEndtime();
        // Counts the records at the tail that share the last end time and sends that count as the
        // start, together with that end time. Example: end times A, B, T, T, T give size 4; i=3
        // and i=2 match and i=1 breaks, so the request is start 3 with end time T.
        int preTailCount = 1;
        for (int i = size - 1; i >= 0; i--) {
            EvidenceEntity evidenceEntity = mEvidenceList.get(i);
            if (evidenceEntity.getEndtime().equals(tailEndTime)) {
                preTailCount++;
            } else {
                break;
            }
        }
        loadData(preTailCount, tailEndTime, true);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mConnectedCarInfoEntity != null) {
            // Saved under the key that onCreate reads back when no arguments are present.
            outState.putSerializable("ConnectedCarInfoEntity", mConnectedCarInfoEntity);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterEventBus();
    }

    @Override
    public void doBusiness(Context mContext) {
        // Creates the view models that loadData and the thumbnail tap call into.
        initEvidenceViewModel();
    }

    /**
     * Rebuilds the terminal entity from the evidence's terid and logs in with its register and
     * transmit addresses, credentials and link type, plus the playback port from the balance
     * server read in onCreate; the result code reaches afterLogin through mLoginServerLiveData.
     */
    private void loginServerTask(EvidenceEntity evidenceEntity, String token) {
        mLoginConnectedCarInfoEntity = TextUtils.createdCarInfoEntityById(mCeibaiiApp, evidenceEntity.getTerid());
        String registerIp = mLoginConnectedCarInfoEntity.getRegisterIp();
        int registerPort = mLoginConnectedCarInfoEntity.getRegisterPort();
        String transmitIp = mLoginConnectedCarInfoEntity.getTransmitIp();
        int transmitPort = mLoginConnectedCarInfoEntity.getTransmitPort();
        int playBackServerPort = mBalanceServer.playback.port;
        String userName = mLoginConnectedCarInfoEntity.getUserName();
        String password = mLoginConnectedCarInfoEntity.getPassWord();
        int linkType = mLoginConnectedCarInfoEntity.getLinkType();
        mLoginViewModel.loginServer(token, registerIp, registerPort, transmitIp, transmitPort, playBackServerPort, userName, password, linkType);
    }

    /**
     * Runs on each login result. Any code hides the progress dialog and enables the thumbnail, and
     * only code 0 goes on to upload the red-dot mark for the evidence and open playback.
     */
    final void afterLogin(int code) {
        dismissLoad();
        int loginSuccess = 0;
        if (mPlayImageView != null) {
            mPlayImageView.setEnabled(true);
        }
        if (code != loginSuccess) return;
        //标记红点
        mEvidenceViewModel.uploadRedEvidence(mSelectedEvidence.getEvidenceid());
        //拨放证据链视频
        String startTime = DateUtils.seconds2DateByHms(DateUtils.date2Millisecond(mSelectedEvidence.getStarttime()), 0);
        mLoginConnectedCarInfoEntity.setStartTime(startTime);
        // The window ends at the start string with its last six characters replaced by 235959,
        // which is the day's last second when those characters hold the time of day.
        String endTime = startTime.substring(0, startTime.length() - 6) + "235959";
        mLoginConnectedCarInfoEntity.setEndTime(endTime);
        // Video is flagged only when the detail reply produced at least one file.
        mLoginConnectedCarInfoEntity.setHasVideo(mRemoteFileInfos == null ? false : mRemoteFileInfos.length > 0);
        mLoginConnectedCarInfoEntity.setHasGps(true);
        // The same bitmask is used for both the visible and the selected channels, so every
        // evidence channel starts shown.
        mLoginConnectedCarInfoEntity.setVisibleChannels(mCurrentEvidenceVideoChannelBits);
        mLoginConnectedCarInfoEntity.setSelectedChannelBits(mCurrentEvidenceVideoChannelBits);
        mLoginConnectedCarInfoEntity.setId(mSelectedEvidence.getTerid());
        mLoginConnectedCarInfoEntity.setName(mSelectedEvidence.getCarlicense());
        mLoginConnectedCarInfoEntity.setPlayBackItem(PlayBackItem.EVIDENCE_PLAY);
        mLoginConnectedCarInfoEntity.setRemoteFileInfos(mRemoteFileInfos);

        Bundle bundle = new Bundle();
        bundle.putSerializable("ConnectedCarInfoEntity", mLoginConnectedCarInfoEntity);
        // The evidence size is passed along with the entity as VideoSize.
        bundle.putLong("VideoSize", mSelectedEvidence.getSize());
        startActivity(RealPlaybackActivity.class, bundle, false);
        LogManager.d(TAG, "Login result is " + code);
    }

    /**
     * Delivered on the main thread; it replaces the search scope with the event's entity and
     * reloads from index 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchEvidence(MsgEvent.SearchEvidence event) {
        mConnectedCarInfoEntity = event.getCarInfoEntity();
        LogManager.d(TAG, mConnectedCarInfoEntity.toString());
        loadData(0, null, true);
    }

}
