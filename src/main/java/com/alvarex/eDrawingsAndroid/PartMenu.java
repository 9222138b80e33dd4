package com.alvarex.eDrawingsAndroid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.HashMap;

/**
 * Overlay of buttons acting on the selected part, shown and hidden by the engine through
 * ViewerOverlayManager (token 1). Each button runs its UIActions command, and while pressed it
 * shows the pressed background of its style pair.
 */
public class PartMenu extends LinearLayout implements IUIObject {

    /**
     * Released and pressed backgrounds of each button, read by ButtonStyleTouchListener.
     */
    final HashMap<View, ButtonStylePair> buttonStyles = new HashMap<View, ButtonStylePair>();

    public PartMenu(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.partmenu, this);

        View.OnClickListener clickListener = new PartMenuClickListener(this);
        View.OnTouchListener touchListener = new ButtonStyleTouchListener(this);
        for (int i = 0; i < getChildCount(); i++) {
            View button = getChildAt(i);
            buttonStyles.put(button, new ButtonStylePair(android.R.color.transparent, android.R.color.darker_gray));
            button.setBackgroundResource(android.R.color.transparent);
            button.setOnClickListener(clickListener);
            button.setOnTouchListener(touchListener);
        }
    }

    /**
     * Runs the command of the clicked button on the selected part and renders the result.
     */
    void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.partmenu_hide:
                UIActions.setHide();
                break;
            case R.id.partmenu_show:
                UIActions.setShow();
                break;
            case R.id.partmenu_isolate:
                UIActions.setIsolate();
                break;
            case R.id.partmenu_showall:
                UIActions.setShowAll();
                break;
            case R.id.partmenu_transparent:
                UIActions.setTransparent();
                break;
            case R.id.partmenu_solid:
                UIActions.setSolid();
                break;
        }
        EdwRenderMgr.Update(true);
    }

    /**
     * textName is the tag of the button whose text changes.
     */
    @Override
    public void setButtonText(String textName, String buttonMessage) {
        View button = findViewWithTag(textName);
        if (button instanceof Button)
            ((Button) button).setText(buttonMessage);
    }

    @Override
    public void setUIObjectSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }

    /**
     * ViewerOverlayManager passes the position in pixels of the menu's top left corner.
     */
    @Override
    public void showUIObject(int x, int y) {
        setTranslationX(x);
        setTranslationY(y);
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hideUIObject() {
        setVisibility(View.INVISIBLE);
    }
}
