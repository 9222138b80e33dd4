/*
 * Stand-in for graphics.camera.util.gles.ProgramType, from an outside EGL/GL helper library that
 * is not part of this project. Only the value the app uses is here.
 */
package graphics.camera.util.gles;

public enum ProgramType {
    // Draws an external (camera) texture.
    TEXTURE_EXT
}
