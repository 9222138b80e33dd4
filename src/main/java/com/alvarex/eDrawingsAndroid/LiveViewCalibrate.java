/*
 * Overlay with a slider for the live view camera's target distance, which LiveView.jni keeps
 * separately for portrait (rotation 0 or 180) and landscape. Show sets the slider from the current
 * orientation's distance, and every slider change converts the position back and stores it for the
 * orientation at that moment. The Done button hides the overlay through ModelViewActivity, and
 * Hide asks LiveView to write its preferences. Each constructor inflates the layout before init,
 * since init looks up the slider and button in it.
 */
package com.alvarex.eDrawingsAndroid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

public class LiveViewCalibrate extends RelativeLayout {
    
    Button      butDone             = null;
    SeekBar     seekbarTargetDistance  = null;
    /**
     * Set in init; UpdateTargetDistace, UpdateSliderPosition and the Done handler all reach the
     * activity through it.
     */
    ModelViewActivity mActivity = null;
    private static final String  TAG = "LiveViewCalibrate";
    
    /**
     * Distances run from 0.5 to 3.5; slider positions are hundredths less 50, so MIN_SLIDER_POS is
     * 0 and MAX_SLIDER_POS is 300.
     */
    private final float  MAX_TARGET_DIST = 3.5f;
    private final float  MIN_TARGET_DIST = 0.5f;
    private final int    MAX_SLIDER_POS = (int) (MAX_TARGET_DIST * 100) - 50;
    private final int    MIN_SLIDER_POS = (int) (MIN_TARGET_DIST * 100) - 50;
 
    /**
     * Inflates into this view first so init can find the slider and button, then fixes full-size
     * params whatever attributes were given; the other two constructors do the same with attrs and
     * defStyle.
     */
    public LiveViewCalibrate(ModelViewActivity activity) {
        super(activity);

        LayoutInflater linflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        linflater.inflate(R.layout.liveview_calibrate, this);

        // Override layout params
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_VERTICAL);
        setLayoutParams(params);

        init(activity, null, 0);
    }


    public LiveViewCalibrate(ModelViewActivity activity, AttributeSet attrs) {
        super(activity, attrs);

        LayoutInflater linflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        linflater.inflate(R.layout.liveview_calibrate, this);

        // Override layout params
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_VERTICAL);
        setLayoutParams(params);

        init(activity, attrs, 0);
    }


    public LiveViewCalibrate(ModelViewActivity activity, AttributeSet attrs, int defStyle) {
        super(activity, attrs, defStyle);

        LayoutInflater linflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        linflater.inflate(R.layout.liveview_calibrate, this);

        // Override layout params
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_VERTICAL);
        setLayoutParams(params);

        init(activity, attrs, defStyle);
    }
    
    void cleanup() {
        
    }
    
    /**
     * Instance field initializers run right after super() returns, so both listeners exist before
     * the constructor body calls init.
     */
    final SeekBar.OnSeekBarChangeListener   SeekBarChangeListener = new CalibrateSeekBarListener(this);
    
    final OnClickListener           CalibrateOnClickListener = new CalibrateClickListener(this);

    /**
     * Reads the distance for the current orientation, converts it to a slider position and clamps
     * it: 0.2 gives 20 - 50 = -30, set to 0, and 4.0 gives 350, set to 300; the int cast
     * truncates, so 1.234 gives 123 - 50 = 73.
     */
    private void UpdateSliderPosition() 
    {
        WindowManager wm = (WindowManager)mActivity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = wm.getDefaultDisplay();
        int display_rotation = defaultDisplay.getRotation();
        float dist = 0.0f;
        
        if ((display_rotation == Surface.ROTATION_0) || 
            (display_rotation == Surface.ROTATION_180)) {
            dist = LiveView.jni.GetCameraTargetDistancePortrait();
        } else {
            dist = LiveView.jni.GetCameraTargetDistanceLandscape();
        }
        
        // Distance 1.5 gives 150 - 50 = 100, and distance 0.8 gives 30. The clamp below keeps
        // the position within 0 to 300.
        int scaled_dist = (int) (dist * 100.0f) - 50;
        
        if (scaled_dist < MIN_SLIDER_POS) {
            scaled_dist = MIN_SLIDER_POS;
        }
        
        if (scaled_dist > MAX_SLIDER_POS) {
            scaled_dist = MAX_SLIDER_POS;
        }
        
        // Set slider to match target distance.
        seekbarTargetDistance.setProgress(scaled_dist);
    }
    
    
    /**
     * Inverse of UpdateSliderPosition: progress 100 gives (100 + 50) / 100 = 1.5, and progress 400
     * would give 4.5, clamped to 3.5; the value goes to the portrait setter for rotation 0 or 180
     * and the landscape setter otherwise.
     */
    final void UpdateTargetDistace(SeekBar seekBar) 
    {
        float seek_dist = (seekBar.getProgress() + 50.0f) / 100.0f;
        
        if (seek_dist < MIN_TARGET_DIST) {
            seek_dist = MIN_TARGET_DIST;
        }
        
        if (seek_dist > MAX_TARGET_DIST) {
            seek_dist = MAX_TARGET_DIST;
        }
        
        WindowManager wm = (WindowManager)mActivity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = wm.getDefaultDisplay();
        int display_rotation = defaultDisplay.getRotation();
        
        if ((display_rotation == Surface.ROTATION_0) || 
            (display_rotation == Surface.ROTATION_180)) {
            LiveView.jni.SetCameraTargetDistancePortrait(seek_dist);
        } else {
            LiveView.jni.SetCameraTargetDistanceLandscape(seek_dist);
        }
    }
    
    private void init(final ModelViewActivity activity, AttributeSet attrs, int defStyle) {

        mActivity = activity;
        
        // Either view may be missing from the layout; a missing view simply gets no listener.
        seekbarTargetDistance = (SeekBar)findViewById(R.id.seekBarTargetDistance);
        if( seekbarTargetDistance != null ) {
            seekbarTargetDistance.setOnSeekBarChangeListener(SeekBarChangeListener);
        }
        
        butDone = (Button) findViewById(R.id.button_liveview_calibrate_done);
        if (butDone != null) {
            butDone.setOnClickListener(CalibrateOnClickListener);
        }
    }
    
    public void Show() {
        setVisibility(View.VISIBLE);
        // Sets the slider after becoming visible; setProgress fires onProgressChanged when the
        // position changes, which stores the clamped distance back to the engine.
        UpdateSliderPosition();
    }
    
    public void Hide()  {
        setVisibility(View.GONE);
        LiveView.getInstance().writePreferences();
    }
}
