/*
 * Calls PowerUtils.uploadCloseLog directly for channels 0 and 2 of vehicle 100001 and checks what
 * the stub server prints. System.out is swapped for a tee that buffers each println(String) line
 * and still echoes it to the console. Tear-down restores the first stream before stopping the
 * server.
 */
package com.symetia.ceibaii.real;

import com.symetia.ceibaii.entity.ConnectedCarInfoEntity;
import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.ceibaii.utils.PowerUtils;
import com.symetia.stub.server.FleetServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VideoLogJobTest {

    /**
     * This is taken before any swap, so tear-down can restore it and the tee can echo to it.
     */
    private final PrintStream console = System.out;

    @After
    public void tearDown() {
        System.setOut(console);
        FleetServer.stop();
    }

    /** The close log of a vehicle's video channels reaches the server, one entry a channel. */
    @Test
    public void closeLogReachesTheServer() throws Exception {
        PhoneDriver phone = new PhoneDriver();
        phone.login(PhoneDriver.startServer(), "admin", "admin");
        ByteArrayOutputStream server = new ByteArrayOutputStream();
        System.setOut(new PrintStream(server, true) {
            @Override
            public void println(String line) {
                super.println(line);
                console.println(line);
            }
        });
        ConnectedCarInfoEntity car = new ConnectedCarInfoEntity();
        car.setId("100001");
        new PowerUtils().uploadCloseLog(Arrays.asList(0, 2), car);
        // This gives the upload time to reach the server before the buffer is read.
        phone.run("wait 1000");
        String log = server.toString();
        // (?s) lets .* cross line breaks. The pattern needs the admin header, then two entries for
        // terid 100001, each with type "201-0". [^]]* keeps each terid-to-type span from running
        // past a closing bracket.
        assertTrue(log, log.matches("(?s).*video log: user admin, \\[\\{\"terid\":\"100001\",[^]]*\"type\":\"201-0\".*"
                + "\\{\"terid\":\"100001\",[^]]*\"type\":\"201-0\".*"));
    }
}
