/*
 * Hides the live view calibration overlay through its activity when the Done button is clicked;
 * clicks from any other view are ignored.
 */
package com.alvarex.eDrawingsAndroid;

import android.view.View;

class CalibrateClickListener implements View.OnClickListener {
    
    final LiveViewCalibrate  calibrate;
    
    CalibrateClickListener(LiveViewCalibrate c) {
        calibrate = c;
    }

    @Override
    public void onClick(final View view) {

        if (view.getId() == R.id.button_liveview_calibrate_done) {

            // Hide self
            calibrate.mActivity.HideLiveViewCalibrate();
        }
    }
}
