package com.alvarex.eDrawingsAndroid;

/**
 * Implemented by users of HSurfaceView. onAppInit runs on each surface creation;
 * onSurfaceViewChanged runs before each forwarded touch.
 */
public interface SurfaceViewCallback {
	void onAppInit(boolean ret);
	void onSurfaceViewChanged();

	/**
	 * Base of ModelViewActivity's event listeners. handler passes the event to the twin listeners
	 * given at construction, in order, and then runs event().
	 */
	abstract class ViewerGestureListenerEvent implements EdwEventListener {
		private final EdwEventListener[] twins;

		ViewerGestureListenerEvent(EdwEventListener... twins) {
			this.twins = twins;
		}

		@Override
		public void handler(EdwEvent e) {
			for (EdwEventListener twin : twins)
				twin.handler(e);
			event();
		}

		public abstract void event();
	}
}
