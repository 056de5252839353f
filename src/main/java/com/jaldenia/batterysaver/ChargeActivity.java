/*
 * Shows a full-screen panel over the lock screen with battery charge, capacity in mAh, a time
 * estimate and counts of installed apps split by whether they share the platform's signing
 * certificate. onCreate sets window flags, looks up views, registers batteryReceiver for
 * ACTION_BATTERY_CHANGED and calls scanInstalledApps. Each battery broadcast recomputes the
 * estimates and swaps the charger icon. It also starts two threads that count progress fields
 * upward and post each step through handler to the UI thread. The counter fields are instance
 * state that those threads read and increment and that nothing resets, so later broadcasts resume
 * counting where earlier ones stopped.
 */
package com.jaldenia.batterysaver;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;

/**
 * This class extends from Activity which displays
 * various information to the user regarding battery,
 * charging status and estimated remaining time for
 * charging.
 *
 */
public class ChargeActivity extends Activity {

    /**
     * Declare integers for various
     * states and counters throughout
     * the activity.
     */
    private int levelProgress = 0;
    /**
     * Extra minutes shown when USB or wireless charging reports level 100 while status is still
     * charging. Each such broadcast lowers it by one, with a floor of 3, so the shown value runs
     * 24, 23, … down to 7 minutes.
     */
    private int usbEstimateMinutes = 20;
    /**
     * Same countdown for AC charging, floor 2: the shown value runs 14, 13, … down to 6 minutes.
     */
    private int acEstimateMinutes = 10;
    /**
     * Each counter is read, posted and incremented by its own background thread. None is ever
     * reset, so a later loop over the same field starts from the value the previous loop left
     * behind.
     */
    private int scanPercent = 0, totalAppsCount = 0, systemAppsCount = 0, userAppsCount = 0, sweepProgress = 0;

    /**
     * Declare handler
     */
    private Handler handler = new Handler();
    /**
     * Declare TextView
     */
    private TextView progressText, remainingLabel, remainingValue,
            totalAppsText, systemAppsText, userAppsText, scanningText,
            currentPowerText, maxPowerText;
    /**
     * Declare ProgressBar
     */
    private ProgressBar chargeProgress, scanProgressBar;
    /**
     * Declare ImageView
     */
    private ImageView acImage, wirelessImage, usbImage, batteryImage, doneImage;
    /**
     * Declare Button
     */
    Button doneButton;
    /**
     * Declare Vibrator
     */
    Vibrator vibrator;
    /**
     * Declare ObjectAnimator for
     * the remaining value text
     * and the done image.
     */
    ObjectAnimator remainingScaleX, remainingScaleY,
            doneScaleX, doneScaleY;

