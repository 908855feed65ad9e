/*
 * Sends the user's label choices, user-info reloads, supervision token requests and id card
 * updates. Label replies go to IdCardListener; the token goes to ApiCallback.
 */
package com.jalvidor.base.api;

import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.manager.UserManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Slot 1: the device's and user's settings: interest labels and configuration.
 */
public class DeviceManager extends UserManager {

    public DeviceManager(AppRuntime appRuntime) {
        super(appRuntime);
    }

    /** The interest labels offered to the user. */
    public void getRecommendLabels() {
        request(api().getRecommendLabels(), IdCardListener.class, IdCardListener::respGetRecommendLabels);
    }

    /** Keeps the chosen labels as the user's interests (ids that are no label, such as 0, are dropped). */
    public void saveUserLabels(List<Integer> labelIds) {
        request(api().saveUserLabels(labelIds), IdCardListener.class, IdCardListener::respSaveUserLabels);
    }

    /** Reloads the signed-in user (with the labels) and keeps it. */
    public void refreshUserInfo() {
        loadUserInfo();
    }

    /** The supervision token of the user's study: ApiCallback.respPostFjrstToken. */
    public void requestFjrstToken() {
        // An empty body, unlike CommentManager.requestFaceStep, which sends a step.
        request(api().getSupervisionToken(new HashMap<>()), ApiCallback.class,
                (l, success, r) -> l.respPostFjrstToken(success, r.data));
    }

    /**
     * The user's id card number for the supervision, under its token: IdCardListener.respUpdateIdCard,
     * success when the number is kept, with the reply's code.
     */
    public void updateIdCard(String token, String idCardNumber) {
        Map<String, String> body = new HashMap<>();
        body.put("access_token", token);
        body.put("idcard_number", idCardNumber);
        request(api().updateSupervisionIdCard(body), IdCardListener.class, (l, success, r) ->
                l.respUpdateIdCard(success && r.data != null && r.data.code == 0, r.data != null ? r.data.code : r.code));
    }
}
