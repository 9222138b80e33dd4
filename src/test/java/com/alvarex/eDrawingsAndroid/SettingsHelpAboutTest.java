/*
 * Covers the settings, help and about screens. Preference clicks and dialogs must reach both
 * SharedPreferences and the engine's EdwSettings values, and settings stored in one run must reach
 * the engine or the settings screen in the next. Help must page through its images, and the about
 * page must load its assets and switch pages after repeated touches. Screens are opened the way
 * the app opens them, by a menu click whose started intent is built into the next activity, and
 * preferences are clicked through the PreferenceFragment's list so their own click handling runs.
 */
package com.alvarex.eDrawingsAndroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.alvarex.eDrawingsAndroid.engine.EngineStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsHelpAboutTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void aSettingChangedOnTheSettingsScreenReachesTheEngineAndSurvivesARestart() throws Exception {
        // After reset the engine has counted no starts and has shadows off.
        assertEquals(0, EdwSettings.getSettingsInteger("eDrawingsNumberOfStarts"));
        assertFalse(EdwSettings.getShadows());
        TestSupport.recordProPurchase();
        File file = TestSupport.document("gear.sldprt");
        ModelViewActivity viewer = TestSupport.openInViewer(file).get();

        Menu menu = ((Toolbar) viewer.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.model_view_settings).isVisible());
        // Runs the settings item as a tap would; true means the viewer handled it by starting the
        // settings screen.
        assertTrue(menu.performIdentifierAction(R.id.model_view_settings, 0));
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(viewer).getNextStartedActivity()).setup();
        // Toggling the Shadows checkbox passes the change to the engine at once.
        clickPreference(settings.get(), "Shadows");
        assertTrue(EdwSettings.getShadows());
        // Leaves the settings screen through pause, stop and destroy, as a user leaving it would.
        settings.pause().stop().destroy();
        // Stopping the screen saved the engine's settings, the review colour among them.
        assertEquals(EdwSettings.getReviewColor(), EdwSettings.getSettingsInteger("ReviewColor"));

        // A restart: a fresh engine, the application counting its second start, a new viewer.
        EngineStandIn.reset();
        // The application's onCreate is run again on the reset engine, as on a new launch.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(1, EdwSettings.getSettingsInteger("eDrawingsNumberOfStarts"));
        // Opening a viewer in the new run loads the stored settings into the fresh engine, which
        // brings shadows back on.
        TestSupport.openInViewer(file);
        assertTrue(EdwSettings.getShadows());
    }

    @Test
    public void aSettingStoredInOneRunShowsOnTheSettingsScreenOfTheMainMenuInTheNext() throws Exception {
        // Stored by the settings screen of an earlier run; this run's engine has its defaults.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("Shadows", 1).commit();
        TestSupport.recordProPurchase();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // clickMenuItem runs the main screen's options handler; the intent it starts is then built
        // into the settings screen.
        assertTrue(shadowOf(main).clickMenuItem(R.id.main_menu_settings));
        Activity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(android.R.id.content);
        // The checkbox reads the stored 1 from the earlier run as checked.
        assertTrue(((CheckBoxPreference) fragment.findPreference("Shadows")).isChecked());
    }

    @Test
    public void theReviewColourPickedInTheColourPickerIsStored() {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        clickPreference(settings, "ReviewColor");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View palette = dialog.findViewById(R.id.color_palette);
        long now = SystemClock.uptimeMillis();
        // Half way across the palette: hue 180, cyan.
        palette.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                palette.getWidth() / 2f, 0, 0));
        // OK stores the picked colour and passes it to the engine; idling lets that handling
        // finish.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
        // Cyan 0xFF00FFFF, stored and handed on with red and blue swapped.
        assertEquals(0xFFFFFF00, prefs.getInt("ReviewColor", 0));
        assertEquals(0xFFFFFF00, EdwSettings.getReviewColor());
    }

    @Test
    public void aUnitAndAFontSizeEnteredInTheirDialogsReachTheEngineInTheirStoredTypes() {
        // The controller is kept so the screen can be taken through stop and restart later in the
        // test.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        Activity settings = controller.get();
        enterFontSize(settings, "20");
        // An empty size is replaced by the engine's size
        enterFontSize(settings, "");
        // The screen shown again after another one still hands changes on
        controller.pause().stop().restart().resume();
        // The distance preference opens a dialog listing the units.
        Preference distance = clickPreference(settings, "distance");
        AlertDialog units = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing position 3 stores int 3, gives the engine unit 3 and sets the summary to
        // Inches.
        shadowOf(units.getListView()).performItemClick(3);
        ShadowLooper.idleMainLooper();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
        assertEquals(3, prefs.getInt("distance", -1));
        assertEquals(3, EdwSettings.getUnits());
        assertEquals("Inches", distance.getSummary());
        // The size is stored as the typed string but reaches the engine as an int; the empty entry
        // took the engine's size, 20, so "20" stays stored.
        assertEquals("20", prefs.getString("ReviewFontSize", null));
        assertEquals(20, EdwSettings.getReviewFontSize());
    }

    /**
     * Opens the font-size dialog, types text into its edit field and presses OK, then idles so the
     * change is handled before the next step.
     */
    private static void enterFontSize(Activity settings, String text) {
        clickPreference(settings, "ReviewFontSize");
        AlertDialog size = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) size.findViewById(android.R.id.edit)).setText(text);
        size.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theHelpPagesPageThroughTheFiveHelpImages() throws Exception {
        ModelViewActivity viewer = TestSupport.openInViewer(TestSupport.document("gear.sldprt")).get();
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.help_edrw_modelView));
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class,
                shadowOf(viewer).getNextStartedActivity()).setup().get();
        ViewPager pager = help.findViewById(R.id.help_pager);

        // The five drawables in page order; the pager must have exactly one page for each.
        int[] images = { R.drawable.helpstdp1, R.drawable.helpstdp2, R.drawable.helpstdp3,
                R.drawable.helpstdp4, R.drawable.helpstdp5 };
        assertEquals(images.length, pager.getAdapter().getCount());
        for (int page = 0; page < images.length; page++) {
            // Moving without animation and idling lets the pager attach the fragment for that
            // page.
            pager.setCurrentItem(page, false);
            ShadowLooper.idleMainLooper();
            // The tag FragmentPagerAdapter gives each page's fragment, made from the pager's id
            // and the page position.
            HelpFragment fragment = (HelpFragment) help.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.help_pager + ":" + page);
            ImageView image = fragment.getView().findViewById(R.id.help_page_image);
            // The page's image must have been made from that page's drawable resource.
            assertEquals(images[page], shadowOf(image.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void theAboutPageLoadsItsAssetsAndTheSecondPageAfterEightTouches() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shadowOf(main).clickMenuItem(R.id.main_menu_about));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        WebView header = about.findViewById(R.id.about_header);
        WebView eula = about.findViewById(R.id.EULA);
        // Both web views load pages from the app's assets folder.
        assertEquals("file:///android_asset/about/aboutTop.htm", shadowOf(header).getLastLoadedUrl());
        assertEquals("file:///android_asset/about/about.html", shadowOf(eula).getLastLoadedUrl());
        // Opening an asset throws if it is absent, so all three pages, including the one shown
        // later, must be packaged.
        for (String asset : new String[] { "aboutTop.htm", "about.html", "about2.htm" }) {
            about.getAssets().open("about/" + asset).close();
        }

        // Once loaded, the header gets the copyright and the build filled in from the engine.
        shadowOf(header).getWebViewClient().onPageFinished(header, shadowOf(header).getLastLoadedUrl());
        assertTrue(shadowOf(header).getLastLoadedUrl().contains("'stand-in (0.0)'"));

        long now = SystemClock.uptimeMillis();
        // The second page must not load before the eighth touch on the header.
        for (int touch = 0; touch < 8; touch++) {
            assertFalse(shadowOf(eula).getLastLoadedUrl().endsWith("about2.htm"));
            header.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        }
        assertEquals("file:///android_asset/about/about2.htm", shadowOf(eula).getLastLoadedUrl());
        // The ninth touch starts the count again on the licence page.
        header.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals("file:///android_asset/about/about.html", shadowOf(eula).getLastLoadedUrl());
    }

    /** Clicks a preference of the settings screen as its list does. */
    private static Preference clickPreference(Activity settings, String key) {
        // The settings screen holds a PreferenceFragment in its content frame, whose list has one
        // row per preference.
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(android.R.id.content);
        ListView list = fragment.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int position = 0; position < adapter.getCount(); position++) {
            // Matches on the preference key, not its title; the first match is clicked.
            if (key.equals(((Preference) adapter.getItem(position)).getKey())) {
                // Clicking through the list runs the preference's own click handling, as a tap on
                // its row would, and idling lets any dialog it opens appear.
                list.performItemClick(null, position, adapter.getItemId(position));
                ShadowLooper.idleMainLooper();
                return (Preference) adapter.getItem(position);
            }
        }
        // A key with no row in the list fails the test.
        throw new AssertionError("no preference " + key);
    }
}
