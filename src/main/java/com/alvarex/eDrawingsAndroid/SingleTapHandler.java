/*
 * Handles a single tap outside cardboard and live view modes by closing any open note or comment
 * overlay and requesting a render update. It reads the pointer count and first-pointer coordinates
 * from the MotionEvent carried in the event data.
 */
package com.alvarex.eDrawingsAndroid;

import android.view.MotionEvent;
import android.view.View;

class SingleTapHandler implements EdwEventListener {
    final ModelViewActivity activity;

    SingleTapHandler(ModelViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(EdwEvent ev) {
        // Taps in cardboard or live view mode are ignored entirely, leaving overlays and rendering
        // untouched.
        if (activity.mCardboardViewOn)
            return;

        if ( LiveView.getInstance().isLiveViewEnabled )
            return;

        MotionEventData data = (MotionEventData) ev.GetData();
        MotionEvent motionEvent = data.event;
        int pointerCount = motionEvent.getPointerCount();
        float x = motionEvent.getX();
        float y = motionEvent.getY();

        // Null checks cover overlays not yet created; the note view is closed through
        // NoteView.show(false) rather than a plain visibility change.
        if ( activity.noteView != null && activity.noteView.getVisibility() == View.VISIBLE )
        {
            ((NoteView) activity.noteView).show(false);
        }

        if ( activity.commentView != null && activity.commentView.getVisibility() == View.VISIBLE )
        {
            activity.commentView.setVisibility(View.GONE);
        }

        // The render update runs for every tap that passes the mode checks, even when no overlay
        // was open.
        EdwRenderMgr.Update(true);
    }
}
