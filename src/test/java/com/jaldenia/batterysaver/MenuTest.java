/*
 * Tests the options menu the screens share. launch() gives a FirstActivity with its start-up
 * intents drained. installHandler() and view() make the shadow package manager resolve VIEW or
 * SEND intents. click() selects a menu item, idles, and returns the intent it started, or null.
 * The tests check which screen or URI each item opens and how rate, pro, WhatsApp and Facebook
 * fall back when no handler or app is installed. launch has package access so LocaleActivityTest
 * can reuse it.
 */
package com.jaldenia.batterysaver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: the options menu the screens share, and ShareActions behind it. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /** Starts the launcher the way the app starts and drops what its start-up asked to open. */
    static FirstActivity launch() {
        // A discharging 57% broadcast gives the screen battery data before it starts.
        BatteryTestSupport.send(BatteryTestSupport.battery(57, 0, BatteryManager.BATTERY_STATUS_DISCHARGING));
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        BatteryTestSupport.idle(Duration.ofMillis(100));
        // Each getNextStartedActivity call removes one intent, so the empty loop drains everything
        // start-up queued. Later assertions then see only the intents the test caused.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        return activity;
    }

    /** Plays an installed app whose activity answers the filter. */
    static void installHandler(String pkg, IntentFilter filter) {
        // Registers an activity pkg.Main and attaches the filter to it, so intents matching the
        // filter resolve to it.
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    static IntentFilter view(String scheme) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // CATEGORY_DEFAULT is needed for an implicit startActivity intent to match the filter.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        return filter;
    }

    static Intent click(Activity activity, int item) {
        // The idle lets menu handlers that post work finish before the queue is read; null means
        // nothing was started.
        shadowOf(activity).clickMenuItem(item);
        BatteryTestSupport.idle(Duration.ofMillis(100));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void menuItemsOpenTheirScreensAndHomeGoesBack() {
        FirstActivity first = launch();
        Menu menu = ((Toolbar) first.findViewById(R.id.toolbar)).getMenu();
        assertEquals("WhatsApp", menu.findItem(R.id.action_whatsapp).getTitle().toString());
        assertEquals("Facebook", menu.findItem(R.id.action_fb).getTitle().toString());

        // Both report entries lead to ReportActivity. Only the last intent, for MoreActivity, is
        // kept for the home check.
        int[] items = {R.id.action_report, R.id.menu_settings, R.id.menu_language, R.id.menu_report, R.id.menu_about, R.id.menu_more_app};
        Class<?>[] screens = {ReportActivity.class, OptionActivity.class, LocaleActivity.class, ReportActivity.class, AboutActivity.class, MoreActivity.class};
        Intent started = null;
        for (int i = 0; i < items.length; i++) {
            started = click(first, items[i]);
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        assertTrue(first.isFinishing());

        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, started).setup().get();
        // Home on MoreActivity starts FirstActivity again and finishes itself.
        assertEquals(FirstActivity.class.getName(), click(more, android.R.id.home).getComponent().getClassName());
        assertTrue(more.isFinishing());
    }

    @Test
    public void rateAndProOpenTheStorePageElseTheWebLink() {
        FirstActivity first = launch();
        // checkActivities(true) makes startActivity fail for intents that nothing resolves, so the
        // app's fallbacks run.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // with neither store nor browser both only toast
        assertNull(click(first, R.id.action_rateapp));
        assertNull(click(first, R.id.menu_pro));
        assertEquals("Thank you for choosing the pro version!", ShadowToast.getTextOfLatestToast());
        installHandler("com.example.browser", view("http"));

        // With only an http handler, the store's web link is used.
        assertEquals("http://play.google.com/store/apps/details?id=com.jaldenia.batterysaver",
                click(first, R.id.action_rateapp).getDataString());
        assertEquals("Please rate this app", ShadowToast.getTextOfLatestToast());
        assertEquals("http://play.google.com/store/apps/details?id=com.jaldenia.batterysaverpro",
                click(first, R.id.menu_pro).getDataString());
        assertEquals("Thank you for choosing the pro version!", ShadowToast.getTextOfLatestToast());

        // Once a market handler exists, the market URI is chosen over the web link for both items.
        installHandler("com.example.store", view("market"));
        assertEquals("market://details?id=com.jaldenia.batterysaver", click(first, R.id.action_rateapp).getDataString());
        assertEquals("market://details?id=com.jaldenia.batterysaverpro", click(first, R.id.menu_pro).getDataString());
        // The more-apps screen has its own "Rate us" item besides the shared one.
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        assertEquals("market://details?id=com.jaldenia.batterysaver", click(more, R.id.menu_rate).getDataString());
    }

    @Test
    public void whatsAppGetsTheShareTextElseTheDialogShows() {
        FirstActivity first = launch();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        // With WhatsApp not installed, the item starts nothing and shows the not-installed dialog
        // instead.
        assertNull(click(first, R.id.action_whatsapp));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("WhatsApp is not installed", shadowOf(dialog).getTitle().toString());

        // Both the package and a matching SEND text/plain activity are added, so the app's check
        // for WhatsApp and its targeted intent both succeed.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(first.getPackageManager()).installPackage(whatsApp);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            send.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        installHandler("com.whatsapp", send);
        Intent share = click(first, R.id.action_whatsapp);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.jaldenia.batterysaver"));
    }

    @Test
    public void facebookOpensThePageOnlyWhenTheAppIsThere() {
        FirstActivity first = launch();
        // Without the Facebook package, the item starts nothing.
        assertNull(click(first, R.id.action_fb));

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.versionCode = 3002850;
        shadowOf(first.getPackageManager()).installPackage(facebook);
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/examplepage", click(first, R.id.action_fb).getDataString());

        facebook.versionCode = 3002849;
        shadowOf(first.getPackageManager()).installPackage(facebook);
        assertEquals("fb://page/100000000000000", click(first, R.id.action_fb).getDataString());
    }

    @Test
    public void exitAsksThenOkClosesWithThanksAndCancelStays() {
        FirstActivity first = launch();
        click(first, R.id.menu_exit);
        // The exit dialog is a support-library AlertDialog, so it is read as the latest dialog and
        // cast rather than taken from ShadowAlertDialog.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Cancel dismisses the dialog without finishing the launcher.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        BatteryTestSupport.idle(Duration.ofMillis(100));
        assertFalse(dialog.isShowing());
        assertFalse(first.isFinishing());

        click(first, R.id.menu_exit);
        dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BatteryTestSupport.idle(Duration.ofMillis(100));
        assertTrue(first.isFinishing());
        assertEquals("Thank you for using Battery Saver!", ShadowToast.getTextOfLatestToast());
    }
}
