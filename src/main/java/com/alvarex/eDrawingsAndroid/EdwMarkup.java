package com.alvarex.eDrawingsAndroid;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Static native bindings for the markup subsystem, plus a listener registry for Event that is
 * built the same way as in EdwDoc. Comments and entities are passed across the native boundary as
 * long handles.
 */
public class EdwMarkup {

	/* *
	 * START public API
	 * */

	/**
	 * Determines if the Markup subsystem is active.
	 * 
	 * 
	 */
	public static native boolean IsActive();

	/**
	 * Determines if Markup is allowed.
	 * 
	 * 
	 */
	public static native boolean IsAllowed();

	/**
	 * The active reviewer's email address is used by the markup subsystem to
	 * tag comments created by that user.
	 * 
	 * 
	 */
	public static native String GetActiveReviewerEMail();

	/**
	 * The active reviewer's email address is used by the markup subsystem to
	 * tag comments created by that user.
	 * 
	 * 
	 */
	public static native void SetActiveReviewerEMail(String activeReviewerEMail);

	/**
	 * The active reviewer's name is used by the markup subsystem to tag
	 * comments created by that user.
	 * 
	 * 
	 */
	public static native String GetActiveReviewerName();

	/**
	 * The active reviewer's name is used by the markup subsystem to tag
	 * comments created by that user.
	 * 
	 * 
	 */
	public static native void SetActiveReviewerName(String activeReviewerName);

	/**
	 * The active reviewer's phone number is used by the markup subsystem to
	 * tag comments created by that user.
	 * 
	 * 
	 */
	public static native String GetActiveReviewerPhone();

	/**
	 * The active reviewer's phone number is used by the markup subsystem to
	 * tag comments created by that user.
	 * 
	 * 
	 */
	public static native void SetActiveReviewerPhone(String activeReviewerPhone);

	/**
	 * Determines whether the Markup is in the process of deleting a Comment or
	 * Entity.
	 * 
	 * 
	 */
	public static native boolean IsInDeleteMode();

	/**
	 * Sets the Markup to Delete Mode, in which a Comment, Dimension, or
	 * Markup entity is deleted when clicked on. You must end DeleteMode
	 * explicitly.
	 * 
	 * 
	 */
	public static native void SetDeleteMode(boolean deleteMode);

	/**
	 * Gets the currently active Markup Comment.
	 * 
	 * 
	 */
	public static native long GetActiveComment();

	/**
	 * Sets the currently active Markup Comment.
	 * 
	 * 
	 */
	public static native void SetActiveComment(long comment);

	/**
	 * Gets the root comment id at 'index' in the list of Markup comment ids.
	 * 
	 * 
	 */
	public static native long GetRootCommentAtIndex(int index);

	/**
	 * Gets number of root comments in the Markup list of root comments.
	 * 
	 * 
	 */
	public static native int GetRootCommentCount();

	/**
	 * Gets the radius used to select drawing entities in the Markup subsystem.
	 * 
	 * 
	 */
	public static native float GetEntitySelectionRadiusInCM();

	/**
	 * Sets the radius used to select drawing entities in the Markup subsystem.
	 * 
	 * 
	 */
	public static native void SetEntitySelectionRadiusInCM(float entitySelectionRadiusInCM);

	/**
	 * Ends the current edit action.
	 * 
	 * 
	 */
	public static native void endCurrentMarkupEdit();

	/**
	 * Ends the active Markup Entity's edit mode, but if 'cancel' is true
	 * then the in-flight modifications are not written back to the data
	 * structures.
	 * 
	 */
	public static native void EndEditMode(boolean cancel);

	/**
	 * Determines the current entity in edit mode, if any.
	 * 
	 * 
	 */
	public static native long GetEntityInEditMode();

	/**
	 * Starts the modification of Markup Entity.
	 * 
	 */
	public static native void StartEditMode(long entity);

	/**
	 * Gets information about the Markup entities at the given pixel.
	 * 
	 */
	public static native long[] GetEntityInfoAtPixel(int x, int y);

	/**
	 * Creates a new Markup Comment under 'parentCommentId'.
	 * 
	 */
	public static native long CreateComment(long parentCommentId);

	public static native void addFreehand();

	/**
	 * Creates a new root Markup Comment at the last touched point and makes it the active
	 * comment. Returns false if no comment could be created.
	 * 
	 */
	public static native boolean AddComment();

