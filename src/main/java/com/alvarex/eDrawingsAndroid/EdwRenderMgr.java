package com.alvarex.eDrawingsAndroid;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Static native entry points for the render manager, using the same listener registry as EdwDoc
 * and EdwMeasure. listenerMap exists only after getInstance() has been called once.
 */
public class EdwRenderMgr {

	/* *
	 * START public API
	 * */

	/**
	 * Redraws the scene.
	 */
	public static native void Update();

	/**
	 * Redraws the scene; force redraws even when nothing is marked as changed.
	 */
	public static native void Update(boolean force);

	/**
	 * Rebuilds the scene after display settings have changed.
	 */
	public static native void UpdateScene();

	/**
	 * Recomputes the direction of the floor under the model.
	 */
	public static native void RecomputeFloorDirection(boolean recompute);

	/* *
	 * END public API
	 * */

	// Event callbacks invoked from native code
	public static void OnRenderMgr_RenderFinished() {
		// Each listener receives a new EdwEvent with null data, in registration order.
		if (listenerMap.containsKey(Event.RenderMgr_RenderFinished)) {
			for (EdwEventListener listener : (ArrayList<EdwEventListener>) listenerMap.get(Event.RenderMgr_RenderFinished)) {
				listener.handler(new EdwEvent(Event.RenderMgr_RenderFinished));
			}
		}
	}

	protected EdwRenderMgr() {
		// The static map is replaced on every construction, and getInstance() constructs only
		// once. Every Event value starts with an empty list.
		listenerMap = new HashMap();
		for (Event e : Event.values()) {
			listenerMap.put(e, new ArrayList<EdwEventListener>());
		}

	}

	public static HashMap listenerMap;

	/**
	 * Nulls and ids that are not in EdwRenderMgr.Event are ignored. A listener that is already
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

	private static EdwRenderMgr instance;

	public static EdwRenderMgr getInstance() {
		if (instance == null) {
			instance = new EdwRenderMgr();
		}
		return instance;
	}

	enum Event implements EdwEventId {
		/*
		* Sent after a frame has been rendered.
		*/
		RenderMgr_RenderFinished
	}

}
