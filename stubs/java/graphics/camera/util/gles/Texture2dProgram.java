/*
 * Stand-in for graphics.camera.util.gles.Texture2dProgram, from an outside EGL/GL helper library
 * that is not part of this project. It builds no shader program and makes no GL calls; it only
 * keeps its type and hands out texture names. Only the members the app calls are here.
 */
package graphics.camera.util.gles;

public class Texture2dProgram {

    private static int lastTextureId = 0;

    private final ProgramType programType;

    public Texture2dProgram(ProgramType programType) {
        this.programType = programType;
    }

    /**
     * Returns a new texture name, never 0.
     */
    public int createTextureObject() {
        return ++lastTextureId;
    }
}
