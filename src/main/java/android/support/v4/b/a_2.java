package android.support.v4.b;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;

import java.io.File;

/**
 * Static helpers that pick a resource or file call by the running API level and fall back to the
 * plain Resources or Context call on older releases.
 */
public class a_2 {
    private static final Object a = new Object();
    private static TypedValue b_3;

    public static final Drawable a(Context context, int id) {
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= 21) {
            return b.a(context, id);
        }
        if (currentapiVersion >= 16) {
            return context.getResources().getDrawable(id);
        }
        // Below API 16 the id is first resolved through a single shared TypedValue, so the lock
        // keeps two callers from overwriting each other's resolved id.
        synchronized (a) {
            if (b_3 == null) {
                b_3 = new TypedValue();
            }
            context.getResources().getValue(id, b_3, true);
            id = b_3.resourceId;
        }
        return context.getResources().getDrawable(id);
    }

    public static final ColorStateList b(Context context, int id) {
        if (Build.VERSION.SDK_INT >= 23) {
            return c.a(context, id);
        }
        return context.getResources().getColorStateList(id);
    }

    public static final int c(Context context, int id) {
        if (Build.VERSION.SDK_INT >= 23) {
            return c.b(context, id);
        }
        return context.getResources().getColor(id);
    }

    /**
     * Returns false only below API 11, where nothing is started; API 11 to 15 uses a helper that
     * takes no options bundle, so options are dropped there.
     */
    public static boolean a(Context context, Intent[] intents, Bundle options) {
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= 16) {
            e.a(context, intents, options);
            return true;
        } else if (currentapiVersion < 11) {
            return false;
        } else {
            d.a(context, intents);
            return true;
        }
    }

    /**
     * Below API 19 the result always holds exactly one entry, the primary external files
     * directory.
     */
    public static File[] a(Context context, String type) {
        if (Build.VERSION.SDK_INT >= 19) {
            return f.a(context, type);
        }
        return new File[]{context.getExternalFilesDir(type)};
    }
}
