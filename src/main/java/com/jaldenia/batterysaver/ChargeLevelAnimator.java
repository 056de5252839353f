/*
 * Animates the charge screen's battery image from empty up to a given charge level, one tens band
 * per frame. animateTo posts a Runnable that reposts itself every 150 ms. Each run passes the
 * current step times ten through drawableForLevel and sets the result on the activity's battery
 * image view. The step counter lives in the object and is never reset, so a later call resumes
 * from the last frame drawn.
 */
package com.jaldenia.batterysaver;

import android.os.Handler;

/**
 * Same stepping as the first-level animator, but draws the charge-screen image set.
 */
public class ChargeLevelAnimator{
    /**
     * Posted frames run on the Looper of the thread that constructs this animator, which must have
     * one, such as the UI thread.
     */
    private Handler handler = new Handler();
    private ChargeScreenActivity activity;
    private int progress = 0;
    private int step = 0;

    public ChargeLevelAnimator(ChargeScreenActivity activity){
        this.activity = activity;
    }

    private void updateImage(int level) {
        activity.getBatteryStateImage().setImageResource(drawableForLevel(level));
    }

    public void animateTo(final int level){
        // Frame count is the tens digit plus one: level 47 gives 5 frames (0, 10, 20, 30, 40),
        // level 100 gives 11 ending at 100, and level 0 gives a single frame.
        final int target = level/10 + 1;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stopping is done by not reposting, so the task ends once step reaches target.
                if (step < target){
                    updateImage(step * 10);
                    step ++;

                    handler.postDelayed(this, 150);
                }
            }
        }, 100);
    }

    public int drawableForLevel(int level){
        int drawable = R.drawable.a100;

        if (level >= 0 && level < 5 )
            drawable = R.drawable.a5;
        else if (level >= 5 && level < 10 )
            drawable = R.drawable.a10;
        else if (level >= 10 && level < 20 )
            drawable = R.drawable.a20;
        else if (level >= 20 && level < 30 )
            drawable = R.drawable.a30;
        else if (level >= 30 && level < 40 )
            drawable = R.drawable.a40;
        else if (level >= 40 && level < 50 )
            drawable = R.drawable.a50;
        else if (level >= 50 && level < 60 )
            drawable = R.drawable.a60;
        else if (level >= 60 && level < 70 )
            drawable = R.drawable.a70;
        else if (level >= 70 && level < 80 )
            drawable = R.drawable.a80;
        else if (level >= 80 && level < 90 )
            drawable = R.drawable.a90;
        else if (level >= 90 && level <= 99 )
            drawable = R.drawable.a95;
        else
            drawable = R.drawable.a100;

        return drawable;
    }
}
