/*
 * Activity that shows the no_files_dialog layout and sets its image view to the no-files warning
 * drawable in code; findViewById runs after setContentView, since before it the view could not be
 * found.
 */
package com.alvarex.eDrawingsAndroid;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

public class NoFilesDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_files_dialog);

        ImageView imageView = (ImageView) findViewById(R.id.noFilesDialogImage);
        imageView.setImageResource(R.drawable.nofileswarning);
    }
}
