package android.support.v4.b;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Used from ContextCompat only on API 16 and above, where startActivities accepts options.
 */
@TargetApi(16)
class ContextCompatJellybean {
    /**
     * Starts the activities as one task stack with the given options.
     */
    public static void startActivities(Context context, Intent[] intents, Bundle options) {
        context.startActivities(intents, options);
    }
}
