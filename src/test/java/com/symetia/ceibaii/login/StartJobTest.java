package com.symetia.ceibaii.login;

import com.symetia.ceibaii.login.view.LoginActivity;
import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.ceibaii.tab.view.MainActivity;
import com.symetia.stub.server.FleetServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    @After
    public void tearDown() {
        FleetServer.stop();
    }

    /**
     * The splash fades in, then the login screen; after a login the next start logs in by itself with
     * the remembered server and user; after a logout it shows the login screen again.
     */
    @Test
    public void splashThenLoginThenAutoLogin() throws Exception {
        int port = PhoneDriver.startServer();
        PhoneDriver phone = new PhoneDriver();
        phone.launch();
        phone.run("wait 1500");
        assertTrue(phone.top() instanceof LoginActivity);

        phone.run("type login_serveraddress 127.0.0.1:" + port, "type login_username admin",
                "type login_userpassword admin", "tap login_connect", "wait 6000");
        assertTrue(phone.top() instanceof MainActivity);

        phone.run("restart", "wait 6000");
        assertTrue(phone.top() instanceof MainActivity);
        assertTrue(((MainActivity) phone.top()).mCarListTree.getCount() > 0);

        phone.run("tap tab_setting_relativelayout", "tap setting_logout", "tap logout_dialog_yes", "wait 3000",
                "restart", "wait 1500");
        assertTrue(phone.top() instanceof LoginActivity);
    }
}
