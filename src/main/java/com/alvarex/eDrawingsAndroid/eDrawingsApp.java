/*
 * Keeps the application context for static access and counts app starts in settings.
 */
package com.alvarex.eDrawingsAndroid;

import android.app.Application;
import android.content.Context;

public class eDrawingsApp extends Application {

    private static Context appContext;
    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = this;

        int numberStarts = EdwSettings.getSettingsInteger("eDrawingsNumberOfStarts");
        // A read of -999 resets the count to 0; otherwise it goes up by one, so later starts store
        // 1, 2, 3.
        if (numberStarts == -999)
            numberStarts = 0;
        else
            numberStarts++;
        EdwSettings.setSettingsInteger("eDrawingsNumberOfStarts", numberStarts);
    }
}
