/*
 * Shows a pull-to-refresh list of mention notifications loaded through MomentManager, and lets the
 * user reply to or open the moment behind a row. The first load is requested the first time the
 * fragment becomes visible, and later loads come from pull, retry or load-more. Results arrive
 * through showList, which replaces the messages list shared with the adapter, and appendList,
 * which adds a page after it; both first drop items whose notify id is 0. Like, comment and update
 * results are copied into the matching row by blog id. Activity results with request code 3 raise
 * the chosen moment's comment count, and those with code 1000 refresh or remove rows.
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
import com.jalvidor.base.ui.adapter.MomentAtAdapter;
import com.jalvidor.base.ui.adapter.MomentClickListener;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.empty.EmptyRetryListener;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyStyle;
import com.jalvidor.base.ui.entity.ActionResult;
import com.jalvidor.base.ui.moment.dlg.ListDialog;
import com.jalvidor.base.ui.moment.dlg.OptionSelectListener;
import com.jalvidor.base.ui.moment.entity.CommentAuthor;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.NotificationItem;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.x.R;

import java.util.ArrayList;

/**
 * Acts as the list's refresh and load-more listener and as the adapter's click listener, so both
 * list gestures and row actions come back into this fragment.
 */
public class WeiboMessageAtFragment extends BaseFragment implements XListView.IXListViewListener, MomentClickListener {


    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    private MomentAtAdapter adapter;
    /**
     * The adapter is handed this same list object in initList, so rows change only by editing it
     * in place and then notifying the adapter. It stays null until onCreateView has run.
     */
    private ArrayList<NotificationItem> messages;

    /**
     * Set on the first visible hint, so the initial load request is made only once for each
     * fragment instance.
     */
    private boolean loaded = false;

