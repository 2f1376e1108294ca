/*
 * Holds app-wide static values shared by every screen: two ad identifiers, a bitmap slot that any
 * code can set and read, and loaders for the fade-in and fade-out animations.
 */
package com.melvotor.photocrop.backgroundchanger.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.melvotor.photocrop.backgroundchanger.R;

/**
 * App-wide settings: ad unit ids, the last saved editor image and the panel animations.
 */
public class AppConfig {
    public static String adUnitId = "editor_interstitial";
    public static String bannerAdId = "saved_images_banner";
    /**
     * Static, so it outlives any one screen; it is null until something assigns it.
     */
    public static Bitmap sharedBitmap;

    /**
     * Each call loads a new Animation, so callers can start theirs independently.
     */
    public static Animation getShowAnimation(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.fade_in);
    }

    public static Animation getHideAnimation(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.fade_out);
    }
}
