/*
 * Sends a check-in to one node of a training class. submitSign copies the plan, course and node
 * ids and the SignInfoEn's end time and place into a form body. The inherited request call then
 * sends it and hands the reply to every ApiCallback's respSubmitSign.
 */
package com.jalvidor.base.manager;

import com.jalvidor.base.api.ApiCallback;
import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.base.DataResult;
import com.jalvidor.base.ui.entity.SignInfoEn;
import com.jalvidor.base.ui.entity.SignResultEn;

import java.util.HashMap;
import java.util.Map;

/**
 * Slot 3: check-in to training class nodes.
 */
public class SignManager extends StudyManager {

    public SignManager(AppRuntime appRuntime) {
        super(appRuntime);
    }

    /** Checks the user in to a node of a class where they are: respSubmitSign, params "course_id" and "sign_id". */
    public void submitSign(SignInfoEn info, String planId, String courseId, String signId) {
        // info must not be null, as every getter below is called on it; null ids or fields are put
        // into the map as they are.
        Map<String, String> body = new HashMap<>();
        body.put("plan_id", planId);
        body.put("course_id", courseId);
        body.put("sign_id", signId);
        body.put("end_time", info.getEndTime());
        body.put("province", info.getProvince());
        body.put("city", info.getCity());
        body.put("district", info.getDistrict());
        body.put("address", info.getAddress());
        body.put("latitude", info.getLatitude());
        body.put("longitude", info.getLongitude());
        DataResult<SignResultEn> result = new DataResult<>();
        // The course and sign ids also go into the result's params, so that respSubmitSign can
        // tell which node the reply belongs to without reading the body.
        result.params.putString("course_id", courseId);
        result.params.putString("sign_id", signId);
        request(api().signTrainClass(body), result, ApiCallback.class, ApiCallback::respSubmitSign);
    }
}
