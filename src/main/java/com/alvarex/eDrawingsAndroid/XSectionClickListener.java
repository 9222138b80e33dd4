/*
 * Routes cross-section panel taps: alignment and plane visibility go to LiveView.jni in live view
 * and to EdwXSection otherwise, while flip and caps always use EdwXSection. Every tap, even one
 * with an unhandled id, ends with the panel rereading its state.
 */
package com.alvarex.eDrawingsAndroid;

import android.view.View;

class XSectionClickListener implements View.OnClickListener {
    final XSectionView xSection;

    XSectionClickListener(XSectionView xSection) {
        this.xSection = xSection;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each button names a plane and calls the align for the axis missing from that name:
            // XY to Z, XZ to Y, YZ to X.
            case R.id.butXSectionAlignXY:
                if (LiveView.getInstance().isLiveViewEnabled) {
                    LiveView.jni.AlignXSectionToZAxis();
                } else {
                    EdwXSection.AlignToZAxis();
                }
                break;
            case R.id.textShowPlane:
            // Label and icon share a case so tapping either toggles; the new value is the negation
            // of the current one read from the same side it is written to.
            case R.id.butXSectionShowPlane:
                if (LiveView.getInstance().isLiveViewEnabled) {
                    LiveView.jni.SetXSectionPlaneVisible(!LiveView.jni.GetXSectionPlaneVisible());
                } else {
                    EdwXSection.SetPlaneDisplayed(!EdwXSection.IsPlaneDisplayed());
                }
                break;
            case R.id.butXSectionAlignXZ:
                if (LiveView.getInstance().isLiveViewEnabled) {
                    LiveView.jni.AlignXSectionToYAxis();
                } else {
                    EdwXSection.AlignToYAxis();
                }
                break;
            case R.id.butXSectionAlignYZ:
                if (LiveView.getInstance().isLiveViewEnabled) {
                    LiveView.jni.AlignXSectionToXAxis();
                } else {
                    EdwXSection.AlignToXAxis();
                }
                break;
            case R.id.butXSectionAlignDevice:
                // Device alignment exists only in live view; otherwise the tap changes nothing
                // before the refresh.
                if (LiveView.getInstance().isLiveViewEnabled) {
                    LiveView.jni.AlignXSectionToDevice();
                }

                break;
            case R.id.butXSectionFlip:
            case R.id.textFlipDirection:
                EdwXSection.SetNormalFlipped(!EdwXSection.IsNormalFlipped());
                break;
            case R.id.butXSectionShowCap:
            case R.id.textShowCaps:
                EdwXSection.SetCapsDisplayed(!EdwXSection.IsCapsDisplayed());
                break;
        }
        xSection.updateUIState();
    }
}
