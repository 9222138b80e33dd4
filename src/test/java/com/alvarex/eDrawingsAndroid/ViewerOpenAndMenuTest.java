/*
 * Starts ModelViewActivity from VIEW intents and works its toolbar menu, checking what lands in
 * ViewerUtils.MY_DOCUMENTS_PATH, what EngineStandIn reports as loaded, and which toasts, dialogs
 * and activities follow. A file handed over from outside is first copied into the documents
 * folder. A name clash waits on a dialog, a content Uri takes its name from the provider's display
 * name, and an https address goes through DownloadManager and is copied once the completion
 * broadcast arrives. Menu tests register other apps' activities, pick items through the toolbar's
 * menu and read the next started activity, while UpShadowActivity records the Up intent.
 */
package com.alvarex.eDrawingsAndroid;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.alvarex.eDrawingsAndroid.engine.EngineStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewerOpenAndMenuTest {

    /**
     * The Robolectric application, used for package manager, content resolver and system service
     * setup and for reading which activities were started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    // ------------- Opening a file another app hands over (VIEW intent)

    @Test
    public void aNameClashAsksAndKeepBothCopiesTheFileInUnderAUniqueNameAndLoadsIt() throws Exception {
        // The neutral button is the keep-both answer: the outside file is copied under a new name
        // instead of replacing the existing one.
        ModelViewActivity viewer = answerNameClash(DialogInterface.BUTTON_NEUTRAL);

        // The unique name puts " (1)" before the extension, so gear.sldprt becomes "gear
        // (1).sldprt".
        String copy = ViewerUtils.MY_DOCUMENTS_PATH + "/gear (1).sldprt";
        assertTrue(new File(copy).isFile());
        assertEquals(new File(copy).getAbsolutePath(), EngineStandIn.loadedPath());
        assertEquals("gear (1).sldprt", viewer.getSupportActionBar().getTitle());
        // Toasts read as the file name, a colon, two spaces and then the message.
        assertEquals("gear (1).sldprt:  File added to My Documents.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void replaceOverwritesTheDocumentOfTheSameNameAndLoadsIt() throws Exception {
        // The positive button answers replace.
        answerNameClash(DialogInterface.BUTTON_POSITIVE);

        File document = new File(ViewerUtils.MY_DOCUMENTS_PATH, "gear.sldprt");
        // The document now holds what writeFile wrote into the outside copy, so the file in the
        // folder was overwritten rather than kept.
        assertEquals("model data of gear.sldprt", new String(Files.readAllBytes(document.toPath())));
        assertEquals(document.getAbsolutePath(), EngineStandIn.loadedPath());
        assertFalse(new File(ViewerUtils.MY_DOCUMENTS_PATH, "gear (1).sldprt").exists());
        assertEquals("gear.sldprt:  File replaced.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anHttpLinkToACadFileOpensInTheViewer() {
        // Checks only the manifest: a browsable VIEW of an https address with a generic binary
        // type must resolve to the viewer; nothing is started.
        Intent link = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.parse("https://example.com/models/valve.sldprt"), "application/octet-stream")
                .addCategory(Intent.CATEGORY_BROWSABLE);

        ResolveInfo viewer = app.getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);

        assertEquals(ModelViewActivity.class.getName(), viewer.activityInfo.name);
    }

    @Test
    public void aContentUriIsCopiedIntoTheDocumentsFolderUnderItsDisplayNameAndLoaded() throws Exception {
        Uri shared = Uri.parse("content://com.example.shared/files/42");
        // Set before the provider is created, since query hands out this static name.
        SharedFileProvider.displayName = "pump.easm";
        Robolectric.setupContentProvider(SharedFileProvider.class, "com.example.shared");
        // The resolver shadow serves these bytes when the Uri is opened, while the name comes from
        // the provider's query.
        shadowOf(app.getContentResolver()).registerInputStream(shared, new ByteArrayInputStream("pump data".getBytes()));

        view(shared);

        File copy = new File(ViewerUtils.MY_DOCUMENTS_PATH, "pump.easm");
        assertEquals(copy.getAbsolutePath(), EngineStandIn.loadedPath());
        // "pump data" is 9 bytes, so the copy must be exactly that long.
        assertEquals("pump data".length(), copy.length());
    }

    @Test
    public void aFileOfAnInvalidTypeGivesItsToastAndIsNotLoaded() throws Exception {
        // Written into the cache directory, outside the documents folder, so any copy made there
        // would be detected.
        File outside = writeFile(new File(app.getCacheDir(), "notes.txt"));

        view(Uri.fromFile(outside));

        // An unsupported file only gets the toast: it is neither loaded nor copied.
        assertEquals("notes.txt:  This file type is not supported.", ShadowToast.getTextOfLatestToast());
        assertNull(EngineStandIn.loadedPath());
        assertFalse(new File(ViewerUtils.MY_DOCUMENTS_PATH, "notes.txt").exists());
    }

    @Test
    public void aRemoteFileIsDownloadedThenCopiedAndLoadedWhenTheDownloadCompletes() throws Exception {
        // Nothing is loaded until the download completes.
        ModelViewActivity viewer = view(Uri.parse("https://example.com/models/valve.sldprt")).get();
        assertNull(EngineStandIn.loadedPath());

        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(manager);
        assertEquals(1, downloads.getRequestCount());
        // The viewer keeps the id DownloadManager returned, and the request is looked up by that
        // id.
        DownloadManager.Request request = downloads.getRequest(viewer.mDownloadedFileId);
        assertEquals(Uri.parse("https://example.com/models/valve.sldprt"), shadowOf(request).getUri());
        // The download arrives at the requested place; DownloadManager then tells the app.
        File downloaded = writeFile(new File(shadowOf(request).getDestination().getPath()));
        // The status is set before the broadcast, which carries the same id the viewer stored.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, viewer.mDownloadedFileId));
        // Loading starts from the broadcast, so the test waits for it.
        TestSupport.waitForLoad();

        File copy = new File(ViewerUtils.MY_DOCUMENTS_PATH, "valve.sldprt");
        assertEquals(copy.getAbsolutePath(), EngineStandIn.loadedPath());
        // The downloaded file is removed once it has been copied into the documents folder.
        assertFalse(downloaded.exists());
        assertEquals("valve.sldprt", viewer.getSupportActionBar().getTitle());
    }


    // ------------- The menu

    @Test
    public void shareByEmailSavesAModifiedFileFirstAndAttachesItThroughTheFileProvider() throws Exception {
        // Registers an activity that accepts ACTION_SEND of any type, so the share list has an
        // entry to pick.
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.ComposeActivity");
        IntentFilter sends = new IntentFilter(Intent.ACTION_SEND);
        sends.addCategory(Intent.CATEGORY_DEFAULT);
        sends.addDataType("*/*");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, sends);
        ModelViewActivity viewer = TestSupport.openInViewer(TestSupport.document("bracket.sldprt")).get();
        // AddComment marks the document dirty, and sharing must save it first.
        assertTrue(EdwMarkup.AddComment());
        assertTrue(EdwDoc.IsDirty());

        // Share opens its list of apps; the user picks the mail app.
        MenuItem share = menu(viewer).findItem(R.id.model_view_menu_share);
        menu(viewer).performIdentifierAction(R.id.model_view_menu_share, 0);
        // The submenu item with id 0 is the mail app here, the only activity registered for
        // ACTION_SEND.
        assertTrue(share.getSubMenu().performIdentifierAction(0, 0));

        // The save happens as part of sharing, so the dirty flag is already clear once the send
        // intent has started.
        assertFalse(EdwDoc.IsDirty());
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(mail, sent.getComponent());
        assertEquals("application/edrawings", sent.getType());
        assertEquals(app.getString(R.string.mail_subject_text) + "bracket.sldprt", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri attached = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attachment is a Uri under the app's own provider authority whose last segment is the
        // file name.
        assertEquals("com.alvarex.eDrawingsAndroid.provider", attached.getAuthority());
        assertEquals("bracket.sldprt", attached.getLastPathSegment());
    }

    @Test
    public void withoutProTheMenuOffersBuyProAndNoSettingsOrSave() throws Exception {
        ModelViewActivity viewer = TestSupport.openInViewer(TestSupport.document("bracket.sldprt")).get();
        // Even with the document modified, save stays hidden without a pro purchase; invalidating
        // and idling rebuild the menu after the change.
        EdwMarkup.AddComment();
        viewer.invalidateOptionsMenu();
        idle();

        assertFalse(menu(viewer).findItem(R.id.model_view_save).isVisible());
        assertFalse(menu(viewer).findItem(R.id.model_view_settings).isVisible());
        assertTrue(menu(viewer).findItem(R.id.model_view_buy_pro).isVisible());
        select(viewer, R.id.model_view_buy_pro);
        // Buy pro opens GoProActivity.
        assertEquals(GoProActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withProSaveShowsOnlyWhileModifiedAndSettingsOpens() throws Exception {
        // The purchase is recorded before the viewer opens, so its menu is built for pro from the
        // start.
        TestSupport.recordProPurchase();
        ModelViewActivity viewer = TestSupport.openInViewer(TestSupport.document("bracket.sldprt")).get();
        assertFalse(menu(viewer).findItem(R.id.model_view_buy_pro).isVisible());
        assertFalse(menu(viewer).findItem(R.id.model_view_save).isVisible());

        // A new comment modifies the file; the markup event refreshes the menu.
        EdwMarkup.AddComment();
        // Idling runs the posted markup event, so the menu is rebuilt before save is looked up.
        idle();
        assertTrue(menu(viewer).findItem(R.id.model_view_save).isVisible());
        // Saving clears the dirty flag and hides save again.
        select(viewer, R.id.model_view_save);
        assertFalse(EdwDoc.IsDirty());
        assertFalse(menu(viewer).findItem(R.id.model_view_save).isVisible());

        assertTrue(menu(viewer).findItem(R.id.model_view_settings).isVisible());
        select(viewer, R.id.model_view_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void helpAndReportAProblemOpenTheirPages() throws Exception {
        ModelViewActivity viewer = TestSupport.openInViewer(TestSupport.document("bracket.sldprt")).get();

        select(viewer, R.id.help_edrw_modelView);
        assertEquals(HelpActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Without a browser nothing opens; with one, the support page does.
        select(viewer, R.id.report_a_problem);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Registers a browser activity whose filter takes a VIEW of https, which is all the report
        // item needs to resolve.
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browse");
        IntentFilter pages = new IntentFilter(Intent.ACTION_VIEW);
        pages.addCategory(Intent.CATEGORY_DEFAULT);
        pages.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, pages);
        select(viewer, R.id.report_a_problem);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse("https://example.com/cadviewer/support"), page.getData());
    }

    /**
     * Up must navigate to MainActivity and finish the viewer. An unmodified file leaves at once,
     * while a modified one asks first: No keeps it dirty, and Yes saves it.
     */
    @Test
    @Config(shadows = UpShadowActivity.class)
    public void upGoesToTheFileListAndAsksToSaveAModifiedFileFirst() throws Exception {
        ModelViewActivity viewer = TestSupport.openInViewer(TestSupport.document("bracket.sldprt")).get();
        up(viewer);
        assertUpToFileList(viewer);

        // Modified: No leaves without saving
        viewer = TestSupport.openInViewer(TestSupport.document("bracket.sldprt")).get();
        EdwMarkup.AddComment();
        up(viewer);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // For a .sldprt the question warns that the save produces an eDrawings file.
        assertEquals("This will save as an eDrawings file.\nDo you want to save this file?",
                message(ask));
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(EdwDoc.IsDirty());
        assertUpToFileList(viewer);

        // Modified: Yes saves, then leaves
        viewer = TestSupport.openInViewer(TestSupport.document("bracket.easm")).get();
        EdwMarkup.AddComment();
        up(viewer);
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // For a .easm the question leaves out that warning.
        assertEquals("Do you want to save this file?", message(ask));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(EdwDoc.IsDirty());
        assertUpToFileList(viewer);
    }

    // ------------- Helpers

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Menu menu(ModelViewActivity viewer) {
        // The options menu lives on the activity's Toolbar, so items are looked up and triggered
        // there.
        return ((Toolbar) viewer.findViewById(R.id.toolbar)).getMenu();
    }

    /** Picks a menu item as the user does, through the toolbar's menu. */
    private static void select(ModelViewActivity viewer, int id) {
        // Fails if no item with this id handled the action. Idling lets posted work, such as
        // starting an activity, finish.
        assertTrue(menu(viewer).performIdentifierAction(id, 0));
        idle();
    }

    /** Taps the toolbar's Up arrow. */
    private static void up(ModelViewActivity viewer) {
        // The Up arrow is the toolbar child that is an ImageButton whose content description
        // equals the navigation content description. Clicking it takes the same path as a user's
        // tap.
        Toolbar toolbar = viewer.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton && toolbar.getNavigationContentDescription().equals(child.getContentDescription())) {
                child.performClick();
            }
        }
        idle();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Checks that the recorded Up intent names MainActivity and that the viewer is finishing. It
     * then clears the static intent so a later check cannot pass on a stale one.
     */
    private static void assertUpToFileList(ModelViewActivity viewer) {
        assertEquals(MainActivity.class.getName(), UpShadowActivity.upIntent.getComponent().getClassName());
        assertTrue(viewer.isFinishing());
        UpShadowActivity.upIntent = null;
    }

    /**
     * Robolectric keeps no task to go up in (Activity.navigateUpTo does nothing there): this
     * finishes the activity, as going up to the file list below it does, and keeps the Up intent.
     */
    @Implements(Activity.class)
    public static class UpShadowActivity extends ShadowActivity {
        /**
         * Static so the test can read the intent after the shadowed call; assertUpToFileList
         * resets it.
         */
        static Intent upIntent;

        @RealObject
        private Activity activity;

        /**
         * Records the intent and finishes the real activity, returning true as if navigation
         * succeeded.
         */
        @Implementation
        protected boolean navigateUpTo(Intent intent) {
            upIntent = intent;
            activity.finish();
            return true;
        }
    }


    /** Starts the viewer as another app's VIEW intent does, and waits for a load it starts. */
    private ActivityController<ModelViewActivity> view(Uri uri) throws InterruptedException {
        // An explicit intent to the viewer that still carries ACTION_VIEW and the Uri, as another
        // app's view request does.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri, app, ModelViewActivity.class);
        // setup takes the activity through create, start and resume before the wait for a load.
        ActivityController<ModelViewActivity> controller = Robolectric.buildActivity(ModelViewActivity.class, intent).setup();
        TestSupport.waitForLoad();
        return controller;
    }

    /**
     * Hands the viewer a gear.sldprt from outside while a different one is in the documents
     * folder: it asks before copying and loads nothing until the given button answers.
     */
    private ModelViewActivity answerNameClash(int button) throws Exception {
        // Puts a gear.sldprt into the documents folder first, so the outside file of the same name
        // clashes with it.
        TestSupport.document("gear.sldprt");
        File outside = writeFile(new File(app.getCacheDir(), "gear.sldprt"));
        ModelViewActivity viewer = view(Uri.fromFile(outside)).get();

        AlertDialog question = null;
        // Several dialogs may have been shown, so the one whose message is the overwrite question
        // is picked out.
        for (Dialog shown : ShadowDialog.getShownDialogs())
            if (shown instanceof AlertDialog && message((AlertDialog) shown).equals(viewer.getString(R.string.overwrite_check_message)))
                question = (AlertDialog) shown;
        assertTrue(question.isShowing());
        // Nothing is loaded while the question waits for an answer.
        assertNull(EngineStandIn.loadedPath());

        question.getButton(button).performClick();
        // The load starts only from the answer, so the test waits for it, and the dialog must be
        // gone afterwards.
        TestSupport.waitForLoad();
        assertFalse(question.isShowing());
        return viewer;
    }

    /**
     * Writes "model data of " plus the file's name, creating parent folders first, e.g.
     * gear.sldprt holds "model data of gear.sldprt".
     */
    private static File writeFile(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("model data of " + file.getName()).getBytes());
        }
        return file;
    }

    /** Another app's provider naming the file it hands over by a content Uri. */
    public static class SharedFileProvider extends ContentProvider {
        /**
         * Static because Robolectric builds the provider itself, so tests set the name before
         * setupContentProvider.
         */
        static String displayName;

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Answers any query with one row holding only the display name column, whatever Uri or
         * projection is asked for.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{displayName});
            return cursor;
        }

        /**
         * Type, insert, delete and update do nothing here; the viewer's use of this provider in
         * these tests is the name query.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
