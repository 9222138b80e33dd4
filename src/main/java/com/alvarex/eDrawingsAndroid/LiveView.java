/*
 * Drives an augmented-reality live view as a single Handler bound to the thread that first calls
 * getInstance. InitLayout stores the activity and a hidden lift arrow view, and Start then opens
 * the back camera, sets up ARToolKit and an offscreen EGL surface, and starts the native scene.
 * Each preview frame triggers onFrameAvailable, which posts MSG_FRAME_AVAILABLE, and handleMessage
 * then runs update. update draws the frame offscreen, reads it back as RGBA, runs marker detection
 * and hands the pose and pixels to native code through jni. Touches drive a two-finger long-press
 * "lift" gesture, registered listeners receive events per Event value, and Stop or onDestroy tear
 * everything down in reverse order.
 */
package com.alvarex.eDrawingsAndroid;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

import org.artoolkit.ar.base.ARToolKit;
import org.artoolkit.ar.base.NativeInterface;

import graphics.camera.util.CameraUtils;
import graphics.camera.util.gles.EglCore;
import graphics.camera.util.gles.FullFrameRect;
import graphics.camera.util.gles.OffscreenSurface;
import graphics.camera.util.gles.ProgramType;
import graphics.camera.util.gles.Texture2dProgram;

/**
 * The class is itself the Handler that receives frame messages, so its messages run on the looper
 * thread of the thread that constructed it.
 */
