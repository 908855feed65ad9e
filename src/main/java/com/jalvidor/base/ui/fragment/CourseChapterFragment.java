/*
 * Lists a course's chapters in one vertical LinearLayout: each chapter gets a header view, then
 * one row per node with a status icon (completed, playable or locked), the node title and a type
 * icon. The rows are built from the delegate's train-and-chapter data when the view is created,
 * and refresh() clears and rebuilds them. A node that is not read shows the lock icon only when
 * course info is missing or its is_order is true, the course read state is not 2, and an earlier
 * node in any chapter has has_read 0. Tapping a row passes the node to the delegate's
 * selectChapter, or shows a lock toast when the same conditions, checked at tap time, do not allow
 * it.
 */
package com.jalvidor.base.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.common.user.UserManager;
import com.jalvidor.base.ui.course.entity.CourseChapterDataEn;
import com.jalvidor.base.ui.course.entity.CourseChapterNodeEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.x.R;

import java.util.ArrayList;

public class CourseChapterFragment extends BaseFragment<CourseChapterDelegate> {

    /**
     * Set in onCreateView, then reassigned by fillChapters to the same layout that
     * buildChapterViews returns.
     */
    LinearLayout chapterLayout;
    String userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken from the user manager once, when the fragment is created.
        userId = UserManager.getInstance(getActivity()).user_id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_chapter, container, false);
        chapterLayout = (LinearLayout) mainView.findViewById(R.id.lpcharpter_main);
        // Runs before the view is returned, and fillChapters dereferences mDelegate without a
        // check, so the delegate must already be set here.
        fillChapters();
        return mainView;
    }


    private void fillChapters() {
        CourseTrainAndChapterEn trainAndChapterEn = mDelegate.getTrainAndChapter();
        // Without pass_way nothing is added, because the course read state used to unlock nodes
        // comes from it.
        if (null != trainAndChapterEn && null != trainAndChapterEn.pass_way) {
            ArrayList<CourseChapterDataEn> chapterDataEnList = trainAndChapterEn.getChapters();
            int courseStudyState = trainAndChapterEn.pass_way.getRead_state();
            chapterLayout = addChapters(chapterLayout, chapterDataEnList, courseStudyState);
        }
    }

    public void refresh() {
        if (null != mDelegate) {
            // Old rows are removed first; otherwise fillChapters would append a second copy of
            // every header and node. chapterLayout is only set in onCreateView, so this needs the
            // view to exist.
            chapterLayout.removeAllViews();
            fillChapters();
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Thin wrapper with the same arguments and result as buildChapterViews.
     */
    private LinearLayout addChapters(LinearLayout chaptersLayout, ArrayList<CourseChapterDataEn> chapters, int courseReadState) {
        return buildChapterViews(chaptersLayout, chapters, courseReadState);
    }

    /**
     * Appends a header and then its node rows for each chapter, in list order, and returns the
     * same layout it was given. One unlock flag runs across all chapters. Example: nodes with
     * has_read 1, 0, 1 get the flags true, true, false, so only the third row can be locked.
     */
    private LinearLayout buildChapterViews(LinearLayout chaptersLayout, ArrayList<CourseChapterDataEn> chapters, int courseReadState) {
        // Starts true so the very first node is never locked by this flag.
        boolean previousChapterIsRead = true;
        Context context = chaptersLayout.getContext();
        int chaptersSize = chapters.size();
        View view;
        for (int i = 0; i < chaptersSize; i++) {

            CourseChapterDataEn chapter = chapters.get(i);
            view = createChapterHeader(context, chapter.getChapter_name());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            chaptersLayout.addView(view, layoutParams);
            // getChapter_nodes() must not be null; an empty list leaves the chapter with only its
            // header.
            int nodeSize = chapter.getChapter_nodes().size();
            for (int j = 0; j < nodeSize; j++) {
                CourseChapterNodeEn node = chapter.getChapter_nodes().get(j);
                // The flag passed here reflects only nodes added before this one, so the first
                // unread node itself stays unlocked.
                view = createChapterItem(context, node, previousChapterIsRead, courseReadState);
                layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                chaptersLayout.addView(view, layoutParams);
                // Once any node has has_read 0 the flag stays false for the rest of the list; a
                // read node never sets it back to true.
                previousChapterIsRead = node.getHas_read() == 0 ? false : previousChapterIsRead;
            }
        }
        return chaptersLayout;
    }

    /**
     * 加载课程章节标题
     */
    static View createChapterHeader(final Context context, String text) {
        // A vertical layout holding a single-line title, cut with an ellipsis at the end, at 16sp
        // and lp_charpterheight tall, followed by a 0.5dp divider in lp_line colour.
        LinearLayout headerLayout = new LinearLayout(context);
        headerLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        TextView chapterText = new TextView(context);
        chapterText.setTextColor(context.getResources().getColor(R.color.black));
        chapterText.setText(text);
        chapterText.setGravity(Gravity.CENTER_VERTICAL);
        chapterText.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.lp_marginleft), 0, 0, 0);
        chapterText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        chapterText.setSingleLine();
        chapterText.setEllipsize(TextUtils.TruncateAt.END);
        headerLayout.addView(chapterText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelOffset(R.dimen.lp_charpterheight)));
        // An empty TextView with a background colour serves as the divider line.
        TextView divider = new TextView(context);
        divider.setBackgroundColor(context.getResources().getColor(R.color.lp_line));
        headerLayout.addView(divider, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                EnvironmentUtils.dip2px(0.5f)));

        return headerLayout;
    }

    /**
     * 加载课程章节子item
     */
    private View createChapterItem(final Context context, final CourseChapterNodeEn chapterNode,
                                   final boolean previousChapterIsRead, final int courseReadState) {
        // Inflated with no parent, so the row's size comes from the LayoutParams that
        // buildChapterViews supplies to addView.
        View view = LayoutInflater.from(context).inflate(R.layout.lp_chapteritem, null);
        view.setBackgroundColor(context.getResources().getColor(R.color.white));
        // Replaces the white background colour set on the line above with the list selector
        // drawable.
        view.setBackgroundResource(R.drawable.common_list_selector);
        ImageView chapterIcon = (ImageView) view.findViewById(R.id.lp_chapter_icon);
        TextView chapterTitle = (TextView) view.findViewById(R.id.lp_chapter_title);
        ImageView chapterType = (ImageView) view.findViewById(R.id.lp_chapter_type);
        CourseInfoEn courseInfoEn = mDelegate.getCourseInfo();
        // First matching rule wins: has_read 1 shows completed; course info with is_order false
        // shows play; course read state 2 shows play; otherwise the flag from earlier nodes
        // chooses play or lock.
        if (chapterNode.getHas_read() == 1) {
            chapterIcon.setBackgroundResource(R.drawable.icon_task_completed);
        } else if (courseInfoEn != null && courseInfoEn.is_order == false) {
            chapterIcon.setBackgroundResource(R.drawable.icon_task_play);
        } else {
            if (courseReadState == 2) {
                chapterIcon.setBackgroundResource(R.drawable.icon_task_play);
            } else {
                if (previousChapterIsRead) {
                    chapterIcon.setBackgroundResource(R.drawable.icon_task_play);
                } else {
                    chapterIcon.setBackgroundResource(R.drawable.icon_task_lock);
                }
            }
        }

        chapterTitle.setText(chapterNode.getNode_name());
        // Node types outside the cases below, such as 6, leave res at 0, and that 0 is passed to
        // setImageResource as is.
        int res = 0;
        switch (chapterNode.getNode_type()) {
            case 1:
                res = R.drawable.icon_video;
                break;
            case 2:
                res = R.drawable.icon_file;
                break;
            case 3:
                res = R.drawable.icon_practice;
                break;
            case 4:
                res = R.drawable.icon_audio;
                break;
            case 5:
                res = R.drawable.icon_picture;
                break;
            case 7:
                res = R.drawable.icon_h5;
                break;
        }
        chapterType.setImageResource(res);
        // The node id is stored on the row as its tag.
        view.setTag(chapterNode.getChapter_node_id());
        /**
         * 点击子item
         */
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Course info is read again at tap time, while previousChapterIsRead and
                // courseReadState are the values captured when the row was built.
                CourseInfoEn courseInfoEn = mDelegate.getCourseInfo();
                if ((courseInfoEn != null && !courseInfoEn.is_order) || previousChapterIsRead || courseReadState == 2) {
                    mDelegate.selectChapter(chapterNode);
                } else {
                    ToastUtil.showToast(context, mActivity.getString(R.string.course_chapter_lock));
                }
            }
        });

        return view;
    }
}
