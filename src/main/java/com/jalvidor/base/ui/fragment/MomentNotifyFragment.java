/*
 * Shows a pull-to-refresh list of like notifications, loaded through the BlogManager and delivered
 * back through the public onLoaded and onMoreLoaded. Rows whose notify id is 0 are dropped from
 * every batch before it reaches the notifications list that backs the adapter. When a screen
 * returns with request code 1000, the matching row is removed or the list is reloaded.
 */
package com.jalvidor.base.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.R;
import com.jalvidor.base.api.BlogManager;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.thirdpart.list.XListView.IXListViewListener;
import com.jalvidor.base.ui.adapter.LikeMessageAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyInterface;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyStyle;
import com.jalvidor.base.ui.moment.entity.MessageItem;
import com.jalvidor.base.ui.moment.entity.MomentEn;

import java.util.ArrayList;

public class MomentNotifyFragment extends BaseFragment implements IXListViewListener {

    private ArrayList<MessageItem> notifications;
    private EmptyEmbeddedContainer emptyContainer;
    private XListView listView;

    private LikeMessageAdapter adapter;
    private boolean hasLoaded = false;

    public static MomentNotifyFragment newInstance() {
        return new MomentNotifyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.moment_msgfragment, container, false);
        initViews(rootView);
        initAdapter();
        loadNotifies();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onLoaded(boolean isOK, ArrayList<MessageItem> messages) {
        // Returns early before initViews has run, since emptyContainer is set only there.
        if (null == emptyContainer) {
            return;
        }
        emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
        if (isOK) {
            if (messages != null) {
                // count is taken before filtering, so finishLoading sees the batch size as
                // received. For example, 20 rows with 3 zero ids show 17 rows yet pass false,
                // because 20 is not below 20.
                int count = messages.size();
                // Walking backward keeps the indexes still to be visited unchanged when a row is
                // removed.
                for (int i = count - 1; i >= 0; i--) { // remove the invalid notification
                    if (messages.get(i).getNotifyId() == 0) {
                        messages.remove(i);
                    }
                }
                notifications.clear();
                notifications.addAll(messages);
                listView.finishLoading(count < 20);
                adapter.notifyDataSetChanged();
                if (notifications.size() == 0) {
                    emptyContainer.setType(EmptyStyle.EmptyStyle_NODATA);
                }
            } else {
                listView.finishLoading(false);
            }
        } else {
            listView.finishLoading(false);
            // On failure, retry is offered only when nothing is already on screen.
            if (notifications.isEmpty()) {
                emptyContainer.setType(EmptyStyle.EmptyStyle_RETRY);
            }
        }
    }

    public void onMoreLoaded(boolean isOK, ArrayList<MessageItem> messages) {
        if (isOK) {
            if (messages != null) {
                // Filters the same way as onLoaded, but the batch is appended and the empty-state
                // container is left alone.
                int count = messages.size();
                for (int i = count - 1; i >= 0; i--) { // remove the invalid notification
                    if (messages.get(i).getNotifyId() == 0) {
                        messages.remove(i);
                    }
                }
                notifications.addAll(messages);
                listView.finishLoading(count < 20);
                adapter.notifyDataSetChanged();
            } else {
                listView.finishLoading(false);
            }
        } else {
            listView.finishLoading(false);
        }
    }

    void initViews(View rootView) {
        listView = (XListView) rootView.findViewById(R.id.moments_list);
        emptyContainer = (EmptyEmbeddedContainer) rootView.findViewById(R.id.empty_container);
        emptyContainer.setNoDataDefault(mActivity.getString(R.string.no_data));
        emptyContainer.setEmptyInterface(new EmptyInterface() {
            @Override
            public void doRetry() {
                loadNotifies();
            }
        });
    }

    void initAdapter() {
        notifications = new ArrayList<MessageItem>();
        adapter = new LikeMessageAdapter(notifications);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        // Loading more by scrolling starts disabled; only pull-to-refresh is on.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        emptyContainer.setType(EmptyStyle.EmptyStyle_LOADING);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !hasLoaded) {
            hasLoaded = true;
        }
    }

    private void loadNotifies() {
        BlogManager manager = (BlogManager) appRuntime.getManager(2);
        manager.getLikeMessages(false);
    }

    private void loadMore(long notifyId) {
        BlogManager manager = (BlogManager) appRuntime.getManager(2);
        manager.getMoreLikeMessages(notifyId);
    }

    @Override
    public void onRefresh() {
        loadNotifies();
    }

    @Override
    public void onLoadMore() {
        // Uses the notify id of the last row as the point to continue from, so the list must not
        // be empty here.
        loadMore(notifications.get(notifications.size() - 1).getNotifyId());
    }

    @Override
    public void onStartPullDown() {
        listView.prepareRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            if (data == null) {
                loadNotifies();
            } else {
                MomentEn parcelable = data.getParcelableExtra("RESULT_DATA");
                int resultWhatDo = data.getIntExtra("RESULT_WHATDO", -1);
                // A missing intent, a missing RESULT_DATA or a missing RESULT_WHATDO (read as -1)
                // falls back to a full reload. A value of 1 removes the matching row and 2 keeps
                // the list.
                if (parcelable == null || resultWhatDo == -1) {
                    loadNotifies();
                } else if (resultWhatDo == 1) { // delete
                    removeNotify(parcelable, true);
                } else if (resultWhatDo == 2) { // nochange
                    removeNotify(parcelable, false);
                }

            }
        }
    }

    /**
     * Matches on the blog id of the row's reply comment rather than a moment, and handles only the
     * first match. With delete false the list is just redrawn, and removing the last row switches
     * to the no-data state.
     */
    private void removeNotify(MomentEn parcelable, boolean delete) {
        if (parcelable == null || notifications == null || notifications.isEmpty())
            return;
        for (int i = 0; i < notifications.size(); i++) {
            MessageItem item = notifications.get(i);
            boolean isDelete = false;
            if (item.getReplyComment() != null && parcelable.getBlogId() == item.getReplyComment().getBlogId()) {
                isDelete = true;
            }
            if (isDelete) {
                if (delete) {
                    notifications.remove(i);
                    if (notifications.size() == 0) {
                        emptyContainer.setType(EmptyStyle.EmptyStyle_NODATA);
                    }
                }
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

}
