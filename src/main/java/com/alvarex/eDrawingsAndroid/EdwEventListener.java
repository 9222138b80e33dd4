package com.alvarex.eDrawingsAndroid;

/***
 * 
 * Generic Event handler
 *
 */

public interface EdwEventListener {
	/**
	 * Runs synchronously on the thread that called the dispatching On* callback.
	 */
	public void handler(EdwEvent e);
}
