package com.alvarex.eDrawingsAndroid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.Vector;

/**
 * Root of R.layout.comment_list. Lists the comments at one level of the thread: the root comments
 * when the parent id is 0, otherwise the replies of the parent comment. The last inflated list is
 * the one Initialize() refreshes.
 */
public class CommentView extends LinearLayout
{
    // Member fields
    private static CommentView instance;
    ListView mListView;
    CommentAdapter mAdapter;
    private Vector mCommentData = new Vector();
    private long mParentCommentId = 0;

    // Constructor
    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        instance = this;
    }

    // Member methods
    @Override protected void onFinishInflate() {
        super.onFinishInflate();

        this.mListView = (ListView)findViewById(R.id.comment_list_listView);
        this.mAdapter = new CommentAdapter(getContext(), R.layout.comment_list_item, this.mCommentData, this);
        this.mListView.setAdapter(this.mAdapter);
    }

    /**
     * Refills the list with the root comments. Does nothing before a comment list is inflated.
     */
    public static void Initialize() {
        if (instance != null)
            instance.fillListView(0);
    }

    public long getParentCommentId() {
        return mParentCommentId;
    }

    /**
     * Lists the replies of 'parentCommentId', or the root comments for 0.
     */
    public void fillListView(long parentCommentId) {
        // Local variables
        long[] comments;
        int count;

        this.mParentCommentId = parentCommentId;
        this.mAdapter.clearData();

        if (parentCommentId == 0)
        {
            count = EdwMarkup.GetRootCommentCount();
            for (int i = 0; i < count; i++)
                this.mCommentData.add(new CommentData(EdwMarkup.GetRootCommentAtIndex(i)));
        }
        else
        {
            comments = EdwMarkup.Comment.GetChildComments(parentCommentId);
            for (long comment : comments)
                this.mCommentData.add(new CommentData(comment));
        }

        this.mAdapter.notifyDataSetChanged();
    }

    /**
     * Re-reads the comments at the level shown, so added, deleted and active comments show.
     */
    public void refresh() {
        this.fillListView(this.mParentCommentId);
    }

    /**
     * Lists the level that holds 'comment' and scrolls to its row.
     */
    public void showComment(long comment) {
        this.fillListView(EdwMarkup.Comment.GetParentComment(comment));

        for (int i = 0; i < this.mCommentData.size(); i++)
        {
            if (((CommentData)this.mCommentData.get(i)).getCommentId() == comment)
                this.mListView.setSelection(i);
        }
    }
}
