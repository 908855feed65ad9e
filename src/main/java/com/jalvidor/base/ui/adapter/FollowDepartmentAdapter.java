/*
 * Lists departments for a follow filter. A company entry with id 0 always heads the list, followed
 * by an "all followed" entry with id -1 whenever the BlogManager reports more than one followed
 * department. addDefaultDepartments builds these head entries, and setDepartments rebuilds the
 * whole list around them. updateDepartment adds or removes one department and then re-checks
 * whether the "all" entry belongs. None of these methods refresh the view themselves.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.Department;
import com.jalvidor.base.api.BlogManager;
import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.lib.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class FollowDepartmentAdapter extends BaseAdapter {

    private Context context = null;

    private List<Department> departments = null;

    public FollowDepartmentAdapter(Context context){
        this.context = context;
        this.departments = new ArrayList<Department>();
        // After construction the list always holds the company entry, so it is never empty.
        addDefaultDepartments();
    }

    /**
     * Clears the list first so the default entries are not duplicated, then re-adds them ahead of
     * the given departments.
     */
    public void setDepartments(List<Department> departments){
        this.departments.clear();
        addDefaultDepartments();
        this.departments.addAll(departments);
    }

    /**
     * Both entries are inserted at index 0, so the company entry, added last, ends up first: with
     * three followed departments the list starts with company, then "all".
     */
    private void addDefaultDepartments(){
        BlogManager blogManager = (BlogManager) ((AppRuntime) BaseApplication.getInstance().getAppRuntime()).getManager(2);
        if(blogManager.getFollowedDepartmentCount() > 1){
            Department departmentAll = new Department();
            departmentAll.id = -1;
            departmentAll.name = this.context.getString(R.string.all_focus_department);
            departments.add(0, departmentAll);
        }

        Department departmentCompany = new Department();
        departmentCompany.id = 0;
        departmentCompany.name = this.context.getString(R.string.community_company);
        departments.add(0, departmentCompany);
    }

    public void updateDepartment(boolean success, Department department, int relation){
        // A relation of 2 appends the department; any other value removes it.
        if(relation == 2){
            departments.add(department);
        }else{
            departments.remove(department);
        }
        final BlogManager blogManager = (BlogManager) ((AppRuntime) BaseApplication.getInstance().getAppRuntime()).getManager(2);
        // A new object is built for the contains and remove checks, so whether they find the
        // existing "all" entry depends on how Department defines equals.
        Department departmentAll = new Department();
        departmentAll.id = -1;
        departmentAll.name = this.context.getString(R.string.all_focus_department);
        if(blogManager.getFollowedDepartmentCount() > 1){
            if(!departments.contains(departmentAll)){
                // Index 1 places the entry directly after the company entry.
                departments.add(1, departmentAll);
            }
        }else{
            departments.remove(departmentAll);
        }
    }

    @Override
    public int getCount() {
        return departments != null ? departments.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null past the end instead of throwing; getView then skips setting the name.
        return departments != null && departments.size() > position ? departments.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DepartmentHolder holder;
        if(convertView == null){
            holder = new DepartmentHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.follow_department_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_department_name);
            convertView.setTag(holder);
        }else{
            holder = (DepartmentHolder) convertView.getTag();
        }
        Department department = (Department) getItem(position);
        if(department != null){
            holder.nameView.setText(department.name);
        }
        return convertView;
    }

    class DepartmentHolder{
        TextView nameView;
    }
}
