/*
 * From the popup that PopupAction opens, the live play button must bring RealVideoActivity to the
 * top within two seconds of main-looper and background time.
 */
package com.symetia.ceibaii.map;

import com.symetia.ceibaii.real.view.RealVideoActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class LiveVideoFromMapJobTest extends PopupAction {

    @Test
    public void liveOpensTheVideoScreen() throws Exception {
        phone.run("tap btn_realtime_play", "wait 2000");
        assertTrue(phone.top() instanceof RealVideoActivity);
    }
}
