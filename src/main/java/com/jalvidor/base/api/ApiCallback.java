package com.jalvidor.base.api;

import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.base.DataResult;
import com.jalvidor.base.common.entity.OptionalCourseListEn;
import com.jalvidor.base.common.entity.UserProfile;
import com.jalvidor.base.ui.entity.ExternalApp;
import com.jalvidor.base.ui.entity.MessageStatus;
import com.jalvidor.base.ui.entity.Module;
import com.jalvidor.base.ui.entity.SignResult;
import com.jalvidor.base.ui.entity.TaskEn;
import com.jalvidor.base.ui.home.entity.AdInfo;
import com.jalvidor.base.ui.home.entity.StudyPlanItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Receives the managers' results on the main thread. Every callback does nothing until a screen
 * overrides it.
 */
public class ApiCallback {

    public void respLogin(boolean success, DataResult<UserProfile> result) {
    }

    public void respGetAds(boolean success, DataResult<ArrayList<AdInfo>> result) {
    }

    // The home tabs (issue 5).

    public void respGetHomeAds(boolean success, DataResult<ArrayList<AdInfo>> result) {
    }

    public void respSignState(boolean success, DataResult<SignResult> result) {
    }

    /** params "sign_up": the flag the check-in was asked with. */
    public void respSign(boolean success, DataResult<SignResult> result) {
    }

    /** extras "old_header_url": the avatar before the update. */
    public void respUserInfo(boolean success, DataResult<UserProfile> result) {
    }

    public void respStudyArrange(boolean success, DataResult<ArrayList<StudyPlanItem>> result) {
    }

    public void respGetRecommend(boolean success, DataResult<OptionalCourseListEn> result) {
    }

    public void respNewStaffTask(boolean success, DataResult<TaskEn> result) {
    }

    public void respMessageStatus(boolean success, DataResult<MessageStatus> result) {
    }

    public void respUnfinishedTaskCount(boolean success, DataResult<Map<String, Integer>> result) {
    }

    public void respExternalApps(boolean success, DataResult<List<ExternalApp>> result) {
    }

    public void respModules(boolean success, ApiResponse<List<Module>> result) {
    }

    public void respDownloadProgress(String url, long current, long total) {
    }

    /** errorType 2: the network failed; 1: the server had no file or the file could not be kept. */
    public void respDownloadFailed(String url, int errorType) {
    }

    public void respDownloadFinished(String url) {
    }

    public void respDownloadPaused(String url) {
    }
}
