package com.alvarex.eDrawingsAndroid;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Lets the user pick a color: touching the palette picks hue and saturation, the value slider
 * below it sets the brightness, and the preview shows the result. OK hands the color to the
 * callback, White hands it white, Cancel closes the dialog.
 */
public class ColorPickerDialog extends AlertDialog {

	// Member fields
	final ColorCallback callback;
	int color;
	final View colorPreview;
	final ColorValueSlider valueSlider;

	public ColorPickerDialog(Context context, int color, ColorCallback callback) {
		super(context);
		this.callback = callback;
		this.color = color;

		View view = LayoutInflater.from(context).inflate(R.layout.color_picker_dialog, null);
		ColorPaletteView palette = (ColorPaletteView) view.findViewById(R.id.color_palette);
		valueSlider = (ColorValueSlider) view.findViewById(R.id.color_value_slider);
		colorPreview = view.findViewById(R.id.color_preview);

		// A palette touch goes through the slider, which reports the final color back here.
		palette.setColorCallback(new PaletteColorListener(this));
		valueSlider.setColorCallback(new BackgroundColorListener(this));
		valueSlider.setColor(color, false);
		colorPreview.setBackgroundColor(color);
		setView(view);

		ColorDialogClickListener clickListener = new ColorDialogClickListener(this);
		setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), clickListener);
		setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.color_white), clickListener);
		setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), clickListener);
	}
}
