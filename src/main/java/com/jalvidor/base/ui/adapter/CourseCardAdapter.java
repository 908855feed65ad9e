/*
 * Binds cards for mixed learning items (courses, exams, training classes and solutions), showing
 * name, publish time, thumbnail, a type label and a status badge. A tap first writes an unsynced
 * learning record for the current user, plan and item into the Room database on an IO thread. It
 * then opens the detail screen that matches the item's type string. The same four type strings
 * drive both the click handler and the label switch, and a type outside them opens nothing. Every
 * insert subscription is collected in one CompositeDisposable held by the adapter.
 */
package com.jalvidor.base.ui.adapter;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.db.room.AppRoomDatabase;
import com.jalvidor.base.common.db.room.entity.CourseLearnRecord;
import com.jalvidor.base.common.entity.UserSession;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.common.util.TimeFormatter;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.activity.SolutionCourseDetailActivity;
import com.jalvidor.base.ui.activity.TrainingCourseDetailActivity;
import com.jalvidor.base.ui.entity.CommonCourseEn;
import com.jalvidor.base.ui.helper.CourseStatusBadge;
import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CourseCardAdapter extends BaseListAdapter<CommonCourseEn> {
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public CourseCardAdapter(List<CommonCourseEn> datas) {
        super(datas);
    }

    @Override
    protected int getConfig() {
        return R.layout.course_common_item;
    }

    @Override
    protected void convert(ItemViewHolder holder, final CommonCourseEn course, int position) {
        // Both the item looked up by position and the course parameter are used below. The
        // thumbnail, the record and the label come from the looked-up item, while name, time and
        // navigation come from the parameter.
        final CommonCourseEn item = getItem(position);
        holder.findTextView(R.id.course_name).setText(course.name);
        holder.findTextView(R.id.time).setText(TimeFormatter.formatTime(course.publish_time));
        final SimpleDraweeView courseImage = (SimpleDraweeView) holder.findImageView(R.id.imgCourse);
        courseImage.setImageURI(Uri.parse(ImageUrlUtil.getImageUrl(item.thumbnail_url)));

        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user id is parsed from the session's user_id string with Long.parseLong, so
                // non-numeric text throws NumberFormatException. The plan id is read from the
                // item's plan, which must be non-null.
                CourseLearnRecord record = new CourseLearnRecord();
                record.userId = Long.parseLong(UserSession.getInstance(ElnApplication.getContext()).user_id);
                record.planId = item.plan.getId();
                record.courseId = item.id;
                record.synced = false;
                // The insert is subscribed with no callbacks, and navigation below starts right
                // away without waiting for it. The subscription is added to compositeDisposable.
                compositeDisposable.add(AppRoomDatabase.getInstance().courseLearnRecordDao().insert(record)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe());
                // Each type is compared with the literal as receiver, so a null type matches no
                // branch and nothing opens. For example, "exam" passes the id as text, the name,
                // solution id, plan id and plan name to ExamDetailActivity.
                if("trainingClass".equals(course.type)) {
                    TrainingCourseDetailActivity.launcher(courseImage.getContext(), Long.toString(course.id));
                }else if("course".equals(course.type)) {
                    CourseDetailActivity.launch(courseImage.getContext(), course.getPlan().getId(), course.id);
                }else if("exam".equals(course.type)){
                    ExamDetailActivity.launch(courseImage.getContext(),Long.toString(course.id),course.name, course.solution_id, course.getPlan().getId(),item.getPlan().getName());
                }else if ("solution".equals(course.type)){
                    SolutionCourseDetailActivity.launcher(courseImage.getContext(), String.valueOf(course.getPlan().getId()),String.valueOf(course.id));
                }
            }
        });

        final TextView typeView = holder.findTextView(R.id.elective_course_type);
        // A switch on a String needs item.type to be non-null. A type outside the four cases
        // leaves the label's background and text as they were before this bind.
        switch (item.type) {
            case "course":
                typeView.setBackgroundResource(R.drawable.icon_course_bg);
                typeView.setText(R.string.course);
                break;
            case "exam":
                typeView.setBackgroundResource(R.drawable.icon_exam_bg);
                typeView.setText(R.string.exam);
                break;
            case "trainingClass":
                typeView.setBackgroundResource(R.drawable.icon_training_bg);
                typeView.setText(R.string.training);
                break;
            case "solution":
                typeView.setBackgroundResource(R.drawable.icon_solution_bg);
                typeView.setText(R.string.solution);
                break;
        }

        // A new badge helper wraps the row view on every bind. It fills the status from the course
        // and picks one of the four given drawables for the status icon.
        CourseStatusBadge indicator = new CourseStatusBadge(holder.getItemView());
        indicator.bindStatus(holder.getItemView().getContext(), course, true);
        indicator.setStatusIcon(course, R.drawable.icon_learned_passed, R.drawable.icon_learned_unpassed, R.drawable.icon_unlearned_unpassed, R.drawable.icon_to_read_circle);
    }
}
