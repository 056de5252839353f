/*
 * Robolectric tests that reach the modes screen the way a user does, through the launcher's Modes
 * tile, and check what each mode radio writes to the device. Each test first writes Bluetooth,
 * Wi‑Fi, sync, rotation and ringer through setDevice, then opens the screen, because opening
 * stores that state in "OURINFO"-numbered preferences that saved reads back. After a click,
 * assertDevice reads all five values plus the screen timeout. The static helpers nextStarted and
 * denyWriteSettings are shared with OptionActivityTest.
 */
package com.jaldenia.batterysaver;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ModesActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    private final BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();

    /** The next activity started, past the WRITE_SETTINGS request that onStart always makes. */
    static Intent nextStarted(Activity activity) {
        Intent intent;
        // Loops rather than skipping once, so every queued REQUEST_PERMISSIONS intent is dropped.
        // It returns null once the queue is empty, so a caller that dereferences the result fails
        // with a NullPointerException, not an assertion.
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        return intent;
    }

    static void denyWriteSettings(Context app) {
        // Setting the WRITE_SETTINGS app op to MODE_ERRORED for this uid and package makes the
        // grant read as refused. It must run before the screen opens, so the screen shows its
        // "Permission Needed" dialog.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
    }

    /** Starts the launcher and taps its Modes tile, as a user reaches the screen. */
    private ModesActivity openFromMainScreen() {
        // The launcher gets a discharging battery broadcast at level 57 before it is built, so it
        // starts with battery data.
        BatteryTestSupport.send(BatteryTestSupport.battery(57, 0, BatteryManager.BATTERY_STATUS_DISCHARGING));
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        first.findViewById(R.id.linearLayoutModes).performClick();
        // The intent the tile started is handed to buildActivity, so ModesActivity receives the
        // same action and extras as in real navigation.
        Intent intent = nextStarted(first);
        assertEquals(ModesActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ModesActivity.class, intent).setup().get();
    }

    /**
     * rotation is the ACCELEROMETER_ROTATION value, 1 for auto-rotate on and 0 for off; ringer is
     * an AudioManager RINGER_MODE constant.
     */
    private void setDevice(boolean bt, boolean wifiOn, boolean sync, int rotation, int ringer) {
        if (bt) {
            bluetooth.enable();
        } else {
            bluetooth.disable();
        }
        wifi.setWifiEnabled(wifiOn);
        ContentResolver.setMasterSyncAutomatically(sync);
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, rotation);
        audio.setRingerMode(ringer);
    }

    /**
     * timeout is SCREEN_OFF_TIMEOUT in milliseconds; Settings.System.getInt throws
     * SettingNotFoundException when a value was never written, hence throws Exception.
     */
    private void assertDevice(boolean bt, boolean wifiOn, boolean sync, int rotation, int ringer, int timeout)
            throws Exception {
        assertEquals("bluetooth", bt, bluetooth.isEnabled());
        assertEquals("wifi", wifiOn, wifi.isWifiEnabled());
        assertEquals("sync", sync, ContentResolver.getMasterSyncAutomatically());
        assertEquals("rotation", rotation, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION));
        assertEquals("ringer", ringer, audio.getRingerMode());
        assertEquals("timeout", timeout, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT));
    }

    private boolean saved(int n) {
        // A preference file that was never written yields false through the default, so "not
        // saved" and "saved as off" look the same here.
        return app.getSharedPreferences("OURINFO" + n, 0).getBoolean("active", false);
    }

    @Test
    public void modesTileSavesTheStateAndSleepThenDefaultSwitchItAndBack() throws Exception {
        // Everything is switched on and the ringer set to vibrate before opening, so the flags
        // saved on opening, and the later Default restore, have known values.
        setDevice(true, true, true, 1, AudioManager.RINGER_MODE_VIBRATE);
        ModesActivity modes = openFromMainScreen();
        // Without denyWriteSettings the write grant holds, so no permission dialog may appear.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(saved(1) && saved(2) && saved(4) && saved(5) && saved(7));
        assertFalse(saved(6) || saved(8));
        assertTrue("gps", saved(3));

        modes.findViewById(R.id.radSleep).performClick();
        // Sleep turns every switch off, mutes the ringer and sets a 15000 ms timeout; the click
        // also vibrates for 50 ms.
        assertDevice(false, false, false, 0, AudioManager.RINGER_MODE_SILENT, 15000);
        assertEquals(50L, shadowOf((android.os.Vibrator) modes.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // gps is dropped from the allowed providers while its saved flag is true. Default cannot
        // restore it directly, so it must start the system location-source screen instead.
        Settings.Secure.putString(resolver, Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "network");
        modes.findViewById(R.id.radDefault).performClick();
        assertDevice(true, true, true, 1, AudioManager.RINGER_MODE_VIBRATE, 15000);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted(modes).getAction());
    }

    @Test
    public void prolongAndGeneralSetWhatTheyNameAndProlongShowsItsHeart() throws Exception {
        setDevice(true, false, false, 0, AudioManager.RINGER_MODE_SILENT);
        ModesActivity modes = openFromMainScreen();
        // Index 2 of getCompoundDrawables is the right-hand drawable (the order is left, top,
        // right, bottom). Bounds equal to its intrinsic size and non-empty mean the heart is
        // actually drawn.
        Drawable heart = ((RadioButton) modes.findViewById(R.id.radProlong)).getCompoundDrawables()[2];
        assertEquals(new Rect(0, 0, heart.getIntrinsicWidth(), heart.getIntrinsicHeight()), heart.getBounds());
        assertFalse(heart.getBounds().isEmpty());

        modes.findViewById(R.id.radProlong).performClick();
        assertDevice(false, false, false, 0, AudioManager.RINGER_MODE_NORMAL, 15000);

        // The device is reset between clicks, so General's result cannot come from Prolong's
        // changes.
        setDevice(true, false, false, 0, AudioManager.RINGER_MODE_SILENT);
        modes.findViewById(R.id.radGeneral).performClick();
        assertDevice(false, true, true, 1, AudioManager.RINGER_MODE_NORMAL, 30000);
    }

    @Test
    public void withoutTheWriteGrantThePermissionDialogSendsToTheSystemScreen() {
        denyWriteSettings(app);
        ModesActivity modes = openFromMainScreen();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Permission Needed", shadowOf(dialog).getTitle().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled so work the click posted has run before the started activities
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = nextStarted(modes);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, intent.getAction());
        // The package: URI points the system write-settings screen at this app's own entry.
        assertEquals(Uri.parse("package:com.jaldenia.batterysaver"), intent.getData());
    }
}
