/*
 * Builds HTTP requests for a server's groups, devices, GPS, alarm, evidence and video endpoints,
 * plus one external geocoder lookup. A single eagerly created instance holds the host, a web port,
 * an alarm port and a session key. Callers must set these with setIpWebPortKeyOnce and
 * setAlarmPort before any request, because each URL builder reads the fields directly. Every
 * request ends in httpGet or in one of two httpPost overloads; the Map overload serializes a JSON
 * body and hands it to the RequestParams overload. Both send through one shared HttpUtils and
 * report asynchronously through OnHttpListener, with HttpMsg code 0 on success and 1 on failure.
 */
package com.symetia.ceibaii.utils;

import android.util.Log;

import com.google.gson.JsonObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.symetia.ceibaii.entity.DataEntity;
import com.symetia.ceibaii.entity.HttpMsg;
import com.symetia.ceibaii.entity.VersionType;
import com.symetia.rmmapdemo.utils.LogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务器信息及其消息管理类
 */

public class ServerUtils {

    /**
     * Log tag shared by the GET and POST paths, so each request and its outcome can be filtered
     * together.
     */
    private static final String TAG = "ServerUtils";

    /**
     * Page size sent as "count" by searchAlarmByOffSetDetail.
     */
    private static final int SEARCH_ALARMINFO_COUNT = 30;
    /**
     * Page size sent by all three searchEvidenceList overloads, as "pageSize" or "count" depending
     * on the endpoint.
     */
    private static final int SEARCH_EVIDENCE_COUNT = 10;
    // 证据查询的时间跨度（秒）
    private static final int SEARCH_EVIDENCE_TIME = 31104000;

    /**
     * Returns the session key exactly as stored, not URL-encoded; getPicAccessPath encodes it
     * separately when it builds a query string.
     */
    public String getKey() {
        return key;
    }

    /**
     * Callback for every request that supplies one; it receives code 0 and the response body on
     * success, or code 1 and the failure message.
     */
    public interface OnHttpListener {
        void onHttpResult(HttpMsg msg);
    }

    /**
     * Eagerly created single instance; with the private constructor it makes every caller share
     * the same address, ports, key and HttpUtils.
     */
    private static ServerUtils instance = new ServerUtils();

    public static ServerUtils getInstance() {
        return instance;
    }

    private ServerUtils() {

    }

    private String ip;
    private String webPort, alarmPort;
    private String key;

    /**
     * Chooses between the /api/v1/basic and /center URL families in getVehicleTree and getCarList;
     * it starts on the newer family.
     */
    private VersionType mVersionType = VersionType.NEW_VERDION;

    public void setNewServer(VersionType versionType) {
        this.mVersionType = versionType;
    }

    /**
     * Maps an unset (null) version to OLD_VERSION for callers, so they always receive a non-null
     * value.
     */
    public VersionType getVersionType() {
        return mVersionType == null ? VersionType.OLD_VERSION : mVersionType;
    }

    public String getIp() {
        return ip;
    }

    /**
     * Package-private setter for host, web port and key together; the alarm port is set separately
     * through setAlarmPort.
     */
    void setIpWebPortKeyOnce(String ip, String webPort, String key) {
        this.ip = ip;
        this.webPort = webPort;
        this.key = key;
    }

    /**
     * The alarm port is used by getHttpIp, searchMonthByServer and searchFileListByServer instead
     * of the web port.
     */
    public void setAlarmPort(String alarmPort) {
        this.alarmPort = alarmPort;
    }

    /**
     * 获取 http://ip:port
     *
     * @return http://ip:port
     */
    public String getHttpIpPort() {
        return String.format("%s%s:%s", "http://", ip, webPort);
    }

    /**
     * Only the key is URL-encoded; path goes into the dir parameter unchanged, so the caller must
     * pass it already safe for a query string.
     */
    public String getPicAccessPath(String path) {
        return String.format("%s/api/v1/basic/mediafile/view?key=%s&dir=%s"
                , getHttpIpPort(), UrlUtils.INSTANCE.getKeyUrlEncodeString(key), path);
    }

