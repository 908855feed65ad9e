/*
 * Holds the hooks for department and moment replies. BlogManager.requestFocusedDepartments calls
 * onFocusedDepartmentsLoaded with the reply's list, which is null when the reply carried none.
 */
package com.jalvidor.base.api;

import com.jalvidor.base.common.entity.Department;
import com.jalvidor.base.ui.entity.MomentInfo;
import com.jalvidor.base.ui.moment.entity.MomentEn;

import java.util.List;

/**
 * Receives the followed departments' and moments' results on the main thread. Every callback does nothing
 * until a screen overrides it.
 */
public class DepartmentCallback {

    public void onFocusedDepartmentsLoaded(boolean success, List<Department> departments) {
    }

    /** operType 2: the department was followed; any other: no longer followed. */
    public void onDepartmentChanged(boolean success, Department department, int operType) {
    }

    public void onMomentResult(boolean result, MomentEn momentEn, MomentInfo info) {
    }
}
