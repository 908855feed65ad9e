/*
 * Shows a paged list of past live courses with an empty-state container over it. On creation it
 * wires the list and container to this activity, registers historyCallback with appRuntime and
 * asks for the first page. doRetry and onRefresh reset page to 1, while onLoadMore asks for
 * whatever page the callback last moved to. The callback fills the shared dataList that the
 * adapter was built on and advances page after each reply it takes in. The callback is removed
 * again in onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiCallback;
import com.jalvidor.base.api.CommentManager;
import com.jalvidor.base.base.DataResult;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.LiveListAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.LiveCourse;

import java.util.ArrayList;
import java.util.List;

public class LiveHistoryActivity extends TitlebarActivity implements XListView.IXListViewListener, EmptyEmbeddedContainer.EmptyInterface
{
    private EmptyEmbeddedContainer emptyContainer;      //状态容器
    private XListView listView;                         //历史列表
    private LiveListAdapter adapter = null;             //列表适配器
    private List<LiveCourse> dataList = new ArrayList<>();//数据列表
    /**
     * 1-based; reset to 1 by refresh and retry, and incremented by historyCallback, so it names
     * the next page to ask for.
     */
    private int page = 1; //直播历史页码

    public static void launch(Context context)
    {
        context.startActivity(new Intent(context, LiveHistoryActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_history);
        setTitle(R.string.live_history);

        findViews();
        initListView();
    }

    private void findViews()
    {
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        listView = (XListView) findViewById(R.id.lv_live_history);
    }

    private void initListView()
    {
        emptyContainer.setEmptyInterface(this);
        listView.setXListViewListener(this);
        // The adapter is built on dataList itself, so the callback's clear and addAll change what
        // the list shows.
        adapter = new LiveListAdapter(context, dataList);
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        // Starts with no more data; the first reply sets this from the size of its page.
        listView.setNoMoreData(true);
        // Registered before the first request so the reply reaches historyCallback.
        appRuntime.addCallback(historyCallback);
        requestHistory();
    }

    private void requestHistory()
    {
        // Each request, load-more included, shows the loading state and asks CommentManager for 20
        // items of the current page; the reply replaces that state.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
        ((CommentManager) appRuntime.getManager(3)).getLiveHistory(page, 20);
    }

    @Override
    public void doRetry()
    {
        page = 1;
        requestHistory();
    }

    @Override
    public void onRefresh()
    {
        page = 1;
        requestHistory();
    }

    @Override
    public void onStartPullDown()
    {

    }

    @Override
    public void onLoadMore()
    {
        // Uses page as the callback left it; e.g. after a full first page page is 2, so this asks
        // for page 2.
        requestHistory();
    }

    private ApiCallback historyCallback = new ApiCallback()
    {
        @Override
        public void respGetLiveHistory(boolean success, DataResult<List<LiveCourse>> result)
        {
            boolean refresh = false;
            // A page-1 reply replaces the list, and refresh tells the adapter the labels start
            // over; later pages append.
            if (page == 1)
            {
                refresh = true;
                dataList.clear();
            }

            if (result.data != null)
            {
                dataList.addAll(result.data);

                // Only an empty first page counts as no data; an empty later page keeps the list
                // and still advances page.
                if (result.data.size() == 0 && page == 1)
                {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
                else
                {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    page++;
                }

                adapter.resetDateLabels(refresh);
                //不足一页说明没有更多数据
                listView.setNoMoreData(result.data.size() < 20);
            }
            else
            {
                // A missing payload on a later page changes nothing here and leaves page as it
                // was, so the next load-more asks for the same page.
                if (page == 1)
                {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            }
        }
    };

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unregistered so no later reply touches this activity's views.
        appRuntime.removeCallback(historyCallback);
    }
}
