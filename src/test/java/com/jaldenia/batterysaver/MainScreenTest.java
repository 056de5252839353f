/*
 * Drives the main battery screen under Robolectric. Each test starts a FirstActivity, feeds it
 * battery broadcasts or device state through the shadow framework, clicks its views, and asserts
 * on texts, visibility, system settings, dialogs and started intents. The level animation runs on
 * a real background thread, so tests sleep before they idle the main looper. The app's clock
 * follows the looper, so idling also moves the Optimize and back-press time windows forward.
 * Dialogs are read through ShadowAlertDialog and ShadowDialog, and started screens through the
 * activity shadow's queue of started intents.
 */
package com.jaldenia.batterysaver;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.jaldenia.batterysaver.DeviceTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 1 to 4: the main screen's battery panel, quick toggles, Optimize, tiles and share buttons. The app's
 * package is instrumented so that its System.currentTimeMillis() follows the idled main-looper clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.jaldenia.batterysaver")
public class MainScreenTest {
    /**
     * The Robolectric application, used to reach system services, the content resolver behind
     * Settings.System, and the shadow package manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Creates, starts and resumes a new FirstActivity through setup(). Each call builds a new
     * instance, which the tile test needs because opening a screen finishes the old one.
     */
    private static FirstActivity start() {
        return Robolectric.buildActivity(FirstActivity.class).setup().get();
    }

    /** The level counts up on a background thread, 25 ms a step; wait for it, then run the main looper. */
    private static void settle(int level) throws InterruptedException {
        // Example: for level 57 this sleeps 25 × 59 + 300 = 1775 ms, which covers 57 steps, two
        // spare steps and a 300 ms margin. The idle that follows then delivers whatever the thread
        // posted.
        Thread.sleep(25L * (level + 2) + 300);
        BatteryTestSupport.idle(Duration.ofSeconds(2));
    }

