/*
 * Shows the newest open course and a recommended course list, requesting both from a CourseManager
 * obtained through ServiceHub when the screen is built and again on each pull-to-refresh. Replies
 * arrive through CourseLoadListener, which stops the refresh animation and switches between list,
 * per-section empty text and a whole-page no-data view. The listeners are registered in onCreate
 * before initViews sends the first request, and the same instances are unregistered in onDestroy.
 * The static nested listener classes each keep the activity in a field and reach its
 * package-private views. The elective dialog is created on the first "guess like" click and
 * afterwards receives electable-course results and dismiss events through the two listeners.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.manager.CourseDataListener;
import com.jalvidor.base.manager.DismissCallback;
import com.jalvidor.base.manager.CourseManager;
import com.jalvidor.base.thirdpart.list.XScrollView;
import com.jalvidor.base.thirdpart.list.XScrollView.IXScrollViewListener;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyStyle;
import com.jalvidor.base.ui.entity.CourseInfo;
import com.jalvidor.base.ui.home.CourseListAdapter;
import com.jalvidor.base.ui.home.ElectiveDialog;
import com.jalvidor.x.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the newest open course and a recommended course list. Pull-to-refresh repeats the request
 * through onRefresh().
 */
public class RecommendCourseElectiveActivity extends TitlebarActivity implements IXScrollViewListener {
    /**
     * Package-private so CourseLoadListener can stop the refresh animation when a reply arrives.
     */
    XScrollView contentScrollView = null;
    private TextView newestCourseView = null;
    private TextView guessLikeView = null;

    private CourseListAdapter courseListAdapter = null;
    /**
     * Stays null until the first "guess like" click, so every listener that uses it checks for
     * null first.
     */
    ElectiveDialog electiveDialog = null;
    /**
     * Set to NORMAL at startup and switched to NODATA by CourseLoadListener when a reply has
     * neither a newest course nor recommendations.
     */
    EmptyEmbeddedContainer emptyContainer = null;
    private TextView emptyRecommendView = null;
    private LinearLayout recommendLayout = null;
    /**
     * Built once at construction so the exact instances registered in onCreate can be unregistered
     * in onDestroy.
     */
    private CourseDataListener courseListener = new CourseLoadListener(this);
    private DismissCallback dialogListener = new DialogDismissListener(this);

    public static void start(Context context) {
        Intent intent = new Intent(context, RecommendCourseElectiveActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_course);
        setTitle(R.string.elective_recommend);
        // Registration comes before initViews because initViews ends by sending the first
        // recommendation request.
        ServiceHub.register(courseListener);
        ServiceHub.register(dialogListener);
        initViews(this.getWindow().getDecorView().getRootView());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the same two instances registered in onCreate.
        ServiceHub.unregister(courseListener);
        ServiceHub.unregister(dialogListener);
    }

    private void initViews(View v) {
        contentScrollView = (XScrollView) v.findViewById(R.id.sv_content);
        contentScrollView.setIXScrollViewListener(this);
        // Only pull-to-refresh is enabled, which is why onLoadMore() is left empty.
        contentScrollView.setPullLoadEnable(false);
        contentScrollView.setAutoLoadEnable(false);
        contentScrollView.setPullRefreshEnable(true);
        contentScrollView.setIXScrollViewListener(this);
        emptyContainer = (EmptyEmbeddedContainer) v.findViewById(R.id.empty_container);
        emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
        guessLikeView = (TextView) v.findViewById(R.id.tv_guess_like);
        emptyRecommendView = (TextView) v.findViewById(R.id.empty_recommend);
        recommendLayout = (LinearLayout) v.findViewById(R.id.ll_recommend);
        //弹出选修框
        guessLikeView.setOnClickListener(new GuessLikeClickListener(this));

        v.findViewById(R.id.search_courselabel_btn).setOnClickListener(new LabelSearchClickListener(this));
        v.findViewById(R.id.search_opencourse_btn).setOnClickListener(new OpenCourseSearchClickListener(this));
        newestCourseView = (TextView) v.findViewById(R.id.newest_opencourse_btn);
        newestCourseView.setOnClickListener(new NewestCourseClickListener(this));
        courseListAdapter = new CourseListAdapter(v, 4);
        ((TextView) v.findViewById(R.id.view_allcourse_btn)).setOnClickListener(new ViewAllCourseClickListener(this));
        // The first request is sent only after all views the reply handler touches have been
        // looked up.
        loadCourses();
    }

    private void loadCourses() {
        requestRecommend();
    }

    /**
     * 若最新公开课不为空，则显示最新公开课
     */
    boolean showNewestCourse(CourseInfo newestCourse) {
        // The name is wrapped in 《 》 brackets, so a course named Java shows as 《Java》. A null
        // course clears the text so an earlier title does not survive a refresh, and the returned
        // flag feeds the empty-page decision in CourseLoadListener.
        if (newestCourse != null) {
            newestCourseView.setText("《" + newestCourse.name + "》");
        } else {
            newestCourseView.setText("");
        }
        return newestCourse != null;
    }

