/*
 * Checks that the launcher shows both the status and the counted-up level of a discharging 57%
 * broadcast that was sent before the screen starts.
 */
package com.jaldenia.batterysaver;

import android.os.BatteryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {
    @Test
    public void launcherShowsTheLevelOfTheBatteryBroadcast() throws Exception {
        // The broadcast goes out before setup, so the screen must read the battery state it finds
        // when it starts.
        BatteryTestSupport.send(BatteryTestSupport.battery(57, 0, BatteryManager.BATTERY_STATUS_DISCHARGING));
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        Thread.sleep(2000); // the level counts up on a background thread, 25 ms a step
        // Idling runs the main looper so that the text updates the counting thread posted reach
        // the views.
        BatteryTestSupport.idle(Duration.ofSeconds(1));
        assertEquals("Discharging", activity.getBatteryStatusText().getText().toString());
        assertEquals("57% - ", activity.getLevelText().getText().toString());
    }
}
