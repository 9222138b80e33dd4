package com.alvarex.eDrawingsAndroid;

import android.view.View;

/**
 * Shared by the four filter buttons of MeasureView. A click toggles the button, pushes all
 * buttons into the measure filters and reads them back.
 */
class MeasureFilterClickListener implements View.OnClickListener {
    final MeasureView measureView;

    MeasureFilterClickListener(MeasureView view) {
        measureView = view;
    }

    public void onClick(View v) {
        v.setSelected(!v.isSelected());

        measureView.setUIState();
        // Reading back shows all filters on as no button selected.
        measureView.updateUIState();
    }
}
