/*
 * Turns GestureDetector taps into native tap calls and events for registered listeners. Single and
 * double taps first go to HSurfaceView's native singletap or doubletap, while long presses skip
 * native code. Listeners are kept in one list per GestureEvent in a static map, so every instance
 * notifies the same lists. Each listener gets its own new EdwEvent wrapping the MotionEvent.
 */
package com.alvarex.eDrawingsAndroid;

import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.HashMap;

public class ViewerGestureListener extends GestureDetector.SimpleOnGestureListener {

	private static ViewerGestureListener instance = null;

	/**
	 * Keys are GestureEvent values; each constructor replaces the map with fresh empty lists,
	 * dropping any listeners added before.
	 */
	public  static HashMap listenerMap;

	public ViewerGestureListener() {
		listenerMap = new HashMap();
		for( GestureEvent event : GestureEvent.values() ){
			listenerMap.put(event, new ArrayList<EdwEventListener>());	
		}
	}

	/**
	 * Creates the shared instance on the first call and reuses it afterwards.
	 */
	public static ViewerGestureListener getInstance(){
		if(instance == null ){
			instance = new ViewerGestureListener();
		}
		return instance;
	}

	public void addListener(EdwEventId id, EdwEventListener listener){
		// Null arguments, ids without a list and listeners already in the list are ignored, so a
		// listener is called at most once per event.
		if( id != null && listener != null && listenerMap.containsKey(id)){
			if (!((ArrayList<EdwEventListener>) listenerMap.get(id)).contains(listener)) {
			    ((ArrayList<EdwEventListener>) listenerMap.get(id)).add(listener);
			}
		}
	}

	public void removeListener(EdwEventId id, EdwEventListener listener){
		if( id != null && listener != null && listenerMap.containsKey(id)){
			((ArrayList<EdwEventListener>) listenerMap.get(id)).remove(listener);
		}
	}

	/**
	 * Locks or unlocks the view animations the engine runs for gestures, such as the move started
	 * by a double tap, so the view stays where it is.
	 */
	public void lockAnimations(boolean lock) {
		HSurfaceView.lockAnimations(lock);
	}

	public boolean onDoubleTapEvent(final MotionEvent event) {
		// Acts only on the up action of the second tap, so the down and move events of a double
		// tap are consumed without effect.
		if( event.getAction() == MotionEvent.ACTION_UP ){
			HSurfaceView.doubletap( (int) event.getX(0), (int) event.getY(0) );
			for( EdwEventListener l : (ArrayList<EdwEventListener>) listenerMap.get(GestureEvent.Gesture_DoubleTap) ){
				l.handler( new EdwEvent(GestureEvent.Gesture_DoubleTap,new MotionEventData(this,event)) );
			}
		}
		return true;
	}

	public void onLongPress(final MotionEvent event) {
		for( EdwEventListener l : (ArrayList<EdwEventListener>) listenerMap.get(GestureEvent.Gesture_LongPress) ){
			l.handler( new EdwEvent(GestureEvent.Gesture_LongPress,new MotionEventData(this,event)) );
		}
	}

	public boolean onSingleTapConfirmed(final MotionEvent event) {
		HSurfaceView.singletap( (int) event.getX(0), (int) event.getY(0) );
		for( EdwEventListener l : (ArrayList<EdwEventListener>) listenerMap.get(GestureEvent.Gesture_SingleTap) ){
			l.handler( new EdwEvent(GestureEvent.Gesture_SingleTap,new MotionEventData(this,event)) );
		}
		return true;
	}
}
