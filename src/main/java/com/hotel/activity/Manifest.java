/*
 * Holds the app's custom permission names for map access and cloud-to-device messages.
 */
package com.hotel.activity;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.hotel.activity.permission.MAPS_RECEIVE";
        public static final String C2D_MESSAGE = "com.hotel.activity.permission.C2D_MESSAGE";
    }
}
