package com.alvarex.eDrawingsAndroid;

import android.content.Context;
import android.view.View;

/**
 * Set on a row's next arrow. Holds the row position from bind time and lists the replies of that
 * row's comment.
 */
class CommentClickListener implements View.OnClickListener {
    final CommentAdapter adapter;
    Context mContext;
    int mPosition;

    public CommentClickListener(CommentAdapter adapter, Context mContext, int mPosition) {
        this.adapter = adapter;
        this.mContext = mContext;
        this.mPosition = mPosition;
    }

    public void onClick(View v) {
        // A comment without replies has its arrow hidden, so it never gets here.
        adapter.mCommentView.fillListView(adapter.getItem(mPosition).getCommentId());
    }
}
