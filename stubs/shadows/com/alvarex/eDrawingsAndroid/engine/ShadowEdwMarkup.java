package com.alvarex.eDrawingsAndroid.engine;

import com.alvarex.eDrawingsAndroid.EdwMarkup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for the native markup subsystem behind EdwMarkup: the reviewer, the comments with
 * their replies and entities, the active comment, delete mode and the entity in edit mode. A
 * comment sits at the point last touched when it was added, and a hit test looks near the point
 * last touched. Every change marks the document modified and tells the matching listeners on the
 * calling thread. Its nested classes are served by ShadowEdwMarkupComment, ShadowEdwMarkupEntity
 * and ShadowEdwMarkupTextNote.
 */
@Implements(EdwMarkup.class)
public class ShadowEdwMarkup {

    /** How far from a comment's point a touch still hits it, in pixels. */
    static final int HIT_RADIUS = 48;

    static final class Comment {
        final long handle;
        final long parent;
        final String reviewerName;
        final String creationDate;
        final int x;
        final int y;
        String title = "";
        String description = "";
        final List<Long> children = new ArrayList<>();
        final List<Long> entities = new ArrayList<>();

        Comment(long handle, long parent, int x, int y) {
            this.handle = handle;
            this.parent = parent;
            this.reviewerName = ShadowEdwMarkup.reviewerName;
            this.creationDate = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
            this.x = x;
            this.y = y;
        }
    }

    static final class Entity {
        final long handle;
        final long comment;
        final int type;
        String text = "";
        int borderType;
        boolean autoPosition;

        Entity(long handle, long comment, int type) {
            this.handle = handle;
            this.comment = comment;
            this.type = type;
        }
    }

    // The reviewer outlives documents
    static String reviewerName;
    static String reviewerEMail;
    static String reviewerPhone;

    // The markup of the loaded document
    static final Map<Long, Comment> comments = new LinkedHashMap<>();
    static final Map<Long, Entity> entities = new LinkedHashMap<>();
    static final List<Long> rootComments = new ArrayList<>();
    static long nextHandle;
    static long activeComment;
    static long entityInEditMode;
    static boolean deleteMode;
    static int lastTouchX;
    static int lastTouchY;

    static void resetState() {
        reviewerName = "";
        reviewerEMail = "";
        reviewerPhone = "";
        resetDocument();
    }

    static void resetDocument() {
        comments.clear();
        entities.clear();
        rootComments.clear();
        nextHandle = 1001;
        activeComment = 0;
        entityInEditMode = 0;
        deleteMode = false;
        lastTouchX = 0;
        lastTouchY = 0;
    }

    static {
        resetState();
    }

    @Implementation
    protected static String GetActiveReviewerEMail() {
        return reviewerEMail;
    }

    @Implementation
    protected static void SetActiveReviewerEMail(String activeReviewerEMail) {
        reviewerEMail = activeReviewerEMail;
        reviewerModified();
    }

    @Implementation
    protected static String GetActiveReviewerName() {
        return reviewerName;
    }

    @Implementation
    protected static void SetActiveReviewerName(String activeReviewerName) {
        reviewerName = activeReviewerName;
        reviewerModified();
    }

    @Implementation
    protected static String GetActiveReviewerPhone() {
        return reviewerPhone;
    }

    @Implementation
    protected static void SetActiveReviewerPhone(String activeReviewerPhone) {
        reviewerPhone = activeReviewerPhone;
        reviewerModified();
    }

    private static void reviewerModified() {
        EdwMarkup.getInstance();
        EdwMarkup.OnEdwMarkup_ActiveReviewerModified();
    }

    @Implementation
    protected static boolean IsInDeleteMode() {
        return deleteMode;
    }

    @Implementation
    protected static void SetDeleteMode(boolean mode) {
        deleteMode = mode;
    }

    @Implementation
    protected static long GetActiveComment() {
        return activeComment;
    }

    @Implementation
    protected static void SetActiveComment(long comment) {
        if (comment != 0 && !comments.containsKey(comment)) {
            return;
        }
        if (comment != activeComment) {
            activeComment = comment;
            EdwMarkup.getInstance();
            EdwMarkup.OnEdwMarkup_ActiveCommentChanged();
        }
    }

    @Implementation
    protected static long GetRootCommentAtIndex(int index) {
        return index >= 0 && index < rootComments.size() ? rootComments.get(index) : 0;
    }

    @Implementation
    protected static int GetRootCommentCount() {
        return rootComments.size();
    }

    @Implementation
    protected static void endCurrentMarkupEdit() {
        EndEditMode(false);
    }

    /** Changes are kept as they are made, so cancel has nothing left to throw away. */
    @Implementation
    protected static void EndEditMode(boolean cancel) {
        if (entityInEditMode != 0) {
            entityInEditMode = 0;
            EdwMarkup.getInstance();
            EdwMarkup.OnEdwMarkup_ClosedEntityInEditMode();
        }
    }

    @Implementation
    protected static long GetEntityInEditMode() {
        return entityInEditMode;
    }

