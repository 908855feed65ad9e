package com.jalvidor.base.ui.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.jalvidor.x.R;

/**
 * Marks the shown ad's dot in the indicator row.
 */
class AdPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    private final AdFragment fragment;

    AdPageChangeListener(AdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        // With a single ad, or none, no indicator is built or updated.
        if (fragment.adCount < 2) {
            return;
        }
        // Dots are rebuilt only when their number no longer matches adCount, so later selections
        // just recolour the existing ones.
        if (fragment.indicatorLayout.getChildCount() != fragment.adCount) {
            fragment.indicatorLayout.removeAllViews();
            for (int i = 0; i < fragment.adCount; i++) {
                View dot = new View(fragment.getActivity());
                // LayoutParams take pixels, so each dot is 16 by 16 pixels whatever the screen
                // density.
                dot.setLayoutParams(new android.widget.LinearLayout.LayoutParams(16, 16));
                fragment.indicatorLayout.addView(dot);
            }
        }
        for (int i = 0; i < fragment.adCount; i++) {
            // The pager's position grows without end, so it is folded by adCount. With 3 ads,
            // position 7 marks dot 1 as selected and the others as normal.
            fragment.indicatorLayout.getChildAt(i).setBackgroundResource(
                    i == position % fragment.adCount ? R.drawable.dot_selected : R.drawable.dot_normal);
        }
    }
}
