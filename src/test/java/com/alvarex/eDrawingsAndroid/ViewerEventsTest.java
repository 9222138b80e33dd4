package com.alvarex.eDrawingsAndroid;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alvarex.eDrawingsAndroid.engine.ShadowEdwMeasure;
import com.alvarex.eDrawingsAndroid.engine.ShadowUIActions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The engine's and the gestures' events reach the fuller of the viewer's two handlers for them,
 * or both where each adds something (the joins of the shared gap list, section 1).
 */
@RunWith(RobolectricTestRunner.class)
public class ViewerEventsTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void eventsWithAFullerTopLevelHandlerRunIt() throws Exception {
        ModelViewActivity viewer = TestSupport.openInViewer(TestSupport.document("plate.slddrw")).get();
        // FileLoadFinished
        assertTrue(ShadowUIActions.turnedOn2DModel());

        View drop = viewer.findViewById(R.id.button_drop_to_surface);
        LiveView.OnLiveView_IsOffFloor();
        assertEquals(View.VISIBLE, drop.getVisibility());
        LiveView.OnLiveView_IsOnFloor();
        assertEquals(View.GONE, drop.getVisibility());

        View recenter = viewer.findViewById(R.id.button_recenter);
        LiveView.OnLiveView_IsNotCentered();
        assertEquals(View.VISIBLE, recenter.getVisibility());
        LiveView.OnLiveView_IsCentered();
        assertEquals(View.GONE, recenter.getVisibility());
    }

    @Test
    public void eventsWhoseInnerHandlerIsFullerRunIt() throws Exception {
        TestSupport.recordProPurchase();
        ModelViewActivity viewer = TestSupport.openInViewer(TestSupport.document("plate.sldprt")).get();

        View scale = viewer.findViewById(R.id.button_ar_scale);
        LiveView.OnLiveView_ScaleIsFull();
        assertEquals(View.GONE, scale.getVisibility());
        LiveView.OnLiveView_ScaleIsNotFull();
        assertEquals(View.VISIBLE, scale.getVisibility());

        // A long press adds a comment; a double tap on it makes it the active one.
        longPress(viewer, 200, 300);
        assertEquals(1, EdwMarkup.GetRootCommentCount());
        long comment = EdwMarkup.GetRootCommentAtIndex(0);
        EdwMarkup.SetActiveComment(0);
        ViewerGestureListener.getInstance().onDoubleTapEvent(touch(MotionEvent.ACTION_UP, 200, 300));
        assertEquals(comment, EdwMarkup.GetActiveComment());
    }

    @Test
    public void eventsWithTwoHandlersRunBoth() throws Exception {
        TestSupport.recordProPurchase();
        ModelViewActivity viewer = TestSupport.openInViewer(TestSupport.document("plate.sldprt")).get();

        // MarkupChanged: the new comment's note opens (inner) and the menu offers to save (twin).
        longPress(viewer, 200, 300);
        idle();
        assertEquals(View.VISIBLE, viewer.noteView.getVisibility());
        Toolbar toolbar = viewer.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.model_view_save).isVisible());

        // SingleTap on empty space: the views panel closes (inner) and so does the comment list (twin).
        View views = viewer.findViewById(R.id.button_views);
        views.performClick();
        assertTrue(views.isSelected());
        viewer.commentView.setVisibility(View.VISIBLE);
        ViewerGestureListener.getInstance().onSingleTapConfirmed(touch(MotionEvent.ACTION_UP, 900, 900));
        assertFalse(views.isSelected());
        assertEquals(View.GONE, viewer.commentView.getVisibility());

        // Measure_ResultsChanged: the result is written out (twin) and the vertex edit mode chosen
        // on the results goes to the engine again (inner; set here without the click's own call).
        EdwMeasure.SetActive(true);
        viewer.measureResultView.setEditVertexMode = true;
        ViewerGestureListener.getInstance().onSingleTapConfirmed(touch(MotionEvent.ACTION_UP, 10, 20));
        TextView result = viewer.measureResultView.findViewById(R.id.measure_results_text);
        assertEquals("Point X=10 Y=20", result.getText().toString());
        assertTrue(ShadowEdwMeasure.editVertexMode());
    }

    /** Holds a finger on the model until the gesture detector reports a long press. */
    private static void longPress(ModelViewActivity viewer, float x, float y) {
        View surface = TestSupport.find(viewer.getWindow().getDecorView(), HSurfaceView.class);
        surface.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        surface.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, y));
        idle();
    }

    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
