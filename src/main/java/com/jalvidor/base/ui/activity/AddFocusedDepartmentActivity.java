/*
 * Starts, with no extras, a screen that shows only the title bar under the add-focused-department
 * title; launch works from any BaseActivity.
 */
package com.jalvidor.base.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalvidor.base.R;

/**
 * Adding a department to follow: its title bar.
 */
public class AddFocusedDepartmentActivity extends TitlebarActivity {

    public static void launch(BaseActivity activity) {
        activity.startActivity(new Intent(activity, AddFocusedDepartmentActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((View) null);
        setTitle(R.string.add_focused_department);
    }
}
