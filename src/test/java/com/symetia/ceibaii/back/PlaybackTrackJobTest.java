package com.symetia.ceibaii.back;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.googlemapsdk.BaseMapGoogleUtil;
import com.symetia.googlemapsdk.GoogleMapView;
import com.symetia.stub.server.FleetServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The vehicle's track on the map beside the video, its marker moving while the video plays and
 * standing while it is paused; then a day with GPS only, played on the map alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-hdpi")
public class PlaybackTrackJobTest {

    @After
    public void tearDown() {
        FleetServer.stop();
    }

    @Test
    public void playsTrackBesideVideoAndAlone() throws Exception {
        PhoneDriver phone = Playback.open(null);
        // yesterday's whole track: today's ends at the current time of day
        Playback.tapDay(phone, Playback.daysAgo(1));
        phone.run("tap btn_palyback_video", "wait 3000", "tap realback_map", "wait 2000");
        assertTrue(phone.view("layout_map").getWidth() > 1);
        assertTrue(phone.view("video_img_ch1").isShown());
        // each point once: the line does not run back from its end to its start
        List<LatLng> track = track(phone);
        assertNotEquals(track.subList(0, track.size() / 2).toString(),
                track.subList(track.size() / 2, track.size()).toString());
        LatLng first = marker(phone);
        phone.run("wait 2500");
        LatLng moved = marker(phone);
        assertNotEquals(first, moved);
        phone.run("tap realback_puse", "wait 2500");
        LatLng paused = marker(phone);
        phone.run("wait 2500");
        assertEquals(paused, marker(phone));

        phone.run("back", "wait 2000");
        Playback.tapDay(phone, Playback.daysAgo(2));
        phone.run("tap btn_palyback_video", "wait 2000");
        assertFalse(phone.view("playback_container").findViewById(com.symetia.ceibaii.R.id.container).isShown());
        int seconds = Playback.seconds(phone);
        first = marker(phone);
        phone.run("wait 2500");
        assertTrue(Playback.seconds(phone) > seconds);
        assertNotEquals(first, marker(phone));
    }

    /** Where the vehicle's marker is on the shown map. */
    private static LatLng marker(PhoneDriver phone) {
        GoogleMapView map = find(phone.view("layout_map"));
        return ((BaseMapGoogleUtil) map.getBaseInfoMapUtil()).allVehicleNameMarker.get("100001").getPosition();
    }

    /** The points of the vehicle's whole track line (blue) on the shown map. */
    @SuppressWarnings("unchecked")
    private static List<LatLng> track(PhoneDriver phone) throws Exception {
        Field map = GoogleMapView.class.getDeclaredField("mGoogleMap");
        map.setAccessible(true);
        Field lines = GoogleMap.class.getDeclaredField("mPolylines");
        lines.setAccessible(true);
        for (Polyline line : (List<Polyline>) lines.get(map.get(find(phone.view("layout_map"))))) {
            if (line.getColor() == Color.BLUE) {
                return line.getPoints();
            }
        }
        return null;
    }

    private static GoogleMapView find(View v) {
        if (v instanceof GoogleMapView) {
            return (GoogleMapView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            GoogleMapView found = find(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
