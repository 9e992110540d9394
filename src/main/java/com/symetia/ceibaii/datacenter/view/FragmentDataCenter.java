/*
 * Shows the server's report page in a WebView and links it to native screens. The page address
 * carries the session key, language and speed unit. A JavaScript bridge registered as
 * "AndroidWebView" lets the page open a map for an alarm or hide the tab bar. EventBus events
 * switch the alarm icon between its dot and plain images. The inflated content view is kept in a
 * field, so a recreated fragment view reuses the loaded page. onResume reloads only when the load
 * or network flags say so.
 */
package com.symetia.ceibaii.datacenter.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.symetia.ceibaii.R;
import com.symetia.ceibaii.activity.CeibaiiApp;
import com.symetia.ceibaii.common.DataCenterType;
import com.symetia.ceibaii.common.UserPower;
import com.symetia.ceibaii.entity.DataCenterGps;
import com.symetia.ceibaii.entity.MsgEvent;
import com.symetia.ceibaii.tab.view.FragmentOptions;
import com.symetia.ceibaii.utils.DateUtils;
import com.symetia.ceibaii.utils.ServerUtils;
import com.symetia.ceibaii.utils.SharedPreferencesUtil;
import com.symetia.ceibaii.utils.TextUtils;
import com.symetia.rmmapdemo.entity.OSIAlarmInfo;
import com.symetia.rmmapdemo.entity.OSIGPSInfo;
import com.symetia.rmmapdemo.utils.LogManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 数据中心
 */
public class FragmentDataCenter extends DataCenterFragment implements View.OnTouchListener {

    @BindView(R.id.webview_datacenter)
    public WebView mDataCenterWebView;

    @BindView(R.id.header_right_iv)
    public ImageView mRightIv; //报警图标

    @BindView(R.id.dialog_linearlayout)
    public LinearLayout mDialogLay; //加载框背景

    private View mContentView;
    /**
     * Starts true; onResume takes the reload branch only when this is false, or when isLoadSuccess
     * is false while a WebView exists.
     */
    private boolean isNetInterrupt = true; // 网络是否中断
    private boolean isLoadSuccess = true; // 网页是否加载成功
    private static final String TAG = FragmentDataCenter.class.getSimpleName();
    /**
     * Holds the stored unit, which goes into the page address as the speedunit query value.
     */
    private String mSpeedUnit = "KM/H"; //速度单位
    private UserPower mUserPower;
    private boolean isHasAlarm = false;
    private static final int NOT_FULL_SCREEN = 0;
    private static final int FULL_SCREEN = 1;

    public static FragmentDataCenter newInstance() {
        Bundle args = new Bundle();
        FragmentDataCenter fragment = new FragmentDataCenter();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
        mSpeedUnit = SharedPreferencesUtil.getInstance().getSpeedUnit();
        // The default "KM/H" is sent as "KMH", so the page gets speedunit=KMH. Any other stored
        // value is sent unchanged.
        if (mSpeedUnit.equals("KM/H")) { //如果是默认
            mSpeedUnit = "KMH"; //车速单位
        }
        mUserPower = UserPower.getInstance();
        isHasAlarm = SharedPreferencesUtil.getInstance().isHasAlarm();
        // Posted each time the fragment is created, before any view exists.
        EventBus.getDefault().post(new MsgEvent.LockDrawer());
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_data_center;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View... views) {
        super.initViews(savedInstanceState, views);
        // A non-null content view means this fragment's view is being rebuilt. It is detached from
        // its old parent so it can be attached again. The WebView keeps its page, so no new load
        // is started.
        if (mContentView != null) {
            ViewGroup parent = (ViewGroup) mContentView.getParent();
            if (parent != null) {
                parent.removeView(mContentView);
            }
            initViews(mContentView);
        } else {
            // First build: the first view passed in is kept as the content view. The page is
            // loaded once and the bridge is added.
            mContentView = views[0];
            initViews(mContentView);
            String url = ServerUtils.getInstance().getHttpIpPort() + "/jump.html?action=report&token=" +
                    ServerUtils.getInstance().getKey() + "&source=mobile&lang=" + TextUtils.getLanguage() + "&speedunit=" + mSpeedUnit;
            mDataCenterWebView.loadUrl(url);
            JsInterface ji = new JsInterface(getActivity());
            mDataCenterWebView.addJavascriptInterface(ji, "AndroidWebView");
        }
        // The root consumes every touch its children leave unhandled, so none passes to views
        // behind this fragment.
        mContentView.setOnTouchListener(this);
        // The alarm icon shows only for users allowed to check alarms.
        mRightIv.setVisibility(mUserPower.isCheckAlarm() ? View.VISIBLE : View.GONE);
    }

