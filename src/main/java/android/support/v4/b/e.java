package android.support.v4.b;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

@TargetApi(16)
class e {
    /**
     * Starts the activities as one task stack with the given options.
     */
    public static void a(Context context, Intent[] intents, Bundle options) {
        context.startActivities(intents, options);
    }
}
