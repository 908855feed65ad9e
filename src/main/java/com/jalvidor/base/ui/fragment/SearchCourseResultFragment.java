/*
 * Lists the courses, exams, training classes and series found for a course classification.
 * newInstance packs the search type and classification into arguments that onCreateView unpacks;
 * initViews wires the empty-state container and the list, and loadData records the page and asks
 * CommentManager for the classification's courses. Results come back through onCourseResult (a
 * paged append), onClassificationResult (a tree flattened into one list) or onListResult (a full
 * replacement). Each writes into the items list the adapter holds and switches the empty container
 * among the loading, no-data, retry and normal states, and each row opens a detail screen chosen
 * by its item_type.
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
import com.jalvidor.base.api.CommentManager;
import com.jalvidor.base.base.DataResult;
import com.jalvidor.base.common.entity.Classification;
import com.jalvidor.base.common.entity.ClassificationInfo;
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
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyStyle;
import com.jalvidor.lib.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class SearchCourseResultFragment extends BaseFragment {
    private String searchType;

    private XListView listView;
    private CourseResultAdapter adapter;
    private EmptyEmbeddedContainer emptyContainer;

    private Classification classification;

    /**
     * One-based page of the last request; onCourseResult clears the list when it is 1.
     */
    private int page = 1;
    /**
     * Shared by reference with CourseResultAdapter, so changes here show after
     * notifyDataSetChanged.
     */
    private List<CourseEntity> items = new ArrayList<>();

    /**
     * The values travel as fragment arguments and are copied into the fields in onCreateView, not
     * set directly on the instance.
     */
    public static SearchCourseResultFragment newInstance(String searchType, Classification classification) {
        SearchCourseResultFragment instance = new SearchCourseResultFragment();
        Bundle args = new Bundle();
        args.putString("search_type", searchType);
        args.putParcelable("classification", classification);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            searchType = args.getString("search_type");
            classification = args.getParcelable("classification");
        }
        View rootView = inflater.inflate(R.layout.fragment_search_course_result, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        emptyContainer = rootView.findViewById(R.id.empty_container);
        // Retry and pull-refresh both restart at page 1.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void doRetry() {
                loadData(classification, 1, false);
            }
        });
        emptyContainer.setType(EmptyStyle.EmptyStyle_LOADING);
        listView = rootView.findViewById(R.id.lv_result);
        // Both pull gestures start disabled; setNoMoreData later marks the end of the results.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        adapter = new CourseResultAdapter(items);
        listView.setAdapter(adapter);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onStartPullDown() {

            }

            @Override
            public void onRefresh() {
                loadData(classification, 1, false);
            }

            @Override
            public void onLoadMore() {
                // Pre-increments the field so the request names the next page; loadData then
                // stores the same value again.
                loadData(classification, ++page, false);
            }
        });
    }

    private void loadData(Classification classification, int page, boolean recursive) {
        // Compares the page stored before this call, so the loading view appears only when the
        // previous request was for page 1.
        if (1 == this.page) emptyContainer.setType(EmptyStyle.EmptyStyle_LOADING);

        this.classification = classification;
        // Only the classification id goes to the manager; the stored page is what onCourseResult
        // later checks to decide whether to clear.
        this.page = page;

        // 加载 课程分类
        ((CommentManager) appRuntime.getManager(3)).loadClassificationCourses(classification.id);
    }

    public String getSearchType() {
        return searchType;
    }

    /**
     * result and result.data are read before isSuccess, so both must be non-null even on failure.
     * Page 1 replaces the list and later pages append to it.
     */
    public void onCourseResult(boolean isSuccess, DataResult<CourseListData> result) {
        List<CourseEntity> rows = result.data.items;
        if (isSuccess) {
            if (1 == page) {
                items.clear();
            }
            if (rows != null) {
                items.addAll(rows);
                // After appending, the list is empty only when this page and every earlier one
                // brought no rows, and the no-data view then names the classification from the
                // result extras.
                if (items.isEmpty()) {
                    emptyContainer.setType(EmptyStyle.EmptyStyle_NODATA);
                    String classificationName = result.extras.getString("classificationName", "");
                    emptyContainer.setEmptyViewForSearchCourseByClassification(classificationName);
                } else {
                    emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
                }
                // A page with fewer than 20 rows is treated as the last; 20 rows leave load-more
                // active, 7 rows end it.
                listView.setNoMoreData(rows.size() < 20);
            } else {
                if (items.isEmpty() && 1 == page) {
                    emptyContainer.setType(EmptyStyle.EmptyStyle_NODATA);
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            // A failure after some pages loaded keeps the existing rows, and retry is shown only
            // when nothing is loaded.
            if (items.isEmpty()) {
                emptyContainer.setType(EmptyStyle.EmptyStyle_RETRY);
            }
        }
    }

    /**
     * Flattens the classification's own courses and those of each direct child into one list;
     * deeper levels are not read. For example, 3 own courses and two children with 2 and 4 give 9
     * rows. When data is non-null, its info and children, and each child's info, must be non-null.
     */
    public void onClassificationResult(boolean isSuccess, DataResult<ClassificationInfo> result) {
        ClassificationInfo data = result.data;
        List<CourseEntity> rows = new ArrayList<>();
        if (data != null) {
            rows.addAll(data.info);
            for (ClassificationInfo child : data.children) {
                rows.addAll(child.info);
            }
        }
        // The list is cleared before the success check, so a failure leaves it empty and shows the
        // retry view.
        items.clear();
        if (isSuccess) {
            if (rows.size() > 0) {
                items.addAll(rows);
                if (items.isEmpty()) {
                    emptyContainer.setType(EmptyStyle.EmptyStyle_NODATA);
                    String classificationName = result.extras.getString("classificationName", "");
                    emptyContainer.setEmptyViewForSearchCourseByClassification(classificationName);
                } else {
                    emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
                }
                // The whole tree arrives in one response, so there is no next page.
                listView.setNoMoreData(true);
            } else {
                if (items.isEmpty()) {
                    emptyContainer.setType(EmptyStyle.EmptyStyle_NODATA);
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetChanged();
            if (items.isEmpty()) {
                emptyContainer.setType(EmptyStyle.EmptyStyle_RETRY);
            }
        }
    }

    /**
     * Replaces the whole list. When success is true, rows must be non-null.
     */
    public void onListResult(boolean success, List<CourseEntity> rows) {
        // Cleared before the view check, so a result that arrives before onCreateView still
        // empties the list and then returns without touching views.
        items.clear();
        if (emptyContainer == null) {
            return;
        }
        if (success) {
            if (rows.size() > 0) {
                items.addAll(rows);
                if (items.isEmpty()) {
                    emptyContainer.setType(EmptyStyle.EmptyStyle_NODATA);
                } else {
                    emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
                }
                listView.setNoMoreData(true);
            } else {
                if (items.isEmpty()) {
                    emptyContainer.setType(EmptyStyle.EmptyStyle_NODATA);
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetChanged();
            if (items.isEmpty()) {
                emptyContainer.setType(EmptyStyle.EmptyStyle_RETRY);
            }
        }
    }

    /**
     * Binds rows of the shared items list, choosing labels, counters, icons and the tap target
     * from item_type and task_source.
     */
    public class CourseResultAdapter extends BaseListAdapter<CourseEntity> {

        public CourseResultAdapter(List<CourseEntity> items) {
            super(items);
        }

        @Override
        protected void bindItem(ItemViewHolder viewHolder, final CourseEntity item, int position) {
            final CourseEntity entity = (CourseEntity) getItem(position);
            viewHolder.findTextView(R.id.course_name).setText(item.item_name);
            viewHolder.findTextView(R.id.time).setText(item.date);

            // The guid label is hidden with GONE when empty and shown with its text otherwise;
            // course rows may change this below.
            if (StringUtils.isEmpty(item.guid)) {
                viewHolder.findTextView(R.id.tv_guid).setVisibility(View.GONE);
            } else {
                viewHolder.findTextView(R.id.tv_guid).setVisibility(View.VISIBLE);
                viewHolder.findTextView(R.id.tv_guid).setText(item.guid);
            }

            if ("course".equals(entity.item_type)) {
                //课程的guid的特殊处理
                if (!StringUtils.isEmpty(item.guid)) {
                    // For course rows with a guid, the label turns INVISIBLE and keeps its space
                    // while the read and praise counts take its place.
                    viewHolder.findTextView(R.id.tv_guid).setVisibility(View.INVISIBLE);
                    viewHolder.findLinearLayout(R.id.ll_dianzan_read).setVisibility(View.VISIBLE);
                    viewHolder.findTextView(R.id.tv_read_times).setText(item.guid_access_pass_num);
                    viewHolder.findTextView(R.id.tv_dianzan_times).setText(item.guid_praise_count);
                } else {
                    viewHolder.findLinearLayout(R.id.ll_dianzan_read).setVisibility(View.GONE);
                }
            } else {
                viewHolder.findLinearLayout(R.id.ll_dianzan_read).setVisibility(View.GONE);
            }

            final SimpleDraweeView image = (SimpleDraweeView) viewHolder.findImageView(R.id.imgCourse);
            image.setImageURI(Uri.parse(ImageUrlUtil.getImageUrl(entity.item_img_url)));

            // A new listener is set on each bind and captures this row's item, so recycled views
            // open the right screen. Types other than the four listed do nothing on tap.
            viewHolder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ("trainingClass".equals(item.item_type)) {
                        TrainingCourseDetailActivity.launcher(image.getContext(), Long.toString(item.item_id));
                    } else if ("course".equals(item.item_type)) {
                        // The course, exam and series launches read item.plan, so those rows need
                        // a plan; training classes pass only the item id.
                        CourseDetailActivity.launch(image.getContext(), item.plan.getId(), item.item_id);
                    } else if ("exam".equals(item.item_type)) {
                        ExamDetailActivity.launch(image.getContext(), Long.toString(item.item_id), item.item_name, item.solution_id, item.plan.getId(), entity.plan.getName());
                    } else if ("solution".equals(item.item_type)) {
                        SolutionCourseDetailActivity.launcher(image.getContext(), String.valueOf(item.plan.getId()), String.valueOf(item.item_id));
                    }
                }
            });

            View taskView = viewHolder.findView(R.id.ll_task);
            // Personal and exchange sources hide the task block; every other source, including
            // null, shows it.
            if ("personal".equals(item.task_source) || "exchange".equals(item.task_source)) {
                taskView.setVisibility(View.GONE);
            } else {
                taskView.setVisibility(View.VISIBLE);
            }
            // The task name is read from item.plan on every bind, even when the task block is
            // hidden.
            viewHolder.findTextView(R.id.tv_task_name).setText(item.plan.getName());

            TextView txtIsFinish = viewHolder.findTextView(R.id.txtIsFinish);
            // INVISIBLE rather than GONE keeps the row layout the same whether or not the badge
            // shows.
            if (item.is_finished) {
                txtIsFinish.setVisibility(View.VISIBLE);
            } else {
                txtIsFinish.setVisibility(View.INVISIBLE);
            }

            ImageView imgType = viewHolder.findImageView(R.id.imgType);
            // A switch on a String throws NullPointerException when item_type is null, so every
            // row needs a type. Course rows hide the icon but keep its space.
            switch (entity.item_type) {
                case "exam":
                    imgType.setImageResource(R.drawable.icon_type_exam);
                    imgType.setVisibility(View.VISIBLE);
                    break;
                case "trainingClass":
                    imgType.setImageResource(R.drawable.icon_type_training);
                    imgType.setVisibility(View.VISIBLE);
                    break;
                case "solution":
                    imgType.setImageResource(R.drawable.icon_type_series);
                    imgType.setVisibility(View.VISIBLE);
                    break;
                case "course":
                    imgType.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
        }

        @Override
        protected int getConfig() {
            return R.layout.search_result_item;
        }
    }
}
