/*
 * Listens for broadcasts and, on boot completion, starts BatteryService by an explicit component
 * name built from this app's package. Any other action is only logged. startService returns null
 * when the service cannot be found, which is logged too. Exceptions are caught, so none escape
 * onReceive.
 */
package com.jaldenia.batterysaver.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BatteryBootService extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())){
                // The explicit ComponentName targets this package's own service class, so no
                // intent resolution across apps is involved.
                ComponentName cn = new ComponentName(context.getPackageName(), BatteryService.class.getName());
                ComponentName svcName = context.startService(new Intent().setComponent(cn));
                if (svcName == null) Log.e("BatteryBootService", "Could not service: " + cn.toString());
            }
            else{
                Log.e("BatteryBootService", "Received unexpected intent: " + intent.toString());
            }
        }catch(Exception e){
            Log.e("exception", "" + e);
        }
    }
}
