/*
 * Logs in as admin and sets four settings rows, then checks the values SharedPreferencesUtil
 * holds. It switches sound alerts on through the hidden row's click and compares the sound of
 * pushes sent before and after. Last it logs out, logs back in and checks the settings screen's
 * printed rows against the saved values.
 */
package com.symetia.ceibaii.setting;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.ceibaii.tab.view.MainActivity;
import com.symetia.ceibaii.utils.SharedPreferencesUtil;
import com.symetia.stub.server.FleetServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each settings row is saved and shown again at the next login; the sound alert row (hidden in this
 * flavour, so switched through its own toggle) decides whether a push notification sounds.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    @After
    public void tearDown() {
        FleetServer.stop();
    }

    @Test
    public void rowsAreSavedAndRead() throws Exception {
        PhoneDriver phone = new PhoneDriver();
        phone.login(PhoneDriver.startServer(), "admin", "admin");
        phone.run("tap tab_setting_relativelayout",
                "tap setting_closePreviewVideoTime_view", "tap \"3 mins\"",
                "tap setting_speedUnit_view", "tap \"MPH\"",
                "tap setting_closevideotime_view", "tap \"5 mins before\"",
                "tap setting_alarm_center");
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance();
        // The chosen labels are stored as numbers: "3 mins" as 3 and "5 mins before" as 5. The
        // single tap leaves the alarm centre off.
        assertEquals(3, prefs.getPreviewCloseVideoTime());
        assertEquals("MPH", prefs.getSpeedUnit());
        assertEquals(5, prefs.getBackAutoPlayTime());
        assertFalse(prefs.isAlarmCenter());

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // This push comes before sound alerts are switched on, so its notification is expected to
        // have no sound.
        phone.run("push Overspeed M-CB 101");
        ((MainActivity) phone.top()).findViewById(R.id.sound_alert).performClick();
        assertTrue(prefs.isSoundAlerts());
        phone.run("push Overspeed M-CB 102");
        // Index 0 is read as the M-CB 101 push and index 1 as the M-CB 102 push, in posting order.
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertNull(shown.get(0).sound);
        assertNotNull(shown.get(1).sound);

        // The second login only taps connect, with nothing typed. "print" then fills
        // phone.screen() with one line per view.
        phone.run("tap setting_logout", "tap logout_dialog_yes", "wait 2000", "tap login_connect", "wait 6000",
                "tap tab_setting_relativelayout", "print");
        // Each row is a view id, its class in brackets and its quoted text. The shown texts have
        // no space ("3mins"), unlike the option labels tapped, and the toggle row ends with its
        // state.
        for (String row : new String[]{"setting_closePreviewVideoTime [AppCompatTextView] \"3mins\"",
                "setting_speed_unit [AppCompatTextView] \"MPH\"",
                "setting_closevideo_time [AppCompatTextView] \"5mins before\"",
                "setting_alarm_center [ToggleButton] \"OFF\" (off)"}) {
            // The message carries the whole screen, so a missing row can be compared by eye.
            assertTrue(row + "\n" + phone.screen(), phone.screen().contains(row));
        }
    }
}
