/*
 * Shows a screen of links to other store listings and app actions, and returns to FirstActivity
 * when the user leaves. onCreate inflates the layout, sets up the action bar with an up arrow,
 * loads a banner ad and gives each text/image pair the same click action. Most pairs open a store
 * listing through the market scheme and fall back to the web page, while the battery pair opens
 * the pro version through ShareActions. The options menu calls ShareActions helpers, starts other
 * activities with a slide-in animation, or opens an exit dialog handled by exitListener. Every tap
 * vibrates for 50 ms through the vibrator field, so onCreate must run before any listener fires.
 */
package com.jaldenia.batterysaver;

import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

public class MoreActivity extends android.support.v7.app.AppCompatActivity {

    /**
     * Text and image fields come in pairs, one pair per listed item. onCreate gives each pair
     * identical click behaviour, so a change to one listener usually belongs in its twin as well.
     */
    private TextView batteryMagicText;
    private TextView hardwareText;
    private TextView optimizerText;
    private TextView ramText;
    private TextView yummyText;
    private TextView ussdText;
    private TextView scalaText;
    private TextView flashText;
    private TextView javaText;

    private ImageView batteryMagicImage;
    private ImageView hardwareImage;
    private ImageView optimizerImage;
    private ImageView ramImage;
    private ImageView yummyImage;
    private ImageView ussdImage;
    private ImageView scalaImage;
    private ImageView flashImage;
    private ImageView javaImage;

    /**
     * Set in onCreate and read by every click listener, by the menu handler and by exitListener
     * for a 50 ms vibration. It is null until onCreate has run.
     */
    Vibrator vibrator;

    /**
     * Starts the given activity by explicit class, then calls the overridden finish. This screen
     * therefore closes with the slide-right transition instead of staying on the back stack.
     */
    private void launchActivity(Class nextActivity){
        Intent intent = new Intent();
        intent.setClass(MoreActivity.this, nextActivity);
        startActivity(intent);
        finish();
    }

    @Override
    public void finish() {
        // Close paths that go through this override get the slide-right transition: launchActivity
        // and the exit dialog's positive button. Calls to super.finish elsewhere in this class
        // bypass it.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back does not pop to an earlier screen. It relaunches FirstActivity explicitly and
        // closes this one.
        launchActivity(FirstActivity.class);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Layout and action-bar setup share one try block. If getSupportActionBar returns null,
        // the NullPointerException is logged and onCreate carries on to the ad and view lookups
        // below.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_more);
            android.support.v7.app.ActionBar actionBar = getSupportActionBar();
            actionBar.setHomeAsUpIndicator(R.drawable.back_w);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle(getString(R.string.title_activity_more));
        }
        catch (NullPointerException ex)
        {
            Log.e("exception",""+ex);
        }
        catch (IllegalStateException ex)
        {
            Log.e("exception",""+ex);
        }
        catch (SecurityException ex)
        {
            Log.e("exception",""+ex);
        }
        catch (RuntimeException ex)
        {
            Log.e("exception",""+ex);
        }
        catch (Exception ex)
        {
            Log.e("exception",""+ex);
        }
        catch (Throwable ex)
        {
            // The catch branches run from narrow to broad. Throwable also absorbs Errors, and this
            // is the only branch that prints the stack trace as well as logging.
            Log.e("exception",""+ex);
            ex.printStackTrace();
        }

