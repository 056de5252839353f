/*
 * Shows a small pop-up-sized activity with three buttons: open the pro version, rate the app, or
 * cancel. onCreate wires each button to vibrate, act and then finish, and shrinks the window to
 * 95% of the screen width and 31% of its height. Cancel also requests an interstitial ad through
 * loadAd, whose listener calls showAd once loading completes.
 */
package com.jaldenia.batterysaver;

import android.app.Activity;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class PopUpAssociation extends Activity {

    Button proButton,cancelButton,rateButton;
    InterstitialAd interstitialAd;
    Vibrator vibrator;

    /**
     * Creates a new InterstitialAd on each call, replacing the field. The load is asynchronous:
     * the onAdLoaded callback is what calls showAd, so this method never shows the ad itself.
     */
    public  void loadAd(){

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id_banishbhaskar_window_first));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                showAd();
            }
        });
    }
    public void showAd() {
        // Guards against showing before loading has finished. When the ad is not loaded, nothing
        // happens.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void finish() {
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        super.finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popupassociation);

        proButton = (Button) findViewById(R.id.btnok);
        cancelButton =(Button) findViewById(R.id.btncancel);
        rateButton =(Button) findViewById(R.id.btnrate5);

        vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);

        proButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrator.vibrate(50);
                ShareActions.openProVersion(PopUpAssociation.this);
                finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrator.vibrate(50);
                loadAd();         //Loading advertisement on click of cancel button
                finish();
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrator.vibrate(50);
                ShareActions.rateApp(PopUpAssociation.this);
                finish();
            }
        });

        // Sizes the window from the display metrics so the pop-up keeps the same proportions on
        // any screen. For example, a 1080 x 1920 display gives a 1026 x 595 window, because the
        // int casts truncate 1026.0 and 595.2.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        getWindow().setLayout((int) (width*0.95),(int) (height*0.31));

    }
}
