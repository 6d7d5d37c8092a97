package com.dalrilia.freebird.utils;

public class Constants {
    /** Preference key: the user has signed in. */
    public static final String isLoginDone = "isLoginDone";
}
