/*
 * Signs user 1001 in with chosen interest labels, then drives the elective recommendation screen,
 * the label-based hottest and newest course lists, and the label picker under Robolectric. signIn
 * edits the user's server record and saves it as the session, so the requests and the screens see
 * the same user and labels. Tests change the server's "courses" data to bring up the empty page or
 * failing pages, then restore it. Request bodies, read in order from server.received, show what
 * the label list and the label saves send.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.entity.UserProfile;
import com.jalvidor.base.common.entity.UserSession;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyStyle;
import com.jalvidor.base.ui.entity.CourseInfo;
import com.jalvidor.test.AppTest;
import com.jalvidor.x.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Elective recommendations, the courses of the user's interest labels, and choosing the labels. */
public class RecommendCourseTest extends AppTest {

    /** Signs user 1001 in with the given interest labels kept. */
    private static void signIn(int... labels) {
        // The ticket and the label list are written into the server's own record, so later replies
        // about this user carry them; with no labels the list is an empty array.
        JsonObject user = server.find("users", "user_id", "1001");
        user.addProperty("ticket", "t-1001");
        JsonArray kept = new JsonArray();
        for (int id : labels) {
            JsonObject label = new JsonObject();
            label.addProperty("label_id", id);
            kept.add(label);
        }
        user.add("user_labels", kept);
        // The same JSON becomes the session's UserProfile, which the screens read as the signed-in
        // user.
        UserSession.save(ElnApplication.getContext(), new Gson().fromJson(user, UserProfile.class));
    }

