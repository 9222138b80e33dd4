package com.alvarex.eDrawingsAndroid;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.OpenableColumns;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.widget.ImageButton;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.Vector;

public class ViewerUtils {
    public static final int DIRECTORY_VIEW_TYPE = 1;
    public static final int SAMPLE_DIRECTORY_VIEW_TYPE = 2;

    public static final String EXTRA_DIR_TITLE = "com.alvarex.eDrawingsAndroid.TITLE";
    public static final String EXTRA_IGNORED_EXT = "com.alvarex.eDrawingsAndroid.IGNORED_EXT";
    public static final String EXTRA_ALLOWED_EXT = "com.alvarex.eDrawingsAndroid.ALLOWED_EXT";

    public static final String EXTRA_RETURN_PATH = "com.alvarex.eDrawingsAndroid.RETURN_PATH";
    public static final String EXTRA_DIR_VIEW_TYPE = "com.alvarex.eDrawingsAndroid.VIEW_TYPE";
    public static final String EXTRA_DOWNLOAD_URL = "com.alvarex.eDrawingsAndroid.DOWNLOAD_URL";
    public static final String EXTRA_PASSWORD = "com.alvarex.eDrawingsAndroid.PASSWORD";
    /**
     * Read once when the class loads, so the app context must already be set by then. Every path
     * below shares this root, because the sample path equals it.
     */
    public static final String MY_DOCUMENTS_PATH = eDrawingsApp.getAppContext().getExternalFilesDir(null).getAbsolutePath() + "/eDrawings";
    public static final String SAMPLE_DOCUMENTS_PATH = MY_DOCUMENTS_PATH;
    public static final String FONT_DIRECTORY_PATH = ViewerUtils.SAMPLE_DOCUMENTS_PATH + "/fonts";
    public static final String NEW_PREOPTIMIZED_SHADERS_DIRECTORY_PATH = ViewerUtils.SAMPLE_DOCUMENTS_PATH + "/preoptimized_shaders_NEW";
    public final static String LIVE_VIEW_DIRECTORY_PATH = ViewerUtils.SAMPLE_DOCUMENTS_PATH + "/live_view";

    private static boolean mNativeLibsLoaded = false;
    private static String filename;

    /**
     * Extensions are stored lowercase and without the dot. The is... checks compare them ignoring
     * case.
     */
    private static String[] extensions = {"easm", "eprt", "edrw", "sldasm", "sldprt", "slddrw", "dwg", "dxf", "iges", "igs", "jt", "step", "stp", "ifc"};
    private static String[] extensionPart = {"eprt", "sldprt"};
    private static String[] extensionAssembly = {"easm", "sldasm"};
    private static String[] extensionDrawing = {"edrw", "slddrw", "dwg", "dxf"};
    private static String[] extensionEDrawings = {"easm", "eprt", "edrw"};
    /**
     * Includes the leading dot; used as a case-sensitive suffix on shader file names.
     */
    private static String extensionShader = ".1955";

    private static String LOG_TAG = "eDrawingsApp";

    private static boolean isBackground = false;

    public static final int MODEL_TYPE_UNKNOWN = 0;
    public static final int MODEL_TYPE_DRAWING = 1;
    public static final int MODEL_TYPE_PART = 2;
    public static final int MODEL_TYPE_ASSEMBLY = 3;
    public static final int MODEL_TYPE_ALBUM = 4;

    /**
     * getUniqueFilePath tries the plain name plus suffixes (1) to (99), then gives up.
     */
    public static final int MAX_UNIQUE_FILE_NAMES = 100;

    private ViewerUtils() {
        throw new AssertionError();
    }

