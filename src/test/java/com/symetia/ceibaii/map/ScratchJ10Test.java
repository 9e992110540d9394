package com.symetia.ceibaii.map;

import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.googlemapsdk.BaseMapGoogleUtil;
import com.symetia.googlemapsdk.GoogleMapView;
import com.symetia.stub.server.FleetServer;
import com.google.android.gms.maps.model.Marker;

import android.view.View;
import android.view.ViewGroup;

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

    static GoogleMapView gmv(View v) {
        if (v instanceof GoogleMapView) return (GoogleMapView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { GoogleMapView g = gmv(((ViewGroup) v).getChildAt(i)); if (g != null) return g; }
        return null;
    }

    static void dump(PhoneDriver phone) {
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) phone.top().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        android.graphics.Rect r = new android.graphics.Rect();
        phone.top().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        System.out.println("IME " + org.robolectric.Shadows.shadowOf(imm).isSoftInputVisible() + " frame " + r + " decor h " + phone.top().getWindow().getDecorView().getHeight() + " dm " + phone.top().getResources().getDisplayMetrics().heightPixels);
        GoogleMapView g = gmv(phone.top().getWindow().getDecorView());
        if (g == null) { System.out.println("MAP: none"); return; }
        BaseMapGoogleUtil u = (BaseMapGoogleUtil) g.getBaseInfoMapUtil();
        System.out.println("MAP camera " + (g.getGoogleMap() == null ? null : g.getGoogleMap().getCameraPosition().target + " z" + g.getGoogleMap().getCameraPosition().zoom));
        for (Object k : u.getAllData().keySet()) System.out.println("MAP data " + k + " alarm=" + u.getAllData().get(k).isHasAlarm + " name=" + u.getAllData().get(k).mAlarmName);
        for (Object k : u.markDataMap.keySet()) { Marker m = u.markDataMap.get(k); System.out.println("MAP marker " + k + " " + m.getPosition() + " removed=" + m.isRemoved() + " z=" + m.getZIndex()); }
    }

    @Test
    public void scratch() throws Exception {
        ShadowLog.stream = System.out;
        PhoneDriver phone = new PhoneDriver();
        MapFleet fleet = new MapFleet().clear();
        fleet.gps("100001", -60, 48.10, 11.50);
        fleet.gps("100002", -60, 48.12, 11.52);
        fleet.gps("100003", -60, 48.14, 11.54);
        fleet.gps("100004", -60, 48.16, 11.56);
        fleet.gps("100001", 30, 48.11, 11.51);
        fleet.alarm("2001", "100002", 35, 48.30, 11.80);
        phone.login(fleet.start(), "admin", "admin");
        String steps = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("/tmp/j10/s.steps")));
        for (String part : steps.split("(?m)^(dump|toast)$")) {
            phone.run(part.split("\n"));
            dump(phone);
            System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
    }
}
