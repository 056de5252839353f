/*
 * Passes straight through to Context.getExternalFilesDirs, an API 19 call that ContextCompat
 * reaches only on KitKat and later.
 */
package android.support.v4.b;

import android.annotation.TargetApi;
import android.content.Context;

import java.io.File;

@TargetApi(19)
class ContextCompatKitKat {
    public static File[] getExternalFilesDirs(Context context, String type) {
        return context.getExternalFilesDirs(type);
    }
}
