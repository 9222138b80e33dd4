package com.alvarex.eDrawingsAndroid.engine;

import com.alvarex.eDrawingsAndroid.EdwSettings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native engine's settings behind EdwSettings: display, units and review
 * settings as the app hands them on. The reviewer's name, phone and e-mail are the markup
 * reviewer's (ShadowEdwMarkup).
 */
@Implements(EdwSettings.class)
public class ShadowEdwSettings {

    static boolean smoothTransitions;
    static boolean shadows;
    static boolean antiAlias;
    static int units;
    static int angleUnits;
    static int reviewColor;
    static int reviewLineWeight;
    static int reviewFontSize;

    static void resetState() {
        smoothTransitions = true;
        shadows = false;
        antiAlias = true;
        units = 0;
        angleUnits = 0;
        // Red, with red and blue swapped as the settings screen stores it
        reviewColor = 0xFF0000FF;
        reviewLineWeight = 1;
        reviewFontSize = 12;
    }

    static {
        resetState();
    }

    @Implementation
    protected static boolean getSmoothTransitions() {
        return smoothTransitions;
    }

    @Implementation
    protected static void setSmoothTransitions(boolean smooth) {
        smoothTransitions = smooth;
    }

    @Implementation
    protected static boolean getShadows() {
        return shadows;
    }

    @Implementation
    protected static void setShadows(boolean value) {
        shadows = value;
    }

    @Implementation
    protected static boolean getAntiAlias() {
        return antiAlias;
    }

    @Implementation
    protected static void setAntiAlias(boolean value) {
        antiAlias = value;
    }

    @Implementation
    protected static int getUnits() {
        return units;
    }

    @Implementation
    protected static void setUnits(int value) {
        units = value;
    }

    @Implementation
    protected static int getAngleUnits() {
        return angleUnits;
    }

    @Implementation
    protected static void setAngleUnits(int value) {
        angleUnits = value;
    }

    @Implementation
    protected static String getReviewName() {
        return ShadowEdwMarkup.reviewerName;
    }

    @Implementation
    protected static void setReviewName(String name) {
        ShadowEdwMarkup.reviewerName = name;
    }

    @Implementation
    protected static String getReviewPhone() {
        return ShadowEdwMarkup.reviewerPhone;
    }

    @Implementation
    protected static void setReviewPhone(String phone) {
        ShadowEdwMarkup.reviewerPhone = phone;
    }

    @Implementation
    protected static String getReviewEmail() {
        return ShadowEdwMarkup.reviewerEMail;
    }

    @Implementation
    protected static void setReviewEmail(String email) {
        ShadowEdwMarkup.reviewerEMail = email;
    }

    @Implementation
    protected static int getReviewColor() {
        return reviewColor;
    }

    @Implementation
    protected static void setReviewColor(int color) {
        reviewColor = color;
    }

    @Implementation
    protected static int getReviewLineWeight() {
        return reviewLineWeight;
    }

    @Implementation
    protected static void setReviewLineWeight(int weight) {
        reviewLineWeight = weight;
    }

    @Implementation
    protected static int getReviewFontSize() {
        return reviewFontSize;
    }

    @Implementation
    protected static void setReviewFontSize(int size) {
        reviewFontSize = size;
    }
}
