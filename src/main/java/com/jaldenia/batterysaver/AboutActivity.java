/*
 * Runs the full-screen about screen. Tapping the logo vibrates and shows the about content through
 * ShareActions, and tapping the privacy text opens PrivacyActivity. On API 11 and later the logo
 * scales up while two worker threads fade in the name and tag labels. Both workers share the
 * alphaLevel counter and hand each value to the UI thread through their own Handler. Leaving by
 * back goes through openActivity to FirstActivity with a slide-right transition.
 */
package com.jaldenia.batterysaver;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class AboutActivity extends android.support.v7.app.AppCompatActivity {

    private TextView appName;
    private TextView appTag;
    private TextView privacy;
    private ImageView logo;
    /**
     * Counter read by both fade threads and by the posted UI runnables. volatile makes each read
     * see the latest count, while increments are done under the activity's lock because ++ is a
     * read followed by a write.
     */
    private volatile int alphaLevel = 0;
    Vibrator vibrator;
    ObjectAnimator scaleXAnimator;
    ObjectAnimator scaleYAnimator;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to these
     * handlers run on the UI thread, where the views may be touched.
     */
    final Handler appNameHandler = new Handler();
    final Handler appTagHandler = new Handler();

    /**
     * Starts the given screen, then closes this one through the overridden finish so the
     * slide-right transition applies.
     */
    private void openActivity(Class cls) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        startActivity(intent);
        finish();
    }

    /**
     * overridePendingTransition is called before super.finish so the slide animations take effect
     * for this close.
     */
    public void finish() {
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        super.finish();
    }

    public void onBackPressed() {
        openActivity(FirstActivity.class);
        super.finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Any failure in window setup or inflation is only logged, and execution then goes on to
        // the view lookups below.
        try {
            super.onCreate(savedInstanceState);
            // The full-screen window flag is set before the layout is inflated.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_about);
        } catch (NullPointerException e) {
            Log.e("exception", "" + e);
        } catch (IllegalStateException e) {
            Log.e("exception", "" + e);
        } catch (SecurityException e) {
            Log.e("exception", "" + e);
        } catch (RuntimeException e) {
            Log.e("exception", "" + e);
        } catch (Exception e) {
            Log.e("exception", "" + e);
        } catch (Throwable e) {
            Log.e("exception", "" + e);
            e.printStackTrace();
        }
        this.logo = (ImageView) findViewById(R.id.imgLogo);
        this.appName = (TextView) findViewById(R.id.app_name);
        this.appTag = (TextView) findViewById(R.id.app_tag);
        this.privacy = (TextView) findViewById(R.id.privacy);
        this.vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        this.logo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AboutActivity.this.vibrator.vibrate(50);
                ShareActions.showAbout(AboutActivity.this);
            }
        });
        this.privacy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AboutActivity.this.vibrator.vibrate(50);
                // API 16 and later start PrivacyActivity with a slide-left animation bundle, while
                // older versions start it plainly. Both paths then call super.finish, which
                // bypasses this class's slide-right override.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    try {
                        Intent intent = new Intent(AboutActivity.this, PrivacyActivity.class);
                        Bundle bundle = ActivityOptions.makeCustomAnimation(AboutActivity.this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle();
                        AboutActivity.this.startActivity(intent, bundle);
                        AboutActivity.super.finish();
                    } catch (Exception e) {
                        Log.e("exception", "" + e);
                    }
                } else {
                    Intent intent = new Intent(AboutActivity.this, PrivacyActivity.class);
                    AboutActivity.this.startActivity(intent);
                    AboutActivity.super.finish();
                }
            }
        });
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            // ObjectAnimator needs API 11, hence the check. Each axis animates from the logo's
            // current scale to 2.5 over 4000 ms, and both start together.
            this.scaleXAnimator = ObjectAnimator.ofFloat(this.logo, "scaleX", new float[]{2.5f});
            this.scaleYAnimator = ObjectAnimator.ofFloat(this.logo, "scaleY", new float[]{2.5f});
            this.scaleXAnimator.setDuration(4000);
            this.scaleYAnimator.setDuration(4000);
            this.scaleXAnimator.start();
            this.scaleYAnimator.start();
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            this.appName.setVisibility(View.VISIBLE);
            // Both threads step the shared alpha counter and post it to the UI thread as the label's
            // alpha until it passes 255 or the screen finishes
            new Thread(new Runnable() {
                public void run() {
                    // The name thread adds one every 1.5 s and the tag thread adds one every 3 s,
                    // so together the count rises by about 3 every 3 s. It passes 255 after
                    // roughly 256 s unless the activity finishes first.
                    while (AboutActivity.this.alphaLevel <= 255 && !AboutActivity.this.isFinishing()) {
                        AboutActivity.this.appNameHandler.post(new Runnable() {
                            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                            public void run() {
                                // Reads the counter when the runnable runs, not when it was
                                // posted, so the value may already be higher than at post time.
                                AboutActivity.this.appName.setAlpha(AboutActivity.this.alphaLevel);
                            }
                        });
                        try {
                            Thread.sleep(1500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The lock on the activity keeps the two threads' increments from
                        // overwriting each other.
                        synchronized (AboutActivity.this) {
                            AboutActivity.this.alphaLevel++;
                        }
                    }
                }
            }).start();
            this.appTag.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                public void run() {
                    // Same loop as above with a 3 s period. Its increments go to the same counter,
                    // so each thread also shortens the other's run.
                    while (AboutActivity.this.alphaLevel <= 255 && !AboutActivity.this.isFinishing()) {
                        AboutActivity.this.appTagHandler.post(new Runnable() {
                            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                            public void run() {
                                AboutActivity.this.appTag.setAlpha(AboutActivity.this.alphaLevel);
                            }
                        });
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        synchronized (AboutActivity.this) {
                            AboutActivity.this.alphaLevel++;
                        }
                    }
                }
            }).start();
            // Below API 11 the fade is skipped and both labels are simply shown.
            return;
        }
        this.appName.setVisibility(View.VISIBLE);
        this.appTag.setVisibility(View.VISIBLE);
    }
}
