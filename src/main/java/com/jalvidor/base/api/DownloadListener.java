package com.jalvidor.base.api;

import com.jalvidor.base.base.DataResult;
import com.jalvidor.base.common.entity.PracticeResultData;

/**
 * Hears the course practice and exam results. Every callback does nothing until overridden.
 */
public class DownloadListener {

    public void onPracticeProgress(String planId, int progress) {
    }

    public void onPracticeSubmitted(DataResult<PracticeResultData> result) {
    }

    public void onPracticeFailed(DataResult result) {
    }

    public void onExamPassed(DataResult result) {
    }

    public void onPracticeError(String errorMsg) {
    }
}
