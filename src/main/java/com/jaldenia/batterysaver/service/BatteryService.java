/*
 * A service that registers a BatteryReceiver for battery-change broadcasts when it is created and
 * unregisters it when destroyed, handing the receiver this service instance. The public methods
 * post either a charging or a discharging notification, and both use the same id, so only one of
 * them shows at a time. They also bring FirstActivity or ChargeActivity to the front in a new task
 * when a ForegroundCheckTask reports that the app's process is not in the foreground. Binding
 * returns a Binder with no extra methods.
 */
package com.jaldenia.batterysaver.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.jaldenia.batterysaver.ChargeActivity;
import com.jaldenia.batterysaver.FirstActivity;
import com.jaldenia.batterysaver.R;
import com.jaldenia.batterysaver.BatteryReceiver;
import com.jaldenia.batterysaver.task.ForegroundCheckTask;

import java.util.concurrent.ExecutionException;

public class BatteryService extends Service{
    /**
     * Set in onCreate and used to decode the large notification icon, so the notification methods
     * depend on onCreate having run first.
     */
    private Resources resources;
    /**
     * Created and registered in onCreate and released in onDestroy; it holds a reference to this
     * service.
     */
    private BatteryReceiver receiver;

    /**
     * Starts true. In this class only showChargeScreenIfHidden writes it, setting it to false
     * after launching the charge screen.
     */
    boolean active = true;

    /**
     * Handed out by onBind. LocalBinder declares no members, so a bound client gets only a plain
     * Binder.
     */
    private final IBinder binder = new LocalBinder();
    public class LocalBinder extends Binder {
    }

    /**
     * Runs the foreground check and waits on get(), so the calling thread blocks until the
     * background task finishes. FLAG_ACTIVITY_NEW_TASK is needed because a service context has no
     * activity task to launch into. If the check is interrupted or fails, only a debug log is
     * written and nothing launches.
     */
    public void showFirstIfHidden(){
        try{
            Boolean foreground = new ForegroundCheckTask().execute(getApplicationContext()).get();
            if(foreground.booleanValue()){
                // Do nothing
            }
            else{
                Intent first = new Intent(getApplicationContext(), FirstActivity.class);
                first.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(first);
            }
        }catch(InterruptedException e){
            Log.d("Service", e.getMessage());
        }catch(ExecutionException e){
            Log.d("Service", e.getMessage());
        }
    }

    /**
     * Follows the same check-then-launch path as showFirstIfHidden, but opens ChargeActivity. It
     * returns the active flag, which is true until this method first launches the screen. The flag
     * is also returned unchanged when the app is in the foreground or the check fails.
     */
    public boolean showChargeScreenIfHidden(){
        try{
            Boolean foreground = new ForegroundCheckTask().execute(getApplicationContext()).get();
            if(foreground.booleanValue()){
                // Do nothing
            }
            else{
                Intent chargeScreen = new Intent(getApplicationContext(), ChargeActivity.class);
                chargeScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(chargeScreen);
                active = false;
            }
        }catch(InterruptedException e){
            Log.d("Service", e.getMessage());
        }catch(ExecutionException e){
            Log.d("Service", e.getMessage());
        }
        return active;
    }

