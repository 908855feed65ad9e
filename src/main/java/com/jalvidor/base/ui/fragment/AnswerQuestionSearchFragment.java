/*
 * Shows staff search results in pages. onSearch clears the list, resets to page 1 and asks
 * CommentManager for staff; loadMore asks again for the current page. onStaffResult appends the
 * returned staff and chooses between the no-data view and the list with or without a load-more
 * footer. The staff list and the adapter are created together in createAdapter and share one list.
 */
package com.jalvidor.base.ui.fragment;

import android.widget.BaseAdapter;

import com.jalvidor.base.api.CommentManager;
import com.jalvidor.base.base.DataResult;
import com.jalvidor.base.common.entity.Staff;
import com.jalvidor.base.ui.adapter.StaffSearchAdapter;

import java.util.ArrayList;
import java.util.List;

public class AnswerQuestionSearchFragment extends SearchResultBaseFragment {
    private List<Staff> staffs = null;
    private String keyword = null;
    /**
     * One-based; bumped only after a full page, so it holds the next page to fetch.
     */
    private int page = 1;
    private StaffSearchAdapter adapter = null;

    @Override
    public BaseAdapter createAdapter() {
        if (null == staffs) {
            staffs = new ArrayList<Staff>();
        }
        if (null == adapter) {
            adapter = new StaffSearchAdapter(mActivity, staffs);
        }
        return adapter;
    }

    @Override
    public void onSearch(String keyword) {
        super.onSearch(keyword);
        // staffs is created in createAdapter, which must have run before a search starts.
        staffs.clear();
        this.keyword = keyword;
        page = 1;
        ((CommentManager) appRuntime.getManager(3)).searchStaff(this.keyword, page);
    }

    @Override
    protected void loadMore() {
        ((CommentManager) appRuntime.getManager(3)).searchStaff(keyword, page);
    }

    public void onStaffResult(boolean success, DataResult<List<Staff>> result) {
        hideProgress();
        // Starts true, so a failed or empty-payload response over a non-empty list keeps the
        // load-more button available for another try.
        boolean canLoadMore = true;
        if (success) {
            if (result != null && result.data != null) {
                staffs.addAll(result.data);
                if (null != adapter) {
                    adapter.notifyDataSetChanged();
                }
                // A page shorter than SEARCH_PAGE_SIZE is the last one; a full page moves page
                // forward so that loadMore fetches the next.
                if (result.data.size() < CommentManager.SEARCH_PAGE_SIZE) {
                    canLoadMore = false;
                } else {
                    canLoadMore = true;
                    page++;
                }
            }
        }

        if (staffs.isEmpty()) {
            showNoData();
        } else {
            showList();
            if (canLoadMore) {
                showLoadMoreButton();
            } else {
                hideFooter();
            }
        }
    }
}
