package com.alvarex.eDrawingsAndroid.engine;

import com.alvarex.eDrawingsAndroid.EdwComponentTree;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native engine behind EdwComponentTree: the components of the loaded model as a
 * test described them (handle 0 is the model itself), their visibility, transparency and the
 * selection. Each setter tells the matching listeners on the calling thread.
 */
@Implements(EdwComponentTree.class)
public class ShadowEdwComponentTree {

    @Implementation
    protected static long[] GetChildComponents(long handle) {
        return EngineStandIn.childrenOf(handle);
    }

    /** The model itself and unknown handles have no name. */
    @Implementation
    protected static String GetComponentName(long handle) {
        EngineStandIn.Component c = EngineStandIn.components.get(handle);
        return c == null ? "" : c.name;
    }

    @Implementation
    protected static long GetParentComponent(long handle) {
        EngineStandIn.Component c = EngineStandIn.components.get(handle);
        return c == null ? 0 : c.parent;
    }

    @Implementation
    protected static long[] GetSelectedComponents() {
        long[] handles = new long[EngineStandIn.selection.size()];
        int i = 0;
        for (long handle : EngineStandIn.selection) {
            handles[i++] = handle;
        }
        return handles;
    }

    @Implementation
    protected static boolean IsComponentASubAssem(long handle) {
        return EngineStandIn.childrenOf(handle).length > 0;
    }

    @Implementation
    protected static boolean IsComponentSelected(long handle) {
        return EngineStandIn.selection.contains(handle);
    }

    @Implementation
    protected static boolean IsComponentTransparent(long handle) {
        EngineStandIn.Component c = EngineStandIn.components.get(handle);
        return c != null && c.transparent;
    }

    @Implementation
    protected static boolean IsComponentVisible(long handle) {
        EngineStandIn.Component c = EngineStandIn.components.get(handle);
        return c != null && c.visible;
    }

    @Implementation
    protected static boolean SetSelectedComponent(long handle) {
        return SetSelectedComponents(new long[] {handle});
    }

    /** Unknown handles are left out; true when every handle was known. */
    @Implementation
    protected static boolean SetSelectedComponents(long[] handles) {
        boolean allKnown = true;
        EngineStandIn.selection.clear();
        for (long handle : handles) {
            if (EngineStandIn.components.containsKey(handle)) {
                EngineStandIn.selection.add(handle);
            } else {
                allKnown = false;
            }
        }
        selectionChanged();
        return allKnown;
    }

    @Implementation
    protected static boolean ClearSelectedItems() {
        EngineStandIn.selection.clear();
        selectionChanged();
        return true;
    }

    @Implementation
    protected static void SetTransparencyForAll(long[] handles, boolean bTransparent) {
        SetTransparencyForSome(handles, bTransparent);
    }

    @Implementation
    protected static void SetTransparencyForOne(long handle, boolean bTransparent) {
        SetTransparencyForSome(new long[] {handle}, bTransparent);
    }

    @Implementation
    protected static void SetTransparencyForSome(long[] handles, boolean bTransparent) {
        for (long handle : handles) {
            EngineStandIn.Component c = EngineStandIn.components.get(handle);
            if (c != null) {
                c.transparent = bTransparent;
            }
        }
        EdwComponentTree.getInstance();
        EdwComponentTree.onComponentTransparencyChanged();
    }

    @Implementation
    protected static void SetVisibilityForAll(long[] handles, boolean bVisible) {
        SetVisibilityForSome(handles, bVisible);
    }

    @Implementation
    protected static void SetVisibilityForOne(long handle, boolean bVisible) {
        SetVisibilityForSome(new long[] {handle}, bVisible);
    }

    @Implementation
    protected static void SetVisibilityForSome(long[] handles, boolean bVisible) {
        for (long handle : handles) {
            EngineStandIn.Component c = EngineStandIn.components.get(handle);
            if (c != null) {
                c.visible = bVisible;
            }
        }
        EdwComponentTree.getInstance();
        EdwComponentTree.onComponentVisibilityChanged();
    }

    private static void selectionChanged() {
        EdwComponentTree.getInstance();
        EdwComponentTree.onSelectionChanged();
    }
}
