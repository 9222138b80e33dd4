/*
 * Hosts the model viewer screen. It imports the file named by the launching intent into the app's
 * documents folder by copying it, downloading it through DownloadManager, or first asking about a
 * name clash. Once the surface reports onAppInit, it loads the file with LoadFileTask inside an
 * HSurfaceView surrounded by button bars and overlay panels. Clicks route through onClick to
 * OnAnimate or OnButton, which drive paired ButtonOnOff and DialogState helpers so that opening
 * one tool panel hides the others, and then call updateUI to enable buttons by model type and live
 * view state. Live view, the cardboard stereo view (driven by the rotation sensor) and full screen
 * each change the toolbar, system UI and window flags, which back or the close buttons undo.
 * Listeners registered with LiveView, ViewerGestureListener, EdwMarkup, EdwMeasure and EdwDoc in
 * initLayout, createProViews and onCreate are removed in onDestroy.
 */
package com.alvarex.eDrawingsAndroid;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.MenuItemCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class ModelViewActivity extends AppCompatActivity implements SurfaceViewCallback, SensorEventListener, AdapterView.OnItemSelectedListener, View.OnClickListener{

	/**
	 * Delay in milliseconds between posts of mUpdateTimeTask while an animation plays; 17 ms gives
	 * roughly 1000 / 17 ≈ 59 pulses a second.
	 */
	static final long UPDATE_PULSE_INTERVAL = 17;
    final static String LOG_TAG = ModelViewActivity.class.getSimpleName();
    /**
     * Static so it outlives a recreated activity. showProgressDialog sets it, killProgressDialog
     * clears it, and onCreate shows the new instance's dialog again while it is still set. onPause
     * only cancels the dialog, so the flag survives a pause.
     */
    private static boolean mIsProgressDialogShowing = false;
    /**
     * Static flag set by startLoadFile. While it is true, onAppInit does not start a second load
     * and onSensorChanged ignores rotation events.
     */
    static boolean mLoadingFile=false;
    private HSurfaceView mView;
    /**
     * Path of the file to load. It starts as the intent's data path and is replaced by the
     * documents-folder destination after a successful copy or download.
     */
    String mPath = "";
    public String mFileName = "";
    private String mFileNameExtension = "";
    /**
     * Size in bytes from File.length, which gives 0 for a path that does not exist, such as the
     * path part of a content URI before it is copied.
     */
    private long mFileSize = 0;
    /**
     * True when a URI that is neither content nor file names no local file. replaceFile and
     * saveFileToDocumentsFolderWithUniqueName then download instead of copying, and
     * processCompletedDownload clears it.
     */
    boolean mFileNeedsDownload = false;
    ProgressDialog mProgressDialog = null;
    /**
     * Receiver for DownloadManager completion, created by downloadFileFromUri and unregistered in
     * onDestroy.
     */
    BroadcastReceiver mDownloadBroadcastReceiver = null;
    /**
     * Decided once in onCreate; onAppInit starts the load only when it is true.
     */
    boolean mShouldLoadFile = false;
    private ShareActionProvider theShareActionProvider;
    private SlidingDrawer drawslide;
    private View mDrawer;
    private ComponentView mComponentListView;

    // Update pulse for the render manager while an animation is playing
    final Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            // Re-posting only while an animation plays makes the pulse stop by itself once the
            // animation ends; OnAnimate posts it again when play is pressed.
            if (UIActions.isAnimating()) {
                ViewerUtils.postMessageOnUiThread(null, ModelViewActivity.this, MessageQueue.UPDATE_ANIMATION);
                mTimerHandler.postDelayed( mUpdateTimeTask, UPDATE_PULSE_INTERVAL);
            }

            // Runs on every pulse, including the last one after the animation stops, so the final
            // frame and the markup control points are refreshed.
            EdwRenderMgr.Update();
            EdwMarkup.UpdateMarkupControlPoints(false);
        }
    };
    private MarkupView markupView;

    private ScaleView scaleView;

    /**
     * Id returned by DownloadManager.enqueue for the most recent download request.
     */
    long mDownloadedFileId;
    /**
     * Created with the activity on the main thread, so posted tasks run on the UI thread.
     * onDestroy removes the pulse and then sets this to null.
     */
    Handler mTimerHandler = new Handler();
    private Toolbar toolBar;
    /**
     * View type read from the launching intent; it defaults to ViewerUtils.DIRECTORY_VIEW_TYPE
     * when the extra is absent.
     */
    private int mReturnViewType;
    /**
     * Password from the launching intent, or null. startLoadFile loads the file when this is
     * non-null or when the file is not password protected.
     */
    String mPassword = null;
    PartMenu mPartMenu = null;
    MenuItem panelIcon;

    private StandardViews stdViews;
    private FlipView flipView;
    private FreezeView freezeView;
    private ImageButton butPlay = null, butHome= null, butExplode= null,
            butViews = null, butMeasure = null,
            butXSection=null, butMarkup=null, butCardboard=null,
            butAR = null, butFreeze = null,
            butScreenShot = null, butHsfDump = null, butPerfTest=null;
    ImageButton butScale = null, butRecenter = null, butDropToSurface = null;
    /**
     * Set by LiveView_ScaleIsFull and cleared by LiveView_ScaleIsNotFull, so the vibration and the
     * hiding of the scale button happen once per full-scale state.
     */
    boolean showScaleBadge = false;
    private View liveViewHelp, butGroup, debugbutGroup, butFullScreenGroup, butGroupAux;
    private XSectionView xsectionView;
    private MeasureView measureView;
    MeasureResultView measureResultView;
    /**
     * Set in onCreate when any camera faces back. When live view is off, updateUI enables the AR
     * button from it.
     */
    private boolean deviceHasBackFacingCamera = false;
    private Spinner configSpinner;

    private LiveViewVideo liveViewVideo;
    private LiveViewGlobalMarker liveViewGlobalMarker;
    private LiveViewNoMarker liveViewNoMarker;
    private LiveViewCameraProperties liveViewCameraProperties;
    private LiveViewCalibrate liveViewCalibrate;

    LicenseHelper mLicenseHelper = null;
    private ProPurchaseHelper mProHelper = null;
    private MenuItem menuItemGetMarker, menuItemVideo, menuItemCalibrate;
    private MenuItem buyProIcon;
    private MenuItem settingsIcon;
    private MenuItem saveIcon;

    private boolean mProViewCreated = false;
    private ActionBar actionBar;
    /**
     * Holds configuration or sheet names for configSpinner. updateUI clears and refills it, and
     * the spinner position is the index passed to setActiveConfig or setActiveSheet.
     */
    ArrayAdapter mConfigSheetArrayAdapter;
    /**
     * Model type cached from UIActions.getModelType by updateUI and the spinner handlers.
     * onCreateOptionsMenu reads it to decide whether to show the drawer icon.
     */
    private int modelType = ViewerUtils.MODEL_TYPE_UNKNOWN;
    /**
     * Toolbar height in dp from getToolBarHeight. Panel Y offsets add it before applyDimension
     * converts dp to pixels.
     */
    private int actionBarHeight = 0;
    /**
     * True while the cardboard stereo view is on. It gates sensor-driven rotation and makes back
     * and the close buttons undo the stereo setup.
     */
    boolean mCardboardViewOn = false;
    /**
     * True while plain full screen is on, set from the menu. onBackPressed checks it together with
     * mCardboardViewOn to choose between leaving full screen and navigating up.
     */
    private boolean mFullScreenOn = false;
    /**
     * Pro state recorded in onCreate and recorded again in onResume when pro is valid.
     */
    private Boolean mInitialProSetting;

    /**
     * Shares the loaded file as an attachment. The authority must match the FileProvider declared
     * for the app. getUriForFile throws IllegalArgumentException for a path outside the provider's
     * configured roots, so only a file in the documents folder is attached: a file still to be
     * downloaded or refused by type stays outside it.
     */
    private Intent CreateEmailIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);

        String filename = getString(R.string.mail_subject_text) + mFileName;
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
        intent.putExtra(Intent.EXTRA_SUBJECT, filename);

        // The body resource is parsed as HTML, so markup inside the string becomes styled text in
        // the message.
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(String.format(getResources().getString(R.string.mail_body_text))));
        intent.setType("application/edrawings");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Both grants apply to the content URI put in EXTRA_STREAM, so the receiving app can open
        // the file through the provider.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        File incomingFile = new File(mPath);
        if (fileInDocumentsFolder(mPath)) {
            Uri uri = FileProvider.getUriForFile(this,"com.alvarex.eDrawingsAndroid.provider",incomingFile);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }

        return intent;
    }

    /**
     * Three-state cycle, shared with MarkUpButtonPressed and SectionButtonPressed. If the panel is
     * showing, it is hidden and the tool turned off. If the panel is hidden while the button is
     * still selected (another panel or TurnOffAllViewDialogs hid it), it is shown again with the
     * tool left on. Otherwise measuring is turned on and markup turned off.
     */
    private void MeasureButtonPressed(){
        if (measureView.getVisibility() == View.VISIBLE)
        {
            MeasureDialogState(false);
            MeasureButtonOnOff(false);
        }
        else if ( measureView.getVisibility() == View.GONE && butMeasure.isSelected() )
        {
            MeasureDialogState(true);
        }
        else {
            MeasureButtonOnOff(true);
            MarkUpButtonOnOff(false);
        }
    }

    /**
     * Keeps the engine state, the button's selected state and the panel in step. Turning off
     * forces a full render update so the view redraws without the active measure tool.
     */
    private void MeasureButtonOnOff(boolean on){
        EdwMeasure.SetActive( on );
        butMeasure.setSelected( on );
        MeasureDialogState(on);
        if (!on) {
            EdwRenderMgr.Update(true);
        }
    }

    /**
     * Showing the panel hides the section, markup and standard-view panels. Hiding also makes
     * measureResultView INVISIBLE, which unlike GONE keeps its layout space. The measure views
     * exist only after createProViews, hence the null check; measureResultView is created in the
     * same call, so one check covers both.
     */
    private void MeasureDialogState(boolean on){
        if ( on ){
            if (measureView !=null)
                measureView.setVisibility(View.VISIBLE);

            SectionDialogState(false);
            MarkUpDialogState(false);
            ViewDialogState(false);
        }
        else
        {
            if (measureView!=null) {
                measureView.setVisibility(View.GONE);
                measureResultView.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Same cycle as MeasureButtonPressed. Turning markup on turns measuring off, while the section
     * tool is left as it is.
     */
    private void MarkUpButtonPressed(){
        if (markupView.getVisibility() == View.VISIBLE)
        {
            MarkUpDialogState(false);
            MarkUpButtonOnOff(false);
        }
        else if ( markupView.getVisibility() == View.GONE && butMarkup.isSelected() )
        {
            MarkUpDialogState(true);
        }
        else {
            MarkUpButtonOnOff(true);
            MeasureButtonOnOff(false);
        }
    }

    /**
     * Turning off ends any entity still in edit mode with EndEditMode(true) and forces a redraw.
     * Turning on only selects the button and shows the panel.
     */
    private void MarkUpButtonOnOff(boolean on){
        if (butMarkup!=null)
            butMarkup.setSelected(on);
        MarkUpDialogState(on);
        if (!on && EdwMarkup.GetEntityInEditMode() != 0) {
            EdwMarkup.EndEditMode(true);
            EdwRenderMgr.Update(true);
        }
    }

    /**
     * Showing hides the section, measure and standard-view panels. The null check covers non-pro
     * sessions, where markupView is not created.
     */
    private void MarkUpDialogState(boolean on){
        if ( on ){
            if (markupView!=null)
                markupView.setVisibility(View.VISIBLE);
            SectionDialogState(false);
            MeasureDialogState(false);
            ViewDialogState(false);
        }
        else
        {
            if (markupView!=null)
                markupView.setVisibility(View.GONE);
        }
    }

    /**
     * Same three-state cycle as the measure and markup buttons, but turning the section on leaves
     * the other tools active; SectionDialogState hides only their panels.
     */
    private void SectionButtonPressed(){
        if (xsectionView.getVisibility() == View.VISIBLE)
        {
            SectionDialogState(false);
            SectionButtonOnOff(false);
        }
        else if ( xsectionView.getVisibility() == View.GONE && butXSection.isSelected() )
        {
            SectionDialogState(true);
        }
        else {
            SectionButtonOnOff(true);
        }
    }

    /**
     * Section state is kept by LiveView's native side while live view runs and by EdwXSection
     * otherwise. OnButton turns the section off before toggling live view so that the state is not
     * left in the engine being switched away from.
     */
    private void SectionButtonOnOff(boolean on){
        if (LiveView.getInstance().isLiveViewEnabled){
            LiveView.jni.SetXSectionActive( on );
        }
        else
            EdwXSection.SetActive( on );
        butXSection.setSelected( on );
        SectionDialogState(on);
    }

    private void SectionDialogState(boolean on){
        if ( on ){
            if (xsectionView!=null)
                xsectionView.setVisibility(View.VISIBLE);

            MeasureDialogState(false);
            MarkUpDialogState(false);
            ViewDialogState(false);
        }
        else
        {
            if (xsectionView!=null) {
                xsectionView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The button's selected state is the only record of whether freeze is on; each press inverts
     * it.
     */
    private void FreezeButtonPressed(){
        boolean bFreeze = !butFreeze.isSelected();
        FreezeButtonOnOff(bFreeze);
    }

    private void FreezeButtonOnOff(boolean on){
        butFreeze.setSelected( on );
        FreezeDialogState(on);
    }

    /**
     * Panel visibility and the native freeze flag change together. StopLiveView calls this through
     * FreezeButtonOnOff(false) so that freeze does not carry into the next session.
     */
    private void FreezeDialogState(boolean on){
        if ( on ){
            freezeView.setVisibility(View.VISIBLE);
            LiveView.jni.SetFreeze(true);
        }
        else
        {
            freezeView.setVisibility(View.GONE);
            LiveView.jni.SetFreeze(false);
       }
    }

    /**
     * Same toggle as freeze, using butScale's selected state.
     */
    private void ScaleButtonPressed(){
        boolean bScale = !butScale.isSelected();
        ScaleButtonOnOff(bScale);
    }

    private void ScaleButtonOnOff(boolean on){
        butScale.setSelected( on );
        ScaleDialogState(on);
    }

    /**
     * Shows the scale panel and enables the native scale gesture together. LiveView_ScaleIsFull
     * turns both off again.
     */
    private void ScaleDialogState(boolean on){
        if ( on ){
            scaleView.setVisibility(View.VISIBLE);
            LiveView.jni.SetScaleGestureActive( true );
        }
        else
        {
            scaleView.setVisibility(View.GONE);
            LiveView.jni.SetScaleGestureActive( false );
        }
    }

    /**
     * butViews is shared by two features. In live view OnButton routes its presses here, otherwise
     * to ViewButtonPressed, and both read and set the same selected state.
     */
    private void FlipButtonPressed(){
        if (butViews !=null) {
            boolean bFlip = !butViews.isSelected();
            FlipButtonOnOff(bFlip);
        }
    }

    private void FlipButtonOnOff(boolean on){
        if (butViews !=null)
            butViews.setSelected( on );
        FlipDialogState(on);
    }

    /**
     * Positions the popup beside the button before making it visible. SetPopupLocation reads the
     * popup's current height, which is 0 before its first layout pass.
     */
    private void FlipDialogState(boolean on){
        if ( on ){
            SetPopupLocation(butViews, flipView);
            flipView.setVisibility( View.VISIBLE );
        }
        else
            flipView.setVisibility( View.GONE );
    }

    private void ViewButtonPressed(){
        if (butViews !=null) {
            boolean bView = !butViews.isSelected();
            ViewButtonOnOff(bView);
        }
    }

    private void ViewButtonOnOff(boolean on){
        if (butViews !=null)
            butViews.setSelected( on );
        ViewDialogState(on);
    }

    /**
     * In pro sessions, showing the standard views hides the section, measure and markup panels
     * (!on is false here). Without pro those panels do not exist, so the calls are skipped.
     */
    private void ViewDialogState(boolean on){
        if ( on ){
            if (stdViews!=null) {
                stdViews.setVisibility(View.VISIBLE);
            }
            if (ProFeatures.isValid()){
                SectionDialogState(!on);
                MeasureDialogState(!on);
                MarkUpDialogState(!on);
            }
        }
        else{
            if(stdViews!=null) {
                stdViews.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Places the popup vertically only. It starts one button-height above the anchor's screen top,
     * moves up so the popup's bottom stays on screen, then converts to content-view coordinates.
     * Example: anchor top 400 px and height 60 give 340; a 500 px popup on an 800 px display would
     * end at 840, so it moves to 300; with the content view top at 80 the translation is 220.
     */
    private void SetPopupLocation(ImageButton anchor, View popup)
    {
        WindowManager wm = getWindowManager();
        if (wm == null) {
            return;
        }

        Display thedisplay = wm.getDefaultDisplay();
        if (thedisplay == null) {
            return;
        }

        Point sz = new Point();
        thedisplay.getSize(sz);
        int[] anchorlocation = new int[2];
        anchor.getLocationOnScreen(anchorlocation);
        int popup_y = anchorlocation[1] - anchor.getHeight();

        int popupheight = popup.getHeight();
        if((popup_y + popupheight) > sz.y)
            popup_y = sz.y - popup.getHeight();

        popup_y = popup_y - getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();

        popup.setTranslationY(popup_y);
    }

    /**
     * Hides panels only. The measure, section and markup tools stay active with their buttons
     * selected, so the next press of one of those buttons reshows its panel through the second
     * branch of its ButtonPressed method. Only butViews is deselected.
     */
    private void TurnOffAllViewDialogs()
    {
        if (ProFeatures.isValid()) {
            if (measureView != null) {
                measureView.setVisibility(View.GONE);
            }
            if (measureResultView != null) {
                measureResultView.setVisibility(View.INVISIBLE);
            }
            if (xsectionView != null) {
                xsectionView.setVisibility(View.GONE);
            }
            if (markupView != null) {
                markupView.setVisibility(View.GONE);
            }
        }
        if (stdViews != null) {
            stdViews.setVisibility(View.GONE);
        }
        if (flipView != null) {
            flipView.setVisibility(View.GONE);
        }
        if (scaleView != null) {
            scaleView.setVisibility(View.GONE);
        }
        if (butViews!=null)
            butViews.setSelected( false );
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void DumpHSF(){
        // Every dump targets the same eDrawings/1.hsf path in the app's documents folder; the
        // toast shows that path before UIActions writes it.
        String hsfPath = new File(eDrawingsApp.getAppContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "eDrawings/1.hsf").getPath();
        Toast.makeText(getApplicationContext(), hsfPath, Toast.LENGTH_SHORT).show();

        UIActions.dumpHSF(hsfPath);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void ScreenShotButtonPressed(){
        Bitmap bitmap = null;
        Bitmap UIbitmap = null;

        String fname = new File(eDrawingsApp.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "eDrawings")
                + "/"+ mFileName + ".jpg";
        String fnameUI = new File(eDrawingsApp.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "eDrawings")
                + "/"+ mFileName + "UI.jpg";

        Toast.makeText(getApplicationContext(), fname , Toast.LENGTH_SHORT).show();

        bitmap = takeHoopsScreenshot();
        UIbitmap = takeUIScreenshot(this);
        savePic(UIbitmap, fnameUI);
        savePic(bitmap, fname);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void SavePerfResult(){
    	String perfResult = Float.toString(UIActions.getPerfResult());
        String perfResultPath = new File(eDrawingsApp.getAppContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "eDrawings/frameRate.txt").toString();

        try {
            OutputStream outputStream = new FileOutputStream(perfResultPath);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);
            outputStreamWriter.write(perfResult);
            outputStreamWriter.close();
            Toast.makeText(getApplicationContext(),"Performance Test Done" , Toast.LENGTH_SHORT).show();
        }
        catch (IOException e) {
        }
    }

    @SuppressLint("ResourceType")
    @RequiresApi(api = Build.VERSION_CODES.N)
    private Bitmap takeHoopsScreenshot(){
        Bitmap bitmap = Bitmap.createBitmap(mView.getWidth(), mView.getHeight(), Bitmap.Config.ARGB_8888);
        try {
            PixelCopyHelper capture = new PixelCopyHelper();
            int ret = capture.capture(mView, bitmap);
            if ( ret == PixelCopy.SUCCESS)
                Toast.makeText(getApplicationContext(),"Screenshot Saved", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(),"fail", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * Captures the window's root view through the drawing cache and crops off the band above the
     * visible display frame. Example: a frame top of 63 px on a 1080 x 2220 decor view yields a
     * 1080 x 2157 bitmap starting at y 63. The cache is destroyed afterwards, so the next capture
     * builds a fresh one.
     */
    public Bitmap takeUIScreenshot(ModelViewActivity act)
    {
        Rect finframe = new Rect();
        Bitmap bitmap = null;

        ViewGroup vgroup = (ViewGroup)findViewById (R.id.modelview_container);
        View uiview = vgroup.getRootView();
        uiview.setDrawingCacheEnabled(true);
        uiview.buildDrawingCache();
        bitmap = uiview.getDrawingCache();
        act.getWindow().getDecorView().getWindowVisibleDisplayFrame(finframe);
        Bitmap finbm = Bitmap.createBitmap(bitmap, 0, finframe.top, act.getWindow().getDecorView().getWidth(), act.getWindow().getDecorView().getHeight() - finframe.top);
        uiview.destroyDrawingCache();
        return finbm;
    }

    /**
     * Compresses at JPEG quality 100 and overwrites any existing file of that name. An IOException
     * shows a toast and prints the stack trace.
     */
    public void savePic(Bitmap bm, String fileName){
        FileOutputStream outStream;
        try{
            outStream = new FileOutputStream(fileName);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();
        }catch (IOException  e) {
            Toast.makeText(getApplicationContext(),"fail", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    /**
     * Hides the dialog but, unlike killProgressDialog, keeps the instance and the static showing
     * flag.
     */
    void dismissProgressDialog() {
        if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Expects mProgressDialog to be non-null; onDestroy checks that before calling. Clearing the
     * static flag stops the next activity instance from reshowing the dialog.
     */
    void killProgressDialog() {
        mIsProgressDialogShowing = false;
        mProgressDialog.dismiss();
        mProgressDialog = null;
    }

    /**
     * Creates the dialog once per activity instance; later calls keep the existing one.
     */
    void setupProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("Loading. Please wait...");
        }
    }

    void showProgressDialog() {
        // The static flag is set even when no dialog exists yet, so a later instance shows its own
        // dialog from onCreate.
        mIsProgressDialogShowing = true;
        if ((mProgressDialog != null) && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * Requires the intent to carry a data URI; onCreate reads the same URI before calling this.
     */
    private void getExtraIntentData(){
        Intent intent = getIntent();
        mPath         = intent.getData().getPath();
        mReturnViewType = intent.getIntExtra(ViewerUtils.EXTRA_DIR_VIEW_TYPE, ViewerUtils.DIRECTORY_VIEW_TYPE);
        mPassword     = intent.getStringExtra(ViewerUtils.EXTRA_PASSWORD);
    }

    private Intent createUpIntent() {
        return new Intent(this, MainActivity.class);
    }

    public void navigateUp() {
        // Returns to MainActivity through NavUtils, which finishes this activity as part of up
        // navigation.
        NavUtils.navigateUpTo(this, createUpIntent());
    }

    /**
     * True only when mFileName exactly matches (case-sensitive) one of the six listed names and
     * mFileSize equals the size at the same index. Example: Android.easm matches index 5, so it
     * counts only when its size equals the sixth entry; the same name with any other size, or with
     * different letter case, gives false.
     */
    private Boolean isFileSample() {
        long[] filesize_array = { 580267, 351472, 483685, 2247680, 2169960, 152720 };
        String[] filename_array = { "front loader.easm", "inkjet cartridge.easm", "pump housing.edrw",
                "pump housing.sldprt", "Spreader.easm", "Android.easm" };

        int file_index = -1;
        Boolean filename_found = false;
        for (int i = 0; i < filename_array.length; i++) {
            if (mFileName.compareTo(filename_array[i]) == 0) {
                file_index = i;
                filename_found = true;
                break;
            }
        }

        if (filename_found && (mFileSize == filesize_array[file_index])) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Replace overwrites the file of the same name in the documents folder and loads it. Keep both
     * saves under a unique name and loads it. Cancel only closes the dialog.
     */
    private void askForOverwrite(final Uri uri) {
        Resources res = getResources();
        String title = String.format(res.getString(R.string.overwrite_check_title));
        String message = String.format(res.getString(R.string.overwrite_check_message));
        String replaceText = String.format(res.getString(R.string.replace_text));
        String keepBothText = String.format(res.getString(R.string.keep_both_text));
        String cancelText = String.format(res.getString(android.R.string.cancel));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setIcon(R.drawable.ic_content_delete_dark);
        builder.setPositiveButton(replaceText, new ReplaceFileClickListener(this, uri));
        builder.setNeutralButton(keepBothText, new SaveCopyClickListener(this, uri));
        builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        Dialog dialog = builder.create();
        // Back and taps outside the dialog close it like Cancel, so nothing is copied or loaded
        // from this dialog.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Copies through a 1 KB buffer until read returns -1, replacing dst. The nested
     * try-with-resources closes both streams even when a read or write throws, and the IOException
     * still reaches the caller.
     */
    public static void copyFile(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src)) {
            try (OutputStream out = new FileOutputStream(dst)) {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        }
    }

    /**
     * Builds every view, in z-order, inside modelview_container: the HSurfaceView first, then the
     * button groups, popups, live view screens and part menu, so later views draw over the model.
     * Pro panels come from createProViews, while non-pro sessions hide the pro and debug buttons
     * instead. It also registers the LiveView event listeners that onDestroy removes.
     */
    private void initLayout(Bundle savedInstanceState, boolean useHardwareAcceleration) {

        setContentView(R.layout.activity_modelview);

        toolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);

        // Read before any popup is placed, because the popups' Y offsets add this height in dp.
        actionBarHeight = getToolBarHeight();



        ViewGroup modelViewContainer = (ViewGroup) findViewById(R.id.modelview_container);
        // Added first, so every later child of the container draws above the 3D surface; the flag
        // chooses hardware acceleration for it.
        mView = new HSurfaceView( getApplication(), this, useHardwareAcceleration );
        modelViewContainer.addView(mView);

        //inflate button groups
        butGroup = LayoutInflater.from(getBaseContext()).inflate(R.layout.buttongroup, null);
        modelViewContainer.addView(butGroup);
        debugbutGroup = LayoutInflater.from(getBaseContext()).inflate(R.layout.debugbuttongroup, null);
        modelViewContainer.addView(debugbutGroup);

        butPlay    = (ImageButton) butGroup.findViewById(R.id.button_play);
        butPlay.setOnClickListener(this);
        butHome    = (ImageButton) butGroup.findViewById(R.id.button_home);
        butHome.setOnClickListener(this);
        butExplode = (ImageButton) butGroup.findViewById(R.id.button_explode);
        butExplode.setOnClickListener(this);
        butViews   = (ImageButton) butGroup.findViewById(R.id.button_views);
        butViews.setOnClickListener(this);
        this.butMeasure= (ImageButton) butGroup.findViewById(R.id.button_measure);
        this.butMeasure.setOnClickListener(this);
        this.butXSection = (ImageButton) butGroup.findViewById(R.id.button_xsection);
        this.butXSection.setOnClickListener(this);
        this.butMarkup= (ImageButton) butGroup.findViewById(R.id.button_markup);
        this.butMarkup.setOnClickListener(this);
        butCardboard = (ImageButton) butGroup.findViewById(R.id.button_cardboard);
        butCardboard.setOnClickListener(this);
        butAR = (ImageButton) butGroup.findViewById(R.id.button_ar);
        butAR.setOnClickListener(this);
        this.butScale = (ImageButton) butGroup.findViewById(R.id.button_ar_scale);
        this.butScale.setOnClickListener(this);
        this.butFreeze = (ImageButton) butGroup.findViewById(R.id.button_ar_freeze);
        this.butFreeze.setOnClickListener(this);

        /********debug buttons***********/
        this.butScreenShot = (ImageButton) debugbutGroup.findViewById(R.id.button_screenshot);
        this.butScreenShot.setOnClickListener(this);
        this.butHsfDump = (ImageButton) debugbutGroup.findViewById(R.id.button_hsf);
        this.butHsfDump.setOnClickListener(this);
        butPerfTest = (ImageButton) debugbutGroup.findViewById(R.id.button_startPerf);
        butPerfTest.setOnClickListener(this);

        /*********liveview aux buttons***********/
        butGroupAux = LayoutInflater.from(getBaseContext()).inflate(R.layout.auxbuttongroup, null);
        // The aux group is shifted 45 dp right, the same X offset as the popups created below.
        butGroupAux.setTranslationX(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics()));
        modelViewContainer.addView(butGroupAux);
        this.butRecenter = (ImageButton) butGroupAux.findViewById(R.id.button_recenter);
        this.butRecenter.setOnClickListener(this);
        this.butDropToSurface = (ImageButton) butGroupAux.findViewById(R.id.button_drop_to_surface);
        this.butDropToSurface.setOnClickListener(this);
        /********************/

        /***************live view help menu********************/
        if (ProFeatures.isValid()) {
            this.liveViewHelp = LayoutInflater.from(getBaseContext()).inflate(R.layout.liveview_help, null);
        }
        else{
            this.liveViewHelp = LayoutInflater.from(getBaseContext()).inflate(R.layout.liveview_pro_help, null);
        }
        modelViewContainer.addView(liveViewHelp);
        this.liveViewHelp.setOnClickListener(this);
        /********************/

        
        /****Styles************/
        // Selected/normal button state drawables
        {
            // StateListDrawable uses the first entry whose states match, so state_selected must
            // come first. A selected button is also enabled and would otherwise get the normal
            // image.
            StateListDrawable sld = new StateListDrawable();
            sld.addState(new int[]{android.R.attr.state_selected}, getResources().getDrawable(R.drawable.ar_on));
            sld.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(R.drawable.ar));
            sld.addState(new int[]{android.R.attr.state_enabled}, getResources().getDrawable(R.drawable.ar));
            butAR.setImageDrawable(sld);

            sld = new StateListDrawable();
            sld.addState(new int[]{android.R.attr.state_selected}, getResources().getDrawable(R.drawable.arscale_sel));
            sld.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(R.drawable.arscale));
            sld.addState(new int[]{android.R.attr.state_enabled}, getResources().getDrawable(R.drawable.arscale));
            this.butScale.setImageDrawable(sld);

            sld = new StateListDrawable();
            sld.addState(new int[]{android.R.attr.state_selected}, getResources().getDrawable( R.drawable.lock_viewport_on ));
            sld.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable( R.drawable.lock_viewport ));
            sld.addState(new int[]{android.R.attr.state_enabled}, getResources().getDrawable( R.drawable.lock_viewport ));
            this.butFreeze.setImageDrawable(sld);
        }
        /**************/

        mDrawer = getLayoutInflater().inflate(R.layout.drawer, null);
        ViewGroup.LayoutParams drawerParam = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mDrawer.setLayoutParams(drawerParam);
        mDrawer.setVisibility(View.GONE);
        modelViewContainer.addView(mDrawer);

        drawslide = (SlidingDrawer) findViewById(R.id.drawer);
        // panelIcon is null until onCreateOptionsMenu runs, hence the checks in both listeners.
        drawslide.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            public void onDrawerOpened() {
                if (panelIcon != null)
                    panelIcon.setIcon(R.drawable.panel_close);
            }
        });

        drawslide.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            public void onDrawerClosed() {
                if (panelIcon != null)
                    panelIcon.setIcon(R.drawable.panel);
            }
        });
        mComponentListView  = (ComponentView) findViewById(R.id.componentlistview);



        // Popups sit 45 dp right and actionBarHeight + 66 dp down. Example: a 56 dp toolbar gives
        // 122 dp, which applyDimension turns into 335.5 px at density 2.75.
        this.stdViews = new StandardViews(this);
        {
            this.stdViews.setTranslationX(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics()));
            this.stdViews.setTranslationY(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, actionBarHeight + 66, getResources().getDisplayMetrics()));

            this.stdViews.setVisibility(View.GONE);
            modelViewContainer.addView(this.stdViews);
        }
        this.flipView = new FlipView(this);
        {
            this.flipView.setTranslationX(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics()));
            this.flipView.setTranslationY(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, actionBarHeight + 66, getResources().getDisplayMetrics()));

            this.flipView.setVisibility( View.GONE );
            modelViewContainer.addView( this.flipView );
        }
        this.scaleView = new ScaleView(this);
        {
            this.scaleView.setTranslationX(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics()));

            this.scaleView.setVisibility(View.GONE);
            modelViewContainer.addView(this.scaleView);
        }
        // Live view screens start hidden; their Show and Hide calls come from the menu and from
        // LiveView events.
        this.liveViewVideo = new LiveViewVideo(this);
        {
            this.liveViewVideo.setVisibility( View.GONE );
            modelViewContainer.addView( this.liveViewVideo );

        }
        this.liveViewGlobalMarker = new LiveViewGlobalMarker(this);
        {
            this.liveViewGlobalMarker.setVisibility( View.GONE );
            modelViewContainer.addView( this.liveViewGlobalMarker );
        }

        this.liveViewNoMarker = new LiveViewNoMarker(this);
        {
            this.liveViewNoMarker.Hide();
            modelViewContainer.addView( this.liveViewNoMarker );
        }

        this.liveViewCameraProperties = new LiveViewCameraProperties(this);
        {
            this.liveViewCameraProperties.setVisibility( View.GONE );
            modelViewContainer.addView( this.liveViewCameraProperties );

        }

        this.liveViewCalibrate = new LiveViewCalibrate(this);
        {
            this.liveViewCalibrate.setVisibility( View.GONE );
            modelViewContainer.addView( this.liveViewCalibrate );
        }

        this.freezeView = new FreezeView(this);
        {
            this.freezeView.setVisibility( View.GONE );
            modelViewContainer.addView( this.freezeView );
        }

        // Holds the buttons that leave cardboard or full-screen mode. It stays hidden until one of
        // those modes starts, and both button ids route through OnButton.
        this.butFullScreenGroup = LayoutInflater.from(getBaseContext()).inflate(R.layout.fullscreengroup, null);
        this.butFullScreenGroup.setVisibility( View.GONE );
        modelViewContainer.addView( this.butFullScreenGroup );
        {
            ImageButton button  = (ImageButton) this.butFullScreenGroup.findViewById(R.id.button_closefullscreen);
            button.setOnClickListener(this);
            button  = (ImageButton) this.butFullScreenGroup.findViewById(R.id.button_emono);
            button.setOnClickListener(this);

        }

        // Moves the button bars above the popups and live view screens added after them, so the
        // buttons stay clickable.
        butGroup.bringToFront();
        butGroupAux.bringToFront();
        // These buttons belong to live view. updateUI shows scale and freeze while live view is
        // on, and StopLiveView hides recenter and drop again.
        if(this.butFreeze!=null)
            this.butFreeze.setVisibility(View.GONE);
        if(this.butScale!=null)
            this.butScale.setVisibility(View.GONE);
        if(this.butRecenter!=null)
            this.butRecenter.setVisibility(View.GONE);
        if(this.butDropToSurface!=null)
            this.butDropToSurface.setVisibility(View.GONE);
        if(this.liveViewHelp!=null)
            this.liveViewHelp.setVisibility(View.GONE);

        // LiveView receives the activity and the surface after all views exist.
        LiveView.getInstance().InitLayout(this, mView);

        // Without pro, the pro tool buttons and the debug buttons are hidden with GONE;
        // createProViews instead makes the debug buttons INVISIBLE.
        if ( ProFeatures.isValid() )
        {
            createProViews(modelViewContainer);
        }
        else
        {
            if (this.butXSection != null)
                this.butXSection.setVisibility(View.GONE);
            if (this.butMeasure != null)
                this.butMeasure.setVisibility(View.GONE);
            if (this.butMarkup != null)
                this.butMarkup.setVisibility(View.GONE);
            if (this.butScreenShot != null)
                this.butScreenShot.setVisibility(View.GONE);
            if (this.butHsfDump != null)
                this.butHsfDump.setVisibility(View.GONE);
            if (this.butPerfTest != null)
                this.butPerfTest.setVisibility(View.GONE);
        }
        // Each listener is kept in a field so onDestroy can remove the same instance from
        // LiveView.
        mListener_ScaleIsFull = new LiveView_ScaleIsFull(this);
        LiveView.getInstance().addListener( LiveView.Event.LiveView_ScaleIsFull, mListener_ScaleIsFull );
        mListener_ScaleIsNotFull = new LiveView_ScaleIsNotFull(this);
        LiveView.getInstance().addListener( LiveView.Event.LiveView_ScaleIsNotFull, mListener_ScaleIsNotFull );

        mListener_IsOnFloor = new OnFloorHandler(this);
        LiveView.getInstance().addListener(LiveView.Event.LiveView_IsOnFloor, mListener_IsOnFloor);
        mListener_IsOffFloor = new OffFloorHandler(this);
        LiveView.getInstance().addListener(LiveView.Event.LiveView_IsOffFloor, mListener_IsOffFloor);

        mListener_IsCentered = new CenteredHandler(this);
        LiveView.getInstance().addListener(LiveView.Event.LiveView_IsCentered, mListener_IsCentered);
        mListener_IsNotCentered = new NotCenteredHandler(this);
        LiveView.getInstance().addListener(LiveView.Event.LiveView_IsNotCentered, mListener_IsNotCentered);

        mListener_MarkerDetected = new LiveView_MarkerDetected(this);
        LiveView.getInstance().addListener(LiveView.Event.LiveView_MarkerDetected, mListener_MarkerDetected);
        mListener_MarkerNotDetected = new MarkerNotDetectedHandler(this);
        LiveView.getInstance().addListener(LiveView.Event.LiveView_MarkerNotDetected, mListener_MarkerNotDetected);


        mListener_FirstRenderComplete = new LiveView_FirstRenderComplete(this);
        LiveView.getInstance().addListener(LiveView.Event.LiveView_FirstRenderComplete, mListener_FirstRenderComplete);

        // Added invisible; registerOverlays hands it to ViewerOverlayManager once the surface
        // reports onAppInit.
        mPartMenu = new PartMenu(this);
        mPartMenu.setVisibility( View.INVISIBLE );
        modelViewContainer.addView( mPartMenu );

        setContentView(modelViewContainer);

    }

    /**
     * Target of the Replace choice in askForOverwrite. The destination keeps mFileName, so the
     * existing file there is overwritten. A pending download goes through DownloadManager and
     * loads on completion; otherwise the copy loads at once and a toast confirms it.
     */
    final void replaceFile(Uri uri) {
        String newDestPath = ViewerUtils.MY_DOCUMENTS_PATH + "/" + mFileName;

        if ( mFileNeedsDownload ) {
            downloadFileFromUri(uri, newDestPath);
        } else if (copyFileAndLoad(uri, newDestPath, true)) {
            showFileReplacedToast();
        }
    }

    /**
     * Target of Keep both and of copyUriToDocumentsFolder. A null unique path leaves everything as
     * it is, with no message. With shouldLoad false only the copy happens and onAppInit starts the
     * load later; a download loads when it completes.
     */
    final void saveFileToDocumentsFolderWithUniqueName(Uri uri, boolean shouldLoad) {

        String desiredDestPath  = ViewerUtils.getUniqueFilePath(
                ViewerUtils.MY_DOCUMENTS_PATH, mFileName);

        if (desiredDestPath == null) {
            return;
        }

        if ( mFileNeedsDownload ) {
            downloadFileFromUri(uri, desiredDestPath);
        } else if (copyFileAndLoad(uri, desiredDestPath, shouldLoad)) {
            showFileAddedToast();
        }
    }

    /**
     * Runs from the download receiver. It clears mFileNeedsDownload first, copies the downloaded
     * file to destPath, switches mPath, the name and the size to the copy, and starts the load. A
     * failed copy shows nothing. For a file URI the downloaded temporary file is deleted whether
     * or not the copy worked.
     */
    final void processCompletedDownload(Uri uri, String destPath) {

        if ( uri == null ) return;  // empty Uri?

        /*  the download is complete, clean up and fix flags */
        mFileNeedsDownload = false;

        if (copyFile(uri, destPath)) {
            mPath     = destPath;
            File file = new File(mPath);
            mFileName = file.getName();
            mFileSize = file.length();
            updateFileName(mFileName);
            showFileAddedToast();
            startLoadFile();
        }

        if(uri.getScheme().equalsIgnoreCase("file")) {
            // ## cleanup, delete the file
            File f = new File( uri.getPath() );
            f.delete();
        }
    }

    /**
     * A content URI is read through the ContentResolver; any other URI is treated as a local path.
     * An IOException while opening the stream gives false.
     */
    private boolean copyFile(Uri uri, String destPath) {

        boolean result = false;

        if(uri.getScheme().equalsIgnoreCase("content")) {

            try {
                InputStream stream = getContentResolver().openInputStream(uri);

                result = ViewerUtils.CopyFile(stream, destPath);
            }
            catch (IOException ex) {
                result = false;
            }

        }

        else {

            String sourcePath = uri.getPath();
            result            = ViewerUtils.CopyFile(sourcePath, destPath);

        }

        return result;
    }

    /**
     * On success the activity switches to the copy before loading. On failure it shows a toast and
     * starts MainActivity; this activity is not finished here.
     */
    private boolean copyFileAndLoad(Uri uri, String newDestPath, boolean shouldLoad) {
        boolean result=copyFile(uri, newDestPath);
        if (result) {
            mPath     = newDestPath;
            File file = new File(mPath);
            mFileName = file.getName();
            mFileSize = file.length();
            updateFileName(mFileName);
            if (shouldLoad) {
                startLoadFile();
            }
        } else {
            showCopyErrorToast();
            startMainActivity();
        }
        return result;
    }

    /**
     * The default destination keeps the file's name in the documents folder, as replaceFile does.
     */
    private void downloadFileFromUri(Uri uri) {
        String newDestPath = ViewerUtils.MY_DOCUMENTS_PATH + "/" + mFileName;
        downloadFileFromUri(uri,newDestPath);
    }

    /**
     * DownloadManager saves into the root of the app's external files folder under the
     * destination's name, and the receiver later copies from there to desiredDestPath. Example: a
     * desiredDestPath ending in /pump.easm downloads to pump.easm in the external files folder.
     * Any file already at that target is deleted first.
     */
    private void downloadFileFromUri(Uri uri, final String desiredDestPath) {

        File newDest = new File(desiredDestPath);

        File downloadTarget = new File(eDrawingsApp.getAppContext().getExternalFilesDir(null).getPath() + "/" + newDest.getName());
        downloadTarget.delete();

        // Completion broadcasts arrive for any download, so the receiver takes the id from the
        // broadcast and handles only a successful row that has a local URI.
        mDownloadBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                    DownloadManager dm = (DownloadManager) context.getSystemService(DOWNLOAD_SERVICE);
                    long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);
                    Cursor c = dm.query(query);
                    if (c.moveToFirst()) {
                        int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                        if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                            String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            if (uriString != null) {
                                // desiredDestPath is captured when the receiver is created, so
                                // each receiver copies to the path it was built for.
                                processCompletedDownload(Uri.parse(uriString), desiredDestPath);
                            }
                        }
                    }
                    // The cursor is closed whether or not the row was usable.
                    c.close();
                }
            }
        };

        // Registered before enqueue, so a completion broadcast cannot arrive before the receiver
        // exists.
        registerReceiver(mDownloadBroadcastReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDestinationUri(Uri.fromFile(downloadTarget));
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        mDownloadedFileId = manager.enqueue(request);
    }

    /**
     * Caches the support action bar on first use and passes the name to ViewerUtils; updateUI sets
     * the toolbar title itself.
     */
    private void updateFileName(String fileName) {
        if (actionBar == null) {
            actionBar = getSupportActionBar();
        }
        ViewerUtils.setFilename(fileName);
    }

    // ------------- Toast Messages

    private void showFileToast(int stringId) {

        Resources res     = getResources();
        String toastText  = res.getString(stringId);
        String fileToast  = mFileName + ":" + "  " + toastText;

        Context context = getApplicationContext();
        int duration = Toast.LENGTH_LONG;

        Toast toast = Toast.makeText(context, fileToast, duration);
        toast.show();
    }

    private void showCopyErrorToast() {
        showFileToast(R.string.copy_error);
    }

    private void showFileReplacedToast() {
        showFileToast(R.string.replace_file);
    }

    private void showFileAddedToast() {
        showFileToast(R.string.add_file);
    }

    private void showInvalidTypeToast() {
        showFileToast(R.string.invalid_file_type);
    }

    /**
     * A restored activity does not download again. Otherwise a download is needed exactly when the
     * URI's path is not an existing local file.
     */
    private boolean mustDownloadFile(Bundle savedInstanceState,
                                     Uri contentUri) {

        // Restored from a saved state
        if ( savedInstanceState != null ) {
            return false;
        }

        return !new File(contentUri.getPath()).exists();
    }

    /**
     * This is a substring test, not a prefix test: any path that contains either folder path
     * counts.
     */
    private boolean fileInDocumentsFolder(String filePath) {
        if ( filePath.contains(ViewerUtils.MY_DOCUMENTS_PATH)
                || filePath.contains(ViewerUtils.SAMPLE_DOCUMENTS_PATH) )
            return true;
        else
            return false;
    }

    /**
     * Copies without loading; the load starts later from onAppInit through mShouldLoadFile. It
     * returns true once the extension passes, whatever the copy result. When a file of that name
     * is in the documents folder already, it asks first and returns false: the answer copies and
     * loads, or loads nothing.
     */
    private boolean copyUriToDocumentsFolder(Uri contentUri) {
        // Shows a toast and fails if the file extension is not a valid file type
        if (!ViewerUtils.isfileExtensionValidFileType(mFileNameExtension)) {
            showInvalidTypeToast();
            return false;
        }

        String desiredDestPath  = ViewerUtils.MY_DOCUMENTS_PATH + "/" + mFileName;
        File   destFile         = new File(desiredDestPath);

        if (destFile.exists()) {
            askForOverwrite(contentUri);
            return false;
        }

        saveFileToDocumentsFolderWithUniqueName(contentUri, false);

        return true;
    }


    /**
     * Files already inside the documents or sample folders are loaded where they are, with no
     * copy.
     */
    private boolean copyFileToDocumentsFolderIfNecessary(Uri contentUri) {
        if (fileInDocumentsFolder(mPath)) {
            return true;
        }

        return copyUriToDocumentsFolder(contentUri);
    }

    /**
     * Content URIs always go through the copy, whatever their source folder.
     */
    private boolean processContentUri(Uri contentUri) {
        return copyUriToDocumentsFolder(contentUri);
    }

    /**
     * Removes overlay object 1, the part menu set up by registerOverlays. Cardboard mode calls
     * this, and leaving that mode calls registerOverlays again.
     */
    private void unregisterOverlays() {
        ViewerOverlayManager.removeUIObject(1);
    }

    /**
     * When RegisterView returns false, object 1 is created from partmenu.html and registration is
     * tried once more.
     */
    private void registerOverlays() {
        if (! ViewerOverlayManager.RegisterView(1,
                mPartMenu) ) {
            ViewerOverlayManager.createUIObject(1, 3, 0.4f, "partmenu.html");

            ViewerOverlayManager.RegisterView(1, mPartMenu);
        }
    }

    private void showSettingsView() {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    /**
     * Shows the progress dialog and marks a load as running before anything else. A
     * password-protected file opened without a password starts MainActivity instead of loading.
     */
    private void startLoadFile(){
        showProgressDialog();
        mLoadingFile = true;

        if (mPassword != null || ! UIActions.isPasswordProtected(mPath) ) {
            new LoadFileTask(this).execute();
        } else {
            startMainActivity();
        }
    }

    final void startMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * SurfaceViewCallback hook that reports whether the viewer initialised; onActivityResult also
     * calls it. On success it sets the overlay display metrics before registering overlays, starts
     * a planned load unless one is already running, and starts a pending download now that setup
     * is done. On failure nothing happens.
     */
    @Override
    public void onAppInit(boolean success) {
        if(success) {
            ViewerOverlayManager.setDisplayMetrics(getWindowManager());

            registerOverlays();

            if (mShouldLoadFile && (!mLoadingFile) ) {
                startLoadFile();
            }

            if ( mFileNeedsDownload ) {
                downloadFileFromUri(getIntent().getData());
            }
        }
    }

    /**
     * Picks the new title by comparing the current one with the play string, ignoring case. The
     * engine toggle runs in both branches.
     */
    private void toggleAnimation(MenuItem item){
        Resources res = getApplicationContext().getResources();
        if (item.getTitle().toString().equalsIgnoreCase(res.getString(R.string.menu_play))) {
            item.setTitle(res.getString(R.string.menu_pause));
            UIActions.hideUIObject("PartMenu");
        } else {
            item.setTitle(res.getString(R.string.menu_play));
        }
        UIActions.toggleAnimation();
    }

    /**
     * The button's tag records the state: 0 shows play and 1 shows pause. Parsing toString handles
     * a tag given either as a string or as the Integer stored here. With any other tag the image
     * is not changed, but the engine still toggles.
     */
    public void OnAnimate(View button){
        ImageView buttonView = (ImageView) button;
        int tag = Integer.parseInt( buttonView.getTag().toString() );
        switch (tag) {
            case 0:
                buttonView.setImageResource(R.drawable.pause);
                buttonView.setTag(1);
                // The pulse stops itself while paused, so playing starts it again.
                mTimerHandler.removeCallbacks(mUpdateTimeTask);
                mTimerHandler.postDelayed(mUpdateTimeTask, UPDATE_PULSE_INTERVAL);
                TurnOffAllViewDialogs();
                // While a drawing animates, the markup button is disabled; pausing enables it
                // again.
                if ( ProFeatures.isValid() &&  UIActions.getModelType() == ViewerUtils.MODEL_TYPE_DRAWING) {
                    ViewerUtils.setImageButtonEnabled(getApplicationContext(), false, this.butMarkup, R.drawable.markup);
                }
                break;
            case 1:
                buttonView.setImageResource(R.drawable.play);
                buttonView.setTag(0);
                if ( ProFeatures.isValid() &&  UIActions.getModelType() == ViewerUtils.MODEL_TYPE_DRAWING) {
                    ViewerUtils.setImageButtonEnabled(getApplicationContext(), true, this.butMarkup, R.drawable.markup);
                }
                break;
        }
        UIActions.toggleAnimation();
    }

    /**
     * Only parts and assemblies can start live view. Without the camera permission, this requests
     * it with code 100 and returns without starting.
     */
    public void StartLiveView(){
        if(UIActions.getModelType() != ViewerUtils.MODEL_TYPE_PART && UIActions.getModelType() != ViewerUtils.MODEL_TYPE_ASSEMBLY)
            return;

        // Check if we have permission to use the camera
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, 100);
            return;
        }
        else
        {
            // If Start fails, nothing in the UI changes.
            if ( LiveView.getInstance().Start() ) {
                this.butAR.setSelected(true);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                this.liveViewVideo.InitVideo(this, mView);

                if (this.menuItemGetMarker!=null)
                    this.menuItemGetMarker.setVisible(true);
                if (this.menuItemVideo!=null)
                    this.menuItemVideo.setVisible(true);
                if (this.menuItemCalibrate!=null)
                    this.menuItemCalibrate.setVisible(true);
            }
        }
    }

    /**
     * Does nothing unless live view is enabled. Scale, flip and freeze are switched off through
     * their helpers before LiveView.Stop; the scale and freeze helpers call LiveView.jni.
     */
    public void StopLiveView(){
        if ( LiveView.getInstance().isLiveViewEnabled ) {
            ScaleButtonOnOff( false );
            FlipButtonOnOff( false );
            FreezeButtonOnOff( false );
            if (this.butRecenter!=null)
                this.butRecenter.setVisibility(View.GONE);
            if (this.butDropToSurface!=null)
                this.butDropToSurface.setVisibility(View.GONE);
            this.liveViewNoMarker.Hide();
            this.liveViewVideo.Hide();
            this.liveViewGlobalMarker.setVisibility( View.GONE );
            HideLiveViewCalibrate();
            LiveView.getInstance().Stop(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            butAR.setSelected(false);
            if (this.menuItemGetMarker!=null)
                this.menuItemGetMarker.setVisible(false);
            if (this.menuItemVideo!=null)
                this.menuItemVideo.setVisible(false);
            if (this.menuItemCalibrate!=null)
                this.menuItemCalibrate.setVisible(false);
        }
    }

    /**
     * Skipped while calibration or the example video is showing, so the overlay does not cover
     * them.
     */
    public void ShowLiveViewNoMarker(){
        if ( this.liveViewCalibrate.getVisibility() != View.VISIBLE && this.liveViewVideo.getVisibility() != View.VISIBLE ) {
            butGroup.setVisibility(View.GONE);
            this.liveViewNoMarker.Show();
         }
     }

    /**
     * The button bar comes back unless calibration is showing, because calibration keeps the bar
     * hidden.
     */
    public void HideLiveViewNoMarker(){
        if (this.liveViewCalibrate.getVisibility()!=View.VISIBLE )
            butGroup.setVisibility(View.VISIBLE);
        this.liveViewNoMarker.Hide();
    }

    public ComponentView getComponentView(){
            return mComponentListView;
    }

    public void ShowLiveViewVideo(){
        butGroup.setVisibility(View.GONE);
        this.liveViewVideo.Show();
    }

    /**
     * Only restores the button bar; the video view's own visibility is not changed here.
     */
    public void HideLiveViewVideo(){
        butGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Live view is stopped and the UI refreshed before the marker screen opens, so the screen
     * shows with live view off.
     */
    public void ShowLiveViewGlobalMarker(){
        StopLiveView();
        updateUI();
        butGroup.setVisibility(View.GONE);
        this.liveViewGlobalMarker.Show(this);
    }

    public void HideLiveViewGlobalMarker(){
        butGroup.setVisibility(View.VISIBLE);
        this.liveViewGlobalMarker.setVisibility( View.GONE );
    }

    /**
     * Hides the no-marker overlay first so it does not sit over the calibration screen, then turns
     * native calibration mode on. HideLiveViewCalibrate reverses the bar, the screen and the mode.
     */
    public void ShowLiveViewCalibrate(){
        this.liveViewNoMarker.Hide();
        butGroup.setVisibility(View.GONE);
        this.liveViewCalibrate.Show();
        LiveView.jni.SetCalibrationModeEnabled( true );
    }

    public void HideLiveViewCalibrate(){
        butGroup.setVisibility(View.VISIBLE);
        this.liveViewCalibrate.Hide();
        LiveView.jni.SetCalibrationModeEnabled( false );
    }

    /*
     * Called when a button is clicked
     *
     */
    public void OnButton(View v) {
        // Every button that reaches here first stops a running animation and resets the play
        // button to its play image and tag 0, which keeps OnAnimate's tag state in step. updateUI
        // runs after every case.
        if ( UIActions.isAnimating() ) {
            UIActions.toggleAnimation();
            butPlay.setImageResource(R.drawable.play);
            butPlay.setTag(0);
        }

        switch(v.getId()){
            case R.id.button_liveview_help:
            case R.id.button_liveview_pro_help:
                // A tap on a help overlay closes it only while live view is on.
                if ( LiveView.getInstance().isLiveViewEnabled ) {
                    this.liveViewHelp.setVisibility( View.GONE );
                }
                break;
            case R.id.button_ar:
                // Before live view is toggled, markup editing ends, the panels close and each
                // selected tool is switched off, so no tool stays selected across the switch. The
                // section tool in particular is kept by a different engine in each mode.
                EdwMarkup.endCurrentMarkupEdit();
                EdwMarkup.SetActiveComment(0);

                TurnOffAllViewDialogs();
                if ( butXSection.isSelected() ) {
                    SectionDialogState(false);
                    SectionButtonOnOff(false);
                }
                if ( butMarkup.isSelected() ) {
                    MarkUpDialogState(false);
                    MarkUpButtonOnOff(false);
                }
                if ( butMeasure.isSelected() ) {
                    MeasureDialogState(false);
                    MeasureButtonOnOff(false);
                }
                if ( butViews.isSelected() ) {
                    ViewDialogState(false);
                    ViewButtonOnOff(false);
                }

                if ( LiveView.getInstance().isLiveViewEnabled ) {
                    StopLiveView();
                } else {
                    StartLiveView();
                }
                break;
            case R.id.button_ar_scale:
                if ( LiveView.getInstance().isLiveViewEnabled ) {
                    ScaleButtonPressed();
                }
                break;
            case R.id.button_drop_to_surface:
                if ( LiveView.getInstance().isLiveViewEnabled ) {
                    LiveView.jni.Drop();
                }
                break;
            case R.id.button_ar_freeze:
                if ( LiveView.getInstance().isLiveViewEnabled ) {
                    FreezeButtonPressed();
                }
                break;
            case R.id.button_recenter:
                if ( LiveView.getInstance().isLiveViewEnabled ) {
                    LiveView.jni.Recenter();
                }
                break;
            case R.id.button_home:
                if ( LiveView.getInstance().isLiveViewEnabled ) {
                    LiveView.jni.Home();
                }
                else {
                    // Resetting the spinner to 0 fires onItemSelected when the position changes,
                    // which activates the first configuration or sheet and refreshes the UI.
                    UIActions.setHome();
                    if (configSpinner.isEnabled())
                        configSpinner.setSelection(0);
                }
                break;
            case R.id.button_explode:
                UIActions.toggleExplode();
                break;
            case R.id.button_views:
                if ( LiveView.getInstance().isLiveViewEnabled ) {
                    FlipButtonPressed();
                } else {
                    ViewButtonPressed();
                }
                break;
            case R.id.button_xsection:
                SectionButtonPressed();
                break;
            case R.id.button_measure:
                MeasureButtonPressed();
                break;
            case R.id.button_markup:
                MarkUpButtonPressed();
                break;
            case R.id.button_cardboard:
                // Cardboard mode closes the panels, stops measuring, closes and locks the drawer,
                // hides the toolbar and buttons, hides the system bars in sticky immersive mode,
                // forces landscape, keeps the screen on and removes the part menu overlay before
                // the stereo view starts. Only the full-screen group stays, to leave the mode, and
                // onSensorChanged then turns head rotation into view rotation.
                EdwMarkup.endCurrentMarkupEdit();
                EdwMarkup.SetActiveComment(0);
                TurnOffAllViewDialogs();
                MeasureButtonOnOff(false);
                if (drawslide!=null) {
                    drawslide.close();
                    drawslide.lock();
                }
                actionBar.hide();
                butGroup.setVisibility(View.GONE);
                getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY );
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                mPartMenu.setVisibility( View.GONE );
                unregisterOverlays();

                // Force layout update
                EdwRenderMgr.Update(true);

                UIActions.setCardboardStereoViewOn();
                mCardboardViewOn = true;
                butFullScreenGroup.setVisibility( View.VISIBLE );
                break;
            case R.id.button_screenshot:
                ScreenShotButtonPressed();
                break;
            case R.id.button_hsf:
                DumpHSF();
                break;
            case R.id.button_startPerf:
            	SavePerfResult();
                break;
            case  R.id.button_emono:
            case R.id.button_closefullscreen:
                // Both exit buttons leave full screen; the cardboard changes are undone only when
                // cardboard was on. onBackPressed repeats these steps.
                if ( mCardboardViewOn ) {
                    UIActions.setCardboardStereoViewOff();
                    mCardboardViewOn = false;
                    if (this.drawslide!=null)
                        this.drawslide.unlock();

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    registerOverlays();
                }
                mFullScreenOn = false;
                butFullScreenGroup.setVisibility( View.GONE );
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                butGroup.setVisibility(View.VISIBLE);
                actionBar.show();
                break;
        }

        updateUI();

    }

    @Override
    public void onClick(View v) {
        // The play button goes to OnAnimate; every other clickable view, the help overlays
        // included, goes to OnButton.
        switch( v.getId() ) {
            case R.id.button_play: {
                OnAnimate(v);
                break;
            }
            default: {
                OnButton(v);
                break;
            }
        }
    }

    /**
     * Looks at the text after the last dot, in lower case. Examples: plan.DWG and a.b.dxf give
     * true, plan gives false. A name with no dot is its own last token, so dwg on its own gives
     * true. A name made only of dots splits into an empty array, and the length check turns that
     * into false.
     */
    boolean isFileDwgOrDxf()
    {
        String[] file_tokens = mFileName.split("\\.");
        int last_token = file_tokens.length-1;
        if ( last_token >= 0 )
        {
            String name_suffix = file_tokens[ last_token ].toLowerCase();
            if ( name_suffix.equals( "dxf") || name_suffix.equals( "dwg") )
                return true;
        }
        return false;
    }

    /**
     * Rebuilds the state-dependent UI from UIActions and LiveView: the play image, the title, the
     * config or sheet spinner, and which buttons are enabled for the model type. It uses
     * actionBar, configSpinner, the adapter and panelIcon, so it expects initActionBar and
     * onCreateOptionsMenu to have run.
     */
    final void updateUI() {
        if (UIActions.isAnimating()) {
            butPlay.setSelected(true);
            butPlay.setImageResource(R.drawable.pause);
            butPlay.setTag(1);
        }

        // The adapter is cleared on every call and refilled below only when there are two or more
        // configurations or sheets.
        mConfigSheetArrayAdapter.clear();

        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mFileName);
        modelType = UIActions.getModelType();
        if (modelType == ViewerUtils.MODEL_TYPE_ASSEMBLY) {
            int iNumberOfConfigs = UIActions.getNumberOfConfigs();
            // Unnamed configurations get a generated label. Example: three configurations named
            // Default, an empty name and Large are listed as Default, Config 1, Large. With a
            // single configuration the spinner is hidden.
            if ( iNumberOfConfigs > 1 ) {
                configSpinner.setVisibility(View.VISIBLE);
                String strConfigName = "";
                for (int i=0; i<iNumberOfConfigs; i++) {
                    strConfigName = UIActions.getConfigNameAtIndex( i );
                    if ( strConfigName.isEmpty() )
                        mConfigSheetArrayAdapter.add("Config " + i);
                    else
                        mConfigSheetArrayAdapter.add(strConfigName);
                }
                    mConfigSheetArrayAdapter.notifyDataSetChanged();
            }
            else{
                configSpinner.setVisibility(View.GONE);
            }
            // Explode is offered only when the assembly has exploded views and live view is off.
            if ( UIActions.hasExplodes() && !LiveView.getInstance().isLiveViewEnabled){
                ViewerUtils.setImageButtonEnabled(getApplicationContext(), true, this.butExplode, R.drawable.exploded_views);
            }
            else {
                ViewerUtils.setImageButtonEnabled(getApplicationContext(), false, this.butExplode, R.drawable.exploded_views);
            }
            ViewerUtils.setImageButtonEnabled(getApplicationContext(), true, this.butViews, R.drawable.view_display);

            // In live view the AR button stays enabled so it can stop live view; play, cardboard
            // and markup are disabled, and the scale and freeze buttons appear.
            if ( LiveView.getInstance().isLiveViewEnabled ) {
                ViewerUtils.setImageButtonEnabled(getApplicationContext(), true, this.butAR, R.drawable.ar_on);
                ViewerUtils.setImageButtonEnabled(getApplicationContext(), false, this.butPlay, R.drawable.play);
                ViewerUtils.setImageButtonEnabled(getApplicationContext(), false, this.butCardboard, R.drawable.cardboard);
                if ( ProFeatures.isValid() )
                        ViewerUtils.setImageButtonEnabled(getApplicationContext(), false, this.butMarkup, R.drawable.markup);
                this.butScale.setVisibility(View.VISIBLE);
                this.butFreeze.setVisibility(View.VISIBLE);
            }
            else {
                ViewerUtils.setImageButtonEnabled(getApplicationContext(), deviceHasBackFacingCamera, this.butAR, R.drawable.ar);
                ViewerUtils.setImageButtonEnabled(getApplicationContext(), true, this.butPlay, UIActions.isAnimating() ? R.drawable.pause : R.drawable.play);
                ViewerUtils.setImageButtonEnabled(getApplicationContext(), true, this.butCardboard, R.drawable.cardboard);
                if (ProFeatures.isValid())
                    ViewerUtils.setImageButtonEnabled(getApplicationContext(), true, this.butMarkup, R.drawable.markup);
                this.butScale.setVisibility(View.GONE);
                this.butFreeze.setVisibility(View.GONE);
            }
            // Only assemblies get the component drawer and its menu icon.
            panelIcon.setVisible(true);
            mDrawer.setVisibility( View.VISIBLE );
            if (ProFeatures.isValid()) {
                if (! EdwMeasure.IsAllowed()) {
                    ViewerUtils.setImageButtonEnabled(getApplicationContext(), false, this.butMeasure, R.drawable.measure_tv);
                }
            }
        }
        else if (modelType == ViewerUtils.MODEL_TYPE_DRAWING) {
            {
                // In a drawing, multi-sheet files list their sheets in the spinner, with unnamed
                // sheets as Sheet i. Explode, views, cardboard, AR and, in pro, section are
                // disabled.
                int iNumberOfSheets = UIActions.getNumberOfSheets();
                if ( iNumberOfSheets > 1 ) {
                    configSpinner.setVisibility(View.VISIBLE);
                    String strSheetName = "";
                    for (int i=0; i<iNumberOfSheets; i++) {
                        strSheetName = UIActions.getSheetNameAtIndex( i );
                        if ( strSheetName.isEmpty() )
                            mConfigSheetArrayAdapter.add("Sheet " + i);
                        else
                            mConfigSheetArrayAdapter.add(strSheetName);
                    }
                    mConfigSheetArrayAdapter.notifyDataSetChanged();
                }
                else{
                    configSpinner.setVisibility(View.GONE);
                }
            }
            ViewerUtils.setImageButtonEnabled(getApplicationContext(), false, this.butExplode, R.drawable.exploded_views);
            ViewerUtils.setImageButtonEnabled(getApplicationContext(), false, this.butViews, R.drawable.view_display);
            ViewerUtils.setImageButtonEnabled(getApplicationContext(), false, this.butCardboard, R.drawable.cardboard);
            ViewerUtils.setImageButtonEnabled(getApplicationContext(), false, this.butAR, R.drawable.ar);
            panelIcon.setVisible(false);
            mDrawer.setVisibility( View.GONE );
            if ( ProFeatures.isValid() ){
                if (! EdwMeasure.IsAllowed()) {
                    ViewerUtils.setImageButtonEnabled(getApplicationContext(), false, this.butMeasure, R.drawable.measure_tv);
                }
                ViewerUtils.setImageButtonEnabled(getApplicationContext(), false, this.butXSection, R.drawable.section);
            }
        }
        else {
            // Parts and unknown model types follow the same live view rules as assemblies, but
            // explode is disabled and the drawer is hidden.
            ViewerUtils.setImageButtonEnabled(getApplicationContext(), false, this.butExplode, R.drawable.exploded_views);
            ViewerUtils.setImageButtonEnabled(getApplicationContext(), true, this.butViews, R.drawable.view_display);

            if ( LiveView.getInstance().isLiveViewEnabled ) {
                ViewerUtils.setImageButtonEnabled(getApplicationContext(), true, this.butAR, R.drawable.ar_on);
                ViewerUtils.setImageButtonEnabled(getApplicationContext(), false, this.butPlay, R.drawable.play);
                ViewerUtils.setImageButtonEnabled(getApplicationContext(), false, this.butCardboard, R.drawable.cardboard);
                if ( ProFeatures.isValid() )
                    ViewerUtils.setImageButtonEnabled(getApplicationContext(), false, this.butMarkup, R.drawable.markup);
                this.butScale.setVisibility(View.VISIBLE);
                this.butFreeze.setVisibility(View.VISIBLE);
            }
            else {
                ViewerUtils.setImageButtonEnabled(getApplicationContext(), deviceHasBackFacingCamera, this.butAR, R.drawable.ar);
                ViewerUtils.setImageButtonEnabled(getApplicationContext(), true, this.butPlay, UIActions.isAnimating() ? R.drawable.pause : R.drawable.play);
                ViewerUtils.setImageButtonEnabled(getApplicationContext(), true, this.butCardboard, R.drawable.cardboard);
                if ( ProFeatures.isValid() )
                    ViewerUtils.setImageButtonEnabled(getApplicationContext(), true, this.butMarkup, R.drawable.markup);
                this.butScale.setVisibility(View.GONE);
                this.butFreeze.setVisibility(View.GONE);
            }
            panelIcon.setVisible(false);
            mDrawer.setVisibility( View.GONE );
            int iNumberOfConfigs = UIActions.getNumberOfConfigs();
            if ( iNumberOfConfigs > 1 ) {
                configSpinner.setVisibility(View.VISIBLE);
                String strConfigName = "";
                for (int i=0; i<iNumberOfConfigs; i++) {
                    strConfigName = UIActions.getConfigNameAtIndex( i );
                    if ( strConfigName.isEmpty() )
                        mConfigSheetArrayAdapter.add("Config " + i);
                    else
                        mConfigSheetArrayAdapter.add(strConfigName);
                }
                    mConfigSheetArrayAdapter.notifyDataSetChanged();
            }
            else{
                configSpinner.setVisibility(View.GONE);
            }
            if ( ProFeatures.isValid() ) {
                if (!EdwMeasure.IsAllowed()) {
                    ViewerUtils.setImageButtonEnabled(getApplicationContext(), false, this.butMeasure, R.drawable.measure_tv);
                }
            }
        }
    }


    // Height of the toolbar in dp
    public int getToolBarHeight(){
        TypedArray tv =  getTheme().obtainStyledAttributes(new int[] {R.attr.actionBarSize});
        int actionBarHeightPx = tv.getDimensionPixelSize(0, -1);
        tv.recycle();

        // Convert from pixels to DP
        float densityDpi = getResources().getDisplayMetrics().densityDpi;
        return (int)(actionBarHeightPx / (densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }



    /**
     * Same routing as onItemSelected: the position picks a sheet for drawings and a configuration
     * otherwise, and then the UI is rebuilt.
     */
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        modelType = UIActions.getModelType();
        if (modelType == ViewerUtils.MODEL_TYPE_DRAWING) {
            UIActions.setActiveSheet(itemPosition);
        }
        else {
            UIActions.setActiveConfig(itemPosition);
        }
        updateUI();
        return true;
    }

    /**
     * The guard makes the panels, drawables and listeners a one-time setup, so onResume can call
     * this on every resume. The debug buttons are made INVISIBLE on each call, which unlike GONE
     * keeps their space in the layout.
     */
    private void createProViews(ViewGroup modelViewContainer) {
        if (!mProViewCreated) {
            mProViewCreated = true;


            this.xsectionView   = new XSectionView( this );
            {
                this.xsectionView.setTranslationX(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics()));
                // The section, measure and markup panels sit 132 dp below the toolbar, twice the
                // 66 dp used for the standard views; the result view sits directly under the
                // toolbar.
                this.xsectionView.setTranslationY(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, actionBarHeight + 132, getResources().getDisplayMetrics()));
                this.xsectionView.setVisibility( View.GONE );
                modelViewContainer.addView( this.xsectionView );
            }
            this.measureView = new MeasureView( this );
            {
                this.measureView.setTranslationX(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics()));
                this.measureView.setTranslationY(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, actionBarHeight + 132, getResources().getDisplayMetrics()));

                this.measureView.setVisibility( View.GONE );
                modelViewContainer.addView( this.measureView );
            }
            this.measureResultView = new MeasureResultView( this );
            {
                this.measureResultView.setTranslationX(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics()));
                this.measureResultView.setTranslationY(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, actionBarHeight, getResources().getDisplayMetrics()));

                this.measureResultView.setVisibility( View.INVISIBLE );
                modelViewContainer.addView( this.measureResultView );
            }
            this.markupView = new MarkupView( this );
            {
                this.markupView.setTranslationX(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics()));
                this.markupView.setTranslationY(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, actionBarHeight + 132, getResources().getDisplayMetrics()));

                this.markupView.setVisibility(View.GONE);
                modelViewContainer.addView(this.markupView);
            }
            // The comment list is 275 x 240 dp, placed 90 dp right and 68 dp down; markupView
            // keeps a reference to it.
            commentView = getLayoutInflater().inflate(R.layout.comment_list, null);
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 275, getResources().getDisplayMetrics());
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240, getResources().getDisplayMetrics());

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
            commentView.setLayoutParams(lp);
            {

                commentView.setTranslationX(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics()));
                commentView.setTranslationY(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 68, getResources().getDisplayMetrics()));

                commentView.setVisibility(View.GONE);
                modelViewContainer.addView(commentView);
            }
            markupView.commentView=commentView;
            this.noteView = new NoteView( this );
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            Display display = getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            // The note is two thirds of the display width but at least 320 px wide, and 200 dp
            // high rounded to pixels. Example: a 1080 px display gives 720 px, while a 400 px
            // display gives 266, which is raised to 320. At density 2.75, 200 dp is 550 + 0.5,
            // truncated to 550 px.
            width = Math.max(320, ( 2 * point.x ) / 3);
            height = (int) ((200 * displayMetrics.density) + 0.5f);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            this.noteView.setLayoutParams(layoutParams);
            this.noteView.setVisibility(View.GONE);
            {
                ((NoteView)this.noteView).markupView = markupView;
                // noteView and markupView hold references to each other; the NoteView casts rely
                // on noteView being created as a NoteView just above.
                modelViewContainer.addView(this.noteView);
            }
            markupView.noteView = (NoteView)this.noteView;

            if (this.butXSection!=null)
                this.butXSection.setVisibility(View.VISIBLE);
            if (this.butMeasure!=null)
                this.butMeasure.setVisibility(View.VISIBLE);
            if (this.butMarkup!=null)
                this.butMarkup.setVisibility(View.VISIBLE);

            {
                // Selected/normal button state drawables
                {
                    // Same first-match ordering as the AR drawables in initLayout.
                    StateListDrawable sld = new StateListDrawable();
                    sld.addState(new int[]{android.R.attr.state_selected}, getResources().getDrawable(R.drawable.measure_tv_sel));
                    sld.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(R.drawable.measure_tv));
                    sld.addState(new int[]{android.R.attr.state_enabled}, getResources().getDrawable(R.drawable.measure_tv));
                    this.butMeasure.setImageDrawable(sld);
                }
                {
                    StateListDrawable sld = new StateListDrawable();
                    sld.addState(new int[]{android.R.attr.state_selected}, getResources().getDrawable(R.drawable.section_sel));
                    sld.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(R.drawable.section));
                    sld.addState(new int[]{android.R.attr.state_enabled}, getResources().getDrawable(R.drawable.section));
                    this.butXSection.setImageDrawable(sld);
                }
                {
                    StateListDrawable sld = new StateListDrawable();
                    sld.addState(new int[]{android.R.attr.state_selected}, getResources().getDrawable(R.drawable.markup_sel));
                    sld.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(R.drawable.markup));
                    sld.addState(new int[]{android.R.attr.state_enabled}, getResources().getDrawable(R.drawable.markup));
                    this.butMarkup.setImageDrawable(sld);
                }
            }

            // The gesture, markup and measure listeners are registered only here, once; onDestroy
            // removes them when pro is valid.
            mListener_SingleTap = new EdwEvent_SingleTap(this);
            ViewerGestureListener.getInstance().addListener( GestureEvent.Gesture_SingleTap, mListener_SingleTap );

            mListener_DoubleTap = new EdwEvent_DoubleTap(this);
            ViewerGestureListener.getInstance().addListener( GestureEvent.Gesture_DoubleTap, mListener_DoubleTap );

            mListener_LongPress = new EdwEvent_LongPress(this);
            ViewerGestureListener.getInstance().addListener( GestureEvent.Gesture_LongPress, mListener_LongPress );

            mListener_MarkupChanged = new EdwEvent_MarkupChanged(this);
            EdwMarkup.getInstance().addListener(EdwMarkup.Event.Markup_CommentCreated, mListener_MarkupChanged);
            EdwMarkup.getInstance().addListener(EdwMarkup.Event.Markup_CommentDeleted, mListener_MarkupChanged);
            EdwMarkup.getInstance().addListener(EdwMarkup.Event.Markup_CommentModified, mListener_MarkupChanged);

            mListener_Measure_ResultsChanged = new EdwEvent_Measure_ResultsChanged(this);
            EdwMeasure.getInstance().addListener( EdwMeasure.Event.Measure_ResultsChanged, mListener_Measure_ResultsChanged );
        }

        if (this.butScreenShot!=null)
            this.butScreenShot.setVisibility(View.INVISIBLE);
        if (this.butHsfDump!=null)
            this.butHsfDump.setVisibility(View.INVISIBLE);
        if (this.butPerfTest!=null)
            this.butPerfTest.setVisibility(View.INVISIBLE);
    }

    /**
     * The share intent is built from mPath when the menu is created, so the file is attached only
     * if it is in the documents folder at that moment. The live view items follow
     * isLiveViewEnabled, pro hides the buy item and non-pro hides settings, and the drawer icon
     * shows for assemblies.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar
        getMenuInflater().inflate(R.menu.activity_modelview, menu);
        MenuItem item = menu.findItem(R.id.model_view_menu_share);
        this.theShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);

        // Share the model file as an email attachment
        this.theShareActionProvider.setShareIntent(CreateEmailIntent());

        this.theShareActionProvider.setOnShareTargetSelectedListener(new ShareTargetSelectedListener(this));

        buyProIcon = menu.findItem(R.id.model_view_buy_pro);
        settingsIcon=  menu.findItem(R.id.model_view_settings);
        saveIcon = menu.findItem(R.id.model_view_save);
        // Save starts hidden; onPrepareOptionsMenu shows it for pro users with unsaved changes.
        saveIcon.setVisible(false);
        boolean liveViewEnabled = LiveView.getInstance().isLiveViewEnabled;
        menuItemGetMarker     = menu.findItem( R.id.menu_liveview_get_marker);
        if (menuItemGetMarker !=null)
            menuItemGetMarker.setVisible( liveViewEnabled );
        menuItemVideo         = menu.findItem( R.id.menu_liveview_see_example_video);
        if (menuItemVideo !=null)
            menuItemVideo.setVisible( liveViewEnabled );
        menuItemCalibrate     = menu.findItem( R.id.menu_liveview_calibrate);
        if (menuItemCalibrate !=null)
            menuItemCalibrate.setVisible( liveViewEnabled );

        if (ProFeatures.isValid())
            buyProIcon.setVisible(false);
        else
            settingsIcon.setVisible(false);

        panelIcon = menu.findItem(R.id.model_view_drawer);
        // modelType may still be unknown when the menu is first created; updateUI sets panelIcon
        // again once the model type is known.
        if ( modelType == ViewerUtils.MODEL_TYPE_ASSEMBLY )
            panelIcon.setVisible(true);
        else
            panelIcon.setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch( menuItem.getItemId() ) {
            case R.id.model_view_fullscreen:{
                // Full screen hides the same UI as cardboard, but it keeps the orientation, the
                // screen-on setting and the part menu, and it closes the drawer without locking
                // it.
                EdwMarkup.endCurrentMarkupEdit();
                EdwMarkup.SetActiveComment(0);
                TurnOffAllViewDialogs();
                MeasureButtonOnOff(false);
                if (drawslide!=null) {
                    drawslide.close();
                }
                actionBar.hide();
                butGroup.setVisibility(View.GONE);
                getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY );
                mFullScreenOn = true;
                butFullScreenGroup.setVisibility( View.VISIBLE );
                return true;
            }
            case R.id.model_view_settings:
                showSettingsView();

                return true;
            case R.id.model_view_buy_pro:
                startActivity(new Intent( this, GoProActivity.class ));
                return true;
            case R.id.menu_liveview_get_marker:
                ShowLiveViewGlobalMarker();
                return true;
            case R.id.menu_liveview_see_example_video:
                ShowLiveViewVideo();
                return true;
            case R.id.menu_liveview_calibrate:
                ShowLiveViewCalibrate();
                return true;
            case R.id.model_view_drawer:
                drawslide.animateToggle( );
                return true;
            case R.id.model_view_save:
            {
                // Clicking a selected AR button runs OnButton, which stops live view; the direct
                // StopLiveView call also covers a live session whose button is not selected.
                if (LiveView.getInstance().isLiveViewEnabled) {
                    if ( butAR.isSelected() )
                        butAR.performClick();
                    StopLiveView();
                }
                EdwMarkup.endCurrentMarkupEdit();
                TurnOffAllViewDialogs();
                MeasureButtonOnOff(false);
                saveFile();
                return true;
            }
            case R.id.report_a_problem:
            {
                Uri webpage = Uri.parse(getResources().getString(R.string.report_problem_address));
                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);

                // resolveActivity stops the app from starting an intent that no installed app can
                // handle, which would throw ActivityNotFoundException.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }

                return true;
            }
            case R.id.help_edrw_modelView: {
                // In live view, help is an overlay brought above everything else; otherwise
                // HelpActivity opens.
                if ( LiveView.getInstance().isLiveViewEnabled ){
                    this.liveViewHelp.setVisibility( View.VISIBLE );
                    this.liveViewHelp.bringToFront();
                }
                else
                    startActivity(new Intent(this, HelpActivity.class));
                return true;
            }
            case android.R.id.home:
                // This is called when the Home (Up) button is pressed
                // in the action bar.
                requestNavigateUp();


                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 1 shows the retry text. The positive button checks the licence again on retry, and
        // otherwise opens the store listing.
        boolean isRetry = (id == 1);

        Dialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.unlicensed_dialog_title)
                .setMessage(isRetry ? R.string.unlicensed_dialog_retry_body :
                        R.string.unlicensed_dialog_body)
                .setPositiveButton(isRetry ? R.string.retry_button : R.string.buy_button, new LicenseRetryClickListener(this, isRetry))

                .setNegativeButton(R.string.quit_button, new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishAll();
                    }
                })
                .create();
        return dialog;
    }


    public void finishAll() {
        this.finish();
    }

    /**
     * In live view this only stops live view and does not navigate. Otherwise, unsaved changes
     * raise a question whose Yes goes to SaveAndNavigateUpClickListener and whose No goes to
     * NavigateUpClickListener. The wording mentions saving as an eDrawings file unless the
     * extension is already an eDrawings one.
     */
    public void requestNavigateUp() {
        EdwMarkup.endCurrentMarkupEdit();
        EdwMarkup.SetActiveComment(0);
        TurnOffAllViewDialogs();
        if (LiveView.getInstance().isLiveViewEnabled) {
            if ( butAR.isSelected() )
                butAR.performClick();
            StopLiveView();
        } else {
            if (EdwDoc.IsDirty()) {
                String qMsg = "This will save as an eDrawings file.\nDo you want to save this file?";
                if (ViewerUtils.isEDrawingsExtension(mFileNameExtension)) {
                    qMsg = "Do you want to save this file?";
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(qMsg);
                builder.setPositiveButton("Yes", new SaveAndNavigateUpClickListener(this));
                builder.setNegativeButton("No", new NavigateUpClickListener(this));

                builder.create().show();

            } else {
                NavUtils.navigateUpTo(this, createUpIntent());
            }
        }
    }

    /**
     * Returns 0 without saving when nothing has changed. An entity in edit mode is closed before
     * EdwDoc.SaveFile and reopened after, whatever the result. A non-zero result shows an alert
     * and keeps the dirty flag; zero clears it and rebuilds the menu so that onPrepareOptionsMenu
     * hides Save.
     */
    public int saveFile(){
        if ( !EdwDoc.IsDirty() )
            return 0;

        long entity = EdwMarkup.GetEntityInEditMode();
        if (entity != 0) {
            EdwMarkup.EndEditMode(true);
        }

        int ret = EdwDoc.SaveFile();

        if (entity != 0)
            EdwMarkup.StartEditMode(entity);

        if ( ret != 0 ) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("File save failed");
            builder.setPositiveButton("OK", null);
            builder.setCancelable(true);
            builder.create().show();
        } else {
            EdwDoc.SetDirty(false);
            invalidateOptionsMenu();
        }

        return ret;
    }

    @Override
    public boolean onPrepareOptionsMenu( Menu menu ) {
        // Fetched again on each preparation, because the menu may have been rebuilt.
        saveIcon = menu.findItem(R.id.model_view_save);
        if ( ProFeatures.isValid() && EdwDoc.IsDirty() )
            saveIcon.setVisible(true);
        else
            saveIcon.setVisible(false);

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Setup runs in this order: native singletons, camera scan, folders and native libraries,
     * import of the intent's file, sensors, progress dialog, licence and billing helpers, layout,
     * action bar, and finally the file-load listener. The load itself waits for onAppInit.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //lets make sure we aren't debuggable
        boolean isDebuggable = ( 0 != ( getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE ) );
        if (isDebuggable)
            finish();


        mInitialProSetting = ProFeatures.isValid();

        // init core classes
        EdwDoc          docMgr    = EdwDoc.getInstance();
		EdwMarkup       markupMgr = EdwMarkup.getInstance();
		EdwMeasure      measureMgr= EdwMeasure.getInstance();
		EdwXSection     sectionMgr= EdwXSection.getInstance();
		EdwConfigMgr    configMgr = EdwConfigMgr.getInstance();
		EdwComponentTree treeMgr  = EdwComponentTree.getInstance();
		LiveView        liveViewMgr = LiveView.getInstance();

        // Any back-facing camera sets the flag; on front-only devices AR stays disabled.
        int cameraCount = Camera.getNumberOfCameras();
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.CameraInfo caminfo = new Camera.CameraInfo();
            Camera.getCameraInfo(camIdx, caminfo);
            if (caminfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                deviceHasBackFacingCamera = true;
            }
        }

        // Folders and native libraries are prepared before the import below, which copies into the
        // documents folder.
        ViewerUtils.createApplicationDirectoriesIfNecessary();
        ViewerUtils.LoadNativeLibs();
        SettingsActivity.initSettings(getApplicationContext());

        // The intent must carry a data URI with a scheme; each branch below dereferences it.
        Uri contentUri = getIntent().getData();
        getExtraIntentData();

        getWindow().setStatusBarColor(Color.BLACK);

        boolean fileReady = false;

        // The URI scheme picks the import path. Content URIs are copied into the documents folder
        // under the name ViewerUtils reports. File URIs are copied only when they lie outside the
        // documents and sample folders. Any other scheme is downloaded later if its path is not a
        // file on this device. A copy onto a name already in the documents folder asks first.
        if(contentUri.getScheme().equalsIgnoreCase("content")) {

            // The name comes from ViewerUtils for the content URI, and getName drops any directory
            // part.
            mFileName = new File(ViewerUtils.getFilenameForContentUri(this, contentUri)).getName();

            mFileNameExtension  = ViewerUtils.fileExtension( new File(mFileName) );
            // This returns true once the extension is valid, before the copy result is known, and
            // false while the user is asked about a name clash. A failed copy shows a toast and
            // opens MainActivity instead.
            fileReady = processContentUri(contentUri);
            // mPath is the copy after a successful copy and otherwise still the URI's path, for
            // which File.length gives 0 when no such file exists.
            File file = new File(mPath);
            mFileSize = file.length();
        }

        else if(contentUri.getScheme().equalsIgnoreCase("file")) {
            // For a file URI, the name and size come straight from the source path.
            File sourceFile = new File(contentUri.getPath());
            mFileName       = sourceFile.getName();
            mFileNameExtension = ViewerUtils.fileExtension( new File(mFileName) );
            mFileSize = sourceFile.length();

            fileReady = copyFileToDocumentsFolderIfNecessary(contentUri);
        }

        else {
            // For other schemes, a path that is a local file is handled like a file URI. Otherwise
            // the download is deferred to onAppInit and fileReady stays true.
            File sourceFile = new File(contentUri.getPath());
            mFileName       = sourceFile.getName();
            mFileNameExtension = ViewerUtils.fileExtension( new File(mFileName) );
            mFileSize = sourceFile.length();
            mFileNeedsDownload = mustDownloadFile(savedInstanceState, contentUri);
            fileReady          = true;

            if ( mFileNeedsDownload ) {

                // do the download once all of the init is finished
            } else {
                fileReady = copyFileToDocumentsFolderIfNecessary(contentUri);
            }
        }

        // The file loads on onAppInit only on a fresh start with nothing to download and a file
        // ready. Example: a content URI copied without a clash gives true; a name clash gives
        // false and leaves the choice to the dialog's listeners; a restored activity gives false;
        // a pending download gives false, and processCompletedDownload starts the load instead.
        mShouldLoadFile = (savedInstanceState==null) && !mFileNeedsDownload && fileReady;
        mCardboardViewOn = false;

        // The sensor listeners stay registered until onDestroy, and onSensorChanged ignores events
        // outside cardboard mode. Rotation vectors arrive at the UI rate and accelerometer
        // readings at the normal rate.
        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mRotationSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        mAccelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorManager.registerListener(this, mRotationSensor, SensorManager.SENSOR_DELAY_UI);
        mSensorManager.registerListener(this, mAccelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);

        // The acceleration fields start at rest: no acceleration beyond gravity, and both readings
        // equal to standard gravity.
        mAccel = 0.00f;
        mAccelCurrent = SensorManager.GRAVITY_EARTH;
        mAccelLast = SensorManager.GRAVITY_EARTH;
        setupProgressDialog();

        // A load still in progress from an earlier instance leaves the static flag set, so the new
        // dialog is shown.
        if (mIsProgressDialogShowing)
            showProgressDialog();

        // APP VALIDATION
        mLicenseHelper = new LicenseHelper( this );
        mProHelper = new ProPurchaseHelper( this );
        mProHelper.connectBillingClient();

        // initLayout must run before initActionBar, which needs the spinner from the layout and
        // the action bar set from the toolbar.
        initLayout(savedInstanceState, true);

        initActionBar();

        // Registered last; onDestroy removes it.
        mListener_FileLoadFinished = new FileLoadFinishedHandler(this);
        EdwDoc.getInstance().addListener(EdwDoc.Event.FileIO_FileLoadFinished, mListener_FileLoadFinished);

    }

    /**
     * Builds the up indicator from two layers, the back arrow and the launcher icon to its right,
     * with the arrow centred vertically. Example: a 24 px arrow and a 48 px icon give diff 12. The
     * arrow is inset 12 px top and bottom and 24 px right, the icon 24 px left, for an intrinsic
     * size of 72 x 48.
     */
    private void initActionBar()
    {
        actionBar = getSupportActionBar();

        Drawable img1 = ContextCompat.getDrawable(this, R.drawable.navigation_previous_item);
        Drawable img2 = ContextCompat.getDrawable(this, R.drawable.ic_launcher);
        int diff = ((img2.getIntrinsicWidth()-img1.getIntrinsicWidth())/2);
        LayerDrawable ld = new LayerDrawable(new Drawable[]{img1,img2});
        ld.setLayerInset(0,0,diff,img1.getIntrinsicWidth(),diff);
        ld.setLayerInset(1,img1.getIntrinsicWidth(),0,0,0);
        actionBar.setHomeAsUpIndicator(ld);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        updateFileName(mFileName);

        // The spinner starts hidden; updateUI fills the adapter and shows the spinner when a model
        // has several configurations or sheets.
        mConfigSheetArrayAdapter = new ArrayAdapter(this, R.layout.spinner);
        mConfigSheetArrayAdapter.setDropDownViewResource(R.layout.spinner);

        configSpinner = (Spinner) findViewById(R.id.spinner);
        configSpinner.setAdapter(mConfigSheetArrayAdapter);
        configSpinner.setOnItemSelectedListener(this);
        configSpinner.setVisibility(View.GONE);
    }

    /**
     * The spinner position is the index of the sheet for drawings and of the configuration
     * otherwise, matching the order in which updateUI added the names.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
         modelType = UIActions.getModelType();
        if (modelType == ViewerUtils.MODEL_TYPE_DRAWING) {
            UIActions.setActiveSheet(position);
        }
        else {
            UIActions.setActiveConfig(position);
        }
        updateUI();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Marks the app as going to the background when the user leaves; onResume clears the mark.
     */
    @Override
    public void onUserLeaveHint() {
        ViewerUtils.setBackground(true);
    }

    /**
     * Back navigates up only outside cardboard and full screen. Otherwise it undoes those modes
     * with the same steps as the close buttons in OnButton.
     */
    @Override
    public void onBackPressed() {
        if (!mFullScreenOn && !mCardboardViewOn) {
            requestNavigateUp();
        } else {
            if ( mCardboardViewOn ) {
                UIActions.setCardboardStereoViewOff();
                mCardboardViewOn = false;
                if (this.drawslide!=null)
                    this.drawslide.unlock();

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                registerOverlays();
            }
            mFullScreenOn = false;
            butFullScreenGroup.setVisibility( View.GONE );
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            butGroup.setVisibility(View.VISIBLE);
            actionBar.show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ViewerUtils.setBackground(true);
        // This uses cancel rather than killProgressDialog, so the static flag stays set and a
        // recreated activity shows the dialog again.
        if ( null != mProgressDialog ) {
            mProgressDialog.cancel();
        }

        // stop and shutdown camera
        if ( butAR.isSelected() )
            butAR.performClick();

        StopLiveView();

    }

    /**
     * Releases the dialog, the download receiver, the pulse handler, the pro panels and listeners,
     * the file-load and sensor listeners, the LiveView listeners, the licence and billing helpers,
     * LiveView itself and then the live view screens. The pro block runs only if pro is valid at
     * this point.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mProgressDialog != null) {
            killProgressDialog();
        }
        if (mDownloadBroadcastReceiver != null) {
            unregisterReceiver(mDownloadBroadcastReceiver);
        }
        if (mTimerHandler != null) {
            mTimerHandler.removeCallbacks(mUpdateTimeTask);
            mTimerHandler = null;
        }

        if (ProFeatures.isValid()) {
            if (xsectionView != null)
                xsectionView.cleanup();
            if (measureView != null)
                measureView.cleanup();
            if (measureResultView != null)
                measureResultView.cleanup();
            if (markupView != null)
                markupView.cleanup();

            ViewerGestureListener.getInstance().removeListener( GestureEvent.Gesture_SingleTap, mListener_SingleTap );
            mListener_SingleTap = null;
            ViewerGestureListener.getInstance().removeListener( GestureEvent.Gesture_DoubleTap, mListener_DoubleTap );
            mListener_DoubleTap = null;
            ViewerGestureListener.getInstance().removeListener( GestureEvent.Gesture_LongPress, mListener_LongPress );
            mListener_LongPress = null;

            EdwMarkup.getInstance().removeListener(EdwMarkup.Event.Markup_CommentCreated, mListener_MarkupChanged);
            EdwMarkup.getInstance().removeListener(EdwMarkup.Event.Markup_CommentDeleted, mListener_MarkupChanged);
            EdwMarkup.getInstance().removeListener(EdwMarkup.Event.Markup_CommentModified, mListener_MarkupChanged);
            mListener_MarkupChanged = null;

            EdwMeasure.getInstance().removeListener( EdwMeasure.Event.Measure_ResultsChanged, mListener_Measure_ResultsChanged );
            mListener_Measure_ResultsChanged = null;
        }

        EdwDoc.getInstance().removeListener(EdwDoc.Event.FileIO_FileLoadFinished, mListener_FileLoadFinished);
        mListener_FileLoadFinished = null;
        mSensorManager.unregisterListener(this);

        LiveView.getInstance().removeListener( LiveView.Event.LiveView_ScaleIsFull, mListener_ScaleIsFull );
        mListener_ScaleIsFull = null;
        LiveView.getInstance().removeListener( LiveView.Event.LiveView_ScaleIsNotFull, mListener_ScaleIsNotFull );
        mListener_ScaleIsNotFull = null;
        LiveView.getInstance().removeListener(LiveView.Event.LiveView_IsOnFloor, mListener_IsOnFloor);
        mListener_IsOnFloor = null;
        LiveView.getInstance().removeListener(LiveView.Event.LiveView_IsOffFloor, mListener_IsOffFloor);
        mListener_IsOffFloor = null;
        LiveView.getInstance().removeListener(LiveView.Event.LiveView_IsCentered, mListener_IsCentered);
        mListener_IsCentered = null;
        LiveView.getInstance().removeListener(LiveView.Event.LiveView_IsNotCentered, mListener_IsNotCentered);
        mListener_IsNotCentered = null;
        LiveView.getInstance().removeListener(LiveView.Event.LiveView_MarkerDetected, mListener_MarkerDetected);
        mListener_MarkerDetected = null;
        LiveView.getInstance().removeListener(LiveView.Event.LiveView_MarkerNotDetected, mListener_MarkerNotDetected);
        mListener_MarkerNotDetected = null;
        LiveView.getInstance().removeListener(LiveView.Event.LiveView_FirstRenderComplete, mListener_FirstRenderComplete);
        mListener_FirstRenderComplete = null;

        if (mLicenseHelper != null)
            mLicenseHelper.onDestroy();
        if (mProHelper != null)
            mProHelper.onDestroy();

        LiveView.getInstance().onDestroy();

        if (scaleView != null)
            scaleView.cleanup();
        if (liveViewVideo != null)
            liveViewVideo.cleanup();
        if (liveViewGlobalMarker != null)
            liveViewGlobalMarker.cleanup();
        if (liveViewNoMarker != null)
            liveViewNoMarker.cleanup();
        if (liveViewCameraProperties != null)
            liveViewCameraProperties.cleanup();
        if (liveViewCalibrate != null)
            liveViewCalibrate.cleanup();
        if (freezeView != null)
            freezeView.cleanup();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with result code 1 runs onAppInit(true) again after 400 ms on the main
        // thread; any other result only reaches the superclass.
        if(requestCode == 1 && resultCode == 1){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ModelViewActivity.this.onAppInit(true);
                }
            }, 400);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ViewerUtils.isBackground()) {
            ViewerUtils.setBackground(false);
        }

        // When pro is valid on resume, the pro panels are built (once, through the guard in
        // createProViews) and the buy item is swapped for settings.
        if (ProFeatures.isValid()){
            ViewGroup modelViewContainer = (ViewGroup) findViewById(R.id.modelview_container);
            mInitialProSetting = ProFeatures.isValid();
            createProViews(modelViewContainer);
            if (buyProIcon!=null)
                buyProIcon.setVisible(false);
            if (settingsIcon!=null)
                settingsIcon.setVisible(true);
        }
    }

    @Override
    public void onSurfaceViewChanged() {
        // Closes the standard-view and flip popups whenever the surface reports a change.
        if (stdViews.getVisibility() == View.VISIBLE)
            stdViews.setVisibility(View.GONE);
        if (flipView.getVisibility() == View.VISIBLE)
            flipView.setVisibility(View.GONE);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only rotation events in cardboard mode, outside live view and while no load runs move
        // the view. Some devices report more than four rotation-vector values, and only the first
        // four are passed on.
        if (!mLoadingFile &&  mCardboardViewOn && !LiveView.getInstance().isLiveViewEnabled ) {
            if (event.sensor == mRotationSensor) {
                if (event.values.length > 4) {
                    float[] truncatedRotationVector = new float[4];
                    System.arraycopy(event.values, 0, truncatedRotationVector, 0, 4);
                    updateRotateSensor(truncatedRotationVector);
                } else {
                    updateRotateSensor(event.values);
                }
            }
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Turns head movement into rotation deltas. The rotation matrix is remapped so the device's Z
     * axis takes the place of Y, then converted to yaw and pitch in degrees with the sign
     * reversed. A change of more than 2 degrees from the stored baseline sets a delta of three
     * times the change and moves the baseline. Pitch is checked before yaw, so each event moves
     * one axis. Example: pitch going from 10 to 13.5 gives (10 - 13.5) * 3 = -10.5, which exceeds
     * 1 and is sent as setRotate(0, -10.5).
     */
    @SuppressWarnings("ResourceType")
    private void updateRotateSensor(float[] rotationVector){
        if ( mCardboardViewOn && !LiveView.getInstance().isLiveViewEnabled ) {
            float[] rMat = new float[9];

            SensorManager.getRotationMatrixFromVector(rMat, rotationVector);

            float[] retMat = new float[9];
            SensorManager.remapCoordinateSystem(rMat, SensorManager.AXIS_X, SensorManager.AXIS_Z, retMat);

            float[] orientationVector = new float[3];
            SensorManager.getOrientation(retMat, orientationVector);
            float yawValue = orientationVector[0] * FROM_RADS_TO_DEGS;
            float pitchValue = orientationVector[1] * FROM_RADS_TO_DEGS;
            float rollValue = orientationVector[2];

            // Baselines both exactly 0 are taken as no reading yet, so the first event only sets
            // them.
            if ( SensorPitch == 0.0f && SensorYaw == 0.0f ) {
                SensorPitch = pitchValue;
                SensorYaw = yawValue;
            }

            if ( Math.abs(SensorPitch - pitchValue) > 2 ) {
                SensorPitchDelta = ( SensorPitch - pitchValue ) * 3;
                SensorPitch = pitchValue;
            }
            else if ( Math.abs(SensorYaw - yawValue) > 2 ) {
                SensorYawDelta = ( SensorYaw - yawValue ) * 3;
                SensorYaw = yawValue;
            }


            if ( Math.abs(SensorPitchDelta) > 1 || Math.abs(SensorYawDelta) > 1 ) {
                UIActions.setRotate(SensorYawDelta, SensorPitchDelta);
                SensorPitchDelta = 0.0f;
                SensorYawDelta = 0.0f;
            }

        }
    }

    //rotate sensor variables
    private final int SENSOR_DELAY = 500000;
    /**
     * Multiplying radians by -57 gives degrees with the sign reversed, so the view turns opposite
     * to the raw angle. Example: 0.1 rad becomes -5.7.
     */
    private final int FROM_RADS_TO_DEGS = -57;
    private float SensorPitch = 0.0f;
    private float SensorYaw = 0.0f;
    private float SensorYawDelta = 0.0f;
    private float SensorPitchDelta = 0.0f;
    private boolean SensorRollHome = false;
    private boolean SensorRollUp = false;

    /**
     * Pro gesture listeners, set in createProViews and removed and nulled in onDestroy.
     */
    private EdwEvent_SingleTap mListener_SingleTap;
    private EdwEvent_DoubleTap mListener_DoubleTap;
    private EdwEvent_LongPress mListener_LongPress;

    /***** LiveView Event Handling ******/
    private LiveView_ScaleIsFull mListener_ScaleIsFull;
    private LiveView_ScaleIsNotFull mListener_ScaleIsNotFull;

    private OnFloorHandler mListener_IsOnFloor;
    private OffFloorHandler mListener_IsOffFloor;

    private CenteredHandler mListener_IsCentered;
    private NotCenteredHandler mListener_IsNotCentered;

    private LiveView_MarkerDetected mListener_MarkerDetected;
    private MarkerNotDetectedHandler mListener_MarkerNotDetected;

    private LiveView_FirstRenderComplete mListener_FirstRenderComplete;
    /***********************************/

    /***** Markup Event Handling ******/
    private EdwEvent_MarkupChanged mListener_MarkupChanged;
    /***********************************/

    /***** Measure Event Handling ******/
    private EdwEvent_Measure_ResultsChanged mListener_Measure_ResultsChanged;
    /***********************************/


    /***** FileLoad Event Handling ******/
    private FileLoadFinishedHandler mListener_FileLoadFinished;
        /***** Markup note view variables******/
        View noteView;
        /**
         * noteView and commentView exist only after createProViews; markupView holds references to
         * both.
         */
        View  commentView;
        /***************/

    class EdwEvent_FileLoadFinished extends SurfaceViewCallback.ViewerGestureListenerEvent {
        ModelViewActivity mActivity;

        public EdwEvent_FileLoadFinished(ModelViewActivity activity){
            mActivity = activity;
        }

        @Override
        public void event(){
        }
    }

    /**
     * On a single tap in model view, nothing happens while a markup entity is being edited. A tap
     * on a comment, with neither the measure nor the section panel open, opens the comment's
     * popup. Any other tap in pro closes the comment card and, unless the section or measure panel
     * is open, all panels.
     */
    class EdwEvent_SingleTap extends SurfaceViewCallback.ViewerGestureListenerEvent {
        ModelViewActivity mActivity;

        public EdwEvent_SingleTap(ModelViewActivity activity){
            super(new SingleTapHandler(activity));
            mActivity = activity;
        }

        @Override
        public void event() {
            if ( !LiveView.getInstance().isLiveViewEnabled ) {
                long entity = EdwMarkup.GetEntityInEditMode();
                if (entity != 0) {
                } else if ((EdwMarkup.GetEntityAtHitPoint(EdwMarkup.CommentTypes.ALL) != 0) &&
                        (measureView==null || measureView.getVisibility() != View.VISIBLE) &&
                        (xsectionView==null || xsectionView.getVisibility() != View.VISIBLE)
                        ) {
                    markupView.createUI_popup();
                    markupView.commentCardVisible = true;
                } else if ( ProFeatures.isValid() ) {

                    markupView.dismissCommentCard();
                    if (xsectionView!=null) {
                        // measureView has no null check here because createProViews creates it
                        // together with xsectionView.
                        if (xsectionView.getVisibility() != View.VISIBLE && measureView.getVisibility() != View.VISIBLE)
                            TurnOffAllViewDialogs();
                    }
                    else{
                        TurnOffAllViewDialogs();
                    }
                }
            }
        }
    }

    /**
     * On a double tap with a measure distance type active, a positive pick result replaces the
     * measurements with that pick, 0 ends the distance tool, and a negative result does nothing.
     * Otherwise a comment under the tap becomes active and is found in the list, with animations
     * locked. With no comment hit, an active comment that has a note, or a note in edit, gets a
     * note card.
     */
    class EdwEvent_DoubleTap extends SurfaceViewCallback.ViewerGestureListenerEvent {

    ModelViewActivity mActivity;

        public EdwEvent_DoubleTap(ModelViewActivity activity){
        mActivity = activity;
    }

        @Override
        public void event(){
            if ( !LiveView.getInstance().isLiveViewEnabled ) {
                if (EdwMeasure.GetActiveDistanceType() != 0) {
                    final int result = EdwMeasure.CurrentPickDetails();
                    if (result > 0) {
                        // keep focus and pick details in place - expose the current pick details dialog
                        EdwMeasure.ClearMeasurements();
                        EdwMeasure.AddPickDetailsToMeasurement(result);
                        EdwMeasure.setEditVertexMode(measureResultView.mEditVertexMode);
                    } else if ( result == 0)
                        EdwMeasure.EndDistToolMeasurement(true);
                } else {
                    long entity = EdwMarkup.GetEntityAtHitPoint(EdwMarkup.CommentTypes.ALL);
                    if (entity != 0) {
                        EdwMarkup.SetActiveComment( entity );
                        markupView.findCommentInList( entity );
                        if (!LiveView.getInstance().isLiveViewEnabled) {
                            ViewerGestureListener.getInstance().lockAnimations(true);
                        }
                    } else {
                        long activeComment = EdwMarkup.GetActiveComment();
                        long noteInEdit = EdwMarkup.GetEntityInEditMode();
                        if (activeComment != 0) {
                            long note = EdwMarkup.GetFirstNote(activeComment);
                            if (note != 0 || noteInEdit != 0) {
                                EdwMarkup.AddNoteCard(activeComment);
                                markupView.findCommentInList( activeComment );
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A long press in pro model view adds a comment. It first clears the comment card, the list
     * and the active comment and ends any edit. The flag on markupView is set before AddComment
     * and cleared again only if AddComment returns false. On success the section panel hides and
     * the markup panel shows.
     */
    class EdwEvent_LongPress extends SurfaceViewCallback.ViewerGestureListenerEvent {
        ModelViewActivity mActivity;

        public EdwEvent_LongPress(ModelViewActivity activity){
            mActivity = activity;
        }

        @Override
        public void event(){
            if ( ProFeatures.isValid() && !LiveView.getInstance().isLiveViewEnabled ) {
                markupView.dismissCommentCard();
                commentView.setVisibility(View.GONE);
                EdwMarkup.SetActiveComment(0);
                long entityInEdit = EdwMarkup.GetEntityInEditMode();
                if (entityInEdit != 0) {
                    // end the edit of the comment currently being edited before adding a new one
                    EdwMarkup.endCurrentMarkupEdit();
                }

                markupView.isCommentAddedByLongPress = true;
                boolean ret = EdwMarkup.AddComment();
                if (!ret) {
                    markupView.isCommentAddedByLongPress = false;
                }
                else {
                    // hide the XSection card
                    xsectionView.setVisibility(View.GONE);
                    markupView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Registered for comment created, deleted and modified events. Each event redraws the active
     * comment's circle through drawActiveCircle, first with false and then with true.
     */
    class EdwEvent_MarkupChanged extends SurfaceViewCallback.ViewerGestureListenerEvent {

        ModelViewActivity mActivity;

        public EdwEvent_MarkupChanged(ModelViewActivity activity){
            super(new MarkupChangedHandler(activity));
            mActivity = activity;
        }

        @Override
        public void event(){
            markupView.drawActiveCircle( EdwMarkup.GetActiveComment(), false );
            markupView.drawActiveCircle( EdwMarkup.GetActiveComment(), true );
        }
    }

    /**
     * Registered for Measure_ResultsChanged; each change is passed to the result view as an added
     * measurement.
     */
    class EdwEvent_Measure_ResultsChanged extends SurfaceViewCallback.ViewerGestureListenerEvent {
        ModelViewActivity mActivity;

        public EdwEvent_Measure_ResultsChanged(ModelViewActivity activity){
            super(new MeasureResultsChangedHandler(activity));
            mActivity = activity;
        }

        @Override
        public void event(){
            measureResultView.resultView_MeasurementAdded();
        }
    }

    /**
     * When the native side reports that the scale is full, scaling is switched off, its button
     * hidden and the device vibrated. The pattern is off 0 ms, on 90, off 100, on 90, off 100,
     * which gives two short pulses. showScaleBadge makes this run once until
     * LiveView_ScaleIsNotFull.
     */
    class LiveView_ScaleIsFull extends SurfaceViewCallback.ViewerGestureListenerEvent {
        ModelViewActivity mActivity;

        public LiveView_ScaleIsFull(ModelViewActivity activity){
            mActivity = activity;
        }

        @Override
        public void event(){
            if ( !ModelViewActivity.this.showScaleBadge ) {
                ModelViewActivity.this.showScaleBadge = true;
                LiveView.jni.SetScaleGestureActive(false);
                ScaleDialogState( false );
                ScaleButtonOnOff(false);
                if (ModelViewActivity.this.butScale!=null)
                    ModelViewActivity.this.butScale.setVisibility(View.GONE);
                if ( mActivity.mVibrator != null ) {
                    long[] pattern = {0, 90, 100, 90, 100};

                    // -1 - don't repeat
                    final int indexInPatternToRepeat = -1;
                    // VibrationEffect exists from API 26; older versions use the pattern call with
                    // the same arguments.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mActivity.mVibrator.vibrate(VibrationEffect.createWaveform(pattern, indexInPatternToRepeat));
                    } else {
                        mActivity.mVibrator.vibrate(pattern, indexInPatternToRepeat);
                    }
                }
            }
        }
    }

    /**
     * Re-arms LiveView_ScaleIsFull and brings the scale button back.
     */
    class LiveView_ScaleIsNotFull extends SurfaceViewCallback.ViewerGestureListenerEvent {
        ModelViewActivity mActivity;

        public LiveView_ScaleIsNotFull(ModelViewActivity activity){
            mActivity = activity;
        }

        @Override
        public void event(){
            showScaleBadge = false;
            if (ModelViewActivity.this.butScale!=null)
                ModelViewActivity.this.butScale.setVisibility(View.VISIBLE);
        }
    }

    class LiveView_IsOnFloor extends SurfaceViewCallback.ViewerGestureListenerEvent {
        ModelViewActivity mActivity;

        public LiveView_IsOnFloor(ModelViewActivity activity){
            mActivity = activity;
        }

        @Override
        public void event(){
        }
    }

    class LiveView_IsOffFloor extends SurfaceViewCallback.ViewerGestureListenerEvent {
        ModelViewActivity mActivity;

        public LiveView_IsOffFloor(ModelViewActivity activity){
            mActivity = activity;
        }

        @Override
        public void event(){
        }
    }

    class LiveView_IsCentered extends SurfaceViewCallback.ViewerGestureListenerEvent {
        ModelViewActivity mActivity;

        public LiveView_IsCentered(ModelViewActivity activity){
            mActivity = activity;
        }

        @Override
        public void event(){
        }
    }

    class LiveView_IsNotCentered extends SurfaceViewCallback.ViewerGestureListenerEvent {
        ModelViewActivity mActivity;

        public LiveView_IsNotCentered(ModelViewActivity activity){
            mActivity = activity;
        }

        @Override
        public void event(){
        }
    }

    /**
     * When a marker is detected, the AR button is shown and enabled, and during live view the
     * no-marker overlay is hidden unless it is marked active.
     */
    class LiveView_MarkerDetected extends SurfaceViewCallback.ViewerGestureListenerEvent {
        ModelViewActivity mActivity;

        public LiveView_MarkerDetected(ModelViewActivity activity){
            mActivity = activity;
        }

        @Override
        public void event(){
            if (ModelViewActivity.this.butAR!=null) {
                ModelViewActivity.this.butAR.setVisibility(View.VISIBLE);
                ModelViewActivity.this.butAR.setEnabled(true);
            }

            if ( LiveView.getInstance().isLiveViewEnabled && !mActivity.liveViewNoMarker.isActive) {
                ModelViewActivity.this.HideLiveViewNoMarker();
            }
        }
    }

    class LiveView_MarkerNotDetected extends SurfaceViewCallback.ViewerGestureListenerEvent {
        ModelViewActivity mActivity;

        public LiveView_MarkerNotDetected(ModelViewActivity activity){
            mActivity = activity;
        }

        @Override
        public void event() {
        }

    }

    class LiveView_FirstRenderComplete extends SurfaceViewCallback.ViewerGestureListenerEvent {
        ModelViewActivity mActivity;

        public LiveView_FirstRenderComplete(ModelViewActivity activity){
            mActivity = activity;
        }

        @Override
        public void event() {
       }

    }

    /**
     * The scale handler checks this for null before vibrating.
     */
    private Vibrator mVibrator;

    /**
     * Looked up in onCreate; getDefaultSensor returns null when the device lacks that sensor type.
     */
    private Sensor mRotationSensor;
    private Sensor mAccelerometerSensor;
    private SensorManager mSensorManager;
    private float mAccel; // acceleration apart from gravity
    private float mAccelCurrent; // current acceleration including gravity
    private float mAccelLast; // last acceleration including gravity

}
