/*
 * Supplies a pager with one image view per picture of the host's current event. It reads the list
 * from the activity on every call, so a refresh shows the new pictures. Once a page has been
 * created and its posted check runs, the owning fragment, if visible, gets its timing flag set and
 * resumeCourse called.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvidor.base.ui.activity.BaseActivity;

import java.util.List;

/**
 * The pictures of the current picture node, one a page. Once a page is on screen (after the
 * pager has shown it, so after a refresh has reset the count) the fragment starts counting the
 * viewing time.
 */
class GalleryPagerAdapter extends PagerAdapter {
    private final GalleryFragment fragment;
    private final BaseActivity activity;

    GalleryPagerAdapter(GalleryFragment fragment, BaseActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    /**
     * The activity must implement BrowserDelegate, or this cast fails.
     */
    private List<Uri> images() {
        return ((BrowserDelegate) activity).getCurrentEvent().imageUris;
    }

    @Override
    public int getCount() {
        return images().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SimpleDraweeView image = new SimpleDraweeView(activity);
        image.setImageURI(images().get(position));
        container.addView(image);
        // Posting defers the check until after the view has been added to the container; it runs
        // for every page the pager creates, neighbours included.
        image.post(() -> {
            if (fragment.isVisible()) {
                fragment.timing = true;
                fragment.resumeCourse();
            }
        });
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged drop and recreate every page, so new pictures
        // replace the old ones.
        return POSITION_NONE;
    }
}
