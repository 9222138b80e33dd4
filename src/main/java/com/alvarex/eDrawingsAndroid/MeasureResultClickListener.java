package com.alvarex.eDrawingsAndroid;

import android.view.View;

/**
 * A click on the results text toggles vertex edit mode of the measurement. The text is shown
 * selected while the mode is on.
 */
class MeasureResultClickListener implements View.OnClickListener {
    final MeasureResultView resultView;

    MeasureResultClickListener(MeasureResultView view) {
        resultView = view;
    }

    public void onClick(View v) {
        resultView.mEditVertexMode = !resultView.mEditVertexMode;
        v.setSelected(resultView.mEditVertexMode);
        EdwMeasure.setEditVertexMode(resultView.mEditVertexMode);
        EdwRenderMgr.Update(true);
    }
}
