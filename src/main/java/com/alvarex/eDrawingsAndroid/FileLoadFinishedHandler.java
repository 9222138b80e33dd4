/*
 * When this engine event fires, turns on 2D model display through UIActions and then requests a
 * render update so the view reflects it.
 */
package com.alvarex.eDrawingsAndroid;

class FileLoadFinishedHandler implements EdwEventListener {
    final ModelViewActivity activity;

    FileLoadFinishedHandler(ModelViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(EdwEvent ev) {
        UIActions.setTurnOn2DModel(true);
        EdwRenderMgr.Update(true);
    }
}
