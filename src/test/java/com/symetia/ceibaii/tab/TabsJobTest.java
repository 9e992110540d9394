/*
 * Checks the bottom tabs over three logins: admin on the stub server, operator on the same server,
 * and admin on a server restarted with an older fleet.version. tabs() reads the tab titles from
 * the printed screen. assertShown finds a child fragment by tag inside the "options" fragment and
 * requires it visible. Both helpers use the one phone field, so a single driver carries all the
 * logins.
 */
package com.symetia.ceibaii.tab;

import android.support.v4.app.Fragment;

import com.symetia.ceibaii.back.view.FragmentPlayBack;
import com.symetia.ceibaii.datacenter.view.FragmentDataCenter;
import com.symetia.ceibaii.datacenter.view.FragmentOptionAlarm;
import com.symetia.ceibaii.map.view.FragmentRealTimeMap;
import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.ceibaii.setting.view.FragmentSetting;
import com.symetia.ceibaii.tab.view.MainActivity;
import com.symetia.stub.server.FleetServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The bottom tabs follow the user's powers and the server's version: admin has all four, a user
 * without the data centre power gets the alarm list in its place, an older server gives neither
 * playback nor data centre.
 */
@RunWith(RobolectricTestRunner.class)
public class TabsJobTest {

    private PhoneDriver phone;

    @After
    public void tearDown() {
        FleetServer.stop();
        // Clearing this keeps later tests from starting a server with the older version.
        System.clearProperty("fleet.version");
    }

    @Test
    public void tabsByPowersAndServer() throws Exception {
        int port = PhoneDriver.startServer();
        phone = new PhoneDriver();
        phone.login(port, "admin", "admin");
        assertEquals("[Map, Playback, Data Center, Settings]", tabs());
        assertShown("optionMap", FragmentRealTimeMap.class);
        phone.run("tap tab_realbacktime_relativelayout");
        assertShown("optionPlayback", FragmentPlayBack.class);
        phone.run("tap tab_datacenter_relativelayout");
        assertShown("optionDataCenter", FragmentDataCenter.class);
        phone.run("tap tab_realtime_relativelayout");
        assertShown("optionMap", FragmentRealTimeMap.class);
        phone.run("tap tab_setting_relativelayout");
        assertShown("optionSetting", FragmentSetting.class);
        logout();

        // a new user opens on the map, not on the tab the last user left
        loginAgain("127.0.0.1:" + port, "operator");
        assertShown("optionMap", FragmentRealTimeMap.class);
        assertEquals("[Map, Playback, Alarms, Settings]", tabs());
        phone.run("tap tab_datacenter_relativelayout");
        // Operator keeps the same tab id and fragment tag, but the fragment in it is the alarm
        // list.
        assertShown("optionDataCenter", FragmentOptionAlarm.class);
        phone.run("tap tab_setting_relativelayout");
        logout();

        // The server is stopped before the property is set, so the restarted server reads the
        // older version; its new port goes into the address.
        FleetServer.stop();
        System.setProperty("fleet.version", "2.5.1.2001");
        loginAgain("127.0.0.1:" + PhoneDriver.startServer(), "admin");
        assertEquals("[Map, Alarms, Settings]", tabs());
    }

    private void logout() throws Exception {
        phone.run("tap setting_logout", "tap logout_dialog_yes", "wait 2000");
    }

    private void loginAgain(String address, String user) throws Exception {
        // Each field is typed over before connecting, and the wait covers the login before any
        // check.
        phone.run("type login_serveraddress " + address, "type login_username " + user,
                "type login_userpassword " + user, "tap login_connect", "wait 6000");
    }

    /** The titles of the tabs shown. */
    private String tabs() throws Exception {
        // Refreshes phone.screen() so the lines read below match the tabs now shown.
        phone.run("print");
        StringBuilder titles = new StringBuilder();
        for (String line : phone.screen().split("\n")) {
            // Only lines whose trimmed text is a tab_…_tv id then a space count. The title is the
            // text between the first and last quote, so a line ending in "Map" adds Map.
            if (line.trim().matches("tab_\\w+_tv .*")) {
                titles.append(titles.length() == 0 ? "" : ", ").append(line.substring(line.indexOf('"') + 1,
                        line.lastIndexOf('"')));
            }
        }
        // Joined with ", " inside brackets, so the result compares directly with
        // List.toString-style expected strings.
        return "[" + titles + "]";
    }

    private void assertShown(String tag, Class<?> cls) {
        Fragment options = ((MainActivity) phone.top()).getSupportFragmentManager().findFragmentByTag("options");
        Fragment shown = options.getChildFragmentManager().findFragmentByTag(tag);
        // Both the class and visibility must match: a hidden fragment of the right class fails.
        // The message shows the tag and whatever was found, null included.
        assertTrue(tag + ": " + shown, cls.isInstance(shown) && shown.isVisible());
    }
}
