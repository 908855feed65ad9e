/*
 * Declares the hooks for practice and exam results and for the player's document, video and
 * exercise loads. Each load comes as a loaded and failed pair, so a screen overrides both to learn
 * the outcome.
 */
package com.jalvidor.base.api;

import com.jalvidor.base.base.DataResult;
import com.jalvidor.base.common.entity.PracticeResultData;
import com.jalvidor.base.ui.course.entity.BreakExercise;

import java.io.File;

/**
 * Hears the course practice and exam results and the player's file loads. Every callback does
 * nothing until overridden.
 */
public class DownloadListener {

    public void onPracticeProgress(String planId, int progress) {
    }

    public void onPracticeSubmitted(DataResult<PracticeResultData> result) {
    }

    /**
     * Takes a raw DataResult, so the failed result's data type is not fixed here.
     */
    public void onPracticeFailed(DataResult result) {
    }

    public void onExamPassed(DataResult result) {
    }

    public void onPracticeError(String errorMsg) {
    }

    /**
     * The loaded File arrives as the result's data.
     */
    public void onDocumentFileLoaded(DataResult<File> result) {
    }

    public void onDocumentFileFailed(DataResult<File> result) {
    }

    public void onVideoFileLoaded(DataResult<File> result) {
    }

    public void onVideoFileFailed(DataResult<File> result) {
    }

    /** The break exercises of a video node (chapterNodeId), or a failure. */
    public void onExerciseLoaded(boolean success, BreakExercise exercise, long chapterNodeId) {
    }
}
