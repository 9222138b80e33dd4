package com.alvarex.eDrawingsAndroid;

import java.util.Comparator;

/**
 * Orders FileItemData by the sort option shown in the sort dialog: name and extension A to Z
 * ignoring case (equal extensions by name), date newest first, size largest first. An unknown
 * option sorts by name.
 */
class FileSortComparator implements Comparator<FileItemData> {
    final DirectoryViewFragment fragment;
    final String sort;

    FileSortComparator(DirectoryViewFragment fragment, String sort) {
        this.fragment = fragment;
        this.sort = sort;
    }

    @Override
    public int compare(FileItemData a, FileItemData b) {
        // The option is one of the sort strings, so it is matched against the same resources.
        if (sort.equals(fragment.getString(R.string.sort_by_ext))) {
            int result = a.getExtension().compareToIgnoreCase(b.getExtension());
            if (result != 0)
                return result;
        } else if (sort.equals(fragment.getString(R.string.sort_by_date))) {
            return Long.compare(b.getFileDate().getTime(), a.getFileDate().getTime());
        } else if (sort.equals(fragment.getString(R.string.sort_by_size))) {
            return Long.compare(b.getFileSize(), a.getFileSize());
        }
        return a.getName().compareToIgnoreCase(b.getName());
    }
}
