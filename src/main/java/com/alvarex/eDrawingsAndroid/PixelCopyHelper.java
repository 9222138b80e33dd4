/*
 * Makes PixelCopy blocking: capture posts the copy to one background thread and waits on this
 * object until the callback stores the result code and notifies, or one second passes.
 */
package com.alvarex.eDrawingsAndroid;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.PixelCopy;
import android.view.SurfaceView;

import androidx.annotation.RequiresApi;

@RequiresApi(Build.VERSION_CODES.N)
class PixelCopyHelper implements PixelCopy.OnPixelCopyFinishedListener {
    /**
     * Shared by all instances; its thread starts at class load and is never quit.
     */
    private static Handler handler;
    private int result = -1;

    static {
        HandlerThread pixelCopyThread = new HandlerThread("PixelCopyHelper");
        pixelCopyThread.start();
    
        handler = new Handler(pixelCopyThread.getLooper());
    }
    
    /**
     * The caller must hold this object's monitor. It waits at most 1000 ms and returns whatever is
     * in result. Before this capture's callback that is -1.
     */
    private int awaitResult() {
        try {
            wait(1000);
        }
        catch (InterruptedException ie) {
        }
        return result;
    }
    
    @RequiresApi(api = Build.VERSION_CODES.N)
    public int capture(SurfaceView view, Bitmap bm) {
        // The callback also locks this object, so it cannot store and notify before wait releases
        // the monitor, and a fast copy is not missed.
        synchronized (this) {
            result = -1;
            PixelCopy.request(view, bm, this, handler);
            return awaitResult();
        }
    }
    
    @Override
    public void onPixelCopyFinished(int copyResult) {
        synchronized (this) {
            result = copyResult;
            this.notify();
        }
    }
}
