package com.alvarex.eDrawingsAndroid;

/**
 * Kinds of model entities the measure tool can pick. The ordinal is the filter id passed to
 * EdwMeasure.SetFilter, GetFilter and GetFilterAllowed, so the order must not change.
 */
enum EntityType {
    Face,
    Edge,
    Point,
    Hole,
    Circle
}
