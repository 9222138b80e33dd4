package com.alvarex.eDrawingsAndroid;

import android.content.Intent;

class SplashWaitThread extends Thread {
    final SplashScreen launchContext;
    final SplashScreen splashScreen;

    SplashWaitThread(SplashScreen launchContext,
                     SplashScreen splashScreen) {
        super();
        this.launchContext = launchContext;
        this.splashScreen = splashScreen;
    }

    @Override
    public void run() {
        // wait() needs this object's monitor, hence the synchronized block. It returns after
        // delayMillis ms or when notified. A time of 0 waits until notified.
        try {
            synchronized(this) {
                wait(launchContext.delayMillis);
            }
        }
        catch(InterruptedException ex) {
        }
        finally {
            // Runs in finally, so the main activity starts even after an interrupt.
            launchContext.finish();
            Intent i = new Intent();
            i.setClass(splashScreen, MainActivity.class);
            launchContext.startActivity(i);
        }
    }
}
