/*
 * Gathers hardware and software details of the running device into a screen of text views: build
 * properties, display, GPU strings, CPU cores and clocks from /proc and /sys, RAM, storage,
 * battery, SIM, signal and cameras. onCreate binds the views, registers the battery receiver,
 * fills the device, display, CPU, OS, RAM and storage sections, then copies their view text into
 * reportText. onStart fills the telephony and camera sections when permissions are held; otherwise
 * it asks for them, and onRequestPermissionsResult reruns the readers. GPU vendor, battery status,
 * SIM and camera values arrive later and stay out of reportText, which is saved and shared once a
 * rewarded ad pays out.
 */
package com.jaldenia.batterysaver;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Implements GLSurfaceView.Renderer so the hidden GL view built in onCreate calls back into
 * onSurfaceCreated with the GPU strings. It implements RewardedVideoAdListener so the ad loaded by
 * loadRewardedAd reports back here, and onRewarded is where the report is saved and shared.
 */
public class ReportActivity extends android.support.v7.app.AppCompatActivity implements GLSurfaceView.Renderer,
        RewardedVideoAdListener {

    /**
     * Every view here is bound by findViewById in onCreate before any reader runs. The reader
     * methods write into them, and onCreate later reads a subset back with getText to build
     * reportText, so what those views hold at that moment decides what the report contains.
     */
    private TextView manufacturerView, modelView, imeiView, basebandView, hostView,
            uptimeView, buildView, serialView, displaySizeView, displayResolutionView,
            displayRefreshView, displayPixelView, displayDensityView, glVendorView, glRendererView, glOpenglView, glVersionView, cpuCoreView, cpuArchitectureView,
            cpuBoardView, cpuChipsetView, cpuClockView, cpuInstructionView, cpuFeaturesView, cpuSerialView,
            cpuNumView, cpuValView, cpuProcessNumView, cpuProcessBlockView, osNameView, osVersionView, osSdkView,
            osBootloaderView, osKernelView, osKernelVersionView, osDalvikView, osBuildIdView, osFingerprintView,
            osPatchView, osBuildTimeView, simOperatorView, simSerialView, simCountryView, simSignalView,
            simRoamingView, phoneNumberView, internalStorageView, externalStorageView, ramView, batteryLevelView, batteryHealthView,
            batteryStatusView, batteryTemperatureView, batteryVoltageView, batteryTechnologyView,
            batteryCurrentCapacityView, batteryCapacityView, cameraResolutionView, frontCameraResolutionView,
            cameraFlashView, frontCameraFlashView, cameraFlashModesView, frontCameraFlashModesView,
            cameraFocalLengthView, frontCameraFocalLengthView, cameraZoomView,
            cameraFocusModesView, frontCameraFocusModesView, cameraZoomValueView, cameraImageFormatView,
            frontCameraImageFormatView, cameraVideoFormatView, frontCameraVideoFormatView, dateView, countryView;
    /**
     * Created in onCreate and added to the parent of glVersionView only to obtain a GL context;
     * onSurfaceCreated hides it once the GPU strings have been read.
     */
    private GLSurfaceView glSurfaceView;
    /**
     * Starts with the GL ES version line in onCreate, which is the text glVersionView shows.
     * onSurfaceCreated appends vendor, renderer and version later on the render thread, after
     * glVersionView was already set from it.
     */
    private StringBuilder glInfoBuilder;
    /**
     * Stays "32-bit" unless a line of /proc/cpuinfo contains "aarch64". onCreate writes it into
     * cpuBoardView only after both cpuinfo passes have run.
     */
    String cpuBits = "32-bit";
    private LinearLayout pdfLayout, textLayout;
    /**
     * Countdowns for the trickle-charge estimate that persist across battery broadcasts. Each
     * broadcast at 100 percent while still charging uses the current value and lowers it by one,
     * with a floor of 3 for USB and wireless and 2 for AC. Nothing in this class resets them.
     */
    private int usbTrickleMinutes = 20, acTrickleMinutes = 10;
    /**
     * Fetched in onCreate and fetched again by readPhoneNumber and readSimInfo; onPause and
     * onResume use it to stop and restart signal updates.
     */
    TelephonyManager telephonyManager;
    /**
     * Null until readPhoneNumber or readSimInfo creates it. onPause and onResume pass whatever is
     * here to listen, and they log any exception that results.
     */
    ReportActivity.SignalStrengthListener signalListener;
    /**
     * Filled from the MemTotal line by readRamFromMeminfo, which readRamInfo calls only on API 15
     * and lower.
     */
    int memTotalKb;
    /**
     * Used for the 50 ms buzz given on the clicks and menu actions handled in this class.
     */
    Vibrator vibrator;
    /**
     * Records which unit batteryTemperatureView shows. Each broadcast rewrites the view in Celsius
     * and resets this to true, so the next tap switches to Fahrenheit.
     */
    boolean celsiusShown = true;
    /**
     * Assembled once at the end of onCreate from view text; onRewarded writes it to a file and
     * shares it.
     */
    String reportText;
    /**
     * Rated capacity read by reflection, once in onCreate for the report and again in every
     * battery broadcast. It keeps its previous value, 0.0 at first, when the reflective call
     * throws.
     */
    double batteryCapacityMah;
    /**
     * Replaced with a fresh instance by each loadInterstitialAd call.
     */
    InterstitialAd interstitialAd;
    /**
     * Maps API level to a release name for osNameView. The static block covers levels 9 through
     * 28, and onCreate shows "UnKnown" for any level outside that range.
     */
    private static Map<Integer, String> androidVersionNames = new HashMap<>();
    static {
        androidVersionNames.put(9, "Gingerbread");
        androidVersionNames.put(10, "Gingerbread_MR1");
        androidVersionNames.put(11, "Honeycomb");
        androidVersionNames.put(12, "Honeycomb_MR1");
        androidVersionNames.put(13, "Honeycomb_MR2");
        androidVersionNames.put(14, "IceCreamSandwich");
        androidVersionNames.put(15, "IceCreamSandwich_MR1");
        androidVersionNames.put(16, "Jelly Bean");
        androidVersionNames.put(17, "Jelly Bean_MR1");
        androidVersionNames.put(18, "Jelly Bean_MR2");
        androidVersionNames.put(19, "KitKat");
        androidVersionNames.put(20, "KitKat_Watch");
        androidVersionNames.put(21, "Lollipop");
        androidVersionNames.put(22, "Lollipop_MR1");
        androidVersionNames.put(23, "Marshmallow");
        androidVersionNames.put(24, "Nougat");
        androidVersionNames.put(25, "Nougat");
        androidVersionNames.put(26, "Oreo");
        androidVersionNames.put(27, "Oreo");
        androidVersionNames.put(28, "Android P");
    }

    /**
     * Fallback for the phone number row. It scans every account on the device and keeps the name
     * of the last one whose type equals a fixed string, because the loop does not break on a
     * match. With no match the name stays empty and the unKnown string is shown. Any exception is
     * logged and the view keeps its text. readPhoneNumber calls this when getLine1Number returns
     * an empty string.
     */
    private void readAccountName() {
        try {
            AccountManager am = AccountManager.get(this);
            String accountName = "";
            Account[] accounts = am.getAccounts();
            for (Account ac : accounts) {
                if (ac.type.equals("com.viber.voip")) {
                    accountName = ac.name;
                }
            }
            // Populate the textfield
            if (accountName.equals("")) {
                phoneNumberView.setText(getString(R.string.unKnown));
            } else {
                phoneNumberView.setText(accountName);
            }
        } catch (SecurityException e) {
            Log.e("exception", "" + e);
        } catch (IllegalArgumentException e) {
            Log.e("exception", "" + e);
        } catch (ActivityNotFoundException e) {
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
     * Writes roaming yes or no from isNetworkRoaming. It gets its own TelephonyManager instead of
     * using the field. readPhoneNumber calls it on the normal path and again from its
     * NullPointerException catch.
     */
    private void readRoamingState() {
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            boolean isRoaming = tm.isNetworkRoaming();
            if (isRoaming) {
                simRoamingView.setText(R.string.roamingyes);
            } else {
                simRoamingView.setText(R.string.roamingno);
            }
        } catch (SecurityException e) {
            Log.e("exception", "" + e);
        } catch (IllegalArgumentException e) {
            Log.e("exception", "" + e);
        } catch (ActivityNotFoundException e) {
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
     * Divides only when y exceeds 1; with y of 1 or less, x is printed as is. So formatSize(512)
     * gives "512.0 B" and formatSize(1536) gives 1536 / 1024 = "1.5 KB". String.format uses the
     * default locale, so the decimal mark may be a comma.
     */
    private static String formatRatio(long x, long y, String suffix) {
        double ratio = y > 1 ? (double) x / y : x;
        return String.format("%.1f %s", ratio, suffix);
    }

    /**
     * Fills the diagonal, resolution, refresh, density and per-axis dpi rows. The diagonal divides
     * the real panel size by the dpi on each axis: 1080 x 1920 at 400 dpi gives 2.7 and 4.8
     * inches, and sqrt(7.29 + 23.04) = 5.5. The resolution row uses the getMetrics size, not the
     * real size. The context must be an Activity because of the cast, and onCreate passes this.
     */
    private void setDisplayInfo(Context context) {
        WindowManager wm = ((Activity) context).getWindowManager();
        Display display = wm.getDefaultDisplay();
        float refreshRate = display.getRefreshRate();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Starts from the metrics size so the diagonal still has values if the reflective
        // getRealSize call below fails.
        int realWidth = dm.widthPixels;
        int realHeight = dm.heightPixels;
        try {
            Point realSize = new Point();
            // getRealSize is looked up by reflection. Any failure lands in the empty catch and
            // keeps the metrics width and height.
            Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
            realWidth = realSize.x;
            realHeight = realSize.y;
        } catch (Exception ignored) {
        }
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        int density = metrics.densityDpi;
        // realWidth is an int and xdpi is a float, so this division is done in floating point.
        double x = Math.pow(realWidth / metrics.xdpi, 2);
        double y = Math.pow(realHeight / metrics.ydpi, 2);
        double screenInches = Math.sqrt(x + y);

        displaySizeView.setText(String.format("%.1f", screenInches) + getString(R.string.inch));
        displayResolutionView.setText(screenWidth + " x " + screenHeight + getString(R.string.pixel));
        displayRefreshView.setText(String.format("%.1f", refreshRate) + " Hz");
        displayDensityView.setText(density + " dpi");
        displayPixelView.setText("x: "+String.format("%.1f", metrics.xdpi)+"\n"+"y: "+String.format("%.1f", metrics.ydpi));
    }

    /**
     * Registered in onCreate for ACTION_BATTERY_CHANGED and unregistered in onDestroy. That
     * broadcast is sticky, so the current state arrives right after registration and again on each
     * change. Every call rewrites health, status, time estimates, temperature, voltage,
     * technology, level and capacity.
     */
    public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // level and level1 read the same extra. level feeds the level row and most discharge
            // bands; level1 feeds the charging estimates, the current-capacity product and the top
            // band. A missing extra gives -1.
            final int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int level1 = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
            // plugged is -1 when the extra is missing. That value matches no source and fails the
            // plugged > 0 test, so no charging text is added.
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            intent.getExtras().getBoolean(BatteryManager.EXTRA_PRESENT);
            String technology = intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
            boolean usbCharge;
            boolean acCharge;
            boolean wirelessCharge = false;
            usbCharge = plugged == BatteryManager.BATTERY_PLUGGED_USB;
            acCharge = plugged == BatteryManager.BATTERY_PLUGGED_AC;
            boolean chargeWireless = plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;
            if (chargeWireless) {
                wirelessCharge = true;
            }
            int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
            // An unmatched health code leaves the string empty, so the view is cleared.
            String healthString = "";
            if (health == BatteryManager.BATTERY_HEALTH_COLD) {
                healthString = context.getString(R.string.cold);
            }
            if (health == BatteryManager.BATTERY_HEALTH_DEAD) {
                healthString = context.getString(R.string.dead);
            }
            if (health == BatteryManager.BATTERY_HEALTH_GOOD) {
                healthString = context.getString(R.string.good);
            }
            if (health == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE) {
                healthString = context.getString(R.string.overVoltage);
            }
            if (health == BatteryManager.BATTERY_HEALTH_OVERHEAT) {
                healthString = context.getString(R.string.overHeated);
            }
            if (health == BatteryManager.BATTERY_HEALTH_UNKNOWN) {
                healthString = context.getString(R.string.healthUnknown);
            }
            if (health == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE) {
                healthString = context.getString(R.string.healthNotKnown);
            }
            batteryHealthView.setText(healthString);

            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // Status works the same way: an unmatched code clears the view, and the charging
            // branches below append to whatever the view now holds.
            String statusString = "";

            if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                statusString = context.getString(R.string.charging);
            }

            if (status == BatteryManager.BATTERY_STATUS_DISCHARGING) {
                statusString = context.getString(R.string.disCharging);
            }

            if (status == BatteryManager.BATTERY_STATUS_FULL) {
                statusString = context.getString(R.string.batteryFull);
            }

            if (status == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
                statusString = context.getString(R.string.notCharging);
            }

            if (status == BatteryManager.BATTERY_STATUS_UNKNOWN) {
                statusString = context.getString(R.string.statusUnknown);
            }
            batteryStatusView.setText(statusString);
            // Charging estimate uses the percent still to go plus 4. Minutes are 3 per unit on AC
            // and 5 on USB or wireless. At level 60, levelToFull is 44, so AC shows 132 min (2h 12m)
            // and USB shows 220 min (3h 40m).
            final int levelToFull = 104 - level1;
            // Computed on every broadcast but used only when a source is plugged in. At level 100,
            // levelToFull is 4, which gives 12 minutes on AC and 20 on USB.
            final int acHours = (3 * levelToFull) / 60;
            final int acMinutes = (3 * levelToFull) % 60;
            final int usbHours = (5 * levelToFull) / 60;
            final int usbMinutes = (5 * levelToFull) % 60;
            // One of the three branches runs only when plugged equals one of the three source
            // constants; any other positive value appends nothing.
            if (plugged > 0) {
                if (usbCharge) {
                    String which = "USB";
                    batteryStatusView.append(" (" + which + ")");
                    batteryStatusView.append("\n" + context.getString(R.string.charging_left) + "\n" + usbHours + "h " + usbMinutes + "m");
                    // At 100 percent the plain estimate stays, and a full line is added when
                    // status is FULL. When status is still CHARGING, the view is rebuilt below
                    // with the trickle estimate instead.
                    if (level1 == 100) {
                        if (status == BatteryManager.BATTERY_STATUS_FULL) {
                            batteryStatusView.append("\n" + context.getString(R.string.batteryFull));
                        }
                        if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                            // At level 100, levelToFull is 4. The first USB trickle estimate is
                            // therefore 4 + 20 = 24 min, and later broadcasts show one minute less
                            // each time until the floor.
                            int l = levelToFull + usbTrickleMinutes;
                            int h = l / 60;
                            int m = l % 60;
                            usbTrickleMinutes = usbTrickleMinutes - 1;
                            // setText discards the estimate appended above, so only the status,
                            // the source and the trickle line remain.
                            batteryStatusView.setText(statusString);
                            batteryStatusView.append(" (" + which + ")");
                            batteryStatusView.append("\n" + context.getString(R.string.charging_left) + "\n" + h + "h " + m + "m (Trickle Charge)");
                            // The floor is applied after the decrement, so the smallest value ever
                            // used is 3 and the USB estimate settles at 4 + 3 = 7 minutes.
                            if (usbTrickleMinutes < 3) {
                                usbTrickleMinutes = 3;
                            }

                        }
                    }
                } else if (acCharge) {
                    String which = "AC";
                    batteryStatusView.append(" (" + which + ")");
                    batteryStatusView.append("\n" + context.getString(R.string.charging_left) + "\n" + acHours + "h " + acMinutes + "m");
                    if (level1 == 100) {
                        if (status == BatteryManager.BATTERY_STATUS_FULL) {
                            batteryStatusView.append("\n" + context.getString(R.string.batteryFull));
                        }
                        if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                            // Uses the same scheme with the AC counter: 4 + 10 = 14 minutes first,
                            // one less per broadcast, settling at 4 + 2 = 6 minutes.
                            int l = levelToFull + acTrickleMinutes;
                            int h = l / 60;
                            int m = l % 60;
                            acTrickleMinutes = acTrickleMinutes - 1;
                            batteryStatusView.setText(statusString);
                            batteryStatusView.append(" (" + which + ")");
                            batteryStatusView.append("\n" + context.getString(R.string.charging_left) + "\n" + h + "h " + m + "m (Trickle Charge)");
                            if (acTrickleMinutes < 2) {
                                acTrickleMinutes = 2;
                            }

                        }
                    }
                } else if (wirelessCharge) {
                    String which = "Wireless";
                    batteryStatusView.append(" (" + which + ")");
                    batteryStatusView.append("\n" + context.getString(R.string.charging_left) + "\n" + usbHours + "h " + usbMinutes + "m");
                    if (level1 == 100) {
                        if (status == BatteryManager.BATTERY_STATUS_FULL) {
                            batteryStatusView.append("\n" + context.getString(R.string.batteryFull));
                        }
                        if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                            // Wireless reuses the USB timing and the USB counter, so a countdown
                            // begun on USB carries over to wireless charging.
                            int l = levelToFull + usbTrickleMinutes;
                            int h = l / 60;
                            int m = l % 60;
                            usbTrickleMinutes = usbTrickleMinutes - 1;
                            batteryStatusView.setText(statusString);
                            batteryStatusView.append(" (" + which + ")");
                            batteryStatusView.append("\n" + context.getString(R.string.charging_left) + "\n" + h + "h " + m + "m (Trickle Charge)");
                            if (usbTrickleMinutes < 3) {
                                usbTrickleMinutes = 3;
                            }
                        }
                    }
                }
            }

            float battery = (float) level / scale;
            // EXTRA_TEMPERATURE is in tenths of a degree Celsius: 315 gives 31.5 °C, and 9 × 31.5
            // / 5 + 32 = 88.7 °F. A missing extra gives -1, shown as -0.1 °C.
            float celsius = (float) temperature / 10;
            float fahrenheit = 9.0F * celsius / 5.0F + 32.0F;
            final String fhTemp = String.format("%.1f", fahrenheit);
            final float cinTemp = (float) temperature / 10;
            // EXTRA_VOLTAGE is in millivolts, so 4012 gives "4.01 V". A missing extra defaults to
            // 0 and shows 0.00 V.
            final float volt = (float) voltage / 1000;
            final String voltText = String.format("%.2f", volt);
            batteryVoltageView.setText(voltText + " V");
            batteryTemperatureView.setText(cinTemp + " \u00B0C");
            celsiusShown = true;
            // A new listener replaces the old one on each broadcast and captures that broadcast's
            // values, so taps toggle between readings from the latest broadcast.
            batteryTemperatureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (celsiusShown) {
                        batteryTemperatureView.setText(fhTemp + " \u00B0F");
                        celsiusShown = false;
                    } else {
                        batteryTemperatureView.setText(cinTemp + " \u00B0C");
                        celsiusShown = true;
                    }
                }
            });

            batteryTechnologyView.setText(technology);
            batteryLevelView.setText(level + "%");

            // Battery Capacity
            Object powerProfile = null;
            try {
                // PowerProfile is a hidden platform class reached by reflection. If it cannot be
                // built, powerProfile stays null.
                powerProfile = Class.forName("com.android.internal.os.PowerProfile").getConstructor(Context.class).newInstance(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // With a null powerProfile, invoking this instance method throws. The catch at the
                // end then skips the capacity views and every discharge estimate for this
                // broadcast.
                batteryCapacityMah = (Double) Class.forName("com.android.internal.os.PowerProfile").getMethod("getAveragePower", String.class).invoke(powerProfile, "battery.capacity");
                // Charge still held, scaled by level: 3000 mAh at 60 percent gives 1800 mAh.
                final double currentCapacity = (batteryCapacityMah * level1) / 100;

                // Values below 100 are not treated as a real capacity, so both views show the
                // batteryPower string; the estimates below still run.
                if (batteryCapacityMah < 100) {
                    batteryCapacityView.setText(getString(R.string.batteryPower));
                    batteryCurrentCapacityView.setText(getString(R.string.batteryPower));
                } else {
                    batteryCapacityView.setText(String.format("%.0f", batteryCapacityMah) + " mAh");
                    batteryCurrentCapacityView.setText(String.format("%.0f", currentCapacity) + " mAh");
                }
                // Discharge estimate: the capacity picks a minutes-per-percent rate that grows
                // with capacity, and the remaining time is level times that rate. 3000 mAh at 50
                // percent falls in the band starting at 3000, at 31 minutes, giving 1550 minutes,
                // shown as 25h 50m. The bands are tested in order through else-if, so each
                // capacity lands in the first band it matches.
                if (batteryCapacityMah < 1500) {
                    int l = level * 7;
                    int h = l / 60;
                    int m = l % 60;
                    batteryStatusView.append("\n" + context.getString(R.string.remaining1) + "\n" + h + "h " + m + "m");
                } else if (batteryCapacityMah > 1499 && batteryCapacityMah < 1800) {
                    int l = level * 10;
                    int h = l / 60;
                    int m = l % 60;
                    batteryStatusView.append("\n" + context.getString(R.string.remaining1) + "\n" + h + "h " + m + "m");
                } else if (batteryCapacityMah > 1799 && batteryCapacityMah < 2000) {
                    int l = level * 12;
                    int h = l / 60;
                    int m = l % 60;
                    batteryStatusView.append("\n" + context.getString(R.string.remaining1) + "\n" + h + "h " + m + "m");
                } else if (batteryCapacityMah > 1999 && batteryCapacityMah < 2200) {
                    int l = level * 15;
                    int h = l / 60;
                    int m = l % 60;
                    batteryStatusView.append("\n" + context.getString(R.string.remaining1) + "\n" + h + "h " + m + "m");
                } else if (batteryCapacityMah > 2199 && batteryCapacityMah < 2400) {
                    int l = level * 18;
                    int h = l / 60;
                    int m = l % 60;
                    batteryStatusView.append("\n" + context.getString(R.string.remaining1) + "\n" + h + "h " + m + "m");
                } else if (batteryCapacityMah > 2399 && batteryCapacityMah < 2600) {
                    int l = level * 21;
                    int h = l / 60;
                    int m = l % 60;
                    batteryStatusView.append("\n" + context.getString(R.string.remaining1) + "\n" + h + "h " + m + "m");
                } else if (batteryCapacityMah > 2599 && batteryCapacityMah < 2800) {
                    int l = level * 25;
                    int h = l / 60;
                    int m = l % 60;
                    batteryStatusView.append("\n" + context.getString(R.string.remaining1) + "\n" + h + "h " + m + "m");
                } else if (batteryCapacityMah > 2799 && batteryCapacityMah < 3000) {
                    int l = level * 28;
                    int h = l / 60;
                    int m = l % 60;
                    batteryStatusView.append("\n" + context.getString(R.string.remaining1) + "\n" + h + "h " + m + "m");
                } else if (batteryCapacityMah > 2999 && batteryCapacityMah < 3200) {
                    int l = level * 31;
                    int h = l / 60;
                    int m = l % 60;
                    batteryStatusView.append("\n" + context.getString(R.string.remaining1) + "\n" + h + "h " + m + "m");
                } else if (batteryCapacityMah > 3199 && batteryCapacityMah < 3400) {
                    int l = level * 35;
                    int h = l / 60;
                    int m = l % 60;
                    batteryStatusView.append("\n" + context.getString(R.string.remaining1) + "\n" + h + "h " + m + "m");
                } else if (batteryCapacityMah > 3399 && batteryCapacityMah < 3600) {
                    int l = level * 38;
                    int h = l / 60;
                    int m = l % 60;
                    batteryStatusView.append("\n" + context.getString(R.string.remaining1) + "\n" + h + "h " + m + "m");
                } else if (batteryCapacityMah > 3599 && batteryCapacityMah < 4000) {
                    int l = level * 41;
                    int h = l / 60;
                    int m = l % 60;
                    batteryStatusView.append("\n" + context.getString(R.string.remaining1) + "\n" + h + "h " + m + "m");
                } else if (batteryCapacityMah > 3999) {
                    // Uses the same arithmetic with level1, which holds the same reading as level:
                    // 4000 mAh at 100 percent gives 4500 minutes, shown as 75h 0m.
                    int l = level1 * 45;
                    int h = l / 60;
                    int m = l % 60;
                    batteryStatusView.append("\n" + context.getString(R.string.remaining1) + "\n" + h + "h " + m + "m");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Formats epoch milliseconds in the default time zone with the pattern "yyyy MM dd HH:mm:ss".
     * onCreate passes Build.TIME for the build-time row.
     */
    public String formatDate(long ms) {
        Date date = new Date(ms);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy MM dd HH:mm:ss");
        return formatter.format(date);
    }

    /**
     * Fills the IMEI row. On API 23 and up it asks for slots 0 and 1, shows one ID when they match
     * and both on separate lines when they differ. A null first ID throws inside equals and ends
     * in the NullPointerException catch, leaving the view unchanged. Older versions use the
     * single-slot call. On API 23 and up, onStart calls this only when READ_PHONE_STATE is already
     * granted.
     */
    public void readDeviceId() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String deviceId1 = telephonyManager.getDeviceId(0);
                String deviceId2 = telephonyManager.getDeviceId(1);

                if (deviceId1.equals(deviceId2)) {
                    imeiView.setText(deviceId1);
                } else
                    {
                    telephonyManager.getNetworkOperatorName();
                    String deviceIds = deviceId1 + "\n" + deviceId2;
                    imeiView.setText(deviceIds);
                }
            } else {
                String imei = telephonyManager.getDeviceId();
                imeiView.setText(imei);
            }
        } catch (SecurityException e) {
            Log.e("exception", "" + e);
        } catch (IllegalArgumentException e) {
            Log.e("exception", "" + e);
        } catch (ActivityNotFoundException e) {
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
     * Reads /proc/stat. The first line is the aggregate cpu line; splitting on runs of spaces puts
     * user, nice and system time at tokens 1 to 3, and those are only logged. The loop then shows
     * the second token of the procs_running and procs_blocked lines, so "procs_running 2" shows
     * "2". A non-numeric token throws NumberFormatException, which is an IllegalArgumentException,
     * so it is logged and the rest is skipped.
     */
    public void readCpuStat() {
        String loadString = null;
        String system = null;
        String load;
        String user;
        String nice;
        String run;
        String block;
        try {
            RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r");
            load = reader.readLine();

            String[] toks = load.split(" +");  // Split on one or more spaces

            user = toks[1];
            nice = toks[2];
            system = toks[3];
            Log.i("idle: ", Long.parseLong(user) + " <> " + Long.parseLong(nice) + " <> " + Long.parseLong(system));
            while ((loadString = reader.readLine()) != null) {
                if (loadString.contains("procs_running")) {
                    run = loadString;
                    String[] toks0 = run.split(" +");  // Split on one or more spaces
                    run = toks0[1];
                    cpuProcessNumView.setText(run);
                }
                if (loadString.contains("procs_blocked")) {
                    block = loadString;
                    String[] toks0 = block.split(" +");  // Split on one or more spaces
                    block = toks0[1];
                    cpuProcessBlockView.setText(block);
                }
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            Log.e("exception", "" + e);
        } catch (IllegalArgumentException e) {
            Log.e("exception", "" + e);
        } catch (ActivityNotFoundException e) {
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
     * Counts entries of /sys/devices/system/cpu whose whole name is "cpu" followed by digits, so
     * cpu0 to cpu7 give 8 while cpufreq and cpuidle are left out. If the directory cannot be
     * listed, listFiles returns null, files.length throws, and the catch returns 1.
     */
    public static int cpuCount() {
        try {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new FileFilter() {

                @Override
                public boolean accept(File pathname) {
                    if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                        return true;
                    }
                    return false;
                }

            });
            // Return the number of cores (virtual CPU devices)
            return files.length;
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * Fills the per-core list. For core i it checks that scaling_cur_freq exists and then reads
     * cpuinfo_max_freq, converting kHz to MHz by integer division, so 1804800 becomes 1804 MHz.
     * The loop visits cpu0 up to one less than the cpuCount result. Core 0 overwrites cpuNumView
     * and cpuValView and later cores append, so a rerun does not duplicate lines and the two views
     * stay line-aligned. A failure on one core is logged and the loop moves on.
     */
    public void readCpuMaxFreqs() {
        int numOfCpu = cpuCount();
        String[] freqs = new String[numOfCpu];
        String freqPath;
        String line;

        for (int i = 0; i < numOfCpu; i++) {
            try {
                File cpuFreq = new File("/sys/devices/system/cpu/cpu" + String.valueOf(i) + "/cpufreq/scaling_cur_freq");
                boolean exists = cpuFreq.exists();
                if (exists) {
                    freqPath = "/sys/devices/system/cpu/cpu" + String.valueOf(i) + "/cpufreq/cpuinfo_max_freq";
                    BufferedReader curRead = new BufferedReader(new
                            FileReader(new File(freqPath)));
                    while ((line = curRead.readLine()) != null) {
                        freqs[i] = line;
                        if (line != null) {

                            int freqKhz = Integer.valueOf(freqs[i]);
                            int freqMhz = freqKhz / 1000;
                            // If core 0's file is missing, nothing resets the views, and the first
                            // core that is read appends to their earlier text.
                            if (i == 0) {
                                cpuNumView.setText("CPU " + i);
                                cpuValView.setText("" + freqMhz + " MHz");
                            } else {
                                cpuNumView.append("\nCPU " + i);
                                cpuValView.append("\n" + freqMhz + " MHz");
                            }
                        }

                    }
                    if (curRead != null) {
                        curRead.close();
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                Log.e("exception", "" + e);
            } catch (IllegalArgumentException e) {
                Log.e("exception", "" + e);
            } catch (ActivityNotFoundException e) {
                Log.e("exception", "" + e);
            } catch (NullPointerException e) {
                Log.e("exception", "" + e);
            } catch (RuntimeException e) {
                Log.e("exception", "" + e);
            } catch (Exception e) {
                Log.e("exception", "" + e);
            }
        }
    }

    /**
     * Writes the lower end of the clock range. Every core's cpuinfo_min_freq is read, but only
     * core 0's value reaches cpuClockView, as "300 MHz - ". This must run before readCpuMaxFreq,
     * which appends the upper end, and onCreate calls them in that order.
     */
    public void readCpuMinFreq() {
        int numOfCpu = cpuCount();
        String[] freqs = new String[numOfCpu];
        String freqPath;
        String line;

        for (int i = 0; i < numOfCpu; i++) {
            File cpuFreq = new File("/sys/devices/system/cpu/cpu" + String.valueOf(i) + "/cpufreq/cpuinfo_min_freq");
            boolean exists = cpuFreq.exists();
            if (exists) {
                try {
                    freqPath = "/sys/devices/system/cpu/cpu" + String.valueOf(i) + "/cpufreq/cpuinfo_min_freq";
                    BufferedReader curRead = new BufferedReader(new
                            FileReader(new File(freqPath)));

                    while ((line = curRead.readLine()) != null) {
                        freqs[i] = line;
                        if (line != null) {
                            int freqKhz = Integer.valueOf(freqs[i]);
                            int freqMhz = freqKhz / 1000;
                            if (i == 0) {
                                cpuClockView.setText(freqMhz + " MHz - ");
                            }
                        }
                    }
                    if (curRead != null) {
                        curRead.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    Log.e("exception", "" + e);
                } catch (IllegalArgumentException e) {
                    Log.e("exception", "" + e);
                } catch (ActivityNotFoundException e) {
                    Log.e("exception", "" + e);
                } catch (NullPointerException e) {
                    Log.e("exception", "" + e);
                } catch (RuntimeException e) {
                    Log.e("exception", "" + e);
                } catch (Exception e) {
                    Log.e("exception", "" + e);
                }
            }
        }

    }

    /**
     * Appends the upper end of the clock range. Only the highest-numbered core's cpuinfo_max_freq
     * is appended, so after readCpuMinFreq the row reads like "300 MHz - 2208 MHz". If that core's
     * file is missing, the row ends with "- ".
     */
    public void readCpuMaxFreq() {
        int numOfCpu = cpuCount();
        String[] freqs = new String[numOfCpu];
        String freqPath;
        String line;

        for (int i = 0; i < numOfCpu; i++) {
            File cpuFreq = new File("/sys/devices/system/cpu/cpu" + String.valueOf(i) + "/cpufreq/cpuinfo_max_freq");
            boolean exists = cpuFreq.exists();
            if (exists) {
                try {
                    freqPath = "/sys/devices/system/cpu/cpu" + String.valueOf(i) + "/cpufreq/cpuinfo_max_freq";
                    BufferedReader curRead = new BufferedReader(new
                            FileReader(new File(freqPath)));

                    while ((line = curRead.readLine()) != null) {
                        freqs[i] = line;
                        if (line != null) {
                            int freqKhz = Integer.valueOf(freqs[i]);
                            int freqMhz = freqKhz / 1000;
                            if (i == numOfCpu - 1) {
                                cpuClockView.append(freqMhz + " MHz");
                            }
                        }
                    }
                    if (curRead != null) {
                        curRead.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    Log.e("exception", "" + e);
                } catch (IllegalArgumentException e) {
                    Log.e("exception", "" + e);
                } catch (ActivityNotFoundException e) {
                    Log.e("exception", "" + e);
                } catch (NullPointerException e) {
                    Log.e("exception", "" + e);
                } catch (RuntimeException e) {
                    Log.e("exception", "" + e);
                } catch (Exception e) {
                    Log.e("exception", "" + e);
                }
            }
        }
    }

    /**
     * Picks the largest binary unit not above size and prints one decimal through formatRatio:
     * 34359738368 bytes is exactly 32.0 GB, and 64,000,000,000 bytes gives 59.6 GB. Sizes below 1
     * throw IllegalArgumentException, so a volume with 0 free bytes sends the storage code into
     * its catch, and the row keeps its old text.
     */
    public static String formatSize(long size) {
        long divider = 1;
        int index = 0;
        String u = "B";

        long[] dividers = {1099511627776L, 1073741824, 1048576, 1024, 1};
        String[] units = {"TB", "GB", "MB", "KB", "B"};

        if (size < 1) throw new IllegalArgumentException("Invalid file size: " + size);

        for (long d : dividers) {
            if (size >= d) {
                divider = d;
                u = units[index];
                break;
            }
            index++;
        }
        return formatRatio(size, divider, u);
    }

    /**
     * Divides by 1024 up to three times while the value is at least 1024, truncating each time. It
     * then inserts commas every three digits and appends the unit with no space. 1,024,000 bytes
     * becomes 1000 KB and prints "1,000KB". Values under 1024 get no unit at all.
     */
    public static String formatGroupedSize(long size) {
        String u = null;
        if (size >= 1024) {
            u = "KB";
            size /= 1024;
            if (size >= 1024) {
                u = "MB";
                size /= 1024;
                if (size >= 1024) {
                    u = "GB";
                    size /= 1024;
                }
            }
        }
        // Stepping i back from length minus 3 in steps of 3 puts a comma before each group of
        // three digits without adding a leading comma, so "1234" becomes "1,234".
        StringBuilder buf = new StringBuilder(Long.toString(size));
        for (int i = buf.length() - 3; i > 0; i -= 3) buf.insert(i, ',');
        if (u != null) buf.append(u);
        return buf.toString();
    }

    /**
     * Runs the mount command, reads its output and waits for it to exit. Lines are kept
     * only when they mention vold, one of the listed file systems and rw, and do not contain asec.
     * From those lines, tokens that start with "/" and lack "vold" are collected. An empty set
     * prints as "[]", which readStorageInfo tests for.
     */
    public static HashSet<String> listStoragePaths() {
        final String SU_MOUNT = "mount";
        final HashSet<String> availablePaths = new HashSet<>();
        String mountOutput = "";
        try {
            ProcessBuilder builder = new ProcessBuilder();
            // Merging stderr into stdout means a single stream has to be drained, so the process
            // cannot stall on an unread error pipe.
            builder.command(SU_MOUNT).redirectErrorStream(true);
            Process process = builder.start();

            InputStream in = process.getInputStream();
            byte[] buffer = new byte[1024];
            int n;
            // Each chunk is decoded on its own with the default charset and added to the
            // accumulated output.
            while ((n = in.read(buffer)) != -1) {
                mountOutput = mountOutput + new String(buffer, 0, n);
            }
            in.close();
            // waitFor comes after the stream has been drained, so the process is not left blocked
            // while writing output.
            process.waitFor();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // If starting the command failed, the output is empty. Splitting then gives one empty
        // line, nothing matches, and the set stays empty.
        String[] lines = mountOutput.split("\n");
        for (String line : lines) {
            if (!line.toLowerCase(Locale.US).contains("asec")) {
                if (line.matches("(?i).*vold.*(sdfat|vfat|ntfs|exfat|fat16|fat32|ext2|ext3|ext4).*rw.*")) {
                    String[] parts = line.split(" ");
                    for (String part : parts) {
                        if (part.startsWith("/") && !part.toLowerCase(Locale.US).contains("vold"))
                            availablePaths.add(part);
                    }
                }
            }
        }
        return availablePaths;
    }

    // OPTIONS MENU
    DialogInterface.OnClickListener exitClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Serves both buttons of the exit dialog opened from the options menu. OK shows a
            // thank-you toast and finishes through the overridden finish, so the slide-out
            // transition is set. Cancel only dismisses the dialog.
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    Toast.makeText(ReportActivity.this, getString(R.string.thanksExit), Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.cancel();
                    break;
            }
        }
    };

    /**
     * Builds a new interstitial on each call, starts loading it, and shows it from onAdLoaded. The
     * settings menu calls this and then immediately starts OptionActivity and finishes this
     * activity.
     */
    public void loadInterstitialAd(){

        interstitialAd = new InterstitialAd(this);

        String adUnitId = getString(R.string.banner_ad_unit_id_banishbhaskar_window_options);

        interstitialAd.setAdUnitId(adUnitId);

        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {

            @Override

            public void onAdLoaded() {

                showInterstitialAd();

            }

        });

    }

    public void showInterstitialAd(){

        // Guard so show is called only for an ad that has finished loading.
        if (interstitialAd.isLoaded()){

            interstitialAd.show();

        }

    }
    /**
     * Back starts FirstActivity through openActivity, which also finishes this activity, instead
     * of simply closing this screen.
     */
    @Override
    public void onBackPressed() {
        openActivity(FirstActivity.class);
        super.finish();
    }

    /**
     * Set by loadRewardedAd. onRewardedVideoAdLoaded reads it, and by the time that callback
     * arrives the field has been assigned.
     */
    private RewardedVideoAd rewardedVideoAd;

    /**
     * Starts the rewarded flow chosen from the Cancel button of the report dialog. It initialises
     * the ads SDK, takes the rewarded instance, makes this activity its listener and loads an ad.
     * The listener methods below show the ad once it loads, and they save and share reportText
     * when the reward arrives.
     */
    public void loadRewardedAd() {
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(this);
        rewardedVideoAd.loadAd(getString(R.string.banner_ad_unit_id_banishbhaskar_rewarded_report),
                new AdRequest.Builder().build());
    }

    // SAVE TEXT FILE
    public void saveTextFile(String fileName, String data) {
        // Writes data to fileName at the root of external storage, replacing any existing file,
        // and encodes it with the default charset. This needs WRITE_EXTERNAL_STORAGE, which
        // onStart requests. An open or write failure shows a toast instead of throwing.
        File sdcard = Environment.getExternalStorageDirectory();
        File file = new File(sdcard.getAbsolutePath(), fileName);
        try {
            FileOutputStream stream = new FileOutputStream(file);
            stream.write(data.getBytes());
            stream.close();
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            Toast.makeText(this, "File not found!", Toast.LENGTH_LONG).show();
        } catch (IOException ex) {
            ex.printStackTrace();
            Toast.makeText(this, "Error saving!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends plain text through the system chooser, with subject and body extras; exceptions are
     * logged.
     */
    public void shareText(String subject, String msg) {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
            startActivity(Intent.createChooser(sendIntent, "Share"));
        } catch (SecurityException e) {
            Log.e("exception", "" + e);
        } catch (IllegalArgumentException e) {
            Log.e("exception", "" + e);
        } catch (ActivityNotFoundException e) {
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
     * Every finish() call in this class, including the ones inside openActivity and the exit
     * dialog, sets the slide-out-right transition. The menu paths that call super.finish() skip
     * it.
     */
    @Override
    public void finish() {
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // super.onCreate, the layout, the action bar and the banner ad all sit in this try, so
            // a null action bar ends the block early and is only logged. The view binding below
            // still runs.
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_report);
            // Actionbar and its title
            android.support.v7.app.ActionBar ab = getSupportActionBar();
            ab.setHomeAsUpIndicator(R.drawable.back_w);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
            ab.setTitle(getString(R.string.title_activity_report));
            // Banner ad
            AdView adView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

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
        // Device
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Every view is bound before any reader below runs, because each reader writes straight
        // into these fields.
        manufacturerView = (TextView) findViewById(R.id.textManufacturer);
        modelView = (TextView) findViewById(R.id.textModel);
        imeiView = (TextView) findViewById(R.id.textImei);
        basebandView = (TextView) findViewById(R.id.textBaseband);
        buildView = (TextView) findViewById(R.id.textBuild);
        hostView = (TextView) findViewById(R.id.textHost);
        serialView = (TextView) findViewById(R.id.textSerial);
        uptimeView = (TextView) findViewById(R.id.textSystemUptime);
        // Display
        displaySizeView = (TextView) findViewById(R.id.textDisplaySize);
        displayResolutionView = (TextView) findViewById(R.id.textDisplayResolution);
        displayRefreshView = (TextView) findViewById(R.id.textDisplayRefresh);
        displayPixelView = (TextView) findViewById(R.id.textDisplayPixel);
        displayDensityView = (TextView) findViewById(R.id.textDisplayDensity);
        glVendorView = (TextView) findViewById(R.id.textDisplaygVendor);
        glRendererView = (TextView) findViewById(R.id.textDisplaygGpu);
        glOpenglView = (TextView) findViewById(R.id.textDisplaygOpengl);
        glVersionView = (TextView) findViewById(R.id.textDisplaygVersion);
        // CPU
        cpuCoreView = (TextView) findViewById(R.id.textCpuCore);
        cpuArchitectureView = (TextView) findViewById(R.id.textCpuArchitecture);
        cpuBoardView = (TextView) findViewById(R.id.textCpuBoard);
        cpuChipsetView = (TextView) findViewById(R.id.textCpuChipset);
        cpuClockView = (TextView) findViewById(R.id.textCpuClock);
        cpuInstructionView = (TextView) findViewById(R.id.textCpuInstruction);
        cpuFeaturesView = (TextView) findViewById(R.id.textCpuFeatures);
        cpuSerialView = (TextView) findViewById(R.id.textCpuSerial);
        cpuNumView = (TextView) findViewById(R.id.textCpuNum);
        cpuValView = (TextView) findViewById(R.id.textCpuVal);
        // CPU Load/Process
        cpuProcessNumView = (TextView) findViewById(R.id.textCpuProcessNum);
        cpuProcessBlockView = (TextView) findViewById(R.id.textCpuProcessBlock);
        // OS
        osNameView = (TextView) findViewById(R.id.textOSName);
        osVersionView = (TextView) findViewById(R.id.textOSVersion);
        osSdkView = (TextView) findViewById(R.id.textOSSdk);
        osBootloaderView = (TextView) findViewById(R.id.textOSBotloader);
        osKernelView = (TextView) findViewById(R.id.textOSKernel);
        osKernelVersionView = (TextView) findViewById(R.id.textOSKernelVersion);
        osDalvikView = (TextView) findViewById(R.id.textOSDalvik);
        osBuildIdView = (TextView) findViewById(R.id.textOSBuildid);
        osFingerprintView = (TextView) findViewById(R.id.textOSFinger);
        osPatchView = (TextView) findViewById(R.id.textOSPatch);
        osBuildTimeView = (TextView) findViewById(R.id.textOSBuildTime);
        // SIM
        simOperatorView = (TextView) findViewById(R.id.textSIMOperator);
        simSerialView = (TextView) findViewById(R.id.textSIMSerial);
        simCountryView = (TextView) findViewById(R.id.textSIMCountry);
        simSignalView = (TextView) findViewById(R.id.textSIMSignal);
        simRoamingView = (TextView) findViewById(R.id.textSIMRoaming);
        phoneNumberView = (TextView) findViewById(R.id.textSIMPhoneNumber);
        //Storage
        phoneNumberView = (TextView) findViewById(R.id.textSIMPhoneNumber);
        ramView = (TextView) findViewById(R.id.textRamValue);
        internalStorageView = (TextView) findViewById(R.id.textInternalValue);
        externalStorageView = (TextView) findViewById(R.id.textExternalValue);
        // Battery
        batteryLevelView = (TextView) findViewById(R.id.textLevel);
        batteryHealthView = (TextView) findViewById(R.id.textHealth);
        batteryStatusView = (TextView) findViewById(R.id.textStatus);
        batteryTemperatureView = (TextView) findViewById(R.id.textTemperature);
        batteryVoltageView = (TextView) findViewById(R.id.textVoltage);
        batteryTechnologyView = (TextView) findViewById(R.id.textTechnology);
        batteryCapacityView = (TextView) findViewById(R.id.textCapacity);
        batteryCurrentCapacityView = (TextView) findViewById(R.id.textCurrentCapacity);
        // Camera
        cameraResolutionView = (TextView) findViewById(R.id.textCamResolution);
        cameraFlashView = (TextView) findViewById(R.id.textCamFlash);
        cameraFlashModesView = (TextView) findViewById(R.id.textCamFlashModes);
        cameraFocalLengthView = (TextView) findViewById(R.id.textCamFocalLength);
        frontCameraResolutionView = (TextView) findViewById(R.id.textCamFrontResolution);
        frontCameraFlashView = (TextView) findViewById(R.id.textCamFrontFlash);
        frontCameraFlashModesView = (TextView) findViewById(R.id.textCamFrontFlashModes);
        frontCameraFocalLengthView = (TextView) findViewById(R.id.textCamFrontFocalLength);
        frontCameraFocusModesView = (TextView) findViewById(R.id.textCamFrontFocusModes);
        cameraZoomView = (TextView) findViewById(R.id.textCamZoom);
        cameraZoomValueView = (TextView) findViewById(R.id.textCamZoomVal);
        cameraFocusModesView = (TextView) findViewById(R.id.textCamFocusModes);
        // Images+Video
        cameraImageFormatView = (TextView) findViewById(R.id.textCamImgFormat);
        cameraVideoFormatView = (TextView) findViewById(R.id.textCamVidFormat);
        frontCameraImageFormatView = (TextView) findViewById(R.id.textCamFrontImgFormat);
        frontCameraVideoFormatView = (TextView) findViewById(R.id.textCamFrontVidFormat);

        dateView = (TextView) findViewById(R.id.textDate);
        countryView = (TextView) findViewById(R.id.textCountry);
        pdfLayout = (LinearLayout) findViewById(R.id.linearLayoutPdf);
        textLayout = (LinearLayout) findViewById(R.id.linearLayoutText);

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // Battery Life
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // The receiver keeps updating the views while the activity lives; onDestroy unregisters it.
        registerReceiver(batteryReceiver, ifilter);

        // Detecting ARM 64-bit CPU
        if (new File("/proc/cpuinfo").exists()) {
            try {
                BufferedReader br = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
                String aLine = br.readLine();
                if (aLine.contains("aarch64")) {
                    cpuBits = "64-bit";
                }
                br.close();
            } catch (IOException e) {
                Log.e("exception", "" + e);
            } catch (SecurityException e) {
                Log.e("exception", "" + e);
            } catch (IllegalArgumentException e) {
                Log.e("exception", "" + e);
            } catch (ActivityNotFoundException e) {
                Log.e("exception", "" + e);
            } catch (NullPointerException e) {
                Log.e("exception", "" + e);
            } catch (RuntimeException e) {
                Log.e("exception", "" + e);
            } catch (Exception e) {
                Log.e("exception", "" + e);
            }
        }


        // Device based information
        manufacturerView.setText(Build.MANUFACTURER.toUpperCase());
        modelView.setText(Build.MODEL + " (" + Build.PRODUCT + ")");
        buildView.setText(Build.DISPLAY);

        // getRadioVersion exists from API 14, so the test is SDK_INT above 13.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            basebandView.setText(Build.getRadioVersion());
        } else {
            basebandView.setText("Not Supported");
        }

        // Locale string and its language name, for example "en_US (English)". The report repeats
        // this expression rather than reading the view.
        countryView.setText(java.util.Locale.getDefault().toString() + " (" + java.util.Locale.getDefault().getDisplayLanguage() + ")");

        hostView.setText(Build.HOST);
        serialView.setText(Build.SERIAL);
        // Up-time
        int allSeconds = (int) (SystemClock.elapsedRealtime() / 1000);
        int allMinutes = allSeconds / 60;
        int seconds = allSeconds % 60;
        int allHours = allMinutes / 60;
        int minutes = allMinutes % 60;
        int days = allHours / 24;
        int hours = allHours % 24;
        uptimeView.setText(days + getString(R.string.days) + hours + getString(R.string.hours) + minutes + getString(R.string.minutes) + seconds + getString(R.string.seconds));

        setDisplayInfo(this);

        // The GL ES version the device declares, as a string such as "3.2"; this line is the only
        // one that reaches glVersionView.
        ConfigurationInfo configurationInfo = ((ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE)).getDeviceConfigurationInfo();
        glInfoBuilder = new StringBuilder();
        glInfoBuilder.append("GL version: ").append(configurationInfo.getGlEsVersion()).append("\n");
        glVersionView.setText(glInfoBuilder.toString());
        // OPENGL
        glSurfaceView = new GLSurfaceView(this);
        // Renderer callbacks fill in the GPU details
        glSurfaceView.setRenderer(this);
        // We add this view to our layout
        ((ViewGroup) glVersionView.getParent()).addView(glSurfaceView);
        // CPU
        cpuSerialView.setText("Not Detected");
        cpuCoreView.setText(cpuCount() + "");
        // CPU Architecture OR Instruction
        if (new File("/proc/cpuinfo").exists()) {
            // cpuSerialView was just set to "Not Detected" and changes only if a Serial line
            // exists. Each match takes the text after ": " by skipping two characters past the
            // colon, so "Features\t: fp asimd" gives "fp asimd". The tests are case-sensitive and
            // later matches overwrite earlier ones, so the last Processor, Features, Hardware or
            // Serial line wins.
            try {
                BufferedReader br = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
                String aLine;
                while ((aLine = br.readLine()) != null) {
                    if (aLine.contains("Processor")) {
                        String cpuArch = aLine.substring(aLine.indexOf(":") + 2, aLine.length());
                        cpuArchitectureView.setText(cpuArch);
                    }
                    if (aLine.contains("Features")) {
                        String features = aLine.substring(aLine.indexOf(":") + 2, aLine.length());
                        cpuFeaturesView.setText(features);
                    }
                    if (aLine.contains("Hardware")) {
                        String board = aLine.substring(aLine.indexOf(":") + 2, aLine.length());
                        cpuChipsetView.setText(board);
                    }
                    if (aLine.contains("Serial")) {
                        String board = aLine.substring(aLine.indexOf(":") + 2, aLine.length());
                        cpuSerialView.setText(board);
                    }
                    if (aLine.contains("aarch64")) {
                        cpuBits = "64-bit";
                    }
                }
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                Log.e("exception", "" + e);
            } catch (SecurityException e) {
                Log.e("exception", "" + e);
            } catch (IllegalArgumentException e) {
                Log.e("exception", "" + e);
            } catch (ActivityNotFoundException e) {
                Log.e("exception", "" + e);
            } catch (NullPointerException e) {
                Log.e("exception", "" + e);
            } catch (RuntimeException e) {
                Log.e("exception", "" + e);
            } catch (Exception e) {
                Log.e("exception", "" + e);
            }
        }
        // Written after both cpuinfo passes, so cpuBits has its final value.
        cpuBoardView.setText(Build.BOARD + " [" + cpuBits + "]");

        cpuInstructionView.setText(Build.CPU_ABI + ", " + Build.CPU_ABI2);
        // readCpuMinFreq must come before readCpuMaxFreq, because the first sets cpuClockView and
        // the second appends to it.
        readCpuMaxFreqs();
        readCpuMinFreq();
        readCpuMaxFreq();
        readCpuStat();

        // Android V
        int api = Build.VERSION.SDK_INT;
        String androidVersion;
        // SDK_INT selects the name from the static map; for example, 26 and 27 both map to Oreo.
        if (androidVersionNames.containsKey(api)) {
            androidVersion = androidVersionNames.get(api);
        } else {
            androidVersion = "UnKnown";
        }

        osNameView.setText(androidVersion);
        osVersionView.setText(Build.VERSION.RELEASE);
        osSdkView.setText(Integer.toString(api));
        osBootloaderView.setText(Build.BOOTLOADER);
        // These come from JVM system properties: os.name gives the kernel name and os.version
        // gives the kernel release string.
        osKernelView.setText(System.getProperty("os.name"));
        osKernelVersionView.setText(System.getProperty("os.version"));
        osDalvikView.setText(System.getProperty("java.vm.version"));
        osBuildIdView.setText(Build.ID);
        osFingerprintView.setText(Build.FINGERPRINT);
        // SECURITY_PATCH exists from API 23. On older runtimes, reading it raises NoSuchFieldError
        // and the row shows "Up to Date".
        try {
            String patch = Build.VERSION.SECURITY_PATCH;
            osPatchView.setText(patch);
        } catch (NoSuchFieldError e) {
            osPatchView.setText("Up to Date");
        }

        String buildTime = formatDate(Build.TIME);
        osBuildTimeView.setText(buildTime);
        // RAM and storage are read here, before reportText is built, so their rows appear in the
        // report.
        readRamInfo();
        readStorageInfo();

        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            cameraFlashView.setText("Yes");
        } else {
            cameraFlashView.setText("No");
        }

        // Battery Capacity
        Object powerProfile = null;
        // The battery receiver cannot run until onCreate returns, since both run on the main
        // thread. This separate read is therefore what puts a capacity into reportText, and on
        // failure the report shows 0 mAh.
        try {
            powerProfile = Class.forName("com.android.internal.os.PowerProfile").getConstructor(Context.class).newInstance(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            batteryCapacityMah = (Double) Class.forName("com.android.internal.os.PowerProfile").getMethod("getAveragePower", String.class).invoke(powerProfile, "battery.capacity");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Report
        String todaysDate = DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());

        // Date and time in the default locale, shown on screen and repeated at the end of the
        // report.
        dateView.setText(todaysDate);

        // The report is a snapshot of view text taken at this point. Rows written later, such as
        // battery status, IMEI, SIM, signal, cameras and GPU vendor and renderer, are not in it.
        // The storage rows hold whatever readStorageInfo managed to write.
        reportText = "===========\n" + getString(R.string.title_activity_device)
                + "\n===========\n" + getString(R.string.dev_manufaturer) + ": " + manufacturerView.getText().toString()
                + "\n" + getString(R.string.dev_model) + ": " + modelView.getText().toString()
                + "\n" + getString(R.string.dev_build) + ": " + buildView.getText().toString()
                + "\n" + getString(R.string.dev_baseband) + ": " + basebandView.getText().toString()
                + "\n" + getString(R.string.dev_host) + ": " + hostView.getText().toString()
                + "\n" + getString(R.string.dev_serial) + ": " + serialView.getText().toString()
                + "\n" + getString(R.string.sim_country) + ": " + java.util.Locale.getDefault().toString() + " (" + java.util.Locale.getDefault().getDisplayLanguage() + ")"
                + "\n" + getString(R.string.dev_systemuptime) + ": " + uptimeView.getText().toString()
                + "\n" + getString(R.string.batteryCapapcity) + ": " + String.format("%.0f", batteryCapacityMah) + " mAh\n\n============\n"
                + getString(R.string.title_activity_display)+"\n============\n" + getString(R.string.display_size) + ": "
                + displaySizeView.getText().toString() + "\n" + getString(R.string.display_resolution) + ": "
                + displayResolutionView.getText().toString() + "\n" + getString(R.string.display_refresh) + ": "
                + displayRefreshView.getText().toString() + "\n" + getString(R.string.display_density) + ": "
                + displayDensityView.getText().toString() + "\n" + getString(R.string.display_pixel) + ": \n" + displayPixelView.getText().toString() + "\n" + getString(R.string.displayg_version) + ": " + glVersionView.getText().toString()
                + "\n====\n" + getString(R.string.textCPU) + "\n====\n" + getString(R.string.cpu_core) + ": " + cpuCoreView.getText().toString() + "\n" + getString(R.string.cpu_archiyecture)
                + ": " + cpuArchitectureView.getText().toString() + "\n" + getString(R.string.dev_board) + ": " + cpuBoardView.getText().toString() + "\n" + getString(R.string.cpu_chipset)
                + ": " + cpuChipsetView.getText().toString() + "\n" + getString(R.string.cpu_clock) + ": " + cpuClockView.getText().toString() + "\n" + getString(R.string.cpu_instruction)
                + ": " + cpuInstructionView.getText().toString() + "\n" + getString(R.string.cpu_serial) + ": " + cpuSerialView.getText().toString() + "\n" + getString(R.string.cpu_processnum)
                + ": " + cpuProcessNumView.getText().toString() + "\n" + getString(R.string.cpu_processblock) + ": " + cpuProcessBlockView.getText().toString()
                + "\n" + getString(R.string.cpu_features) + ": " + cpuFeaturesView.getText().toString() + "\n\n=======\n" + getString(R.string.title_activity_os) + "\n=======\n"
                + getString(R.string.os_name) + ": " + osNameView.getText().toString() + "\n" + getString(R.string.os_version) + ": " + osVersionView.getText().toString()
                + "\n" + getString(R.string.os_sdk) + ": " + osSdkView.getText().toString() + "\n" + getString(R.string.dev_bootloader) + ": " + osBootloaderView.getText().toString()
                + "\n" + getString(R.string.os_kernel) + ": " + osKernelView.getText().toString() + "\n" + getString(R.string.os_kernel_version) + ": " + osKernelVersionView.getText().toString()
                + "\n" + getString(R.string.os_dalvik_version) + ": " + osDalvikView.getText().toString() + "\n" + getString(R.string.os_buildid) + ": " + osBuildIdView.getText().toString()
                + "\n" + getString(R.string.dev_finger) + ": " + osFingerprintView.getText().toString() + "\n" + getString(R.string.os_buildtime) + ": " + osBuildTimeView.getText().toString()
                + "\n" + getString(R.string.os_patch) + ": " + osPatchView.getText().toString() + "\n\n=======\n" + getString(R.string.main_storage)+"\n=======\n" + getString(R.string.textRam) + ": \n"
                + ramView.getText().toString() + "\n" + getString(R.string.main_storage) + ": \n" + internalStorageView.getText().toString() + "\n" + getString(R.string.main_sdcard)
                + ": \n" + externalStorageView.getText().toString() + "\n\n=========================\n" + getString(R.string.report_created) + "\n" + todaysDate + "\n" + getString(R.string.copyRight) + "\nwww.samplestudio.example\n=========================";

        // The text-report button opens a dialog. OK calls ShareActions.openProVersion; Cancel
        // loads a rewarded ad, and the report is saved and shared only when that ad's onRewarded
        // fires.
        textLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrator.vibrate(50);
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(ReportActivity.this);
                builder.setTitle(getString(R.string.helpDeveloper)).setMessage(getString(R.string.thanksReward)).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        vibrator.vibrate(50);
                        ShareActions.openProVersion(ReportActivity.this);
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        vibrator.vibrate(50);
                        loadRewardedAd();
                    }
                });
                builder.create().show();
            }
        });

        // This button only calls ShareActions.rateApp; nothing in this class produces a PDF.
        pdfLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrator.vibrate(50);
                ShareActions.rateApp(ReportActivity.this);
            }
        });
    }

    //GPU
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Runs on the GL thread once the surface exists. The strings go into final locals so the
        // UI runnable can use them. The appends to glInfoBuilder happen after glVersionView was
        // set, so they never appear on screen. The runnable fills the three GPU rows and hides the
        // view with GONE so it takes no space.
        final String vendor = gl.glGetString(GL10.GL_VENDOR);
        final String renderer = gl.glGetString(GL10.GL_RENDERER);
        final String version = gl.glGetString(GL10.GL_VERSION);

        glInfoBuilder.append("Vendor ").append(gl.glGetString(GL10.GL_VENDOR)).append("\n");
        glInfoBuilder.append("RENDERER ").append(gl.glGetString(GL10.GL_RENDERER)).append("\n");
        glInfoBuilder.append("VERSION ").append(gl.glGetString(GL10.GL_VERSION)).append("\n");
        // This callback happens on a background thread -- not the main thread
        // Therefore, we cannot modify the UI on this thread
        // Instead, we update the UI on the main thread
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                glVendorView.setText(vendor);
                glRendererView.setText(renderer);
                glOpenglView.setText(version);
                glSurfaceView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Required by Renderer. Nothing is drawn, so this method and onDrawFrame are left empty.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

    }

    @Override
    public void onDrawFrame(GL10 gl) {

    }

    /**
     * Fills the phone number row from getLine1Number, and an empty number falls back to
     * readAccountName. A null number throws inside equals, and that catch still calls
     * readRoamingState, so the roaming row is filled on both the normal and the null path. It also
     * creates signalListener if needed, though registration happens in readSimInfo and onResume.
     */
    public void readPhoneNumber() {
        try {
            if (signalListener == null) signalListener = new SignalStrengthListener();
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String myPhoneNumber = telephonyManager.getLine1Number();
            if (myPhoneNumber.equals("")) {
                readAccountName();
            } else {
                phoneNumberView.setText(myPhoneNumber);
            }
            readRoamingState();
        } catch (NullPointerException e) {
            Log.e("Viber Err:", "" + e);
            readRoamingState();
        } catch (SecurityException e) {
            Log.e("exception", "" + e);
        } catch (IllegalArgumentException e) {
            Log.e("exception", "" + e);
        } catch (ActivityNotFoundException e) {
            Log.e("exception", "" + e);
        } catch (RuntimeException e) {
            Log.e("exception", "" + e);
        } catch (Exception e) {
            Log.e("exception", "" + e);
        }
    }

    /**
     * Turns GSM signal strength in ASU into dBm with dBm = 2 × ASU − 113 and names a quality band.
     * ASU 20 gives −73 dBm, which is "verygood"; ASU 0 gives −113, which is "worst". The value 99
     * means unknown and returns early. Any exception sets the row to the nosim string.
     */
    private class SignalStrengthListener extends PhoneStateListener {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            try {
                String quality = "";
                super.onSignalStrengthsChanged(signalStrength);
                int gsmSignal = signalStrength.getGsmSignalStrength();
                // 99 means the strength is unknown, so no dBm is worked out from it.
                if (gsmSignal == 99) {
                    simSignalView.setText(R.string.unKnown);
                    return;
                }
                int dBm = (2 * gsmSignal) - 113;
                String asu = String.valueOf(signalStrength.getGsmSignalStrength());
                Log.e("Signal ASU:", "" + gsmSignal);
                Log.e("Signal dBm:", "" + dBm);
                // Bands: −70 and above is strong, −71 to −79 very good, −80 to −89 good, −90 to
                // −100 poor, −101 to −105 bad, and below −105 worst; every dBm value lands in
                // exactly one band.
                if (dBm >= -70) {
                    quality = getString(R.string.strong);
                } else if (dBm < -70 && dBm > -80) {
                    quality = getString(R.string.verygood);
                } else if (dBm <= -80 && dBm > -90) {
                    quality = getString(R.string.good);
                } else if (dBm <= -90 && dBm >= -100) {
                    quality = getString(R.string.poor);
                } else if (dBm < -100 && dBm >= -105) {
                    quality = getString(R.string.bad);
                } else if (dBm < -105) {
                    quality = getString(R.string.worst);
                }
                simSignalView.setText(dBm + " dBm  " + asu + " asu (" + quality + ")");
            } catch (SecurityException e) {
                Log.e("exception", "" + e);
                simSignalView.setText(R.string.nosim);
            } catch (IllegalArgumentException e) {
                Log.e("exception", "" + e);
                simSignalView.setText(R.string.nosim);
            } catch (ActivityNotFoundException e) {
                Log.e("exception", "" + e);
                simSignalView.setText(R.string.nosim);
            } catch (NullPointerException e) {
                Log.e("exception", "" + e);
                simSignalView.setText(R.string.nosim);
            } catch (RuntimeException e) {
                Log.e("exception", "" + e);
                simSignalView.setText(R.string.nosim);
            } catch (Exception e) {
                Log.e("exception", "" + e);
                simSignalView.setText(R.string.nosim);
            }
        }
    }

    /**
     * Fills the operator, SIM serial and SIM country rows. Each field has its own try, so one
     * failure does not stop the others, and a null or failing value shows the nosim string. An
     * empty operator name also sets the signal and phone-number rows to nosim. Since onStart runs
     * readPhoneNumber first, this replaces any number it wrote, and a later signal callback can
     * rewrite the signal row.
     */
    public void readSimInfo() {
        try {
            if (signalListener == null) signalListener = new SignalStrengthListener();
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // This is where the listener is first registered for signal strengths; onPause removes
            // it and onResume adds it back.
            telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            // For SIM read operator
            try {
                String simOperator = telephonyManager.getNetworkOperatorName();
                if (simOperator.equals("")) {
                    simOperatorView.setText(R.string.nosim);
                    simSignalView.setText(R.string.nosim);
                    phoneNumberView.setText(R.string.nosim);
                } else {
                    simOperatorView.setText(simOperator.toUpperCase());
                }
            } catch (NullPointerException e) {
                Log.e("SIM1 Err:", "" + e);
                simOperatorView.setText(R.string.nosim);
            } catch (Exception e) {
                Log.e("exception", "" + e);
                simOperatorView.setText(R.string.nosim);
            }
            // For SIM serial
            try {
                String simSerial = telephonyManager.getSimSerialNumber();
                if (simSerial.equals("")) {
                    simSerialView.setText(R.string.nosim);
                } else {
                    simSerialView.setText(simSerial);
                }
            } catch (NullPointerException e) {
                simSerialView.setText(R.string.nosim);
            } catch (Exception e) {
                Log.e("exception", "" + e);
                simSerialView.setText(R.string.nosim);
            }
            // For SIM Country ISO
            try {
                String simCountryIso = telephonyManager.getSimCountryIso();
                if (simCountryIso.equals("")) {
                    simCountryView.setText(R.string.nosim);
                } else {
                    simCountryView.setText(simCountryIso);
                }
            } catch (NullPointerException e) {
                simCountryView.setText(R.string.nosim);
            } catch (Exception e) {
                Log.e("exception", "" + e);
                simCountryView.setText(R.string.nosim);
            }

        } catch (NullPointerException e) {
            // Reached when the TelephonyManager is null; every SIM-related row is then set to
            // nosim.
            Log.e("SIM2 Err:", "" + e);
            simOperatorView.setText(R.string.nosim);
            simSerialView.setText(R.string.nosim);
            simCountryView.setText(R.string.nosim);
            simSignalView.setText(R.string.nosim);
            phoneNumberView.setText(R.string.nosim);
        } catch (SecurityException e) {
            Log.e("exception", "" + e);
        } catch (IllegalArgumentException e) {
            Log.e("exception", "" + e);
        } catch (ActivityNotFoundException e) {
            Log.e("exception", "" + e);
        } catch (RuntimeException e) {
            Log.e("exception", "" + e);
        } catch (Exception e) {
            Log.e("exception", "" + e);
        }
    }

    /**
     * Fills the external and internal storage rows. A second external volume counts as present
     * only when getExternalFilesDirs returns at least two non-null directories; otherwise the
     * external row shows sdnotfound. With a second volume, each listStoragePaths call here runs
     * the mount command again. Paths it finds lead to a /storage subdirectory, and an empty result
     * falls back to scanning /mnt. Internal storage is read afterwards from the data directory.
     */
    public void readStorageInfo() {
        try {
            File files[] = android.support.v4.b.ContextCompat.getExternalFilesDirs(this, null);
            if (files.length > 1 && files[0] != null && files[1] != null) {
                try {
                    File storagePathsFile = new File(listStoragePaths().toString());
                    if (storagePathsFile != null) {
                        // The string form of an empty set is "[]", and that selects the /mnt
                        // fallback.
                        if (listStoragePaths().toString().contains("[]")) {
                            File fileMnt = new File("/mnt");
                            File fileExtSdcard = new File("/mnt/extSdCard");
                            File fileMntSdcard = new File("/mnt/sdcard");
                            // Fallback scan of /mnt. extSdCard with a positive size is written and
                            // stops the loop, while sdcard is written without stopping, so a later
                            // extSdCard entry can replace it. listFiles returns entries in no
                            // guaranteed order.
                            if (fileMnt.exists() && fileMnt.isDirectory()) {
                                File[] mntFiles = fileMnt.listFiles();
                                // get all the files from a directory
                                if (mntFiles != null && mntFiles.length > 0) {
                                    for (File file : mntFiles) {

                                        if (file.equals(fileExtSdcard)) {
                                            // blockSize and the block counts are held in long
                                            // variables, so the products are computed in long. For
                                            // example, 4096-byte blocks × 15,000,000 gives
                                            // 61,440,000,000 bytes, printed as 57.2 GB.
                                            StatFs statFs = new StatFs(file.getAbsolutePath());
                                            long blockSize = statFs.getBlockSize();
                                            long availableBlocks = statFs.getAvailableBlocks();
                                            long blockCount = statFs.getBlockCount();
                                            long totalSizeSd = blockCount * blockSize;
                                            long availableSizeSd = blockSize * availableBlocks;
                                            long usedSizeSd = totalSizeSd - availableSizeSd;
                                            if (totalSizeSd > 0) {
                                                externalStorageView.setText(getString(R.string.total) + formatSize(totalSizeSd)
                                                        + "\n" + getString(R.string.free) + formatSize(availableSizeSd));
                                                break;
                                            } else {
                                                externalStorageView.setText(R.string.sdnotfound);
                                            }
                                        } else if (file.equals(fileMntSdcard)) {
                                            StatFs statFs = new StatFs(file.getAbsolutePath());
                                            long blockSize = statFs.getBlockSize();
                                            long availableBlocks = statFs.getAvailableBlocks();
                                            long blockCount = statFs.getBlockCount();
                                            long totalSizeSd = blockCount * blockSize;
                                            long availableSizeSd = blockSize * availableBlocks;
                                            long usedSizeSd = totalSizeSd - availableSizeSd;
                                            if (totalSizeSd > 0) {
                                                externalStorageView.setText(getString(R.string.total) + formatSize(totalSizeSd)
                                                        + "\n" + getString(R.string.free) + formatSize(availableSizeSd));
                                            } else {
                                                externalStorageView.setText(R.string.sdnotfound);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // Splits the set's string form on "]" and then on "/", and keeps
                            // components that contain none of "[", "mnt" or "media". For
                            // "[/storage/ABCD-1234]" that leaves "storage" and "ABCD-1234", and
                            // each kept name is looked up as /storage/<name>. The break leaves
                            // only the inner loop, so a later component can still overwrite the
                            // row.
                            String[] tempStorage = listStoragePaths().toString().split("]");
                            for (int i = 0, len = tempStorage.length; i < len; i++) {

                                String[] cardStorage = tempStorage[i].split("/");
                                for (String dirName : cardStorage) {
                                    if (!dirName.toLowerCase(Locale.US).contains("[") && !dirName.toLowerCase(Locale.US).contains("mnt") && !dirName.toLowerCase(Locale.US).contains("media")) {

                                        File fileStorage = new File("/storage");
                                        File fileExtStorage = new File("/storage/" + dirName);
                                        if (fileStorage.exists() && fileStorage.isDirectory()) {
                                            File[] storageFiles = fileStorage.listFiles();
                                            // get all the files from a directory
                                            if (storageFiles != null && storageFiles.length > 0) {
                                                for (File file : storageFiles) {

                                                    if (file.equals(fileExtStorage)) {
                                                        StatFs statFs = new StatFs(file.getAbsolutePath());
                                                        long blockSize = statFs.getBlockSize();
                                                        long availableBlocks = statFs.getAvailableBlocks();
                                                        long blockCount = statFs.getBlockCount();
                                                        long totalSizeSd = blockCount * blockSize;
                                                        long availableSizeSd = blockSize * availableBlocks;
                                                        long usedSizeSd = totalSizeSd - availableSizeSd;
                                                        if (totalSizeSd > 0) {
                                                            externalStorageView.setText(getString(R.string.total) + formatSize(totalSizeSd)
                                                                    + "\n" + getString(R.string.free) + formatSize(availableSizeSd));
                                                            break;
                                                        } else {
                                                            externalStorageView.setText(R.string.sdnotfound);
                                                        }
                                                    }
                                                }
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        File fileMnt = new File("/mnt");
                        File fileExtSdcard = new File("/mnt/extSdCard");
                        File fileMntSdcard = new File("/mnt/sdcard");
                        if (fileMnt.exists() && fileMnt.isDirectory()) {
                            File[] mntFiles = fileMnt.listFiles();
                            // get all the files from a directory
                            if (mntFiles != null && mntFiles.length > 0) {
                                for (File file : mntFiles) {

                                    if (file.equals(fileExtSdcard)) {
                                        StatFs statFs = new StatFs(file.getAbsolutePath());
                                        long blockSize = statFs.getBlockSize();
                                        long availableBlocks = statFs.getAvailableBlocks();
                                        long blockCount = statFs.getBlockCount();
                                        long totalSizeSd = blockCount * blockSize;
                                        long availableSizeSd = blockSize * availableBlocks;
                                        long usedSizeSd = totalSizeSd - availableSizeSd;
                                        if (totalSizeSd > 0) {
                                            externalStorageView.setText(getString(R.string.total) + formatSize(totalSizeSd)
                                                    + "\n" + getString(R.string.free) + formatSize(availableSizeSd));
                                            break;
                                        } else {
                                            externalStorageView.setText(R.string.sdnotfound);
                                        }
                                    } else if (file.equals(fileMntSdcard)) {
                                        StatFs statFs = new StatFs(file.getAbsolutePath());
                                        long blockSize = statFs.getBlockSize();
                                        long availableBlocks = statFs.getAvailableBlocks();
                                        long blockCount = statFs.getBlockCount();
                                        long totalSizeSd = blockCount * blockSize;
                                        long availableSizeSd = blockSize * availableBlocks;
                                        long usedSizeSd = totalSizeSd - availableSizeSd;
                                        if (totalSizeSd > 0) {
                                            externalStorageView.setText(getString(R.string.total) + formatSize(totalSizeSd)
                                                    + "\n" + getString(R.string.free) + formatSize(availableSizeSd));
                                        } else {
                                            externalStorageView.setText(R.string.sdnotfound);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (SecurityException e) {
                    Log.e("exception", "" + e);
                } catch (IllegalArgumentException e) {
                    Log.e("exception", "" + e);
                } catch (ActivityNotFoundException e) {
                    Log.e("exception", "" + e);
                } catch (NullPointerException e) {
                    Log.e("exception", "" + e);
                } catch (RuntimeException e) {
                    Log.e("exception", "" + e);
                } catch (Exception e) {
                    Log.e("exception", "" + e);
                }
            } else {
                try {
                    externalStorageView.setText(R.string.sdnotfound);
                } catch (NullPointerException e) {
                    Log.e("exception", "" + e);
                } catch (IllegalArgumentException e) {
                    Log.e("exception", "" + e);
                } catch (RuntimeException e) {
                    Log.e("exception", "" + e);
                } catch (Exception e) {
                    Log.e("exception", "" + e);
                }
            }
            // Internal storage has its own try, so it is still read when the external lookup
            // inside the inner try failed.
            try {
                // Internal Storage (Data Directory)
                File path = Environment.getDataDirectory();
                StatFs statFs = new StatFs(path.getAbsolutePath());

                long blockSize = statFs.getBlockSize();
                long availableBlocks = statFs.getAvailableBlocks();
                long blockCount = statFs.getBlockCount();
                long totalSize = blockCount * blockSize;
                long availableSize = blockSize * availableBlocks;
                long usedSize = totalSize - availableSize; // used = total - free

                internalStorageView.setText(getString(R.string.total) + formatSize(totalSize)
                        + "\n" + getString(R.string.free) + formatSize(availableSize));

            } catch (SecurityException e) {
                Log.e("exception", "" + e);
            } catch (IllegalArgumentException e) {
                Log.e("exception", "" + e);
            } catch (ActivityNotFoundException e) {
                Log.e("exception", "" + e);
            } catch (NullPointerException e) {
                Log.e("exception", "" + e);
            } catch (RuntimeException e) {
                Log.e("exception", "" + e);
            } catch (Exception e) {
                Log.e("exception", "" + e);
            }
        } catch (SecurityException e) {
            Log.e("exception", "" + e);
        } catch (IllegalArgumentException e) {
            Log.e("exception", "" + e);
        } catch (ActivityNotFoundException e) {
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
     * On API 16 and up, MemoryInfo.totalMem is available, and both values are shown in MB by
     * dividing bytes by 0x100000, which is 2^20. For example, 3,000,000,000 bytes gives 2861 MB.
     * Older releases go through readRamFromMeminfo.
     */
    public void readRamInfo() {
        try {
            long availMem, totalMem, usedMem;
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                activityManager.getMemoryInfo(memoryInfo);

                availMem = memoryInfo.availMem / 0x100000L;
                totalMem = memoryInfo.totalMem / 0x100000L;
                usedMem = totalMem - availMem;
                ramView.setText(getString(R.string.total) + totalMem + " MB"
                        + "\n" + getString(R.string.free) + availMem + " MB");
            } else {
                readRamFromMeminfo();
            }
        } catch (SecurityException e) {
            Log.e("exception", "" + e);
        } catch (IllegalArgumentException e) {
            Log.e("exception", "" + e);
        } catch (ActivityNotFoundException e) {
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
     * Called only for API 15 and lower. Free memory still comes from MemoryInfo in MB, while total
     * memory comes from the MemTotal line of /proc/meminfo.
     */
    public void readRamFromMeminfo() {
        try {
            ActivityManager activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // 1048576 = 2^20

            int availMem = (int) (memoryInfo.availMem / 0x100000L);

            if (new File("/proc/meminfo").exists()) {
                try {
                    BufferedReader br = new BufferedReader(new FileReader(new File("/proc/meminfo")));
                    String aLine = null;
                    while ((aLine = br.readLine()) != null) {
                        if (aLine.contains("MemTotal")) {
                            // A line such as "MemTotal:       3809260 kB" splits on " kB" into
                            // "MemTotal:       3809260". The part after the colon is kept, and
                            // removing whitespace leaves "3809260".
                            String[] data = aLine.split(" kB");
                            String rawData = data[0];
                            rawData = rawData.substring(rawData.indexOf(":") + 1, rawData.length());
                            rawData = rawData.replaceAll("\\s", "");
                            // MemTotal is in kB. The last matching line wins, and that count, in
                            // bytes, goes to formatGroupedSize, which adds the unit.
                            memTotalKb = Integer.parseInt(rawData);
                        }
                    }
                    // 3809260 kB is 3,900,682,240 bytes. formatGroupedSize truncates that to
                    // 3809260 KB, then 3719 MB, then 3 GB, so the total shows "3GB".
                    ramView.setText(getString(R.string.total) + formatGroupedSize(memTotalKb * 1024L)
                            + "\n" + getString(R.string.free) + availMem + " MB");
                    if (br != null) {
                        br.close();
                    }
                } catch (IOException e) {
                    Log.e("exception", "" + e);
                }
            }
        } catch (SecurityException e) {
            Log.e("exception", "" + e);
        } catch (IllegalArgumentException e) {
            Log.e("exception", "" + e);
        } catch (ActivityNotFoundException e) {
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
     * Opens each back-facing camera and records the largest picture size. Megapixels are pixels
     * divided by 1.0E6, so 4000×3000 gives 12.0. It returns -1 when no back camera opens.
     */
    public float readRearCameraInfo() {
        float megapixels = -1;
        long maxRearPixels = -1;
        int cameraCount = Camera.getNumberOfCameras();
        for (int cameraId = 0; cameraId < cameraCount; cameraId++) {
            try {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    // Camera.open throws a RuntimeException when the camera cannot be connected,
                    // and the catch then moves on to the next camera id.
                    Camera camera = Camera.open(cameraId);
                    Camera.Parameters params = camera.getParameters();
                    // The list views are cleared for each back camera. With several back cameras,
                    // the lists describe the last one opened, while megapixels keeps the largest
                    // value across all of them.
                    cameraImageFormatView.setText("");
                    for (int i = 0; i < params.getSupportedPictureSizes().size(); i++) {
                        final int width = params.getSupportedPictureSizes().get(i).width;
                        final int height = params.getSupportedPictureSizes().get(i).height;
                        final long pixels = height * width;
                        if (pixels > maxRearPixels) {
                            megapixels = pixels / 1.0E06F;
                            maxRearPixels = pixels;
                        }
                        cameraImageFormatView.append((Long.toString(params.getSupportedPictureSizes().get(i).width) + "x" + Long.toString(params.getSupportedPictureSizes().get(i).height) + "\n"));
                    }
                    cameraFocalLengthView.setText(Float.toString(params.getFocalLength()) + " mm");
                    if (params.isZoomSupported()) {
                        cameraZoomView.setText("Yes");
                    } else {
                        cameraZoomView.setText("No");
                    }
                    List<String> focusModes = new ArrayList<>();
                    focusModes = params.getSupportedFocusModes();
                    // The list is printed with List.toString, for example "[auto,
                    // continuous-picture]".
                    cameraFocusModesView.setText(focusModes.toString());
                    List<String> flashModes = new ArrayList<>();
                    flashModes = params.getSupportedFlashModes();
                    // A camera without flash or zoom returns null lists; the camera is still
                    // read on and released below.
                    cameraFlashModesView.setText(flashModes == null ? "None" : flashModes.toString());
                    List<Integer> zoomRatios = new ArrayList<>();
                    zoomRatios = params.getZoomRatios();
                    if (zoomRatios != null) {
                        // getZoomRatios is ascending and in hundredths, so the last entry is the
                        // maximum; 400 shows "4.0x".
                        double maxZoom = Double.parseDouble(String.valueOf(zoomRatios.get((zoomRatios.size() - 1))));
                        maxZoom = maxZoom / 100;
                        cameraZoomValueView.setText(Double.toString(maxZoom) + "x");
                    }
                    //vedio format

                    try {
                        // Every preview size is listed in the view. Sizes whose height/width ratio
                        // is within 0.15 of the screen's height/width go into videoSizes, which
                        // only feeds the log.
                        List<Camera.Size> allSizes = camera.getParameters().getSupportedPreviewSizes();  // get all supported video sizes
                        List<Camera.Size> videoSizes = new Vector<Camera.Size>();
                        Double screenAspectRatio = Double.valueOf(getWindowManager().getDefaultDisplay().getHeight()) / getWindowManager().getDefaultDisplay().getWidth();
                        Double tolerance = 0.15;

                        cameraVideoFormatView.setText("");
                        for (int i = 0; i < allSizes.size(); i++) // look for the best matchmaking
                        {
                            Double ratio = Double.valueOf(allSizes.get(i).height) / allSizes.get(i).width;
                            if (Math.abs(screenAspectRatio - ratio) < tolerance) {
                                videoSizes.add(allSizes.get(i));
                                Log.e("Width ", "" + allSizes.get(i));
                            }
                            cameraVideoFormatView.append(allSizes.get(i).width + "x" + allSizes.get(i).height + "\n");
                        }
                    } catch (Exception e) {
                        Log.e("exception", "" + e);
                    }

                    // Releasing hands the camera back before the loop opens the next id.
                    camera.release();
                }
            } catch (SecurityException e) {
                Log.e("exception", "" + e);
            } catch (IllegalArgumentException e) {
                Log.e("exception", "" + e);
            } catch (ActivityNotFoundException e) {
                Log.e("exception", "" + e);
            } catch (NullPointerException e) {
                Log.e("exception", "" + e);
            } catch (RuntimeException e) {
                Log.e("exception", "" + e);
            } catch (Exception e) {
                Log.e("exception", "" + e);
            }
        }
        return megapixels;
    }

    /**
     * Has the same shape as readRearCameraInfo but for front-facing cameras, returning the largest
     * megapixel count or -1. The flash row shows the current flash mode string, or "No" when it is
     * null. A null flash-mode list throws on toString, and the catch shows "None".
     */
    public float readFrontCameraInfo() {
        float megapixels = -1;
        long maxFrontPixels = -1;
        int cameraCount = Camera.getNumberOfCameras();
        for (int cameraId = 0; cameraId < cameraCount; cameraId++) {
            try {
                Camera.CameraInfo frontCameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, frontCameraInfo);
                if (frontCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    Camera camera = Camera.open(cameraId);
                    Camera.Parameters params = camera.getParameters();
                    frontCameraImageFormatView.setText("");
                    for (int i = 0; i < params.getSupportedPictureSizes().size(); i++) {
                        final int width = params.getSupportedPictureSizes().get(i).width;
                        final int height = params.getSupportedPictureSizes().get(i).height;
                        final long pixels = height * width;
                        if (pixels > maxFrontPixels) {
                            megapixels = pixels / 1.0E06F;
                            maxFrontPixels = pixels;
                        }
                        frontCameraImageFormatView.append(Long.toString(params.getSupportedPictureSizes().get(i).width) + "x" + Long.toString(params.getSupportedPictureSizes().get(i).height) + "\n");
                    }
                    try {
                        String flashMode = params.getFlashMode();
                        if (flashMode == null) {
                            flashMode = "No";

                        }
                        frontCameraFlashView.setText(flashMode);
                    } catch (NullPointerException e) {
                        Log.e("exception", "" + e);
                        frontCameraFlashView.setText("No");
                    } catch (Exception e) {
                        Log.e("exception", "" + e);
                        frontCameraFlashView.setText("No");
                    }

                    frontCameraFocalLengthView.setText(Float.toString(params.getFocalLength()) + " mm");
                    List<String> focusModes = new ArrayList<>();
                    focusModes = params.getSupportedFocusModes();
                    frontCameraFocusModesView.setText(focusModes.toString());
                    try {
                        List<String> flashModes = new ArrayList<>();
                        flashModes = params.getSupportedFlashModes();
                        frontCameraFlashModesView.setText(flashModes.toString());
                    } catch (Exception e) {
                        Log.e("exception", "" + e);
                        frontCameraFlashModesView.setText("None");
                    }

                    //vedio format
                    List<Camera.Size> allSizes = camera.getParameters().getSupportedPreviewSizes();  // get all supported video sizes
                    List<Camera.Size> videoSizes = new Vector<Camera.Size>();
                    // As for the rear camera, every preview size is listed and only the
                    // aspect-matched ones are logged.
                    try {
                        Double screenAspectRatio = Double.valueOf(getWindowManager().getDefaultDisplay().getHeight()) / getWindowManager().getDefaultDisplay().getWidth();
                        Double tolerance = 0.15;

                        frontCameraVideoFormatView.setText("");
                        for (int i = 0; i < allSizes.size(); i++) // look for the best matchmaking
                        {
                            Double ratio = Double.valueOf(allSizes.get(i).height) / allSizes.get(i).width;
                            if (Math.abs(screenAspectRatio - ratio) < tolerance) {
                                videoSizes.add(allSizes.get(i));
                                Log.e("Width ", "" + allSizes.get(i));
                            }
                            frontCameraVideoFormatView.append(allSizes.get(i).width + "x" + allSizes.get(i).height + "\n");
                        }
                    } catch (Exception e) {
                        Log.e("exception", "" + e);
                    }

                    camera.release();
                }
            } catch (SecurityException e) {
                Log.e("exception", "" + e);
            } catch (IllegalArgumentException e) {
                Log.e("exception", "" + e);
            } catch (ActivityNotFoundException e) {
                Log.e("exception", "" + e);
            } catch (NullPointerException e) {
                Log.e("exception", "" + e);
            } catch (RuntimeException e) {
                Log.e("exception", "" + e);
            } catch (Exception e) {
                Log.e("exception", "" + e);
            }
        }
        return megapixels;
    }

    // MENU
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_report, menu);
        // Sets the icons of four items from menu_report; returning true shows the menu.
        menu.findItem(R.id.action_rateapp).setIcon(R.drawable.star_3);
        menu.findItem(R.id.menu_settings).setIcon(R.drawable.settings_icon_3);
        menu.findItem(R.id.action_whatsapp).setIcon(R.drawable.ws);
        menu.findItem(R.id.action_fb).setIcon(R.drawable.fo_logo);
        return true;
    }

    /**
     * Starts the given activity and calls the overridden finish, which sets the slide-out-right
     * transition, so this screen leaves the back stack.
     */
    private void openActivity(Class activity) {
        Intent myIntent = new Intent();
        myIntent.setClass(this, activity);
        startActivity(myIntent);
        finish();
    }

    /**
     * Every handled item buzzes for 50 ms and returns true. Navigation items start their activity
     * with a slide-left animation on API 16 and up, where makeCustomAnimation exists, or with a
     * plain start below that. They then call super.finish, which bypasses the slide-right
     * override. Exit asks first through exitClickListener, Home returns to FirstActivity, and
     * Settings starts loading an interstitial before leaving.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_rateapp:
                vibrator.vibrate(50);
                ShareActions.rateApp(this);
                return true;
            case R.id.action_fb:
                vibrator.vibrate(50);
                ShareActions.openFacebook(this);
                return true;
            case R.id.action_whatsapp:
                vibrator.vibrate(50);
                ShareActions.shareApp(this);
                return true;
            case R.id.menu_more_app:
                vibrator.vibrate(50);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    try {
                        startActivity(new Intent(this, MoreActivity.class),
                                ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle());
                        super.finish();
                    } catch (Exception e) {
                        Log.e("exception", "" + e);
                    }
                } else {
                    startActivity(new Intent(this, MoreActivity.class));
                    super.finish();
                }
                return true;
            case R.id.menu_pro:
                vibrator.vibrate(50);
                Toast.makeText(this, getString(R.string.thanksPro), Toast.LENGTH_SHORT).show();
                ShareActions.openProVersion(this);
                return true;
            case R.id.menu_language:
                vibrator.vibrate(50);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    try {
                        startActivity(new Intent(this, LocaleActivity.class),
                                ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle());
                        super.finish();
                    } catch (Exception e) {
                        Log.e("exception", "" + e);
                    }
                } else {
                    startActivity(new Intent(this, LocaleActivity.class));
                    super.finish();
                }
                return true;
            case R.id.menu_about:
                vibrator.vibrate(50);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    try {
                        startActivity(new Intent(this, AboutActivity.class),
                                ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle());
                        super.finish();
                    } catch (Exception e) {
                        Log.e("exception", "" + e);
                    }
                } else {
                    openActivity(AboutActivity.class);
                    super.finish();
                }
                return true;
            case R.id.menu_exit:
                // APP EXIT
                vibrator.vibrate(50);
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.exitSure)).setPositiveButton(getString(R.string.btnOk), exitClickListener)
                        .setNegativeButton(getString(R.string.btnCancel), exitClickListener).show();
                return true;
            case android.R.id.home:
                vibrator.vibrate(50);
                openActivity(FirstActivity.class);
                super.finish();
                return true;
            case R.id.menu_settings:
                vibrator.vibrate(50);
                loadInterstitialAd();
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    try {
                        startActivity(new Intent(this, OptionActivity.class),
                                ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle());
                        super.finish();
                    } catch (Exception e) {
                        Log.e("exception", "" + e);
                    }
                } else {
                    startActivity(new Intent(this, OptionActivity.class));
                    super.finish();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Only request code 1 is handled here. For each permission in the result that was granted, the
     * telephony readers and both camera readers run, so two grants run them twice. A reader whose
     * own permission is still missing falls into its catch. Other request codes go to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        try {
            switch (requestCode) {
                case 1: {
                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            readDeviceId();
                            readPhoneNumber();
                            readSimInfo();
                            try {
                                float rearMega = readRearCameraInfo();
                                String rearText = String.format("%.1f", rearMega);
                                cameraResolutionView.setText(rearText + " MP");
                                float frontMega = readFrontCameraInfo();
                                String frontText = String.format("%.1f", frontMega);
                                frontCameraResolutionView.setText(frontText + " MP");
                            } catch (SecurityException e) {
                                Log.e("exception", "" + e);
                            } catch (IllegalArgumentException e) {
                                Log.e("exception", "" + e);
                            } catch (ActivityNotFoundException e) {
                                Log.e("exception", "" + e);
                            } catch (NullPointerException e) {
                                Log.e("exception", "" + e);
                            } catch (RuntimeException e) {
                                Log.e("exception", "" + e);
                            } catch (Exception e) {
                                Log.e("exception", "" + e);
                            }
                            // System.out output is routed to the log on Android.
                            System.out.println("Permissions --> " + "Permission Granted: " + permissions[i]);
                        } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            System.out.println("Permissions --> " + "Permission Denied: " + permissions[i]);
                        }
                    }
                }
                break;
                default: {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        } catch (ActivityNotFoundException e) {
            Log.e("exception", "" + e);
        } catch (SecurityException e) {
            Log.e("exception", "" + e);
        } catch (NullPointerException e) {
            Log.e("exception", "" + e);
        } catch (Exception e) {
            Log.e("exception", "" + e);
        }
    }

    /**
     * Pairs with the registerReceiver call in onCreate.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }

    /**
     * Stops signal-strength callbacks while the activity is not in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);
        } catch (NullPointerException e) {
            Log.e("exception", "" + e);
        } catch (SecurityException e) {
            Log.e("exception", "" + e);
        } catch (IllegalArgumentException e) {
            Log.e("exception", "" + e);
        } catch (ActivityNotFoundException e) {
            Log.e("exception", "" + e);
        } catch (RuntimeException e) {
            Log.e("exception", "" + e);
        } catch (Exception e) {
            Log.e("exception", "" + e);
        }
    }

    /**
     * Restarts signal callbacks. Before readPhoneNumber or readSimInfo has created signalListener,
     * null is passed, and any resulting exception is logged.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        } catch (NullPointerException e) {
            Log.e("exception", "" + e);
        } catch (SecurityException e) {
            Log.e("exception", "" + e);
        } catch (IllegalArgumentException e) {
            Log.e("exception", "" + e);
        } catch (ActivityNotFoundException e) {
            Log.e("exception", "" + e);
        } catch (RuntimeException e) {
            Log.e("exception", "" + e);
        } catch (Exception e) {
            Log.e("exception", "" + e);
        }
    }

    /**
     * Runs on every start, including returns from other screens, so the readers run again each
     * time. On API 23 and up, each permission already granted fills its sections at once, and the
     * missing ones are gathered into one list; the storage permission is what saveTextFile relies
     * on. Below API 23, permissions are granted at install, so every reader runs directly.
     */
    @Override
    public void onStart() {
        try {
            super.onStart();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                int hasReadPermission = checkSelfPermission(READ_PHONE_STATE);
                int hasCameraPermission = checkSelfPermission(CAMERA);
                int hasStoragePermissionWrite = checkSelfPermission(WRITE_EXTERNAL_STORAGE);

                List<String> permissions = new ArrayList<>();

                // READ_PHONE_STATE covers the IMEI, phone number and SIM readers, so all three run
                // together.
                if (hasReadPermission != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(READ_PHONE_STATE);
                } else {
                    readDeviceId();
                    readPhoneNumber();
                    readSimInfo();
                }

                // CAMERA covers both camera readers. Each megapixel count is printed with one
                // decimal, so a facing with no camera that opened shows "-1.0 MP".
                if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(CAMERA);
                } else {
                    try {
                        float rearMega = readRearCameraInfo();
                        String rearText = String.format("%.1f", rearMega);
                        cameraResolutionView.setText(rearText + " MP");
                        float frontMega = readFrontCameraInfo();
                        String frontText = String.format("%.1f", frontMega);
                        frontCameraResolutionView.setText(frontText + " MP");
                    } catch (SecurityException e) {
                        Log.e("exception", "" + e);
                    } catch (IllegalArgumentException e) {
                        Log.e("exception", "" + e);
                    } catch (ActivityNotFoundException e) {
                        Log.e("exception", "" + e);
                    } catch (NullPointerException e) {
                        Log.e("exception", "" + e);
                    } catch (RuntimeException e) {
                        Log.e("exception", "" + e);
                    } catch (Exception e) {
                        Log.e("exception", "" + e);
                    }
                }
                if (hasStoragePermissionWrite != PackageManager.PERMISSION_GRANTED && hasStoragePermissionWrite != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(WRITE_EXTERNAL_STORAGE);
                }

                // The dialog explains the request. OK asks for the whole list under request codes
                // 1, 2 and 3, and onRequestPermissionsResult acts only on code 1. Cancel returns
                // to FirstActivity.
                if (!permissions.isEmpty()) {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                    builder.setTitle("Permission Needed")
                            .setMessage("Please click on ALLOW on coming message to view the details.")
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        requestPermissions(permissions.toArray(new String[permissions.size()]), 1);
                                        requestPermissions(permissions.toArray(new String[permissions.size()]), 2);
                                        requestPermissions(permissions.toArray(new String[permissions.size()]), 3);
                                    }
                                }
                            }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            openActivity(FirstActivity.class);
                            ReportActivity.super.finish();
                        }
                    });
                    builder.create().show();
                }
            } else {
                readDeviceId();
                readPhoneNumber();
                readSimInfo();
                try {
                    float rearMega = readRearCameraInfo();
                    String rearText = String.format("%.1f", rearMega);
                    cameraResolutionView.setText(rearText + " MP");
                    float frontMega = readFrontCameraInfo();
                    String frontText = String.format("%.1f", frontMega);
                    frontCameraResolutionView.setText(frontText + " MP");
                } catch (SecurityException e) {
                    Log.e("exception", "" + e);
                } catch (IllegalArgumentException e) {
                    Log.e("exception", "" + e);
                } catch (ActivityNotFoundException e) {
                    Log.e("exception", "" + e);
                } catch (NullPointerException e) {
                    Log.e("exception", "" + e);
                } catch (RuntimeException e) {
                    Log.e("exception", "" + e);
                } catch (Exception e) {
                    Log.e("exception", "" + e);
                }
            }
        } catch (ActivityNotFoundException e) {
            Log.e("exception", "" + e);
        } catch (SecurityException e) {
            Log.e("exception", "" + e);
        } catch (NullPointerException e) {
            Log.e("exception", "" + e);
        } catch (Exception e) {
            Log.e("exception", "" + e);
        }
    }

    /**
     * Shown when the rewarded ad cannot load; nothing is saved or shared.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        Toast.makeText(this, "Video failed to load.. Please try again!", Toast.LENGTH_SHORT).show();
    }

    /**
     * The ad is shown as soon as it loads, so the Cancel button leads straight into the video.
     */
    @Override
    public void onRewardedVideoAdLoaded() {
        Toast.makeText(this, "Thank you for watching! Report will be shared right after end of this video.", Toast.LENGTH_SHORT).show();
        if (rewardedVideoAd.isLoaded())
            rewardedVideoAd.show();
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    /**
     * The reward triggers the report: it is written to Mobileinfo.txt at the root of external
     * storage and then offered through the share chooser. reportText here is the snapshot taken at
     * the end of onCreate.
     */
    @Override
    public void onRewarded(RewardItem reward) {
        saveTextFile("Mobileinfo.txt", reportText);
        shareText("Created by Sample Studio", reportText);
        Toast.makeText(this, "Thank you for sharing the report!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoAdClosed() {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    public static Camera camera;
}
