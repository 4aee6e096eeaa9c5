package com.alderen.helper;

public class DojoConfig {

    /** The platform recorded with this device's registration. */
    public static final String PLATFORM = "android";
}
