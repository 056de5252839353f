package com.jaldenia.batterysaver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.jaldenia.batterysaver.service.BatteryService;

/**
 * BatteryService's receiver for ACTION_BATTERY_CHANGED: posts the charging or discharging
 * notification for each broadcast, and asks the service to bring up the charge screen when the
 * charger has just been plugged in, or the main screen when it has just been pulled out.
 */
public class BatteryReceiver extends BroadcastReceiver {
    private final BatteryService service;

    /** Null until the first broadcast, which only records whether a charger is in. */
    private Boolean wasPlugged;

    public BatteryReceiver(BatteryService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 marks a missing level, status or health; a missing plug value reads as 0, which
        // counts as on battery.
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        String health = healthText(context, intent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1));
        // Temperature comes in tenths of a degree Celsius and voltage in millivolts.
        float temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
        // For example, 315 becomes 31.5 and 4180 becomes "4.18"; String.format uses the default
        // locale, so the decimal mark can be a comma.
        String voltage = String.format("%.2f", intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) / 1000f);
        String technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);

        // Any nonzero plug type (AC, USB or wireless) counts as plugged.
        boolean isPlugged = plugged > 0;
        // The first broadcast never counts as a change, so registering while already charging
        // opens no screen.
        boolean changed = wasPlugged != null && wasPlugged != isPlugged;
        // Stored before the service calls, so the next broadcast is compared with this one.
        wasPlugged = isPlugged;
        if (isPlugged) {
            // The notification is refreshed on every broadcast, whether or not the plug changed.
            service.showChargingNotification(level, technology, temperature, voltage, health, plugText(plugged), statusText(status));
            if (changed) {
                service.showChargeScreenIfHidden();
            }
        } else {
            service.showNotification(level, technology, temperature, voltage, health);
            if (changed) {
                service.showFirstIfHidden();
            }
        }
    }

    /**
     * An unlisted plug type gives an empty text.
     */
    private static String plugText(int plugged) {
        switch (plugged) {
            case BatteryManager.BATTERY_PLUGGED_USB:
                return "USB";
            case BatteryManager.BATTERY_PLUGGED_AC:
                return "AC";
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                return "Wireless";
            default:
                return "";
        }
    }

    /** BatteryService compares the charging and full texts to these exact English words. */
    private static String statusText(int status) {
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                return "Charging";
            case BatteryManager.BATTERY_STATUS_FULL:
                return "Battery Full";
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                return "Discharging";
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                return "Not Charging";
            default:
                return "Unknown";
        }
    }

    /**
     * Unlike the plug and status texts, health comes from string resources, so it follows the
     * app's language.
     */
    private static String healthText(Context context, int health) {
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_GOOD:
                return context.getString(R.string.good);
            case BatteryManager.BATTERY_HEALTH_COLD:
                return context.getString(R.string.cold);
            case BatteryManager.BATTERY_HEALTH_DEAD:
                return context.getString(R.string.dead);
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                return context.getString(R.string.overVoltage);
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                return context.getString(R.string.overHeated);
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                return context.getString(R.string.healthNotKnown);
            default:
                return context.getString(R.string.healthUnknown);
        }
    }
}
