/*
 * Stand-in for org.artoolkit.ar.base.NativeInterface, the JNI entry points of the ARToolKit
 * marker tracking library (a native device library that is not part of this project). Only the
 * members the app calls are here; the settings are kept but nothing reads them.
 */
package org.artoolkit.ar.base;

public class NativeInterface {

    private static int imageProcMode = 0;
    private static int videoThresholdMode = 0;

    public static void arwSetImageProcMode(int mode) {
        imageProcMode = mode;
    }

    public static void arwSetVideoThresholdMode(int mode) {
        videoThresholdMode = mode;
    }
}