    public static WeiboMessageAtFragment newInstance(){
        return new WeiboMessageAtFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.moment_msgfragment, container, false);
        // initViews must run before initList, because initList uses the list view and empty
        // container that initViews assigns.
        initViews(root);
        initList();
        return root;
    }

    /**
     * Handles the result of a full refresh. On success with a null list the rows stay as they are.
     * On failure the retry state is shown only when nothing is listed, so rows from an earlier
     * load survive a failed refresh.
     */
    public void showList(boolean success , ArrayList<NotificationItem> data) {
        // The container is reset to normal first, and the branches below may switch it to no-data
        // or retry.
        emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
        if (success) {
            if (data != null) {
                // The flag comes from the raw batch size, before zero-id items are removed. A
                // batch of 20 with 3 zero ids gives false, while a batch of 19 gives true.
                boolean moreLoad = data.size() < 20;
                int size = data.size();
                // drop items without a notify id, from the end so removals don't shift unchecked items
                for(int i=size-1; i>=0; i--){
                    if(0 == data.get(i).getNotifyId())
                        data.remove(i);
                }
                // Clearing and refilling keeps the object the adapter holds, instead of replacing
                // the list.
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
     * Handles a load-more result by adding the filtered batch after the existing rows. A failure
     * here never touches the empty-state container.
     */
    public void appendList(boolean success , ArrayList<NotificationItem> data) {
        if (success) {
            if (data != null) {
                boolean moreLoad = data.size() < 20;
                int size = data.size();
                // drop items without a notify id, from the end so removals don't shift unchecked items
                for(int i=size-1; i>=0; i--){
                    if(0 == data.get(i).getNotifyId())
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

    /**
     * Failed updates and null moments are ignored, and the rest are merged into their row by blog
     * id.
     */
    public void onMomentUpdated(boolean success, MomentEn moment,ActionResult result) {
        if (success && moment != null) {
            updateMomentInList(moment);
        }
    }

    /**
     * The adapter sees the outcome first, whether it succeeded or failed, and the counts are
     * copied into the list only on success.
     */
    public void updateMomentLike(boolean success , MomentEn moment){
        if(adapter!=null){adapter.updateLike(success , moment);}
        if (success) {updateMomentInList(moment); }
    }

    public void updateMomentComment(boolean success, MomentEn moment) {
        if(adapter!=null){
            adapter.updateComment(success, moment);
        }
        if (success) {
            updateMomentInList(moment);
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
     * Pull-to-refresh is on and pull-to-load starts off. The loading state shows until the first
     * showList call replaces it.
     */
    void initList() {
        messages = new ArrayList<>();
        adapter = new MomentAtAdapter(messages);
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
     * Only sends the request. The rows arrive later through showList and are not returned here.
     */
    final void refreshList() {
        ((MomentManager) appRuntime.getManager(2)).loadAtMessages();
    }
    private void loadMoreAfter(long sequence) {
        ((MomentManager) appRuntime.getManager(2)).loadMoreAtMessages(sequence);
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
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Copies the comment count, like count and liked flag into the first item whose moment has the
     * same blog_id, then redraws only that row. Items without a moment are skipped, and nothing
     * happens when the fragment is not attached.
     */
    private void updateMomentInList(MomentEn moment) {
        if (moment == null) {
            return;
        }
        if(!this.isAdded()){return;}
        int first = listView.getFirstVisiblePosition();
        for (int i = 0; i < messages.size(); i++) {
            MomentEn m = messages.get(i).getMomentEntity();
            if(null == m)
                continue;
            if (m.blog_id == moment.blog_id) {
                m.setCommentCount(moment.getCommentCount());
                m.setLikeCount(moment.getLikeCount());
                m.setIsLiked(moment.isIsLiked());
                // Turns the list index into a child index relative to the first visible position,
                // plus one. For example, with first visible 4 and a match at i = 6, the child at 3
                // is passed.
                View item = listView.getChildAt(i+1-first);
                adapter.refreshItem(item, i );
                break;
            }
        }
    }


    /**
     * Builds a two-option dialog for a row. Nothing is shown for a null moment or author, or while
     * the fragment is not visible.
     */
    @Override
    public void showItemOptions(View cellView ,  final MomentEn data , CommentAuthor author){
        if (data == null || author == null) {
            return;
        }
        if (!isVisible()) {return;}
        final long blog_id = data.getBlogId();
        final String src_id =data.getAuthorId();
        final long target_comment_id =author.getCommentId();
        final String author_id = author.getUserId();
        final String author_name = author.getUserName();
        final ArrayList<String> optList = new ArrayList<>();
        optList.add(getActivity().getString(R.string.reply));
        optList.add(getActivity().getString(R.string.look_weibo));
        final ListDialog dialog = ListDialog.newInstance(getActivity().getString(R.string.opt), optList);
        dialog.setOnOptionSelectListener(new OptionSelectListener(){
            @Override
            public void onOptionSelected(int position) {

                dialog.dismissDialog();
                // Positions follow the order in optList: 0 is reply and 1 is view.
                if(0 == position){

                    // Kept so that onActivityResult can find the moment again when the reply
                    // screen returns with request code 3.
                    WeiboMessageAtFragment.this.selectedMoment = data;
                    WeiboReplyActivity.launch(WeiboMessageAtFragment.this.getActivity(),
                            blog_id, src_id , target_comment_id , author_id , author_name, data , 3 );
                }else if(1 == position){
                    //查看微博
                    WeiboDetailActivity.launch(getActivity() , data);
                }
            }

        });
        dialog.showDialog(this.getChildFragmentManager(), "dialog");
    }


    /**
     * Moment last chosen for a reply, read by onActivityResult. It is not cleared after use.
     */
    MomentEn selectedMoment = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                if(null != this.selectedMoment){
                    // The count is changed directly on the stored moment and the whole list is
                    // redrawn, with no reload from the manager.
                    this.selectedMoment.setCommentCount(this.selectedMoment.getCommentCount()+1);
                    adapter.notifyDataSetChanged();
                    ToastUtil.showToast(getActivity(), R.string.commit_success);
                }

            }
        }

        // For request 1000, a missing intent, moment or RESULT_WHATDO falls back to a full
        // refresh. A whatDo of 1 removes the matching row, and 2 keeps it and only redraws.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            if(null == data){
                refreshList();
                return;
            }

            MomentEn moment = data.getParcelableExtra("RESULT_DATA");
            int whatDo = data.getIntExtra("RESULT_WHATDO", -1);
            if (null == moment || -1 == whatDo) {
                refreshList();
            } else {
                if(1 == whatDo){
                    removeMomentFromList(moment, true);
                }else if(2 == whatDo){
                    removeMomentFromList(moment, false);
                }
            }
        }
    }

    /**
     * Stops at the first item whose moment has the given blog id. With isDel that item is removed,
     * and the no-data state is shown once the list is empty. The adapter is notified even when
     * nothing matched, except after the early return.
     */
    private void removeMomentFromList(MomentEn moment, boolean isDel) {
        if(null == moment || null == messages || messages.isEmpty()){
            return;
        }

        for(int i=0; i<messages.size(); i++){
            final NotificationItem  data =  messages.get(i);
            final long blog_id = moment.getBlogId();
            if(true == (null != data.getMomentEntity() && blog_id == data.getMomentEntity().getBlogId())){

                if(isDel){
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
