/*
 * Shows a paged list of homework entries with pull-to-refresh and load-more. onCreateView reads
 * the search type from the fragment arguments, builds the list and its empty-state container, asks
 * for page 1 and subscribes to EventBus. loadPage sends the page request through the
 * CommentManager returned by appRuntime.getManager(3). onDataLoaded takes a response, merges it
 * into the items list that the adapter shares, and picks the empty-state style. pageIndex is the
 * state both sides read: loadPage and the load-more callback set it, and onDataLoaded uses it to
 * choose between replacing and appending. An EventMessage with code 24 reloads from page 1.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.R;
import com.jalvidor.base.api.CommentManager;
import com.jalvidor.base.common.entity.HomeWorkList;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.HomeWorkDetailActivity;
import com.jalvidor.base.ui.adapter.BaseListAdapter;
import com.jalvidor.base.ui.adapter.ItemViewHolder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkListFragment extends BaseFragment {

    /**
     * Read from the "search_type" argument. loadPage sends a request only for "homework" or
     * "aready", so any other value, including null, leaves the container in its loading style.
     */
    private String searchType;

    /**
     * Page last requested, starting at 1. When it is 1, onDataLoaded treats the response as a
     * refresh and clears items before adding the new rows.
     */
    private int pageIndex = 1;

    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    private HomeWorkListAdapter adapter;
    /**
     * Handed to the adapter at setup and only cleared or appended to in place, never reassigned,
     * so the adapter always renders this same list.
     */
    private List<HomeWorkList.HomeWork> items = new ArrayList<>();

    /**
     * Builds the fragment with its search type stored in the arguments bundle under "search_type",
     * the key onCreateView reads back.
     */
    public static HomeWorkListFragment newInstance(String searchType) {
        HomeWorkListFragment fragment = new HomeWorkListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("search_type", searchType);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            searchType = bundle.getString("search_type");
        }
        View view = inflater.inflate(R.layout.fragment_homework_listt, container, false);

        initViews(view);
        loadPage(pageIndex, true);
        // Guarded because onCreateView can run again on an instance that stays registered until
        // onDestroy, and EventBus refuses a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    private void initViews(View v) {
        emptyContainer = (EmptyEmbeddedContainer) v.findViewById(R.id.empty_container);
        // Retry from the empty container restarts at page 1.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void doRetry() {
                loadPage(1, false);
            }
        });
        // Starts in the loading style, so the container covers the list until onDataLoaded sets
        // another style.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        listView = (XListView) v.findViewById(R.id.lv_result);
        listView.setPullRefreshEnable(true);
        // Load-more starts disabled; only pull-to-refresh is active at setup.
        listView.setPullLoadEnable(false);
        adapter = new HomeWorkListAdapter(items);
        listView.setAdapter(adapter);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onStartPullDown() {

            }

            @Override
            public void onRefresh() {
                loadPage(1, false);
            }

            @Override
            public void onLoadMore() {
                // Pre-increments pageIndex, so from page 2 this requests page 3; loadPage then
                // stores the same value again.
                loadPage(++pageIndex, false);
            }
        });


    }

    /**
     * The loading style is chosen by reading pageIndex before it is overwritten, so it follows the
     * page last requested rather than pageNum. For example, a refresh while on page 3 keeps the
     * current style, while a retry after a failed page 1 shows loading again.
     */
    private void loadPage(int pageNum, boolean useCache) {
        if (1 == pageIndex) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
        pageIndex = pageNum;
        // Both recognised search types make the same getHomeworkList call with the new page
        // number. Nothing is returned here, so the list changes only when onDataLoaded is called
        // with the response.
        if ("homework".equals(searchType)) {

            ((CommentManager) appRuntime.getManager(3)).getHomeworkList(pageIndex);

        } else if ("aready".equals(searchType)) {
            ((CommentManager) appRuntime.getManager(3)).getHomeworkList(pageIndex);

        }
    }

    /**
     * Merges one page of results. A null data shows the retry style and returns before items is
     * touched. On page 1 items is cleared first, so a refresh replaces rows instead of adding to
     * them. With success and a list, the rows are appended and the container shows NODATA while
     * the total is still empty or NORMAL otherwise; a first page of 0 rows gives NODATA. A failure
     * shows retry only when no rows remain, which always holds for a failed page 1 because it was
     * just cleared.
     */
    public void onDataLoaded(boolean success, HomeWorkList data) {

        if (data == null) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            return;
        }

        List<HomeWorkList.HomeWork> list = data.getItems();

        if (1 == pageIndex) {
            items.clear();
        }
        if (success) {
            if (list != null) {
                items.addAll(list);
                if (items.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);

                }

                // fewer than 20 items means this was the last page
                listView.onLoadComplete(!(list.size() >= CommentManager.HOMEWORK_PAGE_SIZE));
            } else if (items.isEmpty() && 1 == pageIndex) {
                // A successful response without a list changes the style only on an empty first
                // page; later pages keep what is already shown.
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
            }

            // Runs after every successful response, including one with a null list, so the view
            // redraws from items.
            adapter.notifyDataSetChanged();
        } else if (items.isEmpty()) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
        }
    }


    /**
     * Renders one row per entry in items, using the homework_item layout for each.
     */
    public class HomeWorkListAdapter extends BaseListAdapter<HomeWorkList.HomeWork> {

        private DraweeController draweeController = Fresco.newDraweeControllerBuilder().build();

        public HomeWorkListAdapter(List<HomeWorkList.HomeWork> items) {
            super(items);
        }

        @Override
        protected int getConfig() {
            return R.layout.homework_item;
        }

        /**
         * Status text, score text and status color are reset first because a row view can be
         * reused for another entry. Without the reset, an entry whose status matches none of the
         * branches would keep the previous entry's text.
         */
        @Override
        protected void convert(ItemViewHolder vh, final HomeWorkList.HomeWork item, int pos) {
            final HomeWorkList.HomeWork holder = (HomeWorkList.HomeWork) getItem(pos);
            vh.findTextView(R.id.tv_work_name).setText(item.getTitle());
            vh.findTextView(R.id.tv_work_status).setText("");
            vh.findTextView(R.id.tv_work_score).setText("");
            vh.findTextView(R.id.tv_work_status).setTextColor(getResources().getColor(R.color.z_1_a));
            // Status 0, 1 and -1 only set a status message and hide the score; status 2 is the
            // graded case handled below.
            if (item.getStatus() == 0) {
                vh.findTextView(R.id.tv_work_status).setText(getString(R.string.homework_waitfor_sub));
                vh.findTextView(R.id.tv_work_score).setVisibility(View.GONE);
            } else if (item.getStatus() == 1) {
                vh.findTextView(R.id.tv_work_status).setText(getString(R.string.homework_waitfor_check));
                vh.findTextView(R.id.tv_work_score).setVisibility(View.GONE);
            } else if (item.getStatus() == -1) {
                vh.findTextView(R.id.tv_work_status).setText(getString(R.string.homework_waitfor_checking));
                vh.findTextView(R.id.tv_work_score).setVisibility(View.GONE);
            } else if (item.getStatus() == 2) {

                // Both fields are made visible again because an earlier binding for status 0, 1 or
                // -1 may have hidden the score.
                vh.findTextView(R.id.tv_work_status).setVisibility(View.VISIBLE);
                vh.findTextView(R.id.tv_work_score).setVisibility(View.VISIBLE);
                // qualified is compared as a string: "0" gives the not-pass text and color, "1"
                // the pass text and color, and any other value leaves the reset status text.
                if ("0".equals(item.getQualified())) {
                    vh.findTextView(R.id.tv_work_status).setText(getString(R.string.homework_not_pass));
                    vh.findTextView(R.id.tv_work_status).setTextColor(getResources().getColor(R.color.identify_info));
                } else if ("1".equals(item.getQualified())) {
                    vh.findTextView(R.id.tv_work_status).setText(getString(R.string.homework_pass));
                    vh.findTextView(R.id.tv_work_status).setTextColor(getResources().getColor(R.color.sign_color));
                }

                // "score" appends the unit to the raw score. "eligible" maps the strings "0" to
                // "4" to fixed labels, and any other value leaves the score text empty.
                if ("score".equals(item.getScore_type())) {

                    vh.findTextView(R.id.tv_work_score).setText(item.getScore() + getString(R.string.score_unit));
                } else if ("eligible".equals(item.getScore_type())) {

                    if ("0".equals(item.getScore())) {
                        vh.findTextView(R.id.tv_work_score).setText(getString(R.string.homework_score_zero));
                    } else if ("1".equals(item.getScore())) {
                        vh.findTextView(R.id.tv_work_score).setText(getString(R.string.homework_score_one));
                    } else if ("2".equals(item.getScore())) {
                        vh.findTextView(R.id.tv_work_score).setText(getString(R.string.homework_score_two));
                    } else if ("3".equals(item.getScore())) {
                        vh.findTextView(R.id.tv_work_score).setText(getString(R.string.homework_score_three));
                    } else if ("4".equals(item.getScore())) {
                        vh.findTextView(R.id.tv_work_score).setText(getString(R.string.homework_score_four));
                    }

                }
            }
            vh.findTextView(R.id.tv_work_time).setText(item.getCreate_time());
            vh.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The id is passed as its decimal string form.
                    HomeWorkDetailActivity.launcher(mActivity, Long.toString(item.getId()));
                }
            });


            if ("aready".equals(searchType)) {
            }
        }
    }


    /**
     * Code 24 reloads from page 1; any exception raised by the reload is printed and dropped
     * inside the handler.
     */
    @Subscribe
    public void onEventMainThread(EventMessage msg) {
        try {
            if (msg != null) {
                if (msg.code == 24) {
                    loadPage(1, false);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView; after this the fragment receives no more
        // events.
        EventBus.getDefault().unregister(this);
    }
}
