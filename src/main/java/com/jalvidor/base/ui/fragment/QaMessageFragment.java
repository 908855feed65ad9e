/*
 * Lists Q&A messages of one show type, fetched page by page through
 * CourseManager.requestQaMessages, with pull-to-refresh and an embedded loading/empty/retry
 * container. loadFirstPage and loadNextPage send the requests. Results come back later through
 * onMessagesLoaded, which updates the messages list that the adapter draws from.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.manager.CourseManager;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.empty.EmptyRetryListener;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyStyle;
import com.jalvidor.base.ui.lg.entity.QaMessageEntity;
import com.jalvidor.x.R;

import java.util.ArrayList;
import java.util.List;

public class QaMessageFragment extends BaseFragment implements XListView.IXListViewListener {
    /**
     * Read from the "EXTRA_SHOW_TYPE" argument in onCreateView; it is -1 when the argument is
     * absent.
     */
    private int showType;
    private XListView listView;
    private MessageAdapter adapter;
    private EmptyEmbeddedContainer emptyContainer;
    /**
     * Backs the adapter directly, so every change must be followed by notifyDataSetChanged.
     */
    private ArrayList<QaMessageEntity> messages = new ArrayList<>();

    public static QaMessageFragment newInstance(int type) {
        Bundle args = new Bundle();
        QaMessageFragment fragment = new QaMessageFragment();
        args.putInt("EXTRA_SHOW_TYPE", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qa_message, container, false);
        showType = getArguments().getInt("EXTRA_SHOW_TYPE", -1);
        initView(view);
        return view;
    }

    private void initView(View view) {

        listView = (XListView) view.findViewById(R.id.msg_list);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        adapter = new MessageAdapter(QaMessageFragment.this, this.messages);
        listView.setAdapter(adapter);
        //emptyContainer
        emptyContainer = (EmptyEmbeddedContainer) view.findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyRetryListener() {
            @Override
            public void onRetry() {
                loadFirstPage();
            }
        });
        // The container shows the loading style until the first result arrives, and its retry
        // reloads page one.
        emptyContainer.setType(EmptyStyle.EmptyStyle_LOADING);
        this.loadFirstPage();
    }

    /**
     * A timestamp of 0 marks a first-page answer, matching the 0L sent by loadFirstPage, so the
     * list is cleared before appending; any other value appends. The finishLoad flag is true when
     * fewer than 20 entries arrived: 12 gives true, 20 gives false. On failure or a null page, the
     * flag uses the count of all held messages instead, and an empty list switches to the retry
     * style.
     */
    public void onMessagesLoaded(boolean success, long timestamp, List<QaMessageEntity> entities) {
        emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
        if (success) {
            if (entities != null) {
                if (timestamp == 0) {
                    messages.clear(); //首次加载清空list
                }
                messages.addAll(entities);
                adapter.notifyDataSetChanged();
                if (messages.size() == 0) {
                    emptyContainer.setType(EmptyStyle.EmptyStyle_NODATA);
                }
                listView.finishLoad(entities.size() >= 20 ? false : true);
            } else {
                //没更新数据
                listView.finishLoad(messages.size() >= 20 ? false : true);
                if (messages.isEmpty()) {
                    emptyContainer.setType(EmptyStyle.EmptyStyle_RETRY);
                }
            }
        } else {
            //加载失败
            listView.finishLoad(messages.size() >= 20 ? false : true);
            if (messages.isEmpty()) {
                emptyContainer.setType(EmptyStyle.EmptyStyle_RETRY);
            }
        }
    }

    final void loadFirstPage() {
        CourseManager courseManager = (CourseManager) appRuntime.getManager(3);
        courseManager.requestQaMessages(showType, 0L);
    }

    private void loadNextPage() {
        CourseManager courseManager = (CourseManager) appRuntime.getManager(3);
        // Pages by the id of the last held message, so at least one message must already be
        // present.
        QaMessageEntity lastEntity = messages.get(messages.size() - 1);
        courseManager.requestQaMessages(showType, lastEntity.getId());
    }

    @Override
    public void onRefresh() {
        this.loadFirstPage();
    }

    @Override
    public void onLoadMore() {
        this.loadNextPage();
    }

    @Override
    public void onLoadCancel() {

    }

}
