/*
 * Lets the user pick interest labels from a three-column grid and saves the chosen label ids
 * through DeviceManager. The static isFromMyIntrest flag selects between two flows. In the edit
 * flow the buttons read cancel and save, saved labels are preselected and the screen finishes; in
 * the other flow, skipping, backing out or saving leads to HomeActivity. Labels and save results
 * arrive through classListener, while configListener stores any config info it receives as JSON in
 * Preferences. Both listeners are registered during onCreate and removed in onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ConfigListener;
import com.jalvidor.base.api.DeviceManager;
import com.jalvidor.base.api.IdCardListener;
import com.jalvidor.base.base.DataResult;
import com.jalvidor.base.common.util.Preferences;
import com.jalvidor.base.common.entity.UserSession;
import com.jalvidor.base.ui.adapter.RecommendCourseAdapter;
import com.jalvidor.base.ui.entity.ConfigInfoData;
import com.jalvidor.base.ui.entity.RecommendCourseData;
import com.jalvidor.lib.util.GsonUtil;
import com.gensee.fastsdk.util.GenseeUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommandClassActivity extends TitlebarActivity {

    TextView skipButton, goInButton;

    private RecyclerView classList;

    private RecommendCourseAdapter classAdapter;

    private ArrayList<RecommendCourseData.RecommendCourse> labels = new ArrayList<>();

    /**
     * Static, so its value is shared by every instance; only launch sets it, to true.
     */
    public static boolean isFromMyIntrest = false;

    public static void launch(Context context) {
        if (context == null) {
            return;
        }
        isFromMyIntrest = true;
        Intent intent = new Intent(context, RecommandClassActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitlebar(R.layout.recommandclass);
        context = this;
        apiManager.registerListener(configListener);
        initViews();
        requestLabels();
        // Runs after initViews, which looks up the two buttons whose text changes here.
        if (isFromMyIntrest) {
            skipButton.setText(getString(R.string.cancel));
            goInButton.setText(getString(R.string.save));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Writes the flag with commit each time the screen comes to the front, not only on first
        // creation.
        Preferences.getInstance().put("key_is_show_recommand_class", true).commit();
    }

    @Override
    public void onBackPressed() {
        // Back follows the same branch as the skip button.
        if (isFromMyIntrest) {
            finish();
        } else {
            goHome();
        }
    }

    /**
     * Calling finish after launching home removes this screen from the back stack.
     */
    private void goHome() {
        HomeActivity.launch(this, true);
        finish();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sign_btn:
                    break;

                case R.id.tv_skip_rc_class:
                    if (isFromMyIntrest) {
                        finish();
                    } else {
                        goHome();
                    }
                    break;
                case R.id.tv_go_in_main:
                    // Collects the ids of chosen labels in list order: labels with ids 4, 7 and 9
                    // where 7 and 9 are chosen yield [7, 9]. After a save the screen is left only
                    // in respSaveUserLabels. The exception is when nothing is chosen outside the
                    // edit flow, where it goes home at once without saving.
                    List<Integer> labelIds = new ArrayList<>();
                    for (RecommendCourseData.RecommendCourse course : labels) {
                        if (course.getChoose()) {
                            labelIds.add(course.getId());
                        }
                    }
                    if (labelIds.size() > 0) {
                        ((DeviceManager) apiManager
                                .getManager(1)).saveUserLabels(labelIds);
                    } else {
                        if (isFromMyIntrest) {
                            // 0 clears the saved interests
                            labelIds.add(0);
                            ((DeviceManager) apiManager.getManager(1)).saveUserLabels(labelIds);
                        } else {
                            goHome();
                        }

                    }

                    break;
            }
        }

    };

    private IdCardListener classListener = new IdCardListener() {

        // Runs on both success and failure: the edit flow refreshes the user info and closes, and
        // the other flow goes home.
        @Override
        public void respSaveUserLabels(boolean is_succeed, DataResult<RecommendCourseData> response) {
            super.respSaveUserLabels(is_succeed, response);
            if (isFromMyIntrest) {
                ((DeviceManager) apiManager.getManager(1)).refreshUserInfo();
                finish();
            } else {
                goHome();
            }
        }

        @Override
        public void respGetRecommendLabels(boolean is_succeed, DataResult<RecommendCourseData> response) {
            // Labels are shown only for a successful response with data; otherwise the grid stays
            // as it was.
            if (is_succeed && response != null && response.data != null) {
                showLabels(response.data);
            }
        }
    };

    private ConfigListener configListener = new ConfigListener() {

        @Override
        public void respGetConfigInfo(boolean succeed, DataResult<ConfigInfoData> data) {
            if (succeed && data != null && data.data != null) {
                ConfigInfoData configInfoData = data.data;
                if (configInfoData != null) {
                    try {
                        // The whole ConfigInfoData is serialized to JSON and stored under one key.
                        // Any exception from serializing or storing is printed, and the response
                        // is otherwise ignored.
                        String configData = GsonUtil.fromObject2Json(configInfoData);
                        Preferences.getInstance().put("maidianhelper_configinfo", configData).commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    private void initViews() {
        classList = (RecyclerView) findViewById(R.id.rv_class_type);
        skipButton = (TextView) findViewById(R.id.tv_skip_rc_class);
        goInButton = (TextView) findViewById(R.id.tv_go_in_main);
        classList = (RecyclerView) findViewById(R.id.rv_class_type);

        skipButton.setOnClickListener(clickListener);
        goInButton.setOnClickListener(clickListener);

        // Registered before onCreate calls requestLabels, so the labels response has a listener.
        apiManager.registerListener(classListener);
        classAdapter = new RecommendCourseAdapter(labels);
        classAdapter.setOnItemClickListener(new RecommendCourseAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Clicks that isFastDoubleClick_300 flags are dropped, so one quick double tap
                // does not select and then deselect the same label.
                if (isFastDoubleClick_300()) {
                    return;
                }
                RecommendCourseData.RecommendCourse data = labels.get(position);

                // Flips the label's choose state and redraws only that cell; the choice is read
                // back when the save button is pressed.
                if (data.getChoose()) {
                    data.setChoose(false);
                    classAdapter.notifyItemChanged(position);
                } else {
                    data.setChoose(true);
                    classAdapter.notifyItemChanged(position);
                }
            }
        });

        // Three columns, with 8 dp of spacing converted to pixels for the decoration.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        classList.setLayoutManager(gridLayoutManager);
        classList.addItemDecoration(new GridSpacingItemDecoration(this, 3,
                GenseeUtils.dp2px(this, 8)));

        classList.setAdapter(classAdapter);
    }

    /**
     * Gives cells the full spacing on outer edges and half of it on inner edges, so two
     * neighbouring cells together show one full gap; only cells spanning one column are adjusted.
     * It keeps state across calls. rowStart records the first cell it measures and is not reset.
     * lastPosition and the two last-row-start fields track scroll direction and the start of the
     * latest row so the row's last cell can be found.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        int spanCount;
        private int spacing;
        int rowStart = -1;
        int lastEvenRowStart = 0;
        int lastOddRowStart = 0;
        private int lastPosition;
        private boolean scrollingDown;

        public GridSpacingItemDecoration(Context context, int spanCount,
                                         int spacing) {
            this.spacing = spacing;
            this.spanCount = spanCount;

        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                      RecyclerView.State state) {
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager grideLayoutManager = (GridLayoutManager) layoutManager;

                GridLayoutManager.SpanSizeLookup s = grideLayoutManager.getSpanSizeLookup();

                if (s.getSpanSize(parent.getChildAdapterPosition(view)) == 1) {
                    if (parent.getChildLayoutPosition(view) % spanCount == 0 && rowStart == -1) {
                        rowStart = parent.getChildLayoutPosition(view);

                    } else if (parent.getChildLayoutPosition(view) % spanCount != 0 && rowStart == -1) {
                        rowStart = parent.getChildLayoutPosition(view);
                    }
                    scrollingDown = parent.getChildLayoutPosition(view) > lastPosition;
                    lastPosition = parent.getChildLayoutPosition(view);

                    // Example with spanCount 3 and spacing 8, cells 0, 1 and 2 measured in order:
                    // left/top/right come out as 8/8/4, 4/8/4 and 4/8/8. Cell 0 starts the row and
                    // records lastEvenRowStart 0, and for cells 1 and 2, scrolling down makes the
                    // row's last cell 0 + 3 - 1 = 2.
                    if (rowStart % spanCount == 0) {

                        if (parent.getChildLayoutPosition(view) % spanCount == 0) {
                            // left per 1
                            outRect.set(spacing, spacing, spacing / 2, 0);
                            lastEvenRowStart = parent.getChildLayoutPosition(view);
                        } else {
                            int isLast;
                            // When the view is not further down than the last one measured, the
                            // cell itself is taken as the row's last, so it gets the full right
                            // spacing.
                            if (scrollingDown) {
                                isLast = lastEvenRowStart + spanCount - 1;
                            } else {
                                isLast = parent.getChildLayoutPosition(view);
                            }
                            if (parent.getChildLayoutPosition(view) == isLast) {
                                // right per 1
                                outRect.set(spacing / 2, spacing, spacing, 0);
                            } else {
                                outRect.set(spacing / 2, spacing, spacing / 2, 0);
                            }
                        }
                    } else {
                        // This branch is taken when the first measured cell was not in column 0;
                        // here a cell whose position is not a multiple of spanCount gets the full
                        // left spacing and no top spacing.
                        if (parent.getChildLayoutPosition(view) % spanCount != 0) {
                            // left per 1
                            outRect.set(spacing, 0, spacing / 2, 0);
                            lastOddRowStart = parent.getChildLayoutPosition(view);
                        } else {
                            int isLast;
                            if (scrollingDown) {
                                isLast = lastOddRowStart + spanCount - 1;
                            } else {
                                isLast = parent.getChildLayoutPosition(view);
                            }
                            if (parent.getChildLayoutPosition(view) == isLast) {
                                // right per 1
                                outRect.set(spacing / 2, spacing, spacing, 0);
                            } else {
                                outRect.set(spacing / 2, spacing, spacing / 2, 0);
                            }
                        }

                    }
                }
            }

        }
    }

    private void showLabels(RecommendCourseData response) {
        // The edit flow marks each offered label whose id equals one of the user's saved label ids
        // as chosen before it is shown. For example, saved ids 3 and 5 preselect those two among
        // the offered labels. In every branch labels is cleared and refilled in place, then
        // notifyDataSetChanged redraws the grid.
        if (isFromMyIntrest) {
            labels.clear();
            List<UserSession.UserLabel> user_labels = UserSession.getInstance(this).getUser_labels();
            if (user_labels != null && user_labels.size() > 0) {
                // preselect the labels the user already has
                for (UserSession.UserLabel label : user_labels) {
                    for (RecommendCourseData.RecommendCourse course : response.getLabelVoList()) {
                        if (label.getLabelId() == course.getId()) {
                            course.setChoose(true);
                        }
                    }
                }
                labels.addAll(response.getLabelVoList());
                classAdapter.notifyDataSetChanged();
            } else {
                labels.addAll(response.getLabelVoList());
                classAdapter.notifyDataSetChanged();
            }
        } else {
            labels.clear();
            labels.addAll(response.getLabelVoList());
            classAdapter.notifyDataSetChanged();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        apiManager.unregisterListener(classListener);
        apiManager.unregisterListener(configListener);
    }

    /**
     * getManager(1) is cast to DeviceManager, and the answer arrives at
     * classListener.respGetRecommendLabels.
     */
    private void requestLabels() {
        ((DeviceManager) apiManager.getManager(1)).getRecommendLabels();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
