package com.alvarex.eDrawingsAndroid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Markup toolbar with text, freehand, delete and comment-list buttons, kept in step with EdwMarkup
 * state.
 */
public class MarkupView extends LinearLayout
{
    // Member fields
    public NoteView noteView;
    public View commentView;
    public ImageButton butText;
    public ImageButton butFreehand;
    public ImageButton butDelete;
    public ImageButton butList;
    // True while the comment card is shown.
    public boolean commentCardVisible = false;
    // Set by a long press just before it adds a comment, so the new comment gets its note view.
    public boolean isCommentAddedByLongPress = false;
    private PopupWindow commentCard;

    // Member objects
    final OnClickListener MarkupTextOnClickListener = new TextButtonClickListener(this);
    final OnClickListener MarkupFreehandOnClickListener = new FreehandButtonClickListener(this);
    final OnClickListener MarkupDeleteOnClickListener = new DeleteToggleListener(this);
    final OnClickListener MarkupListOnClickListener = new CommentListToggleListener(this);

    // Constructor
    public MarkupView(Context context) {
        // Each constructor must inflate R.layout.markup before init, since init looks the buttons
        // up by id.
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.markup, this);
        init(null, 0);
    }
    public MarkupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.markup, this);
        init(attrs, 0);
    }
    public MarkupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.markup, this);
        init(attrs, defStyle);
    }

    // Member methods
    final void deselectAllViewButtons() {
        this.butText.setSelected(false);
        this.butFreehand.setSelected(false);
        this.butDelete.setSelected(false);
        this.butList.setSelected(false);
    }
    private void init(AttributeSet attrs, int defStyle) {
        // Local variables
        StateListDrawable states;

        this.butText = (ImageButton)findViewById(R.id.butMarkupText);
        this.butFreehand = (ImageButton)findViewById(R.id.butMarkupFreehand);
        this.butDelete = (ImageButton)findViewById(R.id.butMarkupDelete);
        this.butList = (ImageButton)findViewById(R.id.butMarkupList);

        this.butText.setOnClickListener(this.MarkupTextOnClickListener);
        this.butFreehand.setOnClickListener(this.MarkupFreehandOnClickListener);
        this.butDelete.setOnClickListener(this.MarkupDeleteOnClickListener);
        this.butList.setOnClickListener(this.MarkupListOnClickListener);

        // Set state drawables on the buttons.
        states = new StateListDrawable();
        // A StateListDrawable uses the first state that matches, in the order added. Selected
        // comes first so the _sel image wins even when the button is also focused or enabled.
        states.addState(new int[]{android.R.attr.state_selected}, getResources().getDrawable(R.drawable.text_sel));
        states.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(R.drawable.text));
        states.addState(new int[]{android.R.attr.state_enabled}, getResources().getDrawable(R.drawable.text));
        this.butText.setImageDrawable(states);

        states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_selected}, getResources().getDrawable(R.drawable.freehand_sel));
        states.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(R.drawable.freehand));
        states.addState(new int[]{android.R.attr.state_enabled}, getResources().getDrawable(R.drawable.freehand));
        this.butFreehand.setImageDrawable(states);

        states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_selected}, getResources().getDrawable(R.drawable.markup_delete_sel));
        states.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(R.drawable.markup_delete));
        states.addState(new int[]{android.R.attr.state_enabled}, getResources().getDrawable(R.drawable.markup_delete));
        this.butDelete.setImageDrawable(states);

        states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_selected}, getResources().getDrawable(R.drawable.markup_list_sel));
        states.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(R.drawable.markup_list));
        states.addState(new int[]{android.R.attr.state_enabled}, getResources().getDrawable(R.drawable.markup_list));
        this.butList.setImageDrawable(states);
    }
    public void cleanup() {
    }
    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
    /**
     * Whenever the view stops being visible, delete and edit modes are ended and every sub-view is
     * closed, so showing it again starts from a neutral state.
     */
    @Override protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (visibility != View.VISIBLE)
        {
            // Close all sub-views and reset state in EdwMarkup.
            EdwMarkup.SetDeleteMode(false);
            EdwMarkup.EndEditMode(true);
            this.showCommentList(false);
            this.showNoteView(false);
            this.deselectAllViewButtons();
        }
    }

    public void showCommentList(boolean showList) {
        // Does nothing while commentView is null. Otherwise the list is refreshed before the
        // visibility changes, even when hiding.
        if (this.commentView != null)
        {
            // Update the comment list first.
            CommentView.Initialize();

            // Then show or hide.
            this.commentView.setVisibility(showList ? VISIBLE : GONE);
        }
    }
    /**
     * Does nothing while noteView is null.
     */
    public void showNoteView(boolean showView) {
        if (this.noteView != null)
            this.noteView.show(showView);
    }
    /**
     * Rebuilds button selection from current state. Requires noteView and commentView to be set;
     * unlike the show methods it does not check them for null.
     */
    public void updateUIState() {
        // Local variables
        long editEntity;
        boolean isInFreehandMode;

        // Clear first, so each button ends up selected only by the checks below.
        this.deselectAllViewButtons();

        this.butText.setSelected(this.noteView.getVisibility() == VISIBLE);

        // Determine whether the markup is in freehand mode.
        editEntity = EdwMarkup.GetEntityInEditMode();

        // An edit entity of 0 means nothing is being edited.
        isInFreehandMode = (editEntity != 0) && (EdwMarkup.Entity.GetEntityType(editEntity) == EdwMarkup.EntityType_Freehand);

        // Set selected appropriately.
        this.butFreehand.setSelected(isInFreehandMode);

        this.butDelete.setSelected(EdwMarkup.IsInDeleteMode());

        this.butList.setSelected(this.commentView.getVisibility() == VISIBLE);
    }

    /**
     * Shows the card of the comment at the tapped point: its title, reviewer, date and
     * description. A card already shown is replaced.
     */
    public void createUI_popup() {
        // Local variables
        long comment;
        View card;

        this.dismissCommentCard();

        comment = EdwMarkup.GetEntityAtHitPoint(EdwMarkup.CommentTypes.ALL);

        card = LayoutInflater.from(getContext()).inflate(R.layout.comment_card, null);
        ((TextView)card.findViewById(R.id.comment_card_titleTextView)).setText(EdwMarkup.Comment.GetTitle(comment));
        ((TextView)card.findViewById(R.id.comment_card_reviewerTextView)).setText(
                EdwMarkup.Comment.GetReviewerName(comment) + " - " + EdwMarkup.Comment.GetCreationDate(comment));
        ((TextView)card.findViewById(R.id.comment_card_descriptionTextView)).setText(EdwMarkup.Comment.GetDescription(comment));

        this.commentCard = new PopupWindow(card, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.commentCard.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Closes the comment card if one is shown.
     */
    public void dismissCommentCard() {
        if (this.commentCardVisible)
        {
            this.commentCard.dismiss();
            this.commentCardVisible = false;
        }
    }

    /**
     * Called with false and then true after a comment is created, deleted or modified. The true
     * call circles the active comment again by re-reading the comment list, which highlights the
     * active row. A comment just added by a long press also opens the note view for its text.
     */
    public void drawActiveCircle(long comment, boolean draw) {
        if (!draw)
            return;

        if (this.commentView != null)
            ((CommentView)this.commentView).refresh();

        if (this.isCommentAddedByLongPress)
        {
            this.isCommentAddedByLongPress = false;
            this.showNoteView(true);
            this.butText.setSelected(true);
        }
    }

    /**
     * Lists the level of the comment list that holds 'comment' and scrolls to it.
     */
    public void findCommentInList(long comment) {
        if (this.commentView != null)
            ((CommentView)this.commentView).showComment(comment);
    }
}
