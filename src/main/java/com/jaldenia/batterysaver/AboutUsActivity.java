/*
 * Shows the about_us layout and does nothing else.
 */
package com.jaldenia.batterysaver;

import android.app.Activity;
import android.os.Bundle;

public class AboutUsActivity extends Activity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);
    }
}
