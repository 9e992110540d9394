/*
 * Drives remote recording playback through one static native playback object and a per-instance
 * search object. It covers single and multi-channel playback, stepping speed through a fixed
 * table, seeking, pausing, sound, and per-channel surface and stream changes. Query methods call
 * the search object and turn its JSON responses into month-calendar entries or per-day file
 * records, using org.json and Gson. isPlay gates the speed, seek and pause calls, so play or play2
 * must run first; stop clears it and resets the speed index. Surface and stream add/remove
 * requests go to an AsyncTask, which dispatches on a command code passed as its first parameter.
 */
package com.symetia.ceibaii.biz;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

import com.google.gson.Gson;
import com.symetia.ceibaii.back.entity.BackCapture;
import com.symetia.ceibaii.back.entity.BackDayFile;
import com.symetia.ceibaii.common.PlayBackItem;
import com.symetia.ceibaii.entity.MonthData;
import com.symetia.ceibaii.entity.RemoteFileInfo;
import com.symetia.ceibaii.utils.StringUtil;
import com.symetia.common.STEnumType.STStreamType;
import com.symetia.common.STResponseData;
import com.symetia.common.STSearchDiskType;
import com.symetia.decode.NativeSurfaceView;
import com.symetia.netplayback.STNetPlayback;
import com.symetia.netplayback.STNetPlaybackCallback;
import com.symetia.netsearch.STNetSearch;
import com.symetia.rmmapdemo.utils.LogManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 视频播放接口
 * </p>
 * <b> 描述</b>视频播放功能 Biz， 单例实现 <br/>
 */

public class PlaybackVideoImpl implements IPlaybackVideoBiz {

    /**
     * Replaced by getInstance whenever the requested channel count differs from mChannelNum.
     */
    private static PlaybackVideoImpl instance = null;


    /**
     * isPlay is set by play and play2 and cleared by stop; isPause holds the last requested pause
     * state.
     */
    private boolean isPlay, isPause;
    private static final String TAG = "PlaybackVideoImpl";
    // 自定义标识的播放速度
    private final static int[] ITEM = { -32, -16, -8, -4, -2, 1, 2,
            4, 8, 16, 32 };

    /**
     * Index into ITEM; 5 maps to speed 1. fastForward from 5 goes to index 6 (speed 2), then 7
     * (speed 4), up to index 10 (speed 32); slowPlay goes down to index 0 (speed -32).
     */
    private int mCurrentItem = 5;

    /**
     * Static so getInstance can compare it with the requested count before any instance exists;
     * the constructor overwrites it.
     */
    private static int mChannelNum = 0;

    /**
     * Command codes read from params[0] by NetPlaybackAsyncTask.doInBackground; only equality is
     * tested, so the jump from 9 to 16 has no effect.
     */
    private final static int OPEN_STREAM = 0;
    private final static int CLOSE_STREAM = 1;
    private final static int PAUSE_VIDEO = 2;
    private final static int REPLAY_VIDEO = 3;
    private final static int SET_SURFACE = 4;
    private final static int SWITCH_STREAM = 5;
    private final static int CLOSE_ALL_STREAM = 6;
    private final static int OPEN_SOUND = 7;
    private final static int CLOSE_SOUND = 8;
    private final static int FAST_PLAY = 9;
    private final static int SLOW_PLAY = 16;
    private final static int SEEKER_PLAY = 17;
    private final static int SET_SPEED = 18;
    private final static int ADD_STREAM = 19;
    private final static int REMOVE_STREAM = 20;

    /**
     * play and switchStream do their work only while this is true.
     */
    private final static boolean DEBUG = true;

    /**
     * Static, so every instance built by getInstance shares this playback session and the
     * callbacks registered on it.
     */
    private static STNetPlayback mStNetPlayback = new STNetPlayback(mNetDevice);

    /**
     * Holds only the most recently created task; each asynchronous request replaces it.
     */
    private NetPlaybackAsyncTask mNetPlaybackAsyncTask = null;
    private STNetSearch stNetSearch;
    private int mChannel;
    private Gson mGson = new Gson();

    /**
     *
     * 功能描述 <br/>
     * 〈取得视频播放实例〉
     *
     * @param channelNum 通道数
     * @return 视频播放实例
     */
    public static PlaybackVideoImpl getInstance(int channelNum) {
        // getInstance(4) twice returns the same object; a following getInstance(8) builds a new
        // one whose isPlay and speed index start fresh.
        if (null == instance || mChannelNum != channelNum) {
            instance = new PlaybackVideoImpl(channelNum);
        }
        return instance;
    }

