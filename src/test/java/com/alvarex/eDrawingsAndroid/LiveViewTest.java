/*
 * Robolectric tests of the live view (AR) mode of ModelViewActivity. Each test opens a document in
 * a viewer, drives its buttons and menu items, and fires LiveView's engine callbacks directly. It
 * then checks the panels, button states, LiveView.jni values and calibration file that follow.
 * setUp gives the shadow camera a back-facing camera and removes the stored calibration file.
 * Every opened viewer is kept in controllers so tearDown can shut each one down, since the
 * LiveView state outlives a single activity.
 */
package com.alvarex.eDrawingsAndroid;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {

    /**
     * Calibration file in the app's private files. It holds the portrait and landscape target
     * distances as text, such as "1.5 0.0".
     */
    private static final String PREFERENCES = "preferences_liveview.txt";

    /**
     * Every viewer opened by a test, in order. The last one is also held in viewer, which the
     * helpers act on.
     */
    private final List<ActivityController<ModelViewActivity>> controllers = new ArrayList<>();
    private ModelViewActivity viewer;

    @Before
    public void setUp() {
        // Resets the shared test state first, then registers camera 0 as back-facing, since live
        // view needs a back camera.
        TestSupport.reset();
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        // Opens the new camera once to set its view angles, 60 by 45, and releases it again so the
        // viewer can open it.
        Camera camera = Camera.open(0);
        camera.getParameters().set("horizontal-view-angle", "60");
        camera.getParameters().set("vertical-view-angle", "45");
        camera.release();
        // Each test starts with no stored calibration distances.
        RuntimeEnvironment.getApplication().deleteFile(PREFERENCES);
    }

    @After
    public void tearDown() {
        // LiveView and ARToolKit are singletons: the viewer's onPause and onDestroy stop them.
        for (ActivityController<ModelViewActivity> controller : controllers)
            controller.pause().stop().destroy();
    }

    /**
     * Opens the named test document in a new viewer, keeps its controller for tearDown and makes
     * it the viewer that the other helpers use.
     */
    private ModelViewActivity open(String name) throws Exception {
        controllers.add(TestSupport.openInViewer(TestSupport.document(name)));
        viewer = controllers.get(controllers.size() - 1).get();
        return viewer;
    }

    /**
     * performClick returns true only when a click listener ran. Idling the main looper then runs
     * whatever the click posted before the test asserts.
     */
    private void click(int id) {
        assertTrue(viewer.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Live view needs a part or assembly, so a part is opened before the AR button is tapped.
     */
    private void startLiveView() throws Exception {
        open("bracket.sldprt");
        click(R.id.button_ar);
        assertTrue(LiveView.getInstance().isLiveViewEnabled);
    }

    /**
     * Looks up the view of the given type inside the current viewer's model view container through
     * TestSupport.
     */
    private <T extends View> T find(Class<T> type) {
        return TestSupport.find(viewer.findViewById(R.id.modelview_container), type);
    }

    @Test
    public void theArButtonStartsAndStopsLiveViewAfterClosingTheOtherTools() throws Exception {
        open("gear.sldasm");
        View ar = viewer.findViewById(R.id.button_ar);
        assertTrue(ar.isEnabled());
        // The views tool is switched on first so the test can check that starting live view
        // switches it off.
        click(R.id.button_views);
        assertTrue(viewer.findViewById(R.id.button_views).isSelected());

        click(R.id.button_ar);

        assertTrue(LiveView.getInstance().isLiveViewEnabled);
        assertFalse(viewer.findViewById(R.id.button_views).isSelected());
        assertTrue(ar.isSelected());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.button_ar_scale).getVisibility());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.button_ar_freeze).getVisibility());
        // Live view keeps the screen on through the window flag, and the toolbar menu gains the
        // calibrate and get-marker items.
        assertTrue((viewer.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        Menu menu = ((Toolbar) viewer.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.menu_liveview_calibrate).isVisible());
        assertTrue(menu.findItem(R.id.menu_liveview_get_marker).isVisible());

        // A second tap ends live view and undoes each of these changes.
        click(R.id.button_ar);

        assertFalse(LiveView.getInstance().isLiveViewEnabled);
        assertFalse(ar.isSelected());
        assertEquals(View.GONE, viewer.findViewById(R.id.button_ar_scale).getVisibility());
        assertEquals(0, viewer.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertFalse(menu.findItem(R.id.menu_liveview_calibrate).isVisible());
    }

    @Test
    public void liveViewNeedsABackCameraTheCameraPermissionAndAPartOrAssembly() throws Exception {
        // A drawing cannot be shown in live view, so the AR tap leaves it off.
        open("sheet.slddrw");
        click(R.id.button_ar);
        assertFalse(LiveView.getInstance().isLiveViewEnabled);

        // With the camera permission denied, the tap asks for the permission instead of starting.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        open("bracket.sldprt");
        click(R.id.button_ar);
        assertFalse(LiveView.getInstance().isLiveViewEnabled);
        assertEquals(Manifest.permission.CAMERA, shadowOf(viewer).getLastRequestedPermission().requestedPermissions[0]);

        // A camera that goes away before the start leaves live view off
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        open("bracket.sldprt");
        // The camera info is cleared after the viewer has opened, so the back camera is gone only
        // by the time of the tap.
        ShadowCamera.clearCameraInfo();
        click(R.id.button_ar);
        assertFalse(LiveView.getInstance().isLiveViewEnabled);
        // The AR button is not left selected after the failed start.
        assertFalse(viewer.findViewById(R.id.button_ar).isSelected());

        // A viewer opened while no back camera exists has its AR button disabled from the start.
        assertFalse(open("bracket.sldprt").findViewById(R.id.button_ar).isEnabled());
    }

    @Test
    public void scaleShowsThePercentageAndAFullScaleVibratesAndTurnsTheButtonOff() throws Exception {
        startLiveView();
        View scale = viewer.findViewById(R.id.button_ar_scale);
        // Tapping the scale button shows ScaleView and turns on the engine's scale gesture.
        click(R.id.button_ar_scale);
        ScaleView scaleView = find(ScaleView.class);
        assertEquals(View.VISIBLE, scaleView.getVisibility());
        assertTrue(LiveView.jni.GetScaleGestureActive());

        // A scale of 0.25 shows as 25% once the ScaleChanged event reaches ScaleView's listener.
        LiveView.jni.SetScale(0.25f);
        LiveView.OnLiveView_ScaleChanged();
        assertEquals("Scale: 25%", ((TextView) scaleView.findViewById(R.id.text_liveview_scale)).getText().toString());

        // At full scale the device vibrates and the scale tool closes: the button is deselected
        // and hidden, the panel is hidden and the gesture is off. ScaleIsNotFull brings the button
        // back.
        LiveView.OnLiveView_ScaleIsFull();
        Vibrator vibrator = (Vibrator) viewer.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertFalse(scale.isSelected());
        assertEquals(View.GONE, scale.getVisibility());
        assertEquals(View.GONE, scaleView.getVisibility());
        assertFalse(LiveView.jni.GetScaleGestureActive());

        LiveView.OnLiveView_ScaleIsNotFull();
        assertEquals(View.VISIBLE, scale.getVisibility());
    }

    @Test
    public void freezeAndFlipShowTheirPanels() throws Exception {
        startLiveView();
        // The freeze button toggles both FreezeView and the engine's freeze flag.
        click(R.id.button_ar_freeze);
        assertEquals(View.VISIBLE, find(FreezeView.class).getVisibility());
        assertTrue(LiveView.jni.GetFreeze());
        click(R.id.button_ar_freeze);
        assertEquals(View.GONE, find(FreezeView.class).getVisibility());
        assertFalse(LiveView.jni.GetFreeze());

        // While live view is on, the views button shows FlipView.
        click(R.id.button_views);
        assertEquals(View.VISIBLE, find(FlipView.class).getVisibility());
    }

    @Test
    public void recenterAndDropButtonsFollowTheEngineEvents() throws Exception {
        startLiveView();
        View recenter = viewer.findViewById(R.id.button_recenter);
        View drop = viewer.findViewById(R.id.button_drop_to_surface);

        // The engine's centre and floor events alone drive the two buttons. Off-centre or
        // off-floor shows the matching button; centred or on-floor hides it.
        LiveView.OnLiveView_IsNotCentered();
        LiveView.OnLiveView_IsOffFloor();
        assertEquals(View.VISIBLE, recenter.getVisibility());
        assertEquals(View.VISIBLE, drop.getVisibility());

        LiveView.OnLiveView_IsCentered();
        LiveView.OnLiveView_IsOnFloor();
        assertEquals(View.GONE, recenter.getVisibility());
        assertEquals(View.GONE, drop.getVisibility());
    }

    @Test
    public void calibrationWritesTheDistanceToTheFileThatTheNextStartReads() throws Exception {
        startLiveView();
        // The calibrate menu item shows LiveViewCalibrate and turns on the engine's calibration
        // mode.
        assertTrue(viewer.onOptionsItemSelected(new RoboMenuItem(R.id.menu_liveview_calibrate)));
        LiveViewCalibrate calibrate = find(LiveViewCalibrate.class);
        assertEquals(View.VISIBLE, calibrate.getVisibility());
        assertTrue(LiveView.jni.GetCalibrationModeEnabled());

        ((SeekBar) calibrate.findViewById(R.id.seekBarTargetDistance)).setProgress(100);
        // Slider progress 100 gives a portrait target distance of 1.5 m.
        assertEquals(1.5f, LiveView.jni.GetCameraTargetDistancePortrait(), 0.001f);
        // Done leaves calibration mode and writes the file. Because the file text is short, one
        // read into a 64-byte buffer holds all of it.
        click(R.id.button_liveview_calibrate_done);

        assertEquals(View.GONE, calibrate.getVisibility());
        assertFalse(LiveView.jni.GetCalibrationModeEnabled());
        byte[] written = new byte[64];
        int length;
        try (FileInputStream in = viewer.openFileInput(PREFERENCES)) {
            length = in.read(written);
        }
        // Portrait 1.5 and landscape 0.0, separated by a space.
        assertEquals("1.5 0.0", new String(written, 0, length));

        // A fresh start reads the distances back from the file.
        click(R.id.button_ar);
        // Live view was just turned off, so the file can be overwritten before the next start
        // reads it.
        try (FileOutputStream out = viewer.openFileOutput(PREFERENCES, Context.MODE_PRIVATE)) {
            out.write("0.7 2.5".getBytes());
        }
        // Starting again loads 0.7 as the portrait distance and 2.5 as the landscape distance.
        click(R.id.button_ar);
        assertTrue(LiveView.getInstance().isLiveViewEnabled);
        assertEquals(0.7f, LiveView.jni.GetCameraTargetDistancePortrait(), 0.001f);
        assertEquals(2.5f, LiveView.jni.GetCameraTargetDistanceLandscape(), 0.001f);

        // The slider shows a distance below 1 m as it is and leaves it stored
        assertTrue(viewer.onOptionsItemSelected(new RoboMenuItem(R.id.menu_liveview_calibrate)));
        // The calibrate panel found earlier is reused. A distance of 0.7 m puts the slider at 20.
        assertEquals(20, ((SeekBar) calibrate.findViewById(R.id.seekBarTargetDistance)).getProgress());
        assertEquals(0.7f, LiveView.jni.GetCameraTargetDistancePortrait(), 0.001f);
    }

    @Test
    public void theSectionButtonsInLiveViewShowTheAlignmentTapped() throws Exception {
        // The section tool is a pro feature, so a pro purchase is recorded before the viewer
        // opens.
        TestSupport.recordProPurchase();
        startLiveView();
        click(R.id.button_xsection);
        View xy = viewer.findViewById(R.id.butXSectionAlignXY);
        View xz = viewer.findViewById(R.id.butXSectionAlignXZ);
        View device = viewer.findViewById(R.id.butXSectionAlignDevice);

        // The alignment buttons act as one choice: tapping one selects it and deselects the one
        // selected before.
        click(R.id.butXSectionAlignXZ);
        assertTrue(xz.isSelected() && !xy.isSelected());
        click(R.id.butXSectionAlignDevice);
        assertTrue(device.isSelected() && !xz.isSelected());
    }

    @Test
    public void cameraPropertiesStepTheFieldWidthAndHeight() throws Exception {
        startLiveView();
        // The field sizes are set directly in the engine before the panel is shown. The width
        // field is expected to show 1.5 once the panel is visible.
        LiveView.jni.SetCameraFieldWidth(1.5f);
        LiveView.jni.SetCameraFieldHeight(1.0f);
        LiveViewCameraProperties properties = find(LiveViewCameraProperties.class);
        properties.setVisibility(View.VISIBLE);
        assertEquals("1.5", properties.editTextFieldWidth.getText().toString());

        // Each step button moves its value by 0.01: the width goes from 1.5 to 1.51 and the height
        // from 1.0 to 0.99. The width field then shows the new value.
        click(R.id.button_liveview_field_width_up);
        click(R.id.button_liveview_field_height_down);

        assertEquals(1.51f, LiveView.jni.GetCameraFieldWidth(), 0.0001f);
        assertEquals(0.99f, LiveView.jni.GetCameraFieldHeight(), 0.0001f);
        assertEquals("1.51", properties.editTextFieldWidth.getText().toString());
    }

    @Test
    public void theNoMarkerHintFollowsTheMarkerUnlessActive() throws Exception {
        startLiveView();
        LiveViewNoMarker hint = find(LiveViewNoMarker.class);

        // Without isActive the hint follows the marker: it is shown when the marker is lost and
        // hidden when it is found.
        LiveView.OnLiveView_MarkerNotDetected();
        assertEquals(View.VISIBLE, hint.getVisibility());
        LiveView.OnLiveView_MarkerDetected();
        assertEquals(View.GONE, hint.getVisibility());

        // With isActive set, a found marker no longer hides the hint.
        hint.isActive = true;
        LiveView.OnLiveView_MarkerNotDetected();
        LiveView.OnLiveView_MarkerDetected();
        assertEquals(View.VISIBLE, hint.getVisibility());
    }

    @Test
    public void theMarkerIsSentByEmailAsThePdfTheMainScreenCopied() throws Exception {
        // The marker file is deleted first, so the copy checked at the end must come from
        // MainActivity's setup.
        File marker = new File(ViewerUtils.LIVE_VIEW_DIRECTORY_PATH, "global_marker.pdf");
        marker.delete();
        Robolectric.buildActivity(MainActivity.class).setup();
        startLiveView();
        LiveView.OnLiveView_MarkerNotDetected();
        // Tapping get marker ends live view and opens the global marker panel.
        click(R.id.button_liveview_get_marker);
        assertFalse(LiveView.getInstance().isLiveViewEnabled);
        assertEquals(View.VISIBLE, find(LiveViewGlobalMarker.class).getVisibility());

        click(R.id.button_liveview_global_marker_email);

        // The email button starts an ACTION_SEND of type application/pdf. Its stream is the marker
        // file's FileProvider uri under the app's provider authority.
        Intent sent = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("application/pdf", sent.getType());
        assertEquals(FileProvider.getUriForFile(viewer, "com.alvarex.eDrawingsAndroid.provider", marker),
                sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // The file on disk must match the bundled asset byte for byte.
        try (InputStream bundled = viewer.getAssets().open("live_view/global_marker.pdf")) {
            assertArrayEquals(bundled.readAllBytes(), Files.readAllBytes(marker.toPath()));
        }
    }

    @Test
    public void theExampleVideoPlaysInLandscapeAndDoneCloses() throws Exception {
        startLiveView();
        LiveView.OnLiveView_MarkerNotDetected();
        // Opening the example video hides the no-marker hint, locks the screen to landscape and
        // shows a progress dialog.
        click(R.id.button_liveview_see_example_video);
        LiveViewVideo video = find(LiveViewVideo.class);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(View.GONE, find(LiveViewNoMarker.class).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, viewer.getRequestedOrientation());
        assertTrue(video.mProgressDialog.isShowing());

        // Done hides the video and gives the orientation back to the sensor.
        click(R.id.live_view_video_doneButton);
        assertEquals(View.GONE, video.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, viewer.getRequestedOrientation());
    }

    @Test
    public void theHelpOverlayOpensFromTheMenuAndClosesOnATap() throws Exception {
        startLiveView();
        // The help menu item shows the live view help overlay, and a tap on the overlay itself
        // hides it.
        assertTrue(viewer.onOptionsItemSelected(new RoboMenuItem(R.id.help_edrw_modelView)));
        View help = viewer.findViewById(R.id.button_liveview_pro_help);
        assertEquals(View.VISIBLE, help.getVisibility());
        click(R.id.button_liveview_pro_help);
        assertEquals(View.GONE, help.getVisibility());
    }

    @Test
    public void aTwoFingerLongPressShowsTheLiftArrowUntilAFingerLifts() throws Exception {
        startLiveView();
        HSurfaceView surface = find(HSurfaceView.class);
        long now = SystemClock.uptimeMillis();
        // The first finger goes down, then a second pointer at index 1 joins, both with the same
        // down time.
        surface.dispatchTouchEvent(touch(now, MotionEvent.ACTION_DOWN, 1));
        surface.dispatchTouchEvent(touch(now, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2));
        // 1100 ms of main-looper time pass with both fingers down, which is expected to be long
        // enough for the long press to show the lift arrow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        View lift = LiveView.getInstance().liftView;
        assertNotNull(lift);
        assertEquals(View.VISIBLE, lift.getVisibility());

        // Lifting the second finger hides the arrow at once, with no idling of the looper.
        surface.dispatchTouchEvent(touch(now, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2));
        assertEquals(View.GONE, lift.getVisibility());
    }

    /**
     * Builds a touch event with the given number of pointers. Pointer i has id i and sits at (300
     * + 100 i, 400), so two fingers are at (300, 400) and (400, 400).
     */
    private static MotionEvent touch(long downTime, int action, int fingers) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 300 + 100 * i;
            coords[i].y = 400;
        }
        // The event time equals the down time. Meta state, button state, device, edge flags,
        // source and flags are zero, and both precisions are 1.
        return MotionEvent.obtain(downTime, downTime, action, fingers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
