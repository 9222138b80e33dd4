/*
 * Stand-in for org.artoolkit.ar.base.ARToolKit, the Java side of the ARToolKit marker tracking
 * library (a native device library that is not part of this project). Only the members the app
 * calls are here. It initialises without error, registers markers under increasing ids and
 * never finds a marker in a frame.
 */
package org.artoolkit.ar.base;

public class ARToolKit {

    private static ARToolKit instance = null;

    private boolean initialisedNative = false;
    private boolean initialisedAR = false;
    private int nextMarkerId = 0;

    public static ARToolKit getInstance() {
        if (instance == null) {
            instance = new ARToolKit();
        }
        return instance;
    }

    private ARToolKit() {
    }

    public boolean initialiseNative(String resourcesDirectoryPath) {
        initialisedNative = true;
        return true;
    }

    public boolean initialiseAR(int videoWidth, int videoHeight, String cameraParaPath, int cameraIndex, boolean cameraIsFrontFacing) {
        if (!initialisedNative) {
            return false;
        }
        initialisedAR = true;
        return true;
    }

    /**
     * Returns the new marker's id, or -1 before initialiseAR.
     */
    public int addMarker(String cfg) {
        if (!initialisedAR) {
            return -1;
        }
        return nextMarkerId++;
    }

    /**
     * Accepts the frame; no tracking is done, so no marker is ever visible.
     */
    public boolean convertAndDetect(byte[] frame) {
        return initialisedAR && (frame != null);
    }

    public boolean queryMarkerVisible(int markerUID) {
        return false;
    }

    public float[] queryMarkerTransformation(int markerUID) {
        return new float[16];
    }

    public void cleanup() {
        initialisedAR = false;
        initialisedNative = false;
        nextMarkerId = 0;
    }
}
