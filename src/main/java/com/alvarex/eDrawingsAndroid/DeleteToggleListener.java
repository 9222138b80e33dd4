/*
 * Toggles markup delete mode when the delete button is clicked, using the button's selected state
 * as the current mode.
 */
package com.alvarex.eDrawingsAndroid;

import android.view.View;

class DeleteToggleListener implements View.OnClickListener {
	final MarkupView markupView;

	DeleteToggleListener(MarkupView markupView) {
		this.markupView = markupView;
	}

	@Override
	public void onClick(View v) {
		boolean selected = markupView.butDelete.isSelected();

		EdwMarkup.EndEditMode(true);
		markupView.deselectAllViewButtons();
		markupView.showCommentList(false);
		markupView.showNoteView(false);

		if (selected) {
			EdwMarkup.SetDeleteMode(false);
			markupView.butDelete.setSelected(false);
		} else {
			EdwMarkup.SetDeleteMode(true);
			// Entering delete mode marks the document dirty; leaving it does not.
			EdwDoc.SetDirty(true);
			markupView.butDelete.setSelected(true);
		}
	}
}
