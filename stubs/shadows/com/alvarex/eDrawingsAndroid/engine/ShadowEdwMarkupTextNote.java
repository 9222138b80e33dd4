package com.alvarex.eDrawingsAndroid.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native side of EdwMarkup.TextNote: the text, border and placement of the
 * notes kept by ShadowEdwMarkup. Nothing is laid out or drawn.
 */
@Implements(className = "com.alvarex.eDrawingsAndroid.EdwMarkup$TextNote")
public class ShadowEdwMarkupTextNote {

    @Implementation
    protected static void SetBorderType(long entity, int border_type) {
        ShadowEdwMarkup.Entity e = ShadowEdwMarkup.entities.get(entity);
        if (e != null) {
            e.borderType = border_type;
            EngineStandIn.dirty = true;
        }
    }

    @Implementation
    protected static void AutoPosition(long entity, boolean auto_position) {
        ShadowEdwMarkup.Entity e = ShadowEdwMarkup.entities.get(entity);
        if (e != null) {
            e.autoPosition = auto_position;
        }
    }

    @Implementation
    protected static String GetText(long entity) {
        ShadowEdwMarkup.Entity e = ShadowEdwMarkup.entities.get(entity);
        return e == null ? "" : e.text;
    }

    @Implementation
    protected static void SetText(long entity, String text) {
        ShadowEdwMarkup.Entity e = ShadowEdwMarkup.entities.get(entity);
        if (e != null) {
            e.text = text;
            ShadowEdwMarkup.noteTextChanged(e);
        }
    }
}
