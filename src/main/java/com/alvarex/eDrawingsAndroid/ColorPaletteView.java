package com.alvarex.eDrawingsAndroid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The palette of ColorPickerDialog: hue runs from left to right and saturation from full at the
 * top to none at the bottom, all at full brightness. Touching it reports the color under the
 * finger to the callback.
 */
public class ColorPaletteView extends View {

	// Member fields
	private ColorCallback mCallback;
	private final Paint mPaint = new Paint();

	public ColorPaletteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void setColorCallback(ColorCallback callback) {
		mCallback = callback;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		int[] hues = new int[7];
		for (int i = 0; i < hues.length; i++) {
			hues[i] = Color.HSVToColor(new float[] { i * 60f, 1f, 1f });
		}
		mPaint.setShader(new LinearGradient(0, 0, w, 0, hues, null, Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, w, h, mPaint);
		mPaint.setShader(new LinearGradient(0, 0, 0, h, Color.TRANSPARENT, Color.WHITE, Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, w, h, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			float x = Math.max(0f, Math.min(event.getX(), getWidth()));
			float y = Math.max(0f, Math.min(event.getY(), getHeight()));
			float hue = 360f * x / Math.max(1, getWidth());
			float saturation = 1f - y / Math.max(1, getHeight());
			mCallback.onColorPicked(Color.HSVToColor(new float[] { hue % 360f, saturation, 1f }));
		}
		return true;
	}
}
