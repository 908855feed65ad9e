/*
 * Binds each node of a training class into a list row: its name, a check-in button, and one
 * inflated text row per chapter node. Taps go to the owning fragment, startLocationSign for the
 * button and openBrowser with the node and chapter for a row, so the logic for those actions lives
 * there.
 */
package com.jalvidor.base.ui.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.ui.adapter.BaseListAdapter;
import com.jalvidor.base.ui.adapter.ItemViewHolder;
import com.jalvidor.base.ui.course.entity.CourseChapterNodeEn;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.x.R;

import java.util.List;

/**
 * The nodes of a training class: each course with its chapter nodes, which open the course
 * player, and its check-in where the node has one and the class lets the user check in.
 */
public class TrainingCourseNodeAdapter extends BaseListAdapter<TrainingCourseEn.TrainingCourseItem> {

    private final TrainingCourseNodeFragment fragment;

    public TrainingCourseNodeAdapter(TrainingCourseNodeFragment fragment, List<TrainingCourseEn.TrainingCourseItem> items) {
        super(items);
        this.fragment = fragment;
    }

    @Override
    protected int getConfig() {
        return R.layout.item_training_course_node;
    }

    @Override
    protected void convert(ItemViewHolder holder, final TrainingCourseEn.TrainingCourseItem item, int position) {
        holder.findTextView(R.id.tv_node_name).setText(item.name);
        TextView sign = holder.findTextView(R.id.tv_node_sign);
        // The button shows only when the fragment's canSign is set and the node has a non-empty
        // signing_id.
        sign.setVisibility(fragment.canSign && !TextUtils.isEmpty(item.signing_id) ? View.VISIBLE : View.GONE);
        // Any positive status shows the signed label, and 0 or less shows the label inviting a
        // check-in. The click listener is attached in both cases.
        sign.setText(item.status > 0 ? R.string.training_node_signed : R.string.training_node_sign);
        sign.setOnClickListener(v -> fragment.startLocationSign(item));
        LinearLayout chapters = holder.findLinearLayout(R.id.ll_node_chapters);
        // Rows are recycled, so this node's chapter rows replace the ones left from an earlier
        // binding instead of piling up after them.
        chapters.removeAllViews();
        if (item.chapter_nodes != null) {
            for (final CourseChapterNodeEn node : item.chapter_nodes) {
                TextView row = (TextView) LayoutInflater.from(chapters.getContext())
                        .inflate(R.layout.item_training_course_chapter_node, chapters, false);
                row.setText(node.getNode_name());
                row.setOnClickListener(v -> fragment.openBrowser(item, node));
                chapters.addView(row);
            }
        }
    }
}
