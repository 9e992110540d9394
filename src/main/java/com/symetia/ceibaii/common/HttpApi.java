/*
 * Collects the REST path fragments that the client joins with the HTTP scheme prefix and a server
 * host to form request URLs. Paths ending in "?" expect a query string to follow. Paths ending in
 * "/" expect a further path segment. The rest are complete paths. Most paths sit under
 * /api/v1/basic, while the /video and /alarm paths sit outside it.
 */
package com.symetia.ceibaii.common;

public class HttpApi
{
    public static final String HTTP = "http://";

    public static final String GET_KEY = "/api/v1/basic/key?";
    /**
     * Ends with "/" rather than "?", so a device segment is appended after it. It shares the
     * /devices prefix with GET_DEVICELIST and SEARCH_TERMINAL_EXIST.
     */
    public static final String LICENSE_CONVER_TERNUM = "/api/v1/basic/devices/";
    public static final String GET_RECORD_CALENDAR = "/api/v1/basic/record/calendar?";
    public static final String GET_RECORD_FILELIST = "/api/v1/basic/record/filelist?";
    public static final String GET_DEVICELIST = "/api/v1/basic/devices?";

    public static final String GET_LIVE_VIDEO = "/api/v1/basic/live/video?";

    public static final String GET_LIVE_PORT = "/api/v1/basic/live/port?";
    public static final String SEARCH_TERMINAL_EXIST = "/api/v1/basic/devices/exist?";

    /**
     * This path and GET_VIDEO_DATES both end with "/", so each takes a trailing path segment
     * instead of a query.
     */
    public static final String GET_VIDEO_FILELIST = "/video/filelist/";

    public static final String GET_VIDEO_DATES = "/video/dates/";

    public static final String SEARCH_REALTIME_ALARM = "/alarm/query/untreated";
    public static final String SEARCH_REALTIME_ALARM_BYSEG = "/alarm/query/untreated2";

    public static final String UPLOAD_EVIDENCE_RED = "/api/v1/basic/evidence/log";
    public static final String SEARCH_EVIDENCE_LIST = "/api/v1/basic/evidence/list";
    public static final String SEARCH_EVIDENCE_DETAIL = "/api/v1/basic/evidence/detail?";
    public static final String SEARCH_AUTHORITY = "/api/v1/basic/authority?";

    //请求车辆组别树
    public static final String GET_VEHICLE_TREE = "/api/v1/basic/groups?";

    //拉取报警个数
    public static final String GET_ALARM_COUNT = "/api/v1/basic/alarm/count";

    //拉取报警详情
    public static final String GET_ALARM_DETAIL = "/api/v1/basic/alarm/detail";

    //查询报警详情
    public static final String SEARCH_ALARM_OFFSET_DETAIL = "/api/v1/basic/alarm/offsetdetail";

    //拉取 gps 个数
    public static final String GET_GPS_COUNT = "/api/v1/basic/gps/count";

    //拉取 gps 详情
    public static final String GET_GPS_DETAIL = "/api/v1/basic/gps/detail";

    public static final String GET_GPS_DAYINFO = "/api/v1/basic/gps/day";

    public static final String GET_GPS_LASTINFO ="/api/v1/basic/gps/last";

    public static final String GET_MILEAGE_COUNT ="/api/v1/basic/mileage/count";

    //查询证据
    public static final String EVIDENCE_OFFSETLIST_SEARCH = "/api/v1/basic/evidence-center/offsetlist";
    
    //查询证据详情
    public static final String EVIDENCE_DETAIL = "/api/v1/basic/evidence-center/detail";
    
    //查询图片证据列表
    public static final String EVIDENCE_PIC_LIST = "/api/v1/basic/evidence-center/picture/list";
    
    //查询视频列表
    public static final String EVIDENCE_VIDEO_LIST = "/api/v1/basic/evidence-center/video/list";

    /**
     * The three state endpoints end with neither "?" nor "/", so each is used as a complete path.
     */
    public static final String GET_STATE_NOW="/api/v1/basic/state/now";
    public static final String GET_STATE_LAST="/api/v1/basic/state/last";
    public static final String GET_STATE_LOG="/api/v1/basic/state/log";
}
