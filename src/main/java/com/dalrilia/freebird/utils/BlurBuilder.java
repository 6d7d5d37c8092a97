package com.dalrilia.freebird.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a bitmap by shrinking it and scaling it back up with filtering.
 */
public class BlurBuilder {

    private static final float SCALE = 0.1f;

    public static Bitmap blur(Context context, Bitmap image) {
        int w = Math.max(1, Math.round(image.getWidth() * SCALE));
        int h = Math.max(1, Math.round(image.getHeight() * SCALE));
        Bitmap small = Bitmap.createScaledBitmap(image, w, h, true);
        return Bitmap.createScaledBitmap(small, image.getWidth(), image.getHeight(), true);
    }
}
