/*
 * Shows one modal dialog per verification step and sends that step's data when its button is
 * tapped. Step 1 sends the id card number typed into the dialog to DeviceManager. Later steps send
 * the step and the stored id card number to HeartbeatManager. The token and id card number are
 * read at tap time, so they must be set before then.
 */
package com.jalvidor.base.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import com.jalvidor.base.R;
import com.jalvidor.base.api.DeviceManager;
import com.jalvidor.base.api.HeartbeatManager;

/**
 * The supervision face check shown over the player: step 1 the id card, 2 the face, 3 a face
 * collection. It keeps the token and the id card number, and shows the step asked for as a dialog
 * that only the player's dismiss closes. Stand-in for the steps' own screens (the id card entry
 * and the face capture, an identity service and a device): the dialog's button carries the step
 * out with what it has, the number typed into its box for step 1 (DeviceManager.updateIdCard) and
 * the user's face for steps 2 and 3 (HeartbeatManager.validateFace); the replies reach the
 * player's listeners.
 */
public class FaceValidationController {
    private final Context context;
    private final DeviceManager deviceManager;
    private final HeartbeatManager heartbeatManager;
    private String accessToken;
    private String idCardNumber;
    private AlertDialog dialog;

    public FaceValidationController(Context context, DeviceManager deviceManager, HeartbeatManager heartbeatManager) {
        this.context = context;
        this.deviceManager = deviceManager;
        this.heartbeatManager = heartbeatManager;
    }

    /**
     * Returns this so creation can be chained.
     */
    public FaceValidationController init() {
        return this;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setIdCardNumber(String idCardNumber) {
        this.idCardNumber = idCardNumber;
    }

    public void showStep(int step) {
        // Closing any open dialog first keeps only one on screen.
        dismiss();
        // Any step other than 1 or 2 gets the collection message.
        int message = step == 1 ? R.string.face_step_id_card
                : step == 2 ? R.string.face_step_face : R.string.face_step_collect;
        EditText idCard = step == 1 ? new EditText(context) : null;
        dialog = new AlertDialog.Builder(context).setTitle(R.string.face_step_title).setMessage(message)
                .setView(idCard).setPositiveButton(R.string.face_step_ok, null).setCancelable(false).show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (step == 1) {
                // idCard is non-null here because step is 1.
                deviceManager.updateIdCard(accessToken, idCard.getText().toString());
            } else {
                heartbeatManager.validateFace(accessToken, step, idCardNumber);
            }
        });
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog is not showing, so a second dismiss does nothing.
        dialog = null;
    }
}
