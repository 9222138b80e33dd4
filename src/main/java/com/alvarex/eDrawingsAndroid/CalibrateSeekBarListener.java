/*
 * Forwards every seek bar callback on the calibration slider to UpdateTargetDistace, so the
 * engine's target distance follows the slider while it is touched, moved or released.
 */
package com.alvarex.eDrawingsAndroid;

import android.widget.SeekBar;

class CalibrateSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    
    final LiveViewCalibrate  calibrate;
    
    CalibrateSeekBarListener(LiveViewCalibrate c) {
        calibrate = c;
            
    }

    /**
     * Also runs when progress is set in code, as in UpdateSliderPosition, and stores the distance
     * whatever fromUser is.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
    {
        // set target distance
        calibrate.UpdateTargetDistace(seekBar);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) 
    {
        // set target distance
        calibrate.UpdateTargetDistace(seekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) 
    {
        // set target distance
        calibrate.UpdateTargetDistace(seekBar);
    }
}