    private void initViews(View view) {

        // The first WebView opened in the app run clears cache, form data and cookies. It then
        // clears the app flag so later views skip this step.
        if (mCeibaiiApp.isFirstOpenWebView()) {
            mDataCenterWebView.clearCache(true);
            mDataCenterWebView.clearFormData();
            this.getActivity().getCacheDir().delete();
            CookieManager.getInstance().removeAllCookie();
            CeibaiiApp.newInstance().setFirstOpenWebView(false);
        }
        mDataCenterWebView.setVerticalScrollbarOverlay(true);
        mDataCenterWebView.setDrawingCacheEnabled(true);
        // A colour value of 0 is fully transparent, which matches the transparent background set
        // below.
        mDataCenterWebView.setDrawingCacheBackgroundColor(0);
        mDataCenterWebView.buildDrawingCache();
        WebSettings webSettings = mDataCenterWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 允许js调用DOM storage 默认为false
        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setDefaultTextEncodingName("utf-8");
        mDataCenterWebView.setBackgroundColor(Color.TRANSPARENT);
        mDataCenterWebView.setWebChromeClient(new MyWebChromeClient());
        // Pages on the configured server stay inside the WebView. Every other URL is handed to an
        // external app. Returning true in both cases stops the WebView's own default loading.
        mDataCenterWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isServerUrl(url)) {
                    view.loadUrl(url);
                    return true;
                }
                try {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // With no app for the URL, the link is only logged and nothing opens.
                    LogManager.d(TAG, "no activity for " + url);
                }
                return true;
            }
        });
        // The icon image follows the alarm flag read in onCreate. The alarmOption subscriber later
        // replaces it.
        mRightIv.post(() -> mRightIv.setImageResource(isHasAlarm ? R.drawable.data_center_alarm_point : R.drawable.data_center_alarm));
    }

    private boolean isServerUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(ServerUtils.getInstance().getHttpIpPort());
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getPort() == target.getPort();
    }

    /**
     * Shows the loading overlay while a page loads and hides it when progress reaches 100.
     */
    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            LogManager.d(TAG, "newProgress is " + newProgress);
            // Progress can arrive after unbind has set the bound views to null.
            if (mDialogLay == null) {
                return;
            }
            mDialogLay.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            super.onProgressChanged(view, newProgress);
        }
    }

    @OnClick(R.id.header_right_iv)
    public void alarmList(View view) {
        /**
         * 点击跳转报警列表
         */
        if (mFragment instanceof FragmentOptions) {
            ((FragmentOptions) mFragment).addDataCenterFragment(DataCenterType.ALARMDATA);
        }
        // This same fragment receives the event in alarmOption, which switches the icon to its
        // no-dot image.
        EventBus.getDefault().post(new MsgEvent.AlarmOption(false));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reload branch may run with a null WebView only when isNetInterrupt is false.
        if ((null == mDataCenterWebView || isLoadSuccess) && isNetInterrupt) {
            mDialogLay.setVisibility(View.GONE);
        } else {
            if (!isNetInterrupt) {
                // Both flags are reset before the reload, so the next resume skips it unless they
                // are changed again.
                isNetInterrupt = true;
            }
            mDataCenterWebView.clearFormData();
            isLoadSuccess = true;
            String url = ServerUtils.getInstance().getHttpIpPort() +
                    "/jump.html?action=report&token=" + ServerUtils.getInstance().getKey() +
                    "&source=mobile&lang=" + TextUtils.getLanguage() +
                    "&speedunit=" + mSpeedUnit;
            mDataCenterWebView.loadUrl(url);
            JsInterface ji = new JsInterface(getActivity());
            mDataCenterWebView.addJavascriptInterface(ji, "AndroidWebView");
        }
    }

    /**
     * Its public methods are called from page JavaScript on a WebView thread, not the UI thread.
     */
    public class JsInterface {
        private Context mContext;

        JsInterface(Context context) {
            mContext = context;
        }

        @JavascriptInterface
        public void loadGps(String msg) {
            /**
             * 跳转到地图
             */
            DataCenterGps dataCenterGps = new Gson().fromJson(msg, DataCenterGps.class);
            // The conversion runs on a new thread. The map activity starts on the main thread,
            // with the alarm under the key "OSIALARMINFO".
            Observable.fromCallable(() -> createdOSIAlarmInfo(dataCenterGps)).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(alarmInfo -> {
                Bundle bundle = new Bundle();
                bundle.putSerializable("OSIALARMINFO", alarmInfo);
                startActivity(DataCenterMapActivity.class, bundle, false);
            });
        }

        @JavascriptInterface
        public void fullWeb(int isFullScreen) {
            LogManager.d(TAG, "fullweb is " + isFullScreen);
            // The page sends 0 to leave full screen, which shows the tab bar. Any other value
            // hides it; for example, fullWeb(1) calls showTab(false).
            if (mFragment instanceof FragmentOptions) {
                ((FragmentOptions) mFragment).showTab(isFullScreen == 0);
            }
        }
    }

    /**
     * Coordinates are kept as the page gives them, since DataCenterMapActivity converts them with
     * transBdGps, and alarmTime is converted from the page's date string to seconds, the unit of
     * OSIAlarmInfo.alarmTime.
     */
    private OSIAlarmInfo createdOSIAlarmInfo(DataCenterGps dataCenterGps) {
        OSIAlarmInfo alarmInfo = new OSIAlarmInfo();
        alarmInfo.gpsEntity = new OSIGPSInfo();
        alarmInfo.gpsEntity.latitude = dataCenterGps.lat;
        alarmInfo.gpsEntity.longitude = dataCenterGps.lng;
        alarmInfo.deviceId = dataCenterGps.device;
        alarmInfo.mVehicleName = dataCenterGps.carLicense;
        // The page's angle becomes the GPS course.
        alarmInfo.gpsEntity.course = dataCenterGps.angle;
        alarmInfo.alarmType = dataCenterGps.alarmType;
        alarmInfo.gpsEntity.speed = dataCenterGps.speed;
        // Integer division truncates; for example, 12,345 ms becomes 12 s.
        alarmInfo.alarmTime = DateUtils.date2Millisecond(dataCenterGps.alarmTime) / 1000;
        return alarmInfo;
    }

    /**
     * The icon is updated on the main thread, using the flag carried by the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void alarmOption(MsgEvent.AlarmOption alarmOption) {
        boolean isHasAlarm = alarmOption.isHasAlarm();
        mRightIv.post(() -> mRightIv.setImageResource(isHasAlarm ? R.drawable.data_center_alarm_point : R.drawable.data_center_alarm));
    }

    @Override
    public void onDestroyView() {
        // Unregistration pairs with the registration in onCreate. It runs before the bound views
        // are torn down.
        unRegisterEventBus();
        super.onDestroyView();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the event.
        return true;
    }

}
