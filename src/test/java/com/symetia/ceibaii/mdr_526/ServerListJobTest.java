/*
 * The test drives the mdr_526 server-list dialog. It adds a server with the test server's address,
 * then checks that a duplicate name, an empty field and an edit with no server chosen are each
 * rejected with a toast. It renames the server, adds a second one, picks that one on the login
 * screen and deletes it. It ends by choosing the remaining server from the login screen's own list
 * and logging in to reach MainActivity. Only the Advance button is pressed in code; every other
 * action goes through PhoneDriver steps, so the toasts and printed screens come from the real
 * dialog.
 */
package com.symetia.ceibaii.mdr_526;

import android.widget.EditText;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.login.view.FragmentLogin;
import com.symetia.ceibaii.login.view.LoginActivity;
import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.ceibaii.tab.view.MainActivity;
import com.symetia.ceibaii.utils.SharedPreferencesUtil;
import com.symetia.stub.server.FleetServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The mdr_526 server list. This build's flavour hides its Advance button, so the test clicks the
 * hidden button through its own handler; everything after that is done on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerListJobTest {

    @After
    public void tearDown() {
        FleetServer.stop();
    }

    @Test
    public void addEditChooseAndDeleteServers() throws Exception {
        // The server is started before launch because the address typed below must carry its port.
        // startServer asks for port 0, so a free one is chosen.
        int port = PhoneDriver.startServer();
        PhoneDriver phone = new PhoneDriver();
        // launch leaves the first screen unbuilt until time passes, so the wait is needed before
        // the login fragment can be looked up.
        phone.launch();
        phone.run("wait 1500");
        FragmentLogin login = (FragmentLogin) ((LoginActivity) phone.top()).getSupportFragmentManager()
                .findFragmentById(R.id.login_container);
        // performClick runs the button's handler even though the button is hidden. A tap step
        // could not do this, because find returns only shown views.
        login.mAdvanceBtn.performClick();

        // The final print fills phone.screen(), and without it the check below would read the
        // previous print.
        phone.run("wait 100", "tap btn_add", "type edit_another Office", "type edit_address 127.0.0.1:" + port, "tap btn_ok",
                "wait 100", "print");
        // print puts quotes around text, so "\"Office\"" matches the name row, and ":" plus the
        // port matches the address row.
        assertTrue(phone.screen(), phone.screen().contains("\"Office\"") && phone.screen().contains(":" + port));

        // Office already exists, so the dialog rejects the name with a toast and stays open, which
        // is why the next step taps btn_cancel.
        phone.run("tap btn_add", "type edit_another Office", "type edit_address 10.0.0.9", "tap btn_ok");
        assertEquals("This name already exists", ShadowToast.getTextOfLatestToast());
        // Depot has a name but no address, so it is rejected as empty.
        phone.run("tap btn_cancel", "tap btn_add", "type edit_another Depot", "tap btn_ok");
        assertEquals("Name and address must not be empty", ShadowToast.getTextOfLatestToast());
        // Editing with no row chosen is refused.
        phone.run("tap btn_cancel", "tap btn_edit");
        assertEquals("Please choose a server first", ShadowToast.getTextOfLatestToast());

        // A type step with no text sets the field to an empty string, so the edited address is
        // rejected as empty.
        phone.run("tap \"Office\"", "tap btn_edit", "type edit_address", "tap btn_ok");
        assertEquals("Name and address must not be empty", ShadowToast.getTextOfLatestToast());
        // Office is renamed to Yard, and its address keeps the test server's port.
        phone.run("tap btn_cancel", "tap \"Office\"", "tap btn_edit", "type edit_another Yard", "tap btn_ok", "wait 100", "print");
        assertTrue(phone.screen(), phone.screen().contains("\"Yard\""));

        // Depot, picked on the login screen, is deleted: the login screen shows the remaining server
        phone.run("tap btn_add", "type edit_another Depot", "type edit_address 10.0.0.9", "tap btn_ok",
                "tap dialog_advance_return", "tap login_server_indicator", "tap \"10.0.0.9\"");
        login.mAdvanceBtn.performClick();
        // "OK" confirms the deletion, and the print lets the next check see the list.
        phone.run("wait 100", "tap \"Depot\"", "tap btn_delete", "tap \"OK\"", "wait 100", "print");
        assertTrue(phone.screen(), !phone.screen().contains("Depot"));
        // Only Yard remains stored, and the login field falls back to Yard's address instead of
        // the deleted Depot's.
        assertEquals(1, SharedPreferencesUtil.getInstance().getLoginList().size());
        assertEquals("127.0.0.1:" + port, ((EditText) phone.view("login_serveraddress")).getText().toString());

        // the added server, picked in the login screen's own list (its first row)
        phone.run("tap \"Yard\"", "tap btn_ok", "tap login_server_indicator", "tap login_record_name",
                "type login_username admin", "type login_userpassword admin", "print");
        assertEquals("127.0.0.1:" + port, ((EditText) phone.view("login_serveraddress")).getText().toString());
        // Six seconds is the same wait PhoneDriver.login allows for the connection to finish.
        phone.run("tap login_connect", "wait 6000");
        // Reaching MainActivity shows that the login used Yard's address, which points at the
        // running test server.
        assertTrue(phone.top() instanceof MainActivity);
    }
}
