/*
 * Holds a course's chapters and pass way, and answers navigation questions over its nodes. Every
 * query first flattens the chapters into one list through nodes(), so the order is chapter order,
 * then node order within each chapter. Nodes are found with equals, which matches on chapter node
 * id. calculateReadCount writes the node totals into pass_way, so it must run after both chapters
 * and pass_way are set.
 */
package com.jalvidor.base.ui.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A course's chapters with their nodes in study order, and how the course is passed. Nodes are
 * walked across chapters in order.
 */
public class CourseTrainAndChapterEn implements Parcelable {
    public CourseChallengeEn pass_way;
    public boolean watermark_enable;
    private ArrayList<CourseChapterDataEn> chapters;

    public CourseChallengeEn getPass_way() {
        return pass_way;
    }

    public void setPass_way(CourseChallengeEn pass_way) {
        this.pass_way = pass_way;
    }

    public ArrayList<CourseChapterDataEn> getChapters() {
        return chapters;
    }

    public void setChapters(ArrayList<CourseChapterDataEn> chapters) {
        this.chapters = chapters;
    }

    /** Every node, chapter after chapter. */
    private List<CourseChapterNodeEn> nodes() {
        // A new list is built on every call, and a null chapter list or a chapter without nodes is
        // skipped. The result is never null and callers may change it freely; chapters [a, b] and
        // [c] give [a, b, c].
        List<CourseChapterNodeEn> all = new ArrayList<>();
        if (chapters != null) {
            for (CourseChapterDataEn c : chapters) {
                if (c.getChapter_nodes() != null) {
                    all.addAll(c.getChapter_nodes());
                }
            }
        }
        return all;
    }

    /**
     * A linear search; if ids repeat, the first node in study order is returned.
     */
    public CourseChapterNodeEn getNodeById(int chapterNodeId) {
        for (CourseChapterNodeEn n : nodes()) {
            if (n.getChapter_node_id() == chapterNodeId) {
                return n;
            }
        }
        return null;
    }

    public CourseChapterNodeEn getFirstNode() {
        List<CourseChapterNodeEn> all = nodes();
        return all.isEmpty() ? null : all.get(0);
    }

    public CourseChapterNodeEn getFinalNode() {
        List<CourseChapterNodeEn> all = nodes();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** Video, document, audio and picture nodes have a file, so they play from a download. */
    private static boolean playsOffline(CourseChapterNodeEn n) {
        // Any other type, such as 3, 7 or 9, gives false.
        int t = n.getNode_type();
        return t == 1 || t == 2 || t == 4 || t == 5;
    }

    /** The node after the given one (for a downloaded course, the next one that plays offline), or null. */
    public CourseChapterNodeEn getNextNode(CourseChapterNodeEn node, boolean offline) {
        List<CourseChapterNodeEn> all = nodes();
        // indexOf gives -1 for a node that is not in the course, so i starts at 0 and the i > 0
        // test ends the loop at once with null. Offline, with types [1, 3, 7, 2] and the node at
        // index 0, indexes 1 and 2 are passed over and the type 2 node is returned.
        for (int i = all.indexOf(node) + 1; i > 0 && i < all.size(); i++) {
            if (!offline || playsOffline(all.get(i))) {
                return all.get(i);
            }
        }
        return null;
    }

    /** The node before the given one, or null. */
    public CourseChapterNodeEn getPreviousNode(CourseChapterNodeEn node) {
        List<CourseChapterNodeEn> all = nodes();
        int i = all.indexOf(node);
        // Null for the first node (index 0) and for a node that is not found (-1).
        return i > 0 ? all.get(i - 1) : null;
    }

    /** How many nodes after the given one are passed over because they do not play offline. */
    public int getThirdNodeNumberBeforeCanPlay(CourseChapterNodeEn node) {
        List<CourseChapterNodeEn> all = nodes();
        int count = 0;
        // Counts only the run of nodes right after the given one that do not play offline, and
        // stops at the first that does. With types [1, 3, 9, 2] from index 0 the count is 2, and a
        // missing node or the last node gives 0.
        for (int i = all.indexOf(node) + 1; i > 0 && i < all.size() && !playsOffline(all.get(i)); i++) {
            count++;
        }
        return count;
    }

    /** The id of the chapter holding the node, or null. */
    public String getChapterIdByChapterNodeId(int chapterNodeId) {
        // Walks the chapters directly because the flat list no longer records which chapter each
        // node came from; the first match wins.
        if (chapters != null) {
            for (CourseChapterDataEn c : chapters) {
                if (c.getChapter_nodes() != null) {
                    for (CourseChapterNodeEn n : c.getChapter_nodes()) {
                        if (n.getChapter_node_id() == chapterNodeId) {
                            return c.chapter_id;
                        }
                    }
                }
            }
        }
        return null;
    }

    /** Counts the nodes and the read ones into pass_way. */
    public void calculateReadCount() {
        // Without a pass_way there is nowhere to put the result, so nothing is counted.
        if (pass_way == null) {
            return;
        }
        int read = 0;
        List<CourseChapterNodeEn> all = nodes();
        for (CourseChapterNodeEn n : all) {
            if (n.getHas_read() == 1) {
                read++;
            }
        }
        // Both values are overwritten rather than added to, so running this twice gives the same
        // numbers. With 5 nodes, 2 of which have has_read 1, the counts are 5 and 2.
        pass_way.chapter_count = all.size();
        pass_way.chapter_read_count = read;
    }

    /** The node where study stands: the last node read, or null before any is read. */
    public CourseChapterNodeEn getPlayNote() {
        // Read nodes need not be consecutive, so with has_read [1, 0, 1, 0] the third node is
        // returned.
        CourseChapterNodeEn last = null;
        for (CourseChapterNodeEn node : nodes()) {
            if (node.getHas_read() == 1) {
                last = node;
            }
        }
        return last;
    }

    /**
     * The node to read after the given one: the next in order, the first for null, and the given
     * node itself when it is the last. Null only for a course without nodes.
     */
    public CourseChapterNodeEn getNextReadNode(CourseChapterNodeEn node) {
        List<CourseChapterNodeEn> nodes = nodes();
        if (nodes.isEmpty()) {
            return null;
        }
        // A node that is not in the course gives -1, just like null, so it also yields the first
        // node. Math.min holds the index at the last node: with 4 nodes and the last one given, i
        // + 1 = 4 is cut to 3.
        int i = node == null ? -1 : nodes.indexOf(node);
        return nodes.get(Math.min(i + 1, nodes.size() - 1));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // pass_way, the flag and then the chapters must stay in the order that createFromParcel
        // reads them; pass_way and the chapters may be null.
        dest.writeParcelable(pass_way, flags);
        dest.writeInt(watermark_enable ? 1 : 0);
        dest.writeTypedList(chapters);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CourseTrainAndChapterEn> CREATOR = new Creator<CourseTrainAndChapterEn>() {
        @Override
        public CourseTrainAndChapterEn createFromParcel(Parcel in) {
            CourseTrainAndChapterEn c = new CourseTrainAndChapterEn();
            // The class loader of CourseChallengeEn lets readParcelable find that class.
            c.pass_way = in.readParcelable(CourseChallengeEn.class.getClassLoader());
            c.watermark_enable = in.readInt() == 1;
            c.chapters = in.createTypedArrayList(CourseChapterDataEn.CREATOR);
            return c;
        }

        @Override
        public CourseTrainAndChapterEn[] newArray(int size) {
            return new CourseTrainAndChapterEn[size];
        }
    };
}
