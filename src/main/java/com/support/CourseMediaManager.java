/*
 * Collects course video views in a weak set and releases all their players at once. A view that is
 * garbage collected leaves the set by itself, so adding one never keeps it alive.
 */
package com.support;

import com.jalvidor.base.ui.course.ui.ElnVideoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/** The media players of the course content (the video nodes' views), released when the study is given up. */
public class CourseMediaManager {
    private static final CourseMediaManager INSTANCE = new CourseMediaManager();
    /**
     * The set has weak keys and is guarded by this instance's lock.
     */
    private final Set<ElnVideoView> players = Collections.newSetFromMap(new WeakHashMap<>());

    public static CourseMediaManager getInstance() {
        return INSTANCE;
    }

    /** A course video's view that has a player. */
    public synchronized void add(ElnVideoView view) {
        // Adding the same view twice keeps one entry, so release reaches it only once.
        players.add(view);
    }

    /** Lets every course video's player go. */
    public void release() {
        ArrayList<ElnVideoView> views;
        synchronized (this) {
            // The set is copied and cleared under the lock, then released outside it. This leaves
            // add usable during a long release and never changes the set while it is walked.
            views = new ArrayList<>(players);
            players.clear();
        }
        for (ElnVideoView view : views) {
            view.release();
        }
    }
}
