/*
 * Stand-in for graphics.camera.util.gles.OffscreenSurface, an off-screen (pbuffer) EGL surface
 * from an outside EGL/GL helper library that is not part of this project. It allocates nothing;
 * only the members the app calls are here.
 */
package graphics.camera.util.gles;

public class OffscreenSurface {

    private EglCore eglCore;

    public OffscreenSurface(EglCore eglCore, int width, int height) {
        this.eglCore = eglCore;
    }

    public void makeCurrent() {
        if (eglCore != null) {
            eglCore.currentSurface = this;
        }
    }

    public void release() {
        if (eglCore != null && eglCore.currentSurface == this) {
            eglCore.currentSurface = null;
        }
        eglCore = null;
    }
}
