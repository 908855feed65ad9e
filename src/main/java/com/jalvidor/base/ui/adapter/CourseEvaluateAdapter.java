/*
 * Fills course evaluation rows with the reviewer's name, avatar, department, comment text, star
 * rating and a formatted evaluation time. All views are looked up through the row's cached
 * ItemViewHolder.
 */
package com.jalvidor.base.ui.adapter;

import android.net.Uri;
import android.widget.RatingBar;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.common.util.TimeFormatter;
import com.jalvidor.base.ui.course.entity.CourseEvaluateEn;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class CourseEvaluateAdapter extends BaseListAdapter<CourseEvaluateEn> {

    public CourseEvaluateAdapter(List<CourseEvaluateEn> items) {
        super(items);
    }

    @Override
    protected int getConfig() {
        // Returned while the base constructor runs, before this class has any state of its own.
        return R.layout.lp_course_evaluate_list_item_layout;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, CourseEvaluateEn item, int position) {
        holder.findTextView(R.id.user_name_label).setText(item.getUser_name());
        SimpleDraweeView submitterAvatar = holder.<SimpleDraweeView>findView(R.id.user_avatar_image);
        // The stored head URL is passed through ImageUrlUtil.getImageUrl before parsing, so the
        // item may hold a value that is not yet a full URL.
        submitterAvatar.setImageURI(Uri.parse(ImageUrlUtil.getImageUrl(item.getUser_head_url())));
        holder.findTextView(R.id.user_job_title).setText(item.getUser_dept_name());
        holder.findTextView(R.id.comment_content).setText(item.getContent());
        ((RatingBar)holder.findView(R.id.star)).setRating(item.getUser_score());
        holder.findTextView(R.id.comment_time).setText(TimeFormatter.formatEvaluationTime(item.getEvaluation_time()));
    }
}
