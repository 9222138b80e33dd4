/*
 * Marker interface, with no methods, for data an EdwEvent can carry.
 */
package com.alvarex.eDrawingsAndroid;

public interface EdwEventData {}
