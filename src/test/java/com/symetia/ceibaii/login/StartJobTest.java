/*
 * Checks the start-up path across restarts: splash then the login screen, automatic login after a
 * successful login, and the login screen again after a logout. System.out is teed into a buffer
 * before the server starts so its log lines can be searched at the end. tearDown restores the
 * saved stream.
 */
package com.symetia.ceibaii.login;

import com.symetia.ceibaii.login.view.LoginActivity;
import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.ceibaii.tab.view.MainActivity;
import com.symetia.stub.server.FleetServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    /**
     * The stream in place before the test, kept so tearDown can restore it and the tee can still
     * echo to it.
     */
    private final PrintStream out = System.out;

    @After
    public void tearDown() {
        System.setOut(out);
        FleetServer.stop();
    }

    /**
     * After the splash, the login screen; after a login the next start logs in by itself with
     * the remembered server and user; after a logout it shows the login screen again. The logins and
     * the logout are logged on the server.
     */
    @Test
    public void splashThenLoginThenAutoLogin() throws Exception {
        ByteArrayOutputStream serverLog = new ByteArrayOutputStream();
        // Each byte goes both to the console and to serverLog; the PrintStream flushes on each
        // println.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                serverLog.write(b);
            }
        }, true));
        int port = PhoneDriver.startServer();
        PhoneDriver phone = new PhoneDriver();
        phone.launch();
        phone.run("wait 1500");
        assertTrue(phone.top() instanceof LoginActivity);

        phone.run("type login_serveraddress 127.0.0.1:" + port, "type login_username admin",
                "type login_userpassword admin", "tap login_connect", "wait 6000");
        assertTrue(phone.top() instanceof MainActivity);

        phone.run("restart", "wait 6000");
        assertTrue(phone.top() instanceof MainActivity);
        // A non-empty vehicle tree shows that the automatic login also loaded data, not only the
        // screen.
        assertTrue(((MainActivity) phone.top()).mCarListTree.getCount() > 0);

        phone.run("tap tab_setting_relativelayout", "tap setting_logout", "tap logout_dialog_yes", "wait 3000",
                "restart", "wait 1500");
        assertTrue(phone.top() instanceof LoginActivity);
        // Decodes the captured bytes as UTF-8.
        String log = serverLog.toString("UTF-8");
        // Both entries, type 1 and type 0, must be present.
        assertTrue(log.contains("login log: user admin, type 1") && log.contains("login log: user admin, type 0"));
    }
}
