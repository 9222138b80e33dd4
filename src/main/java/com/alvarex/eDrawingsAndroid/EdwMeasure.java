package com.alvarex.eDrawingsAndroid;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Static native bindings for the measure tool, using the same listener registry as EdwDoc and
 * EdwMarkup. listenerMap exists only after getInstance() has been called once.
 */
public class EdwMeasure {

	/* *
	 * START public API
	 * */

	/**
	 * Determines if the measure tool is active
	 * 
	 * 
	 */
	public static native boolean IsActive();

	/**
	 * Determines if the measure tool is available
	 * 
	 * 
	 */
	public static native boolean IsAllowed();

	/**
	 * Controls activation state of the measure tool.
	 * 
	 * 
	 */
	public static native void SetActive(boolean activate);

	/**
	 * Gets the last computed measure results in string format.
	 * 
	 * 
	 */
	public static native String GetResultsString();

	/**
	 * Sets a measure filter
	 *
	 */
	public static native void SetFilter(int filter, boolean value);

	/**
	 * Gets the allowed state of measure filter
	 * 
	 * 
	 */
	public static native boolean GetFilterAllowed(int filter);

	/**
	 * Gets the active state of measure filter
	 * 
	 * 
	 */
	public static native boolean GetFilter(int filter);

	/**
	 * Gets the type of the distance measurement in progress, 0 if none.
	 * 
	 */
	public static native int GetActiveDistanceType();

	/**
	 * Gets the details of the current pick: a positive id of the picked details, 0 if nothing is
	 * picked, or a negative value if the pick did not change.
	 * 
	 */
	public static native int CurrentPickDetails();

	/**
	 * Removes all measurements.
	 * 
	 */
	public static native void ClearMeasurements();

	/**
	 * Adds the pick details returned by CurrentPickDetails to the measurements.
	 * 
	 */
	public static native void AddPickDetailsToMeasurement(int pickDetails);

	/**
	 * Ends the distance measurement in progress. 'clear' also removes its selections.
	 * 
	 */
	public static native void EndDistToolMeasurement(boolean clear);

	/**
	 * Controls whether the vertices of the measurement can be moved.
	 * 
	 */
	public static native void setEditVertexMode(boolean editVertexMode);

	/* *
	 * END public API
	 * */

	// Event callbacks invoked from native code
	public static void OnEdwMeasure_ActivatedStateChanged() {
		// Each listener receives a new EdwEvent with null data, in registration order. Changing
		// this event's listeners from inside a handler throws ConcurrentModificationException.
		if (listenerMap.containsKey(Event.Measure_ActivatedStateChanged)) {
			for (EdwEventListener listener : (ArrayList<EdwEventListener>) listenerMap
					.get(Event.Measure_ActivatedStateChanged)) {
				listener.handler(new EdwEvent(Event.Measure_ActivatedStateChanged));
			}
		}
	}

	public static void OnEdwMeasure_FiltersChanged() {
		if (listenerMap.containsKey(Event.Measure_FiltersChanged)) {
			for (EdwEventListener listener : (ArrayList<EdwEventListener>) listenerMap.get(Event.Measure_FiltersChanged)) {
				listener.handler(new EdwEvent(Event.Measure_FiltersChanged));
			}
		}
	}

	public static void OnEdwMeasure_UnitsChanged() {
		if (listenerMap.containsKey(Event.Measure_UnitsChanged)) {
			for (EdwEventListener listener : (ArrayList<EdwEventListener>) listenerMap.get(Event.Measure_UnitsChanged)) {
				listener.handler(new EdwEvent(Event.Measure_UnitsChanged));
			}
		}
	}

	public static void OnEdwMeasure_SelectionsChanged() {
		if (listenerMap.containsKey(Event.Measure_SelectionsChanged)) {
			for (EdwEventListener listener : (ArrayList<EdwEventListener>) listenerMap
					.get(Event.Measure_SelectionsChanged)) {
				listener.handler(new EdwEvent(Event.Measure_SelectionsChanged));
			}
		}
	}

	public static void OnEdwMeasure_ResultsChanged() {
		if (listenerMap.containsKey(Event.Measure_ResultsChanged)) {
			for (EdwEventListener listener : (ArrayList<EdwEventListener>) listenerMap.get(Event.Measure_ResultsChanged)) {
				listener.handler(new EdwEvent(Event.Measure_ResultsChanged));
			}
		}
	}

	protected EdwMeasure() {
		// The static map is replaced on every construction, and getInstance() constructs only
		// once. Every Event value starts with an empty list.
		listenerMap = new HashMap();
		for (Event e : Event.values()) {
			listenerMap.put(e, new ArrayList<EdwEventListener>());
		}

	}

	public static HashMap listenerMap;

	/**
	 * Nulls and ids that are not in EdwMeasure.Event are ignored. A listener that is already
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

	private static EdwMeasure instance;

	public static EdwMeasure getInstance() {
		if (instance == null) {
			instance = new EdwMeasure();
		}
		return instance;
	}

	/**
	 * The constructor registers a new value automatically, but it is dispatched only if a matching
	 * static On* method exists.
	 */
	enum Event implements EdwEventId {
		/*
		* Sent when the measure capability availability changes.
		*/
		Measure_ActivatedStateChanged,

		/*
		* Sent when the measurement filter state changes.
		*/
		Measure_FiltersChanged,

		/*
		* Sent when the measurement units change.
		*/
		Measure_UnitsChanged,

		/*
		* Sent when entities are newly selected.
		*/
		Measure_SelectionsChanged,

		/*
		* Sent when measurement results become available.
		*/
		Measure_ResultsChanged
	}

}
