/*
 * Binds course-like search results (course, exam, training class, solution) from CourseEntity: a
 * highlighted name, the date, a guid or read/like counts, a cover image, a task line with the plan
 * or lecturer, a finished mark and a type icon. A tap on the card opens the detail screen that
 * matches item_type. It relies on the base adapter for keywords, getContext and JSON loading
 * through getItemType.
 */
package com.jalvidor.base.ui.adapter2;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.CourseEntity;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.common.util.ScoreFormatter;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.activity.SolutionCourseDetailActivity;
import com.jalvidor.base.ui.activity.TrainingCourseDetailActivity;
import com.jalvidor.base.ui.adapter.ItemViewHolder;
import com.jalvidor.lib.util.OnOneOffClickListener;
import com.jalvidor.lib.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * cps中对课程以及课程、课程列表对应的适配器
 *
 */
public class CompositeSearchAdapter extends BaseListAdapter<CourseEntity> {

    public CompositeSearchAdapter(AdapterConfig config) {
        super(config);
    }

    public CompositeSearchAdapter() {
    }

    @Override
    protected void bindView(ItemViewHolder holder, final CourseEntity item, int position) {
        // getItem(position) returns the same entity the base adapter passed in as item, so course
        // and item refer to one object.
        final CourseEntity course = getItem(position);
        holder.findTextView(R.id.course_name).setText(ScoreFormatter.highlight(getContext(), item.item_name, keywords));
        holder.findTextView(R.id.time).setText(item.date);
        // The guid line is shown only when the entity has one.
        if (StringUtils.isEmpty(item.guid)) {
            holder.findTextView(R.id.tv_guid).setVisibility(View.GONE);
        } else {
            holder.findTextView(R.id.tv_guid).setVisibility(View.VISIBLE);
            holder.findTextView(R.id.tv_guid).setText(item.guid);
        }

        // Courses with a guid swap the guid for the read and like counts; INVISIBLE keeps its
        // space in the layout.
        if ("course".equals(course.item_type) && !StringUtils.isEmpty(item.guid)) {
            holder.findTextView(R.id.tv_guid).setVisibility(View.INVISIBLE);
            holder.findLinearLayout(R.id.ll_dianzan_read).setVisibility(View.VISIBLE);
            holder.findTextView(R.id.tv_read_times).setText(item.guid_access_pass_num);
            holder.findTextView(R.id.tv_dianzan_times).setText(item.guid_praise_count);
        } else {
            holder.findLinearLayout(R.id.ll_dianzan_read).setVisibility(View.GONE);
        }

        final SimpleDraweeView courseImage = (SimpleDraweeView) holder.findImageView(R.id.imgCourse);
        courseImage.setImageURI(Uri.parse(ImageUrlUtil.getImageUrl(course.item_img_url)));
        holder.findView(R.id.rl_course).setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onOneClick(View v) {
                // Each type needs different ids: training uses the item id as text, course and
                // exam also pass the plan id, and solution passes both as strings; other types do
                // nothing on tap.
                if ("trainingClass".equals(item.item_type)) {
                    TrainingCourseDetailActivity.launcher(courseImage.getContext(), Long.toString(item.item_id));
                } else if ("course".equals(item.item_type)) {
                    CourseDetailActivity.launch(courseImage.getContext(), item.plan.getId(), item.item_id);
                } else if ("exam".equals(item.item_type)) {
                    ExamDetailActivity.launch(courseImage.getContext(), Long.toString(item.item_id),
                            item.item_name, item.solution_id, item.plan.getId(), course.plan.getName());
                } else if ("solution".equals(item.item_type)) {
                    SolutionCourseDetailActivity.launcher(courseImage.getContext(), String.valueOf(item.plan.getId()), String.valueOf(item.item_id));
                }
            }
        });
        View llTask = holder.findView(R.id.ll_task);
        // Personal and exchange tasks have no plan row to show.
        if ("personal".equals(item.task_source)
                || "exchange".equals(item.task_source)) {
            llTask.setVisibility(View.GONE);
        } else {
            llTask.setVisibility(View.VISIBLE);
        }

        TextView tvTaskName = holder.findTextView(R.id.tv_task_name);
        // Plan name is the default; the branches below replace it with a labelled, highlighted
        // line.
        tvTaskName.setText(item.plan.getName());

        // A lecturer match wins over the plan: with keyword "Li" and lecturer "Li Ming" the line
        // reads the lecturer label followed by the highlighted name.
        if (!TextUtils.isEmpty(item.lecturer_name) && ScoreFormatter.containsKeyword(item.lecturer_name, keywords)) {
            tvTaskName.setText(TextUtils.concat(getContext().getString(R.string.lecture), ScoreFormatter.highlight(getContext(), item.lecturer_name, keywords)));
        } else if (!TextUtils.isEmpty(item.plan.getName())) {
            tvTaskName.setText(TextUtils.concat(getContext().getString(R.string.plan_name), ScoreFormatter.highlight(getContext(), item.plan.getName(), keywords)));
        }

        TextView tvIsFinish = holder.findTextView(R.id.txtIsFinish);
        // INVISIBLE rather than GONE keeps the row's layout steady between finished and unfinished
        // items.
        if (item.is_finished) {
            tvIsFinish.setVisibility(View.VISIBLE);
        } else {
            tvIsFinish.setVisibility(View.INVISIBLE);
        }

        ImageView imgType = holder.findImageView(R.id.imgType);
        switch (course.item_type) {
            case "course":
                // Plain courses show no type icon, but the icon's space is kept.
                imgType.setVisibility(View.INVISIBLE);
                break;
            case "exam":
                imgType.setImageResource(R.drawable.icon_type_exam);
                imgType.setVisibility(View.VISIBLE);
                break;
            case "trainingClass":
                imgType.setImageResource(R.drawable.icon_type_training);
                imgType.setVisibility(View.VISIBLE);
                break;
            case "solution":
                imgType.setImageResource(R.drawable.icon_type_series);
                imgType.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    @Override
    public Type getItemType() {
        // Gson needs this list type to parse "items" in loadItems.
        return new TypeToken<List<CourseEntity>>() {
        }.getType();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cps_search_result_item;
    }
}
