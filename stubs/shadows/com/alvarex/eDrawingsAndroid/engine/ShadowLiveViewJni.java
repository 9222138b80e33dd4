/*
 * Keeps the live view settings as static fields that each setter writes and each getter reads
 * back, with resetState giving the starting values. Start marks the view started with the marker
 * out of sight, and Stop clears everything unless keepState is set. UpdateScene compares the
 * reported marker visibility with the kept one and calls LiveView's detected or not-detected
 * callback only on a change, so repeated frames with the same visibility fire nothing. Section
 * alignment calls go to ShadowEdwXSection.align, so both shadows report one shared axis.
 */
package com.alvarex.eDrawingsAndroid.engine;

import com.alvarex.eDrawingsAndroid.LiveView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native live view (AR) renderer behind LiveView.jni: freeze, scale, gestures,
 * calibration mode, camera angles, distances and field sizes, and the section in live view, whose
 * alignment is the cross-section tool's (ShadowEdwXSection). It renders nothing; a scene update
 * only reports when the marker comes into or out of sight.
 */
@Implements(className = "com.alvarex.eDrawingsAndroid.LiveView$jni")
public class ShadowLiveViewJni {

    static boolean started;
    static boolean markerVisible;
    static boolean freeze;
    static boolean calibrationMode;
    static boolean xSectionActive;
    static boolean xSectionPlaneVisible;
    static boolean scaleGestureActive;
    static boolean liftGestureActive;
    static boolean renderingBlocked;
    static float scale;
    static float horizontalViewAngle;
    static float verticalViewAngle;
    static float optimalFocusDistance;
    static float targetDistancePortrait;
    static float targetDistanceLandscape;
    static float fieldWidth;
    static float fieldHeight;
    static String deviceModel;

    static void resetState() {
        started = false;
        markerVisible = false;
        freeze = false;
        calibrationMode = false;
        xSectionActive = false;
        xSectionPlaneVisible = true;
        scaleGestureActive = false;
        liftGestureActive = false;
        renderingBlocked = false;
        scale = 1f;
        horizontalViewAngle = 0f;
        verticalViewAngle = 0f;
        optimalFocusDistance = 0f;
        targetDistancePortrait = 0f;
        targetDistanceLandscape = 0f;
        fieldWidth = 0f;
        fieldHeight = 0f;
        deviceModel = null;
    }

    static {
        resetState();
    }

    @Implementation
    protected static void Start(int nWidth, int nHeight, int nDispWidth, int nDispHeigh, float xdpi, float ydpi) {
        started = true;
        markerVisible = false;
    }

    /** Without keepState the live view values start over. */
    @Implementation
    protected static void Stop(boolean keepState) {
        // With keepState true, scale, angles, distances and modes stay as set, so a following
        // Start sees them again; Start itself only clears marker visibility.
        if (!keepState) {
            resetState();
        }
        started = false;
    }

    @Implementation
    protected static void UpdateScene(boolean bMarkVisible, float[] modelMatrix, int nWidth, int nHeight, int nBPP, Object imageBuffer, int screenOrientation) {
        if (bMarkVisible != markerVisible) {
            markerVisible = bMarkVisible;
            if (bMarkVisible) {
                LiveView.OnLiveView_MarkerDetected();
            } else {
                LiveView.OnLiveView_MarkerNotDetected();
            }
        }
    }

    @Implementation
    protected static boolean GetFreeze() {
        return freeze;
    }

    @Implementation
    protected static void SetFreeze(boolean f) {
        freeze = f;
    }

    @Implementation
    protected static boolean GetCalibrationModeEnabled() {
        return calibrationMode;
    }

    @Implementation
    protected static void SetCalibrationModeEnabled(boolean enabled) {
        calibrationMode = enabled;
    }

    @Implementation
    protected static boolean GetXSectionPlaneVisible() {
        return xSectionPlaneVisible;
    }

    @Implementation
    protected static void SetXSectionPlaneVisible(boolean visible) {
        xSectionPlaneVisible = visible;
    }

    @Implementation
    protected static void SetXSectionActive(boolean active) {
        xSectionActive = active;
    }

    @Implementation
    protected static void AlignXSectionToDevice() {
        ShadowEdwXSection.align('D');
    }

    @Implementation
    protected static void AlignXSectionToXAxis() {
        ShadowEdwXSection.align('X');
    }

    @Implementation
    protected static void AlignXSectionToYAxis() {
        ShadowEdwXSection.align('Y');
    }

    @Implementation
    protected static void AlignXSectionToZAxis() {
        ShadowEdwXSection.align('Z');
    }

    @Implementation
    protected static boolean GetScaleGestureActive() {
        return scaleGestureActive;
    }

    @Implementation
    protected static void SetScaleGestureActive(boolean active) {
        scaleGestureActive = active;
    }

    @Implementation
    protected static void SetLiftGestureActive(boolean active) {
        liftGestureActive = active;
    }

    @Implementation
    protected static void SetRenderingBlocked(boolean blocked) {
        renderingBlocked = blocked;
    }

    @Implementation
    protected static float GetCameraHorizontalViewAngle() {
        return horizontalViewAngle;
    }

    @Implementation
    protected static void SetCameraHorizontalViewAngle(float angle) {
        horizontalViewAngle = angle;
    }

    @Implementation
    protected static float GetCameraVerticalViewAngle() {
        return verticalViewAngle;
    }

    @Implementation
    protected static void SetCameraVerticalViewAngle(float angle) {
        verticalViewAngle = angle;
    }

    @Implementation
    protected static float GetCameraOptimalFocusDistance() {
        return optimalFocusDistance;
    }

    @Implementation
    protected static void SetCameraOptimalFocusDistance(float distance) {
        optimalFocusDistance = distance;
    }

    @Implementation
    protected static float GetCameraTargetDistancePortrait() {
        return targetDistancePortrait;
    }

    @Implementation
    protected static void SetCameraTargetDistancePortrait(float distance) {
        targetDistancePortrait = distance;
    }

    @Implementation
    protected static float GetCameraTargetDistanceLandscape() {
        return targetDistanceLandscape;
    }

    @Implementation
    protected static void SetCameraTargetDistanceLandscape(float distance) {
        targetDistanceLandscape = distance;
    }

    @Implementation
    protected static float GetCameraFieldHeight() {
        return fieldHeight;
    }

    @Implementation
    protected static void SetCameraFieldHeight(float height) {
        fieldHeight = height;
    }

    @Implementation
    protected static float GetCameraFieldWidth() {
        return fieldWidth;
    }

    @Implementation
    protected static void SetCameraFieldWidth(float width) {
        fieldWidth = width;
    }

    @Implementation
    protected static void SetDeviceModel(String devicename) {
        deviceModel = devicename;
    }

    @Implementation
    protected static float GetScale() {
        return scale;
    }

    @Implementation
    protected static void SetScale(float s) {
        scale = s;
    }

    /** Home puts the model back at full size. */
    @Implementation
    protected static void Home() {
        scale = 1f;
    }

    /** Drop, flips and recentring move the model in the camera image; nothing is drawn or kept. */
    @Implementation
    protected static void Drop() {
    }

    @Implementation
    protected static void FlipForward() {
    }

    @Implementation
    protected static void FlipBackward() {
    }

    @Implementation
    protected static void Recenter() {
    }
}
