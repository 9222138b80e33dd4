package com.alvarex.eDrawingsAndroid;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Says what pro adds (markup, measure, section) and starts its purchase. A completed purchase
 * leads on to WelcomeToProFeaturesActivity.
 */
public class GoProActivity extends Activity {

    // Member objects
    private ProPurchaseHelper mProHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gopro);

        mProHelper = new ProPurchaseHelper(this);
        mProHelper.connectBillingClient();
    }

    /**
     * The buy button (android:onClick in the layout) starts the purchase flow.
     */
    public void onBuyButtonClicked(View v) {
        mProHelper.purchasePro();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mProHelper.onDestroy();
    }
}
