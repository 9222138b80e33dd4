package com.alvarex.eDrawingsAndroid.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the device that hosts the app: starts it under Robolectric as a user would. It
 * launches the activity the manifest marks as launcher, follows each activity that the shown one
 * starts and, given a file path, hands that file to ModelViewActivity as a VIEW intent, as another
 * app would. Each screen shown is saved as a PNG under target/ and its activity's name printed.
 * Usage: java -cp ... com.alvarex.eDrawingsAndroid.host.Start [file]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        if (args.length > 0)
            System.setProperty("start.file", new File(args[0]).getAbsolutePath());
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private int screens = 0;

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent next = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The splash screen starts the main screen from its own thread after its wait.
        while (next != null && screens < 5) {
            Activity shown = show(next);
            next = null;
            for (int waited = 0; next == null && waited < 20; waited++) {
                ShadowLooper.idleMainLooper();
                next = shadowOf(shown).getNextStartedActivity();
                if (next == null)
                    Thread.sleep(100);
            }
            if (next != null && next.getComponent() == null)
                next = null;
        }
        String file = System.getProperty("start.file");
        if (file != null) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(file)));
            view.setClassName(context, "com.alvarex.eDrawingsAndroid.ModelViewActivity");
            show(view);
        }
    }

    private Activity show(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // The user allows what the app asks for.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            ShadowLooper.idleMainLooper();
        }
        System.out.println("Activity: " + type.getName());
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target", (++screens) + "-" + type.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getPath());
        return activity;
    }
}