	/**
	 * Adds a note card to 'comment' at the last touched point.
	 * 
	 */
	public static native void AddNoteCard(long comment);

	/**
	 * Gets the first text note entity of 'comment', or 0 if it has none.
	 * 
	 */
	public static native long GetFirstNote(long comment);

	/**
	 * Gets the comment of the given types found at the last touched point, or 0 if there is none.
	 * 
	 */
	public static native long GetEntityAtHitPoint(CommentTypes types);

	/**
	 * Moves the control points of the entity in edit mode along with the view. 'force' updates
	 * them even if the view did not change.
	 * 
	 */
	public static native void UpdateMarkupControlPoints(boolean force);

	/**
	 * Kinds of comments a hit test looks for. Public, as the engine side names it in
	 * GetEntityAtHitPoint.
	 */
	public enum CommentTypes {
		ALL
	}

	
	/**
	 * Entity type codes from 0 to 4, each with its own int. They are plain ints, so nothing checks
	 * them at compile time against an int entity type parameter.
	 */
	public static final int EntityType_TextNote = 0;
	public static final int EntityType_Dimension = 1;
	public static final int EntityType_Freehand = 2;
	public static final int EntityType_Image = 3;	
	public static final int EntityType_Other = 4;	
	
	
	/* *
	 * END public API
	 * */

	// Event callbacks invoked from native code
	public static void OnEdwMarkup_ActiveCommentChanged() {
		// listenerMap stays null until getInstance() first constructs EdwMarkup, so this callback
		// and the other On* callbacks throw NullPointerException if native code fires one before
		// that. Listeners run in registration order, and each gets its own EdwEvent with no data.
		if (listenerMap.containsKey(Event.Markup_ActiveCommentChanged)) {
			// Adding or removing a listener for this event inside a handler makes the ArrayList
			// iterator throw ConcurrentModificationException.
			for (EdwEventListener listener : (ArrayList<EdwEventListener>) listenerMap.get(Event.Markup_ActiveCommentChanged)) {
				listener.handler(new EdwEvent(Event.Markup_ActiveCommentChanged));
		}
		}
		
	}

	/**
	 * Dispatches the same way as the callback above. The key check is always true once the
	 * constructor has put in every Event value.
	 */
	public static void OnEdwMarkup_CommentCreated() {
		if (listenerMap.containsKey(Event.Markup_CommentCreated)) {
			for (EdwEventListener listener : (ArrayList<EdwEventListener>) listenerMap.get(Event.Markup_CommentCreated)) {
				listener.handler(new EdwEvent(Event.Markup_CommentCreated));
			}
		}
	}

	public static void OnEdwMarkup_CommentDeleted() {
		if (listenerMap.containsKey(Event.Markup_CommentDeleted)) {
			for (EdwEventListener listener : (ArrayList<EdwEventListener>) listenerMap.get(Event.Markup_CommentDeleted)) {
				listener.handler(new EdwEvent(Event.Markup_CommentDeleted));
			}
		}
	}

	public static void OnEdwMarkup_CommentHasBeenSeenByActiveReviewer() {
		if (listenerMap.containsKey(Event.Markup_CommentHasBeenSeenByActiveReviewer)) {
			for (EdwEventListener listener : (ArrayList<EdwEventListener>) listenerMap.get(Event.Markup_CommentHasBeenSeenByActiveReviewer)) {
				listener.handler(new EdwEvent(Event.Markup_CommentHasBeenSeenByActiveReviewer));
			}
		}
	}

	public static void OnEdwMarkup_CommentModified() {
		if (listenerMap.containsKey(Event.Markup_CommentModified)) {
			for (EdwEventListener listener : (ArrayList<EdwEventListener>) listenerMap.get(Event.Markup_CommentModified)) {
				listener.handler(new EdwEvent(Event.Markup_CommentModified));
			}
		}
	}

	public static void OnEdwMarkup_ActiveReviewerModified() {
		if (listenerMap.containsKey(Event.Markup_ActiveReviewerModified)) {
			for (EdwEventListener listener : (ArrayList<EdwEventListener>) listenerMap.get(Event.Markup_ActiveReviewerModified)) {
				listener.handler(new EdwEvent(Event.Markup_ActiveReviewerModified));
			}
		}
	}

	public static void OnEdwMarkup_ClosedEntityInEditMode() {
		if (listenerMap.containsKey(Event.Markup_ClosedEntityInEditMode)) {
			for (EdwEventListener listener : (ArrayList<EdwEventListener>) listenerMap.get(Event.Markup_ClosedEntityInEditMode)) {
				listener.handler(new EdwEvent(Event.Markup_ClosedEntityInEditMode));
			}
		}
	}

