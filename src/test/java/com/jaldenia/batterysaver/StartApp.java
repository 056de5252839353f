/*
 * Drives the app's start inside Robolectric. A sticky battery-changed broadcast sets the device
 * state, and the package's launch intent picks the activity to build and set up. Each service that
 * start asked for is then created and given one start command. After a wait, the window's visible
 * texts are printed by a recursive walk, and the window is laid out at 720 by 1280 and drawn to a
 * PNG.
 */
package com.jaldenia.batterysaver;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, as Android would run it (README: mvn test -Dtest=StartApp [-Dlevel= -Dplugged= -Dstatus=]):
 * plays the device with a sticky battery broadcast, starts the manifest's launcher activity, creates the
 * services it asks for, prints the texts on screen and writes target/start.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, Integer.getInteger("level", 57))
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, Integer.getInteger("plugged", 0))
                .putExtra(BatteryManager.EXTRA_STATUS, Integer.getInteger("status", BatteryManager.BATTERY_STATUS_DISCHARGING))
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4180)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
        // Sent before the activity exists, so a receiver registered during setup gets this intent
        // back at once as the sticky value; the default level 57 of scale 100 reads as 57 percent.
        app.sendStickyBroadcast(battery);

        // Needs a launcher activity in the manifest, or launch is null and the next line throws.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Takes started-service intents from the shadow application one at a time until the queue
        // is empty; intents naming a class that is not a Service are skipped.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            Class<?> cls = Class.forName(started.getComponent().getClassName());
            if (Service.class.isAssignableFrom(cls)) {
                Robolectric.buildService(cls.asSubclass(Service.class), started).create().startCommand(0, 1);
            }
        }
        // The real sleep gives other threads time to post work; idleFor then moves the main
        // looper's clock 3 seconds ahead and runs the tasks due by then.
        Thread.sleep(3000);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));

        View decor = activity.getWindow().getDecorView();
        // Any view that is not VISIBLE is skipped together with its whole subtree.
        print(decor);
        // EXACTLY specs fix the size at 720 by 1280 whatever the content wants, matching the
        // bitmap below.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the window: " + png.getAbsolutePath());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views with empty text are skipped, so blank labels print nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
