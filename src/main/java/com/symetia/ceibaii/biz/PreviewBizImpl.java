/*
 * Routes each preview channel index to its own STNetStream, which opens and closes live video,
 * pauses and resumes it, switches stream type or surface, toggles sound and grabs snapshots. The
 * stream array and channel count are static and belong to whichever instance getInstance last
 * built, so every method indexes that one shared array. Opening, surface changes, sound and
 * capture run on the caller's thread. Pause and resume run on a new RxJava thread and report back
 * on the main thread, while switching and closing all go through StreamAsyncTask on the executor
 * from getSingleExe().
 */
package com.symetia.ceibaii.biz;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.symetia.ceibaii.back.entity.BackCapture;
import com.symetia.common.STEnumType;
import com.symetia.common.STResponseData;
import com.symetia.decode.NativeSurfaceView;
import com.symetia.netstream.STNetStream;
import com.symetia.netstream.STNetStreamCallback;
import com.symetia.rmmapdemo.utils.LogManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class PreviewBizImpl extends BaseBiz implements IPreviewBiz {
    private boolean DEBUG = true;
    private String TAG = PreviewBizImpl.class.getSimpleName();

    private static PreviewBizImpl instance;
    private StreamAsyncTask mStreamAsyncTask = null;
    /**
     * Action codes passed as the first argument to StreamAsyncTask. doInBackground branches on
     * them and then reads the remaining arguments in a fixed order for each code.
     */
    private static final int OPEN_STREAM = 0;
    private static final int CLOSE_STREAM = 1;
    private static final int PAUSE_VIDEO = 2;
    private static final int REPLAY_VIDEO = 3;
    private static final int SET_SURFACE = 4;
    private static final int SWITCH_STREAM = 5;
    private static final int CLOSE_ALL_STREAM = 6;
    private static final int OPEN_SOUND = 7;
    private static final int CLOSE_SOUND = 8;
    /**
     * One stream per channel, with the slot index equal to the channel number. The constructor
     * replaces the whole array, not single slots.
     */
    private static STNetStream[] mStNetStreams;
    private static int mChannelNum;
    private Gson mGson = new Gson();

    /**
     * A call with a different channel count builds a new instance, which replaces the static
     * stream array. Streams held by an older instance are closed before they are replaced.
     */
    public static PreviewBizImpl getInstance(int channelNum) {
        // Example: getInstance(4) twice returns the same object. A later getInstance(8) closes
        // channels 0 to 3 while mChannelNum still holds 4, and only then builds an instance with 8
        // streams.
        if (instance == null || mChannelNum != channelNum) {
            if (instance != null) {
                for (int i = 0; i < mChannelNum; i++) {
                    instance.closeStream(i);
                }
            }
            instance = new PreviewBizImpl(channelNum);
        }
        return instance;
    }

    /**
     * Each slot gets a stream built on mNetDevice, so no slot is null right after construction.
     */
    private PreviewBizImpl(int channelNum) {
        mChannelNum = channelNum;
        mStNetStreams = new STNetStream[channelNum];
        for (int i = 0; i < channelNum; i++) {
            STNetStream streamObj = new STNetStream(mNetDevice);
            mStNetStreams[i] = streamObj;
        }
    }


    @Override
    public int openStream(int channel, STEnumType.STStreamType streamType, NativeSurfaceView sfView) {
        // The range check comes before any array access. A missing view and a view whose native
        // pointer is 0 both also give -1; otherwise the stream's own openStream result is
        // returned.
        if (channel < 0 || channel >= mChannelNum) {
            return -1;
        }
        if ((sfView == null) || (sfView != null && sfView.getNativePoint() == 0)) {
            return -1;
        }
        return mStNetStreams[channel].openStream(channel, streamType, sfView);
    }

    @Override
    public void registerStreamMsgCallback(int channel, STNetStreamCallback stNetStreamCallback) {
        // No range check is made here, so an out-of-range channel throws
        // ArrayIndexOutOfBoundsException.
        mStNetStreams[channel].registerPlaybackMsgCallback(stNetStreamCallback);
    }

    @Override
    public void unRegisterStreamMsgCallback(int channel, STNetStreamCallback stNetStreamCallback) {
        mStNetStreams[channel].unregisterPlaybackMsgCallback(stNetStreamCallback);
    }

    @Override
    public int stop(int channel) {
        // Returns the stream's closeStream result, or -1 for an empty slot. Unlike
        // closeStream(int), sound is not closed first.
        if (mStNetStreams[channel] != null) {
            return mStNetStreams[channel].closeStream();
        }
        return -1;
    }

    @Override
    public void pauseVideo(int channel) {
        if (isLegalChannel(channel)) {
            // pauseStream(true) runs on a new thread, off the caller's. The result and any error
            // are only logged, on the main thread.
            Observable.fromCallable(() -> {
                return mStNetStreams[channel].pauseStream(true);
            }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        LogManager.d(TAG, "pauseVideo");
                    }, error -> {
                        LogManager.e("pauseVideo", error.getLocalizedMessage());
                    });
        }
    }

    @Override
    public void restartVideo(int channel, boolean isPause) {
        if (isLegalChannel(channel)) {
            // Same pipeline as pauseVideo, but pauseStream(false) resumes the channel.
            Observable.fromCallable(() -> {
                return mStNetStreams[channel].pauseStream(false);
            }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        LogManager.d(TAG, "pauseVideo");
                    }, error -> {
                        LogManager.e("pauseVideo", error.getLocalizedMessage());
                    });
        }
    }

    @Override
    public void closeStream(int channel) {
        // Sound is closed before the stream, the same order the asynchronous close paths use.
        if (isLegalChannel(channel) && mStNetStreams[channel] != null) {
            mStNetStreams[channel].closeSound();
            mStNetStreams[channel].closeStream();
        }
    }

    @Override
    public void closeAllStream() {
        // Each call replaces mStreamAsyncTask, so destoryAsyncTask can cancel only the most recent
        // task.
        mStreamAsyncTask = new StreamAsyncTask();
        mStreamAsyncTask.executeOnExecutor(getSingleExe(), CLOSE_ALL_STREAM);
    }

    @Override
    public BackCapture.PicInfo captureImage(int channel, String fileName) {
        // The snapshot is taken synchronously and the response string is parsed as JSON. Its PARAM
        // object is then mapped to PicInfo by Gson. A JSON failure yields an empty PicInfo rather
        // than null, so null means only an empty slot.
        if (mStNetStreams[channel] == null) {
            return null;
        }
        STResponseData stResponseData = mStNetStreams[channel].grabLocalPicture(fileName);
        try {
            JSONObject jsonObject = new JSONObject(stResponseData.getResponseStr());
            JSONObject jsonObjectParam = jsonObject.getJSONObject("PARAM");
            BackCapture.PicInfo picInfo = mGson.fromJson(jsonObjectParam.toString(), BackCapture.PicInfo.class);
            return picInfo;
        } catch (JSONException e) {
            LogManager.e(TAG, e.getMessage());
            LogManager.d(TAG, "capture captureImage channel is " + channel);
            return new BackCapture.PicInfo();
        }
    }

    @Override
    public void switchStream(int channel, STEnumType.STStreamType streamType, boolean isSoundOpen) {
        if (isLegalChannel(channel)) {
            mStreamAsyncTask = new StreamAsyncTask();
            // Arguments follow the SWITCH_STREAM order: code, channel, type, then the sound flag.
            mStreamAsyncTask.executeOnExecutor(getSingleExe(), SWITCH_STREAM, channel, streamType, isSoundOpen);
        }
    }

    @Override
    public int changedSurface(int channel, NativeSurfaceView nativeSurfaceView, STEnumType.STStreamType streamType) {
        if (channel < 0 || channel >= mChannelNum) {
            return -1;
        }
        // The stream type is switched before the surface, the reverse of the SET_SURFACE branch.
        // The switchSurface result is returned.
        if (nativeSurfaceView.getNativePoint() == 0 || mStNetStreams[channel] == null) {
            return -1;
        }
        mStNetStreams[channel].switchStream(streamType);
        return mStNetStreams[channel].switchSurface(nativeSurfaceView);
    }

    @Override
    public void openVoice(int channel) {
        if (isLegalChannel(channel)) {
            if (mStNetStreams[channel] != null) {
                mStNetStreams[channel].openSound();
            }
        }
    }

    @Override
    public void closeVoice() {
        // Closes sound on every non-empty channel synchronously, doing the same work as the
        // CLOSE_SOUND branch.
        for (int i = 0; i < mChannelNum; ++i) {
            if (mStNetStreams[i] != null) {
                mStNetStreams[i].closeSound();
            }
        }
    }

    @Override
    public void closeVoice(int channel) {
        if (mStNetStreams[channel] != null) {
            mStNetStreams[channel].closeSound();
        }
    }

    private boolean isLegalChannel(int channel) {
        // The bounds test comes first, and && short-circuits, so the array is never indexed out of
        // range.
        return channel >= 0 && channel < mChannelNum && mStNetStreams[channel] != null;
    }

    @Override
    public void destoryAsyncTask() {
        // cancel(true) asks the task to stop and may interrupt its thread. Clearing the field
        // makes a second call do nothing.
        if (mStreamAsyncTask != null) {
            mStreamAsyncTask.cancel(true);
            mStreamAsyncTask = null;
        }
    }

    /**
     * Each execution performs one action chosen by the code in objects[0]. The remaining objects
     * must match that action's order and types.
     */
    class StreamAsyncTask extends AsyncTask<Object, Void, Integer> {
        private StreamAsyncTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
        }

        @Override
        protected Integer doInBackground(Object... objects) {
            // The action code arrives boxed as an Integer and is unboxed here. A wrong type in any
            // slot throws ClassCastException on the background thread.
            int action = (int) objects[0];
            if (action == OPEN_STREAM) {
                int channel = (int) objects[1];
                STEnumType.STStreamType streamType = (STEnumType.STStreamType) objects[2];
                NativeSurfaceView surfaceView = (NativeSurfaceView) objects[3];
                boolean forceReplay = (Boolean) objects[4];
                // An empty slot is refilled with a new stream before opening.
                if (mStNetStreams[channel] == null) {
                    mStNetStreams[channel] = new STNetStream(mNetDevice);
                }
                if (surfaceView != null) {
                    // The open is posted to the view's UI message queue. The native pointer is
                    // therefore checked when that runnable runs, not when the task starts.
                    surfaceView.post(() -> {
                        if (surfaceView.getNativePoint() != 0) {
                            mStNetStreams[channel].openStream(channel, streamType, surfaceView);
                        }
                    });
                }
            } else if (action == CLOSE_STREAM) {
                int channel = (int) objects[1];
                if (mStNetStreams[channel] != null) {
                    mStNetStreams[channel].closeSound();
                    mStNetStreams[channel].closeStream();
                }
            } else if (action == CLOSE_ALL_STREAM) {
                // isLegalChannel skips out-of-range and empty slots, so each open channel has its
                // sound closed and then its stream closed.
                for (int i = 0; i < mChannelNum; i++) {
                    if (isLegalChannel(i)) {
                        if (mStNetStreams[i] != null) {
                            mStNetStreams[i].closeSound();
                            mStNetStreams[i].closeStream();
                        }
                    }
                }
                // Close-all returns its own code; every other branch falls through to 0.
                // onPostExecute only passes the value to super.
                return CLOSE_ALL_STREAM;
            } else if (action == PAUSE_VIDEO) {
                int channel = (int) objects[1];
                if (mStNetStreams[channel] != null) {
                    mStNetStreams[channel].pauseStream(true);
                }
            } else if (action == REPLAY_VIDEO) {
                int channel = (int) objects[1];
                if (mStNetStreams[channel] != null) {
                    mStNetStreams[channel].pauseStream(false);
                }
            } else if (action == SET_SURFACE) {
                int channel = (int) objects[1];
                NativeSurfaceView sfView = (NativeSurfaceView) objects[2];
                STEnumType.STStreamType streamType = (STEnumType.STStreamType) objects[3];
                // Also posted to the view's queue; the surface is swapped before the stream type
                // changes, and only when both the native pointer and the stream exist at run time.
                sfView.post(() -> {
                    if (sfView.getNativePoint() != 0 && mStNetStreams[channel] != null) {
                        mStNetStreams[channel].switchSurface(sfView);
                        mStNetStreams[channel].switchStream(streamType);
                    }
                });
            } else if (action == SWITCH_STREAM) {
                int channel = (int) objects[1];
                STEnumType.STStreamType streamType = (STEnumType.STStreamType) objects[2];
                if (mStNetStreams[channel] != null) {
                    mStNetStreams[channel].switchStream(streamType);
                }
            } else if (action == OPEN_SOUND) {
                int channel = (int) objects[1];
                if (mStNetStreams[channel] != null) {
                    mStNetStreams[channel].openSound();
                }
            } else if (action == CLOSE_SOUND) {
                // Iterates every channel up to the current count, skipping empty slots.
                for (int i = 0; i < mChannelNum; ++i) {
                    if (mStNetStreams[i] != null) {
                        mStNetStreams[i].closeSound();
                    }
                }
            }
            return 0;
        }

    }
}
