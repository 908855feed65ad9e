/*
 * Lists the departments the user follows, under a header row that opens
 * AddFocusedDepartmentActivity. onCreate registers departmentCallback with appRuntime and asks
 * manager 2 to request the list; the callback fills the adapter, and onResume reloads it from the
 * manager's stored list on each return. The observer is removed in onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jalvidor.base.R;
import com.jalvidor.base.api.BlogManager;
import com.jalvidor.base.api.DepartmentCallback;
import com.jalvidor.base.common.entity.Department;
import com.jalvidor.base.ui.adapter.FollowDepartmentAdapter;

import java.util.List;

public class MyFocusedDepartmentActivity extends TitlebarActivity implements View.OnClickListener {

    public static void launch(BaseActivity activity) {
        Intent intent = new Intent(activity, MyFocusedDepartmentActivity.class);
        activity.startActivity(intent);
    }

    private FollowDepartmentAdapter departmentAdapter;
    private BlogManager departmentManager;
    private ListView departmentListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        departmentAdapter = new FollowDepartmentAdapter(this);
        departmentListView = new ListView(this);
        departmentListView.setDivider(null);
        setContentView(departmentListView);
        setTitle(R.string.my_focused_dep);

        RelativeLayout addLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.add_focused_dep, departmentListView, false);
        addLayout.setOnClickListener(this);
        // The header is added before setAdapter, which older platform versions require for
        // ListView headers.
        departmentListView.addHeaderView(addLayout);
        departmentListView.setAdapter(departmentAdapter);

        // Registered before the request is issued.
        appRuntime.addObserver(departmentCallback);
        departmentManager = (BlogManager) appRuntime.getManager(2);
        departmentManager.requestFocusedDepartments();
    }

    @Override
    public void onResume() {
        super.onResume();
        List<Department> departments = departmentManager.getFocusedDepartments();
        // Unlike the callback, no notifyDataSetChanged call follows here.
        departmentAdapter.setDepartments(departments);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(departmentCallback);
    }

    private DepartmentCallback departmentCallback = new DepartmentCallback() {
        @Override
        public void onFocusedDepartmentsLoaded(boolean success, List<Department> departments) {
            // A failed load leaves the current rows in place.
            if (success) {
                departmentAdapter.setDepartments(departments);
                departmentAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onDepartmentChanged(boolean success, Department department, int operType) {
            // Passed on regardless of success; the adapter receives the flag and operation type.
            departmentAdapter.updateDepartment(success, department, operType);
            departmentAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addFocusedDep:
                AddFocusedDepartmentActivity.launch(this);
                break;

            default:
                break;
        }
    }
}
