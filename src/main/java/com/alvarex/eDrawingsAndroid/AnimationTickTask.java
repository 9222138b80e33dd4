/*
 * Advances one animation step, then reposts itself on the activity's timer handler after
 * UPDATE_PULSE_INTERVAL; an exception from the tick skips the repost and ends the repeating loop.
 */
package com.alvarex.eDrawingsAndroid;

class AnimationTickTask implements Runnable {
    final ModelViewActivity activity;

    AnimationTickTask(ModelViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            UIActions.animationTick();
            activity.mTimerHandler.postDelayed(this, ModelViewActivity.UPDATE_PULSE_INTERVAL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
