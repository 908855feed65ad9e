/*
 * Course requests of slot 3, built on CommentManager. Each method picks an ApiService call and
 * routes the reply to a CourseDataListener or an ApiCallback method. It takes the list out of
 * r.data and passes null when there is no data. Paging differs between endpoints: some pages are
 * sent as given and one is shifted by one.
 */
package com.jalvidor.base.manager;

import com.jalvidor.base.api.ApiCallback;
import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.api.CommentManager;
import com.jalvidor.base.api.DownloadListener;
import com.jalvidor.base.ui.entity.CourseSearchRequest;
import com.jalvidor.base.ui.entity.LiveCourse;

import java.util.List;
import com.jalvidor.base.base.DataResult;

import java.util.Collections;

/**
 * Slot 3: courses, lives and search.
 */
public class CourseManager extends CommentManager {

    public CourseManager(AppRuntime appRuntime) {
        super(appRuntime);
    }

    /** A video node's break exercises: DownloadListener.onExerciseLoaded with the node's id. */
    public void loadExercise(long chapterNodeId) {
        // The node id is captured by the receiver, so listeners can match an exercise to its node
        // even when several loads overlap.
        request(api().getBreakExercise(chapterNodeId), DownloadListener.class,
                (l, success, r) -> l.onExerciseLoaded(success, r.data, chapterNodeId));
    }

    /** One page (from 1) of the live list; the result's params hold "index" and "size". */
    public void getLiveList(int index, int size) {
        // An ApiResponse serves as the DataResult here, so observers find the requested index and
        // size in its params next to the list.
        ApiResponse<List<LiveCourse>> result = new ApiResponse<>();
        result.params.putInt("index", index);
        result.params.putInt("size", size);
        // The lambda passes result, the same object that call filled, so r and result are the same
        // here.
        call(api().listLivesIndex(index, size), result, (success, r) ->
                appRuntime.notify(ApiCallback.class, o -> o.respGetLiveList(success, result)));
    }

    /** The pictures over the live list. */
    public void getLiveBanners() {
        request(api().getLiveBanners(), ApiCallback.class, ApiCallback::respGetLiveBanners);
    }

    /** One page (from 1) of the courses whose name holds the keyword. */
    public void searchCourse(String keyword, int page) {
        // The page goes to the server as given, with the inherited SEARCH_PAGE_SIZE.
        request(api().searchCourses(keyword, page, SEARCH_PAGE_SIZE), CourseDataListener.class,
                (l, success, r) -> l.onSearchCourseResult(success, r.data));
    }

    /** One page (from 1) of the answers that match the keyword, each with its question. */
    public void searchAnswers(String keyword, int page) {
        // The page is sent as page - 1, so page 1 goes out as 0; observers get only the items
        // list, or null when there is no data.
        request(api().searchGlobalAnswers(searchRequest(keyword, "", page - 1)), ApiCallback.class,
                (l, success, r) -> l.respGetSearchAnswer(success, r.data == null ? null : r.data.items));
    }

    /** The newest open course and the courses recommended to the user. */
    public void requestRecommendCourses() {
        request(api().getRecommendedCourses(), CourseDataListener.class, (l, success, r) ->
                l.onRecommendCoursesLoaded(success, r.data == null ? null : r.data.most_recently_course,
                        r.data == null ? null : r.data.recommend_courses));
    }

    /** The first page of the courses the user may elect. */
    public void requestElectableCourses() {
        // The page is fixed at 0, so only the first page is ever asked for.
        request(api().listCourses(0, SEARCH_PAGE_SIZE), CourseDataListener.class, (l, success, r) ->
                l.onElectableCoursesLoaded(success, r.data == null ? null : r.data.courses));
    }

    /** One page (from 1) of the courses of the labels whose ids typeCode joins with commas, most learners first. */
    public void requestHottestByLabel(String typeCode, int page) {
        // The label ids are parsed before the request is made, so a bad id fails on the caller's
        // thread and nothing is sent.
        request(api().searchHottestCourses(labelSearch(typeCode, page)), CourseDataListener.class, (l, success, r) ->
                l.onHottestByLabelLoaded(success, typeCode, r.data == null ? null : r.data.courses));
    }

    /** One page (from 1) of the courses of the labels whose ids typeCode joins with commas, newest first. */
    public void requestNewestByLabel(String typeCode, int page) {
        request(api().searchNewestCourses(labelSearch(typeCode, page)), CourseDataListener.class, (l, success, r) ->
                l.onNewestByLabelLoaded(success, typeCode, r.data == null ? null : r.data.courses));
    }

    private static CourseSearchRequest labelSearch(String typeCode, int page) {
        CourseSearchRequest body = new CourseSearchRequest();
        // Empty pieces are skipped, so "12,,7," gives ids 12 and 7; a piece that is not a number
        // makes Long.parseLong throw.
        for (String id : typeCode.split(",")) {
            if (!id.isEmpty()) {
                body.classification_ids.add(Long.parseLong(id));
            }
        }
        // Unlike searchAnswers, the page is sent as given.
        body.page = page;
        body.size = SEARCH_PAGE_SIZE;
        return body;
    }

    /** The number of the user's tasks not yet finished (key "count"). */
    public void refresh() {
        // Despite the shared name with AdManager.refresh, this only asks for the unfinished task
        // count.
        request(api().getUnfinishedTaskCount(), ApiCallback.class, ApiCallback::respUnfinishedTaskCount);
    }

    /**
     * Favours (true) or unfavours the course (respCourseFavor, the state asked for in params
     * "is_favor"). The plan's solution is not asked for here: 0.
     */
    public void setFavor(boolean favor, long planId, long courseId) {
        DataResult<Void> result = new DataResult<>();
        // The requested state goes into params before sending, so respCourseFavor knows what was
        // asked for even when the request fails.
        result.params.putBoolean("is_favor", favor);
        // The body is the single-entry map is_favor to favor, and the second argument is the
        // solution, fixed at 0.
        request(api().updateCourseFavor(planId, 0, courseId, Collections.singletonMap("is_favor", favor)),
                result, ApiCallback.class, ApiCallback::respCourseFavor);
    }

    /** Likes (true) or unlikes the course (respCourseLike, the state asked for in params "is_like"). */
    public void setLike(boolean like, long planId, long courseId) {
        DataResult<Void> result = new DataResult<>();
        // As in setFavor, the state asked for travels both in params under "is_like" and in the
        // body map.
        result.params.putBoolean("is_like", like);
        request(api().likeCourse(planId, courseId, Collections.singletonMap("is_like", like)),
                result, ApiCallback.class, ApiCallback::respCourseLike);
    }
}
