package com.symetia.ceibaii.map;

import android.os.Environment;

import com.symetia.ceibaii.activity.CeibaiiApp;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A snapshot that fails is told as a failure although the device's logout after it succeeds.
 */
public class CaptureWindowTest extends PopupAction {

    @Test
    public void failedSnapshotShowsTheFailureNotThePicture() throws Exception {
        // A file where the vehicle's snapshot folder goes: the picture can't be written.
        File blocker = new File(Environment.getExternalStorageDirectory(),
                CeibaiiApp.newInstance().getAppName() + "/remote_snapshot/M-CB 101");
        assertTrue(blocker.getParentFile().mkdirs() && blocker.createNewFile());

        phone.run("tap lay_pop_capture", "allow", "wait 500", "tap map_mark_confirm", "wait 1500");
        assertTrue(isShown("setting_exit"));
        assertFalse(isShown("map_capture_save"));
        phone.run("tap setting_exit", "wait 500");
        assertFalse(isShown("setting_exit"));
    }
}
