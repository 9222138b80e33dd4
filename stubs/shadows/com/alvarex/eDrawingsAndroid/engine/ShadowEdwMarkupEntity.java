package com.alvarex.eDrawingsAndroid.engine;

import com.alvarex.eDrawingsAndroid.EdwMarkup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native side of EdwMarkup.Entity: the type of the entities kept by
 * ShadowEdwMarkup.
 */
@Implements(className = "com.alvarex.eDrawingsAndroid.EdwMarkup$Entity")
public class ShadowEdwMarkupEntity {

    /** The entity itself when it is a text note, else 0. */
    @Implementation
    protected static long GetAsTextNote(long entity) {
        ShadowEdwMarkup.Entity e = ShadowEdwMarkup.entities.get(entity);
        return e != null && e.type == EdwMarkup.EntityType_TextNote ? entity : 0;
    }

    @Implementation
    protected static int GetEntityType(long entity) {
        ShadowEdwMarkup.Entity e = ShadowEdwMarkup.entities.get(entity);
        return e == null ? EdwMarkup.EntityType_Other : e.type;
    }
}
