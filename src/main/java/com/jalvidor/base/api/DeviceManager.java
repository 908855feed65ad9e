package com.jalvidor.base.api;

import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.manager.UserManager;

import java.util.HashMap;
import java.util.List;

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
        request(api().getSupervisionToken(new HashMap<>()), ApiCallback.class,
                (l, success, r) -> l.respPostFjrstToken(success, r.data));
    }
}
