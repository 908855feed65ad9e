package com.jalvidor.base.ui.course.ui;

/** Hears a document's control bar: its page bar (pages from 0) and its previous and next buttons. */
public interface IPdfControlCallback extends ControlBarCallback {

    /** The furthest page read grew to this page (from 1). */
    void onReadPageChanged(int page);

    /** The user picked this page on the bar. */
    void onPageSelected(int page);
}
