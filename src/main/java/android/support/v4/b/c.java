package android.support.v4.b;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;

@TargetApi(23)
class c {
    /**
     * Returns the colour state list styled for the context's theme.
     */
    public static ColorStateList a(Context context, int id) {
        return context.getColorStateList(id);
    }

    /**
     * Returns the colour styled for the context's theme.
     */
    public static int b(Context context, int id) {
        return context.getColor(id);
    }
}
