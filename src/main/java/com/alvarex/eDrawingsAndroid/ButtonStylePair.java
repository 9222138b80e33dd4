package com.alvarex.eDrawingsAndroid;

/**
 * The two background resources of a part menu button: first while released, second while
 * pressed.
 */
class ButtonStylePair extends Pair {
    ButtonStylePair(int normalStyle, int pressedStyle) {
        super(Integer.valueOf(normalStyle), Integer.valueOf(pressedStyle));
    }
}
