package com.symetia.ceibaii.login.utils;

import android.app.Activity;
import android.content.Intent;

import com.symetia.ceibaii.activity.CeibaiiApp;
import com.symetia.ceibaii.activity.CeibaiiService;
import com.symetia.ceibaii.biz.NetBizImpl;
import com.symetia.ceibaii.common.Constant;
import com.symetia.ceibaii.common.ErrorCode;
import com.symetia.ceibaii.entity.LoginUserEntity;
import com.symetia.ceibaii.entity.MsgEvent;
import com.symetia.ceibaii.entity.ServerEntity;
import com.symetia.ceibaii.entity.UserEntity;
import com.symetia.ceibaii.login.view.LoginActivity;
import com.symetia.ceibaii.tab.view.MainActivity;
import com.symetia.ceibaii.utils.SharedPreferencesUtil;
import com.symetia.rmmapdemo.utils.LogManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The login chain: loginWebServer opens the session with the platform server, whose answers come
 * to CeibaiiService; onLoginCompleted then remembers the server and user and opens the main
 * screen.
 */
public class LoginUtils {
    private static final String TAG = "LoginUtils";

    private CeibaiiApp mCeibaiiApp = CeibaiiApp.newInstance();

    /**
     * The app has no super-user login that bypasses the platform server, so every account logs in
     * through loginWebServer.
     */
    public boolean isLoginSuperUser(LoginActivity activity, String serverAddress, UserEntity entity) {
        return false;
    }

    /**
     * 登录服务器. Stores the account as the session's LoginUserEntity and opens the session.
     *
     * @param serverAddress "ip" or "ip:port" as typed, or the IP a domain name was resolved to;
     *                      without a port Constant.SESSION_PORT is used
     * @param isIp          true for an address as typed, false for a resolved domain name
     * @param domainName    the domain name, null for an address as typed
     * @return the session handle, 0 when the port is not a number (the login then fails at once)
     */
    public long loginWebServer(String serverAddress, boolean isIp, String domainName, UserEntity entity) {
        String address = serverAddress.trim();
        String ip = address;
        int port = Constant.SESSION_PORT;
        int index = address.lastIndexOf(':');
        try {
            if (index >= 0) {
                ip = address.substring(0, index);
                port = Integer.parseInt(address.substring(index + 1).trim());
            }
        } catch (NumberFormatException e) {
            LogManager.e(TAG, "bad port in " + address);
            EventBus.getDefault().post(new MsgEvent.DealLoginStatus(ErrorCode.ERR_CLTDA_PARAMETER.getCode()));
            return 0;
        }
        // A session still open (the screens were started again without a logout) is closed
        // first, so the new one starts clean and asks for its balance info again.
        NetBizImpl.getInstance().logoutServer();
        mCeibaiiApp.unRegisterIOListener();
        mCeibaiiApp.setLoginUserEntity(new LoginUserEntity(address, isIp, domainName,
                entity.getUserName(), entity.getPassword()));
        String[] stResult = new String[1];
        // recycle (in unRegisterIOListener) replaced the NetBizImpl instance; log in on the new one
        long handle = NetBizImpl.getInstance().loginServer(ip, port, 0, entity, stResult);
        LogManager.d(TAG, "loginServer " + ip + ":" + port + " " + Arrays.toString(stResult));
        return handle;
    }

    /**
     * 登录完成: remembers the server and user (newest first), turns auto-login on for the next
     * start, detaches the login screen from the service and replaces it with the main screen.
     */
    public void onLoginCompleted(Activity activity) {
        LoginUserEntity user = mCeibaiiApp.getLoginUserEntity();
        if (user != null) {
            saveLoginRecord(user);
        }
        SharedPreferencesUtil.getInstance().loginAuto(true);
        CeibaiiService service = mCeibaiiApp.getCeibaiiLocalService();
        if (service != null) {
            service.setLoginActivity(null);
        }
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }

    /**
     * An address entry is found by its address, a domain entry by its name; the entry and the
     * user move to the front, so each appears once.
     */
    private void saveLoginRecord(LoginUserEntity user) {
        List<ServerEntity> serverList = SharedPreferencesUtil.getInstance().getLoginList();
        ServerEntity server = null;
        for (ServerEntity entity : serverList) {
            boolean isSame = user.isIp() ? entity.isIp() && user.getServerIp().equals(entity.getServerName())
                    : !entity.isIp() && user.getServerDomainName().equals(entity.getServerDomainName());
            if (isSame) {
                server = entity;
                break;
            }
        }
        if (server == null) {
            int index = user.getServerIp().lastIndexOf(':');
            String port = index >= 0 ? user.getServerIp().substring(index + 1) : String.valueOf(Constant.SESSION_PORT);
            server = new ServerEntity(user.getServerIp(), port, new ArrayList<>(), user.isIp(), user.getServerDomainName());
        } else {
            serverList.remove(server);
            if (!user.isIp()) {
                server.setServerName(user.getServerIp());
            }
        }
        serverList.add(0, server);

        List<UserEntity> userList = server.getUserList() == null ? new ArrayList<>() : server.getUserList();
        for (UserEntity entity : userList) {
            if (entity.getUserName().equals(user.getUserName())) {
                userList.remove(entity);
                break;
            }
        }
        userList.add(0, new UserEntity(user.getUserName(), user.getPassword()));
        server.setUserList(userList);
        SharedPreferencesUtil.getInstance().putLoginList(serverList);
    }
}
