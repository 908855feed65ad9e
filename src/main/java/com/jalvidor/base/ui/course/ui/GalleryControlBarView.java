/*
 * A horizontal bar inflated from its layout. The two node buttons forward to a ControlBarCallback,
 * which may be absent since each click checks for null. The seek bar and the time text change only
 * when the host calls the setters.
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
 * The bar under a picture node: previous and next node, and the viewing time counted against the
 * node's pass time (a bar that only shows it, and its text).
 */
public class GalleryControlBarView extends LinearLayout {
    private final SeekBar progressBar;
    private final TextView timeView;
    private ControlBarCallback callback;

    public GalleryControlBarView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.browser_bar_bg));
        LayoutInflater.from(context).inflate(R.layout.view_gallery_control_bar, this, true);
        progressBar = findViewById(R.id.sb_gallery_progress);
        timeView = findViewById(R.id.tv_gallery_time);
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
    }

    public void setControlBarCallback(ControlBarCallback callback) {
        this.callback = callback;
    }

    /**
     * SeekBar clamps progress into the current max, so set the max first: progress 150 against the
     * default max of 100 is kept as 100.
     */
    public void setSeekBarMax(int max) {
        progressBar.setMax(max);
    }

    public void setSeekBarProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setText(String text) {
        timeView.setText(text);
    }

    /** The screen's orientation (Configuration.ORIENTATION_*): the bar stays one row in both. */
    @Override
    public void setOrientation(int orientation) {
        // The argument is ignored and the layout is always horizontal, so a host passing the
        // screen's orientation cannot turn the bar vertical.
        super.setOrientation(HORIZONTAL);
    }
}
