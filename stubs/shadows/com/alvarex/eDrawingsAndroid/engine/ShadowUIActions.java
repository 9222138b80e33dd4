/*
 * Holds view, display, configuration and sheet state in static fields that the implemented methods
 * set and return, while components, the selection and the loaded model live in EngineStandIn and
 * are read from there. Changes the app listens for are reported through the static callbacks of
 * EdwComponentTree, EdwConfigMgr and EdwDoc, each after a getInstance call. resetDocument restores
 * the per-document view state; resetState also clears app-wide values such as directories, dpi,
 * the logo and stereo flags and the applied settings.
 */
package com.alvarex.eDrawingsAndroid.engine;

import android.os.Handler;
import android.os.Looper;

import com.alvarex.eDrawingsAndroid.EdwComponentTree;
import com.alvarex.eDrawingsAndroid.EdwConfigMgr;
import com.alvarex.eDrawingsAndroid.EdwDoc;
import com.alvarex.eDrawingsAndroid.UIActions;
import com.alvarex.eDrawingsAndroid.ViewerOverlayManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the native engine behind UIActions: view commands, display modes, configurations,
 * sheets, animation and file loading. It keeps what the app sets and gives it back; it draws
 * nothing and reads no CAD data (see EngineStandIn).
 */
@Implements(UIActions.class)
public class ShadowUIActions {

    // View orientation ids as getView reports them: 1 front ... 6 bottom, 7 isometric, 0 none
    private static int view;
    private static float zoom;
    private static boolean perspective;
    private static boolean shaded;
    private static boolean shadedEdges;
    private static boolean transparent;
    private static boolean animating;
    private static boolean exploded;
    private static int activeConfig;
    private static int activeSheet;
    private static boolean turnOn2DModel;
    private static boolean cardboardStereoView;
    private static boolean displayLogo;
    private static String lastMessage;
    private static String fontDirectory;
    private static String cacheDirectory;
    private static Object surfaceContext;
    private static float xdpi;
    private static float ydpi;
    private static final Map<String, String> settings = new HashMap<>();

    /** A newly loaded document starts from these. */
    static void resetDocument() {
        view = 7;
        zoom = 1f;
        perspective = false;
        shaded = true;
        shadedEdges = false;
        transparent = false;
        animating = false;
        exploded = false;
        activeConfig = 0;
        activeSheet = 0;
    }

    static void resetState() {
        resetDocument();
        turnOn2DModel = false;
        cardboardStereoView = false;
        displayLogo = false;
        lastMessage = null;
        fontDirectory = null;
        cacheDirectory = null;
        surfaceContext = null;
        xdpi = 0;
        ydpi = 0;
        settings.clear();
    }

    static {
        // Only the per-document values need setting here: the other fields start at Java defaults,
        // which equal what resetState gives them, and the settings map starts empty.
        resetDocument();
    }

    @Implementation
    protected static void setHome() {
        view = 7;
        zoom = 1f;
    }

    /** 1..6 orientations, 0 isometric, 7 toggles perspective, 8 shaded, 9 shaded with edges. */
    @Implementation
    protected static void setView(int v) {
        if (v >= 1 && v <= 6) {
            view = v;
        } else if (v == 0) {
            view = 7;
        } else if (v == 7) {
            perspective = !perspective;
        } else if (v == 8) {
            shaded = true;
            shadedEdges = false;
        } else if (v == 9) {
            shaded = false;
            shadedEdges = true;
        }
    }

    @Implementation
    protected static int getView() {
        return view;
    }

    @Implementation
    protected static void setZoom(float z) {
        zoom = z;
    }

    @Implementation
    protected static void setRotate(float x, float y) {
        // A rotated model no longer faces a standard orientation
        if (x != 0 || y != 0) {
            view = 0;
        }
    }

    @Implementation
    protected static boolean isPerspective() {
        return perspective;
    }

    @Implementation
    protected static boolean isShaded() {
        return shaded;
    }

    @Implementation
    protected static boolean isShadedEdges() {
        return shadedEdges;
    }

    @Implementation
    protected static boolean isHiddenLine() {
        return false;
    }

    @Implementation
    protected static boolean isFakeHiddenLine() {
        return false;
    }

    @Implementation
    protected static void setTransparent() {
        setSelectedTransparency(true);
    }

    @Implementation
    protected static void setSolid() {
        setSelectedTransparency(false);
    }

    /** Acts on the selected components, or on the whole model when none is selected. */
    private static void setSelectedTransparency(boolean value) {
        if (EngineStandIn.selection.isEmpty()) {
            transparent = value;
            return;
        }
        for (long handle : EngineStandIn.selection) {
            EngineStandIn.components.get(handle).transparent = value;
        }
        EdwComponentTree.getInstance();
        EdwComponentTree.onComponentTransparencyChanged();
    }

    @Implementation
    protected static void toggleAnimation() {
        animating = !animating;
    }

    @Implementation
    protected static boolean isAnimating() {
        return animating;
    }

    @Implementation
    protected static void animationTick() {
    }

    @Implementation
    protected static void setShow() {
        for (long handle : EngineStandIn.selection) {
            EngineStandIn.components.get(handle).visible = true;
        }
        visibilityChanged();
    }

    @Implementation
    protected static void setHide() {
        for (long handle : EngineStandIn.selection) {
            EngineStandIn.components.get(handle).visible = false;
        }
        visibilityChanged();
    }

    @Implementation
    protected static void setIsolate() {
        for (EngineStandIn.Component c : EngineStandIn.components.values()) {
            c.visible = EngineStandIn.selection.contains(c.handle);
        }
        visibilityChanged();
    }

