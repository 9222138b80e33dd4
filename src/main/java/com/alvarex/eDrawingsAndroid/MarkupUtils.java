package com.alvarex.eDrawingsAndroid;

public class MarkupUtils {
    /***
     * Applies the text to the current active entity in edit mode
     * Or creates a new text note if a entity is not active
     * @param text - The new text note to apply
     * @param flags - The border type to apply to the note
     */
    public static void applyTextNote(String text, int flags) {
        long curEntity;
        long textNote = 0;
        // Empty text returns before anything is touched, so no comment or entity is created for an
        // empty note.
        if (text.length() == 0)
            return;

        curEntity = EdwMarkup.GetEntityInEditMode();
        // With no entity in edit mode, or one that is not a text note, a new entity is created under
        // the active comment. Only a text note is updated in place.
        if ((curEntity == 0) || (EdwMarkup.Entity.GetEntityType(curEntity) != EdwMarkup.EntityType_TextNote))
        {
            // If we aren't already editing a text note, check to see if we have an active comment.
            long curComment = EdwMarkup.GetActiveComment();
            if (curComment == 0)
            {
                // If we don't have an active comment then create a new root comment
                if (EdwMarkup.GetActiveReviewerName().isEmpty()) {
                    // No active reviewer, so use the primary account's name
                    EdwMarkup.SetActiveReviewerName(ViewerUtils.getPrimaryAccountName());
                }

                curComment = EdwMarkup.CreateComment(0);
                EdwMarkup.SetActiveComment(curComment);
            }

            if (curComment == 0)
            {
                // Comment creation failed
                return;
            }

            // Create a new entity and open for editing
            curEntity = EdwMarkup.Comment.CreateNewEntityAndOpenForEditing(curComment, EdwMarkup.EntityType_TextNote);
            if (curEntity == 0)
            {
                // If we can't create a new entity, there's nothing to do.
                return;
            }

            textNote = EdwMarkup.Entity.GetAsTextNote(curEntity);
            if (0 == textNote)
                return;
            EdwMarkup.TextNote.SetText(textNote, text);
            EdwMarkup.TextNote.SetBorderType(textNote, flags);
            // Only a newly created note is auto-positioned. An existing note keeps its place.
            EdwMarkup.TextNote.AutoPosition(textNote, false);
        }
        else
        {
            textNote = EdwMarkup.Entity.GetAsTextNote(curEntity);
            if (textNote == 0)
            {
                // If we aren't editing a text note, then there's nothing to do.
                return;
            }

            EdwMarkup.TextNote.SetText(textNote,text);
            EdwMarkup.TextNote.SetBorderType(textNote, flags);
        }
        // Both branches reach here only after text and border were set on a nonzero text note. The
        // same entity is then reopened below.
        EdwMarkup.EndEditMode(true);
        // Reopen the entity for editing and redraw.
        EdwMarkup.StartEditMode(curEntity);
        EdwRenderMgr.Update(true);
    }

    /***
     * Starts a new comment and optionally sets the parent comment ID
     * @param parentId - The current parent comment ID
     */
    public static  void startComment(long parentId) {
        // Start the new comment as a reply to the given parent comment (or as a top level comment)
        if (EdwMarkup.GetActiveReviewerName().isEmpty()) {
            EdwMarkup.SetActiveReviewerName(ViewerUtils.getPrimaryAccountName());
        }
        // Unlike applyTextNote, a 0 result here is still made the active comment.
        long curComment = EdwMarkup.CreateComment(parentId);
        EdwMarkup.SetActiveComment(curComment);
        EdwRenderMgr.Update(true);
    }

    /***
     * Deletes the comment
     * @param commentId - The comment to delete
     */
    public static void deleteComment(long commentId) {
        // Read-only comments can't be deleted
        if (EdwMarkup.Comment.IsReadOnly(commentId))
        {
           return;
        }

        EdwMarkup.Comment.DeleteThisComment(commentId);
        // The active comment may be the one just deleted, so it is cleared. Read-only comments
        // return above without a redraw.
        EdwMarkup.SetActiveComment(0);
        EdwRenderMgr.Update(true);
    }
}