    private PlaybackVideoImpl(int channelNum) {
        mChannelNum = channelNum;
        stNetSearch = new STNetSearch(mNetDevice);
        LogManager.d(
                TAG,
                "mStNetPlayback PlaybackVideoImpl hashcode is "
                        + mStNetPlayback.hashCode());
    }

    /**
     *
     * 功能描述 <br/>
     * 〈视频初始播放〉
     *
     * @param channel 通道
     * @param type 打开流的类型
     * @param surface 需要渲染的Surface
     * @param videoPath 视频录像资料文件的路径
     * @param autoRegisterFilepath Emmc路径
     */
    @Override
    public void play(int channel, STStreamType type,
                     NativeSurfaceView[] surface, String videoPath,
                     String autoRegisterFilepath) {
        // Marks playback as running and opens it on the calling thread; the channel value is
        // handed to openPlayback unchanged.
        Log.d(TAG, "play(" + channel + ") isPlay=" + isPlay
                + " , mChannel is " + mChannel);
        if (DEBUG) {
            isPlay = true;
            isPause = false;
            LogManager.d(TAG, "open channel is all" + channel);
            mStNetPlayback.openPlayback(channel, type, surface, videoPath, autoRegisterFilepath, STSearchDiskType.DISK);
            Log.d(TAG, "play(void)");
        }
    }

    /**
     * 播放多个录像
     *
     * @param type                打开流的类型
     */
    @Override
    public void play2(PlayBackItem item, int total, int mask, STStreamType type,
                      NativeSurfaceView[] surface, String autoRegisterFilepath,
                      String sUrl) {
        isPlay = true;
        isPause = false;
        int tmp = 0;
        // One slot per channel, filled in order from surface for each set mask bit. For example,
        // total 4 and mask 0b1010 give [null, surface[0], null, surface[1]]. surface therefore
        // needs at least as many entries as set bits among the low total bits.
        NativeSurfaceView[] needsurface = new NativeSurfaceView[total];
        for (int i = 0; i < total; i++) {
            boolean real = (mask >> i & 1) == 1;
            if (real) {
                needsurface[i] = surface[tmp++];
            }
        }
        // All low total bits set, for example total 4 gives 15, so every channel is opened first
        // and the unselected ones are removed below.
        int allplay = (int) Math.pow(2, total) - 1;
        mStNetPlayback.openPlayback(allplay, type, needsurface,
                autoRegisterFilepath, sUrl, STSearchDiskType.DISK);
        // Sleep length in milliseconds: 5 for device and server playback, 2000 for evidence
        // playback, 0 otherwise. It blocks the calling thread.
        int waitTime = 0;
        switch (item) {
            case DEVICE_PLAY:
                waitTime = 5;
                break;
            case SERVER_PLAY:
                waitTime = 5;
                break;
            case EVIDENCE_PLAY:
                waitTime = 2000;
                break;
            default:
                waitTime = 0;
                break;
        }
        try {
            // 等待后再移除掩码中未选中的通道
            Thread.sleep(waitTime);
        } catch (InterruptedException e) {
            // An interrupt is only printed; the removal loop still runs.
            e.printStackTrace();
        }
        // Each channel whose mask bit is clear is removed, always as a MAIN stream, with
        // autoRegisterFilepath passed as the file name.
        for (int i = 0; i < total; i++) {
            boolean real = (mask >> i & 1) == 1;
            if (!real) {
                mStNetPlayback.removeStream(STStreamType.MAIN, autoRegisterFilepath, i);
            }
        }
        Log.d(TAG, "play(void)");
    }

    @Override
    public void registerPlaybackCallback(STNetPlaybackCallback cb) {
        mStNetPlayback.registerPlaybackMsgCallback(cb);
    }

    @Override
    public void unRegisterPlaybackCallback(STNetPlaybackCallback cb) {
        mStNetPlayback.unregisterPlaybackMsgCallback(cb);
    }

    /**
     * 停止播放
     */
    @Override
    public void stop() {
        // Resetting the index makes getPlaySpeed report 1 and puts the next speed step next to
        // normal.
        isPlay = false;
        isPause = true;
        mCurrentItem = 5;
        mStNetPlayback.stopRemotePlay();
    }

    /**
     * 快进播放
     */
    @Override
    public void fastForward() {
        if (!isPlay) {
            return;
        }
        // Already at index 10 (speed 32), so further calls do nothing.
        if (mCurrentItem >= ITEM.length - 1) {
            return;
        }
        mCurrentItem = mCurrentItem + 1;

        setSpeed(ITEM[mCurrentItem]);
    }

