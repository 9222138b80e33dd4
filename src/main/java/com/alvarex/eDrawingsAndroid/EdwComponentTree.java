/*
 * Wraps native component-tree calls that work on long handles (children, parent, name,
 * sub-assembly test, selection, visibility and transparency) and keeps a listener registry for
 * four tree events. listenerMap is static, but only the constructor creates and fills it, so
 * getInstance must run before any static notifier reads the map. Each notifier looks up its
 * event's list and calls every listener's handler with a new EdwEvent. addListener and
 * removeListener act only on the four ids created here, and each listener is stored at most once
 * per event.
 */
package com.alvarex.eDrawingsAndroid;

import java.util.ArrayList;
import java.util.HashMap;

public class EdwComponentTree {

    enum Event implements EdwEventId {

        ComponentTree_ComponentVisibilityChanged, ComponentTree_ComponentTransparencyChanged, ComponentTree_SelectionChanged, ComponentTree_FadeInDone
    }

    /**
     * Components are referred to by long handles from the native side; array methods return or
     * accept several handles at once.
     */
    public static native long[] GetChildComponents(long handle);

    public static native String GetComponentName(long handle);

    public static native long GetParentComponent(long handle);

    public static native long[] GetSelectedComponents();

    public static native boolean IsComponentASubAssem(long handle);

    public static native boolean IsComponentSelected(long handle);

    public static native boolean IsComponentTransparent(long handle);

    public static native boolean IsComponentVisible(long handle);

    /**
     * Selection setters return a boolean from the native call.
     */
    public static native boolean SetSelectedComponent(long handle);

    public static native boolean SetSelectedComponents(long[] handles);

    public static native boolean ClearSelectedItems();

    /**
     * The setters come in three forms: a handle array (All), one handle, or a handle array (Some);
     * the boolean names the state to apply.
     */
    public static native void SetTransparencyForAll(long[] handles, boolean bTransparent);

    public static native void SetTransparencyForOne(long handle, boolean bTransparent);

    public static native void SetTransparencyForSome(long[] handles, boolean bTransparent);

    public static native void SetVisibilityForAll(long[] handles, boolean bVisible);

    public static native void SetVisibilityForOne(long handle, boolean bVisible);

    public static native void SetVisibilityForSome(long[] handles, boolean bVisible);

    private static EdwComponentTree instance;

    /**
     * Static so the static notifiers can reach it; it is null until the constructor first runs.
     */
    public static HashMap listenerMap;

    /**
     * Creates an empty listener list for each of the four Event values.
     */
    protected EdwComponentTree() {
            listenerMap = new HashMap();
            //add listener sets for the different events
            for (Event ev : Event.values()) {
                // create a new array list for event id and add it to table
                listenerMap.put(ev, new ArrayList<EdwEventListener>());
            }
        }

        public static EdwComponentTree getInstance() {

            if (instance == null) {
                instance = new EdwComponentTree();
            }
            return instance;

        }

        /**
         * Listeners run in registration order on the calling thread; a handler must not add or
         * remove listeners for this event while it runs, because the list is iterated directly.
         */
        public static void onComponentTransparencyChanged(){
            if (listenerMap.containsKey(Event.ComponentTree_ComponentTransparencyChanged)) {
                ArrayList listeners = (ArrayList) listenerMap.get(Event.ComponentTree_ComponentTransparencyChanged);
                for (Object listenerObj : listeners) {
                    EdwEventListener listener = (EdwEventListener) listenerObj;
                    listener.handler(new EdwEvent(Event.ComponentTree_ComponentTransparencyChanged));
                }
            }
        }

        public static void onComponentVisibilityChanged(){
            if (listenerMap.containsKey(Event.ComponentTree_ComponentVisibilityChanged)) {
                ArrayList listeners = (ArrayList) listenerMap.get(Event.ComponentTree_ComponentVisibilityChanged);
                for (Object listenerObj : listeners) {
                    EdwEventListener listener = (EdwEventListener) listenerObj;
                    listener.handler(new EdwEvent(Event.ComponentTree_ComponentVisibilityChanged));
                }
            }
        }

    /**
     * Same dispatch pattern as the other notifiers, for the fade-in-done event.
     */
    public static void onFadeInDone(){
        if (listenerMap.containsKey(Event.ComponentTree_FadeInDone)) {
            ArrayList listeners = (ArrayList) listenerMap.get(Event.ComponentTree_FadeInDone);
            for (Object listenerObj : listeners) {
                EdwEventListener listener = (EdwEventListener) listenerObj;
                listener.handler(new EdwEvent(Event.ComponentTree_FadeInDone));
            }
        }
    }

    public static void onSelectionChanged(){
            if (listenerMap.containsKey(Event.ComponentTree_SelectionChanged)) {
                ArrayList listeners = (ArrayList) listenerMap.get(Event.ComponentTree_SelectionChanged);
                for (Object listenerObj : listeners) {
                    EdwEventListener listener = (EdwEventListener) listenerObj;
                    listener.handler(new EdwEvent(Event.ComponentTree_SelectionChanged));
                }
            }
        }

        /**
         * Ids not created by the constructor are ignored, and a duplicate listener is not added
         * twice.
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

        /**
         * Removes at most one matching entry; an unknown id or listener changes nothing.
         */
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
