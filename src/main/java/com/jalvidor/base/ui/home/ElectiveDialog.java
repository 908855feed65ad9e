/*
 * A dialog holding a ListView whose adapter wraps the electables list. Each show sends a request
 * through the course manager. The answer arrives when the host calls onElectablesLoaded, which
 * refills the list in place.
 */
package com.jalvidor.base.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;

import com.jalvidor.base.manager.CourseManager;
import com.jalvidor.base.ui.activity.ServiceHub;
import com.jalvidor.base.ui.adapter.EntityAdapter;
import com.jalvidor.base.ui.entity.CourseInfo;
import com.jalvidor.x.R;

import java.util.ArrayList;
import java.util.List;

/**
 * "Guess you like": asks for the courses the user may elect each time it opens and lists them as
 * its host hands them over.
 */
public class ElectiveDialog extends Dialog {

    private final ArrayList<CourseInfo> electables = new ArrayList<>();
    /**
     * electables is only ever cleared and refilled, never replaced, so the adapter built on it
     * keeps pointing at the current object.
     */
    private final EntityAdapter adapter = new EntityAdapter(electables);

    public ElectiveDialog(Context context) {
        super(context);
        setTitle(R.string.guess_you_like);
        ListView list = new ListView(context);
        list.setId(R.id.lv_electables);
        list.setAdapter(adapter);
        setContentView(list);
    }

    @Override
    public void show() {
        super.show();
        ((CourseManager) ServiceHub.getManager(3)).requestElectableCourses();
    }

    /** A failed request leaves the list as it was. */
    public void onElectablesLoaded(boolean success, List<CourseInfo> courses) {
        if (success && courses != null) {
            // A successful but empty reply clears the list.
            electables.clear();
            electables.addAll(courses);
            adapter.notifyDataSetChanged();
        }
    }
}
