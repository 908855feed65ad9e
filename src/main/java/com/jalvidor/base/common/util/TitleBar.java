package com.jalvidor.base.common.util;

import android.view.View;
import android.widget.TextView;

/**
 * The title bar that a screen's layout includes (view_titlebar).
 */
public class TitleBar {

    public static void setTitle(View root, String title) {
        ((TextView) root.findViewById(com.jalvidor.x.R.id.title)).setText(title);
    }
}
