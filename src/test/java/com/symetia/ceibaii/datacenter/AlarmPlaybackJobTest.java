package com.symetia.ceibaii.datacenter;

import com.symetia.ceibaii.back.view.RealPlaybackActivity;
import com.symetia.ceibaii.common.PlayBackItem;
import com.symetia.ceibaii.entity.ConnectedCarInfoEntity;
import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.stub.server.FleetServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AlarmPlaybackJobTest {

    @After
    public void tearDown() {
        FleetServer.stop();
    }

    /**
     * The playback button of an alarm saved as evidence opens the evidence in playback; that of an
     * alarm without evidence opens the device's recordings from the alarm time to the end of its day.
     */
    @Test
    public void playsBackAlarms() throws Exception {
        PhoneDriver phone = new PhoneDriver();
        phone.login(PhoneDriver.startServer(), "admin", "admin");
        // the newest processed alarm (yesterday 08:15, M-DL 201) was saved as evidence 1
        phone.run("tap tab_datacenter_relativelayout", "tap header_right_iv", "wait 1500", "tap rb_alarm_processed",
                "wait 1500", "tap btn_alarm_video", "wait 3000");
        ConnectedCarInfoEntity played = played(phone);
        assertEquals(PlayBackItem.EVIDENCE_PLAY, played.getPlayBackItem());
        assertEquals("1", played.getEvidenceId());
        assertEquals("100003", played.getId());
        assertTrue(played.isHasGps());

        // the processed alarm of type "Video blocked" (two days ago 08:45, M-CB 102) has no evidence
        phone.run("back", "wait 1000", "tap btn_select_alarm", "tap \"All alarms\"", "tap \"Video blocked\"",
                "tap btn_pop_ok", "wait 1500", "tap btn_alarm_video", "wait 3000");
        played = played(phone);
        String day = LocalDate.now().minusDays(2).format(DateTimeFormatter.BASIC_ISO_DATE);
        assertEquals(PlayBackItem.DEVICE_PLAY, played.getPlayBackItem());
        assertEquals("100002", played.getId());
        assertEquals(day + "084500", played.getStartTime());
        assertEquals(day + "235959", played.getEndTime());
    }

    private static ConnectedCarInfoEntity played(PhoneDriver phone) {
        assertTrue(String.valueOf(phone.top()), phone.top() instanceof RealPlaybackActivity);
        return (ConnectedCarInfoEntity) phone.top().getIntent().getExtras().getSerializable("ConnectedCarInfoEntity");
    }
}
