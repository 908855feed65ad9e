package com.jalvidor.base.manager;

import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.api.ApiCallback;
import com.jalvidor.base.api.CommentManager;
import com.jalvidor.base.base.DataResult;

import java.util.Collections;

/**
 * Slot 3: courses, lives and search.
 */
public class CourseManager extends CommentManager {

    public CourseManager(AppRuntime appRuntime) {
        super(appRuntime);
    }

    /**
     * Favours (true) or unfavours the course (respCourseFavor, the state asked for in params
     * "is_favor"). The plan's solution is not asked for here: 0.
     */
    public void setFavor(boolean favor, long planId, long courseId) {
        DataResult<Void> result = new DataResult<>();
        result.params.putBoolean("is_favor", favor);
        request(api().updateCourseFavor(planId, 0, courseId, Collections.singletonMap("is_favor", favor)),
                result, ApiCallback.class, ApiCallback::respCourseFavor);
    }

    /** Likes (true) or unlikes the course (respCourseLike, the state asked for in params "is_like"). */
    public void setLike(boolean like, long planId, long courseId) {
        DataResult<Void> result = new DataResult<>();
        result.params.putBoolean("is_like", like);
        request(api().likeCourse(planId, courseId, Collections.singletonMap("is_like", like)),
                result, ApiCallback.class, ApiCallback::respCourseLike);
    }
}
