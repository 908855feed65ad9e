/*
 * Fills a RecyclerView with the tasks of a course, each row showing the task name, its one-based
 * rank and a status icon. The icon is chosen from the task's lock flag, pass status and type.
 * onCreateViewHolder and onBindViewHolder delegate to createItemView and bindItem. Row clicks are
 * passed, with their position, to the listener set through setOnItemClickListener.
 */
package com.jalvidor.base.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.CourseTask;

import java.util.List;

/**
 * 课程详情adapter
 */

public class CourseDetailAdapter extends RecyclerView.Adapter {

    /**
     * Must be set through setOnItemClickListener before any row is clicked, since the row click
     * handler calls it directly.
     */
    private CourseDetailAdapter.OnItemClickListener listener;
    private List<CourseTask> items;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemView only ever produces a CourseViewHolder.
        bindItem((CourseDetailAdapter.CourseViewHolder) holder, position);
    }

    public CourseDetailAdapter(List<CourseTask> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public CourseDetailAdapter.CourseViewHolder createItemView(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_map_course_detail_new, parent, false);
        return new CourseDetailAdapter.CourseViewHolder(view);
    }

    public void bindItem(final CourseViewHolder holder, final int position) {
        CourseTask courseTask = items.get(position);
        holder.taskName.setText(courseTask.getTask_name());
        // setSelected is what starts marquee scrolling, if the layout's TextView is configured for
        // marquee.
        holder.taskName.setSelected(true);
        holder.rankView.setText(String.valueOf(position + 1));
        // A null pass status becomes an empty string, so the switch below cannot throw and falls
        // through to the default orange icon.
        String star_status = courseTask.getPass_status() == null ? "" : courseTask.getPass_status();
        int resource;
        // Unlocked tasks take their color from the pass status. Example: "failed" gives red, and
        // an unknown status gives orange, the same as "inread".
        if (!courseTask.isHas_lock()) {
            switch (star_status) {
                case "unread":
                    resource = R.drawable.img_light_grey;
                    break;
                case "passed":
                    resource = R.drawable.img_green;
                    break;
                case "inread":
                    resource = R.drawable.img_orange;
                    break;
                case "failed":
                    resource = R.drawable.img_red;
                    break;
                default:
                    resource = R.drawable.img_orange;
                    break;
            }
        } else {
            //无法访问状态，即 未解锁
            resource = R.drawable.img_dark_grey;
        }
        // This runs after the lock check, so a passed survey shows green even when it is locked;
        // getTask_type must not return null here.
        if (courseTask.getTask_type().equals("survey")) {
            if (star_status.equals("passed")) {
                resource = R.drawable.img_green;
            }
        }
        holder.statusIcon.setImageResource(resource);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured at bind time and is passed unchanged to the
                // listener.
                listener.onItemClick(view, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class CourseViewHolder extends RecyclerView.ViewHolder {

        TextView taskName;
        ImageView statusIcon;
        TextView rankView;

        public CourseViewHolder(View itemView) {
            super(itemView);
            taskName = (TextView) itemView.findViewById(R.id.tv_name_right);
            statusIcon = (ImageView) itemView.findViewById(R.id.iv_rank_bg);
            rankView = (TextView) itemView.findViewById(R.id.tv_rank);
        }
    }
}
