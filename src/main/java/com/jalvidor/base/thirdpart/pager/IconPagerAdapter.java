/*
 * Supplies, for each page index below getCount(), the drawable resource of that page's icon.
 */
package com.jalvidor.base.thirdpart.pager;

/**
 * A pager adapter whose pages have icons.
 */
public interface IconPagerAdapter {

    int getIconResId(int index);

    int getCount();
}
