/*
 * Lets the user pick the app's display language from a group of radio buttons. The choice is
 * stored in the "CommonPrefs" preferences under "Language" and applied by setting the default
 * Locale and updating the base context's resource configuration. After each pick the activity
 * restarts itself so the layout is inflated again with the new strings. On creation the saved code
 * is read back, applied and shown as the checked button before the change listener is attached.
 * The locale field holds the last applied Locale, which onConfigurationChanged puts back onto each
 * incoming configuration, and the menu items leave for other screens by starting them and
 * finishing this one.
 */
package com.jaldenia.batterysaver;

import android.app.ActivityOptions;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Locale;

public class LocaleActivity extends android.support.v7.app.AppCompatActivity {

    /**
     * Stays null until setAppLocale gets a non-empty code; while null, onConfigurationChanged
     * leaves the incoming configuration untouched.
     */
    Locale locale = null;
    /**
     * One button per supported language code, looked up in onCreate; loadLanguageSelection and the
     * group listener each map a button to its code, and both use "in" for the Indonesian button.
     */
    RadioButton englishButton, frenchButton, germanButton, hindiButton, hungarianButton, indonesianButton;
    RadioButton polishButton, portugueseButton, russianButton, slovakButton, spanishButton, thaiButton, vietnameseButton;
    RadioGroup languageGroup;
    /**
     * Gives a 50 ms vibration for every click handled here; it is assigned in onCreate, so any
     * handler that runs before then would fail on it.
     */
    Vibrator vibrator;
    /**
     * Only created when the settings menu item is chosen; showInterstitialAd needs it to exist.
     */
    InterstitialAd interstitial;

    /**
     * Starts the given class with an explicit intent and then calls this class's own finish, so
     * the screen leaves with the slide-right animation.
     */
    private void openActivity(Class activityName) {
        Intent intent = new Intent();
        intent.setClass(this, activityName);
        startActivity(intent);
        finish();
    }

