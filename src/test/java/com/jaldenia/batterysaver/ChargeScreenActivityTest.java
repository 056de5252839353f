/*
 * Tests the charge screen under Robolectric: each test fakes a battery broadcast, builds the
 * screen from it and reads back texts, icon visibilities, the resource ids of shown images and the
 * dialogs that open. The step-by-step battery image and the level count-up follow the main
 * looper's clock and threads the screen starts, so tests move the clock with
 * BatteryTestSupport.idle and wait for threads absent from a saved snapshot. A paused
 * Choreographer keeps redraws from advancing that clock while image frames are sampled, and the
 * after-test hook unpauses it before the remaining threads are awaited.
 */
package com.jaldenia.batterysaver;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.BatteryManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs on Robolectric, so activities, dialogs, system services and the looper clock are simulated
 * in the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeScreenActivityTest {
    /** The threads that ran before this test: only the ones it starts are waited for. */
    private final Set<Thread> earlier = ChargeActivityTest.threads();

    /**
     * Runs after every test, failing ones included, so worker threads and queued frames do not
     * carry over into the next test.
     */
    @After
    public void finishWorkers() throws InterruptedException {
        // lets frames and count-ups still pending run within this test
        ShadowChoreographer.setPaused(false);
        ChargeActivityTest.finishWorkers(earlier);
    }

    /**
     * Reaches the charge screen the way a user does: the launcher screen is fully set up, its
     * charge tile clicked, and the intent it fired is checked to target ChargeScreenActivity. The
     * controller comes back after create only, so the caller can hook a recorder onto views before
     * start and resume set the count-up going.
     */
    private static ActivityController<ChargeScreenActivity> fromChargeTile() {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        first.findViewById(R.id.linearLayoutCharge).performClick();
        Intent started = shadowOf(first).getNextStartedActivity();
        assertEquals(ChargeScreenActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ChargeScreenActivity.class, started).create();
    }

    private static ChargeScreenActivity chargeScreen(int level, int plugged, int status) {
        // The broadcast goes out first so the screen built next reads that state during setup,
        // which drives the lifecycle through resume and visible.
        BatteryTestSupport.send(BatteryTestSupport.battery(level, plugged, status));
        return Robolectric.buildActivity(ChargeScreenActivity.class).setup().get();
    }

    private static String stages(ChargeScreenActivity a) {
        // Joins the fast, full and trickle stage texts with slashes so a single assertion checks
        // all three at once.
        return a.getFastStatusText().getText() + "/" + a.getFullText().getText() + "/" + a.getTrickleText().getText();
    }

    private static int image(ImageView view) {
        // Names the picture on screen by the drawable resource id Robolectric recorded when it was
        // created, so images compare as R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static void setFreeMemory(long megabytes) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Megabytes become bytes by shifting 20 bits: 100 << 20 is 104,857,600. Only availMem is
        // set on the fake.
        info.availMem = megabytes << 20;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    /** Battery image frames, one each 150 ms, midway between the frames of the broadcast that started them. */
    private static List<Integer> frames(ChargeScreenActivity screen, int count) {
        List<Integer> frames = new ArrayList<>();
        // The first sample waits 170 ms, the rest 150 ms apart, and 150 ms more pass after the
        // last: 7 samples move the clock 170 + 7 × 150 = 1220 ms.
        BatteryTestSupport.idle(Duration.ofMillis(170));
        for (int i = 0; i < count; i++) {
            frames.add(image(screen.getBatteryStateImage()));
            BatteryTestSupport.idle(Duration.ofMillis(150));
        }
        return frames;
    }

    @Test
    public void chargeTileOpensTheChargeScreenFilledFromTheBatteryBroadcast() throws Exception {
        // a paused Choreographer keeps screen redraws from moving the clock the image steps by
        ShadowChoreographer.setPaused(true);
        // The broadcast is sent before the screen exists so its first state comes from it; the
        // thread snapshot is taken after it, so only threads the screen starts are awaited below.
        BatteryTestSupport.send(BatteryTestSupport.battery(57, BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_STATUS_CHARGING));
        Set<Thread> before = ChargeActivityTest.threads();
        ActivityController<ChargeScreenActivity> screen = fromChargeTile();
        ChargeScreenActivity a = screen.get();
        // Recording starts before start and resume so the first value written, 0%, is caught.
        List<String> levels = ChargeActivityTest.record(a.getLevelText());
        screen.start().postCreate(null).resume().visible().topActivityResumed(true);
        // Frames rise one band each 150 ms from a5 and stop at a60, the band that 57 falls in (50
        // gives a60 in batteryImageBands), so the last two samples match.
        assertEquals(Arrays.asList(R.drawable.a5, R.drawable.a20, R.drawable.a30, R.drawable.a40, R.drawable.a50,
                R.drawable.a60, R.drawable.a60), frames(a, 7));

        // the level counts up from 0 and ends on the level itself
        ChargeActivityTest.finishWorkers(before);
        // 58 texts are one for each value from 0 through 57.
        assertEquals(58, levels.size());
        assertEquals("0%", levels.get(0));
        assertEquals("57%", a.getLevelText().getText().toString());
        assertEquals("Charging", a.getBatteryStatusText().getText().toString());
        // Plugged by USB: the USB icon shows while the AC icon and the unplugged battery icon are
        // hidden.
        assertEquals(View.VISIBLE, a.getUsbChargeIcon().getVisibility());
        assertEquals(View.INVISIBLE, a.getAcChargeIcon().getVisibility());
        assertEquals(View.INVISIBLE, a.getBatteryIcon().getVisibility());
        assertEquals("Time until full", a.getChargingStatusText().getText().toString());
        assertEquals("3h 55m", a.getTimeFullText().getText().toString());
        // 570 is 57% of 1000 mAh; the test below shadows the power profile away and gets "Capacity
        // not available" instead.
        assertEquals("570/1000 mAh", a.getBatteryCapacityVal().getText().toString());
        assertEquals("11h 38m", a.getStandbyText().getText().toString());
        assertEquals("1h 59m", a.getPhoneCallText().getText().toString());
        assertEquals("4h 15m", a.getMusicText().getText().toString());
        assertEquals("Fast Charge Ongoing/Full Charge Waiting/Trickle Charge Waiting", stages(a));
        assertEquals(View.VISIBLE, a.getChargeFastIcon().getVisibility());
        // With the fast stage ongoing, its icon's frame animation is running.
        assertTrue(((AnimationDrawable) a.getChargeFastIcon().getBackground()).isRunning());

        // a later broadcast steps on from the frame reached, up to the new level
        BatteryTestSupport.send(BatteryTestSupport.battery(100, BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_STATUS_CHARGING));
        // The new run continues from a60 rather than restarting at a5, and holds on a100 once it
        // gets there.
        assertEquals(Arrays.asList(R.drawable.a70, R.drawable.a80, R.drawable.a90, R.drawable.a95, R.drawable.a100,
                R.drawable.a100), frames(a, 6));
    }

    /**
     * Removing the power profile changes only the capacity line: the stages and the 1h 15m to full
     * match the same 79% AC broadcast in the next test.
     */
    @Test
    @Config(shadows = BatteryTestSupport.NoPowerProfile.class)
    public void withoutAPowerProfileTheCapacityIsNotAvailableAndTheStagesStillFollow() {
        ChargeScreenActivity a = chargeScreen(79, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals("Capacity not available", a.getBatteryCapacityVal().getText().toString());
        assertEquals("Fast Charge Ongoing/Full Charge Waiting/Trickle Charge Waiting", stages(a));
        assertEquals("1h 15m", a.getTimeFullText().getText().toString());
    }

    @Test
    public void stagesFollowTheLevelAndStatusAt80And100() {
        ChargeScreenActivity a = chargeScreen(79, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals("Fast Charge Ongoing/Full Charge Waiting/Trickle Charge Waiting", stages(a));
        assertEquals(View.VISIBLE, a.getAcChargeIcon().getVisibility());
        assertEquals("1h 15m", a.getTimeFullText().getText().toString());

        // 80 is the boundary: at 79 fast is ongoing, at 80 fast completes and full starts, and the
        // fast stage's second icon turns to the completed green picture.
        BatteryTestSupport.send(BatteryTestSupport.battery(80, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING));
        assertEquals("Fast Charge Completed/Full Charge Ongoing/Trickle Charge Waiting", stages(a));
        assertEquals(View.VISIBLE, a.getChargeFullIcon().getVisibility());
        assertEquals(R.drawable.round_green3_70, image(a.getChargeFast1Icon()));

        // At 100 while still charging, trickle is ongoing and a time to full is still shown; the
        // wireless plug type shows its own icon.
        BatteryTestSupport.send(BatteryTestSupport.battery(100, BatteryManager.BATTERY_PLUGGED_WIRELESS, BatteryManager.BATTERY_STATUS_CHARGING));
        assertEquals("Fast Charge Completed/Full Charge Completed/Trickle Charge Ongoing", stages(a));
        assertEquals(View.VISIBLE, a.getChargeTrickleIcon().getVisibility());
        assertEquals(View.VISIBLE, a.getWirelessChargeIcon().getVisibility());
        assertEquals("0h 24m", a.getTimeFullText().getText().toString());

        // Only a FULL status completes the trickle stage and switches the label to the time
        // remaining.
        BatteryTestSupport.send(BatteryTestSupport.battery(100, BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_STATUS_FULL));
        assertEquals("Fast Charge Completed/Full Charge Completed/Trickle Charge Completed", stages(a));
        assertEquals(R.drawable.round_green_trickle_70, image(a.getChargeTrickle1Icon()));
        assertEquals("Time remaining", a.getChargingStatusText().getText().toString());
        assertEquals("Fully charged", a.getBatteryStatusText().getText().toString());

        // Unplugged and discharging, no stage is ongoing: stages the level has passed read
        // Completed, the others Waiting, and even 100 leaves trickle Waiting.
        BatteryTestSupport.send(BatteryTestSupport.battery(79, 0, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertEquals("Fast Charge Waiting/Full Charge Waiting/Trickle Charge Waiting", stages(a));
        assertEquals(View.VISIBLE, a.getBatteryIcon().getVisibility());
        BatteryTestSupport.send(BatteryTestSupport.battery(80, 0, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertEquals("Fast Charge Completed/Full Charge Waiting/Trickle Charge Waiting", stages(a));
        BatteryTestSupport.send(BatteryTestSupport.battery(100, 0, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertEquals("Fast Charge Completed/Full Charge Completed/Trickle Charge Waiting", stages(a));
    }

    @Test
    public void fullChargeDialogShowsOncePerPlugType() {
        // A FULL broadcast while plugged opens the unplug alert as the screen is set up.
        chargeScreen(100, BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_STATUS_FULL);
        Dialog usb = ShadowDialog.getLatestDialog();
        assertEquals("Battery is full. Please unplug the ROBOLECTRIC charger.",
                shadowOf((AlertDialog) usb).getMessage().toString());
        ((AlertDialog) usb).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dismissal goes through the main looper, so it is run briefly before checking the
        // dialog closed.
        BatteryTestSupport.idle(Duration.ofMillis(10));
        assertFalse(usb.isShowing());

        // A second USB FULL broadcast opens no new dialog, while switching to AC opens a fresh one
        // that shows.
        BatteryTestSupport.send(BatteryTestSupport.battery(100, BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_STATUS_FULL));
        assertSame(usb, ShadowDialog.getLatestDialog());
        BatteryTestSupport.send(BatteryTestSupport.battery(100, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_FULL));
        Dialog ac = ShadowDialog.getLatestDialog();
        assertTrue(ac != usb && ac.isShowing());
    }

    @Test
    public void enhanceKillsBackgroundAppsThenShowsFreedMemoryOrTheAlert() throws Exception {
        // An installed user package gives the enhance button a background app to kill; the
        // ActivityManager shadow records the last package killed.
        ChargeActivityTest.install("com.example.user", "com.example.user", new byte[]{9});
        setFreeMemory(100);
        ChargeScreenActivity a = chargeScreen(57, 0, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // Free memory is 100 MB when the screen is built and 105 MB at the click, so the boost
        // dialog reports 5 MB freed.
        setFreeMemory(105);
        Set<Thread> before = ChargeActivityTest.threads();
        a.findViewById(R.id.btnEnhance).performClick();
        assertEquals("com.example.user", shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
        Dialog boosted = ShadowDialog.getLatestDialog();
        TextView freed = (TextView) boosted.findViewById(R.id.textBoostedRam);
        // The freed figure is awaited through the threads started by the click before its text is
        // read.
        ChargeActivityTest.finishWorkers(before);
        assertEquals("5", freed.getText().toString());
        boosted.findViewById(R.id.btnlater).performClick();
        assertFalse(boosted.isShowing());

        // With free memory back at 100 MB there is no gain to report, and the click shows the
        // msg_boost alert instead of the boost dialog.
        setFreeMemory(100);
        a.findViewById(R.id.btnEnhance).performClick();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.msg_boost), shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        BatteryTestSupport.idle(Duration.ofMillis(10));
        assertFalse(alert.isShowing());
    }

    @Test
    public void eachStageIconOpensItsDialogAndItsButtonClosesIt() {
        ChargeScreenActivity a = chargeScreen(57, 0, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // Each stage has two icons, and both open a dialog whose view tree holds that stage's
        // name.
        Object[][] icons = {{a.getChargeFastIcon(), "Fast charge"}, {a.getChargeFast1Icon(), "Fast charge"},
                {a.getChargeFullIcon(), "Full charge"}, {a.getChargeFull1Icon(), "Full charge"},
                {a.getChargeTrickleIcon(), "Trickle charge"}, {a.getChargeTrickle1Icon(), "Trickle charge"}};
        for (Object[] icon : icons) {
            ((View) icon[0]).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertTrue(icon[1] + " dialog", hasText(dialog.getWindow().getDecorView(), (String) icon[1]));
            // The dialog's own btnlater button closes it before the next icon is tried, so
            // getLatestDialog returns the one just opened.
            dialog.findViewById(R.id.btnlater).performClick();
            assertFalse(dialog.isShowing());
        }
    }

    /**
     * Depth-first search of a view tree for a TextView whose whole text equals the given string;
     * partial matches do not count.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (hasText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void batteryImageBands() {
        // The level-to-picture mapping is checked on its own, with the animator built from null.
        ChargeLevelAnimator animator = new ChargeLevelAnimator(null);
        // Pairs sit on both edges of each band, e.g. 4 and 5 split a5 from a10 and 79 and 80 split
        // a80 from a90; -1, outside 0 to 100, is expected to give a100.
        int[][] bands = {{0, R.drawable.a5}, {4, R.drawable.a5}, {5, R.drawable.a10}, {9, R.drawable.a10},
                {10, R.drawable.a20}, {19, R.drawable.a20}, {50, R.drawable.a60}, {79, R.drawable.a80},
                {80, R.drawable.a90}, {89, R.drawable.a90}, {90, R.drawable.a95}, {99, R.drawable.a95},
                {100, R.drawable.a100}, {-1, R.drawable.a100}};
        for (int[] band : bands) {
            assertEquals("level " + band[0], band[1], animator.drawableForLevel(band[0]));
        }
    }
}
