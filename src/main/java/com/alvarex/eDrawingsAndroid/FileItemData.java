package com.alvarex.eDrawingsAndroid;

import android.graphics.Bitmap;

import java.io.File;
import java.util.Date;

/**
 * One row of a file list: the file, its preview image and whether it needs a password.
 */
public class FileItemData {
    private File mFile;
    private Bitmap mPreviewBitmap = null;
    private boolean mHasPassword = false;

    public FileItemData(File file) {
        mFile = file;
    }

    public File getFile() {
        return mFile;
    }

    public String getFullPath() {
        return mFile.getAbsolutePath();
    }

    public String getName() {
        return mFile.getName();
    }

    /**
     * The text after the last dot, as ViewerUtils.fileExtension gives it.
     */
    public String getExtension() {
        return ViewerUtils.fileExtension(mFile);
    }

    public long getFileSize() {
        return mFile.length();
    }

    public Date getFileDate() {
        return new Date(mFile.lastModified());
    }

    public Bitmap getPreviewBitmap() {
        return mPreviewBitmap;
    }

    public void setPreviewBitmap(Bitmap bitmap) {
        mPreviewBitmap = bitmap;
    }

    public boolean getHasPassword() {
        return mHasPassword;
    }

    public void setHasPassword(boolean hasPassword) {
        mHasPassword = hasPassword;
    }
}
