package com.jalvidor.base.common.util;

import android.text.TextUtils;

import com.jalvidor.base.common.ApiUrls;

/**
 * Image addresses: the server hands some as paths on its host.
 */
public class ImageUrlUtil {

    /** A full address as it is, a path joined to the server's host, "" for none. */
    public static String getFullUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.contains("://")) {
            return url;
        }
        return ApiUrls.elearningHost + (url.startsWith("/") ? "" : "/") + url;
    }
}
