/*
 * Finds the device playback fragment in the top activity's fragment tree and calls its slide
 * callbacks directly, without swiping. It then compares the month button's label with a Calendar
 * moved by the same number of months. Thirteen backward slides from any month must pass from
 * January to December of the year before. Two forward slides follow, checked once at the end.
 */
package com.symetia.ceibaii.back.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.symetia.ceibaii.back.Playback;
import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.stub.server.FleetServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-hdpi")
public class BasePlaybackFragmentTest {

    @After
    public void tearDown() {
        FleetServer.stop();
    }

    /**
     * Each slide of the calendar moves one month from the month shown, across the start of the year
     * backwards (January, then December of the year before) and forwards again.
     */
    @Test
    public void slidesCrossTheYear() throws Exception {
        PhoneDriver phone = Playback.open(null);
        // The fragment may sit inside child fragments, so find searches the whole tree.
        FragmentDevicePlayback fragment = find(((FragmentActivity) phone.top()).getSupportFragmentManager());
        Calendar month = Calendar.getInstance();
        for (int i = 0; i < 13; i++) {
            // This callback steps the calendar back one month; the 700 ms wait lets the label
            // change before it is read.
            fragment.onRigthSlideListener();
            phone.run("wait 700");
            month.add(Calendar.MONTH, -1);
            assertEquals(label(month), ((TextView) phone.view("btn_playback_current_date")).getText().toString());
        }
        for (int i = 0; i < 2; i++) {
            fragment.onLeftSlideListener();
            phone.run("wait 700");
        }
        // One add of two months matches the two forward slides.
        month.add(Calendar.MONTH, 2);
        assertEquals(label(month), ((TextView) phone.view("btn_playback_current_date")).getText().toString());
    }

    /**
     * Calendar.MONTH counts from zero, so February gives 2 before the dash, then the year.
     */
    private static String label(Calendar month) {
        return (month.get(Calendar.MONTH) + 1) + "-" + month.get(Calendar.YEAR);
    }

    /**
     * Depth-first: each fragment is checked before its child fragments, and null comes back when
     * none matches.
     */
    private static FragmentDevicePlayback find(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof FragmentDevicePlayback) {
                return (FragmentDevicePlayback) fragment;
            }
            FragmentDevicePlayback found = find(fragment.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
