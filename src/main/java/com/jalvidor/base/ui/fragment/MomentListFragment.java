/*
 * Shows a pull-to-refresh list of comment messages and lets the user reply to a comment or open
 * its post. Requests go out through the BlogManager, and results come back through the public
 * onLoaded, which replaces the list, and onMoreLoaded, which appends to it. The moments list is
 * the adapter's backing data, so each change to it is followed by notifyDataSetChanged. The reply
 * and detail screens report back in onActivityResult, which bumps a comment count or drops a row
 * without a full reload where it can.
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
import com.jalvidor.base.ui.adapter.CommentMessageAdapter;
import com.jalvidor.base.ui.activity.WeiboDetailActivity;
import com.jalvidor.base.ui.activity.WeiboReplyActivity;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyInterface;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyStyle;
import com.jalvidor.base.ui.moment.dialog.OptionDialog;
import com.jalvidor.base.ui.moment.entity.MessageItem;
import com.jalvidor.base.ui.moment.entity.MomentComment;
import com.jalvidor.base.ui.moment.entity.MomentEn;

import java.util.ArrayList;

public class MomentListFragment extends BaseFragment implements IXListViewListener, CommentMessageAdapter.OnCommentActionListener {

    private ArrayList<MessageItem> moments;
    private EmptyEmbeddedContainer emptyContainer;
    private XListView listView;

    private CommentMessageAdapter adapter;
    private boolean hasLoaded = false;

    /**
     * The moment whose comment was last answered from the option dialog. onActivityResult adds one
     * to its comment count when the reply screen, started with request code 3, returns RESULT_OK.
     */
    private MomentEn currentMoment = null;

    public static MomentListFragment newInstance() {
        return new MomentListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.moment_msgfragment, container, false);
        // initViews must run before initAdapter, which uses listView and emptyContainer. The first
        // request is sent last so that a result finds the list ready.
        initViews(rootView);
        initAdapter();
        loadMoments();
        return rootView;
    }

    public void onLoaded(boolean isOK, ArrayList<MessageItem> messages) {
        // Returns early before initViews has run, since emptyContainer is set only there.
        if (null == emptyContainer) {
            return;
        }
        emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
        if (isOK) {
            if (messages != null) {
                int count = messages.size();

                // A successful load replaces the whole list. For example, 7 rows arriving pass
                // true to finishLoading because 7 is below 20, and 0 rows switch the container to
                // the no-data state.
                moments.clear();
                moments.addAll(messages);
                listView.finishLoading(count < 20);
                adapter.notifyDataSetChanged();
                if (moments.size() == 0) {
                    emptyContainer.setType(EmptyStyle.EmptyStyle_NODATA);
                }
            } else {
                listView.finishLoading(false);
            }
        } else {
            listView.finishLoading(false);
            // On failure, retry is offered only when nothing is already shown; rows already on
            // screen stay.
            if (moments.isEmpty()) {
                emptyContainer.setType(EmptyStyle.EmptyStyle_RETRY);
            }
        }
    }

    /**
     * Appends a further batch without touching the empty-state container; finishLoading gets true
     * when fewer than 20 rows arrived.
     */
    public void onMoreLoaded(boolean isOK, ArrayList<MessageItem> messages) {
        if (isOK) {
            if (messages != null) {
                int count = messages.size();
                moments.addAll(messages);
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
                loadMoments();
            }
        });
    }

    void initAdapter() {
        moments = new ArrayList<MessageItem>();

        adapter = new CommentMessageAdapter(moments);
        adapter.setActionListener(this);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        // Loading more by scrolling starts off disabled; only pull-to-refresh is on here.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        // The container shows the loading state until onLoaded switches it to normal, no-data or
        // retry.
        emptyContainer.setType(EmptyStyle.EmptyStyle_LOADING);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !hasLoaded) {
            hasLoaded = true;
        }
    }

    private void loadMoments() {
        BlogManager manager = (BlogManager) appRuntime.getManager(2);
        manager.getCommentMessages(false);
    }

    private void loadMore(long notifyId) {
        BlogManager manager = (BlogManager) appRuntime.getManager(2);
        manager.getMoreCommentMessages(notifyId);
    }

    @Override
    public void onRefresh() {
        loadMoments();
    }

    @Override
    public void onLoadMore() {
        // Asks for the batch that follows the last row's notify id, so the list must hold at least
        // one row when this is called.
        loadMore(moments.get(moments.size() - 1).getNotifyId());
    }

    @Override
    public void onStartPullDown() {
        listView.prepareRefresh();
    }

    @Override
    public void onCommentAction(View v, final MomentEn moment, final MomentComment comment) {
        if (null == moment || null == comment) {
            return;
        }
        final long blogId = moment.getBlogId();
        final String authorId = moment.getAuthorId();
        final long commentId = comment.getCommentId();
        final String userId = comment.getUserId();
        final String userName = comment.getUserName();
        ArrayList<String> items = new ArrayList<String>();
        items.add(mActivity.getString(R.string.reply));
        items.add(mActivity.getString(R.string.look_weibo));
        // The order of the items fixes the positions handled below: 0 is reply and 1 is view the
        // post.
        final OptionDialog dialog = OptionDialog.create(mActivity.getString(R.string.opt), items);
        dialog.setOptionListener(new OptionDialog.OptionListener() {
            @Override
            public void onOptionSelected(int position) {
                dialog.dismiss();
                if (position == 0) {
                    currentMoment = moment;
                    // The last argument, 3, is the request code that onActivityResult checks
                    // before counting the new reply.
                    WeiboReplyActivity.launch(getActivity(), blogId, authorId, commentId, userId, userName, moment, 3);
                } else if (position == 1) {
                    WeiboDetailActivity.launch(mActivity, moment);
                }
            }
        });
        dialog.show(getChildFragmentManager(), "dialog");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The count is changed on the moment object kept from onCommentAction, so redrawing the
        // adapter shows it without a reload.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            if (null != currentMoment) {
                currentMoment.setCommentCount(currentMoment.getCommentCount() + 1);
                adapter.notifyDataSetChanged();
            }
        }
        // For request code 1000, a missing intent, a missing RESULT_DATA or a missing
        // RESULT_WHATDO (read as -1) falls back to a full reload. A value of 1 removes the
        // matching row and 2 leaves the list as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            if (data == null) {
                loadMoments();
            } else {
                MomentEn parcelable = data.getParcelableExtra("RESULT_DATA");
                int resultWhatDo = data.getIntExtra("RESULT_WHATDO", -1);
                if (parcelable == null || resultWhatDo == -1) {
                    loadMoments();
                } else if (resultWhatDo == 1) { // delete
                    updateMoment(parcelable, true);
                } else if (resultWhatDo == 2) { // nochange
                    updateMoment(parcelable, false);
                }

            }
        }
    }

    /**
     * Finds the first row whose moment has the same blog id as the returned one and, when delete
     * is true, removes it; later rows with that id are left. With delete false the loop only stops
     * at the match, and the list is just redrawn.
     */
    private void updateMoment(MomentEn parcelable, boolean delete) {
        if (parcelable == null || moments == null || moments.isEmpty())
            return;
        for (int i = 0; i < moments.size(); i++) {
            MessageItem item = moments.get(i);
            boolean isDelete = false;
            if (item.getMomentEntity() != null && parcelable.getBlogId() == item.getMomentEntity().getBlogId()) {
                isDelete = true;
            }
            if (isDelete) {
                if (delete) {
                    moments.remove(i);
                    // Removing the last row shows the no-data state, as onLoaded does for an empty
                    // result.
                    if (moments.size() == 0) {
                        emptyContainer.setType(EmptyStyle.EmptyStyle_NODATA);
                    }
                }
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

}
