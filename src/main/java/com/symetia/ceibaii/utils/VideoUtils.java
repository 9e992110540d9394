/*
 * Sizes video channel views to fit the screen, formats times, dates and byte counts for display,
 * and checks whether a day appears in date lists. A lazily created singleton holds four channel
 * lists. getAllChannels rebuilds them from a map, and getChannelsMap then reads the combined list
 * page by page, so getAllChannels must run first or the map comes back empty. setChannelImgSize
 * combines display metrics, the status bar height and a shared bottom bar height, picks an aspect
 * ratio, and writes the fitted size into the view's layout params. The other helpers are static
 * and keep no state.
 */
package com.symetia.ceibaii.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.common.VideoFrameType;
import com.symetia.ceibaii.entity.ChannelInfo;
import com.symetia.ceibaii.entity.MonthData;
import com.symetia.rmmapdemo.utils.LogManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 视频工具类
 */
public class VideoUtils {
    private static final String TAG = "VideoUtils";
    /**
     * volatile makes a thread that sees a non-null instance also see it fully constructed, which
     * the unlocked first check in getInstance relies on.
     */
    private static volatile VideoUtils instance;
    /**
     * These lists belong to the singleton, and getAllChannels clears and refills all four on each
     * call.
     */
    private List<ChannelInfo> mPlayChannelsList = new ArrayList<>();
    private List<ChannelInfo> mStopChannelsList = new ArrayList<>();
    private List<ChannelInfo> mEnableChannelList = new ArrayList<>();
    private List<ChannelInfo> mAllChannelsList = new ArrayList<>();
    private VideoUtils() {
    }

    /**
     * 获取当前视频工具类的实例
     *
     * @return 当前视频工具类的实例
     */
    public static VideoUtils getInstance() {
        // The outer check skips the lock once the instance exists, and the inner check stops two
        // racing threads from each creating one.
        if (instance == null) {
            synchronized (VideoUtils.class) {
                if (instance == null) {
                    instance = new VideoUtils();
                }
            }
        }
        return instance;
    }

    /**
     * itemView must already have layout params, because their width and height are written
     * directly; ratio codes 0 to 3 select the aspect ratio, and other codes keep the aspectRatio
     * passed in.
     */
    public static void setChannelImgSize(Activity activity, VideoFrameType videoFrameType, int ratio, float aspectRatio, View itemView) {

        // The view is left unchanged when the activity is finishing or gone, or when no display is
        // available.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (activity.getWindowManager() == null || activity.getWindowManager().getDefaultDisplay() == null) {
            return;
        }

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;

        int statusBarHeight = getStatusBarHeight(activity);
        int bottomBarHeight = GlobalDataUtils.sBottomHeight;

        // The dimension values are floats, so each compound subtraction below truncates the result
        // back to an int.
        int recyclerHeight = height - statusBarHeight;
        // In group mode each cell gets half the screen width and half the remaining height;
        // otherwise the bottom bar allowance is doubled.
        if (VideoFrameType.GROUP == videoFrameType) {
            recyclerHeight -= 2 * activity.getResources().getDimension(R.dimen.seeker_thumb_height);
            width /= 2;
            recyclerHeight /= 2;
        } else {
            recyclerHeight -= activity.getResources().getDimension(R.dimen.seeker_thumb_height);
            bottomBarHeight *= 2;
        }

        // Code 3 keeps the caller's ratio but falls back to 4:3 when it is 0.
        switch (ratio) {
            case 0:
                aspectRatio = (float) 4 / 3;
                break;
            case 1:
                aspectRatio = (float) 16 / 9;
                break;
            case 2:
                aspectRatio = 1f;
                break;
            case 3:
                if (0f == aspectRatio) {
                    aspectRatio = (float) 4 / 3;
                }
                break;
            default:
                break;
        }

        ViewGroup.LayoutParams params = itemView.getLayoutParams();

