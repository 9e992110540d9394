package com.symetia.ceibaii.phone;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's part, used by the run command ({@link Phone}) and by the tests: it starts the app from its
 * launcher intent and carries out steps. It does the host's part only: it starts the activities the app
 * asks for, finishes the ones the app finishes, turns the screen when the top screen asks for the other
 * orientation, delivers keys, taps and push messages, runs the main
 * looper while background work goes on, and shows what is on the screen.
 * <p>
 * Steps, one a line ({@code #} starts a comment):
 * <pre>
 * tap ID_NAME | tap "text"     click the view (a list row: its item click)
 * longtap ID_NAME | "text"     long click
 * type ID_NAME some text       set the text of an EditText
 * back                         the back key
 * wait MS                      let MS milliseconds pass (main looper and background threads)
 * push some text               a push message with that body, as the push service delivers it
 * notification                 open the newest notification
 * restart                      close every screen and start the app again from its launcher
 * recreate                     the top screen is destroyed and made again from its saved state, as
 *                              after a change of a system setting
 * shot FILE.png                save a screenshot
 * print                        print the top screen: activity or dialog, each visible view's id and text,
 *                              and the newest toast message shown since the previous print
 * touch ID_NAME [X Y]          a finger tap (down and up) at the view's centre, or at X Y pixels in it
 * doubletap ID_NAME            two finger taps at the view's centre, 100 ms apart
 * swipe ID_NAME | "text"       a finger drag from the view's right edge to its left edge (opens a row)
 * swipe right ID_NAME          a finger drag from a quarter into the view to its right edge (from the
 *                              left edge it would open the drawer)
 * pull down ID_NAME            scroll the list to its top by finger drags, then pull it down
 * pull up ID_NAME              scroll the list to its end by finger drags, then pull it up
 * js NAME.METHOD ARG           call the method of the page's JavaScript interface NAME in the shown
 *                              WebView with ARG, as a button of the page does (no JavaScript runs here)
 * allow                        tap "Allow" on the system's permission request of the top screen
 * tapmarker LAT LNG            a finger tap on the icon of the shown map's marker nearest to LAT LNG
 * </pre>
 */
public class PhoneDriver {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private final StringBuilder screen = new StringBuilder();
    private Bitmap frame;
    private boolean keyboardShown;
    private int screenHeight;
    private int toastsPrinted;

    /** Carries out each step, one a line; blank lines and lines starting with # are skipped. */
    public void run(String... lines) throws Exception {
        for (String raw : lines) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            step(line);
            settle();
        }
    }

    /** The activity on top, or null. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** What the last print step printed. */
    public String screen() {
        return screen.toString();
    }

    /** The visible view with that id name or, in quotes, that text; the top window first. */
    public View view(String what) {
        return find(what);
    }

    /** Starts the stand-in server in this process on a free port of 127.0.0.1 and returns the port. */
    public static int startServer() throws Exception {
        return com.symetia.stub.server.FleetServer.start(0);
    }

    /** Starts the app and logs in at 127.0.0.1:port with that user and password. */
    public void login(int port, String user, String password) throws Exception {
        launch();
        run("wait 1500", "type login_serveraddress 127.0.0.1:" + port, "type login_username " + user,
                "type login_userpassword " + password, "tap login_connect", "wait 6000");
    }

    /**
     * Starts the app from its launcher intent, as the phone does when its icon is tapped. The first
     * screen stays until a step lets time pass.
     */
    public void launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        wifi();
        open(intent);
    }

    /** The phone is connected to a Wi-Fi network (Robolectric's default is mobile data). */
    private void wifi() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
    }

    private void step(String line) throws Exception {
        String[] parts = line.split("\\s+", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "tap":
                tap(find(arg), false);
                break;
            case "longtap":
                tap(find(arg), true);
                break;
            case "type": {
                String[] a = arg.split("\\s+", 2);
                View v = find(a[0]);
                ((EditText) v).setText(a.length > 1 ? a[1] : "");
                break;
            }
            case "back":
                View root = topRoot();
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "wait":
                pass(Long.parseLong(arg));
                break;
            case "push": {
                Intent push = new Intent("com.google.firebase.MESSAGING_EVENT");
                push.putExtra("body", arg);
                ResolveInfo info = app.getPackageManager().resolveService(push.setPackage(app.getPackageName()), 0);
                Class<? extends android.app.Service> cls =
                        Class.forName(info.serviceInfo.name).asSubclass(android.app.Service.class);
                Robolectric.buildService(cls, push).create().startCommand(0, 1);
                break;
            }
            case "notification": {
                NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
                List<Notification> all = shadowOf(nm).getAllNotifications();
                if (all.isEmpty()) {
                    throw new IllegalStateException("no notification is shown");
                }
                Notification n = all.get(all.size() - 1);
                System.out.println("  opening notification: " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
                n.contentIntent.send();
                break;
            }
            case "restart":
                while (!stack.isEmpty()) {
                    stack.remove(stack.size() - 1).pause().stop().destroy();
                }
                launch();
                break;
            case "recreate":
                stack.get(stack.size() - 1).recreate();
                break;
            case "shot":
                shot(new File(arg));
                break;
            case "print":
                print();
                break;
            case "touch": {
                String[] a = arg.split("\\s+");
                View v = find(a[0]);
                float x = a.length > 2 ? Float.parseFloat(a[1]) : v.getWidth() / 2f;
                float y = a.length > 2 ? Float.parseFloat(a[2]) : v.getHeight() / 2f;
                drag(v, x, y, x, y);
                break;
            }
            case "doubletap": {
                View v = findOnScreen(arg);
                drag(v, v.getWidth() / 2f, v.getHeight() / 2f, v.getWidth() / 2f, v.getHeight() / 2f);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                drag(v, v.getWidth() / 2f, v.getHeight() / 2f, v.getWidth() / 2f, v.getHeight() / 2f);
                break;
            }
            case "swipe": {
                boolean right = arg.startsWith("right ");
                View v = find(right ? arg.substring(6) : arg);
                float y = v.getHeight() / 2f;
                if (right) {
                    drag(v, v.getWidth() / 4f, y, v.getWidth() - 2, y);
                } else {
                    drag(v, v.getWidth() - 2, y, 2, y);
                }
                break;
            }
            case "pull": {
                String[] a = arg.split("\\s+");
                pull(find(a[1]), a[0].equals("down") ? -1 : 1);
                break;
            }
            case "js":
                js(arg);
                break;
            case "allow":
                allow();
                break;
            case "tapmarker": {
                String[] a = arg.split("\\s+");
                tapMarker(Double.parseDouble(a[0]), Double.parseDouble(a[1]));
                break;
            }
            default:
                throw new IllegalArgumentException("unknown step: " + line);
        }
    }

    /**
     * A finger put down at (x0, y0) of the view, moved in steps to (x1, y1) and lifted, delivered to
     * the view's window as the screen does.
     */
    private void drag(View v, float x0, float y0, float x1, float y1) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        View root = v.getRootView();
        long down = android.os.SystemClock.uptimeMillis();
        int steps = x0 == x1 && y0 == y1 ? 0 : 10;
        for (int i = 0; i <= steps + 1; i++) {
            float f = steps == 0 ? 1 : Math.min(i, steps) / (float) steps;
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN
                    : i == steps + 1 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            android.view.MotionEvent e = android.view.MotionEvent.obtain(down, down + i * 16L, action,
                    at[0] + x0 + (x1 - x0) * f, at[1] + y0 + (y1 - y0) * f, 0);
            root.dispatchTouchEvent(e);
            e.recycle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        settle();
    }

    /** Scrolls the list in the view to its start (direction -1) or end (1) by drags, then pulls there. */
    private void pull(View v, int direction) {
        View list = v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0 && !(v instanceof AdapterView)
                ? ((ViewGroup) v).getChildAt(0) : v;
        float from = v.getHeight() * (direction < 0 ? 0.2f : 0.8f);
        float to = v.getHeight() * (direction < 0 ? 0.8f : 0.2f);
        for (int i = 0; i < 20 && list.canScrollVertically(direction); i++) {
            drag(v, v.getWidth() / 2f, from, v.getWidth() / 2f, to);
        }
        drag(v, v.getWidth() / 2f, from, v.getWidth() / 2f, to);
    }

    /** The system grants what the top screen last asked for and tells the screen, as its dialog's "Allow" does. */
    private void allow() {
        Activity activity = top();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            throw new IllegalStateException("no permission request is shown");
        }
        shadowOf(app).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
    }

    /**
     * A finger tap on the middle of the icon of the marker nearest to (lat, lng) on the shown map (the
     * stand-in MapView draws its markers, so a person taps the vehicle where they see it).
     */
    private void tapMarker(double lat, double lng) throws Exception {
        View mapView = null;
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0 && mapView == null; i--) {
            mapView = findMapView(roots.get(i));
        }
        if (mapView == null) {
            throw new IllegalStateException("no map is shown");
        }
        Field field = com.google.android.gms.maps.MapView.class.getDeclaredField("mGoogleMap");
        field.setAccessible(true);
        com.google.android.gms.maps.GoogleMap map = (com.google.android.gms.maps.GoogleMap) field.get(mapView);
        field = com.google.android.gms.maps.GoogleMap.class.getDeclaredField("mMarkers");
        field.setAccessible(true);
        com.google.android.gms.maps.model.Marker nearest = null;
        double best = Double.MAX_VALUE;
        for (Object o : (List<?>) field.get(map)) {
            com.google.android.gms.maps.model.Marker m = (com.google.android.gms.maps.model.Marker) o;
            double d = m.isRemoved() || m.getPosition() == null ? Double.MAX_VALUE
                    : Math.hypot(m.getPosition().latitude - lat, m.getPosition().longitude - lng);
            if (d < best) {
                best = d;
                nearest = m;
            }
        }
        if (nearest == null) {
            throw new IllegalStateException("no marker on the map");
        }
        android.graphics.Point at = map.getProjection().toScreenLocation(nearest.getPosition());
        Bitmap icon = nearest.getIcon() == null ? null : nearest.getIcon().getBitmap(mapView.getResources());
        float x = at.x + (0.5f - nearest.getAnchorU()) * (icon == null ? 0 : icon.getWidth());
        float y = at.y + (0.5f - nearest.getAnchorV()) * (icon == null ? 0 : icon.getHeight());
        drag(mapView, x, y, x, y);
    }

    private static View findMapView(View v) {
        if (v instanceof com.google.android.gms.maps.MapView && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findMapView(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Calls NAME.METHOD(ARG) on the JavaScript interface the app added to the shown WebView. */
    private void js(String arg) throws Exception {
        String[] a = arg.split("\\s+", 2);
        String name = a[0].substring(0, a[0].indexOf('.'));
        String method = a[0].substring(a[0].indexOf('.') + 1);
        android.webkit.WebView web = null;
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0 && web == null; i--) {
            web = findWebView(roots.get(i));
        }
        if (web == null) {
            throw new IllegalStateException("no WebView is shown");
        }
        Object target = shadowOf(web).getJavascriptInterface(name);
        if (target == null) {
            throw new IllegalStateException("the page has no JavaScript interface " + name);
        }
        for (java.lang.reflect.Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(android.webkit.JavascriptInterface.class)
                    && m.getParameterCount() == (a.length > 1 ? 1 : 0)) {
                Class<?> type = m.getParameterCount() == 0 ? null : m.getParameterTypes()[0];
                m.invoke(target, type == null ? new Object[0]
                        : new Object[]{type == int.class ? (Object) Integer.parseInt(a[1].trim()) : a[1]});
                return;
            }
        }
        throw new IllegalStateException("no JavaScript method " + a[0]);
    }

    private static android.webkit.WebView findWebView(View v) {
        if (v instanceof android.webkit.WebView && v.isShown()) {
            return (android.webkit.WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.webkit.WebView found = findWebView(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets time pass: the main looper runs what is due while background threads work in real time. */
    private void pass(long ms) throws InterruptedException {
        long slice = 50;
        for (long t = 0; t < ms; t += slice) {
            Thread.sleep(slice);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(slice));
            settle();
            frame();
            keyboard();
        }
    }

    /**
     * The soft keyboard: while the app has it open, it covers the lower half of the screen, so the
     * windows' visible frame ends above it, as on a phone; the windows are laid out again when it
     * opens or closes.
     */
    private void keyboard() {
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean shown = shadowOf(imm).isSoftInputVisible();
        if (shown == keyboardShown) {
            return;
        }
        keyboardShown = shown;
        android.view.Display display = org.robolectric.shadows.ShadowDisplay.getDefaultDisplay();
        if (screenHeight == 0) {
            screenHeight = display.getHeight();
        }
        shadowOf(display).setHeight(shown ? screenHeight / 2 : screenHeight);
        for (View root : roots()) {
            root.requestLayout();
        }
        settle();
    }

    /**
     * The display shows a frame: every window is drawn, as a phone's screen does while time passes, so
     * what moves on drawing (a drawer sliding in or out, a scroller) moves on.
     */
    private void frame() {
        for (View root : roots()) {
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                if (frame == null || frame.getWidth() < root.getWidth() || frame.getHeight() < root.getHeight()) {
                    frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                }
                root.draw(new Canvas(frame));
            }
        }
    }

    /** Runs the main looper and does the host's part for started and finished activities until nothing changes. */
    private void settle() {
        boolean changed = true;
        while (changed) {
            changed = false;
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                open(next);
                changed = true;
                continue;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (c.get().isFinishing() || c.get().isDestroyed()) {
                    boolean top = i == stack.size() - 1;
                    stack.remove(i);
                    if (top) {
                        c.pause();
                        if (!stack.isEmpty()) {
                            stack.get(stack.size() - 1).restart().start().resume().visible();
                        }
                    }
                    if (!c.get().isDestroyed()) {
                        c.stop().destroy();
                    }
                    changed = true;
                    break;
                }
            }
            if (!changed) {
                changed = rotate();
            }
        }
    }

    /**
     * The screen turns when the top screen asks for the other orientation; the screen is made again,
     * unless it declares that it handles the change itself.
     */
    private boolean rotate() {
        if (stack.isEmpty() || top().isFinishing()) {
            return false;
        }
        int want = top().getRequestedOrientation();
        boolean land = want == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || want == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        boolean port = want == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || want == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        int now = app.getResources().getConfiguration().orientation;
        if (!(land && now != android.content.res.Configuration.ORIENTATION_LANDSCAPE)
                && !(port && now != android.content.res.Configuration.ORIENTATION_PORTRAIT)) {
            return false;
        }
        System.out.println("  the screen turns to " + (land ? "landscape" : "portrait"));
        RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
        // A screen made again is not shown by configurationChange itself.
        stack.get(stack.size() - 1).configurationChange().visible();
        return true;
    }

    private void open(Intent intent) {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                System.out.println("  (no activity handles " + intent + ")");
                return;
            }
            name = info.activityInfo.name;
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                || launchMode(cls) == ActivityInfo.LAUNCH_SINGLE_TASK;
        for (int i = stack.size() - 1; clearTop && i >= 0; i--) {
            if (stack.get(i).get().getClass() == cls) {
                while (stack.size() > i + 1) {
                    stack.remove(stack.size() - 1).pause().stop().destroy();
                }
                ActivityController<? extends Activity> existing = stack.get(i);
                existing.newIntent(intent);
                if (!existing.get().isFinishing()) {
                    existing.restart().start().resume().visible();
                }
                return;
            }
        }
        ActivityController<? extends Activity> previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (previous != null) {
            previous.pause();
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        stack.add(c);
        c.setup();
        if (previous != null && !previous.get().isFinishing()) {
            previous.stop();
        }
    }

    private int launchMode(Class<?> cls) {
        for (ActivityInfo info : packageActivities()) {
            if (info.name.equals(cls.getName())) {
                return info.launchMode;
            }
        }
        return ActivityInfo.LAUNCH_MULTIPLE;
    }

    private ActivityInfo[] packageActivities() {
        try {
            ActivityInfo[] a = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    android.content.pm.PackageManager.GET_ACTIVITIES).activities;
            return a == null ? new ActivityInfo[0] : a;
        } catch (Exception e) {
            return new ActivityInfo[0];
        }
    }

    /** Every window's root view, bottom first, as the window manager holds them. */
    @SuppressWarnings("unchecked")
    private static List<View> roots() {
        try {
            Class<?> g = Class.forName("android.view.WindowManagerGlobal");
            Object global = g.getMethod("getInstance").invoke(null);
            Field f = g.getDeclaredField("mViews");
            f.setAccessible(true);
            List<View> views = new ArrayList<>();
            for (View v : (List<View>) f.get(global)) {
                if (v.getVisibility() == View.VISIBLE && v.isAttachedToWindow()) {
                    views.add(v);
                }
            }
            return views;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static View topRoot() {
        List<View> roots = roots();
        if (roots.isEmpty()) {
            throw new IllegalStateException("nothing is on the screen");
        }
        return roots.get(roots.size() - 1);
    }

    /** Finds a visible view by id name or, in quotes, by its text; the top window first. */
    private View find(String what) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = find(roots.get(i), what);
            if (v != null) {
                return v;
            }
        }
        throw new IllegalStateException("no visible view " + what);
    }

    /** As find, but of several such views the first one the screen shows (a pager's current page). */
    private View findOnScreen(String what) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<View> all = new ArrayList<>();
            collect(roots.get(i), what, all);
            for (View v : all) {
                if (v.getGlobalVisibleRect(new android.graphics.Rect())) {
                    return v;
                }
            }
        }
        return find(what);
    }

    private void collect(View v, String what, List<View> all) {
        View found = find(v, what);
        if (found == v) {
            all.add(v);
        } else if (found != null && v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), what, all);
            }
        }
    }

    private View find(View v, String what) {
        if (!v.isShown()) {
            return null;
        }
        if (what.startsWith("\"")) {
            String text = what.replace("\"", "");
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                return v;
            }
        } else if (what.equals(idName(v))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), what);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A tap goes to the first view up the tree that takes it; a list row gives its item click. */
    private static void tap(View v, boolean longPress) {
        for (View cur = v; cur != null; cur = cur.getParent() instanceof View ? (View) cur.getParent() : null) {
            ViewGroupParent row = rowOf(cur);
            if (row != null && !(longPress ? cur.isLongClickable() : cur.hasOnClickListeners())) {
                int pos = row.list.getPositionForView(row.row);
                long id = row.list.getItemIdAtPosition(pos);
                if (longPress) {
                    AdapterView.OnItemLongClickListener l = row.list.getOnItemLongClickListener();
                    if (l != null) {
                        l.onItemLongClick(row.list, row.row, pos, id);
                    }
                } else {
                    row.list.performItemClick(row.row, pos, id);
                }
                return;
            }
            if (longPress ? cur.isLongClickable() : (cur.hasOnClickListeners() || cur instanceof Checkable)) {
                if (longPress) {
                    cur.performLongClick();
                } else {
                    cur.performClick();
                }
                return;
            }
        }
        throw new IllegalStateException("nothing takes a tap at " + idName(v));
    }

    /** The list and its row when v is a row of an AdapterView, else null. */
    private static ViewGroupParent rowOf(View v) {
        if (v.getParent() instanceof AdapterView) {
            return new ViewGroupParent((AdapterView<?>) v.getParent(), v);
        }
        return null;
    }

    private static final class ViewGroupParent {
        final AdapterView<?> list;
        final View row;

        ViewGroupParent(AdapterView<?> list, View row) {
            this.list = list;
            this.row = row;
        }
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    private void print() {
        screen.setLength(0);
        List<View> roots = roots();
        View top = topRoot();
        Activity activity = stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
        out("== screen: " + (activity == null ? "-" : activity.getClass().getName())
                + (roots.size() > 1 ? "  (top window: " + windowTitle(top) + ")" : ""));
        for (View root : roots) {
            if (roots.size() > 1) {
                out("-- window " + windowTitle(root));
            }
            print(root, 1);
        }
        int toasts = ShadowToast.shownToastCount();
        if (toasts > toastsPrinted) {
            out("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        toastsPrinted = toasts;
    }

    private static String windowTitle(View root) {
        ViewGroup.LayoutParams lp = root.getLayoutParams();
        return lp instanceof WindowManager.LayoutParams
                ? String.valueOf(((WindowManager.LayoutParams) lp).getTitle()) : root.getClass().getSimpleName();
    }

    private void print(View v, int depth) {
        if (!v.isShown()) {
            return;
        }
        String id = idName(v);
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        if (id != null || (text != null && text.length() > 0)) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < depth; i++) {
                sb.append("  ");
            }
            sb.append(id == null ? "-" : id).append(" [").append(v.getClass().getSimpleName()).append("]");
            if (text != null && text.length() > 0) {
                sb.append(" \"").append(text.toString().replace("\n", "\\n")).append("\"");
            }
            if (v instanceof Checkable) {
                sb.append(((Checkable) v).isChecked() ? " (on)" : " (off)");
            }
            out(sb.toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), id != null || text != null ? depth + 1 : depth);
            }
        }
    }

    private void out(String line) {
        screen.append(line).append('\n');
        System.out.println(line);
    }

    /** Draws every window, bottom first, into one picture of the screen. */
    private static void shot(File file) throws Exception {
        List<View> roots = roots();
        View base = roots.get(0);
        int w = base.getResources().getDisplayMetrics().widthPixels;
        int h = base.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View root : roots) {
            int x = 0;
            int y = 0;
            ViewGroup.LayoutParams lp = root.getLayoutParams();
            if (lp instanceof WindowManager.LayoutParams && root != base) {
                WindowManager.LayoutParams wlp = (WindowManager.LayoutParams) lp;
                int hg = wlp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
                int vg = wlp.gravity & Gravity.VERTICAL_GRAVITY_MASK;
                x = hg == Gravity.CENTER_HORIZONTAL || wlp.gravity == Gravity.CENTER ? (w - root.getWidth()) / 2
                        : hg == Gravity.RIGHT || hg == Gravity.END ? w - root.getWidth() - wlp.x : wlp.x;
                y = vg == Gravity.CENTER_VERTICAL || wlp.gravity == Gravity.CENTER ? (h - root.getHeight()) / 2
                        : vg == Gravity.BOTTOM ? h - root.getHeight() - wlp.y : wlp.y;
                if (wlp.gravity == Gravity.NO_GRAVITY && wlp.type == WindowManager.LayoutParams.TYPE_APPLICATION) {
                    x = (w - root.getWidth()) / 2;
                    y = (h - root.getHeight()) / 2;
                }
            }
            canvas.save();
            canvas.translate(x, y);
            root.draw(canvas);
            canvas.restore();
        }
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + file.getAbsolutePath());
    }
}
