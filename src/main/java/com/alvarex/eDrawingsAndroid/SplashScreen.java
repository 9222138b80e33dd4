package com.alvarex.eDrawingsAndroid;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;

/**
 * Splash screen class.
 */
public class SplashScreen extends Activity {
	protected int delayMillis = 1000;
	private Thread waitThread;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Set splash screen layout.
		setContentView(R.layout.activity_splash_screen);

		// Start a thread that will be delayed while it waits for a touch event.
		waitThread = new SplashWaitThread(this, this);
		waitThread.start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Process touch event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// notifyAll needs the thread object's monitor, or it throws
			// IllegalMonitorStateException. The first touch-down wakes the splash wait early.
			synchronized (waitThread) {
				waitThread.notifyAll();
			}
		}

		// Every touch event is consumed, not only ACTION_DOWN.
		return true;

	}

}
