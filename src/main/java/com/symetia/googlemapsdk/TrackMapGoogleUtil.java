/*
 * Replays recorded GPS tracks on a Google map. Each added track is kept by id and drawn as a full
 * polyline. A prepared track is then walked point by point: each step draws a red segment, moves a
 * vehicle marker, recentres the camera and reports the current RMGPSData to listeners and to the
 * shared maps of BaseMapGoogleUtil. Calls run addTrack, then prepare with the track id, then play,
 * while seekTrack, setSpeed, pause, setpTrackProcess and stop steer the walk. In GPS-only mode a
 * java.util.Timer fires a step every speed milliseconds; otherwise each play or seekTrack call
 * advances at most one step by comparing a playback time with the points' getSecondTime values.
 */
package com.symetia.googlemapsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.symetia.rmmapdemo.api.TrackInfoMap;
import com.symetia.rmmapdemo.entity.LineState;
import com.symetia.rmmapdemo.entity.RMGPSData;
import com.symetia.rmmapdemo.entity.RMGPSPoint;
import com.symetia.rmmapdemo.entity.RMTrack;
import com.symetia.rmmapdemo.utils.FileUtils;
import com.symetia.rmmapdemo.utils.MapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TrackMapGoogleUtil extends TrackInfoMap {
    private static final String TAG = TrackMapGoogleUtil.class.getSimpleName();

    /**
     * Static, so every instance shares one state. It starts as stop, the only state in which
     * removeTrack and showOrHidenTrack act.
     */
    private static int TRACK_STATE = 3;//轨迹播放状态

    private static final int TRACK_STATE_PLAY = 1;//轨迹播放
    private static final int TRACK_STATE_PAUSE = 2;//轨迹播放暂停
    private static final int TRACK_STATE_STOP = 3;//轨迹停止

    private BaseMapGoogleUtil mBaseInfoMap;

    /**
     * Minimum gap in milliseconds between the throttled time reports sent from the timer step.
     */
    private static final long DELAY_TIME = 200;

    /**
     * Created in a field initializer, so it posts to the looper of the thread that builds this
     * object; stop and setpTrackProcess run their map work through it.
     */
    private Handler mHandler = new Handler();

    private Context mContext;

    private GoogleMapView mGoogleMapView;

    private Timer mTimer;

    private TimerTask mTimerTask;

    private GoogleMap mGoogleMap;

    private String mRmTrackName;

    private String mVehicleId;

    /**
     * Tracks by id. An id already present makes addTrack return, so the first track with a given
     * id is kept.
     */
    private HashMap<Integer, RMTrack> rmTrackMap = new HashMap<>();
    /**
     * Full-track polylines by id, filled on the UI thread after addTrack; playTrack overwrites the
     * entry under mTrackID with its segment.
     */
    private HashMap<Integer, Polyline> trackPolylineMap = new HashMap<>();
    public HashMap<Integer, Boolean> trackIsShowMap = new HashMap<>();

    /**
     * Id of the track chosen by prepare; -1 until then.
     */
    private int mTrackID = -1;
    /**
     * Start point of the next segment: a step draws index to index+1 and then increments it, and
     * playback ends once index+1 reaches the last point.
     */
    private int index = 0;
    /**
     * Timer period in milliseconds for GPS-only playback; stop resets it to 1000.
     */
    private int speed = 1000;

    private List<RMGPSPoint> mRmgpsPoints;

    private BitmapDescriptor mIconDescriptor = null;
    private Marker marker = null;
    private boolean isCenter = true;
    private boolean isOnlyGps;
    /**
     * Positions of the prepared track, rebuilt by prepare; index and all segment drawing refer to
     * this list.
     */
    private List<LatLng> mLatLngList = new ArrayList<>();

    /**
     * Progress polylines drawn during playback or seeking, removed by seekTrack, stop and
     * setpTrackProcess with progress 0.
     */
    private ArrayList<Polyline> callbackOverlayMap = new ArrayList<>();
    /**
     * One entry per converted point, appended by switchLatlng in point order and not cleared in
     * this class, so index lines up with the points of the first track added.
     */
    private List<RMGPSData> mRmgpsDataList;
    /**
     * Time of the last throttled report from nativePlay(); starts at construction time.
     */
    private long mStartTime = System.currentTimeMillis();

    /**
     * The cast needs getBaseInfoMapUtil to return a BaseMapGoogleUtil, and mContext must be an
     * Activity because every UI post casts it.
     */
    TrackMapGoogleUtil(Context context, GoogleMapView gMapView) {
        mContext = context;
        mGoogleMapView = gMapView;
        mGoogleMap = mGoogleMapView.getGoogleMap();
        mBaseInfoMap = (BaseMapGoogleUtil) mGoogleMapView.getBaseInfoMapUtil();
        mRmgpsDataList = new ArrayList<>();
    }

    @Override
    public void addTrack(final RMTrack track) {
        // A null track or one without points is ignored.
        if (track == null || track.getPointList().isEmpty()) {
            return;
        }
        if (rmTrackMap.get(track.getTrackID()) != null) {
            return;
        }
        // Name and vehicle id must be set before switchLatlng, which copies them into each
        // RMGPSData it builds; the name also labels the marker icon drawn later.
        mRmTrackName = track.getTrackName();
        mVehicleId = track.getVehicleId();
        mRmgpsPoints = track.getPointList();
        List<LatLng> latLngs = switchLatlng(track.getPointList());
        if (latLngs == null) {
            return;
        }
        rmTrackMap.put(track.getTrackID(), track);
        // The width is taken from the track's line type value.
        final PolylineOptions polylineOptions = new PolylineOptions()
                .width(track.getTrackLineType())
                .color(track.getTrackColor())
                .addAll(latLngs);
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Polyline mPolyline = mGoogleMap.addPolyline(polylineOptions);
                trackPolylineMap.put(track.getTrackID(), mPolyline);
            }
        });
    }

    @Override
    public void addRealTimeTrack(RMTrack track) {

    }

    @Override
    public void removeRealTimeTrack(int trackId) {

    }

    @Override
    public void addRealTimeRMGPSData(int vehicleId, RMGPSData gpsData) {

    }

    @Override
    public void setMarker(RMGPSPoint rmgpsPoint, int resId) {
        // Each call adds a new marker and keeps no reference to it.
        BitmapDescriptor mBitmap = BitmapDescriptorFactory.fromResource(resId);
        LatLng latLng = new LatLng(rmgpsPoint.latitude, rmgpsPoint.longitude);
        MarkerOptions rmMarkerOptions = new MarkerOptions().position(latLng).position(latLng).icon(mBitmap);
        mGoogleMap.addMarker(rmMarkerOptions);
        // Sets the map's single click listener, replacing any earlier one; a click anywhere on the
        // map reports the clicked coordinate, wrapped in a fresh RMGPSData, to
        // onMarkerClickListener.
        mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (onMarkerClickListener == null) return;
                RMGPSData gpsData = new RMGPSData();
                gpsData.mRMGPSPoint = new RMGPSPoint(latLng.latitude, latLng.longitude);
                onMarkerClickListener.onMyMarkerClick(gpsData);
            }
        });
    }

    /**
     * @param data
     * @return List<LatLng>
     * @describe 将轨迹中的RMGPSPoint 转换为 Latlng
     */
    private List<LatLng> switchLatlng(List<RMGPSPoint> data) {
        // A null list gives null, which addTrack takes as a reason to skip the track.
        if (data == null) {
            return null;
        }
        List<LatLng> latLngs = new ArrayList<>();
        for (RMGPSPoint rmgpsPoint : data) {
            LatLng latLng = new LatLng(rmgpsPoint.latitude, rmgpsPoint.longitude);
            latLngs.add(latLng);
            // Each point also yields an RMGPSData carrying the current track name and vehicle id,
            // plus the point's time and speed.
            RMGPSData gpsData = new RMGPSData.RMGPSDataBuild()
                    .setVehicleName(mRmTrackName)
                    .setTime(rmgpsPoint.getGpsTime())
                    .setVehicleID(mVehicleId)
                    .setRMGPSPoint(rmgpsPoint)
                    .setSpeed(rmgpsPoint.speed)
                    .build();
            mRmgpsDataList.add(gpsData);
        }
        return latLngs;
    }

    @Override
    public void removeTrack(int trackId) {
        // Tracks can be removed only while playback is stopped; in play or pause the call is
        // ignored.
        if (TRACK_STATE != TRACK_STATE_STOP) {
            return;
        }
        if (trackPolylineMap.get(trackId) != null) {
            trackPolylineMap.get(trackId).remove();
            trackPolylineMap.remove(trackId);
        }
        if (rmTrackMap.get(trackId) != null) {
            rmTrackMap.remove(trackId);
        }
    }

    @Override
    public void showOrHidenTrack(int trackId, boolean isShow) {
        // Same stop-only rule as removeTrack.
        if (TRACK_STATE != TRACK_STATE_STOP) {
            return;
        }
        if (trackPolylineMap.get(trackId) != null) {
            trackPolylineMap.get(trackId).setVisible(isShow);
        }
    }

    @Override
    public void prepare(Object... objects) {
        // objects[0] is the track id and objects[1] the GPS-only flag, both parsed from toString;
        // a non-numeric id throws NumberFormatException, and any flag text other than "true" gives
        // false.
        mTrackID = Integer.valueOf(objects[0].toString());
        isOnlyGps = Boolean.valueOf(objects[1].toString());
        // For an unknown id mTrackID is still set, so play later returns at its null check.
        if (!rmTrackMap.containsKey(mTrackID)) {
            return;
        }
        if (rmTrackMap.get(mTrackID).getPointList() == null) {
            return;
        }
        mLatLngList.clear();
        for (RMGPSPoint rmgpsPoint : rmTrackMap.get(mTrackID).getPointList()) {
            mLatLngList.add(new LatLng(rmgpsPoint.latitude, rmgpsPoint.longitude));
        }

        // The marker icon is a bitmap of a rendered view built from the first point's direction
        // value; zIndex 5 keeps it above the track, and the anchor sits centred at three quarters
        // of its height.
        RMGPSPoint rmgpsPoint = rmTrackMap.get(mTrackID).getPointList().get(0);
        mIconDescriptor = BitmapDescriptorFactory.fromBitmap(FileUtils.convertViewToBitmap(MapUtils.getBitMap((Activity) mContext,
                mRmTrackName, rmgpsPoint.direction * 100, false, mRmTrackName, false, LineState.ONLINE)));
        LatLng latLng = new LatLng(mLatLngList.get(0).latitude, mLatLngList.get(0).longitude);
        MarkerOptions markerOptions = new MarkerOptions().position(latLng).
                icon(mIconDescriptor).zIndex(5.0f).anchor(0.5f, 0.75f);
        // The earlier marker is removed, so this util keeps a single vehicle marker.
        if (marker != null) {
            marker.remove();
        }
        marker = mGoogleMap.addMarker(markerOptions);
        // Shares the first data entry and the marker with BaseMapGoogleUtil under the vehicle id.
        mBaseInfoMap.allSourceDataHashMap.put(mVehicleId, mRmgpsDataList.get(0));
        mBaseInfoMap.allVehicleNameMarker.put(mVehicleId, marker);
    }

    @Override
    public void play(int playTime) {
        // The state becomes PLAY even when no track was prepared.
        TRACK_STATE = TRACK_STATE_PLAY;
        if (rmTrackMap.get(mTrackID) == null) {
            return;
        }

        // GPS-only: the first tick comes after one period, then one every speed ms.
        if (isOnlyGps) {
            resetTimer();
            mTimer.schedule(mTimerTask, speed, speed);
            return;
        }

        // Otherwise at most one step is drawn for playTime.
        nativePlay(playTime, false);
    }

    @Override
    public void seekTrack(int playTime, boolean isPaused) {
        // Every progress polyline is removed on the calling thread before the path up to the seek
        // point is redrawn.
        if (!callbackOverlayMap.isEmpty()) {
            int size = callbackOverlayMap.size();
            for (Polyline polylineManage :
                    callbackOverlayMap) {
                polylineManage.remove();
            }
        }
        callbackOverlayMap.clear();

        int nearIndex = minGpsIndex(playTime);
        // A seek to the last point pauses instead of stepping.
        if ((nearIndex + 1) >= mLatLngList.size()) {
            pause(mTrackID, true);
            return;
        }
        // Pausing frees the timer; resuming rebuilds it and, in GPS-only mode, schedules it.
        pause(mTrackID, isPaused);

        // Points 0 to nearIndex inclusive are drawn as one polyline; a single point draws nothing.
        List<LatLng> latLngs = new ArrayList<>();
        for (int i = 0; i <= nearIndex; i++) {
            latLngs.add(mLatLngList.get(i));
        }

        if (latLngs.size() >= 2) {
            final PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.addAll(latLngs);
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Polyline mPolyline = mGoogleMap.addPolyline(polylineOptions);
                    callbackOverlayMap.add(mPolyline);
                }
            });
        }
        // Snaps to the nearest point and replaces playTime with that point's time, so the curTime
        // == playTime test in nativePlay(int, boolean) holds and one step is drawn.
        if (index != nearIndex) {
            index = nearIndex;
            playTime = mRmgpsPoints.get(index).getSecondTime();
        }
        nativePlay(playTime, isPaused);
    }

    /**
     * Finds the point whose time is closest to playTime by walking from the start while the gap
     * does not grow, so it expects ascending times; ties go to the later point. With times 0, 4,
     * 8, 12 and playTime 6, index 1 (gap 2) and index 2 (gap 2) are taken, and index 3 (gap 6)
     * stops the walk, giving 2. It also reloads mRmgpsPoints from the prepared track and returns 0
     * when there is no track or point.
     */
    private int minGpsIndex(int playTime) {
        if (rmTrackMap.get(mTrackID) == null) {
            return 0;
        }
        mRmgpsPoints = rmTrackMap.get(mTrackID).getPointList();
        if (mRmgpsPoints == null || mRmgpsPoints.size() == 0) {
            return 0;
        }
        int nearIndex = 0;
        int curTime = mRmgpsPoints.get(0).getSecondTime();
        for (int i = 1; i < mRmgpsPoints.size(); i++) {
            int itcurTime = mRmgpsPoints.get(i).getSecondTime();
            if (Math.abs(itcurTime - playTime) <= Math.abs(curTime - playTime)) {
                curTime = itcurTime;
                nearIndex = i;
            } else {
                break;
            }
        }
        return nearIndex;
    }

    /**
     * A cancelled TimerTask cannot be scheduled again, so each restart builds a new Timer and
     * task; nothing is scheduled here.
     */
    private void resetTimer() {
        freeTimer();
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer thread, so nativePlay is posted to the UI thread, where
                // the index and the map are used.
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        nativePlay();
                    }
                });
            }
        };
    }

    /**
     * Cancels and drops the timer and the task; a part that is already null is skipped.
     */
    private void freeTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Timer step, run on the UI thread; ticks that arrive in pause or stop do nothing.
     */
    private void nativePlay() {
        if (TRACK_STATE != TRACK_STATE_PLAY) {
            return;
        }
        // At the last point, pausing frees the timer, which ends GPS-only playback.
        if ((index + 1) >= mLatLngList.size()) {
            pause(mTrackID, true);
            return;
        }
        // pause(false) rebuilds the timer and, in GPS-only mode, reschedules it, so each tick sets
        // up the next one speed ms later.
        pause(mTrackID, false);
        addOverlayOptions();

        // Reports the point after index at most once per DELAY_TIME: with ticks 100 ms apart,
        // about every second tick is reported. This comes on top of the unthrottled report inside
        // addOverlayOptions.
        if (onUpdateTrackTimeListener != null && mRmgpsDataList.size() > 0) {
            RMGPSData gpsData = mRmgpsDataList.get(index + 1);
            long endTime = System.currentTimeMillis();
            if (endTime - mStartTime >= DELAY_TIME) {
                onUpdateTrackTimeListener.onUpdateTrackTime(gpsData);
                mStartTime = endTime;
            }
        }
        Log.d(TAG, "mRmgpsPoints size is " + mRmgpsPoints.size());
        // callback receives index before the increment, i.e. the start of the segment just drawn.
        if (callback != null) {
            callback.callback(index);
        }
        index++;
    }

    /**
     * Draws one step and moves the marker; both callers increment index afterwards.
     */
    final void addOverlayOptions() {
        if (TRACK_STATE != TRACK_STATE_PLAY) {
            return;
        }
        // Draws the segment index → index+1 only while a point remains ahead. With 5 points, the
        // last segment drawn here starts at index 3.
        if (index >= (mLatLngList.size() - 1)) {
            return;
        }
        // mRmgpsPoints can differ from mLatLngList because minGpsIndex reloads it, so both bounds
        // are checked.
        if (index >= (mRmgpsPoints.size() - 1)) {
            return;
        }
        List<LatLng> latLngs = new ArrayList<>();
        latLngs.add(mLatLngList.get(index));
        latLngs.add(mLatLngList.get(index + 1));
        // Step segments are 5 px wide and semi-transparent red (alpha 0xAA).
        final PolylineOptions polylineOptions = new PolylineOptions()
                .width(5)
                .color(0xAAff0000)
                .addAll(latLngs);

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Polyline mPolyline = mGoogleMap.addPolyline(polylineOptions);
                callbackOverlayMap.add(mPolyline);
            }
        });

        if (mRmgpsPoints.size() == 0) {
            return;
        }
        // The icon is rebuilt on each step from the direction value of the segment's start point.
        RMGPSPoint rmgpsPoint = mRmgpsPoints.get(index);
        mIconDescriptor = BitmapDescriptorFactory.fromBitmap(FileUtils.convertViewToBitmap(MapUtils.getBitMap((Activity) mContext,
                mRmTrackName, rmgpsPoint.direction * 100, false, mRmTrackName, false, LineState.ONLINE)));
        // The marker moves and the camera follows only while isCenter holds, and stop() sets it
        // false.
        if (isCenter) {
            setMapCenter(latLngs.get(1));
            if (mIconDescriptor != null && marker != null) {
                marker.setIcon(mIconDescriptor);
                marker.setPosition(latLngs.get(1));
            }
        }

        // Reports the segment's start point to the listener without throttling and stores it in
        // the base util's shared map under the vehicle id.
        if (mRmgpsDataList.size() > 0) {
            if (onUpdateTrackTimeListener != null) {
                onUpdateTrackTimeListener.onUpdateTrackTime(mRmgpsDataList.get(index));
            }
            mBaseInfoMap.allSourceDataHashMap.put(mVehicleId, mRmgpsDataList.get(index));
        }

        mBaseInfoMap.allVehicleNameMarker.put(mVehicleId, marker);
        return;
    }

    /**
     * Time-driven step: pauses at the end or when asked; otherwise it draws one segment when
     * playTime equals the current point's time or lies before the last point's time. With a last
     * time of 120, playTime 50 draws, while playTime 130 with the current point at 100 draws
     * nothing.
     */
    private void nativePlay(int playTime, boolean isPaused) {
        if ((index + 1) >= mLatLngList.size() || isPaused) {
            pause(mTrackID, true);
            return;
        }
        pause(mTrackID, isPaused);

        int curTime = mRmgpsPoints.get(index).getSecondTime();
        int lastTime = mRmgpsPoints.get(mRmgpsPoints.size() - 1).getSecondTime();
        // The draw and the index increment run together on the UI thread, so the index changes
        // only after this post runs.
        if (curTime == playTime || playTime < lastTime) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    addOverlayOptions();
                    index++;
                }
            });
        }
    }

    @Override
    public void pause(int vehicleId, boolean isPaused) {
        // PAUSE plus a freed timer stops further ticks.
        if (isPaused) {
            TRACK_STATE = TRACK_STATE_PAUSE;
            freeTimer();
        } else {
            TRACK_STATE = TRACK_STATE_PLAY;
            resetTimer();
            // resetTimer has just built a fresh task, which is scheduled as it is. As in play(),
            // only GPS-only playback runs on the timer; with video the playback time drives.
            if (isOnlyGps) {
                mTimer.schedule(mTimerTask, speed, speed);
            }
        }
    }

    @Override
    public void setSpeed(int vehicleId, int timeInterval, boolean isSeekTrack) {
        // At the last point the speed change is ignored and playback pauses.
        if ((index + 1) >= mLatLngList.size()) {
            pause(mTrackID, true);
            return;
        }
        // Stored even when stopped, so the next play uses it.
        speed = timeInterval;
        if (TRACK_STATE == TRACK_STATE_STOP) {
            return;
        }
        // Restarts the timer with no initial delay, so a step comes at once. This happens in any
        // mode and also while paused; ticks then return at once in nativePlay() until the state is
        // PLAY.
        resetTimer();
        speed = timeInterval;
        mTimer.schedule(mTimerTask, 0, speed);
    }

    @Override
    public void stop(int vehicleId) {
        // resetTimer cancels the running timer and leaves the fresh one unscheduled.
        resetTimer();
        index = 0;
        speed = 1000;
        // Removals are posted through mHandler while the list is cleared at once; each runnable
        // keeps its own polyline reference.
        if (!callbackOverlayMap.isEmpty()) {
            for (Polyline polylineManage :
                    callbackOverlayMap) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        polylineManage.remove();
                    }
                });
            }
        }
        // Turns off camera following and marker movement in addOverlayOptions and setMapCenter.
        isCenter = false;
        callbackOverlayMap.clear();
        // STOP re-enables removeTrack and showOrHidenTrack and makes setpTrackProcess and the
        // rescheduling in setSpeed return early.
        TRACK_STATE = TRACK_STATE_STOP;
        mIconDescriptor = null;
        // marker is set to null only when the posted runnable runs, so it stays non-null until
        // then.
        if (marker != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    marker.remove();
                    marker = null;
                }
            });
        }
    }

    @Override
    public void setpTrackProcess(final int trackId, final int progress) {
        // Ignored while stopped.
        if (TRACK_STATE == TRACK_STATE_STOP) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The state is PAUSE while the overlay and index are rebuilt, and PLAY afterwards,
                // whatever it was before.
                TRACK_STATE = TRACK_STATE_PAUSE;
                // A progress equal to the point count draws the rest of the path from index to the
                // end in the track's callback style and sets index to the last segment start; with
                // 10 points index becomes 8.
                if (progress == mLatLngList.size()) {
                    List<LatLng> latLngs1 = mLatLngList.subList(index, mLatLngList.size());
                    index = mLatLngList.size() - 2;

                    PolylineOptions polylineOptions = new PolylineOptions()
                            .width(rmTrackMap.get(trackId).getCallbackLineWidth())
                            .color(rmTrackMap.get(trackId).getCallbackLineColor())
                            .addAll(latLngs1);
                    Polyline polyline = mGoogleMapView.getGoogleMap().addPolyline(polylineOptions);
                    callbackOverlayMap.add(polyline);
                } else if (progress == 0) {
                    index = 0;
                    for (int i = 0; i < callbackOverlayMap.size(); i++) {
                        callbackOverlayMap.get(i).remove();
                    }
                    callbackOverlayMap.clear();
                } else {
                    // Otherwise the first progress points are drawn when there are at least three;
                    // progress 4 draws points 0 to 3 and sets index to 3, so the next step starts
                    // at point 3.
                    List<LatLng> latLngs = mLatLngList.subList(0, progress);
                    if (latLngs.size() > 2) {
                        PolylineOptions polylineOptions = new PolylineOptions()
                                .width(rmTrackMap.get(trackId).getCallbackLineWidth())
                                .color(rmTrackMap.get(trackId).getCallbackLineColor())
                                .addAll(latLngs);
                        Polyline polyline = mGoogleMapView.getGoogleMap().addPolyline(polylineOptions);
                        callbackOverlayMap.add(polyline);
                    }
                    index = progress - 1;
                }
                TRACK_STATE = TRACK_STATE_PLAY;
            }
        });
    }

    /**
     * Draws the single segment currentIndex to currentIndex+1 and stores it in trackPolylineMap
     * under mTrackID; an index at or past the last point returns.
     */
    @Override
    public void playTrack(int trackId, int currentIndex) {
        List<LatLng> latLngs = new ArrayList<>();
        int curIndex = currentIndex + 1;
        if (curIndex >= mLatLngList.size()) {
            return;
        }

        if (mLatLngList.size() == 0) {
            if (!rmTrackMap.containsKey(trackId)) {
                return;
            }
            if (rmTrackMap.get(trackId).getPointList() == null) {
                return;
            }

            mLatLngList.clear();
            List<RMGPSPoint> rmgpsPoints = rmTrackMap.get(trackId).getPointList();
            for (RMGPSPoint rmgpsPoint :
                    rmgpsPoints) {
                mLatLngList.add(new LatLng(rmgpsPoint.latitude, rmgpsPoint.longitude));
            }

            mIconDescriptor = BitmapDescriptorFactory.fromBitmap(FileUtils.convertViewToBitmap(MapUtils.getBitMap((Activity) mContext,
                    mRmTrackName, 0, false, mRmTrackName, false, LineState.ONLINE)));

            setMapCenter(latLngs.get(1));
            if (mIconDescriptor != null && marker != null) {
                marker.setIcon(mIconDescriptor);
                marker.setPosition(latLngs.get(1));
            }
        }

        LatLng currentLatlng = mLatLngList.get(currentIndex);

        LatLng nextLatlng = mLatLngList.get(curIndex);
        latLngs.add(currentLatlng);
        latLngs.add(nextLatlng);
        final PolylineOptions polylineOptions = new PolylineOptions()
                .width(5)
                .color(0xAAff0000)
                .addAll(latLngs);

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Polyline mPolyline = mGoogleMap.addPolyline(polylineOptions);
                trackPolylineMap.put(mTrackID, mPolyline);
            }
        });
        // Recentres when isCenter holds and moves the marker to the segment's end; the marker is
        // moved on the calling thread.
        setMapCenter(latLngs.get(1));
        marker.setPosition(latLngs.get(1));
    }

    /**
     * The camera move is posted to the UI thread and carried out by BaseMapGoogleUtil, and only
     * while isCenter holds.
     */
    private void setMapCenter(final LatLng latLng) {
        if (isCenter) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBaseInfoMap.setMapCenter(latLng.latitude, latLng.longitude);
                }
            });
        }
    }

}
