package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.jalvidor.base.api.ApiCallback;
import com.jalvidor.base.api.CommentManager;
import com.jalvidor.base.base.DataResult;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.base.ui.course.entity.CourseChapterNodeEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.lib.ui.widget.calendar.CustomDate;
import com.jalvidor.lib.ui.widget.calendar.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The course fragments' host in the tests: it answers the delegates under the names
 * CourseDetailHistroyActivity gives them, holds the course and chapters the managers load, and
 * hands the favour and like results to the info fragment.
 */
public class CourseHostActivity extends BaseActivity
        implements CourseInfoDelegate, CourseChapterDelegate, CourseStudyDelegate, CalendarDelegate {

    public CourseInfoEn info;
    public CourseTrainAndChapterEn res;
    public CourseChapterNodeEn clicked;
    public final List<int[]> monthsAsked = new ArrayList<>();
    private CourseInfoFragment infoFragment;

    private final ApiCallback listener = new ApiCallback() {
        @Override
        public void respGetCourseDetail(boolean success, DataResult<CourseInfoEn> r) {
            info = r.data;
        }

        @Override
        public void respGetCourseChapters(boolean success, DataResult<CourseTrainAndChapterEn> r) {
            res = r.data;
        }

        @Override
        public void respCourseFavor(boolean success, DataResult<Void> r) {
            infoFragment.onFavorResult(success, r.params.getBoolean("is_favor"));
        }

        @Override
        public void respCourseLike(boolean success, DataResult<Void> r) {
            infoFragment.onLikeResult(success, r.params.getBoolean("is_like"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setId(android.R.id.custom);
        setContentView(root);
        appRuntime.addObserver(listener);
    }

    @Override
    protected void onDestroy() {
        appRuntime.removeObserver(listener);
        super.onDestroy();
    }

    public void load(long planId, long solutionId, long courseId) {
        CommentManager manager = (CommentManager) appRuntime.getManager(3);
        manager.requestCourseDetail(planId, solutionId, courseId, false, "");
        manager.requestCourseChapters(planId, solutionId, courseId);
    }

    public <F extends Fragment> F show(F fragment) {
        if (fragment instanceof CourseInfoFragment) {
            infoFragment = (CourseInfoFragment) fragment;
        }
        getSupportFragmentManager().beginTransaction().add(android.R.id.custom, fragment).commitNow();
        return fragment;
    }

    @Override
    public CourseInfoEn getCourseInfo() {
        return info;
    }

    @Override
    public CourseTrainAndChapterEn getCourseResourceEn() {
        return res;
    }

    @Override
    public void onChapterNodeClicked(CourseChapterNodeEn node) {
        clicked = node;
    }

    @Override
    public void requestSigninCalendarData(int year, int month) {
        monthsAsked.add(new int[]{year, month});
    }

    @Override
    public boolean isForSignIn() {
        return true;
    }

    @Override
    public List<CustomDate> getFinishCalendarData() {
        return DateUtil.parseStringToCustomDate(res.pass_way.getFinish_learn_date());
    }

    @Override
    public List<CustomDate> getFailCalendarData() {
        return DateUtil.parseStringToCustomDate(res.pass_way.getFail_learn_date());
    }
}
