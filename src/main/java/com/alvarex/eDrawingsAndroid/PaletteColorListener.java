/*
 * When a palette color is picked, pushes it into the dialog's value slider instead of setting the
 * dialog's color directly.
 */
package com.alvarex.eDrawingsAndroid;

class PaletteColorListener implements ColorCallback {
    final ColorPickerDialog dialog;

    PaletteColorListener(ColorPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onColorPicked(Integer color) {
        dialog.valueSlider.setColor(color, true);
    }
}
