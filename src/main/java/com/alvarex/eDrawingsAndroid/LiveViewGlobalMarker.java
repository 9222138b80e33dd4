/*
 * Overlay that offers the global marker as a PDF to send by e-mail, plus a way back to the viewer.
 * Show records the activity and raises the overlay; until then mActivity is null and the click
 * handler skips every activity call. The email and action buttons both build an ACTION_SEND intent
 * that attaches global_marker.pdf from the live-view directory through a FileProvider content URI.
 * The viewer button tells the activity and then hides the overlay.
 */
package com.alvarex.eDrawingsAndroid;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import java.io.File;

public class LiveViewGlobalMarker extends RelativeLayout {
    private static final String TAG = "LiveViewGlobalMarker";
    private Button butEmail, butAction, butViewer;

    /**
     * Set only by Show; CreateEmailIntent dereferences it without a check, so callers must guard
     * it as the click listener does.
     */
    ModelViewActivity mActivity = null;

    public LiveViewGlobalMarker(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.liveview_global_marker, this);
        init(null, 0);
    }

    public LiveViewGlobalMarker(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.liveview_global_marker, this);
        init(attrs, 0);
    }

    public LiveViewGlobalMarker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.liveview_global_marker, this);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load the button.
        butEmail = (Button) findViewById(R.id.button_liveview_global_marker_email);
        butEmail.setOnClickListener(MarkerOnClickListener);
        // The action and viewer buttons sit in an optional container; if the layout lacks it, only
        // the email button is wired.
        View barContent = findViewById(R.id.liveview_global_marker_barContent);
        if (null != barContent) {
            butAction = (Button) barContent.findViewById(R.id.button_liveview_global_marker_action);
            butAction.setOnClickListener(MarkerOnClickListener);
            butViewer = (Button) barContent.findViewById(R.id.button_liveview_global_marker_viewer);
            butViewer.setOnClickListener(MarkerOnClickListener);
        }
    }

    final View.OnClickListener MarkerOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_liveview_global_marker_viewer:
                    if (mActivity != null) {
                        mActivity.HideLiveViewGlobalMarker();
                    }
                    // Hides itself after notifying the activity, so the overlay goes away even
                    // when mActivity is null.
                    setVisibility(GONE);
                    break;
                case R.id.button_liveview_global_marker_action:
                case R.id.button_liveview_global_marker_email:
                    if (mActivity != null) {
                        mActivity.startActivity(CreateEmailIntent());
                    }
                    break;

                default: break;
            }
        }
    };

    public void Show(ModelViewActivity activity) {
        mActivity = activity;
        this.setVisibility(VISIBLE);
        // Moves this view last among its parent's children so it draws above sibling overlays.
        bringToFront();
    }

    final Intent CreateEmailIntent() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        String subject = mActivity.getString(R.string.text_liveview_global_marker_email_subject);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        String message = String.format(getResources().getString(R.string.text_liveview_global_marker_email_body));
        // Turns the body string's HTML markup into styled text for the mail body.
        Spanned messageSpanned = Html.fromHtml(message);
        emailIntent.putExtra(Intent.EXTRA_TEXT, messageSpanned);
        emailIntent.setType("application/pdf");
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Lets the app that handles the send read the content URI attached below, which it could
        // not open otherwise.
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        String filePath = ViewerUtils.LIVE_VIEW_DIRECTORY_PATH + "/global_marker.pdf";
        File file = new File(filePath);
        // The authority must match a FileProvider the app declares, and the file must lie under
        // one of its configured paths, or getUriForFile throws IllegalArgumentException; whether
        // the file exists is not checked here.
        Uri uri = FileProvider.getUriForFile(mActivity, "com.alvarex.eDrawingsAndroid.provider", file);
        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        return emailIntent;
    }

    void cleanup() {
    }
}
