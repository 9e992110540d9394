package com.symetia.ceibaii.real;

import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.stub.server.FleetServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-hdpi")
public class ScratchJ11Test {
    @After
    public void tearDown() {
        FleetServer.stop();
    }

    static void streams() throws Exception {
        java.lang.reflect.Field f = com.symetia.ceibaii.biz.PreviewBizImpl.class.getDeclaredField("mStNetStreams");
        f.setAccessible(true);
        for (Object st : (Object[]) f.get(null)) {
            StringBuilder sb = new StringBuilder("STREAM");
            for (String n : new String[]{"mChannel", "mTick", "mView", "isPause", "isSoundOpen"}) {
                java.lang.reflect.Field g = st.getClass().getDeclaredField(n);
                g.setAccessible(true);
                Object val = g.get(st);
                sb.append(" ").append(n).append("=").append(n.equals("mTick") ? val != null : val instanceof android.view.View ? ((android.view.View) val).getResources().getResourceEntryName(((android.view.View) val).getId()) + "@" + Integer.toHexString(val.hashCode()) : val);
            }
            System.out.println(sb);
        }
    }

    @Test
    public void run() throws Exception {
        if (Boolean.getBoolean("log")) org.robolectric.shadows.ShadowLog.stream = System.out;
        PhoneDriver phone = new PhoneDriver();
        phone.login(PhoneDriver.startServer(), "admin", "admin");
        String steps = new String(Files.readAllBytes(Paths.get(System.getProperty("steps"))));
        for (String part : steps.split("(?m)^streams$")) {
            phone.run(part.split("\n"));
            streams();
            com.symetia.rmmapdemo.entity.RMGPSData gps = com.symetia.ceibaii.utils.GlobalDataUtils.getInstance().getRmgpsData();
            System.out.println("GPSDATA " + gps + " " + (gps == null ? "" : gps.mRMGPSPoint + " " + gps.mVehicleID));
            android.app.Activity top = phone.top();
            System.out.println("TOP " + top + " decor=" + top.getWindow().getDecorView() + " parent=" + top.getWindow().getDecorView().getParent() + " finishing=" + top.isFinishing() + " destroyed=" + top.isDestroyed());
            Class<?> g = Class.forName("android.view.WindowManagerGlobal");
            Object global = g.getMethod("getInstance").invoke(null);
            java.lang.reflect.Field f = g.getDeclaredField("mViews");
            f.setAccessible(true);
            for (android.view.View v : (java.util.List<android.view.View>) f.get(global)) {
                System.out.println("ROOT " + v + " att=" + v.isAttachedToWindow() + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + " ctx=" + v.getContext());
            }
        }
    }
}
