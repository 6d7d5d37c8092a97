/*
 * Sends screen-view events to Firebase Analytics, Segment and Facebook app events through static
 * state shared across the app. initInstance must run before screen, because screen reads the
 * Firebase handle that only initInstance sets.
 */
package com.dalrilia.freebird;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.dalrilia.freebird.controller.Controller;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;

public class TrackManager {

    private static TrackManager instance;
    public static Controller controller;
    private static FirebaseAnalytics mFirebaseAnalytics;
    public static AppEventsLogger facebookLogger;

    public static Context context;

    /**
     * Only the first call stores the context and Firebase handle; later calls keep the original
     * ones.
     */
    public static void initInstance(Context mContext){
        if (instance == null){
            context = mContext;
            instance = new TrackManager();
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        }
    }

    public static TrackManager getInstance() {
        return instance;
    }

    public static void track(){
    }

    /**
     * Logs screenName as a Firebase VIEW_ITEM with category "screen", as a Segment screen with a
     * null category, and as a Facebook event of the same name; each call replaces facebookLogger
     * with a new logger.
     */
    public static void screen(Context mContext, String screenName){
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, screenName);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM,bundle);
        Analytics.with(mContext).screen(null, screenName, new Properties());
        facebookLogger = AppEventsLogger.newLogger(mContext);
        facebookLogger.logEvent(screenName);
    }

}
