/*
 * Reads the drawer's vehicle tree through the adapter of main.mCarListTree: each row's Node name
 * and logo. Session events are fed straight into the app's local service, and the test then checks
 * refresh, search and clearing the search. main is set after login and shared by the helpers.
 */
package com.symetia.ceibaii.tab;

import android.widget.ListAdapter;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.activity.CeibaiiApp;
import com.symetia.ceibaii.entity.Node;
import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.ceibaii.tab.view.MainActivity;
import com.symetia.stub.server.FleetServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The vehicle tree in the drawer: groups and vehicles from the server, icons that follow the
 * session's online and alarm events, refresh, search and back to the whole tree.
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleTreeJobTest {

    private MainActivity main;

    @After
    public void tearDown() {
        FleetServer.stop();
    }

    @Test
    public void treeIconsRefreshAndSearch() throws Exception {
        PhoneDriver phone = new PhoneDriver();
        phone.login(PhoneDriver.startServer(), "admin", "admin");
        main = (MainActivity) phone.top();
        phone.run("tap btn_vehicle", "wait 1000");
        // Group names carry counts after four spaces. The first number follows the vehicles not
        // offline: Delivery (1/2) holds M-DL 202 with the offline icon.
        assertEquals("[Fleet    (3/4), City buses    (2/2), M-CB 101, M-CB 102, Delivery    (1/2), M-DL 201, M-DL 202]",
                names().toString());
        assertEquals(R.drawable.car_folder_icon, node("Fleet    (3/4)").getLogo());
        assertEquals(R.drawable.car_offline_icon, node("M-DL 202").getLogo());

        // the session tells that 100003 (M-DL 201) went offline and 100004 (M-DL 202) came online
        session(11, "{\"terid\":[\"100003\",\"100004\"],\"status\":[0,1]}");
        // This lets the status event reach the tree before the icons are read.
        phone.run("wait 500");
        assertEquals(R.drawable.car_offline_icon, node("M-DL 201").getLogo());
        assertEquals(R.drawable.car_icon, node("M-DL 202").getLogo());
        // then an alarm of 100004
        session(5, "[{\"d\":\"100004\",\"type\":1,\"time\":" + System.currentTimeMillis() / 1000
                + ",\"gps\":{\"lat\":48.1,\"lng\":11.5,\"time\":" + System.currentTimeMillis() / 1000 + "}}]");
        // The alarm is given a longer wait than the status event before its icon is checked.
        phone.run("wait 3000");
        assertEquals(R.drawable.car_warning_icon, node("M-DL 202").getLogo());

        phone.run("tap carlist_refresh");
        // The Loading fragment sits in the platform fragment manager, not the support one. It is
        // there right after the tap and gone 3 s later.
        assertNotNull(main.getFragmentManager().findFragmentByTag("Loading"));
        phone.run("wait 3000");
        assertNull(main.getFragmentManager().findFragmentByTag("Loading"));
        // The refresh gives back the same 7 rows: three groups and four vehicles.
        assertEquals(7, names().size());
        // the refresh starts the online states again: the server's own ones
        assertEquals(R.drawable.car_offline_icon, node("M-DL 202").getLogo());

        // "cb 1" matches M-CB 101 and M-CB 102 but no Delivery vehicle. The group counts are
        // redone over the matches: Fleet (2/2).
        phone.run("type carlist_search_et cb 1", "wait 200");
        assertEquals("[Fleet    (2/2), City buses    (2/2), M-CB 101, M-CB 102]", names().toString());
        // Here the search is started by the icon tap. M-DL 202 leaves Fleet and Delivery each at
        // (0/1).
        phone.run("type carlist_search_et 202", "tap carlist_search_imageview", "wait 200");
        assertEquals("[Fleet    (0/1), Delivery    (0/1), M-DL 202]", names().toString());
        // Typing nothing empties the field, and after the wait the whole 7-row tree is back.
        phone.run("type carlist_search_et", "wait 3000");
        assertEquals(7, names().size());
    }

    /**
     * The JSON goes in as UTF-8 bytes with their length, the same receiving call the session
     * itself uses, with the type numbers as the test passes them.
     */
    private void session(int type, String json) {
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        CeibaiiApp.newInstance().getCeibaiiLocalService().receviceSessionInfo(type, data, data.length);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = main.mCarListTree.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((Node) adapter.getItem(i)).getName());
        }
        return names;
    }

    private Node node(String name) {
        ListAdapter adapter = main.mCarListTree.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((Node) adapter.getItem(i)).getName().equals(name)) {
                return (Node) adapter.getItem(i);
            }
        }
        // A missing row fails with every row's name, so a changed label shows at once.
        throw new AssertionError("no row " + name + " in " + names());
    }
}
