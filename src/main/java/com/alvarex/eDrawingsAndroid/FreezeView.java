package com.alvarex.eDrawingsAndroid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

/**
 * Notice shown over the live view while the camera image is frozen. The freeze itself is switched
 * through LiveView.jni by the activity, which also shows and hides this view.
 */
public class FreezeView extends LinearLayout {

    public FreezeView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.freeze_view, this);
    }

    public FreezeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.freeze_view, this);
    }

    public FreezeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.freeze_view, this);
    }

    /**
     * Holds nothing to release.
     */
    void cleanup() {
    }
}
