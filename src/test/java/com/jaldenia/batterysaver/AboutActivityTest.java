/*
 * Drives the about screen the way a user reaches it, from the main screen's menu, and checks its
 * animations, the dialog the logo opens, the privacy link and the about-us screen. Animation steps
 * run partly on the main looper's clock and partly in real time, so the test both idles the looper
 * and sleeps.
 */
package com.jaldenia.batterysaver;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 17: the about screen, its dialog, the privacy screen and AboutUsActivity. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void logoOpensTheAboutDialogAndPrivacyOpensThePolicy() throws Exception {
        Intent intent = MenuTest.click(MenuTest.launch(), R.id.menu_about);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        // The carrier name set here is what the dialog's last line shows, upper-cased as CARRIER
        // ONE.
        shadowOf((TelephonyManager) about.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Carrier one");
        BatteryTestSupport.idle(Duration.ofSeconds(4));
        // By four seconds of looper time the logo stands at scale 2.5.
        assertEquals(2.5f, about.findViewById(R.id.imgLogo).getScaleX(), 0.01f);
        // the fade threads step in real time; the tag's first step comes at 3 s, so by 4 s both show
        Thread.sleep(4000);
        // Runs what the fade threads posted to the main looper while the test slept.
        BatteryTestSupport.idle(Duration.ofMillis(100));
        assertTrue(about.findViewById(R.id.app_name).getAlpha() >= 1f);
        assertTrue(about.findViewById(R.id.app_tag).getAlpha() >= 1f);

        // with no browser, know more does nothing but close the dialog
        shadowOf(about.getApplication()).checkActivities(true);
        about.findViewById(R.id.imgLogo).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        assertTrue(message, message.contains(" 1.6.5 "));
        // The message ends with the device line: upper-case manufacturer and model, then the OS
        // release and the carrier name in upper case.
        assertTrue(message, message.endsWith(Build.MANUFACTURER.toUpperCase() + ", " + Build.MODEL
                + "\nOS: " + Build.VERSION.RELEASE + ", CARRIER ONE"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BatteryTestSupport.idle(Duration.ofMillis(100));
        assertFalse(dialog.isShowing());

        // Once a handler for http views is installed, the same button starts a view intent for the
        // apps page.
        MenuTest.installHandler("com.example.browser", MenuTest.view("http"));
        about.findViewById(R.id.imgLogo).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BatteryTestSupport.idle(Duration.ofMillis(100));
        assertEquals("http://apps.example", shadowOf(about).getNextStartedActivity().getDataString());

        about.findViewById(R.id.privacy).performClick();
        Intent privacy = shadowOf(about).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        assertTrue(about.isFinishing());
        PrivacyActivity policy = Robolectric.buildActivity(PrivacyActivity.class, privacy).setup().get();
        ViewGroup content = (ViewGroup) policy.findViewById(android.R.id.content);
        // The policy text is the first child of the layout's root, inside the content frame.
        TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertTrue(text.getText().toString().startsWith("Privacy Policy"));
    }

    @Test
    public void aboutUsActivityShowsAboutUs() {
        AboutUsActivity aboutUs = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        ViewGroup content = (ViewGroup) aboutUs.findViewById(android.R.id.content);
        // The about-us title is the first child of a column nested in the layout's root.
        ViewGroup column = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals("About us", ((TextView) column.getChildAt(0)).getText().toString());
    }
}
