package com.symetia.ceibaii.base;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lidroid.xutils.ViewUtils;
import com.symetia.ceibaii.activity.CeibaiiApp;
import com.symetia.ceibaii.biz.NetBizImpl;
import com.symetia.ceibaii.common.Constant;
import com.symetia.ceibaii.fragment.FragmentProgressBarDialog;
import com.symetia.ceibaii.listener.OnLoadListener;
import com.symetia.ceibaii.login.view.LoginActivity;
import com.symetia.ceibaii.mdr_526.utils.AppConfig;
import com.symetia.ceibaii.tab.viewmodel.TabViewModel;
import com.symetia.ceibaii.utils.AppManager;
import com.symetia.ceibaii.utils.MapDealUtils;
import com.symetia.ceibaii.utils.PermissionsChecker;
import com.symetia.ceibaii.utils.PowerUtils;
import com.symetia.ceibaii.utils.ScreenUtil;
import com.symetia.ceibaii.utils.SharedPreferencesUtil;
import com.symetia.ceibaii.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of every screen. onCreate inflates bindLayout(), binds its ButterKnife and xUtils views,
 * then calls initViews with the root view as views[0] and doBusiness. It also keeps the screen in
 * AppManager, holds the shared helpers, and logs the user out (logoutTask), which the auto-logout
 * timer does after AppConfig.NO_OPERATION_TIME without a touch or key in any screen.
 */
public abstract class BaseActivity extends AppCompatActivity implements OnLoadListener {
    private static final String TAG = "BaseActivity";

    /**
     * Time of the last touch or key in any screen, so a screen on top keeps the one below alive.
     */
    private static long sLastOperationTime = System.currentTimeMillis();

    protected CeibaiiApp mCeibaiiApp;
    protected TabViewModel mTabViewModel;
    protected PowerUtils mPowerUtils = new PowerUtils();
    protected MapDealUtils mMapDealUtils = new MapDealUtils();
    protected View mContextView;
    /**
     * The auto-logout setting, read in onCreate.
     */
    protected boolean isAutoLogout;

    private final PermissionsChecker mPermissionsChecker = new PermissionsChecker();
    private Unbinder mUnbinder;
    private Disposable mAutoLogoutDisposable, mLogoutDisposable;
    private FragmentProgressBarDialog mProgressBarDialog;

    /**
     * @return the layout of the screen
     */
    public abstract int bindLayout();

    /**
     * 初始化View
     *
     * @param views views[0] is the root view of bindLayout()
     */
    public abstract void initViews(Bundle savedInstanceState, View... views);

    /**
     * 业务操作, after initViews
     */
    public abstract void doBusiness(Context mContext);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCeibaiiApp = (CeibaiiApp) getApplication();
        AppManager.Companion.get().addActivity(this);
        ScreenUtil.setCustomDensityByShortEdge(this, getApplication());
        mTabViewModel = ViewModelProviders.of(this).get(TabViewModel.class);
        isAutoLogout = SharedPreferencesUtil.getInstance().isAutoLogout();

        mContextView = LayoutInflater.from(this).inflate(bindLayout(), null);
        setContentView(mContextView);
        mUnbinder = ButterKnife.bind(this);
        ViewUtils.inject(this);
        initViews(savedInstanceState, mContextView);
        doBusiness(this);
    }

    /**
     * The views are unbound only after super.onDestroy, because the fragments destroyed there may
     * still use them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dispose(mAutoLogoutDisposable);
        dispose(mLogoutDisposable);
        mUnbinder.unbind();
        AppManager.Companion.getActivityStack().remove(this);
    }

    /**
     * Every touch or key counts as an operation for the auto logout.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        sLastOperationTime = System.currentTimeMillis();
    }

    /**
     * Results of PermissionsChecker requests go back to the checker that asked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionsChecker.REQUEST_CODE) {
            mPermissionsChecker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Usable from field initializers of subclasses: it exists before onCreate.
     */
    public PermissionsChecker getPermissionsChecker() {
        return mPermissionsChecker;
    }

    public void startActivity(Class<?> cls, boolean isFinish) {
        startActivity(cls, null, isFinish);
    }

    /**
     * @param bundle   extras for the new screen, may be null
     * @param isFinish whether this screen closes
     */
    public void startActivity(Class<?> cls, Bundle bundle, boolean isFinish) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        if (isFinish) {
            finish();
        }
    }

    public void showToast(String msg) {
        ToastUtils.getInstance().showToast(this, msg);
    }

    public void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void keepScreenOff() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected void unRegisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Null-safe, and does nothing for a disposable that is already disposed.
     */
    protected void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Starts or stops the auto logout of this screen. While it runs, it checks every second
     * whether the user has done nothing for AppConfig.NO_OPERATION_TIME and then logs out.
     */
    public void startTimer(boolean isAutoLogout) {
        this.isAutoLogout = isAutoLogout;
        dispose(mAutoLogoutDisposable);
        if (!isAutoLogout) {
            return;
        }
        sLastOperationTime = System.currentTimeMillis();
        mAutoLogoutDisposable = Observable.interval(1, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (System.currentTimeMillis() - sLastOperationTime >= AppConfig.NO_OPERATION_TIME) {
                        logoutTask();
                    }
                });
    }

    /**
     * 退出登录: ends the server session, drops the session state (CeibaiiApp.unRegisterIOListener)
     * and its tab (the next login opens on the map), closes every screen and opens the login screen.
     * Several screens may ask at once (ExitSystem reaches each of them); once the first has closed
     * them all, the others stop.
     */
    public void logoutTask() {
        dispose(mAutoLogoutDisposable);
        dispose(mLogoutDisposable);
        mLogoutDisposable = Observable.fromCallable(() -> NetBizImpl.getInstance().logoutServer())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (isFinishing()) {
                        return;
                    }
                    mCeibaiiApp.unRegisterIOListener();
                    mCeibaiiApp.setCurrentItemOptions(Constant.OPTIONS_REALTIMESTATUS);
                    startActivity(new Intent(this, LoginActivity.class));
                    AppManager.Companion.get().finishAllActivity();
                });
    }

    @Override
    public void showFragmentProgressBarDialog() {
        if (mProgressBarDialog != null) {
            return;
        }
        mProgressBarDialog = FragmentProgressBarDialog.getInstance();
        mProgressBarDialog.show(getFragmentManager(), TAG);
    }

    @Override
    public void dismissFragmentProgressBarDialog() {
        if (mProgressBarDialog == null) {
            return;
        }
        mProgressBarDialog.dismiss();
        mProgressBarDialog = null;
    }
}
