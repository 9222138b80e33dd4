/*
 * Positive-button handler of the unlicensed dialog. With retry set, it runs the licence check
 * again. Otherwise it opens the app's store page.
 */
package com.alvarex.eDrawingsAndroid;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class MainActivity$3 implements DialogInterface.OnClickListener
{
	final MainActivity activity;
	final boolean bRetry;

	// Member fields
	boolean mRetry;

	// Constructor
	MainActivity$3(MainActivity activity, boolean retry)
	{
		this.activity = activity;
		this.bRetry = retry;
		// mRetry starts as a copy of the retry flag, which onCreateDialog sets only for dialog id
		// 1.
		this.mRetry = retry;
	}

	// Implement DialogInterface.OnClickListener
	@Override public void onClick(DialogInterface dialog, int which) {
		// Local variables
		Intent intent;

		if (this.mRetry)
			this.activity.mLicenseHelper.checkAccess();
		else
		{
			// The store address ends with this app's own package name, so the page shown is this
			// app's listing.
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=" + this.activity.getPackageName()));
			this.activity.startActivity(intent);
		}
	}
}
