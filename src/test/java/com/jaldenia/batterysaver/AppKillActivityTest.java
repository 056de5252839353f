/*
 * Checks the apps screen reached from the main screen's rank tile: it lists only packages that
 * have a launcher intent, a tap launches one, its header icons open the rate page, sharing,
 * settings and home, and its action bar opens the shared menu. Before each test two packages are
 * installed in the Robolectric package manager, one with a launcher activity and one without.
 */
package com.jaldenia.batterysaver;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class AppKillActivityTest {
    /**
     * Shadow of the application's package manager, used to install, wire up and remove the test
     * packages.
     */
    private final ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());

    @Before
    public void device() {
        // Sticky, so anything that registers for battery changes while the screens open receives
        // this state at once.
        BatteryTestSupport.send(BatteryTestSupport.battery(57, 0, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // Inline execution runs each AsyncTask's background work on the calling thread, so open()
        // only has to idle the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the app list loads at once
        install("org.example.notes", "Notes");
        ComponentName main = new ComponentName("org.example.notes", "org.example.notes.Main");
        packages.addActivityIfNotPresent(main);
        // A MAIN/LAUNCHER filter on the activity is what gives the notes package a launch intent.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
        install("org.example.sync", "Sync service"); // no launcher activity
    }

    private void install(String name, String label) {
        PackageInfo info = DeviceTestSupport.packageInfo(name);
        // The label the adapter shows comes from nonLocalizedLabel, so no string resource is
        // needed.
        info.applicationInfo.nonLocalizedLabel = label;
        packages.installPackage(info);
    }

    private AppKillActivity open() {
        // The step handed to reach taps the rank tile on the screen it is given.
        AppKillActivity apps = DeviceTestSupport.reach(AppKillActivity.class,
                first -> first.findViewById(R.id.linearLayoutRank).performClick());
        // Runs the posted results of the list load, after which the loading dialog is no longer
        // showing.
        idleMainLooper();
        return apps;
    }

    /**
     * Package names in adapter order, so a name's index is also its row position for getView and
     * item clicks.
     */
    private static List<String> listed(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((ApplicationInfo) list.getAdapter().getItem(i)).packageName);
        }
        return names;
    }

    @Test
    public void appsTileListsLaunchableAppsAndATapLaunchesOne() {
        AppKillActivity apps = open();
        ListView list = apps.getListView();
        int notes = listed(list).indexOf("org.example.notes");
        // A null convertView makes the adapter inflate a fresh row.
        View row = list.getAdapter().getView(notes, null, list);
        assertEquals("Notes", ((TextView) row.findViewById(R.id.app_name_text)).getText().toString());
        assertEquals("org.example.notes", ((TextView) row.findViewById(R.id.app_package)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.app_row_icon)).getDrawable());
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading dialog

        shadowOf(list).performItemClick(notes);
        Intent launched = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, launched.getAction());
        assertEquals("org.example.notes", launched.getComponent().getPackageName());
    }

    @Test
    public void anAppWithoutALaunchIntentIsNeitherListedNorLaunched() {
        AppKillActivity apps = open();
        ListView list = apps.getListView();
        // The app under test has a launcher activity of its own, so it is listed too.
        assertTrue(listed(list).contains(RuntimeEnvironment.getApplication().getPackageName()));
        assertFalse(listed(list).contains("org.example.sync"));
        int notes = listed(list).indexOf("org.example.notes");
        // Removing the package after the list was built leaves its row in place but no launch
        // intent behind it, so the click starts nothing.
        packages.removePackage("org.example.notes");
        shadowOf(list).performItemClick(notes);
        assertNull(shadowOf(apps).getNextStartedActivity());
    }

    @Test
    public void headerIconsRateShareOpenSettingsAndGoHome() {
        AppKillActivity apps = open();
        apps.findViewById(R.id.like_icon).performClick();
        assertEquals("market://details?id=com.jaldenia.batterysaver", shadowOf(apps).getNextStartedActivity().getDataString());
        apps.findViewById(R.id.whatsapp_icon).performClick();
        Intent share = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        apps.findViewById(R.id.settings_icon).performClick();
        assertEquals(OptionActivity.class.getName(), shadowOf(apps).getNextStartedActivity().getComponent().getClassName());
        // The app icon returns to the main screen and finishes this one.
        apps.findViewById(R.id.app_icon).performClick();
        assertEquals(FirstActivity.class.getName(), shadowOf(apps).getNextStartedActivity().getComponent().getClassName());
        assertTrue(apps.isFinishing());
    }

    @Test
    public void itsActionBarOpensTheSharedMenu() {
        AppKillActivity apps = open();
        assertTrue(apps.getActionBar().isShowing());
        shadowOf(apps).clickMenuItem(R.id.action_report);
        assertEquals(ReportActivity.class.getName(), shadowOf(apps).getNextStartedActivity().getComponent().getClassName());
    }
}