    /**
     * 慢播放
     */
    @Override
    public void slowPlay() {
        if (!isPlay) {
            return;
        }
        // Already at index 0 (speed -32), so further calls do nothing.
        if (mCurrentItem <= 0) {
            return;
        }
        mCurrentItem = mCurrentItem - 1;

        setSpeed(ITEM[mCurrentItem]);
    }

    @Override
    public void setSpeed(int newSpeed) {
        // Passes the value straight to the native player without updating mCurrentItem, so a
        // direct call can leave getPlaySpeed reporting a different speed.
        mStNetPlayback.remotePlayHighSpeed(newSpeed);
    }

    /**
     * 按照时间点播放
     *
     * @param stime 新的播放时间
     */
    @Override
    public int seek(String stime) {
        // Returns -1 when not playing; otherwise the speed index is reset to normal and the native
        // seek result is returned.
        if (!isPlay) {
            return -1;
        }
        int i;
        mCurrentItem = 5;
        i = mStNetPlayback.remotePlaySeek(stime);
        return i;
    }

    /**
     * 暂停/恢复播放
     *
     * @param isPause 状态
     */
    @Override
    public void pause(boolean isPause) {
        // Ignored unless playing; the requested state is stored before the native pause or resume
        // call.
        if (!isPlay) {
            return;
        }
        this.isPause = isPause;
        Log.d(TAG, "MultiPlayPause(" + isPause + ")");
        mStNetPlayback.remotePlayPause(isPause);
    }

