/*
 * Joins the session user's label ids into one code, builds the hottest and newest result fragments
 * with it and pages them under a tab strip. A CourseDataListener registered with ServiceHub
 * forwards each result to its fragment until onDestroy removes it.
 */
package com.jalvidor.base.ui.activity;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalvidor.base.common.entity.UserSession;
import com.jalvidor.base.manager.CourseDataListener;
import com.jalvidor.base.ui.adapter.TabFragmentAdapter;
import com.jalvidor.base.ui.entity.CourseInfo;
import com.jalvidor.base.ui.fragment.RecommendLabelSearchHottestResultFragment;
import com.jalvidor.base.ui.fragment.RecommendLabelSearchNewestResultFragment;
import com.jalvidor.x.R;

import java.util.Arrays;
import java.util.List;

/**
 * The courses of the signed-in user's interest labels in two tabs, the hottest and the newest.
 * The fragments register nothing: this screen hands each its results.
 */
public class RecommendLabelSearchActivity extends TitlebarActivity {

    RecommendLabelSearchHottestResultFragment hottestFragment;
    RecommendLabelSearchNewestResultFragment newestFragment;

    /**
     * Each callback hands success, the type code and the courses unchanged to the matching
     * fragment; both fragment fields are assigned in onCreate, after this listener is registered.
     */
    private final CourseDataListener courseListener = new CourseDataListener() {
        @Override
        public void onHottestByLabelLoaded(boolean success, String typeCode, List<CourseInfo> courses) {
            hottestFragment.onSearchResult(success, typeCode, courses);
        }

        @Override
        public void onNewestByLabelLoaded(boolean success, String typeCode, List<CourseInfo> courses) {
            newestFragment.onSearchResult(success, typeCode, courses);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_label_search);
        setTitle(R.string.course_label_search);
        // Paired with the unregister in onDestroy.
        ServiceHub.register(courseListener);
        // the type code is the user's label ids joined with commas
        StringBuilder typeCode = new StringBuilder();
        List<UserSession.UserLabel> labels = UserSession.getInstance(this).getUser_labels();
        // A null label list is treated like an empty one: the code stays empty and both fragments
        // still get it.
        if (labels != null) {
            for (UserSession.UserLabel label : labels) {
                // The comma comes before every id but the first: label ids 3, 7 and 9 build
                // "3,7,9".
                typeCode.append(typeCode.length() == 0 ? "" : ",").append(label.getLabelId());
            }
        }
        hottestFragment = RecommendLabelSearchHottestResultFragment.newInstance(typeCode.toString());
        newestFragment = RecommendLabelSearchNewestResultFragment.newInstance(typeCode.toString());
        ViewPager pager = (ViewPager) findViewById(R.id.vp_label_courses);
        // Titles come from label_course_tabs in order, so its first entry names the hottest page
        // and its second the newest; the null third argument goes to TabFragmentAdapter as given.
        pager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(),
                getResources().getStringArray(R.array.label_course_tabs), null,
                Arrays.asList(hottestFragment, newestFragment)));
        ((TabLayout) findViewById(R.id.tl_label_courses)).setupWithViewPager(pager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // From here on no result is forwarded to this screen's fragments.
        ServiceHub.unregister(courseListener);
    }
}
