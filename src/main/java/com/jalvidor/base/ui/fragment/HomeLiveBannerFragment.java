/*
 * Loads live banners through the course manager and shows them in a ViewPager. The whole view
 * stays hidden until a successful answer brings at least one banner. The answer arrives through an
 * ApiCallback that is registered with appRuntime when the view is made and removed when it is
 * destroyed. The callback refills the shared banners list that the adapter reads, then asks the
 * pager to rebuild.
 */
package com.jalvidor.base.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvidor.base.api.ApiCallback;
import com.jalvidor.base.base.DataResult;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.manager.CourseManager;
import com.jalvidor.base.ui.entity.LiveBanner;
import com.jalvidor.x.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The banners over the live list (declared in fragment_home_live); hidden when there are none.
 */
public class HomeLiveBannerFragment extends BaseFragment {

    private final List<LiveBanner> banners = new ArrayList<>();
    private View rootView;
    private ViewPager pager;

    private final ApiCallback bannerCallback = new ApiCallback() {
        @Override
        public void respGetLiveBanners(boolean success, DataResult<List<LiveBanner>> result) {
            // A failed request leaves the old banners and visibility as they were. A null rootView
            // means the view was destroyed before the answer came, so no view may be touched.
            if (!success || rootView == null) {
                return;
            }
            banners.clear();
            // Null data is treated as an empty list, which hides the banners.
            if (result.data != null) {
                banners.addAll(result.data);
            }
            pager.getAdapter().notifyDataSetChanged();
            rootView.setVisibility(banners.isEmpty() ? View.GONE : View.VISIBLE);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_live_banner, container, false);
        // Hidden from the start so that no empty strip shows before the first answer.
        rootView.setVisibility(View.GONE);
        pager = rootView.findViewById(R.id.vp_live_banner);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return banners.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup parent, int position) {
                SimpleDraweeView image = new SimpleDraweeView(parent.getContext());
                // Each image path goes through ImageUrlUtil.getImageUrl before parsing, and the
                // banner title doubles as the content description for accessibility.
                image.setImageURI(Uri.parse(ImageUrlUtil.getImageUrl(banners.get(position).img)));
                image.setContentDescription(banners.get(position).title);
                parent.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup parent, int position, @NonNull Object object) {
                parent.removeView((View) object);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // POSITION_NONE makes notifyDataSetChanged rebuild every page, so a replaced
                // banner never keeps an old image.
                return POSITION_NONE;
            }
        });
        appRuntime.addCallback(bannerCallback);
        loadBanners();
        return rootView;
    }

    /**
     * Only starts the request. The banners come back through bannerCallback, so calling this again
     * refreshes the shown list in place.
     */
    public void loadBanners() {
        ((CourseManager) appRuntime.getManager(3)).getLiveBanners();
    }

    @Override
    public void onDestroyView() {
        // Removing the callback and clearing rootView keeps a late answer from touching destroyed
        // views.
        appRuntime.removeCallback(bannerCallback);
        rootView = null;
        super.onDestroyView();
    }
}
