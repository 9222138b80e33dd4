/*
 * When a color is picked, stores it in the dialog's shared color field and paints the dialog's
 * preview with it.
 */
package com.alvarex.eDrawingsAndroid;

class BackgroundColorListener implements ColorCallback {
    final ColorPickerDialog dialog;

    BackgroundColorListener(ColorPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onColorPicked(Integer color) {
        dialog.color = color;
        dialog.colorPreview.setBackgroundColor(color);
    }
}
