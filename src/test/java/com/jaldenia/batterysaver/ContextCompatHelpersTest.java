/*
 * Checks the ContextCompat helpers against the plain platform calls: at the running API level each
 * helper must give what the matching Context method gives. With Build.VERSION.SDK_INT lowered by
 * reflection they must fall back to the older calls or, at level 10, report that startActivities
 * started nothing.
 */
package com.jaldenia.batterysaver;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.b.ContextCompat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContextCompatHelpersTest {
    /**
     * Read when the test instance is built, before any test lowers it, so the after hook can put
     * the real level back.
     */
    private final int sdk = Build.VERSION.SDK_INT;

    @After
    public void restoreSdk() {
        // SDK_INT is a static field that outlives the test, so without this reset later tests in
        // the same runtime would see the lowered level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    private static String nextStarted(Activity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Pops the next started intent and gives null when nothing more was started; the short
        // class name carries a leading dot, e.g. .FirstActivity.
        return started == null ? null : started.getComponent().getShortClassName();
    }

    private static void assertBothStarted(Activity activity) {
        // Compared as sets so the order the two screens start in does not matter; each nextStarted
        // call consumes one intent.
        assertEquals(new HashSet<>(Arrays.asList(".FirstActivity", ".ChargeScreenActivity")),
                new HashSet<>(Arrays.asList(nextStarted(activity), nextStarted(activity))));
    }

    private static Intent[] twoScreens(Activity activity) {
        return new Intent[]{new Intent(activity, FirstActivity.class), new Intent(activity, ChargeScreenActivity.class)};
    }

    @Test
    public void helpersAnswerThroughTheSiblingsOfTheRunningApiLevel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(R.drawable.a5, shadowOf(ContextCompat.getDrawable(activity, R.drawable.a5)).getCreatedFromResId());
        ColorStateList colors = ContextCompat.getColorStateList(activity, android.R.color.primary_text_dark);
        assertEquals(activity.getColorStateList(android.R.color.primary_text_dark).getDefaultColor(), colors.getDefaultColor());
        assertEquals(activity.getColor(android.R.color.holo_red_dark), ContextCompat.getColor(activity, android.R.color.holo_red_dark));

        Bundle options = new Bundle();
        assertTrue(ContextCompat.startActivities(activity, twoScreens(activity), options));
        assertBothStarted(activity);

        assertArrayEquals(activity.getExternalFilesDirs("reports"), ContextCompat.getExternalFilesDirs(activity, "reports"));
    }

    @Test
    public void olderApiLevelsFallBackToThePlainCalls() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 15);
        assertEquals(R.drawable.a5, shadowOf(ContextCompat.getDrawable(activity, R.drawable.a5)).getCreatedFromResId());
        assertEquals(activity.getResources().getColor(android.R.color.holo_red_dark), ContextCompat.getColor(activity, android.R.color.holo_red_dark));
        assertTrue(ContextCompat.startActivities(activity, twoScreens(activity), new Bundle()));
        assertBothStarted(activity);
        File[] dirs = ContextCompat.getExternalFilesDirs(activity, "reports");
        // At level 15 only the single primary directory comes back, wrapped in a one-element
        // array.
        assertEquals(Arrays.asList(activity.getExternalFilesDir("reports")), Arrays.asList(dirs));

        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 10);
        // At level 10 startActivities returns false and starts neither screen.
        assertFalse(ContextCompat.startActivities(activity, twoScreens(activity), null));
        assertNull(nextStarted(activity));
    }
}
