/*
 * Shows a paged list of homework to review, with pull-to-refresh and load-more; each row holds a
 * title and its wait_review_count. onCreateView reads the search type from the arguments, builds
 * the list, requests page 1 and subscribes to EventBus. loadPage sends the request through the
 * CommentManager returned by appRuntime.getManager(3). onDataLoaded merges a response into the
 * items list that the adapter shares, using pageIndex to choose between replacing and appending.
 * An EventMessage with code 24 reloads from page 1.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.R;
import com.jalvidor.base.api.CommentManager;
import com.jalvidor.base.common.entity.HomeWorkReviewList;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.HomeWorkReviewDetailActivity;
import com.jalvidor.base.ui.adapter.BaseListAdapter;
import com.jalvidor.base.ui.adapter.ItemViewHolder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkReviewListFragment extends BaseFragment {

    /**
     * Only "homework" and "aready" cause a request. Both make the same call, so they give the same
     * list.
     */
    private String searchType;

    /**
     * Page last requested; a value of 1 makes onDataLoaded clear items before appending.
     */
    private int pageIndex = 1;

    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    private HomeWorkReviewListAdapter adapter;
    private List<HomeWorkReviewList.HomeWorkReview> items = new ArrayList<>();

    /**
     * Stores the search type under "search_type", the key onCreateView reads back.
     */
    public static HomeWorkReviewListFragment newInstance(String searchType) {
        HomeWorkReviewListFragment fragment = new HomeWorkReviewListFragment();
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

        // Guarded because onCreateView may run again before onDestroy unregisters, and EventBus
        // refuses a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    private void initViews(View v) {
        emptyContainer = (EmptyEmbeddedContainer) v.findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void doRetry() {
                loadPage(1, false);
            }
        });
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        listView = (XListView) v.findViewById(R.id.lv_result);
        listView.setPullRefreshEnable(true);
        // Load-more starts disabled; only pull-to-refresh is active at setup.
        listView.setPullLoadEnable(false);
        adapter = new HomeWorkReviewListAdapter(items);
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
                // Pre-increments pageIndex, so from page 2 this requests page 3.
                loadPage(++pageIndex, false);
            }
        });


    }

    /**
     * The loading style follows pageIndex as it was before this call, since it is read before
     * pageNum is stored.
     */
    private void loadPage(int pageNum, boolean useCache) {
        if (1 == pageIndex) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
        pageIndex = pageNum;
        if ("homework".equals(searchType)) {

            ((CommentManager) appRuntime.getManager(3)).getHomeworkReviewList(pageIndex);

        } else if ("aready".equals(searchType)) {
            ((CommentManager) appRuntime.getManager(3)).getHomeworkReviewList(pageIndex);

        }
    }

    /**
     * A null data shows retry and returns. Past that point data is non-null, so its items are
     * always read. Page 1 clears items first. A successful list is appended and picks NODATA or
     * NORMAL by the total count; for example, a first page of 5 rows gives NORMAL. A failure shows
     * retry only when no rows are left.
     */
    public void onDataLoaded(boolean success, HomeWorkReviewList data) {

        if (data == null) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            return;
        }

        if (1 == pageIndex) {
            items.clear();
        }
        List<HomeWorkReviewList.HomeWorkReview> list = null;
        if (null != data) {
            list = data.getItems();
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
                // page.
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
            }

            // Runs after every successful response, so the view redraws from items.
            adapter.notifyDataSetChanged();
        } else if (items.isEmpty()) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
        }
    }


    /**
     * Renders one row per entry in items using homework_review_item.
     */
    public class HomeWorkReviewListAdapter extends BaseListAdapter<HomeWorkReviewList.HomeWorkReview> {

        private DraweeController draweeController = Fresco.newDraweeControllerBuilder().build();

        public HomeWorkReviewListAdapter(List<HomeWorkReviewList.HomeWorkReview> items) {
            super(items);
        }

        @Override
        protected int getConfig() {
            return R.layout.homework_review_item;
        }

        /**
         * Shows the title and wait_review_count as text. A count of 0 colors both the count and
         * the status with color_82c650, and any other count with color_9a4826. Both branches set
         * colors, so a row bound to another entry before drops its earlier color.
         */
        @Override
        protected void convert(ItemViewHolder vh, final HomeWorkReviewList.HomeWorkReview item, int pos) {
            final HomeWorkReviewList.HomeWorkReview holder = (HomeWorkReviewList.HomeWorkReview) getItem(pos);
            vh.findTextView(R.id.tv_work_name).setText(item.getTitle());
            if(item.getWait_review_count() == 0){
                vh.findTextView(R.id.tv_work_score).setText(""+ item.getWait_review_count());
                vh.findTextView(R.id.tv_work_score).setTextColor(getResources().getColor(R.color.color_82c650));
                vh.findTextView(R.id.tv_work_status).setTextColor(getResources().getColor(R.color.color_82c650));
            }else {
                vh.findTextView(R.id.tv_work_score).setText(""+ item.getWait_review_count());
                vh.findTextView(R.id.tv_work_score).setTextColor(getResources().getColor(R.color.color_9a4826));
                vh.findTextView(R.id.tv_work_status).setTextColor(getResources().getColor(R.color.color_9a4826));
            }
            vh.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Passes the id as a decimal string together with the title.
                    HomeWorkReviewDetailActivity.launcher(mActivity, Long.toString(item.getId()),item.getTitle());
                }
            });

            if ("aready".equals(searchType)) {
            }
        }
    }


    /**
     * Code 24 reloads page 1; exceptions are printed and dropped.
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
