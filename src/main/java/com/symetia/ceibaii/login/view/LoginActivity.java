/*
 * Hosts the login screen: it places the login fragment, links itself to the app's local service,
 * watches the soft keyboard and checks write-external-storage permission. A login starts in
 * loginTask, which shows the service's login dialog, lets LoginUtils handle a super-user login and
 * otherwise passes the request to LoginViewModel. Each emission of the view model's login LiveData
 * registers the app's IO listener. Keyboard show and hide events go to the fragment, and pressing
 * back ends the whole process.
 */
package com.symetia.ceibaii.login.view;

import android.Manifest;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.activity.CeibaiiService;
import com.symetia.ceibaii.base.BaseActivity;
import com.symetia.ceibaii.entity.UserEntity;
import com.symetia.ceibaii.listener.TouchEventListener;
import com.symetia.ceibaii.login.utils.LoginUtils;
import com.symetia.ceibaii.login.viewmodel.LoginViewModel;
import com.symetia.ceibaii.utils.PermissionsChecker;
import com.symetia.ceibaii.utils.SharedPreferencesUtil;
import com.symetia.ceibaii.view.SoftKeyBoardListener;
import com.symetia.rmmapdemo.utils.LogManager;

/**
 * description 登录界面
 */
public class LoginActivity extends BaseActivity implements SoftKeyBoardListener.OnSoftKeyBoardChangeListener, PermissionsChecker.PermissionCheckListener {

    private static final String TAG = "LoginActivity";

    private TouchEventListener mTouchEventListener;
    private CeibaiiService mCeibaiiLocalService;
    /**
     * Reset to 0 at the start of each loginTask; other code reads and changes it through getCount
     * and setCount.
     */
    private int count =0;

    private FragmentLogin mFragmentLogin;
    public int getCount() {
        return count;
    }
    public void setCount(int count) {
        this.count = count;
    }

    private void startCeiba2Server() {
         mCeibaiiLocalService = mCeibaiiApp.getCeibaiiLocalService();
         mCeibaiiLocalService.setLoginActivity(this);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_layout_login;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View... views) {
        replaceLoginFragment(savedInstanceState);
    }

    //初始化登录Fragment
    private void replaceLoginFragment(Bundle savedInstanceState) {
            // Runs only on first creation, since the fragment manager restores the fragment itself
            // after recreation. mFragmentLogin then stays null, so the keyboard callbacks below
            // return early.
            if (savedInstanceState == null) {
                mFragmentLogin = FragmentLogin.newInstance();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.login_container, mFragmentLogin)
                        .commit();
            }
    }

    private LoginViewModel mLoginViewModel;
    @Override
    public void doBusiness(Context context) {
        // loginTask uses both the view model and the service, so this setup has to run before any
        // login is started.
        initLoginViewModel();

        initKeyboardChangeListener();

        startCeiba2Server();
        getPermissionsChecker().doCheck(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, this);
    }

    private void initLoginViewModel() {
        // The provider scopes the view model to this activity so it survives configuration
        // changes. The observer is bound to this lifecycle and ignores the emitted value.
        mLoginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        mLoginViewModel.mLoginLiveData.observe(this, integer -> {
            mCeibaiiApp.registerIOListener();
        });
    }

    /**
     * 初始化软键盘监听
     */
    private void initKeyboardChangeListener() {
        SoftKeyBoardListener.setListener(this, this);
    }

    @Override
    protected void onResume() {
        LogManager.d(TAG,"onResume()");
        super.onResume();
        // Passes false to loginAuto each time the screen returns to the foreground.
        SharedPreferencesUtil.getInstance().loginAuto(false);
    }

    /**
     * 显示登录对话框
     */
    private void saveLoginData() {
       mCeibaiiLocalService.showLoginDialog();
    }

    /**
     * 登录任务
     */
    public void loginTask(String serverAddress, boolean isIp, String domainName, UserEntity entity) {
        count = 0;
        saveLoginData();
        // When LoginUtils reports a super-user login, the web-server login is skipped, though the
        // dialog has already been shown.
        if (new LoginUtils().isLoginSuperUser(this,serverAddress, entity)) {
            return;
        }
        mLoginViewModel.loginWebServer(serverAddress, isIp, domainName, entity);
    }

    /**
     * 点击返回键 杀死当前进程
     */
    @Override
    public void onBackPressed() {
        LogManager.d(TAG,"onBackPressed()");
        super.onBackPressed();
        // super.onBackPressed finishes the activity first; killing this process then stops the app
        // itself.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 监听屏幕的touch事件，处理点击隐藏软键盘。
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The keyboard is hidden only when a listener is set. The event is passed to the listener
        // first. With no focused view the result is false; otherwise it is whatever
        // hideSoftInputFromWindow returns.
        if (mTouchEventListener != null) {
            mTouchEventListener.onTouchEvent(event);
            View focus = this.getCurrentFocus();
            if (focus == null) {
                return false;
            }
            return ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(),
                    0);
        }
        return super.onTouchEvent(event);
    }

    /**
     * 设置屏幕的touch事件监听
     *
     * @param l 监听事件
     */
    public void setOnTouchEventListener(TouchEventListener l) {
        mTouchEventListener = l;
    }


    /**
     * 软键盘打开监听
     */
    @Override
    public void keyBoardShow(int height) {
        if (mFragmentLogin == null) {
            return;
        }
        mFragmentLogin.setKeyBoardStatus(true, height);
    }

    /**
     * 软键盘隐藏监听
     */
    @Override
    public void keyBoardHide(int height) {
        LogManager.d(LoginActivity.TAG, "keyBoardHide height is " + height);
        if (mFragmentLogin == null) {
            return;
        }
        // A hide event always sends height 0, whatever height was reported.
        mFragmentLogin.setKeyBoardStatus(false, 0);
    }

    /**
     * 权限申请成功，允许操作
     */
    @Override
    public void permissionAccess(String permission) {
        // Both permission outcomes are only logged here.
        LogManager.d("permissionAccess", "succcess");
    }

    /**
     * 拒绝权限申请
     */
    @Override
    public void permissionDenied() {
        LogManager.d("permissionAccess", "denied");
    }
}
