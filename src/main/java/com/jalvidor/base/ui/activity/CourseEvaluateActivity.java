/*
 * Loads a course's evaluations into a list, with an embedded empty container that shows loading,
 * retry, no data or the list itself. onCreate wires the adapter to a shared list, registers a
 * runtime callback and starts the request. The callback fills that same list and picks the
 * container state, and the container's retry calls loadEvaluations again. The callback stays
 * registered until onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.jalvidor.base.api.ApiCallback;
import com.jalvidor.base.api.CommentManager;
import com.jalvidor.base.base.DataResult;
import com.jalvidor.base.ui.adapter.CourseEvaluateAdapter;
import com.jalvidor.base.ui.course.entity.CourseEvaluateEn;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.x.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A course's evaluations.
 */
public class CourseEvaluateActivity extends TitlebarActivity {

    private EmptyEmbeddedContainer emptyContainer;
    /**
     * Shared with the adapter: it is cleared and refilled in place, never replaced, so
     * notifyDataSetChanged shows the new rows.
     */
    private final List<CourseEvaluateEn> evaluations = new ArrayList<>();
    private CourseEvaluateAdapter adapter;
    private String courseId;

    /**
     * course_id is the extra that onCreate reads back.
     */
    public static void launch(Activity activity, String courseId, String evaluationId) {
        Intent intent = new Intent(activity, CourseEvaluateActivity.class);
        intent.putExtra("course_id", courseId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_evaluate);
        setTitle(R.string.course_evaluate);
        courseId = getIntent().getStringExtra("course_id");
        adapter = new CourseEvaluateAdapter(evaluations);
        ((ListView) findViewById(R.id.lv_evaluations)).setAdapter(adapter);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(this::loadEvaluations);
        // Registered before the request so that the reply is not missed; onDestroy removes it.
        appRuntime.addCallback(evaluateCallback);
        loadEvaluations();
    }

    private void loadEvaluations() {
        // Each load, including a retry, shows the loading state until the reply sets another.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        ((CommentManager) appRuntime.getManager(3)).getCourseEvaluations(courseId);
    }

    private final ApiCallback evaluateCallback = new ApiCallback() {
        @Override
        public void respGetCourseEvaluations(boolean success, DataResult<List<CourseEvaluateEn>> result) {
            // Only the reply for this screen's course is taken. Failure shows retry, an empty list
            // no data.
            if (!String.valueOf(courseId).equals(result.params.getString("course_id"))) {
                return;
            }
            if (!success || result.data == null) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                return;
            }
            evaluations.clear();
            evaluations.addAll(result.data);
            adapter.notifyDataSetChanged();
            emptyContainer.setType(evaluations.isEmpty() ? EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA
                    : EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the callback keeps replies that arrive after destruction away from the views.
        appRuntime.removeCallback(evaluateCallback);
    }
}
