/*
 * Returns drawables, colors, color state lists, multi-activity starts and external files
 * directories through whichever call the running API level supports. Newer paths go to per-version
 * helper classes, and older levels fall back to plain Resources or Context calls. Only the
 * pre-Jelly Bean drawable path keeps state: one shared TypedValue guarded by a static lock.
 */
package android.support.v4.b;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;

import java.io.File;

public class ContextCompat {
    /**
     * Serializes every use of the single shared tempValue.
     */
    private static final Object lock = new Object();
    private static TypedValue tempValue;

    public static final Drawable getDrawable(Context context, int id) {
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            return ContextCompatApi21.getDrawable(context, id);
        }
        if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            return context.getResources().getDrawable(id);
        }
        // Below API 16 the id is first resolved with getValue and resolveRefs true, so a reference
        // resource is followed to the id it points at before loading. The scratch TypedValue is
        // created once and then reused.
        synchronized (lock) {
            if (tempValue == null) {
                tempValue = new TypedValue();
            }
            context.getResources().getValue(id, tempValue, true);
            id = tempValue.resourceId;
        }
        return context.getResources().getDrawable(id);
    }

    public static final ColorStateList getColorStateList(Context context, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompatApi23.getColorStateList(context, id);
        }
        return context.getResources().getColorStateList(id);
    }

    public static final int getColor(Context context, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompatApi23.getColor(context, id);
        }
        return context.getResources().getColor(id);
    }

    /**
     * Returns false only below Honeycomb, where nothing is started; from Honeycomb up to API 15
     * the options bundle is dropped.
     */
    public static boolean startActivities(Context context, Intent[] intents, Bundle options) {
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            ContextCompatJellybean.startActivities(context, intents, options);
            return true;
        } else if (currentapiVersion < Build.VERSION_CODES.HONEYCOMB) {
            return false;
        } else {
            ContextCompatHoneycomb.startActivities(context, intents);
            return true;
        }
    }

    public static File[] getExternalFilesDirs(Context context, String type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return ContextCompatKitKat.getExternalFilesDirs(context, type);
        }
        // Before KitKat the result is a one-element array holding whatever getExternalFilesDir
        // returns.
        return new File[]{context.getExternalFilesDir(type)};
    }
}
