package com.jalvidor.base.api;

import com.jalvidor.base.base.DataResult;

import java.io.File;

/**
 * Receives the files of document and video nodes as they are loaded, on the main thread. Every
 * callback does nothing until a screen overrides it.
 */
public class DownloadListener {

    public void onDocumentFileLoaded(DataResult<File> result) {
    }

    public void onDocumentFileFailed(DataResult<File> result) {
    }

    public void onVideoFileLoaded(DataResult<File> result) {
    }

    public void onVideoFileFailed(DataResult<File> result) {
    }
}
