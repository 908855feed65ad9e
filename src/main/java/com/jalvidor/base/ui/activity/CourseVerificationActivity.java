/*
 * Registers a face listener for the screen's lifetime and, on each button press, sends a
 * FaceStandardRequest carrying the signed-in user's id and a time-stamped image name. A reply
 * passes only when the call succeeded and its code is 0; the screen then posts an EventMessage on
 * the default EventBus and closes. Otherwise a toast reports the failure and the user can press
 * again.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.api.CommentManager;
import com.jalvidor.base.api.FaceValidationListener;
import com.jalvidor.base.common.entity.ApiResponse;
import com.jalvidor.base.common.entity.FaceStandardRequest;
import com.jalvidor.base.common.entity.UserSession;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.x.R;

import org.greenrobot.eventbus.EventBus;

/**
 * The face check before a course node opens. Stand-in for the face capture (a camera and a face
 * service, not rebuilt): its one button takes the signed-in user's face (a picture named with the
 * user's id) and sends it to the server as the user's face standard; once the server passes it,
 * the course detail is told (EventMessage code 9) and opens the node. A failed check says so.
 */
public class CourseVerificationActivity extends TitlebarActivity {

    /**
     * course_id and node_id are the extras placed on the intent.
     */
    public static void launcher(Context context, String planId, String solutionId, String courseId, String nodeId,
                                boolean verified, int type) {
        Intent intent = new Intent(context, CourseVerificationActivity.class);
        intent.putExtra("course_id", courseId);
        intent.putExtra("node_id", nodeId);
        context.startActivity(intent);
    }

    private final FaceValidationListener faceListener = new FaceValidationListener() {
        @Override
        public void respFaceUpload(boolean success, ApiResponse data) {
            // Short-circuit: data is read only once success is true.
            if (success && data.code == 0) {
                EventBus.getDefault().post(new EventMessage<>(9, null));
                finish();
            } else {
                ToastUtil.showToast(CourseVerificationActivity.this, R.string.validate_failed);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_capture);
        setTitle(R.string.course_verification);
        managerCenter.register(faceListener);
        findViewById(R.id.btn_face_capture).setOnClickListener(v -> {
            // The user id is read at press time, so the request uses whoever is signed in then;
            // for user u1 the name is face_u1_ followed by the millisecond time and .jpg.
            String userId = UserSession.getInstance(this).user_id;
            ((CommentManager) managerCenter.getManager(3)).uploadFaceStandard(
                    new FaceStandardRequest(userId, "face_" + userId + "_" + System.currentTimeMillis() + ".jpg"));
        });
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register in onCreate, so the listener does not outlive the screen.
        managerCenter.unregister(faceListener);
        super.onDestroy();
    }
}
