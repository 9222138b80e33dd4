/*
 * Keeps the measure result view in step with the measure tool: on a results-changed event while
 * measuring is active, it shows the results string, or hides the view when that string is empty.
 */
package com.alvarex.eDrawingsAndroid;

import android.view.View;

class MeasureResultsChangedHandler implements EdwEventListener {
    final ModelViewActivity activity;

    MeasureResultsChangedHandler(ModelViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(EdwEvent ev) {
        // Events that arrive after the measure tool is closed are dropped, so they cannot bring
        // the view back.
        if (!EdwMeasure.IsActive())
            return;

        if (ev.GetEventId() == EdwMeasure.Event.Measure_ResultsChanged) {
            String measureString = EdwMeasure.GetResultsString();
            if (!measureString.isEmpty()) {
                activity.measureResultView.setMeasureResultsText(measureString);
                activity.measureResultView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the view's layout space reserved.
                activity.measureResultView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
