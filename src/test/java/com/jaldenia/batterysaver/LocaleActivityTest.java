/*
 * Checks the language screen and how the saved language is used at the next start. Picking French
 * saves the code under Language in CommonPrefs, applies it to the resources and the default
 * Locale, then restarts the screen with French checked. A code saved before launch is applied when
 * FirstActivity next starts, and with nothing saved the language stays English.
 */
package com.jaldenia.batterysaver;

import android.content.Context;
import android.content.Intent;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: the language screen and the saved language at the next start. */
@RunWith(RobolectricTestRunner.class)
public class LocaleActivityTest {

    @Test
    public void choosingALanguageSavesAppliesAndComesBackChecked() {
        FirstActivity first = MenuTest.launch();
        first.findViewById(R.id.linearLayoutLocale).performClick();
        // The screen is built from the intent the locale tile started, as the app would open it.
        LocaleActivity locale = Robolectric.buildActivity(LocaleActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
        // Nothing saved yet: no language is checked.
        assertEquals(-1, locale.languageGroup.getCheckedRadioButtonId());

        // One click saves, applies, finishes and starts the screen again, all before the
        // assertions that follow.
        locale.findViewById(R.id.radFr).performClick();
        assertEquals("fr", locale.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE).getString("Language", null));
        assertEquals("fr", locale.getResources().getConfiguration().locale.getLanguage());
        assertEquals("fr", Locale.getDefault().getLanguage());
        assertTrue(locale.isFinishing());
        Intent restart = shadowOf(locale).getNextStartedActivity();
        assertEquals(LocaleActivity.class.getName(), restart.getComponent().getClassName());

        // A new instance built from the restart intent shows that the saved code alone decides the
        // checked radio button.
        LocaleActivity again = Robolectric.buildActivity(LocaleActivity.class, restart).setup().get();
        assertEquals(R.id.radFr, again.languageGroup.getCheckedRadioButtonId());
        assertTrue(((RadioButton) again.findViewById(R.id.radFr)).isChecked());
    }

    @Test
    public void theNextStartAppliesTheSavedLanguageAndNoneLeavesItAlone() {
        // With nothing saved, the launcher keeps the default English configuration.
        assertEquals("en", MenuTest.launch().getResources().getConfiguration().locale.getLanguage());

        // commit writes synchronously, so the launch below already reads de.
        RuntimeEnvironment.getApplication().getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE).edit()
                .putString("Language", "de").commit();
        FirstActivity first = MenuTest.launch();
        assertEquals("de", first.getResources().getConfiguration().locale.getLanguage());
        assertEquals("de", Locale.getDefault().getLanguage());
    }
}
