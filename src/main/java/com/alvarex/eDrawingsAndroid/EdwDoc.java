/*
 * Connects native document functions with Java listeners: the native methods save the file and
 * read or set the dirty flag, and native code calls the static On methods when a load, save or
 * rename happens. Each callback looks up the list kept for its Event constant in the shared static
 * listenerMap and calls each listener with a new EdwEvent carrying only that id. listenerMap is
 * filled only when an EdwDoc is constructed, which getInstance does once, so getInstance must run
 * before native callbacks arrive.
 */
package com.alvarex.eDrawingsAndroid;

import java.util.ArrayList;
import java.util.HashMap;

public class EdwDoc {

	public static native int SaveFile();
	
	public static native void SetDirty(boolean dirty);
	
	public static native boolean IsDirty();

	// Event callbacks invoked from native code
	public static void OnEDWDocDocumentNameChanged() {
		// After construction every Event has a list, so this check passes and an empty list simply
		// makes the loop do nothing.
		if (listenerMap.containsKey(Event.FileIO_DocumentNameChanged)) {
			for (EdwEventListener listener : (ArrayList<EdwEventListener>) listenerMap.get(Event.FileIO_DocumentNameChanged)) {
				// Each listener receives its own EdwEvent with null data.
				listener.handler(new EdwEvent(Event.FileIO_DocumentNameChanged));
			}
		}
	}
	
	public static void OnEDWDocFileLoadFinished() {
		if (listenerMap.containsKey(Event.FileIO_FileLoadFinished)) {
			for (EdwEventListener listener : (ArrayList<EdwEventListener>) listenerMap.get(Event.FileIO_FileLoadFinished)) {
				listener.handler(new EdwEvent(Event.FileIO_FileLoadFinished));
			}
		}
	}
	
	public static void OnEDWDocFileLoadProgress() {
		if (listenerMap.containsKey(Event.FileIO_FileLoadProgress)) {
			for (EdwEventListener listener : (ArrayList<EdwEventListener>) listenerMap.get(Event.FileIO_FileLoadProgress)) {
				listener.handler(new EdwEvent(Event.FileIO_FileLoadProgress));
			}
		}
	}

	public static void OnEDWDocFileLoadStarted() {
		if (listenerMap.containsKey(Event.FileIO_FileLoadStarted)) {
			for (EdwEventListener listener : (ArrayList<EdwEventListener>) listenerMap.get(Event.FileIO_FileLoadStarted)) {
				listener.handler(new EdwEvent(Event.FileIO_FileLoadStarted));
			}
		}
	}

	public static void OnEDWDocFileSaveFinished() {
		if (listenerMap.containsKey(Event.FileIO_FileSaveFinished)) {
			for (EdwEventListener listener : (ArrayList<EdwEventListener>) listenerMap.get(Event.FileIO_FileSaveFinished)) {
				listener.handler(new EdwEvent(Event.FileIO_FileSaveFinished));
			}
		}
	}

	public static void OnEDWDocFileSaveStarted() {
		if (listenerMap.containsKey(Event.FileIO_FileSaveStarted)) {
			for (EdwEventListener listener : (ArrayList<EdwEventListener>) listenerMap.get(Event.FileIO_FileSaveStarted)) {
				listener.handler(new EdwEvent(Event.FileIO_FileSaveStarted));
			}
		}
	}
	
	
	/***
	 * 
	 * START MANAGEMENT STUFF
	 */
	
protected EdwDoc() {
		
		// Building another EdwDoc replaces the map and drops every listener already registered.
		listenerMap = new HashMap();
		// Seeding one list per constant lets addListener reject ids that are not EdwDoc events,
		// such as another class's Event.
		for (Event e : Event.values() ) {
			listenerMap.put(e, new ArrayList<EdwEventListener>());	
		}

	}
	public static HashMap listenerMap;
	

	
	
	/**
	 * Ignores null arguments, unknown ids and a listener already in the list by equals, so each
	 * listener is called once per event.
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
	 * Removes one equal listener; unknown ids or absent listeners are ignored.
	 */
	public void removeListener(EdwEventId id, EdwEventListener listener) {
		if (id != null && listener != null) {
			if (listenerMap.containsKey(id)) {
				ArrayList listeners = (ArrayList) listenerMap.get(id);
				listeners.remove(listener);
			}
		}
	}
	
	private static EdwDoc instance;
	
	public static EdwDoc getInstance() {
		if (instance == null) {
			instance = new EdwDoc();
		}
		return instance;
	}

	enum Event implements EdwEventId {

		/**
		* Sent after a file load has started.
		*
		*/
		FileIO_FileLoadStarted,
		
		/**
		* Sent periodically while a file is loading.
		*/
		FileIO_FileLoadProgress,
		
		/**
		* Sent after a file load has completed.
		*/
		FileIO_FileLoadFinished,
		
		/**
		* Sent after a file save has started.
		*/
		FileIO_FileSaveStarted,
		
		/**
		* Sent after a file save has completed.
		*/
		FileIO_FileSaveFinished,
		
		/**
		* Sent after the document name of the assembly changes, or when a rename
		* of a documentReference is done.
		*/
		FileIO_DocumentNameChanged,
			

	}

}
