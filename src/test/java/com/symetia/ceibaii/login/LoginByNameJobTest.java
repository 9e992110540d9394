package com.symetia.ceibaii.login;

import android.widget.EditText;

import com.symetia.ceibaii.activity.CeibaiiApp;
import com.symetia.ceibaii.common.Constant;
import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.ceibaii.tab.view.MainActivity;
import com.symetia.stub.server.FleetServer;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A server address without a port (an IP or a name, which is resolved first) logs in at the
 * platform's session port, so the stand-in server listens there. A name is remembered as a name.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginByNameJobTest {

    @After
    public void tearDown() {
        FleetServer.stop();
    }

    @Test
    public void logsInByNameAndByIp() throws Exception {
        try {
            FleetServer.start(Constant.SESSION_PORT);
        } catch (IOException e) {
            Assume.assumeNoException("port " + Constant.SESSION_PORT + " is taken", e);
        }
        PhoneDriver phone = new PhoneDriver();
        phone.launch();
        phone.run("wait 1500", "type login_serveraddress localhost", "type login_username admin",
                "type login_userpassword admin", "tap login_connect", "wait 6000");
        assertTrue(phone.top() instanceof MainActivity);
        assertFalse(CeibaiiApp.newInstance().getLoginUserEntity().isIp());
        assertEquals("localhost", CeibaiiApp.newInstance().getLoginUserEntity().getServerDomainName());

        phone.run("tap tab_setting_relativelayout", "print");
        assertTrue(phone.screen(), phone.screen().contains("setting_server_address [AppCompatTextView] \"localhost\""));
        // the remembered domain entry shows its name; its user can be deleted
        phone.run("tap setting_logout", "tap logout_dialog_yes", "wait 2000", "tap login_user_indicator",
                "tap login_delete_record");
        assertEquals("localhost", ((EditText) phone.view("login_serveraddress")).getText().toString());
        assertEquals("", ((EditText) phone.view("login_username")).getText().toString());

        phone.run("type login_serveraddress 127.0.0.1", "type login_username admin",
                "type login_userpassword admin", "tap login_connect", "wait 6000");
        assertTrue(phone.top() instanceof MainActivity);
    }
}
