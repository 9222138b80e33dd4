package com.alvarex.eDrawingsAndroid;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class WelcomeToProFeaturesActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcometopro);
    }

    /**
     * Closes this screen, then restarts the app so the unlocked features take effect.
     */
    public void onStartButtonClicked(View v) {
        finish();

        ProUnlockUtil.restartApp(this);
    }
}
