/*
 * Application subclass that stores itself in a static field when created, so code without a
 * Context can reach it, and logs startup.
 */
package com.pelrotix.reddittab.application;

import android.app.Application;
import android.graphics.Canvas;

import com.pelrotix.core.util.Logger;

public class SocialStream extends Application
{
    public static final String TAG = SocialStream.class.getSimpleName();
    private static SocialStream application = null;

    /**
     * Returns null until onCreate has run.
     */
    public static SocialStream getInstance()
    {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        Logger.d(TAG, "onCreate");
        Logger.d(String.valueOf(new Canvas().getMaximumBitmapHeight()));
    }
}
