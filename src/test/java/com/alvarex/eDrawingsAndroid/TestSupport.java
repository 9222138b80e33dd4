package com.alvarex.eDrawingsAndroid;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alvarex.eDrawingsAndroid.engine.EngineStandIn;
import com.android.billingclient.api.BillingClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * Set-up shared by the tests: a fresh engine stand-in and billing record, the permissions a user
 * grants, files in the documents folder, and the viewer started as the file list starts it.
 */
final class TestSupport {

    private TestSupport() {
    }

    /**
     * Clears the state that outlives a test: the engine, the billing record, pro and the files of
     * the documents folder, and keeps this test's storage where the documents path points.
     */
    static void reset() {
        EngineStandIn.reset();
        BillingClient.resetForTest();
        ProFeatures.sProPurchase = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        pinExternalStorage();
        File[] left = new File(ViewerUtils.MY_DOCUMENTS_PATH).listFiles();
        for (int i = 0; left != null && i < left.length; i++)
            left[i].delete();
    }

    /** Makes a file of the given name in the documents folder. */
    static File document(String name) throws IOException {
        File folder = new File(ViewerUtils.MY_DOCUMENTS_PATH);
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes());
        }
        return file;
    }

    /** Starts the viewer with the intent the file list sends, and waits for the load. */
    static ActivityController<ModelViewActivity> openInViewer(File file) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModelViewActivity.class);
        intent.setData(Uri.fromFile(file));
        intent.putExtra(ViewerUtils.EXTRA_DIR_VIEW_TYPE, ViewerUtils.DIRECTORY_VIEW_TYPE);
        ActivityController<ModelViewActivity> controller = Robolectric.buildActivity(ModelViewActivity.class, intent).setup();
        waitForLoad();
        return controller;
    }

    /** Runs the main looper until the load the viewer started has finished. */
    static void waitForLoad() throws InterruptedException {
        for (int waited = 0; waited < 100; waited++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!ModelViewActivity.mLoadingFile)
                break;
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Records a pro purchase in the billing stand-in, as the store would after payment. */
    static void recordProPurchase() {
        BillingClient.recordPurchaseForTest(ProPurchaseHelper.PRO_SKU);
    }

    /**
     * Keeps each test's external storage where ViewerUtils.MY_DOCUMENTS_PATH points: that path is
     * fixed by the first test of a run, while Robolectric gives every test a new folder, which the
     * FileProvider roots (also kept for the run) would then miss.
     */
    private static void pinExternalStorage() {
        File appFolder = new File(ViewerUtils.MY_DOCUMENTS_PATH).getParentFile();
        // getExternalFilesDir(null) is <storage>/Android/data/<package>
        ShadowEnvironment.setExternalStoragePublicDirectory(appFolder.getParentFile().getParentFile().getParentFile().toPath());
    }

    /** The first view of the given type in the tree below view, or null. */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
