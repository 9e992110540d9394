/*
 * Stand-in for the recorder (MDVR) device SDK's live stream, which is not available: the real one
 * receives and decodes a channel's video from the recorder. This one, while open, draws a generated
 * frame (the channel's colour, its number and the current time) on its NativeSurfaceView about once
 * a second, reports the picture size to its callbacks with each frame, and writes snapshots of that
 * frame as PNG files. There is no audio; sound on/off is shown on the frame.
 */
package com.symetia.netstream;

import com.symetia.common.STEnumType.STStreamType;
import com.symetia.common.STResponseData;
import com.symetia.decode.NativeSurfaceView;
import com.symetia.netdevice.STNetDevice;
import com.symetia.netdevice.devtype.STNetDevMsgType;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * One channel of the logged-in device. Calls come from any thread; frames and callbacks come from
 * the SDK's own thread.
 */
public class STNetStream {

    private static final ScheduledExecutorService TICKER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "STNetStream");
        thread.setDaemon(true);
        return thread;
    });

    private final STNetDevice mDevice;
    private final List<STNetStreamCallback> mCallbacks = new CopyOnWriteArrayList<>();
    private NativeSurfaceView mView;
    private int mChannel = -1;
    private STStreamType mStreamType;
    private boolean isPause;
    private boolean isSoundOpen;
    private ScheduledFuture<?> mTick;

    public STNetStream(STNetDevice device) {
        mDevice = device;
    }

    /**
     * Returns 0, or -1 when the channel is not one of the logged-in device's or there is no view.
     */
    public synchronized int openStream(int channel, STStreamType streamType, NativeSurfaceView view) {
        if (channel < 0 || channel >= mDevice.getChannelCount() || view == null) {
            return -1;
        }
        closeStream();
        mChannel = channel;
        mStreamType = streamType;
        mView = view;
        isPause = false;
        mTick = TICKER.scheduleAtFixedRate(this::showFrame, 0, 1, TimeUnit.SECONDS);
        return 0;
    }

    /**
     * Returns 0, or -1 when the stream was not open.
     */
    public synchronized int closeStream() {
        if (mTick == null) {
            return -1;
        }
        mTick.cancel(false);
        mTick = null;
        mView.clearFrame(this);
        mView = null;
        return 0;
    }

    public void registerPlaybackMsgCallback(STNetStreamCallback callback) {
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void unregisterPlaybackMsgCallback(STNetStreamCallback callback) {
        mCallbacks.remove(callback);
    }

    /**
     * While paused the last frame stays on the view.
     */
    public synchronized int pauseStream(boolean isPause) {
        this.isPause = isPause;
        return 0;
    }

    public synchronized int openSound() {
        isSoundOpen = true;
        return 0;
    }

    public synchronized int closeSound() {
        isSoundOpen = false;
        return 0;
    }

    public synchronized int switchStream(STStreamType streamType) {
        mStreamType = streamType;
        return 0;
    }

    /**
     * Moves the open stream to another view, where it plays (a paused stream too). Returns -1 when
     * the stream is not open.
     */
    public synchronized int switchSurface(NativeSurfaceView view) {
        if (mTick == null || view == null) {
            return -1;
        }
        mView.clearFrame(this);
        mView = view;
        isPause = false;
        mView.showFrame(this, mChannel, label(new Date()));
        return 0;
    }

    /**
     * Writes the current frame to folder as "yyyyMMddHHmmss_<channel from 1>.png" and answers
     * {"PARAM":{"CH":channel,"PICNAME":path}}.
     */
    public synchronized STResponseData grabLocalPicture(String folder) {
        if (mTick == null) {
            return new STResponseData(-1, "{}");
        }
        Date now = new Date();
        File file = new File(folder, new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(now)
                + "_" + (mChannel + 1) + ".png");
        if (!NativeSurfaceView.saveFrame(file, mChannel, label(now), width(), height())) {
            return new STResponseData(-1, "{}");
        }
        return new STResponseData(0, "{\"PARAM\":{\"CH\":" + mChannel + ",\"PICNAME\":"
                + JSONObject.quote(file.getPath()) + "}}");
    }

    private void showFrame() {
        int channel;
        String param;
        synchronized (this) {
            if (mView == null || isPause) {
                return;
            }
            mView.showFrame(this, mChannel, label(new Date()));
            if (mCallbacks.isEmpty()) {
                return;
            }
            channel = mChannel;
            param = "{\"PARAM\":{\"CH\":" + channel + ",\"WIDTH\":" + width() + ",\"HEIGHT\":" + height() + "}}";
        }
        byte[] data = param.getBytes(Charset.forName("UTF-8"));
        for (STNetStreamCallback callback : mCallbacks) {
            callback.netstreamCallback(STNetDevMsgType.STREAM_PARAM, data, 0, channel);
        }
    }

    private String label(Date time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(time)
                + (isSoundOpen ? "  audio" : "");
    }

    private int width() {
        return mStreamType == STStreamType.SUB ? 640 : 1280;
    }

    private int height() {
        return mStreamType == STStreamType.SUB ? 360 : 720;
    }
}
