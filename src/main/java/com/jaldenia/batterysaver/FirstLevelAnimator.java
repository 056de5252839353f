/*
 * Animates the first screen's battery image toward a charge level, one frame per tens band.
 * animateTo posts a self-reposting Runnable that waits 100 ms before the first frame and 150 ms
 * between frames, and sends step times ten through drawableForLevel to the activity's battery
 * image view. The step counter persists across calls.
 */
package com.jaldenia.batterysaver;

import android.os.Handler;

public class FirstLevelAnimator{
    private Handler handler = new Handler();
    private FirstActivity activity;
    private int progress = 0;
    private int step = 0;

    public FirstLevelAnimator(FirstActivity activity){
        this.activity = activity;
    }

    private void updateImage(int level) {
        activity.getBatteryStateImage().setImageResource(drawableForLevel(level));
    }

    public void animateTo(final int level){
        final int target = level/10 + 1;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A repeated call whose target is at or below the current step draws nothing,
                // because step is not reset.
                if (step < target){
                    updateImage(step * 10);
                    step ++;

                    handler.postDelayed(this, 150);
                }
            }
        }, 100);
    }

    public int drawableForLevel(int level){
        int drawable = R.drawable.b100;

        // Frames only pass multiples of ten, so frame 0 shows b10. Levels of 100 and above, and
        // any negative level, fall through to b100.
        if (level >= 0 && level < 10 )
            drawable = R.drawable.b10;
        else if (level >= 10 && level < 20 )
            drawable = R.drawable.b20;
        else if (level >= 20 && level < 30 )
            drawable = R.drawable.b30;
        else if (level >= 30 && level < 40 )
            drawable = R.drawable.b40;
        else if (level >= 40 && level < 50 )
            drawable = R.drawable.b50;
        else if (level >= 50 && level < 60 )
            drawable = R.drawable.b60;
        else if (level >= 60 && level < 70 )
            drawable = R.drawable.b70;
        else if (level >= 70 && level < 80 )
            drawable = R.drawable.b80;
        else if (level >= 80 && level < 90 )
            drawable = R.drawable.b90;
        else if (level >= 90 && level <= 99 )
            drawable = R.drawable.b95;
        else
            drawable = R.drawable.b100;

        return drawable;
    }
}
