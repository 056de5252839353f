/*
 * Checks BatteryService end to end through sticky battery broadcasts: the notification it posts
 * under id 9999 for every broadcast, the screens it opens when the charger goes in or out while
 * the app is not in front, the texts by level band, and its start on boot. ownProcess sets what
 * ActivityManager reports as running, which decides whether the app counts as in front, and
 * nextStartedActivity reads what the service started. Most tests send a discharging broadcast
 * before building the service, so the receiver's first, recording-only broadcast is that one and
 * the next plugged broadcast counts as a change.
 */
package com.jaldenia.batterysaver;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.jaldenia.batterysaver.service.BatteryBootService;
import com.jaldenia.batterysaver.service.BatteryService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatteryServiceTest {
    /** The threads that ran before this test: only the ones it starts are waited for. */
    private final Set<Thread> earlier = ChargeActivityTest.threads();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void finishWorkers() throws InterruptedException {
        ChargeActivityTest.finishWorkers(earlier);
    }

    private String[] notification() {
        // Reads the title, text and sub text of notification 9999, in that order; a missing extra
        // reads as the string null.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(9999);
        return new String[]{String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)),
                String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)),
                String.valueOf(n.extras.getCharSequence(Notification.EXTRA_SUB_TEXT))};
    }

    /** Our own process as ActivityManager reports it; null leaves no process of ours running. */
    private void ownProcess(Integer importance) {
        // Named after the app's package; the second test shows that a foreground process under
        // another name does not count as ours.
        ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        if (importance != null) {
            own.importance = importance;
        }
        // An empty list, not a process with default importance, stands for the app not running at
        // all.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(
                importance == null ? Collections.<ActivityManager.RunningAppProcessInfo>emptyList() : Collections.singletonList(own));
    }

    private String nextStartedActivity() {
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started == null) {
            return null;
        }
        // Every activity the service opens must carry FLAG_ACTIVITY_NEW_TASK, as starting one from
        // a non-activity context requires.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return started.getComponent().getShortClassName();
    }

    private void startServiceFromMainScreen() {
        Robolectric.buildActivity(FirstActivity.class).setup();
        Intent service;
        // The main screen may start other services first; these are skipped until the
        // BatteryService intent comes up, and that intent is used to build the service.
        while (!(service = shadowOf(app).getNextStartedService()).getComponent().getClassName().equals(BatteryService.class.getName())) {
        }
        // Clears what the main screen itself started, so nextStartedActivity later sees only what
        // the service opens.
        shadowOf(app).clearNextStartedActivities();
        // startCommand with flags 0 and start id 1 runs the service as if the main screen's start
        // request had reached it.
        Robolectric.buildService(BatteryService.class, service).create().startCommand(0, 1);
    }

    @Test
    public void serviceNotifiesEveryBroadcastAndOpensScreensOnPlugChangeWhenHidden() {
        BatteryTestSupport.send(BatteryTestSupport.battery(57, 0, BatteryManager.BATTERY_STATUS_DISCHARGING));
        startServiceFromMainScreen();
        assertEquals("Battery: 57% - Discharging", notification()[0]);
        // Built from battery(): health good, 315 tenths of a degree as 31.5 °C, 4180 mV as 4.18V,
        // then the technology.
        assertEquals("Good | 31.5 °C | 4.18V | Li-ion", notification()[1]);

        // With no process of ours running the app counts as hidden, so the plug change from none
        // to AC opens the charge screen.
        ownProcess(null);
        BatteryTestSupport.send(BatteryTestSupport.battery(58, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING));
        assertEquals("Battery: 58% - Charging (AC)", notification()[0]);
        assertEquals(".ChargeActivity", nextStartedActivity());
        BatteryTestSupport.send(BatteryTestSupport.battery(59, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING));
        assertEquals("Battery: 59% - Charging (AC)", notification()[0]);
        assertNull("no plug change, nothing opens", nextStartedActivity());

        BatteryTestSupport.send(BatteryTestSupport.battery(59, 0, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertEquals("Battery: 59% - Discharging", notification()[0]);
        assertEquals(".FirstActivity", nextStartedActivity());

        // Once our process is in the foreground, neither plugging in over USB nor pulling out
        // opens a screen, though the notification still follows each broadcast.
        ownProcess(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        BatteryTestSupport.send(BatteryTestSupport.battery(59, BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_STATUS_CHARGING));
        assertEquals("Battery: 59% - Charging (USB)", notification()[0]);
        assertNull("app in front", nextStartedActivity());
        BatteryTestSupport.send(BatteryTestSupport.battery(59, 0, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertNull("app in front", nextStartedActivity());
    }

    @Test
    public void onlyOurOwnForegroundProcessCountsAsInFront() {
        BatteryTestSupport.send(BatteryTestSupport.battery(50, 0, BatteryManager.BATTERY_STATUS_DISCHARGING));
        Robolectric.buildService(BatteryService.class).create();
        // A service-level importance is not foreground, so the plug change still opens the charge
        // screen.
        ownProcess(ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE);
        BatteryTestSupport.send(BatteryTestSupport.battery(50, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING));
        assertEquals(".ChargeActivity", nextStartedActivity());

        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo("com.example.other", 2, null);
        other.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(other));
        BatteryTestSupport.send(BatteryTestSupport.battery(50, 0, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertEquals(".FirstActivity", nextStartedActivity());
    }

    @Test
    public void notificationTextsFollowTheLevelBands() {
        String critical = app.getString(R.string.batteryCritical), low = app.getString(R.string.batteryLow);
        String pleaseCharge = " | Please charge your ROBOLECTRIC device";
        // Rows use the raw BatteryManager codes: plugged 1 AC, 2 USB, 4 wireless, 0 none; status 2
        // charging, 3 discharging, 4 not charging, 5 full. A null expectation leaves that field
        // unchecked. While charging the sub text is critical under 10, low < 20% from 10 to 19,
        // low < 30% from 20 to 29 and a friendly line from 30; on battery the low band covers 10
        // to 29 and both low bands add a request to charge.
        Object[][] cases = {
                // level, plugged, status, title, text, sub text
                {4, 1, 2, "Battery: 4% - Charging (AC)", null, critical},
                {9, 2, 2, "Battery: 9% - Charging (USB)", null, critical},
                {10, 4, 2, "Battery: 10% - Charging (Wireless)", null, low + " < 20%"},
                {19, 1, 2, null, null, low + " < 20%"},
                {20, 1, 2, null, null, low + " < 30%"},
                {29, 1, 2, null, null, low + " < 30%"},
                {30, 1, 2, "Battery: 30% - Charging (AC)", null, "Have a nice day!"},
                {100, 1, 5, "Battery: 100% (Fully charged)", "Please Unplug your ROBOLECTRIC device!", "Have a nice day!"},
                {100, 1, 2, "Battery: 100% (Trickle Charge Ongoing)", "Good | 31.5 °C | 4.18V | Li-ion", null},
                {100, 1, 4, "Battery: 100%", null, null},
                {4, 0, 3, "Battery: 4% - Discharging", null, critical + pleaseCharge},
                {9, 0, 3, null, null, critical + pleaseCharge},
                {10, 0, 3, null, null, low + pleaseCharge},
                {29, 0, 3, null, null, low + pleaseCharge},
                {30, 0, 3, null, "Good | 31.5 °C | 4.18V | Li-ion", "Have a nice day!"},
                {100, 0, 3, "Battery 100% - Discharging", null, "Have a nice day!"},
        };
        // The service is built after a discharging broadcast, so the first charging row is a plug
        // change; any screens opened are not checked here.
        BatteryTestSupport.send(BatteryTestSupport.battery(50, 0, BatteryManager.BATTERY_STATUS_DISCHARGING));
        Robolectric.buildService(BatteryService.class).create();
        for (Object[] c : cases) {
            // Each row's broadcast replaces the sticky one and reaches the live receiver before
            // the notification is read.
            BatteryTestSupport.send(BatteryTestSupport.battery((Integer) c[0], (Integer) c[1], (Integer) c[2]));
            String[] shown = notification();
            for (int i = 0; i < 3; i++) {
                if (c[3 + i] != null) {
                    assertEquals("level " + c[0] + " plugged " + c[1] + " status " + c[2], c[3 + i], shown[i]);
                }
            }
        }
    }

    @Test
    public void bootCompletedStartsTheServiceAndOtherActionsAreOnlyLogged() {
        // The boot broadcast reaches BatteryBootService, which starts BatteryService; the 10 ms
        // idle lets the delivery run.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        BatteryTestSupport.idle(java.time.Duration.ofMillis(10));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BatteryService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(BatteryService.class, started).create();
        BatteryTestSupport.send(BatteryTestSupport.battery(42, 0, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertEquals("Battery: 42% - Discharging", notification()[0]);

        // Called directly with any other action, the receiver must start nothing and log the
        // intent as unexpected under its own tag.
        new BatteryBootService().onReceive(app, new Intent(Intent.ACTION_POWER_CONNECTED));
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(ShadowLog.getLogsForTag("BatteryBootService").get(0).msg.startsWith("Received unexpected intent"));
    }
}
