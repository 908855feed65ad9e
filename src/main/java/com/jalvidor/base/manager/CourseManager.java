package com.jalvidor.base.manager;

import com.jalvidor.base.api.ApiCallback;
import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.api.ApiCallback;
import com.jalvidor.base.api.CommentManager;
import com.jalvidor.base.ui.entity.LiveCourse;

import java.util.List;

/**
 * Slot 3: courses, lives and search.
 */
public class CourseManager extends CommentManager {

    public CourseManager(AppRuntime appRuntime) {
        super(appRuntime);
    }

    /** One page (from 1) of the live list; the result's params hold "index" and "size". */
    public void getLiveList(int index, int size) {
        ApiResponse<List<LiveCourse>> result = new ApiResponse<>();
        result.params.putInt("index", index);
        result.params.putInt("size", size);
        call(api().listLivesIndex(index, size), result, (success, r) ->
                appRuntime.notify(ApiCallback.class, o -> o.respGetLiveList(success, result)));
    }

    /** The pictures over the live list. */
    public void getLiveBanners() {
        request(api().getLiveBanners(), ApiCallback.class, ApiCallback::respGetLiveBanners);
    }

    /** One page (from 1) of the courses whose name holds the keyword. */
    public void searchCourse(String keyword, int page) {
        request(api().searchCourses(keyword, page, SEARCH_PAGE_SIZE), CourseDataListener.class,
                (l, success, r) -> l.onSearchCourseResult(success, r.data));
    }

    /** One page (from 1) of the answers that match the keyword, each with its question. */
    public void searchAnswers(String keyword, int page) {
        request(api().searchGlobalAnswers(searchRequest(keyword, "", page - 1)), ApiCallback.class,
                (l, success, r) -> l.respGetSearchAnswer(success, r.data == null ? null : r.data.items));
    }

    /** The number of the user's tasks not yet finished (key "count"). */
    public void refresh() {
        request(api().getUnfinishedTaskCount(), ApiCallback.class, ApiCallback::respUnfinishedTaskCount);
    }
}
