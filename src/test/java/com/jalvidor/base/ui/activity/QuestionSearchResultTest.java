/*
 * Opens QuestionSearchResultActivity the way the search box does, through launch from
 * QuestionSearchActivity, and checks its three tab fragments: rows loaded from the server,
 * highlighted words, load-more paging, the no-data links, tab switching, recreation and the checks
 * on the word. The controller is kept so that a test can recreate the screen and read the new
 * instance into the same field. tab finds a tab fragment by its class, and rows unwraps that
 * fragment's list adapter so that counts leave out the footer.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.jalvidor.base.common.util.Preferences;
import com.jalvidor.base.ui.fragment.AnswerPeopleSearchFragment;
import com.jalvidor.base.ui.fragment.AnswerQuestionSearchFragment;
import com.jalvidor.base.ui.fragment.SearchAnswerResultFragment;
import com.jalvidor.base.ui.fragment.SearchResultBaseFragment;
import com.jalvidor.test.AppTest;
import com.jalvidor.x.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The question search: three tabs filled from the server, paging, no-data hints, taps. */
public class QuestionSearchResultTest extends AppTest {

    private QuestionSearchResultActivity a;
    private ActivityController<QuestionSearchResultActivity> screen;

    /**
     * Going through launch builds the intent the way the app does; the short idle lets the tab
     * fragments attach and send their first requests before tests look them up.
     */
    private void open(String word) {
        QuestionSearchActivity from = Robolectric.buildActivity(QuestionSearchActivity.class).setup().get();
        QuestionSearchResultActivity.launch(from, word);
        Intent i = shadowOf(from).getNextStartedActivity();
        screen = Robolectric.buildActivity(QuestionSearchResultActivity.class, i).setup();
        a = screen.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Returns the first attached fragment of that class and throws an AssertionError naming the
     * class when none is attached.
     */
    private SearchResultBaseFragment tab(Class<?> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (SearchResultBaseFragment) f;
            }
        }
        throw new AssertionError(type);
    }

    private static ListAdapter rows(SearchResultBaseFragment f) {
        // The load-more footer makes the list's adapter a HeaderViewListAdapter; the wrapped
        // adapter counts data rows only.
        return ((HeaderViewListAdapter) f.listView.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void tabsFillHighlightAndPageOn() {
        // Twenty extra matching questions push the question tab past one page: it shows 20 rows
        // first and 22 after load more.
        for (int i = 0; i < 20; i++) {
            JsonObject q = new JsonObject();
            q.addProperty("id", 400 + i);
            q.addProperty("content", "出差流程 " + i);
            server.list("questions").add(q);
        }
        open("请假 流程 张");
        SearchResultBaseFragment questions = tab(AnswerPeopleSearchFragment.class);
        SearchResultBaseFragment answers = tab(SearchAnswerResultFragment.class);
        SearchResultBaseFragment people = tab(AnswerQuestionSearchFragment.class);
        waitFor(() -> rows(questions).getCount() == 20 && rows(answers).getCount() == 2 && rows(people).getCount() == 2);
        // One request body asks for both questions and answers.
        assertTrue(server.received.stream().anyMatch(r -> r.body.contains("\"types\":[\"question\",\"answer\"]")));
        assertTrue(Preferences.getInstance().getString(QuestionSearchBaseActivity.KEY_SEARCH_HISTORY).contains("请假 流程 张"));

        // getView with a null convertView builds a fresh row from the adapter, the same way the
        // list would.
        View row = rows(questions).getView(0, null, questions.listView);
        Spanned title = (Spanned) ((TextView) row.findViewById(R.id.tvTitle)).getText();
        assertEquals(2, title.getSpans(0, title.length(), ForegroundColorSpan.class).length);   // 请假, 流程
        assertEquals("2个回答", ((TextView) row.findViewById(R.id.tv_answer_num)).getText().toString());
        questions.getView().findViewById(R.id.loadmore_list_footer_layout_btn).performClick();
        waitFor(() -> rows(questions).getCount() == 22);

        View staff = rows(people).getView(0, null, people.listView);
        // A staff row carries a letter group title above the name.
        assertEquals("Z", ((TextView) staff.findViewById(R.id.tv_group_title)).getText().toString());
        assertEquals("张三", ((TextView) staff.findViewById(R.id.contact_name)).getText().toString());
        staff.findViewById(R.id.staff_group).performClick();
        // Each tap starts one activity, and getNextStartedActivity pops it, so the next assertion
        // sees only the following tap.
        assertEquals(HomePageActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        row.findViewById(R.id.layoutItem).performClick();
        assertEquals(QaDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabsSwitchByRadioAndSwipe() {
        open("流程");
        ViewPager pager = a.findViewById(R.id.module_lg_search_viewPager);
        ((RadioGroup) a.findViewById(R.id.module_lg_search_radioGroup)).check(R.id.module_lg_search_tadioBtn_03);
        // Checking the third radio moves the pager to page 2, and moving the pager checks the
        // matching radio, so the two stay in step both ways.
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertEquals(R.id.module_lg_search_tadioBtn_02, ((RadioGroup) a.findViewById(R.id.module_lg_search_radioGroup)).getCheckedRadioButtonId());
    }

    @Test
    public void wordThatMatchesNothingShowsTheHints() {
        open("无此内容");
        SearchResultBaseFragment people = tab(AnswerQuestionSearchFragment.class);
        waitFor(() -> people.getView().findViewById(R.id.module_lg_search_result_nodataLL).getVisibility() == View.VISIBLE);
        // In the no-data hint, one link opens question creation; the other goes back to the search
        // box and closes this screen.
        people.getView().findViewById(R.id.module_lg_search_result_nodata_tv03).performClick();
        assertEquals(QuestionCreateActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        people.getView().findViewById(R.id.module_lg_search_result_nodata_tv02).performClick();
        assertEquals(QuestionSearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void searchBoxOpensTheResultsOfATypedWord() {
        QuestionSearchActivity box = Robolectric.buildActivity(QuestionSearchActivity.class).setup().get();
        EditText edit = box.findViewById(R.id.search_edittext);
        // A blank word starts nothing; a padded word is trimmed before it goes into the searchWord
        // extra, and the box then finishes.
        edit.setText(" ");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(box).getNextStartedActivity());
        edit.setText(" 请假 ");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请假", shadowOf(box).getNextStartedActivity().getStringExtra("searchWord"));
        assertTrue(box.isFinishing());
    }

    @Test
    public void recreatedScreenFillsItsRestoredTabs() {
        open("请假 流程 张");
        // The old instance is destroyed, so the field points at the new one and the restored tab
        // is looked up again; its list has to load anew, which is why the wait first checks that
        // an adapter is set.
        screen.recreate();                                                  // e.g. a rotation
        a = screen.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        SearchResultBaseFragment people = tab(AnswerQuestionSearchFragment.class);
        waitFor(() -> people.listView.getAdapter() != null && rows(people).getCount() == 2);
    }

    @Test
    public void emptyWordClosesTheScreen() {
        // An empty word closes the screen at once and nothing is searched.
        open("");
        assertTrue(a.isFinishing());
    }
}
