/*
 * Starts a server, opens the login screen and submits the form again and again, filling one more
 * field or changing one value each time, and reads the latest toast after each try. Order matters:
 * each empty-field message comes only once the fields before it are filled, and later tries reuse
 * what is already typed.
 */
package com.symetia.ceibaii.login;

import com.symetia.ceibaii.login.view.LoginActivity;
import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.stub.server.FleetServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The login form's messages: each empty field, a wrong password, an expired user, a name that does
 * not resolve, a port that is not a number and a server that does not answer; the user stays on the
 * login screen and can try again.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentLoginTest {

    @After
    public void tearDown() {
        FleetServer.stop();
    }

    @Test
    public void eachFailureGivesItsMessage() throws Exception {
        int port = PhoneDriver.startServer();
        PhoneDriver phone = new PhoneDriver();
        phone.launch();
        phone.run("wait 1500", "tap login_connect");
        assertEquals("Please enter the server address", ShadowToast.getTextOfLatestToast());
        phone.run("type login_serveraddress 127.0.0.1:" + port, "tap login_connect");
        assertEquals("Please enter the user name", ShadowToast.getTextOfLatestToast());
        phone.run("type login_username admin", "tap login_connect");
        assertEquals("Please enter the password", ShadowToast.getTextOfLatestToast());

        phone.run("type login_userpassword nimda", "tap login_connect", "wait 2000");
        assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast());
        // The same server answers the guest account with the expired-user message.
        phone.run("type login_username guest", "type login_userpassword guest", "tap login_connect", "wait 2000");
        assertEquals("This user has expired", ShadowToast.getTextOfLatestToast());
        // The .invalid top-level name is reserved and never resolves, so no server is reached.
        phone.run("type login_serveraddress no.such.host.invalid", "tap login_connect", "wait 2000");
        assertEquals("Connection failed", ShadowToast.getTextOfLatestToast());
        // Clears the recorded toasts so the next check cannot pass on the previous "Connection
        // failed".
        ShadowToast.reset();
        // Appending x makes the port not a number.
        phone.run("type login_serveraddress 127.0.0.1:" + port + "x", "tap login_connect", "wait 1000");
        assertEquals("Connection failed", ShadowToast.getTextOfLatestToast());

        // A socket bound to a free local port accepts connections (backlog 5) but never replies;
        // try-with-resources closes it after the wait.
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            phone.run("type login_serveraddress 127.0.0.1:" + silent.getLocalPort(), "tap login_connect",
                    "wait 2000");
        }
        assertEquals("Connection failed", ShadowToast.getTextOfLatestToast());
        // After every failure the user is still on the login screen, and the connect button is
        // enabled for another try.
        assertTrue(phone.top() instanceof LoginActivity);
        assertTrue(phone.view("login_connect").isEnabled());
    }
}
