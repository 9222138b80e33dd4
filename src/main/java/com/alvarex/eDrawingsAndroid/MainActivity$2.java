/*
 * Negative-button handler of the unlicensed dialog: pressing Quit closes the main activity by
 * calling finish on it.
 */
package com.alvarex.eDrawingsAndroid;

import android.content.DialogInterface;

class MainActivity$2 implements DialogInterface.OnClickListener
{
	final MainActivity activity;

	// Constructor
	MainActivity$2(MainActivity activity)
	{
		this.activity = activity;
	}

	// Implement DialogInterface.OnClickListener
	@Override public void onClick(DialogInterface dialog, int which) {
		this.activity.finish();
	}
}
