/*
 * Toggles the markup comment list from its button: both branches end markup edit mode, turn off
 * delete mode, clear the view buttons and hide the note view, then show or hide the list and set
 * the button's selected state to match.
 */
package com.alvarex.eDrawingsAndroid;

import android.view.View;

class CommentListToggleListener implements View.OnClickListener {

  final MarkupView markupView;

  CommentListToggleListener(MarkupView markupView) {
    this.markupView = markupView;
  }

  @Override
  public void onClick(View v)
  {
    // The button's own selected state records whether the list is open, so each click flips it.
    boolean itemSelected = markupView.butList.isSelected();
    if (itemSelected)
    {
      EdwMarkup.EndEditMode(true);
      EdwMarkup.SetDeleteMode(false);
      markupView.deselectAllViewButtons();
      markupView.showNoteView(false);
      markupView.showCommentList(false);
      markupView.butList.setSelected(false);
    } else
    {
      EdwMarkup.EndEditMode(true);
      EdwMarkup.SetDeleteMode(false);
      markupView.deselectAllViewButtons();
      markupView.showNoteView(false);
      markupView.showCommentList(true);
      markupView.butList.setSelected(true);
    }
  }
}
