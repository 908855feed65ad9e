/*
 * A single callback that TitleBar calls when its left or right button is clicked.
 */
package com.jalvidor.base.common.util;

/** Told when a title bar button is tapped. */
public interface TitleBarListener {
    void onButtonClick();
}
