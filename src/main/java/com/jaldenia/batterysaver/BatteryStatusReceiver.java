/*
 * Turns each battery broadcast into on-screen readings in the activity it was built with: status
 * and plug type, health, level, capacity, temperature, voltage, technology and time estimates.
 * onReceive decodes the intent extras and reads the design capacity from the hidden PowerProfile
 * class by reflection. It passes capacity and level to showTimeEstimates, which picks a
 * minutes-per-percent multiplier by capacity band and derives per-activity runtimes from it. When
 * a charger is plugged in, onReceive overwrites the main time with a time-to-full figure; at 100%
 * it shows either a shrinking countdown or a one-time full-charge dialog from displayFullCharge.
 * The countdown minutes, the once-only alert flags and the counted-up level persist in fields for
 * the life of the instance, while a worker thread posts the level count-up through the handler.
 */
package com.jaldenia.batterysaver;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.lang.reflect.Constructor;
import java.util.Calendar;

public class BatteryStatusReceiver extends BroadcastReceiver {

    /**
     * Filled with a fresh instance on each displayFullCharge call and read only there, for the
     * current hour of day.
     */
    Calendar calendar;

    /**
     * True while the temperature label holds the Celsius text. The label's click listener flips
     * it, and every broadcast forces it back to true when it rewrites the label in Celsius.
     */
    boolean celsiusShown = true;
    /**
     * True means the USB full-charge dialog has not been shown yet. The first alert clears it and
     * nothing sets it back, so the dialog appears at most once per receiver instance.
     */
    boolean usbAlertFullShown = true;
    /**
     * Same once-only flag for the AC full-charge dialog, cleared after its first alert and never
     * restored.
     */
    boolean acAlertFullShown = true;
    /**
     * Same once-only flag for the wireless full-charge dialog, cleared after its first alert and
     * never restored.
     */
    boolean wirelessAlertFullShown = true;

    /**
     * Source of every view the receiver writes, reached through its getters, and the window owner
     * for the full-charge dialog.
     */
    private FirstActivity activity;
    /**
     * Given the raw level of each broadcast through animateTo, after the text labels are set.
     */
    private FirstLevelAnimator levelAnimator;

    /**
     * Next value the count-up thread will show. It only ever increases and ends one past the last
     * level counted to.
     */
    private int displayedLevel = 0;
    /**
     * Extra minutes added to the 100%-but-still-charging estimate for USB and wireless. Both
     * branches decrement it per broadcast down to a floor of 3.
     */
    private int usbLeft = 20;
    /**
     * Extra minutes for the AC 100%-but-still-charging estimate, counting down per broadcast from
     * 10 to a floor of 2.
     */
    private int acLeft = 10;

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the receiver. The count-up worker thread posts its label updates here instead of touching
     * views itself.
     */
    final Handler handler = new Handler();

    /**
     * Only stores the two collaborators. Nothing is read from them until the first broadcast
     * arrives.
     */
    public BatteryStatusReceiver(FirstActivity activity, FirstLevelAnimator levelAnimator) {
        this.activity = activity;
        this.levelAnimator = levelAnimator;
    }

