package com.alvarex.eDrawingsAndroid.engine;

import com.alvarex.eDrawingsAndroid.EdwMeasure;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for the native measure tool behind EdwMeasure. Without geometry, a tap picks the
 * tapped screen point: one pick reports the point, a second one the distance between the two
 * picks in pixels. Every filter starts on; a drawing allows all but the face and hole filters.
 */
@Implements(EdwMeasure.class)
public class ShadowEdwMeasure {

    /** GetActiveDistanceType while two points are picked. */
    static final int DISTANCE_POINT_TO_POINT = 1;

    static boolean active;
    static String results;
    static int activeDistanceType;
    static boolean editVertexMode;
    static final List<int[]> picks = new ArrayList<>();
    // The picks the number from CurrentPickDetails refers to; ClearMeasurements keeps them
    static final List<int[]> pickDetails = new ArrayList<>();
    static final Map<Integer, Boolean> filters = new HashMap<>();

    static void resetState() {
        active = false;
        results = "";
        activeDistanceType = 0;
        editVertexMode = false;
        picks.clear();
        pickDetails.clear();
        filters.clear();
    }

    static {
        resetState();
    }

    @Implementation
    protected static boolean IsActive() {
        return active;
    }

    /** Measuring needs an open document. */
    @Implementation
    protected static boolean IsAllowed() {
        return EngineStandIn.loadedPath != null;
    }

    @Implementation
    protected static void SetActive(boolean activate) {
        if (activate == active) {
            return;
        }
        active = activate;
        if (!activate) {
            picks.clear();
            results = "";
            activeDistanceType = 0;
        }
        EdwMeasure.getInstance();
        EdwMeasure.OnEdwMeasure_ActivatedStateChanged();
    }

    @Implementation
    protected static String GetResultsString() {
        return results;
    }

    @Implementation
    protected static void SetFilter(int filter, boolean value) {
        filters.put(filter, value);
        EdwMeasure.getInstance();
        EdwMeasure.OnEdwMeasure_FiltersChanged();
    }

    /** The filter ids of faces and holes (the app's EntityType order). */
    private static final int FACE = 0, HOLE = 3;

    /** A drawing is flat: it has no faces or holes to pick. */
    @Implementation
    protected static boolean GetFilterAllowed(int filter) {
        return EngineStandIn.modelType != 1 || (filter != FACE && filter != HOLE);
    }

    @Implementation
    protected static boolean GetFilter(int filter) {
        Boolean value = filters.get(filter);
        return value == null || value;
    }

    @Implementation
    protected static int GetActiveDistanceType() {
        return activeDistanceType;
    }

    /** The number of the last pick while a distance is measured, else 0. */
    @Implementation
    protected static int CurrentPickDetails() {
        pickDetails.clear();
        pickDetails.addAll(picks);
        return activeDistanceType != 0 ? picks.size() : 0;
    }

    @Implementation
    protected static void ClearMeasurements() {
        picks.clear();
        results = "";
        resultsChanged();
    }

    /** Keeps only the given pick (a number from CurrentPickDetails) and reports it. */
    @Implementation
    protected static void AddPickDetailsToMeasurement(int pickDetails) {
        if (pickDetails > 0 && pickDetails <= ShadowEdwMeasure.pickDetails.size()) {
            int[] pick = ShadowEdwMeasure.pickDetails.get(pickDetails - 1);
            picks.clear();
            picks.add(pick);
            results = pointText(pick);
            resultsChanged();
        }
    }

    @Implementation
    protected static void EndDistToolMeasurement(boolean clear) {
        activeDistanceType = 0;
        if (clear) {
            picks.clear();
            results = "";
            resultsChanged();
        }
    }

    @Implementation
    protected static void setEditVertexMode(boolean mode) {
        editVertexMode = mode;
    }

    /** For tests: the edit vertex mode the app last handed over. */
    public static boolean editVertexMode() {
        return editVertexMode;
    }

    /** Called by the surface stand-in for a single tap while the tool is active. */
    static void measurePoint(int x, int y) {
        int[] pick = new int[] {x, y};
        if (picks.size() >= 2) {
            picks.clear();
        }
        picks.add(pick);
        if (picks.size() == 1) {
            activeDistanceType = 0;
            results = pointText(pick);
        } else {
            int[] first = picks.get(0);
            activeDistanceType = DISTANCE_POINT_TO_POINT;
            results = "Distance: " + String.format(Locale.US, "%.1f",
                    Math.hypot(x - first[0], y - first[1])) + " from " + pointText(first) + " to " + pointText(pick);
        }
        resultsChanged();
    }

    private static String pointText(int[] pick) {
        return "Point X=" + pick[0] + " Y=" + pick[1];
    }

    private static void resultsChanged() {
        EdwMeasure.getInstance();
        EdwMeasure.OnEdwMeasure_ResultsChanged();
    }
}
