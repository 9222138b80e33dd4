/*
 * Checks how a recorded pro purchase reaches ProFeatures and the screens. The viewer hides or
 * shows its pro buttons and buy item, the buy screen hands on to a welcome screen that restarts
 * the app, and the viewer shows a licence refusal dialog with retry and quit. setUp clears shared
 * state so that no purchase is on record when each test starts. Screens are built with
 * Robolectric, and the intents they start are read back from their shadows rather than launched.
 */
package com.alvarex.eDrawingsAndroid;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PurchaseAndLicenceTest {

    /**
     * The toolbar buttons of the three pro tools, checked together for visibility.
     */
    private static final int[] PRO_BUTTONS = {R.id.button_markup, R.id.button_measure, R.id.button_xsection};

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void withNothingBoughtTheViewerHidesTheProToolsAndOffersBuyPro() throws Exception {
        ModelViewActivity viewer = TestSupport.openInViewer(TestSupport.document("gear.sldprt")).get();

        // With no purchase on record, opening a viewer leaves pro invalid.
        assertFalse(ProFeatures.isValid());
        for (int id : PRO_BUTTONS)
            assertEquals(View.GONE, viewer.findViewById(id).getVisibility());
        Toolbar toolbar = viewer.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.model_view_buy_pro).isVisible());
    }

    @Test
    public void aPurchaseOnRecordIsAcknowledgedByTheViewerWhichThenShowsTheProTools() throws Exception {
        TestSupport.recordProPurchase();
        // Recording alone does not make pro valid; it takes the viewer opened next to acknowledge
        // it.
        assertFalse(ProFeatures.isValid());

        ModelViewActivity viewer = TestSupport.openInViewer(TestSupport.document("gear.sldprt")).get();

        assertTrue(ProFeatures.isValid());
        for (int id : PRO_BUTTONS)
            assertEquals(View.VISIBLE, viewer.findViewById(id).getVisibility());
    }

    @Test
    public void aPurchaseAfterTheBuyButtonIsAcknowledgedAndTheWelcomeScreenRestartsTheApp() {
        // setup() takes the buy screen through create, start and resume, so its button is ready to
        // click.
        GoProActivity goPro = Robolectric.buildActivity(GoProActivity.class).setup().get();

        // The store stand-in ends the flow unpaid: nothing changes.
        onlyButton(goPro).performClick();
        assertFalse(ProFeatures.isValid());
        assertNull(shadowOf(goPro).getNextStartedActivity());

        // Recording now, while the buy screen is open, makes that screen finish and start the
        // welcome screen.
        TestSupport.recordProPurchase();

        assertTrue(ProFeatures.isValid());
        assertTrue(goPro.isFinishing());
        Intent welcome = shadowOf(goPro).getNextStartedActivity();
        assertEquals(WelcomeToProFeaturesActivity.class.getName(), welcome.getComponent().getClassName());

        WelcomeToProFeaturesActivity welcomeScreen = Robolectric.buildActivity(WelcomeToProFeaturesActivity.class, welcome).setup().get();
        onlyButton(welcomeScreen).performClick();

        assertTrue(welcomeScreen.isFinishing());
        Intent restart = shadowOf(welcomeScreen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        int newTask = Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK;
        // Masking with both flags checks that each one is set, whatever other flags the intent
        // carries.
        assertEquals(newTask, restart.getFlags() & newTask);
    }

    // The main screen's licence dialog is tested in MainScreenTest.
    @Test
    public void theViewerShowsTheLicenceRefusalWhoseRetryChecksAgainAndQuitFinishes() throws Exception {
        ModelViewActivity viewer = TestSupport.openInViewer(TestSupport.document("gear.sldprt")).get();

        // The refusal is managed dialog id 1 and is already showing once the load has finished.
        AlertDialog dialog = (AlertDialog) shadowOf(viewer).getDialogById(1);
        assertTrue(dialog.isShowing());
        assertEquals(viewer.getString(R.string.unlicensed_dialog_retry_body),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // The click closes the dialog; the new refusal shows it again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the new check, whose refusal shows the same dialog again, and the viewer
        // stays open.
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());
        assertFalse(viewer.isFinishing());

        // The negative button quits, and the viewer finishes once the looper runs.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(viewer.isFinishing());
    }

    /** The one button of a screen whose layout gives it no id. */
    private static Button onlyButton(Activity activity) {
        // The content frame's first child is the layout root; only its direct children are
        // searched, so a button nested deeper is not found.
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++)
            if (layout.getChildAt(i) instanceof Button)
                return (Button) layout.getChildAt(i);
        throw new AssertionError("no button");
    }
}
