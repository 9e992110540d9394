/*
 * Takes snapshots with channels 0 and 1 open and follows the pictures in the app's snapshot folder
 * for M-CB 101 on external storage. Saving keeps them and sends one media-scan broadcast per
 * picture. Cancelling deletes the ones just taken.
 */
package com.symetia.ceibaii.real;

import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.stub.server.FleetServer;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Snapshots of the live video.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-hdpi")
public class VideoSnapshotJobTest {

    @After
    public void tearDown() {
        FleetServer.stop();
    }

    /**
     * A snapshot shows a picture of each open channel; saved, the pictures stay and go to the gallery;
     * cancelled, they are deleted.
     */
    @Test
    public void takesSnapshots() throws Exception {
        PhoneDriver phone = LiveVideo.open();
        // "allow" answers the prompt that comes with the first snapshot. The later snapshot runs
        // without it.
        phone.run("tap \"2\"", "wait 1500", "tap video_snapshot", "allow", "wait 1500");
        // Two open channels give two gallery pictures.
        assertEquals(2, ((ViewGroup) phone.view("lay_gallery")).getChildCount());
        File folder = new File(Environment.getExternalStorageDirectory(),
                phone.top().getString(R.string.app_name) + "/snapshot/M-CB 101");
        // This array is read before saving, so the existence checks below test these same files
        // after the save.
        File[] saved = folder.listFiles();
        assertEquals(2, saved.length);

        phone.run("tap preview_capture_save", "wait 500");
        assertTrue(saved[0].exists() && saved[1].exists());
        // Two scan broadcasts, one for each saved picture.
        assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).count());

        // The second snapshot adds two files to the two kept ones, giving 4. Cancel removes only
        // those two, leaving 2.
        phone.run("wait 1000", "tap video_snapshot", "wait 1500");
        assertEquals(4, folder.listFiles().length);
        phone.run("tap preview_capture_cancel", "wait 500");
        assertEquals(2, folder.listFiles().length);
    }
}
