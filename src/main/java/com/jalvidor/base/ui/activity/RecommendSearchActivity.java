/*
 * Course search screen: submitting the keyword from the keyboard calls search. search shows the
 * result panel, asks the course manager for one page of matches and saves the keyword to a
 * per-user ORMLite history table. Matches arrive in courseListener, which is registered in
 * onCreate and removed in onDestroy. It fills resultList, advances pageIndex for the next load and
 * sets the empty-state view. keyWord, pageIndex and resultList are shared by search, the list's
 * refresh and load-more callbacks, and the listener. The history panel lists up to 20 recent
 * keywords for the signed-in user, newest first, and can be wiped after a confirmation dialog.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.common.user.UserManager;
import com.jalvidor.base.common.dialog.ConfirmDialog;
import com.jalvidor.base.common.dialog.DialogClickListener;
import com.jalvidor.base.common.db.BaseDataHelper;
import com.jalvidor.base.manager.CourseDataListener;
import com.jalvidor.base.manager.CourseManager;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.EntityAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.empty.EmptyRetryListener;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyStyle;
import com.jalvidor.base.ui.entity.CourseInfo;
import com.jalvidor.base.ui.entity.SearchHistory;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.x.R;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecommendSearchActivity extends TitlebarActivity implements View.OnClickListener {
    /**
     * Current user's history rows, newest first; loadHistory replaces this list as a whole, and a
     * failed query leaves the previous contents in place.
     */
    List<SearchHistory> historyList = new ArrayList<>();
    /**
     * Backing list handed to EntityAdapter; it is only cleared and appended in place, never
     * reassigned, so the adapter always sees the same list object.
     */
    List<CourseInfo> resultList = new ArrayList<>();
    
    EditText searchEditText;
    View cleanView;
    private View historyHolder;
    private View searchHolder;
    private HistoryAdapter historyAdapter;
    XListView resultListView;
    LayoutInflater inflater;
    EntityAdapter resultAdapter;
    private String currentUserId;
    /**
     * 1-based page to request next: reset to 1 for a new search or refresh, and advanced by one
     * after each non-empty page arrives.
     */
    int pageIndex = 1;
    /**
     * Captured from the edit text only when a search is submitted, so typing afterwards does not
     * change what load-more or retry requests.
     */
    String keyWord;
    EmptyEmbeddedContainer emptyContainer;
    

    /**
     * A null context is ignored and nothing is started.
     */
    public static void launch(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, RecommendSearchActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.se_search_layout);
        setTitle(R.string.course_search);

        inflater = getLayoutInflater();
        // This user id scopes every history query, insert and delete below.
        currentUserId = UserManager.getInstance(this).user_id;
        // The listener must be registered before any search can run, so that search replies reach
        // this screen; onDestroy removes it again.
        ServiceHub.addObserver(courseListener);

        initAll();
    }

    private void initAll() {
        initViews();
        refreshHistory();
    }

    private void initViews() {
        searchEditText = (EditText) findViewById(R.id.search_edittext);
        searchEditText.setHint(R.string.search);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the send and the done actions submit; returning true consumes the action,
                // so the keyboard does not treat it further.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
                    keyWord = searchEditText.getText().toString();
                    search(true);
                    return true;
                }
                return false;
            }
        });
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                    // Only the key-down half of an Enter press searches, so one press (down then
                    // up) runs one search; the up event falls through and returns false.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        keyWord = searchEditText.getText().toString();
                        search(true);
                        return true;
                    }
                    break;
                
                default:
                    break;
                }
                return false;
            }
        });
        searchEditText.addTextChangedListener(new SearchTextWatcher(this));
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setCursorVisible(true);
                searchEditText.setFocusable(true);
                searchEditText.setFocusableInTouchMode(true);
            }
        });
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                searchEditText.setCursorVisible(hasFocus);
            }
        });

        cleanView = findViewById(R.id.iv_search_clean);
        cleanView.setVisibility(View.GONE);
        cleanView.setOnClickListener(this);

        historyHolder = findViewById(R.id.ll_history_holder);
        ListView lv = (ListView) findViewById(R.id.list_history);
        // Touching the history list hides the soft keyboard; returning false still lets the list
        // scroll and handle the touch.
        lv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeInputMethod(RecommendSearchActivity.this);
                return false;
            }
        });
        historyAdapter = new HistoryAdapter(this);
        lv.setAdapter(historyAdapter);
        TextView cleanBtn = (TextView) historyHolder.findViewById(R.id.clear_btn);
        cleanBtn.setOnClickListener(this);

        searchHolder = findViewById(R.id.ll_search_holder);
        resultListView = (XListView) searchHolder.findViewById(R.id.lv_result);
        resultListView.setPullRefreshEnable(false);
        resultListView.setPullLoadEnable(false);
        resultAdapter = new EntityAdapter(resultList);
        resultListView.setAdapter(resultAdapter);
        resultListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 but leaves the old rows on screen; they are replaced
                // when the page-1 reply arrives.
                pageIndex = 1;
                search(false);
            }

            @Override
            public void onLoadMore() {
                // pageIndex already points past the last page received, so this asks for the
                // following page.
                search(false);
            }

            public void onCancel() {

            }
        });

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyRetryListener() {

            @Override
            public void onRetry() {
                // Retry behaves like a new search: page 1, rows cleared and the loading state
                // shown.
                search(true);
            }
        });
    }

    /**
     * When the results are hidden, the history panel only appears if there is at least one saved
     * keyword.
     */
    private void showResultPanel(boolean show) {
        if (show) {
            historyHolder.setVisibility(View.GONE);
            searchHolder.setVisibility(View.VISIBLE);
        } else {
            searchHolder.setVisibility(View.GONE);
            if (historyList != null && historyList.size() > 0) {
                historyHolder.setVisibility(View.VISIBLE);
            } else {
                historyHolder.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reloads history and refreshes the adapter; this method can hide the panel when the list is
     * empty, but it never makes it visible.
     */
    final void refreshHistory() {
        loadHistory();
        if (historyList != null) {
            if (historyList.size() == 0) {
                historyHolder.setVisibility(View.GONE);
            }
            historyAdapter.notifyDataSetChanged();
        }
    }

    private void loadHistory() {
        BaseDataHelper helper = BaseDataHelper.getHelper(this);
        try {
            Dao<SearchHistory, Integer> dao = helper.getDao(SearchHistory.class);
            QueryBuilder<SearchHistory, Integer> queryBuilder = dao.queryBuilder();
            // Only this user's rows, sorted by time descending and capped at 20; with 25 saved
            // keywords, the 5 oldest stay in the table but are not shown.
            queryBuilder.where().eq("userId", currentUserId);
            queryBuilder.orderBy("time", false);
            queryBuilder.limit((long)20);
            historyList = queryBuilder.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void saveHistory(String keyword) {
        BaseDataHelper helper = BaseDataHelper.getHelper(this);
        try {
            Dao<SearchHistory, Integer> dao = helper.getDao(SearchHistory.class);
            DeleteBuilder<SearchHistory, Integer> deleteBuilder = dao.deleteBuilder();
            // Deleting any earlier row with the same user and keyword keeps one row per keyword,
            // so searching "java" twice moves it to the top instead of listing it twice.
            deleteBuilder.where().eq("userId", currentUserId).and().eq("keyWord", keyword);
            deleteBuilder.delete();
            SearchHistory history = new SearchHistory();
            history.keyWord = keyword;
            history.userId = currentUserId;
            // Epoch milliseconds; this is the sort key used by loadHistory.
            history.time = new Date().getTime();
            dao.createOrUpdate(history);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    final void clearHistory() {
        BaseDataHelper helper = BaseDataHelper.getHelper(this);
        try {
            Dao<SearchHistory, Integer> dao = helper.getDao(SearchHistory.class);
            DeleteBuilder<SearchHistory, Integer> deleteBuilder = dao.deleteBuilder();
            // Removes only the current user's rows; other users' history is kept.
            deleteBuilder.where().eq("userId", currentUserId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ServiceHub.removeObserver(courseListener);
    }

    final void search(boolean showloading) {
        // A null, empty or whitespace-only keyword such as "   " shows a toast and sends no
        // request.
        if (!TextUtils.isEmpty(keyWord) && keyWord.trim().length() > 0) {

            showResultPanel(true);
            // showloading true means a fresh search: page 1, old rows cleared and a loading state.
            // False, used by refresh, load-more and the course listener, keeps the current rows
            // visible until the reply arrives.
            if (showloading) {
                pageIndex = 1;
                resultList.clear();
                emptyContainer.setType(EmptyStyle.EmptyStyle_LOADING);
            }
            CourseManager cm = (CourseManager) ServiceHub.getManager(3);
            // The reply comes back through courseListener.onSearchCourseResult, which uses the
            // pageIndex value at that moment.
            cm.searchCourse(keyWord, pageIndex);
            closeInputMethod(this);
            // Every call re-saves the keyword, including load-more pages, which refreshes its
            // timestamp and reloads the history list.
            saveHistory(keyWord);
            refreshHistory();
        } else {
            ToastUtil.showToast(this, getString(R.string.input_course_keyword));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clear_btn) {
            showClearHistoryDialog();
        } else if (v.getId() == R.id.iv_search_clean) {
            // Emptying the box switches back to the history panel; keyWord and the result rows are
            // left as they were.
            searchEditText.setText("");
            showResultPanel(false);
        }
    }

    private void showClearHistoryDialog() {
        // Only the positive button has a listener; cancel just closes the dialog.
        ConfirmDialog.show(thisActivity, getString(R.string.dlg_title), getString(R.string.clear_search_history), getString(R.string.sure),
        new DialogClickListener() {

            @Override
            public void onClick(ConfirmDialog dialog, View v) {
                // The database is cleared first so that the reload finds no rows, which hides the
                // history panel.
                clearHistory();
                refreshHistory();
            }
        }, getString(R.string.cancel), null);
    }

    private CourseDataListener courseListener = new CourseDataListener() {

        @Override
        public void onTrainingCourseResult(boolean ok, TrainingCourseEn course, boolean isStudied, String message) {
            // A studied course re-fetches page 1 of the current keyword without a loading state;
            // if no keyword has been searched yet, this shows the empty-keyword toast instead.
            if (isStudied) {
                pageIndex = 1;
                search(false);
            }
        }

        @Override
        public void onSearchCourseResult(boolean success, List<CourseInfo> list) {
            if (success) {
                emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
                if (list != null) {
                    // A page-1 reply replaces the rows, covering refresh, where the rows were not
                    // cleared before the request; later pages append.
                    if (pageIndex == 1) {
                        resultList.clear();
                    }
                    resultList.addAll(list);
                    resultAdapter.notifyDataSetChanged();
                    // With 20 rows on page 1, pageIndex becomes 2 and more data stays allowed; a
                    // following page of 7 makes it 3 and marks no more data. An empty page on top
                    // of existing rows leaves pageIndex unchanged.
                    if (resultList.size() == 0) {
                        pageIndex = 1;
                        emptyContainer.setType(EmptyStyle.EmptyStyle_NODATA);
                    } else if (!list.isEmpty()) {
                        pageIndex += 1;
                    }
                    // fewer than a full page of 20 means there is no more data
                    resultListView.setNoMoreData(list.size() >= CourseManager.SEARCH_PAGE_SIZE ? false : true);
                } else {
                    // A null list or a failed request shows retry only when nothing is displayed;
                    // otherwise the existing rows stay on screen.
                    if (resultList.isEmpty()) {
                        emptyContainer.setType(EmptyStyle.EmptyStyle_RETRY);
                    }
                }
            } else {
                if(resultList.isEmpty()){
                    emptyContainer.setType(EmptyStyle.EmptyStyle_RETRY);
                }
            }
        }
    };

}
