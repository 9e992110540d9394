/*
 * Logs in as admin through PhoneDriver against a newly started server and checks that the main
 * screen is on top.
 */
package com.symetia.ceibaii.login;

import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.ceibaii.tab.view.MainActivity;
import com.symetia.stub.server.FleetServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @After
    public void tearDown() {
        FleetServer.stop();
    }

    @Test
    public void logsInAndOpensTheMainScreen() throws Exception {
        PhoneDriver phone = new PhoneDriver();
        // startServer returns the port that login connects to.
        phone.login(PhoneDriver.startServer(), "admin", "admin");
        assertTrue(phone.top() instanceof MainActivity);
    }
}
