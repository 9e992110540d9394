/*
 * Opens server playback of yesterday, then hands parseVideoFilesTask hand-built replies directly.
 * It reads the time bar's maximum second, which the latest file end sets, to see which replies
 * changed the ranges.
 */
package com.symetia.ceibaii.back.view;

import com.symetia.ceibaii.back.Playback;
import com.symetia.ceibaii.entity.HttpMsg;
import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.ceibaii.view.XSeekBar;
import com.symetia.stub.server.FleetServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-hdpi")
public class RealPlaybackActivityTest {

    @After
    public void tearDown() {
        FleetServer.stop();
    }

    /**
     * The server's file list gives the time bar its ranges from the file names (day folder, then
     * "ch-type-start-end-n"); a failed request or a reply without data leaves the bar as it was.
     */
    @Test
    public void serverFileNamesGiveTheTimeBarRanges() throws Exception {
        PhoneDriver phone = Playback.open("rb_playback_server");
        Playback.tapDay(phone, Playback.daysAgo(1));
        phone.run("tap btn_palyback_video", "wait 3000");
        RealPlaybackActivity activity = (RealPlaybackActivity) phone.top();
        XSeekBar bar = (XSeekBar) phone.view("realback_seekBar");
        // The US locale keeps the digits ASCII, so the day matches the folder in the file names.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Playback.daysAgo(1).getTime());
        // Two files, 10:00:00-11:00:00 on channel 2 and 12:00:00-12:30:00 on channel 1; the later
        // end gives 12 * 3600 + 30 * 60 = 45000 seconds.
        activity.parseVideoFilesTask(new HttpMsg(0, "{\"data\":["
                + "{\"chn\":2,\"name\":\"/video/100001/" + day + "/02/ch2-0-100000-110000-1.264\",\"filetype\":0},"
                + "{\"chn\":1,\"name\":\"/video/100001/" + day + "/01/ch1-1-120000-123000-2.264\",\"filetype\":1}]}"));
        // The wait lets the bar take the new ranges before it is read.
        phone.run("wait 500");
        assertEquals(12 * 3600 + 30 * 60, bar.getMaxSeconds());

        // Both bad replies come after the good one, so an unchanged 45000 shows that neither
        // cleared nor replaced the ranges.
        activity.parseVideoFilesTask(new HttpMsg(1, "connect timed out"));
        activity.parseVideoFilesTask(new HttpMsg(0, "{\"errorcode\":1}"));
        phone.run("wait 500");
        assertEquals(12 * 3600 + 30 * 60, bar.getMaxSeconds());
    }
}
