/*
 * Confirms the password typed for a protected file. UIActions checks the password against the file
 * at the uri's path. The dialog's EditText, the fragment and the uri are fixed when the listener
 * is built.
 */
package com.alvarex.eDrawingsAndroid;

import android.content.DialogInterface;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Toast;

class PasswordConfirmListener implements DialogInterface.OnClickListener {
    final DirectoryViewFragment fragment;
    final EditText editText;
    final Uri uri;

    PasswordConfirmListener(DirectoryViewFragment fragment, EditText editText, Uri uri) {
        this.fragment = fragment;
        this.editText = editText;
        this.uri = uri;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String password = editText.getText().toString();

        // The file opens only with the right password, which goes with it to the viewer.
        if (UIActions.checkFilePassword(uri.getPath(), password)) {
            fragment.mPassword = password;
            fragment.showModelView(uri);
        } else {
            // A wrong password leaves the fragment unchanged and shows a long toast through the
            // application context.
            Toast.makeText(fragment.getActivity().getApplicationContext(), R.string.main_wrong_password, Toast.LENGTH_LONG).show();
        }
    }
}
