// Stand-in for the unserved SuperTextView library: the loader that turns an image URL into a Drawable (the app's GlideEngine implements it).
package com.coorchice.library.image_engine;

import com.coorchice.library.ImageEngine;

public interface Engine {
    void load(String url, ImageEngine.Callback callback);
}
