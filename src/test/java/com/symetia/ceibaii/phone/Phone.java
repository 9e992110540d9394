package com.symetia.ceibaii.phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone: starts the app from its launcher intent under Robolectric and follows a steps file that a
 * person writes (the steps are listed in {@link PhoneDriver}). Run it with the README's run command:
 * {@code mvn -q test -Dtest=Phone -Dsteps=src/test/java/com/symetia/ceibaii/phone/login.steps}.
 * The stand-in server (stubs/server) is started on 127.0.0.1 unless -Dfleet.server=HOST:PORT names one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-hdpi")
public class Phone {

    @Test
    public void run() throws Exception {
        String stepsFile = System.getProperty("steps");
        if (stepsFile == null || stepsFile.isEmpty()) {
            throw new IllegalArgumentException("give the steps file: -Dsteps=FILE");
        }
        List<String> steps = Files.readAllLines(new File(stepsFile).toPath(), StandardCharsets.UTF_8);
        Process server = startServer();
        try {
            PhoneDriver phone = new PhoneDriver();
            phone.launch();
            phone.run(steps.toArray(new String[0]));
        } finally {
            if (server != null) {
                server.destroy();
            }
        }
    }

    /** Starts the stand-in server as its own process, unless one is given; returns that process or null. */
    private static Process startServer() throws Exception {
        if (System.getProperty("fleet.server") != null) {
            return null;
        }
        String port = System.getProperty("fleet.port", "6605");
        List<String> cmd = new ArrayList<>();
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        cmd.add("-Dfleet.port=" + port);
        if (System.getProperty("fleet.version") != null) {
            cmd.add("-Dfleet.version=" + System.getProperty("fleet.version"));
        }
        if (System.getProperty("fleet.data") != null) {
            cmd.add("-Dfleet.data=" + new File(System.getProperty("fleet.data")).getAbsolutePath());
        }
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add("com.symetia.stub.server.FleetServer");
        File log = new File(System.getProperty("java.io.tmpdir"), "fleet-server.log");
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start();
        System.out.println("stand-in server on 127.0.0.1:" + port + ", its log: " + log);
        for (int i = 0; i < 100; i++) {
            try (Socket ignored = new Socket("127.0.0.1", Integer.parseInt(port))) {
                return p;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
        p.destroy();
        throw new IllegalStateException("the stand-in server did not start on port " + port);
    }
}
