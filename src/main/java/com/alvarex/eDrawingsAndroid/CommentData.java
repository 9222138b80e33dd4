package com.alvarex.eDrawingsAndroid;

/**
 * One row of the comment list. The comment handle is kept as the row's id; title, reviewer name
 * and date are read from EdwMarkup when the row is made.
 */
public class CommentData
{
    // Member fields
    private long mCommentId;
    private String mTitle;
    private String mReviewerName;
    private String mDate;
    private long[] mChildren;
    private boolean mActive;

    // Constructor
    public CommentData(long comment) {
        this.mCommentId = comment;
        this.mTitle = EdwMarkup.Comment.GetTitle(comment);
        this.mReviewerName = EdwMarkup.Comment.GetReviewerName(comment);
        this.mDate = EdwMarkup.Comment.GetCreationDate(comment);
        this.mChildren = EdwMarkup.Comment.GetChildComments(comment);
        this.mActive = (comment == EdwMarkup.GetActiveComment());
    }

    // Member methods
    /**
     * The comment handle.
     */
    public long getCommentId() {
        return mCommentId;
    }
    /**
     * The comment's title.
     */
    public String getTitle() {
        return mTitle;
    }
    /**
     * The name of the reviewer who wrote the comment.
     */
    public String getReviewerName() {
        return mReviewerName;
    }
    public String getDate() {
        return mDate;
    }
    /**
     * The handles of the replies; the engine gives an empty array if there are none.
     */
    public long[] getChildren() {
        return mChildren;
    }
    public boolean isActive() {
        return mActive;
    }
}
