/*
 * Builds nine child views tagged 1 to 9, lays them out in a square 3 by 3 grid, and tracks which
 * nodes the finger passes through. A touch-down clears the previous pattern, and each move adds
 * any newly entered node. Lifting the finger turns the chosen tags into a digit string, stores it
 * and sends its encoded form to the event listener. The host decides whether the pattern is
 * accepted, and resetView counts failures and reports the limit. Path lines are drawn after the
 * children, so they lie over the nodes.
 */
package com.jalvidor.base.view.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.common.util.PasswordUtils;
import com.jalvidor.base.view.gesture.listener.GestureEventListener;
import com.jalvidor.base.view.gesture.listener.GestureTimeoutListener;
import com.jalvidor.x.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3×3 gesture pad. The finger joins nodes (numbered 1 to 9, row by row); lifting it hands the
 * pattern to the listener. The host clears a refused pattern with resetView, which counts one
 * failed attempt; at the maximum the timeout listener hears of it.
 */
public class GestureLockViewGroup extends ViewGroup {

    /**
     * Nodes in the order the finger reached them; never holds the same node twice.
     */
    private final List<View> chosen = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Passed to the listener inverted, as its first argument.
     */
    private boolean settingMode;
    private boolean showPath = true;
    /**
     * This default means the timeout is effectively never reached.
     */
    private int maxAttempts = Integer.MAX_VALUE;
    /**
     * Counts resetView calls and goes to the listener with each pattern; nothing in this class
     * lowers it.
     */
    private int errorCount;
    private GestureEventListener eventListener;
    private GestureTimeoutListener timeoutListener;
    /**
     * Empty until the first finished pattern.
     */
    private String password = "";

    public GestureLockViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        linePaint.setColor(Color.parseColor("#3F8EFC"));
        linePaint.setStrokeWidth(6);
        // Tag i is the node's digit at child index i-1, so the layout and touch loops cover
        // children 0 to 8.
        for (int i = 1; i <= 9; i++) {
            View node = new View(context);
            node.setTag(i);
            node.setBackgroundResource(R.drawable.gesture_node);
            addView(node);
        }
    }

    public void setInPasswordSettingMode(boolean settingMode) {
        this.settingMode = settingMode;
    }

    public void setGestureEventListener(GestureEventListener listener) {
        eventListener = listener;
    }

    public void setMaxAttempts(int max, GestureTimeoutListener listener) {
        maxAttempts = max;
        timeoutListener = listener;
    }

    /** Whether the chosen nodes and the path between them show while drawing. */
    public void setShowPath(boolean show) {
        showPath = show;
    }

    /** The last pattern drawn: its node numbers in order, e.g. "14789". */
    public String getPassword() {
        return password;
    }

    /** Clears the pattern the host refused; counts a failed attempt. */
    public void resetView() {
        clearPattern();
        errorCount++;
        // Fires on the reset that reaches the limit and on every one after it: with a max of 3, on
        // the third, fourth and later resets.
        if (errorCount >= maxAttempts && timeoutListener != null) {
            timeoutListener.onTimeout();
        }
    }

    private void clearPattern() {
        for (View node : chosen) {
            node.setSelected(false);
        }
        chosen.clear();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square of the smaller side, with each node a sixth of it, half a cell: a side of 600
        // gives 100 px nodes in 200 px cells.
        int side = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        int node = MeasureSpec.makeMeasureSpec(side / 6, MeasureSpec.EXACTLY);
        measureChildren(node, node);
        setMeasuredDimension(side, side);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = (r - l) / 3;
        for (int i = 0; i < 9; i++) {
            View node = getChildAt(i);
            // Centres each node in its cell: index 4 (node 5) gets left 200 + (200 - 100) / 2 =
            // 250, and top 250 the same way.
            int left = (i % 3) * cell + (cell - node.getMeasuredWidth()) / 2;
            int top = (i / 3) * cell + (cell - node.getMeasuredHeight()) / 2;
            node.layout(left, top, left + node.getMeasuredWidth(), top + node.getMeasuredHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float fingerX = event.getX();
        float fingerY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch starts a fresh pattern without counting a failure, unlike resetView.
                clearPattern();
                // fall through: the first node is where the finger lands
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < 9; i++) {
                    View node = getChildAt(i);
                    // Only a node the finger is inside gets added; crossing the gap between nodes
                    // adds nothing, so a node passed over is not filled in.
                    if (!chosen.contains(node) && fingerX >= node.getLeft() && fingerX < node.getRight()
                            && fingerY >= node.getTop() && fingerY < node.getBottom()) {
                        chosen.add(node);
                        // With the path hidden, nodes are still collected but not marked selected.
                        node.setSelected(showPath);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap that touched no node sends nothing and keeps the previous password.
                if (!chosen.isEmpty()) {
                    StringBuilder pattern = new StringBuilder();
                    for (View node : chosen) {
                        pattern.append(node.getTag());
                    }
                    password = pattern.toString();
                    if (eventListener != null) {
                        // The raw digit string stays in password; the listener gets
                        // PasswordUtils.encode of it.
                        eventListener.onGestureEvent(!settingMode, errorCount, PasswordUtils.encode(password));
                    }
                }
                break;
            default:
                break;
        }
        // Redraws after every event so the lines follow the chosen nodes.
        invalidate();
        // Returning true keeps the move and up events of the gesture coming to this view.
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!showPath) {
            return;
        }
        // Joins consecutive chosen nodes centre to centre; a single node draws no line.
        for (int i = 1; i < chosen.size(); i++) {
            View a = chosen.get(i - 1);
            View b = chosen.get(i);
            canvas.drawLine(centerX(a), centerY(a), centerX(b), centerY(b), linePaint);
        }
    }

    private static float centerX(View v) {
        return (v.getLeft() + v.getRight()) / 2f;
    }

    private static float centerY(View v) {
        return (v.getTop() + v.getBottom()) / 2f;
    }
}
