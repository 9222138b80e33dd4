/*
 * Drives an open ModelViewActivity through its widgets the way a user would, then checks the
 * effect through UIActions, EdwComponentTree and the views' own state. Each test opens a document
 * through TestSupport. Many first use EngineStandIn.describeModel to give that path
 * configurations, sheets, explodes or a component tree. The tests then click, select or tap, and
 * idle the main looper so posted work has run before they assert. Small helpers find the drawing
 * surface and send it a single tap, click drawer rows, read a row's DocumentEntry and join row
 * names with commas.
 */
package com.alvarex.eDrawingsAndroid;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alvarex.eDrawingsAndroid.engine.EngineStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The viewer's controls, used as a user would after the file list opened a model: the toolbar
 * buttons, the views panel, cardboard and full screen, the configuration spinner, the component
 * drawer and the part menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewerControlsTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        // The part menu's overlay state is static and would carry a shown menu into the next viewer
        ViewerOverlayManager.removeUIObject(1);
    }

    /**
     * Runs every task queued on the main looper, so clicks and selections whose handling is posted
     * have finished before the asserts that follow.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads which drawable resource the button's image was built from, so the play button's icon
     * can be compared with R.drawable.play or R.drawable.pause.
     */
    private static int iconOf(ImageButton button) {
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    /**
     * The play button keeps three signals in step: the tag "1" with the pause icon while
     * animating, and the tag "0" with the play icon when stopped.
     */
    @Test
    public void playStartsThePulseAndPauseStopsIt() throws Exception {
        ModelViewActivity viewer = TestSupport.openInViewer(TestSupport.document("gear.sldasm")).get();
        ImageButton play = viewer.findViewById(R.id.button_play);

        play.performClick();
        assertTrue(UIActions.isAnimating());
        assertEquals("1", play.getTag().toString());
        assertEquals(R.drawable.pause, iconOf(play));
        // The pulse posts itself again every interval while the engine animates
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // After 50 ms of looper time the update task is still queued, which shows it posted itself
        // again rather than running once.
        assertTrue(viewer.mTimerHandler.hasCallbacks(viewer.mUpdateTimeTask));

        play.performClick();
        assertFalse(UIActions.isAnimating());
        assertEquals("0", play.getTag().toString());
        assertEquals(R.drawable.play, iconOf(play));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // After pausing, the same 50 ms leaves no update task queued, so the pulse ended instead
        // of posting itself again.
        assertFalse(viewer.mTimerHandler.hasCallbacks(viewer.mUpdateTimeTask));
    }

    @Test
    public void thePlayButtonStaysInStepWithTheOtherControls() throws Exception {
        File file = TestSupport.document("gear.sldasm");
        // Two configurations give the spinner a position 1 to choose.
        EngineStandIn.describeModel(file.getPath()).configurations("Default", "Light");
        ModelViewActivity viewer = TestSupport.openInViewer(file).get();
        ImageButton play = viewer.findViewById(R.id.button_play);
        play.performClick();

        // A configuration choice refreshes the toolbar while the animation goes on
        ((Spinner) viewer.findViewById(R.id.spinner)).setSelection(1);
        // The selection is handled through the looper, so it is idled before checking that play
        // still shows pause.
        idle();
        assertTrue(UIActions.isAnimating());
        assertEquals("1", play.getTag().toString());
        assertEquals(R.drawable.pause, iconOf(play));

        // Any other button pauses it first
        viewer.findViewById(R.id.button_views).performClick();
        assertFalse(UIActions.isAnimating());
        assertEquals("0", play.getTag().toString());
        assertEquals(R.drawable.play, iconOf(play));
    }

    /**
     * Choosing spinner position 1 makes configuration 1 active. Home then returns the view to 7,
     * which the views panel test maps to Isometric, and sets both the spinner and the active
     * configuration back to 0.
     */
    @Test
    public void aConfigurationChoiceSetsItAndHomeResetsViewAndConfiguration() throws Exception {
        File file = TestSupport.document("gear.sldasm");
        EngineStandIn.describeModel(file.getPath()).configurations("Default", "Light");
        ModelViewActivity viewer = TestSupport.openInViewer(file).get();
        Spinner spinner = viewer.findViewById(R.id.spinner);

        spinner.setSelection(1);
        idle();
        assertEquals(1, UIActions.getActiveConfig());
        // View 5 is Top in that mapping, so a later value of 7 shows that Home acted on the view.
        UIActions.setView(5);

        viewer.findViewById(R.id.button_home).performClick();
        idle();

        assertEquals(7, UIActions.getView());
        assertEquals(0, spinner.getSelectedItemPosition());
        assertEquals(0, UIActions.getActiveConfig());
    }

    @Test
    public void aSheetChoiceSetsTheActiveSheet() throws Exception {
        File file = TestSupport.document("plan.slddrw");
        // A drawing with two sheets shows the same spinner listing sheets instead of
        // configurations, so its count is 2.
        EngineStandIn.describeModel(file.getPath()).sheets("Sheet1", "Sheet2");
        ModelViewActivity viewer = TestSupport.openInViewer(file).get();
        Spinner spinner = viewer.findViewById(R.id.spinner);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertEquals(2, spinner.getCount());

        spinner.setSelection(1);
        idle();

        // Spinner position 1 maps straight to active sheet index 1.
        assertEquals(1, UIActions.getActiveSheet());
    }

    @Test
    public void explodeIsEnabledOnlyForAModelWithExplodes() throws Exception {
        // Without describeModel(...).explodes(true) the explode button stays disabled; a second
        // viewer, for another path that has explodes, enables it.
        ModelViewActivity plain = TestSupport.openInViewer(TestSupport.document("gear.sldasm")).get();
        assertFalse(plain.findViewById(R.id.button_explode).isEnabled());

        File file = TestSupport.document("engine.sldasm");
        EngineStandIn.describeModel(file.getPath()).explodes(true);
        ModelViewActivity exploding = TestSupport.openInViewer(file).get();
        assertTrue(exploding.findViewById(R.id.button_explode).isEnabled());
    }

    @Test
    public void theViewsPanelSetsOrientationsAndModesAndShowsTheEngineState() throws Exception {
        ModelViewActivity viewer = TestSupport.openInViewer(TestSupport.document("gear.sldprt")).get();
        View views = viewer.findViewById(R.id.button_views);
        // Engine view 2 is Back in the mapping below, so opening the panel must select butBack.
        // Shaded also shows as selected before any mode button is pressed.
        UIActions.setView(2);

        views.performClick();
        // The panel is found as the nearest StandardViews ancestor of one of its buttons, by
        // walking up parents from butTop.
        View panel = viewer.findViewById(R.id.butTop);
        while (!(panel instanceof StandardViews))
            panel = (View) panel.getParent();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(viewer.findViewById(R.id.butBack).isSelected());
        assertTrue(viewer.findViewById(R.id.butShaded).isSelected());

        // Parallel arrays: the button at index i must set engine view i + 1, e.g. butTop at index
        // 4 sets view 5.
        int[] buttons = {R.id.butFront, R.id.butBack, R.id.butLeft, R.id.butRight, R.id.butTop, R.id.butBottom, R.id.butIsometric};
        int[] engineViews = {1, 2, 3, 4, 5, 6, 7};
        for (int i = 0; i < buttons.length; i++) {
            viewer.findViewById(buttons[i]).performClick();
            assertEquals(engineViews[i], UIActions.getView());
            // After each click exactly one orientation button is selected, the one just pressed.
            for (int other : buttons)
                assertEquals(other == buttons[i], viewer.findViewById(other).isSelected());
        }
        viewer.findViewById(R.id.butPerspective).performClick();
        assertTrue(UIActions.isPerspective());
        assertTrue(viewer.findViewById(R.id.butPerspective).isSelected());
        viewer.findViewById(R.id.butEdges).performClick();
        assertTrue(UIActions.isShadedEdges());
        // Shaded with edges and shaded are exclusive choices, so picking edges deselects shaded.
        assertFalse(viewer.findViewById(R.id.butShaded).isSelected());

        // A second click on the views button toggles the panel to GONE.
        views.performClick();
        assertEquals(View.GONE, panel.getVisibility());
        // A touch on the model closes the open panel
        views.performClick();
        // The point 50, 50 is simply a spot on the surface; tapSurface waits out the double-tap
        // window so this counts as a single tap.
        tapSurface(viewer, 50, 50);
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void cardboardTurnsTheModelWithTheHeadAndIsLeftByBackAndByClose() throws Exception {
        // The rotation vector sensor is added before the viewer opens, so a viewer that looks up
        // the default rotation sensor at start finds one.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        shadowSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        ActivityController<ModelViewActivity> controller = TestSupport.openInViewer(TestSupport.document("gear.sldasm"));
        ModelViewActivity viewer = controller.get();

        // Each round enters cardboard and leaves it a different way: 0 stands for the Back key,
        // and the other two are ids of buttons whose click must also leave it.
        for (int exit : new int[]{0, R.id.button_closefullscreen, R.id.button_emono}) {
            viewer.findViewById(R.id.button_cardboard).performClick();
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, viewer.getRequestedOrientation());
            assertFalse(viewer.getSupportActionBar().isShowing());
            assertFalse(viewer.findViewById(R.id.button_play).isShown());
            // The drawer's lock flag is private, so it is read by reflection; cardboard locks the
            // drawer and every exit unlocks it.
            assertTrue((Boolean) ReflectionHelpers.getField(viewer.findViewById(R.id.drawer), "mLocked"));
            if (exit == 0) {
                // Turning the head turns the model away from its standard view
                UIActions.setHome();
                // The first reading, sin 0, is no turn. The second, sin 0.3, turns about the x
                // axis by 2·asin(0.3), about 35 degrees, and must move the view off the 7 that
                // setHome just set.
                turnHead(shadowSensors, 0f);
                turnHead(shadowSensors, 0.3f);
                assertNotEquals(7, UIActions.getView());
                viewer.onBackPressed();
            } else {
                viewer.findViewById(exit).performClick();
            }
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, viewer.getRequestedOrientation());
            assertTrue(viewer.getSupportActionBar().isShowing());
            assertTrue(viewer.findViewById(R.id.button_play).isShown());
            assertFalse((Boolean) ReflectionHelpers.getField(viewer.findViewById(R.id.drawer), "mLocked"));
            // Back only leaves cardboard here; the viewer itself keeps running.
            assertFalse(viewer.isFinishing());
        }
        // Outside cardboard the sensor leaves the model alone
        UIActions.setHome();
        // sin 0.6 is a turn of about 74 degrees, yet view 7 holds because cardboard is off.
        turnHead(shadowSensors, 0.6f);
        assertEquals(7, UIActions.getView());
        // A closed viewer no longer listens to the sensors
        controller.pause().stop().destroy();
        assertFalse(shadowSensors.hasListener(viewer));
    }

    /**
     * Sends one rotation vector event whose values are a unit quaternion {x, y, z, w} turned about
     * the x axis only. w is derived so the four values have length 1, e.g. sin 0.3 gives w =
     * sqrt(1 - 0.09) ≈ 0.954, and sin 0 gives w = 1.
     */
    private static void turnHead(ShadowSensorManager shadowSensors, float sinHalfAngle) {
        Sensor rotation = ((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        float cosHalfAngle = (float) Math.sqrt(1 - sinHalfAngle * sinHalfAngle);
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(rotation, new float[]{sinHalfAngle, 0f, 0f, cosHalfAngle}).build());
    }

    /**
     * Full screen opens from the options menu. Each loop round leaves it one way, Back first and
     * the close button second, and checks that the toolbar and play button return while the viewer
     * stays open.
     */
    @Test
    public void fullScreenIsLeftByBackAndByClose() throws Exception {
        ModelViewActivity viewer = TestSupport.openInViewer(TestSupport.document("gear.sldprt")).get();

        for (boolean byBack : new boolean[]{true, false}) {
            shadowOf(viewer).clickMenuItem(R.id.model_view_fullscreen);
            assertFalse(viewer.getSupportActionBar().isShowing());
            assertFalse(viewer.findViewById(R.id.button_play).isShown());
            // The close button is shown only while full screen is on.
            assertTrue(viewer.findViewById(R.id.button_closefullscreen).isShown());

            if (byBack)
                viewer.onBackPressed();
            else
                viewer.findViewById(R.id.button_closefullscreen).performClick();
            assertTrue(viewer.getSupportActionBar().isShowing());
            assertTrue(viewer.findViewById(R.id.button_play).isShown());
            assertFalse(viewer.isFinishing());
        }
    }

    @Test
    public void theComponentDrawerListsOneLevelOpensSubAssembliesAndGoesUp() throws Exception {
        File file = TestSupport.document("gear.sldasm");
        // Base and Arm sit at the top level (null parent) and Bolt is a child of Arm, so the
        // drawer starts with two rows.
        EngineStandIn.describeModel(file.getPath())
                .component("Base", null).component("Arm", null).component("Bolt", "Arm");
        ModelViewActivity viewer = TestSupport.openInViewer(file).get();
        ListView rows = viewer.findViewById(R.id.componentlistview);
        View up = viewer.findViewById(R.id.upTree);
        TextView header = viewer.findViewById(R.id.currentAssembly);
        assertEquals("Base,Arm", names(rows));
        assertEquals("gear.sldasm", header.getText().toString());
        // At the top level the header shows the file name, and the up arrow is INVISIBLE, keeping
        // its space.
        assertEquals(View.INVISIBLE, up.getVisibility());

        // Tapping Arm selects it in the engine and, since it has a child, opens its level: one
        // row, Bolt, under the header Arm.
        tapRow(rows, 1);
        assertEquals(EngineStandIn.componentHandle("Arm"), EdwComponentTree.GetSelectedComponents()[0]);
        assertEquals("Bolt", names(rows));
        assertEquals("Arm", header.getText().toString());
        assertEquals(View.VISIBLE, up.getVisibility());

        // Up goes back one level, to the two top rows.
        up.performClick();
        assertEquals("Base,Arm", names(rows));
        // Base has no children, so tapping it selects it without changing the level, and its row
        // is marked selected.
        tapRow(rows, 0);
        assertEquals(EngineStandIn.componentHandle("Base"), EdwComponentTree.GetSelectedComponents()[0]);
        assertEquals("Base,Arm", names(rows));
        assertTrue(item(rows, 0).isSelected());
    }

    /**
     * Changes made on the engine side, not by row taps, must reach the rows: a selection set
     * through EdwComponentTree, and hide or transparency set through UIActions once
     * EdwRenderMgr.Update runs.
     */
    @Test
    public void engineChangesRefreshTheRows() throws Exception {
        File file = TestSupport.document("gear.sldasm");
        EngineStandIn.describeModel(file.getPath())
                .component("Base", null).component("Arm", null).component("Bolt", "Arm");
        ModelViewActivity viewer = TestSupport.openInViewer(file).get();
        ListView rows = viewer.findViewById(R.id.componentlistview);
        long arm = EngineStandIn.componentHandle("Arm");

        // A selection set in the engine marks the Arm row selected with no tap.
        EdwComponentTree.SetSelectedComponent(arm);
        assertTrue(item(rows, 1).isSelected());
        // Hide and then transparency act on the selected Arm, and each shows in the rows after an
        // EdwRenderMgr.Update. Base, at row 0, stays visible.
        UIActions.setHide();
        EdwRenderMgr.Update();
        assertFalse(item(rows, 1).isVisible());
        UIActions.setTransparent();
        EdwRenderMgr.Update();
        assertTrue(item(rows, 1).isTransparent());
        assertTrue(item(rows, 0).isVisible());

        // A selection on another level brings up that level
        EdwComponentTree.SetSelectedComponent(EngineStandIn.componentHandle("Bolt"));
        assertEquals("Bolt", names(rows));
        assertTrue(item(rows, 0).isSelected());

        // A part has no rows; a selection change leaves its list empty
        ModelViewActivity part = TestSupport.openInViewer(TestSupport.document("bracket.sldprt")).get();
        // The part viewer is the one opened most recently, and its list is checked for a null
        // adapter rather than for zero rows.
        EdwComponentTree.ClearSelectedItems();
        assertEquals(null, ((ListView) part.findViewById(R.id.componentlistview)).getAdapter());
    }

    /**
     * The overlay state is static, so calls made while no viewer exists are kept and applied when
     * the viewer registers the part menu view.
     */
    @Test
    public void thePartMenuStateSetBeforeTheViewerRegistersItsViewIsShownThen() throws Exception {
        // The engine may label, hide and show the menu before the viewer registers the view
        ViewerOverlayManager.createUIObject(1, 3, 0.4f, "partmenu.html");
        ViewerOverlayManager.setButtonText(1, "hide", "Hide part");
        ViewerOverlayManager.hideUIObject(1);
        // The show that follows the hide wins: the menu appears at x 70, while the y of 80 is not
        // checked here.
        ViewerOverlayManager.showUIObject(1, 70, 80);
        ModelViewActivity viewer = TestSupport.openInViewer(TestSupport.document("gear.sldasm")).get();

        Button hide = viewer.findViewById(R.id.partmenu_hide);
        View menu = (View) hide.getParent();
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(70f, menu.getTranslationX(), 0f);
        assertEquals("Hide part", hide.getText().toString());
    }

    @Test
    public void aTapOnASelectedPartShowsThePartMenuWhoseButtonsActOnIt() throws Exception {
        File file = TestSupport.document("gear.sldasm");
        EngineStandIn.describeModel(file.getPath()).component("Base", null).component("Arm", null);
        ModelViewActivity viewer = TestSupport.openInViewer(file).get();
        // Handles come from EngineStandIn by component name and are the same values
        // EdwComponentTree reports and takes.
        long base = EngineStandIn.componentHandle("Base");
        long arm = EngineStandIn.componentHandle("Arm");
        View hide = viewer.findViewById(R.id.partmenu_hide);
        View menu = (View) hide.getParent();
        tapRow((ListView) viewer.findViewById(R.id.componentlistview), 1);
        // Selecting a row alone leaves the menu INVISIBLE; only a tap on the model brings it up.
        assertEquals(View.INVISIBLE, menu.getVisibility());

        // The tap lands at x 120, and the menu is moved to that x by translation.
        tapSurface(viewer, 120, 200);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(120f, menu.getTranslationX(), 0f);

        // Each menu button acts on the selected Arm. Hide and show toggle it, isolate hides Base
        // but keeps Arm, show all brings Base back, and transparent and solid change only Arm.
        hide.performClick();
        assertFalse(EdwComponentTree.IsComponentVisible(arm));
        viewer.findViewById(R.id.partmenu_show).performClick();
        assertTrue(EdwComponentTree.IsComponentVisible(arm));
        viewer.findViewById(R.id.partmenu_isolate).performClick();
        assertFalse(EdwComponentTree.IsComponentVisible(base));
        assertTrue(EdwComponentTree.IsComponentVisible(arm));
        viewer.findViewById(R.id.partmenu_showall).performClick();
        assertTrue(EdwComponentTree.IsComponentVisible(base));
        viewer.findViewById(R.id.partmenu_transparent).performClick();
        assertTrue(EdwComponentTree.IsComponentTransparent(arm));
        assertFalse(EdwComponentTree.IsComponentTransparent(base));
        viewer.findViewById(R.id.partmenu_solid).performClick();
        assertFalse(EdwComponentTree.IsComponentTransparent(arm));
    }

    /** A finger down and up on the model; the single tap is confirmed once no second tap came. */
    private static void tapSurface(ModelViewActivity viewer, float x, float y) {
        // Finds the drawing surface as the last HSurfaceView among the model view container's
        // children.
        View surface = null;
        android.view.ViewGroup container = viewer.findViewById(R.id.modelview_container);
        for (int i = 0; i < container.getChildCount(); i++)
            if (container.getChildAt(i) instanceof HSurfaceView)
                surface = container.getChildAt(i);
        // Both events share the same down time, and the up event follows 10 ms after the down.
        long now = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        // The wait is the platform's double-tap timeout plus 10 ms of margin, read from
        // ViewConfiguration so it follows the running configuration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 10));
    }

    /**
     * Clicks a row through the list as a user tap does, passing the row view, its position and its
     * id, then idles so posted handling finishes.
     */
    private static void tapRow(ListView rows, int position) {
        rows.performItemClick(rows.getChildAt(position), position, rows.getItemIdAtPosition(position));
        idle();
    }

    /**
     * Reads the adapter's item rather than the row view, so selection, visibility and transparency
     * are checked on the DocumentEntry itself.
     */
    private static DocumentEntry item(ListView rows, int position) {
        return (DocumentEntry) rows.getAdapter().getItem(position);
    }

    /**
     * Joins the adapter's names with commas and no spaces, e.g. rows Base and Arm give "Base,Arm",
     * and a single row gives just "Bolt".
     */
    private static String names(ListView rows) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < rows.getAdapter().getCount(); i++)
            names.append(i == 0 ? "" : ",").append(item(rows, i).getName());
        return names.toString();
    }
}
