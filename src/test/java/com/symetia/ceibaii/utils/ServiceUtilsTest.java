/*
 * Checks, under Robolectric, how ServiceUtils sorts a server's dotted version string into one of
 * three VersionType values.
 */
package com.symetia.ceibaii.utils;

import com.symetia.ceibaii.entity.VersionType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ServiceUtilsTest {

    private final ServiceUtils utils = new ServiceUtils();

    /**
     * From 2.6.2 on a server is the later one, whatever its later fields; 2.5.2 to 2.6.1 the new one;
     * older, short or missing versions the old one.
     */
    @Test
    public void versionTypeOfTheServer() {
        assertEquals(VersionType.LATER_VERSION, utils.getVersionType("2.6.2.2001"));
        assertEquals(VersionType.LATER_VERSION, utils.getVersionType("2.7.0.2001"));
        // Fields are compared as numbers: 2.10.1 counts as later than 2.6.2, where a plain string
        // comparison would put "2.10" below "2.6".
        assertEquals(VersionType.LATER_VERSION, utils.getVersionType("2.10.1.2001"));
        assertEquals(VersionType.LATER_VERSION, utils.getVersionType("3.0.0.1000"));
        // 2.6.1 sits just under the later bound and 2.5.2 at the lower bound of the middle range,
        // so together they pin both edges of that range.
        assertEquals(VersionType.NEW_VERDION, utils.getVersionType("2.6.1.2001"));
        assertEquals(VersionType.NEW_VERDION, utils.getVersionType("2.5.2.2001"));
        assertEquals(VersionType.OLD_VERSION, utils.getVersionType("2.5.1.2001"));
        // Although 2.6.2 would reach the later range, this string has no fourth field and so falls
        // back to the old type.
        assertEquals(VersionType.OLD_VERSION, utils.getVersionType("2.6.2"));
        assertEquals(VersionType.OLD_VERSION, utils.getVersionType(null));
    }
}
