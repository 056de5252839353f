/*
 * Tests the system details screen, reached from the launcher's system tile, on a device faked by
 * DeviceTestSupport: 4096 MB RAM with 1024 free, 1000 storage blocks with 250 free, a SIM and a
 * battery broadcast at 57%. The tests read back the shown device facts, follow the once-a-second
 * RAM refresh and its count-up threads, drive the optimize button's kill and dialogs, walk the
 * phone-state permission dialog both ways, and check signal bands and the byte formatter shared
 * with ReportActivity.
 */
package com.jaldenia.batterysaver;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Set;

import static android.Manifest.permission.READ_PHONE_STATE;
import static com.jaldenia.batterysaver.DeviceTestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept from setup so the signal test can push new signal strengths into the same
     * TelephonyManager the screen reads.
     */
    private TelephonyManager phone;

    @Before
    public void device() {
        // Runs before each test so every screen starts from the same battery state and device.
        BatteryTestSupport.send(BatteryTestSupport.battery(57, 0, BatteryManager.BATTERY_STATUS_DISCHARGING));
        phone = DeviceTestSupport.device();
    }

    private DetailsActivity open() {
        return DeviceTestSupport.reach(DetailsActivity.class,
                first -> first.findViewById(R.id.linearLayoutSystem).performClick());
    }

    @Test
    public void systemTileShowsTheDeviceAndRefreshesRam() throws InterruptedException {
        Set<Thread> before = ChargeActivityTest.threads();
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        DetailsActivity details = open();
        assertEquals(Build.MANUFACTURER.toUpperCase() + ", " + Build.MODEL, text(details, R.id.textMobileMakeValue));
        assertTrue(text(details, R.id.textCPUCore).startsWith("Cores: "));
        assertTrue(text(details, R.id.textDataScreenSize).contains(" pixels"));
        assertNotEquals("", text(details, R.id.textNetworkTypeValue));
        assertEquals("Not roaming", text(details, R.id.textRoamingValue));
        // Storage is 1000 blocks of 4096 bytes, 4,096,000 bytes shown as 3.9 MB, and the 250 free
        // blocks make 1,024,000 bytes, exactly 1000.0 KB.
        assertEquals("Total: 3.9 MB\nFree: 1000.0 KB", text(details, R.id.textInternalValue));
        // The operator name set as Example Tel is shown upper-cased.
        assertEquals("EXAMPLE TEL", text(details, R.id.textMobileOperatorValue));
        assertEquals("+15550100", text(details, R.id.textDataNetworkValue));
        assertEquals(DeviceTestSupport.IMEI, text(details, R.id.textImeiValue));
        String[] ip = text(details, R.id.textSIMIpaddress).split("\n");
        assertEquals(details.getIpAddress(true) + " (IPv4)", ip[0]);
        assertEquals(details.getIpAddress(false) + " (IPv6)", ip[1]);

        // RAM is filled by the first refresh tick, one second in.
        BatteryTestSupport.idle(Duration.ofSeconds(1));
        assertEquals("Total: 4096 MB\nFree: 1024 MB", text(details, R.id.textRamValue));
        // The percent count-ups run on threads; joining them and then idling the main looper lets
        // their final texts land.
        ChargeActivityTest.joinWorkers(before);
        idleMainLooper();
        assertEquals("75%", text(details, R.id.textPercentInt)); // the count-ups end on the used share
        // Both are 75%: storage uses 750 of 1000 blocks and RAM 3072 of 4096 MB.
        assertEquals("75%", text(details, R.id.textPercentRam));
        // The next tick picks up the new figures, so used RAM is 4096 − 2048 = 2048 MB.
        DeviceTestSupport.memory(4096, 2048);
        BatteryTestSupport.idle(Duration.ofSeconds(1));
        assertEquals("Total: 4096 MB\nFree: 2048 MB", text(details, R.id.textRamValue));
        assertEquals("2048 MB", text(details, R.id.textUsedRam));

        // leaving the screen ends the once-a-second refresh
        ActivityController<DetailsActivity> left = Robolectric.buildActivity(DetailsActivity.class).setup();
        left.pause().stop().destroy();
        // After destroy no refresh message is left queued on the screen's handler.
        assertFalse(left.get().refreshHandler.hasMessages(0));
    }

    @Test
    public void optimizeKillsBackgroundAppsThenShowsTheAlertOrBoostedRam() {
        // An installed package gives the optimize button a background app to kill, which the
        // ActivityManager shadow records.
        shadowOf(app.getPackageManager()).installPackage(DeviceTestSupport.packageInfo("org.example.notes"));
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        DetailsActivity details = open();
        BatteryTestSupport.idle(Duration.ofSeconds(1));

        // With free memory unchanged at 1024 MB nothing was freed, so the alert says memory is
        // already optimized.
        details.findViewById(R.id.btnOptimize).performClick();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals("org.example.notes", shadowOf(am).getBackgroundPackage());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Memory is already optimized.", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        assertFalse(alert.isShowing());

        DeviceTestSupport.memory(4096, 1029); // the kill freed 5 MB
        // Each button of the boosted-RAM dialog closes it; the rate button opens this app's store
        // page, the no-ads button the page of the pro package, and the later button opens nothing,
        // hence the null.
        String[] stores = {"market://details?id=com.jaldenia.batterysaver",
                "market://details?id=com.jaldenia.batterysaverpro", null};
        int[] buttons = {R.id.btnrate5, R.id.btnnoads, R.id.btnlater};
        for (int i = 0; i < buttons.length; i++) {
            details.findViewById(R.id.btnOptimize).performClick();
            Dialog boosted = ShadowDialog.getLatestDialog();
            assertTrue(boosted.isShowing());
            assertNotNull(boosted.findViewById(R.id.textBoostedRam));
            boosted.findViewById(buttons[i]).performClick();
            assertFalse(boosted.isShowing());
            Intent started = shadowOf(details).getNextStartedActivity();
            assertEquals(stores[i], started == null ? null : started.getDataString());
        }
    }

    @Test
    public void withoutThePhonePermissionTheDialogAsksOrGoesBack() {
        // Without READ_PHONE_STATE the screen opens with a Permission Needed dialog, and the IMEI
        // stays empty until the permission is granted.
        DetailsActivity details = open();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permission Needed", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        // The positive button asks for the permission with request code 1, the code the results
        // below must carry.
        PermissionsRequest request = shadowOf(details).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[] {READ_PHONE_STATE}, request.requestedPermissions);
        // A denied result leaves the IMEI empty; the shadow grant is made before the granted
        // result so a permission check by the screen passes, and then the IMEI and operator fill
        // in.
        details.onRequestPermissionsResult(1, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("", text(details, R.id.textImeiValue));
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        details.onRequestPermissionsResult(1, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(DeviceTestSupport.IMEI, text(details, R.id.textImeiValue));
        assertEquals("EXAMPLE TEL", text(details, R.id.textMobileOperatorValue));

        shadowOf(app).denyPermissions(READ_PHONE_STATE);
        DetailsActivity refused = open();
        // The negative button sends the user back to the launcher screen and finishes this one,
        // with the IMEI never read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleMainLooper();
        assertEquals(FirstActivity.class.getName(), shadowOf(refused).getNextStartedActivity().getComponent().getClassName());
        assertTrue(refused.isFinishing());
        assertEquals("", text(refused, R.id.textImeiValue));
    }

    @Test
    public void signalStrengthIsBandedByDbm() {
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        DetailsActivity details = open();
        int[] rssi = {-69, -71, -81, -99, -105, -107};
        String[] band = {"Strong", "Very good", "Good", "Poor", "Bad", "Very poor"};
        for (int i = 0; i < rssi.length; i++) {
            shadowOf(phone).setSignalStrength(DeviceTestSupport.gsm(rssi[i]));
            // asu is (dBm + 113) / 2 in integer division: -69 gives 22 and -71 gives 21.
            int asu = (rssi[i] + 113) / 2;
            assertEquals(rssi[i] + " dBm  " + asu + " asu (" + band[i] + ")", text(details, R.id.textSignalStrengthValue));
        }
    }

    @Test
    public void sizesAreShownInTheLargestUnitReached() {
        // Sizes scale by 1024: 1536 is 1.5 KB, 5368709120 is 5 × 1024³ and 3298534883328 is 3 ×
        // 1024⁴.
        long[] bytes = {512, 1536, 5368709120L, 3298534883328L};
        String[] shown = {"512.0 B", "1.5 KB", "5.0 GB", "3.0 TB"};
        for (int i = 0; i < bytes.length; i++) {
            assertEquals(shown[i], DetailsActivity.formatBytes(bytes[i]));
            assertEquals(shown[i], ReportActivity.formatSize(bytes[i]));
        }
        // Both formatters reject zero bytes with IllegalArgumentException rather than printing it.
        assertThrows(IllegalArgumentException.class, () -> DetailsActivity.formatBytes(0));
        assertThrows(IllegalArgumentException.class, () -> ReportActivity.formatSize(0));
    }
}
