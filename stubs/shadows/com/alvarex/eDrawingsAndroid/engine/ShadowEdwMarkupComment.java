package com.alvarex.eDrawingsAndroid.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native side of EdwMarkup.Comment: reads the comments kept by ShadowEdwMarkup
 * and deletes them. Unknown handles read as empty.
 */
@Implements(className = "com.alvarex.eDrawingsAndroid.EdwMarkup$Comment")
public class ShadowEdwMarkupComment {

    @Implementation
    protected static String GetTitle(long entity) {
        ShadowEdwMarkup.Comment c = ShadowEdwMarkup.comments.get(entity);
        return c == null ? "" : c.title;
    }

    @Implementation
    protected static String GetDescription(long entity) {
        ShadowEdwMarkup.Comment c = ShadowEdwMarkup.comments.get(entity);
        return c == null ? "" : c.description;
    }

    @Implementation
    protected static String GetReviewerName(long entity) {
        ShadowEdwMarkup.Comment c = ShadowEdwMarkup.comments.get(entity);
        return c == null ? "" : c.reviewerName;
    }

    @Implementation
    protected static String GetCreationDate(long entity) {
        ShadowEdwMarkup.Comment c = ShadowEdwMarkup.comments.get(entity);
        return c == null ? "" : c.creationDate;
    }

    @Implementation
    protected static long GetParentComment(long entity) {
        ShadowEdwMarkup.Comment c = ShadowEdwMarkup.comments.get(entity);
        return c == null ? 0 : c.parent;
    }

    @Implementation
    protected static int GetChildCommentCount(long entity) {
        ShadowEdwMarkup.Comment c = ShadowEdwMarkup.comments.get(entity);
        return c == null ? 0 : c.children.size();
    }

    @Implementation
    protected static long[] GetChildComments(long comment) {
        ShadowEdwMarkup.Comment c = ShadowEdwMarkup.comments.get(comment);
        if (c == null) {
            return new long[0];
        }
        long[] handles = new long[c.children.size()];
        for (int i = 0; i < handles.length; i++) {
            handles[i] = c.children.get(i);
        }
        return handles;
    }

    /** Every comment made here belongs to the reviewer who can edit it. */
    @Implementation
    protected static boolean IsReadOnly(long comment) {
        return false;
    }

    @Implementation
    protected static void DeleteThisComment(long handle) {
        ShadowEdwMarkup.deleteComment(handle);
    }

    @Implementation
    protected static long CreateNewEntityAndOpenForEditing(long comment, int entity_type) {
        if (!ShadowEdwMarkup.comments.containsKey(comment)) {
            return 0;
        }
        return ShadowEdwMarkup.createEntity(comment, entity_type);
    }
}
