/*
 * Declares two public string constants that other code shares as key names.
 */
package com.dalrilia.freebird.gcmservice;

public class QuickstartPreferences {

    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
}