        // In landscape the view fits by height when the ratio is narrower than the space, e.g.
        // width 2000, height 1000 and 16:9 gives width 1000*1.78 minus padding and height 1000;
        // otherwise it fits by width.
        if (!isPortrait(activity)) {

            recyclerHeight -= 2 * activity.getResources().getDimension(R.dimen.channel_padding);

            // The exact float comparison matches because code 2 assigns exactly 1f.
            if (1.0 == aspectRatio) {
                params.width = (int) (width - 2 * activity.getResources().getDimension(R.dimen.channel_padding));
                params.height = recyclerHeight;
            } else if (aspectRatio < (1.0f * width / recyclerHeight)) {
                params.width = (int) (recyclerHeight * aspectRatio - 2 * activity.getResources().getDimension(R.dimen.channel_padding));
                params.height = recyclerHeight;
            } else {
                params.width = (int) (width - 2 * activity.getResources().getDimension(R.dimen.channel_padding));
                params.height = (int) (width / aspectRatio);
            }

        } else {

            // Group mode subtracts only half the top bar height, since the height was already
            // halved.
            if (VideoFrameType.GROUP == videoFrameType) {
                recyclerHeight -= activity.getResources().getDimension(R.dimen.realtime_top_height) / 2;
            } else {
                recyclerHeight -= activity.getResources().getDimension(R.dimen.realtime_top_height);
            }
            recyclerHeight -= bottomBarHeight;
            recyclerHeight -= 2 * activity.getResources().getDimension(R.dimen.channel_padding);

            if (1.0 == aspectRatio) {
                params.width = (int) (width - 2 * activity.getResources().getDimension(R.dimen.channel_padding));
                params.height = recyclerHeight;
            } else if (width > recyclerHeight) {
                if ((1.0f * width / recyclerHeight) > aspectRatio) {
                    params.width = (int) (recyclerHeight * aspectRatio - 2 * activity.getResources().getDimension(R.dimen.channel_padding));
                    params.height = (int) (recyclerHeight - 2 * activity.getResources().getDimension(R.dimen.channel_padding));
                } else {
                    params.width = (int) (width - 4 * activity.getResources().getDimension(R.dimen.channel_padding));
                    params.height = (int) (width / aspectRatio);
                }
            } else {
                params.width = (int) (width - 2 * activity.getResources().getDimension(R.dimen.channel_padding));
                params.height = (int) (width / aspectRatio - 2 * activity.getResources().getDimension(R.dimen.channel_padding));
            }
        }

