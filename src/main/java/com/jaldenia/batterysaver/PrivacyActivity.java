package com.jaldenia.batterysaver;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the privacy layout, a scrollable privacy text; back closes it.
 */
public class PrivacyActivity extends Activity {
    /**
     * Layout only; nothing is restored from savedInstanceState.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy);
    }
}
