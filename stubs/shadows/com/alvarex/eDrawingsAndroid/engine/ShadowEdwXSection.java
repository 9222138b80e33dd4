package com.alvarex.eDrawingsAndroid.engine;

import com.alvarex.eDrawingsAndroid.EdwXSection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native cross-section tool behind EdwXSection: whether it is on, the axis its
 * plane is aligned to, the flip, the caps and the plane display. Nothing is cut or drawn.
 */
@Implements(EdwXSection.class)
public class ShadowEdwXSection {

    static boolean active;
    // The axis the plane normal is aligned to: 'X', 'Y' or 'Z', or 'D' for the device, which
    // only live view aligns to (ShadowLiveViewJni)
    static char axis;
    static boolean normalFlipped;
    static boolean capsDisplayed;
    static boolean planeDisplayed;

    static void resetState() {
        active = false;
        axis = 'Z';
        normalFlipped = false;
        capsDisplayed = true;
        planeDisplayed = true;
    }

    static {
        resetState();
    }

    @Implementation
    protected static void SetActive(boolean activate) {
        if (activate != active) {
            active = activate;
            EdwXSection.getInstance();
            EdwXSection.OnEdwXSection_ActivatedStateChanged();
        }
    }

    @Implementation
    protected static void AlignToXAxis() {
        align('X');
    }

    @Implementation
    protected static void AlignToYAxis() {
        align('Y');
    }

    @Implementation
    protected static void AlignToZAxis() {
        align('Z');
    }

    static void align(char newAxis) {
        axis = newAxis;
        positionChanged();
    }

    @Implementation
    protected static boolean IsAlignToXAxis() {
        return axis == 'X';
    }

    @Implementation
    protected static boolean IsAlignToYAxis() {
        return axis == 'Y';
    }

    @Implementation
    protected static boolean IsAlignToZAxis() {
        return axis == 'Z';
    }

    @Implementation
    protected static boolean IsAlignToDevice() {
        return axis == 'D';
    }

    @Implementation
    protected static boolean IsNormalFlipped() {
        return normalFlipped;
    }

    @Implementation
    protected static void SetNormalFlipped(boolean flipped) {
        normalFlipped = flipped;
        positionChanged();
    }

    @Implementation
    protected static boolean IsCapsDisplayed() {
        return capsDisplayed;
    }

    @Implementation
    protected static void SetCapsDisplayed(boolean displayed) {
        capsDisplayed = displayed;
    }

    @Implementation
    protected static boolean IsPlaneDisplayed() {
        return planeDisplayed;
    }

    @Implementation
    protected static void SetPlaneDisplayed(boolean displayed) {
        planeDisplayed = displayed;
    }

    private static void positionChanged() {
        EdwXSection.getInstance();
        EdwXSection.OnEdwXSection_PositionChanged();
    }
}
