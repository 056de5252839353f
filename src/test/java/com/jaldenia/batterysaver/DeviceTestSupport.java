/*
 * Static helpers that fake a device through Robolectric shadows for the system details and report
 * tests: memory sets the RAM the ActivityManager reports, device sets that RAM, storage and SIM
 * facts in one go, gsm builds a signal reading, and reach opens a screen the way a user would from
 * the launcher. Within a test the values set here stay on the shared system services until
 * changed, so a later memory call replaces what device set.
 */
package com.jaldenia.batterysaver;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.callConstructor;

/** Plays the device for the system details and report screens: RAM, storage, SIM, signal. */
final class DeviceTestSupport {
    static final String IMEI = "356938035643809";

    private DeviceTestSupport() {
    }

    static void memory(long totalMb, long freeMb) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Megabytes become bytes by shifting 20 bits: 4096 << 20 is 4,294,967,296, past the int
        // range, which is why the arguments are long.
        info.totalMem = totalMb << 20;
        info.availMem = freeMb << 20;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    /** 4096 MB of RAM (1024 free), 1000 blocks of storage (250 free) and a SIM. */
    static TelephonyManager device() {
        memory(4096, 1024);
        // Registers the data directory with 1000 total, 250 free and 250 available blocks, so free
        // and available space agree.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 250, 250);
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setLine1Number("+15550100");
        shadowOf(phone).setNetworkOperatorName("Example Tel");
        shadowOf(phone).setSimSerialNumber("8901260");
        shadowOf(phone).setSimCountryIso("us");
        // The same IMEI goes into slots 0 and 1, so whichever slot the screen reads gives the same
        // value.
        shadowOf(phone).setDeviceId(0, IMEI);
        shadowOf(phone).setDeviceId(1, IMEI);
        return phone;
    }

    static SignalStrength gsm(int rssiDbm) {
        CellSignalStrengthGsm gsm = CellSignalStrengthGsmBuilder.newBuilder().setRssi(rssiDbm).build();
        // Builds the SignalStrength by reflection from one cell strength per radio technology;
        // only the GSM part carries the given RSSI, the rest are default-constructed.
        return callConstructor(SignalStrength.class,
                ClassParameter.from(CellSignalStrengthCdma.class, new CellSignalStrengthCdma()),
                ClassParameter.from(CellSignalStrengthGsm.class, gsm),
                ClassParameter.from(CellSignalStrengthWcdma.class, new CellSignalStrengthWcdma()),
                ClassParameter.from(CellSignalStrengthTdscdma.class, new CellSignalStrengthTdscdma()),
                ClassParameter.from(CellSignalStrengthLte.class, new CellSignalStrengthLte()),
                ClassParameter.from(CellSignalStrengthNr.class, new CellSignalStrengthNr()));
    }

    /** Starts the launcher screen, does what the user does there and starts the screen it opens. */
    static <T extends Activity> T reach(Class<T> screen, Consumer<FirstActivity> userAction) {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        userAction.accept(first);
        Intent next = shadowOf(first).getNextStartedActivity();
        // Fails here if the click opened a different screen, before anything is built from the
        // intent.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The started intent is passed on so the screen sees exactly what the launcher sent.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** A package and its application info under one name, for the caller to fill in and install. */
    static PackageInfo packageInfo(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        return info;
    }

    static String text(Activity activity, int id) {
        // Throws ClassCastException if the id belongs to a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
