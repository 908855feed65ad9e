/*
 * Lays out a document's control bar and turns its button clicks and page-bar drags into
 * IPdfControlCallback calls. The owner feeds in the current page (from 1) and the page count, and
 * each feed redraws the bar and the text through show(). The bar is 0-based, so page p sits at
 * progress p - 1, and a released drag reports that 0-based progress to onPageSelected. The
 * furthest page fed in is kept as the read page and is reported each time it grows.
 */
package com.jalvidor.base.ui.course.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvidor.base.R;

/**
 * The bar under a document: previous and next node, the page bar to pick a page (when dragging is
 * allowed) and "page/total". Pages are counted from 1 here; it keeps the furthest page shown (the
 * read page).
 */
public class PdfViewControlBarView extends LinearLayout {
    private final SeekBar pageBar;
    private final TextView pageView;
    private IPdfControlCallback callback;
    /**
     * 1-based page last set; show() turns it into bar progress currentPage - 1.
     */
    private int currentPage;
    private int totalPage;
    /**
     * Highest page passed to setCurrentPage, or the value restored by setHasReadPage. It starts at
     * 0, so the first setCurrentPage(1) counts as growth.
     */
    private int hasReadPage;

    public PdfViewControlBarView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.browser_bar_bg));
        // Inflates with attachToRoot true, so the findViewById calls below find the bar's children
        // inside this layout.
        LayoutInflater.from(context).inflate(R.layout.view_pdf_control_bar, this, true);
        pageBar = findViewById(R.id.sb_pdf_page);
        pageView = findViewById(R.id.tv_pdf_page);
        // Previous and next go straight to the callback and do not touch currentPage; clicks made
        // before a callback is set are dropped.
        findViewById(R.id.btn_prev_node).setOnClickListener(v -> {
            if (callback != null) {
                callback.onPrevPage();
            }
        });
        findViewById(R.id.btn_next_node).setOnClickListener(v -> {
            if (callback != null) {
                callback.onNextPage();
            }
        });
        pageBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Only the released position is reported, not each move, so one drag causes one page
            // pick.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (callback != null) {
                    // The 0-based progress is sent, so the fifth page arrives as 4.
                    callback.onPageSelected(seekBar.getProgress());
                }
            }
        });
    }

    public void setIPdfViewControlCallback(IPdfControlCallback callback) {
        this.callback = callback;
    }

    /** The screen's orientation (Configuration.ORIENTATION_*): the bar stays one row in both. */
    @Override
    public void setOrientation(int orientation) {
        // The argument is never read; whatever value arrives, the layout stays HORIZONTAL.
        super.setOrientation(HORIZONTAL);
    }

    /** Whether a page may be picked on the bar. */
    public void setProgressDrag(boolean drag) {
        // A disabled bar ignores touches, so onPageSelected cannot fire, but show() still moves
        // it.
        pageBar.setEnabled(drag);
    }

    public void setCurrentPage(int page) {
        currentPage = page;
        // Example: with hasReadPage 3, setCurrentPage(5) raises it to 5 and reports 5; a later
        // setCurrentPage(4) leaves it at 5 and reports nothing.
        if (page > hasReadPage) {
            hasReadPage = page;
            if (callback != null) {
                callback.onReadPageChanged(page);
            }
        }
        show();
    }

    /**
     * Each setter redraws both the page and the total from the fields, so the order of
     * setCurrentPage and setTotalPage does not change the final drawing.
     */
    public void setTotalPage(int total) {
        totalPage = total;
        show();
    }

    public int getHasReadPage() {
        return hasReadPage;
    }

    /**
     * Restores the read page without reporting it. Pages up to this value then no longer count as
     * growth.
     */
    public void setHasReadPage(int page) {
        hasReadPage = page;
    }

    private void show() {
        // The max is the last 0-based page; with 0 pages it stays 0 rather than -1.
        pageBar.setMax(Math.max(totalPage - 1, 0));
        // Before any page is set currentPage is 0, which gives progress -1; SeekBar clamps that to
        // 0.
        pageBar.setProgress(currentPage - 1);
        // Example: page 3 of 10 shows "3/10", with the bar at 2 of max 9.
        pageView.setText(currentPage + "/" + totalPage);
    }
}
