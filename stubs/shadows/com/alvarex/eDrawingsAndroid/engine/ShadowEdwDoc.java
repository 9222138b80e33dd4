package com.alvarex.eDrawingsAndroid.engine;

import com.alvarex.eDrawingsAndroid.EdwDoc;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native engine behind EdwDoc: saving the open document and its modified flag.
 * Saving writes nothing; the file stays as it was loaded (see EngineStandIn).
 */
@Implements(EdwDoc.class)
public class ShadowEdwDoc {

    /** 0 when a document is open, as the engine answers a successful save. */
    @Implementation
    protected static int SaveFile() {
        if (EngineStandIn.loadedPath == null) {
            return EngineStandIn.ERROR_READ;
        }
        EdwDoc.getInstance();
        EdwDoc.OnEDWDocFileSaveStarted();
        EdwDoc.OnEDWDocFileSaveFinished();
        return 0;
    }

    @Implementation
    protected static void SetDirty(boolean dirty) {
        EngineStandIn.dirty = dirty;
    }

    @Implementation
    protected static boolean IsDirty() {
        return EngineStandIn.dirty;
    }
}
