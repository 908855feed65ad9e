/*
 * Shows a rotating banner of ads. updateAds replaces the list and shows the first ad, and a
 * self-reposting runnable on the main thread advances to the next ad every NEXT_DELAY ms. The host
 * must forward onResume, onPause and onDestroy. Rotation runs only between resume and pause, and
 * only with two or more ads.
 */
package com.jalvidor.base.ui.home;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.base.ui.home.entity.AdInfo;
import com.jalvidor.x.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The ads at the top of the home tab: one at a time, the next every 5 s while the tab is resumed.
 * Hidden while there is none.
 */
public class HomeHeader {

    /**
     * Milliseconds between ads.
     */
    private static final long NEXT_DELAY = 5000;

    private final View adLayout;
    private final SimpleDraweeView adImage;
    private final TextView adTitle;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AdInfo> ads = new ArrayList<>();
    /**
     * Index of the ad on screen, always reduced modulo the list size.
     */
    private int current;
    private boolean resumed;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Wraps around: with 3 ads and current at 2, show(3) picks 3 % 3 = 0, the first ad.
            show(current + 1);
            // Reposting itself keeps the loop going until removeCallbacks stops it.
            handler.postDelayed(this, NEXT_DELAY);
        }
    };

    /** placeholderRes: the picture shown while an ad loads, 0 for none. */
    public HomeHeader(BaseActivity activity, View root, int placeholderRes) {
        adLayout = root.findViewById(R.id.rl_home_ad);
        adImage = root.findViewById(R.id.iv_home_ad);
        adTitle = root.findViewById(R.id.tv_home_ad_title);
        if (placeholderRes != 0) {
            adImage.getHierarchy().setPlaceholderImage(placeholderRes);
        }
        adLayout.setVisibility(View.GONE);
    }

    /** A failed request keeps the ads shown. */
    public void updateAds(boolean result, ArrayList<AdInfo> datas) {
        if (!result) {
            return;
        }
        ads.clear();
        if (datas != null) {
            ads.addAll(datas);
        }
        // A successful reply with null or no ads hides the banner.
        adLayout.setVisibility(ads.isEmpty() ? View.GONE : View.VISIBLE);
        show(0);
        restart();
    }

    private void show(int index) {
        // With no ads, the last image and title stay in the hidden layout.
        if (ads.isEmpty()) {
            return;
        }
        current = index % ads.size();
        AdInfo ad = ads.get(current);
        adImage.setImageURI(Uri.parse(ImageUrlUtil.getFullUrl(ad.img_url)));
        adTitle.setText(ad.title);
    }

    private void restart() {
        // Removing first keeps at most one pending post, so repeated restarts never speed up the
        // rotation.
        handler.removeCallbacks(next);
        if (resumed && ads.size() > 1) {
            handler.postDelayed(next, NEXT_DELAY);
        }
    }

    public void onResume() {
        resumed = true;
        restart();
    }

    public void onPause() {
        resumed = false;
        handler.removeCallbacks(next);
    }

    public void onDestroy() {
        onPause();
        ads.clear();
    }
}
