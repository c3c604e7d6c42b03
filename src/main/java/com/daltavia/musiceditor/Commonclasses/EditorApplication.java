package com.daltavia.musiceditor.Commonclasses;

import android.app.Application;

/**
 * Hands Preferencemanager its context before any screen runs.
 */
public class EditorApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any screen, because every Preferencemanager getter reads the preferences
        // set here.
        Preferencemanager.init(this);
    }
}
