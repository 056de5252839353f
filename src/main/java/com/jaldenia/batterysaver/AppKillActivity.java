/*
 * Lists installed apps that have a launch intent and starts the one tapped, alongside a banner ad,
 * toolbar icons and an options menu that open other screens or share and rate actions.
 * LoadAppsTask builds the list off the UI thread: onPreExecute shows a progress dialog,
 * doInBackground queries and filters packages and builds the adapter, and onPostExecute installs
 * the adapter and dismisses the dialog. The task writes the applications field, and
 * onListItemClick reads it by row position. Most navigation finishes this screen after starting
 * the next.
 */
package com.jaldenia.batterysaver;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class AppKillActivity extends ListActivity {
    InterstitialAd interstitialAd;
    private ImageView appIcon;
    private ImageView likeIcon;
    private ImageView settingsIcon;
    private ImageView whatsappIcon;
    /**
     * Assigned in onCreate before LoadAppsTask runs, because the task's worker thread reads it.
     */
    private PackageManager packageManager = null;
    /**
     * Null until the first load finishes; it is replaced on each load and indexed by row position
     * in onListItemClick.
     */
    private List<ApplicationInfo> applications = null;
    private ApplicationAdapter adapter = null;
    Vibrator vibrator;
    android.content.DialogInterface.OnClickListener exitDialogListener = new ExitDialogClickListener();

    /**
     * Handles both buttons of the exit dialog: BUTTON_POSITIVE and BUTTON_NEGATIVE.
     */
    class ExitDialogClickListener implements android.content.DialogInterface.OnClickListener {
        ExitDialogClickListener() {
        }

        /**
         * Negative cancels the dialog, and positive shows the thanksExit toast and finishes this
         * screen. Any other button value is ignored.
         */
        public void onClick(DialogInterface dialogInterface, int which) {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    dialogInterface.cancel();
                    return;
                case DialogInterface.BUTTON_POSITIVE:
                    Toast.makeText(AppKillActivity.this, AppKillActivity.this.getString(R.string.thanksExit), Toast.LENGTH_SHORT).show();
                    AppKillActivity.this.finish();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Declared as a raw AsyncTask, so the Object-typed callbacks below cast their arguments and
     * forward to the Void-typed helpers. loadApps runs on the worker thread and the others run on
     * the UI thread.
     */
    private class LoadAppsTask extends AsyncTask {
        private ProgressDialog progressDialog = null;

        private LoadAppsTask() {
        }

        /**
         * On any exception the failure is logged, and applications and adapter keep their previous
         * values, null on the first run. showApps then installs that adapter as it is.
         */
        protected Void loadApps(Void... params) {
            try {
                // GET_META_DATA requests each app's metadata along with its ApplicationInfo.
                AppKillActivity.this.applications = AppKillActivity.this.filterLaunchable(AppKillActivity.this.packageManager.getInstalledApplications(PackageManager.GET_META_DATA));
                AppKillActivity.this.adapter = new ApplicationAdapter(AppKillActivity.this, R.layout.snippet_list_row, AppKillActivity.this.applications);
            } catch (IllegalArgumentException e) {
                Log.e("exception", "" + e);
            } catch (Exception e) {
                Log.e("exception", "" + e);
            }
            return null;
        }

        /**
         * If onPreExecute could not show the dialog, progressDialog is null and dismiss throws a
         * NullPointerException. That exception is caught and logged after the adapter has already
         * been set.
         */
        protected void showApps(Void result) {
            try {
                AppKillActivity.this.setListAdapter(AppKillActivity.this.adapter);
                this.progressDialog.dismiss();
                super.onPostExecute(result);
            } catch (IllegalArgumentException e) {
                Log.e("exception", "" + e);
            } catch (SecurityException e) {
                Log.e("exception", "" + e);
            } catch (NullPointerException e) {
                Log.e("exception", "" + e);
            } catch (RuntimeException e) {
                Log.e("exception", "" + e);
            } catch (Exception e) {
                Log.e("exception", "" + e);
            }
        }

        protected void updateProgress(Void... values) {
            super.onProgressUpdate(values);
        }

        /**
         * The cast holds because execute is called with a Void array, which the varargs pass
         * through unchanged as params.
         */
        protected Object doInBackground(Object[] params) {
            return loadApps((Void[]) params);
        }

        protected void onCancelled() {
            super.onCancelled();
        }

        /**
         * loadApps always returns null, so the Void cast cannot fail.
         */
        protected void onPostExecute(Object result) {
            showApps((Void) result);
        }

        /**
         * Errors while showing the dialog are swallowed without logging, which leaves
         * progressDialog null for showApps.
         */
        protected void onPreExecute() {
            try {
                this.progressDialog = ProgressDialog.show(AppKillActivity.this, null, AppKillActivity.this.getString(R.string.loadingApps));
                super.onPreExecute();
            } catch (IllegalArgumentException e) {
            } catch (Exception e) {
            }
        }

        protected void onProgressUpdate(Object[] values) {
            updateProgress((Void[]) values);
        }
    }

    // Keeps only the applications that have a launch intent
    private List<ApplicationInfo> filterLaunchable(List<ApplicationInfo> list) {
        ArrayList<ApplicationInfo> launchable = new ArrayList<>();
        // Each app is checked on its own: one that throws is logged and skipped while the rest are
        // still checked. For example, three apps where one has no launch intent yield a two-item
        // list.
        for (ApplicationInfo applicationInfo : list) {
            try {
                if (this.packageManager.getLaunchIntentForPackage(applicationInfo.packageName) != null) {
                    launchable.add(applicationInfo);
                }
            } catch (IllegalArgumentException e) {
                Log.e("exception", "" + e);
            } catch (SecurityException e) {
                Log.e("exception", "" + e);
            } catch (NullPointerException e) {
                Log.e("exception", "" + e);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return launchable;
    }

    /**
     * Starts the given screen and closes this one with the slide-right transition from finish.
     */
    private void openActivity(Class cls) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        startActivity(intent);
        finish();
    }

    public void loadInterstitialAd() {
        // Each call builds and requests a new interstitial, and the listener shows it as soon as
        // loading completes.
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id_banishbhaskar_window_options));
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
        this.interstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                AppKillActivity.this.showInterstitialAd();
            }
        });
    }

    public void showInterstitialAd() {
        // Shows nothing when the ad has not finished loading.
        if (this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        }
    }

    public void finish() {
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        super.finish();
    }

    /**
     * Back leads to FirstActivity rather than to the previous screen on the stack.
     */
    public void onBackPressed() {
        openActivity(FirstActivity.class);
        super.finish();
    }

    protected void onCreate(Bundle bundle) {
        // Failures in layout inflation or the banner ad request are only logged, and setup
        // continues with the view lookups.
        try {
            super.onCreate(bundle);
            setContentView(R.layout.activity_app_kill);
            ((AdView) findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());
        } catch (NullPointerException e) {
            Log.e("exception", "" + e);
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
        this.vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        this.appIcon = (ImageView) findViewById(R.id.app_icon);
        this.likeIcon = (ImageView) findViewById(R.id.like_icon);
        this.settingsIcon = (ImageView) findViewById(R.id.settings_icon);
        this.whatsappIcon = (ImageView) findViewById(R.id.whatsapp_icon);
        // Each icon vibrates for 50 ms first. The app icon then returns to FirstActivity, and the
        // like and WhatsApp icons hand off to ShareActions.
        this.appIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AppKillActivity.this.vibrator.vibrate(50);
                AppKillActivity.this.openActivity(FirstActivity.class);
                AppKillActivity.super.finish();
            }
        });
        this.likeIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AppKillActivity.this.vibrator.vibrate(50);
                ShareActions.rateApp(AppKillActivity.this);
            }
        });
        this.settingsIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AppKillActivity.this.vibrator.vibrate(50);
                // The interstitial request starts before this screen closes, and showing happens
                // later in the ad listener.
                AppKillActivity.this.loadInterstitialAd();
                // API 16 and later pass a slide-left animation bundle; if that start throws, the
                // error is logged and no screen opens. Both paths close with super.finish, which
                // bypasses the slide-right override.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    try {
                        Intent intent = new Intent(AppKillActivity.this, OptionActivity.class);
                        Bundle bundle = ActivityOptions.makeCustomAnimation(AppKillActivity.this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle();
                        AppKillActivity.this.startActivity(intent, bundle);
                        AppKillActivity.super.finish();
                    } catch (Exception e) {
                        Log.e("exception", "" + e);
                    }
                } else {
                    Intent intent = new Intent(AppKillActivity.this, OptionActivity.class);
                    AppKillActivity.this.startActivity(intent);
                    AppKillActivity.super.finish();
                }
            }
        });
        this.whatsappIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AppKillActivity.this.vibrator.vibrate(50);
                ShareActions.shareApp(AppKillActivity.this);
            }
        });
        // Must be assigned before the task executes, since the worker reads it in loadApps and
        // filterLaunchable.
        this.packageManager = getPackageManager();
        // Runs on every onCreate, including the calls made from onResume, so each one reloads the
        // list.
        new LoadAppsTask().execute(new Void[0]);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_first, then sets the icons of five items in code.
        getMenuInflater().inflate(R.menu.menu_first, menu);
        menu.findItem(R.id.action_report).setIcon(R.drawable.report_5);
        menu.findItem(R.id.action_rateapp).setIcon(R.drawable.star_3);
        menu.findItem(R.id.menu_settings).setIcon(R.drawable.settings_icon_3);
        menu.findItem(R.id.action_fb).setIcon(R.drawable.fo_logo);
        menu.findItem(R.id.action_whatsapp).setIcon(R.drawable.ws);
        return true;
    }

    protected void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
        // position indexes the applications list that the adapter was built from.
        ApplicationInfo applicationInfo = this.applications.get(position);
        try {
            // The launch intent is fetched again at click time, and if it is now null nothing
            // happens. Any start failure is shown as a long toast carrying the exception message.
            Intent launchIntentForPackage = this.packageManager.getLaunchIntentForPackage(applicationInfo.packageName);
            if (launchIntentForPackage != null) {
                startActivity(launchIntentForPackage);
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handled = true;
        // Every handled item vibrates for 50 ms first. Screen-opening items use a slide-left
        // bundle on API 16 and later, then close this screen with super.finish. Unknown ids go to
        // the superclass, and its result is returned.
        switch (menuItem.getItemId()) {
            case R.id.action_whatsapp:
                this.vibrator.vibrate(50);
                ShareActions.shareApp(this);
                break;
            case R.id.action_rateapp:
                this.vibrator.vibrate(50);
                ShareActions.rateApp(this);
                break;
            case R.id.action_fb:
                this.vibrator.vibrate(50);
                ShareActions.openFacebook(this);
                break;
            case R.id.action_report:
                this.vibrator.vibrate(50);
                // The breaks inside try and catch mean the plain start below runs only below API
                // 16. A failure while starting with the bundle opens nothing.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    try {
                        startActivity(new Intent(this, ReportActivity.class), ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle());
                        super.finish();
                        break;
                    } catch (Exception e) {
                        Log.e("exception", "" + e);
                        break;
                    }
                }
                startActivity(new Intent(this, ReportActivity.class));
                super.finish();
                break;
            case R.id.menu_settings:
                this.vibrator.vibrate(50);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    try {
                        startActivity(new Intent(this, OptionActivity.class), ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle());
                        super.finish();
                        break;
                    } catch (Exception e) {
                        Log.e("exception", "" + e);
                        break;
                    }
                }
                startActivity(new Intent(this, OptionActivity.class));
                super.finish();
                break;
            // menu_report and action_report both open ReportActivity in the same way.
            case R.id.menu_report:
                this.vibrator.vibrate(50);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    try {
                        startActivity(new Intent(this, ReportActivity.class), ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle());
                        super.finish();
                        break;
                    } catch (Exception e) {
                        Log.e("exception", "" + e);
                        break;
                    }
                }
                startActivity(new Intent(this, ReportActivity.class));
                super.finish();
                break;
            case R.id.menu_pro:
                this.vibrator.vibrate(50);
                ShareActions.openProVersion(this);
                break;
            case R.id.menu_exit:
                this.vibrator.vibrate(50);
                // Both dialog buttons go to exitDialogListener, which finishes this screen only on
                // the positive button.
                new AlertDialog.Builder(this).setMessage(getString(R.string.exitSure)).setPositiveButton(getString(R.string.btnOk), this.exitDialogListener).setNegativeButton(getString(R.string.btnCancel), this.exitDialogListener).show();
                break;
            case R.id.menu_more_app:
                this.vibrator.vibrate(50);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    try {
                        startActivity(new Intent(this, MoreActivity.class), ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle());
                        super.finish();
                        break;
                    } catch (Exception e) {
                        Log.e("exception", "" + e);
                        break;
                    }
                }
                startActivity(new Intent(this, MoreActivity.class));
                super.finish();
                break;
            case R.id.menu_about:
                this.vibrator.vibrate(50);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    try {
                        startActivity(new Intent(this, AboutActivity.class), ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle());
                        super.finish();
                        break;
                    } catch (Exception e) {
                        Log.e("exception", "" + e);
                        break;
                    }
                }
                startActivity(new Intent(this, AboutActivity.class));
                super.finish();
                break;
            case R.id.menu_language:
                this.vibrator.vibrate(50);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    try {
                        startActivity(new Intent(this, LocaleActivity.class), ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle());
                        super.finish();
                        break;
                    } catch (Exception e) {
                        Log.e("exception", "" + e);
                        break;
                    }
                }
                startActivity(new Intent(this, LocaleActivity.class));
                super.finish();
                break;
            default:
                handled = super.onOptionsItemSelected(menuItem);
                break;
        }
        return handled;
    }

    protected void onResume() {
        // onCreate is called again on every resume, including the one right after the first
        // creation. Layout inflation, listeners, the banner request and the app load are therefore
        // all repeated.
        super.onResume();
        onCreate(null);
    }
}
