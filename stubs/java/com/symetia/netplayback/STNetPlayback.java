/*
 * Stand-in for the recorder (MDVR) device SDK's playback, which is not available: the real one
 * plays recorded video from the recorder or the server. This one takes the recorded ranges of the
 * logged-in device (or evidence) from the stand-in server's /device/files, and while playing moves
 * its time about once a second by the play speed, skipping the gaps between recordings, draws a
 * generated frame (the channel's colour, its number and the playback time) on each channel's view
 * where that channel has a recording, and sends PARAM.TIME to its callbacks. There is no audio;
 * the channel whose sound is on is shown on its frame.
 */
package com.symetia.netplayback;

import com.symetia.common.STEnumType.STStreamType;
import com.symetia.common.STResponseData;
import com.symetia.common.STSearchDiskType;
import com.symetia.decode.NativeSurfaceView;
import com.symetia.netdevice.STNetDevice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * One playback of the logged-in device's channels (0-based). Calls come from any thread; frames and
 * callbacks come from the SDK's own thread.
 */
public class STNetPlayback {

    private static final int MSG_PARAM = 1;
    private static final int WIDTH = 1280;
    private static final int HEIGHT = 720;
    private static final ScheduledExecutorService TICKER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "STNetPlayback");
        thread.setDaemon(true);
        return thread;
    });

    private final STNetDevice mDevice;
    private final List<STNetPlaybackCallback> mCallbacks = new CopyOnWriteArrayList<>();
    private final Map<Integer, Channel> mChannels = new TreeMap<>();
    /**
     * Recorded ranges in milliseconds, {start, end}, by channel.
     */
    private final Map<Integer, List<long[]>> mRanges = new HashMap<>();
    private long mTime;
    private long mShownTime;
    private long mEndTime;
    private int mSpeed = 1;
    private boolean isPause;
    private int mSoundChannel = -1;
    private ScheduledFuture<?> mTick;

    public STNetPlayback(STNetDevice device) {
        mDevice = device;
    }

    /**
     * Plays the channels of channelBits from start to end ("yyyyMMddHHmmss"); views[ch] shows
     * channel ch and may be null. Returns 0, or -1 without a login or with bad times.
     */
    public synchronized int openPlayback(int channelBits, STStreamType streamType, NativeSurfaceView[] views,
                                         String startTime, String endTime, STSearchDiskType diskType) {
        stopRemotePlay();
        int count = mDevice.getChannelCount();
        long start = parse(startTime);
        mEndTime = parse(endTime);
        if (count == 0 || start < 0 || mEndTime < start) {
            return -1;
        }
        loadRanges(count, startTime, endTime);
        for (int ch = 0; ch < count; ch++) {
            if ((channelBits >> ch & 1) == 1) {
                mChannels.put(ch, new Channel(ch, views != null && ch < views.length ? views[ch] : null));
            }
        }
        mTime = start;
        mShownTime = start;
        isPause = false;
        startTicking();
        return 0;
    }

    /**
     * The ranges of all the device's channels, so channels added later have theirs.
     */
    private void loadRanges(int count, String startTime, String endTime) {
        STResponseData files = mDevice.query("/device/files", "chmask", String.valueOf((1 << count) - 1),
                "start", startTime, "end", endTime);
        if (files.getResponseStr() == null) {
            return;
        }
        try {
            JSONObject day = new JSONObject(files.getResponseStr()).getJSONObject("RESPONSE");
            JSONArray channels = day.getJSONArray("channels");
            JSONArray starts = day.getJSONArray("startTimes");
            JSONArray ends = day.getJSONArray("endTimes");
            for (int i = 0; i < channels.length(); i++) {
                List<long[]> ranges = mRanges.get(channels.getInt(i));
                if (ranges == null) {
                    ranges = new ArrayList<>();
                    mRanges.put(channels.getInt(i), ranges);
                }
                ranges.add(new long[]{parse(starts.getString(i)), parse(ends.getString(i))});
            }
        } catch (JSONException e) {
            mRanges.clear();
        }
    }

    public synchronized int addStream(STStreamType streamType, NativeSurfaceView view, String startTime, int channel) {
        if (mTick == null || channel < 0 || channel >= mDevice.getChannelCount()) {
            return -1;
        }
        removeStream(streamType, startTime, channel);
        mChannels.put(channel, new Channel(channel, view));
        showFrames(mShownTime);
        return 0;
    }

    public synchronized int removeStream(STStreamType streamType, String startTime, int channel) {
        Channel removed = mChannels.remove(channel);
        if (removed == null) {
            return -1;
        }
        if (removed.view != null) {
            removed.view.clearFrame(removed);
        }
        return 0;
    }

    public void registerPlaybackMsgCallback(STNetPlaybackCallback callback) {
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void unregisterPlaybackMsgCallback(STNetPlaybackCallback callback) {
        mCallbacks.remove(callback);
    }

    /**
     * Ends the playback and blanks its views. Returns 0, or -1 when nothing was playing.
     */
    public synchronized int stopRemotePlay() {
        boolean wasPlaying = mTick != null;
        if (mTick != null) {
            mTick.cancel(false);
            mTick = null;
        }
        for (Channel channel : mChannels.values()) {
            if (channel.view != null) {
                channel.view.clearFrame(channel);
            }
        }
        mChannels.clear();
        mRanges.clear();
        mSoundChannel = -1;
        return wasPlaying ? 0 : -1;
    }

    /**
     * speed is 1, 2..32 times faster, or -2..-32 for 1/2..1/32 of normal speed.
     */
    public synchronized int remotePlayHighSpeed(int speed) {
        mSpeed = speed;
        return 0;
    }

    /**
     * Goes to a time ("yyyyMMddHHmmss"), or the next recording after it, at normal speed. Returns 0
     * when done.
     */
    public synchronized int remotePlaySeek(String time) {
        long seekTime = parse(time);
        if (mTick == null || seekTime < 0) {
            return -1;
        }
        mTime = seekTime;
        mSpeed = 1;
        if (mTick.isDone()) {
            startTicking();
        } else {
            showFrames(seekTime);
        }
        return 0;
    }

    public synchronized int remotePlayPause(boolean isPause) {
        this.isPause = isPause;
        return 0;
    }

    public synchronized int openSound(int channel) {
        mSoundChannel = channel;
        showFrames(mShownTime);
        return 0;
    }

    public synchronized int closeSound() {
        mSoundChannel = -1;
        return 0;
    }

    public synchronized int switchSurface(int channel, NativeSurfaceView view) {
        Channel playing = mChannels.get(channel);
        if (playing == null) {
            return -1;
        }
        if (playing.view != null) {
            playing.view.clearFrame(playing);
        }
        playing.view = view;
        showFrames(mShownTime);
        return 0;
    }

    /**
     * Writes the shown frame of each playing channel of channelMask that has a recording there to
     * folder as "yyyyMMddHHmmss_<channel from 1>.png" and answers
     * {"PARAM":[{"CH":channel,"PICNAME":path},..]}; null when nothing is playing.
     */
    public synchronized STResponseData grabLocalPlaybackPicture(int channelMask, String folder) {
        if (mTick == null) {
            return null;
        }
        String name = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(mShownTime));
        StringBuilder pictures = new StringBuilder();
        for (Channel channel : mChannels.values()) {
            File file = new File(folder, name + "_" + (channel.channel + 1) + ".png");
            if ((channelMask >> channel.channel & 1) == 1 && isRecorded(channel.channel, mShownTime)
                    && NativeSurfaceView.saveFrame(file, channel.channel, label(channel.channel, mShownTime), WIDTH, HEIGHT)) {
                pictures.append(pictures.length() == 0 ? "" : ",").append("{\"CH\":").append(channel.channel)
                        .append(",\"PICNAME\":").append(JSONObject.quote(file.getPath())).append('}');
            }
        }
        return new STResponseData(0, "{\"PARAM\":[" + pictures + "]}");
    }

    private void startTicking() {
        mTick = TICKER.scheduleAtFixedRate(this::play, 0, 1, TimeUnit.SECONDS);
    }

    /**
     * One step: show the current time (or the next recording when there is none), report it, and
     * move on by the speed. Past the last recording the playback stops moving.
     */
    private void play() {
        List<String> messages = new ArrayList<>();
        synchronized (this) {
            if (isPause || mChannels.isEmpty()) {
                return;
            }
            if (!isRecorded(-1, mTime)) {
                long next = nextRecording(mTime);
                if (next < 0 || next > mEndTime) {
                    mTick.cancel(false);
                    return;
                }
                mTime = next;
            }
            showFrames(mTime);
            if (!mCallbacks.isEmpty()) {
                for (Channel channel : mChannels.values()) {
                    if (!channel.isParamSent) {
                        channel.isParamSent = true;
                        messages.add("{\"PARAM\":{\"CH\":" + channel.channel + ",\"WIDTH\":" + WIDTH
                                + ",\"HEIGHT\":" + HEIGHT + "}}");
                    }
                }
                String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(mTime));
                messages.add("{\"PARAM\":{\"TIME\":\"" + time + "\",\"CH\":" + mChannels.keySet().iterator().next()
                        + ",\"WIDTH\":" + WIDTH + ",\"HEIGHT\":" + HEIGHT + "}}");
            }
            mTime += mSpeed < 0 ? 1000 / -mSpeed : 1000L * mSpeed;
        }
        for (String message : messages) {
            for (STNetPlaybackCallback callback : mCallbacks) {
                callback.netPlaybackCallback(MSG_PARAM, message, message.length());
            }
        }
    }

    private void showFrames(long time) {
        mShownTime = time;
        for (Channel channel : mChannels.values()) {
            if (channel.view == null) {
                continue;
            }
            if (isRecorded(channel.channel, time)) {
                channel.view.showFrame(channel, channel.channel, label(channel.channel, time));
            } else {
                channel.view.clearFrame(channel);
            }
        }
    }

    /**
     * Whether a channel (-1: any playing channel) has a recording at time.
     */
    private boolean isRecorded(int channel, long time) {
        for (Channel playing : mChannels.values()) {
            List<long[]> ranges = mRanges.get(playing.channel);
            if (ranges == null || (channel >= 0 && channel != playing.channel)) {
                continue;
            }
            for (long[] range : ranges) {
                if (range[0] <= time && time <= range[1]) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Start of the first recording of a playing channel after time, -1 when there is none.
     */
    private long nextRecording(long time) {
        long next = -1;
        for (Channel playing : mChannels.values()) {
            List<long[]> ranges = mRanges.get(playing.channel);
            for (long[] range : ranges == null ? new ArrayList<long[]>() : ranges) {
                if (range[0] > time && (next < 0 || range[0] < next)) {
                    next = range[0];
                }
            }
        }
        return next;
    }

    private String label(int channel, long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time))
                + (channel == mSoundChannel ? "  audio" : "");
    }

    private static long parse(String time) {
        if (time == null) {
            return -1;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            format.setLenient(false);
            return format.parse(time).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /**
     * A playing channel and its view; the view's frame belongs to this object.
     */
    private static class Channel {
        final int channel;
        NativeSurfaceView view;
        boolean isParamSent;

        Channel(int channel, NativeSurfaceView view) {
            this.channel = channel;
            this.view = view;
        }
    }
}
