/*
 * Handles the color dialog's three buttons: positive reports the dialog's current color, neutral
 * reports white, and negative only dismisses.
 */
package com.alvarex.eDrawingsAndroid;

import android.content.DialogInterface;
import android.graphics.Color;

class ColorDialogClickListener implements DialogInterface.OnClickListener {
    final ColorPickerDialog dialog;

    ColorDialogClickListener(ColorPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                dialog.callback.onColorPicked(dialog.color);
                break;
            // Neutral acts as a reset: the dialog closes first, then white is reported instead of
            // the chosen color.
            case DialogInterface.BUTTON_NEUTRAL:
                dialogInterface.dismiss();
                dialog.callback.onColorPicked(Color.WHITE);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                dialogInterface.dismiss();
                break;
        }
    }
}
