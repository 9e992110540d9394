/*
 * Checks the data centre tab's web report page. It logs in to a local server and checks the URL
 * the WebView was given. It then downloads that page itself to take its embedded alarm array.
 * Finally, through PhoneDriver's "js" command, it calls the page bridge's fullWeb to hide and show
 * the tab bar, and loadGps to hand over the array's last alarm. That alarm's map detail window is
 * checked against its own fields.
 */
package com.symetia.ceibaii.datacenter;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.symetia.ceibaii.R;
import com.symetia.ceibaii.datacenter.view.DataCenterMapActivity;
import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.ceibaii.utils.ServerUtils;
import com.symetia.stub.server.FleetServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportPageJobTest {

    @After
    public void tearDown() {
        FleetServer.stop();
    }

    /**
     * The data centre tab shows the server's report page for the session's key; the page's full-screen
     * button hides and shows the tab bar; its Map button hands an alarm to the app, which shows it on
     * its map, with its detail window on a tap.
     */
    @Test
    public void reportPageShowsAnAlarmOnTheMap() throws Exception {
        // The port is kept because it is part of the expected URL as well as the login.
        int port = PhoneDriver.startServer();
        PhoneDriver phone = new PhoneDriver();
        phone.login(port, "admin", "admin");
        phone.run("tap tab_datacenter_relativelayout", "wait 1000");

        // Robolectric's shadow records the last URL given to the WebView; the page is not
        // rendered.
        String url = shadowOf((WebView) phone.view("webview_datacenter")).getLastLoadedUrl();
        // The token must equal the key ServerUtils holds after login. Only the presence of the
        // language parameter is checked, not its value.
        assertTrue(url, url.startsWith("http://127.0.0.1:" + port + "/jump.html?action=report&token="
                + ServerUtils.getInstance().getKey() + "&source=mobile&lang="));
        assertTrue(url, url.endsWith("&speedunit=KMH"));
        String page;
        // The test fetches the page from the local server itself to get the same alarm data the
        // page holds.
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // 13 is the length of "var alarms = ", so the JSON starts right after it and runs up to
        // the last ";</script>".
        String json = page.substring(page.indexOf("var alarms = ") + 13, page.lastIndexOf(";</script>"));
        JsonArray alarms = JsonParser.parseString(json).getAsJsonArray();
        // The last alarm of the array is the one handed to the app.
        JsonObject alarm = alarms.get(alarms.size() - 1).getAsJsonObject();

        // the page's full-screen button hides the tab bar (1) and shows it again (0)
        phone.run("js AndroidWebView.fullWeb 1", "wait 500");
        assertFalse(phone.top().findViewById(R.id.tab_ll).isShown());
        phone.run("js AndroidWebView.fullWeb 0", "wait 500");
        assertTrue(phone.view("tab_ll").isShown());

        // The JsonObject's string form is passed as the bridge call's argument.
        phone.run("js AndroidWebView.loadGps " + alarm, "wait 1000");
        assertTrue(phone.top() instanceof DataCenterMapActivity);
        View map = phone.view("map_alarm_layout");
        // The tap point is 6 dp above the map's centre, converted to pixels: at density 2 that is
        // 12 pixels.
        float above = 6 * map.getResources().getDisplayMetrics().density;
        phone.run("touch map_alarm_layout " + map.getWidth() / 2 + " " + (map.getHeight() / 2 - above), "wait 500");
        assertEquals(alarm.get("carLicense").getAsString(), text(phone, "tv_map_detail_name"));
        assertEquals(alarm.get("alarmTime").getAsString(), text(phone, "tv_map_detail_time"));
        // The page's speed is divided by 100 with integer division, so 4950 shows as "49KM/H".
        assertEquals(alarm.get("speed").getAsInt() / 100 + "KM/H", text(phone, "tv_map_detail_speed"));
    }

    /**
     * Reads the text of the TextView found by its id name.
     */
    private static String text(PhoneDriver phone, String id) {
        return ((TextView) phone.view(id)).getText().toString();
    }
}
