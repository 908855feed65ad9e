/*
 * Fixes the creation order: first the subclass's layout and tab setup, then a single TabAdapter
 * from getTabTitles and getTabFragments, then a TabStrip binding tab_layout to the pager. The
 * strip reads titles back from the adapter, so the adapter's titles array is the one state both
 * share.
 */
package com.jalvidor.base.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalvidor.base.ui.adapter.TabFragmentAdapter;
import com.jalvidor.x.R;

import java.util.List;

/**
 * A screen of tabbed pages: the subclass sets the layout (with the tab strip tab_layout and the
 * pager viewpager) in initContentView, then gives its titles and fragments in initTabs. A tab's
 * title may change (tabAdapter.setTabText, then tabStrip.refresh) and one tab may be hidden.
 */
public abstract class TabPageBaseActivity extends TitlebarActivity {

    protected TabAdapter tabAdapter;
    protected TabStrip tabStrip;
    protected ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first: until the subclass sets its layout, findViewById finds no viewpager and
        // the setAdapter call below fails.
        initContentView();
        // Runs before getTabTitles and getTabFragments are called, so subclasses can fill their
        // lists here.
        initTabs();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabAdapter = new TabAdapter(getSupportFragmentManager(), getTabTitles(), getTabFragments());
        viewPager.setAdapter(tabAdapter);
        tabStrip = new TabStrip((TabLayout) findViewById(R.id.tab_layout), viewPager);
    }

    protected abstract void initContentView();

    protected abstract void initTabs();

    protected abstract String[] getTabTitles();

    protected abstract List<? extends Fragment> getTabFragments();

    /** The pages, with titles that can change. */
    public static class TabAdapter extends TabFragmentAdapter {
        private final String[] texts;

        TabAdapter(FragmentManager fm, String[] titles, List<? extends Fragment> fragments) {
            super(fm, titles, null, fragments);
            // A clone, so setTabText changes only the adapter's copy, not the caller's array.
            texts = titles.clone();
        }

        public String getTabText(int position) {
            return texts[position];
        }

        public void setTabText(int position, String text) {
            // The tab strip shows the new text only after TabStrip.refresh.
            texts[position] = text;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return texts[position];
        }
    }

    /** The tab strip over the pager: shows the adapter's titles, one tab may be hidden. */
    public static class TabStrip {
        /** An index that hides no tab. */
        public static final int NONE = 200;
        private final TabLayout tabs;
        private final ViewPager pager;
        private int goneIndex = NONE;

        TabStrip(TabLayout tabs, ViewPager pager) {
            this.tabs = tabs;
            this.pager = pager;
            // Builds one tab per page, titled from the adapter.
            tabs.setupWithViewPager(pager);
        }

        /** Hides the tab at the index (any index without a tab, e.g. NONE, hides none). */
        public void setItemNeedGone(int index) {
            // Only one index is held: hiding 1 then 2 shows tab 1 again.
            goneIndex = index;
            refresh();
        }

        /** Shows the adapter's current titles and the hidden tab. */
        public void refresh() {
            for (int i = 0; i < tabs.getTabCount(); i++) {
                TabLayout.Tab tab = tabs.getTabAt(i);
                tab.setText(pager.getAdapter().getPageTitle(i));
                // Each pass sets every tab, so goneIndex is the only hidden one; NONE (200) hides
                // nothing while the strip has 200 tabs or fewer.
                tab.view.setVisibility(i == goneIndex ? View.GONE : View.VISIBLE);
            }
        }
    }
}
