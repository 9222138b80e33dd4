/*
 * Panel that lets the user view and change the live-view camera's field width and height through
 * the native camera interface on LiveView.jni. Each constructor inflates the layout into this view
 * and then wires every button and text box to a listener. A button press steps a value by
 * INCREMENT from the camera's current setting and echoes the result into its box. The keyboard's
 * Done action parses a box and pushes a valid positive number to the camera. Whenever the panel
 * becomes visible, the boxes are refilled from the camera, so text that was typed but rejected
 * does not carry over.
 */
package com.alvarex.eDrawingsAndroid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LiveViewCameraProperties extends RelativeLayout {
    private static final String TAG = "LiveViewCameraProperties";
    private Button butFieldWidthUp, butFieldWidthDown, butFieldHeightUp, butFieldHeightDown;
    private Button butTargetDistanceUp, butTargetDistanceDown;
    /**
     * Step in camera units for each button press; for example, a field width of 1.0 becomes 1.01
     * on an up press. Float addition can land on a neighbour of the decimal value, which
     * Float.toString then shows with extra digits.
     */
    final float INCREMENT = 0.01f;
    EditText editTextFieldWidth, editTextFieldHeight, editTextTargetDistance;

    public LiveViewCameraProperties(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the layout's children to this view; it must come before init, whose
        // findViewById calls would otherwise return null and fail on setOnClickListener.
        inflater.inflate(R.layout.liveview_camera_properties, this);
        init(null, 0);
    }

    public LiveViewCameraProperties(Context context, AttributeSet attrs) {
        // Used when the panel is declared in an XML layout; same inflate-then-init order as the
        // first constructor.
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.liveview_camera_properties, this);
        init(attrs, 0);
    }

    public LiveViewCameraProperties(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.liveview_camera_properties, this);
        init(attrs, defStyle);
    }

    /**
     * Looks up every child by id, gives the six buttons the one shared click listener and gives
     * each of the three boxes its own editor listener; attrs and defStyle are accepted but not
     * read.
     */
    private void init(AttributeSet attrs, int defStyle) {
        // Load the button.
        butFieldWidthUp = (Button) findViewById(R.id.button_liveview_field_width_up);
        butFieldWidthUp.setOnClickListener(CameraPropertiesOnClickListener);
        butFieldWidthDown = (Button) findViewById(R.id.button_liveview_field_width_down);
        butFieldWidthDown.setOnClickListener(CameraPropertiesOnClickListener);
        butFieldHeightUp = (Button) findViewById(R.id.button_liveview_field_height_up);
        butFieldHeightUp.setOnClickListener(CameraPropertiesOnClickListener);
        butFieldHeightDown = (Button) findViewById(R.id.button_liveview_field_height_down);
        butFieldHeightDown.setOnClickListener(CameraPropertiesOnClickListener);
        butTargetDistanceUp = (Button) findViewById(R.id.button_liveview_target_distance_up);
        butTargetDistanceUp.setOnClickListener(CameraPropertiesOnClickListener);
        butTargetDistanceDown = (Button) findViewById(R.id.button_liveview_target_distance_down);
        butTargetDistanceDown.setOnClickListener(CameraPropertiesOnClickListener);

        editTextFieldWidth = (EditText) findViewById(R.id.edit_text_camera_field_width);
        editTextFieldWidth.setOnEditorActionListener(FieldWidthOnEditorActionListener);
        editTextFieldHeight  = (EditText) findViewById(R.id.edit_text_camera_field_height);
        editTextFieldHeight.setOnEditorActionListener(FieldHeightOnEditorActionListener);
        editTextTargetDistance = (EditText) findViewById(R.id.edit_text_camera_target_distance);
        editTextTargetDistance.setOnEditorActionListener(TargetDistanceOnEditorActionListener);
    }

    /**
     * Each press reads the camera's current value first, so repeated presses build on what the
     * camera holds, not on the text in the box. As with typed input, a step down to zero or below
     * is skipped.
     */
    final View.OnClickListener CameraPropertiesOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Boxed Float so toString can produce the box text directly from the stepped value.
            Float editTextValue;
            switch (v.getId()) {
                case R.id.button_liveview_field_width_up:
                    editTextValue = LiveView.jni.GetCameraFieldWidth() + INCREMENT;
                    LiveView.jni.SetCameraFieldWidth(editTextValue);
                    editTextFieldWidth.setText(editTextValue.toString());
                    break;
                case R.id.button_liveview_field_width_down:
                    editTextValue = LiveView.jni.GetCameraFieldWidth() - INCREMENT;
                    // Example: a width of 0.01 minus 0.01 gives 0, so the press leaves both the
                    // camera and the text unchanged.
                    if (editTextValue <= 0) break;
                    LiveView.jni.SetCameraFieldWidth(editTextValue);
                    editTextFieldWidth.setText(editTextValue.toString());
                    break;
                case R.id.button_liveview_field_height_up:
                    editTextValue = LiveView.jni.GetCameraFieldHeight() + INCREMENT;
                    LiveView.jni.SetCameraFieldHeight(editTextValue);
                    editTextFieldHeight.setText(editTextValue.toString());
                    break;
                case R.id.button_liveview_field_height_down:
                    editTextValue = LiveView.jni.GetCameraFieldHeight() - INCREMENT;
                    if (editTextValue <= 0) break;
                    LiveView.jni.SetCameraFieldHeight(editTextValue);
                    editTextFieldHeight.setText(editTextValue.toString());
                    break;
                default: break;
            }
        }
    };

    /**
     * Applies the typed field width only when the keyboard's Done action fires; other actions are
     * ignored. Returning false on every path leaves the action unconsumed, so the system's default
     * handling for it still runs.
     */
    final TextView.OnEditorActionListener FieldWidthOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                Float editTextValue;
                try {
                    // Reads the width box directly rather than through v. "abc" throws and returns
                    // with no change; "1e40" parses to Infinity and "-2" parses, but both then
                    // fail the check below.
                    editTextValue = Float.parseFloat(editTextFieldWidth.getText().toString());
                } catch (NumberFormatException e) {
                    return false;
                }
                // Rejects zero, negatives, NaN (from typing "NaN") and infinities; a rejected
                // value stays in the box while the camera keeps its old value.
                if (editTextValue > 0 && !editTextValue.isNaN() && !editTextValue.isInfinite()) {
                    LiveView.jni.SetCameraFieldWidth(editTextValue);
                }
            }
            return false;
        }
    };

    /**
     * Same parse-and-check flow as the width listener, applied to the field height box and the
     * camera's field height.
     */
    final TextView.OnEditorActionListener FieldHeightOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                Float editTextValue;
                try {
                    editTextValue = Float.parseFloat(editTextFieldHeight.getText().toString());
                } catch (NumberFormatException e) {
                    return false;
                }
                if (editTextValue > 0 && !editTextValue.isNaN() && !editTextValue.isInfinite()) {
                    LiveView.jni.SetCameraFieldHeight(editTextValue);
                }
            }
            return false;
        }
    };

    /**
     * Parses and checks the target distance box by the same rules as the other two boxes.
     */
    final TextView.OnEditorActionListener TargetDistanceOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                Float editTextValue;
                try {
                    editTextValue = Float.parseFloat(editTextTargetDistance.getText().toString());
                } catch (NumberFormatException e) {
                    return false;
                }
                if ((editTextValue > 0) && !editTextValue.isNaN() && !editTextValue.isInfinite()) {
                    // Target distance is not applied.
                }
            }
            return false;
        }
    };


    /**
     * Runs when this view or an ancestor changes visibility. On becoming visible, both boxes are
     * overwritten with the camera's current width and height, which discards any rejected text
     * left from before. The target distance box is not refreshed here.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            editTextFieldWidth.setText(Float.toString(LiveView.jni.GetCameraFieldWidth()));
            editTextFieldHeight.setText(Float.toString(LiveView.jni.GetCameraFieldHeight()));
        }
    }

    void cleanup() {
    }

}