    /**
     * 根据年月日查找列表信息
     *
     * @param year 查询年
     * @param month 查询月
     * @param day 查询日
     * @param streamtype 查询源
     */
    @Override
    public MonthData[] queryByMonth(int year, int month, int day,
                                    STStreamType streamtype, int channel) {
        Log.d(TAG, "queryByMonth(" + year + "," + month + "," + day + ","
                + streamtype + ")");
        STResponseData data = stNetSearch.searchCalendarByMonth(0xFFFF,
                streamtype, year, month);
        String respStr = data.getResponseStr();
        // Returns null for an empty response, a missing RESPONSE or CALENDER key, an empty array,
        // or a JSONException; it never returns an empty array.
        if (StringUtil.INSTANCE.isEmpty(respStr)) return null;
        try {
            JSONObject jsonObject = new JSONObject(respStr);
            if (!jsonObject.has("RESPONSE")) return null;
            jsonObject = jsonObject.getJSONObject("RESPONSE");
            if (!jsonObject.has("CALENDER")) return null;
            JSONArray array = jsonObject.getJSONArray("CALENDER");
            if (array == null || array.length() == 0) return null;
            return jsonArray2MonthDatas(array);
        } catch (JSONException e) {
            LogManager.e(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * Each entry is a digit string split by position: characters 0-3 are the year, 4-5 the month,
     * 6-7 the day and 8-15 the property. A shorter string leaves the later fields at their
     * MonthData defaults. A non-numeric slice throws NumberFormatException, which propagates out
     * of queryByMonth because it catches only JSONException.
     */
    private MonthData[] jsonArray2MonthDatas(JSONArray array) throws JSONException {
        MonthData[] datas = new MonthData[array.length()];
        for (int i = 0; i < datas.length; i++) {
            MonthData data = new MonthData();
            // Logged before any field is filled, so it shows the defaults.
            LogManager.d(TAG, data.toString());
            String day = array.getString(i);
            if (day.length() >= 4)
                data.year = Integer.valueOf(day.substring(0, 4));
            if (day.length() >= 6)
                data.month = Integer.valueOf(day.substring(4, 6));
            if (day.length() >= 8)
                data.day = Integer.valueOf(day.substring(6, 8));
            if (day.length() >= 16)
                data.property = Integer.valueOf(day.substring(8, 16));
            datas[i] = data;
            LogManager.d(TAG, data.toString());
        }
        return datas;
    }

    /**
     * 获取当前播放速度
     *
     * @return 速度
     */
    @Override
    public int getPlaySpeed() {
        // Reports the table value at the current index, for example 1 after stop or seek.
        return ITEM[mCurrentItem];
    }


    /**
     * 开启声音
     */
    @Override
    public void openVoice(int volume) {
        mStNetPlayback.openSound(volume);
    }

    /**
     * 关闭声音
     */
    @Override
    public int closeVoice() {
        return mStNetPlayback.closeSound();
    }

    @Override
    public void switchStream(STStreamType type, String autoRegisterFilepath) {
        if (DEBUG) {
            mNetPlaybackAsyncTask = new NetPlaybackAsyncTask();
            // Queued on the multi executor, unlike the surface and stream requests below, which
            // use the single executor.
            mNetPlaybackAsyncTask.executeOnExecutor(BaseBiz.getMultiExe(),
                    SWITCH_STREAM, type);
        }

    }

    /**
     * 切换指定通道的渲染Surface
     */
    @Override
    public void changedSurface(int index, NativeSurfaceView view) {
        // Parameters are ordered as the SET_SURFACE branch reads them: index at 1, view at 2.
        mNetPlaybackAsyncTask = new NetPlaybackAsyncTask();
        LogManager.e("changedSurface", "SURFACE id is " + view.getNativePoint()
                + ", " + view.hashCode());
        mNetPlaybackAsyncTask.executeOnExecutor(BaseBiz.getSingleExe(),
                SET_SURFACE, index, view);
    }

    @Override
    public void addStream(STStreamType type, NativeSurfaceView view,
                          String filename, int channel) {
        mNetPlaybackAsyncTask = new NetPlaybackAsyncTask();
        // Order channel, view, type, filename matches the ADD_STREAM branch's reads of params 1 to
        // 4.
        mNetPlaybackAsyncTask.executeOnExecutor(BaseBiz.getSingleExe(),
                ADD_STREAM, channel, view, type, filename);
    }

    @Override
    public void removeStream(STStreamType type, String filename, int channel) {
        mNetPlaybackAsyncTask = new NetPlaybackAsyncTask();
        // Order channel, type, filename matches the REMOVE_STREAM branch's reads of params 1 to 3.
        mNetPlaybackAsyncTask.executeOnExecutor(BaseBiz.getSingleExe(),
                REMOVE_STREAM, channel, type, filename);
    }

    @Override
    public int closeAllStream() {
        // Makes the same native stop call as stop(), but leaves isPlay and the speed index
        // unchanged and returns the native result.
        return mStNetPlayback.stopRemotePlay();
    }

    /**
     * 按天查询录像文件列表
     *
     * @param streamtype 类型
     * @param filetype 录像类型
     * @param dayFlag 查询日期
     * @param startTime 开始时间
     * @param bitMask 通道掩码
     */
    @Override
    public RemoteFileInfo[] searchFilelistByDay(STStreamType streamtype, int filetype, String dayFlag,
                                                String startTime, int bitMask) {
        // A null response string gives an empty array and a missing RESPONSE key gives null.
        // Otherwise the RESPONSE value is parsed by Gson, and missing channel or time arrays give
        // an empty array.
        String respStr = stNetSearch.searchFilelistByDay(filetype, streamtype, dayFlag, startTime).getResponseStr();
        if (respStr == null) return new RemoteFileInfo[0];
        try {
            JSONObject jsonObject = new JSONObject(respStr);
            if (!jsonObject.has("RESPONSE")) return null;
            respStr = jsonObject.getString("RESPONSE");
            BackDayFile file = mGson.fromJson(respStr, BackDayFile.class);
            if (file == null || file.channels == null
                    || file.startTimes == null || file.endTimes == null) return new RemoteFileInfo[0];
            return backDayFile2RemoteFileInfos(file);
        } catch (JSONException e) {
            LogManager.e(TAG, e.getMessage());
        }
        return new RemoteFileInfo[0];
    }

    private RemoteFileInfo[] backDayFile2RemoteFileInfos(BackDayFile file) {
        // Clamps the record count to the smallest of the declared count and the three array
        // lengths, and to at least 0. For example, count 5 with 3 channels and 4 start and end
        // times yields 3 records; a negative count yields 0.
        int count = Math.max(0, Math.min(file.count,
                Math.min(file.channels.length,
                        Math.min(file.startTimes.length, file.endTimes.length))));
        RemoteFileInfo[] infos = new RemoteFileInfo[count];
        for (int i = 0; i < count; i++) {
            RemoteFileInfo info = new RemoteFileInfo();
            info.setChannel(file.channels[i]);
            info.setStartTime(file.startTimes[i]);
            info.setEndTime(file.endTimes[i]);
            // Every record takes the first entry of types rather than the entry at its own index.
            if (file.types != null && file.types.length > 0) {
                info.setFileType(file.types[0]);
            }
            infos[i] = info;
        }
        return infos;
    }

    /**
     * 本地抓图
     *
     * @param mask 视频通道掩码
     */
    @Override
    public BackCapture captureImage(final int mask, String filepath) {
        // A null response gives an empty BackCapture; otherwise the response string is parsed by
        // Gson.
        STResponseData data = mStNetPlayback.grabLocalPlaybackPicture(mask, filepath);
        if (data == null) return new BackCapture();
        return mGson.fromJson(data.getResponseStr(), BackCapture.class);
    }


    /**
     * True for channels 0 through mChannelNum - 1.
     */
    private boolean isLegalChannel(int channel) {
        return channel >= 0 && channel < mChannelNum;
    }

    /**
     * Runs playback commands off the caller's thread. params[0] selects the command and the
     * remaining params depend on it. The return value only sets CLOSE_ALL_STREAM (6) apart from 0.
     */
    class NetPlaybackAsyncTask extends
            AsyncTask<Object, Void, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
        }

        @Override
        protected Integer doInBackground(Object... params) {
            // Unboxing cast, so params[0] must be an Integer.
            int command = (int) params[0];

            if (command == OPEN_STREAM) {
                // OPEN_STREAM reads channel bits from params[2], skipping params[1], then the
                // type, surfaces, url and path from params 3 to 6.
                int channel = (int) params[2];
                LogManager.d(TAG, "open channelBits is " + channel);
                STStreamType streamtype = (STStreamType) params[3];
                NativeSurfaceView[] surface = (NativeSurfaceView[]) params[4];
                String url = (String) params[5];
                String autoRegisterFilepath = (String) params[6];
                mStNetPlayback.openPlayback(channel, streamtype, surface, url,
                        autoRegisterFilepath, STSearchDiskType.DISK);
            } else if (command == CLOSE_STREAM) {
                mStNetPlayback.stopRemotePlay();

            } else if (command == CLOSE_ALL_STREAM) {
                mStNetPlayback.stopRemotePlay();
                return CLOSE_ALL_STREAM;

            } else if (command == PAUSE_VIDEO) {
                mStNetPlayback.remotePlayPause(true);
            } else if (command == REPLAY_VIDEO) {
                mStNetPlayback.remotePlayPause(false);
            } else if (command == SET_SURFACE) {
                LogManager.d("PlaybackVideoImpl",
                        "mStNetPlayback SET_SURFACE hashcode is "
                                + mStNetPlayback.hashCode());
                int index = (int) params[1];
                final NativeSurfaceView view = (NativeSurfaceView) params[2];
                // Skips views whose native pointer is 0; the switch is posted to the view so it
                // runs on that view's thread rather than the worker.
                if (view.getNativePoint() != 0) {
                    view.post(() -> mStNetPlayback.switchSurface(index, view));
                }
            } else if (command == OPEN_SOUND) {
                int mute = (int) params[1];
                mStNetPlayback.openSound(mute);
            } else if (command == CLOSE_SOUND) {
                mStNetPlayback.closeSound();
            } else if (command == FAST_PLAY) {
                // FAST_PLAY and SLOW_PLAY both forward the given speed through setSpeed without
                // changing mCurrentItem.
                int newspeed = (int) params[1];
                LogManager.d(TAG, "speed is " + newspeed);
                setSpeed(newspeed);
            } else if (command == SLOW_PLAY) {
                int newspeed = (int) params[1];
                LogManager.d(TAG, "speed is " + newspeed);
                setSpeed(newspeed);
            } else if (command == SEEKER_PLAY) {
                String time = (String) params[1];
                mStNetPlayback.remotePlaySeek(time);
            } else if (command == ADD_STREAM) {
                int channel = (int) params[1];
                NativeSurfaceView view = (NativeSurfaceView) params[2];
                STStreamType type = (STStreamType) params[3];
                String filename = (String) params[4];
                // Measures the thread's CPU time in milliseconds around the native addStream call.
                long l1 = SystemClock.currentThreadTimeMillis();
                Log.e(TAG, "before addstream : " + l1);
                mStNetPlayback.addStream(type, view, filename, channel);
                long l2 = SystemClock.currentThreadTimeMillis();
                Log.e(TAG, "after addstream : " + l2
                        + " --- total take : " + (l2 - l1) + " s");

            } else if (command == REMOVE_STREAM) {
                int channel = (int) params[1];
                STStreamType type = (STStreamType) params[2];
                String filename = (String) params[3];
                mStNetPlayback.removeStream(type, filename, channel);
            }
            // Every command except CLOSE_ALL_STREAM returns 0, including codes with no branch.
            return 0;
        }
    }


}
