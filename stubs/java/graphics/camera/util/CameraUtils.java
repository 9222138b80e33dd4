/*
 * Stand-in for graphics.camera.util.CameraUtils, camera set-up helpers from an outside library
 * that is not part of this project. Only the members the app calls are here.
 */
package graphics.camera.util;

import android.hardware.Camera;

import java.util.List;

public class CameraUtils {

    /**
     * Sets the preview size to width x height when the camera offers it; otherwise the
     * parameters keep their current preview size.
     */
    public static void choosePreviewSize(Camera.Parameters parms, int width, int height) {
        List<Camera.Size> sizes = parms.getSupportedPreviewSizes();
        if (sizes == null) {
            return;
        }
        for (Camera.Size size : sizes) {
            if (size.width == width && size.height == height) {
                parms.setPreviewSize(width, height);
                return;
            }
        }
    }

    /**
     * Picks a fixed frame rate range equal to desiredThousandFps when the camera offers one and
     * returns it. Otherwise the current range stays and its lower end is returned. Rates are in
     * thousandths of a frame per second.
     */
    public static int chooseFixedPreviewFps(Camera.Parameters parms, int desiredThousandFps) {
        List<int[]> ranges = parms.getSupportedPreviewFpsRange();
        if (ranges != null) {
            for (int[] range : ranges) {
                if (range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX] == desiredThousandFps &&
                        range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] == desiredThousandFps) {
                    parms.setPreviewFpsRange(desiredThousandFps, desiredThousandFps);
                    return desiredThousandFps;
                }
            }
        }
        int[] current = new int[2];
        parms.getPreviewFpsRange(current);
        return current[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];
    }
}
