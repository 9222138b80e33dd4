package com.alvarex.eDrawingsAndroid;

/**
 * Shows the options menu when run. Run it on the UI thread, since it touches views.
 */
class MainActivity$4 implements Runnable
{
	final MainActivity activity;

	// Constructor
	MainActivity$4(MainActivity activity)
	{
		this.activity = activity;
	}

	// Implement Runnable
	@Override public void run() {
		// Show the options menu.
		this.activity.openOptionsMenu();
	}
}
