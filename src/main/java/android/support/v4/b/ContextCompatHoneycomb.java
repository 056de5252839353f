package android.support.v4.b;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;

/**
 * Used only on API 11 to 15, where the options bundle is dropped.
 */
@TargetApi(11)
class ContextCompatHoneycomb {
    /**
     * Starts the activities as one task stack, without options.
     */
    public static void startActivities(Context context, Intent[] intents) {
        context.startActivities(intents);
    }
}
