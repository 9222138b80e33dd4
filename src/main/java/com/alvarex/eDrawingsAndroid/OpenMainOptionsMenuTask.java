package com.alvarex.eDrawingsAndroid;

/**
 * Shows the options menu when run. Run it on the UI thread, since it touches views.
 */
class OpenMainOptionsMenuTask implements Runnable
{
	final MainActivity activity;

	// Constructor
	OpenMainOptionsMenuTask(MainActivity activity)
	{
		this.activity = activity;
	}

	// Implement Runnable
	@Override public void run() {
		// Show the options menu.
		this.activity.openOptionsMenu();
	}
}
