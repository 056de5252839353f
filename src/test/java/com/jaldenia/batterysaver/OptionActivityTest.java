/*
 * Robolectric tests for the quick-settings screen, reached by picking Settings in the launcher's
 * menu. A test calls startMainScreen, then writes device state, then openSettings, because the
 * screen reads that state when it opens and its on/off icons must match it. tap performs one click
 * and checks the vibration, the toast and which icon of a pair is left showing. find and drag
 * locate the brightness dialog's SeekBar and move it with synthetic touches. The kept controller
 * lets a test replay leaving and returning to the screen.
 */
package com.jaldenia.batterysaver;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OptionActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    private final BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
    private final Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
    /**
     * first, options and controller stay null until startMainScreen and openSettings set them, so
     * those must run in that order.
     */
    private FirstActivity first;
    private OptionActivity options;
    private ActivityController<OptionActivity> controller;

    /** Starts the launcher; the test then sets the device and calls openSettings. */
    private void startMainScreen() {
        BatteryTestSupport.send(BatteryTestSupport.battery(57, 0, BatteryManager.BATTERY_STATUS_DISCHARGING));
        first = Robolectric.buildActivity(FirstActivity.class).setup().get();
    }

    /** Picks Settings in the main screen's menu, as a user reaches quick settings. */
    private void openSettings() {
        shadowOf(first).clickMenuItem(R.id.menu_settings);
        // nextStarted skips the permission-request intent, so the next intent is the one the
        // Settings menu item started.
        Intent intent = ModesActivityTest.nextStarted(first);
        assertEquals(OptionActivity.class.getName(), intent.getComponent().getClassName());
        // The controller is kept, not just the activity, so a test can later drive pause, stop,
        // restart, start and resume.
        controller = Robolectric.buildActivity(OptionActivity.class, intent).setup();
        options = controller.get();
    }

    private boolean shown(int id) {
        // Only VISIBLE counts as shown; both GONE and INVISIBLE count as hidden.
        return options.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Taps the icon and checks that the tap vibrated, toasted and left only the other icon shown. */
    private void tap(int id, String toast, int shownAfter) {
        // The vibrator is cancelled first, so isVibrating proves this tap vibrated and not an
        // earlier one.
        vibrator.cancel();
        options.findViewById(id).performClick();
        assertTrue("vibrates", shadowOf(vibrator).isVibrating());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertTrue(shown(shownAfter));
        // id equals shownAfter when the tap opens a system screen and the icon stays as it was
        // (airplane, GPS). Otherwise the tapped icon must now be hidden.
        assertTrue(id == shownAfter || !shown(id));
    }

    private int timeout() throws Exception {
        return Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT);
    }

    @Test
    public void settingsMenuOpensQuickSettingsThatShowAndFlipEachSwitch() throws Exception {
        startMainScreen();
        // The four switches are set to a mix of on and off, so both the on and the off icon of
        // some pair are checked.
        bluetooth.enable();
        wifi.setWifiEnabled(false);
        ContentResolver.setMasterSyncAutomatically(true);
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0);
        openSettings();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(shown(R.id.imageBluetoothOn) && !shown(R.id.imageBluetoothOff));
        assertTrue(shown(R.id.imageWiFiOff) && !shown(R.id.imageWiFiOn));
        assertTrue(shown(R.id.imageAutoSyncOn) && !shown(R.id.imageAutoSyncOff));
        assertTrue(shown(R.id.imageAutoRotationOff) && !shown(R.id.imageAutoRotationOn));

        // Each tap flips exactly one switch, and the device value is read right after to confirm
        // it changed.
        tap(R.id.imageBluetoothOn, "Bluetooth is OFF now", R.id.imageBluetoothOff);
        assertFalse(bluetooth.isEnabled());
        tap(R.id.imageWiFiOff, "WiFi is ON now", R.id.imageWiFiOn);
        assertTrue(wifi.isWifiEnabled());
        tap(R.id.imageAutoSyncOn, "Auto Sync is disabled now", R.id.imageAutoSyncOff);
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        tap(R.id.imageAutoRotationOff, "Auto Rotation is On now", R.id.imageAutoRotationOn);
        assertEquals(1, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION));
    }

    @Test
    public void ringerAndTimeoutIconsStepThroughTheirCycles() throws Exception {
        startMainScreen();
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 15000);
        openSettings();
        assertTrue(shown(R.id.imageSound) && shown(R.id.sec15));

        // The ringer cycles normal, vibrate, silent and back to normal, one step per tap.
        tap(R.id.imageSound, "Sound: Vibrate", R.id.imageVibrate);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        tap(R.id.imageVibrate, "Sound: Mute", R.id.imageMute);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        tap(R.id.imageMute, "Sound: On", R.id.imageSound);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        // The timeout icons form a cycle that wraps from 30 min back to 15 sec. The loop starts at
        // 1, so toasts[0] is never used. For example, at i = 1 the test taps sec15 and expects
        // "Screen Timeout: 30 sec", sec30 shown and a timeout of 30000.
        int[] icons = {R.id.sec15, R.id.sec30, R.id.min1, R.id.min2, R.id.min10, R.id.min30, R.id.sec15};
        int[] values = {15000, 30000, 60000, 120000, 600000, 1800000, 15000};
        String[] toasts = {null, "30 sec", "1 min", "2 min", "10 min", "30 min", "15 sec"};
        for (int i = 1; i < icons.length; i++) {
            tap(icons[i - 1], "Screen Timeout: " + toasts[i], icons[i]);
            assertEquals(values[i], timeout());
        }
    }

    @Test
    public void anUnknownTimeoutShows15SecondsAndIsLeftAloneOnOpening() throws Exception {
        startMainScreen();
        // 300000 ms (5 min) is not in the cycle. The screen falls back to the 15-sec icon but must
        // neither rewrite the setting nor toast it.
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 300000);
        openSettings();
        assertEquals(300000, timeout());
        assertFalse("Screen Timeout: 15 sec".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(R.id.sec15) && !shown(R.id.min30));
    }

    @Test
    public void airplaneGpsAndMobileDataOpenTheirSystemScreensAndAreReadAgainOnReturn() {
        startMainScreen();
        // Airplane mode starts off and GPS starts on, so each tap starts from a known icon.
        ShadowSettings.setAirplaneMode(false);
        Settings.Secure.putString(resolver, Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "gps,network");
        openSettings();

        // Airplane and GPS taps only open their system screens, so shownAfter equals the tapped
        // id.
        tap(R.id.imageAirOff, "Enable Flight Mode", R.id.imageAirOff);
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, ModesActivityTest.nextStarted(options).getAction());
        tap(R.id.imageGPSOn, "Turn OFF GPS", R.id.imageGPSOn);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, ModesActivityTest.nextStarted(options).getAction());
        // Mobile data is clicked directly, without tap's vibration and toast checks. It starts the
        // data-usage summary screen by explicit component.
        options.findViewById(R.id.imageMobDataOff).performClick();
        assertEquals(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"),
                ModesActivityTest.nextStarted(options).getComponent());

        ShadowSettings.setAirplaneMode(true);
        Settings.Secure.putString(resolver, Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "network");
        // Both values change while the screen is away. The lifecycle replay then stands in for
        // coming back from the system screen, and the icons must show the new values.
        controller.pause().stop().restart().start().resume();
        assertTrue(shown(R.id.imageAirOn) && !shown(R.id.imageAirOff));
        assertTrue(shown(R.id.imageGPSOff) && !shown(R.id.imageGPSOn));
    }

    @Test
    public void brightnessDialogWritesTheDraggedLevelAndNeverLessThan20() throws Exception {
        startMainScreen();
        // Brightness is on the 0–255 scale, as the level/255f window check below shows.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 100);
        openSettings();
        options.findViewById(R.id.imageBrightness).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The main looper is idled so the dialog's posted work finishes before its views are
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        SeekBar bar = find(dialog.getWindow().getDecorView());
        assertEquals(100, bar.getProgress());

        // Dragging to 80% of the track must write a level above 150 that equals the bar's
        // progress. The window brightness is then level/255, so a level of 204 gives 0.8.
        drag(bar, 0.8f);
        int level = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
        assertTrue(level > 150 && level == bar.getProgress());
        assertEquals(level / 255f, options.getWindow().getAttributes().screenBrightness, 0.001f);
        drag(bar, 0f);
        // Dragging to the far left still writes 20, the lower limit the screen keeps.
        assertEquals(20, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
    }

    /**
     * Searches the view tree depth-first and returns the first SeekBar found, or null if there is
     * none.
     */
    private static SeekBar find(View view) {
        if (view instanceof SeekBar) {
            return (SeekBar) view;
        }
        // Repeating the instanceof check in the loop condition means a view that is not a
        // ViewGroup skips the loop and yields null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SeekBar bar = find(((ViewGroup) view).getChildAt(i));
            if (bar != null) {
                return bar;
            }
        }
        return null;
    }

    private static void drag(SeekBar bar, float fraction) {
        // x lies on the track between the paddings and y is the vertical middle. For example,
        // width 300, paddings 20 and fraction 0.8 give 20 + 0.8 × 260 = 228.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down, move and up all land on the same point, so the bar jumps to that position and the
        // gesture ends there.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            bar.dispatchTouchEvent(event);
            // Each obtained event is recycled after dispatch, returning it to MotionEvent's pool.
            event.recycle();
        }
    }

    @Test
    public void withoutTheWriteGrantCancelGoesBackToTheMainScreen() {
        startMainScreen();
        // The grant is denied after the launcher is built but before Settings opens, so only the
        // options screen sees the refusal.
        ModesActivityTest.denyWriteSettings(app);
        openSettings();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Permission Needed", shadowOf(dialog).getTitle().toString());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel must start the launcher again and finish the options screen.
        assertEquals(FirstActivity.class.getName(), ModesActivityTest.nextStarted(options).getComponent().getClassName());
        assertTrue(options.isFinishing());
    }
}
