/*
 * Holds a single, lazily created registry of listener lists keyed by event id, and dispatches the
 * active-document-changed event to them. The constructor prepares one empty list for each Event
 * value. addListener and removeListener act only on ids already in the map. The static notifier
 * looks the instance up itself, so it needs no reference, and each listener receives its own new
 * EdwEvent.
 */
package com.alvarex.eDrawingsAndroid;

import java.util.ArrayList;
import java.util.HashMap;

public class EdwApp {

    enum Event implements EdwEventId {

        Application_ActiveDocChanged
    }

    /**
     * Values are ArrayLists of EdwEventListener, one per Event constant.
     */
    public HashMap listenerMap;

    private static EdwApp instance;

    protected EdwApp() {
        this.listenerMap = new HashMap();
        //add listener sets for the different events
        for (Event ev : Event.values()) {

            // create a new array list for event id and add it to table
            listenerMap.put(ev, new ArrayList<EdwEventListener>());
        }

    }

    public static native void CreateNewDocument();

    /**
     * Listeners run in registration order on the calling thread; a handler must not add or remove
     * listeners for this event while it runs, since the list is iterated directly.
     */
    public static void OnEDWApp_ActiveDocChanged() {
        if (EdwApp.getInstance().getListenerMap().containsKey(Event.Application_ActiveDocChanged)) {
            ArrayList listeners = (ArrayList) EdwApp.getInstance().getListenerMap().get(Event.Application_ActiveDocChanged);
            for (Object listenerObj : listeners) {
                EdwEventListener listener = (EdwEventListener) listenerObj;
                listener.handler(new EdwEvent(Event.Application_ActiveDocChanged));
            }
        }
    }

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static EdwApp getInstance() {

        if (instance == null) {
            instance = new EdwApp();
        }
        return instance;

    }

    public void addListener(EdwEventId eventId, EdwEventListener listener) {
        if (eventId == null || listener == null) {
            return;
        }
        // Ids from other classes' Event enums have no entry here and are ignored. A listener
        // already present is not added again.
        if (listenerMap.containsKey(eventId)) {
            ArrayList listeners = (ArrayList) listenerMap.get(eventId);
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

    }

    public HashMap getListenerMap() {
        return listenerMap;
    }

    public void removeListener(EdwEventId eventId, EdwEventListener listener) {
        if (eventId == null || listener == null) {
            return;
        }
        if (listenerMap.containsKey(eventId)) {
            ArrayList listeners = (ArrayList) listenerMap.get(eventId);
            listeners.remove(listener);
        }
    }
}