    /**
     * 用户登陆
     *
     * @param name     user name
     * @param password user password
     */
    public void login(String url, String name, String password, final OnHttpListener onHttpListener) {
        // Encodes both credentials before they are spliced into the query, so characters such as
        // '&' or '=' in a password cannot break the parameter list.
        name = UrlUtils.INSTANCE.getURLEncoderString(name);
        password = UrlUtils.INSTANCE.getURLEncoderString(password);
        // The caller's url must already end with '?' or '&', because "username=" is appended
        // directly with no separator.
        url = String.format("%susername=%s&password=%s", url, name, password);
        httpGet(url, onHttpListener);
    }

    /**
     * One HttpUtils is shared by every request this instance sends.
     */
    private HttpUtils mHttpUtils = new HttpUtils();

    /**
     * Sends an asynchronous GET and converts both outcomes into an HttpMsg for the listener. It is
     * used by login, the group, device, authority and evidence-detail lookups, the video searches
     * and the geocoder.
     */
    private void httpGet(String url, final OnHttpListener onHttpListener) {
        Log.e(TAG, "------------------------------------------------------");
        // 查询参数中含有密码和key，不写入日志
        int queryStart = url.indexOf('?');
        Log.e(TAG, "http get : url = " + (queryStart < 0 ? url : url.substring(0, queryStart)));
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.GET;
        mHttpUtils.send(method, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e(TAG, "http get : onSuccess() and response = " + responseInfo.result);
                // A null listener is allowed; the response is logged and then dropped, which is
                // how the upload methods send requests without waiting for a result.
                if (onHttpListener == null) {
                    return;
                }
                // Code 0 marks success, and the raw response body is passed on unparsed.
                onHttpListener.onHttpResult(new HttpMsg(0, responseInfo.result));
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e(TAG, "http get : onFailure() and response = " + msg);
                if (onHttpListener == null) {
                    return;
                }
                // Code 1 marks failure; only the message text is forwarded, and the HttpException
                // itself is not passed on.
                onHttpListener.onHttpResult(new HttpMsg(1, msg));
            }
        });
    }

    /**
     * Requests the group list. The path depends on the configured version type, and the key goes
     * in the query string.
     */
    void getVehicleTree(final OnHttpListener onHttpListener) {
        String url = "";
        StringBuilder append = new StringBuilder().append(getHttpIpPort());

        if ((mVersionType.getValue()) > (VersionType.OLD_VERSION.getValue())) {
            append.append("/api/v1/basic/groups?");
        } else {
            append.append("/center/group?");
        }
        // The key is appended unencoded, unlike in getPicAccessPath.
        url = append
                .append("key=").append(getLastKey()).toString();
        httpGet(url, onHttpListener);
    }

    /**
     * Returns the same field as getKey; the URL builders use the two interchangeably.
     */
    private String getLastKey() {
        return key;
    }

    /**
     * Requests the device list in the same way getVehicleTree requests groups, choosing the path
     * by version type.
     */
    void getCarList(OnHttpListener onHttpListener) {
        String url = "";
        StringBuilder append = new StringBuilder().append(getHttpIpPort());

        if ((mVersionType.getValue()) > (VersionType.OLD_VERSION.getValue())) {
            append.append("/api/v1/basic/devices?");
        } else {
            append.append("/center/device?");
        }
        url = append
                .append("key=").append(getLastKey()).toString();
        httpGet(url, onHttpListener);
    }

    /**
     * Final POST step for every POST in this class. It logs the URL and a JSON view of the
     * parameters, then sends them asynchronously and reports the outcome to the listener as
     * httpGet does.
     */
    private void httpPost(String url, RequestParams requestParams, final OnHttpListener onHttpListener) {
        // Only query-string parameters are copied into the logged JSON, so body parameters and
        // JSON body entities do not appear in the "params" log line.
        List<NameValuePair> list = requestParams.getQueryStringParams();
        JsonObject jsonObject = new JsonObject();
        if (list != null) {
            for (NameValuePair nameValuePair : list) {
                jsonObject.addProperty(nameValuePair.getName(), nameValuePair.getValue());
            }
        }
        Log.e(TAG, "------------------------------------------------------");
        Log.e(TAG, "http post : url = " + url + " , and params = " + jsonObject.toString());
        // requestParams itself is sent unchanged; the JsonObject built above is used only for
        // logging.
        mHttpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e(TAG, "http post : onSuccess() and response = " + responseInfo.result);
                if (onHttpListener == null) {
                    return;
                }
                onHttpListener.onHttpResult(new HttpMsg(0, responseInfo.result));
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e(TAG, "http post : onFailure() and response = " + msg);
                if (onHttpListener == null) {
                    return;
                }
                onHttpListener.onHttpResult(new HttpMsg(1, msg));
            }
        });
    }

    /**
     * 查询实时告警
     *
     * @param starttime 开始时间格式为：yyyy-MM-dd'T'hh:mm:ss.Fz
     * @param endtime   结束时间 yyyy-MM-dd'T'hh:mm:ss.Fz
     */
    public void searchRealTimeAlarmBySeg(String starttime, String endtime, String dealtype, List<Integer> alarmType, int skipCount, OnHttpListener onHttpListener) {
        String urlString = ServerUtils.getInstance().getHttpIp(); // 报警实时消息http
        String urlAlarm = "/alarm/query/untreated2";
        // ConcurrentHashMap rejects null values, so a null starttime, endtime, dealtype, alarmType
        // or key throws NullPointerException here, before any request is sent.
        ConcurrentHashMap<String, Object> jsParams = new ConcurrentHashMap<String, Object>();

        jsParams.put("idlist", new ArrayList<Object>());
        jsParams.put("starttime", starttime);
        jsParams.put("endtime", endtime);
        jsParams.put("dealtype", dealtype);
        jsParams.put("atype", alarmType);
        jsParams.put("skip", skipCount);
        jsParams.put("limit", 30);
        jsParams.put("key", ServerUtils.getInstance().getKey());

        urlString = urlString + urlAlarm;
        httpPost(urlString, jsParams, onHttpListener);
    }

    /**
     * Builds the alarm-port base URL, the counterpart of getHttpIpPort for the web port.
     */
    private String getHttpIp() {
        return "http://" + ip + ":" + alarmPort;
    }

    /**
     * 查询实时告警
     *
     * @param starttime 查询条件是大于此时间 格式为：yyyy-MM-dd'T'hh:mm:ss.Fz
     * @param endtime   查询条件是小于等于此时间 yyyy-MM-dd'T'hh:mm:ss.Fz
     * @param latetime  上一页最后一条记录的报警时间（今天的格式为： hh:mm:ss-fff，不是今天的格式为：yyyy-MM-dd'T'hh:mm:ss.Fz）。如果是第一页，则值为0
     * @param dealtype  0:全部；1：已处理；2：未处理
     */
    public void searchRealTimeAlarm(String starttime, String endtime, long latetime, String dealtype, OnHttpListener onHttpListener) {
        // Same alarm-port base as searchRealTimeAlarmBySeg, but against the "untreated" endpoint
        // and with page-index style paging.
        String urlString = ServerUtils.getInstance().getHttpIp(); // 报警实时消息http
        String urlAlarm = "/alarm/query/untreated";
        ConcurrentHashMap<String, Object> jsParams = new ConcurrentHashMap<String, Object>();

        // Several values here are strings ("[]", "0", "50"), so they are serialized as JSON
        // strings, not as an array or numbers.
        jsParams.put("idlist", "[]");
        jsParams.put("latetime", latetime);
        jsParams.put("dealtype", dealtype); // 0:全部，1：已处理，2：未处理
        jsParams.put("atype", "0");
        jsParams.put("curcount", "50");
        jsParams.put("pageindex", "0");
        jsParams.put("key", ServerUtils.getInstance().getKey());

        urlString = urlString + urlAlarm;
        httpPost(urlString, jsParams, onHttpListener);
    }

    /**
     * 查询GPS天数据
     *
     * @param terid  终端ID
     * @param year   年
     * @param month  月
     * @param result 回调结果
     */
    public void searchGpsDay(String terid, int year, int month, OnHttpListener result) {
        // GPS day lookups use the web port and send terid, year, month and key as a JSON body
        // through the Map overload of httpPost.
        String urlString = "http://" + ip + ":" + webPort
                + "/api/v1/basic/gps/day";
        // The value types decide the JSON types: year and month become numbers, terid and key
        // become strings. A null terid throws, because the map is a ConcurrentHashMap.
        Map<String, Object> map = new ConcurrentHashMap<>();
        map.put("terid", terid);
        map.put("year", year);
        map.put("month", month);
        map.put("key", ServerUtils.getInstance().getKey());
        httpPost(urlString, map, result);
    }

    /**
     * 查询GPS详细数据
     *
     * @param terid     终端ID
     * @param starttime 开始时间
     * @param endtime   截止时间
     * @param result    回调结果
     */
    public void searchGpsDetail(String terid, String starttime, String endtime, OnHttpListener result) {
        // Unlike the other GPS call, this one sends form body parameters through the RequestParams
        // overload, so it carries no JSON body or JSON content type.
        String urlString = "http://" + ip + ":" + webPort
                + "/api/v1/basic/gps/detail";
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("terid", terid);
        requestParams.addBodyParameter("starttime", starttime);
        requestParams.addBodyParameter("endtime", endtime);
        requestParams.addBodyParameter("key", ServerUtils.getInstance().getKey());
        httpPost(urlString, requestParams, result);
    }

    /* 获取用户权限 */
    void searchUserPower(OnHttpListener onHttpListener) {
        String url = String.format("%skey=%s", "http://" + ip + ":" + webPort
                + "/api/v1/basic/authority?", ServerUtils.getInstance().getKey());
        httpGet(url, onHttpListener);
    }

    /**
     * 获取证据文件列表 /api/v1/basic/evidence/list
     *
     * @param terid        终端id集合
     * @param key          查询关键字
     * @param isred        是否是红色证据
     * @param startindex   查询起始位置
     * @param last_endtime 相对查询截止时间
     */
    public void searchEvidenceList(List<String> terid, String key, boolean isred,
                                   int startindex, String last_endtime,
                                   OnHttpListener onHttpListener) {
        // The current time in whole seconds, used as the anchor for the first page of results.
        long now_time = System.currentTimeMillis() / 1000;
        String url = "http://" + ip + ":" + webPort
                + "/api/v1/basic/evidence/list";
        String start_time = "";
        String end_time = "";
        // The first page (startindex 0) covers a window ending now. The start is the current time
        // passed to DateUtils with SEARCH_EVIDENCE_TIME (31104000 s = 360 days), and the end uses
        // offset 0.
        if (startindex == 0) {
            start_time = DateUtils.second2Date(now_time, SEARCH_EVIDENCE_TIME);
            end_time = DateUtils.second2Date(now_time, 0);
        } else {
            // Later pages anchor the window on last_endtime: it is parsed to milliseconds, divided
            // by 1000 to get seconds, and offset by the same span. last_endtime itself becomes the
            // end.
            start_time = DateUtils.second2Date(DateUtils.date2Millisecond(last_endtime) / 1000,
                    SEARCH_EVIDENCE_TIME);
            end_time = last_endtime;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("key", ServerUtils.getInstance().getKey());
        map.put("keyword", key);
        // isred is sent as a number: 2 when true, 0 when false.
        map.put("isread", isred ? 2 : 0);
        map.put("terid", terid);
        map.put("starttime", start_time);
        map.put("endtime", end_time);
        map.put("startIndex", startindex);
        map.put("pageSize", SEARCH_EVIDENCE_COUNT);

        httpPost(url, map, onHttpListener);
    }

    /**
     * 获取指定证据文件详细信息
     *
     * @param evidenceid
     */
    public void getEvidenceDetailInfo(int evidenceid, OnHttpListener onHttpListener) {
        // The evidence id goes into the query as its decimal text. For id 7 and key "k" the URL
        // ends with "detail?evidenceid=7&key=k".
        String url = String.format("%sevidenceid=%s&key=%s", "http://" + ip + ":" + webPort + "/api/v1/basic/evidence/detail?", evidenceid, getLastKey());

        httpGet(url, onHttpListener);
    }

    /**
     * 标记红色
     *
     * @param evidenceid: 红色证据文件id
     */
    public void uploadRedEvidence(int evidenceid) {
        // Marks one evidence record through a POST whose result is not reported to the caller.
        String url = "http://" + ip + ":" + webPort
                + "/api/v1/basic/evidence/log";

        Map<String, Object> map = new HashMap<>();
        map.put("key", ServerUtils.getInstance().getKey());
        map.put("evidenceid", evidenceid);

        // A null listener makes this fire-and-forget; failures appear only in the log.
        httpPost(url, map, null);
    }

    /**
     * 上传登录日志
     *
     * @param ipaddr  登录者的ip地址
     * @param type    登录结果：登录成功(0)，登录失败(1)
     * @param source  指明了登录的终端：web客户端（0）、手机、Pad终端都为（1）
     * @param address 登录的地址
     * @param time    登录的时间；如yyyy-mm-dd hh:mm:ss
     */
    void uploadLoginLog(String ipaddr, int type, int source, String address,
                        String time) {
        // Sends the login record as form body fields; type and source are converted to strings
        // first.
        String url = "http://" + ip + ":" + webPort
                + "/logs/login/add";
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("ip", ipaddr);
        requestParams.addBodyParameter("type", String.valueOf(type));
        requestParams.addBodyParameter("source", String.valueOf(source));
        requestParams.addBodyParameter("content", address);
        requestParams.addBodyParameter("time", time);
        requestParams.addBodyParameter("key", ServerUtils.getInstance().getKey());

        // No listener is passed, so the caller cannot tell whether the upload succeeded.
        httpPost(url, requestParams, null);
    }

    /**
     * 上传视频控制日志
     *
     * @param list 要上传的日志信息表
     */

    void uploadVideoLog(List<DataEntity> list) throws Exception {
        // Builds one JSON body holding every log entry. put calls can throw JSONException and
        // StringEntity can throw UnsupportedEncodingException, so callers must handle Exception. A
        // null list throws before any request is sent.
        String url = "http://" + ip + ":" + webPort
                + "/opt/add";

        // Each DataEntity becomes an object with terid, time, type, msg and source, in list order;
        // an empty list sends an empty "data" array.
        JSONArray dataarray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            DataEntity entity = list.get(i);

            JSONObject data = new JSONObject();
            data.put("terid", entity.getTerid());
            data.put("time", entity.getTime());
            data.put("type", entity.getType());
            data.put("msg", entity.getMsg());
            data.put("source", entity.getSource());

            dataarray.put(data);
        }

        RequestParams requestParams = new RequestParams();
        // add entity to put,it's a json format
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("data", dataarray);
        jsonObject.put("key", ServerUtils.getInstance().getKey());
        // The body is encoded as UTF-8 with a JSON content type, the same body shape that the Map
        // overload of httpPost produces.
        StringEntity entity = new StringEntity(jsonObject.toString(), "UTF-8");
        requestParams.setBodyEntity(entity);
        requestParams.setContentType("application/json");
        httpPost(url, requestParams, null);
    }

    /**
     * 终端按月查询有视频的日期列表接口
     * <p>
     * * route.get('/video/dates/:terid', function ( req, rep ) ...
     *
     * @param terid     : 终端id号
     * @param startTime : 2017-01-01
     * @param endTime   : 2017-01-31
     */
    public void searchMonthByServer(String terid, String startTime, String endTime,
                                    OnHttpListener onHttpListener) {
        // Video date queries use the alarm port, and the terminal id is a path segment, not a
        // query parameter.
        String url = String.format(
                "%s%s:%s%s",
                "http://",
                ip,
                alarmPort, "/video/dates/");
        // No value is URL-encoded, so terid, the dates and the key must already be safe for a URL.
        url += terid + "?starttime=" + startTime + "&endTime=" + endTime + "&key=" + getLastKey();
        httpGet(url, onHttpListener);
    }

    /**
     * 查询视频文件列表
     *
     * @param path : 2017-01-01/00
     * @param chn  : 23
     */
    public void searchFileListByServer(String path, String startTime, String endTime, String chn,
                                       OnHttpListener onHttpListener) {
        // path goes into the URL path and the times, channel and key into the query; filetype is
        // fixed at 0.
        String search = String.format(
                "%s%s?starttime=%s&endtime=%s&chn=%s&filetype=0&key=%s",
                "http://" + ip + ":" + alarmPort + "/video/filelist/",
                path, startTime, endTime, chn, getLastKey());
        // Replaces every space in the full URL, key included, with "%20"; for example, a startTime
        // of "a b" becomes "a%20b". Other characters are left as they are.
        search = search.replaceAll(" ", "%20");
        httpGet(search, onHttpListener);
    }

    public void getAddressByLatLng(double latitude, double longitude, final OnHttpListener onHttpListener) {
        // Coordinates are joined using Java's default double-to-text conversion. Because the
        // request goes through httpGet, only the part before '?' is logged.
        String url = "http://api.map.baidu.com/geocoder/v2/?location="
                + latitude
                + ","
                + longitude
                + "&output=json"
                + "&pois=0"
                + "&ak="
                + "YOUR_BAIDU_AK"
                + "&mcode="
                + "YOUR_BAIDU_MCODE";
        httpGet(url, onHttpListener);
    }

    /**
     * 分页获取证据文件列表
     *
     * @param terids         车辆id集合
     * @param keytype        关键字类型（查询所有类型 0，VIN码 1，自定义文本 2）
     * @param key            关键字
     * @param startindex     起始位置
     * @param last_time      相对查询时间
     * @param onHttpListener
     */
    public void searchEvidenceList(List<String> terids, int keytype, String key, int startindex, String last_time, OnHttpListener onHttpListener) {

        // Same first-page and later-page window logic as the other searchEvidenceList, but against
        // the offsetlist endpoint with keytype and index/count paging.
        long now_time = System.currentTimeMillis() / 1000;
        String url = "http://" + ip + ":" + webPort
                + "/api/v1/basic/evidence-center/offsetlist";
        String start_time = "";
        String end_time = "";
        String search_time = last_time;
        // The first page ends now; later pages convert last_time to seconds and derive the start
        // from it, while last_time itself stays the end.
        if (startindex == 0) {
            start_time = DateUtils.second2Date(now_time, SEARCH_EVIDENCE_TIME);
            end_time = DateUtils.second2Date(now_time, 0);
        } else {
            // search_time is reused to hold the derived start, so the original last_time is still
            // available for end_time.
            search_time = DateUtils.second2Date(DateUtils.date2Millisecond(search_time) / 1000,
                    SEARCH_EVIDENCE_TIME);
            start_time = search_time;
            end_time = last_time;
        }

        // An empty alarmtype list is sent; the ConcurrentHashMap throws on a null key or terids.
        ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<String, Object>();
        map.put("key", ServerUtils.getInstance().getKey());
        map.put("terid", terids);
        map.put("starttime", start_time);
        map.put("endtime", end_time);
        map.put("alarmtype", new ArrayList<>());
        map.put("keytype", keytype);
        map.put("keyword", key);
        map.put("index", startindex);
        map.put("count", SEARCH_EVIDENCE_COUNT);
        httpPost(url, map, onHttpListener);
    }

    /**
     * 查询待处理证据列表
     *
     * @param terids
     * @param alarmtypes
     * @param starttime
     * @param endtime
     * @param startindex
     */
    public void searchEvidenceList(List<String> terids, List<Integer> alarmtypes, String starttime, String endtime,
                                   int startindex, OnHttpListener onHttpListener) {
        // Shares the offsetlist endpoint with the keyword overload but passes explicit times and
        // alarm types instead of deriving a window.
        String url = "http://" + ip + ":" + webPort
                + "/api/v1/basic/evidence-center/offsetlist";

        ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<String, Object>();
        map.put("key", ServerUtils.getInstance().getKey());
        map.put("terid", terids);// 车辆id
        map.put("starttime", starttime);
        map.put("endtime", endtime);
        map.put("alarmtype", alarmtypes);// 查询全部告警 0，局部告警为未指定告警类型 1
        // keytype -1 and an empty keyword are fixed here; the keyword overload passes its caller's
        // keytype and key instead.
        map.put("keytype", -1);
        map.put("keyword", "");
        map.put("index", startindex);
        map.put("count", SEARCH_EVIDENCE_COUNT);

        httpPost(url, map, onHttpListener);
    }

    /**
     * Converts a map into a JSON body and delegates to the RequestParams overload. If anything
     * throws, the error is only logged and the listener is never called, so the caller gets no
     * callback.
     */
    private void httpPost(String url, Map<String, Object> map, OnHttpListener onHttpListener) {
        try {
            // org.json wraps each map value, so lists and arrays such as terid or eid are
            // serialized as JSON arrays and numbers stay numeric.
            JSONObject jsonObject = new JSONObject(map);
            String msgStr = jsonObject.toString();
            RequestParams params = new RequestParams();
            StringEntity strEntity = null;
            strEntity = new StringEntity(msgStr, "UTF-8");
            params.setBodyEntity(strEntity);
            params.setContentType("application/json");
            httpPost(url, params, onHttpListener);
        } catch (Exception e) {
            LogManager.e("httpPost", e.getMessage());
        }
    }

    /**
     * 获取证据图片列表
     *
     * @param eid            证据id
     * @param onHttpListener
     */
    public void searchEvidencePicList(String eid, OnHttpListener onHttpListener) {
        // Sends key and eid as a JSON body; a null eid throws in the ConcurrentHashMap before any
        // request is made.
        String url = "http://" + ip + ":" + webPort
                + "/api/v1/basic/evidence-center/picture/list";

        ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<String, Object>();
        map.put("key", ServerUtils.getInstance().getKey());
        map.put("eid", eid);

        httpPost(url, map, onHttpListener);

    }

    /**
     * 获取证据的经纬度列表
     *
     * @param eids           证据id列表
     * @param onHttpListener
     */
    public void searchEvidenceDetail(String[] eids, OnHttpListener onHttpListener) {
        // Looks up details for several evidence ids in one request.
        String url = "http://" + ip + ":" + webPort
                + "/api/v1/basic/evidence-center/detail";

        ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<String, Object>();
        map.put("key", ServerUtils.getInstance().getKey());
        // The String array is serialized as a JSON array of the ids in their original order.
        map.put("eid", eids);

        httpPost(url, map, onHttpListener);
    }

    /* 分页查询告警消息列表 */
    public void searchAlarmByOffSetDetail(String starttime, String endtime, int dealtype, List<Integer> alarmtypes,
                                          int index, final OnHttpListener
                                                  onHttpListener) {
        // Alarm paging on the web port, with a page size of SEARCH_ALARMINFO_COUNT starting at
        // index.
        String url = "http://" + ip + ":" + webPort
                + "/api/v1/basic/alarm/offsetdetail";

        ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<String, Object>();
        map.put("key", ServerUtils.getInstance().getKey());
        // terid is always sent as an empty list by this method; callers cannot pass terminal ids.
        map.put("terid", new ArrayList<>());
        map.put("starttime", starttime);
        map.put("endtime", endtime);
        map.put("dealtype", dealtype);// 2:未处理 1 : 已处理 0 : 全部
        map.put("alarmtype", alarmtypes);
        map.put("index", index);
        map.put("count", SEARCH_ALARMINFO_COUNT);

        httpPost(url, map, onHttpListener);
    }

    /* 获取证据视频列表 */
    public void searchEvidenceVideoList(String evidenceid, final OnHttpListener onHttpListener) {
        // Same request shape as searchEvidencePicList (key plus eid), sent to the video list
        // endpoint.
        String url = "http://" + ip + ":" + webPort
                + "/api/v1/basic/evidence-center/video/list";
        ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<String, Object>();
        map.put("key", ServerUtils.getInstance().getKey());
        map.put("eid", evidenceid);

        httpPost(url, map, onHttpListener);
    }
}
