/*
 * Lists the openable CAD files in one directory, gives each row a preview bitmap, and lets the
 * user open, share or delete files. Subclasses supply the set-up hook, the openable-file test and
 * a view type that is passed on to the model view. onResume calls fillListView, which rebuilds
 * mFilesdata and then calls sort, which installs the list adapter. Multi-choice mode on the list
 * fills mSelectedFiles, keyed by list position, and the delete and share actions use up and empty
 * that map. A password-protected file goes through a password dialog instead of being opened
 * directly by showModelView.
 */
package com.alvarex.eDrawingsAndroid;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.ListFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Displays the contents of a file-system directory.
 */
public abstract class DirectoryViewFragment extends ListFragment {
    /**
     * Rows for the list, held as FileItemData; null until fillListView first reads the directory,
     * then rebuilt from scratch on each successful read.
     */
    protected Vector mFilesdata;
    /**
     * Directory that fillListView lists; this class only reads it.
     */
    protected String mPath;
    protected String mTitle;
    /**
     * Maps a boxed list position to the selected File; selectFile adds entries, unSelectFile
     * removes them, and deleteSelectedFiles, buildShareIntent and unSelectAllFiles empty it.
     */
    @SuppressLint("UseSparseArrays")
    protected Map mSelectedFiles = new HashMap();
    /**
     * When false, onActivityCreated sets no multi-choice mode, so no delete or share action bar
     * can appear.
     */
    protected boolean mFilesDeletable = true;
    /**
     * Delete confirmation, built in onCreateActionMode and shown from the action bar's delete
     * item.
     */
    AlertDialog mAlertDialog = null;
    /**
     * Action mode in effect when the delete dialog is shown; set when the mode is created and
     * again just before the dialog opens.
     */
    ActionMode mActionMode = null;
    /**
     * Sent to the model view as ViewerUtils.EXTRA_PASSWORD; this class never assigns it.
     */
    protected String mPassword = null;

    /**
     * Builds the dialog but does not show it. The positive button goes to DeleteConfirmListener
     * and the negative button to DismissListener, and the back key or a touch outside cancels it.
     */
    final AlertDialog askBeforeDelete() {
        final Resources res = getResources();
        String yestext = String.format(res.getString(R.string.menu_delete));
        String notext = String.format(res.getString(android.R.string.cancel));
        String question = String.format(res.getString(R.string.dialog_delete));
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(yestext);
        builder.setMessage(question);
        builder.setIcon(R.drawable.ic_content_delete_dark);
        builder.setPositiveButton(yestext, new DeleteConfirmListener(this));
        builder.setNegativeButton(notext, new DismissListener(this));
        AlertDialog alert = builder.create();
        alert.setCancelable(true);
        alert.setCanceledOnTouchOutside(true);
        return alert;
    }

    /**
     * the code to perform the delete
     */

