package com.symetia.ceibaii.back;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.stub.server.FleetServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

/**
 * The calendar of the device's month: a day with recordings and GPS, one with GPS only and one with
 * nothing offer what they have; a slide shows the next month, the date button jumps back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-hdpi")
public class PlaybackCalendarJobTest {

    @After
    public void tearDown() {
        FleetServer.stop();
    }

    @Test
    public void marksDaysAndChangesMonth() throws Exception {
        Calendar now = Calendar.getInstance();
        int today = now.get(Calendar.DAY_OF_MONTH);
        PhoneDriver phone = Playback.open(null);
        String month = (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.YEAR);
        assertEquals(month, text(phone, "btn_playback_current_date"));
        // recordings and GPS yesterday (today's begin in the morning)
        Playback.tapDay(phone, Playback.daysAgo(1));
        assertBoxes(phone, true, true);
        // GPS only two days ago, nothing on a day of this month far from today
        Playback.tapDay(phone, Playback.daysAgo(2));
        assertBoxes(phone, false, true);
        Calendar empty = (Calendar) now.clone();
        empty.set(Calendar.DAY_OF_MONTH, today > 20 ? 3 : 28);
        Playback.tapDay(phone, empty);
        assertBoxes(phone, false, false);

        phone.run("swipe calendar_view", "wait 2000");
        now.add(Calendar.MONTH, 1);
        assertEquals((now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.YEAR), text(phone, "btn_playback_current_date"));

        // the month picker one up, then OK
        phone.run("tap btn_playback_current_date", "wait 500");
        View picker = phone.view("month");
        phone.run("touch month " + picker.getWidth() / 2 + " " + picker.getHeight() / 8, "wait 1000",
                "tap btn_date_ok", "wait 2000");
        assertEquals(month, text(phone, "btn_playback_current_date"));
        Playback.tapDay(phone, Playback.daysAgo(1));
        assertBoxes(phone, true, true);
    }

    private static String text(PhoneDriver phone, String id) {
        return ((TextView) phone.view(id)).getText().toString();
    }

    /** The channel and GPS boxes are offered (enabled and checked) or not. */
    private static void assertBoxes(PhoneDriver phone, boolean video, boolean gps) {
        CheckBox all = (CheckBox) phone.view("cb_all_channel");
        CheckBox gpsBox = (CheckBox) phone.view("cb_gps");
        assertEquals(video, all.isEnabled() && all.isChecked());
        assertEquals(gps, gpsBox.isEnabled() && gpsBox.isChecked());
    }
}