        // This lookup and the ad load run outside both try blocks, so their failures are not
        // caught here. The request has no extra options and the banner loads asynchronously.
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Fetched once here. Every vibrate(50) call in the listeners and menu handlers depends on
        // this being set first.
        vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);

        // Each findViewById result is cast to the widget type the pair expects. An id missing from
        // activity_more yields null, which only shows up when its listener is attached in the try
        // block below.
        batteryMagicText=(TextView)findViewById(R.id.textBatteryMagic);
        batteryMagicImage=(ImageView)findViewById(R.id.imageBatteryMagic);

        hardwareText=(TextView)findViewById(R.id.textHardware);
        hardwareImage=(ImageView)findViewById(R.id.imageHardware);

        optimizerText=(TextView)findViewById(R.id.textOptimizer);
        optimizerImage=(ImageView)findViewById(R.id.imageOptimizer);

        ramText=(TextView)findViewById(R.id.textRam);
        ramImage=(ImageView)findViewById(R.id.imageRam);

        yummyText=(TextView)findViewById(R.id.textYummy);
        yummyImage=(ImageView)findViewById(R.id.imageYummy);

        ussdText=(TextView)findViewById(R.id.textUssd);
        ussdImage=(ImageView)findViewById(R.id.imageUssd);

        scalaText=(TextView)findViewById(R.id.textScala);
        scalaImage=(ImageView)findViewById(R.id.imageScala);

        flashText=(TextView)findViewById(R.id.textFlash);
        flashImage=(ImageView)findViewById(R.id.imageFlash);

        javaText=(TextView)findViewById(R.id.textJava);
        javaImage=(ImageView)findViewById(R.id.imageJava);

        // Listener registration is wrapped as one block. If a view is null, the
        // NullPointerException is logged and every listener after it stays unregistered.
        // Exceptions thrown later inside an onClick are not covered, because those run on a tap,
        // after onCreate has returned.
        try
        {
            // Unlike the other pairs, the battery pair goes through ShareActions.openProVersion
            // instead of a hard-coded package id.
            batteryMagicText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vibrator.vibrate(50);
                    ShareActions.openProVersion(MoreActivity.this);
                }
            });

            batteryMagicImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vibrator.vibrate(50);
                    ShareActions.openProVersion(MoreActivity.this);
                }
            });
            // Store-link pattern used by the remaining pairs. It first tries an ACTION_VIEW intent
            // with the market scheme, which needs an installed app that handles that scheme. On
            // ActivityNotFoundException it falls back to the HTTP store page for the same package
            // id, which a browser can open. This pair targets com.example.systemdetails.
            hardwareText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vibrator.vibrate(50);
                    Uri uri = Uri.parse("market://details?id=" + "com.example.systemdetails");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        // The fallback start has no catch of its own. If nothing handles the web
                        // intent either, the exception leaves the click handler.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + "com.example.systemdetails")));
                    }
                }
            });
            // Must name the same package id as hardwareText in both of its URIs, or the two views
            // of the pair lead to different listings.
            hardwareImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vibrator.vibrate(50);
                    Uri uri = Uri.parse("market://details?id=" + "com.example.systemdetails");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + "com.example.systemdetails")));
                    }
                }
            });
            // Opens the listing for com.example.optimizer, market scheme first and web page on
            // failure.
            optimizerText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vibrator.vibrate(50);
                    // The package id is written separately into the market URI and the web URI.
                    // Changing it means editing both strings here and both in the image twin.
                    Uri uri = Uri.parse("market://details?id=" + "com.example.optimizer");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + "com.example.optimizer")));
                    }
                }
            });
            optimizerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vibrator.vibrate(50);
                    Uri uri = Uri.parse("market://details?id=" + "com.example.optimizer");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + "com.example.optimizer")));
                    }
                }
            });
            // Opens the listing for com.example.ramcleaner with the same market-then-web fallback.
            ramText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vibrator.vibrate(50);
                    Uri uri = Uri.parse("market://details?id=" + "com.example.ramcleaner");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + "com.example.ramcleaner")));
                    }
                }
            });
            ramImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vibrator.vibrate(50);
                    Uri uri = Uri.parse("market://details?id=" + "com.example.ramcleaner");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + "com.example.ramcleaner")));
                    }
                }
            });
            // Opens the listing for com.example.cookbookmagic with the same market-then-web
            // fallback.
            yummyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vibrator.vibrate(50);
                    Uri uri = Uri.parse("market://details?id=" + "com.example.cookbookmagic");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + "com.example.cookbookmagic")));
                    }
                }
            });
            yummyImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vibrator.vibrate(50);
                    Uri uri = Uri.parse("market://details?id=" + "com.example.cookbookmagic");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + "com.example.cookbookmagic")));
                    }
                }
            });
            // Opens the listing for com.example.ussdcodes with the same market-then-web fallback.
            ussdText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vibrator.vibrate(50);
                    Uri uri = Uri.parse("market://details?id=" + "com.example.ussdcodes");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + "com.example.ussdcodes")));
                    }
                }
            });
            ussdImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vibrator.vibrate(50);
                    Uri uri = Uri.parse("market://details?id=" + "com.example.ussdcodes");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + "com.example.ussdcodes")));
                    }
                }
            });
            // Opens the listing for com.sample.main. Note the com.sample prefix here, unlike the
            // com.example ids above.
            scalaText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vibrator.vibrate(50);
                    Uri uri = Uri.parse("market://details?id=" + "com.sample.main");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + "com.sample.main")));
                    }
                }
            });
            scalaImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vibrator.vibrate(50);
                    Uri uri = Uri.parse("market://details?id=" + "com.sample.main");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + "com.sample.main")));
                    }
                }
            });
            // Opens the listing for com.example.flashmagic with the same market-then-web fallback.
            flashText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vibrator.vibrate(50);
                    Uri uri = Uri.parse("market://details?id=" + "com.example.flashmagic");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + "com.example.flashmagic")));
                    }
                }
            });
            flashImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vibrator.vibrate(50);
                    Uri uri = Uri.parse("market://details?id=" + "com.example.flashmagic");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + "com.example.flashmagic")));
                    }
                }
            });
            // Opens the listing for com.sample.java8, the last pair, with the same market-then-web
            // fallback.
            javaText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vibrator.vibrate(50);
                    Uri uri = Uri.parse("market://details?id=" + "com.sample.java8");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + "com.sample.java8")));
                    }
                }
            });
            javaImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vibrator.vibrate(50);
                    Uri uri = Uri.parse("market://details?id=" + "com.sample.java8");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + "com.sample.java8")));
                    }
                }
            });

        }
        catch (ActivityNotFoundException e){
            // Each branch logs only the exception's string form, with no stack trace and no
            // message to the user. The screen stays open with whatever listeners were attached
            // before the failure.
            Log.e("exception",""+e);
        }catch (SecurityException e){
            Log.e("exception",""+e);
        }
        catch (NullPointerException e) {
            Log.e("exception",""+e);
        } catch (Exception e) {
            Log.e("exception",""+e);
        }
    }

    /**
     * Icons are set in code after inflation, replacing any that menu_more declares. Each findItem
     * looks up an id in the inflated menu, so every id used here must exist in that resource.
     * Returning true makes the menu shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_more, menu);
        menu.findItem(R.id.action_rateapp).setIcon(R.drawable.star_3);
        menu.findItem(R.id.action_report).setIcon(R.drawable.report_5);
        menu.findItem(R.id.action_fb).setIcon(R.drawable.fo_logo);
        menu.findItem(R.id.action_whatsapp).setIcon(R.drawable.ws);
        return true;
    }

    /**
     * The return value tells the framework whether the item was consumed. handled starts as true, so
     * every handled case returns true, including menu_rate, which never assigns it. Only the
     * default branch defers to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Shared by the branches that start an activity with a custom animation. It is only
        // assigned on API levels where makeCustomAnimation is called.
        ActivityOptions options;
        boolean handled = true;

        switch (id)
        {
            // The up arrow enabled in onCreate arrives as android.R.id.home. It behaves like back:
            // relaunch FirstActivity and close this screen.
            case android.R.id.home:
                vibrator.vibrate(50);
                launchActivity(FirstActivity.class);
                super.finish();
                handled = true;
                break;
            case R.id.action_fb:
                vibrator.vibrate(50);
                ShareActions.openFacebook(MoreActivity.this);
                handled=true;
                break;
            case R.id.action_whatsapp:
                vibrator.vibrate(50);
                ShareActions.shareApp(MoreActivity.this);
                handled = true;
                break;
            case R.id.action_report:
                vibrator.vibrate(50);
                // makeCustomAnimation exists from API 16, the first level above
                // ICE_CREAM_SANDWICH_MR1 (15). Older devices take the else branch and start the
                // activity without animation options.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    try {
                        options = ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left);
                        // The slide-left options go with the start call. This activity then closes
                        // through super.finish, which bypasses the overridden finish and its
                        // slide-right transition.
                        startActivity(new Intent(this, ReportActivity.class), options.toBundle());
                        super.finish();
                        handled = true;
                    } catch (Exception e) {
                        Log.e("exception",""+e);
                    }
                } else {
                    startActivity(new Intent(this, ReportActivity.class));
                    super.finish();
                    handled = true;
                }
                break;
            case R.id.action_rateapp:
                vibrator.vibrate(50);
                ShareActions.rateApp(MoreActivity.this);
                handled=true;
                break;
            case R.id.menu_pro:
                vibrator.vibrate(50);
                ShareActions.openProVersion(MoreActivity.this);
                handled=true;
                break;
            case R.id.menu_language:
                vibrator.vibrate(50);
                // Same version split as the report item, but it opens LocaleActivity.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    try {
                        options = ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left);
                        startActivity(new Intent(this, LocaleActivity.class), options.toBundle());
                        super.finish();
                        handled = true;
                    } catch (Exception e) {
                        Log.e("exception",""+e);
                    }
                } else {
                    startActivity(new Intent(this, LocaleActivity.class));
                    super.finish();
                    handled = true;
                }

                break;
            // Handled the same way as action_report: both ids start ReportActivity with the same
            // animation split.
            case R.id.menu_report:
                vibrator.vibrate(50);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    try {
                        options = ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left);
                        startActivity(new Intent(this, ReportActivity.class), options.toBundle());
                        super.finish();
                        handled = true;
                    } catch (Exception e) {
                        Log.e("exception",""+e);
                    }
                } else {
                    startActivity(new Intent(this, ReportActivity.class));
                    super.finish();
                    handled = true;
                }
                break;
            // Same version split again, opening AboutActivity.
            case R.id.menu_about:
                vibrator.vibrate(50);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    try {
                        options = ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left);
                        startActivity(new Intent(this, AboutActivity.class), options.toBundle());
                        super.finish();
                        handled = true;
                    } catch (Exception e) {
                        Log.e("exception",""+e);
                    }
                } else {
                    startActivity(new Intent(this, AboutActivity.class));
                    super.finish();
                    handled = true;
                }
                break;
            case R.id.menu_rate:
                vibrator.vibrate(50);
                ShareActions.rateApp(MoreActivity.this);
                break;
            case R.id.menu_exit:
                vibrator.vibrate(50);
                // Only builds and shows the confirmation dialog. The activity stays open until
                // exitListener receives the positive button.
                android.support.v7.app.AlertDialog.Builder exitBuild = new android.support.v7.app.AlertDialog.Builder(this);
                exitBuild.setMessage(getString(R.string.exitSure)).
                        setPositiveButton(getString(R.string.btnOk), exitListener).
                        setNegativeButton(getString(R.string.btnCancel), exitListener).show();
                break;
            default:
                // Unknown ids go to the superclass, and its return value replaces the default
                // true.
                handled=super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * Created with the instance, before onCreate runs. It reads vibrator only inside onClick,
     * which can only run once the dialog is shown. Both dialog buttons share this listener and are
     * told apart by the which argument.
     */
    DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    vibrator.vibrate(50);
                    // Positive button: show the thank-you toast, then close through the overridden
                    // finish with the slide-right transition. Only this activity finishes; nothing
                    // here ends the app process.
                    Toast.makeText(MoreActivity.this,getString(R.string.thanksExit),Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    vibrator.vibrate(50);
                    // Negative button: cancel dismisses the dialog and leaves the screen as it
                    // was. The dialog sets no other button, so no other which value is expected.
                    dialog.cancel();
                    break;

            }
        }
    };
}
