package com.valreren.app.utils;

import android.graphics.Bitmap;

public class BitmapTools {
    /**
     * Scales the bitmap to fit a sizePx square, keeping its proportions.
     */
    public static Bitmap getResizedBitmap(Bitmap bitmap, int sizePx) {
        float scale = (float) sizePx / Math.max(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
