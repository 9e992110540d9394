package com.symetia.ceibaii.map;

import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.stub.server.FleetServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start of the jobs of a vehicle's info popup: logged in as admin, M-CB 101 (with a fix a minute
 * ago) tapped in the tree, its popup shown.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PopupAction {

    protected final PhoneDriver phone = new PhoneDriver();
    /** The time of the vehicle's fix, as the app shows it. */
    protected String fixTime;

    @Before
    public void openPopup() throws Exception {
        MapFleet fleet = new MapFleet().clear();
        fixTime = fleet.gps("100001", -60, 48.10, 11.50);
        phone.login(fleet.start(), "admin", "admin");
        phone.run("tap btn_vehicle", "wait 1000", "tap \"M-CB 101\"", "wait 1500");
    }

    @After
    public void tearDown() {
        FleetServer.stop();
    }

    protected boolean isShown(String id) {
        try {
            return phone.view(id).isShown();
        } catch (IllegalStateException e) {
            return false;
        }
    }
}
