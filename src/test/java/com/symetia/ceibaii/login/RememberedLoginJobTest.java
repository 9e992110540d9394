/*
 * Builds up remembered history in three login-and-logout rounds, then works the server and user
 * dropdowns of the login screen. The helpers loginAndOut and text read the phone field, so it must
 * be set before either is called. The steps form one sequence because each depends on the records
 * the earlier ones left: deletes, a restart, and a final login.
 */
package com.symetia.ceibaii.login;

import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.ceibaii.tab.view.MainActivity;
import com.symetia.stub.server.FleetServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Servers and users are remembered at login, newest first; the lists pick and delete them; the
 * password can be shown and hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class RememberedLoginJobTest {

    /**
     * Set at the start of the test and read by the helpers.
     */
    private PhoneDriver phone;

    @After
    public void tearDown() {
        FleetServer.stop();
    }

    @Test
    public void pickDeleteAndShowPassword() throws Exception {
        int port = PhoneDriver.startServer();
        phone = new PhoneDriver();
        phone.launch();
        phone.run("wait 1500");
        loginAndOut("127.0.0.1:" + port, "admin");
        loginAndOut("127.0.0.1:" + port, "operator");
        loginAndOut("localhost:" + port, "admin");

        assertEquals("localhost:" + port, text("login_serveraddress"));
        // with the address typed over, the shown users belong to no server: their X does nothing
        phone.run("type login_serveraddress 10.1.1.1", "tap login_user_indicator", "tap login_delete_record",
                "print", "tap login_user_indicator");
        // The admin row is still listed after the delete tap because the typed address matches no
        // remembered server.
        assertTrue(phone.screen(), phone.screen().contains("login_record_name [AppCompatTextView] \"admin\""));
        phone.run("tap login_server_indicator", "print");
        assertTrue(phone.screen(), phone.screen().indexOf("\"localhost:" + port)
                < phone.screen().indexOf("\"127.0.0.1:" + port));
        // Picking a server fills its most recent user, operator, and that user's password.
        phone.run("tap \"127.0.0.1:" + port + "\"");
        assertEquals("127.0.0.1:" + port, text("login_serveraddress"));
        assertEquals("operator", text("login_username"));
        assertEquals("operator", text("login_userpassword"));

        phone.run("tap login_user_indicator", "tap \"admin\"");
        assertEquals("admin", text("login_username"));
        assertEquals("admin", text("login_userpassword"));
        EditText password = (EditText) phone.view("login_userpassword");
        // The password starts masked, and each tap of the indicator toggles the masking.
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        phone.run("tap login_pwd_indicator");
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        phone.run("tap login_pwd_indicator");
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        // the first row of the user list is "operator", not the selected user
        phone.run("tap login_user_indicator", "tap login_delete_record", "print");
        // The deleted row is operator, while the selected admin stays in the field.
        assertFalse(phone.screen(), phone.screen().contains("\"operator\""));
        assertEquals("admin", text("login_username"));
        // the first row of the server list is "localhost", then the selected server itself
        phone.run("tap login_user_indicator", "tap login_server_indicator", "tap login_delete_record",
                "tap login_delete_record", "print");
        // Two deletes remove both server rows, so no address with the port is listed and the
        // fields are emptied.
        assertFalse(phone.screen(), phone.screen().contains(":" + port + "\""));
        assertEquals("", text("login_serveraddress"));
        assertEquals("", text("login_username"));

        // The emptied history survives a restart: the address stays blank.
        phone.run("restart", "wait 1500");
        assertEquals("", text("login_serveraddress"));

        // a server whose only user is deleted, picked again after another: no user is selected
        loginAndOut("127.0.0.1:" + port, "admin");
        loginAndOut("localhost:" + port, "operator");
        phone.run("tap login_server_indicator", "tap \"127.0.0.1:" + port + "\"", "tap login_user_indicator",
                "tap login_delete_record", "tap login_server_indicator", "tap \"localhost:" + port + "\"",
                "tap login_server_indicator", "tap \"127.0.0.1:" + port + "\"", "type login_username admin",
                "type login_userpassword admin", "tap login_connect", "wait 5000");
        assertTrue(phone.top() instanceof MainActivity);
    }

    /**
     * Logs in with the user name as its own password, then logs out through settings so the login
     * screen is back for the next call.
     */
    private void loginAndOut(String address, String user) throws Exception {
        phone.run("type login_serveraddress " + address, "type login_username " + user,
                "type login_userpassword " + user, "tap login_connect", "wait 5000",
                "tap tab_setting_relativelayout", "tap setting_logout", "tap logout_dialog_yes", "wait 2000");
    }

    /**
     * Reads the current text of the EditText with the given id.
     */
    private String text(String id) {
        return ((EditText) phone.view(id)).getText().toString();
    }
}
