package com.alvarex.eDrawingsAndroid;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Static native bindings for the cross-section tool, using the same listener registry as EdwDoc
 * and EdwMeasure. listenerMap exists only after getInstance() has been called once.
 */
public class EdwXSection {

	/* *
	 * START public API
	 * */

	/**
	 * Controls activation state of the cross-section.
	 * 
	 * 
	 */
	public static native void SetActive(boolean activate);

	/**
	 * Aligns the section plane normal to the X axis (the YZ plane).
	 * 
	 */
	public static native void AlignToXAxis();

	/**
	 * Aligns the section plane normal to the Y axis (the XZ plane).
	 * 
	 */
	public static native void AlignToYAxis();

	/**
	 * Aligns the section plane normal to the Z axis (the XY plane).
	 * 
	 */
	public static native void AlignToZAxis();

	/**
	 * Determines if the section plane normal is aligned to the X axis.
	 * 
	 */
	public static native boolean IsAlignToXAxis();

	/**
	 * Determines if the section plane normal is aligned to the Y axis.
	 * 
	 */
	public static native boolean IsAlignToYAxis();

	/**
	 * Determines if the section plane normal is aligned to the Z axis.
	 * 
	 */
	public static native boolean IsAlignToZAxis();

	/**
	 * Determines if the section plane is aligned to the device.
	 * 
	 */
	public static native boolean IsAlignToDevice();

	/**
	 * Determines if the section plane normal is flipped.
	 * 
	 */
	public static native boolean IsNormalFlipped();

	/**
	 * Flips the section plane normal, which shows the other side of the model.
	 * 
	 */
	public static native void SetNormalFlipped(boolean flipped);

	/**
	 * Determines if the caps of the cut faces are displayed.
	 * 
	 */
	public static native boolean IsCapsDisplayed();

	/**
	 * Shows or hides the caps of the cut faces.
	 * 
	 */
	public static native void SetCapsDisplayed(boolean displayed);

	/**
	 * Determines if the section plane is displayed.
	 * 
	 */
	public static native boolean IsPlaneDisplayed();

	/**
	 * Shows or hides the section plane.
	 * 
	 */
	public static native void SetPlaneDisplayed(boolean displayed);

	/* *
	 * END public API
	 * */

	// Event callbacks invoked from native code
	public static void OnEdwXSection_ActivatedStateChanged() {
		// Each listener receives a new EdwEvent with null data, in registration order. Changing
		// this event's listeners from inside a handler throws ConcurrentModificationException.
		if (listenerMap.containsKey(Event.XSection_ActivatedStateChanged)) {
			for (EdwEventListener listener : (ArrayList<EdwEventListener>) listenerMap
					.get(Event.XSection_ActivatedStateChanged)) {
				listener.handler(new EdwEvent(Event.XSection_ActivatedStateChanged));
			}
		}
	}

	public static void OnEdwXSection_PositionChanged() {
		if (listenerMap.containsKey(Event.XSection_PositionChanged)) {
			for (EdwEventListener listener : (ArrayList<EdwEventListener>) listenerMap.get(Event.XSection_PositionChanged)) {
				listener.handler(new EdwEvent(Event.XSection_PositionChanged));
			}
		}
	}

	protected EdwXSection() {
		// The static map is replaced on every construction, and getInstance() constructs only
		// once. Every Event value starts with an empty list.
		listenerMap = new HashMap();
		for (Event e : Event.values()) {
			listenerMap.put(e, new ArrayList<EdwEventListener>());
		}

	}

	public static HashMap listenerMap;

	/**
	 * Nulls and ids that are not in EdwXSection.Event are ignored. A listener that is already
	 * registered, compared by equals, is skipped.
	 */
	public void addListener(EdwEventId id, EdwEventListener listener) {
		if (id != null && listener != null) {
			if (listenerMap.containsKey(id)) {
				ArrayList listeners = (ArrayList) listenerMap.get(id);
				if (!listeners.contains(listener)) {
					listeners.add(listener);
				}
			}
		}
	}

	/**
	 * Unknown ids, nulls and unregistered listeners are no-ops.
	 */
	public void removeListener(EdwEventId id, EdwEventListener listener) {
		if (id != null && listener != null) {
			if (listenerMap.containsKey(id)) {
				ArrayList listeners = (ArrayList) listenerMap.get(id);
				listeners.remove(listener);
			}
		}
	}

	private static EdwXSection instance;

	public static EdwXSection getInstance() {
		if (instance == null) {
			instance = new EdwXSection();
		}
		return instance;
	}

	/**
	 * The constructor registers a new value automatically, but it is dispatched only if a matching
	 * static On* method exists.
	 */
	enum Event implements EdwEventId {
		/*
		* Sent when the cross-section is switched on or off.
		*/
		XSection_ActivatedStateChanged,

		/*
		* Sent when the section plane moves or changes its alignment.
		*/
		XSection_PositionChanged
	}

}
