/*
 * Shows the assessors of one plan task and lets the user start replacing one of them. Loading is
 * started by onResume, the empty-view retry and pull-to-refresh, which all call loadData. The
 * result comes back through taskAccessCallback, not as a return value, and that callback refills
 * the shared staffList behind StaffAdapter. The callback must be registered in onCreate before the
 * first load, and it is removed in onDestroy. Each row can open ChousePersonActivity with the
 * whole current list passed as checked contacts.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiCallback;
import com.jalvidor.base.api.CommentManager;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.BaseListAdapter;
import com.jalvidor.base.ui.adapter.ItemViewHolder;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.AssessStaff;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TutorAccessPersonActivity extends TitlebarActivity implements
        XListView.IXListViewListener {

    private EmptyEmbeddedContainer emptyContainer;
    private XListView listView;
    private ArrayList<AssessStaff> staffList = new ArrayList<>();
    private StaffAdapter adapter;
    private String planId;
    private String taskId;
    private boolean parentFlag;
    private String assessorsType;

    /**
     * Does nothing when context is null. The extra keys set here must match the keys onCreate
     * reads back.
     */
    public static void launch(Context context, String plan_id, String task_id, boolean parentFlag,String assessorsType) {
        if (null == context) {
            return;
        }
        Intent intent = new Intent(context, TutorAccessPersonActivity.class);
        intent.putExtra("plan_id", plan_id);
        intent.putExtra("task_id", task_id);
        intent.putExtra("isParent", parentFlag);
        intent.putExtra("assessorsType", assessorsType);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_task);
        setTitle(getString(R.string.assessors));
        // Registration happens in onCreate, so it runs before the first loadData in onResume and
        // that response is not missed.
        ManagerRegistry.addCallback(taskAccessCallback);
        planId = getIntent().getStringExtra("plan_id");
        taskId = getIntent().getStringExtra("task_id");
        parentFlag = getIntent().getBooleanExtra("isParent",false);
        assessorsType = getIntent().getStringExtra("assessorsType");
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen comes back to the foreground, including on return from the
        // activity a row opens.
        loadData();
    }

    protected void initViews() {
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void doRetry() {
                loadData();
            }
        });
        listView = (XListView) findViewById(R.id.listview);
        listView.setPullEnable(true);
        // Pull-down refresh is on and load-more is off, so the whole list comes from one request.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new StaffAdapter(staffList);
        listView.setAdapter(adapter);
        // The loading style stays until taskAccessCallback sets another one.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
    }

    private void loadData() {
        // The value returned by getTaskAccessStaffPerson is not used. The staff list reaches this
        // screen only through respGetTaskAccessStaffPerson.
        CommentManager commentManager = (CommentManager) ManagerRegistry.getManager(3);
        Map<String, String> map = new HashMap<>();
        map.put("plan_id",planId);
        map.put("task_id",taskId);
        commentManager.getTaskAccessStaffPerson(planId,taskId);
    }

    private ApiCallback taskAccessCallback = new ApiCallback() {
        @Override
        public void respGetTaskAccessStaffPerson(boolean success, ArrayList<AssessStaff> staffs) {
            if (success) {
                if (staffs != null) {
                    // NORMAL is set first and then replaced by NODATA below when the new list
                    // turns out to be empty.
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    staffList.clear();
                    staffList.addAll(staffs);
                    adapter.notifyDataSetChanged();
                    if (staffList.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                        if (parentFlag){
                            emptyContainer.setNoDataDefault(getString(R.string.assess_task_not_exit_tutor));
                        }
                    }
                } else if (staffList.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    if (parentFlag){
                        emptyContainer.setNoDataDefault(getString(R.string.assess_task_not_exit_tutor));
                    }
                }
            } else {
                if (staffList.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    if (parentFlag){
                        emptyContainer.setNoDataDefault(getString(R.string.assess_task_not_exit_tutor));
                    }
                }
            }
            // Runs on every path, so the pull-down indicator ends whether the request succeeded or
            // failed.
            listView.stopRefresh(true);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addCallback in onCreate.
        ManagerRegistry.removeCallback(taskAccessCallback);
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onStartPullDown() {
        listView.startPullDown();
    }

    /**
     * Wraps the same staffList instance the callback clears and refills. notifyDataSetChanged is
     * what pushes those changes to the rows.
     */
    private class StaffAdapter extends BaseListAdapter<AssessStaff> {
        public StaffAdapter(List<AssessStaff> dataList) {
            super(dataList);
        }

        @Override
        protected int getConfig() {
            return R.layout.item_tutor_task_adapter;
        }

        @Override
        protected void convert(ItemViewHolder h, final AssessStaff staff, int position) {
            h.findTextView(R.id.tv_name).setText(staff.getAssess_name());
            TextView textView = h.findTextView(R.id.tv_status);
            TextView replaceTv = h.findTextView(R.id.tv_replace);
            ImageView replaceIv = h.findImageView(R.id.iv_replace);
            // An assessed staff shows the status text and hides the replace text. A staff not yet
            // assessed hides the status text. The replace text is then shown only when
            // assessorsType is not "specific" and parentFlag is false, so "all" with parentFlag
            // false shows it.
            if (staff.isHas_assessed()) {
                replaceTv.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
            } else {
                if (assessorsType.equals("specific")) {
                    replaceTv.setVisibility(View.GONE);
                }else if (parentFlag){
                    replaceTv.setVisibility(View.GONE);
                }else {
                    replaceTv.setVisibility(View.VISIBLE);
                }
                textView.setVisibility(View.GONE);

            }

            // Builds one checked ContactEn for every staff in the current list. It passes them
            // together with this row's assess id as a string and the value 1. The listener is
            // attached whatever the visibility above.
            replaceIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<ContactEn> contacts = new ArrayList<>();
                    for (AssessStaff s : staffList){
                        ContactEn contactEn = new ContactEn();
                        contactEn.isChecked = true;
                        contactEn.staff_name = s.getAssess_name();
                        contactEn.header_url = s.getPhoto();
                        contactEn.user_id = s.getAssess_id();
                        contacts.add(contactEn);
                    }
                    ChousePersonActivity.launch(activity,planId,taskId, (ArrayList<ContactEn>) contacts,String.valueOf(staff.getAssess_id()),1);
                }
            });
            // Gives the replace text the same action as the replace icon, so either one opens the
            // same screen.
            replaceTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<ContactEn> contacts = new ArrayList<>();
                    for (AssessStaff s : staffList){
                        ContactEn contactEn = new ContactEn();
                        contactEn.isChecked = true;
                        contactEn.staff_name = s.getAssess_name();
                        contactEn.header_url = s.getPhoto();
                        contactEn.user_id = s.getAssess_id();
                        contacts.add(contactEn);
                    }
                    ChousePersonActivity.launch(activity,planId,taskId, (ArrayList<ContactEn>) contacts,String.valueOf(staff.getAssess_id()),1);
                }
            });
        }
    }

}
