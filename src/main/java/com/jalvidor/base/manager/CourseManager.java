package com.jalvidor.base.manager;

import com.jalvidor.base.api.ApiCallback;
import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.base.AppRuntime;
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
}
