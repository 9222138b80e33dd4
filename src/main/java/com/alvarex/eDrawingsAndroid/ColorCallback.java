/*
 * Callback through which a color picker reports the chosen color.
 */
package com.alvarex.eDrawingsAndroid;

public interface ColorCallback {
    public void onColorPicked(Integer color);
}