    private static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // The class name, with the int "type" extra added when present, so
        // RecommendCourseListActivity with type 1 compares as its name followed by 1. An activity
        // must have been started before this is called.
        return i.getComponent().getClassName() + (i.hasExtra("type") ? i.getIntExtra("type", 0) : "");
    }

    @Test
    public void electiveShowsNewestAndFourRecommendedAndOpensTheButtonsScreens() {
        signIn();
        RecommendCourseElectiveActivity a = Robolectric.buildActivity(RecommendCourseElectiveActivity.class).setup().get();
        LinearLayout courses = a.findViewById(R.id.ll_course_list);
        // The course list is a LinearLayout with one child per recommended course; four children
        // means the reply has been shown.
        waitFor(() -> courses.getChildCount() == 4);
        assertEquals("选修推荐", ((TextView) a.findViewById(R.id.title)).getText().toString());
        assertEquals("《Excel进阶》", ((TextView) a.findViewById(R.id.newest_opencourse_btn)).getText().toString());
        assertEquals("Java 编程基础", ((TextView) courses.getChildAt(3).findViewById(R.id.tv_course_name)).getText().toString());
        int[] buttons = {R.id.search_courselabel_btn, R.id.search_opencourse_btn, R.id.newest_opencourse_btn, R.id.view_allcourse_btn};
        // The newest-course button and the view-all button open the same list screen, told apart
        // by type 1 and type 2.
        String[] opened = {RecommendLabelSearchActivity.class.getName(), RecommendSearchActivity.class.getName(),
                RecommendCourseListActivity.class.getName() + 1, RecommendCourseListActivity.class.getName() + 2};
        for (int i = 0; i < buttons.length; i++) {
            a.findViewById(buttons[i]).performClick();
            assertEquals(opened[i], next(a));
        }
    }

    @Test
    public void electiveShowsTheEmptyPageWhenTheServerHasNoCourse() {
        signIn();
        JsonArray all = server.list("courses");
        // The full course array is kept and the store's entry is replaced by an empty one; putting
        // it back later tests the refresh path.
        server.store.add("courses", new JsonArray());
        RecommendCourseElectiveActivity a = Robolectric.buildActivity(RecommendCourseElectiveActivity.class).setup().get();
        EmptyEmbeddedContainer empty = a.findViewById(R.id.empty_container);
        // With no course, the container switches to its no-data style, the empty recommendation
        // view shows, and the newest-course button has no text.
        waitFor(() -> empty.getType() == EmptyStyle.EmptyStyle_NODATA);
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty_recommend).getVisibility());
        assertEquals("", ((TextView) a.findViewById(R.id.newest_opencourse_btn)).getText().toString());

        server.store.add("courses", all);                                   // courses again: a pull shows them
        a.onRefresh();
        LinearLayout courses = a.findViewById(R.id.ll_course_list);
        waitFor(() -> courses.getChildCount() == 4);
        assertEquals(EmptyStyle.EmptyStyle_NORMAL, empty.getType());
    }

    @Test
    public void guessYouLikeListsTheElectables() {
        signIn();
        RecommendCourseElectiveActivity a = Robolectric.buildActivity(RecommendCourseElectiveActivity.class).setup().get();
        a.findViewById(R.id.tv_guess_like).performClick();
        // The guess-you-like tap opens a dialog whose list is filled by a later reply, hence the
        // wait on its count.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.lv_electables);
        waitFor(() -> list.getAdapter().getCount() == 8);   // the tenant's courses, no other tenant's
        assertEquals("高效沟通", ((CourseInfo) list.getAdapter().getItem(0)).name);
        assertTrue(dialog.isShowing());
    }

    private static ListView list(Fragment f) {
        return f.getView().findViewById(R.id.msg_list);
    }

    /**
     * Joins the names of the first three rows with commas, such as "A,B,C"; the list must hold at
     * least three rows.
     */
    private static String names(Fragment f) {
        ListAdapter rows = list(f).getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            out.append(((CourseInfo) rows.getItem(i)).name).append(i < 2 ? "," : "");
        }
        return out.toString();
    }

    private static int rows(Fragment f) {
        // The ListView's adapter count includes its footer views, so they are subtracted to count
        // course rows only.
        return list(f).getAdapter().getCount() - list(f).getFooterViewsCount();
    }

    private static void more(Fragment f) {
        ListView list = list(f);
        // The last adapter position is the footer; getView builds it, and clicking it asks for the
        // next page.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();   // the "more" footer
    }

    @Test
    public void hottestAndNewestListTheCoursesOfTheUsersLabelsAndPageOn() {
        signIn(11, 13);
        // Twenty courses tagged with label 13 are added so that both lists fill a first page of 20
        // rows and page 2 brings three more, 23 in all.
        for (int i = 0; i < 20; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("tenant", "acme");
            c.addProperty("name", "旧课 " + i);
            c.addProperty("learners", 1);
            c.addProperty("publish_time", "2025-01-01");
            c.add("classification_ids", new Gson().toJsonTree(new int[]{13}));
            server.list("courses").add(c);
        }
        RecommendLabelSearchActivity a = Robolectric.buildActivity(RecommendLabelSearchActivity.class).setup().get();
        waitFor(() -> a.newestFragment.getView() != null && rows(a.hottestFragment) == 20 && rows(a.newestFragment) == 20);
        assertEquals("Java 编程基础,项目管理实战,团队管理入门", names(a.hottestFragment));
        assertEquals("项目管理实战,团队管理入门,Java 编程基础", names(a.newestFragment));
        // The first request sends the user's labels, in their order, as classification_ids.
        assertEquals("[11,13]", server.received.get(0).json().get("classification_ids").toString());

        JsonElement courses = server.store.get("courses");
        // With a string in place of the array, the page-2 requests fail; each list must still let
        // more be asked for once the array is back.
        server.store.addProperty("courses", "broken");                      // page 2 fails: both may ask again
        more(a.hottestFragment);
        more(a.newestFragment);
        settle(3);
        server.store.add("courses", courses);
        more(a.hottestFragment);
        more(a.newestFragment);
        waitFor(() -> rows(a.hottestFragment) == 23 && rows(a.newestFragment) == 23);
        // The last request asked for page 2 again, so the failed page did not move the page number
        // on.
        assertEquals(2, server.received.get(server.received.size() - 1).json().get("page").getAsInt());
        // With all 23 rows loaded, the hottest list drops its load-more footer.
        assertEquals(0, list(a.hottestFragment).getFooterViewsCount());
    }

    private static RecommandClassActivity openLabels(boolean edit) {
        Intent intent = new Intent(ElnApplication.getContext(), RecommandClassActivity.class);
        // Edit mode builds its intent with launch; onboarding uses a plain intent and clears
        // isFromMyIntrest, a static, so a value set earlier would otherwise carry over.
        if (edit) {
            Activity from = Robolectric.buildActivity(Activity.class).get();
            RecommandClassActivity.launch(from);
            intent = shadowOf(from).getNextStartedActivity();
        } else {
            RecommandClassActivity.isFromMyIntrest = false;
        }
        RecommandClassActivity a = Robolectric.buildActivity(RecommandClassActivity.class, intent).setup().get();
        RecyclerView grid = a.findViewById(R.id.rv_class_type);
        waitFor(() -> grid.getChildCount() == 4);
        return a;
    }

    private static View label(Activity a, int i) {
        // All four labels are laid out, so children follow grid order: in these tests positions 0,
        // 1 and 3 hold labels 11, 12 and 14.
        return ((RecyclerView) a.findViewById(R.id.rv_class_type)).getChildAt(i);
    }

    @Test
    public void editingTheLabelsSavesThemAndCloses() {
        signIn(12);
        RecommandClassActivity a = openLabels(true);
        assertEquals("保存", ((TextView) a.findViewById(R.id.tv_go_in_main)).getText().toString());
        // The kept label 12 shows at position 1 in white, which marks it as chosen.
        assertEquals(Color.WHITE, ((TextView) label(a, 1).findViewById(R.id.tv_course_name)).getCurrentTextColor());
        label(a, 0).performClick();
        a.findViewById(R.id.tv_go_in_main).performClick();
        waitFor(() -> a.isFinishing() && UserSession.getInstance(a).getUser_labels().size() == 2);
        // Request 0 fetched the label list, so request 1 is the save, and its body lists the
        // chosen ids.
        assertEquals("[11,12]", server.received.get(1).body);
    }

    @Test
    public void nothingChosenInEditModeSavesZeroWhichClearsTheLabels() {
        signIn(12);
        RecommandClassActivity a = openLabels(true);
        label(a, 1).performClick();
        a.findViewById(R.id.tv_go_in_main).performClick();
        waitFor(() -> a.isFinishing() && UserSession.getInstance(a).getUser_labels().isEmpty());
        // Edit mode still saves when no label is chosen, sending 0, and the session's labels end
        // up empty.
        assertEquals("[0]", server.received.get(1).body);
    }

    @Test
    public void onboardingGoesHomeWithOrWithoutLabels() {
        signIn();
        RecommandClassActivity a = openLabels(false);
        assertEquals("进入首页", ((TextView) a.findViewById(R.id.tv_go_in_main)).getText().toString());
        a.findViewById(R.id.tv_go_in_main).performClick();   // nothing chosen: home, nothing saved
        assertEquals(HomeActivity.class.getName(), next(a));
        // Only the label list request was made: in onboarding, with nothing chosen, the screen
        // goes home without a save.
        assertEquals(1, server.received.size());

        RecommandClassActivity b = openLabels(false);
        label(b, 3).performClick();
        b.findViewById(R.id.tv_go_in_main).performClick();
        waitFor(() -> b.isFinishing());
        assertEquals(HomeActivity.class.getName(), next(b));
        // Requests 0 and 1 loaded the two label lists, so request 2 is the second screen's save,
        // and the server's record now holds label 14.
        assertEquals("[14]", server.received.get(2).body);
        assertEquals("14", server.find("users", "user_id", "1001").getAsJsonArray("user_labels")
                .get(0).getAsJsonObject().get("label_id").getAsString());
    }
}
