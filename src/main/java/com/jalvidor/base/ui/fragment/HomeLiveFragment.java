/*
 * Shows a paged list of live courses under a banner child fragment, with pull-to-refresh and an
 * empty-state view that can retry. loadLiveList asks CourseManager for page pageIndex in pages of
 * 20. The result arrives in onLiveLoaded, which replaces the list on page 1 and appends on later
 * pages. The refresh, load-more, retry and resume paths each set pageIndex before calling
 * loadLiveList, because onLiveLoaded reads it to decide between replacing and appending.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.common.util.TitleBar;
import com.jalvidor.base.common.util.TitleBarListener;
import com.jalvidor.base.manager.CourseManager;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.AllLiveActivity;
import com.jalvidor.base.ui.activity.LiveHistoryActivity;
import com.jalvidor.base.ui.adapter.LiveAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.empty.EmptyRetryListener;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyStyle;
import com.jalvidor.base.ui.entity.LiveCourse;
import com.jalvidor.x.R;

import java.util.ArrayList;
import java.util.List;

public class HomeLiveFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {

    private XListView listView;
    private LiveAdapter adapter;
    /**
     * The same list object is handed to LiveAdapter and changed in place, never replaced.
     */
    private List<LiveCourse> liveList = new ArrayList<LiveCourse>();
    /**
     * One-based page for the next request; 1 means the result replaces the list.
     */
    private int pageIndex = 1;
    /**
     * Set when the all-live screen is opened, so the list reloads from page 1 on return.
     */
    private boolean needRefresh = false;

    private EmptyEmbeddedContainer emptyContainer;
    HomeLiveBannerFragment bannerFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_live, container, false);
        ((TextView) rootView.findViewById(R.id.title)).setText(R.string.title_live);
        initViews(rootView);
        loadLiveList();
        return rootView;
    }

    private void initViews(View rootView) {
        emptyContainer = (EmptyEmbeddedContainer) rootView.findViewById(R.id.empty_container);
        emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
        emptyContainer.setNoDataDefault(R.drawable.icon_live_empty);
        // The two calls set the empty-state image and then its text.
        emptyContainer.setNoDataDefault(mActivity.getString(R.string.live_no_data));
        emptyContainer.setEmptyInterface(new EmptyRetryListener() {
            @Override
            public void onRetry() {
                if (bannerFragment != null) {
                    bannerFragment.loadBanners();
                }
                loadLiveList();
            }
        });

        listView = (XListView) rootView.findViewById(R.id.live_list_view);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        View header = View.inflate(getActivity(), R.layout.home_live_header, null);
        header.findViewById(R.id.txt_more).setOnClickListener(this);
        listView.addHeaderView(header);
        adapter = new LiveAdapter(mActivity, liveList);
        listView.setAdapter(adapter);

        // Found by id in the child fragment manager and may be null, so every loadBanners call is
        // guarded.
        bannerFragment = (HomeLiveBannerFragment) getChildFragmentManager().findFragmentById(R.id.fragment_live_banner);

        TitleBar.setLeftButton(rootView, new TitleBarListener() {
            @Override
            public void onButtonClick() {
                mActivity.finish();
            }
        });
        TitleBar.setRightButton(rootView, mActivity.getString(R.string.live_history), false, false, new TitleBarListener() {
            @Override
            public void onButtonClick() {
                LiveHistoryActivity.launch(mActivity);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_more:
                needRefresh = true;
                AllLiveActivity.launch(mActivity, "meeting");
                break;
        }
    }

    public void onLiveLoaded(boolean success, ApiResponse<List<LiveCourse>> response) {
        List<LiveCourse> listResult = response.data;
        emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
        if (success) {
            if (listResult != null && !listResult.isEmpty()) {
                boolean first = false;
                // first is true only when the list was cleared for page 1, and resetDateLabels
                // receives it.
                if (pageIndex == 1) {
                    liveList.clear();
                    first = true;
                }
                // Example: a full page of 20 passes false to stopLoad, while a page of 13 passes
                // true.
                liveList.addAll(listResult);
                adapter.resetDateLabels(first);
                // A page shorter than the page size means there is nothing more to load
                listView.stopLoad(listResult.size() >= 20 ? false : true);
            } else {
                // An empty page ends the load too; on a refresh it also empties the list
                if (pageIndex == 1) {
                    liveList.clear();
                    adapter.resetDateLabels(true);
                }
                listView.stopLoad(true);
            }
            // The no-data style appears only when nothing is shown at all, so an empty later page
            // keeps the earlier items.
            if (liveList.isEmpty()) {
                emptyContainer.setType(EmptyStyle.EmptyStyle_NODATA);
            }
        } else {
            // A failure keeps the items already shown and offers a retry only when the list is
            // empty.
            if (liveList.isEmpty()) {
                emptyContainer.setType(EmptyStyle.EmptyStyle_RETRY);
            }
            listView.stopLoad(true);
        }
    }

    final void loadLiveList() {
        CourseManager cm = (CourseManager) appRuntime.getManager(3);
        cm.getLiveList(pageIndex, 20);
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes onLiveLoaded clear and replace the list, and the banners
        // reload as well.
        pageIndex = 1;
        if (null != bannerFragment) {
            bannerFragment.loadBanners();
        }
        loadLiveList();
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request so that onLiveLoaded appends the result.
        pageIndex += 1;
        loadLiveList();
    }

    @Override
    public void onLoadComplete() {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            // Cleared before loading, so one return from the all-live screen triggers one reload.
            needRefresh = false;
            pageIndex = 1;
            loadLiveList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