@SuppressLint("HandlerLeak")
public class LiveView extends Handler
implements SurfaceTexture.OnFrameAvailableListener {
    /**
     * Calls every listener registered under this Event, giving each its own new EdwEvent.
     * listenerMap is only built by the constructor, so getInstance must have run before any
     * dispatcher is called. The nine dispatchers below follow the same pattern, each for its own
     * Event value.
     */
    public static void OnLiveView_FirstRenderComplete() {
        if (listenerMap.containsKey(Event.LiveView_FirstRenderComplete)) {
            for (EdwEventListener listener : (ArrayList<EdwEventListener>) listenerMap.get(Event.LiveView_FirstRenderComplete)) {
                listener.handler(new EdwEvent(Event.LiveView_FirstRenderComplete));
            }
        }
    }
    public static void OnLiveView_IsCentered() {
        if (listenerMap.containsKey(Event.LiveView_IsCentered)) {
            for (EdwEventListener listener : (ArrayList<EdwEventListener>) listenerMap.get(Event.LiveView_IsCentered)) {
                listener.handler(new EdwEvent(Event.LiveView_IsCentered));
            }
        }
    }
    public static void OnLiveView_IsNotCentered() {
        if (listenerMap.containsKey(Event.LiveView_IsNotCentered)) {
            for (EdwEventListener listener : (ArrayList<EdwEventListener>) listenerMap.get(Event.LiveView_IsNotCentered)) {
                listener.handler(new EdwEvent(Event.LiveView_IsNotCentered));
            }
        }
    }
    public static void OnLiveView_IsOffFloor() {
        if (listenerMap.containsKey(Event.LiveView_IsOffFloor)) {
            for (EdwEventListener listener : (ArrayList<EdwEventListener>) listenerMap.get(Event.LiveView_IsOffFloor)) {
                listener.handler(new EdwEvent(Event.LiveView_IsOffFloor));
            }
        }
    }
    public static void OnLiveView_IsOnFloor() {
        if (listenerMap.containsKey(Event.LiveView_IsOnFloor)) {
            for (EdwEventListener listener : (ArrayList<EdwEventListener>) listenerMap.get(Event.LiveView_IsOnFloor)) {
                listener.handler(new EdwEvent(Event.LiveView_IsOnFloor));
            }
        }
    }
    public static void OnLiveView_MarkerDetected() {
        if (listenerMap.containsKey(Event.LiveView_MarkerDetected)) {
            for (EdwEventListener listener : (ArrayList<EdwEventListener>) listenerMap.get(Event.LiveView_MarkerDetected)) {
                listener.handler(new EdwEvent(Event.LiveView_MarkerDetected));
            }
        }
    }
    public static void OnLiveView_MarkerNotDetected() {
        if (listenerMap.containsKey(Event.LiveView_MarkerNotDetected)) {
            for (EdwEventListener listener : (ArrayList<EdwEventListener>) listenerMap.get(Event.LiveView_MarkerNotDetected)) {
                listener.handler(new EdwEvent(Event.LiveView_MarkerNotDetected));
            }
        }
    }
    public static void OnLiveView_ScaleChanged() {
        if (listenerMap.containsKey(Event.LiveView_ScaleChanged)) {
            for (EdwEventListener listener : (ArrayList<EdwEventListener>) listenerMap.get(Event.LiveView_ScaleChanged)) {
                listener.handler(new EdwEvent(Event.LiveView_ScaleChanged));
            }
        }
    }
    public static void OnLiveView_ScaleIsFull() {
        if (listenerMap.containsKey(Event.LiveView_ScaleIsFull)) {
            for (EdwEventListener listener : (ArrayList<EdwEventListener>) listenerMap.get(Event.LiveView_ScaleIsFull)) {
                listener.handler(new EdwEvent(Event.LiveView_ScaleIsFull));
            }
        }
    }
    public static void OnLiveView_ScaleIsNotFull() {
        if (listenerMap.containsKey(Event.LiveView_ScaleIsNotFull)) {
            for (EdwEventListener listener : (ArrayList<EdwEventListener>) listenerMap.get(Event.LiveView_ScaleIsNotFull)) {
                listener.handler(new EdwEvent(Event.LiveView_ScaleIsNotFull));
            }
        }
    }

    /**
     * Returns the single instance of this class.
     * @return LiveView object
     */
    public static LiveView getInstance() {
        // The instance is created lazily and without locking, so the first call must come from the
        // looper thread. The constructor also builds mTwoFingerLongPressHandler on that same
        // thread.
        if ( instance == null ) {
            instance = new LiveView();
        }
        return instance;
    }

    /**
     * Only ids already present in listenerMap are accepted, and the constructor preloads every
     * Event value, so an id of any other EdwEventId type is silently ignored. A listener already
     * in the list is not added again, so it is called once per event. Null arguments do nothing.
     */
    public void addListener(EdwEventId id, EdwEventListener listener) {
        if ((id == null) || (listener == null)) {
            return;
        }

        if (listenerMap.containsKey(id)) {
            if (!((ArrayList) listenerMap.get(id)).contains(listener)) {
                ((ArrayList) listenerMap.get(id)).add(listener);
            }
        }
    }

    /**
     * Averages all pointer positions into mCentroid. When the second finger lands, it schedules
     * mTwoFingerLongPress after LONG_PRESS_DELAY (1000 ms), unless the native scale gesture is
     * active. The timer is cancelled on any finger lift, or if the centroid drifts more than
     * MAX_DELTA_LONG_PRESS from where it started. Once the press has fired, the next lift hides
     * the arrow and ends the native lift gesture.
     */
    public void onTouchEvent(MotionEvent motionEvent) {
        // Phases are 0 for down, 1 for move and 2 for up. Other actions, such as ACTION_CANCEL,
        // stay at -1 and trigger none of the branches below.
        int motionPhase = -1;
        final int liftPressDuration = LONG_PRESS_DELAY;

        if (! isLiveViewEnabled) {
           return;
        }

        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_POINTER_DOWN:
        case MotionEvent.ACTION_DOWN: {
            motionPhase = 0;
            break;
        }
        case MotionEvent.ACTION_POINTER_UP: {
            motionPhase = 2;
            break;
        }
        case MotionEvent.ACTION_UP: {
           motionPhase = 2;
           break;
            }
        case MotionEvent.ACTION_MOVE: {
            motionPhase = 1;
            break;
            }
        }

        // A MotionEvent always has at least one pointer, so the divisions below cannot be by zero.
        // For example, fingers at (100,200) and (300,400) give a centroid of (200,300).
        int pointerCount = motionEvent.getPointerCount();
        mCentroid.set(0.0f, 0.0f);
        for (int pointerIndex = 0; pointerIndex < pointerCount; ++pointerIndex) {
            mCentroid.x += motionEvent.getX(pointerIndex);
            mCentroid.y += motionEvent.getY(pointerIndex);
        }
        mCentroid.x /= pointerCount;
        mCentroid.y /= pointerCount;

        // A down phase with exactly two pointers means the second finger has just touched. A third
        // finger landing gives a count of 3, so it starts no new timer.
        if (pointerCount == 2 && motionPhase == 0 && !jni.GetScaleGestureActive()) {
            mTwoFingerLongPressPending = true;
            mLiftPoint.set(mCentroid);
            mTwoFingerLongPressHandler.postDelayed(mTwoFingerLongPress,
                    liftPressDuration);
        }

        // mLiftPoint keeps its value from an earlier press when nothing is pending. The distance
        // is only acted on while mTwoFingerLongPressPending is set.
        float deltaCentroid =
                PointF.length(mLiftPoint.x - mCentroid.x, mLiftPoint.y - mCentroid.y);

        // Example: a press starting at centroid (200,300) that moves to (215,315) gives a distance
        // of about 21.2, which exceeds 20, so the pending press is cancelled before it fires.
        if (mTwoFingerLongPressPending &&
                (motionPhase == 2 || (motionPhase == 1 && (deltaCentroid > MAX_DELTA_LONG_PRESS)))) {
            mTwoFingerLongPressPending = false;
            mTwoFingerLongPressHandler.removeCallbacks(mTwoFingerLongPress);
        }

        // Any lift ends the gesture, including ACTION_POINTER_UP of just one of the two fingers.
        if (mTwoFingerLongPressActive && motionPhase == 2) {
            mTwoFingerLongPressActive = false;
            liftView.setVisibility(View.GONE);
            jni.SetLiftGestureActive(false);
        }
    }

    /**
     * Removing a listener that was never added leaves the list unchanged.
     */
    public void removeListener(EdwEventId id, EdwEventListener listener) {
        if ((id == null) || (listener == null)) {
            return;
        }

        if (listenerMap.containsKey(id)) {
            ((ArrayList) listenerMap.get(id)).remove(listener);
        }
    }

    /**
     * Runs update() when a new camera frame is available.
     */
    @Override
    public void handleMessage(Message msg)
    {
        // Any other message code throws, so this Handler must not be used to post other messages.
        switch (msg.what) {
            case MSG_FRAME_AVAILABLE:
                update();
                break;
            default:
                throw new RuntimeException("Unknown message " + msg.what);
        }
    }

    /**
     * Null arguments leave earlier state in place. The activity is held weakly so the long-lived
     * singleton does not keep it alive. The lift arrow is inflated and added hidden to
     * modelview_container; if that container is not found, the view is created but never attached.
     */
    public void InitLayout(ModelViewActivity activity, HSurfaceView surfaceView) {
        if ((activity == null) || (surfaceView == null)) {
            return;
        }

        mActivity = new WeakReference<ModelViewActivity>(activity);
        mSurfaceView = surfaceView;
        liftView = LayoutInflater.from(mActivity.get().getBaseContext()).
                inflate(R.layout.lift_view, null);
        if (liftView != null) {
            final ViewGroup contentParent = (ViewGroup)mActivity.get().findViewById(R.id.modelview_container);
            if (contentParent != null) {
                contentParent.addView(liftView);
                liftView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Start requires InitLayout to have run first, since it dereferences mActivity. It returns
     * true at once if already started, and false when the activity has been collected or a step
     * fails; a later Start tries again. Order: native ARToolKit, camera, AR with the real preview
     * size, EGL and texture, then the native scene.
     */
    protected boolean Start() {
        if (isLiveViewEnabled) {
            return true;
        }

        ModelViewActivity mvActivity = mActivity.get();
        if (mvActivity == null) {
            return isLiveViewEnabled;
        }

        // The device model is passed to native code before any other setup.
        jni.SetDeviceModel(android.os.Build.MODEL);

        if (! ARToolKit.getInstance().initialiseNative(ViewerUtils.LIVE_VIEW_DIRECTORY_PATH)) {
            isLiveViewEnabled = false;
            return isLiveViewEnabled;
        }

        // If this step fails, any camera that was opened is released so that a later Start can
        // open it again. setupCamera returns true at once while mCamera is set.
        if (! setupCamera(REQUESTED_CAMERA_WIDTH, REQUESTED_CAMERA_HEIGHT,
                REQUESTED_CAMERA_FPS)) {
            if (mCamera != null) {
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }

            isLiveViewEnabled = false;
            return isLiveViewEnabled;
        }

        // initialiseAR receives the preview size that setupCamera actually obtained, which can
        // differ from the requested 720x480.
        String cameraCalibrationFilePath = ViewerUtils.LIVE_VIEW_DIRECTORY_PATH + "/camera_para.dat";
        if (! ARToolKit.getInstance().initialiseAR(mCameraImageWidth, mCameraImageHeight,
                cameraCalibrationFilePath, mCameraIndex, false)) {
            isLiveViewEnabled = false;
            return isLiveViewEnabled;
        }

        // EglCore is created with no shared context and flags of 0. The pbuffer matches the
        // preview size, so glReadPixels in update covers the whole frame. The context is made
        // current here for the calling thread.
        mEglCore = new EglCore(null, 0);
        mOffscreenSurface = new OffscreenSurface(mEglCore, mCameraImageWidth, mCameraImageHeight);
        mOffscreenSurface.makeCurrent();

        // The external-texture program lets the camera stream straight into
        // mCameraPreviewTextureId through mCameraTexture.
        mFullFrameBlit = new FullFrameRect(new Texture2dProgram(ProgramType.TEXTURE_EXT));
        mCameraPreviewTextureId = mFullFrameBlit.createTextureObject();
        mCameraTexture = new SurfaceTexture(mCameraPreviewTextureId);
        mCameraTexture.setOnFrameAvailableListener(this);
        try {
            mCamera.setPreviewTexture(mCameraTexture);
        } catch (IOException ioe) {
            // A failure to attach the texture is thrown as unchecked rather than returned as
            // false, so it escapes Start.
            throw new RuntimeException(ioe);
        }
        mCamera.startPreview();

        // RGBA uses 4 bytes per pixel, as the GL_RGBA read does, so 720x480 needs 1,382,400 bytes.
        mCameraImageBufferSize = mCameraImageWidth * mCameraImageHeight * mNumImageChannels;
        mLiveViewImageBuffer = ByteBuffer.allocateDirect(mCameraImageBufferSize);

        // Setting this makes the next update register the marker with ARToolKit.
        mFirstUpdate = true;
        // These fallbacks are used only if the window manager or display metrics are unavailable.
        float xdpi = 320.0f;
        float ydpi = 320.0f;
        int displayWidth = 640;
        int displayHeight = 480;

        WindowManager windowManager = mvActivity.getWindowManager();
        if ( windowManager != null ) {
            Display diplayDevice = windowManager.getDefaultDisplay();
            if ( diplayDevice != null ) {
                DisplayMetrics metrics = new DisplayMetrics();
                diplayDevice.getMetrics(metrics);
                xdpi = metrics.xdpi;
                ydpi = metrics.ydpi;
                // The larger side is always sent as the width and the smaller side as the height,
                // whatever the rotation. For example, a portrait 1080x1920 screen is sent as
                // 1920x1080.
                displayWidth = (metrics.widthPixels > metrics.heightPixels) ? metrics.widthPixels : metrics.heightPixels;
                displayHeight = (metrics.widthPixels <= metrics.heightPixels) ? metrics.widthPixels : metrics.heightPixels;
            }
        }
        jni.Start(mCameraImageWidth, mCameraImageHeight, displayWidth, displayHeight, xdpi, ydpi);
        // Runs after jni.Start so the stored target distances are applied to the started native
        // scene.
        readPreferences();
        isLiveViewEnabled = true;

        return isLiveViewEnabled;
    }

    /**
     * Does nothing unless the view is running. The camera is released first so that no more frames
     * arrive, and the frame listener is cleared before the texture is released. GL objects are
     * freed before the EGL context, and native code and ARToolKit are shut down after that.
     * Finally, the fields are reset so that a later Start performs full setup again.
     * normalShutdown is passed to jni.Stop as keepState.
     */
    protected void Stop(boolean normalShutdown) {
        if ( isLiveViewEnabled ) {
            if (mCamera != null) {
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }

            if (mCameraTexture != null) {
                mCameraTexture.setOnFrameAvailableListener(null);
                mCameraTexture.release();
                mCameraTexture = null;
            }

            if (mOffscreenSurface != null) {
                mOffscreenSurface.release();
                mOffscreenSurface = null;
            }

            if (mFullFrameBlit != null) {
                mFullFrameBlit.release(false);
                mFullFrameBlit = null;
            }

            if (mEglCore != null) {
                mEglCore.makeNothingCurrent();
                mEglCore.release();
                mEglCore = null;
            }

            jni.Stop(normalShutdown);
            ARToolKit.getInstance().cleanup();

            mCameraPreviewTextureId = -1;
            mCameraIndex = -1;
            mCameraPreviewThousandFps = 0;

            mCameraImageBufferSize = 0;
            mCameraImageWidth = 0;
            mCameraImageHeight = 0;

            mLiveViewImageBuffer = null;
            isLiveViewEnabled = false;
        }
    }

    /**
     * Passes false to jni.Stop, unlike a normal shutdown.
     */
    protected void onDestroy() {
        final boolean normalShutdown = false;
        Stop(normalShutdown);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // The callback can arrive on any thread, and this message moves the frame work onto the
        // looper thread this handler was created on.
        sendEmptyMessage(MSG_FRAME_AVAILABLE);
    }

    /**
     * Reads the whole file one byte at a time, treating each byte as a char, then splits it on
     * runs of spaces. It expects exactly two numbers, portrait first and landscape second, as
     * writePreferences writes them; for example, "1.5 2.0". Only positive values are sent to
     * native code. A missing file raises an IOException, which is caught, so the defaults of -1
     * remain.
     */
    private void readPreferences() {
        ModelViewActivity activity = mActivity.get();
        if ( activity == null) {
            return;
        }

        try {
            FileInputStream fileInputStream = activity.getApplicationContext().openFileInput(
                    "preferences_liveview.txt");
            int data = 0;
            String input = "";
            while ((data = fileInputStream.read()) != -1) {
                input += Character.toString((char) data);
            }

            String[] values = input.split("[ ]+");

            if (values.length == 2) {
                mPref.targetDistancePortrait = Float.parseFloat(values[0]);
                mPref.targetDistanceLandscape = Float.parseFloat(values[1]);

                if (mPref.targetDistancePortrait > 0.0f) {
                    jni.SetCameraTargetDistancePortrait(mPref.targetDistancePortrait);
                }
                if (mPref.targetDistanceLandscape > 0.0f) {
                    jni.SetCameraTargetDistanceLandscape(mPref.targetDistanceLandscape);
                }
            }

            fileInputStream.close();
        } catch (IOException e) {
        }
    }

    /**
     * Does nothing until Start has created the surface, texture, blit program and buffer.
     * Otherwise it latches the newest camera frame, draws it into the pbuffer, reads it back as
     * RGBA and runs marker detection. It then sends the marker pose and the pixels, with a screen
     * rotation corrected for orientation, to jni.UpdateScene.
     */
    public void update() {
        if ((mOffscreenSurface == null) || (mCameraTexture == null) ||
                (mFullFrameBlit == null) || (mLiveViewImageBuffer == null)) {
            return;
        }

        String pattern;
        boolean markerVisible = false;

        if (mFirstUpdate) {
            // In ARToolKit's single-marker configuration string, the fields are the marker type,
            // the pattern file path and the marker width.
            pattern = "single;" + ViewerUtils.LIVE_VIEW_DIRECTORY_PATH + "/global.patt;80";
            mMarkerID = ARToolKit.getInstance().addMarker(pattern);
            mFirstUpdate = false;
            // Both processing modes are set once, alongside the marker registration, before the
            // first detection.
            NativeInterface.arwSetImageProcMode(1);
            NativeInterface.arwSetVideoThresholdMode(0);
        }

        // The frame is latched before the freeze check, so the camera stream is still consumed
        // while the native scene is frozen; only the processing below is skipped.
        mOffscreenSurface.makeCurrent();
        mCameraTexture.updateTexImage();

        if (jni.GetFreeze()) {
            return;
        }

        // Draws with the identity matrix set in setupCamera, so the frame fills the pbuffer with
        // no transform.
        GLES20.glViewport(0, 0, mCameraImageWidth, mCameraImageHeight);
        mFullFrameBlit.drawFrame(mCameraPreviewTextureId, mCameraPreviewMatrix);

        // The first rewind makes the read fill the buffer from position 0, and the second lets
        // detection read it from the start.
        mLiveViewImageBuffer.rewind();
        GLES20.glReadPixels(0, 0, mCameraImageWidth, mCameraImageHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mLiveViewImageBuffer);
        mLiveViewImageBuffer.rewind();

        // Pass image data to ARToolKit for detection.
        if (! ARToolKit.getInstance().convertAndDetect(mLiveViewImageBuffer.array())) {
            // When detection fails, the native scene gets no update for this frame.
            return;
        }
        // If the marker is not visible, this zero-filled array is passed along with markerVisible
        // set to false.
        float[] transformationMatrix = new float[16];

        if (ARToolKit.getInstance().queryMarkerVisible(mMarkerID)) {
            transformationMatrix = ARToolKit.getInstance().queryMarkerTransformation(mMarkerID);
            markerVisible = true;
        }

        // The rotation stays at ROTATION_0 if the activity, context, window manager, display or
        // resources are unavailable.
        int screenRotation = 0;

        ModelViewActivity modelViewActivity = mActivity.get();
        if (modelViewActivity != null) {
            Context instanceContext = modelViewActivity.getApplicationContext();
            if (instanceContext != null) {
                WindowManager windowManager = (WindowManager) instanceContext
                        .getSystemService(Context.WINDOW_SERVICE);
                if (windowManager != null) {
                    Display display = windowManager.getDefaultDisplay();
                    if (display != null) {
                        int rotation = display.getRotation();

                        Resources resources = modelViewActivity.getResources();
                        if (resources != null) {
                            Configuration configuration = resources.getConfiguration();

                            // The rotation is kept when it fits the configured orientation,
                            // otherwise it is shifted back by a quarter turn.
                            if (((rotation == Surface.ROTATION_0) || (rotation == Surface.ROTATION_180)) &&
                                    (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                                screenRotation = rotation;
                            } else if (((rotation == Surface.ROTATION_90) || (rotation == Surface.ROTATION_270)) &&
                                    (configuration.orientation == Configuration.ORIENTATION_PORTRAIT)) {
                                screenRotation = rotation;
                            } else {
                                // In this branch, each rotation maps to the previous quarter turn.
                                // For example, ROTATION_0 reported in a portrait configuration
                                // becomes ROTATION_270, and ROTATION_180 becomes ROTATION_90.
                                switch (rotation) {
                                    case Surface.ROTATION_0:
                                        screenRotation = Surface.ROTATION_270;
                                        break;
                                    case Surface.ROTATION_90:
                                        screenRotation = Surface.ROTATION_0;
                                        break;
                                    case Surface.ROTATION_180:
                                        screenRotation = Surface.ROTATION_90;
                                        break;
                                    case Surface.ROTATION_270:
                                        screenRotation = Surface.ROTATION_180;
                                        break;
                                }
                            }
                        }
                    }
                }
            }
        }
        jni.UpdateScene(markerVisible, transformationMatrix, mCameraImageWidth, mCameraImageHeight, mNumImageChannels, mLiveViewImageBuffer, screenRotation);
    }

    /**
     * Reads the current target distances back from native code and overwrites the file with
     * "portrait landscape", separated by a single space, which is the format readPreferences
     * parses. Write errors are ignored.
     */
    public void writePreferences() {
        ModelViewActivity activity = mActivity.get();
        if ( activity == null) {
            return;
        }

        try {
            FileOutputStream fileOutputStream = activity.getApplicationContext().openFileOutput(
                    "preferences_liveview.txt", Context.MODE_PRIVATE);
            String output = jni.GetCameraTargetDistancePortrait() + " " +
                    jni.GetCameraTargetDistanceLandscape();

            fileOutputStream.write(output.getBytes());
            fileOutputStream.close();

        } catch (IOException e) {

        }
    }

    /**
     * Opens a camera, and attempts to establish preview mode at the specified width
     * and height.
     * <p>
     * Sets mCameraImageWidth and mCameraImageHeight to the actual width/height
     * of the preview.
     */
    private boolean setupCamera(int desiredWidth, int desiredHeight, int desiredFps) {
        // An already open camera is reused, so the requested size and fps are not applied a second
        // time.
        if ( mCamera != null ) {
            return true;
        }

        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraIndex = 0;
        int numberOfCameras = Camera.getNumberOfCameras();
        // Opens the first back-facing camera. If there is none, mCamera stays null and setup
        // reports failure.
        for ( cameraIndex = 0; cameraIndex < numberOfCameras; cameraIndex++) {
            Camera.getCameraInfo(cameraIndex, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                mCamera = Camera.open(cameraIndex);
                break;
            }
        }

        if ( mCamera == null ) {
            return false;
        }

        mCameraIndex = cameraIndex;

        Camera.Parameters parameters = mCamera.getParameters();
        // The size is read back from the parameters afterwards, so the stored width and height are
        // what the camera uses, not what was requested.
        CameraUtils.choosePreviewSize(parameters, desiredWidth, desiredHeight);
        mCamera.setParameters(parameters);

        // Cache the actual preview size.
        Camera.Size camSize = parameters.getPreviewSize();
        mCameraImageWidth = camSize.width;
        mCameraImageHeight = camSize.height;

        // Give the camera a hint that we might want to see video at the specified fps.
        mCameraPreviewThousandFps = CameraUtils.chooseFixedPreviewFps(parameters, desiredFps * 1000);
        mCamera.setParameters(parameters);

        // Set default transform matrix for blitting preview images to identity.
        Matrix.setIdentityM(mCameraPreviewMatrix, 0);

        // Android reports focus distances in metres. Only the optimal distance and the two view
        // angles are passed to native code.
        float[] focusDistances = new float[3];
        parameters.getFocusDistances(focusDistances);
        mFocusDistanceNear = focusDistances[Camera.Parameters.FOCUS_DISTANCE_NEAR_INDEX];
        mFocusDistanceFar = focusDistances[Camera.Parameters.FOCUS_DISTANCE_FAR_INDEX];
        mFocusDistanceOptimal = focusDistances[Camera.Parameters.FOCUS_DISTANCE_OPTIMAL_INDEX];
        mHorizontalViewAngle = parameters.getHorizontalViewAngle();
        mVerticalViewAngle = parameters.getVerticalViewAngle();

        jni.SetCameraHorizontalViewAngle(mHorizontalViewAngle);
        jni.SetCameraVerticalViewAngle(mVerticalViewAngle);
        jni.SetCameraOptimalFocusDistance(mFocusDistanceOptimal);

        return true;
    }

    /**
     * The implicit super() and new Handler() both bind to the calling thread's Looper, and either
     * throws if that thread has none. This is why getInstance must first be called on a looper
     * thread.
     */
    protected LiveView() {
        mFirstUpdate = false;
        mScreenRotation = 0;

        mMarkerID = -1;

        REQUESTED_CAMERA_WIDTH = 720;
        REQUESTED_CAMERA_HEIGHT = 480;
        REQUESTED_CAMERA_FPS = 30;

        mPref = new Preference();

        mCentroid = new PointF();
        mLiftPoint = new PointF();
        mTwoFingerLongPressActive = false;
        mTwoFingerLongPressPending = false;
        // The long-press delay is in milliseconds, and the arrow offset and the drift limit are in
        // screen pixels.
        LONG_PRESS_DELAY = 1000;
        LIFT_ARROW_OFFSET_X = -200;
        LIFT_ARROW_OFFSET_Y = -200;
        MAX_DELTA_LONG_PRESS = 20.0f;
        mTwoFingerLongPressHandler = new Handler();

        // Runs on mTwoFingerLongPressHandler's thread. It places the arrow 200 px left of and above
        // the press centroid, and needs liftView from InitLayout.
        mTwoFingerLongPress = new Runnable() {
            @Override
            public void run() {
                mTwoFingerLongPressPending = false;
                mTwoFingerLongPressActive = true;
                liftView.setVisibility(View.VISIBLE);
                liftView.setX(mLiftPoint.x + LIFT_ARROW_OFFSET_X);
                liftView.setY(mLiftPoint.y + LIFT_ARROW_OFFSET_Y);
                jni.SetLiftGestureActive(true);
            }
        };

        // listenerMap is static but is rebuilt here with one empty list per Event, which is what
        // lets addListener accept every Event value.
        listenerMap = new HashMap<Event, ArrayList<EdwEventListener> >();
        for (Event evt : Event.values()) {
            listenerMap.put(evt, new ArrayList<EdwEventListener>());
        }
    }

    /**
     * Set only by Start and Stop. It makes repeated Start and Stop calls harmless and blocks touch
     * handling while the view is off.
     */
    public boolean isLiveViewEnabled = false;
    /**
     * The map is raw, which is why the dispatchers and the listener methods cast its values.
     */
    public static HashMap listenerMap;
    // Message sent by onFrameAvailable() to have update() run.
    public static final int MSG_FRAME_AVAILABLE = 0;

    private static LiveView instance;
    private static final String TAG = "LiveView";

    final int LONG_PRESS_DELAY;
    int LIFT_ARROW_OFFSET_X;
    int LIFT_ARROW_OFFSET_Y;
    float MAX_DELTA_LONG_PRESS;
    final Handler mTwoFingerLongPressHandler;
    Runnable mTwoFingerLongPress;
    /**
     * Set when the timer fires and cleared on the next lift. The pending flag below covers the
     * time between scheduling and firing; run() switches from pending to active.
     */
    boolean mTwoFingerLongPressActive;
    boolean mTwoFingerLongPressPending;
    private PointF mCentroid;
    /**
     * The centroid when the timer was scheduled. It anchors both the drift check and the arrow
     * position.
     */
    PointF mLiftPoint;
    View liftView;

    private Preference mPref;

    /**
     * Cleared by the garbage collector once the activity is gone; each use checks for null.
     */
    private WeakReference<ModelViewActivity> mActivity;

    /** Surface view the live view is attached to. **/
    private HSurfaceView mSurfaceView = null;

    Camera mCamera;
    SurfaceTexture mCameraTexture;
    /**
     * Stored in thousandths of fps, as returned by chooseFixedPreviewFps, and reset to 0 by Stop.
     */
    private int mCameraPreviewThousandFps;

    private ByteBuffer mLiveViewImageBuffer;

    float mVerticalViewAngle;
    float mHorizontalViewAngle;
    float mFocusDistanceNear;
    float mFocusDistanceOptimal;
    float mFocusDistanceFar;

    private ProgressDialog mProgressDialog = null;
    private boolean mProgressDialogVisible = false;

    EglCore mEglCore = null;
    private FullFrameRect mFullFrameBlit;
    OffscreenSurface mOffscreenSurface = null;

    /**
     * A value of -1 means no texture or no open camera; Stop resets both to this value.
     */
    int mCameraPreviewTextureId = -1;
    int mCameraIndex = -1;

    int mCameraImageBufferSize = 0;
    int mCameraImageWidth = 0;
    int mCameraImageHeight = 0;

    /**
     * Set to identity in setupCamera and passed to drawFrame for each frame.
     */
    float[] mCameraPreviewMatrix = new float[16];

    /**
     * Four bytes per pixel, matching the GL_RGBA read and passed to native code as the bytes per
     * pixel.
     */
    private final int mNumImageChannels = 4;
    private boolean mFirstUpdate;
    private int mScreenRotation;

    /**
     * Stays -1 until the first update registers the pattern marker.
     */
    int mMarkerID;

    /**
     * Requested preview size and frame rate, set in the constructor. setupCamera may get a
     * different actual size.
     */
    private int REQUESTED_CAMERA_WIDTH;
    private int REQUESTED_CAMERA_HEIGHT;
    private int REQUESTED_CAMERA_FPS;

    /**
     * The keys of listenerMap; each value has one matching OnLiveView_ dispatcher method.
     */
    enum Event implements EdwEventId {
        LiveView_ScaleChanged,
        LiveView_ScaleIsFull,
        LiveView_ScaleIsNotFull,
        LiveView_IsOnFloor,
        LiveView_IsOffFloor,
        LiveView_IsCentered,
        LiveView_IsNotCentered,
        LiveView_MarkerDetected,
        LiveView_MarkerNotDetected,
        LiveView_FirstRenderComplete;
    }

    /**
     * A value of -1 means no distance has been loaded. readPreferences forwards only positive
     * values to native code.
     */
    class Preference {
        public float targetDistancePortrait;
        public float targetDistanceLandscape;

        Preference() {
            targetDistancePortrait = -1;
            targetDistanceLandscape = -1;
        }
    }

    /**
     * Static native entry points into the scene. jni.Start is called before UpdateScene, and Stop
     * ends the session. Calling any method before its native library is loaded throws
     * UnsatisfiedLinkError.
     */
    static class jni {

        public static native void Start(int nWidth, int nHeight, int nDispWidth, int nDispHeigh, float xdpi, float ydpi);
        public static native void Stop(boolean keepState);
        public static native void UpdateScene(boolean bMarkVisible, float[] modelMatrix, int nWidth, int nHeight, int nBPP, Object imageBuffer, int screenOrientation);

        public static native boolean GetFreeze();
        public static native void SetFreeze(boolean freeze);
        public static native boolean GetCalibrationModeEnabled();
        public static native boolean GetXSectionPlaneVisible();
        public static native boolean GetScaleGestureActive();
        public static native float GetCameraHorizontalViewAngle();
        public static native float GetCameraVerticalViewAngle();
        public static native float GetCameraOptimalFocusDistance();

        public static native float GetCameraTargetDistancePortrait();
        public static native float GetCameraTargetDistanceLandscape();

        public static native void SetXSectionActive(boolean active);
        public static native void SetXSectionPlaneVisible(boolean visible);
        public static native void SetCalibrationModeEnabled(boolean enabled);
        public static native void SetCameraHorizontalViewAngle(float angle);
        public static native void SetCameraVerticalViewAngle(float angle);
        public static native void SetCameraOptimalFocusDistance(float distance);
        public static native void SetDeviceModel(String devicename);
        public static native void SetLiftGestureActive(boolean isLiftGestureActive);
        public static native void SetRenderingBlocked(boolean blocked);
        public static native void SetScaleGestureActive(boolean isScaleGestureActive);

        public static native float GetScale();
        public static native void SetScale(float scale);

        public static native float GetCameraFieldHeight();
        public static native float GetCameraFieldWidth();
        public static native void SetCameraFieldHeight(float height);
        public static native void SetCameraFieldWidth(float width);
        public static native void SetCameraTargetDistancePortrait(float distance);
        public static native void SetCameraTargetDistanceLandscape(float distance);
        public static native void AlignXSectionToDevice();
        public static native void AlignXSectionToXAxis();
        public static native void AlignXSectionToYAxis();
        public static native void AlignXSectionToZAxis();
        public static native void DisplayStateChanged();
        public static native void Drop();
        public static native void FlipForward();
        public static native void FlipBackward();
        public static native void Home();
        public static native void Recenter();

    }
}
