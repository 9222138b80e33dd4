/*
 * Stand-in for graphics.camera.util.gles.FullFrameRect, from an outside EGL/GL helper library
 * that is not part of this project. Only the members the app calls are here; drawing does
 * nothing.
 */
package graphics.camera.util.gles;

public class FullFrameRect {

    private Texture2dProgram program;

    public FullFrameRect(Texture2dProgram program) {
        this.program = program;
    }

    public int createTextureObject() {
        return program.createTextureObject();
    }

    /**
     * Would draw the texture over the whole viewport with the given texture matrix.
     */
    public void drawFrame(int textureId, float[] texMatrix) {
    }

    public void release(boolean doEglCleanup) {
        program = null;
    }
}
