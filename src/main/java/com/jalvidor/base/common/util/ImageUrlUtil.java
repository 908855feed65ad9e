package com.jalvidor.base.common.util;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;

/**
 * Image addresses as the image views load them.
 */
public class ImageUrlUtil {

    /** A controller that loads the url (none for an empty url), reusing the view's old one. */
    public static DraweeController setImageUrl(DraweeController oldController, String url) {
        return Fresco.newDraweeControllerBuilder().setOldController(oldController)
                .setUri(TextUtils.isEmpty(url) ? null : Uri.parse(url)).build();
    }
}
