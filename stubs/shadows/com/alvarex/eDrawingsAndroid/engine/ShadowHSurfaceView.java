package com.alvarex.eDrawingsAndroid.engine;

import android.view.SurfaceHolder;

import com.alvarex.eDrawingsAndroid.HSurfaceView;
import com.alvarex.eDrawingsAndroid.ViewerOverlayManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;

/**
 * Stands in for the native side of HSurfaceView: the render surface and the touch input. The
 * surface is accepted and nothing is drawn on it. A single tap deletes the comment under it in
 * markup delete mode, measures the tapped point while the measure tool is active, and otherwise
 * shows the part menu at the tap when a component is selected.
 * It also stands in for the device's surface handling: Robolectric never calls surfaceCreated,
 * while a device does once the view is attached to a window and laid out. So after attaching,
 * each holder callback gets surfaceCreated and then surfaceChanged with the view's size.
 */
@Implements(HSurfaceView.class)
public class ShadowHSurfaceView extends ShadowSurfaceView {

    static boolean animationsLocked;

    @RealObject
    private HSurfaceView surfaceView;

    @Implementation
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posted, so the surface comes after the first layout, as on a device
        surfaceView.post(new Runnable() {
            @Override
            public void run() {
                if (!surfaceView.isAttachedToWindow()) {
                    return;
                }
                FakeSurfaceHolder holder = getFakeSurfaceHolder();
                for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                    callback.surfaceCreated(holder);
                }
                holder.emitSurfaceChanged(holder.getRequestedFormat(), surfaceView.getWidth(), surfaceView.getHeight());
            }
        });
    }

    @Implementation
    protected static boolean init(Object surface) {
        return true;
    }

    @Implementation
    protected static boolean surfaceChanged(Object surface) {
        return true;
    }

    @Implementation
    protected static void surfaceDestroyed(Object surface) {
    }

    /** A touch down is where markup goes next; moves would turn the camera, which is not kept. */
    @Implementation
    protected static void touched(int action, int pointerCount, int[] x, int[] y, int[] pointerId) {
        if (action == 0 && pointerCount > 0) {
            ShadowEdwMarkup.touchedAt(x[0], y[0]);
        }
    }

    @Implementation
    protected static void singletap(int x, int y) {
        if (ShadowEdwMarkup.tapped(x, y)) {
            return;
        }
        if (ShadowEdwMeasure.active) {
            ShadowEdwMeasure.measurePoint(x, y);
        } else if (!EngineStandIn.selection.isEmpty()) {
            ViewerOverlayManager.showUIObject(EngineStandIn.PART_MENU_TOKEN, x, y);
        }
    }

    /** A double tap zooms to fit. */
    @Implementation
    protected static void doubletap(int x, int y) {
        ShadowEdwMarkup.touchedAt(x, y);
        ShadowUIActions.setZoom(1f);
    }

    @Implementation
    protected static void lockAnimations(boolean lock) {
        animationsLocked = lock;
    }
}