    final void deleteSelectedFiles() {


        // An empty selection does nothing and skips the refresh. The result of File.delete is not
        // checked, so a file that is still on disk appears again when fillListView rebuilds the
        // list.
        if (!mSelectedFiles.isEmpty()) {
            Iterator it = mSelectedFiles.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pairs = (Map.Entry) it.next();
                ((File) pairs.getValue()).delete();
                //to avoid ConcurrentModificationException
                it.remove();
            }
            mSelectedFiles.clear();
            // regenerate the listview
            fillListView();
        }
    }

    /**
     * Generate the file list view
     */
    void fillListView() {
        // The path must name a directory; a missing path or a plain file skips the rebuild and
        // goes straight to sort.
        File directory = new File(mPath);

        // Without storage permission it only makes the request (request code 100) and returns,
        // leaving the list unchanged; the rows appear on a later call such as the next onResume.
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},100);

            return;
        }


        // When this check fails, sort below redisplays whatever mFilesdata already holds.
        if (directory.exists() && directory.isDirectory()) {
            // An unreadable directory returns before the list is replaced, so the shown rows and
            // the data stay the same.
            File[] files = directory.listFiles();
            if (files == null) return;
            // A fresh Vector replaces the old rows, so files that were removed from disk drop out
            // of the list.
            mFilesdata = new Vector();
            for (int i = 0; i < files.length; i++) {

                // A file gets a row only if the subclass's canOpenFile accepts it and its
                // extension is a valid type.
                if (!canOpenFile(files[i])) continue;
                if (!ViewerUtils.isfileExtensionValidFileType(ViewerUtils.fileExtension(files[i])))
                    continue;
                // The row is added first and then completed through lastElement, so the preview
                // and password flag below go to this file's entry.
                mFilesdata.add(new FileItemData(files[i]));

                Bitmap bmImg = null;
                // Protected files skip preview extraction, which leaves bmImg null and sends them
                // to the default-icon branch.
                boolean passwordProtected = UIActions.isPasswordProtected(files[i].getPath());
                String path = null;
                if (!passwordProtected) {
                    // The preview is read from a file path; if decoding yields no bitmap, the type
                    // icon below is used instead.
                    path = UIActions.getPreviewBitmap(files[i].getPath());
                    bmImg = BitmapFactory.decodeFile(path);
                }

                String type = ((FileItemData) mFilesdata.lastElement()).getExtension();
                    /*
                      Does the preview exist in the directory?
                      Password protected files have no preview.*/
                if (bmImg != null) {
                    //then bitmap was set. Delete the file
                    File previewFile = new File(path);
                    // The bitmap is now in memory, so the extracted image file is removed from
                    // disk.
                    previewFile.delete();

                } else {
                    //no preview, display default image
                    int resourceId;
                    // Icon order: lock for protected files, then part, assembly or drawing by
                    // extension; any other extension falls back to the part icon.
                    if (passwordProtected) {
                        resourceId = R.drawable.locked_file;
                    } else if (ViewerUtils.isfileExtensionPart(type)) {
                        resourceId = R.drawable.part;
                    } else if (ViewerUtils.isfileExtensionAssembly(type)) {
                        resourceId = R.drawable.assembly;
                    } else if (ViewerUtils.isfileExtensionDrawing(type)) {
                        resourceId = R.drawable.drawing;
                    } else {
                        resourceId = R.drawable.part;
                    }

                    bmImg = BitmapFactory.decodeResource(getActivity().getBaseContext().getResources(), resourceId);
                }
                ((FileItemData) mFilesdata.lastElement()).setPreviewBitmap(bmImg);
                ((FileItemData) mFilesdata.lastElement()).setHasPassword(passwordProtected);

            }
        }
        // Sorting also installs the adapter, so every rebuild is shown in the current MainActivity
        // sort order.
        sort(MainActivity.CURRENT_SORT);
    }

    /**
     * Builds the share intent for the selected files.
     *
     * @return the share intent, or null if no file is selected
     **/
    final Intent buildShareIntent() {
        // The subject suffix starts as a colon, and the first name is appended directly after it.
        String filenames = ":";
        Intent intent = null;
        if (!mSelectedFiles.isEmpty()) {
            // Create new ActionSend Intent
            ArrayList uriSet = new ArrayList();
            // Each selected File becomes a content Uri under the app's FileProvider authority, so
            // receivers read it through the grant rather than a file path.
            Iterator it = mSelectedFiles.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pairs = (Map.Entry) it.next();
                Object value = pairs.getValue();
                Uri uri = FileProvider.getUriForFile(
                        getActivity(), "com.alvarex.eDrawingsAndroid.provider", (File) value);
                uriSet.add(uri);
                // Names are separated by commas, so "a.sldprt" and "b.slddrw" give
                // ":a.sldprt, b.slddrw".
                if (!filenames.equals(":"))
                    filenames = filenames.concat(", ");
                filenames = filenames.concat(((File) value).getName());
                //to avoid ConcurrentModificationException
                it.remove();
            }
            // The loop empties the selection, so a second call without a new selection returns
            // null.
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            // The read grant lets the receiving app open the content Uris in EXTRA_STREAM.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mail_subject_text) + filenames);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriSet);
            // The recipient list holds one empty address, so no recipient is preset.
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
            intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(String.format(getResources().getString(R.string.mail_body_text))));
            // One custom MIME type is used for every shared file, whatever its extension.
            intent.setType("application/edrawings");
        }
        return intent;
    }

    /**
     * Shows a masked text field. OK passes the field and the uri to PasswordConfirmListener, and
     * Cancel goes to NoOpClickListener; nothing is opened here.
     */
    private void promptForPassword(final Uri uri) {
        final Resources res = getResources();
        String message = res.getString(R.string.enter_password);
        final EditText editText = new EditText(getActivity());
        // The class flag makes this a text field, and the password variation masks the typed
        // characters.
        editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setView(editText)
                .setPositiveButton(android.R.string.ok, new PasswordConfirmListener(this, editText, uri)).setNegativeButton(android.R.string.cancel, new NoOpClickListener(this)).show();
    }

    /**
     * Passes each index below the current child-view count to selectFile as a list position.
     */
    private void selectAllFiles() {
        ListView v = getListView();
        int count = v.getChildCount();

        for (int i = 0; i < count; i++) {
            selectFile(v, i);
        }
    }

    /**
     * Turns a list position into a child index by subtracting the first visible position; for
     * example, position 7 with first visible 5 reads child 2. Rows with no child view, or with a
     * GONE view, are not recorded.
     */
    final void selectFile(ListView v, Integer index) {
        // only select visible items because otherwise our index could be off

        int firstVisiblePos = v.getFirstVisiblePosition();
        View rv = v.getChildAt(index - firstVisiblePos);
        // check if we have a visible list
        if (null != rv) {

            if (rv.getVisibility() != View.GONE) {
                File file = ((FileItemData) rv.getTag()).getFile();
                // Moves the list's selection to this row as well as recording the file under its
                // position.
                v.setSelection(index);
                // add the list item to the selected files
                mSelectedFiles.put(index, file);
            }
        }
    }

    /**
     * Shows a Toast to the user indicating that the file they were attempting to load
     * does not appear to be a valid file type for AlvaRex eDrawings.
     *
     * @param filename the invalid file name
     */
    private void showInvalidTypeToast(String filename) {
        // Builds a long toast that shows the file name, two spaces, then the localized
        // invalid-type text.
        final Resources res = getResources();
        String invalidFileType = res.getString(R.string.invalid_file_type);

        Toast.makeText(getActivity().getApplicationContext(), filename + ":  " + invalidFileType, Toast.LENGTH_LONG).show();
    }

    /**
     * Clears the ListView's checked rows and the map together, but only when the map has entries.
     */
    final void unSelectAllFiles() {
        if (!mSelectedFiles.isEmpty()) {
            getListView().clearChoices();
            mSelectedFiles.clear();
        }
    }

    /**
     * The position is a boxed Integer, so Map.remove matches the key that selectFile put; it is
     * not treated as an index.
     */
    final void unSelectFile(ListView v, Integer position) {
        mSelectedFiles.remove(position);
    }
    /* Whether the directory view can open the file type */
    protected abstract boolean canOpenFile(File f);

    /**
     * Value passed to ModelViewActivity as ViewerUtils.EXTRA_DIR_VIEW_TYPE by showModelView.
     */
    protected abstract int getType();

    /**
     * Handles the opening of the requested Uri, asking for a password if the file needs one.
     *
     * @param uri the document to open
     */
    public void handleOpenDocument(final Uri uri) {

        // Only file-scheme Uris are checked for a password, because the check needs a file path;
        // other schemes go straight to showModelView.
        String scheme = uri.getScheme();

        if (scheme.equalsIgnoreCase("file") && UIActions.isPasswordProtected(uri.getPath())) {

            promptForPassword(uri);

        } else {
            showModelView(uri);
        }

    }

    /**
     * Hook called from onCreate, before the list view exists.
     */
    protected abstract void initDirectoryView();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ListView v = getListView();

        // Selection mode is set up only for deletable views; otherwise a long press gives no
        // delete or share bar.
        if ((null != v) && mFilesDeletable) {
            v.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
            v.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
                // number of selected items
                private int count = 0;

                @Override
                public boolean onActionItemClicked(ActionMode am, MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.cab_menu_delete:
                            // The dialog is normally built in onCreateActionMode; without it the
                            // mode ends and nothing is deleted.
                            if (mAlertDialog != null) {
                                mActionMode = am;
                                mAlertDialog.show();
                            } else
                                am.finish();
                            return true;
                        case R.id.file_view_menu_share:
                            // buildShareIntent empties the selection. With nothing selected it
                            // returns null, the click counts as unhandled, and the mode stays
                            // open.
                            Intent shareIntent = buildShareIntent();
                            if (null != shareIntent) {
                                getActivity().startActivity(shareIntent);
                                am.finish();
                                return true;
                            } else
                                return false;
                        default:
                            return false;
                    }
                }

                @Override
                public boolean onCreateActionMode(ActionMode am, Menu menu) {
                    // Inflate the menu for the CAB
                    getActivity().getMenuInflater().inflate(R.menu.activity_main_cab, menu);
                    // A new delete dialog is built each time a mode starts, replacing the earlier
                    // one.
                    mAlertDialog = askBeforeDelete();
                    mActionMode = am;
                    return true;
                }

                @Override
                public void onDestroyActionMode(ActionMode am) {
                    // Ending the mode, by finish or by back, resets the count and clears the map
                    // and the list checks, so the next mode starts empty.
                    count = 0;
                    unSelectAllFiles();
                }

                @Override
                public boolean onPrepareActionMode(ActionMode am, Menu menu) {
                    // The menu needs no change after it is created, so false tells the framework
                    // nothing was updated.
                    return false;
                }

                @Override
                public void onItemCheckedStateChanged(ActionMode am, int position, long id, boolean checked) {
                    // Here you can perform updates to the CAB due to
                    // an item being selected/deselected
                    if (checked) {
                        // Check changes are mirrored into mSelectedFiles by position, and count
                        // tracks the number of checked rows for the title.
                        count++;
                        selectFile(getListView(), position);
                    } else {
                        count--;
                        unSelectFile(getListView(), position);
                    }
                    // With three rows checked, the title reads "3 " followed by the localized
                    // selected-rows text.
                    am.setTitle(count + " " + getResources().getString(R.string.file_row_selected));
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDirectoryView();
        // Lets this fragment receive options-menu callbacks.
        setHasOptionsMenu(true);

    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Row views carry their FileItemData as the tag. The password flag stored by fillListView
        // decides the path, so the file is not checked again here.
        if (v != null && v.getVisibility() != View.GONE) {
            FileItemData fileItemData = (FileItemData) v.getTag();
            Uri uri = Uri.fromFile(new File(fileItemData.getFullPath()));
            if (fileItemData.getHasPassword()) {
                promptForPassword(uri);
            } else {
                showModelView(uri);
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the list on every resume, so files added or removed in the meantime show up and
        // previews are extracted again.
        fillListView();
    }

    /**
     * Shows the model view.
     *
     * @param uri The file to show in model view.
     */
    protected void showModelView(Uri uri) {
        // A content Uri is resolved to a file name through ViewerUtils for the extension check,
        // and other schemes use the Uri path. The Uri itself, not the path, is passed on.
        String filepath = uri.getScheme().equalsIgnoreCase("content") ?
                ViewerUtils.getFilenameForContentUri(getActivity(), uri) : uri.getPath();
        File file = new File(filepath);
        if (ViewerUtils.isfileExtensionValidFileType(ViewerUtils.fileExtension(file))) {
            Intent i = new Intent(getActivity(), ModelViewActivity.class);
            i.setData(uri);
            i.putExtra(ViewerUtils.EXTRA_DIR_VIEW_TYPE, getType());
            // The password extra is always added, even when it is null.
            i.putExtra(ViewerUtils.EXTRA_PASSWORD, mPassword);
            startActivity(i);
        } else {
            showInvalidTypeToast(file.getName());
        }
    }

    /**
     * Sorts the current list according to the string given as the parameter.
     *
     * @param sort the sort option
     */
    public void sort(String sort) {
        // Sorts in place with FileSortComparator, then replaces the adapter. An empty list still
        // gets an adapter plus a no-files background, and a null list leaves the view unchanged.
        if (mFilesdata != null && mFilesdata.size() > 0) {
            Collections.sort(mFilesdata, new FileSortComparator(this, sort));
            setListAdapter(new CadfileAdapter(getActivity(), R.layout.samples, mFilesdata));
            // Clears any earlier no-files background.
            getListView().setBackgroundResource(0);

        } else if (mFilesdata != null && mFilesdata.size() == 0) {

            setListAdapter(new CadfileAdapter(getActivity(), R.layout.samples, mFilesdata));
            getListView().setBackgroundResource(R.drawable.nofileswarning);
        }
    }

}