    private void requestRecommend() {
        ((CourseManager) ServiceHub.getManager(3)).requestRecommendCourses();
    }

    /**
     * 显示课程列表
     */
    boolean showCourseList(List<CourseInfo> commends) {
        // The adapter receives the list as given, even when it is null or empty.
        courseListAdapter.setCourses(commends);
        // Only a non-null, non-empty list counts; an empty list hides recommendLayout and shows
        // emptyRecommendView instead.
        boolean hasCourses = commends != null && commends.size() > 0;
        recommendLayout.setVisibility(hasCourses ? View.VISIBLE : View.GONE);
        emptyRecommendView.setVisibility(hasCourses ? View.GONE : View.VISIBLE);
        return hasCourses;
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        // A refresh repeats the same request, and the spinner is stopped only when
        // CourseLoadListener receives the reply.
        loadCourses();
    }

    static class CourseLoadListener extends CourseDataListener {
        final RecommendCourseElectiveActivity activity;

        CourseLoadListener(RecommendCourseElectiveActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onRecommendCoursesLoaded(boolean isSuccess, CourseInfo mostRecentlyCourse, ArrayList<CourseInfo> commends) {
            // The refresh is stopped before isSuccess is checked so the pull indicator also ends
            // on failure; a failed load leaves the previously shown content untouched.
            this.activity.contentScrollView.stopRefresh();
            if (isSuccess) {
                boolean newestShown = this.activity.showNewestCourse(mostRecentlyCourse);
                boolean showRecommendCourseList = this.activity.showCourseList(commends);
                //如果既没有最新公开课，也没有推荐课程则显示空页面
                if (!newestShown && !showRecommendCourseList) {
                    this.activity.emptyContainer.setType(EmptyStyle.EmptyStyle_NODATA);
                    // The two setNoDataDefault overloads set the no-data image and then its
                    // message text.
                    this.activity.emptyContainer.setNoDataDefault(R.drawable.no_course_recommend);
                    this.activity.emptyContainer.setNoDataDefault(this.activity.getResources().getString(R.string.no_course_recommend));
                } else {
                    // Any non-empty section restores the normal view, undoing a no-data state left
                    // by an earlier refresh.
                    this.activity.emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
                }
            }
        }

        @Override
        public void onElectableCoursesLoaded(boolean isSuccess, List<CourseInfo> electables) {
            // Electable-course results are dropped when the dialog has not been created yet.
            if (this.activity.electiveDialog != null) {
                this.activity.electiveDialog.onElectablesLoaded(isSuccess, electables);
            }
        }
    }

    static class DialogDismissListener extends DismissCallback {
        final RecommendCourseElectiveActivity activity;

        DialogDismissListener(RecommendCourseElectiveActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDismiss() {
            // A dismiss event before the dialog exists is ignored.
            if (this.activity.electiveDialog != null) {
                this.activity.electiveDialog.dismiss();
            }
        }
    }

    static class GuessLikeClickListener implements View.OnClickListener {
        final RecommendCourseElectiveActivity activity;

        GuessLikeClickListener(RecommendCourseElectiveActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The dialog is created once and reused on later clicks, which keeps the instance the
            // two listeners forward to.
            if (this.activity.electiveDialog == null) {
                this.activity.electiveDialog = new ElectiveDialog(this.activity);
            }
            this.activity.electiveDialog.show();
        }
    }

    static class LabelSearchClickListener implements View.OnClickListener {
        final RecommendCourseElectiveActivity activity;

        LabelSearchClickListener(RecommendCourseElectiveActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(this.activity, RecommendLabelSearchActivity.class);
            this.activity.startActivity(intent);
        }
    }

    static class OpenCourseSearchClickListener implements View.OnClickListener {
        final RecommendCourseElectiveActivity activity;

        OpenCourseSearchClickListener(RecommendCourseElectiveActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            RecommendSearchActivity.launch(this.activity);
        }
    }

    static class NewestCourseClickListener implements View.OnClickListener {
        final RecommendCourseElectiveActivity activity;

        NewestCourseClickListener(RecommendCourseElectiveActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Opens the same list screen as the "view all" button, differing only in the int
            // argument 1 instead of 2.
            RecommendCourseListActivity.start(this.activity, 1);
        }
    }

    static class ViewAllCourseClickListener implements View.OnClickListener {
        final RecommendCourseElectiveActivity activity;

        ViewAllCourseClickListener(RecommendCourseElectiveActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            RecommendCourseListActivity.start(this.activity, 2);
        }
    }
}
