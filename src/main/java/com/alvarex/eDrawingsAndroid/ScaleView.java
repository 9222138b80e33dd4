package com.alvarex.eDrawingsAndroid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shown while the live view scale gesture is on. It shows the model's scale as a percentage of
 * full size, 1.0 from LiveView.jni.GetScale() being 100%. The constructor registers a
 * LiveView_ScaleChanged listener with the LiveView singleton, and cleanup() removes it.
 */
public class ScaleView extends LinearLayout {

    TextView textScale;
    private EdwEvent_ScaleChanged mListener_ScaleChanged;

    public ScaleView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflation has to come before init, because init looks up the label by id.
        inflater.inflate(R.layout.scale_view, this);
        init(null, 0);
    }

    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.scale_view, this);
        init(attrs, 0);
    }

    public ScaleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.scale_view, this);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        textScale = (TextView) findViewById(R.id.text_liveview_scale);

        mListener_ScaleChanged = new EdwEvent_ScaleChanged();
        LiveView.getInstance().addListener(LiveView.Event.LiveView_ScaleChanged, mListener_ScaleChanged);
    }

    /**
     * Scale 0.25 shows as 25%.
     */
    void updateScale() {
        int percent = Math.round(LiveView.jni.GetScale() * 100.0f);
        textScale.setText(getResources().getString(R.string.liveview_scale_text, percent));
    }

    void cleanup() {
        LiveView.getInstance().removeListener(LiveView.Event.LiveView_ScaleChanged, mListener_ScaleChanged);
        mListener_ScaleChanged = null;
    }

    /**
     * The scale is read again whenever this view itself is made visible.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this && visibility == View.VISIBLE && textScale != null) {
            updateScale();
        }
    }

    /**
     * Registered with LiveView for LiveView_ScaleChanged; updates the label while it is shown.
     */
    class EdwEvent_ScaleChanged implements EdwEventListener {
        @Override
        public void handler(EdwEvent evt) {
            if (getVisibility() == View.VISIBLE) {
                updateScale();
            }
        }
    }
}
