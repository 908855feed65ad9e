/*
 * Lays out the tasks of one map phase as equal-height cells, each showing a monster image that
 * depends on the task's index and pass flag. The context must be a MapCourseDetailActivity. Images
 * come from that activity's MonsterArray, and a tap calls its setCurrentUI with the tapped task.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.CourseTask;
import com.jalvidor.base.ui.activity.MapCourseDetailActivity;

import java.util.List;

public class PhaseAdapter extends BaseListAdapter<CourseTask> implements View.OnClickListener {

    private int columnCount;

    /**
     * item的高度
     */
    private int itemHeight;

    /**
     * Stays null when the context is not a MapCourseDetailActivity; convert then fails on the
     * first valid task, and onClick on the first matching click.
     */
    private MapCourseDetailActivity activity;

    public PhaseAdapter(Context context, List<CourseTask> items, int columnCount, int itemHeight) {
        super(items);
        this.columnCount = columnCount;
        this.itemHeight = itemHeight;
        if (context instanceof MapCourseDetailActivity) {
            activity = (MapCourseDetailActivity) context;
        }
    }

    @Override
    protected int getConfig() {
        return R.layout.item_map_phase_detail;
    }

    @Override
    protected void convert(ItemViewHolder holder, CourseTask courseTask, int position) {
        //item param
        View itemView = holder.getItemView();
        ViewGroup.LayoutParams itemParam = itemView.getLayoutParams();
        // Every cell gets the same height passed in, so the cells line up regardless of their
        // content.
        itemParam.height = itemHeight;
        itemView.setLayoutParams(itemParam);

        itemView.setOnClickListener(this);
        // A keyed tag leaves the view's plain tag free; onClick reads the task back with the same
        // key.
        itemView.setTag(R.string.tag, courseTask);
        //icon param
        ImageView iv_phase = holder.findImageView(R.id.iv_phase);

        // A null task or a non-positive task id is treated as a placeholder and hidden.
        if (courseTask != null && courseTask.getTask_id() > 0) {
            itemView.setVisibility(View.VISIBLE);
            //根据父高度，设置子参数
            ViewGroup.LayoutParams param = iv_phase.getLayoutParams();
            // The icon width is six sevenths of the height. Example: itemHeight 140 gives a width
            // of 120.
            param.width = itemHeight * 6 / 7;
            iv_phase.setLayoutParams(param);
            iv_phase.setImageResource(activity.MonsterArray[courseTask.getIndex()]);
            // A passed task replaces the monster image with the done image.
            if (courseTask.isIs_pass()) {
                iv_phase.setImageResource(R.drawable.map_monster_done);
            }
        } else {
            itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        CourseTask task = (CourseTask) v.getTag(R.string.tag);
        // Acts only when the clicked view has the id llyt_item, which depends on the row layout.
        if (v.getId() == R.id.llyt_item) {
            activity.setCurrentUI(task, true);
        }
    }
}
