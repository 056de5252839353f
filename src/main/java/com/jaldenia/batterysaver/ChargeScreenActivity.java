/*
 * Shows a charging screen with battery details and offers a memory boost: it kills the background
 * processes of non-system apps and reports how many megabytes of available memory were gained.
 * onCreate finds the views, records a baseline of available memory, wires the tap listeners and
 * registers a BatteryChargeReceiver for ACTION_BATTERY_CHANGED, built with this activity and a
 * ChargeLevelAnimator. A boost runs killBackgroundApps and then showBoostDialog, or
 * showBoostDialogLegacy below Jelly Bean. Either one compares current free memory with the
 * baseline, then shows a warning or counts the gain up through uiHandler. Menu items and dialogs
 * open other activities, load interstitial ads, or finish with a slide animation.
 */
package com.jaldenia.batterysaver;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import static android.os.Build.VERSION.SDK_INT;
import static android.os.Build.VERSION_CODES.JELLY_BEAN;

/**
 * Extends the support AppCompatActivity so that getSupportActionBar in onCreate returns the
 * support action bar, whose up indicator, colour and title are set there.
 */
public class ChargeScreenActivity extends android.support.v7.app.AppCompatActivity {

    /**
     * Found in onCreate; the getters return these fields as they are, so each is null until
     * onCreate has looked it up.
     */
    private TextView levelText, batteryStatusText, chargingStatusText, fastText, fullText, trickleText;
    /**
     * boostedRamText is not in the activity layout. Each boost dialog rebinds it to that dialog's
     * counter view, so it points at the most recently built dialog.
     */
    private TextView batteryCapacityVal, timeFullText, standbyText, phoneCallText, mobileDataText, wifiText, moviesText, musicText, boostedRamText;
    /**
     * enhanceButton comes from the activity layout. The other three are rebound to whichever
     * dialog was built last, and the fast, full and trickle info dialogs also reuse laterButton.
     */
    private Button enhanceButton, rate5Button, laterButton, noAdsButton;
    /**
     * Registered at the end of onCreate and unregistered in onDestroy, so battery updates only
     * arrive while this screen exists.
     */
    private BatteryChargeReceiver batteryReceiver;
    /**
     * Created before the receiver because the receiver's constructor takes it along with this
     * activity.
     */
    private ChargeLevelAnimator levelAnimator;
    /**
     * Assigned in onCreate; every tap handler here starts with a 50 ms buzz, so they depend on
     * onCreate having run.
     */
    Vibrator vibrator;
    private ImageView batteryIcon, chargeFastIcon, chargeFast1Icon, chargeFullIcon, chargeFull1Icon,
            chargeTrickleIcon, chargeTrickle1Icon, chargeFastLineGreyIcon, chargeFastLineGreenIcon,
            chargeFullLineGreyIcon, chargeFullLineGreenIcon, usbChargeIcon, acChargeIcon, wirelessChargeIcon;

    /**
     * Handed to the level animator through getBatteryStateImage rather than held by it directly.
     */
    private ImageView batteryStateImage;
    /**
     * totalMemory gets the MemTotal value in kB parsed from /proc/meminfo on the legacy path.
     * baseMemory is the pre-Jelly Bean baseline of available memory in MB, set by
     * recordBaseMemory.
     */
    int totalMemory, baseMemory;
    /**
     * Baseline of available memory in MB, recorded by recordAvailMemory on Jelly Bean and later.
     * Nothing here refreshes it after onCreate, so every boost is measured against the value taken
     * when the screen opened.
     */
    long availMemory;

    /**
     * Replaced by each call to loadBoostAd or loadSettingsAd; showInterstitialAd always acts on
     * the latest one.
     */
    InterstitialAd interstitialAd;
    /**
     * Built while the activity is constructed on the main thread, so it is bound to the main
     * looper. The counter threads use it to hand setText calls back to the UI thread.
     */
    final Handler uiHandler = new Handler();
    /**
     * Shared by the counter thread and the methods that reset it to 0 before a new count starts;
     * it rises by one per 30 ms tick.
     */
    private int boostProgress = 0;

    /**
     * Getters like this one give views found in onCreate to objects built with this activity. Each
     * returns null if called before onCreate has looked the view up.
     */
    public ImageView getBatteryStateImage() {
        return batteryStateImage;
    }

    public TextView getBatteryCapacityVal() {
        return batteryCapacityVal;
    }

    public TextView getStandbyText() {
        return standbyText;
    }

    public TextView getPhoneCallText() {
        return phoneCallText;
    }

    public TextView getMobileDataText() {
        return mobileDataText;
    }

    public TextView getWifiText() {
        return wifiText;
    }

    public TextView getMoviesText() {
        return moviesText;
    }

    public TextView getMusicText() {
        return musicText;
    }

