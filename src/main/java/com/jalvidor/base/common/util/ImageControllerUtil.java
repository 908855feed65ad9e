/*
 * Builds a Fresco controller whose URI comes from ImageUrlUtil.getImageUrl, so a relative picture
 * path gains the host prefix.
 */
package com.jalvidor.base.common.util;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;

/** Controllers that load a server picture into a SimpleDraweeView. */
public class ImageControllerUtil {

    /** Loads the picture (a path on the e-learning host or a full URL), reusing the old controller. */
    public static DraweeController buildController(DraweeController old, String url) {
        // Passing the old controller lets Fresco reuse it instead of allocating a new one.
        return Fresco.newDraweeControllerBuilder().setOldController(old)
                .setUri(ImageUrlUtil.getImageUrl(url)).build();
    }
}
