/*
 * Displays recommended courses as RecyclerView tiles that can be marked as chosen. Each tile shows
 * the course name over one of five backgrounds picked by position. A chosen course switches to its
 * own background, a check icon and white text instead of a plus icon and black text. Taps are
 * passed to an OnItemClickListener with the bound position. The adapter never changes the choice
 * flag itself, so a tile's look follows getChoose as of its last bind.
 */
package com.jalvidor.base.ui.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.entity.RecommendCourseData;
import com.jalvidor.lib.util.EnvironmentUtils;

import java.util.List;

public class RecommendCourseAdapter extends RecyclerView.Adapter<RecommendCourseAdapter.CourseViewHolder> {

    /**
     * Receives the tapped tile view and the position captured when that tile was bound.
     */
    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    /**
     * Set through setOnItemClickListener. The tile click calls it without a null check, so it must
     * be set before any tile is tapped.
     */
    private RecommendCourseAdapter.OnItemClickListener itemClickListener;

    @Override
    public RecommendCourseAdapter.CourseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return newViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecommendCourseAdapter.CourseViewHolder courseViewHolder, @SuppressLint("RecyclerView") final int position) {
        bindItem(courseViewHolder, position);
    }

    private List<RecommendCourseData.RecommendCourse> items;

    /**
     * The given list is kept as is and read by getItemCount and every bind, so a change to it
     * shows only after the adapter is notified.
     */
    public RecommendCourseAdapter(List<RecommendCourseData.RecommendCourse> items) {
        super();

        this.items = items;
    }

    public void setOnItemClickListener(RecommendCourseAdapter.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public RecommendCourseAdapter.CourseViewHolder newViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false applies the parent's layout params
        // without adding the view, which RecyclerView does itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommand_course, parent, false);
        return new RecommendCourseAdapter.CourseViewHolder(view);
    }

    public void bindItem(RecommendCourseAdapter.CourseViewHolder holder, final int position) {
        RecommendCourseData.RecommendCourse course = items.get(position);
        holder.nameText.setText(course.getName());
        int backId = R.drawable.recomand_gou_bg_one;
        // position % 5 + 1 gives 1, 2, 3, 4, 5 for positions 0..4, so the five backgrounds cycle.
        switch (position % 5 + 1) {
            case 1:
                backId = R.drawable.recomand_gou_bg_one;
                break;
            case 2:
                backId = R.drawable.recomand_gou_bg_two;
                break;
            case 3:
                backId = R.drawable.recomand_gou_bg_three;
                break;
            case 4:
                backId = R.drawable.recomand_gou_bg_four;
                break;
            case 5:
                backId = R.drawable.recomand_gou_bg_five;
                break;
        }
        // The chosen state overrides the cycled background. Position 7 gives 7 % 5 + 1 = 3 and the
        // third background when unchosen, but the choose background when chosen.
        if (!course.getChoose()) {
            holder.statusIcon.setImageResource(R.drawable.recomand_jia);
            holder.nameText.setTextColor(EnvironmentUtils.getResources().getColor(R.color.black));
        } else {
            backId = R.drawable.recomand_gou_bg_choose;
            holder.statusIcon.setImageResource(R.drawable.recomand_gou);
            holder.nameText.setTextColor(EnvironmentUtils.getResources().getColor(R.color.white));
        }
        holder.background.setBackgroundResource(backId);
        // A new listener is made on each bind and passes the position captured at that bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v, position);
            }
        });

    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The icon, name and background views are looked up once, when the holder is created, and
     * reused on every bind.
     */
    public static class CourseViewHolder extends RecyclerView.ViewHolder {
        ImageView statusIcon;
        TextView nameText;
        RelativeLayout background;

        public CourseViewHolder(View v) {
            super(v);
            statusIcon = (ImageView) v.findViewById(R.id.iv_course_status);
            nameText = (TextView) v.findViewById(R.id.tv_course_name);
            background = (RelativeLayout) v.findViewById(R.id.rc_main_bg);
        }

    }

}
