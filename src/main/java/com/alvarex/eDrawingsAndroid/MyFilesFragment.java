/*
 * Directory list fragment for the app's documents folder: initDirectoryView points the base class
 * at MY_DOCUMENTS_PATH, sets its title and marks files deletable, and canOpenFile admits only
 * non-directory files with a supported extension. Long-pressing a row builds a context menu
 * holding one delete item whose id is that row's position.
 */
package com.alvarex.eDrawingsAndroid;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;

public class MyFilesFragment extends DirectoryViewFragment {

    /**
     * Enables long-click on the list and registers it for context menus so onCreateContextMenu is
     * reached; getListView needs the fragment's list view to exist already.
     */
    private void setupContextMenu()
    {
        ListView listView = getListView();
        listView.setLongClickable(true);
        registerForContextMenu( listView );
    }

    @Override
    protected boolean canOpenFile( File file )
    {
        if ( file.isDirectory() )
            return false;

        return ViewerUtils.isfileExtensionValidFileType( ViewerUtils.fileExtension( file ) );
    }

    @Override
    protected int getType()
    {
        return ViewerUtils.DIRECTORY_VIEW_TYPE;
    }

    @Override
    protected void initDirectoryView()
    {
        mPath = ViewerUtils.MY_DOCUMENTS_PATH;
        mTitle = getString( R.string.my_documents_label );
        mFilesDeletable = true;
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        ListView lv = getListView();
        // Adapter items are File objects; the menu header shows the pressed file's name.
        File f = (File) lv.getItemAtPosition(info.position);
        menu.setHeaderTitle(f.getName());

        // The row position serves as both item id and order, so the selection handler can map the
        // item back to its file; long-pressing the third row adds item id 2.
        int menuId = info.position;
        menu.add(0,menuId,menuId,R.string.menu_delete);
    }
}
