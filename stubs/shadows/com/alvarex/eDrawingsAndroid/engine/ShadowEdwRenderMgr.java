package com.alvarex.eDrawingsAndroid.engine;

import com.alvarex.eDrawingsAndroid.EdwRenderMgr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native renderer behind EdwRenderMgr. Nothing is drawn: each Update counts as
 * a finished frame and tells RenderFinished's listeners on the calling thread.
 */
@Implements(EdwRenderMgr.class)
public class ShadowEdwRenderMgr {

    @Implementation
    protected static void Update() {
        renderFinished();
    }

    @Implementation
    protected static void Update(boolean force) {
        renderFinished();
    }

    /** No scene to rebuild: the next Update shows the settings. */
    @Implementation
    protected static void UpdateScene() {
    }

    /** No floor to compute: the stand-in has no geometry. */
    @Implementation
    protected static void RecomputeFloorDirection(boolean recompute) {
    }

    private static void renderFinished() {
        EdwRenderMgr.getInstance();
        EdwRenderMgr.OnRenderMgr_RenderFinished();
    }
}
