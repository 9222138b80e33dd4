package com.alvarex.eDrawingsAndroid;

/**
 * Base interface for Event IDs
 *
 */
public interface EdwEventId {}
