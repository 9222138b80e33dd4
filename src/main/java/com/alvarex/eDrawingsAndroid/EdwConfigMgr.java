/*
 * Keeps a listener registry for the single active-configuration-changed event and dispatches that
 * event. listenerMap is static but created only by the constructor, so getInstance must run before
 * onActiveConfigChanged reads it. Listeners are kept once each, per id, and ids other than this
 * class's Event are ignored.
 */
package com.alvarex.eDrawingsAndroid;

import java.util.ArrayList;
import java.util.HashMap;

public class EdwConfigMgr {

    enum Event implements EdwEventId {
        ConfigMgr_ActiveConfigChanged
    }

    private static EdwConfigMgr instance;

    /**
     * Static so the static notifier can reach it; it stays null until getInstance first builds the
     * instance.
     */
    public static HashMap listenerMap;

    protected EdwConfigMgr() {
        listenerMap = new HashMap();
        //add listener sets for the different events
        for (Event ev : Event.values()) {
            // create a new array list for event id and add it to table
            listenerMap.put(ev, new ArrayList<EdwEventListener>());
        }
    }

    public static EdwConfigMgr getInstance() {

        if (instance == null) {
            instance = new EdwConfigMgr();
        }
        return instance;

    }

    /**
     * Calls each listener in registration order with its own new EdwEvent; handlers must not
     * change this list while dispatch is running.
     */
    public static void onActiveConfigChanged() {
        if (listenerMap.containsKey(Event.ConfigMgr_ActiveConfigChanged)) {
            ArrayList listeners = (ArrayList) listenerMap.get(Event.ConfigMgr_ActiveConfigChanged);
            for (Object listenerObj : listeners) {
                EdwEventListener listener = (EdwEventListener) listenerObj;
                listener.handler(new EdwEvent(Event.ConfigMgr_ActiveConfigChanged));
            }
        }
    }

    /**
     * A listener that is already registered is not added again.
     */
    public void addListener(EdwEventId eventId, EdwEventListener listener) {
        if (eventId == null || listener == null) {
            return;
        }
        if (listenerMap.containsKey(eventId)) {
            ArrayList listeners = (ArrayList) listenerMap.get(eventId);
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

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
