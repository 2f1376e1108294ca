/*
 * Stores the Application in a static field during onCreate; getInstance returns null before that.
 */
package com.melvotor.photocrop.backgroundchanger;

import android.app.Application;

public class App extends Application {
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
