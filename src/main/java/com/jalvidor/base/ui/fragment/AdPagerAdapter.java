/*
 * Supplies one Fresco image view per pager page, showing the ad at position modulo adCount with
 * the fragment's placeholder behind it. The fragment's ads, adCount and placeholderRes are read
 * live, so they must agree before the pager asks for pages.
 */
package com.jalvidor.base.ui.fragment;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The splash's ads; with more than one the pager runs on without end.
 */
class AdPagerAdapter extends PagerAdapter {

    private final AdFragment fragment;

    AdPagerAdapter(AdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // Two or more ads give Integer.MAX_VALUE, so the pager can keep advancing. One ad, or
        // none, gives that exact count.
        return fragment.adCount > 1 ? Integer.MAX_VALUE : fragment.adCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SimpleDraweeView view = new SimpleDraweeView(container.getContext());
        view.getHierarchy().setPlaceholderImage(fragment.placeholderRes);
        // A null img_url leaves only the placeholder showing for that page.
        String url = fragment.ads.get(position % fragment.adCount).img_url;
        if (url != null) {
            view.setImageURI(Uri.parse(url));
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
