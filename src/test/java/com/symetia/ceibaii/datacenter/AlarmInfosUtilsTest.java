/*
 * Checks AlarmInfosUtils in two steps, with the first step's output feeding the second. A server
 * alarm parsed from JSON is converted to an OSIAlarmInfo, once with the position and once without.
 * That result and two alarms built directly are then grouped by type name into AlarmEntity rows,
 * each named by its device's plate. The grouping is given the Robolectric application as its
 * context.
 */
package com.symetia.ceibaii.datacenter;

import com.google.gson.Gson;
import com.symetia.ceibaii.datacenter.entity.AlarmNewEntity;
import com.symetia.ceibaii.entity.AlarmEntity;
import com.symetia.ceibaii.utils.AlarmInfosUtils;
import com.symetia.rmmapdemo.entity.OSIAlarmInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AlarmInfosUtilsTest {

    /**
     * A newer server's alarm becomes an alarm of the map module: time in seconds, the position only
     * with a fix; alarms are grouped by type name with the plate, type 0 left out, deal type 2 handled.
     */
    @Test
    public void convertsAndGroupsAlarms() throws Exception {
        AlarmInfosUtils utils = AlarmInfosUtils.getInstance();
        // Gson accepts the unquoted keys and single-quoted strings, so the server's JSON can be
        // written inline.
        AlarmNewEntity entity = new Gson().fromJson("{terid: '100001', eid: '3', alarmid: '7', alarmtype: 1,"
                + " direction: 9000, gpslat: 48.1, gpslng: 11.5, speed: 3400, alarmtime: '2026-03-09 17:30:00',"
                + " dealtype: 2}", AlarmNewEntity.class);
        // With true the GPS part is filled; the later call with false on the same entity must
        // leave gpsEntity null.
        OSIAlarmInfo withGps = utils.alarmNewEntityCover2OSIAlarmInfo(entity, true);
        // The expected time is parsed in the JVM's default zone and divided by 1000, because the
        // converted alarm holds epoch seconds, not milliseconds.
        long seconds = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-03-09 17:30:00").getTime() / 1000;
        assertEquals(seconds, withGps.alarmTime);
        assertEquals(seconds, withGps.gpsEntity.time);
        // Speed and direction pass through unscaled: 3400 stays 3400 and 9000 becomes the course.
        assertEquals(3400, withGps.gpsEntity.speed, 0);
        assertEquals(9000, withGps.gpsEntity.course);
        // The eid value "3" becomes the evidence id.
        assertEquals("3", withGps.mEvidenceId);
        assertNull(utils.alarmNewEntityCover2OSIAlarmInfo(entity, false).gpsEntity);

        // dealtype 1 must come out as not handled, while the converted alarm's dealtype 2 comes
        // out as handled.
        OSIAlarmInfo open = new Gson().fromJson("{d: '100002', type: 1, dealtype: 1}", OSIAlarmInfo.class);
        OSIAlarmInfo noType = new Gson().fromJson("{d: '100002', type: 0}", OSIAlarmInfo.class);
        // The map is keyed by device id. It is copied into a ConcurrentHashMap because the method
        // takes that type.
        ConcurrentHashMap<String, String> plates = new ConcurrentHashMap<>(Map.of("100001", "M-CB 101",
                "100002", "M-CB 102"));
        Map<String, List<AlarmEntity>> byType = utils.getAlarmInfoByType(RuntimeEnvironment.getApplication(),
                new CopyOnWriteArrayList<>(List.of(withGps, open, noType)), plates);
        // Only one group exists: both type-1 alarms go under "Video loss", and the type-0 alarm is
        // dropped.
        assertEquals(1, byType.size());
        List<AlarmEntity> videoLoss = byType.get("Video loss");
        assertEquals(2, videoLoss.size());
        // A row's alarm name carries the plate looked up by device id, and rows keep the input
        // order.
        assertEquals("M-CB 101", videoLoss.get(0).getAlarmName());
        assertTrue(videoLoss.get(0).isHandle());
        assertEquals("M-CB 102", videoLoss.get(1).getAlarmName());
        assertFalse(videoLoss.get(1).isHandle());
    }
}
