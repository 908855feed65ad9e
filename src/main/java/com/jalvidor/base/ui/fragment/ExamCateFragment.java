/*
 * Shows the exam list for one category id and lets the user open an exam. onCreateView reads the
 * id, registers examListener with appRuntime and the fragment with EventBus, and then starts the
 * first request; onDestroy undoes both registrations. Each request goes through manager 3 and
 * carries the filter value held in MyExaminationTabActivity. The reply comes back asynchronously
 * to examListener, which replaces the whole adapter list. Tapping a row opens ExamDetailActivity,
 * with a confirmation step for expired, unfinished exams.
 */
package com.jalvidor.base.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiCallback;
import com.jalvidor.base.api.CommentManager;
import com.jalvidor.base.base.DataResult;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.entity.HomeWorkList;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.activity.MyExaminationTabActivity;
import com.jalvidor.base.ui.adapter.ExamListAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.MyExamEn;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class ExamCateFragment extends BaseFragment implements
        AdapterView.OnItemClickListener {
    private EmptyEmbeddedContainer emptyView;
    private XListView listView;
    private ExamListAdapter adapter;
    private int page = 1;
    private boolean loading = false;
    /**
     * Category id from the arguments; it is sent with every request and used to match replies, and
     * stays 0 when no arguments were set.
     */
    private int searchId = 0;
    /**
     * Backing list handed to the adapter; each non-empty reply clears it and refills it, so it
     * never accumulates across pages.
     */
    private ArrayList<MyExamEn> exams = new ArrayList<>();
    /**
     * The id is stored under "search_id", the same key onCreateView reads back.
     */
    public static ExamCateFragment newInstance(int id) {
        ExamCateFragment fg = new ExamCateFragment();
        Bundle bd = new Bundle();
        bd.putInt("search_id", id);
        fg.setArguments(bd);
        return fg;
    }

    private List<HomeWorkList.HomeWork> filters = new ArrayList<>();
    /**
     * Filter value sent with the most recent request, copied from
     * MyExaminationTabActivity.currentFilter at request time.
     */
    public int currentFilter = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle bd = getArguments();
        if (bd != null) {
            searchId = bd.getInt("search_id");
        }
        View root = inflater.inflate(R.layout.fragment_examcate_list, container, false);
        initViews(root);
        // Registered before the first request is sent, so its reply has a listener to reach.
        appRuntime.registerCallback(examListener);
        loadExams(page, true);

        // EventBus rejects a second registration of the same subscriber, so the check keeps a
        // re-created view from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return root;
    }

    private void initViews(View root) {
        emptyView = (EmptyEmbeddedContainer) root.findViewById(R.id.empty_container);
        emptyView.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void doRetry() {
                loadExams(1, false);
            }
        });
        // The screen starts in the loading state with the list hidden; the first reply makes the
        // list visible.
        emptyView.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        listView = (XListView) root.findViewById(R.id.lv_result);
        listView.setPullRefreshEnable(true);
        // Pull-up loading is off because each reply carries the whole category at once.
        listView.setPullLoadEnable(false);
        adapter = new ExamListAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                loadExams(1, false);
            }

            @Override
            public void onLoadMore() {
                loadExams(++page, false);
            }

            @Override
            public void onStartPullDown() {

            }
        });
        listView.setVisibility(View.INVISIBLE);
        listView.setOnItemClickListener(this);
    }

    /**
     * Shows the loading state and requests the list for searchId and the tab activity's current
     * filter. The result arrives later in respGetMyCateExamList; the page and force arguments are
     * not part of the request.
     */
    public void loadExams(int page, boolean force) {
        emptyView.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        ((CommentManager)appRuntime.getManager(3)).getMyCateExamList(searchId, MyExaminationTabActivity.currentFilter);
        currentFilter = MyExaminationTabActivity.currentFilter;
    }

    /**
     * Same request as loadExams, for callers that don't have a page number.
     */
    public void reloadExams() {
        emptyView.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        ((CommentManager)appRuntime.getManager(3)).getMyCateExamList(searchId, MyExaminationTabActivity.currentFilter);
        currentFilter = MyExaminationTabActivity.currentFilter;
    }

    private ApiCallback examListener = new ApiCallback() {


        @Override
        public void respGetMyExamList(boolean isSuccess, int currentPage, int totalPage, ArrayList<MyExamEn> exams) {


            loading = false;
            emptyView.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            if (listView.getVisibility() != View.VISIBLE) {
                listView.setVisibility(View.VISIBLE);
            }
            if (isSuccess && exams != null) {
                if (exams.size() == 0) {

                    adapter.clear();
                    adapter.notifyDataSetChanged();
                    listView.stopLoadMore(true);
                } else {
                    listView.stopLoadMore(true);
                    // The parameter shadows the field, so the qualified name is needed to reach
                    // the fragment's own list.
                    ExamCateFragment.this.exams.clear();
                    ExamCateFragment.this.exams.addAll(exams);
                    adapter.setData(ExamCateFragment.this.exams);
                    adapter.notifyDataSetChanged();
                }
            } else {

                loading = false;
                if (listView.getVisibility() != View.VISIBLE) {
                    listView.setVisibility(View.VISIBLE);
                }
                emptyView.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);

                listView.stopLoadMore(true);
                adapter.clear();
                adapter.notifyDataSetChanged();
            }
        }



        @Override
        public void respGetMyCateExamList(boolean result, DataResult<ArrayList<MyExamEn>> dataResult) {
            // Every registered listener sees every reply, so replies for other ids are dropped.
            // For example, with fragments for ids 3 and 7 open, a reply with requestId 7 updates
            // only the second.
            if (dataResult.requestId != searchId) {
                return;
            }
            // Posts event code 34 carrying false, before any change to this fragment's views.
            EventBus.getDefault().post(new EventMessage<>(34, Boolean.valueOf(false)));
            ArrayList<MyExamEn> exams = dataResult.data;
            loading = false;
            emptyView.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            if (listView.getVisibility() != View.VISIBLE) {
                listView.setVisibility(View.VISIBLE);
            }
            // Unlike respGetMyExamList, a failure here clears the rows but keeps the normal style,
            // so no no-data placeholder appears.
            if (result && exams != null) {
                if (exams.size() == 0) {
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                    listView.stopLoadMore(true);
                } else {
                    listView.stopLoadMore(true);
                    ExamCateFragment.this.exams.clear();
                    ExamCateFragment.this.exams.addAll(exams);
                    adapter.setData(ExamCateFragment.this.exams);
                    adapter.notifyDataSetChanged();
                }
            } else {

                loading = false;
                if (listView.getVisibility() != View.VISIBLE) {
                    listView.setVisibility(View.VISIBLE);
                }

                listView.stopLoadMore(true);
                adapter.clear();
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == listView) {
            // Taps on rows whose view tag is not a MyExamEn are ignored.
            Object tag = view.getTag();
            if (tag instanceof MyExamEn) {
                final MyExamEn exam = (MyExamEn) tag;

                // An expired, unfinished exam asks for confirmation before it opens
                if (!exam.exam_unchecked && exam.valid_status.equals("invalid") && !exam.valid_click && !exam.is_finished) {
                    // The dialog's single button both opens the exam and records the click through
                    // recordTaskClick. It passes the plan id, solution id, the type "quiz" and the
                    // quiz id. An exam opened through the direct branch is not recorded.
                    ConfirmDialog.show(getContext(), getContext().getString(R.string.honey_hint), getContext().getString(R.string.task_expire) + "！",
                            getContext().getString(R.string.okay), new ConfirmDialog.ConfirmDialogListener() {

                                @Override
                                public void onClick(ConfirmDialog dialog, View btn) {
                                    ExamDetailActivity.launchForResult((Activity) getContext(), exam.quiz_id, exam.name,

                                            exam.solution_id, exam.getPlan().getId(), exam.getPlan().getName());

                                    CommentManager postManager = (CommentManager) ElnApplication.getInstance().getAppRuntime().getManager(3);
                                    postManager.recordTaskClick(exam.getPlan().getId(), Long.valueOf(exam.solution_id).longValue(), "quiz", Long.valueOf(exam.quiz_id).longValue());
                                }
                            });
                } else {
                    ExamDetailActivity.launchForResult((Activity) getContext(), exam.quiz_id, exam.name, exam.solution_id, exam.getPlan().getId(), exam.getPlan().getName());
                }


            }
        }
    }

    @Subscribe
    public void onEventMainThread(EventMessage event) {
        try {
            // Only code 24 reloads the list; any exception raised while reloading is printed and
            // swallowed here, so it does not reach the poster.
            if (event != null && event.code == 24) {
                loadExams(1, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both registrations made in onCreateView are undone here, so a destroyed fragment gets no
        // further replies or events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        appRuntime.unregisterCallback(examListener);
    }


}
