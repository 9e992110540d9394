/*
 * Starts playback, takes snapshots with the capture button and follows them into the gallery strip
 * and into the snapshot folder on external storage. That folder's path joins the app name,
 * playback/snapshot and the vehicle name. Counting the files in the folder after each step shows
 * what saving and cancelling did: saving keeps the first four and sends one media-scan broadcast
 * for each, and cancelling removes only the second four.
 */
package com.symetia.ceibaii.back;

import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.stub.server.FleetServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A snapshot of the four playing channels: the pictures are shown; saved, they stay and are offered
 * to the gallery; a second snapshot cancelled leaves no picture of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-hdpi")
public class PlaybackSnapshotJobTest {

    @After
    public void tearDown() {
        FleetServer.stop();
    }

    @Test
    public void showsSavesAndDiscardsSnapshots() throws Exception {
        PhoneDriver phone = Playback.open(null);
        phone.run("tap btn_palyback_video", "wait 3000", "tap realback_capture", "allow", "wait 1500");
        // One gallery child per playing channel, four in all.
        assertEquals(4, ((ViewGroup) phone.view("lay_gallery")).getChildCount());
        File folder = new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.app_name) + "/playback/snapshot/M-CB 101");
        assertEquals(4, folder.list().length);

        phone.run("tap preview_capture_save", "wait 300");
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(4, sent.stream().filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).count());
        // The capture button is visible again once the preview is saved.
        assertTrue(phone.view("realback_capture").isShown());

        phone.run("wait 1500", "tap realback_capture", "wait 1500");
        assertEquals(4, ((ViewGroup) phone.view("lay_gallery")).getChildCount());
        // Eight files: the four saved ones stay beside the four new ones.
        assertEquals(8, folder.list().length);
        phone.run("tap preview_capture_cancel", "wait 300");
        // Cancelling deletes only the second snapshot's four files.
        assertEquals(4, folder.list().length);
    }
}
