package com.symetia.ceibaii.real;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.symetia.ceibaii.biz.PreviewBizImpl;
import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.ceibaii.real.view.RealVideoActivity;
import com.symetia.ceibaii.video.base.FragmentSingleViewPager;
import com.symetia.decode.NativeSurfaceView;
import com.symetia.stub.server.FleetServer;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * What the live video tests share: the live video of M-CB 101 opened from its popup, the state of its
 * channels' streams and the picture a tile shows.
 */
final class LiveVideo {

    private LiveVideo() {
    }

    /** Logs in as admin and opens the live video of M-CB 101 from the drawer's tree and its popup. */
    static PhoneDriver open() throws Exception {
        PhoneDriver phone = new PhoneDriver();
        phone.login(PhoneDriver.startServer(), "admin", "admin");
        phone.run("tap btn_vehicle", "wait 1000", "tap \"M-CB 101\"", "wait 2000", "tap btn_realtime_play",
                "wait 3000");
        return phone;
    }

    /** Serves a fleet in which M-CB 101 has 8 channels. */
    static void eightChannels() throws Exception {
        JsonObject fleet;
        try (Reader in = new InputStreamReader(FleetServer.class.getResourceAsStream("/fleet.json"),
                StandardCharsets.UTF_8)) {
            fleet = JsonParser.parseReader(in).getAsJsonObject();
        }
        for (JsonElement device : fleet.getAsJsonArray("devices")) {
            if ("100001".equals(device.getAsJsonObject().get("terid").getAsString())) {
                device.getAsJsonObject().addProperty("channels", 8);
            }
        }
        File file = File.createTempFile("fleet", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), fleet.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("fleet.data", file.getPath());
    }

    /** The view with that id name that the screen shows (of a pager, the one on the shown page). */
    static View shown(PhoneDriver phone, String id) {
        int want = phone.top().getResources().getIdentifier(id, "id", phone.top().getPackageName());
        View found = shown(phone.top().getWindow().getDecorView(), want);
        if (found == null) {
            throw new IllegalStateException("no shown view " + id);
        }
        return found;
    }

    /** The text of the shown view with that id name. */
    static String text(PhoneDriver phone, String id) {
        return ((TextView) shown(phone, id)).getText().toString();
    }

    private static View shown(View v, int id) {
        if (v.getId() == id && v.isShown() && v.getGlobalVisibleRect(new Rect())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The single view's pager, or null in the group view. */
    static FragmentSingleViewPager singleView(PhoneDriver phone) {
        FragmentSingleViewPager pager = (FragmentSingleViewPager) ((RealVideoActivity) phone.top())
                .getSupportFragmentManager().findFragmentByTag("fragmentvideo")
                .getChildFragmentManager().findFragmentByTag("SINGLE_TAG");
        return pager == null || pager.isHidden() ? null : pager;
    }

    /** The tile of the single view's shown page. */
    static View singleTile(PhoneDriver phone) {
        FragmentSingleViewPager pager = singleView(phone);
        return pager.getFragmentList().get(pager.mSingleVideoVp.getCurrentItem()).getVideoSurfaceView();
    }

    /** Whether the stream of the channel (0-based) is open. */
    static boolean isOpen(int channel) throws Exception {
        return field(channel, "mTick") != null;
    }

    /** Whether the stream of the channel is open and not paused. */
    static boolean isPlaying(int channel) throws Exception {
        return isOpen(channel) && !(Boolean) field(channel, "isPause");
    }

    /** Whether the sound of the channel's stream is on. */
    static boolean hasSound(int channel) throws Exception {
        return (Boolean) field(channel, "isSoundOpen");
    }

    /** Whether the tile shows the generated frame of that channel (0-based): its colour near the left edge. */
    static boolean showsChannel(View tile, int channel) {
        Bitmap frame = Bitmap.createBitmap(tile.getWidth(), tile.getHeight(), Bitmap.Config.ARGB_8888);
        NativeSurfaceView.drawFrame(new Canvas(frame), tile.getWidth(), tile.getHeight(), channel, null);
        return pixel(tile) == frame.getPixel(tile.getWidth() / 10, tile.getHeight() / 2);
    }

    /** Width to height of the tile as laid out. */
    static float ratio(View tile) {
        return tile.getLayoutParams().width / (float) tile.getLayoutParams().height;
    }

    private static int pixel(View tile) {
        Bitmap bitmap = Bitmap.createBitmap(tile.getWidth(), tile.getHeight(), Bitmap.Config.ARGB_8888);
        tile.draw(new Canvas(bitmap));
        return bitmap.getPixel(tile.getWidth() / 10, tile.getHeight() / 2);
    }

    private static Object field(int channel, String name) throws Exception {
        Field streams = PreviewBizImpl.class.getDeclaredField("mStNetStreams");
        streams.setAccessible(true);
        Object stream = ((Object[]) streams.get(null))[channel];
        Field field = stream.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(stream);
    }
}
