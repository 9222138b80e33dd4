package com.alvarex.eDrawingsAndroid;

/**
 * One row of the comment list. The comment handle is kept as the title, the row's id; label,
 * summary and date are read from EdwMarkup when the row is made.
 */
public class CommentData
{
    // Member fields
    private long mTitle;
    private String mLabel;
    private String mSummary;
    private String mDate;
    private long[] mChildren;
    private boolean mActive;

    // Constructor
    public CommentData(long comment) {
        this.mTitle = comment;
        this.mLabel = EdwMarkup.Comment.GetTitle(comment);
        this.mSummary = EdwMarkup.Comment.GetReviewerName(comment);
        this.mDate = EdwMarkup.Comment.GetCreationDate(comment);
        this.mChildren = EdwMarkup.Comment.GetChildComments(comment);
        this.mActive = (comment == EdwMarkup.GetActiveComment());
    }

    // Member methods
    /**
     * The comment handle.
     */
    public long getTitle() {
        return mTitle;
    }
    /**
     * The comment's title.
     */
    public String getLabel() {
        return mLabel;
    }
    /**
     * The name of the reviewer who wrote the comment.
     */
    public String getSummary() {
        return mSummary;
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
