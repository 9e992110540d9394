package com.symetia.ceibaii.datacenter;

import android.widget.TextView;

import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.stub.server.FleetServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class AlarmTabJobTest {

    @After
    public void tearDown() {
        FleetServer.stop();
    }

    /**
     * A user without the data centre power gets the alarm list in that tab, without a back arrow;
     * it stays when the screen is made again from its saved state.
     */
    @Test
    public void alarmListTakesTheDataCentreTab() throws Exception {
        PhoneDriver phone = new PhoneDriver();
        phone.login(PhoneDriver.startServer(), "operator", "operator");
        assertEquals("Alarms", ((TextView) phone.view("tab_datacenter_tv")).getText().toString());
        phone.run("tap tab_datacenter_relativelayout", "wait 2000");
        assertFalse(AlarmRows.of(phone).isEmpty());
        assertEquals("Alarms", ((TextView) phone.view("header_center_title")).getText().toString());
        assertFalse(phone.view("header_view").findViewById(com.symetia.ceibaii.R.id.header_left_iv).isShown());

        phone.run("recreate", "wait 2000");
        assertFalse(AlarmRows.of(phone).isEmpty());
    }
}
