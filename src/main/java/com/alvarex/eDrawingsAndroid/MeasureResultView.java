/*
 * Panel that shows measurement results as text and resizes itself to fit the number of text lines.
 * Clicking the text goes to MeasureResultClickListener, which is given this view. Each measurement
 * added afterwards passes mEditVertexMode on to EdwMeasure.
 */
package com.alvarex.eDrawingsAndroid;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MeasureResultView extends RelativeLayout
{
    // Member constants
    private static final int lineFontSPLineSpacing = 4;
    /**
     * lineFontSP, lineFontSPLineSpacing and layoutmargin are scaled by display density below.
     * lineWidth goes to the layout params unscaled, as raw pixels.
     */
    private static final int lineHeight = 50;
    private static final int layoutmargin = 4;
    private static final int lineWidth = 525;
    private static final int lineFontSP = 8;

    // Member fields
    TextView mMeasureResultsTextView;
    // Vertex edit mode chosen on the results text; off until the text is clicked.
    boolean mEditVertexMode = false;

    // Member objects
    private View.OnClickListener onMeasureResultsTextViewListener = new MeasureResultClickListener(this);

    // Constructor
    public MeasureResultView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.measure_results, this);
        init();
    }

    // Member methods
    private void init() {
        // Field initializers run before the constructor body, so the click listener already exists
        // when it is attached here.
        this.mMeasureResultsTextView = findViewById(R.id.measure_results_text);
        this.mMeasureResultsTextView.setOnClickListener(onMeasureResultsTextViewListener);
    }
    public void cleanup() {
    }
    @Override protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (visibility == VISIBLE)
            this.updateUIState();
    }

    public void setMeasureResultsText(String measure_results_text) {
        // Local variables
        int numberOfLines;
        DisplayMetrics metrics;

        this.mMeasureResultsTextView.setText(measure_results_text);

        numberOfLines = this.mMeasureResultsTextView.getLineCount();

        metrics = this.getContext().getResources().getDisplayMetrics();

        // Each line is (8 + 4) times the density, rounded, plus one margin of 4 times the density,
        // rounded. At density 2, three lines give 3 * 24 + 8 = 80 px high and 525 px wide.
        this.setLayoutParams(new LayoutParams(lineWidth,
                numberOfLines * (int)((lineFontSP + lineFontSPLineSpacing) * metrics.density + 0.5) + ((int)(layoutmargin * metrics.density + 0.5))));
    }

    public void updateUIState() {
    }

    /**
     * Called on each Measure_ResultsChanged. A newly added measurement keeps the vertex edit mode
     * chosen on the results text.
     */
    public void resultView_MeasurementAdded() {
        EdwMeasure.setEditVertexMode(this.mEditVertexMode);
    }
}
