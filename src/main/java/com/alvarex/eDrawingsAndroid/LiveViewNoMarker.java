/*
 * Hint overlay shown while no marker is detected, with shortcuts to get the marker, watch an
 * example video or calibrate. Each constructor makes the view fill its parent and inflates the
 * layout. init then stores the activity and wires the buttons, so the activity is known from
 * construction on and clicks call it directly. The video and calibrate buttons hide this overlay
 * first, while the marker buttons leave it in place beneath the global marker.
 */
package com.alvarex.eDrawingsAndroid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

public class LiveViewNoMarker extends RelativeLayout {
    private static final String TAG = "LiveViewNoMarker";
    private ImageButton butMarker;
    private Button butGet, butVideo, butCalibrate;

    ModelViewActivity mActivity = null;

    /**
     * While true, a detected marker does not hide this hint (ModelViewActivity's MarkerDetected
     * listener reads it). It starts false, so the hint goes away as soon as a marker is seen.
     */
    boolean isActive = false;

    /**
     * Takes the activity itself rather than a plain Context because the click handlers call its
     * methods.
     */
    public LiveViewNoMarker(ModelViewActivity activity) {
        super(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.liveview_no_marker, this);
        // Fills the parent and centres vertically. The params are set here so that a plain addView
        // of this view uses them without supplying its own.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(CENTER_VERTICAL);
        this.setLayoutParams(layoutParams);
        init(activity, null, 0);
    }

    public LiveViewNoMarker(ModelViewActivity activity, AttributeSet attrs) {
        super(activity, attrs);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.liveview_no_marker, this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(CENTER_VERTICAL);
        this.setLayoutParams(layoutParams);
        init(activity, attrs, 0);
    }

    public LiveViewNoMarker(ModelViewActivity activity, AttributeSet attrs, int defStyle) {
        super(activity, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.liveview_no_marker, this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(CENTER_VERTICAL);
        this.setLayoutParams(layoutParams);
        init(activity, attrs, defStyle);
    }

    private void init(ModelViewActivity activity, AttributeSet attrs, int defStyle) {
        mActivity = activity;
        // Load the button.
        butMarker = (ImageButton) findViewById(R.id.button_liveview_no_marker);
        butMarker.setOnClickListener(MarkerOnClickListener);
        View buttonBar = findViewById(R.id.marker_button_container);
        // The get, video and calibrate buttons live in an optional container; without it, only the
        // marker image button responds.
        if (null != buttonBar) {
            butGet = (Button) buttonBar.findViewById(R.id.button_liveview_get_marker);
            butGet.setOnClickListener(MarkerOnClickListener);
            butVideo = (Button) buttonBar.findViewById(R.id.button_liveview_see_example_video);
            butVideo.setOnClickListener(MarkerOnClickListener);
            butCalibrate = (Button) buttonBar.findViewById(R.id.button_liveview_calibrate);
            butCalibrate.setOnClickListener(MarkerOnClickListener);
        }
    }

    final View.OnClickListener MarkerOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The image button and the get button share one action: opening the global marker
                // overlay.
                case R.id.button_liveview_no_marker:
                case R.id.button_liveview_get_marker:
                    mActivity.ShowLiveViewGlobalMarker();
                    break;
                case R.id.button_liveview_see_example_video:
                    // Hides this overlay before the activity shows the next one, so the two do not
                    // stack.
                    Hide();
                    mActivity.ShowLiveViewVideo();
                    break;
                case R.id.button_liveview_calibrate:
                    Hide();
                    mActivity.ShowLiveViewCalibrate();
                    break;
                default: break;
            }
        }
    };

    public void Hide() {
        // GONE rather than INVISIBLE, so the hidden overlay takes no layout space and receives no
        // touches.
        this.setVisibility(GONE);
    }

    public void Show() {
        this.setVisibility(VISIBLE);
    }

    void cleanup() {
    }
}
