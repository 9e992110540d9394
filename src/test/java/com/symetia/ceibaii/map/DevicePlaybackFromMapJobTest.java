/*
 * From the popup that PopupAction opens, tapping playback must bring RealPlaybackActivity to the
 * top. Its ConnectedCarInfoEntity extra must be set for device playback over the day of the
 * vehicle's fix.
 */
package com.symetia.ceibaii.map;

import com.symetia.ceibaii.back.view.RealPlaybackActivity;
import com.symetia.ceibaii.common.PlayBackItem;
import com.symetia.ceibaii.entity.ConnectedCarInfoEntity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DevicePlaybackFromMapJobTest extends PopupAction {

    @Test
    public void playbackOpensAtTheFixDay() throws Exception {
        phone.run("tap lay_pop_playback", "wait 2000");
        assertTrue(phone.top() instanceof RealPlaybackActivity);
        ConnectedCarInfoEntity car = (ConnectedCarInfoEntity) phone.top().getIntent()
                .getSerializableExtra("ConnectedCarInfoEntity");
        // fixTime has the form yyyy-MM-dd HH:mm:ss, so its first ten characters without dashes
        // give yyyyMMdd. The start time must begin with that day, and the end time must be that
        // day followed by 235959.
        String day = fixTime.substring(0, 10).replace("-", "");
        assertEquals(PlayBackItem.DEVICE_PLAY, car.getPlayBackItem());
        assertTrue(car.getStartTime(), car.getStartTime().startsWith(day));
        assertEquals(day + "235959", car.getEndTime());
    }
}
