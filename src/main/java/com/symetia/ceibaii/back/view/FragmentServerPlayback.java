/*
 * Server playback tab. It fetches a month's recording days from the server for the calendar and
 * logs in to the server before opening playback, with each reply arriving through a LiveData
 * observer. upDateView and the SearchMonthByServer event feed the calendar.
 * searchMonthByServer(year, month) sends a date range, and afterSearchMonthByServer parses the
 * reply's "data" array into mMonthDatas, adopts the searched month and searches GPS for the day.
 * The play button runs playOperation and then loginSeverTask. A zero login result opens
 * RealPlaybackActivity with the current car info.
 */
package com.symetia.ceibaii.back.view;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.symetia.ceibaii.common.PlayBackItem;
import com.symetia.ceibaii.entity.HttpMsg;
import com.symetia.ceibaii.entity.MonthData;
import com.symetia.ceibaii.entity.MsgEvent;
import com.symetia.ceibaii.login.viewmodel.LoginViewModel;
import com.symetia.rmmapdemo.utils.LogManager;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentServerPlayback extends BasePlaybackFragment {
    private static final String TAG = "FragmentServerPlayback";
    /**
     * Hold the month just requested until the reply arrives; they are copied into mCurrentYear and
     * mCurrentMonth only after a successful parse.
     */
    private int mSearchYear, mSearchMonth;

    private LoginViewModel mLoginViewModel;

    /**
     * Observing with this fragment as lifecycle owner ties login results to its lifecycle.
     */
    private void initLoginViewModel() {
        mLoginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        mLoginViewModel.mLoginServerLiveData.observe(this, loginServerResult -> {
            afterLoginServer(loginServerResult);
        });
    }

    @Override
    public void initViews(Bundle savedInstanceState, View... views) {
        super.initViews(savedInstanceState, views);
        // Playback starts and the server login is sent only when no selection tip is shown and a
        // video or GPS item is selected.
        mPlayButton.setOnClickListener(view -> {
            if (isShowSelectTip())
                return;
            if (!isSelectedVideoOrGps()) {
                return;
            }
            playOperation();
            loginSeverTask();
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        super.doBusiness(mContext);
        initLoginViewModel();
        // Every server month reply is routed to afterSearchMonthByServer.
        mBackViewModel.mSearchMonthByServerLiveData.observe(this, msgObject -> {
            afterSearchMonthByServer(msgObject);
        });
    }

    private void searchMonthByServer(int year, int month) {
        // Without a device id, no request is sent and the search fields keep their old values.
        if (mDeviceId == null) {
            return;
        }
        // Builds the whole month's range. Example: month 2 with 29 days gives start "<year>-02-01"
        // and end "<year>-02-29", the last day coming from the calendar view.
        String startDate = String.format(Locale.getDefault(), "%s-%02d-01", year, month);
        String endDate = String.format(Locale.getDefault(), "%s-%02d-%02d", year, month, mCalendarGridView.getDaysOfMonth(year, month));
        mSearchYear = year;
        mSearchMonth = month;
        mBackViewModel.searchMonthByServer(mDeviceId, startDate, endDate);
    }


    /**
     * Expects "date" in the form yyyy-MM-dd, since the fields are cut at fixed positions 0-4, 5-7
     * and 8-10. The array has one slot per entry, and entries without "date" stay null. property
     * is filetype plus one, so filetype 0 becomes 1.
     */
    private void jsonArray2MonthDatas(JSONArray jsonArray) throws JSONException {
        MonthData[] tempMonthDatas = new MonthData[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            if (jsonObject.has("date")) {
                String date = jsonObject.getString("date");
                MonthData data = new MonthData();
                data.year = Integer.valueOf(date.substring(0, 4));
                data.month = Integer.valueOf(date.substring(5, 7));
                data.day = Integer.valueOf(date.substring(8, 10));
                data.property = jsonObject.getInt("filetype") + 1;
                tempMonthDatas[i] = data;
                LogManager.d(TAG, data.toString());
            }
        }
        // Assigned only after the loop, so a JSONException partway through leaves the previous
        // month data in place.
        mMonthDatas = tempMonthDatas;
    }


    final void afterSearchMonthByServer(HttpMsg httpMsg) {
        final String msg = httpMsg.getMsg();
        try {
            // A what of 0 is treated as success.
            if (httpMsg.getWhat() == 0) {
                LogManager.d(TAG, msg);
                JSONObject jsonObject = new JSONObject(msg);
                // A reply without "data" clears the month data and returns before the jump date,
                // month update and GPS search.
                if (!jsonObject.has("data")) {
                    mMonthDatas = null;
                    return;
                }
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                jsonArray2MonthDatas(jsonArray);
                initJumpDate();
                mCurrentYear = mSearchYear;
                mCurrentMonth = mSearchMonth;
                searchGpsByDay();
            } else {
                LogManager.d(TAG, msg);
                // The same empty map is passed as all three record arguments before the loading
                // indicator is closed.
                ConcurrentHashMap<Integer, Boolean> r = new ConcurrentHashMap<>();
                updateRecordData(r, r, r);
                closeJuhua();
            }
        } catch (JSONException e) {
            // A malformed reply only dismisses loading and logs; month data and search state are
            // left as they were.
            dismissLoading();
            LogManager.e(TAG, e.getMessage());
        }
    }

    @Override
    protected void upDateView(int year, int month) {
        // The base class updates first, then the server is queried for the same year and month.
        super.upDateView(year, month);
        searchMonthByServer(year, month);
    }

    private void loginSeverTask() {
        showLoading();
        String deviceId = mCarInfoEntity.getId();
        String ip = mCarInfoEntity.getRegisterIp();
        int port = mCarInfoEntity.getRegisterPort();
        String fileSourceIp = mCarInfoEntity.getTransmitIp();
        int fileSourcePort = mCarInfoEntity.getRegisterPort();
        int rtspPort = mCarInfoEntity.getPlaybackPort();
        String uName = mCarInfoEntity.getUserName();
        String uPassword = mCarInfoEntity.getPassWord();
        int multiple = mCarInfoEntity.getLinkType();
        mLoginViewModel.loginServer(deviceId, ip, port, fileSourceIp, fileSourcePort, rtspPort, uName, uPassword, multiple);
    }

    /**
     * A nonzero result stops after the loading dialog closes. On zero, the car is marked
     * SERVER_PLAY and passed under the "ConnectedCarInfoEntity" key that FragmentPlayBack also
     * reads.
     */
    final void afterLoginServer(int result) {
        dismissLoading();
        LogManager.d(TAG, "Login result is " + result);
        if (result != 0) {
            return;
        }
        mCarInfoEntity.setPlayBackItem(PlayBackItem.SERVER_PLAY);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ConnectedCarInfoEntity", mCarInfoEntity);
        startActivity(RealPlaybackActivity.class, bundle, false);
    }

    /**
     * Runs on the main thread. It replaces the car info, rebuilds device parameters and name, and
     * refills the calendar for the month currently shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchMonthByServer(MsgEvent.SearchMonthByServer searchMonthByServer) {
        mCarInfoEntity = searchMonthByServer.getCarInfoEntity();
        initDeviceParameter();
        setDeviceName();
        fillCalendar(mCurrentYear, mCurrentMonth, true, false);
    }
}
