package com.symetia.ceibaii.version;

import com.symetia.ceibaii.BuildConfig;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class VersionHolderTest {

    /**
     * This build is icam_fleet: all four tabs, the plain login screen without the server list, no
     * sound alert or auto logout rows, no alarm rights, the plain map.
     */
    @Test
    public void icamFleetBehaviour() {
        assertEquals("icam_fleet", BuildConfig.FLAVOR);
        VersionHolder holder = VersionHolder.INSTANCE;
        assertTrue(holder.getVersion() instanceof VersionIcam);
        assertTrue(holder.getTab().showPlayBack() && holder.getTab().showDataCenter() && holder.getTab().showFourTab());
        assertFalse(holder.getLogin().resetLoginStyle() || holder.getLogin().showLoginTitle()
                || holder.getLogin().showBaiduMap());
        assertFalse(holder.getSetup().showSetupAutoLogout() || holder.getSetup().showPushSoundAlert());
        assertFalse(holder.getAlarm().showAlarmRight());
        assertFalse(holder.getMap().showGroupAndLocation() || holder.getMap().isNeedOffset());
    }
}
