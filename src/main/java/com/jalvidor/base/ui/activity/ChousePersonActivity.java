/*
 * Starts the title-bar screen under the title_chouse_person string, passing the plan, task and
 * replaced person's ids as the string extras plan_id, task_id and replace_id.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.x.R;

import java.util.ArrayList;

/**
 * The picker of a task's assessor that replaces one, opened from the assessors: its title bar and title (a plain screen).
 */
public class ChousePersonActivity extends TitlebarActivity {

    /**
     * A null id is stored as null and read back the same way with getStringExtra.
     */
    public static void launch(Activity context, String planId, String taskId, ArrayList<ContactEn> checked, String replaceId, int mode) {
        Intent intent = new Intent(context, ChousePersonActivity.class);
        intent.putExtra("plan_id", planId);
        intent.putExtra("task_id", taskId);
        intent.putExtra("replace_id", replaceId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((View) null);
        setTitle(R.string.title_chouse_person);
    }
}
