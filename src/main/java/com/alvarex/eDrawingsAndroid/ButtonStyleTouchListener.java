package com.alvarex.eDrawingsAndroid;

import android.view.MotionEvent;
import android.view.View;

/**
 * Swaps a view's background while it is pressed, using the style pair registered for that view in
 * partMenu.buttonStyles.
 */
class ButtonStyleTouchListener implements View.OnTouchListener
{
    // Constructor
    ButtonStyleTouchListener(PartMenu partMenu)
    {
        this.partMenu = partMenu;
    }

    // Member fields
    final PartMenu partMenu;

    // Override
    @Override public boolean onTouch(View v, MotionEvent event) {
        int buttonStyleId;

        // Down applies the pair's second resource, and up or cancel applies its first. Views with
        // no pair, and all other actions, are left untouched.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            final ButtonStylePair buttonStyle = this.partMenu.buttonStyles.get(v);

            if (buttonStyle == null)
                return false;

            buttonStyleId = (Integer)buttonStyle.second;
        }
        else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
        {
            final ButtonStylePair buttonStyle = this.partMenu.buttonStyles.get(v);

            if (buttonStyle == null)
                return false;

            buttonStyleId = (Integer)buttonStyle.first;
        }
        else
            return false;

        // Set the background.
        v.setBackgroundResource(buttonStyleId);

        // Always false, so the touch is not consumed and the view's own click handling still runs.
        return false;
    }
}
