/*
 * Plays a bundled example video full screen in landscape, with a Done button. InitVideo must run
 * once before Show, Hide or any click, because they all use the activity, surface view, video view
 * and progress dialog it sets. Show locks landscape, moves the live surface view off screen, sets
 * the video URI and shows a loading dialog. The prepared listener then dismisses the dialog and
 * starts playback. Done, completion and error each end playback along different paths, and Hide
 * undoes Show's orientation and translation changes.
 */
package com.alvarex.eDrawingsAndroid;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

public class LiveViewVideo extends RelativeLayout {
    /**
     * Guards InitVideo so later calls are no-ops; the first activity and surface view passed stay
     * in use.
     */
    private boolean mInitialized = false;
    private Button butDone;

    ModelViewActivity mActivity = null;
    private HSurfaceView mSurfaceView = null;
    ProgressDialog mProgressDialog = null;
    private MediaController mMediaControls = null;
    VideoView mVideoView = null;
    private Uri mVideoUri = null;

    /**
     * Horizontal translation in pixels applied to the surface view during playback, moving it
     * 10000 pixels to the left, out of the visible area; Hide resets it to 0.
     */
    final int SURFACE_VIEW_OFFSET = -10000;

    public LiveViewVideo(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.liveview_video, this);
        init(null, 0);
    }

    public LiveViewVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.liveview_video, this);
        init(attrs, 0);
    }

    public LiveViewVideo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.liveview_video, this);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load the button.
        butDone = (Button) findViewById(R.id.live_view_video_doneButton);
        butDone.setOnClickListener(VideoOnClickListener);
    }

    final View.OnClickListener VideoOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Done hides this overlay itself and then tells the activity.
            if (v.getId() == R.id.live_view_video_doneButton) {
                Hide();
                mActivity.HideLiveViewVideo();
            }
        }
    };

    public void Hide() {
        // Hides the video view and the button explicitly as well as this layout, since Show made
        // each of them visible separately.
        mVideoView.setVisibility(GONE);
        this.setVisibility(GONE);
        butDone.setVisibility(GONE);
        mSurfaceView.setTranslationX(0);
        // Returns orientation to sensor-driven after the landscape lock set in Show.
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    public void InitVideo(ModelViewActivity activity, HSurfaceView surfaceView) {
        if (!mInitialized) {
            mActivity = activity;
            mSurfaceView = surfaceView;
            mVideoView = (VideoView) this.findViewById(R.id.live_view_video);
            mMediaControls = new MediaController(mActivity);
            mVideoView.setMediaController(mMediaControls);
            // android.resource URI that names the raw resource by its id, a form VideoView accepts
            // for bundled media.
            mVideoUri = Uri.parse("android.resource://" + mActivity.getPackageName() + "/" + R.raw.live_view_video);
            mVideoView.setOnPreparedListener(VideoOnPreparedListener);
            mVideoView.setOnCompletionListener(VideoOnCompletionListener);
            mVideoView.setOnErrorListener(VideoOnErrorListener);
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setTitle("LiveView Example Video");
            mProgressDialog.setMessage("Loading...");
            // Not cancelable, so it stays up until onPrepared or onError dismisses it.
            mProgressDialog.setCancelable(false);
            mInitialized = true;
        }
    }

    final MediaPlayer.OnPreparedListener VideoOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            mProgressDialog.dismiss();
            // Rewinds before starting so each Show plays from the beginning.
            mVideoView.seekTo(0);
            mVideoView.start();
        }
    };

    final MediaPlayer.OnCompletionListener VideoOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Stops playback and leaves hiding to the activity; this view's Hide is not called
            // here.
            mVideoView.stopPlayback();
            mActivity.HideLiveViewVideo();
        }
    };

    final MediaPlayer.OnErrorListener VideoOnErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // onPrepared never comes after an error, so the non-cancelable dialog goes here.
            mProgressDialog.dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setMessage("Error playing video");
            builder.setPositiveButton("OK", null);
            builder.setCancelable(true);
            builder.create().show();
            mVideoView.stopPlayback();
            // Returning false reports the error to the player as not handled.
            return false;
        }
    };

    public void Show() {
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mSurfaceView.setTranslationX(SURFACE_VIEW_OFFSET);
        mVideoView.setVisibility(VISIBLE);
        this.setVisibility(VISIBLE);
        butDone.setVisibility(VISIBLE);
        // Setting the URI starts asynchronous preparation; the prepared or error listener fires
        // later, after the dialog below is shown.
        mVideoView.setVideoURI(mVideoUri);
        mVideoView.bringToFront();
        mVideoView.requestFocus();
        mProgressDialog.show();
    }

    void cleanup() {
    }
}
