/*
 * Checks the charge screen the service opens on plug-in: level, time until full by plug type,
 * current and maximum charge, the scan stages and the app counts. Scans and counts run on worker
 * threads that post back to the main looper, so a test snapshots the running threads first, joins
 * the new ones and then idles the looper before reading texts. threads and finishWorkers also
 * serve BatteryServiceTest.
 */
package com.jaldenia.batterysaver;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.BatteryManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldenia.batterysaver.service.BatteryService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.jaldenia.batterysaver.DeviceTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChargeActivityTest {
    /** The threads that ran before this test: only the ones it starts are waited for. */
    private final Set<Thread> earlier = ChargeActivityTest.threads();
    /**
     * Signature bytes shared by the packages meant to count as system apps; the user app gets a
     * different one.
     */
    private static final byte[] PLATFORM = {1, 2, 3};

    static Set<Thread> threads() {
        // A copy of the live thread set, so later comparisons are not affected as threads start
        // and end.
        return new HashSet<>(Thread.getAllStackTraces().keySet());
    }

    /**
     * Lets the app's worker threads started since {@code before} finish, then lets the main looper and its clock
     * run what they posted: the texts must then show what the threads counted.
     */
    static void finishWorkers(Set<Thread> before) throws InterruptedException {
        joinWorkers(before);
        // Two seconds of looper time runs the delayed posts the workers left behind.
        BatteryTestSupport.idle(Duration.ofSeconds(2));
    }

    static void joinWorkers(Set<Thread> before) throws InterruptedException {
        for (Thread thread : threads()) {
            // Only threads with the default Thread- names count; each join waits at most a minute.
            if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
                thread.join(60000);
            }
        }
    }

    /** Records each new text the view shows. */
    static List<String> record(TextView view) {
        final List<String> texts = new ArrayList<>();
        view.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Consecutive repeats are dropped, so each stage label appears once however often
                // it is set.
                if (texts.isEmpty() || !texts.get(texts.size() - 1).equals(s.toString())) {
                    texts.add(s.toString());
                }
            }
        });
        return texts;
    }

    static void install(String name, String process, byte[] signature) {
        PackageInfo info = DeviceTestSupport.packageInfo(name);
        // Process name and signature vary per package so the system and user counts can be
        // checked.
        info.applicationInfo.processName = process;
        info.signatures = new Signature[]{new Signature(signature)};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @After
    public void finishWorkers() throws InterruptedException {
        finishWorkers(earlier);
    }

    private static ChargeActivity popUpFromService(int level, int plugged) {
        Application app = RuntimeEnvironment.getApplication();
        // The discharging broadcast comes first so the receiver records unplugged; with no process
        // of ours listed, the next charging broadcast is a plug change while hidden and starts
        // ChargeActivity.
        BatteryTestSupport.send(BatteryTestSupport.battery(30, 0, BatteryManager.BATTERY_STATUS_DISCHARGING));
        Robolectric.buildService(BatteryService.class).create();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
        BatteryTestSupport.send(BatteryTestSupport.battery(level, plugged, BatteryManager.BATTERY_STATUS_CHARGING));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ChargeActivity.class.getName(), started.getComponent().getClassName());
        // Only create runs, so the screen is built but not resumed.
        return Robolectric.buildActivity(ChargeActivity.class, started).create().get();
    }

    @Test
    public void popUpOnPlugShowsLevelTimeToFullScanAndAppCounts() throws Exception {
        install("android", "system", PLATFORM);
        install("com.android.phone", "com.android.phone", PLATFORM);
        // platform-signed, but in a named process: still a system app
        install("com.android.providers.media", "android.process.media", PLATFORM);
        install("com.example.user", "com.example.user", new byte[]{9});
        // Snapshot taken before the screen opens, so the scan threads it starts are the ones
        // joined.
        Set<Thread> before = threads();
        ChargeActivity activity = popUpFromService(57, BatteryManager.BATTERY_PLUGGED_AC);
        // The watcher is in place before the workers are joined and their posts run, so each stage
        // label they set is caught.
        List<String> labels = record((TextView) activity.findViewById(R.id.txtScanningVal));
        finishWorkers(before);

        // The window carries FLAG_SHOW_WHEN_LOCKED, so it appears over the lock screen when the
        // charger goes in.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        assertEquals("57%", text(activity, R.id.txtProgress));
        assertEquals(57, ((ProgressBar) activity.findViewById(R.id.progressBar)).getProgress());
        assertEquals("Time until full", text(activity, R.id.txtRemaining));
        assertEquals("2h 21m", text(activity, R.id.txtRemainingVal));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgAcCharge).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imgUsbCharge).getVisibility());
        // 570 mAh is 57% of the 1000 mAh maximum.
        assertEquals("570 mAh", text(activity, R.id.textCurrentPower));
        assertEquals("1000 mAh", text(activity, R.id.textMaxPower));
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progressBarThin)).getProgress());
        assertEquals("[Running Apps, Bluetooth, Sensors, WLan, Malicious Apps, Screen, Savings Options, Complete]",
                labels.toString());
        // Five apps against four installed here: the three platform-signed ones count as system,
        // the others as user apps.
        assertEquals("All apps: 5", text(activity, R.id.txtAllAppRunning));
        assertEquals("System apps: 3", text(activity, R.id.txtSystemApp));
        assertEquals("User apps: 2", text(activity, R.id.txtUserApp));

        activity.findViewById(R.id.btnDone).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void timeToFullFollowsPlugTypeAndFullState() throws Exception {
        ChargeActivity activity = popUpFromService(40, BatteryManager.BATTERY_PLUGGED_USB);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgUsbCharge).getVisibility());
        assertEquals("5h 20m", text(activity, R.id.txtRemainingVal));

        // A new broadcast updates the open screen in place: switching to AC moves the icon and
        // shortens the estimate for the same 40%.
        BatteryTestSupport.send(BatteryTestSupport.battery(40, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgAcCharge).getVisibility());
        assertEquals("3h 12m", text(activity, R.id.txtRemainingVal));

        // Wireless gives the same 5h 20m as USB at 40%, and the AC icon is hidden again.
        BatteryTestSupport.send(BatteryTestSupport.battery(40, BatteryManager.BATTERY_PLUGGED_WIRELESS, BatteryManager.BATTERY_STATUS_CHARGING));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgWirelessCharge).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imgAcCharge).getVisibility());
        assertEquals("5h 20m", text(activity, R.id.txtRemainingVal));

        // at 100 and still charging, the AC estimate counts down from 14 min, one minute a broadcast
        BatteryTestSupport.send(BatteryTestSupport.battery(100, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING));
        assertEquals("0h 14m", text(activity, R.id.txtRemainingVal));
        BatteryTestSupport.send(BatteryTestSupport.battery(100, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING));
        assertEquals("0h 13m", text(activity, R.id.txtRemainingVal));

        // full: the on-battery estimate, 7 min a point under 1500 mAh
        BatteryTestSupport.send(BatteryTestSupport.battery(100, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_FULL));
        assertEquals("Time remaining", text(activity, R.id.txtRemaining));
        // 100 points at 7 minutes each is 700 minutes, shown as 11h 40m.
        assertEquals("11h 40m", text(activity, R.id.txtRemainingVal));

        // Unplugged, the plain battery image replaces the charging icons.
        BatteryTestSupport.send(BatteryTestSupport.battery(90, 0, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgBattery).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imgAcCharge).getVisibility());
    }
}
