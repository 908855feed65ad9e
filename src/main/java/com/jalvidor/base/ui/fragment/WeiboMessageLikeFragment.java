/*
 * Shows a pull-to-refresh list of like notifications loaded through MomentManager. A load is
 * requested the first time the fragment becomes visible and again on pull, retry or load-more.
 * showList replaces and appendList extends the messages list shared with the adapter, and both
 * first drop items whose notify id is 0. Activity results with request code 1000 either trigger a
 * full refresh or find a row by the blog id of its reply comment.
 */
package com.jalvidor.base.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.manager.MomentManager;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.MomentLikeAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.empty.EmptyRetryListener;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyStyle;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.NotificationItem;
import com.jalvidor.x.R;

import java.util.ArrayList;

/**
 * Listens only to the list's refresh and load-more events, since rows here offer no options.
 */
public class WeiboMessageLikeFragment extends BaseFragment implements XListView.IXListViewListener {

    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    private MomentLikeAdapter adapter;
    /**
     * Shared by reference with the adapter created in initList. It is null until onCreateView
     * runs.
     */
    private ArrayList<NotificationItem> messages;

    /**
     * Ensures the first visible hint triggers exactly one load.
     */
    private boolean loaded = false;

    public static WeiboMessageLikeFragment newInstance() {
        return new WeiboMessageLikeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.moment_msgfragment, container, false);
        initViews(root);
        initList();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * On success with data, zero-id items are removed from the passed list itself before the rest
     * replace the current rows. A failure shows the retry state only when nothing is listed.
     */
    public void showList(boolean success, ArrayList<NotificationItem> data) {
        emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
        if (success) {
            if (data != null) {
                // Measured before filtering, so a batch of 20 that loses 2 items still gives
                // false.
                boolean moreLoad = data.size() < 20;
                int size = data.size();
                // drop items without a notify id, from the end so removals don't shift unchecked items
                for (int i = size - 1; i >= 0; i--) {
                    if (0 == data.get(i).getNotifyId())
                        data.remove(i);
                }
                messages.clear();
                messages.addAll(data);
                listView.a(moreLoad);
                adapter.notifyDataSetChanged();
                if (messages.size() == 0) {
                    emptyContainer.setType(EmptyStyle.EmptyStyle_NODATA);
                }
                return;
            }
            listView.a(false);
        }else{
            if (messages.isEmpty()) {
                emptyContainer.setType(EmptyStyle.EmptyStyle_RETRY);
            }
        }
    }

    /**
     * Appends the filtered page after the current rows. A failed load-more never changes the
     * empty-state container.
     */
    public void appendList(boolean success, ArrayList<NotificationItem> data) {
        if (success) {
            if (data != null) {
                boolean moreLoad = data.size() < 20;
                int size = data.size();
                // drop items without a notify id, from the end so removals don't shift unchecked items
                for (int i = size - 1; i >= 0; i--) {
                    if (0 == data.get(i).getNotifyId())
                        data.remove(i);
                }
                messages.addAll(data);
                listView.a(moreLoad);
                adapter.notifyDataSetChanged();
                return;
            }
            listView.a(false);
        } else {
            // loadmore操作不显示empty
            listView.a(false);
        }

    }

    void initViews(View root) {
        listView = (XListView) root.findViewById(R.id.moments_list);
        emptyContainer = (EmptyEmbeddedContainer) root.findViewById(R.id.empty_container);
        emptyContainer.setNoDataDefault(mActivity.getString(R.string.no_data));
        emptyContainer.setEmptyInterface(new EmptyRetryListener() {

            @Override
            public void onRetry() {
                refreshList();
            }
        });
    }

    /**
     * No listener is set on the adapter, so rows raise no callbacks here. Pull-to-load starts off,
     * and the loading state remains until showList runs.
     */
    void initList() {
        messages = new ArrayList<>();
        adapter = new MomentLikeAdapter(messages);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        emptyContainer.setType(EmptyStyle.EmptyStyle_LOADING);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !this.loaded) {
            loaded = true;
            refreshList();
        }
    }

    final void refreshList() {
        ((MomentManager) appRuntime.getManager(2)).loadLikeMessages();
    }

    /**
     * The cursor passed here is the notify id of the last listed item.
     */
    private void loadMoreAfter(long sequence) {
        ((MomentManager) appRuntime.getManager(2)).loadMoreLikeMessages(sequence);
    }

    // list asks for a reload
    @Override
    public void onRefresh() {
        refreshList();
    }

    @Override
    public void onLoadMore() {
        // load more after the last item's notify id.
        loadMoreAfter(messages.get(messages.size() - 1).getNotifyId());
    }

    @Override
    public void c() {
        listView.c();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without the intent or its extras the list is fully reloaded. A whatDo of 1 deletes the
        // matching row, and 2 only redraws it.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            if (data == null) {
                refreshList();
                return;
            }
            MomentEn moment = data.getParcelableExtra("RESULT_DATA");
            int whatDo = data.getIntExtra("RESULT_WHATDO", -1);
            if (null == moment || -1 == whatDo) {
                refreshList();
            } else {
                if (1 == whatDo) {
                    removeReplyFromList(moment, true);
                } else if (2 == whatDo) {
                    removeReplyFromList(moment, false);
                }
            }
        }
    }

    /**
     * Matches on the blog id of each item's reply comment, not on its moment, and stops at the
     * first match. Items with no reply comment are skipped, and an emptied list switches to the
     * no-data state.
     */
    private void removeReplyFromList(MomentEn moment, boolean isDel) {
        if (null == moment || null == messages || messages.isEmpty()) {
            return;
        }

        for (int i = 0; i < messages.size(); i++) {
            final NotificationItem data = messages.get(i);
            final long blog_id = moment.getBlogId();
            if (true == (null != data.getReplyComment() && blog_id == data.getReplyComment().getBlogId())) {

                if (isDel) {
                    messages.remove(i);
                    if (messages.size() == 0)
                        emptyContainer.setType(EmptyStyle.EmptyStyle_NODATA);
                }
                break;

            }
        }
        adapter.notifyDataSetChanged();
    }

}
