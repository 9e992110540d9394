/*
 * Fades in the launcher image and, when the animation ends, either logs in automatically or moves
 * on to LoginActivity. The auto-login flag is read from shared preferences in onCreate, well
 * before the animation finishes. An automatic login takes a saved server and user and hands them
 * to LoginViewModel. When the view model's login LiveData emits, the app's IO listener is
 * registered and LoginUtils completes the login with this activity.
 */
package com.symetia.ceibaii.login.view;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.base.BaseActivity;
import com.symetia.ceibaii.entity.ServerEntity;
import com.symetia.ceibaii.entity.UserEntity;
import com.symetia.ceibaii.login.utils.LoginUtils;
import com.symetia.ceibaii.login.viewmodel.LoginViewModel;
import com.symetia.ceibaii.utils.SharedPreferencesUtil;

import java.util.List;

/**
 * 启动界面
 */
public class SplashActivity extends BaseActivity {


    @BindView(R.id.launcher_image)
    public ImageView mLauncherImageView;

    @BindView(R.id.rl_splash_ceiba)
    public LinearLayout mSplashLayout;

    private boolean isAutoLogin;
    private LoginViewModel mLoginViewModel;

    @Override
    public int bindLayout() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, which is why this call
        // comes before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
        super.onCreate(savedInstanceState);
        isAutoLogin = SharedPreferencesUtil.getInstance().isAutoLogin();
    }

    /**
     * 初始化View
     *
     */
    @Override
    public void initViews(Bundle savedInstanceState, View... views) {
        //设置启动图片渐变动画
        AlphaAnimation start_anima = new AlphaAnimation(0f, 1.0f);
        // Opacity goes from 0 to 1 over 1000 ms. Fill-after keeps the image fully opaque after the
        // end instead of letting it snap back.
        start_anima.setDuration(1000);// 设置动画显示时间
        start_anima.setFillAfter(true);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(start_anima);
        animationSet.setAnimationListener(new MyAnimationListener());
        mLauncherImageView.startAnimation(animationSet);
    }

    /**
     * 动画播放监听
     *
     */
    private class MyAnimationListener implements Animation.AnimationListener {

        /**
         * 动画播放结束时
         *
         * @param animation 动画信息
         */
        @Override
        public void onAnimationEnd(Animation animation) {
            // Without auto-login the screen switches to LoginActivity through the base class
            // helper.
            if (isAutoLogin) {
                loginServer();
            } else {
                startActivity(LoginActivity.class, true);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }
    }

    @Override
    public void doBusiness(Context mContext) {
        initLoginViewModel();
    }

    private void initLoginViewModel() {
        mLoginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        // The emission only signals that the web login call finished; the posted value is not
        // read.
        mLoginViewModel.mLoginLiveData.observe(this, integer -> {
            mCeibaiiApp.registerIOListener();
            new LoginUtils().onLoginCompleted(this);
        });
    }



    private void loginServer() {
        List<ServerEntity> loginList = SharedPreferencesUtil.getInstance().getLoginList();
        // With no saved servers the method returns without starting any login.
        if (loginList == null || loginList.size() == 0){
            return;
        }
        // Only the first saved server and its first user are used, with isIp true and a null
        // domain name.
        ServerEntity serverEntity = loginList.get(0);
        List<UserEntity> userList = serverEntity.getUserList();
        // A server with a null or empty user list also starts no login. The server name is passed
        // as the address argument of loginWebServer.
        if (userList != null && userList.size() != 0){
            UserEntity userEntity = userList.get(0);
            mLoginViewModel.loginWebServer(serverEntity.getServerName(),true,null,userEntity);
        }
    }

}
