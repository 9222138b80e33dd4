/*
 * Stand-in for graphics.camera.util.gles.EglCore, from an outside EGL/GL helper library that is
 * not part of this project. It creates no EGL display or context; it only records which surface
 * is current. Only the members the app calls are here.
 */
package graphics.camera.util.gles;

import android.opengl.EGLContext;

public class EglCore {

    OffscreenSurface currentSurface = null;

    public EglCore(EGLContext sharedContext, int flags) {
    }

    public void makeNothingCurrent() {
        currentSurface = null;
    }

    public void release() {
        currentSurface = null;
    }
}
