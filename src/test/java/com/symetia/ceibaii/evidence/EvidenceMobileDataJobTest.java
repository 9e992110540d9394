/*
 * Drives the app through login and an evidence search while the active network is mobile, then
 * checks that evidence playback holds its clock while the size question is open and moves on after
 * it is accepted. The network type is switched after login and before the play tap.
 * Playback.seconds is read before and after each wait to tell a held clock from a running one.
 */
package com.symetia.ceibaii.evidence;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.symetia.ceibaii.back.Playback;
import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.stub.server.FleetServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EvidenceMobileDataJobTest {

    @After
    public void tearDown() {
        // Runs after each test, pass or fail, so no server outlives its test.
        FleetServer.stop();
    }

    /**
     * On mobile data, "Evidence 2" waits while its video size is asked about, then plays on once
     * agreed, while its playback callbacks keep coming.
     */
    @Test
    public void playsEvidenceOnMobileDataOnceAgreed() throws Exception {
        PhoneDriver phone = new PhoneDriver();
        phone.login(PhoneDriver.startServer(), "admin", "admin");
        ConnectivityManager cm = (ConnectivityManager) phone.top().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network a connected mobile one, the condition under which the size
        // question is expected.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        phone.run("tap tab_realbacktime", "wait 1000", "tap rb_playback_evidence", "wait 1000",
                "tap view_pop_condition", "touch rb_search_condition_evidence", "type et_general_search Evidence 2",
                "tap btn_general_search", "wait 2000", "tap iv_evidence_item_play", "wait 4000");
        // While the question is open the position must not move, so the seconds read now must
        // equal those read 1.5 s later.
        int asked = Playback.seconds(phone);
        phone.run("wait 1500");
        assertEquals(asked, Playback.seconds(phone));

        // Accepts the question through the dialog's button, which carries this id.
        phone.run("tap logout_dialog_yes", "wait 1000");
        int agreed = Playback.seconds(phone);
        phone.run("wait 2000");
        // The playback time text is the failure message, so a stalled clock shows where it
        // stopped.
        assertTrue(Playback.time(phone), Playback.seconds(phone) > agreed);
    }
}
