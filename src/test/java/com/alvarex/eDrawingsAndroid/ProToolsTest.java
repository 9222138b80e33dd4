/*
 * Drives the viewer's markup, measure and cross-section tools under Robolectric with a pro
 * purchase recorded before each test. It checks that touches and button clicks change the engine's
 * state and the on-screen panels. setUp resets shared state, records the purchase, opens a part in
 * the viewer and caches its HSurfaceView, so every test starts from the same loaded document.
 * Gestures are built as MotionEvents and sent straight to that surface, with the main looper
 * advanced between them so delayed gesture work can run. Results are read back from the EdwMarkup,
 * EdwMeasure, EdwXSection and EdwDoc static calls and from view visibility and selection.
 */
package com.alvarex.eDrawingsAndroid;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pro tools of the viewer: markup, measure and cross-section, unlocked by a recorded purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class ProToolsTest {

    /**
     * The activity opened in setUp; aDrawingOffersNoFaceOrHoleFilter replaces it with a drawing's
     * viewer.
     */
    private ModelViewActivity viewer;
    /**
     * Target of every gesture helper; it is set once from the viewer opened in setUp, so it still
     * points there if a test opens another viewer.
     */
    private HSurfaceView surface;

    @Before
    public void setUp() throws Exception {
        // Must run before the purchase is recorded, because reset clears the billing record and
        // the stored pro purchase.
        TestSupport.reset();
        // Recorded before the viewer opens, so the viewer finds it at load and shows the pro
        // buttons.
        TestSupport.recordProPurchase();
        // openInViewer has already waited for the load, so the activity returned by get() holds a
        // loaded document.
        viewer = TestSupport.openInViewer(TestSupport.document("gear.sldprt")).get();
        // Found by type anywhere under the decor view; the first HSurfaceView in the tree is
        // taken.
        surface = viewOf(HSurfaceView.class);
    }

    @Test
    public void aLongPressAddsACommentWhoseTypedNoteIsStoredAndCanBeSaved() {
        // A press held for a second at (100, 100) adds one root comment and opens its note view.
        longPress(100, 100);

        assertEquals(1, EdwMarkup.GetRootCommentCount());
        NoteView note = viewOf(NoteView.class);
        assertEquals(View.VISIBLE, note.getVisibility());
        ((TextView) viewer.findViewById(R.id.markup_note_editText)).setText("Bolt loose");
        // Done copies the typed text into the comment's title and hides the note again.
        viewer.findViewById(R.id.markup_note_doneButton).performClick();

        assertEquals("Bolt loose", EdwMarkup.Comment.GetTitle(EdwMarkup.GetRootCommentAtIndex(0)));
        assertEquals(View.GONE, note.getVisibility());
        // The new comment marks the document dirty, which makes the save item visible.
        assertSaveOffered();
    }

    @Test
    public void freehandStartsAFreehandEntityAndDeleteModeDeletesTheTappedComment() {
        // Opens the markup panel so its tool buttons can be clicked.
        viewer.findViewById(R.id.button_markup).performClick();
        View freehand = viewer.findViewById(R.id.butMarkupFreehand);
        freehand.performClick();

        assertTrue(freehand.isSelected());
        // Kept so the end of the test can show that the delete removed the other comment, not this
        // one.
        long freehandComment = EdwMarkup.GetActiveComment();
        assertEquals(EdwMarkup.EntityType_Freehand, EdwMarkup.Entity.GetEntityType(EdwMarkup.GetEntityInEditMode()));
        assertSaveOffered();

        // A second comment at a spot away from the freehand one brings the root count to 2.
        longPress(300, 300);
        assertEquals(2, EdwMarkup.GetRootCommentCount());
        // In delete mode a tap on a comment's spot removes that comment instead of adding one.
        viewer.findViewById(R.id.butMarkupDelete).performClick();
        tap(300, 300);
        assertEquals(1, EdwMarkup.GetRootCommentCount());
        assertEquals(freehandComment, EdwMarkup.GetRootCommentAtIndex(0));
    }

    @Test
    public void theCommentListShowsEachCommentAndRepliesAndDeletesFromItsMenu() {
        // An account on the device supplies the author text shown after the title in each row.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("ann@example.com", "com.google"));
        viewer.findViewById(R.id.button_markup).performClick();
        // The text button opens the note editor for a new root comment, filled in by the next two
        // lines.
        viewer.findViewById(R.id.butMarkupText).performClick();
        ((TextView) viewer.findViewById(R.id.markup_note_editText)).setText("Bolt loose");
        viewer.findViewById(R.id.markup_note_doneButton).performClick();
        long comment = EdwMarkup.GetRootCommentAtIndex(0);

        viewer.findViewById(R.id.butMarkupList).performClick();
        ListView list = viewer.findViewById(R.id.comment_list_listView);
        // Binds the row through the adapter directly, so no layout pass of the list is needed.
        View row = row(list, 0);
        assertEquals("Bolt loose - ann@example.com", ((TextView) row.findViewById(R.id.comment_list_item_titleTextView)).getText().toString());
        // The date column shows the engine's creation-date string unchanged.
        assertEquals(EdwMarkup.Comment.GetCreationDate(comment), ((TextView) row.findViewById(R.id.comment_list_item_dateTextView)).getText().toString());

        // Reply adds a child comment and the list switches to the replies, so it holds just that
        // one reply.
        chooseFromMenu(row, R.id.comment_reply);
        assertEquals(1, EdwMarkup.Comment.GetChildCommentCount(comment));
        assertEquals(1, list.getAdapter().getCount());

        // Row 0 is now the reply; rebinding it gives a row for the current data, and deleting it
        // leaves no replies.
        chooseFromMenu(row(list, 0), R.id.comment_delete);
        assertEquals(0, EdwMarkup.Comment.GetChildCommentCount(comment));
        // The last reply gone, the list goes back up to the root comments
        assertEquals(comment, ((CommentData) list.getAdapter().getItem(0)).getCommentId());
    }

    @Test
    public void aDoubleTapOnACommentMakesItActive() {
        // Each long press makes its new comment active, so the second press takes over from the
        // first.
        longPress(100, 100);
        long first = EdwMarkup.GetActiveComment();
        longPress(400, 400);
        assertNotEquals(first, EdwMarkup.GetActiveComment());

        // Two taps 100 ms apart on the first comment's spot make that comment active again.
        doubleTap(100, 100);

        assertEquals(first, EdwMarkup.GetActiveComment());
    }

    @Test
    public void measureShowsItsResultsFollowsItsFiltersAndADoubleTapKeepsThePickDetails() {
        View measure = viewer.findViewById(R.id.button_measure);
        // Clicking the measure button turns measuring on in the engine.
        measure.performClick();
        assertTrue(EdwMeasure.IsActive());
        View faces = viewer.findViewById(R.id.butMeasureFilterFaces);
        View edges = viewer.findViewById(R.id.butMeasureFilterEdges);
        assertFalse(faces.isSelected());

        // Choosing faces turns the face filter on in the engine and on the button, and leaves
        // edges off in both.
        faces.performClick();
        assertTrue(faces.isSelected());
        assertTrue(EdwMeasure.GetFilter(EntityType.Face.ordinal()));
        assertFalse(EdwMeasure.GetFilter(EntityType.Edge.ordinal()));
        assertFalse(edges.isSelected());

        MeasureResultView results = viewOf(MeasureResultView.class);
        TextView text = viewer.findViewById(R.id.measure_results_text);
        // Two picks at (100, 100) and (100, 200) are 100 pixels apart, which the results show as a
        // distance of 100.0.
        tap(100, 100);
        tap(100, 200);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertTrue(text.getText().toString().startsWith("Distance: 100.0"));
        // The second result shows whole: each line is at least the text size tall.
        assertTrue(results.getHeight() >= text.getTop() + text.getLineCount() * text.getTextSize());

        // A double tap on a picked point replaces the result text with that point's details.
        doubleTap(100, 200);
        assertEquals("Point X=100 Y=200", text.getText().toString());

        // Clearing in the engine hides the results as INVISIBLE, not GONE.
        EdwMeasure.ClearMeasurements();
        assertEquals(View.INVISIBLE, results.getVisibility());

        // A second click on measure turns measuring off and removes its panel from the layout.
        measure.performClick();
        assertFalse(EdwMeasure.IsActive());
        assertEquals(View.GONE, viewOf(MeasureView.class).getVisibility());
    }

    @Test
    public void aDrawingOffersNoFaceOrHoleFilter() throws Exception {
        // Replaces the part opened in setUp with a drawing; no gestures follow, so the cached
        // surface is not used.
        viewer = TestSupport.openInViewer(TestSupport.document("plan.slddrw")).get();
        viewer.findViewById(R.id.button_measure).performClick();

        // For a drawing the face and hole filters cannot be clicked, while edges still can.
        assertFalse(viewer.findViewById(R.id.butMeasureFilterFaces).isClickable());
        assertFalse(viewer.findViewById(R.id.butMeasureFilterHoles).isClickable());
        assertTrue(viewer.findViewById(R.id.butMeasureFilterEdges).isClickable());
    }

    @Test
    public void crossSectionButtonsSetTheEngineAndShowItsState() {
        View section = viewer.findViewById(R.id.button_xsection);
        // Opening cross-section starts with XY alignment, caps and plane all selected.
        section.performClick();
        XSectionView panel = viewOf(XSectionView.class);
        View xy = viewer.findViewById(R.id.butXSectionAlignXY);
        View xz = viewer.findViewById(R.id.butXSectionAlignXZ);
        View yz = viewer.findViewById(R.id.butXSectionAlignYZ);
        View caps = viewer.findViewById(R.id.butXSectionShowCap);
        View plane = viewer.findViewById(R.id.butXSectionShowPlane);
        assertTrue(section.isSelected());
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(xy.isSelected() && caps.isSelected() && plane.isSelected());

        // Each alignment button names a plane and the engine reports the axis normal to it: XZ
        // gives Y, YZ gives X and XY gives Z, and only the chosen button stays selected.
        xz.performClick();
        assertTrue(EdwXSection.IsAlignToYAxis() && xz.isSelected() && !xy.isSelected());
        yz.performClick();
        assertTrue(EdwXSection.IsAlignToXAxis() && yz.isSelected() && !xz.isSelected());
        xy.performClick();
        assertTrue(EdwXSection.IsAlignToZAxis() && xy.isSelected());
        viewer.findViewById(R.id.butXSectionFlip).performClick();
        assertTrue(EdwXSection.IsNormalFlipped() && viewer.findViewById(R.id.butXSectionFlip).isSelected());
        // The caps label toggles caps just as the caps button does, so that button is deselected
        // too.
        viewer.findViewById(R.id.textShowCaps).performClick();
        assertFalse(EdwXSection.IsCapsDisplayed() || caps.isSelected());
        plane.performClick();
        assertFalse(EdwXSection.IsPlaneDisplayed() || plane.isSelected());
        // Aligning to the device is for live view only
        assertFalse(viewer.findViewById(R.id.butXSectionAlignDevice).isEnabled());

        // Clicking the cross-section button again deselects it and removes the panel.
        section.performClick();
        assertFalse(section.isSelected());
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void openingOneToolsPanelClosesTheOthers() {
        // Each tool button hides the panel of the tool opened before it; the views button closes
        // cross-section as well.
        viewer.findViewById(R.id.button_markup).performClick();
        assertEquals(View.VISIBLE, viewOf(MarkupView.class).getVisibility());

        viewer.findViewById(R.id.button_measure).performClick();
        assertEquals(View.GONE, viewOf(MarkupView.class).getVisibility());
        assertEquals(View.VISIBLE, viewOf(MeasureView.class).getVisibility());

        viewer.findViewById(R.id.button_xsection).performClick();
        assertEquals(View.GONE, viewOf(MeasureView.class).getVisibility());
        assertEquals(View.VISIBLE, viewOf(XSectionView.class).getVisibility());

        viewer.findViewById(R.id.button_views).performClick();
        assertEquals(View.GONE, viewOf(XSectionView.class).getVisibility());
    }

    // Helpers

    private void assertSaveOffered() {
        // Runs work already posted so the toolbar menu is refreshed before its save item is read.
        idle(Duration.ZERO);
        Toolbar toolbar = viewer.findViewById(R.id.toolbar);
        assertTrue(EdwDoc.IsDirty());
        assertTrue(toolbar.getMenu().findItem(R.id.model_view_save).isVisible());
    }

    /** Opens the row's overflow menu and picks the item, as a user would. */
    private static void chooseFromMenu(View row, int itemId) {
        // The overflow click shows a PopupMenu; the latest one is taken from Robolectric and its
        // listener is called with the chosen item, as a tap on it would.
        row.findViewById(R.id.overflow).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    /** The list's row at position, as the list binds it. */
    private static View row(ListView list, int position) {
        // Passing null as the view to reuse makes the adapter build a fresh row, so calling again
        // after a change gives the updated row.
        return list.getAdapter().getView(position, null, list);
    }

    private <T extends View> T viewOf(Class<T> type) {
        // Searches depth first from the decor view and returns the first match, or null if none is
        // found.
        return TestSupport.find(viewer.getWindow().getDecorView(), type);
    }

    private void longPress(int x, int y) {
        // Down and up share one down time; the one-second idle between them lets the long-press
        // timeout pass before the up arrives.
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down, down, x, y);
        idle(Duration.ofSeconds(1));
        touch(MotionEvent.ACTION_UP, down, SystemClock.uptimeMillis(), x, y);
        // Runs work the up posted, so the added comment and note view are in place on return.
        idle(Duration.ZERO);
    }

    private void tap(int x, int y) {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down, down, x, y);
        // The up comes 50 ms after the down, a short tap; the one-second idle afterwards lets any
        // delayed tap handling run.
        touch(MotionEvent.ACTION_UP, down, down + 50, x, y);
        idle(Duration.ofSeconds(1));
    }

    private void doubleTap(int x, int y) {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down, down, x, y);
        touch(MotionEvent.ACTION_UP, down, down + 50, x, y);
        // The second tap starts 100 ms after the first; the test relies on that gap counting as a
        // double tap.
        touch(MotionEvent.ACTION_DOWN, down + 100, down + 100, x, y);
        touch(MotionEvent.ACTION_UP, down + 100, down + 150, x, y);
        idle(Duration.ofSeconds(1));
    }

    private void touch(int action, long downTime, long eventTime, int x, int y) {
        // Metastate 0 means no modifier keys; the event is recycled after dispatch because it came
        // from the obtain pool.
        MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, x, y, 0);
        surface.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void idle(Duration duration) {
        // Moves the paused main looper's clock on by duration and runs the tasks that fall due;
        // ZERO runs only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