    /**
     * True only for VISIBLE; GONE and INVISIBLE both count as hidden, so each toggle pair is
     * judged by which of its images is visible.
     */
    private static boolean shown(FirstActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void click(FirstActivity activity, int id) {
        // performClick runs the listener at once, so assertions can follow directly unless the
        // handler posts work to the looper.
        activity.findViewById(id).performClick();
    }

    // Job 1

    @Test
    public void batteryPanelShowsEveryValueOfTheBroadcast() throws Exception {
        BatteryTestSupport.send(BatteryTestSupport.battery(57, 0, BatteryManager.BATTERY_STATUS_DISCHARGING));
        FirstActivity activity = start();
        settle(57);

        assertEquals("Good", text(activity, R.id.textViewHealthStatusValue));
        assertEquals("4.18 V", text(activity, R.id.textViewBatteryVoltValue));
        assertEquals("Li-ion", text(activity, R.id.textViewBatteryTechValue));
        assertEquals("570/1000 mAh", text(activity, R.id.textViewBatteryCapacityVal)); // PowerProfile: 1000 mAh
        assertEquals("Time remaining", text(activity, R.id.textChargingStatus));
        // 1000 mAh lies in the lowest band of 7 minutes per percent, so 57 × 7 = 399 min, or 6h
        // 39m. Standby is 399 × 7 / 4 = 698 min, or 11h 38m, the same 7/4 ratio the band test
        // checks.
        assertEquals("6h 39m", text(activity, R.id.textViewTimeFull));
        assertEquals("11h 38m", text(activity, R.id.textStandby));
        assertEquals("1h 59m", text(activity, R.id.textPhoneCall));
        assertEquals("1h 39m", text(activity, R.id.textMobileData));
        assertEquals("2h 19m", text(activity, R.id.textWifi));
        assertEquals("2h 7m", text(activity, R.id.textMovies));
        assertEquals("4h 15m", text(activity, R.id.textMusic));
        assertFalse(shown(activity, R.id.imageViewChargeSymbol));
        // 57% maps to the b60 drawable; getCreatedFromResId tells which resource the ImageView's
        // drawable came from.
        assertEquals(R.drawable.b60, shadowOf(activity.getBatteryStateImage().getDrawable()).getCreatedFromResId());

        assertEquals("31.5 \u00B0C", text(activity, R.id.textViewBatteryTempValue));
        // A click switches the unit: 31.5 × 9 / 5 + 32 = 88.7 °F.
        click(activity, R.id.textViewBatteryTempValue);
        assertEquals("88.7 \u00B0F", text(activity, R.id.textViewBatteryTempValue));
        // The toggle is checked again after a new broadcast, so it must not depend on state left
        // over from the first click.
        BatteryTestSupport.send(BatteryTestSupport.battery(57, 0, BatteryManager.BATTERY_STATUS_DISCHARGING));
        settle(57);
        assertEquals("31.5 \u00B0C", text(activity, R.id.textViewBatteryTempValue)); // a broadcast shows °C again
        click(activity, R.id.textViewBatteryTempValue);
        assertEquals("88.7 \u00B0F", text(activity, R.id.textViewBatteryTempValue));
        click(activity, R.id.textViewBatteryTempValue);
        assertEquals("31.5 \u00B0C", text(activity, R.id.textViewBatteryTempValue));
    }

    @Test
    public void pluggedInTheStatusNamesTheSourceAndTheTimeToFullShows() throws Exception {
        // Here the activity starts before the broadcast, the opposite order to the first test, so
        // the receiver must update a screen that is already running.
        FirstActivity activity = start();
        BatteryTestSupport.send(BatteryTestSupport.battery(40, BatteryManager.BATTERY_PLUGGED_USB,
                BatteryManager.BATTERY_STATUS_CHARGING));
        settle(40);
        assertEquals("Charging (USB)", activity.getBatteryStatusText().getText().toString());
        assertEquals("Time until full", text(activity, R.id.textChargingStatus));
        assertEquals("5h 20m", text(activity, R.id.textViewTimeFull)); // (104 - 40) * 5 min
        assertTrue(shown(activity, R.id.imageViewChargeSymbol));

        // The later texts are asserted right after send, with no settle; only the level count
        // needs the wait.
        BatteryTestSupport.send(BatteryTestSupport.battery(40, BatteryManager.BATTERY_PLUGGED_AC,
                BatteryManager.BATTERY_STATUS_CHARGING));
        assertEquals("Charging (AC)", activity.getBatteryStatusText().getText().toString());
        assertEquals("3h 12m", text(activity, R.id.textViewTimeFull)); // (104 - 40) * 3 min

        BatteryTestSupport.send(BatteryTestSupport.battery(40, BatteryManager.BATTERY_PLUGGED_WIRELESS,
                BatteryManager.BATTERY_STATUS_CHARGING));
        assertEquals("Charging (WireLess)", activity.getBatteryStatusText().getText().toString());
        // Wireless charging uses the same 5 minutes per percent as USB: 64 × 5 = 320 min.
        assertEquals("5h 20m", text(activity, R.id.textViewTimeFull));

        BatteryTestSupport.send(BatteryTestSupport.battery(40, 0, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertEquals("Discharging", activity.getBatteryStatusText().getText().toString());
        assertEquals("Time remaining", text(activity, R.id.textChargingStatus));
        // Unplugged at 40%, the lowest band gives 40 × 7 = 280 min, or 4h 40m, and the label
        // switches back to the remaining time.
        assertEquals("4h 40m", text(activity, R.id.textViewTimeFull));
        assertFalse(shown(activity, R.id.imageViewChargeSymbol));
    }

    @Test
    public void fullOnTheChargerTheUnplugDialogAppearsOnce() throws Exception {
        FirstActivity activity = start();
        // One full-on-AC intent is kept so that the second send repeats exactly the state that
        // first raised the dialog.
        Intent full = BatteryTestSupport.battery(100, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_FULL);
        BatteryTestSupport.send(full);
        settle(100);
        assertEquals("Fully charged (AC)", activity.getBatteryStatusText().getText().toString());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Battery fully charged", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Battery is full. Please unplug the "));
        // The dismissal goes through the main looper, so a short idle is needed before isShowing
        // turns false.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        BatteryTestSupport.idle(Duration.ofMillis(10));
        assertFalse(dialog.isShowing());

        BatteryTestSupport.send(full);
        // A single shown dialog after the repeat shows that the unplug prompt is raised once for
        // the same full state, not on every broadcast.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    @Config(shadows = BatteryTestSupport.NoPowerProfile.class)
    public void withoutAPowerProfileTheCapacityIsNotAvailableAndThePanelStillFollows() throws Exception {
        BatteryTestSupport.send(BatteryTestSupport.battery(57, 0, BatteryManager.BATTERY_STATUS_DISCHARGING));
        FirstActivity activity = start();
        settle(57);
        // NoPowerProfile removes the capacity source, so the capacity text falls back to its
        // message. The estimate is still 6h 39m, the same 7-minute band as 1000 mAh.
        assertEquals("Capacity not available", text(activity, R.id.textViewBatteryCapacityVal));
        assertEquals("6h 39m", text(activity, R.id.textViewTimeFull));
        assertEquals(R.drawable.b60, shadowOf(activity.getBatteryStateImage().getDrawable()).getCreatedFromResId());
    }

    @Test
    public void timeEstimatesFollowTheCapacityBands() {
        FirstActivity activity = start();
        // The receiver is built directly around the activity and a new level animator, so
        // showTimeEstimates can be called with any capacity and no broadcast.
        BatteryStatusReceiver receiver = new BatteryStatusReceiver(activity, new FirstLevelAnimator(activity));
        // lowest capacity of each band and the minutes a percent gives
        int[][] bands = {{0, 7}, {1500, 10}, {1800, 12}, {2000, 15}, {2200, 18}, {2400, 21}, {2600, 25},
                {2800, 28}, {3000, 31}, {3200, 35}, {3400, 38}, {3600, 41}, {4000, 45}};
        // Each band is checked at its lowest capacity and at one mAh below it, which must fall
        // into the previous band. At 60% the hours equal the minutes per percent. Example: 2000
        // mAh gives 60 × 15 = 900 min, or 15h 0m, with standby 900 × 7 / 4 = 1575 min, or 26h 15m.
        // 1999 mAh gives 12h 0m.
        for (int i = 0; i < bands.length; i++) {
            int minutes = 60 * bands[i][1];
            receiver.showTimeEstimates(bands[i][0], 60);
            assertEquals("band " + bands[i][0], minutes / 60 + "h 0m", text(activity, R.id.textViewTimeFull));
            assertEquals(minutes * 7 / 4 / 60 + "h " + minutes * 7 / 4 % 60 + "m", text(activity, R.id.textStandby));
            if (i > 0) {
                receiver.showTimeEstimates(bands[i][0] - 1, 60);
                assertEquals("below band " + bands[i][0], bands[i - 1][1] + "h 0m", text(activity, R.id.textViewTimeFull));
            }
        }
    }

    // Job 2

    @Test
    public void quickTogglesSwitchBluetoothWifiAndTheRinger() {
        FirstActivity activity = start();
        // Robolectric starts with Bluetooth disabled and Wi-Fi enabled, so the Bluetooth off image
        // and the Wi-Fi on image are the starting images of their pairs.
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertFalse(bluetooth.isEnabled());
        assertTrue(shown(activity, R.id.imageBluetoothOff));

        // Exactly one image of each pair stays visible; clicking it flips the radio and swaps
        // which image shows.
        click(activity, R.id.imageBluetoothOff);
        assertTrue(bluetooth.isEnabled());
        assertTrue(shown(activity, R.id.imageBluetoothOn));
        assertFalse(shown(activity, R.id.imageBluetoothOff));
        click(activity, R.id.imageBluetoothOn);
        assertFalse(bluetooth.isEnabled());
        assertTrue(shown(activity, R.id.imageBluetoothOff));
        assertFalse(shown(activity, R.id.imageBluetoothOn));

        assertTrue(shown(activity, R.id.imageWiFiOn));
        click(activity, R.id.imageWiFiOn);
        assertFalse(wifi.isWifiEnabled());
        assertTrue(shown(activity, R.id.imageWiFiOff));
        assertFalse(shown(activity, R.id.imageWiFiOn));
        click(activity, R.id.imageWiFiOff);
        assertTrue(wifi.isWifiEnabled());
        assertTrue(shown(activity, R.id.imageWiFiOn));
        assertFalse(shown(activity, R.id.imageWiFiOff));

        // Clicking the visible ringer image moves to the next mode and shows the next image: sound
        // sets vibrate, vibrate sets silent, and mute sets normal. (i + 1) % 3 picks the only
        // image that may be visible after click i.
        int[] images = {R.id.imageSound, R.id.imageVibrate, R.id.imageMute};
        int[] modes = {AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_NORMAL};
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        for (int i = 0; i < images.length; i++) {
            click(activity, images[i]);
            assertEquals(modes[i], audio.getRingerMode());
            for (int j = 0; j < images.length; j++) {
                assertEquals(j == (i + 1) % 3, shown(activity, images[j]));
            }
        }
    }

    @Test
    public void brightnessDialogWritesTheDraggedValueWithAFloorOf20() {
        // 102 is written before start so the dialog's bar opens at the current brightness.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
        FirstActivity activity = start();
        click(activity, R.id.imageBrightness);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Brightness", shadowOf(dialog).getTitle().toString());
        SeekBar bar = (SeekBar) shadowOf(dialog).getView();
        assertEquals(102, bar.getProgress());
        // Idling lets the dialog lay out, because the drag below needs a measured width to place
        // its touch.
        BatteryTestSupport.idle(Duration.ofMillis(100));
        assertTrue(bar.getWidth() > 0);

        // A touch at three quarters of the width must raise the progress above 150 and write that
        // same value to the setting.
        drag(bar, bar.getWidth() * 0.75f);
        assertTrue(bar.getProgress() > 150);
        assertEquals(bar.getProgress(), Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));

        // A touch at 0 leaves the bar at 0, but the stored brightness is held at 20.
        drag(bar, 0);
        assertEquals(0, bar.getProgress());
        assertEquals(20, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        BatteryTestSupport.idle(Duration.ofMillis(10));
        assertFalse(dialog.isShowing());
    }

    /**
     * Sends a DOWN and an UP at the same x, 50 ms apart. The bar follows the touch on both events,
     * so no MOVE events are needed.
     */
    private static void drag(SeekBar bar, float x) {
        long now = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void timeoutImagesCycleThroughTheSixSteps() {
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 300000);
        FirstActivity activity = start();
        // five minutes matches no image, so the screen shows 15 s and leaves the setting alone
        assertEquals(300000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1));
        // stored[i] is the value written by clicking images[i], which is the timeout of the next
        // step; the 30-minute image wraps round to 15 s. The loop starts at sec15 because the
        // unmatched 300000 shows that image.
        int[] images = {R.id.sec15, R.id.sec30, R.id.min1, R.id.min2, R.id.min10, R.id.min30};
        int[] stored = {30000, 60000, 120000, 600000, 1800000, 15000};
        for (int i = 0; i < images.length; i++) {
            assertTrue(shown(activity, images[i]));
            click(activity, images[i]);
            assertEquals(stored[i], Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1));
            for (int j = 0; j < images.length; j++) {
                assertEquals(j == (i + 1) % images.length, shown(activity, images[j]));
            }
        }
    }

