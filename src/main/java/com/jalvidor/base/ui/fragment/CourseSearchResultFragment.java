/*
 * Shows course search results or a plain course list in an XListView, with one items list that
 * both result handlers rewrite. loadData stores the keyword and page, showing the loading view
 * while on page one. onSearchResult replaces the list on page one and appends on later pages,
 * while onListResult always replaces it. The empty container moves between loading, no-data, retry
 * and normal depending on the outcome and on whether anything is listed. Each row shows name,
 * date, cover, type icon and plan name, and a tap opens the detail screen that matches the item
 * type.
 */
package com.jalvidor.base.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.DataResult;
import com.jalvidor.base.common.entity.CourseEntity;
import com.jalvidor.base.common.entity.CourseListData;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.activity.SolutionCourseDetailActivity;
import com.jalvidor.base.ui.activity.TrainingCourseDetailActivity;
import com.jalvidor.base.ui.adapter.BaseListAdapter;
import com.jalvidor.base.ui.adapter.ItemViewHolder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class CourseSearchResultFragment extends BaseFragment {

    /**
     * This starts as an empty string, so a retry before any search reuses an empty keyword.
     */
    private String keyword = "";
    private String searchType;
    private EmptyEmbeddedContainer emptyContainer;
    private XListView resultList;

    /**
     * The page is 1-based; page 1 decides whether loadData shows the loading view and whether
     * onSearchResult clears the list.
     */
    private int page = 1;
    /**
     * The adapter is built on this same list, so results are added to it in place.
     */
    private List<CourseEntity> items = new ArrayList<>();
    private CourseResultAdapter adapter;

    public static CourseSearchResultFragment newInstance(String searchType) {
        CourseSearchResultFragment f = new CourseSearchResultFragment();
        Bundle args = new Bundle();
        args.putString("search_type", searchType);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle b = getArguments();
        // Without arguments, searchType stays null and getSearchType returns null.
        if (b != null){
            this.searchType = b.getString("search_type");
        }
        View view = inflater.inflate(R.layout.fragment_search_course_result, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        emptyContainer = (EmptyEmbeddedContainer) view.findViewById(R.id.empty_container);
        // Retry runs the current keyword again from page 1.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void doRetry() {
                loadData(keyword, 1, false);
            }
        });

        resultList = (XListView) view.findViewById(R.id.lv_result);
        // Both pull gestures start disabled.
        resultList.setPullRefreshEnable(false);
        resultList.setPullLoadEnable(false);
        adapter = new CourseResultAdapter(items);
        resultList.setAdapter(adapter);

        resultList.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onStartPullDown() {

            }

            @Override
            public void onRefresh() {
                loadData(keyword, 1, false);
            }

            @Override
            public void onLoadMore() {
                // The pre-increment advances the field before loadData stores the same value
                // again; e.g. from page 1 this passes 2.
                loadData(keyword, ++page, false);
            }
        });
    }

    /**
     * The loading check reads the page stored before this call, not the page argument. Afterwards
     * the keyword and page are stored for onSearchResult and for later retries and page loads.
     */
    public void loadData(String keyword, int page, boolean isAddPage) {
        if (1 == this.page && emptyContainer != null) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
        this.keyword = keyword;
        this.page = page;
    }

    public String getSearchType() {
        return searchType;
    }

    /**
     * On failure, only an empty list switches to retry, and rows from earlier pages stay. On
     * success, the keyword for the no-data message comes from the request params.
     */
    public void onSearchResult(boolean success, DataResult<CourseListData> result) {
        if (!success) {
            if (items.isEmpty()) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
            return;
        }

        String keyword = result.params.getString("keyword", "");
        // This local hides the items field; this.items is the adapter's list.
        List<CourseEntity> items = result.data.items;
        if (1 == this.page) {
            this.items.clear();
        }
        if (null != items) {
            this.items.addAll(items);
            if (this.items.isEmpty()) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                emptyContainer.setEmptyViewForSearchCourse(keyword);
            } else {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            }
            // Passes true when the returned page had fewer than 20 entries, e.g. 12 results pass
            // true.
            resultList.a(items.size() < 20);
        } else {
            // With null data, no-data shows only on page 1 when nothing is listed.
            if (this.items.isEmpty() && 1 == this.page) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The list is cleared first, so every call replaces it completely and a failure always ends in
     * retry. items.size() is called directly, so a successful result must not be null.
     */
    public void onListResult(boolean success, List<CourseEntity> items) {
        this.items.clear();
        if (success) {
            if (items.size() > 0) {
                this.items.addAll(items);
                if (this.items.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                }
                // Always passes true for a non-empty list.
                resultList.a(true);
            } else {
                if (this.items.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            if (this.items.isEmpty()) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }
    }

    /**
     * The adapter binds rows from the fragment's items list using the layout returned by
     * getConfig.
     */
    public class CourseResultAdapter extends BaseListAdapter<CourseEntity> {

        public CourseResultAdapter(List<CourseEntity> items) {
            super(items);
        }

        @Override protected int getConfig() {
            return R.layout.search_result_item;
        }

        @Override protected void bindItem(ItemViewHolder holder, CourseEntity ce, int position) {
            // item is read through getItem(position) and drives the type checks, the cover and the
            // exam plan name, while ce supplies the other fields.
            final CourseEntity item = (CourseEntity) getItem(position);

            holder.findTextView(R.id.course_name).setText(ce.item_name);
            holder.findTextView(R.id.time).setText(ce.date);
            // The guid label is made visible first, then hidden when guid is empty, or filled with
            // its text otherwise.
            holder.findTextView(R.id.tv_guid).setVisibility(View.VISIBLE);
            if (StringUtils.isEmpty(ce.guid)) {
                holder.findTextView(R.id.tv_guid).setVisibility(View.GONE);
            } else {
                holder.findTextView(R.id.tv_guid).setVisibility(View.VISIBLE);
                holder.findTextView(R.id.tv_guid).setText(ce.guid);
            }

            // A course with a guid swaps the guid label for read and like counts; INVISIBLE keeps
            // the label's space in the layout.
            if ("course".equals(item.item_type) && !StringUtils.isEmpty(ce.guid)) {
                holder.findTextView(R.id.tv_guid).setVisibility(View.INVISIBLE);
                holder.findLinearLayout(R.id.ll_dianzan_read).setVisibility(View.VISIBLE);
                holder.findTextView(R.id.tv_read_times).setText(ce.guid_access_pass_num);
                holder.findTextView(R.id.tv_dianzan_times).setText(ce.guid_praise_count);
            } else {
                holder.findLinearLayout(R.id.ll_dianzan_read).setVisibility(View.GONE);
            }

            final SimpleDraweeView img = (SimpleDraweeView) holder.findImageView(R.id.imgCourse);
            img.setImageURI(Uri.parse(ImageUrlUtil.getImageUrl(item.item_img_url)));
            // A new listener is set on each bind, and the item type picks the detail screen; types
            // outside the four listed open nothing. The course, exam and solution branches read
            // ce.plan.
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("trainingClass".equals(ce.item_type)) {
                        TrainingCourseDetailActivity.launcher(img.getContext(), Long.toString(ce.item_id));
                    } else if ("course".equals(ce.item_type)) {
                        CourseDetailActivity.launch(img.getContext(), ce.plan.getId(), ce.item_id);
                    } else if ("exam".equals(ce.item_type)) {
                        ExamDetailActivity.launch(img.getContext(), Long.toString(ce.item_id), ce.item_name, ce.solution_id, ce.plan.getId(), item.plan.getName());
                    } else if ("solution".equals(ce.item_type)) {
                        SolutionCourseDetailActivity.launcher(img.getContext(), String.valueOf(ce.plan.getId()), String.valueOf(ce.item_id));
                    }
                }
            });


            View llTask = holder.findView(R.id.ll_task);
            // The task row is hidden for personal and exchange sources and shown for any other
            // value, including null.
            if ("personal".equals(ce.task_source) || "exchange".equals(ce.task_source)) {
                llTask.setVisibility(View.GONE);
            } else {
                llTask.setVisibility(View.VISIBLE);
            }

            // ce.plan is read for every row here, so each entry needs a plan.
            holder.findTextView(R.id.tv_task_name).setText(ce.plan.getName());
            final TextView txtIsFinish=holder.findTextView(R.id.txtIsFinish);
            if(ce.is_finished){
                txtIsFinish.setVisibility(View.VISIBLE);
            }else{
                txtIsFinish.setVisibility(View.INVISIBLE);
            }
            ImageView imgType = holder.findImageView(R.id.imgType);
            // A switch on a String throws NullPointerException for a null item_type, so every
            // entry needs one; a type not listed leaves the icon unchanged.
            switch (item.item_type) {
                case "course":
                    imgType.setVisibility(View.INVISIBLE);
                    break;
                case "trainingClass":
                    imgType.setImageResource(R.drawable.icon_type_training);
                    imgType.setVisibility(View.VISIBLE);
                    break;
                case "solution":
                    imgType.setImageResource(R.drawable.icon_type_series);
                    imgType.setVisibility(View.VISIBLE);
                    break;
                case "exam":
                    imgType.setImageResource(R.drawable.icon_type_exam);
                    imgType.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
}