    @Implementation
    protected static void StartEditMode(long entity) {
        if (!entities.containsKey(entity)) {
            return;
        }
        EndEditMode(false);
        entityInEditMode = entity;
        EdwMarkup.getInstance();
        EdwMarkup.OnEdwMarkup_OpenedEntityInEditMode();
    }

    @Implementation
    protected static long CreateComment(long parentCommentId) {
        return createComment(parentCommentId, lastTouchX, lastTouchY);
    }

    /** A freehand entity in the active comment, or in a new comment when none is active. */
    @Implementation
    protected static void addFreehand() {
        long comment = activeComment;
        if (comment == 0) {
            comment = createComment(0, lastTouchX, lastTouchY);
            SetActiveComment(comment);
        }
        if (comment != 0) {
            createEntity(comment, EdwMarkup.EntityType_Freehand);
        }
    }

    @Implementation
    protected static boolean AddComment() {
        long comment = createComment(0, lastTouchX, lastTouchY);
        if (comment == 0) {
            return false;
        }
        SetActiveComment(comment);
        return true;
    }

    /** A text note in 'comment', opened for editing. */
    @Implementation
    protected static void AddNoteCard(long comment) {
        if (comments.containsKey(comment)) {
            createEntity(comment, EdwMarkup.EntityType_TextNote);
        }
    }

    @Implementation
    protected static long GetFirstNote(long comment) {
        Comment c = comments.get(comment);
        if (c != null) {
            for (long entity : c.entities) {
                if (entities.get(entity).type == EdwMarkup.EntityType_TextNote) {
                    return entity;
                }
            }
        }
        return 0;
    }

    /** The latest root comment near the point last touched. */
    @Implementation
    protected static long GetEntityAtHitPoint(EdwMarkup.CommentTypes types) {
        return commentAt(lastTouchX, lastTouchY);
    }

    /** The stand-in draws no control points. */
    @Implementation
    protected static void UpdateMarkupControlPoints(boolean force) {
    }

    /** Called by the surface stand-in for every touch down and tap. */
    static void touchedAt(int x, int y) {
        lastTouchX = x;
        lastTouchY = y;
    }

    /** In delete mode a tap on a comment deletes it. */
    static boolean tapped(int x, int y) {
        touchedAt(x, y);
        long comment = commentAt(x, y);
        if (deleteMode && comment != 0) {
            deleteComment(comment);
            return true;
        }
        return false;
    }

    static long commentAt(int x, int y) {
        long found = 0;
        for (long handle : rootComments) {
            Comment c = comments.get(handle);
            if (Math.abs(c.x - x) <= HIT_RADIUS && Math.abs(c.y - y) <= HIT_RADIUS) {
                found = handle;
            }
        }
        return found;
    }

    static long createComment(long parent, int x, int y) {
        if (EngineStandIn.loadedPath == null || (parent != 0 && !comments.containsKey(parent))) {
            return 0;
        }
        Comment c = new Comment(nextHandle++, parent, x, y);
        comments.put(c.handle, c);
        if (parent == 0) {
            rootComments.add(c.handle);
        } else {
            comments.get(parent).children.add(c.handle);
        }
        EngineStandIn.dirty = true;
        EdwMarkup.getInstance();
        EdwMarkup.OnEdwMarkup_CommentCreated();
        return c.handle;
    }

    static long createEntity(long comment, int type) {
        Entity e = new Entity(nextHandle++, comment, type);
        entities.put(e.handle, e);
        comments.get(comment).entities.add(e.handle);
        EngineStandIn.dirty = true;
        EdwMarkup.getInstance();
        EdwMarkup.OnEdwMarkup_EntityCreated();
        StartEditMode(e.handle);
        return e.handle;
    }

    static void deleteComment(long handle) {
        Comment c = comments.get(handle);
        if (c == null) {
            return;
        }
        removeComment(c);
        if (c.parent == 0) {
            rootComments.remove(handle);
        } else {
            comments.get(c.parent).children.remove(handle);
        }
        EngineStandIn.dirty = true;
        EdwMarkup.getInstance();
        if (entityInEditMode != 0 && !entities.containsKey(entityInEditMode)) {
            entityInEditMode = 0;
            EdwMarkup.OnEdwMarkup_ClosedEntityInEditMode();
        }
        if (activeComment != 0 && !comments.containsKey(activeComment)) {
            activeComment = 0;
            EdwMarkup.OnEdwMarkup_ActiveCommentChanged();
        }
        EdwMarkup.OnEdwMarkup_CommentDeleted();
    }

    private static void removeComment(Comment c) {
        for (long child : c.children) {
            removeComment(comments.get(child));
        }
        for (long entity : c.entities) {
            entities.remove(entity);
        }
        comments.remove(c.handle);
    }

    /** A note's text is its comment's content: the first note names the comment. */
    static void noteTextChanged(Entity note) {
        Comment c = comments.get(note.comment);
        if (GetFirstNote(c.handle) == note.handle) {
            c.title = note.text;
            c.description = note.text;
        }
        EngineStandIn.dirty = true;
        EdwMarkup.getInstance();
        EdwMarkup.OnEdwMarkup_EntityModified();
        EdwMarkup.OnEdwMarkup_CommentModified();
    }
}
