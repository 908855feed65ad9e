/*
 * Keeps a copy of the departments the user follows. requestFocusedDepartments fills it from the
 * server and then tells DepartmentCallback listeners; the getters read it between loads.
 */
package com.jalvidor.base.api;

import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.base.DataResult;
import com.jalvidor.base.common.entity.Department;
import com.jalvidor.base.manager.BaseManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Slot 2: blogs and followed departments.
 */
public class BlogManager extends BaseManager {

    /** The departments the user follows, as last loaded. */
    private final List<Department> focusedDepartments = new ArrayList<>();

    public BlogManager(AppRuntime appRuntime) {
        super(appRuntime);
    }

    /** Loads the followed departments, keeps them, then tells onFocusedDepartmentsLoaded. */
    public void requestFocusedDepartments() {
        call(api().listFocusedDepartments(), new DataResult<>(), (ok, r) -> {
            // A failed or empty reply leaves the previous list in place, yet listeners are still
            // told, with the failure.
            if (ok && r.data != null) {
                focusedDepartments.clear();
                focusedDepartments.addAll(r.data);
            }
            notify(DepartmentCallback.class, (o, s, res) -> o.onFocusedDepartmentsLoaded(s, res.data), ok, r);
        });
    }

    public List<Department> getFocusedDepartments() {
        // Returns the live list itself, which the next successful load clears and refills.
        return focusedDepartments;
    }

    public int getFollowedDepartmentCount() {
        return focusedDepartments.size();
    }
}
