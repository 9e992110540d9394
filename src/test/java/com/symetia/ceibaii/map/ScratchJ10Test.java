package com.symetia.ceibaii.map;

import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.stub.server.FleetServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ScratchJ10Test {

    @After
    public void tearDown() {
        FleetServer.stop();
    }

    @Test
    public void scratch() throws Exception {
        PhoneDriver phone = new PhoneDriver();
        phone.login(PhoneDriver.startServer(), "admin", "admin");
        ShadowLog.stream = System.out;
        String steps = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("/tmp/j10/s.steps")));
        phone.run(steps.split("\n"));
        android.support.v4.widget.DrawerLayout d = (android.support.v4.widget.DrawerLayout) phone.top().findViewById(com.symetia.ceibaii.R.id.drawer_layout);
        for (int i = 0; i < d.getChildCount(); i++) { android.view.View c = d.getChildAt(i); System.out.println("child " + c + " vis=" + c.getVisibility() + " shown=" + c.isShown() + " x=" + c.getLeft()+" w="+c.getWidth()); }
        System.out.println("open=" + d.isDrawerOpen(android.support.v4.view.GravityCompat.START));
    }
}