    public ImageView getChargeFastIcon() {
        return chargeFastIcon;
    }

    public ImageView getChargeFast1Icon() {
        return chargeFast1Icon;
    }

    public ImageView getChargeFullIcon() {
        return chargeFullIcon;
    }

    public ImageView getChargeFull1Icon() {
        return chargeFull1Icon;
    }

    public ImageView getChargeTrickleIcon() {
        return chargeTrickleIcon;
    }

    public ImageView getChargeTrickle1Icon() {
        return chargeTrickle1Icon;
    }

    public ImageView getChargeFastLineGreyIcon() {
        return chargeFastLineGreyIcon;
    }

    public ImageView getChargeFastLineGreenIcon() {
        return chargeFastLineGreenIcon;
    }

    public ImageView getChargeFullLineGreyIcon() {
        return chargeFullLineGreyIcon;
    }

    public ImageView getChargeFullLineGreenIcon() {
        return chargeFullLineGreenIcon;
    }

    public TextView getFastStatusText() {
        return fastText;
    }

    public TextView getFullText() {
        return fullText;
    }

    public TextView getTrickleText() {
        return trickleText;
    }

    // -------------------------- <finish> ---------------------------------

    @Override
    public void finish() {
        // The transition is set before finishing so that the exit slides to the right. Calls to
        // super.finish() elsewhere bypass this override and its animation.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        super.finish();
    }

