/*
 * A remote snapshot of channel 2 is taken from the popup and saved, and exactly one file ending in
 * "_2.png" must appear in the vehicle's remote_snapshot folder. A second snapshot is then
 * cancelled, and the folder's listing must stay the same.
 */
package com.symetia.ceibaii.map;

import android.os.Environment;

import com.symetia.ceibaii.activity.CeibaiiApp;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RemoteSnapshotJobTest extends PopupAction {

    @Test
    public void pictureOfTheChosenChannelSavedOrDeleted() throws Exception {
        // "allow" answers the permission request of the first capture. The second capture below
        // has no such step, because the grant made here still holds.
        phone.run("tap lay_pop_capture", "allow", "wait 500", "tap \"Channel 2\"", "tap map_mark_confirm",
                "wait 1500");
        assertTrue(isShown("pop_capture_image"));
        phone.run("tap map_capture_save", "wait 500");
        File dir = new File(Environment.getExternalStorageDirectory(),
                CeibaiiApp.newInstance().getAppName() + "/remote_snapshot/M-CB 101");
        String[] kept = dir.list();
        assertEquals(1, kept.length);
        assertTrue(kept[0], kept[0].endsWith("_2.png"));

        phone.run("tap lay_pop_capture", "wait 500", "tap map_mark_confirm", "wait 1500",
                "tap map_save_capture_cancle", "wait 500");
        // An unchanged listing shows that the cancelled picture was never written.
        assertEquals(Arrays.asList(kept), Arrays.asList(dir.list()));
    }
}
