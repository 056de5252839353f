/*
 * Robolectric tests for the device report screen, reached through the launcher's report menu item.
 * Before each test, device runs: it sends a battery broadcast, sets device values through
 * DeviceTestSupport, and registers a back and a front camera with known parameter lists.
 * answerPermissions accepts the explanation dialog and then feeds a chosen result to
 * onRequestPermissionsResult. Tests that skip the dialog grant the three permissions on the
 * application instead. Together the tests cover the filled sections, signal and camera edge cases,
 * refused permissions, the text and PDF rows, and live battery updates.
 */
package com.jaldenia.batterysaver;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.jaldenia.batterysaver.DeviceTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void device() {
        BatteryTestSupport.send(BatteryTestSupport.battery(57, 0, BatteryManager.BATTERY_STATUS_DISCHARGING));
        DeviceTestSupport.device();
        // Camera 0 is registered as back-facing and camera 1 as front-facing, matching the
        // report's rear and front sections.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        for (int id = 0; id < 2; id++) {
            Camera camera = Camera.open(id);
            // 4000x3000 is 12,000,000 pixels, which the report shows as "12.0 MP".
            camera.getParameters().set("picture-size-values", "1920x1080,4000x3000");
            camera.getParameters().set("preview-size-values", "1280x720,640x480");
            camera.getParameters().set("zoom-ratios", "100,400");
            camera.getParameters().set("focus-mode-values", "auto");
            camera.getParameters().set("flash-mode-values", "off");
            camera.getParameters().set("focal-length", "4.2");
            // Each camera is released after its parameters are set, so the activity can open it
            // again.
            camera.release();
        }
    }

    private ReportActivity open() {
        // DeviceTestSupport.reach gets a callback that picks the report item in the launcher's
        // menu.
        return DeviceTestSupport.reach(ReportActivity.class,
                first -> shadowOf(first).clickMenuItem(R.id.menu_report));
    }

    private static AlertDialog click(int button) {
        // The cast is to the support-library AlertDialog, the type this screen's dialogs use;
        // another dialog type would fail the cast.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        idleMainLooper();
        return dialog;
    }

    private void answerPermissions(ReportActivity report, int result) {
        // The title is read from appcompat's alertTitle view, since the support dialog draws its
        // title there.
        assertEquals("Permission Needed", ((TextView) click(DialogInterface.BUTTON_POSITIVE)
                .findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        PermissionsRequest request = shadowOf(report).getLastRequestedPermission();
        // All three permissions must be requested together, in this order.
        assertEquals(Arrays.asList(READ_PHONE_STATE, CAMERA, WRITE_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Only on a grant is the shadow application also granted, so later permission checks
            // agree with the result delivered.
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        // The callback is invoked directly with request code 1, standing in for the system's
        // reply.
        report.onRequestPermissionsResult(1, request.requestedPermissions, results);
        // Activities started so far are cleared, so a later getNextStartedActivity sees only what
        // the test itself causes.
        shadowOf(report).clearNextStartedActivities();
    }

    @Test
    public void reportMenuFillsTheSectionsAndARewardSavesAndSharesIt() throws Exception {
        ReportActivity report = open();
        answerPermissions(report, PackageManager.PERMISSION_GRANTED);
        assertEquals(Build.MANUFACTURER.toUpperCase(), text(report, R.id.textManufacturer));
        assertTrue(text(report, R.id.textDisplayResolution).endsWith(" pixels"));
        assertEquals(String.valueOf(ReportActivity.cpuCount()), text(report, R.id.textCpuCore));
        assertEquals("35", text(report, R.id.textOSSdk));
        assertEquals("Total: 4096 MB\nFree: 1024 MB", text(report, R.id.textRamValue));
        assertEquals("Total: 3.9 MB\nFree: 1000.0 KB", text(report, R.id.textInternalValue));
        assertEquals(DeviceTestSupport.IMEI, text(report, R.id.textImei));
        assertEquals("EXAMPLE TEL", text(report, R.id.textSIMOperator));
        assertEquals("8901260", text(report, R.id.textSIMSerial));
        assertEquals("us", text(report, R.id.textSIMCountry));
        assertEquals("+15550100", text(report, R.id.textSIMPhoneNumber));
        assertEquals("12.0 MP", text(report, R.id.textCamResolution));
        // Each of the three grants reads the cameras again: every list shows once.
        assertEquals("1920x1080\n4000x3000\n", text(report, R.id.textCamFrontImgFormat));
        assertEquals("1280x720\n640x480\n", text(report, R.id.textCamVidFormat));
        assertEquals("1280x720\n640x480\n", text(report, R.id.textCamFrontVidFormat));
        assertEquals("57%", text(report, R.id.textLevel));
        BatteryTestSupport.send(BatteryTestSupport.battery(58, 0, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // The level text follows a new broadcast after the screen is open.
        assertEquals("58%", text(report, R.id.textLevel));

        // A reward, here an empty anonymous RewardItem, must write reportText to Mobileinfo.txt in
        // external storage and start a share chooser.
        report.onRewarded(new com.google.android.gms.ads.reward.RewardItem() {
        });
        File saved = new File(Environment.getExternalStorageDirectory(), "Mobileinfo.txt");
        assertEquals(report.reportText, new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        assertTrue(report.reportText.contains("Manufacturer: " + Build.MANUFACTURER.toUpperCase()));
        Intent chooser = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent in EXTRA_INTENT, and that intent's text must
        // be the report.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(report.reportText, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void anUnknownSignalAndARearCameraWithoutFlashOrZoomAreShown() {
        Camera camera = Camera.open(0);
        // Flash and zoom lists are removed from the back camera before the screen opens, so the
        // flash row must read "None".
        camera.getParameters().remove("flash-mode-values");
        camera.getParameters().remove("zoom-ratios");
        camera.release();
        // Granting before opening lets the phone, SIM and camera sections be read without going
        // through answerPermissions.
        shadowOf(app).grantPermissions(READ_PHONE_STATE, CAMERA, WRITE_EXTERNAL_STORAGE);
        ReportActivity report = open();
        assertEquals("None", text(report, R.id.textCamFlashModes));
        assertEquals("1280x720\n640x480\n", text(report, R.id.textCamVidFormat));
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSignalStrength(DeviceTestSupport.gsm(-71));
        // For GSM, asu = (dBm + 113) / 2, so −71 dBm gives (−71 + 113) / 2 = 21.
        assertEquals("-71 dBm  21 asu (Very good)", text(report, R.id.textSIMSignal));
        shadowOf(phone).setSignalStrength(DeviceTestSupport.gsm(CellInfo.UNAVAILABLE)); // 99 asu
        assertEquals("Unknown", text(report, R.id.textSIMSignal));
    }

    @Test
    public void refusedOrCancelledPermissionLeavesPhoneSimAndCameraUnread() {
        ReportActivity report = open();
        answerPermissions(report, PackageManager.PERMISSION_DENIED);
        // After a refusal the phone, SIM and camera fields stay empty rather than showing partial
        // data.
        assertEquals("", text(report, R.id.textImei));
        assertEquals("", text(report, R.id.textSIMOperator));
        assertEquals("", text(report, R.id.textCamResolution));

        ReportActivity cancelled = open();
        // Cancelling the permission dialog must return to the launcher and finish the report
        // screen.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(FirstActivity.class.getName(), shadowOf(cancelled).getNextStartedActivity().getComponent().getClassName());
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void textRowOffersTheProVersionOrAVideoThatFailsAndPdfRowRates() {
        shadowOf(app).grantPermissions(READ_PHONE_STATE, CAMERA, WRITE_EXTERNAL_STORAGE);
        ReportActivity report = open();
        report.findViewById(R.id.linearLayoutText).performClick();
        // Choosing the positive button on the text row opens the pro version's store page.
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.jaldenia.batterysaverpro", shadowOf(report).getNextStartedActivity().getDataString());

        report.findViewById(R.id.linearLayoutText).performClick();
        // The negative choice tries a video that fails in tests. It must toast, start nothing and
        // write no file.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Video failed to load.. Please try again!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(report).getNextStartedActivity());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Mobileinfo.txt").exists());

        report.findViewById(R.id.linearLayoutPdf).performClick();
        // The PDF row opens this app's own store page.
        assertEquals("market://details?id=com.jaldenia.batterysaver", shadowOf(report).getNextStartedActivity().getDataString());
    }

    @Test
    public void batteryPartFollowsBroadcasts() {
        shadowOf(app).grantPermissions(READ_PHONE_STATE, CAMERA, WRITE_EXTERNAL_STORAGE);
        ReportActivity report = open();
        // A wireless charging broadcast must switch the status text to the charging layout with a
        // time until full.
        BatteryTestSupport.send(BatteryTestSupport.battery(60, BatteryManager.BATTERY_PLUGGED_WIRELESS, BatteryManager.BATTERY_STATUS_CHARGING));
        assertTrue(text(report, R.id.textStatus).startsWith("Charging (Wireless)\nTime until full\n3h 40m\n"));
        BatteryTestSupport.send(BatteryTestSupport.battery(100, BatteryManager.BATTERY_PLUGGED_WIRELESS, BatteryManager.BATTERY_STATUS_CHARGING));
        assertTrue(text(report, R.id.textStatus).startsWith("Charging (Wireless)\nTime until full\n0h 24m (Trickle Charge)\n"));

        // Two different health codes map to two different labels, "Unknown" and "Not known".
        int[] health = {BatteryManager.BATTERY_HEALTH_UNKNOWN, BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE};
        String[] shown = {"Unknown", "Not known"};
        for (int i = 0; i < health.length; i++) {
            BatteryTestSupport.send(BatteryTestSupport.battery(60, 0, BatteryManager.BATTERY_STATUS_DISCHARGING)
                    .putExtra(BatteryManager.EXTRA_HEALTH, health[i]));
            assertEquals(shown[i], text(report, R.id.textHealth));
        }

        assertEquals("31.5 \u00B0C", text(report, R.id.textTemperature));
        report.findViewById(R.id.textTemperature).performClick();
        // Clicking converts the shown temperature: 31.5 °C × 9/5 + 32 = 88.7 °F. Further clicks
        // alternate between the two units.
        assertEquals("88.7 \u00B0F", text(report, R.id.textTemperature));
        BatteryTestSupport.send(BatteryTestSupport.battery(60, 0, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertEquals("31.5 \u00B0C", text(report, R.id.textTemperature)); // a broadcast shows °C again
        report.findViewById(R.id.textTemperature).performClick();
        assertEquals("88.7 \u00B0F", text(report, R.id.textTemperature));
        report.findViewById(R.id.textTemperature).performClick();
        assertEquals("31.5 \u00B0C", text(report, R.id.textTemperature));
    }
}
