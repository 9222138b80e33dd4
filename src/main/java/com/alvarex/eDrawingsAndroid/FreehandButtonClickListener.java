/*
 * Toggles freehand markup from its toolbar button. Every click ends edit mode, leaves delete mode,
 * unselects the view buttons and hides the comment and note panels. Then a click on an unselected
 * button starts a freehand entity and marks the document dirty, while a click on a selected one
 * only unselects it.
 */
package com.alvarex.eDrawingsAndroid;

import android.view.View;

class FreehandButtonClickListener implements View.OnClickListener {
    final MarkupView markupView;

    FreehandButtonClickListener(MarkupView view) {
        markupView = view;
    }

    public void onClick(View v) {
        // Read first because the steps below decide start or stop from it.
        boolean wasSelected = markupView.butFreehand.isSelected();

        EdwMarkup.EndEditMode(true);
        EdwMarkup.SetDeleteMode(false);
        markupView.deselectAllViewButtons();
        markupView.showCommentList(false);
        markupView.showNoteView(false);
        if (wasSelected) {
            EdwMarkup.EndEditMode(true);
            markupView.butFreehand.setSelected(false);
        } else {
            EdwMarkup.addFreehand();
            EdwDoc.SetDirty(true);
            markupView.butFreehand.setSelected(true);
        }
    }
}
