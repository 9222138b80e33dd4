/*
 * Closes the note view with show(false) when the note Cancel button is clicked; clicks from other
 * views do nothing.
 */
package com.alvarex.eDrawingsAndroid;

import android.view.View;

class NoteCancelClickListener implements View.OnClickListener {
	final NoteView    noteView;
	
	NoteCancelClickListener(NoteView view) {
		noteView = view;
	}
	
	@Override
	public void onClick(View v) {
		if( v.getId() == R.id.markup_note_cancelButton ){
	        noteView.show( false );
		}
	}

}
