package com.symetia.ceibaii.common;

import com.symetia.ceibaii.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ErrorCodeTest {

    /**
     * A wrong password and an expired user have their own messages; a timeout (0xCE, or -1 from the
     * login screen's own timer), no connection and a bad address give "connection failed".
     */
    @Test
    public void loginCodesGiveTheirMessages() {
        assertEquals(R.string.login_tip_userpwd_error, ErrorCode.parseCode(ErrorCode.ERR_CLTDA_PASSWORD.getCode()));
        assertEquals(R.string.login_tip_user_expire, ErrorCode.parseCode(0x03));
        assertEquals(R.string.playback_connect_fail, ErrorCode.parseCode(ErrorCode.ERR_CLTDA_TIMEOUT.getCode()));
        assertEquals(R.string.playback_connect_fail, ErrorCode.parseCode(-1));
        assertEquals(R.string.playback_connect_fail, ErrorCode.parseCode(ErrorCode.ERR_CLTDA_NOCONNECT.getCode()));
        assertEquals(R.string.playback_connect_fail, ErrorCode.parseCode(ErrorCode.ERR_CLTDA_PARAMETER.getCode()));
    }
}