    public static SpannableString BoldString(String text) {
        SpannableString s = new SpannableString(text);
        s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), 0);
        return s;
    }

    /**
     * Copies until read returns 0 or -1, then closes both streams. Returns false on any
     * IOException, including when the target cannot be created.
     */
    public static boolean CopyFile(InputStream in, String targetFullPath) {

        try {
            File targetFile = new File(targetFullPath);

            OutputStream out = new FileOutputStream(targetFile);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
            return true;
        } catch (IOException ex) {
            return false;
        }
    }

    public static boolean CopyFile(String source, String target) {

        try {
            InputStream fileIs = new FileInputStream(source);
            return CopyFile(fileIs, target);
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Each library is loaded on its own, so one failure does not stop the rest. The shared C++
     * runtime and the helper libraries load before edrawings. The flag is set even when loads
     * failed, so later calls never retry.
     */
    public static void LoadNativeLibs() {
        if (!mNativeLibsLoaded) {
            try {
                System.loadLibrary("jnigraphics");
            } catch (UnsatisfiedLinkError e) {
            }
            try {
                System.loadLibrary("ext2_uuid");
            } catch (UnsatisfiedLinkError e) {
            }
            try {
                System.loadLibrary("c++_shared");
            } catch (UnsatisfiedLinkError e) {
            }
            try {
                System.loadLibrary("ARWrapper");
            } catch (UnsatisfiedLinkError e) {
            }
            try {
                System.loadLibrary("A3DLIBS");
            } catch (UnsatisfiedLinkError e) {
            }
            try {
                System.loadLibrary("edrawings");
            } catch (UnsatisfiedLinkError e) {
            }
        }
        mNativeLibsLoaded = true;
    }

    /**
     * Copies *.1955 shader files from directoryName into the new-shaders directory. A file is
     * skipped when some bundled asset name ends with its lowercased name, or when it was already
     * copied. Does nothing unless external storage is mounted.
     */
    public static void checkForNewPreoptimizedShaders(final AssetManager assets, final String directoryName) {
        try {
            boolean externalStorageAvailable = false;
            final String storageState = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(storageState)) {
                externalStorageAvailable = true;
            }

            if (externalStorageAvailable) {
                final File destinationDirectory = new File(NEW_PREOPTIMIZED_SHADERS_DIRECTORY_PATH);
                final String oldFiles[] = assets.list("preoptimized_shaders");

                final File directory = new File(directoryName);
                /* get all of the files and directories in this one */

                final File[] files = directory.listFiles();
                if (files != null) {
                    for (final File file : files) {
                        if (!file.isDirectory()) { /* it is not a directory, so it has to be a file */
                            // This suffix test is case-sensitive; the asset comparison below
                            // ignores case.
                            if (file.getName().endsWith(extensionShader)) {
                                boolean copyNeeded = true;

                                final String lowerCaseName = file.getName().toLowerCase();
                                for (final String name : oldFiles) {
                                    if (name.toLowerCase().endsWith(lowerCaseName)) {
                                        copyNeeded = false;
                                        break;
                                    }
                                }

                                if (copyNeeded) {
                                    // The copy is saved under the lowercased name, so the exists()
                                    // check also matches in lowercase.
                                    String newFileName = NEW_PREOPTIMIZED_SHADERS_DIRECTORY_PATH + File.separator + lowerCaseName;
                                    File newFile = new File(newFileName);
                                    if (newFile.exists()) {
                                        // whatever, its already here
                                        continue;
                                    }
                                    if (!destinationDirectory.exists()) {
                                        boolean directoryCreated = destinationDirectory.mkdirs();
                                        // If the directory cannot be made, the whole scan stops,
                                        // not just this file.
                                        if (!directoryCreated) {
                                            // punt
                                            return;
                                        }
                                    }

                                    CopyFile(file.getAbsolutePath(), newFileName);
                                }
                            }
                        }
                    }
                }
            }
        } catch (final IOException e) {
            // Simply do nothing for this
        }
    }

    public static Drawable convertDrawableToGrayScale(final Drawable drawable) {
        if (drawable == null)
            return null;

        // mutate() keeps the gray tint off other users of the same drawable resource. SRC_IN keeps
        // the icon's alpha shape and fills it gray.
        final Drawable res = drawable.mutate();
        res.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
        return res;
    }

    /**
     * targetFolder must already exist. Asset names are relative, so the asset folder is prefixed
     * when opening. The first IOException stops the copy of any remaining files.
     */
    public static void copyAssetsToFolder(AssetManager assetManager, String assetFolder, String targetFolder, final boolean overwriteExisting) {
        try {
            String[] files = assetManager.list(assetFolder);
            // for each file in the asset folder
            for (int j = 0; j < files.length; j++) {

                // if it doesn't exist in target folder or we want to overwrite, copy it
                File targetFile = new File(targetFolder + "/" + files[j]);
                if (!targetFile.exists() || overwriteExisting) {
                    InputStream in = assetManager.open(assetFolder + "/" + files[j]);
                    OutputStream out = new BufferedOutputStream(new FileOutputStream(targetFolder + "/" + files[j]));

                    // Transfer bytes from in to out
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                    out.close();
                    in.close();
                }
            }
        } catch (IOException ex) {
        }
    }

    public static void copyAssetsToFolderIfNecessary(AssetManager assetManager, String assetFolder, String targetFolder) {
        copyAssetsToFolder(assetManager, assetFolder, targetFolder, false);
    }

    /**
     * Same copy rule as copyAssetsToFolder, but the source is always the preoptimized_shaders
     * asset folder.
     */
    public static void copyShadersToCacheFolder(AssetManager assetManager, String targetFolder, boolean overwriteExisting) {
        try {
            String[] preoptShaders = assetManager.list("preoptimized_shaders");

            for (int j = 0; j < preoptShaders.length; j++) {

                File targetShaderFile = new File(targetFolder + "/" + preoptShaders[j]);
                // copy if missing or if overwriting is requested
                if (!targetShaderFile.exists() || overwriteExisting) {
                    InputStream in = assetManager.open("preoptimized_shaders/" + preoptShaders[j]);
                    OutputStream out = new BufferedOutputStream(new FileOutputStream(targetFolder + "/" + preoptShaders[j]));

                    // Transfer bytes from in to out
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                    out.close();
                    in.close();
                }
            }
        } catch (IOException ex) {
        }
    }

    /**
     * mkdirs also creates missing parents, so MY_DOCUMENTS_PATH does not need to exist first.
     */
    public static void createApplicationDirectoriesIfNecessary() {
        final Vector<File> appDirs = new Vector<>();

        appDirs.add(new File(MY_DOCUMENTS_PATH));
        appDirs.add(new File(FONT_DIRECTORY_PATH));
        appDirs.add(new File(LIVE_VIEW_DIRECTORY_PATH));

        for (File dir : appDirs) {
            boolean success = false;
            if (!dir.exists()) {
                success = dir.mkdirs();
            }
            if (!success) {
                String logMsg = "createApplicationDirectoriesIfNecessary: mkdirs failed: " + dir.getAbsolutePath();                
            }
        }
    }

    /**
     * A truncated result is exactly maxLength long, with "..." at the end. For example,
     * "assembly.sldasm" with maxLength 10 gives "assembl...". maxLength must be at least 3 when
     * input is longer.
     */
    public static String ellipsize(final String input, final int maxLength) {
        if (input.length() <= maxLength) {
            return input;
        }
        return input.substring(0, maxLength - 3).concat("...");
    }

    /**
     * Returns the text after the last dot, without the dot. A name with no dot is returned whole.
     */
    public static String fileExtension(File file) {
        String[] parts = file.getName().split("\\.");
        return parts[parts.length - 1];
    }

    /**
     * The match ignores case, so "Part.SLDPRT" finds "part.sldprt". Returns false when the path is
     * missing or is not a directory.
     */
    public static boolean filenameInDirectory(String filename, String pathname) {
        File dir = new File(pathname);

        if (dir.exists() && dir.isDirectory()) {
            String[] files = dir.list();

            for (int i = 0; i < files.length; i++) {
                if (files[i].compareToIgnoreCase(filename) == 0) {
                    return true;
                }
            }
            return false;
        }

        return false;
    }

    public static String getFilename() {
        return ViewerUtils.filename;
    }

    /**
     * Returns "unknown" when the query finds no row.
     */
    public static String getFilenameForContentUri(final Context context, final Uri contentUri) {
        final ContentResolver cr = context.getContentResolver();
        final String[] projection = {OpenableColumns.DISPLAY_NAME};
        final Cursor cursor = cr.query(contentUri,
                projection, null, null, null);
        String fileName = "unknown";
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            fileName = cursor.getString(columnIndex);
        }
        cursor.close();
        return fileName;
    }

    /**
     * Codes: 1 simplified Chinese, 2 traditional Chinese, 3 Japan, 4 Korean, 0 any other locale,
     * -1 no default. Locale.equals needs an exact match, language and country both.
     */
    public static int getLocaleValue() {
        Locale locale = Locale.getDefault();

        if (locale == null) {
            return -1;
        }

        if (locale.equals(Locale.SIMPLIFIED_CHINESE)) {
            return 1;
        }

        if (locale.equals(Locale.TRADITIONAL_CHINESE)) {
            return 2;
        }

        if (locale.equals(Locale.JAPAN)) {
            return 3;
        }

        if (locale.equals(Locale.KOREA)) {
            return 4;
        }

        return 0;
    }

    /**
     * Replaces the text after the last dot in the path with png, so "a/model.sldprt" becomes
     * "a/model.png". The path must contain a dot.
     */
    public static File getPreviewImageFile(final File localFile) {
        final String localFilePath = localFile.getPath();
        final String imageFilePath = localFilePath.substring(0,
                localFilePath.lastIndexOf('.')).concat(".png");
        return new File(imageFilePath);
    }

    /**
     * Returns the first account of type com.google, or "" when there is none.
     */
    public static String getPrimaryAccountName() {
        final AccountManager accountManager = AccountManager.get(eDrawingsApp.getAppContext());
        if (accountManager != null) {
            final Account[] accounts = accountManager.getAccountsByType("com.google");
            for (int i = 0; i < accounts.length; i++) {
                if (accounts.length >= 1) {
                    return accounts[0].name;
                }
            }
        }
        return "";
    }

    /**
     * Looks up the string resource named "e" plus the id, so 42 reads "e42". Returns "" when no
     * such resource exists.
     */
    public static String getResourceString(final int id) {
        final String name = "e" + Integer.toString(id);
        final int i = eDrawingsApp.getAppContext().getResources().getIdentifier(name, "string", "com.alvarex.eDrawingsAndroid");
        if (i != 0) {
            return String.format(eDrawingsApp.getAppContext().getString(i));
        }
        return "";
    }

    /**
     * Example: with "part.sldprt" and "part (1).sldprt" already in the directory, this returns
     * directory + "/part (2).sldprt". Returns null once all 100 candidates exist.
     */
    public static String getUniqueFilePath(String directory, String filename) {
        File file = new File(filename);

        String extension = "";
        int i = 0;

        if (hasExtension(file)) {
            extension = "." + fileExtension(file);
            // The extension is cut at its last occurrence, leaving the base name.
            filename = filename.substring(0, filename.lastIndexOf(extension));
        }

        while (i < MAX_UNIQUE_FILE_NAMES && new File(directory + "/"
                + filename + (i == 0 ? extension : " (" + i + ")" + extension))
                .exists()) {
            i++;
        }

        if (i >= MAX_UNIQUE_FILE_NAMES) {
            return null;
        }

        return directory + "/" + filename
                + (i == 0 ? extension : " (" + i + ")" + extension);
    }

    public static boolean hasExtension(File file) {
        // A leading dot counts, so ".cfg" has the extension "cfg" and an empty base name.
        return file.getName().lastIndexOf('.') >= 0;
    }

    public static boolean isBackground() {
        return isBackground;
    }

    public static boolean isEDrawingsExtension(final String ext) {
        for (int i = 0; i < extensionEDrawings.length; i++) {
            if (ext.equalsIgnoreCase(extensionEDrawings[i])) {
                return true;
            }
        }
        return false;
    }

    public static boolean isfileExtensionAssembly(final String ext) {
        for (int i = 0; i < extensionAssembly.length; i++) {
            if (ext.equalsIgnoreCase(extensionAssembly[i])) {
                return true;
            }
        }
        return false;
    }

    public static boolean isfileExtensionDrawing(final String ext) {
        for (int i = 0; i < extensionDrawing.length; i++) {
            if (ext.equalsIgnoreCase(extensionDrawing[i])) {
                return true;
            }
        }
        return false;
    }

    public static boolean isfileExtensionPart(final String ext) {
        for (int i = 0; i < extensionPart.length; i++) {
            if (ext.equalsIgnoreCase(extensionPart[i])) {
                return true;
            }
        }
        return false;
    }

    public static boolean isfileExtensionValidFileType(final String ext) {
        for (int i = 0; i < extensions.length; i++) {
            if (ext.equalsIgnoreCase(extensions[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when the asset cannot be opened; BitmapFactory also gives null for data it
     * cannot decode.
     */
    public static Bitmap openBitmapAsset(String pathName) {
        final Context context = eDrawingsApp.getAppContext();
        final AssetManager am = context.getAssets();
        try {
            final InputStream assetAsStream = am.open(pathName);
            final Bitmap bitmap = BitmapFactory.decodeStream(assetAsStream);
            assetAsStream.close();
            return bitmap;
        } catch (IOException ex) {
            return null;
        }
    }

    public static Bitmap openBitmapFile(final String path) {
        try {
            return BitmapFactory.decodeFile(path);
        } catch (final Exception e) {
            return null;
        }
    }

    /**
     * Only the first buffSize bytes of dataBuffer are decoded.
     */
    public static Bitmap openBitmapStream(final byte[] dataBuffer, int buffSize) {
        try {
            return BitmapFactory.decodeByteArray(dataBuffer, 0, buffSize);
        } catch (final Exception e) {
            return null;
        }
    }

    /**
     * digitGroups is floor(log base 1024 of size). For example, 1536 gives 1, so 1536 / 1024 is
     * shown as "1.5 KB". The pattern allows one decimal place, "#,##0.#". Zero or a negative size
     * returns "0" with no unit.
     */
    public static String readableFileSize(long size) {
        if (size <= 0L) {
            return "0";
        }

        final String[] units = {"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        final DecimalFormat decimal = new DecimalFormat("#,##0.#");
        return decimal.format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * pixels holds packed ARGB ints, at least width * height of them. Any existing file is
     * replaced with a PNG; PNG ignores the quality value. Returns false on any exception.
     */
    public static boolean saveBitmapFile(final String filePath, final int width, final int height, final int[] pixels) {
        final Bitmap bm = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        if (bm != null) {
            try {
                final File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile(); // here you may get an IOException
                final FileOutputStream fOut = new FileOutputStream(file);
                bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
                fOut.close();
                return true;
            } catch (final Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * pixels holds pixelSize bytes per pixel. For example, a 4x2 image at 4 bytes per pixel has 32
     * bytes, giving 8 pixels. Any pixelSize other than 3 is read as four bytes, the fourth being
     * alpha.
     */
    public static void saveBitmapFromHOOPSdata(final String FullPath, final int width, final int height, int pixelSize, byte[] pixels) {
        int pixelCount = pixels.length / pixelSize; // really just 3 or 4
        int[] intArray = new int[pixelCount];

        if (pixelSize == 3) { // no alpha value
            for (int i = 0; i < pixelCount; i++) {
                int x = i * pixelSize;
                int r = pixels[x];
                int g = pixels[x + 1];
                int b = pixels[x + 2];
                // Java bytes are signed, so adding 256 turns -1 into 255.
                if (r < 0)
                    r += 256;
                if (g < 0)
                    g += 256;
                if (b < 0)
                    b += 256;

                // The first byte of each pixel goes to the blue channel and the third to red.
                intArray[i] = Color.argb(255, b, g, r); // Bitmap uses ARGB format
            }
        } else { // with alpha value
            for (int i = 0; i < pixelCount; i++) {
                int x = i * pixelSize;
                int r = pixels[x];
                int g = pixels[x + 1];
                int b = pixels[x + 2];
                int a = pixels[x + 3];
                if (r < 0)
                    r += 256;
                if (g < 0)
                    g += 256;
                if (b < 0)
                    b += 256;
                if (a < 0)
                    a += 256;

                intArray[i] = Color.argb(a, b, g, r); // Bitmap uses ARGB format
            }

        }
        final Bitmap bm = Bitmap.createBitmap(intArray, width, height, Bitmap.Config.ARGB_8888);
        if (bm != null) {
            try {
                final File file = new File(FullPath);
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile(); // here you may get an IOException
                final FileOutputStream fOut = new FileOutputStream(file);
                // Written as JPEG, which keeps no alpha channel.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
                fOut.close();
            } catch (final Exception e) {
            }
        } 
    }

    /**
     * Carries out the message on the UI thread: posted to the given handler, or with a null
     * handler run through the activity's runOnUiThread, which runs it at once when called on the
     * UI thread.
     */
    public static void postMessageOnUiThread(Handler handler, Activity activity, final MessageQueue message) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                switch (message) {
                    case UPDATE_ANIMATION:
                        UIActions.animationTick();
                        break;
                }
            }
        };
        if (handler != null) {
            handler.post(task);
        } else {
            activity.runOnUiThread(task);
        }
    }

    public static void setBackground(boolean isBackground) {
        ViewerUtils.isBackground = isBackground;
    }

    public static void setFilename(String fname) {
        ViewerUtils.filename = fname;
    }

    /**
     * A disabled button shows a gray copy of its icon, and an enabled one shows the icon as
     * loaded.
     */
    public static void setImageButtonEnabled(Context ctx, boolean enabled,
                                             ImageButton item, int iconResId) {
        item.setEnabled(enabled);
        final Drawable originalIcon = ctx.getResources().getDrawable(iconResId);
        final Drawable icon = enabled ? originalIcon : convertDrawableToGrayScale(originalIcon);
        item.setImageDrawable(icon);
    }

    /**
     * True when any entry, files and directories alike, ends in a supported extension, ignoring
     * case. The match is on the suffix only, with no dot required. An empty directory gives false.
     */
    public static boolean validFilesInDirectory(String pathname) {
        File dir = new File(pathname);

        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();

            if (files != null) {
                if (files.length == 0) {
                    return false;
                }
                for (int i = 0; i < files.length; i++) {

                    for (String extension : extensions) {
                        if (files[i].getName().toLowerCase()
                                .endsWith(extension)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Maps a source extension to its e-model extension, for example "sldprt" to "eprt". An
     * unrecognised extension keeps the given emodelExt, or "edrw" when that is empty.
     */
    public String getEModelExtension(final String extension, String emodelExt) {
        if (extension.compareToIgnoreCase("eprt") == 0 ||
                extension.compareToIgnoreCase("easm") == 0 ||
                extension.compareToIgnoreCase("edrw") == 0) {
            emodelExt = extension;
        } else if (extension.compareToIgnoreCase("edw") == 0 ||
                extension.compareToIgnoreCase("edr") == 0 ||
                extension.compareToIgnoreCase("slddrw") == 0) {
            emodelExt = "edrw";
        } else if (extension.compareToIgnoreCase("sldprt") == 0 || extension.compareToIgnoreCase("epr") == 0) {
            emodelExt = "eprt";
        } else if (extension.compareToIgnoreCase("sldasm") == 0 || extension.compareToIgnoreCase("eas") == 0) {
            emodelExt = "easm";
        } else if (emodelExt.isEmpty()) {
            emodelExt = "edrw";
        }
        return emodelExt;
    }
}
