package com.alvarex.eDrawingsAndroid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * Live view panel shown in place of the standard views panel. Its two buttons turn the model a
 * step backward or forward on the marker, through LiveView.jni.
 */
public class FlipView extends LinearLayout {

    ImageButton butFlipBackward, butFlipForward;

    public FlipView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflation has to come before init, because init looks up the child buttons by id.
        inflater.inflate(R.layout.flip_view, this);
        init(null, 0);
    }

    public FlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.flip_view, this);
        init(attrs, 0);
    }

    public FlipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.flip_view, this);
        init(attrs, defStyle);
    }

    /**
     * Instance initializers run right after super(...), so this listener already exists when init
     * attaches it.
     */
    final OnClickListener FlipOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.butFlipBackward:
                    LiveView.jni.FlipBackward();
                    break;
                case R.id.butFlipForward:
                    LiveView.jni.FlipForward();
                    break;
                default: break;
            }
        }
    };

    private void init(AttributeSet attrs, int defStyle) {
        setOrientation(VERTICAL);

        butFlipBackward = (ImageButton) findViewById(R.id.butFlipBackward);
        butFlipForward  = (ImageButton) findViewById(R.id.butFlipForward);

        butFlipBackward.setOnClickListener(FlipOnClickListener);
        butFlipForward.setOnClickListener(FlipOnClickListener);
    }
}