	public static void OnEdwMarkup_OpenedEntityInEditMode() {
		if (listenerMap.containsKey(Event.Markup_OpenedEntityInEditMode)) {
			for (EdwEventListener listener : (ArrayList<EdwEventListener>) listenerMap.get(Event.Markup_OpenedEntityInEditMode)) {
				listener.handler(new EdwEvent(Event.Markup_OpenedEntityInEditMode));
			}
		}
	}

	public static void OnEdwMarkup_EntityAppearanceModified() {
		if (listenerMap.containsKey(Event.Markup_EntityAppearanceModified)) {
			for (EdwEventListener listener : (ArrayList<EdwEventListener>) listenerMap.get(Event.Markup_EntityAppearanceModified)) {
				listener.handler(new EdwEvent(Event.Markup_EntityAppearanceModified));
			}
		}
	}

	public static void OnEdwMarkup_EntityCreated() {
		if (listenerMap.containsKey(Event.Markup_EntityCreated)) {
			for (EdwEventListener listener : (ArrayList<EdwEventListener>) listenerMap.get(Event.Markup_EntityCreated)) {
				listener.handler(new EdwEvent(Event.Markup_EntityCreated));
			}
		}
	}

	public static void OnEdwMarkup_EntityDeleted() {
		if (listenerMap.containsKey(Event.Markup_EntityDeleted)) {
			for (EdwEventListener listener : (ArrayList<EdwEventListener>) listenerMap.get(Event.Markup_EntityDeleted)) {
				listener.handler(new EdwEvent(Event.Markup_EntityDeleted));
			}
		}
	}

	public static void OnEdwMarkup_EntityModified() {
		if (listenerMap.containsKey(Event.Markup_EntityModified)) {
			for (EdwEventListener listener : (ArrayList<EdwEventListener>) listenerMap.get(Event.Markup_EntityModified)) {
				listener.handler(new EdwEvent(Event.Markup_EntityModified));
			}
		}
	}

	/**
	 * The dispatched event carries no text, and GetData() returns null.
	 */
	public static void OnEdwMarkup_EntityTextRequested() {
		if (listenerMap.containsKey(Event.Markup_EntityTextRequested)) {
			for (EdwEventListener listener : (ArrayList<EdwEventListener>) listenerMap.get(Event.Markup_EntityTextRequested)) {
				listener.handler(new EdwEvent(Event.Markup_EntityTextRequested));
			}
		}
	}

	public static void OnEdwMarkup_VisibleCommentChanged() {
		if (listenerMap.containsKey(Event.Markup_VisibleCommentChanged)) {
			for (EdwEventListener listener : (ArrayList<EdwEventListener>) listenerMap.get(Event.Markup_VisibleCommentChanged)) {
				listener.handler(new EdwEvent(Event.Markup_VisibleCommentChanged));
			}
		}
	}
	
	/**
	 * Started and Ended are separate ids, so a listener that wants both must register for each
	 * one.
	 */
	public static void OnEdwMarkup_DimensionSelectionStarted() {
		if (listenerMap.containsKey(Event.Markup_DimensionSelectionStarted)) {
			for (EdwEventListener listener : (ArrayList<EdwEventListener>) listenerMap.get(Event.Markup_DimensionSelectionStarted)) {
				listener.handler(new EdwEvent(Event.Markup_DimensionSelectionStarted));
			}
		}
	}

	public static void OnEdwMarkup_DimensionSelectionEnded() {
		if (listenerMap.containsKey(Event.Markup_DimensionSelectionEnded)) {
			for (EdwEventListener listener : (ArrayList<EdwEventListener>) listenerMap.get(Event.Markup_DimensionSelectionEnded)) {
				listener.handler(new EdwEvent(Event.Markup_DimensionSelectionEnded));
			}
		}
	}

	/**
	 * Assigning the static map here means every construction throws away all registered listeners;
	 * getInstance() constructs only once. Each Event value gets an empty list, so a lookup for
	 * this enum never returns null.
	 */
	protected EdwMarkup() {
		
		listenerMap = new HashMap();
		for (Event e : Event.values() ) {
			listenerMap.put(e, new ArrayList<EdwEventListener>());	
		}

	}
	public static HashMap listenerMap;
	
