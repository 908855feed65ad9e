package com.jalvidor.base.api;

import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.base.DataResult;
import com.jalvidor.base.manager.BaseManager;
import com.jalvidor.base.ui.entity.MyExamEn;
import com.jalvidor.base.ui.entity.RankData;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * Slot 3: questions, answers, exams, homework and tasks.
 */
public class CommentManager extends BaseManager {

    public CommentManager(AppRuntime appRuntime) {
        super(appRuntime);
    }

    /** One page (from 1) of the signed-in user's past lives. */
    public void getLiveHistory(int index, int size) {
        request(api().listLiveHistory(index, size), ApiCallback.class, ApiCallback::respGetLiveHistory);
    }

    /** The tenant's watermark configuration. */
    public void getWaterMark() {
        request(api().getWatermark(), ApiCallback.class, ApiCallback::respGetWaterMark);
    }

    /** A call whose body Gson makes as the narrower type (a list as ArrayList, ExamRankEn as RankData). */
    @SuppressWarnings("unchecked")
    private static <T> Call<T> as(Call<?> call) {
        return (Call<T>) call;
    }

    /** The exam categories: respGetExamCategoryList. */
    public void getExamCategoryList() {
        request(api().listExamCategories(), ApiCallback.class, ApiCallback::respGetExamCategoryList);
    }

    /** The user's exams of one category (0: all) under a filter (0 all, 1 unfinished, 2 finished); requestId is the category. */
    public void getMyCateExamList(int category, int type) {
        DataResult<ArrayList<MyExamEn>> result = new DataResult<>();
        result.requestId = category;
        request(as(api().listMyExExams(category, type)), result, ApiCallback.class, ApiCallback::respGetMyCateExamList);
    }

    /** An exam's top list of the given size; params "plan" and "exam" name the request. */
    public void getExamRank(String planId, String solutionId, String quizId, String size) {
        DataResult<RankData> result = new DataResult<>();
        result.params.putString("plan", planId);
        result.params.putString("exam", quizId);
        request(as(api().getExamRank(planId, solutionId, quizId, size)), result, ApiCallback.class, ApiCallback::respGetExamRank);
    }

    /** Records that the user opened an expired task (confirmed its expiry); nobody is told. */
    public void recordTaskClick(long planId, long solutionId, String taskType, long taskId) {
        call(api().confirmTaskInvalid(planId, solutionId, taskType, taskId), new DataResult<>(), (ok, r) -> { });
    }
}
