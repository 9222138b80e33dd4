/*
 * Hosts the native renderer's drawing surface and feeds it touches. Surface lifecycle callbacks
 * pass the Surface to the native init, surfaceChanged and surfaceDestroyed calls, and start-up is
 * reported to the optional SurfaceViewCallback. Each touch goes to a GestureDetector first, and
 * its listener handles taps. Events the detector leaves unconsumed go to LiveView and then, for
 * down, move and up, to native touched as pointer coordinate and id arrays, right after the
 * callback gets onSurfaceViewChanged.
 */
package com.alvarex.eDrawingsAndroid;

import android.content.Context;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class HSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	private GestureDetector gestureDetector;
	private SurfaceViewCallback callback;
	/**
	 * When false, surfaceCreated skips JVM setup and native init and reports success to the
	 * callback.
	 */
	private boolean m_initHoops = true;

	public HSurfaceView(Context context) {
		super(context);
		getHolder().addCallback(this);		
		// Uses the shared ViewerGestureListener instance and leaves callback null, so no start-up
		// or change notifications are sent.
		gestureDetector = new GestureDetector(context, ViewerGestureListener.getInstance());
	}
	
	public HSurfaceView(Context context, SurfaceViewCallback callback) {
		this(context, callback, true);
	}
	
	public HSurfaceView(Context context, SurfaceViewCallback callback, boolean iinitHoops) {
		super(context);
		this.callback = callback;
		getHolder().addCallback(this);
		m_initHoops = iinitHoops;
		// Each construction of ViewerGestureListener replaces its static listener map, dropping
		// listeners registered before.
		gestureDetector = new GestureDetector(context, new ViewerGestureListener());
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// The detector returns true when it consumed the event; only unconsumed events are
		// processed below.
		boolean processEvent = !gestureDetector.onTouchEvent(event);

		if (processEvent) {
			LiveView.getInstance().onTouchEvent(event);

			// Native action codes are 0 for down, 1 for move and 2 for up; other actions such as
			// cancel stay -1 and are not forwarded.
			int action = -1;
			int pointerCount = event.getPointerCount();
			int[] x = new int[pointerCount];
			int[] y = new int[pointerCount];
			int[] pointerIds = new int[pointerCount];
			
			for (int i = 0; i < pointerCount; i++) {
				x[i] = (int) event.getX(i);
				y[i] = (int) event.getY(i);
				pointerIds[i] = event.getPointerId(i);
			}
			
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				action = 0;
				break;
				
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				action = 2;
				break;
				
			case MotionEvent.ACTION_MOVE:
				action = 1;
				break;
				
			}
			
			// Moves older than 100 ms are dropped but still reported as handled; an event stamped
			// 1000 seen at uptime 1150 is 150 ms old and skipped.
			if ( (action == 1) && eventTooOld(event) ) {
				return true;
			}
			if (action != -1) {
				if (callback != null) {
					callback.onSurfaceViewChanged();
				}
				touched(action, pointerCount, x, y, pointerIds);
			}
		}
		return true;
	}
	
	private boolean eventTooOld(MotionEvent event) {
		final long tooOldThreshold;
		final long eventAge;
		
		tooOldThreshold = 100;			// msec to consider an event too old to process
		eventAge = SystemClock.uptimeMillis() - event.getEventTime();
		
		return eventAge > tooOldThreshold;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		surfaceChanged(getHolder().getSurface());
	}

    public void surfaceCreated(SurfaceHolder holder) {
    	UIActions.setSurfaceContext(getContext());
    	boolean ret = true;
    	if( m_initHoops){
    		UIActions.setJVM();
    		// ret stays true when native init is skipped.
    		ret = init(getHolder().getSurface());
    	}
    	if( callback != null ){
    		UIActions.setFontDirectory(ViewerUtils.FONT_DIRECTORY_PATH);
    		callback.onAppInit(ret);
    	}
    }
    
    public void surfaceDestroyed(SurfaceHolder holder) {
        // While in the background the surface context is kept and native teardown is skipped.
        if(!ViewerUtils.isBackground() ){
        	UIActions.setSurfaceContext(null);
			surfaceDestroyed(getHolder().getSurface());
		}
    }

    public static native boolean init(Object surface);
	public static native boolean surfaceChanged(Object surface);
	public static native void surfaceDestroyed(Object surface);
	public static native void touched(int action, int pointerCount, int[] x, int[] y, int[] pointerId);
	public static native void singletap(int x, int y);
	public static native void doubletap(int x, int y);
	public static native void lockAnimations(boolean lock);
}