    /**
     * Shows a dialog titled with the battery100 string, whose message joins the unplug string, the
     * upper-cased device manufacturer and the charger string; its OK button just cancels it. The
     * dialog is built on the activity, not on the context passed in, because an AlertDialog needs
     * an activity window to attach to. onReceive calls this at most once per plug type.
     */
    private void displayFullCharge(Context context) {
        try {
            // A new instance on each call, so the hour read next reflects the moment the alert
            // fires.
            calendar = Calendar.getInstance();
            int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
            String manufacturer = Build.MANUFACTURER.toUpperCase();
            // Hours 7 through 21 inclusive, that is 7:00 to 21:59, take this branch; every other
            // hour takes the else branch.
            if (hourOfDay <= 21 && hourOfDay >= 7) {
                AlertDialog alertDialog = new AlertDialog.Builder(activity)
                        .setIcon(R.drawable.exclamation_4)
                        .setTitle(context.getString(R.string.battery100))

                        .setMessage(context.getString(R.string.unplug) + manufacturer
                                + context.getString(R.string.charger))
                        .setPositiveButton(context.getString(R.string.btnOk), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // cancel the dialog
                                dialog.cancel();
                            }
                        }).show();
            } else {
                AlertDialog alertDialog = new AlertDialog.Builder(activity)
                        .setIcon(R.drawable.exclamation_4)
                        .setTitle(context.getString(R.string.battery100))

                        .setMessage(context.getString(R.string.unplug) + manufacturer
                                + context.getString(R.string.charger))
                        .setPositiveButton(context.getString(R.string.btnOk), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // cancel the dialog
                                dialog.cancel();
                            }
                        }).show();
            }
        } catch (SecurityException e) {
            // A failure while building or showing the dialog is logged and dropped here, so
            // control returns to onReceive, which carries on with its remaining updates.
            Log.e("exception", "" + e);
        } catch (NullPointerException e) {
            Log.e("exception", "" + e);
        } catch (RuntimeException e) {
            Log.e("exception", "" + e);
        } catch (final Exception e) {
            Log.e("exception", "" + e);
        }

    }

    /**
     * Picks a minutes-per-percent multiplier from the capacity band and multiplies it by level to
     * get a base runtime in minutes. Six activity runtimes are derived from that base by fixed
     * fractions. Every figure is split into hours and minutes with integer division and modulo,
     * then written straight into the activity's labels. onReceive calls it once per broadcast, and
     * again at 100% when the status is full.
     */
    public void showTimeEstimates(double batteryCapacity, int level) {
        // Bands: below 1500, 1500–1799, 1800 through 3599 in 200-mAh steps, 3600–3999, and 4000
        // and up. Each lower bound such as > 1499 sits one below the round number, and the earlier
        // branch has already taken anything under that number, so fractional capacities fall into
        // exactly one band. A capacity of 0, left by a failed reflection lookup, uses this first
        // band.
        if (batteryCapacity < 1500) {
            // Base runtime at 7 minutes per percent. At level 80 that is 560 min, shown as 9h 20m.
            // A level of -1 from a missing extra gives -7, and Java's remainder keeps the sign, so
            // it shows as 0h -7m.
            int decimalBatLeft = level * 7;
            int baseHrs = decimalBatLeft / 60;
            int baseMins = decimalBatLeft % 60;
            // Each activity scales the base by a fixed fraction: standby 7/4, phone call 3/10,
            // mobile data 1/4, Wi-Fi 7/20, movies 8/25, music 16/25. Multiplying before dividing
            // keeps integer precision, and the division truncates. From base 560: standby 980 (16h
            // 20m), phone 168 (2h 48m), data 140 (2h 20m), Wi-Fi 196 (3h 16m), movies 179 (2h
            // 59m), music 358 (5h 58m).
            int decimalStandbyBatLeft = ((decimalBatLeft) * 7) / 4;
            int standbyHrs = decimalStandbyBatLeft / 60;
            int standbyMins = decimalStandbyBatLeft % 60;
            activity.getStandbyText().setText(standbyHrs + "h " + standbyMins + "m");
            int decimalPhonebatLeft = ((decimalBatLeft) * 3) / 10;
            int phoneHrs = decimalPhonebatLeft / 60;
            int phoneMins = decimalPhonebatLeft % 60;
            activity.getPhoneCallText().setText(phoneHrs + "h " + phoneMins + "m");
            int decimalGSMbatLeft = (decimalBatLeft) / 4;
            int GSMHrs = decimalGSMbatLeft / 60;
            int GSMMins = decimalGSMbatLeft % 60;
            activity.getMobileDataText().setText(GSMHrs + "h " + GSMMins + "m");
            int decimalWifiBatLeft = ((decimalBatLeft) * 7) / 20;
            int wifiHrs = decimalWifiBatLeft / 60;
            int wifiMins = decimalWifiBatLeft % 60;
            activity.getWifiText().setText(wifiHrs + "h " + wifiMins + "m");
            int decimalMoviesBatLeft = ((decimalBatLeft) * 8) / 25;
            int movieHrs = decimalMoviesBatLeft / 60;
            int movieMins = decimalMoviesBatLeft % 60;
            activity.getMoviesText().setText(movieHrs + "h " + movieMins + "m");
            int decimalMusicBatLeft = ((decimalBatLeft) * 16) / 25;
            int musicHrs = decimalMusicBatLeft / 60;
            int musicMins = decimalMusicBatLeft % 60;
            activity.getMusicText().setText(musicHrs + "h " + musicMins + "m");
            // Marks the main time as remaining runtime. In the plugged-in path onReceive
            // overwrites both this label and the time set next with a time-to-full figure, except
            // when the full-at-100% case calls this method again afterwards.
            activity.getChargingStatusText().setText(activity.getString(R.string.remaining1));
            activity.getTimeFullText().setText(baseHrs + "h " + baseMins + "m");
        } else if (batteryCapacity > 1499 && batteryCapacity < 1800) {
            // Ten minutes per percent for 1500–1799 mAh. At level 50 the base is 500 min, shown as
            // 8h 20m, and standby becomes 875 min, shown as 14h 35m.
            int decimalBatLeft = level * 10;
            int baseHrs = decimalBatLeft / 60;
            int baseMins = decimalBatLeft % 60;
            int decimalStandbyBatLeft = (decimalBatLeft * 7) / 4;
            int standbyHrs = decimalStandbyBatLeft / 60;
            int standbyMins = decimalStandbyBatLeft % 60;
            activity.getStandbyText().setText(standbyHrs + "h " + standbyMins + "m");
            int decimalPhonebatLeft = (decimalBatLeft * 3) / 10;
            int phoneHrs = decimalPhonebatLeft / 60;
            int phoneMins = decimalPhonebatLeft % 60;
            activity.getPhoneCallText().setText(phoneHrs + "h " + phoneMins + "m");
            int decimalGSMbatLeft = decimalBatLeft / 4;
            int GSMHrs = decimalGSMbatLeft / 60;
            int GSMMins = decimalGSMbatLeft % 60;
            activity.getMobileDataText().setText(GSMHrs + "h " + GSMMins + "m");
            int decimalWifiBatLeft = (decimalBatLeft * 7) / 20;
            int wifiHrs = decimalWifiBatLeft / 60;
            int wifiMins = decimalWifiBatLeft % 60;
            activity.getWifiText().setText(wifiHrs + "h " + wifiMins + "m");
            int decimalMoviesBatLeft = (decimalBatLeft * 8) / 25;
            int movieHrs = decimalMoviesBatLeft / 60;
            int movieMins = decimalMoviesBatLeft % 60;
            activity.getMoviesText().setText(movieHrs + "h " + movieMins + "m");
            int decimalMusicBatLeft = (decimalBatLeft * 16) / 25;
            int musicHrs = decimalMusicBatLeft / 60;
            int musicMins = decimalMusicBatLeft % 60;
            activity.getMusicText().setText(musicHrs + "h " + musicMins + "m");
            activity.getChargingStatusText().setText(activity.getString(R.string.remaining1));
            activity.getTimeFullText().setText(baseHrs + "h " + baseMins + "m");
        } else if (batteryCapacity > 1799 && batteryCapacity < 2000) {
            // Twelve minutes per percent for 1800–1999 mAh. Level 100 gives 1200 min, shown as 20h
            // 0m, with phone-call time 360 min, shown as 6h 0m.
            int decimalBatLeft = level * 12;
            int baseHrs = decimalBatLeft / 60;
            int baseMins = decimalBatLeft % 60;
            int decimalStandbyBatLeft = (decimalBatLeft * 7) / 4;
            int standbyHrs = decimalStandbyBatLeft / 60;
            int standbyMins = decimalStandbyBatLeft % 60;
            activity.getStandbyText().setText(standbyHrs + "h " + standbyMins + "m");
            int decimalPhonebatLeft = (decimalBatLeft * 3) / 10;
            int phoneHrs = decimalPhonebatLeft / 60;
            int phoneMins = decimalPhonebatLeft % 60;
            activity.getPhoneCallText().setText(phoneHrs + "h " + phoneMins + "m");
            int decimalGSMbatLeft = decimalBatLeft / 4;
            int GSMHrs = decimalGSMbatLeft / 60;
            int GSMMins = decimalGSMbatLeft % 60;
            activity.getMobileDataText().setText(GSMHrs + "h " + GSMMins + "m");
            int decimalWifiBatLeft = (decimalBatLeft * 7) / 20;
            int wifiHrs = decimalWifiBatLeft / 60;
            int wifiMins = decimalWifiBatLeft % 60;
            activity.getWifiText().setText(wifiHrs + "h " + wifiMins + "m");
            int decimalMoviesBatLeft = (decimalBatLeft * 8) / 25;
            int movieHrs = decimalMoviesBatLeft / 60;
            int movieMins = decimalMoviesBatLeft % 60;
            activity.getMoviesText().setText(movieHrs + "h " + movieMins + "m");
            int decimalMusicBatLeft = (decimalBatLeft * 16) / 25;
            int musicHrs = decimalMusicBatLeft / 60;
            int musicMins = decimalMusicBatLeft % 60;
            activity.getMusicText().setText(musicHrs + "h " + musicMins + "m");
            activity.getChargingStatusText().setText(activity.getString(R.string.remaining1));
            activity.getTimeFullText().setText(baseHrs + "h " + baseMins + "m");
        } else if (batteryCapacity > 1999 && batteryCapacity < 2200) {
            // Fifteen minutes per percent for 2000–2199 mAh. At level 30 the base is 450 min (7h
            // 30m), and the Wi-Fi runtime is 3150 / 20 = 157 min after truncation, shown as 2h
            // 37m.
            int decimalBatLeft = level * 15;
            int baseHrs = decimalBatLeft / 60;
            int baseMins = decimalBatLeft % 60;
            int decimalStandbyBatLeft = (decimalBatLeft * 7) / 4;
            int standbyHrs = decimalStandbyBatLeft / 60;
            int standbyMins = decimalStandbyBatLeft % 60;
            activity.getStandbyText().setText(standbyHrs + "h " + standbyMins + "m");
            int decimalPhonebatLeft = (decimalBatLeft * 3) / 10;
            int phoneHrs = decimalPhonebatLeft / 60;
            int phoneMins = decimalPhonebatLeft % 60;
            activity.getPhoneCallText().setText(phoneHrs + "h " + phoneMins + "m");
            int decimalGSMbatLeft = decimalBatLeft / 4;
            int GSMHrs = decimalGSMbatLeft / 60;
            int GSMMins = decimalGSMbatLeft % 60;
            activity.getMobileDataText().setText(GSMHrs + "h " + GSMMins + "m");
            int decimalWifiBatLeft = (decimalBatLeft * 7) / 20;
            int wifiHrs = decimalWifiBatLeft / 60;
            int wifiMins = decimalWifiBatLeft % 60;
            activity.getWifiText().setText(wifiHrs + "h " + wifiMins + "m");
            int decimalMoviesBatLeft = (decimalBatLeft * 8) / 25;
            int movieHrs = decimalMoviesBatLeft / 60;
            int movieMins = decimalMoviesBatLeft % 60;
            activity.getMoviesText().setText(movieHrs + "h " + movieMins + "m");
            int decimalMusicBatLeft = (decimalBatLeft * 16) / 25;
            int musicHrs = decimalMusicBatLeft / 60;
            int musicMins = decimalMusicBatLeft % 60;
            activity.getMusicText().setText(musicHrs + "h " + musicMins + "m");
            activity.getChargingStatusText().setText(activity.getString(R.string.remaining1));
            activity.getTimeFullText().setText(baseHrs + "h " + baseMins + "m");
        } else if (batteryCapacity > 2199 && batteryCapacity < 2400) {
            int decimalBatLeft = level * 18;
            int baseHrs = decimalBatLeft / 60;
            int baseMins = decimalBatLeft % 60;
            int decimalStandbyBatLeft = (decimalBatLeft * 7) / 4;
            int standbyHrs = decimalStandbyBatLeft / 60;
            int standbyMins = decimalStandbyBatLeft % 60;
            activity.getStandbyText().setText(standbyHrs + "h " + standbyMins + "m");
            int decimalPhonebatLeft = (decimalBatLeft * 3) / 10;
            int phoneHrs = decimalPhonebatLeft / 60;
            int phoneMins = decimalPhonebatLeft % 60;
            activity.getPhoneCallText().setText(phoneHrs + "h " + phoneMins + "m");
            int decimalGSMbatLeft = decimalBatLeft / 4;
            int GSMHrs = decimalGSMbatLeft / 60;
            int GSMMins = decimalGSMbatLeft % 60;
            activity.getMobileDataText().setText(GSMHrs + "h " + GSMMins + "m");
            int decimalWifiBatLeft = (decimalBatLeft * 7) / 20;
            int wifiHrs = decimalWifiBatLeft / 60;
            int wifiMins = decimalWifiBatLeft % 60;
            activity.getWifiText().setText(wifiHrs + "h " + wifiMins + "m");
            int decimalMoviesBatLeft = (decimalBatLeft * 8) / 25;
            int movieHrs = decimalMoviesBatLeft / 60;
            int movieMins = decimalMoviesBatLeft % 60;
            activity.getMoviesText().setText(movieHrs + "h " + movieMins + "m");
            int decimalMusicBatLeft = (decimalBatLeft * 16) / 25;
            int musicHrs = decimalMusicBatLeft / 60;
            int musicMins = decimalMusicBatLeft % 60;
            activity.getMusicText().setText(musicHrs + "h " + musicMins + "m");
            activity.getChargingStatusText().setText(activity.getString(R.string.remaining1));
            activity.getTimeFullText().setText(baseHrs + "h " + baseMins + "m");
        } else if (batteryCapacity > 2399 && batteryCapacity < 2600) {
            // Twenty-one minutes per percent for 2400–2599 mAh. At level 60 the base is 1260 min
            // (21h 0m), and mobile data is 315 min, shown as 5h 15m.
            int decimalBatLeft = level * 21;
            int baseHrs = decimalBatLeft / 60;
            int baseMins = decimalBatLeft % 60;
            int decimalStandbyBatLeft = (decimalBatLeft * 7) / 4;
            int standbyHrs = decimalStandbyBatLeft / 60;
            int standbyMins = decimalStandbyBatLeft % 60;
            activity.getStandbyText().setText(standbyHrs + "h " + standbyMins + "m");
            int decimalPhonebatLeft = (decimalBatLeft * 3) / 10;
            int phoneHrs = decimalPhonebatLeft / 60;
            int phoneMins = decimalPhonebatLeft % 60;
            activity.getPhoneCallText().setText(phoneHrs + "h " + phoneMins + "m");
            int decimalGSMbatLeft = decimalBatLeft / 4;
            int GSMHrs = decimalGSMbatLeft / 60;
            int GSMMins = decimalGSMbatLeft % 60;
            activity.getMobileDataText().setText(GSMHrs + "h " + GSMMins + "m");
            int decimalWifiBatLeft = (decimalBatLeft * 7) / 20;
            int wifiHrs = decimalWifiBatLeft / 60;
            int wifiMins = decimalWifiBatLeft % 60;
            activity.getWifiText().setText(wifiHrs + "h " + wifiMins + "m");
            int decimalMoviesBatLeft = (decimalBatLeft * 8) / 25;
            int movieHrs = decimalMoviesBatLeft / 60;
            int movieMins = decimalMoviesBatLeft % 60;
            activity.getMoviesText().setText(movieHrs + "h " + movieMins + "m");
            int decimalMusicBatLeft = (decimalBatLeft * 16) / 25;
            int musicHrs = decimalMusicBatLeft / 60;
            int musicMins = decimalMusicBatLeft % 60;
            activity.getMusicText().setText(musicHrs + "h " + musicMins + "m");
            activity.getChargingStatusText().setText(activity.getString(R.string.remaining1));
            activity.getTimeFullText().setText(baseHrs + "h " + baseMins + "m");
        } else if (batteryCapacity > 2599 && batteryCapacity < 2800) {
            int decimalBatLeft = level * 25;
            int baseHrs = decimalBatLeft / 60;
            int baseMins = decimalBatLeft % 60;
            int decimalStandbyBatLeft = (decimalBatLeft * 7) / 4;
            int standbyHrs = decimalStandbyBatLeft / 60;
            int standbyMins = decimalStandbyBatLeft % 60;
            activity.getStandbyText().setText(standbyHrs + "h " + standbyMins + "m");
            int decimalPhonebatLeft = (decimalBatLeft * 3) / 10;
            int phoneHrs = decimalPhonebatLeft / 60;
            int phoneMins = decimalPhonebatLeft % 60;
            activity.getPhoneCallText().setText(phoneHrs + "h " + phoneMins + "m");
            int decimalGSMbatLeft = decimalBatLeft / 4;
            int GSMHrs = decimalGSMbatLeft / 60;
            int GSMMins = decimalGSMbatLeft % 60;
            activity.getMobileDataText().setText(GSMHrs + "h " + GSMMins + "m");
            int decimalWifiBatLeft = (decimalBatLeft * 7) / 20;
            int wifiHrs = decimalWifiBatLeft / 60;
            int wifiMins = decimalWifiBatLeft % 60;
            activity.getWifiText().setText(wifiHrs + "h " + wifiMins + "m");
            int decimalMoviesBatLeft = (decimalBatLeft * 8) / 25;
            int movieHrs = decimalMoviesBatLeft / 60;
            int movieMins = decimalMoviesBatLeft % 60;
            activity.getMoviesText().setText(movieHrs + "h " + movieMins + "m");
            int decimalMusicBatLeft = (decimalBatLeft * 16) / 25;
            int musicHrs = decimalMusicBatLeft / 60;
            int musicMins = decimalMusicBatLeft % 60;
            activity.getMusicText().setText(musicHrs + "h " + musicMins + "m");
            activity.getChargingStatusText().setText(activity.getString(R.string.remaining1));
            activity.getTimeFullText().setText(baseHrs + "h " + baseMins + "m");
        } else if (batteryCapacity > 2799 && batteryCapacity < 3000) {
            int decimalBatLeft = level * 28;
            int baseHrs = decimalBatLeft / 60;
            int baseMins = decimalBatLeft % 60;
            int decimalStandbyBatLeft = (decimalBatLeft * 7) / 4;
            int standbyHrs = decimalStandbyBatLeft / 60;
            int standbyMins = decimalStandbyBatLeft % 60;
            activity.getStandbyText().setText(standbyHrs + "h " + standbyMins + "m");
            int decimalPhonebatLeft = (decimalBatLeft * 3) / 10;
            int phoneHrs = decimalPhonebatLeft / 60;
            int phoneMins = decimalPhonebatLeft % 60;
            activity.getPhoneCallText().setText(phoneHrs + "h " + phoneMins + "m");
            int decimalGSMbatLeft = decimalBatLeft / 4;
            int GSMHrs = decimalGSMbatLeft / 60;
            int GSMMins = decimalGSMbatLeft % 60;
            activity.getMobileDataText().setText(GSMHrs + "h " + GSMMins + "m");
            int decimalWifiBatLeft = (decimalBatLeft * 7) / 20;
            int wifiHrs = decimalWifiBatLeft / 60;
            int wifiMins = decimalWifiBatLeft % 60;
            activity.getWifiText().setText(wifiHrs + "h " + wifiMins + "m");
            int decimalMoviesBatLeft = (decimalBatLeft * 8) / 25;
            int movieHrs = decimalMoviesBatLeft / 60;
            int movieMins = decimalMoviesBatLeft % 60;
            activity.getMoviesText().setText(movieHrs + "h " + movieMins + "m");
            int decimalMusicBatLeft = (decimalBatLeft * 16) / 25;
            int musicHrs = decimalMusicBatLeft / 60;
            int musicMins = decimalMusicBatLeft % 60;
            activity.getMusicText().setText(musicHrs + "h " + musicMins + "m");
            activity.getChargingStatusText().setText(activity.getString(R.string.remaining1));
            activity.getTimeFullText().setText(baseHrs + "h " + baseMins + "m");
        } else if (batteryCapacity > 2999 && batteryCapacity < 3200) {
            // Thirty-one minutes per percent for 3000–3199 mAh. At level 50 the base is 1550 min
            // (25h 50m), standby is 2712 (45h 12m), mobile data is 387 (6h 27m) and music is 992
            // (16h 32m).
            int decimalBatLeft = level * 31;
            int baseHrs = decimalBatLeft / 60;
            int baseMins = decimalBatLeft % 60;
            int decimalStandbyBatLeft = (decimalBatLeft * 7) / 4;
            int standbyHrs = decimalStandbyBatLeft / 60;
            int standbyMins = decimalStandbyBatLeft % 60;
            activity.getStandbyText().setText(standbyHrs + "h " + standbyMins + "m");
            int decimalPhonebatLeft = (decimalBatLeft * 3) / 10;
            int phoneHrs = decimalPhonebatLeft / 60;
            int phoneMins = decimalPhonebatLeft % 60;
            activity.getPhoneCallText().setText(phoneHrs + "h " + phoneMins + "m");
            int decimalGSMbatLeft = decimalBatLeft / 4;
            int GSMHrs = decimalGSMbatLeft / 60;
            int GSMMins = decimalGSMbatLeft % 60;
            activity.getMobileDataText().setText(GSMHrs + "h " + GSMMins + "m");
            int decimalWifiBatLeft = (decimalBatLeft * 7) / 20;
            int wifiHrs = decimalWifiBatLeft / 60;
            int wifiMins = decimalWifiBatLeft % 60;
            activity.getWifiText().setText(wifiHrs + "h " + wifiMins + "m");
            int decimalMoviesBatLeft = (decimalBatLeft * 8) / 25;
            int movieHrs = decimalMoviesBatLeft / 60;
            int movieMins = decimalMoviesBatLeft % 60;
            activity.getMoviesText().setText(movieHrs + "h " + movieMins + "m");
            int decimalMusicBatLeft = (decimalBatLeft * 16) / 25;
            int musicHrs = decimalMusicBatLeft / 60;
            int musicMins = decimalMusicBatLeft % 60;
            activity.getMusicText().setText(musicHrs + "h " + musicMins + "m");
            activity.getChargingStatusText().setText(activity.getString(R.string.remaining1));
            activity.getTimeFullText().setText(baseHrs + "h " + baseMins + "m");
        } else if (batteryCapacity > 3199 && batteryCapacity < 3400) {
            int decimalBatLeft = level * 35;
            int baseHrs = decimalBatLeft / 60;
            int baseMins = decimalBatLeft % 60;
            int decimalStandbyBatLeft = (decimalBatLeft * 7) / 4;
            int standbyHrs = decimalStandbyBatLeft / 60;
            int standbyMins = decimalStandbyBatLeft % 60;
            activity.getStandbyText().setText(standbyHrs + "h " + standbyMins + "m");
            int decimalPhonebatLeft = (decimalBatLeft * 3) / 10;
            int phoneHrs = decimalPhonebatLeft / 60;
            int phoneMins = decimalPhonebatLeft % 60;
            activity.getPhoneCallText().setText(phoneHrs + "h " + phoneMins + "m");
            int decimalGSMbatLeft = decimalBatLeft / 4;
            int GSMHrs = decimalGSMbatLeft / 60;
            int GSMMins = decimalGSMbatLeft % 60;
            activity.getMobileDataText().setText(GSMHrs + "h " + GSMMins + "m");
            int decimalWifiBatLeft = (decimalBatLeft * 7) / 20;
            int wifiHrs = decimalWifiBatLeft / 60;
            int wifiMins = decimalWifiBatLeft % 60;
            activity.getWifiText().setText(wifiHrs + "h " + wifiMins + "m");
            int decimalMoviesBatLeft = (decimalBatLeft * 8) / 25;
            int movieHrs = decimalMoviesBatLeft / 60;
            int movieMins = decimalMoviesBatLeft % 60;
            activity.getMoviesText().setText(movieHrs + "h " + movieMins + "m");
            int decimalMusicBatLeft = (decimalBatLeft * 16) / 25;
            int musicHrs = decimalMusicBatLeft / 60;
            int musicMins = decimalMusicBatLeft % 60;
            activity.getMusicText().setText(musicHrs + "h " + musicMins + "m");
            activity.getChargingStatusText().setText(activity.getString(R.string.remaining1));
            activity.getTimeFullText().setText(baseHrs + "h " + baseMins + "m");
        } else if (batteryCapacity > 3399 && batteryCapacity < 3600) {
            int decimalBatLeft = level * 38;
            int baseHrs = decimalBatLeft / 60;
            int baseMins = decimalBatLeft % 60;
            int decimalStandbyBatLeft = (decimalBatLeft * 7) / 4;
            int standbyHrs = decimalStandbyBatLeft / 60;
            int standbyMins = decimalStandbyBatLeft % 60;
            activity.getStandbyText().setText(standbyHrs + "h " + standbyMins + "m");
            int decimalPhonebatLeft = (decimalBatLeft * 3) / 10;
            int phoneHrs = decimalPhonebatLeft / 60;
            int phoneMins = decimalPhonebatLeft % 60;
            activity.getPhoneCallText().setText(phoneHrs + "h " + phoneMins + "m");
            int decimalGSMbatLeft = decimalBatLeft / 4;
            int GSMHrs = decimalGSMbatLeft / 60;
            int GSMMins = decimalGSMbatLeft % 60;
            activity.getMobileDataText().setText(GSMHrs + "h " + GSMMins + "m");
            int decimalWifiBatLeft = (decimalBatLeft * 7) / 20;
            int wifiHrs = decimalWifiBatLeft / 60;
            int wifiMins = decimalWifiBatLeft % 60;
            activity.getWifiText().setText(wifiHrs + "h " + wifiMins + "m");
            int decimalMoviesBatLeft = (decimalBatLeft * 8) / 25;
            int movieHrs = decimalMoviesBatLeft / 60;
            int movieMins = decimalMoviesBatLeft % 60;
            activity.getMoviesText().setText(movieHrs + "h " + movieMins + "m");
            int decimalMusicBatLeft = (decimalBatLeft * 16) / 25;
            int musicHrs = decimalMusicBatLeft / 60;
            int musicMins = decimalMusicBatLeft % 60;
            activity.getMusicText().setText(musicHrs + "h " + musicMins + "m");
            activity.getChargingStatusText().setText(activity.getString(R.string.remaining1));
            activity.getTimeFullText().setText(baseHrs + "h " + baseMins + "m");
        } else if (batteryCapacity > 3599 && batteryCapacity < 4000) {
            // Forty-one minutes per percent covers a wider band, 3600–3999 mAh. At level 10 the
            // base is 410 min, shown as 6h 50m.
            int decimalBatLeft = level * 41;
            int baseHrs = decimalBatLeft / 60;
            int baseMins = decimalBatLeft % 60;
            int decimalStandbyBatLeft = (decimalBatLeft * 7) / 4;
            int standbyHrs = decimalStandbyBatLeft / 60;
            int standbyMins = decimalStandbyBatLeft % 60;
            activity.getStandbyText().setText(standbyHrs + "h " + standbyMins + "m");
            int decimalPhonebatLeft = (decimalBatLeft * 3) / 10;
            int phoneHrs = decimalPhonebatLeft / 60;
            int phoneMins = decimalPhonebatLeft % 60;
            activity.getPhoneCallText().setText(phoneHrs + "h " + phoneMins + "m");
            int decimalGSMbatLeft = decimalBatLeft / 4;
            int GSMHrs = decimalGSMbatLeft / 60;
            int GSMMins = decimalGSMbatLeft % 60;
            activity.getMobileDataText().setText(GSMHrs + "h " + GSMMins + "m");
            int decimalWifiBatLeft = (decimalBatLeft * 7) / 20;
            int wifiHrs = decimalWifiBatLeft / 60;
            int wifiMins = decimalWifiBatLeft % 60;
            activity.getWifiText().setText(wifiHrs + "h " + wifiMins + "m");
            int decimalMoviesBatLeft = (decimalBatLeft * 8) / 25;
            int movieHrs = decimalMoviesBatLeft / 60;
            int movieMins = decimalMoviesBatLeft % 60;
            activity.getMoviesText().setText(movieHrs + "h " + movieMins + "m");
            int decimalMusicBatLeft = (decimalBatLeft * 16) / 25;
            int musicHrs = decimalMusicBatLeft / 60;
            int musicMins = decimalMusicBatLeft % 60;
            activity.getMusicText().setText(musicHrs + "h " + musicMins + "m");
            activity.getChargingStatusText().setText(activity.getString(R.string.remaining1));
            activity.getTimeFullText().setText(baseHrs + "h " + baseMins + "m");
        } else if (batteryCapacity > 3999) {
            // Open-ended top band at 45 minutes per percent. Level 100 gives 4500 min (75h 0m),
            // and standby becomes 7875 min, shown as 131h 15m. Hours are never rolled into days.
            int decimalBatLeft = level * 45;
            int baseHrs = decimalBatLeft / 60;
            int baseMins = decimalBatLeft % 60;
            int decimalStandbyBatLeft = (decimalBatLeft * 7) / 4;
            int standbyHrs = decimalStandbyBatLeft / 60;
            int standbyMins = decimalStandbyBatLeft % 60;
            activity.getStandbyText().setText(standbyHrs + "h " + standbyMins + "m");
            int decimalPhonebatLeft = (decimalBatLeft * 3) / 10;
            int phoneHrs = decimalPhonebatLeft / 60;
            int phoneMins = decimalPhonebatLeft % 60;
            activity.getPhoneCallText().setText(phoneHrs + "h " + phoneMins + "m");
            int decimalGSMbatLeft = decimalBatLeft / 4;
            int GSMHrs = decimalGSMbatLeft / 60;
            int GSMMins = decimalGSMbatLeft % 60;
            activity.getMobileDataText().setText(GSMHrs + "h " + GSMMins + "m");
            int decimalWifiBatLeft = (decimalBatLeft * 7) / 20;
            int wifiHrs = decimalWifiBatLeft / 60;
            int wifiMins = decimalWifiBatLeft % 60;
            activity.getWifiText().setText(wifiHrs + "h " + wifiMins + "m");
            int decimalMoviesBatLeft = (decimalBatLeft * 8) / 25;
            int movieHrs = decimalMoviesBatLeft / 60;
            int movieMins = decimalMoviesBatLeft % 60;
            activity.getMoviesText().setText(movieHrs + "h " + movieMins + "m");
            int decimalMusicBatLeft = (decimalBatLeft * 16) / 25;
            int musicHrs = decimalMusicBatLeft / 60;
            int musicMins = decimalMusicBatLeft % 60;
            activity.getMusicText().setText(musicHrs + "h " + musicMins + "m");
            activity.getChargingStatusText().setText(activity.getString(R.string.remaining1));
            activity.getTimeFullText().setText(baseHrs + "h " + baseMins + "m");
        }
    }

    /**
     * Handles each battery broadcast in a fixed order: decode health and status, precompute the
     * time-to-full figures, look up capacity, refresh the runtime estimates, then apply the
     * plugged or unplugged display. After that it starts the level count-up and sets the
     * temperature, voltage and technology labels. Everything after the capacity lookup sits in one
     * try block, so an exception there skips the remaining label updates for this broadcast only.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Both strings stay empty when the value matches none of the listed constants, including
        // the -1 default used for a missing extra, so the labels are then cleared.
        String strStatus = "";
        String strHealth = "";
        // -1 when the extra is absent and 0 when running on battery. Both take the unplugged
        // branch later, because only a positive value counts as plugged in.
        int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        // Used directly as a percentage without reading the scale extra, so all later arithmetic
        // assumes a 0–100 range.
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
        if (health == BatteryManager.BATTERY_HEALTH_COLD) {
            strHealth = context.getString(R.string.cold);
        }
        if (health == BatteryManager.BATTERY_HEALTH_DEAD) {
            strHealth = context.getString(R.string.dead);
        }
        if (health == BatteryManager.BATTERY_HEALTH_GOOD) {
            strHealth = context.getString(R.string.good);
        }
        if (health == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE) {
            strHealth = context.getString(R.string.overVoltage);
        }
        if (health == BatteryManager.BATTERY_HEALTH_OVERHEAT) {
            strHealth = context.getString(R.string.overHeated);
        }
        if (health == BatteryManager.BATTERY_HEALTH_UNKNOWN) {
            strHealth = context.getString(R.string.healthUnknown);
        }
        if (health == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE) {
            strHealth = context.getString(R.string.healthNotKnown);
        }
        // Each constant is compared separately. The FULL case also hides the charge icon, and an
        // unmatched status leaves strStatus empty.
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
            strStatus = context.getString(R.string.charging);
        }
        if (status == BatteryManager.BATTERY_STATUS_DISCHARGING) {
            strStatus = context.getString(R.string.disCharging);
        }
        // Hides the charge icon when full. The plugged-in path below shows it again and then
        // repeats the check.
        if (status == BatteryManager.BATTERY_STATUS_FULL) {
            strStatus = context.getString(R.string.batteryFull);
            activity.getChargeSymbolImage().setVisibility(View.INVISIBLE);
        }
        if (status == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
            strStatus = context.getString(R.string.notCharging);
        }
        if (status == BatteryManager.BATTERY_STATUS_UNKNOWN) {
            strStatus = context.getString(R.string.statusUnknown);
        }
        // Minutes-to-full estimates use 104 rather than 100, so even at level 100 there are 4
        // units left: USB gives 4*3 = 12 min and AC gives 4*5 = 20 min. At level 40, unitsToFull
        // is 64, so usbTimeMins = 192 (3h 12m) and acTimeMins = 320 (5h 20m). A level of -1 (extra
        // missing) yields 105.
        int unitsToFull = 104 - level;
        // Any other positive plug value still passes chargePlug > 0 below but matches no
        // branch, so the status text is not updated.
        boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
        boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
        boolean wirelessCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_WIRELESS;
        int usbTimeMins = unitsToFull * 3;
        int usbTimeHr = usbTimeMins / 60;
        int usbTimeRestMins = usbTimeMins % 60;
        int acTimeMins = unitsToFull * 5;
        int acTimeHr = acTimeMins / 60;
        int acTimeRestMins = acTimeMins % 60;
        // PowerProfile is a hidden framework class, so it is reached through reflection. If
        // construction fails, powerProfile stays null and the invoke below runs against a null
        // receiver. The capacity is then 0, shown as not available, and the UI updates that follow
        // still run.
        Object powerProfile = null;
        try {
            Class<?> powerProfileClass;

            powerProfileClass = Class.forName("com.android.internal.os.PowerProfile");

            Constructor powerProfileConstructor = powerProfileClass.getConstructor(Context.class);

            powerProfile = powerProfileConstructor.newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Starts at 0 so that any failure leaves it at 0, and the empty catch discards the
            // error. Failures include a null powerProfile receiver, a missing method, a non-Double
            // result, or a null result that fails to unbox.
            double batteryCapacity = 0;
            try {
                batteryCapacity = (Double) Class
                        .forName("com.android.internal.os.PowerProfile")
                        .getMethod("getAveragePower", String.class)
                        .invoke(powerProfile, "battery.capacity");
            } catch (Exception e) {
            }

            // Estimated charge still held, in mAh. Level 50 of 3000 gives 1500, shown as 1500/3000
            // mAh; %.0f rounds rather than truncates.
            double remCharge = (level * batteryCapacity) / 100;

            // Any capacity below 100, including the 0 from a failed lookup, counts as unknown and
            // shows a fixed string instead of a fraction.
            if (batteryCapacity < 100) {
                activity.getBatteryCapacityText().setText(activity.getString(R.string.batteryPower));
            } else {
                activity.getBatteryCapacityText().setText((String.format(
                        "%.0f", remCharge) + "/" + String.format("%.0f", batteryCapacity) + " mAh"));
            }

            // Replaced on every broadcast, so only one listener is ever attached. It shows a long
            // toast through the broadcast's context.
            activity.getBatteryCapacityText().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Toast.makeText(context,
                            activity.getString(R.string.currTotal), Toast.LENGTH_LONG).show();
                }
            });


            // Runs for every broadcast so the per-activity runtimes are always current. In the
            // plugged-in branch, the time-full and charging-status labels it writes are then
            // replaced with time-to-full text.
            showTimeEstimates(batteryCapacity, level);
            // Any positive plug value counts as charging. The icon is made visible and animated
            // before the plug type is checked.
            if (chargePlug > 0) {
                activity.getChargeSymbolImage().setVisibility(View.VISIBLE);
                // The background is reset to the animation resource and restarted on each
                // plugged-in broadcast. If the background is not an AnimationDrawable, the cast
                // fails, and the catch below ends this broadcast's remaining updates.
                activity.getChargeSymbolImage().setBackgroundResource(R.drawable.new_arrivals_animation);
                AnimationDrawable chargeAnim = (AnimationDrawable) activity.getChargeSymbolImage().getBackground();
                chargeAnim.start();

                // This repeats the FULL handling above because the charge animation was just
                // made visible again and must be hidden when full.
                if (status == BatteryManager.BATTERY_STATUS_FULL) {
                    strStatus = context.getString(R.string.batteryFull);
                    activity.getChargeSymbolImage().setVisibility(View.INVISIBLE);
                }

                // USB: the status gets a (USB) suffix and the main time becomes a time-to-full
                // figure.
                if (usbCharge) {
                    activity.getBatteryStatusText().setText(strStatus + " (USB)");
                    activity.getChargingStatusText().setText(activity.getString(R.string.charging_left));
                    // Shows acTimeMins, which is unitsToFull × 5. At level 90 that is 14 × 5 = 70
                    // min, shown as 1h 10m.
                    activity.getTimeFullText().setText(acTimeHr + "h " + acTimeRestMins + "m");
                    // Only an exact 100 reaches this block. FULL raises the once-only alert,
                    // CHARGING runs the countdown, and any other status keeps the time set above.
                    if (level == 100) {
                        if (status == BatteryManager.BATTERY_STATUS_FULL) {
                            // Recomputes the estimates at level 100, which also switches the
                            // labels back from time-to-full to remaining runtime.
                            showTimeEstimates(batteryCapacity, level);
                            if (usbAlertFullShown) {
                                // The flag is cleared only after this call returns, and the call
                                // catches its own exceptions. The alert therefore never repeats
                                // for USB, even if showing it failed.
                                displayFullCharge(context);
                                usbAlertFullShown = false;
                            }
                        }
                        if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                            // Held at 100% but still reporting CHARGING, the shown time
                            // is 4 + usbLeft minutes. usbLeft drops by one per broadcast from 20
                            // down to a floor of 3, so the estimate shrinks from 24 min toward 7
                            // min without reaching zero. The field is never reset, so the
                            // countdown persists for the life of this receiver.
                            int moreMins = unitsToFull + usbLeft;
                            int leftHrs = moreMins / 60;
                            int leftMins = moreMins % 60;
                            activity.getChargingStatusText().setText(activity.getString(R.string.charging_left));
                            activity.getTimeFullText().setText(leftHrs + "h " + leftMins + "m");
                            usbLeft--;
                            if (usbLeft < 3) {
                                usbLeft = 3;
                            }
                        }
                    }
                } else if (acCharge) {
                    // AC: the status gets an (AC) suffix, with the same structure as the USB
                    // branch but its own alert flag and countdown.
                    activity.getBatteryStatusText().setText(strStatus + " (AC)");
                    activity.getChargingStatusText().setText(activity.getString(R.string.charging_left));
                    // Shows usbTimeMins, which is unitsToFull × 3. At level 90 that is 14 × 3 = 42
                    // min, shown as 0h 42m.
                    activity.getTimeFullText().setText(usbTimeHr + "h " + usbTimeRestMins + "m");
                    if (level == 100) {
                        if (status == BatteryManager.BATTERY_STATUS_FULL) {
                            // At 100% and full, the estimates are recomputed, replacing the
                            // time-to-full text with remaining runtime.
                            showTimeEstimates(batteryCapacity, level);
                            if (acAlertFullShown) {
                                displayFullCharge(context);
                                acAlertFullShown = false;
                            }
                        }
                        if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                            // At 100% and still charging on AC, the time is 4 + acLeft. That is 14
                            // min on the first such broadcast, shrinking by one per broadcast to a
                            // floor of 6 min, and acLeft is never reset.
                            int moreMins = unitsToFull + acLeft;
                            int leftHrs = moreMins / 60;
                            int leftMins = moreMins % 60;
                            activity.getChargingStatusText().setText(activity.getString(R.string.charging_left));
                            activity.getTimeFullText().setText(leftHrs + "h " + leftMins + "m");
                            acLeft--;
                            if (acLeft < 2) {
                                acLeft = 2;
                            }
                        }
                    }
                } else if (wirelessCharge) {
                    // Wireless: the status gets a suffix and the time uses acTimeMins, as in the
                    // USB branch. At level 90 that is again 1h 10m.
                    activity.getBatteryStatusText().setText(strStatus + " (WireLess)");
                    activity.getChargingStatusText().setText(activity.getString(R.string.charging_left));
                    activity.getTimeFullText().setText(acTimeHr + "h " + acTimeRestMins + "m");
                    if (level == 100) {
                        if (status == BatteryManager.BATTERY_STATUS_FULL) {
                            showTimeEstimates(batteryCapacity, level);
                            // Wireless has its own once-only flag, so a device that reaches full
                            // on each charger type can show the dialog up to three times per
                            // receiver.
                            if (wirelessAlertFullShown) {
                                displayFullCharge(context);
                                wirelessAlertFullShown = false;
                            }
                        }
                        if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                            // Wireless shares usbLeft with the USB branch. A countdown already run
                            // down over one charger type continues from the same value on the
                            // other, so the estimate can start as low as 7 min.
                            int moreMins = unitsToFull + usbLeft;
                            int leftHrs = moreMins / 60;
                            int leftMins = moreMins % 60;
                            activity.getChargingStatusText().setText(activity.getString(R.string.charging_left));
                            activity.getTimeFullText().setText(leftHrs + "h " + leftMins + "m");
                            usbLeft--;
                            if (usbLeft < 3) {
                                usbLeft = 3;
                            }
                        }
                    }
                }
            } else {
                // Unplugged, or the plug extra is missing: the status shows with no charger suffix
                // and the icon is hidden. The time labels keep the remaining-runtime values from
                // showTimeEstimates.
                activity.getBatteryStatusText().setText(strStatus);
                activity.getChargeSymbolImage().setVisibility(View.INVISIBLE);
            }

            // A background thread counts displayedLevel upward in 25 ms steps and posts each value
            // to the UI handler. displayedLevel only ever increases, so when the level drops, the
            // loop does not run. Several broadcasts can start overlapping threads that increment
            // the same unsynchronized field.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // The loop ends after showing level itself, leaving displayedLevel at level +
                    // 1. A later broadcast with the same level therefore starts a thread whose
                    // loop never runs.
                    while (displayedLevel <= level) {
                        // The counter is copied into a final local because the posted Runnable
                        // runs later, when the field may already have been incremented.
                        final int shownLevel = displayedLevel;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                activity.getLevelText().setText(shownLevel + "% - ");
                            }
                        });
                        try {
                            // At 25 ms per step, counting from 0 to 100 takes about 2.5 seconds,
                            // giving the visible count-up effect.
                            Thread.sleep(25);
                        } catch (final InterruptedException e) {
                            // An interrupt is only printed. The loop keeps going and still
                            // increments the counter.
                            e.printStackTrace();
                        }
                        displayedLevel++;
                    }
                }
            }).start();

            // Sets the final value at once. Updates the thread has already posted run later on the
            // handler's thread, so the label can be overwritten by the counting values, the last
            // of which is level itself.
            activity.getLevelText().setText(level + "% - ");

            levelAnimator.animateTo(level);
            // If the intent has no extras bundle, the NullPointerException is caught below. The
            // health, temperature, voltage and technology labels then keep their values from the
            // previous broadcast.
            String strTechnology = intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
            // Tenths of a degree Celsius, defaulting to 0. A value of 315 becomes 31.5 °C, and 9 ×
            // 31.5 / 5 + 32 gives 88.7 °F.
            final int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            float tempcelsius_float = (temperature) / 10f;
            String tempcelsius = "" + tempcelsius_float;
            String tempfahrenheit = String.format("%.1f", (9 * tempcelsius_float / 5) + 32);
            // Millivolts, defaulting to 0. A value of 4200 becomes 4.20 V, and a missing extra
            // shows 0.00 V.
            int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            String strVoltage = "" + String.format("%.2f", voltage / 1000f);

            activity.getHealthStatusText().setText(strHealth);
            activity.getBatteryTempText().setText(tempcelsius + " \u00B0C");
            // Reset here because the label was just rewritten in Celsius. This keeps the flag
            // matching the text the click listener will toggle next.
            celsiusShown = true;

            // The listener captures this broadcast's strings, so toggling shows the temperature
            // from when it was set. Each new broadcast resets the text to Celsius, and the flag
            // with it.
            activity.getBatteryTempText().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Each tap alternates between the two strings built for this broadcast,
                    // updating the shared flag so that the next tap picks the other unit.
                    if (celsiusShown) {
                        activity.getBatteryTempText().setText(tempfahrenheit + " \u00B0F");
                        celsiusShown = false;
                    } else {
                        activity.getBatteryTempText().setText(tempcelsius + " \u00B0C");
                        celsiusShown = true;
                    }

                }
            });

            // Voltage and technology come last, so any exception earlier in the block also leaves
            // these two labels unchanged.
            activity.getBatteryVoltText().setText(strVoltage + " V");
            activity.getBatteryTechText().setText(strTechnology);


        } catch (SecurityException e) {
            // All four handlers only log, so a failure here drops the rest of this broadcast's
            // updates. The receiver's fields keep whatever values they reached, and the next
            // broadcast starts again from the top.
            Log.e("exception", "" + e);
        } catch (NullPointerException e) {
            Log.e("exception", "" + e);
        } catch (RuntimeException e) {
            Log.e("exception", "" + e);
        } catch (final Exception e) {
            Log.e("exception", "" + e);
        }
    }
}
