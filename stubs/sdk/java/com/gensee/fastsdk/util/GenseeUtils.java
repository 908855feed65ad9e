/*
 * Stand-in for the Gensee live SDK's GenseeUtils (no registry serves that SDK): only the member
 * the app calls, density-independent pixels to pixels.
 */
package com.gensee.fastsdk.util;

import android.content.Context;

public class GenseeUtils {

    public static int dp2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
