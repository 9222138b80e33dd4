package com.alvarex.eDrawingsAndroid;

/**
 * Implemented by users of HSurfaceView. onAppInit runs on each surface creation;
 * onSurfaceViewChanged runs before each forwarded touch.
 */
public interface SurfaceViewCallback {
	void onAppInit(boolean success);
	void onSurfaceViewChanged();

	/**
	 * Base of ModelViewActivity's event listeners. handler passes the event to the listeners given
	 * at construction first, in order, then runs event().
	 */
	abstract class ViewerGestureListenerEvent implements EdwEventListener {
		private final EdwEventListener[] listeners;

		ViewerGestureListenerEvent(EdwEventListener... listeners) {
			this.listeners = listeners;
		}

		@Override
		public void handler(EdwEvent e) {
			for (EdwEventListener listener : listeners)
				listener.handler(e);
			event();
		}

		public abstract void event();
	}
}
