/*
 * Rebuilds the activity's options menu through invalidateOptionsMenu when a markup comment is
 * created, deleted or modified; every other markup event id is ignored.
 */
package com.alvarex.eDrawingsAndroid;

class MarkupChangedHandler implements EdwEventListener {
    final ModelViewActivity activity;

    MarkupChangedHandler(ModelViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(EdwEvent ev) {
        if ((ev.GetEventId() == EdwMarkup.Event.Markup_CommentCreated) ||
            (ev.GetEventId() == EdwMarkup.Event.Markup_CommentDeleted) || 
            (ev.GetEventId() == EdwMarkup.Event.Markup_CommentModified) ) {
            activity.invalidateOptionsMenu();
        }
    }
}