    // -------------------------- <kill background apps> ---------------------------------
    public void killBackgroundApps() {
        // Listing and killing share one try. If any step throws, for example a SecurityException
        // when the kill is refused, the boost dialog is never reached.
        try {
            List<ApplicationInfo> ListAppsInfo;
            final PackageManager pm = getPackageManager();
            // Flag 0 asks for basic info on every installed application; the loop below does the
            // filtering.
            ListAppsInfo = pm.getInstalledApplications(0);
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            MemoryInfo mi = new MemoryInfo();
            String my_package = getApplicationContext().getPackageName();
            for (ApplicationInfo appInfo : ListAppsInfo) {
                // FLAG_SYSTEM is bit value 1, so the test is true for any app without the system
                // bit, and system apps are left alone.
                if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 1) {
                    // Skips this app's own package, so the boost never targets the process running
                    // this screen.
                    if (!appInfo.packageName.equals(my_package)) {
                        activityManager.killBackgroundProcesses(appInfo.packageName);
                    }
                }
            }
            // Runs right after the kills, so the fresh reading in showBoostDialog already includes
            // whatever memory they released.
            showBoostDialog();
        } catch (ActivityNotFoundException ae) {
            // Each clause in this chain only logs. ActivityNotFoundException, SecurityException
            // and NullPointerException are all RuntimeExceptions, so the specific clauses merely
            // run before the general ones, and every failure ends without feedback to the user.
            Log.e("exception", "" + ae);
        } catch (SecurityException se) {
            Log.e("exception", "" + se);
        } catch (NullPointerException ne) {
            Log.e("exception", "" + ne);
        } catch (RuntimeException re) {
            Log.e("exception", "" + re);
        } catch (Exception e) {
            Log.e("exception", "" + e);
        }
    } // end of killBackgroundApps()

    /**
     * Measures the boost by reading available memory now and subtracting the onCreate baseline. It
     * then shows either an alert or a counter dialog with rate, later and no-ads buttons.
     */
    public void showBoostDialog() {
        // Reset before a new count so that a second boost counts up from 0 instead of continuing
        // where the previous thread stopped.
        boostProgress = 0;
        try {
            MemoryInfo mi = new MemoryInfo();
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            // Jelly Bean and later compare against availMemory. Older releases go to the legacy
            // method, which pairs with the baseMemory that recordBaseMemory stored.
            if (SDK_INT >= JELLY_BEAN) {
                activityManager.getMemoryInfo(mi);
                // Dividing by 0x100000, which is 1,048,576 bytes, gives whole megabytes, the same
                // unit recordAvailMemory stores. Example: 943,718,400 bytes gives 900 MB, and with
                // a 780 MB baseline the gain is 120.
                final long freeMemory = mi.availMem / 0x100000L;
                final long finalBoostedSize = freeMemory - availMemory;
                int boostedSize = (int) (finalBoostedSize);
                // Zero or negative means no gain, for example when other apps took more memory
                // after the screen opened. That case shows a plain alert instead of the counter
                // dialog.
                if (boostedSize <= 0) {
                    new AlertDialog.Builder(ChargeScreenActivity.this)
                            .setIcon(R.drawable.exclamation_4)
                            .setTitle(R.string.alert)
                            .setMessage(R.string.msg_boost)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                            .show();
                } else {
                    // A title-less dialog with a transparent window background, so only the
                    // boosted_ram layout's own drawing is visible.
                    final Dialog dialog = new Dialog(ChargeScreenActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.boosted_ram);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    // These lookups search the dialog's content, so they must come after
                    // setContentView or they would return null.
                    boostedRamText = (TextView) dialog.findViewById(R.id.textBoostedRam);
                    rate5Button = (Button) dialog.findViewById(R.id.btnrate5);
                    laterButton = (Button) dialog.findViewById(R.id.btnlater);
                    noAdsButton = (Button) dialog.findViewById(R.id.btnnoads);

                    // Count up the boosted megabytes
                    new Thread(new Runnable() {
                        public void run() {
                            // Counts inclusively from 0 up to the gain, one step per 30 ms. A gain
                            // of 120 posts the 121 values 0 through 120 over about 3.6 seconds,
                            // and the last text shown equals the gain.
                            while (boostProgress <= finalBoostedSize) {
                                // Show the current count
                                final int shownProgress = boostProgress;
                                // setText has to run on the UI thread, so each value is posted
                                // through uiHandler instead of being set from this worker thread.
                                uiHandler.post(new Runnable() {
                                    public void run() {
                                        boostedRamText.setText(String.valueOf(shownProgress));
                                    }
                                });
                                try {
                                    // Sleep for 30 milliseconds.
                                    Thread.sleep(30);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // The increment comes after the sleep, so the loop ends one tick
                                // after posting the final value.
                                boostProgress++;
                            }
                        }
                    }).start();

                    // Each of the three buttons vibrates, runs its action and dismisses the
                    // dialog. Dismissing does not stop the counter thread, which keeps running
                    // until it reaches the gain.
                    rate5Button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            vibrator.vibrate(50);
                            ShareActions.rateApp(ChargeScreenActivity.this);
                            dialog.dismiss();
                        }
                    });

                    laterButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            vibrator.vibrate(50);
                            // Only starts an ad request; the interstitial appears later, through
                            // the listener in loadBoostAd, once it has loaded.
                            loadBoostAd();
                            dialog.dismiss();
                        }
                    });

                    noAdsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            vibrator.vibrate(50);
                            // Hands off to ShareActions with this activity as context, then closes
                            // the dialog.
                            ShareActions.openProVersion(ChargeScreenActivity.this);
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }
            } else {
                // Below Jelly Bean the legacy method does its own measurement against baseMemory.
                showBoostDialogLegacy();
            }
        } catch (ActivityNotFoundException ae) {
            Log.e("exception", "" + ae);
        } catch (SecurityException se) {
            Log.e("exception", "" + se);
        } catch (NullPointerException ne) {
            Log.e("exception", "" + ne);
        } catch (RuntimeException re) {
            Log.e("exception", "" + re);
        } catch (Exception e) {
            Log.e("exception", "" + e);
        }
    } // end of showBoostDialog()

    /**
     * Pre-Jelly Bean counterpart of showBoostDialog. It reads available memory in MB, parses
     * MemTotal from /proc/meminfo into totalMemory, and measures the gain against baseMemory
     * instead of availMemory.
     */
    public void showBoostDialogLegacy() {
        boostProgress = 0;
        try {
            String line;
            ActivityManager activityManager = (ActivityManager) ChargeScreenActivity.this.getSystemService(Context.ACTIVITY_SERVICE);
            MemoryInfo memoryInfo = new MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // The int cast truncates to whole megabytes, matching the unit recordBaseMemory
            // stores.
            int memFreeAvailability = (int) (memoryInfo.availMem / (1024 * 1024));
            // When /proc/meminfo does not exist, the whole dialog step is skipped and the user
            // sees nothing.
            if ((new File("/proc/meminfo")).exists()) {
                try {
                    BufferedReader bufReader = new BufferedReader(new FileReader("/proc/meminfo"));
                    try {
                        while ((line = bufReader.readLine()) != null) {
                            // Example: "MemTotal:        1843200 kB" splits on " kB" into
                            // "MemTotal:        1843200". The text after the colon keeps its
                            // leading spaces, and removing whitespace leaves "1843200" for
                            // parseInt. A non-numeric remainder throws NumberFormatException,
                            // which the outer RuntimeException clause logs.
                            if (line.contains("MemTotal")) {
                                String[] parts = line.split(" kB");
                                String totalMemoryVal = parts[0];
                                int totalMemoryLength = totalMemoryVal.length();
                                int pos = totalMemoryVal.indexOf(":") + 1;
                                totalMemoryVal = totalMemoryVal.substring(pos, totalMemoryLength);
                                totalMemory = Integer.parseInt(totalMemoryVal.replaceAll("\\s", ""));
                            }
                        }
                        // Runs only after the whole file has been read. The gain depends only on
                        // the available-memory reading and baseMemory; the parsed total just goes
                        // into totalMemory.
                        int finalBoostedSize = memFreeAvailability - baseMemory;
                        if (finalBoostedSize <= 0) {
                            new AlertDialog.Builder(ChargeScreenActivity.this)
                                    .setIcon(R.drawable.exclamation_4)
                                    .setTitle(R.string.alert)
                                    .setMessage(R.string.msg_boost)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    })
                                    .show();
                        } else {
                            // Copied into a final long so that the counter thread can capture it
                            // and compare it with boostProgress exactly as in showBoostDialog.
                            final long finalBoostedSizeVal = finalBoostedSize;
                            final Dialog dialog = new Dialog(ChargeScreenActivity.this);
                            dialog.setContentView(R.layout.boosted_ram);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                            boostedRamText = (TextView) dialog.findViewById(R.id.textBoostedRam);
                            rate5Button = (Button) dialog.findViewById(R.id.btnrate5);
                            laterButton = (Button) dialog.findViewById(R.id.btnlater);
                            noAdsButton = (Button) dialog.findViewById(R.id.btnnoads);

                            // Count up the boosted megabytes
                            new Thread(new Runnable() {
                                public void run() {
                                    // The same inclusive count as in showBoostDialog: a gain of 50
                                    // posts the 51 values 0 through 50 over roughly 1.5 seconds.
                                    while (boostProgress <= finalBoostedSizeVal) {
                                        // Show the current count
                                        final int shownProgress = boostProgress;
                                        // Posted to the main thread through uiHandler for the same
                                        // reason as in showBoostDialog.
                                        uiHandler.post(new Runnable() {
                                            public void run() {
                                                boostedRamText.setText(String.valueOf(shownProgress));
                                            }
                                        });
                                        try {
                                            // Sleep for 30 milliseconds.
                                            Thread.sleep(30);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        boostProgress++;
                                    }
                                }
                            }).start();

                            rate5Button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    vibrator.vibrate(50);
                                    ShareActions.rateApp(ChargeScreenActivity.this);
                                    dialog.dismiss();
                                }
                            });

                            laterButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    vibrator.vibrate(50);
                                    // As in showBoostDialog, this only requests an interstitial,
                                    // which shows itself once loaded.
                                    loadBoostAd();
                                    dialog.dismiss();
                                }
                            });

                            noAdsButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    vibrator.vibrate(50);
                                    ShareActions.openProVersion(ChargeScreenActivity.this);
                                    dialog.dismiss();
                                }
                            });

                            dialog.show();
                        }

                        if (bufReader != null) {
                            bufReader.close();
                        }
                    } catch (IOException fe) {
                        Log.e("exception", "" + fe);
                    }
                } catch (IOException ioe) {
                    Log.e("exception", "" + ioe);
                }
            }
        } catch (ActivityNotFoundException ae) {
            Log.e("exception", "" + ae);
        } catch (SecurityException se) {
            Log.e("exception", "" + se);
        } catch (NullPointerException ne) {
            Log.e("exception", "" + ne);
        } catch (RuntimeException re) {
            Log.e("exception", "" + re);
        } catch (Exception e) {
            Log.e("exception", "" + e);
        }
    } // end of showBoostDialogLegacy()

    // -------------------------- record available memory ---------------------------------
    public void recordAvailMemory() {
        try {
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            MemoryInfo mi = new MemoryInfo();
            // Stores the baseline in the field that matches the API level, availMemory here or
            // baseMemory through recordBaseMemory. The boost method chosen later by the same
            // SDK_INT test therefore finds the baseline it subtracts.
            if (SDK_INT >= JELLY_BEAN) {
                activityManager.getMemoryInfo(mi);
                // The same MB conversion showBoostDialog uses, so the two readings share one unit.
                availMemory = (mi.availMem / 0x100000L);
            } else {
                recordBaseMemory();
            }
        } catch (ActivityNotFoundException ae) {
            Log.e("exception", "" + ae);
        } catch (SecurityException se) {
            Log.e("exception", "" + se);
        } catch (NullPointerException ne) {
            Log.e("exception", "" + ne);
        } catch (RuntimeException re) {
            Log.e("exception", "" + re);
        } catch (Exception e) {
            Log.e("exception", "" + e);
        }
    }// end of recordAvailMemory()

    // for legacy devices
    public void recordBaseMemory() {
        // Pre-Jelly Bean side of recordAvailMemory. The int cast truncates to whole MB, so
        // 524,288,000 bytes gives 500.
        try {
            ActivityManager activityManager = (ActivityManager) ChargeScreenActivity.this.getSystemService(Context.ACTIVITY_SERVICE);
            MemoryInfo memoryInfo = new MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            int memFreeAvailability = (int) (memoryInfo.availMem / (1024 * 1024));
            // Read by showBoostDialogLegacy as its baseline. If a call above throws first, the
            // field keeps its previous value, which starts at 0.
            baseMemory = memFreeAvailability;
        } catch (ActivityNotFoundException ae) {
            Log.e("exception", "" + ae);
        } catch (SecurityException se) {
            Log.e("exception", "" + se);
        } catch (NullPointerException ne) {
            Log.e("exception", "" + ne);
        } catch (RuntimeException re) {
            Log.e("exception", "" + re);
        } catch (Exception e) {
            Log.e("exception", "" + e);
        }
    }


    // -------------------------- <load ads for boost> ---------------------------------
    public void loadBoostAd() {
        // Create the interstitialAd
        interstitialAd = new InterstitialAd(this);
        // A new InterstitialAd replaces the field on each call, so showInterstitialAd acts on the
        // most recent request.
        interstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id_banishbhaskar_window_2));

        // Create ad request
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Begin loading your interstitialAd
        interstitialAd.loadAd(adRequest);
        // Set the ad listener
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            // Fires when the request succeeds, so the ad appears on its own some time after the
            // tap. A failed load never reaches this callback, so nothing is shown.
            @Override
            public void onAdLoaded() {
                showInterstitialAd();
            }
        });
    } // end of loadBoostAd()

    // -------------------------- <override onBackPressed> ---------------------------------
    @Override
    public void onBackPressed() {
        // launchActivity starts FirstActivity and already calls the overridden finish(). The
        // default back handling is not invoked, so back always leads to FirstActivity.
        launchActivity(FirstActivity.class);
        super.finish();
    } // end of onBackPressed

    // -------------------------- <onCreate()> ---------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout inflation and banner loading share one try. An exception here is logged and
        // onCreate carries on with the action bar and view setup below.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_charge_screen);
            AdView adView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
        } catch (SecurityException se) {
            Log.e("exception", "" + se);
        } catch (NullPointerException ne) {
            Log.e("exception", "" + ne);
        } catch (RuntimeException re) {
            Log.e("exception", "" + re);
        } catch (Exception e) {
            Log.e("exception", "" + e);
        }

        // Set up the actionbar specific settings
        try {
            // getSupportActionBar returns null when the theme has no action bar. The
            // NullPointerException that follows is logged, and the rest of onCreate still runs.
            android.support.v7.app.ActionBar actionBar = getSupportActionBar();
            actionBar.setHomeAsUpIndicator(R.drawable.back_w);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#023376")));
            actionBar.setTitle(getString(R.string.title_activity_charge_screen));
        } catch (SecurityException se) {
            Log.e("exception", "" + se);
        } catch (NullPointerException ne) {
            Log.e("exception", "" + ne);
        } catch (RuntimeException re) {
            Log.e("exception", "" + re);
        } catch (Exception e) {
            Log.e("exception", "" + e);
        }

        // Assigned before any listener is attached, because every click handler below starts by
        // vibrating for 50 ms.
        vibrator = (Vibrator) this.getSystemService(this.VIBRATOR_SERVICE);
        // The animator is built first since the receiver's constructor takes it; both get this
        // activity as context.
        levelAnimator = new ChargeLevelAnimator(this);
        batteryReceiver = new BatteryChargeReceiver(this, levelAnimator);
        levelText = (TextView) findViewById(R.id.textViewLevel);
        batteryStatusText = (TextView) findViewById(R.id.textBatteryStatus);
        timeFullText = (TextView) findViewById(R.id.textViewTimeFull);
        chargingStatusText = (TextView) findViewById(R.id.textChargingStatus);
        // The animator reaches this ImageView through its activity, so it goes with the screen.
        batteryStateImage = (ImageView) findViewById(R.id.imageViewBatteryState);
        chargeFastIcon = (ImageView) findViewById(R.id.imageViewChargeFast);
        chargeFast1Icon = (ImageView) findViewById(R.id.imageViewChargeFast1);
        chargeFullIcon = (ImageView) findViewById(R.id.imageViewChargeFull);
        chargeFull1Icon = (ImageView) findViewById(R.id.imageViewChargeFull1);
        chargeTrickleIcon = (ImageView) findViewById(R.id.imageViewChargeTrickle);
        chargeTrickle1Icon = (ImageView) findViewById(R.id.imageViewChargeTrickle1);
        chargeFastLineGreyIcon = (ImageView) findViewById(R.id.imageViewChargeFastLineGrey);
        chargeFastLineGreenIcon = (ImageView) findViewById(R.id.imageViewChargeFastLineGreen);
        chargeFullLineGreyIcon = (ImageView) findViewById(R.id.imageViewChargeFullLineGrey);
        chargeFullLineGreenIcon = (ImageView) findViewById(R.id.imageViewChargeFullLineGreen);
        usbChargeIcon = (ImageView) findViewById(R.id.imgUsbCharge);
        acChargeIcon = (ImageView) findViewById(R.id.imgAcCharge);
        wirelessChargeIcon = (ImageView) findViewById(R.id.imgWirelessCharge);
        batteryIcon = (ImageView) findViewById(R.id.imgBattery);

        batteryCapacityVal = (TextView) findViewById(R.id.textViewBatteryCapacityVal);
        standbyText = (TextView) findViewById(R.id.textStandby);
        phoneCallText = (TextView) findViewById(R.id.textPhoneCall);
        mobileDataText = (TextView) findViewById(R.id.textMobileData);
        wifiText = (TextView) findViewById(R.id.textWifi);
        moviesText = (TextView) findViewById(R.id.textMovies);
        musicText = (TextView) findViewById(R.id.textMusic);
        fastText = (TextView) findViewById(R.id.textFast);
        fullText = (TextView) findViewById(R.id.textFull);
        trickleText = (TextView) findViewById(R.id.textTrickle);
        enhanceButton = (Button) findViewById(R.id.btnEnhance);

        // Records the memory baseline once, when the screen opens, before the enhance button can
        // be tapped. Every later boost is measured from this reading.
        recordAvailMemory();

        // Vibrates, then runs the whole boost chain synchronously on the UI thread: kill
        // background processes, then show the result dialog.
        enhanceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrator.vibrate(50);
                killBackgroundApps();
            }
        });

        // Both fast-charge icons open the fast_charge layout, and the full and trickle icons below
        // follow the same pattern with their own layouts. Each tap builds a new dialog and points
        // the shared laterButton field at that dialog's button.
        chargeFastIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrator.vibrate(50);
                final Dialog dialog = new Dialog(ChargeScreenActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.fast_charge);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                laterButton = (Button) dialog.findViewById(R.id.btnlater);

                laterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vibrator.vibrate(50);
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        // Second fast-charge icon; it behaves exactly like the one above.
        chargeFast1Icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrator.vibrate(50);
                final Dialog dialog = new Dialog(ChargeScreenActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.fast_charge);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                laterButton = (Button) dialog.findViewById(R.id.btnlater);

                laterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vibrator.vibrate(50);
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        // Both full-charge icons open the full_charge layout in a new title-less, transparent
        // dialog.
        chargeFullIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrator.vibrate(50);
                final Dialog dialog = new Dialog(ChargeScreenActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.full_charge);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                laterButton = (Button) dialog.findViewById(R.id.btnlater);

                laterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vibrator.vibrate(50);
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        chargeFull1Icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrator.vibrate(50);
                final Dialog dialog = new Dialog(ChargeScreenActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.full_charge);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                laterButton = (Button) dialog.findViewById(R.id.btnlater);

                laterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vibrator.vibrate(50);
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        // Both trickle icons open the trickle_charge layout; their later button only vibrates and
        // dismisses.
        chargeTrickleIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrator.vibrate(50);
                final Dialog dialog = new Dialog(ChargeScreenActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.trickle_charge);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                laterButton = (Button) dialog.findViewById(R.id.btnlater);

                laterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vibrator.vibrate(50);
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        chargeTrickle1Icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrator.vibrate(50);
                final Dialog dialog = new Dialog(ChargeScreenActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.trickle_charge);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                laterButton = (Button) dialog.findViewById(R.id.btnlater);

                laterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vibrator.vibrate(50);
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        // Register a new BroadcastReceiver to receive Intent.ACTION_BATTERY_CHANGED intents
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    } // end of onCreate()

    // -------------------------- <onCreateOptionsMenu> ---------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_first, menu);

        // set icon to menu item
        MenuItem reportItem = menu.findItem(R.id.action_report);
        // Every id looked up here must exist in menu_first: findItem returns null for an absent
        // id, and setIcon is called without a check.
        reportItem.setIcon(R.drawable.report_5);
        MenuItem rateItem = menu.findItem(R.id.action_rateapp);
        rateItem.setIcon(R.drawable.star_3);
        MenuItem settingsItem = menu.findItem(R.id.menu_settings);
        settingsItem.setIcon(R.drawable.settings_icon_3);
        MenuItem fbItem = menu.findItem(R.id.action_fb);
        fbItem.setIcon(R.drawable.fo_logo);
        MenuItem whatsappItem = menu.findItem(R.id.action_whatsapp);
        whatsappItem.setIcon(R.drawable.ws);

        // Returning true lets the inflated menu be shown.
        return true;
    }// end of onCreateOptionsMenu

    // -------------------------- <onDestroy> ---------------------------------
    @Override
    protected void onDestroy() {
        // Unregister the BroadcastReceiver
        unregisterReceiver(batteryReceiver);
        // The receiver is removed before the superclass teardown, pairing with the registration at
        // the end of onCreate, so no battery update reaches a destroyed screen.
        super.onDestroy();
    }

    // -------------------------- <onOptionsItemSelected> ---------------------------------
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Up navigation works like back: it opens FirstActivity and finishes this screen.
            case android.R.id.home:
                vibrator.vibrate(50);
                launchActivity(FirstActivity.class);
                super.finish();
                return true;
            case R.id.action_report:
                vibrator.vibrate(50);
                // ActivityOptions.makeCustomAnimation and startActivity with an options Bundle
                // need API 16, Jelly Bean, so older devices start the activity without the
                // slide-in animation.
                if (SDK_INT >= JELLY_BEAN) {
                    try {
                        Intent myIntent = new Intent(this, ReportActivity.class);
                        Bundle translateBundle = ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle();
                        this.startActivity(myIntent, translateBundle);
                        // super.finish() bypasses the overridden finish, so only the slide-left
                        // pair from the Bundle plays.
                        super.finish();
                    } catch (Exception e) {
                        Log.e("exception", "" + e);
                        return true;
                    }
                } else {
                    this.startActivity(new Intent(this, ReportActivity.class));
                    super.finish();
                }
                return true;
            case R.id.menu_settings:
                vibrator.vibrate(50);
                // The interstitial is created with this activity as its context and starts loading
                // just before this activity finishes below.
                loadSettingsAd();
                if (SDK_INT >= JELLY_BEAN) {
                    try {
                        Intent myIntent = new Intent(this, OptionActivity.class);
                        Bundle translateBundle = ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle();
                        this.startActivity(myIntent, translateBundle);
                        super.finish();
                    } catch (Exception e) {
                        Log.e("exception", "" + e);
                        return true;
                    }
                } else {
                    try {
                        this.startActivity(new Intent(this, OptionActivity.class));
                        super.finish();
                    } catch (SecurityException se) {
                        Log.e("exception", "" + se);
                    } catch (NullPointerException ne) {
                        Log.e("exception", "" + ne);
                    } catch (RuntimeException re) {
                        Log.e("exception", "" + re);
                    } catch (Exception e) {
                        Log.e("exception", "" + e);
                    }
                }
                return true;
            // The rate, share, Facebook and pro items hand off to ShareActions and leave this
            // screen open.
            case R.id.action_rateapp:
                vibrator.vibrate(50);
                ShareActions.rateApp(ChargeScreenActivity.this);
                return true;
            case R.id.action_whatsapp:
                vibrator.vibrate(50);
                ShareActions.shareApp(ChargeScreenActivity.this);
                return true;
            case R.id.action_fb:
                vibrator.vibrate(50);
                ShareActions.openFacebook(ChargeScreenActivity.this);
                return true;
            case R.id.menu_more_app:
                vibrator.vibrate(50);
                if (SDK_INT >= JELLY_BEAN) {
                    try {
                        Intent myIntent = new Intent(this, MoreActivity.class);
                        Bundle translateBundle = ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle();
                        this.startActivity(myIntent, translateBundle);
                        super.finish();
                    } catch (SecurityException se) {
                        Log.e("exception", "" + se);
                    } catch (NullPointerException ne) {
                        Log.e("exception", "" + ne);
                    } catch (RuntimeException re) {
                        Log.e("exception", "" + re);
                    } catch (Exception e) {
                        Log.e("exception", "" + e);
                    }
                } else {
                    try {
                        this.startActivity(new Intent(this, MoreActivity.class));
                        super.finish();
                    } catch (SecurityException se) {
                        Log.e("exception", "" + se);
                    } catch (NullPointerException ne) {
                        Log.e("exception", "" + ne);
                    } catch (RuntimeException re) {
                        Log.e("exception", "" + re);
                    } catch (Exception e) {
                        Log.e("exception", "" + e);
                    }
                }
                return true;
            case R.id.menu_pro:
                vibrator.vibrate(50);
                ShareActions.openProVersion(ChargeScreenActivity.this);
                return true;
            case R.id.menu_language:
                vibrator.vibrate(50);
                if (SDK_INT >= JELLY_BEAN) {
                    try {
                        Intent myIntent = new Intent(this, LocaleActivity.class);
                        Bundle translateBundle = ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle();
                        this.startActivity(myIntent, translateBundle);
                        super.finish();
                    } catch (Exception e) {
                        Log.e("exception", "" + e);
                        return true;
                    }
                } else {
                    try {
                        this.startActivity(new Intent(this, LocaleActivity.class));
                        super.finish();
                    } catch (SecurityException se) {
                        Log.e("exception", "" + se);
                    } catch (NullPointerException ne) {
                        Log.e("exception", "" + ne);
                    } catch (RuntimeException re) {
                        Log.e("exception", "" + re);
                    } catch (Exception e) {
                        Log.e("exception", "" + e);
                    }
                }
                return true;
            // Does the same as action_report: opens ReportActivity and finishes this screen.
            case R.id.menu_report:
                vibrator.vibrate(50);
                if (SDK_INT >= JELLY_BEAN) {
                    try {
                        Intent myIntent = new Intent(this, ReportActivity.class);
                        Bundle translateBundle = ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle();
                        this.startActivity(myIntent, translateBundle);
                        super.finish();
                    } catch (Exception e) {
                        Log.e("exception", "" + e);
                        return true;
                    }
                } else {
                    this.startActivity(new Intent(this, ReportActivity.class));
                    super.finish();
                }
                return true;
            case R.id.menu_about:
                vibrator.vibrate(50);
                if (SDK_INT >= JELLY_BEAN) {
                    try {
                        Intent myIntent = new Intent(this, AboutActivity.class);
                        Bundle translateBundle = ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle();
                        this.startActivity(myIntent, translateBundle);
                        super.finish();
                    } catch (SecurityException se) {
                        Log.e("exception", "" + se);
                    } catch (NullPointerException ne) {
                        Log.e("exception", "" + ne);
                    } catch (RuntimeException re) {
                        Log.e("exception", "" + re);
                    } catch (Exception e) {
                        Log.e("exception", "" + e);
                    }
                } else {
                    try {
                        this.startActivity(new Intent(this, AboutActivity.class));
                        super.finish();
                    } catch (SecurityException se) {
                        Log.e("exception", "" + se);
                    } catch (NullPointerException ne) {
                        Log.e("exception", "" + ne);
                    } catch (RuntimeException re) {
                        Log.e("exception", "" + re);
                    } catch (Exception e) {
                        Log.e("exception", "" + e);
                    }
                }
                return true;
            // Exit asks for confirmation first; exitListener handles both buttons.
            case R.id.menu_exit:
                vibrator.vibrate(50);
                android.support.v7.app.AlertDialog.Builder adb = new android.support.v7.app.AlertDialog.Builder(ChargeScreenActivity.this);
                adb.setMessage(getString(R.string.exitSure));
                adb.setPositiveButton(getString(R.string.btnOk), exitListener);
                adb.setNegativeButton(getString(R.string.btnCancel), exitListener);
                adb.show();
                return true;
            default:
                // Any other id falls back to the superclass handling.
                return super.onOptionsItemSelected(item);
        }
    }// end of onOptionsItemSelected

    // listener for dialog popup
    DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
        // Positive confirms: a short thank-you toast, then finish(), which plays the slide-out
        // transition. Negative only closes the dialog and leaves the screen open, and any other
        // button value does nothing.
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    vibrator.vibrate(50);
                    Toast.makeText(ChargeScreenActivity.this, getString(R.string.thanksExit), Toast.LENGTH_SHORT).show();
                    finish();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    vibrator.vibrate(50);
                    dialog.cancel();
                    break;
            }
        }
    };// end of exitListener

    /**
     * Same as loadBoostAd but with the options ad unit. It is called from the settings item just
     * before this activity finishes, so the onAdLoaded callback may fire after the screen has
     * gone.
     */
    public void loadSettingsAd() {
        // Create the interstitialAd
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id_banishbhaskar_window_options));

        // Create ad request
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Begin loading your interstitialAd
        interstitialAd.loadAd(adRequest);
        // Set the ad listener
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitialAd();
            }
        });
    }// end of loadSettingsAd

    /**
     * The isLoaded check makes a call before loading completes a no-op. It requires interstitialAd
     * to have been created already by one of the load methods.
     */
    public void showInterstitialAd() {
        // Show interstitial ad if ready
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Starts the given activity with no extras or flags, then calls the overridden finish(), so
     * the slide-out animation plays.
     */
    private void launchActivity(Class clazz) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        startActivity(intent);
        finish();
    }// end of launchActivity

    /**
     * The remaining getters expose views found in onCreate, in the same way as those near the top
     * of the class.
     */
    public TextView getLevelText() {
        return levelText;
    }

    public TextView getBatteryStatusText() {
        return batteryStatusText;
    }

    public ImageView getUsbChargeIcon() {
        return usbChargeIcon;
    }

    public ImageView getAcChargeIcon() {
        return acChargeIcon;
    }

    public ImageView getWirelessChargeIcon() {
        return wirelessChargeIcon;
    }

    public ImageView getBatteryIcon() {
        return batteryIcon;
    }

    public TextView getTimeFullText() {
        return timeFullText;
    }

    public TextView getChargingStatusText() {
        return chargingStatusText;
    }
}
