/*
 * Drives the app as a scripted phone against a stub fleet server, counts posted notifications
 * through Robolectric's notification shadow, then follows the notification into the main
 * activity's fragment tree.
 */
package com.symetia.ceibaii.push;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.datacenter.view.FragmentOptionAlarm;
import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.ceibaii.tab.view.MainActivity;
import com.symetia.stub.server.FleetServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push message shows one notification while push is on and none while it is off; opening the
 * notification brings the main screen to the alarm list.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    @After
    public void tearDown() {
        // Runs after every test, pass or fail, so the server started by the test is stopped.
        FleetServer.stop();
    }

    @Test
    public void notificationOpensTheAlarmList() throws Exception {
        PhoneDriver phone = new PhoneDriver();
        phone.login(PhoneDriver.startServer(), "admin", "admin");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // The first tap of setting_push switches push off, so message 101 must post nothing.
        phone.run("tap tab_setting_relativelayout", "tap setting_push", "push Overspeed M-CB 101");
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        phone.run("tap setting_push", "push Overspeed M-CB 102");
        // Counts are cumulative, so one means message 102 alone posted.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());

        // The wait lets the launched activity settle before top() is read.
        phone.run("notification", "wait 500");
        assertTrue(phone.top() instanceof MainActivity);
        Fragment options = ((MainActivity) phone.top()).getSupportFragmentManager().findFragmentByTag("options");
        Fragment shown = options.getChildFragmentManager().findFragmentByTag("optionDataCenter");
        // Passing String.valueOf(shown) makes a failure report the fragment found, or null;
        // isVisible rejects one attached but hidden.
        assertTrue(String.valueOf(shown), shown instanceof FragmentOptionAlarm && shown.isVisible());
    }
}