    @Test
    public void withoutTheWriteSettingsGrantThePermissionDialogShowsInstead() {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_ERRORED for the write-settings op makes Settings.System.canWrite return false for
        // this uid and package.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ERRORED);
        FirstActivity activity = start();
        assertFalse(Settings.System.canWrite(activity));
        // A timeout set after start is the value the sec15 click must leave unchanged.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);

        // A brightness click and a timeout click must each stop at the permission dialog, whose OK
        // opens the system write-settings screen for this package.
        for (int id : new int[]{R.id.imageBrightness, R.id.sec15}) {
            click(activity, id);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Permission Needed", shadowOf(dialog).getTitle().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            BatteryTestSupport.idle(Duration.ofMillis(10));
            Intent settings = shadowOf(activity).getNextStartedActivity(); // the latest
            assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
            assertEquals("package:" + app.getPackageName(), settings.getDataString());
        }
        assertEquals(2, ShadowDialog.getShownDialogs().size()); // no brightness dialog
        assertEquals(60000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1));
    }

    // Job 3

    private void install(String packageName, int flags) {
        // The flags are set before the package is installed, so ApplicationInfo.FLAG_SYSTEM
        // decides whether Optimize may kill the app.
        PackageInfo info = DeviceTestSupport.packageInfo(packageName);
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private String killed() {
        // ShadowActivityManager keeps the last package passed to killBackgroundProcesses; null
        // means no package was killed.
        return shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage();
    }

    @Test
    public void optimizeKillsBackgroundAppsThenShowsThePopUp() throws Exception {
        install("com.example.game", 0);
        FirstActivity activity = start();
        // The click kills apps and shows the progress dialog at once, but the pop-up waits for the
        // looper.
        click(activity, R.id.btnOptimize);
        assertEquals("com.example.game", killed());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Two seconds of looper time close the progress dialog and start PopUpAssociation.
        BatteryTestSupport.idle(Duration.ofSeconds(2));
        assertFalse(progress.isShowing());
        Intent popUpIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PopUpAssociation.class, Class.forName(popUpIntent.getComponent().getClassName()));

        // Each pop-up button is checked on a new instance built from the same intent, since each
        // button finishes the pop-up.
        PopUpAssociation popUp = Robolectric.buildActivity(PopUpAssociation.class, popUpIntent).setup().get();
        popUp.findViewById(R.id.btnok).performClick();
        assertEquals("market://details?id=com.jaldenia.batterysaverpro",
                shadowOf(popUp).getNextStartedActivity().getDataString());
        assertTrue(popUp.isFinishing());

        popUp = Robolectric.buildActivity(PopUpAssociation.class, popUpIntent).setup().get();
        popUp.findViewById(R.id.btnrate5).performClick();
        assertEquals("market://details?id=com.jaldenia.batterysaver",
                shadowOf(popUp).getNextStartedActivity().getDataString());
        assertTrue(popUp.isFinishing());

        popUp = Robolectric.buildActivity(PopUpAssociation.class, popUpIntent).setup().get();
        popUp.findViewById(R.id.btncancel).performClick();
        assertNull(shadowOf(popUp).getNextStartedActivity());
        assertTrue(popUp.isFinishing());
    }

    @Test
    public void optimizeSkipsSystemAppsAndTheAppItself() {
        // Only a system-flagged app is added, so killed() staying null shows that no package was
        // killed, not even the app's own. The progress dialog still appears.
        install("com.example.system", ApplicationInfo.FLAG_SYSTEM);
        FirstActivity activity = start();
        click(activity, R.id.btnOptimize);
        assertNull(killed());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void withinSixtySecondsOfARunOptimizeOnlyAlerts() {
        FirstActivity activity = start();
        click(activity, R.id.btnOptimize);
        // 30 s of looper time, which the app's clock follows, complete the run and its pop-up.
        BatteryTestSupport.idle(Duration.ofSeconds(30));
        assertNotNull(shadowOf(activity).getNextStartedActivity());

        click(activity, R.id.btnOptimize);
        // Inside the window the click shows a plain alert instead of starting a new run.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your phone is already optimized. Please try again in a minute.", shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        BatteryTestSupport.idle(Duration.ofSeconds(29)); // 59 s after the run: the alert did not move the window
        click(activity, R.id.btnOptimize);
        assertEquals(3, ShadowDialog.getShownDialogs().size()); // progress, alert, alert
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        // Two more seconds put the clock 61 s past the run, so the next click optimizes again and
        // its pop-up follows.
        BatteryTestSupport.idle(Duration.ofSeconds(2));
        click(activity, R.id.btnOptimize);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        BatteryTestSupport.idle(Duration.ofSeconds(2));
        assertEquals(PopUpAssociation.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // Job 4

    @Test
    public void tilesOpenTheirScreens() {
        FirstActivity activity = start();
        // The usage tile starts a system intent and keeps the main screen open, unlike the other
        // tiles.
        click(activity, R.id.linearLayoutUsage);
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(activity.isFinishing());

        int[] tiles = {R.id.linearLayoutModes, R.id.linearLayoutRank, R.id.linearLayoutCharge, R.id.linearLayoutSystem,
                R.id.linearLayoutLocale};
        Class<?>[] screens = {ModesActivity.class, AppKillActivity.class, ChargeScreenActivity.class,
                DetailsActivity.class, LocaleActivity.class};
        // Each of these tiles finishes the activity, so a new one is started for each tile.
        for (int i = 0; i < tiles.length; i++) {
            activity = start();
            click(activity, tiles[i]);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void shareButtonOpensAndClosesWhatsAppAndFacebook() {
        FirstActivity activity = start();
        View share = activity.findViewById(R.id.fabshare), cross = activity.findViewById(R.id.fabcross);
        View whatsapp = activity.findViewById(R.id.fab_whatsapp), facebook = activity.findViewById(R.id.fab_fb);

        // Opening the menu makes both share buttons clickable and gives them the same Animation
        // object as the cross, while the share button gets a different one.
        share.performClick();
        assertTrue(whatsapp.isClickable() && facebook.isClickable());
        assertSame(cross.getAnimation(), whatsapp.getAnimation()); // fab_open on the cross and both buttons
        assertSame(cross.getAnimation(), facebook.getAnimation());
        assertFalse(share.getAnimation() == cross.getAnimation());

        // Closing makes both buttons unclickable, and the cross and buttons again share one
        // Animation, now the closing one.
        cross.performClick();
        assertFalse(whatsapp.isClickable() || facebook.isClickable());
        assertSame(cross.getAnimation(), whatsapp.getAnimation()); // fab_close now
        assertFalse(share.getAnimation() == cross.getAnimation());

        share.performClick();
        // Tapping WhatsApp both sends the share intent to com.whatsapp and closes the menu, as the
        // closing animation and the lost clickability show.
        whatsapp.performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertFalse(whatsapp.getAnimation() == share.getAnimation()); // the menu closed
        assertSame(cross.getAnimation(), whatsapp.getAnimation());
        assertFalse(whatsapp.isClickable() || facebook.isClickable());
    }

    @Test
    public void backShowsTheSnackbarAndASecondBackWithinFourSecondsExits() {
        FirstActivity activity = start();
        BatteryTestSupport.idle(Duration.ofSeconds(5)); // the clock here starts near 0; a device's is far past 4 s
        click(activity, R.id.fabshare);
        activity.onBackPressed();
        assertFalse(activity.findViewById(R.id.fab_whatsapp).isClickable()); // the share menu closed with it
        // The half-second idle lets the snackbar be added under the coordinator layout before its
        // text is searched for.
        BatteryTestSupport.idle(Duration.ofMillis(500));
        assertFalse(activity.isFinishing());
        assertNotNull(findText(activity.findViewById(R.id.coordinatorLayout), "Tap back again to exit"));

        BatteryTestSupport.idle(Duration.ofMillis(3600)); // 4.1 s after the first back: it starts over
        // A back press after the 4 s window counts as a new first press and does not exit.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // 3.9 s later falls inside the window of the previous press, so this back press finishes
        // the activity with the thanks toast.
        BatteryTestSupport.idle(Duration.ofMillis(3900));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals("Thank you for using Battery Saver!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Searches depth-first from view for a TextView whose text equals text exactly, and returns
     * the first match in child order or null. It finds the snackbar text without any view id.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
