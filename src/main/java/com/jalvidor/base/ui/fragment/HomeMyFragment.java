/*
 * Builds the profile tab: a menu of entries that each open another screen, a header showing the
 * current user's name, level, gold coins and avatar, and a title bar that fades in as the page
 * scrolls. onCreateView must run first, because it sets headerLayout and taskBadge, which
 * refreshUserInfo, updateUser and setTaskBadge depend on. The user field is shared state: it
 * starts from UserManager.getInstance, updateUser replaces it, and each refresh redraws the header
 * from it. Each time the tab resumes, onResume asks the ad and course managers to refresh.
 */
package com.jalvidor.base.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.common.entity.UserManager;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.manager.AdManager;
import com.jalvidor.base.manager.CourseManager;
import com.jalvidor.base.thirdpart.scrollview.NotifyingScrollView;
import com.jalvidor.base.ui.activity.DebugToolActivity;
import com.jalvidor.base.ui.activity.FeedbackActivity;
import com.jalvidor.base.ui.activity.GoldMyActivity;
import com.jalvidor.base.ui.activity.LearnFinishActivity;
import com.jalvidor.base.ui.activity.LiveHistoryActivity;
import com.jalvidor.base.ui.activity.MyCollectionActivity;
import com.jalvidor.base.ui.activity.MyDownloadActivity;
import com.jalvidor.base.ui.activity.MyExaminationTabActivity;
import com.jalvidor.base.ui.activity.MyTaskActivity;
import com.jalvidor.base.ui.activity.PersonInfoActivity;
import com.jalvidor.base.ui.activity.SettingActivity;
import com.jalvidor.base.ui.activity.SignInActivity;
import com.jalvidor.base.ui.activity.StudyTraceActivity;
import com.jalvidor.x.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class HomeMyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root of the user header. It is null until onCreateView sets it, and refreshUserInfo checks
     * for that, so earlier calls draw nothing.
     */
    private View headerLayout;
    UserManager user;
    /**
     * Red count on the task entry. It is hidden at creation and is made visible only by
     * setTaskBadge when the count is positive.
     */
    private TextView taskBadge;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_my, container, false);
        view.findViewById(R.id.right_btn).setOnClickListener(this);
        view.findViewById(R.id.my_task).setOnClickListener(this);
        view.findViewById(R.id.my_exam).setOnClickListener(this);
        view.findViewById(R.id.learnt_course).setOnClickListener(this);
        view.findViewById(R.id.live_history).setOnClickListener(this);
        view.findViewById(R.id.learning_track).setOnClickListener(this);
        view.findViewById(R.id.my_download).setOnClickListener(this);
        view.findViewById(R.id.my_favorites).setOnClickListener(this);
        view.findViewById(R.id.checkin_records).setOnClickListener(this);
        view.findViewById(R.id.suggestion_box).setOnClickListener(this);

        View titleLayout = view.findViewById(R.id.title_rl);
        final TextView title = (TextView) titleLayout.findViewById(R.id.title);
        title.setText(getString(R.string.home_my));
        titleLayout.findViewById(R.id.left_btn).setVisibility(View.INVISIBLE);
        // The title bar also gets this listener, but its id has no case in onClick, so a tap on
        // the bar itself starts nothing.
        titleLayout.setOnClickListener(this);

        final ImageView settingIcon = (ImageView) titleLayout.findViewById(R.id.right_btn);
        settingIcon.setImageResource(R.drawable.icon_my_setting_white);

        // The bar background and the title start fully transparent so the header shows through;
        // the alpha the scroll view reports changes them later.
        titleLayout.getBackground().setAlpha(0);
        title.setAlpha(0);
        TextView debugView = (TextView) view.findViewById(R.id.debug_tool);
        debugView.setText("调试工具");
        if (DebugToolActivity.isEnabled()) {
            debugView.setOnClickListener(this);
        } else {
            // When the debug tool is disabled, two children counted from the end of the parent are
            // removed. Removing count - 2 before count - 3 keeps the second index valid: with 10
            // children, index 8 goes first, and index 7 still points to the same view.
            LinearLayout linearLayout = (LinearLayout) debugView.getParent();
            int count = linearLayout.getChildCount();
            linearLayout.removeViewAt(count - 2);
            linearLayout.removeViewAt(count - 3);
        }

        taskBadge = (TextView) view.findViewById(R.id.my_task_right_up_corner);
        taskBadge.setVisibility(View.GONE);
        headerLayout = view.findViewById(R.id.layout_header);
        user = UserManager.getInstance(mActivity);
        refreshUserInfo();
        NotifyingScrollView scrollView = (NotifyingScrollView) view.findViewById(R.id.scroll_view);
        // The header is the reference view for the scroll, and the title and bar background are
        // registered to follow the alpha the scroll view computes.
        scrollView.setNotifyingByView(headerLayout);
        scrollView.addFadeView(title);
        scrollView.addFadeDrawable(titleLayout.getBackground());
        scrollView.setOnAlphaChangeListener(new NotifyingScrollView.OnAlphaChangeListener() {
            @Override
            public void onAlphaChanged(float alpha) {
                // Only the two end values swap the settings icon: white while the bar is fully
                // transparent, the normal icon once it is fully opaque. Any value in between keeps
                // whichever icon was set last.
                if (alpha == 0) {
                    settingIcon.setImageResource(R.drawable.icon_my_setting_white);
                } else if (alpha == 1) {
                    settingIcon.setImageResource(R.drawable.icon_my_setting);

                }
            }
        });
        return view;
    }

    /**
     * Re-renders only when success is true and the fragment is attached. A null data keeps the current
     * user but still refreshes the header.
     */
    public void updateUser(boolean success, UserManager data) {
        if (success && isAdded() && !isDetached()) {
            if (data != null) {
                user = data;
            }
            refreshUserInfo();
        }
    }

    /**
     * Called from onResume. It casts the runtime's manager at index 1 to AdManager and asks it to
     * refresh.
     */
    private void refreshAppData() {
        AdManager adManager = (AdManager) appRuntime.getManager(1);
        adManager.refresh();
    }

    /**
     * Sets the badge text with a cap: 7 shows "7", 99 shows "99", and 100 or more shows "99+". A
     * count of zero or less hides the badge.
     */
    public void setTaskBadge(boolean isTaskRead, int num) {
        if (num > 0) {
            taskBadge.setText(num < 100 ? String.valueOf(num) : "99+");
            taskBadge.setVisibility(View.VISIBLE);
        } else {
            taskBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Called from onResume. It casts the runtime's manager at index 3 to CourseManager and asks it
     * to refresh.
     */
    private void refreshCourseData() {
        final CourseManager courseManager = (CourseManager) appRuntime.getManager(3);
        courseManager.refresh();
    }

    private void refreshUserInfo() {
        // Does nothing before onCreateView or when there is no user. Each call binds the gold and
        // user click listeners again; they read the user field when tapped, so they follow the
        // latest updateUser.
        if (headerLayout != null && user != null) {
            final TextView name = (TextView) headerLayout.findViewById(R.id.tv_name);
            TextView levelName = (TextView) headerLayout.findViewById(R.id.tv_level_name);
            final TextView gold = (TextView) headerLayout.findViewById(R.id.tv_gold);
            headerLayout.findViewById(R.id.tv_gold).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoldMyActivity.launch(mActivity);
                }
            });
            final SimpleDraweeView avatar = (SimpleDraweeView) headerLayout.findViewById(R.id.civ_user);
            name.setText(user.person_name);
            levelName.setText(user.getLevelName());
            gold.setText(String.valueOf(user.getGoldCoin()));
            headerLayout.findViewById(R.id.layout_user).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonInfoActivity.launch(mActivity, user.user_id);
                }
            });
            // ImageUrlUtil.getFullUrl expands the stored header_url before it is parsed into a Uri
            // for the avatar.
            avatar.setImageURI(Uri.parse(ImageUrlUtil.getFullUrl(user.header_url)));
        }
    }

    @Override
    public void onClick(View v) {
        // right_btn and live_history open their screens through launch helpers, and every other
        // entry goes through openPage. debug_tool has a listener only if
        // DebugToolActivity.isEnabled() was true when the view was created.
        switch (v.getId()) {
            case R.id.right_btn:
                SettingActivity.launch(mActivity);
                break;
            case R.id.my_task:
                openPage(MyTaskActivity.class);
                break;
            case R.id.my_exam:
                openPage(MyExaminationTabActivity.class);
                break;
            case R.id.learnt_course:
                openPage(LearnFinishActivity.class);
                break;
            case R.id.live_history:
                LiveHistoryActivity.launch(mActivity);
                break;
            case R.id.learning_track:
                openPage(StudyTraceActivity.class);
                break;
            case R.id.my_download:
                openPage(MyDownloadActivity.class);
                break;
            case R.id.my_favorites:
                openPage(MyCollectionActivity.class);
                break;
            case R.id.checkin_records:
                openPage(SignInActivity.class);
                break;
            case R.id.suggestion_box:
                openPage(FeedbackActivity.class);
                break;
            case R.id.debug_tool:
                openPage(DebugToolActivity.class);
                break;
        }
    }

    /**
     * Starts the given activity with an explicit intent that carries no extras.
     */
    private void openPage(Class<?> cls) {
        Intent intent = new Intent(getActivity(), cls);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both refreshes are skipped when mActivity is null.
        if (mActivity != null) {
            refreshAppData();
            refreshCourseData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