    /**
     * Builds the charging notification. The title, text, info and subtext depend on the level and,
     * at 100, on the status string; the inbox lines repeat the same battery details.
     */
    public void showChargingNotification(int level, String technology, float temperature, String voltage, String health, String state, String status){
        try {
            int iconId = R.drawable.ic_launcher;
            Bitmap largeIcon = null;
            // Decoding needs the resources field from onCreate.
            largeIcon = BitmapFactory.decodeResource(resources, iconId);
            String phoneManufacture = Build.MANUFACTURER;
            phoneManufacture = phoneManufacture.toUpperCase();
            // showNotification posts under the same id, so a charging notification and a
            // discharging one replace each other rather than stacking.
            final int NOTIFICATION_ID = 9999;
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext());
            mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            mBuilder.setSmallIcon(R.drawable.heart);
            mBuilder.setLargeIcon(largeIcon);
            mBuilder.setColor(0xff0000);

            // At 100, the exact status text chooses the content: "Battery Full" gives the unplug
            // message, "Charging" gives the trickle-charge title, and anything else gives a plain
            // title. A null status throws in equals, the NullPointerException clause logs it, and
            // no notification is posted.
            if (level == 100){
                if (status.equals("Battery Full")) {
                    mBuilder.setContentTitle(getString(R.string.battery) + ": " + level + "% (" + getString(R.string.batteryFull) + ")");
                    mBuilder.setContentText("Please Unplug your " + phoneManufacture + " device!");
                    mBuilder.setContentInfo(getString(R.string.batteryFull) + " - 100%");
                    mBuilder.setSubText(getString(R.string.niceDay));
                }
                else if (status.equals("Charging")){
                    mBuilder.setContentTitle(getString(R.string.battery) + ": " + level + "% (Trickle Charge Ongoing)");
                    mBuilder.setContentText(health + " | " + temperature + " \u00b0C | " + voltage + "V | " + technology);
                    mBuilder.setSubText(getString(R.string.niceDay));
                }
                else{
                    mBuilder.setContentTitle(getString(R.string.battery) + ": " + level + "%");
                    mBuilder.setContentText(health + " | " + temperature + " \u00b0C | " + voltage + "V | " + technology);
                    mBuilder.setSubText(getString(R.string.niceDay));
                }
            }
            else if (level == 29) {
                mBuilder.setContentTitle(getString(R.string.battery) + ": " + level + "% - " + getString(R.string.charging) + " (" + state + ")");
                mBuilder.setContentText(health + " | " + temperature + " \u00b0C | " + voltage + "V | " + technology);
                mBuilder.setContentInfo(level + "%");
                mBuilder.setSubText(getString(R.string.batteryLow) + " < 30%");
            }
            else if (level > 19 && level < 29) {
                mBuilder.setContentTitle(getString(R.string.battery) + ": " + level + "% - " + getString(R.string.charging) + " (" + state + ")");
                mBuilder.setContentText(health + " | " + temperature + " \u00b0C | " + voltage + "V | " + technology);
                mBuilder.setContentInfo(level + "%");
                mBuilder.setSubText(getString(R.string.batteryLow) + " < 30%");
            }
            else if (level == 19) {
                mBuilder.setContentTitle(getString(R.string.battery) + ": " + level + "% - " + getString(R.string.charging) + " (" + state + ")");
                mBuilder.setContentText(health + " | " + temperature + " \u00b0C | " + voltage + "V | " + technology);
                mBuilder.setContentInfo(level + "%");
                mBuilder.setSubText(getString(R.string.batteryLow) + " < 20%");
            }
            else if (level > 9 && level < 19 ) {
                mBuilder.setContentTitle(getString(R.string.battery) + ": " + level + "% - " + getString(R.string.charging) + " (" + state + ")");
                mBuilder.setContentText(health + " | " + temperature + " \u00b0C | " + voltage + "V | " + technology);
                mBuilder.setContentInfo(level + "%");
                mBuilder.setSubText(getString(R.string.batteryLow) + " < 20%");
            }
            else if (level > 4 && level < 10 ) {
                mBuilder.setContentTitle(getString(R.string.battery) + ": " + level + "% - " + getString(R.string.charging) + " (" + state + ")");
                mBuilder.setContentText(health + " | " + temperature + " \u00b0C | " + voltage + "V | " + technology);
                mBuilder.setContentInfo(level + "%");
                mBuilder.setSubText(getString(R.string.batteryCritical));
            }
            else if (level < 5 ) {
                mBuilder.setContentTitle(getString(R.string.battery) + ": " + level + "% - " + getString(R.string.charging) + " (" + state + ")");
                mBuilder.setContentText(health + " | " + temperature + " \u00b0C | " + voltage + "V | " + technology);
                mBuilder.setContentInfo(level + "%");
                mBuilder.setSubText(getString(R.string.batteryCritical));
            }
            else {
                mBuilder.setContentTitle(getString(R.string.battery) + ": " + level + "% - " + getString(R.string.charging) + " (" + state + ")");
                mBuilder.setContentText(health + " | " + temperature + " \u00b0C | " + voltage + "V | " + technology);
                mBuilder.setContentInfo(level + "%");
                mBuilder.setSubText(getString(R.string.niceDay));
            }

            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            // Slot 5 is filled only for a full battery at 100; otherwise it stays null. Every
            // slot, null or not, is passed to addLine.
            String[] events = new String[6];
            if (level == 100){
                if (status.equals("Battery Full")) {
                events[0] = getString(R.string.status) + level + "% - (" + getString(R.string.batteryFull) + ")";
                    events[5] = "Please Unplug your " + phoneManufacture + " device!";
                }
                else if (status.equals("Charging")){
                    events[0] = getString(R.string.status) + level + "% (Trickle Charge Ongoing)";
                }
                else{
                    events[0] = getString(R.string.status) + level + "%";
                }
            }
            else{
                // Below 100 the first inbox line repeats the charging title with the state string.
                events[0] = getString(R.string.status) + level + "% - " + getString(R.string.charging) + " (" + state + ")";
            }
            events[1] = getString(R.string.health) + ": " + health;
            events[2] = getString(R.string.temperature) + ": " + temperature + " \u00b0C";
            events[3] = getString(R.string.voltage) + ": " + voltage + " V";
            events[4] = getString(R.string.technology) + ": " + technology;
            inboxStyle.setBigContentTitle(getString(R.string.app_name));
            for (int i = 0; i < events.length; i++) {
                inboxStyle.addLine(events[i]);
            }
            mBuilder.setStyle(inboxStyle);

            // Tapping the notification opens FirstActivity. FLAG_UPDATE_CURRENT reuses the
            // PendingIntent for request code 0 and refreshes its extras. Auto-cancel removes the
            // notification when it is tapped.
            Intent notificationIntent = new Intent(this, FirstActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, android.app.PendingIntent.FLAG_UPDATE_CURRENT);

            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setAutoCancel(true);
            manager.notify(NOTIFICATION_ID, mBuilder.build());
        }
        catch(SecurityException e){
            Log.e("exception", "" + e);
        }
        catch(NullPointerException e){
            Log.e("exception", "" + e);
        }
        catch(RuntimeException e){
            Log.e("exception", "" + e);
        }
        catch(Exception e){
            Log.e("exception", "" + e);
        }
    }

    /**
     * The discharging counterpart of showChargingNotification. It takes no state or status, so at
     * 100 it shows the full-battery info without any check. Every band below 30 adds a request to
     * charge that names the upper-cased manufacturer.
     */
    public void showNotification(int level, String technology, float temperature, String voltage, String health){
        try {
            int iconId = R.drawable.ic_launcher;
            Bitmap largeIcon = null;
            largeIcon = BitmapFactory.decodeResource(resources, iconId);
            String phoneManufacture = Build.MANUFACTURER;
            phoneManufacture = phoneManufacture.toUpperCase();
            final int NOTIFICATION_ID = 9999;
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext());
            mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            mBuilder.setSmallIcon(R.drawable.heart);
            mBuilder.setLargeIcon(largeIcon);
            mBuilder.setColor(0xff0000);

            if(level == 100){
                mBuilder.setContentTitle(getString(R.string.battery) + " " + level + "% - " + getString(R.string.disCharging));
                mBuilder.setContentText(health + " | " + temperature + " \u00b0C | " + voltage + "V | " + technology);
                mBuilder.setContentInfo(getString(R.string.batteryFull) + " - 100%");
                mBuilder.setSubText(getString(R.string.niceDay));
            }
            else if (level == 29) {
                mBuilder.setContentTitle(getString(R.string.battery) + ": " + level + "% - " + getString(R.string.disCharging));
                mBuilder.setContentText(health + " | " + temperature + " \u00b0C | " + voltage + "V | " + technology);
                mBuilder.setContentInfo(level + "%");
                mBuilder.setSubText(getString(R.string.batteryLow) + " | " + getString(R.string.plesaeCharge) + " " + phoneManufacture + " " + getString(R.string.device));
            }
            else if (level > 19 && level < 29) {
                mBuilder.setContentTitle(getString(R.string.battery) + ": " + level + "% - " + getString(R.string.disCharging));
                mBuilder.setContentText(health + " | " + temperature + " \u00b0C | " + voltage + "V | " + technology);
                mBuilder.setContentInfo(level + "%");
                mBuilder.setSubText(getString(R.string.batteryLow) + " | " + getString(R.string.plesaeCharge) + " " + phoneManufacture + " " + getString(R.string.device));
            }
            else if (level == 19) {
                mBuilder.setContentTitle(getString(R.string.battery) + ": " + level + "% - " + getString(R.string.disCharging));
                mBuilder.setContentText(health + " | " + temperature + " \u00b0C | " + voltage + "V | " + technology);
                mBuilder.setContentInfo(level + "%");
                mBuilder.setSubText(getString(R.string.batteryLow) + " | " + getString(R.string.plesaeCharge) + " " + phoneManufacture + " " + getString(R.string.device));
            }
            else if (level > 9 && level < 19 ) {
                mBuilder.setContentTitle(getString(R.string.battery) + ": " + level + "% - " + getString(R.string.disCharging));
                mBuilder.setContentText(health + " | " + temperature + " \u00b0C | " + voltage + "V | " + technology);
                mBuilder.setContentInfo(level + "%");
                mBuilder.setSubText(getString(R.string.batteryLow) + " | " + getString(R.string.plesaeCharge) + " " + phoneManufacture + " " + getString(R.string.device));
            }
            else if (level > 4 && level < 10 ) {
                mBuilder.setContentTitle(getString(R.string.battery) + ": " + level + "% - " + getString(R.string.disCharging));
                mBuilder.setContentText(health + " | " + temperature + " \u00b0C | " + voltage + "V | " + technology);
                mBuilder.setContentInfo(level + "%");
                mBuilder.setSubText(getString(R.string.batteryCritical) + " | " + getString(R.string.plesaeCharge) + " " + phoneManufacture + " " + getString(R.string.device));
            }
            else if (level < 5 ) {
                mBuilder.setContentTitle(getString(R.string.battery) + ": " + level + "% - " + getString(R.string.disCharging));
                mBuilder.setContentText(health + " | " + temperature + " \u00b0C | " + voltage + "V | " + technology);
                mBuilder.setContentInfo(level + "%");
                mBuilder.setSubText(getString(R.string.batteryCritical) + " | " + getString(R.string.plesaeCharge) + " " + phoneManufacture + " " + getString(R.string.device));
            }
            else {
                mBuilder.setContentTitle(getString(R.string.battery) + ": " + level + "% - " + getString(R.string.disCharging));
                mBuilder.setContentText(health + " | " + temperature + " \u00b0C | " + voltage + "V | " + technology);
                mBuilder.setContentInfo(level + "%");
                mBuilder.setSubText(getString(R.string.niceDay));
            }

            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            // All five lines are always filled here, unlike the six-slot array of the charging
            // notification.
            String[] events = new String[5];
            events[0] = getString(R.string.status) + level + "% - " + getString(R.string.disCharging);
            events[1] = getString(R.string.health) + ": " + health;
            events[2] = getString(R.string.temperature) + ": " + temperature + " \u00b0C";
            events[3] = getString(R.string.voltage) + ": " + voltage + " V";
            events[4] = getString(R.string.technology) + ": " + technology;
            inboxStyle.setBigContentTitle(getString(R.string.app_name));
            for (int i = 0; i < events.length; i++) {
                inboxStyle.addLine(events[i]);
            }
            mBuilder.setStyle(inboxStyle);

            Intent notificationIntent = new Intent(this, FirstActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, android.app.PendingIntent.FLAG_UPDATE_CURRENT);

            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setAutoCancel(true);
            manager.notify(NOTIFICATION_ID, mBuilder.build());
        }
        catch(SecurityException e){
            Log.e("exception", "" + e);
        }
        catch(NullPointerException e){
            Log.e("exception", "" + e);
        }
        catch(RuntimeException e){
            Log.e("exception", "" + e);
        }
        catch(Exception e){
            Log.e("exception", "" + e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        // Set before registration, since the sticky battery broadcast can reach the receiver
        // while registerReceiver runs.
        resources = getResources();
        receiver = new BatteryReceiver(this);

        // ACTION_BATTERY_CHANGED is a sticky broadcast that only a receiver registered at run time
        // can get, which is why the receiver is registered here rather than declared statically.
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this relies on onCreate having registered it exactly once.
        unregisterReceiver(receiver);
        receiver = null;

        super.onDestroy();
    }
}