	/**
	 * Null arguments are ignored without error, and so are ids outside this class's Event enum,
	 * such as an EdwDoc or EdwMeasure event. A listener already present, compared by equals, is
	 * not added again.
	 */
	public void addListener(EdwEventId id, EdwEventListener listener) {
		if (id != null && listener != null) {
			if (listenerMap.containsKey(id)) {
				ArrayList listeners = (ArrayList) listenerMap.get(id);
				if (!listeners.contains(listener)) {
					listeners.add(listener);
				}
			}
		}
	}
	
	/**
	 * Unknown ids, nulls and unregistered listeners are no-ops. Duplicates are never stored, so
	 * one remove fully unregisters the listener for that id.
	 */
	public void removeListener(EdwEventId id, EdwEventListener listener) {
		if (id != null && listener != null) {
			if (listenerMap.containsKey(id)) {
				ArrayList listeners = (ArrayList) listenerMap.get(id);
				listeners.remove(listener);
			}
		}
	}
	
	private static EdwMarkup instance;
	
	/**
	 * Creates the instance lazily. This first call is what allocates listenerMap, so it must
	 * happen before any native callback arrives.
	 */
	public static EdwMarkup getInstance() {
		if (instance == null) {
			instance = new EdwMarkup();
		}
		return instance;
	}

	//MARKUP COMMENT
	static class Comment {
		
		/**
		 * Static natives that take a long handle. Some parameters are named entity and others
		 * comment, but each handle is passed straight through to native code.
		 */
		public static native String GetTitle(long entity);	
		public static native String GetDescription(long entity);
		public static native String GetReviewerName(long entity);
		public static native String GetCreationDate(long entity);
		public static native long GetParentComment(long entity);
		public static native int GetChildCommentCount(long entity);
		public static native long[] GetChildComments(long comment);
		public static native boolean IsReadOnly(long comment);
		public static native void DeleteThisComment(long handle);
		/**
		 * entity_type is a plain int of the same kind as the EntityType_* codes.
		 */
		public static native long CreateNewEntityAndOpenForEditing(long comment, int entity_type);
		
	}

	static class Entity {
		public static native long GetAsTextNote(long entity);
		public static native int GetEntityType(long entity);
	}

	/**
	 * The constructor puts every value here into listenerMap, so a new value can be subscribed to
	 * at once. Native code only reaches it through a matching static On* method, though.
	 */
	enum Event implements EdwEventId {
	
		/**
		* Sent after the active reviewer is modified.
		*/
		Markup_ActiveReviewerModified,

		/**
		* Sent after the active comment changes.
		*
		*/
		Markup_ActiveCommentChanged,

		/**
		* Sent after the active comment visibility changes.
		*
		*/
		Markup_VisibleCommentChanged,

		/**
		* Sent after an entity is opened in edit mode.
		*/
		Markup_OpenedEntityInEditMode,

		/**
		* Sent after an entity is closed in edit mode.
		*/
		Markup_ClosedEntityInEditMode,

		/**
		* Sent after a comment is created.
		*/
		Markup_CommentCreated,

		/**
		* Sent after a comment is deleted.
		*/
		Markup_CommentDeleted,

		/**
		* Sent after a comment's title or description is modified.
		*/
		Markup_CommentModified,

		/**
		* Sent after a comment is "seen" by the active reviewer. This happens when
		* any part of the comment shows in the eDrawings rendering window.
		*/
		Markup_CommentHasBeenSeenByActiveReviewer,

		/**
		* Sent after an entity is created.
		*/
		Markup_EntityCreated,

		/**
		* Sent after an entity is deleted.
		*/
		Markup_EntityDeleted,

		/**
		* Sent after a text node's text is modified or a freehand entity is
		* modified.
		*/
		Markup_EntityModified,

		/**
		* Sent after an entity's text is requested.
		*/
		Markup_EntityTextRequested,

		/**
		* Sent during editing to allow you to modify the entity rendering source.
		*
		*/
		Markup_EntityAppearanceModified,
		
		/**
		* Sent to indicate that is dimension selection has started
		*
		*/
		Markup_DimensionSelectionStarted,
		
		/**
		 * Sent to indicate that is dimension selection has ended
		 *
		 */
		Markup_DimensionSelectionEnded
	}

	static class TextNote {

		public static native void SetBorderType(long entity, int border_type);
		public static native void AutoPosition(long entity, boolean auto_position);
		public static native String GetText(long entity);
		public static native void	SetText(long entity, String text);

	}
	
}