    /**
     * Broadcast receiver for receiving updates
     * related to battery
     */
    public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            // Reads the same key as EXTRA_LEVEL, so powerProgress always equals level; it serves
            // as the target of the charge-bar count and the immediate percentage text.
            int powerProgress = intent.getIntExtra("level", -1);

            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);

            // -1 when the extra is absent and 0 when running on battery; the branch below treats
            // only values above 0 as plugged.
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

            // One flag per charger type. A positive plugged value that matches none of them skips
            // all three branches below, leaving the icons and the discharge estimate as they are.
            int usbCharge = plugged == BatteryManager.BATTERY_PLUGGED_USB ? 1 : 0;
            int acCharge = plugged == BatteryManager.BATTERY_PLUGGED_AC ? 1 : 0;
            int wirelessCharge = plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS ? 1 : 0;

            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

            // Worked example: level 60 gives 44, so AC is 132 minutes shown as 2h 12m and USB is
            // 220 minutes shown as 3h 40m. At level 100 it is 4, giving 0h 12m for AC and 0h 20m
            // for USB.
            int percentToCharge = 104 - level;
            int totalACMinutes = 3 * percentToCharge;
            int acHours = totalACMinutes / 60;
            int acMinutes = totalACMinutes % 60;
            int totalUSBMinutes = 5 * percentToCharge;
            int usbHours = totalUSBMinutes / 60;
            int usbMinutes = totalUSBMinutes % 60;


            Object powerProfile = null;

            final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";
            try {
                // Looks the class up by name at runtime and calls its Context constructor
                // reflectively, so the code compiles without referring to the class directly.
                powerProfile = Class.forName(POWER_PROFILE_CLASS)
                        .getConstructor(Context.class).newInstance(context);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // If the constructor above failed, powerProfile is null and invoking the instance
            // method throws. The capacity is then 0, shown as not available, and the rest of the
            // update still runs, including the images and both threads.
            try {
                double batteryCapacity = 0;
                try {
                    // invoke returns an Object holding a Double, which the cast unboxes. Any
                    // failure here leaves the capacity at 0 and the update carries on.
                    batteryCapacity = (Double) Class
                            .forName(POWER_PROFILE_CLASS)
                            .getMethod("getAveragePower", String.class)
                            .invoke(powerProfile, "battery.capacity");
                } catch (Exception e) {
                }
                // Charge held now in mAh: level 50 with capacity 3000 gives 1500.
                double currentPower = (level) * batteryCapacity / 100;

                // Any capacity under 100, including the 0 left by a failed lookup, shows the
                // batteryPower string in both fields instead of a number.
                if (batteryCapacity < 100) {
                    currentPowerText.setText(getString(R.string.batteryPower));
                    maxPowerText.setText(getString(R.string.batteryPower));
                } else {
                    currentPowerText.setText(String.format("%.0f", currentPower) + " mAh");
                    maxPowerText.setText(String.format("%.0f", batteryCapacity) + " mAh");
                }

                // Writes the discharge estimate first. The charger branches below then overwrite
                // label and value, so this text survives only when unplugged or plugged by an
                // unmatched type.
                updateRemainingTime(batteryCapacity, level);
                // Set values according to plugged or not
                if (plugged > 0) {
                    /*
                    If connected using USB
                     */
                    if (usbCharge != 0) {
                        // Only the USB icon is visible; the other three are hidden so exactly one
                        // icon shows per state.
                        usbImage.setVisibility(View.VISIBLE);
                        usbImage.setImageResource(R.drawable.usb_green3);
                        acImage.setVisibility(View.INVISIBLE);
                        wirelessImage.setVisibility(View.INVISIBLE);
                        batteryImage.setVisibility(View.INVISIBLE);
                        remainingLabel.setText(getString(R.string.charging_left));
                        remainingValue.setText(usbHours + "h " + usbMinutes + "m");
                        // At 100 percent the result depends on status. FULL brings back the
                        // discharge estimate, CHARGING shows the shrinking countdown, and any
                        // other status keeps the 0h 20m set just above.
                        if (level == 100) {
                            if (status == BatteryManager.BATTERY_STATUS_FULL) {
                                updateRemainingTime(batteryCapacity, level);
                            }
                            if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                                // First charging broadcast at 100 gives 20 + 4 = 24, shown as 0h
                                // 24m. The counter is then decremented, so repeated broadcasts
                                // count down.
                                int min = usbEstimateMinutes + percentToCharge;
                                int hours = min / 60;
                                int minutes = min % 60;
                                remainingLabel.setText(getString(R.string.charging_left));
                                remainingValue.setText(hours + "h " + minutes + "m");

                                usbEstimateMinutes--;
                                if (usbEstimateMinutes < 3) {
                                    usbEstimateMinutes = 3;
                                }
                            }
                        }
                    }
                    /*
                    If connected using AC
                     */
                    else if (acCharge != 0) {
                        // AC branch: same layout as USB but using the 3-minute-per-percent
                        // figures.
                        acImage.setVisibility(View.VISIBLE);
                        acImage.setImageResource(R.drawable.ac_green3);
                        wirelessImage.setVisibility(View.INVISIBLE);
                        usbImage.setVisibility(View.INVISIBLE);
                        batteryImage.setVisibility(View.INVISIBLE);

                        remainingLabel.setText(getString(R.string.charging_left));
                        remainingValue.setText(acHours + "h " + acMinutes + "m");

                        if (level == 100) {
                            if (status == BatteryManager.BATTERY_STATUS_FULL) {
                                updateRemainingTime(batteryCapacity, level);
                            }
                            if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                                // First charging broadcast at 100 gives 10 + 4 = 14, shown as 0h
                                // 14m, then one minute less per broadcast until the floor.
                                int min = acEstimateMinutes + percentToCharge;
                                int hours = min / 60;
                                int minutes = min % 60;
                                remainingLabel.setText(getString(R.string.charging_left));
                                remainingValue.setText(hours + "h " + minutes + "m");

                                acEstimateMinutes--;
                                if (acEstimateMinutes < 2) {
                                    acEstimateMinutes = 2;
                                }
                            }
                        }
                    }
                    /*
                    If connected using wireless
                     */
                    else if (wirelessCharge != 0) {
                        // Wireless reuses the USB figures and the same usbEstimateMinutes field,
                        // so USB and wireless broadcasts at 100 percent decrement one shared
                        // countdown.
                        wirelessImage.setVisibility(View.VISIBLE);
                        wirelessImage.setImageResource(R.drawable.wireless_green3);
                        usbImage.setVisibility(View.INVISIBLE);
                        acImage.setVisibility(View.INVISIBLE);
                        batteryImage.setVisibility(View.INVISIBLE);

                        remainingLabel.setText(getString(R.string.charging_left));
                        remainingValue.setText(usbHours + "h " + usbMinutes + "m");

                        if (level == 100) {
                            if (status == BatteryManager.BATTERY_STATUS_FULL) {
                                updateRemainingTime(batteryCapacity, level);
                            }
                            if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                                int min = usbEstimateMinutes + percentToCharge;
                                int hours = min / 60;
                                int minutes = min % 60;
                                remainingLabel.setText(getString(R.string.charging_left));
                                remainingValue.setText(hours + "h " + minutes + "m");

                                usbEstimateMinutes--;
                                if (usbEstimateMinutes < 3) {
                                    usbEstimateMinutes = 3;
                                }
                            }
                        }
                    }
                } else {
                    // On battery only the battery icon shows, and the remaining fields keep the
                    // discharge estimate written earlier in this method.
                    batteryImage.setVisibility(View.VISIBLE);
                    batteryImage.setImageResource(R.drawable.battery_green3);
                    usbImage.setVisibility(View.INVISIBLE);
                    acImage.setVisibility(View.INVISIBLE);
                    wirelessImage.setVisibility(View.INVISIBLE);
                }
                // update progress bars for simulation
                new Thread(new Runnable() {
                    // Steps scanPercent toward 100 at one step per 50 ms, about 5 s from 0,
                    // posting each value to the bar and label. A new thread starts per broadcast,
                    // and once the field is past 100 the loop body does not run.
                    public void run() {
                        try {
                            // The posted Runnable shows the value counted when it was posted. At
                            // exactly 100 no branch matches and the text set at 99 stays.
                            while (scanPercent <= 100) {
                                // The anonymous Runnable can capture only a final local, so the
                                // current field value is copied here before posting.
                                final int shownPercent = scanPercent;
                                handler.post(new Runnable() {
                                    public void run() {
                                        scanProgressBar.setProgress(shownPercent);
                                        // Labels follow ten-point bands after the first 30: 35
                                        // shows Bluetooth and 72 shows Screen, while 90 to 99 show
                                        // the complete string.
                                        if (shownPercent < 30) {
                                            scanningText.setText("Running Apps");
                                        } else if (shownPercent < 40) {
                                            scanningText.setText("Bluetooth");

                                        } else if (shownPercent < 50) {
                                            scanningText.setText("Sensors");

                                        } else if (shownPercent < 60) {
                                            scanningText.setText("WLan");

                                        } else if (shownPercent < 70) {
                                            scanningText.setText("Malicious Apps");

                                        } else if (shownPercent < 80) {
                                            scanningText.setText("Screen");

                                        } else if (shownPercent < 90) {
                                            scanningText.setText("Savings Options");

                                        } else if (shownPercent < 100) {
                                            scanningText.setText(getString(R.string.complete));

                                        }
                                    }
                                });
                                try {
                                    // Sets the pace of the animation; an interrupt only skips one
                                    // pause, and counting continues.
                                    Thread.sleep(50);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                scanPercent++;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

                new Thread(new Runnable() {
                    // Counts levelProgress up to powerProgress inclusive at 30 ms a step, so
                    // reaching 80 from 0 takes about 2.4 s and leaves the field at 81.
                    public void run() {

                        // Because the field is never reset, a later broadcast at 82 posts only 82.
                        // A broadcast at the same or a lower level runs no steps, and the bar
                        // keeps its last value.
                        while (levelProgress <= powerProgress) {
                            final int shownLevel = levelProgress;
                            handler.post(new Runnable() {
                                public void run() {
                                    chargeProgress.setProgress(shownLevel);
                                    progressText.setText(shownLevel + "%");
                                }
                            });
                            try {
                                Thread.sleep(30);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            levelProgress++;
                        }
                    }

                }).start();
                // Runs on the main thread inside onReceive, ahead of any queued step, so the final
                // percentage appears at once. The counted posts then overwrite it, ending at the
                // same number.
                progressText.setText(powerProgress + "%");

            } catch (SecurityException e) {
                // Any exception escaping the block above is logged under the tag "exception". The
                // rest of that update is skipped, including threads not yet started.
                Log.e("exception", "" + e);
            } catch (NullPointerException e) {
                Log.e("exception", "" + e);
            } catch (RuntimeException e) {
                Log.e("exception", "" + e);
            } catch (Exception e) {
                Log.e("exception", "" + e);
            }

        }
    };

    /**
     * This method queries on different packages
     * to get the application info which is then
     * checked where it is either from android or
     * not.
     */
    public void scanInstalledApps() {
        // update progress bar for simulation
        new Thread(new Runnable() {
            // Steps sweepProgress from its current value to 255 at 20 ms per step, about 5 s. The
            // posted Runnable has an empty body, so the views do not change.
            public void run() {
                while (sweepProgress <= 255) {
                    handler.post(new Runnable() {
                        public void run() {

                        }
                    });
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    sweepProgress++;
                }
            }
        }).start();

        final List<ApplicationInfo> packages;
        try {
            PackageManager pm;
            pm = getPackageManager();
            //get a list of installed apps.
            packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
            ApplicationInfo p;
            int appCount = 0, userCount = 0, systemCount = 0;
            // Every app lands in exactly one of the two counts, so appCount always equals
            // systemCount plus userCount.
            for (Iterator<ApplicationInfo> iterator = packages.iterator(); iterator.hasNext(); ) {
                p = iterator.next();

                // Each call performs two package lookups, so the loop costs two lookups per
                // installed app.
                if (isPlatformSigned(p.packageName)) {
                    p = new ApplicationInfo();
                    systemCount++;
                    appCount++;
                } else {
                    userCount++;
                    appCount++;
                }
            }
            // Final copies let the anonymous Runnables below capture the totals.
            final int finalAppCount = appCount;
            new Thread(new Runnable() {
                public void run() {
                    // Counts from the current field value up to finalAppCount inclusive, 10 ms a
                    // step, so 150 apps take about 1.5 s. Each post shows the value counted when
                    // it was posted.
                    while (totalAppsCount <= finalAppCount) {
                        final int shownCount = totalAppsCount;
                        handler.post(new Runnable() {
                            public void run() {
                                totalAppsText.setText(getString(R.string.totalApps) + shownCount);
                            }
                        });
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        totalAppsCount++;
                    }
                }
            }).start();

            final int finalSystemCount = systemCount;
            new Thread(new Runnable() {
                public void run() {
                    // Counts the platform-signed total at 20 ms per step, so 60 such apps take
                    // about 1.2 s.
                    while (systemAppsCount <= finalSystemCount) {
                        final int shownCount = systemAppsCount;
                        handler.post(new Runnable() {
                            public void run() {
                                systemAppsText.setText(getString(R.string.systemApps) + shownCount);
                            }
                        });
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        systemAppsCount++;
                    }
                }
            }).start();

            final int finalUserCount = userCount;
            new Thread(new Runnable() {
                public void run() {
                    // Counts the remaining apps at the same 20 ms pace as the system count, so the
                    // two finish at different times when their totals differ.
                    while (userAppsCount <= finalUserCount) {
                        final int shownCount = userAppsCount;
                        handler.post(new Runnable() {
                            public void run() {
                                userAppsText.setText(getString(R.string.userApps) + shownCount);
                            }
                        });
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        userAppsCount++;
                    }
                }
            }).start();
        } catch (Exception e) {
            // A failure while listing or classifying apps prints the trace, and none of the three
            // counting threads starts.
            e.printStackTrace();
        }
    }

    /**
     * This method update labels according to the
     * information provided with the capacity of the battery
     *
     * @param capacity the capacity of battery
     * @param level    where the battery is at in percentage
     */
    public void updateRemainingTime(double capacity, int level) {
        try {
            // The branches are tested in order, so each capacity takes the first range it fits.
            // Fractional values are covered too: 1799.5 is caught by the test below 1800. The
            // multiplier is minutes per percent of level. Capacity 3000 at level 50 gives 50 × 31
            // = 1550 minutes, shown as 25h 50m. A failed lookup's capacity of 0 at level 80 gives
            // 560 minutes, shown as 9h 20m.
            if (capacity < 1500) {
                int totalMinutes = level * 7;
                int hours = totalMinutes / 60;
                int mins = totalMinutes % 60;
                remainingLabel.setText(getString(R.string.remaining1));
                remainingValue.setText(hours + "h " + mins + "m");
            } else if (capacity > 1499 && capacity < 1800) {
                int totalMinutes = level * 10;
                int hours = totalMinutes / 60;
                int mins = totalMinutes % 60;
                remainingLabel.setText(getString(R.string.remaining1));
                remainingValue.setText(hours + "h " + mins + "m");
            } else if (capacity > 1799 && capacity < 2000) {
                int totalMinutes = level * 12;
                int hours = totalMinutes / 60;
                int mins = totalMinutes % 60;
                remainingLabel.setText(getString(R.string.remaining1));
                remainingValue.setText(hours + "h " + mins + "m");
            } else if (capacity > 1999 && capacity < 2200) {
                int totalMinutes = level * 15;
                int hours = totalMinutes / 60;
                int mins = totalMinutes % 60;
                remainingLabel.setText(getString(R.string.remaining1));
                remainingValue.setText(hours + "h " + mins + "m");
            } else if (capacity > 2199 && capacity < 2400) {
                int totalMinutes = level * 18;
                int hours = totalMinutes / 60;
                int mins = totalMinutes % 60;
                remainingLabel.setText(getString(R.string.remaining1));
                remainingValue.setText(hours + "h " + mins + "m");
            } else if (capacity > 2399 && capacity < 2600) {
                int totalMinutes = level * 21;
                int hours = totalMinutes / 60;
                int mins = totalMinutes % 60;
                remainingLabel.setText(getString(R.string.remaining1));
                remainingValue.setText(hours + "h " + mins + "m");
            } else if (capacity > 2599 && capacity < 2800) {
                int totalMinutes = level * 25;
                int hours = totalMinutes / 60;
                int mins = totalMinutes % 60;
                remainingLabel.setText(getString(R.string.remaining1));
                remainingValue.setText(hours + "h " + mins + "m");
            } else if (capacity > 2799 && capacity < 3000) {
                int totalMinutes = level * 28;
                int hours = totalMinutes / 60;
                int mins = totalMinutes % 60;
                remainingLabel.setText(getString(R.string.remaining1));
                remainingValue.setText(hours + "h " + mins + "m");
            } else if (capacity > 2999 && capacity < 3200) {
                int totalMinutes = level * 31;
                int hours = totalMinutes / 60;
                int mins = totalMinutes % 60;
                remainingLabel.setText(getString(R.string.remaining1));
                remainingValue.setText(hours + "h " + mins + "m");
            } else if (capacity > 3199 && capacity < 3400) {
                int totalMinutes = level * 35;
                int hours = totalMinutes / 60;
                int mins = totalMinutes % 60;
                remainingLabel.setText(getString(R.string.remaining1));
                remainingValue.setText(hours + "h " + mins + "m");
            } else if (capacity > 3399 && capacity < 3600) {
                int totalMinutes = level * 38;
                int hours = totalMinutes / 60;
                int mins = totalMinutes % 60;
                remainingLabel.setText(getString(R.string.remaining1));
                remainingValue.setText(hours + "h " + mins + "m");
            } else if (capacity > 3599 && capacity < 4000) {
                int totalMinutes = level * 41;
                int hours = totalMinutes / 60;
                int mins = totalMinutes % 60;
                remainingLabel.setText(getString(R.string.remaining1));
                remainingValue.setText(hours + "h " + mins + "m");
            } else if (capacity > 3999) {
                int totalMinutes = level * 45;
                int hours = totalMinutes / 60;
                int mins = totalMinutes % 60;
                remainingLabel.setText(getString(R.string.remaining1));
                remainingValue.setText(hours + "h " + mins + "m");
            }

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

    /**
     * Check the package is signed by the system
     *
     * @param packageName the name of the package need to be checked
     * @return true if the package is signed by the system
     */
    public boolean isPlatformSigned(String packageName) {
        // Stays false unless the comparison below succeeds, so a package that cannot be found
        // counts as not platform-signed.
        boolean ret = false;
        final PackageManager pm = getPackageManager();
        PackageInfo sys, pkg;
        try {
            pkg  = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // The package named "android" is the platform itself, and its certificate is the
            // reference for the comparison.
            sys = pm.getPackageInfo("android", PackageManager.GET_SIGNATURES);
            // Compares only the first signature of each package. Signature.equals compares the
            // encoded certificate bytes, so a package signed with the platform key matches.
            if ((pkg != null) && (pkg.signatures != null) && (sys.signatures[0].equals(pkg.signatures[0])))
                ret = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return ret;
    }

    @Override
    public void onBackPressed() {
        // Ends the activity directly through finish, the same exit the done button uses.
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window setup and setContentView sit in a guard that logs any failure; view lookup below
        // then runs either way.
        try {
            super.onCreate(savedInstanceState);
            // Before API 16, full screen comes from the window flag. From API 16 it is requested
            // through system UI visibility. Both paths let the activity appear over the keyguard,
            // dismiss it, turn the screen on and keep it on.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow()
                        .addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            } else {
                getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
            setContentView(R.layout.activity_charge);
        } catch (NullPointerException e) {
            Log.e("exception", "" + e);
        } catch (RuntimeException e) {
            Log.e("exception", "" + e);
        } catch (Exception e) {
            Log.e("exception", "" + e);
        } catch (Throwable e) {
            Log.e("exception", "" + e);
            e.printStackTrace();
        }

        /*
         * find corresponding views
         */
        progressText = (TextView) findViewById(R.id.txtProgress);
        // These lookups must come before registerReceiver below. ACTION_BATTERY_CHANGED is sticky,
        // so the current battery state is delivered soon after registration, and onReceive writes
        // to all of these fields.
        remainingLabel = (TextView) findViewById(R.id.txtRemaining);
        remainingValue = (TextView) findViewById(R.id.txtRemainingVal);
        scanningText = (TextView) findViewById(R.id.txtScanningVal);

        totalAppsText = (TextView) findViewById(R.id.txtAllAppRunning);
        systemAppsText = (TextView) findViewById(R.id.txtSystemApp);
        userAppsText = (TextView) findViewById(R.id.txtUserApp);

        currentPowerText = (TextView) findViewById(R.id.textCurrentPower);
        maxPowerText = (TextView) findViewById(R.id.textMaxPower);

        batteryImage = (ImageView) findViewById(R.id.imgBattery);
        usbImage = (ImageView) findViewById(R.id.imgUsbCharge);
        acImage = (ImageView) findViewById(R.id.imgAcCharge);
        wirelessImage = (ImageView) findViewById(R.id.imgWirelessCharge);
        doneImage = (ImageView) findViewById(R.id.imageDone);

        doneButton = (Button) findViewById(R.id.btnDone);

        chargeProgress = (ProgressBar) findViewById(R.id.progressBar);
        scanProgressBar = (ProgressBar) findViewById(R.id.progressBarThin);

        // Used only for the short buzz when the done button is pressed.
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        /**
         * Register battery receiver
         */
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // Vibrates for 50 ms and then finishes. ChargeActivity.super.finish() is needed to reach
        // the activity's finish from inside the anonymous listener.
        doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                vibrator.vibrate(50);
                ChargeActivity.super.finish();
            }
        });

        /**
         * Check API version and create animators for various
         * elements in layout.
         * Provide the object to animate, name of the property
         * and define one or more values that specify
         * the property value to animate to.
         */
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            // ObjectAnimator exists only from API 11, the first level above GINGERBREAD_MR1. Each
            // animator scales from the current value to 2x over 4 s, and older devices get a
            // larger text size instead.
            remainingScaleX = ObjectAnimator.ofFloat(remainingValue, "scaleX", 2f);
            remainingScaleY = ObjectAnimator.ofFloat(remainingValue, "scaleY", 2f);
            remainingScaleX.setDuration(4000);
            remainingScaleY.setDuration(4000);
            remainingScaleX.start();
            remainingScaleY.start();
        } else remainingValue.setTextSize(25);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            // Grows the done image to 1.5x over 4 s; on older devices it keeps its layout size.
            doneScaleX = ObjectAnimator.ofFloat(doneImage, "scaleX", 1.5f);
            doneScaleY = ObjectAnimator.ofFloat(doneImage, "scaleY", 1.5f);
            doneScaleX.setDuration(4000);
            doneScaleY.setDuration(4000);
            doneScaleX.start();
            doneScaleY.start();
        }
        // Called last, after the app-count text views are found, because its counting threads post
        // updates to them.
        scanInstalledApps();
    }

    /**
     * Unregister battery receiver for
     * reclaiming its resource
     */
    @Override
    protected void onDestroy() {
        // Unregister battery receiver
        unregisterReceiver(batteryReceiver);
        // The receiver was removed just above, so no battery broadcast reaches this activity's
        // views after it is destroyed.
        super.onDestroy();
    }
}
