package com.jalvidor.base.api;

import com.jalvidor.base.base.DataResult;
import com.jalvidor.base.common.entity.AnswerListData;
import com.jalvidor.base.common.entity.AnswerResultData;
import com.jalvidor.base.common.entity.ParticipleData;
import com.jalvidor.base.common.entity.ProblemListData;
import com.jalvidor.base.common.entity.Staff;
import com.jalvidor.base.common.entity.UserProfile;
import com.jalvidor.base.ui.home.entity.AdInfo;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.lg.entity.ProblemAndAnswerEn;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the managers' results on the main thread. Every callback does nothing until a screen
 * overrides it.
 */
public class ApiCallback {

    public void respLogin(boolean success, DataResult<UserProfile> result) {
    }

    public void respGetAds(boolean success, DataResult<ArrayList<AdInfo>> result) {
    }

    public void respGetQaDetail(boolean success, long id, LGProblemEn problem, boolean isDeleted) {
    }

    public void respAddAnswer(boolean success, LGAnswerEn answer, AnswerResultData result) {
    }

    public void respGetSearchQuestion(boolean success, ArrayList<LGProblemEn> problems) {
    }

    public void respGetSearchAnswer(boolean success, ArrayList<ProblemAndAnswerEn> answers) {
    }

    public void respSearchReferenceList(boolean success, DataResult<List<Staff>> result) {
    }

    public void respEsSingleQuestionList(boolean success, DataResult<ProblemListData> result) {
    }

    public void respEsSingleAnswerList(boolean success, DataResult<AnswerListData> result) {
    }

    public void respEsSearchListParticiple(boolean success, DataResult<ParticipleData> result) {
    }
}
