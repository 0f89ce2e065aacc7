package com.valreren.app.manager;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

public class PhotoManager {
    private final Context context;

    public PhotoManager(Context context) {
        this.context = context;
    }

    /**
     * The bitmap Glide already holds for that URL, or null; it never downloads. Blocks: call it
     * off the main thread.
     */
    public Bitmap getBitMapCache(String url, RequestOptions options) {
        RequestBuilder<Bitmap> request = Glide.with(context).asBitmap().load(url).onlyRetrieveFromCache(true);
        if (options != null) {
            request = request.apply(options);
        }
        try {
            return request.submit().get();
        } catch (Exception e) {
            return null;
        }
    }
}
