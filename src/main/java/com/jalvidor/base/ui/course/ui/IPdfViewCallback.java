/*
 * Callbacks an ElnPdfView makes around one document. It asks where to store the download and which
 * page to open at, and it reports download errors, the stored file, page moves, full-screen taps,
 * requests to show or hide the bars, and messages.
 */
package com.jalvidor.base.ui.course.ui;

/** Hears an ElnPdfView: its download, its pages (from 0) and taps. */
public interface IPdfViewCallback {

    /** Where the downloaded file of this name goes ("" where nothing can be written). */
    String getCachePath(String filename);

    /** The download failed: -2 not enough space, -3 nowhere to write, -1 otherwise. */
    void showDownloadError(int errorCode);

    /** The downloaded file, kept for the next opening. */
    void setDecodedFile(String path);

    void onPageMoved(int page, int totalPage);

    /** The page to open the file at. */
    int getCurrentPage();

    void onToggleFullScreen();

    void showBars();

    void hideBars();

    void showMessage(String message);
}
