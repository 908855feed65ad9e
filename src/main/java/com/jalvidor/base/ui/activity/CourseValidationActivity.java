/*
 * Builds one FaceCollectRequest from the signed-in user and the launch extras, and submits it on
 * each button press with a fresh image name. A listener registered for the screen's lifetime
 * handles the server's reply. Whether plan_task_id is present decides the mode: absent means a
 * random check whose outcome counters go to Preferences, present means a collection whose task
 * flags are updated on success.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.api.CommentManager;
import com.jalvidor.base.api.FaceValidationListener;
import com.jalvidor.base.common.entity.ApiResponse;
import com.jalvidor.base.common.entity.UserSession;
import com.jalvidor.base.common.util.Preferences;
import com.jalvidor.base.ui.entity.FaceCollectRequest;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.x.R;

/**
 * The face check during a course (a random check, or a face collection), opened from the course
 * player. Stand-in for the face capture (a camera and a face service, not rebuilt): its one button
 * takes the signed-in user's face (a picture named with the user's id) and sends it to the server
 * (face_collect/standard). A random check records its result where the player reads it (the
 * course's _successTimes/_successImg/_successTime, or _failTimes/_failImg/_failTime); a passed
 * collection marks its plan task collected (not left unfinished, uploaded). A passed check closes
 * the screen, a failed one says so.
 */
public class CourseValidationActivity extends TitlebarActivity {

    /**
     * Both launchers share intent(); the collect variant adds plan_task_id, whose presence later
     * selects the collection handling.
     */
    public static void launcher(Context context, String planId, String solutionId, String courseId, String nodeId,
                                boolean inStudy, String faceToken) {
        context.startActivity(intent(context, planId, solutionId, courseId, nodeId));
    }

    public static void launcherForFaceCollect(Context context, String planId, String solutionId, String courseId,
                                              String nodeId, boolean inStudy, String faceToken, boolean collect,
                                              boolean recognition, String planTaskId) {
        context.startActivity(intent(context, planId, solutionId, courseId, nodeId).putExtra("plan_task_id", planTaskId));
    }

    private static Intent intent(Context context, String planId, String solutionId, String courseId, String nodeId) {
        return new Intent(context, CourseValidationActivity.class).putExtra("plan_id", planId)
                .putExtra("solution_id", solutionId).putExtra("course_id", courseId).putExtra("node_id", nodeId);
    }

    /**
     * Filled once in onCreate and reused for every attempt; only image_id changes with each press.
     */
    private final FaceCollectRequest check = new FaceCollectRequest();

    private final FaceValidationListener faceListener = new FaceValidationListener() {
        @Override
        public void respFaceUpload(boolean success, ApiResponse data) {
            // A pass needs both a successful call and a reply code of 0; when success is false,
            // data.code is not read.
            boolean passed = success && data.code == 0;
            Preferences p = Preferences.getInstance();
            if (check.plan_task_id == null) {
                // Key example: user u1, course c1, plan p1, solution s1 and a pass give
                // u1_courseId_c1_planId_p1_solution_id_s1_success, to which Times, Img and Time
                // are then appended.
                String key = check.user_id + "_courseId_" + check.course_id + "_planId_" + check.plan_id + "_solution_id_"
                        + check.solution_id + (passed ? "_success" : "_fail");
                // Counts every attempt with this outcome; a missing count reads as 0, so the first
                // pass stores 1.
                p.putInt(key + "Times", p.getInt(key + "Times", 0) + 1);
                p.putString(key + "Img", check.image_id);
                // The moment is stored as epoch milliseconds in text form.
                p.putString(key + "Time", String.valueOf(System.currentTimeMillis()));
            }
            if (!passed) {
                ToastUtil.showToast(CourseValidationActivity.this, R.string.validate_failed);
                return;
            }
            // A passed collection clears the triggered flag and sets the uploaded flag for this
            // task, keyed by the task id appended to BrowserHomeHistoryActivity's key prefixes.
            if (check.plan_task_id != null) {
                p.putBoolean(BrowserHomeHistoryActivity.FACE_COLLECT_TRIGGERED_KEY + check.plan_task_id, false);
                p.putBoolean(BrowserHomeHistoryActivity.FACE_COLLECT_HAS_UPLOADED_KEY + check.plan_task_id, true);
            }
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_capture);
        setTitle(R.string.title_course_validation);
        Intent intent = getIntent();
        check.user_id = UserSession.getInstance(this).user_id;
        check.plan_id = intent.getStringExtra("plan_id");
        check.solution_id = intent.getStringExtra("solution_id");
        check.course_id = intent.getStringExtra("course_id");
        check.node_id = intent.getStringExtra("node_id");
        check.plan_task_id = intent.getStringExtra("plan_task_id");
        managerCenter.register(faceListener);
        findViewById(R.id.btn_face_capture).setOnClickListener(v -> {
            // A new name is built on each press from the user id and the current millisecond, so a
            // retry does not reuse the previous image_id.
            check.image_id = "face_" + check.user_id + "_" + System.currentTimeMillis() + ".jpg";
            ((CommentManager) managerCenter.getManager(3)).submitFaceCollect(check);
        });
    }

    @Override
    protected void onDestroy() {
        // Paired with the register in onCreate, so the listener stops receiving replies once the
        // screen is destroyed.
        managerCenter.unregister(faceListener);
        super.onDestroy();
    }
}
