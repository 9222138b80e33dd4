/*
 * Toggles the text note panel from its toolbar button. Each click ends edit mode, leaves delete
 * mode, unselects the view buttons and hides the comment list. It then hides the note view, or
 * shows it and marks the document dirty.
 */
package com.alvarex.eDrawingsAndroid;

import android.view.View;

class TextButtonClickListener implements View.OnClickListener {
    final MarkupView markupView;

    TextButtonClickListener(MarkupView view) {
        markupView = view;
    }

    public void onClick(View v) {
        boolean wasSelected = markupView.butText.isSelected();

        EdwMarkup.EndEditMode(true);
        EdwMarkup.SetDeleteMode(false);
        markupView.deselectAllViewButtons();
        markupView.showCommentList(false);

        if (wasSelected) {
            markupView.showNoteView(false);
            markupView.butText.setSelected(false);
        } else {
            markupView.showNoteView(true);
            EdwDoc.SetDirty(true);
            markupView.butText.setSelected(true);
        }
    }
}
