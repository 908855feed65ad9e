/*
 * Shows courses for one label type code, loading pages through
 * CourseManager.requestHottestByLabel. The page field is the cursor for every request: refresh
 * resets it to 1, each non-empty result advances it, and load-more re-requests its current value.
 * Results arrive through onSearchResult, which checks the type code before touching the items
 * list.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.manager.CourseManager;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.thirdpart.list.XListView.IXListViewListener;
import com.jalvidor.base.ui.adapter.EntityAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.empty.EmptyRetryListener;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyStyle;
import com.jalvidor.base.ui.entity.CourseInfo;
import com.jalvidor.x.R;

import java.util.ArrayList;
import java.util.List;

public class RecommendLabelSearchHottestResultFragment extends BaseFragment implements IXListViewListener {
    /**
     * The next page to request, counting from 1. It goes back to 1 on refresh, or when a load
     * leaves the list empty.
     */
    private int page = 1;
    private String typeCode;
    private XListView listView;
    private EntityAdapter adapter;
    private ArrayList<CourseInfo> items = new ArrayList<>();
    private EmptyEmbeddedContainer emptyContainer;

    public static RecommendLabelSearchHottestResultFragment newInstance(String typeCode) {
        Bundle args = new Bundle();
        RecommendLabelSearchHottestResultFragment fragment = new RecommendLabelSearchHottestResultFragment();
        args.putString("type_code", typeCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qa_message, container, false);
        this.typeCode = getArguments().getString("type_code");
        initView(view);
        return view;
    }

    private void initView(View view) {

        this.listView = (XListView) view.findViewById(R.id.msg_list);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        adapter = new EntityAdapter(items);
        listView.setAdapter(adapter);
        //emptyContainer
        emptyContainer = (EmptyEmbeddedContainer) view.findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyRetryListener() {
            @Override
            public void onRetry() {
                requestPage();
            }
        });
        emptyContainer.setType(EmptyStyle.EmptyStyle_LOADING);

        this.requestPage();
    }

    final void requestPage() {
        CourseManager courseManager = (CourseManager) appRuntime.getManager(3);
        courseManager.requestHottestByLabel(typeCode, page);
    }

    private void onItemsLoaded(List<CourseInfo> data) {
        if (data != null) {
            // Page 1 replaces the list and later pages append. For example, after page 1 brings 10
            // courses, page becomes 2 and the next onLoadMore asks for page 2.
            if (this.page == 1) {
                items.clear(); //首次加载清空list
            }
            items.addAll(data);
            adapter.notifyDataSetChanged();
            if (items.size() == 0) {
                page = 1;
                emptyContainer.setType(EmptyStyle.EmptyStyle_NODATA);
            } else {
                page++;
            }
            // The finishLoad flag is true when this page held fewer than
            // CourseManager.SEARCH_PAGE_SIZE courses. When data is null, the size of the whole
            // list is used instead.
            listView.finishLoad(data.size() >= CourseManager.SEARCH_PAGE_SIZE ? false : true);
        } else {
            //加载失败
            listView.finishLoad(items.size() >= CourseManager.SEARCH_PAGE_SIZE ? false : true);
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        this.requestPage();
    }

    @Override
    public void onLoadMore() {
        this.requestPage();
    }

    @Override
    public void onLoadCancel() {
        listView.stopLoadMore();
    }

    /**
     * Refreshes only when the fragment has an activity and is added; otherwise it does nothing.
     */
    public void refreshIfAttached(){
        if(this.mActivity == null){
            return;
        }
        if(this.isAdded()){
            this.onRefresh();
        }
    }

    /**
     * The container is reset to the normal style in every case, but results for another type code
     * leave the list alone. On failure, load-more is stopped, and the retry style appears if
     * nothing is shown yet.
     */
    public void onSearchResult(boolean success, String typeCode, List<CourseInfo> data){
        emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
        if (typeCode.equals(this.typeCode)) {
            if (success) {
                this.onItemsLoaded(data);
            } else {
                //加载失败
                listView.stopLoadMore();
                if (items.isEmpty()) {
                    emptyContainer.setType(EmptyStyle.EmptyStyle_RETRY);
                }
            }
        }
    }
}
