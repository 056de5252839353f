/*
 * Robolectric tests for the more-apps screen, opened through the launcher menu with MenuTest
 * helpers. Every entry has a text view and an image view. Both must open the same Play Store page,
 * and only the first entry also shows a thank-you toast. A second test removes the store handler
 * so an entry falls back to the web page.
 */
package com.jaldenia.batterysaver;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 16: the more-apps screen. */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

    static MoreActivity openFromTheMenu() {
        // MenuTest.click returns the intent the menu item started, which is then replayed into
        // buildActivity.
        Intent intent = MenuTest.click(MenuTest.launch(), R.id.menu_more_app);
        return Robolectric.buildActivity(MoreActivity.class, intent).setup().get();
    }

    @Test
    public void eachEntryOpensItsStorePageAndBatteryMagicThePro() {
        MoreActivity more = openFromTheMenu();
        // Row i pairs a text id with an image id, and both must open packages[i]; for example row
        // 3 (textRam, imageRam) opens com.example.ramcleaner.
        int[][] entries = {
                {R.id.textBatteryMagic, R.id.imageBatteryMagic}, {R.id.textHardware, R.id.imageHardware},
                {R.id.textOptimizer, R.id.imageOptimizer}, {R.id.textRam, R.id.imageRam},
                {R.id.textYummy, R.id.imageYummy}, {R.id.textUssd, R.id.imageUssd},
                {R.id.textScala, R.id.imageScala}, {R.id.textFlash, R.id.imageFlash}, {R.id.textJava, R.id.imageJava}};
        String[] packages = {"com.jaldenia.batterysaverpro", "com.example.systemdetails", "com.example.optimizer",
                "com.example.ramcleaner", "com.example.cookbookmagic", "com.example.ussdcodes", "com.sample.main",
                "com.example.flashmagic", "com.sample.java8"};
        for (int i = 0; i < entries.length; i++) {
            for (int view : entries[i]) {
                // Toasts are reset before each click, so the null expectation for rows after the
                // first checks only this click.
                ShadowToast.reset();
                more.findViewById(view).performClick();
                assertEquals(i == 0 ? "Thank you for choosing the pro version!" : null, ShadowToast.getTextOfLatestToast());
                Intent store = shadowOf(more).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, store.getAction());
                assertEquals("market://details?id=" + packages[i], store.getDataString());
            }
        }
    }

    @Test
    public void withoutAStoreAppAnEntryOpensTheWebPage() {
        MoreActivity more = openFromTheMenu();
        // With checkActivities on, startActivity fails for intents no installed activity resolves.
        // Only an http handler is installed, so the market: URI fails and the screen has to use
        // its web fallback.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MenuTest.installHandler("com.example.browser", MenuTest.view("http"));
        more.findViewById(R.id.imageRam).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=com.example.ramcleaner",
                shadowOf(more).getNextStartedActivity().getDataString());
    }
}
