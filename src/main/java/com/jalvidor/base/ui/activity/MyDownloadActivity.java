/*
 * Reads DownloadManager's tasks for the session's user_id once and shows them in an XListView
 * whose rows carry the course and plan names. The empty container switches to its no-data style
 * when there are none. A tap turns the task entity's string plan and course ids into longs and
 * passes them, with the course's solution id, to CourseDetailHistroyActivity.launch.
 */
package com.jalvidor.base.ui.activity;

import android.os.Bundle;

import com.jalvidor.base.common.entity.UserSession;
import com.jalvidor.base.service.download.DownloadManager;
import com.jalvidor.base.service.download.DownloadTask;
import com.jalvidor.base.service.download.entity.DownloadEntity;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.BaseListAdapter;
import com.jalvidor.base.ui.adapter.ItemViewHolder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.x.R;

import java.util.List;

/**
 * The signed-in user's course downloads, each with its plan; a row opens the course's detail,
 * which a finished download also shows offline.
 */
public class MyDownloadActivity extends TitlebarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_task);
        setTitle(R.string.title_my_download);
        List<DownloadTask> downloads = DownloadManager.getInstance().getTasks(UserSession.getInstance(this).user_id);
        EmptyEmbeddedContainer emptyContainer = findViewById(R.id.empty_container);
        // The style is picked only here, from the list as it is at creation: NODATA for zero
        // tasks, NORMAL otherwise.
        emptyContainer.setType(downloads.isEmpty() ? EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA
                : EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        XListView listView = findViewById(R.id.listview);
        // Pull-to-refresh and load-more are both off, as the adapter gets the whole list up front.
        listView.setPullEnable(false);
        listView.setPullLoadEnable(false);
        listView.setAdapter(new BaseListAdapter<DownloadTask>(downloads) {
            @Override
            protected int getConfig() {
                // getConfig names the row layout whose views bindItem fills.
                return R.layout.item_my_download;
            }

            @Override
            protected void bindItem(ItemViewHolder holder, DownloadTask item, int position) {
                holder.findTextView(R.id.tv_course_name).setText(item.getEntity().courseName);
                holder.findTextView(R.id.tv_plan_name).setText(item.getEntity().planName);
            }
        });
        listView.setOnItemClickListener((parent, view, position, id) -> {
            DownloadEntity download = ((DownloadTask) parent.getItemAtPosition(position)).getEntity();
            // Long.parseLong throws NumberFormatException unless planId and courseId hold decimal
            // numbers, so those entity fields must be numeric strings.
            CourseDetailHistroyActivity.launch(this, Long.parseLong(download.planId),
                    download.course.getSolution_id(), Long.parseLong(download.courseId));
        });
    }
}
