/*
 * Defines the calls a node fragment makes to the player. Only the abstract methods need
 * implementing. Every default method is a thin alias that forwards to one of them, so behaviour
 * changes belong in the player, not here. showPrevious is the one default with logic of its own:
 * it looks up a neighbouring node and opens it the same way the menu does.
 */
package com.jalvidor.base.ui.fragment.browser;

import com.jalvidor.base.ui.course.entity.BrowserEvent;
import com.jalvidor.base.ui.course.entity.CourseChapterNodeEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;

/**
 * The host of the node fragments (the course player). BrowserFragment.BrowserFragmentCallback is
 * the same host under another name; the defaults below are the names the video, document and
 * picture fragments use for the player's methods.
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

    /**
     * Returns the same event as queryData, unchanged.
     */
    default BrowserEvent getCurrentEvent() {
        return queryData();
    }

    /** The next node, if the course lets the user move on. */
    void playNext();

    void onBackPressed();

    /** Opens a node of the course (as a pick in the menu does). */
    void onChapterNodeClicked(CourseChapterNodeEn nodeEn);

    default void setFullScreen(boolean isFullScreen, boolean forceChange) {
        onFullScreen(isFullScreen, forceChange);
    }

    default void showGuide(int landscapeRes, int portraitRes) {
        showMaskLayerView(landscapeRes, portraitRes);
    }

    /**
     * Goes through showGuide, so both names end at showMaskLayerView with the two images in the
     * same order.
     */
    default void showUsageGuide(int landscapeRes, int portraitRes) {
        showGuide(landscapeRes, portraitRes);
    }

    default void finishCourse() {
        onCourseFinished(true);
    }

    /**
     * Both this and finishCourse end as onCourseFinished(true). No alias here reports a node as
     * unfinished.
     */
    default void finishCurrentEvent() {
        finishCourse();
    }

    default void switchOrientation() {
        onChangeScreenConfiguration();
    }

    default void showNext() {
        playNext();
    }

    /** The node before the current one, if there is one. */
    default void showPrevious() {
        // Looks the neighbour up by the current event's nodeInfo. queryCourseResource and
        // queryData must both return non-null here, or this throws a NullPointerException.
        CourseChapterNodeEn previous = queryCourseResource().getPreviousNode(queryData().nodeInfo);
        // A null result leaves the current node showing and calls nothing.
        if (previous != null) {
            onChapterNodeClicked(previous);
        }
    }

    default void goBack() {
        onBackPressed();
    }

    /** The video's break practice being shown, which back returns from, or null. */
    default BrowserEvent getBackEvent() {
        return queryBreakData();
    }

    /**
     * This and openEvent pass the break event straight through to onShutDownBreak and
     * onBreakExcise.
     */
    default void backToEvent(BrowserEvent breakEvent) {
        onShutDownBreak(breakEvent);
    }

    /** Opens a video's break practice over it. */
    default void openEvent(BrowserEvent breakEvent) {
        onBreakExcise(breakEvent);
    }
}
