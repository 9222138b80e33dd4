package com.alvarex.eDrawingsAndroid;

import android.app.Activity;
import android.content.Intent;

public class ProUnlockUtil {

    /**
     * The Base64-encoded public key that signed data is verified with. This project holds no key,
     * so the text is empty and no verification can pass.
     */
    public static String getKeyText() {
        return "";
    }

    /**
     * Starts the app again from its main screen in a new task, so every activity is created
     * anew and builds the views that pro unlocks.
     */
    public static void restartApp(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
