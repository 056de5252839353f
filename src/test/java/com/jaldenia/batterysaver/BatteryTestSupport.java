/*
 * Tests build battery intents with battery() and hand them to send(), which broadcasts them sticky
 * and idles the main looper; idle is also used alone to advance the clock for animations and
 * delayed posts.
 */
package com.jaldenia.batterysaver;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Plays the device for tests: sends the sticky battery broadcast and lets the main looper run. */
final class BatteryTestSupport {
    private BatteryTestSupport() {
    }

    /**
     * Scale 100 makes level a percent; health good, 315 tenths of a degree (31.5 °C), 4180 mV
     * (4.18 V) and Li-ion stay fixed, so only level, plug and status vary between calls.
     */
    static Intent battery(int level, int plugged, int status) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4180)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
    }

    /** A device whose hidden power profile cannot be built. */
    @Implements(className = "com.android.internal.os.PowerProfile", isInAndroidSdk = false)
    public static class NoPowerProfile {
        /**
         * Robolectric runs this in place of the PowerProfile constructor when the shadow is
         * configured, so any code that builds one gets this exception.
         */
        @Implementation
        protected void __constructor__(Context context) {
            throw new IllegalStateException("no power profile on this device");
        }
    }

    static void send(Intent battery) {
        // Sticky, so a receiver registered later still gets this last state when it registers.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
        idle(Duration.ofMillis(10));
    }

    static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
