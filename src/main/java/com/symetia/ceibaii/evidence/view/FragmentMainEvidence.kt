/*
 * Shows a searchable, pageable list of evidence records and starts playback or picture viewing for
 * a chosen record. Searches run in one of two modes: a keyword search, or an alarm-type search
 * over a time range. Both go through EvidenceViewModel over the terminal ids in scope, and their
 * JSON replies come back through LiveData observers that fill one shared list behind the adapter.
 * Choosing playback runs a chain: fetch the record's video list, turn it into RemoteFileInfo
 * entries and a channel bitmask, log in through LoginViewModel, then open RealPlaybackActivity
 * with a filled ConnectedCarInfoEntity. An EventBus event can narrow the terminal scope to one
 * vehicle and restart the search.
 */
package com.symetia.ceibaii.evidence.view

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.RadioGroup
import android.widget.RelativeLayout

import butterknife.OnClick

import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.handmark.pulltorefresh.library.PullToRefreshListView
import com.symetia.ceibaii.R
import com.symetia.ceibaii.back.view.RealPlaybackActivity
import com.symetia.ceibaii.base.BaseFragment
import com.symetia.ceibaii.common.PlayBackItem
import com.symetia.ceibaii.entity.BalanceServer
import com.symetia.ceibaii.entity.ConnectedCarInfoEntity
import com.symetia.ceibaii.entity.HttpMsg
import com.symetia.ceibaii.entity.MsgEvent
import com.symetia.ceibaii.entity.RemoteFileInfo
import com.symetia.ceibaii.evidence.adapter.EvidenceNewAdapter
import com.symetia.ceibaii.evidence.entity.EvidenceNewEntity
import com.symetia.ceibaii.evidence.entity.EvidencePic
import com.symetia.ceibaii.evidence.entity.EvidenceVideo
import com.symetia.ceibaii.evidence.viewmodel.EvidenceViewModel
import com.symetia.ceibaii.login.viewmodel.LoginViewModel
import com.symetia.ceibaii.tab.view.MainActivity
import com.symetia.ceibaii.utils.DateUtils
import com.symetia.ceibaii.utils.InputMethodManagerUtils
import com.symetia.ceibaii.utils.JsonUtils
import com.symetia.ceibaii.utils.SharedPreferencesUtil
import com.symetia.ceibaii.utils.StringUtil
import com.symetia.ceibaii.utils.TextUtils
import com.symetia.rmmapdemo.utils.LogManager

import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Acts as listener for both search panels, the pull-to-refresh list and the list rows, so every
 * user action comes back through the overrides below.
 */
