package com.alvarex.eDrawingsAndroid;

/**
 * Implemented by users of HSurfaceView. onAppInit runs on each surface creation;
 * onSurfaceViewChanged runs before each forwarded touch.
 */
public interface SurfaceViewCallback {
	void onAppInit(boolean ret);
	void onSurfaceViewChanged();
}
