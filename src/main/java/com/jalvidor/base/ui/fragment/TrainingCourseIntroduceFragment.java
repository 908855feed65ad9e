/*
 * Shows the introduction tab of a training course: image, name, tags, date range, a two-line
 * description, a status icon, a rating and an evaluate button. Both initViews and refreshData read
 * the current course from the delegate and pass it to fillData, which leaves the views untouched
 * when the course is null. updateEvaluateButton stores an Integer tag on the evaluate button.
 * onClick reads that tag back to choose between the course evaluation screen and the node
 * evaluation flow.
 */
package com.jalvidor.base.ui.fragment;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.ImageControllerUtil;
import com.jalvidor.base.common.util.TimeUtil;
import com.jalvidor.base.ui.activity.TrainingCourseEvaluateActivity;
import com.jalvidor.base.ui.activity.TrainingCourseNodeEvaluateActivity;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.lib.ui.widget.taggroup.TagGroup;
import com.jalvidor.lib.util.NDTextUtil;
import com.jalvidor.x.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class TrainingCourseIntroduceFragment extends TrainingCourseBaseFragment<TrainingCourseDelegate> implements View.OnClickListener {
    private SimpleDraweeView courseImage;
    private TagGroup tagGroup;
    private TextView nameLabel;
    private ImageView statusIcon;
    private TextView timeLabel;
    TextView briefIntroText;
    /**
     * Its tag holds 0x01 or 0x00. updateEvaluateButton writes it and onClick reads it back.
     */
    private Button evaluateButton = null;
    private RatingBar ratingBar;


    @Override
    protected int getLayoutId() {
        return R.layout.item_training_course_detail_introduce;
    }

    @Override
    protected void initViews(View view) {
        // Every view must be bound before fillData runs, because fillData writes into all of them.
        courseImage = (SimpleDraweeView) view.findViewById(R.id.iv_course_image);
        nameLabel = (TextView) view.findViewById(R.id.trainingclass_name_label);
        statusIcon = (ImageView) view.findViewById(R.id.iv_status);
        tagGroup = (TagGroup) view.findViewById(R.id.tg_label);
        timeLabel = (TextView) view.findViewById(R.id.trainingclass_time_label);
        briefIntroText = (TextView) view.findViewById(R.id.trainingclass_briefintroduction_text);
        ratingBar = (RatingBar) view.findViewById(R.id.rb_course_intro_rating);
        evaluateButton = (Button) view.findViewById(R.id.btn_evaluate);
        evaluateButton.setOnClickListener(this);
        TrainingCourseEn data = mDelegate.getTrainingCourse();
        fillData(data);
    }

    /**
     * Re-reads the course from the delegate. It relies on initViews having already bound the
     * views.
     */
    public void refreshData() {
        TrainingCourseEn data = mDelegate.getTrainingCourse();
        fillData(data);
    }

    /**
     * Each call with a non-null course adds a new one-shot pre-draw listener for the description.
     */
    private void fillData(final TrainingCourseEn en) {
        if (en != null) {
            courseImage.setController(ImageControllerUtil.buildController(courseImage.getController(), en.img_url));
            nameLabel.setText(en.name);
            tagGroup.setTags(en.tags);
            // The start and end dates are joined as start + R.string.zhi + end.
            timeLabel.setText(TimeUtil.formatDate(en.training_start_time) + mActivity.getString(R.string.zhi) + TimeUtil.formatDate(en.training_end_time));
            briefIntroText.setText(en.description);
            // Ellipsizing is deferred to the next pre-draw pass, after the new text has been set
            // on the view.
            briefIntroText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself first so it runs only once. Returning true lets
                    // the frame draw.
                    briefIntroText.getViewTreeObserver().removeOnPreDrawListener(this);
                    int lines = 2;
                    // NDTextUtil.setEllipsize gets the full description and a limit of 2 lines.
                    NDTextUtil.setEllipsize(getActivity(), briefIntroText, en.description, lines);
                    return true;
                }
            });
            updateStatusIcon(en);
            updateEvaluateButton(en);
        }
    }

    /**
     * The button and rating appear only when training_status is 2. In that case, status 1 with
     * evaluation_status 0 gives the evaluate label and tag 0x01. Any other pair, such as status 1
     * with evaluation_status 1, gives the show-comment label and tag 0x00.
     */
    private void updateEvaluateButton(TrainingCourseEn en) {
        if (en.training_status == 2) {
            evaluateButton.setVisibility(View.VISIBLE);
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setRating(en.evaluation_score);
            if (en.training_status == 2 && en.status == 1
                    && en.evaluation_status == 0) {
                evaluateButton.setText(getString(R.string.want_to_evaluate));
                evaluateButton.setTag(0x01);
            } else {
                evaluateButton.setText(getString(R.string.show_comment));
                evaluateButton.setTag(0x00);
            }
        } else {
            evaluateButton.setVisibility(View.GONE);
            ratingBar.setVisibility(View.GONE);
        }

    }

    /**
     * The icon shows only for training_status 2 when shouldShowStatus is true, and then only for
     * status 1 or 0. Any other status, such as 5, hides it.
     */
    private void updateStatusIcon(TrainingCourseEn en) {
        if (en.training_status == 2 && shouldShowStatus(en)) {
            statusIcon.setVisibility(View.VISIBLE);
            if (en.status == 1) {
                statusIcon.setBackgroundResource(R.drawable.icon_task_success);
            } else if (en.status == 0) {
                statusIcon.setBackgroundResource(R.drawable.icon_task_failure);
            } else {
                statusIcon.setVisibility(View.GONE);
            }
        } else {
            statusIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Because && binds tighter than ||, this reads as (plan_type 1 and apply_status 3) or
     * plan_type 0. For example, plan_type 2 yields false.
     */
    private boolean shouldShowStatus(TrainingCourseEn en) {
        return en.plan_type == 1 && en.apply_status == 3 || en.plan_type
                == 0;
    }

    @Override
    public void onClick(View v) {
        if (v == evaluateButton) {
            // Tag 0x00 leads to TrainingCourseEvaluateActivity and tag 0x01 leads to
            // openNodeEvaluate.
            int tag = (Integer) v.getTag();
            handleEvaluateAction(tag);
        }
    }

    /**
     * The course is fetched from the delegate again at click time, not taken from fillData.
     * Unknown tags do nothing.
     */
    private void handleEvaluateAction(int tag) {
        switch (tag) {
            case 0x00:
                TrainingCourseEn en = mDelegate.getTrainingCourse();
                if (en != null) {
                    TrainingCourseEvaluateActivity.launch(
                            getActivity(),
                            en.plan_id,
                            en.status == 1,
                            null
                    );
                }
                break;

            case 0x01:
                openNodeEvaluate();
                break;

            default:
                break;
        }
    }

    /**
     * Node evaluation opens only when every course item has status 4. A null or empty item list
     * counts as all done. Otherwise a one-button tip dialog is shown, and its button has no
     * listener.
     */
    private void openNodeEvaluate() {
        TrainingCourseEn en = mDelegate.getTrainingCourse();
        if (en != null) {
            boolean allSelfDone = true;
            List<TrainingCourseEn.TrainingCourseItem> trainingCourses = en.training_courses;
            if (trainingCourses != null && !trainingCourses.isEmpty()) {
                for (TrainingCourseEn.TrainingCourseItem t : trainingCourses) {
                    if (t.status != 4) {
                        allSelfDone = false;
                        // A single item whose status is not 4 decides the outcome, so the loop
                        // stops there.
                        break;
                    }
                }
            }
            if (allSelfDone) {
                TrainingCourseNodeEvaluateActivity.launch(
                        mActivity,
                        en.plan_id,
                        en.name,
                        "",
                        "plan"
                );
            } else {
                CommonDialog dialog = CommonDialog.createOneButtonDialog(
                        getActivity(),
                        mActivity.getString(R.string.dlg_title),
                        mActivity.getString(R.string.tip_training_course_evaluation),
                        mActivity.getString(R.string.sure),
                        null
                );
                dialog.show();
            }
        }
    }

}
