package com.jalvidor.base.ui.fragment.browser;

import com.jalvidor.base.ui.course.entity.BrowserEvent;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;

/**
 * The host of the node fragments (the course player). BrowserFragment.BrowserFragmentCallback is
 * the same host under another name.
 */
public interface BrowserDelegate {

    CourseInfoEn queryInfoData();

    CourseTrainAndChapterEn queryCourseResource();

    /** The node being shown. */
    BrowserEvent queryData();

    /** The break practice being shown, or null. */
    BrowserEvent queryBreakData();

    /** Shows a usage guide over the content: one image for landscape, one for portrait. */
    void showMaskLayerView(int landscapeRes, int portraitRes);

    /** The seconds played, for the random face checks. */
    void getProgress(int currentTime);

    /** Hides (true) or shows the bars; forceChange re-arms their 5 s hiding. */
    void onFullScreen(boolean isFullScreen, boolean forceChange);

    void onBreakExcise(BrowserEvent browserEvent);

    void onShutDownBreak(BrowserEvent browserEvent);

    void onChangeScreenConfiguration();

    void setConfigurationLock(boolean locked, Integer configuration);

    /** The node is studied to its end. */
    void onCourseFinished(boolean finish);

    /** Opens the course menu. */
    void onOpenMenu();

    default BrowserEvent getCurrentEvent() {
        return queryData();
    }
}
