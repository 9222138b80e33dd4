/*
 * Contract for a sizable UI element that can be shown, hidden and given button text.
 */
package com.alvarex.eDrawingsAndroid;

public interface IUIObject {
    void setButtonText(String textName, String buttonMessage);

    void setUIObjectSize(int width, int height);

    void showUIObject(int width, int height);

    void hideUIObject();
}