    @Implementation
    protected static void setShowAll() {
        for (EngineStandIn.Component c : EngineStandIn.components.values()) {
            c.visible = true;
        }
        visibilityChanged();
    }

    private static void visibilityChanged() {
        EdwComponentTree.getInstance();
        EdwComponentTree.onComponentVisibilityChanged();
    }

    @Implementation
    protected static void hideUIObject(String objectName) {
        if ("PartMenu".equalsIgnoreCase(objectName)) {
            ViewerOverlayManager.hideUIObject(EngineStandIn.PART_MENU_TOKEN);
        }
    }

    @Implementation
    protected static void toggleExplode() {
        if (hasExplodes()) {
            exploded = !exploded;
        }
    }

    @Implementation
    protected static boolean hasExplodes() {
        return EngineStandIn.model != null && EngineStandIn.model.explodes;
    }

    @Implementation
    protected static void setActiveConfig(int config) {
        // Out-of-range indexes are ignored without a callback, and so is every index while no
        // model is loaded, since the count is then 0.
        if (config >= 0 && config < getNumberOfConfigs()) {
            activeConfig = config;
            EdwConfigMgr.getInstance();
            EdwConfigMgr.onActiveConfigChanged();
        }
    }

    @Implementation
    protected static int getActiveConfig() {
        return activeConfig;
    }

    @Implementation
    protected static String getConfigNameAtIndex(int i) {
        return EngineStandIn.model == null ? "" : EngineStandIn.model.configurations.get(i);
    }

    @Implementation
    protected static int getNumberOfConfigs() {
        return EngineStandIn.model == null ? 0 : EngineStandIn.model.configurations.size();
    }

    @Implementation
    protected static void setActiveSheet(int sheet) {
        if (sheet >= 0 && sheet < getNumberOfSheets()) {
            activeSheet = sheet;
        }
    }

    @Implementation
    protected static int getActiveSheet() {
        return activeSheet;
    }

    @Implementation
    protected static String getSheetNameAtIndex(int i) {
        return EngineStandIn.model == null ? "" : EngineStandIn.model.sheets.get(i);
    }

    @Implementation
    protected static int getNumberOfSheets() {
        return EngineStandIn.model == null ? 0 : EngineStandIn.model.sheets.size();
    }

    @Implementation
    protected static String getDSCopyright() {
        return "Engine stand-in";
    }

    @Implementation
    protected static String getProductVersion() {
        return "0.0";
    }

    @Implementation
    protected static String getVersionID() {
        return "stand-in";
    }

    /**
     * Load started reaches EdwDoc's listeners on the calling thread (the load task's); load
     * finished on the UI thread, as its listeners change views (the component drawer's rows).
     */
    @Implementation
    protected static int loadFile(String filepath, String password) {
        EdwDoc.getInstance();
        EdwDoc.OnEDWDocFileLoadStarted();
        int result = EngineStandIn.load(filepath, password);
        // A nonzero result posts no finished callback, so listeners see only the start of a failed
        // load.
        if (result == 0) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    EdwDoc.OnEDWDocFileLoadFinished();
                }
            });
        }
        return result;
    }

    @Implementation
    protected static boolean isPasswordProtected(String filepath) {
        return EngineStandIn.modelOf(filepath).password != null;
    }

    @Implementation
    protected static boolean checkFilePassword(String filepath, String password) {
        String expected = EngineStandIn.modelOf(filepath).password;
        return expected == null || expected.equals(password);
    }

    @Implementation
    protected static int getModelType() {
        return EngineStandIn.modelType;
    }

    /** No preview is made: the answer names no file. */
    @Implementation
    protected static String getPreviewBitmap(String filepath) {
        return "";
    }

    @Implementation
    protected static float getPerfResult() {
        return 0f;
    }

    @Implementation
    protected static void setTurnOn2DModel(boolean bOn) {
        turnOn2DModel = bOn;
    }

    @Implementation
    protected static void receiveMessage(String msg) {
        lastMessage = msg;
    }

    @Implementation
    protected static void setWindowDpi(float x, float y) {
        xdpi = x;
        ydpi = y;
    }

    @Implementation
    protected static void setFontDirectory(String fontDir) {
        fontDirectory = fontDir;
    }

    /** Writes nothing: there is no scene graph to dump. */
    @Implementation
    protected static String dumpHSF(String filepath) {
        return "";
    }

    @Implementation
    protected static void setCacheDirectory(String saveDir) {
        cacheDirectory = saveDir;
    }

    @Implementation
    protected static void setJVM() {
    }

    @Implementation
    protected static void setSurfaceContext(Object context) {
        surfaceContext = context;
    }

    @Implementation
    protected static void applySetting(String settingId, String settingValue) {
        settings.put(settingId, settingValue);
    }

    @Implementation
    protected static void setDisplayLogoOn() {
        displayLogo = true;
    }

    @Implementation
    protected static void setDisplayLogoOff() {
        displayLogo = false;
    }

    @Implementation
    protected static void setCardboardStereoViewOn() {
        cardboardStereoView = true;
    }

    @Implementation
    protected static void setCardboardStereoViewOff() {
        cardboardStereoView = false;
    }

    /** The value the app last handed on for a setting, null if never. */
    public static String appliedSetting(String settingId) {
        return settings.get(settingId);
    }

    /** For tests: whether the app has turned on the 2D model (after a load). */
    public static boolean turnedOn2DModel() {
        return turnOn2DModel;
    }
}
