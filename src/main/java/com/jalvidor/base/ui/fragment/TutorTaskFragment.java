/*
 * Shows the tutor's teaching tasks as a paged list of 20 per page, fetched through manager 3.
 * Every resume and pull-down restarts from page 1, and load-more asks for the next page. Replies
 * reach taskListener, which is registered in onCreateView and unregistered in onDestroy.
 * taskListener clears the list on page 1, appends later pages, removes duplicates and sets the
 * footer and empty states. A long press on a row unbinds that teacher-student pair after
 * confirmation and then reloads from page 1.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiCallback;
import com.jalvidor.base.api.CommentManager;
import com.jalvidor.base.base.BaseResult;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.util.TopicLinkUtils;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.MasterTaskDetailActivity;
import com.jalvidor.base.ui.adapter.BaseListAdapter;
import com.jalvidor.base.ui.adapter.ItemViewHolder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.base.ui.teacher.TeachingTaskEn;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TutorTaskFragment extends BaseFragment implements XListView.IXListViewListener {
    public static final String TAG = "com.jalvidor.base.ui.fragment.au";
    private XListView listView;
    private EmptyEmbeddedContainer emptyView;
    /**
     * The adapter is built on this same list object; removeDuplicates edits it in place and
     * returns it, so the adapter always sees the current rows.
     */
    private ArrayList<TeachingTaskEn> tasks = new ArrayList<>();
    /**
     * Counts from 1 once initViews has run; page 1 means the reply replaces the list rather than
     * extending it.
     */
    private int pageIndex = 0;   // 分页
    private TaskListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_tearcher_marster_new, container, false);
        initViews(root);
        appRuntime.registerCallback(taskListener);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume brings the list up to date after returning from a task's
        // detail screen.
        onRefresh();
    }

    private void initViews(View root) {

        pageIndex = 1;
        listView = (XListView) root.findViewById(R.id.lv_master_list_new);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        adapter = new TaskListAdapter(tasks);

        listView.setAdapter(adapter);

        emptyView = (EmptyEmbeddedContainer) root.findViewById(R.id.empty_container);
        emptyView.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void doRetry() {
                loadTasks();
            }
        });
        // Starts in the normal style; the no-data text set next is shown when a reply leaves the
        // list empty.
        emptyView.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        emptyView.setNoDataDefault(getString(R.string.empty_task_tip));
    }

    private void unbindTask(String teacher_id, String student_id) {
        ((CommentManager) appRuntime.getManager(3)).unbindTeachRelationShip(teacher_id, student_id);
    }

    private void loadTasks() {
        ((CommentManager) appRuntime.getManager(3)).getTeachingTutorTaskList(pageIndex, 20);
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadTasks();
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        loadTasks();
    }

    @Override
    public void onStartPullDown() {
        listView.resetFooter();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterCallback(taskListener);
    }

    private ApiCallback taskListener = new ApiCallback() {
        @Override
        public void respGetTeachingTutorTaskList(boolean isSuccess, ArrayList<TeachingTaskEn> pageTasks) {
            if (isSuccess) {
                if (pageTasks != null) {
                    emptyView.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    // Page 1 clears before adding, so a refresh replaces the rows while later
                    // pages append.
                    if (pageIndex == 1) {
                        tasks.clear();
                    }
                    tasks.addAll(pageTasks);
                    // Duplicates follow TeachingTaskEn's own equality, so a row repeated across
                    // page boundaries is kept once.
                    tasks = (ArrayList<TeachingTaskEn>) removeDuplicates(tasks);
                    adapter.notifyDataSetChanged();

                    // A full page of 20 passes false and a short page passes true. For example, 20
                    // rows leave more to load, while 7 rows mark the end.
                    listView.stopLoadMore(pageTasks.size() >= 20 ? false : true);

                    if (tasks.isEmpty()) {
                        emptyView.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    }
                } else if (tasks.isEmpty()) {
                    emptyView.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            } else {
                if (tasks.isEmpty()) {
                    emptyView.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
                // A failed request also ends the load-more state, and the retry style appears only
                // when the list is empty.
                listView.stopLoadMore(true);
            }
        }

        @Override
        public void respPostUnBindTeachRelationShip(boolean success, BaseResult result) {
            if (success) {
                // After an unbind the rows are cleared at once and page 1 is fetched again.
                tasks.clear();
                adapter.notifyDataSetChanged();
                onRefresh();
            }
        }

        @Override
        public void respGetTrainDetail(boolean isSuccess, TrainingCourseEn course, boolean is_sign, String msg) {
            //报名培训，相应重新刷新详情接口
            if (is_sign) {
                onRefresh();
            }
        }
    };

    /**
     * A LinkedHashSet keeps the first occurrence of each task in its original order.
     */
    private List<TeachingTaskEn> removeDuplicates(List<TeachingTaskEn> tasks) {
        Set<TeachingTaskEn> s = new LinkedHashSet<TeachingTaskEn>();
        s.addAll(tasks);
        tasks.clear();
        tasks.addAll(s);
        return tasks;
    }

    /**
     * Binds each task row, opens the task detail on tap and offers unbinding on long press.
     */
    class TaskListAdapter extends BaseListAdapter<TeachingTaskEn> implements View.OnClickListener, View.OnLongClickListener, TopicLinkUtils.OnTopicClickListener {
        @Override
        public void onSelectionChanged(String selection) {

        }

        public TaskListAdapter(List<TeachingTaskEn> data) {
            super(data);
        }

        @Override
        protected int getConfig() {
            return R.layout.master_list_item;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ll_task_item) {
                TeachingTaskEn task = (TeachingTaskEn) v.getTag();
                // Passes the creator, the user id and the plan id as strings, with the role
                // "tutor".
                MasterTaskDetailActivity.launch(TutorTaskFragment.this.getContext(), task.getCreate_by(), "" + task.getUser_id(), "" + task.getPlan_id(), "tutor");
            }
        }

        @Override
        protected void bindItem(ItemViewHolder holder, TeachingTaskEn item, int position) {
            LinearLayout view = (LinearLayout) holder.getView(R.id.ll_task_item);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            // The tag carries the row's task to the click and long-press handlers.
            view.setTag(item);
            holder.getTextView(R.id.tv_task_title).setText(item.getName());
            holder.getTextView(R.id.tv_user_name).setText(item.getUser_name());
            holder.getTextView(R.id.tv_task_statue).setText(item.getStatus());
        }

        @Override
        public boolean onLongClick(final View v) {
            if (v.getId() == R.id.ll_task_item) {
                // Only the confirm button unbinds; cancel does nothing, and touching outside does
                // not close the dialog. The task is read from the tag when confirmed.
                ConfirmDialog.show(getActivity(), null, getString(R.string.unbind_dialog_tip), getString(R.string.commit),
                        new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onClick(ConfirmDialog dialog, View btn) {
                                TeachingTaskEn task = (TeachingTaskEn) v.getTag();
                                unbindTask(String.valueOf(task.getUser_id()), String.valueOf(task.getCreate_by()));
                            }
                        }, getString(R.string.cancel), null).setCanceledOnTouchOutside(false);
                // Returning true consumes the long press, so the row's click handler doesn't also
                // open the detail screen.
                return true;
            }
            return false;
        }
    }
}
