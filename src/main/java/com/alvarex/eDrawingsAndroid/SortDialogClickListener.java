/*
 * Click handler of the sort dialog. It stores the chosen label in MainActivity.CURRENT_SORT,
 * closes the dialog and re-sorts the file table in use.
 */
package com.alvarex.eDrawingsAndroid;

import android.content.DialogInterface;

class SortDialogClickListener implements DialogInterface.OnClickListener
{
	final MainActivity activity;

	// Constructor
	SortDialogClickListener(MainActivity activity)
	{
		this.activity = activity;
	}

	// Implement DialogInterface.OnClickListener
	@Override public void onClick(DialogInterface dialog, int which) {
		// which is the row index, in the order sortFiles lists the choices. Any other value keeps
		// the previous sort.
		switch (which)
		{
			case 0:
				MainActivity.CURRENT_SORT = activity.getResources().getString(R.string.sort_by_name);

				break;

			case 1:
				MainActivity.CURRENT_SORT = activity.getResources().getString(R.string.sort_by_ext);

				break;

			case 2:
				MainActivity.CURRENT_SORT = activity.getResources().getString(R.string.sort_by_date);

				break;

			case 3:
				MainActivity.CURRENT_SORT = activity.getResources().getString(R.string.sort_by_size);

				break;

			default:
				break;
		}

		dialog.dismiss();

		// The file table may not exist yet. The choice is still stored, and sortFiles preselects
		// it next time.
		if ((activity.mFileTableFragmentInUse != null) && (!MainActivity.CURRENT_SORT.isEmpty()))
			activity.mFileTableFragmentInUse.sort(MainActivity.CURRENT_SORT);
	}
}
