/*
 * Drives MainActivity under Robolectric through its start, options menu, licence dialogs, saved
 * state and file list, and checks what it shows and which activities it starts. Each test places
 * document files through TestSupport, then builds the activity with start(), which also drains the
 * main looper so that posted work has run before any assertion. The helpers at the end read the
 * list through the activity's mFileTableFragmentInUse, turning adapter items into names or rows,
 * and drive taps, password prompts and contextual action bar clicks, idling the looper around each
 * step. Started activities are read from the shadow's queue, so each getNextStartedActivity call
 * consumes one intent.
 */
package com.alvarex.eDrawingsAndroid;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.alvarex.eDrawingsAndroid.engine.EngineStandIn;
import com.alvarex.eDrawingsAndroid.engine.ShadowUIActions;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        // Resets the shared fixtures before any file is placed for this test.
        TestSupport.reset();
        // CURRENT_SORT is static and the sort test leaves it at size, so it is set back to the
        // file-name order that every expected name list below assumes.
        MainActivity.CURRENT_SORT = "File name";
        // As on a device, a file that does not exist decodes to no bitmap (the stand-in makes no
        // previews).
        ShadowBitmapFactory.setAllowInvalidImageData(false);
    }

    // ---- onCreate ----

    @Test
    public void startsWithTheFileTableOfTheDocumentsFolderAndTheSamples() throws Exception {
        // Placed before start so that the first listing already includes it.
        TestSupport.document("bracket.sldprt");

        MainActivity main = start();

        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.main_menu_sort));
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(main.getString(R.string.my_documents_label), tabs.getTabAt(0).getText());
        assertTrue(main.mFileTableFragmentInUse instanceof MyFilesFragment);
        // Reads the private static cacheDirectory of ShadowUIActions by reflection, to check that
        // starting handed it the activity's cache directory.
        assertEquals(main.getCacheDir().getAbsolutePath(),
                ReflectionHelpers.getStaticField(ShadowUIActions.class, "cacheDirectory"));
        // Name order ignores case: bracket comes before Sample, although uppercase S precedes
        // lowercase b by code point.
        assertEquals(list("bracket.sldprt", "Sample.easm"), names(main));
    }

    @Test
    public void aMissingPermissionIsAskedForAndItsGrantRefreshesTheList() throws Exception {
        // Denying one permission is enough for start to request them all, and the recorded request
        // must carry exactly main.permissions.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        MainActivity main = start();
        assertArrayEquals(main.permissions, shadowOf(main).getLastRequestedPermission().requestedPermissions);

        // Placed only after start, so it can appear in the list only if the grant callback
        // refreshes it.
        TestSupport.document("bracket.sldprt");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Replays the callback with the request code the activity used, passing three granted
        // results.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, main.permissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        assertTrue(names(main).contains("bracket.sldprt"));
    }

    @Test
    public void theFirstStartCopiesTheSampleAndALaterStartWithNoFilesShowsTheWarning() throws Exception {
        // The first start on an empty documents folder copies the sample there, so it is the only
        // name listed.
        assertEquals(list("Sample.easm"), names(start()));
        // Deleting the copy leaves the folder empty for the next start.
        new File(ViewerUtils.MY_DOCUMENTS_PATH, "Sample.easm").delete();

        // The next start of the app: the application counts it, and a new main screen is created.
        RuntimeEnvironment.getApplication().onCreate();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals(list(), names(main));
        // On this later start the empty folder is not refilled: the no-files warning activity is
        // started and the list background becomes the warning image.
        Intent warning = shadowOf(main).getNextStartedActivity();
        assertEquals(NoFilesDialogActivity.class.getName(), warning.getComponent().getClassName());
        assertEquals(R.drawable.nofileswarning, shadowOf(listView(main).getBackground()).getCreatedFromResId());
        // The warning intent is fed to a new NoFilesDialogActivity to check that its image view
        // shows the same drawable.
        NoFilesDialogActivity dialog = Robolectric.buildActivity(NoFilesDialogActivity.class, warning).setup().get();
        ImageView image = dialog.findViewById(R.id.noFilesDialogImage);
        assertEquals(R.drawable.nofileswarning, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    // ---- options menu ----

    @Test
    public void theSortDialogOrdersByNameTypeDateAndSize() throws Exception {
        // Zeta gets a modification time far older than the files just created, so in the date
        // order, which lists newest first, it lands at index 3.
        TestSupport.document("Zeta.sldprt").setLastModified(1000000000000L);
        TestSupport.document("alpha.sldasm");
        TestSupport.document("b.sldprt");
        MainActivity main = start();

        List<List<String>> orders = new ArrayList<>();
        // Choices 0 to 3 are the dialog rows in order: name, type, date, size. Each pass reopens
        // the dialog from the toolbar item and clicks one row.
        for (int choice = 0; choice < 4; choice++) {
            assertTrue(shadowOf(main).clickMenuItem(R.id.main_menu_sort));
            androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
            // Clicking a row must also dismiss the dialog before the list is read.
            dialog.getListView().performItemClick(null, choice, choice);
            assertFalse(dialog.isShowing());
            orders.add(names(main));
        }

        // Name order ignoring case gives alpha, b, Sample, Zeta. Type order ranks easm before
        // sldasm before sldprt and breaks the tie between b and Zeta by name.
        assertEquals(list("alpha.sldasm", "b.sldprt", "Sample.easm", "Zeta.sldprt"), orders.get(0));
        assertEquals(list("Sample.easm", "alpha.sldasm", "b.sldprt", "Zeta.sldprt"), orders.get(1));
        assertEquals("Zeta.sldprt", orders.get(2).get(3));
        assertEquals("b.sldprt", orders.get(3).get(3));
        // The last choice stays in the static CURRENT_SORT as the size label text.
        assertEquals(main.getString(R.string.sort_by_size), MainActivity.CURRENT_SORT);
    }

    @Test
    public void aDocumentPickedFromTheSystemPickerOpensInTheViewer() throws Exception {
        File file = TestSupport.document("bracket.sldprt");
        MainActivity main = start();

        // The open item launches the system document picker; receiveResult then delivers a pick as
        // if the user had chosen the file.
        assertTrue(shadowOf(main).clickMenuItem(R.id.main_menu_open));
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // A content URI under the app's FileProvider authority; the viewer intent must carry this
        // exact URI as its data.
        Uri picked = FileProvider.getUriForFile(main, "com.alvarex.eDrawingsAndroid.provider", file);
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));

        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(ModelViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(picked, viewer.getData());
    }

    @Test
    public void aPickedFileOfAnotherTypeGivesTheInvalidTypeToast() throws Exception {
        // A .txt pick must start nothing and instead toast the file name, a colon, two spaces and
        // the invalid-type message.
        File file = TestSupport.document("notes.txt");
        MainActivity main = start();

        shadowOf(main).clickMenuItem(R.id.main_menu_open);
        Intent picker = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("notes.txt:  " + main.getString(R.string.invalid_file_type), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMenuStartsHelpAboutAndGoProAndBackLeaves() throws Exception {
        MainActivity main = start();

        // Each call consumes the one intent its menu item started.
        assertEquals(HelpActivity.class.getName(), startedBy(main, R.id.main_menu_help));
        assertEquals(AboutActivity.class.getName(), startedBy(main, R.id.main_menu_about));
        assertEquals(GoProActivity.class.getName(), startedBy(main, R.id.main_menu_buy_pro));
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // Without a recorded pro purchase the settings item stays hidden.
        assertFalse(toolbar.getMenu().findItem(R.id.main_menu_settings).isVisible());

        // Back from the main screen finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void withProTheMenuOffersSettingsInsteadOfGoPro() throws Exception {
        // The purchase is recorded before start; the menu is then rebuilt and the looper drained
        // so the toolbar items reflect it.
        TestSupport.recordProPurchase();
        MainActivity main = start();
        main.invalidateOptionsMenu();
        ShadowLooper.idleMainLooper();

        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.main_menu_settings).isVisible());
        assertFalse(toolbar.getMenu().findItem(R.id.main_menu_buy_pro).isVisible());
        assertEquals(SettingsActivity.class.getName(), startedBy(main, R.id.main_menu_settings));
    }

    // ---- licence dialogs, state, resume ----

    @Test
    public void theRefusedLicenceShowsTheRetryDialogWhoseButtonsRetryOrQuit() throws Exception {
        // Under this test setup the licence is refused, so start alone leaves the retry dialog
        // showing.
        MainActivity main = start();

        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) shown;
        // The positive button retries, and the dialog is still showing once the looper has run.
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());

        // The negative button quits, which finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
    }

    @Test
    public void withoutRetryTheLicenceDialogOffersTheStorePage() throws Exception {
        MainActivity main = start();

        // Dialog id 0 is the licence dialog without retry; its positive button opens the store
        // page.
        main.showDialog(0);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Only the id=<package name> ending of the store URI is checked.
        assertTrue(store.getData().toString().endsWith("id=" + main.getPackageName()));
    }

    @Test
    public void resumingRefreshesTheListAndARecreatedScreenKeepsItsFirstStart() throws Exception {
        // Built through the controller instead of start() so that pause, resume and state saving
        // can be driven step by step.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Placed after setup, so only the refresh on resume can make it appear.
        TestSupport.document("bracket.sldprt");

        controller.pause().resume();
        assertTrue(names(controller.get()).contains("bracket.sldprt"));

        Bundle state = new Bundle();
        controller.pause().saveInstanceState(state);
        ActivityController<MainActivity> restored = Robolectric.buildActivity(MainActivity.class).create(state);
        // Both files, the sample included, are removed. With the folder empty, a screen treating
        // this as a later start would launch the no-files warning, so no started activity shows
        // that the restored state kept the first start.
        new File(ViewerUtils.MY_DOCUMENTS_PATH, "bracket.sldprt").delete();
        new File(ViewerUtils.MY_DOCUMENTS_PATH, "Sample.easm").delete();
        restored.start().restoreInstanceState(state).resume();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(restored.get()).getNextStartedActivity());
    }

    // ---- the file list ----

    @Test
    public void eachRowShowsNameSizeDateAndTypeIcon() throws Exception {
        File part = TestSupport.document("bracket.sldprt");
        TestSupport.document("gear.sldasm");
        TestSupport.document("plan.slddrw");
        // The engine is told this file needs the password pw, which should give its row the locked
        // icon.
        EngineStandIn.describeModel(TestSupport.document("secret.sldprt").getPath()).password("pw");
        MainActivity main = start();

        // Sample.easm sorts between plan and secret, so secret lands at index 4 and index 3 is the
        // sample, which has no icon check.
        assertEquals(list("bracket.sldprt", "gear.sldasm", "plan.slddrw", "Sample.easm", "secret.sldprt"), names(main));
        View row = row(main, 0);
        assertEquals("bracket.sldprt", ((TextView) row.findViewById(R.id.filename)).getText().toString());
        // The expected size text comes from ViewerUtils.readableFileSize applied to the file's
        // length.
        assertEquals(ViewerUtils.readableFileSize(part.length()), ((TextView) row.findViewById(R.id.filesize)).getText().toString());
        // The date is only checked as non-empty, so its format does not matter.
        assertFalse(((TextView) row.findViewById(R.id.filedate)).getText().toString().isEmpty());
        assertTrue(hasIcon(main, 0, R.drawable.part));
        assertTrue(hasIcon(main, 1, R.drawable.assembly));
        assertTrue(hasIcon(main, 2, R.drawable.drawing));
        assertTrue(hasIcon(main, 4, R.drawable.locked_file));
    }

    @Test
    public void tappingARowOpensTheFileInTheViewer() throws Exception {
        File file = TestSupport.document("bracket.sldprt");
        MainActivity main = start();

        tap(main, 0);

        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(ModelViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(Uri.fromFile(file), viewer.getData());
        // The default of -1 makes a missing extra fail; the viewer must get directory view type 1.
        assertEquals(1, viewer.getIntExtra(ViewerUtils.EXTRA_DIR_VIEW_TYPE, -1));
    }

    @Test
    public void aProtectedFileOpensOnlyAfterItsPassword() throws Exception {
        File file = TestSupport.document("secret.sldprt");
        EngineStandIn.describeModel(file.getPath()).password("pw");
        MainActivity main = start();

        // Position 1 is secret.sldprt, because Sample.easm sorts before it.
        tap(main, 1);
        // A wrong entry gives the wrong-password toast and starts nothing.
        enterPassword("wrong");
        assertEquals(main.getString(R.string.main_wrong_password), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        tap(main, 1);
        enterPassword("pw");
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(Uri.fromFile(file), viewer.getData());
        // The intent really launches the viewer, and once loading finishes the engine must hold
        // the protected file's path.
        Robolectric.buildActivity(ModelViewActivity.class, viewer).setup();
        TestSupport.waitForLoad();
        assertEquals(file.getPath(), EngineStandIn.loadedPath());
    }

    @Test
    public void checkedFilesAreDeletedAfterTheConfirmDialog() throws Exception {
        File part = TestSupport.document("bracket.sldprt");
        MainActivity main = start();

        // Checking a row opens the contextual action mode; the file must survive the delete click
        // until the confirmation's positive button.
        listView(main).setItemChecked(0, true);
        clickCabItem(main, R.id.cab_menu_delete);
        assertTrue(part.exists());
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(part.exists());
        assertEquals(list("Sample.easm"), names(main));
    }

    @Test
    public void aRowCheckedAfterScrollingStaysInView() throws Exception {
        // Thirty parts, part10 to part39, give the list enough rows to scroll to position 20.
        for (int i = 10; i < 40; i++)
            TestSupport.document("part" + i + ".sldprt");
        MainActivity main = start();
        ListView v = listView(main);
        v.setSelection(20);
        ShadowLooper.idleMainLooper();
        // The second visible row after scrolling; it must still be between the first and last
        // visible positions once checking it has settled.
        int checked = v.getFirstVisiblePosition() + 1;

        v.setItemChecked(checked, true);
        ShadowLooper.idleMainLooper();

        assertTrue(v.getFirstVisiblePosition() <= checked && checked <= v.getLastVisiblePosition());
    }

    @Test
    public void checkedFilesAreSharedAsOneSendMultipleIntent() throws Exception {
        TestSupport.document("bracket.sldprt");
        TestSupport.document("gear.sldasm");
        MainActivity main = start();

        // Two rows are checked, so one ACTION_SEND_MULTIPLE intent must carry two streams; only
        // the first is checked for a content scheme.
        listView(main).setItemChecked(0, true);
        listView(main).setItemChecked(1, true);
        clickCabItem(main, R.id.file_view_menu_share);

        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
        assertEquals("content", streams.get(0).getScheme());
    }

    // ---- helpers ----

    private static MainActivity start() {
        // setup runs create, start and resume; idling the looper afterwards runs the work the
        // activity posted.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static ListView listView(MainActivity main) {
        // Follows whichever file table fragment the activity currently holds.
        return main.mFileTableFragmentInUse.getListView();
    }

    /**
     * Names come from the adapter's FileItemData items, not from row views, so rows scrolled out
     * of view are included.
     */
    private static List<String> names(MainActivity main) {
        ListView v = listView(main);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < v.getAdapter().getCount(); i++)
            names.add(((FileItemData) v.getAdapter().getItem(i)).getName());
        return names;
    }

    private static View row(MainActivity main, int position) {
        ListView v = listView(main);
        // Asks the adapter for a new row with no view to recycle, independent of what the list has
        // laid out.
        return v.getAdapter().getView(position, null, v);
    }

    /**
     * True when the preview bitmap matches, pixel for pixel, the given drawable decoded from
     * resources; the cast fails if the preview is not a BitmapDrawable.
     */
    private static boolean hasIcon(MainActivity main, int position, int drawable) {
        ImageView preview = row(main, position).findViewById(R.id.preview);
        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        return shown.sameAs(BitmapFactory.decodeResource(main.getResources(), drawable));
    }

    private static void tap(MainActivity main, int position) {
        ListView v = listView(main);
        ShadowLooper.idleMainLooper();
        // The looper is idled first so the children are laid out; the child is found by the
        // position's offset from the first visible row.
        v.performItemClick(v.getChildAt(position - v.getFirstVisiblePosition()), position, position);
    }

    /**
     * Fills the latest alert dialog, whose custom view must be the EditText, then presses its
     * positive button and drains the looper.
     */
    private static void enterPassword(String password) {
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        EditText field = (EditText) shadowOf(prompt).getView();
        field.setText(password);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void clickCabItem(MainActivity main, int id) {
        ShadowLooper.idleMainLooper();
        // Searched in the whole window because contextual action bar items are views there.
        // Draining the looper before makes sure the action mode is shown, and draining after makes
        // sure the click's work has run.
        View item = main.getWindow().getDecorView().findViewById(id);
        assertNotNull(item);
        assertTrue(item.performClick());
        ShadowLooper.idleMainLooper();
    }

    private static String startedBy(MainActivity main, int itemId) {
        // Clicks a toolbar item and returns the class of the activity it started, consuming that
        // intent.
        assertTrue(shadowOf(main).clickMenuItem(itemId));
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Builds a mutable list to compare with names(); no arguments give an empty list.
     */
    private static List<String> list(String... names) {
        List<String> list = new ArrayList<>();
        for (String name : names)
            list.add(name);
        return list;
    }
}