    /**
     * Shared by both buttons of the exit dialog: OK thanks the user with a toast and finishes only
     * this activity, while Cancel just dismisses the dialog.
     */
    DialogInterface.OnClickListener exitDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    vibrator.vibrate(50);
                    Toast.makeText(LocaleActivity.this, getString(R.string.thanksExit), Toast.LENGTH_SHORT).show();
                    finish();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    vibrator.vibrate(50);
                    dialog.cancel();
                    break;
            }
        }
    };

    /**
     * An empty code, such as the preference default when nothing was saved, does nothing.
     * Otherwise the code is saved first, so it persists even if a later step throws. Then it
     * becomes the JVM default and is set on a fresh Configuration pushed into the base resources.
     * For example, "fr" gives Locale("fr"), which is stored as "fr" and applied to resources. Any
     * exception is swallowed.
     */
    public void setAppLocale(String language) {
        try {
            if (!language.equalsIgnoreCase("")) {
                locale = new Locale(language);
                saveLanguage(language);
                Locale.setDefault(locale);
                Resources resources = getBaseContext().getResources();
                DisplayMetrics dm = resources.getDisplayMetrics();
                // A new Configuration is built rather than the current one copied, so the locale
                // is the only field set on what is passed to updateConfiguration.
                Configuration conf = new Configuration();
                conf.locale = locale;
                resources.updateConfiguration(conf, dm);
                // Pushes the resources' own current configuration and display metrics back through
                // updateConfiguration once more.
                getBaseContext().getResources().updateConfiguration(getBaseContext().getResources().getConfiguration(),
                        getBaseContext().getResources().getDisplayMetrics());
            }
        } catch (Exception e) {}

    }

    public void saveLanguage(String language) {
        try {
            SharedPreferences prefs;
            prefs = getSharedPreferences("CommonPrefs", MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("Language", language);
            // commit writes synchronously and returns a success flag that is ignored here; any
            // exception is also ignored.
            edit.commit();
        } catch (Exception e) {}

    }

    /**
     * Every finish routed through this override plays the right-slide transition; the super.finish
     * calls elsewhere in this class skip it.
     */
    @Override
    public void finish() {
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        super.finish();
    }

    /**
     * Reads the saved code (default "") and re-applies it through setAppLocale, which also writes
     * it back. It then checks the matching button, so for example "de" checks the German button.
     * An empty or unrecognised code leaves every button unchecked.
     */
    public void loadLanguageSelection() {
        String language = "";
        try {
            SharedPreferences prefs;
            prefs = getSharedPreferences("CommonPrefs", MODE_PRIVATE);
            language = prefs.getString("Language", "");
            setAppLocale(language);
            if (language.equals("hi")) {
                hindiButton.setChecked(true);

            } else if (language.equals("in")) {
                indonesianButton.setChecked(true);

            } else if (language.equals("en")) {
                englishButton.setChecked(true);

            } else if (language.equals("fr")) {
                frenchButton.setChecked(true);

            } else if (language.equals("de")) {
                germanButton.setChecked(true);

            } else if (language.equals("pl")) {
                polishButton.setChecked(true);

            } else if (language.equals("pt")) {
                portugueseButton.setChecked(true);

            } else if (language.equals("ru")) {
                russianButton.setChecked(true);

            } else if (language.equals("es")) {
                spanishButton.setChecked(true);

            } else if (language.equals("th")) {
                thaiButton.setChecked(true);

            } else if (language.equals("vi")) {
                vietnameseButton.setChecked(true);

            } else if (language.equals("hu")) {
                hungarianButton.setChecked(true);

            } else if (language.equals("sk")) {
                slovakButton.setChecked(true);

            }
        } catch (Exception e) {}
    }

    /**
     * Builds a new interstitial on each call, requests an ad and registers a listener that shows
     * it once loading completes.
     */
    public void setupInterstitialAd() {
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.banner_ad_unit_id_banishbhaskar_window_options));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The ad shows from the load callback, so it appears whenever the request
                // finishes, not when this method returns.
                showInterstitialAd();
            }
        });
    }

    /**
     * Shows nothing if the ad has not finished loading.
     */
    public void showInterstitialAd() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * Back never pops the back stack here: FirstActivity is started and this screen is finished,
     * and super.onBackPressed is not called.
     */
    @Override
    public void onBackPressed() {
        openActivity(FirstActivity.class);
        super.finish();
    }

    /**
     * Overwrites the locale of each incoming configuration with the user's chosen one before
     * re-applying it. That way a configuration change delivered to this activity keeps the picked
     * language instead of the system one.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        try {
            super.onConfigurationChanged(config);
            if (locale != null) {
                config.locale = locale;
                Locale.setDefault(locale);
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            }
        } catch (Exception e) {}
    }

    /**
     * Method called on activity creation.
     *
     * Sets up the layout, the action bar, the banner ad and the language radio buttons.
     *
     * @param savedInstanceState
     *            Bundle containing the data most recently supplied in onSaveInstanceState(Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout, action bar and banner ad setup share one try; each failure type is only logged,
        // and creation continues with the view lookups below.
        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_locale);
            ActionBar actionBar = getSupportActionBar();
            // The home-as-up arrow uses a custom drawable; its clicks arrive in
            // onOptionsItemSelected as android.R.id.home.
            actionBar.setHomeAsUpIndicator(R.drawable.back_w);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle(getString(R.string.title_activity_locale));
            AdView adView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            // A new banner request is sent each time the activity is created, which includes each
            // restart after a language pick.
            adView.loadAd(adRequest);
        } catch (IllegalStateException e) {
            Log.e("exception", "" + e);
        } catch (RuntimeException e) {
            Log.e("exception", "" + e);
        } catch (Exception e) {
            Log.e("exception", "" + e);
        } catch (Throwable e) {
            Log.e("exception", "" + e);
            e.printStackTrace();
        }
        englishButton = (RadioButton) findViewById(R.id.radEn);
        frenchButton = (RadioButton) findViewById(R.id.radFr);
        germanButton = (RadioButton) findViewById(R.id.radDe);
        hindiButton = (RadioButton) findViewById(R.id.radHi);
        hungarianButton = (RadioButton) findViewById(R.id.radHu);
        indonesianButton = (RadioButton) findViewById(R.id.radIn);
        polishButton = (RadioButton) findViewById(R.id.radPl);
        portugueseButton = (RadioButton) findViewById(R.id.radPt);
        russianButton = (RadioButton) findViewById(R.id.radRu);
        slovakButton = (RadioButton) findViewById(R.id.radSk);
        spanishButton = (RadioButton) findViewById(R.id.radEs);
        thaiButton = (RadioButton) findViewById(R.id.radTh);
        vietnameseButton = (RadioButton) findViewById(R.id.radVi);
        languageGroup = (RadioGroup) findViewById(R.id.radGroup);
        // Must be assigned before loadLanguageSelection or any click handler runs.
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Runs before the listener is attached. If the listener were already set, setChecked here
        // would fire it, and the restart it triggers would call this again on the new instance in
        // an endless loop.
        loadLanguageSelection();

        // The handler checks each button's state instead of using checkedId. A RadioGroup keeps at
        // most one child checked, so normally only one setAppLocale call is made, and the
        // vibration comes from that branch.
        languageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                try {
                    if (englishButton.isChecked()) {
                        vibrator.vibrate(50);
                        setAppLocale("en");
                    }
                    if (frenchButton.isChecked()) {
                        vibrator.vibrate(50);
                        setAppLocale("fr");
                    }
                    if (germanButton.isChecked()) {
                        vibrator.vibrate(50);
                        setAppLocale("de");
                    }
                    if (hindiButton.isChecked()) {
                        vibrator.vibrate(50);
                        setAppLocale("hi");
                    }
                    if (hungarianButton.isChecked()) {
                        vibrator.vibrate(50);
                        setAppLocale("hu");
                    }
                    if (indonesianButton.isChecked()) {
                        vibrator.vibrate(50);
                        setAppLocale("in");
                    }
                    if (polishButton.isChecked()) {
                        vibrator.vibrate(50);
                        setAppLocale("pl");
                    }
                    if (portugueseButton.isChecked()) {
                        vibrator.vibrate(50);
                        setAppLocale("pt");
                    }
                    if (russianButton.isChecked()) {
                        vibrator.vibrate(50);
                        setAppLocale("ru");
                    }
                    if (slovakButton.isChecked()) {
                        vibrator.vibrate(50);
                        setAppLocale("sk");
                    }
                    if (spanishButton.isChecked()) {
                        vibrator.vibrate(50);
                        setAppLocale("es");
                    }
                    if (thaiButton.isChecked()) {
                        vibrator.vibrate(50);
                        setAppLocale("th");
                    }
                    if (vietnameseButton.isChecked()) {
                        vibrator.vibrate(50);
                        setAppLocale("vi");
                    }

                } catch (Exception e) {}
                // The restart runs even when locale handling threw. The new instance inflates its
                // layout with the updated resources, and the old one finishes with the slide-right
                // transition.
                Intent intent = new Intent(LocaleActivity.this, LocaleActivity.class);
                startActivity(intent);
                finish();
            }

        });
    }

    /**
     * Method called to create menu using defined menu layout.
     *
     * @param menu
     *            The options menu in which you place your items.
     *
     * @return true for the menu to be displayed;
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_locale, menu);
        // Icons are set in code, so each of these IDs must exist in menu_locale or findItem
        // returns null and setIcon throws.
        menu.findItem(R.id.action_report).setIcon(R.drawable.report_5);
        menu.findItem(R.id.menu_settings).setIcon(R.drawable.settings_icon_3);
        menu.findItem(R.id.action_rateapp).setIcon(R.drawable.star_3);
        menu.findItem(R.id.action_fb).setIcon(R.drawable.fo_logo);
        menu.findItem(R.id.action_whatsapp).setIcon(R.drawable.ws);
        return true;
    }

    /**
     * Method called when a menu item is selected on menu bar.
     *
     * @param item
     *            The menu item that was selected.
     *
     * @return true when the item was handled here, otherwise the result of the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Navigation branches start the target and call super.finish, so this screen leaves the
        // back stack without the slide-right transition. Above API 15 they pass ActivityOptions
        // with a left-slide animation, since ActivityOptions only exists from API 16.
        switch (item.getItemId()) {

            case android.R.id.home:
                vibrator.vibrate(50);
                openActivity(FirstActivity.class);
                super.finish();
                break;

            case R.id.action_report:
                vibrator.vibrate(50);
                // If the animated start throws, the exception is logged and super.finish is
                // skipped, so this screen stays open.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    try {
                        startActivity(new Intent(this, ReportActivity.class), ActivityOptions.makeCustomAnimation(this,
                                R.anim.slide_in_left, R.anim.slide_out_left).toBundle());
                        super.finish();
                    } catch (Exception e) {
                        Log.e("exception", "" + e);
                    }
                } else {
                    startActivity(new Intent(this, ReportActivity.class));
                    super.finish();
                }
                break;

            case R.id.action_rateapp:
                vibrator.vibrate(50);
                // Delegates to ShareActions and keeps this screen open, as do the WhatsApp,
                // Facebook and pro-version items.
                ShareActions.rateApp(this);
                break;

            case R.id.action_whatsapp:
                vibrator.vibrate(50);
                ShareActions.shareApp(this);
                break;

            case R.id.action_fb:
                vibrator.vibrate(50);
                ShareActions.openFacebook(this);
                break;

            case R.id.menu_pro:
                vibrator.vibrate(50);
                ShareActions.openProVersion(this);
                break;

            case R.id.menu_settings:
                vibrator.vibrate(50);
                // The ad request starts before OptionActivity is launched and this screen
                // finishes, so the ad is shown from its load callback after that.
                setupInterstitialAd();
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    try {
                        startActivity(new Intent(this, OptionActivity.class), ActivityOptions.makeCustomAnimation(this,
                                R.anim.slide_in_left, R.anim.slide_out_left).toBundle());
                        super.finish();
                    } catch (Exception e) {
                        Log.e("exception", "" + e);
                    }
                } else {
                    startActivity(new Intent(this, OptionActivity.class));
                    super.finish();
                }
                break;

            case R.id.menu_more_app:
                vibrator.vibrate(50);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    try {
                        startActivity(new Intent(this, MoreActivity.class), ActivityOptions.makeCustomAnimation(this,
                                R.anim.slide_in_left, R.anim.slide_out_left).toBundle());
                        super.finish();
                    } catch (Exception e) {
                        Log.e("exception", "" + e);
                    }
                } else {
                    startActivity(new Intent(this, MoreActivity.class));
                    super.finish();
                }
                break;

            // Opens the same ReportActivity as the action-bar report item, with the same animation
            // and finish handling.
            case R.id.menu_report:
                vibrator.vibrate(50);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    try {
                        startActivity(new Intent(this, ReportActivity.class), ActivityOptions.makeCustomAnimation(this,
                                R.anim.slide_in_left, R.anim.slide_out_left).toBundle());
                        super.finish();
                    } catch (Exception e) {
                        Log.e("exception", "" + e);
                    }
                } else {
                    startActivity(new Intent(this, ReportActivity.class));
                    super.finish();
                }
                break;

            case R.id.menu_about:
                vibrator.vibrate(50);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    try {
                        startActivity(new Intent(this, AboutActivity.class), ActivityOptions.makeCustomAnimation(this,
                                R.anim.slide_in_left, R.anim.slide_out_left).toBundle());
                        super.finish();
                    } catch (Exception e) {
                        Log.e("exception", "" + e);
                    }
                } else {
                    startActivity(new Intent(this, AboutActivity.class));
                    super.finish();
                }
                break;

            // Asks for confirmation first; exitDialogListener handles both buttons and only
            // finishes this activity.
            case R.id.menu_exit:
                vibrator.vibrate(50);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.exitSure)).setPositiveButton(getString(R.string.btnOk), exitDialogListener)
                        .setNegativeButton(getString(R.string.btnCancel), exitDialogListener);
                builder.show();
                break;

            default:
                // Items not handled above get the default handling; every handled branch breaks
                // out and reports the click as consumed.
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
