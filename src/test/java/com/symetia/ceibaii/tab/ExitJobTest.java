package com.symetia.ceibaii.tab;

import com.symetia.ceibaii.base.BaseActivity;
import com.symetia.ceibaii.login.view.LoginActivity;
import com.symetia.ceibaii.mdr_526.utils.AppConfig;
import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.ceibaii.tab.view.MainActivity;
import com.symetia.stub.server.FleetServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Back twice within 2.5 s logs out, back once does not; the auto logout logs out after
 * AppConfig.NO_OPERATION_TIME without a touch. This flavour hides the auto logout row, so the test
 * switches it through the row's own toggle.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitJobTest {

    @After
    public void tearDown() {
        FleetServer.stop();
    }

    @Test
    public void backTwiceAndAutoLogout() throws Exception {
        int port = PhoneDriver.startServer();
        PhoneDriver phone = new PhoneDriver();
        phone.login(port, "admin", "admin");
        phone.run("back", "wait 3000");
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        phone.run("back", "wait 1000");
        assertTrue(phone.top() instanceof MainActivity);
        phone.run("back", "wait 2000");
        assertTrue(phone.top() instanceof LoginActivity);

        phone.run("tap login_connect", "wait 6000", "tap tab_setting_relativelayout");
        // the row is hidden in this flavour: its toggle is switched off and on again by its own listener
        ((MainActivity) phone.top()).findViewById(com.symetia.ceibaii.R.id.setting_auto_logout).performClick();
        ((MainActivity) phone.top()).findViewById(com.symetia.ceibaii.R.id.setting_auto_logout).performClick();
        // the last touch was NO_OPERATION_TIME less 3 s ago (the app reads the wall clock)
        Field last = BaseActivity.class.getDeclaredField("sLastOperationTime");
        last.setAccessible(true);
        last.setLong(null, System.currentTimeMillis() - AppConfig.NO_OPERATION_TIME + 3000);
        phone.run("wait 1500");
        assertTrue(phone.top() instanceof MainActivity);
        phone.run("wait 3500");
        assertTrue(phone.top() instanceof LoginActivity);
    }
}
