package android.support.v4.b;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;

/**
 * Referenced only behind ContextCompat's API 23 checks; both calls resolve through the context's
 * theme.
 */
@TargetApi(23)
class ContextCompatApi23 {
    /**
     * Returns the colour state list styled for the context's theme.
     */
    public static ColorStateList getColorStateList(Context context, int id) {
        return context.getColorStateList(id);
    }

    /**
     * Returns the colour styled for the context's theme.
     */
    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
