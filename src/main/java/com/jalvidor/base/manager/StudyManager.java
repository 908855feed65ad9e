/*
 * Loads the home's study data: the new-staff task, the message red dots, the recommended courses
 * and the paged study arrangement. Most calls go through the inherited request helper straight to
 * an ApiCallback method. loadStudyArrange instead reads the raw body itself and parses it, and
 * only then tells respStudyArrange. arrangeIndex is the page state shared between loads, and it
 * moves only after a page parses, so a failed load-more can be tried again at the same page.
 */
package com.jalvidor.base.manager;

import com.jalvidor.base.api.ApiCallback;
import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.base.DataResult;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.json.JsonParser;
import com.jalvidor.base.ui.home.entity.StudyPlanItem;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

/**
 * Slot 3: study plans and recommendations.
 */
public class StudyManager extends CourseManager {

    private static final int ARRANGE_SIZE = 10;
    /**
     * Index of the last page that parsed. It starts at 0 and is set back to 0 only when a
     * first-page load succeeds.
     */
    private int arrangeIndex;

    public StudyManager(AppRuntime appRuntime) {
        super(appRuntime);
    }

    /** The home's own data: the new-staff task and the red dots. */
    public void refreshStudyData() {
        request(api().getNewStaffIndex(), ApiCallback.class, ApiCallback::respNewStaffTask);
        request(api().getMessageStatus(), ApiCallback.class, ApiCallback::respMessageStatus);
    }

    /**
     * The study arrangement: its first page, or with loadMore the page after the last one loaded.
     * The first page is kept under "study_arrange" for the home to show at once next time.
     */
    public void loadStudyArrange(boolean loadMore) {
        // For example, after pages 0 and 1 have loaded, arrangeIndex is 1, so a load-more asks for
        // page 2 of 10 items; a plain load always asks for page 0.
        final int index = loadMore ? arrangeIndex + 1 : 0;
        final DataResult<ArrayList<StudyPlanItem>> out = new DataResult<>();
        out.params.putInt("index", index);
        call(api().listStudyArrange(index, ARRANGE_SIZE), new DataResult<ResponseBody>(), (success, result) -> {
            String json = null;
            if (success) {
                // try-with-resources closes the body even when reading fails; a read error keeps
                // its message in out.msg and leaves json null, so nothing is parsed.
                try (ResponseBody body = result.data) {
                    json = body.string();
                } catch (IOException e) {
                    out.msg = e.getMessage();
                }
                out.data = json == null ? null : JsonParser.parseList(json, StudyPlanItem.class);
            }
            // Success means parsed data and not just a good reply, so a body that parses to null
            // still counts as a failure and leaves arrangeIndex where it was.
            boolean ok = out.data != null;
            if (ok) {
                arrangeIndex = index;
                if (index == 0) {
                    // Only page 0 is cached, as the raw JSON rather than the parsed list.
                    PreferenceHelper.getInstance().putString("study_arrange", json);
                }
            } else {
                out.code = result.code;
                // A read error's own message takes the place of the request's message.
                out.msg = out.msg != null ? out.msg : result.msg;
            }
            notify(ApiCallback.class, ApiCallback::respStudyArrange, ok, out);
        });
    }

    public void loadRecommend() {
        request(api().getRecommendedCourses(), ApiCallback.class, ApiCallback::respGetRecommend);
    }
}
