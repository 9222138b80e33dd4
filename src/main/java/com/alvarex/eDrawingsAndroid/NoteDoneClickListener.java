/*
 * Applies the typed note text through MarkupUtils when the note Done button is clicked, then
 * closes the note view.
 */
package com.alvarex.eDrawingsAndroid;

import android.view.View;

class NoteDoneClickListener implements View.OnClickListener {
	final NoteView    noteView;
	
	NoteDoneClickListener(NoteView view) {
		noteView = view;
	}

	@Override
	public void onClick(View v) {

		if( v.getId() == R.id.markup_note_doneButton  ){

			if( noteView.editText != null ){

				String text = noteView.editText.getText().toString();

				// Empty text is skipped, but the view still closes.
				if( text.length() != 0){
					MarkupUtils.applyTextNote(text, 0);
				}

				noteView.show(false);
			}

		}
	}

}
