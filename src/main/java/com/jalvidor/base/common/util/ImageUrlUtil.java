/*
 * getImageUrl turns a server picture reference into a full URL, getFullUrl makes the same call,
 * and setImageUrl builds a Fresco controller from a URL taken as it is given.
 */
package com.jalvidor.base.common.util;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.jalvidor.base.common.ApiUrls;

/**
 * Image addresses: the server gives pictures as paths on its host or as full URLs.
 */
public class ImageUrlUtil {

    /** A full URL as it is; a path on the e-learning host; nothing as "". */
    public static String getImageUrl(String url) {
        if (url == null || url.isEmpty()) {
            return "";
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        // Adds a slash only when the path lacks one: "img/a.png" and "/img/a.png" both become the
        // host followed by "/img/a.png".
        return ApiUrls.elearningHost + (url.startsWith("/") ? "" : "/") + url;
    }

    public static String getFullUrl(String url) {
        return getImageUrl(url);
    }

    /** A controller that loads the url (none for an empty url), reusing the view's old one. */
    public static DraweeController setImageUrl(DraweeController oldController, String url) {
        // Unlike ImageControllerUtil, this does not run the url through getImageUrl, so a relative
        // path is parsed as it stands; an empty url sets a null URI.
        return Fresco.newDraweeControllerBuilder().setOldController(oldController)
                .setUri(TextUtils.isEmpty(url) ? null : Uri.parse(url)).build();
    }
}
