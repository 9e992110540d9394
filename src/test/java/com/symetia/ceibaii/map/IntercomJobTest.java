package com.symetia.ceibaii.map;

import com.symetia.stub.server.FleetServer;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class IntercomJobTest extends PopupAction {

    @Test
    public void talksUntilStopped() throws Exception {
        phone.run("tap lay_pop_intercom", "allow", "wait 1500");
        assertTrue(isShown("btn_stop"));
        phone.run("tap btn_stop", "wait 1000");
        assertFalse(isShown("btn_stop"));

        // with the server gone the talk can't open, and its progress dialog closes with the failure
        FleetServer.stop();
        phone.run("tap lay_pop_intercom", "wait 1500");
        assertFalse(isShown("btn_stop"));
        assertNull(phone.top().getFragmentManager().findFragmentByTag(""));
    }
}
