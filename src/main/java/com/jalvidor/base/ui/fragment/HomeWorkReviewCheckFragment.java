/*
 * Shows a paged list of submissions for one homework, drawn from either the "wait" or the "done"
 * request, with pull-to-refresh and load-more. onCreateView reads the search type and homework id
 * from the arguments, builds the list, requests page 1 and subscribes to EventBus. loadPage parses
 * the id as a long and sends the matching request through the CommentManager returned by
 * appRuntime.getManager(3). onDataLoaded takes the response and merges it into the items list that
 * the adapter shares. pageIndex is shared by both sides: it decides replace or append, and a
 * failed later page rolls it back. An EventMessage with code 25 reloads from page 1.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.R;
import com.jalvidor.base.api.CommentManager;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.HomeWorkReviewCheckActivity;
import com.jalvidor.base.ui.adapter.BaseListAdapter;
import com.jalvidor.base.ui.adapter.ItemViewHolder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.HomeWorkCheckList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkReviewCheckFragment extends BaseFragment {

    /**
     * Read from the "search_type" argument. "wait" and "done" pick the request in loadPage and the
     * row look in the adapter; any other value sends no request.
     */
    private String searchType;

    /**
     * Read from the "homeworkid" argument and passed to every loadPage call. It must hold a
     * decimal long, because Long.parseLong throws NumberFormatException for null or non-numeric
     * text.
     */
    private String homeworkId;

    /**
     * Page last requested, starting at 1. onDataLoaded clears items when it is 1, and it steps
     * back by one when a later page fails.
     */
    private int pageIndex = 1;

    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    private HomeWorkReviewCheckAdapter adapter;
    private List<HomeWorkCheckList.HomeWorkCheck> items = new ArrayList<>();

    /**
     * Stores both values under the keys that onCreateView reads back: "search_type" and
     * "homeworkid".
     */
    public static HomeWorkReviewCheckFragment newInstance(String searchType, String homeworkId) {
        HomeWorkReviewCheckFragment fragment = new HomeWorkReviewCheckFragment();
        Bundle bundle = new Bundle();
        bundle.putString("search_type", searchType);
        bundle.putString("homeworkid", homeworkId);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            searchType = bundle.getString("search_type");
            homeworkId = bundle.getString("homeworkid");
        }
        View view = inflater.inflate(R.layout.fragment_homework_listt, container, false);

        initViews(view);
        // If the fragment has no arguments, homeworkId is still null here, and the parse inside
        // loadPage throws on this first request.
        loadPage(pageIndex, true, homeworkId);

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
                // Retry from the empty container restarts at page 1 for the same homework.
                loadPage(1, false, homeworkId);
            }
        });
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        listView = (XListView) v.findViewById(R.id.lv_result);
        listView.setPullRefreshEnable(true);
        // Load-more starts disabled; only pull-to-refresh is active at setup.
        listView.setPullLoadEnable(false);
        adapter = new HomeWorkReviewCheckAdapter(items);
        listView.setAdapter(adapter);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onStartPullDown() {

            }

            @Override
            public void onRefresh() {
                loadPage(1, false, homeworkId);
            }

            @Override
            public void onLoadMore() {
                // Pre-increments pageIndex, so from page 1 this requests page 2. If that page
                // fails, onDataLoaded steps pageIndex back to 1, so the next load-more asks for
                // page 2 again.
                loadPage(++pageIndex, false, homeworkId);
            }
        });


    }

    /**
     * Requests page pageNum of the list chosen by searchType. The loading style depends on
     * pageIndex before it is overwritten, so it follows the page requested before: a refresh from
     * page 4 keeps the current style.
     */
    private void loadPage(int pageNum, boolean useCache, String homeworkId) {
        if (1 == pageIndex) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
        pageIndex = pageNum;
        if ("wait".equals(searchType)) {//待批阅

            ((CommentManager) appRuntime.getManager(3)).getWaitReviewCheckList(Long.parseLong(homeworkId), pageIndex);

        } else if ("done".equals(searchType)) {

            ((CommentManager) appRuntime.getManager(3)).getDoneReviewCheckList(Long.parseLong(homeworkId), pageIndex);

        }
    }

    /**
     * Merges one page of results. data must not be null, since its items are read at once. On page
     * 1 items is cleared, so a refresh replaces rows. With success and a list, rows are appended,
     * and the style becomes NODATA or NORMAL by the total count. A failure with no rows shows
     * retry. A failure while rows are already shown keeps those rows and steps pageIndex back.
     */
    public void onDataLoaded(boolean success, HomeWorkCheckList data) {

        List<HomeWorkCheckList.HomeWorkCheck> list = data.getItems();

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
                // page.
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
            }

            // Runs after every successful response, including one with a null list, so the view
            // redraws from items.
            adapter.notifyDataSetChanged();
        } else if (items.isEmpty()) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
        } else {
            // A failed later page ends the load and is asked for again by the next one.
            pageIndex--;
            // Passing false reports that more pages may follow, so load-more can request the
            // failed page again.
            listView.onLoadComplete(false);
        }
    }


    /**
     * Renders one submission row per entry in items using homework_review_son_item; each row's
     * look depends on the fragment's searchType.
     */
    public class HomeWorkReviewCheckAdapter extends BaseListAdapter<HomeWorkCheckList.HomeWorkCheck> {

        public HomeWorkReviewCheckAdapter(List<HomeWorkCheckList.HomeWorkCheck> items) {
            super(items);
        }

        @Override
        protected int getConfig() {
            return R.layout.homework_review_son_item;
        }

        /**
         * The name is shown as is, except on the "wait" list, where an entry with show_name false
         * is masked as "**". A boutique value of 0 hides the icon and any other value shows it.
         * Both branches set visibility because the row may have been bound to another entry
         * before.
         */
        @Override
        protected void convert(ItemViewHolder vh, final HomeWorkCheckList.HomeWorkCheck item, int pos) {
            if ("wait".equals(searchType)) {
                if (item.isShow_name()) {
                    vh.findTextView(R.id.tv_work_user_name).setText(item.getUser_name());
                } else {
                    vh.findTextView(R.id.tv_work_user_name).setText("**");
                }
            } else {
                vh.findTextView(R.id.tv_work_user_name).setText(item.getUser_name());
            }
            vh.findTextView(R.id.tv_course_time).setText(item.getSubmit_time() + " " + HomeWorkReviewCheckFragment.this.getString(R.string.submit));
            if(item.getBoutique() == 0){
                vh.findImageView(R.id.tv_work_isjing).setVisibility(View.GONE);
            }else {
                vh.findImageView(R.id.tv_work_isjing).setVisibility(View.VISIBLE);
            }
            // Only the "done" list shows a score and a pass status. Every other search type takes
            // the else branch, which hides both fields and shows the waiting badge.
            if ("done".equals(searchType)) {
                vh.findTextView(R.id.iv_pic).setBackgroundResource(R.drawable.homework_review_icon_son_done_bg);
                vh.findTextView(R.id.iv_pic).setText(R.string.homework_done_check);
                // Uses the same color value that the pass status uses below.
                vh.findTextView(R.id.iv_pic).setTextColor(0xFF70B603);
                // The score field is written only when a score is present. A null score leaves the
                // field empty.
                vh.findTextView(R.id.tv_work_score).setText("");
                // "score" appends the unit to the score. "eligible" maps "0" to "4" to fixed
                // labels. Any other type or value, or a null score, leaves the field as cleared
                // above.
                if ("score".equals(item.getScore_type())) {
                    if(item.getScore() != null) {
                        vh.findTextView(R.id.tv_work_score).setText(item.getScore() + getString(R.string.score_unit));
                    }
                } else if ("eligible".equals(item.getScore_type())) {
                    if(item.getScore() != null) {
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
                // A null qualified hides the status. "0" shows not-pass in the same color as the
                // waiting badge, and any other non-null value counts as a pass.
                if (item.getQualified() != null) {
                    vh.findTextView(R.id.tv_work_status).setVisibility(View.VISIBLE);
                    if (item.getQualified().equals("0")) {
                        vh.findTextView(R.id.tv_work_status).setText(getString(R.string.homework_not_pass));
                        vh.findTextView(R.id.tv_work_status).setTextColor(0xFFE62F17);
                    } else {
                        vh.findTextView(R.id.tv_work_status).setText(getString(R.string.homework_pass));
                        vh.findTextView(R.id.tv_work_status).setTextColor(0xFF70B603);
                    }
                } else {
                    vh.findTextView(R.id.tv_work_status).setVisibility(View.GONE);
                }

            } else {
                vh.findTextView(R.id.iv_pic).setBackgroundResource(R.drawable.homework_review_icon_son_wait_bg);
                vh.findTextView(R.id.iv_pic).setText(R.string.homework_waitfor_check);
                vh.findTextView(R.id.iv_pic).setTextColor(0xFFE62F17);
                vh.findTextView(R.id.tv_work_status).setVisibility(View.GONE);
                vh.findTextView(R.id.tv_work_score).setVisibility(View.GONE);
            }
            vh.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The submission id goes to the check activity as its decimal string.
                    HomeWorkReviewCheckActivity.launcher(mActivity, Long.toString(item.getId()));
                }
            });
        }

        }

        /**
         * Code 25 reloads page 1 of the same homework. Exceptions such as a failed parse of
         * homeworkId inside loadPage are printed and dropped.
         */
        @Subscribe
        public void onEventMainThread(EventMessage msg) {
            try {
                if (msg != null) {
                    if (msg.code == 25) {
                        loadPage(1, false, homeworkId);
                    }

                }
            } catch (

            Exception e)

            {
                e.printStackTrace();
            }

        }

        @Override
        public void onDestroy () {
            super.onDestroy();
            // Pairs with the registration in onCreateView; after this the fragment receives no
            // more events.
            EventBus.getDefault().unregister(this);
        }
    }
