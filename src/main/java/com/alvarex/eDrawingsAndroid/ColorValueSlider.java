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
 * The brightness slider of ColorPickerDialog. It shows the current hue and saturation from dark
 * on the left to full brightness on the right, with a mark at the current brightness. Sliding
 * reports the resulting color to the callback.
 */
public class ColorValueSlider extends View {

	// Member fields
	private ColorCallback mCallback;
	private final float[] mHsv = new float[3];
	private final Paint mPaint = new Paint();

	public ColorValueSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void setColorCallback(ColorCallback callback) {
		mCallback = callback;
	}

	/**
	 * Takes hue, saturation and brightness from the color; with notify, reports the color.
	 */
	void setColor(int color, boolean notify) {
		Color.colorToHSV(color, mHsv);
		invalidate();
		if (notify)
			notifyColor();
	}

	private void notifyColor() {
		mCallback.onColorPicked(Color.HSVToColor(mHsv));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		int bright = Color.HSVToColor(new float[] { mHsv[0], mHsv[1], 1f });
		mPaint.setShader(new LinearGradient(0, 0, w, 0, Color.BLACK, bright, Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, w, h, mPaint);
		mPaint.setShader(null);
		mPaint.setColor(mHsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
		float x = mHsv[2] * w;
		canvas.drawRect(x - 2, 0, x + 2, h, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			mHsv[2] = Math.max(0f, Math.min(event.getX() / Math.max(1, getWidth()), 1f));
			invalidate();
			notifyColor();
		}
		return true;
	}
}
