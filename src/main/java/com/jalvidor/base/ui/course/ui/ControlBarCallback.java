/*
 * GalleryControlBarView calls these from its previous and next node buttons.
 */
package com.jalvidor.base.ui.course.ui;

/** Hears the previous and next buttons of a node's control bar. */
public interface ControlBarCallback {

    void onPrevPage();

    void onNextPage();
}
