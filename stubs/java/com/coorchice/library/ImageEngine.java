// Stand-in for the unserved SuperTextView library: holds the installed image loader SuperTextView uses for URL images.
package com.coorchice.library;

import android.graphics.drawable.Drawable;

import com.coorchice.library.image_engine.Engine;

public class ImageEngine {
    private static Engine engine;

    public interface Callback {
        void onCompleted(Drawable drawable);
    }

    public static void install(Engine imageEngine) {
        engine = imageEngine;
    }

    static void load(String url, Callback callback) {
        engine.load(url, callback);
    }
}
