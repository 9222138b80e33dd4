package com.alvarex.eDrawingsAndroid.engine;

import com.alvarex.eDrawingsAndroid.ViewerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the state of the native viewer engine (a CAD engine and renderer that can't be had
 * here). The shadows in this package keep here every value the app sets and read it back; nothing
 * is drawn and no CAD data is read. A loaded file has one configuration, one sheet, no components
 * and no password, unless a test describes it first with describeModel(path).
 */
public final class EngineStandIn {

    /** loadFile answers: the file is missing or can't be read. */
    public static final int ERROR_READ = 1;
    /** loadFile answers: the file is protected and the password does not match. */
    public static final int ERROR_PASSWORD = 2;

    /** The part menu's overlay token, as ModelViewActivity registers it. */
    static final int PART_MENU_TOKEN = 1;

    /**
     * What a test tells the stand-in about one file. Components get handles 1, 2, 3... in the
     * order they are described; a parent must be described before its children.
     */
    public static final class Model {
        String password = null;
        List<String> configurations = listOf("Default");
        List<String> sheets = listOf("Sheet1");
        boolean explodes = false;
        final List<String> componentNames = new ArrayList<>();
        final List<Long> componentParents = new ArrayList<>();

        public Model password(String password) {
            this.password = password;
            return this;
        }

        public Model configurations(String... names) {
            configurations = listOf(names);
            return this;
        }

        public Model sheets(String... names) {
            sheets = listOf(names);
            return this;
        }

        public Model explodes(boolean explodes) {
            this.explodes = explodes;
            return this;
        }

        /** parentName null puts the component at the top level. */
        public Model component(String name, String parentName) {
            long parent = parentName == null ? 0 : componentNames.indexOf(parentName) + 1;
            if (parentName != null && parent == 0) {
                throw new IllegalArgumentException("describe the parent first: " + parentName);
            }
            componentNames.add(name);
            componentParents.add(parent);
            return this;
        }

        private static List<String> listOf(String... names) {
            List<String> list = new ArrayList<>();
            for (String name : names) {
                list.add(name);
            }
            return list;
        }
    }

    /** One component of the loaded model. */
    static final class Component {
        final long handle;
        final String name;
        final long parent;
        boolean visible = true;
        boolean transparent = false;

        Component(long handle, String name, long parent) {
            this.handle = handle;
            this.name = name;
            this.parent = parent;
        }
    }

    private static final Map<String, Model> described = new HashMap<>();

    // The loaded document (null path: none)
    static String loadedPath;
    static Model model;
    static int modelType;
    static final Map<Long, Component> components = new LinkedHashMap<>();
    static final LinkedHashSet<Long> selection = new LinkedHashSet<>();
    static boolean dirty;

    private EngineStandIn() {
    }

    /**
     * Describes the file at path for the loads that follow; the returned Model takes the details.
     */
    public static Model describeModel(String path) {
        Model m = new Model();
        described.put(key(path), m);
        return m;
    }

    /** The handle of the loaded model's component with this name, 0 if there is none. */
    public static long componentHandle(String name) {
        for (Component c : components.values()) {
            if (c.name.equals(name)) {
                return c.handle;
            }
        }
        return 0;
    }

    /** The path of the loaded file, null when none is loaded. */
    public static String loadedPath() {
        return loadedPath;
    }

    /**
     * Forgets the described models and every state kept. Robolectric does not reset this by
     * itself: a test calls it (e.g. in its @Before) so no state leaks from a test before.
     */
    public static void reset() {
        described.clear();
        loadedPath = null;
        model = null;
        modelType = ViewerUtils.MODEL_TYPE_UNKNOWN;
        components.clear();
        selection.clear();
        dirty = false;
        ShadowUIActions.resetState();
        ShadowEdwMarkup.resetState();
        ShadowEdwMeasure.resetState();
        ShadowEdwXSection.resetState();
        ShadowLiveViewJni.resetState();
        ShadowEdwSettings.resetState();
        ShadowHSurfaceView.animationsLocked = false;
    }

    static Model modelOf(String path) {
        Model m = described.get(key(path));
        return m != null ? m : new Model();
    }

    /**
     * Opens the file as the engine would: 0 when it exists, can be read and the password matches.
     */
    static int load(String path, String password) {
        File file = new File(path);
        if (!file.isFile() || !file.canRead()) {
            return ERROR_READ;
        }
        Model m = modelOf(path);
        if (m.password != null && !m.password.equals(password)) {
            return ERROR_PASSWORD;
        }

        loadedPath = file.getAbsolutePath();
        model = m;
        components.clear();
        selection.clear();
        for (int i = 0; i < m.componentNames.size(); i++) {
            long handle = i + 1;
            components.put(handle, new Component(handle, m.componentNames.get(i), m.componentParents.get(i)));
        }
        modelType = typeOf(ViewerUtils.fileExtension(file));
        dirty = false;
        ShadowUIActions.resetDocument();
        ShadowEdwMarkup.resetDocument();
        ShadowEdwMeasure.resetState();
        ShadowEdwXSection.resetState();
        return 0;
    }

    private static int typeOf(String ext) {
        if (ViewerUtils.isfileExtensionDrawing(ext)) {
            return ViewerUtils.MODEL_TYPE_DRAWING;
        }
        if (ViewerUtils.isfileExtensionPart(ext)) {
            return ViewerUtils.MODEL_TYPE_PART;
        }
        if (ViewerUtils.isfileExtensionAssembly(ext)) {
            return ViewerUtils.MODEL_TYPE_ASSEMBLY;
        }
        // Other 3D formats: the content decides
        return components.isEmpty() ? ViewerUtils.MODEL_TYPE_PART : ViewerUtils.MODEL_TYPE_ASSEMBLY;
    }

    static long[] childrenOf(long parent) {
        List<Long> children = new ArrayList<>();
        for (Component c : components.values()) {
            if (c.parent == parent) {
                children.add(c.handle);
            }
        }
        long[] handles = new long[children.size()];
        for (int i = 0; i < handles.length; i++) {
            handles[i] = children.get(i);
        }
        return handles;
    }

    private static String key(String path) {
        return new File(path).getAbsolutePath();
    }
}
