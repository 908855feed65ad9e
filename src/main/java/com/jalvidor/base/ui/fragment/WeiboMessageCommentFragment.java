/*
 * Shows a pull-to-refresh list of comment notifications loaded through MomentManager, with a reply
 * or view dialog for each row. The first load is requested the first time the fragment becomes
 * visible, and later loads come from pull, retry or load-more. Results return through showList,
 * which replaces the messages list shared with the adapter, and appendList, which adds a page
 * after it. Items are kept exactly as delivered, with no filtering by notify id. Activity results
 * with request code 3 raise the chosen moment's comment count, and those with code 1000 refresh or
 * remove rows by blog id.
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
import com.jalvidor.base.ui.activity.WeiboDetailActivity;
import com.jalvidor.base.ui.activity.WeiboReplyActivity;
import com.jalvidor.base.ui.adapter.CommentAdapterListener;
import com.jalvidor.base.ui.adapter.MomentCommentAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.empty.EmptyRetryListener;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyStyle;
import com.jalvidor.base.ui.moment.dlg.ListDialog;
import com.jalvidor.base.ui.moment.dlg.OptionSelectListener;
import com.jalvidor.base.ui.moment.entity.CommentAuthor;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.NotificationItem;
import com.jalvidor.x.R;

import java.util.ArrayList;

/**
 * Implements the adapter's listener, so a row's option request arrives in showItemOptions.
 */
public class WeiboMessageCommentFragment extends BaseFragment implements XListView.IXListViewListener, CommentAdapterListener {

    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    private MomentCommentAdapter adapter;
    /**
     * Shared by reference with the adapter created in initList. It is null until onCreateView has
     * run.
     */
    private ArrayList<NotificationItem> messages;
    /**
     * Guards the lazy first load, so it is requested only once.
     */
    private boolean loaded = false;

    public static WeiboMessageCommentFragment newInstance() {
        return new WeiboMessageCommentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.moment_msgfragment, container, false);
        // initViews must come first, because initList uses the list view and container it sets.
        initViews(root);
        initList();
        return root;
    }

    /**
     * Replaces all rows on success. On failure the list is always passed false, and the retry
     * state appears only when no rows are held.
     */
    public void showList(boolean success, ArrayList<NotificationItem> data) {
        emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
        if (success) {
            if (data != null) {
                // The flag is true only for a batch smaller than 20. For example, 20 items give
                // false and 7 give true.
                boolean moreLoad = data.size() < 20;
                // The list is cleared and refilled in place because the adapter holds this same
                // object.
                messages.clear();
                messages.addAll(data);
                listView.a(moreLoad);
                adapter.notifyDataSetChanged();
                if (messages.size() == 0)
                    emptyContainer.setType(EmptyStyle.EmptyStyle_NODATA);
                return;
            }
            listView.a(false);
        }else{
            listView.a(false);
            if (messages.isEmpty()) {
                emptyContainer.setType(EmptyStyle.EmptyStyle_RETRY);
            }
        }
    }

    /**
     * Adds a load-more page after the existing rows. Failures leave the empty-state container
     * unchanged.
     */
    public void appendList(boolean success, ArrayList<NotificationItem> data) {
        if (success) {
            if (data != null) {
                boolean moreLoad = data.size() < 20;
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
     * Pull-to-refresh is enabled and pull-to-load starts disabled. The container shows loading
     * until showList runs.
     */
    void initList() {
        messages = new ArrayList<>();
        adapter = new MomentCommentAdapter(messages);
        adapter.setListener(this);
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

    /**
     * Only issues the request. Rows come back later through showList.
     */
    final void refreshList() {
        ((MomentManager) appRuntime.getManager(2)).loadCommentMessages();
    }

    /**
     * The load-more cursor is the notify id of the last listed item.
     */
    private void loadMoreAfter(long sequence) {
        ((MomentManager) appRuntime.getManager(2)).loadMoreCommentMessages(sequence);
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
    public void showItemOptions(View cellView, final MomentEn data, CommentAuthor author) {

        if (data == null || author == null) {
            return;
        }

        final long blog_id = data.getBlogId();
        final String src_id = data.getAuthorId();
        final long target_comment_id = author.getCommentId();
        final String author_id = author.getUserId();
        final String author_name = author.getUserName();
        final ArrayList<String> optList = new ArrayList<>();
        optList.add(mActivity.getString(R.string.reply));
        optList.add(mActivity.getString(R.string.look_weibo));
        final ListDialog dialog = ListDialog.newInstance(mActivity.getString(R.string.opt), optList);
        dialog.setOnOptionSelectListener(new OptionSelectListener() {
            @Override
            public void onOptionSelected(int position) {

                dialog.dismissDialog();
                if (0 == position) {

                    // Stored so that a request-code-3 result can update this moment's comment
                    // count.
                    WeiboMessageCommentFragment.this.selectedMoment = data;
                    WeiboReplyActivity.launch(WeiboMessageCommentFragment.this.getActivity(), blog_id, src_id, target_comment_id, author_id, author_name, data, 3);

                } else if (1 == position) {
                    //查看微博
                    WeiboDetailActivity.launch(mActivity, data);
                }
            }

        });
        dialog.showDialog(this.getChildFragmentManager(), "dialog");
    }

    /**
     * Moment last picked for a reply, read in onActivityResult. It is not cleared after use.
     */
    MomentEn selectedMoment = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                if (null != this.selectedMoment) {
                    // The count is raised by one on the stored object and the list is redrawn,
                    // with no reload and no toast.
                    this.selectedMoment.setCommentCount(this.selectedMoment.getCommentCount() + 1);
                    adapter.notifyDataSetChanged();
                }
            }
        }

        // For request 1000, a missing intent or missing extras cause a full refresh. A whatDo of 1
        // deletes the row, and 2 only redraws it.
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
                    removeMomentFromList(moment, true);
                } else if (2 == whatDo) {
                    removeMomentFromList(moment, false);
                }
            }
        }
    }

    /**
     * Matches the first item whose moment shares the blog id, and removes it only when isDel is
     * true. The adapter is notified after the search, whether or not a row was removed.
     */
    private void removeMomentFromList(MomentEn moment, boolean isDel) {
        if (null == moment || null == messages || messages.isEmpty()) {
            return;
        }

        for (int i = 0; i < messages.size(); i++) {
            final NotificationItem data = messages.get(i);
            final long blog_id = moment.getBlogId();
            if (true == (null != data.getMomentEntity() && blog_id == data.getMomentEntity().getBlogId())) {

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
