package com.symetia.ceibaii.utils;

import com.symetia.ceibaii.entity.Timestamp;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the recorded ranges of the playback time bar, by key (the playback screen keeps all files
 * under key 0). newInstance hands out the one shared manager, so a range set by the search is
 * seen by the time bar.
 */
public class VideoTimeRangeManager {
    private static final VideoTimeRangeManager sInstance = new VideoTimeRangeManager();
    private final Map<Integer, List<Timestamp>> mTimestampMap = new ConcurrentHashMap<>();

    private VideoTimeRangeManager() {
    }

    public static VideoTimeRangeManager newInstance() {
        return sInstance;
    }

    /**
     * The live map itself; clearing it drops every range.
     */
    public Map<Integer, List<Timestamp>> get() {
        return mTimestampMap;
    }

    /**
     * Replaces every range with the given ones.
     */
    public void set(Map<Integer, List<Timestamp>> timestampMap) {
        mTimestampMap.clear();
        mTimestampMap.putAll(timestampMap);
    }
}
