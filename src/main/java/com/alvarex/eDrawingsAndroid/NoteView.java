package com.alvarex.eDrawingsAndroid;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Card for typing the text of a markup note. Done applies the text through MarkupUtils, cancel
 * only closes the card.
 */
public class NoteView extends LinearLayout
{
    // Member fields
    public MarkupView markupView;
    public EditText editText;
    Button butDone;
    Button butCancel;

    // Member objects
    final OnClickListener NoteDoneOnClickListener = new NoteDoneClickListener(this);
    final OnClickListener NoteCancelOnClickListener = new NoteCancelClickListener(this);

    // Constructor
    public NoteView(Context context) {
        super(context);
        // The card is a white column over the model view.
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.markup_note, this);
        init();
    }

    // Member methods
    private void init() {
        this.editText = (EditText)findViewById(R.id.markup_note_editText);
        this.butDone = (Button)findViewById(R.id.markup_note_doneButton);
        this.butCancel = (Button)findViewById(R.id.markup_note_cancelButton);

        this.butDone.setOnClickListener(this.NoteDoneOnClickListener);
        this.butCancel.setOnClickListener(this.NoteCancelOnClickListener);
    }

    /**
     * Opening starts from the text of the note in edit mode, or empty for a new note. Closing
     * hides the keyboard and lets the markup toolbar drop the text button's selection.
     */
    public void show(boolean showView) {
        // Local variables
        long entity;
        long textNote = 0;
        InputMethodManager imm;

        if (showView)
        {
            entity = EdwMarkup.GetEntityInEditMode();
            if (entity != 0)
                textNote = EdwMarkup.Entity.GetAsTextNote(entity);
            this.editText.setText(textNote != 0 ? EdwMarkup.TextNote.GetText(textNote) : "");

            this.setVisibility(VISIBLE);
            this.editText.requestFocus();
        }
        else
        {
            imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.editText.getWindowToken(), 0);

            this.setVisibility(GONE);
            if (this.markupView != null)
                this.markupView.updateUIState();
        }
    }
}