class FragmentMainEvidence : BaseFragment(),
    AdvancedSearchView.OnAdvancedListener, GeneralSearchView.OnGeneralListener, PullToRefreshBase.OnRefreshListener2<PullToRefreshListView>,EvidenceNewAdapter.OnEvidenceNewListener {
    override fun bindLayout(): Int {
        return R.layout.fragment_playback_evidence_main
    }


    /**
     * Set only when the host is MainActivity; the search panels, the adapter, the picture popup
     * and the default terminal id list all depend on it, and each is skipped or empty when it is
     * null.
     */
    private var mMainActivity: MainActivity? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is MainActivity) {
            mMainActivity = context
        }
    }


    private var mView: View? = null

    // view
    private var mGeneralSearchView: GeneralSearchView? = null
    private var mAdvancedSearchView: AdvancedSearchView? = null



    /**
     * views[0] is the inflated root; it is kept because every later view lookup goes through
     * mView.
     */
    override fun initViews(savedInstanceState: Bundle?, vararg views: View) {

        mView = views[0]

        // Starts on the general tab to match the initial true value of isGenergalSearch.
        mView?.findViewById<RadioGroup>(R.id.search_top_tab_rg)?.check(R.id.rb_search_general)
        // the search panels consume touches so they don't reach the list below
        mView?.findViewById<View>(R.id.lay_general_search)?.setOnTouchListener { _, _ -> true }
        mView?.findViewById<View>(R.id.lay_advanced_search)?.setOnTouchListener { _, _ -> true }
        mView?.findViewById<PullToRefreshListView>(R.id.evidence_listView)?.setOnRefreshListener(this as PullToRefreshBase.OnRefreshListener2<ListView?>)
    }

    override fun doBusiness(context: Context?) {
        init()

    }

    /**
     * The record whose playback was last requested; the video-list and login callbacks read it, so
     * it has to be set before searchEvidenceVideoList is called.
     */
    private var mSelectedEvidence: EvidenceNewEntity? = null
    /**
     * Null until a SearchEvidence event arrives; while null, searches cover the host activity's
     * terminal ids.
     */
    private var mConnectedCarInfoEntity: ConnectedCarInfoEntity? = null
    /**
     * Bitmask of the channels found in the last video list, built by getChannelBits and handed to
     * playback as both the visible and the selected channels.
     */
    private var mCurrentEvidenceVideoChannelBits = 0

    /**
     * Playback segments built from the last video list; an empty array means the evidence has no
     * video.
     */
    private var mRemoteFileInfos: Array<RemoteFileInfo?>? = null

    /**
     * Assigned in dealEvidenceVideoList before getChannelBits, loginServerTask and afterLogin read
     * it; reaching any of them first throws UninitializedPropertyAccessException.
     */
    private lateinit var mLoginConnectedCarInfoEntity: ConnectedCarInfoEntity
    private var mLoginViewModel: LoginViewModel? = null

    private fun initLoginViewModel() {
        mLoginViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)

        // A null login result is mapped to -1 so it counts as a failure.
        mLoginViewModel?.mLoginServerLiveData?.observe(this, Observer {
            afterLogin(it ?: -1)
        })
    }

    /**
     * A result of 0 means the login succeeded; any other value only shows a connect-failure toast.
     * On success it reports the evidence through uploadRedEvidence, copies the record and its
     * video data into the login entity and opens playback.
     */
    private fun afterLogin(result: Int) {
        LogManager.d(TAG, "result is $result")
        dismissLoad()
        if (result != 0) {
            showToast( getString(R.string.preview_connect_device_fail))
        } else {
            mSelectedEvidence?.let {
                mEvidenceViewModel.uploadRedEvidence(it.evidenceId.toInt())
                // Reformats the record's start time through a millisecond round trip so it has the
                // layout the playback entity expects.
                val evidenceItem = DateUtils.seconds2DateByHms(DateUtils.date2Millisecond(it.starttime), 0L)
                mLoginConnectedCarInfoEntity.apply {
                    startTime = evidenceItem
                    // Keeps the date part and replaces the last six characters with 235959, so a
                    // start ending in 083015 gives an end at the close of that same day.
                    endTime = "${evidenceItem.substring(0, evidenceItem.length - 6)}235959"
                    // A null array and an empty array both give false.
                    isHasVideo = mRemoteFileInfos?.isNotEmpty() == true
                    isHasGps = it.isExistGpsData()
                    visibleChannels = mCurrentEvidenceVideoChannelBits
                    selectedChannelBits = mCurrentEvidenceVideoChannelBits
                    id = it.terid
                    playBackItem = PlayBackItem.EVIDENCE_PLAY
                    remoteFileInfos = mRemoteFileInfos
                    name = it.carlicense
                    evidenceId = it.evidenceId
                    evidenceTime = it.createdTime
                }

                val bundle=Bundle()
                bundle.putSerializable("ConnectedCarInfoEntity", mLoginConnectedCarInfoEntity)
                // evidenceSize is in MB; VideoSize is in bytes, as the older list passes it.
                bundle.putLong("VideoSize", (it.evidenceSize * 1024 * 1024).toLong())
                startActivity(RealPlaybackActivity::class.java, bundle, false)
            }

        }
    }




    /**
     * Handles the video-list reply for mSelectedEvidence. A what of 1 or an empty body counts as a
     * failed request, and a reply without data or with an errorcode other than 200 is dropped;
     * each of these only closes the progress dialog.
     */
    private fun dealEvidenceVideoList(httpMsg: HttpMsg) {

        val msg = httpMsg.msg

        if (1 == httpMsg.what || StringUtil.isEmpty(httpMsg.msg)) {
            dismissLoad()
            return
        } else {
            val result = JSONObject(msg)
            if (!result.has("data") || result.getInt("errorcode") != 200) {
                dismissLoad()
                return
            }

            val jsonArray = result.getJSONArray("data")
            // Both checks treat an empty JSON array as a record with no evidence.
            if (jsonArray.toString() == "[]" || StringUtil.isEmpty(jsonArray.toString())) {
                dismissLoad()
                showToast(getString(R.string.evidenceinfo_no_evidence))
                return
            }

            val list = JsonUtils.json2List(jsonArray, EvidenceVideo::class.java)
            // Resolved from the app's device data by the record's terminal id; the later steps
            // read its link type, channel count and login details.
            mLoginConnectedCarInfoEntity = TextUtils.createdCarInfoEntityById(mCeibaiiApp, mSelectedEvidence?.terid)
            // With no video, playback can still go ahead for the GPS track alone; otherwise the
            // user is told there is nothing to play.
            if (list.isEmpty()) {
                if (mSelectedEvidence?.isExistGpsData() == true) {
                    loginServerTask()
                } else {
                    showToast(getString(R.string.evidenceinfo_no_evidence))
                }
                return
            }
            // only evidence devices (link type 124) support playback
            if (mLoginConnectedCarInfoEntity.linkType != 124) {
                showToast(getString(R.string.dev_tip_notsupport))
                dismissLoad()
                return
            }
            //convert data to remoteFile
            mRemoteFileInfos = createdRemoteFileInfoArr(list)
            loginServerTask()
        }
    }

    /**
     * The login id is the evidence id with an EVID: prefix, so evidence 42 logs in as EVID:42.
     */
    private fun loginServerTask() {
        loginServerTask(String.format("EVID:%s", mSelectedEvidence?.evidenceId))
    }


    /**
     * Builds one RemoteFileInfo per video entry, in order. Channels are stored one lower than the
     * server sends them, and only the first videoInfos entry sets the time range. An entry with no
     * video info gets the current time as both start and end. As a side effect, the distinct
     * channels set mCurrentEvidenceVideoChannelBits.
     */
    private fun createdRemoteFileInfoArr(evidenceVideoList: List<EvidenceVideo>): Array<RemoteFileInfo?> {

        val remoteFileInfos = arrayOfNulls<RemoteFileInfo?>(evidenceVideoList.size)
        val channelSets = CopyOnWriteArraySet<Int>()
        for (i in 0 until evidenceVideoList.size) {
            val remoteFileInfo = RemoteFileInfo()
            val evidenceVideo = evidenceVideoList[i]
            remoteFileInfo.channel = evidenceVideo.channel - 1
            when {
                evidenceVideo.videoInfos?.isNotEmpty() != true -> {
                    remoteFileInfo.startTime = DateUtils.seconds2DateByHms(System.currentTimeMillis(), 0L)
                    remoteFileInfo.endTime = DateUtils.seconds2DateByHms(System.currentTimeMillis(), 0L)
                }
                // Reached only with a non-empty list, so index 0 exists.
                evidenceVideo.videoInfos != null -> {
                    val videoInfo = evidenceVideo.videoInfos!![0]
                    remoteFileInfo.startTime = DateUtils.seconds2DateByHms(DateUtils.date2Millisecond(videoInfo.startTime), 0L)
                    remoteFileInfo.endTime = DateUtils.seconds2DateByHms(DateUtils.date2Millisecond(videoInfo.endTime), 0L)
                }
            }
            remoteFileInfo.fileType = 0
            remoteFileInfos[i] = remoteFileInfo
            channelSets.add(evidenceVideo.channel - 1)
        }
        mCurrentEvidenceVideoChannelBits = getChannelBits(channelSets)
        return remoteFileInfos
    }

    /**
     * Sets one bit per channel index below the device's channel count and drops the rest. For
     * example, server channels 1 and 3 become indexes 0 and 2, which give 1 + 4 = 5 with four
     * channels but only 1 with two.
     */
    private fun getChannelBits(channelSet: CopyOnWriteArraySet<Int>): Int {
        var channel: Int = 0
        val channelCount = mLoginConnectedCarInfoEntity.channelCount
        channelSet
            .filter { it < channelCount }
            .forEach { channel += (1 shl it) }
        return channel
    }


    /**
     * Shows the pictures of an evidence record in a popup. The progress dialog is closed before
     * parsing, so a reply without data or with a non-200 errorcode just ends silently, and no
     * popup opens without the host activity.
     */
    private fun afterSearchEvidencePic(httpMsg: HttpMsg) {
        LogManager.d(TAG, httpMsg.toString())
        if (1 == httpMsg.what || StringUtil.isEmpty(httpMsg.msg)) {
            dismissLoad()
            return
        } else {
            val infoStr = httpMsg.msg
            val infoJson = JSONObject(infoStr)
            dismissLoad()
            if (infoJson.has("data") && infoJson.getInt("errorcode") == 200) {
                val jsonArray = infoJson.getJSONArray("data")
                val evidencePicInfoList = JsonUtils.json2List(jsonArray, EvidencePic::class.java)
                if (evidencePicInfoList.size == 0) {
                    showToast(getString(R.string.evidenceinfo_no_evidence_pic))
                    return
                }
                val evidencePicPw = if (mMainActivity != null) EvidencePicPw(mMainActivity as Context, evidencePicInfoList) else null
                evidencePicPw?.showPicPw()
            }
        }

    }


    private fun loadEvidencePicData(evienceId: String) {
        mEvidenceViewModel.searchEvidencePicList(evienceId)
    }

    // start viewModel
    private lateinit var mEvidenceViewModel: EvidenceViewModel

    /**
     * Each of the three LiveData streams carries an HttpMsg for one request type; nulls are
     * ignored, and the observers follow the fragment's lifecycle.
     */
    private fun initEvidenceViewModel() {
        mEvidenceViewModel = ViewModelProviders.of(this).get(EvidenceViewModel::class.java)
        mEvidenceViewModel.mSearchEvidenceLiveData.observe(this , Observer {
            if (it != null) {
                afterLoadEvidenceList(it)
            }

        })

        mEvidenceViewModel.mSearchEvidenceVideoListData.observe(this, Observer {
            if (it != null) {
                dealEvidenceVideoList(it)
            }
        })

        mEvidenceViewModel.mSearchEvidencePicInfoData.observe(this, Observer {
            if (it != null) {
                afterSearchEvidencePic(it)
            }
        })

    }

    /**
     * Handles a list-search reply. A failure only stops the refresh animation. An empty result
     * shows a toast but still goes through setEvidenceNewAdapter, which on a first page clears the
     * shown list.
     */
    private fun afterLoadEvidenceList(httpMsg: HttpMsg) {
        if (1 == httpMsg.what || StringUtil.isEmpty(httpMsg.msg)) {
            mView?.findViewById<PullToRefreshListView>(R.id.evidence_listView)?.onRefreshComplete()
        } else {
            val result = JSONObject(httpMsg.msg)
            if (!result.has("data") || result.getInt("errorcode") != 200) {
                mView?.findViewById<PullToRefreshListView>(R.id.evidence_listView)?.onRefreshComplete()
                return
            }

            val evidenceInfoList = JsonUtils.json2List(result.getJSONArray("data"), EvidenceNewEntity::class.java)
            if (evidenceInfoList.size == 0) {
                showToast(getString(R.string.evidenceinfo_no_search_results))
            }

            setEvidenceNewAdapter(evidenceInfoList)

        }

    }

    // end viewModel

    private var mBalanceServer: BalanceServer? = null

    /**
     * Holds the alarm ids of the advanced search; the [] default makes loadAdvancedData send an
     * empty alarm list.
     */
    private var mAdvancedAlarmStr = "[]"

    /**
     * The event bus is registered first so SearchEvidence events are received. The view models
     * come last because their observers call into the search views and the list.
     */
    private fun init() {

        registerEventBus()

        mBalanceServer = SharedPreferencesUtil.getInstance().balanceServer

        initGeneralSearchView()
        initAdvancedSearchView()
        initEvidenceViewModel()
        initLoginViewModel()
    }

    private fun initGeneralSearchView() {
        mGeneralSearchView = if (mMainActivity != null && mView != null && mView!!.findViewById<View>(R.id.lay_general_search) != null) GeneralSearchView(mMainActivity as Context, mView!!.findViewById(R.id.lay_general_search)) else null
        mGeneralSearchView?.setOnGeneralListener(this)
        mGeneralSearchView?.showGeneralSearchView()
    }

    private fun initAdvancedSearchView() {
        mAdvancedSearchView = if (mMainActivity != null && mView != null && mView!!.findViewById<View>(R.id.lay_advanced_search) != null) AdvancedSearchView(mMainActivity as Context, mView!!.findViewById(R.id.lay_advanced_search)) else null
        mAdvancedSearchView?.setOnAdvancedListener(this)
    }

    /**
     * The flag set here decides which mode searchEvidenceList and both pull directions use.
     */
    @OnClick(R.id.rb_search_advanced)
    fun advancedSearch(v: View?) {
        isGenergalSearch = false
        mGeneralSearchView?.disGeneralSearchView()
        mAdvancedSearchView?.showAdvancedSearchView()
    }

    @OnClick(R.id.rb_search_general)
    fun generalSearch(v: View?) {
        isGenergalSearch = true
        mGeneralSearchView?.showGeneralSearchView()
        mAdvancedSearchView?.disAdvancedSearchView()
    }

    @OnClick(R.id.view_advanced_handle)
    fun advancedHideView(v: View?) {
        mAdvancedSearchView?.disAdvancedSearchView()
    }

    @OnClick(R.id.iv_general_search_handle)
    fun generalHideView(v: View?) {
        mGeneralSearchView?.disGeneralSearchView()
    }


    /**
     * Closes the keyboard, stores the keyword and restarts the search from index 0; the mode is
     * left to the tab flag.
     */
    override fun onGeneralSelect(keyType: Int, key: String) {
        LogManager.d(TAG, "onGeneralSelect key is $key")
        InputMethodManagerUtils.closeInputMethod(mMainActivity,mContextView)

        mKeyWord = key
        mKeyType = keyType
        searchEvidenceList(0)

    }

    /**
     * Key type 1 and an empty keyword are the values sent before the user types anything.
     */
    private var mKeyType = 1
    private var mKeyWord = ""

    /**
     * Hides the advanced time row and shows the keyword as the filter label, or hides the label
     * when the keyword is empty.
     */
    private fun setGeneralViewStatus(key: String) {
        if (mView != null) {
            mView!!.findViewById<RelativeLayout>(R.id.rl_advanced_view)?.visibility = View.GONE
            mView!!.findViewById<Button>(R.id.tv_evidence_main_fliter_condition)?.visibility = View.GONE
            if (StringUtil.isEmpty(key)) {
                return
            }
            mView!!.findViewById<Button>(R.id.tv_evidence_main_fliter_condition)?.visibility = View.VISIBLE
            mView!!.findViewById<Button>(R.id.tv_evidence_main_fliter_condition)?.text = key
        }
    }

    private var isGenergalSearch = true

    /**
     * The terminal ids every search covers. Once a SearchEvidence event has set a vehicle, these
     * are its own and child ids. Otherwise they come from the host activity, or an empty list is
     * used when there is no host.
     */
    private val terIdList: CopyOnWriteArrayList<String>
        get() = if (mConnectedCarInfoEntity == null) {
            mMainActivity?.terIdList ?: CopyOnWriteArrayList()
        } else {
            mConnectedCarInfoEntity?.selfOrChildrenIdList as CopyOnWriteArrayList<String>

        }


    /**
     * alarmsStr must hold alarm ids and a display label joined by an underscore, such as
     * 1,2_label; without an underscore alarmArr[1] throws. The list is cleared before the new
     * search from index 0.
     */
    override fun onAdvanceSelect(alarmsStr: String, startTime: String, endTime: String) {

        LogManager.d(TAG, "onAdvanceSelect alarmsStr is $alarmsStr")

        val alarmArr = alarmsStr.split("_")
        mEvidenceEntityList.clear()
        mAdvancedAlarmStr = alarmArr[0]
        setAdvancedViewStatus(startTime, endTime, alarmArr[1])
        searchEvidenceList(0)

    }

    private fun setAdvancedViewStatus(startTime: String, endTime: String, alarmsStr: String) {
        if (mView != null) {
            mView!!.findViewById<RelativeLayout>(R.id.rl_advanced_view)?.visibility = View.VISIBLE
            mView!!.findViewById<Button>(R.id.tv_evidence_main_fliter_condition)?.visibility = View.VISIBLE
            mView!!.findViewById<Button>(R.id.tv_evidence_main_fliter_condition)?.text = alarmsStr
            mView!!.findViewById<Button>(R.id.tv_evidence_main_starttime)?.text = startTime
            mView!!.findViewById<Button>(R.id.tv_evidence_main_endtime)?.text = endTime
        }
    }

    /**
     * Loads the next page after the last shown record. It counts how many trailing records share
     * the last record's endtime and sends that count as the start index together with that
     * endtime. For example, if the last three records end at the same time and the fourth from
     * last does not, startIndex is 3. Records already shown are dropped again by
     * addNewEvidenceList.
     */
    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<PullToRefreshListView>?) {

        // With nothing shown there is nothing to page from, so the spinner is just stopped.
        if (mEvidenceEntityList.size == 0) {
            mView?.findViewById<PullToRefreshListView>(R.id.evidence_listView)?.onRefreshComplete()
            return
        }

        val lastIndex = mEvidenceEntityList.size - 1
        val lastEvidenceEntity = mEvidenceEntityList[lastIndex]
        val lastTime = lastEvidenceEntity.endtime
        var startIndex = 1
        for (i in lastIndex - 1 downTo 0) {
            if (mEvidenceEntityList[i].endtime == lastTime) {
                startIndex++
            } else {
                break
            }
        }

        searchEvidenceList(startIndex, lastEvidenceEntity.endtime)
    }

    /**
     * A pull-down always reloads the first page in the current mode.
     */
    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<PullToRefreshListView>?) {
        searchEvidenceList(0)
    }


    /**
     * Starts the playback chain; the record is remembered here because the later callbacks only
     * receive the server replies.
     */
    override fun onEvidencePlayVideo(evidenceNewEntity: EvidenceNewEntity) {
        mSelectedEvidence = evidenceNewEntity
        showLoad()
        mEvidenceViewModel.searchEvidenceVideoList(evidenceNewEntity.evidenceId)
    }

    /**
     * The picture reply is handled by afterSearchEvidencePic, which closes this dialog.
     */
    override fun onSearchEvidencePic(evidenceNewEntity: EvidenceNewEntity) {
        showLoad()
        loadEvidencePicData(evidenceNewEntity.evidenceId)
    }

    /**
     * Reads the device's register address, transmit address and credentials from the login entity.
     * The proxy port comes from the stored balance server's playback entry, or 0 when there is
     * none.
     */
    private fun loginServerTask(deviceId: String) {
        val serverIp = mLoginConnectedCarInfoEntity.registerIp
        val serverPort = mLoginConnectedCarInfoEntity.registerPort
        val balanceIp = mLoginConnectedCarInfoEntity.transmitIp
        val balancePort = mLoginConnectedCarInfoEntity.registerPort
        val proxyBalancePort = mBalanceServer?.playback?.port ?: 0
        val userName = mLoginConnectedCarInfoEntity.userName
        val passWard = mLoginConnectedCarInfoEntity.passWord
        val deviceType = mLoginConnectedCarInfoEntity.linkType

        mLoginViewModel?.loginServer(deviceId, serverIp, serverPort, balanceIp, balancePort, proxyBalancePort, userName, passWard, deviceType)
    }

    private fun loadGeneralData(keyType: Int, key: String, startIndex: Int, endTime: String?) {
        mEvidenceViewModel.searchEvidenceList(terIdList, keyType, key, startIndex, endTime)
    }


    /**
     * An empty alarm string sends no request. A string that starts with [ sends an empty alarm
     * list; otherwise it must be comma-separated integers, and a non-numeric part throws
     * NumberFormatException.
     */
    private fun loadAdvancedData(alarmsStr: String, startTime: String, endTime: String, startIndex: Int) {
        if (StringUtil.isEmpty(alarmsStr)) {
            return
        }
        val alarmsList = ArrayList<Int>()
        mAdvancedAlarmStr = alarmsStr
        if (!alarmsStr.startsWith("[")) {
            val alarmArr = alarmsStr.split(",")
            for (alarm in alarmArr) {
                alarmsList.add(alarm.toInt())
            }
        }

        mEvidenceViewModel.searchEvidenceList(terIdList, alarmsList, startTime, endTime, startIndex)
    }


    /**
     * Pairs with the registration in init.
     */
    override fun onDestroy() {
        super.onDestroy()
        unRegisterEventBus()
    }

    /**
     * Delivered on the main thread. It narrows the scope to the event's vehicle, closes both
     * panels and reloads from the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun searchEvidence(searchEvidence: MsgEvent.SearchEvidence) {
        mConnectedCarInfoEntity = searchEvidence.carInfoEntity
        LogManager.d(TAG, mConnectedCarInfoEntity.toString() + "")

        mAdvancedSearchView?.disAdvancedSearchView()
        mGeneralSearchView?.disGeneralSearchView()
        mEvidenceEntityList.clear()
        searchEvidenceList(0)
    }



    /**
     * Remembered so setEvidenceNewAdapter can tell a first page, which replaces the list, from a
     * later one, which is appended.
     */
    private var mStartIndex: Int = 0

    /**
     * Runs a search in the current mode and stores the index for the reply handler. In advanced
     * mode, a null endTime is read from the end-time label and the start-time label gets :00
     * appended; a pull-up passes the last record's endtime instead.
     */
    private fun searchEvidenceList(startIndex: Int, endTime: String? = null) {
        var endTime = endTime
        mStartIndex = startIndex;
        if (isGenergalSearch) {
            setGeneralViewStatus(mKeyWord)
            loadGeneralData(mKeyType, mKeyWord, startIndex, endTime)
        } else {
            if (endTime==null) {
                endTime = "${mView?.findViewById<Button>(R.id.tv_evidence_main_endtime)?.text}"
            }
            var startTime = "${mView?.findViewById<Button>(R.id.tv_evidence_main_starttime)?.text}:00"
            // When either time is empty, the range falls back to DateUtils.getCurrentDateStr split
            // at the underscore, and the labels are reset to all alarm types.
            if (StringUtil.isEmpty(endTime) || StringUtil.isEmpty(startTime)) {
                val currentDateStr = DateUtils.getCurrentDateStr()
                val times = currentDateStr.split("_")

                startTime = times[0]
                endTime = times[1]
                setAdvancedViewStatus(startTime, endTime, getString(R.string.alarmtype_all))

            }
            loadAdvancedData(mAdvancedAlarmStr, startTime, endTime!!, startIndex)
        }
    }

    /**
     * The one list behind the adapter; it is cleared and refilled in place so the adapter keeps
     * the same instance.
     */
    private val mEvidenceEntityList = CopyOnWriteArrayList<EvidenceNewEntity>()
    private var mEvidenceNewAdapter :EvidenceNewAdapter?=null

    /**
     * A nonzero mStartIndex appends the reply without duplicates, and zero replaces the list. The
     * adapter is built on first use and only refreshed afterwards, and the pull-to-refresh spinner
     * is stopped either way.
     */
    private fun setEvidenceNewAdapter(evidenceEntityList: List<EvidenceNewEntity>) {
        if (mStartIndex!=0) {
            addNewEvidenceList(evidenceEntityList)
        }else{
            mEvidenceEntityList.clear()
            mEvidenceEntityList.addAll(evidenceEntityList)
        }

        if (mEvidenceNewAdapter==null) {
            mEvidenceNewAdapter = EvidenceNewAdapter(mMainActivity,mEvidenceEntityList,R.layout.item_search_evidence)
            mEvidenceNewAdapter?.setOnEvidenceNewListener(this)
            mView?.findViewById<PullToRefreshListView>(R.id.evidence_listView)?.adapter = mEvidenceNewAdapter
        }else{
            mEvidenceNewAdapter?.setDatas(mEvidenceEntityList)
            mEvidenceNewAdapter?.notifyDataSetChanged()
        }
        mView?.findViewById<PullToRefreshListView>(R.id.evidence_listView)?.onRefreshComplete()

    }

    /**
     * Appends records whose evidenceId is not shown yet, keeping reply order. Nothing is appended
     * while the shown list is empty.
     */
    private fun addNewEvidenceList(tempEvidenceList: List<EvidenceNewEntity>) {
        if (tempEvidenceList.isEmpty() || mEvidenceEntityList.size == 0) {
            return
        }

        for (tempEvidenceEntity in tempEvidenceList) {
            if (isExistInEvidenceList(tempEvidenceEntity.evidenceId)) {
                continue
            }

            mEvidenceEntityList.add(tempEvidenceEntity)
        }

    }


    /**
     * A linear scan, so appending n records to m shown ones takes about n times m comparisons.
     */
    private fun isExistInEvidenceList(evienceId: String): Boolean {
        return mEvidenceEntityList.any { it.evidenceId == evienceId }

    }


    private fun showLoad() {
        onLoadListener?.showFragmentProgressBarDialog()
    }

    private fun dismissLoad() {
        onLoadListener?.dismissFragmentProgressBarDialog()
    }

    /**
     * Closing the dialog on hide keeps it from staying up after the fragment is hidden while a
     * request is still pending.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            dismissLoad()
        }
    }

    companion object {

        /**
         * Log tag for the LogManager calls in this class.
         */
        val TAG: String = FragmentMainEvidence::class.java.simpleName
    }

}
