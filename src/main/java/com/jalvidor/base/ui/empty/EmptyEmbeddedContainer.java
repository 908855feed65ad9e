/*
 * Overlays the children inflated inside it with one state view that holds a spinner and a text.
 * setType picks what is shown. NORMAL shows only the content. LOADING_WITH_VIEW shows the content
 * under a see-through spinner. LOADING, NODATA and RETRY hide the content behind a white page that
 * shows, in turn, a spinner, the no-data text and icon, or a retry text. Tapping the state view
 * calls the retry listener only while the type is RETRY.
 */
package com.jalvidor.base.ui.empty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvidor.x.R;

/**
 * Wraps a screen's content and puts the loading, no-data and retry states over it.
 */
public class EmptyEmbeddedContainer extends FrameLayout {

    public enum EmptyStyle {
        EmptyStyle_NORMAL, EmptyStyle_LOADING, EmptyStyle_LOADING_WITH_VIEW, EmptyStyle_NODATA, EmptyStyle_RETRY
    }

    /** Told when the user taps the retry page. */
    public interface EmptyInterface {
        void doRetry();
    }

    /**
     * Added last in onFinishInflate, so it draws over the inflated content.
     */
    private final LinearLayout stateView;
    private final ProgressBar progress;
    private final TextView stateText;
    private EmptyInterface emptyInterface;
    private EmptyStyle type = EmptyStyle.EmptyStyle_NORMAL;
    private String noDataText;
    private int noDataIcon = R.drawable.icon_no_data;

    public EmptyEmbeddedContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        stateView = new LinearLayout(context);
        stateView.setOrientation(LinearLayout.VERTICAL);
        stateView.setGravity(Gravity.CENTER);
        // Clickable, so taps on the overlay do not reach the content beneath, even when no retry
        // is due.
        stateView.setClickable(true);
        progress = new ProgressBar(context);
        stateText = new TextView(context);
        stateText.setGravity(Gravity.CENTER);
        stateText.setCompoundDrawablePadding(16);
        stateView.addView(progress);
        stateView.addView(stateText);
        stateView.setOnClickListener(v -> {
            if (type == EmptyStyle.EmptyStyle_RETRY && emptyInterface != null) {
                emptyInterface.doRetry();
            }
        });
        // Default no-data text until setNoDataDefault replaces it.
        noDataText = context.getString(R.string.no_data);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after the XML children exist, so it comes last and covers them.
        addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Applies the state chosen before inflation finished; NORMAL by default.
        setType(type);
    }

    public void setEmptyInterface(EmptyInterface emptyInterface) {
        this.emptyInterface = emptyInterface;
    }

    public EmptyStyle getType() {
        return type;
    }

    public void setType(EmptyStyle type) {
        this.type = type;
        // The content is visible only for NORMAL and LOADING_WITH_VIEW.
        boolean content = type == EmptyStyle.EmptyStyle_NORMAL || type == EmptyStyle.EmptyStyle_LOADING_WITH_VIEW;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child but the overlay counts as content, including children added later, once
            // setType runs again.
            if (child != stateView) {
                child.setVisibility(content ? VISIBLE : GONE);
            }
        }
        stateView.setVisibility(type == EmptyStyle.EmptyStyle_NORMAL ? GONE : VISIBLE);
        // Transparent while loading over the content, so the content shows through; opaque white
        // otherwise.
        stateView.setBackgroundColor(type == EmptyStyle.EmptyStyle_LOADING_WITH_VIEW ? 0 : 0xFFFFFFFF);
        progress.setVisibility(type == EmptyStyle.EmptyStyle_LOADING
                || type == EmptyStyle.EmptyStyle_LOADING_WITH_VIEW ? VISIBLE : GONE);
        // The text shows whenever the spinner does not; in NORMAL the whole overlay is gone
        // anyway.
        stateText.setVisibility(progress.getVisibility() == VISIBLE ? GONE : VISIBLE);
        // Text and icon are set only for NODATA and RETRY; the other states keep whatever was last
        // set, hidden.
        if (type == EmptyStyle.EmptyStyle_NODATA) {
            stateText.setText(noDataText);
            stateText.setCompoundDrawablesWithIntrinsicBounds(0, noDataIcon, 0, 0);
        } else if (type == EmptyStyle.EmptyStyle_RETRY) {
            stateText.setText(R.string.load_fail_retry);
            stateText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_retry, 0, 0);
        }
    }

    /** The no-data page's text (shown at once if that page is up). */
    public void setNoDataDefault(String text) {
        noDataText = text;
        // Changes the visible text only while the no-data page is up; otherwise the text is used
        // next time.
        if (type == EmptyStyle.EmptyStyle_NODATA) {
            stateText.setText(text);
        }
    }

    /** The no-data page's picture. */
    public void setNoDataDefault(int drawableRes) {
        // Unlike the text, a new icon appears only at the next setType(NODATA).
        noDataIcon = drawableRes;
    }

}
