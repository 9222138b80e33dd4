/*
 * Mutable holder pairing a UI object with its range, position, enabled flag and an untyped sorted
 * property map.
 */
package com.alvarex.eDrawingsAndroid;

import android.graphics.Point;

import java.util.TreeMap;

class UIObjectState {
    public IUIObject uiObject = null;

    public Pair range = new Pair(0f,0f);
    public Point position = new Point(0,0);
    public boolean enabled = false;

    TreeMap properties = new TreeMap();
}