        itemView.setLayoutParams(params);
    }

    /**
     * 获取状态栏的高度
     *
     * @param context 上下文
     * @return 状态栏的高度
     */
    public static int getStatusBarHeight(Context context) {

        Resources resources = context.getResources();
        // The height is looked up by name from the platform's own resources; getIdentifier returns
        // 0 when the name is absent, so the result is then 0.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 获取当前页的通道号与其在页内位置的对应关系
     */
    public Map<Integer, Integer> getChannelsMap(int tabPosition, int channelCount, int pageSize) {
        Map<Integer, Integer> cHM = new LinkedHashMap<>();
        if (channelCount == -1) {
            channelCount = pageSize;
        }

        if (null != mAllChannelsList && 0 != mAllChannelsList.size()) {
            for (int i = tabPosition * pageSize; i < tabPosition * pageSize + channelCount; i++) {
                cHM.put(mAllChannelsList.get(i).getChannel(), i % pageSize);
            }
        }

        return cHM;
    }

    /**
     * 获取所有的通道列表
     *
     * @return 所有的通道列表
     */
    public List<ChannelInfo> getAllChannels(Map<Integer, ChannelInfo> channelInfoMap) {
        // Clearing first stops repeated calls from adding the same channels again.
        mPlayChannelsList.clear();
        mStopChannelsList.clear();
        mEnableChannelList.clear();
        mAllChannelsList.clear();
        Set<Integer> channels = channelInfoMap.keySet();

        for (Integer channel : channels) {
            ChannelInfo channelInfo = channelInfoMap.get(channel);
            if (channelInfo == null) {
                continue;
            }

            // A time of 0 marks a stopped channel, -1 sends the channel to the end, and any other
            // value counts as playing.
            if (channelInfo.getTime() == 0) {
                mStopChannelsList.add(channelInfo);
            } else if (channelInfo.getTime() == -1) {
                mEnableChannelList.add(channelInfo);
            } else {
                mPlayChannelsList.add(channelInfo);
            }
        }
        // Only playing channels are sorted, using ChannelInfo's own ordering; the other groups
        // keep the map's iteration order.
        Collections.sort(mPlayChannelsList);
        //正常工作的排在前面
        mAllChannelsList.addAll(mPlayChannelsList);
        //停止工作的中间
        mAllChannelsList.addAll(mStopChannelsList);
        //时间为-1的通道放最后
        mAllChannelsList.addAll(mEnableChannelList);

        // The internal list itself is returned, so the next call changes what callers hold.
        return mAllChannelsList;
    }

    /**
     * 获取时间的组合
     */
    public String getPlayTime(int year, int month, int day, String tag) {
        // The year is appended unpadded, while month and day are padded to two digits, e.g. month
        // 5 becomes "05"; the tag is appended last.
        StringBuilder time = new StringBuilder();
        time.append(year);
        time.append(String.format(Locale.getDefault(), "%02d", month));
        time.append(String.format(Locale.getDefault(), "%02d", day));
        time.append(tag);
        return time.toString();
    }

    /**
     * 秒数转换为时分秒格式, 各部分以tag分隔
     */
    public static String getSecond2Timestamp(float second, String tag) {
        //时间戳的组合
        int h, m, s;

        //获得秒数值
        s = Math.round(second) % 60;
        // Seconds are rounded before splitting, e.g. 3725.4 rounds to 3725, giving 01, 02 and 05
        // joined by the tag.
        m = (Math.round(second) / 60) % 60;
        h = Math.round(second) / 60 / 60;
        // Only exactly 24 hours wraps to 0; 25 or more hours are shown unchanged.
        h = h == 24 ? 0 : h;
        //各部分格式化成2位
        StringBuilder result = new StringBuilder();
        result.append(String.format(Locale.getDefault(), "%02d", h));
        result.append(tag);
        result.append(String.format(Locale.getDefault(), "%02d", m));
        result.append(tag);
        result.append(String.format(Locale.getDefault(), "%02d", s));
        return result.toString();
    }

    /**
     * 根据给定的数值获取到一个文本数字大小的描述
     *
     * @param numSize 数字大小
     * @return 文本描述
     */
    public static String getNumSize2Text(long numSize) {
        // Values under 1024 stay in bytes, and each threshold divides by the matching power of
        // 1024, e.g. 1536 gives "1.5KB"; the default locale may format with a comma as the decimal
        // point.
        String textSize = String.format(Locale.getDefault(), "%dB", numSize);
        if (numSize >= (long) 1024 * 1024 * 1024) {
            textSize = String.format(Locale.getDefault(), "%.2fGB", numSize / (1024f * 1024 * 1024));
        } else if (numSize >= 1024 * 1024) {
            textSize = String.format(Locale.getDefault(), "%.1fMB", numSize / (1024f * 1024));
        } else if (numSize >= 1024) {
            textSize = String.format(Locale.getDefault(), "%.1fKB", numSize / (1024f));
        }
        return textSize;
    }

    /**
     * 判断当前应用是否为竖屏
     *
     * @param context 上下文
     * @return 若为竖屏, 返回true, 否则返回false
     */
    public static boolean isPortrait(Context context) {
        // Landscape and undefined orientations both return false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 判断当前日是否存在GPS
     *
     * @return 当前时间是否存在GPS定位
     */
    public static boolean isHasGps(JSONArray data, MonthData monthData) {
        // Each entry is read as a year-month-day string split on "-" and must have at least three
        // numeric parts, or parsing throws.
        if (null == data || 0 == data.length() || null == monthData) {
            return false;
        }
        for (int x = 0; x < data.length(); x++) {
            String[] gpsStr = null;
            try {
                gpsStr = data.getString(x).split("-");
            } catch (JSONException e) {
                LogManager.e(TAG, e.getMessage());
            }
            // When an entry cannot be read, the search stops and returns false without checking
            // later entries.
            if (null == gpsStr || 0 == gpsStr.length) {
                return false;
            }
            int year = Integer.valueOf(gpsStr[0]);
            int month = Integer.valueOf(gpsStr[1]);
            int day = Integer.valueOf(gpsStr[2]);
            if ((monthData.year == year) && (monthData.month == month) && (monthData.day == day)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断当前天是否存在
     *
     * @return 当前天是否获取到
     */
    public static boolean isExist(List<MonthData> dataList, int year, int month, int day) {
        // This is a linear scan; dataList must not be null, and an empty list returns false.
        for (MonthData monthData : dataList) {
            if ((monthData.year == year) && (monthData.month == month) && (monthData.day == day)) {
                return true;
            }
        }
        return false;
    }

}
