/*
 * Maps taps on the standard-view toolbar to UIActions.setView codes and mirrors the choice in the
 * buttons' selected state. Orientation buttons form one exclusive group: all are cleared, then the
 * tapped one is set. Shaded and edges toggle each other, and perspective reads back its state
 * after the call.
 */
package com.alvarex.eDrawingsAndroid;

import android.view.View;

class StandardViewClickListener implements View.OnClickListener {
    final StandardViews views;

    StandardViewClickListener(StandardViews views) {
        this.views = views;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.butFront:
                // Clearing first keeps only the tapped orientation button selected.
                views.deselectAllViewButtons();
                UIActions.setView(1);
                views.butFront.setSelected(true);
                break;
            case R.id.butBack:
                views.deselectAllViewButtons();
                UIActions.setView(2);
                views.butBack.setSelected(true);
                break;
            case R.id.butLeft:
                views.deselectAllViewButtons();
                UIActions.setView(3);
                views.butLeft.setSelected(true);
                break;
            case R.id.butRight:
                views.deselectAllViewButtons();
                UIActions.setView(4);
                views.butRight.setSelected(true);
                break;
            case R.id.butTop:
                views.deselectAllViewButtons();
                UIActions.setView(5);
                views.butTop.setSelected(true);
                break;
            case R.id.butBottom:
                views.deselectAllViewButtons();
                UIActions.setView(6);
                views.butBottom.setSelected(true);
                break;
            case R.id.butIsometric:
                views.deselectAllViewButtons();
                UIActions.setView(0);
                views.butIsometric.setSelected(true);
                break;
            // Shaded and edges leave the orientation buttons alone and only swap selection between
            // themselves.
            case R.id.butShaded:
                UIActions.setView(8);
                views.butShaded.setSelected(true);
                views.butEdges.setSelected(false);
                break;
            case R.id.butEdges:
                UIActions.setView(9);
                views.butEdges.setSelected(true);
                views.butShaded.setSelected(false);
                break;
            case R.id.butPerspective:
                // Code 7 is sent on every tap, so the button state is taken from isPerspective
                // afterwards rather than flipped locally.
                UIActions.setView(7);
                if (UIActions.isPerspective())
                    views.butPerspective.setSelected(true);
                else
                    views.butPerspective.setSelected(false);
                break;
            // Any other id selects front view; unlike the front case it does not clear the other
            // view buttons first.
            default:  // Front view
                UIActions.setView(1);
                views.butFront.setSelected(true);
                break;
        }
    }
}
