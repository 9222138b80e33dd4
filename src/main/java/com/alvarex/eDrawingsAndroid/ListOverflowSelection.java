/*
 * Handles a comment row's overflow icon. A click builds a popup menu, stored on the adapter, with
 * delete disabled unless the comment's reviewer matches the active reviewer, ignoring case. The
 * menu can start a comment under the list's current parent, reply to the row's comment and then
 * list its replies, or delete the comment.
 */
package com.alvarex.eDrawingsAndroid;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

class ListOverflowSelection implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    final CommentAdapter adapter;
    Context mContext;
    /**
     * Position fixed when the row was bound; it indexes the adapter's Vector on click.
     */
    int mPosition;

    public ListOverflowSelection(CommentAdapter adapter, Context mContext, int mPosition) {
        this.adapter = adapter;
        this.mContext = mContext;
        this.mPosition = mPosition;
    }

    public void onClick(View v) {
        adapter.popup = new PopupMenu(mContext, v);
        adapter.popup.setOnMenuItemClickListener(this);

        //inflate menu
        adapter.popup.inflate(R.menu.comments);

        // Disable delete if you're not the owner.
        String commentOwner = EdwMarkup.Comment.GetReviewerName(((CommentData)adapter.mCommentData.get(mPosition)).getCommentId());

        // Names equal apart from case compare as 0; for any other reviewer, delete shows greyed
        // out.
        if (commentOwner.compareToIgnoreCase(EdwMarkup.GetActiveReviewerName()) != 0)
            adapter.popup.getMenu().findItem(R.id.comment_delete).setEnabled(false);

        adapter.popup.show();
    }


    public boolean onMenuItemClick(MenuItem item) {
        long commentId;

        switch (item.getItemId()) {
            case R.id.comment_new:
                MarkupUtils.startComment(adapter.mCommentView.getParentCommentId());
                break;
            case R.id.comment_reply:
                commentId = ((CommentData)adapter.mCommentData.get(mPosition)).getCommentId();
                MarkupUtils.startComment(commentId);
                adapter.mCommentView.fillListView(commentId);
                break;
            case R.id.comment_delete:
                commentId = ((CommentData)adapter.mCommentData.get(mPosition)).getCommentId();
                MarkupUtils.deleteComment(commentId);
                // A parent id of 0 is the top level, so the list does not climb. Otherwise, once
                // the last reply is deleted, the list shows the grandparent's children instead.
                if (adapter.mCommentView.getParentCommentId() != 0
                        && EdwMarkup.Comment.GetChildCommentCount(adapter.mCommentView.getParentCommentId()) == 0) {
                    long grandParentId = EdwMarkup.Comment.GetParentComment(adapter.mCommentView.getParentCommentId());
                    adapter.mCommentView.fillListView(grandParentId);
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                return false;
        }

        // Returns false even after a choice is handled, just like the default branch.
        return false;
    }
}
