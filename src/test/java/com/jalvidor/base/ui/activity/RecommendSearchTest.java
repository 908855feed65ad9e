/*
 * Drives the course search screen through its views as a user would: it types a keyword, presses
 * done, then waits for the result adapter to fill from the server's course list. The first test
 * pages through results, opens a course, and checks that the keyword history keeps each keyword
 * once with the newest first. The second test seeds history rows for two users. It then covers a
 * blank keyword, a search with no rows, a failing search with retry, and clearing the history.
 * Both tests rely on the session user set before each test, because history is listed and cleared
 * per user id.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.j256.ormlite.dao.Dao;
import com.jalvidor.base.common.db.BaseDataHelper;
import com.jalvidor.base.common.entity.UserSession;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyStyle;
import com.jalvidor.base.ui.entity.SearchHistory;
import com.jalvidor.test.AppTest;
import com.jalvidor.x.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The course search: results by pages, the keyword history, the empty and failed searches. */
public class RecommendSearchTest extends AppTest {

    /**
     * Each test builds this screen only after its data is in place, because the screen reads the
     * history list when it is set up, as the second test's first assertion shows.
     */
    private RecommendSearchActivity a;

    @Before
    public void open() {
        // The history assertions depend on this id: only rows whose userId is "1001" are listed
        // and cleared, so the seeded "2002" row stays hidden and survives clearing.
        UserSession.getInstance(RuntimeEnvironment.getApplication()).user_id = "1001";
    }

    private void search(String word) {
        EditText box = a.findViewById(R.id.search_edittext);
        box.setText(word);
        // The search starts from the editor action, as a keyboard's done key would, so the
        // screen's own listener reads and checks the text.
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /**
     * ListView.getAdapter returns the adapter with header and footer rows included, so the last
     * position of the result list is the "more" footer.
     */
    private static ListAdapter rows(ListView list) {
        return list.getAdapter();
    }

    /**
     * Counts through the activity's resultAdapter rather than the ListView, so the footer is never
     * counted; waitFor polls it because results arrive asynchronously.
     */
    private int results() {
        return a.resultAdapter.getCount();
    }

    /**
     * Reads the keyword of one history row; position 0 holds the most recent search.
     */
    private String history(int i) {
        return ((SearchHistory) ((ListView) a.findViewById(R.id.list_history)).getAdapter().getItem(i)).keyWord;
    }

    @Test
    public void searchPagesOnAndKeepsEachKeywordOnce() {
        // Twenty added matches fill the first page, which comes back with 20 rows and a "more"
        // footer; the three matching courses already on the server arrive on page 2, giving 23.
        for (int i = 0; i < 20; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("id", 900 + i);
            c.addProperty("name", "安全进阶 " + i);
            server.list("courses").add(c);
        }
        a = Robolectric.buildActivity(RecommendSearchActivity.class).setup().get();
        // This user has no history yet, so the history holder starts hidden.
        assertEquals(View.GONE, a.findViewById(R.id.ll_history_holder).getVisibility());
        search("安全");
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_search_clean).getVisibility());
        waitFor(() -> results() == 20);
        assertEquals("1", server.received.get(0).query.get("page"));
        ListView list = a.findViewById(R.id.lv_result);
        rows(list).getView(rows(list).getCount() - 1, null, list).performClick();   // the "more" footer
        waitFor(() -> results() == 23);   // 安全生产基础, its laws, the class course 安全培训
        // After the page that completes the list, the footer is removed, so no further page can be
        // asked for.
        assertEquals("2", server.received.get(1).query.get("page"));
        assertEquals(0, list.getFooterViewsCount());

        search("销售");
        waitFor(() -> results() == 1);
        rows(list).getView(0, null, list).performClick();
        // Clicking the single "销售" result starts the course detail, passing that course's id from
        // the server list as a long extra under COURSE_ID.
        assertEquals(103, shadowOf(a).getNextStartedActivity().getLongExtra(CourseDetailHistroyActivity.COURSE_ID, 0));
        // History after these searches was "安全" then "销售", newest first as "销售", "安全"; searching
        // "安全" again moves it back to the top instead of adding a row, so the count stays 2.
        search("安全");
        waitFor(() -> results() == 20);
        assertEquals(2, ((ListView) a.findViewById(R.id.list_history)).getAdapter().getCount());
        assertEquals("安全", history(0));
        assertEquals("销售", history(1));

        // The clean icon empties the box and swaps the results holder for the history holder.
        a.findViewById(R.id.iv_search_clean).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_history_holder).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_search_holder).getVisibility());
        ListView historyList = a.findViewById(R.id.list_history);
        // Clicking the second history row puts "销售" back in the box and runs that search again.
        rows(historyList).getView(1, null, historyList).performClick();
        waitFor(() -> results() == 1);
        assertEquals("销售", ((EditText) a.findViewById(R.id.search_edittext)).getText().toString());
    }

    @Test
    public void blankNoRowsFailureAndClearingHistory() throws Exception {
        // Writes straight into the same ORMLite history table the screen reads, with one row per
        // user, before the screen is built.
        Dao<SearchHistory, Integer> dao = BaseDataHelper.getHelper(RuntimeEnvironment.getApplication()).getDao(SearchHistory.class);
        for (String user : new String[]{"1001", "2002"}) {
            SearchHistory h = new SearchHistory();
            h.keyWord = "旧词" + user;
            h.userId = user;
            dao.create(h);
        }
        a = Robolectric.buildActivity(RecommendSearchActivity.class).setup().get();
        assertEquals(1, ((ListView) a.findViewById(R.id.list_history)).getAdapter().getCount());
        assertEquals("旧词1001", history(0));

        // A keyword of only spaces counts as empty: a toast asks for a keyword and no request is
        // sent.
        search("  ");
        assertEquals("请输入课程关键字", toast());
        assertTrue(server.received.isEmpty());

        EmptyEmbeddedContainer empty = a.findViewById(R.id.empty_container);
        search("不存在的课");
        // A search that matches nothing sets the container's no-data style instead of showing an
        // empty list.
        waitFor(() -> empty.getType() == EmptyStyle.EmptyStyle_NODATA);

        server.store.addProperty("courses", "broken");      // the server fails the search
        search("安全");
        waitFor(() -> empty.getType() == EmptyStyle.EmptyStyle_RETRY);
        // The server's data is restored before the retry, so the same keyword now succeeds with
        // its three existing matches.
        server.reset();
        empty.getChildAt(empty.getChildCount() - 1).performClick();   // the retry page
        waitFor(() -> results() == 3);

        // Clearing asks for confirmation first; idling the main looper lets the delete and the
        // list refresh finish before the asserts.
        a.findViewById(R.id.clear_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, ((ListView) a.findViewById(R.id.list_history)).getAdapter().getCount());
        assertEquals(View.GONE, a.findViewById(R.id.ll_history_holder).getVisibility());
        // The other user's row is still stored, so clearing removes only the session user's
        // history.
        assertEquals(1, dao.queryForEq("userId", "2002").size());
    }
}
