/*
 * Builds the menu afresh on each refresh from what the callback returns. The name comes from
 * queryInfoData; then each chapter of queryCourseResource adds a header row followed by its node
 * rows, all in one flat container. Node rows send their indices back through onNodeChange. The
 * callback must be set before refresh or any click, since none of these calls check it for null.
 */
package com.jalvidor.base.ui.course.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.ui.course.entity.CourseChapterDataEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.x.R;

import java.util.List;

/**
 * The player's course menu over the content: the course name, restart and close, and the chapters
 * with their nodes (read ones marked); a node picks it.
 */
public class BrowserHomeTopMenuView extends LinearLayout {

    public interface TopMenuCallback {
        CourseInfoEn queryInfoData();

        CourseTrainAndChapterEn queryCourseResource();

        /** The node at nodeIndex of the chapter at chapterIndex was picked. */
        void onNodeChange(int chapterIndex, int nodeIndex);

        void onRestartClick();

        void onCloseClick();
    }

    private TopMenuCallback callback;
    private TextView courseName;
    private ViewGroup nodes;

    public BrowserHomeTopMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.browser_top_menu, this, true);
        courseName = findViewById(R.id.tv_menu_course_name);
        nodes = findViewById(R.id.ll_menu_nodes);
        // These listeners read the field when clicked, so a callback set after construction still
        // receives the clicks.
        findViewById(R.id.tv_menu_restart).setOnClickListener(v -> callback.onRestartClick());
        findViewById(R.id.tv_menu_close).setOnClickListener(v -> callback.onCloseClick());
    }

    public void setBrowserTopMenuCallback(TopMenuCallback callback) {
        this.callback = callback;
    }

    /** Shows the course as the callback now holds it. */
    public void refresh() {
        CourseInfoEn info = callback.queryInfoData();
        courseName.setText(info == null ? null : info.getCourse_name());
        // Clearing first keeps repeated refreshes from stacking old rows under the new ones.
        nodes.removeAllViews();
        CourseTrainAndChapterEn resource = callback.queryCourseResource();
        List<CourseChapterDataEn> chapters = resource == null ? null : resource.getChapters();
        // A null resource or chapter list leaves only the name showing, and a chapter whose node
        // list is null shows just its header.
        for (int c = 0; chapters != null && c < chapters.size(); c++) {
            add(R.layout.item_browser_menu_chapter, chapters.get(c).getChapter_name());
            for (int n = 0; chapters.get(c).getChapter_nodes() != null && n < chapters.get(c).getChapter_nodes().size(); n++) {
                // These are fresh copies on each pass, so each row's listener reports its own
                // indices; for example, the third node of the first chapter sends (0, 2).
                final int chapterIndex = c;
                final int nodeIndex = n;
                TextView row = add(R.layout.item_browser_menu_node, chapters.get(c).getChapter_nodes().get(n).getNode_name());
                row.setSelected(chapters.get(c).getChapter_nodes().get(n).getHas_read() == 1);
                row.setOnClickListener(v -> callback.onNodeChange(chapterIndex, nodeIndex));
            }
        }
    }

    /**
     * The layout's root must be a TextView, or the cast fails.
     */
    private TextView add(int layout, String text) {
        TextView row = (TextView) LayoutInflater.from(getContext()).inflate(layout, nodes, false);
        row.setText(text);
        nodes.addView(row);
        return row;
    }
}
