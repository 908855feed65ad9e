/*
 * Supplies a ViewPager with fragments plus tab titles and icons, taken from parallel arrays given
 * at construction. The page count comes from the titles array, and getItem checks that the
 * fragment list has the same length before returning a page.
 */
package com.jalvidor.base.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalvidor.base.thirdpart.pager.IconPagerAdapter;

import java.util.List;

/**
 * 用于tab标签页展示的adapter
 */
public class TabFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
    private int[] iconResIds;
    private String[] titles;
    private List<? extends Fragment> fragments;

    public TabFragmentAdapter(FragmentManager fm, String[] titles, int[] icons, List<? extends Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        this.iconResIds = icons;
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position wraps with modulo, so position 5 with 3 titles returns titles[2]; with no
        // titles, the superclass title is used.
        return titles != null ? titles[position % titles.length] : super.getPageTitle(position);
    }

    @Override
    public int getIconResId(int position) {
        // Wraps like the titles; with no icon array, 0 is returned.
        return iconResIds != null ? iconResIds[position % iconResIds.length] : 0;
    }

    @Override
    public Fragment getItem(int position) {
        if (this.fragments != null) {
            if (fragments.size() != titles.length) {
                throw new IllegalArgumentException("Fragment List size must equals title's length");
            }
        }
        // With no fragment list, every page is null.
        return this.fragments == null ? null : fragments.get(position);
    }

    @Override
    public int getCount() {
        // The count always comes from titles, so titles must be non-null.
        return titles.length;
    }

}
