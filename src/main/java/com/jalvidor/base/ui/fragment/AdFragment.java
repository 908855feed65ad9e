/*
 * Shows an ad carousel, or a timed pass-through, before the host moves on to its main screen.
 * onCreateView either asks the AdManager for ads or, when the need_ad argument is false, posts
 * handler message 1 after 2 seconds. onAdsLoaded takes the result and either fills the list and
 * builds the pager or posts that same message. Clicking the go-in button or detaching clears every
 * pending handler message. The host must be a GuideAdActivity, because the go-in click casts
 * mActivity to it.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvidor.base.manager.AdManager;
import com.jalvidor.base.ui.activity.GuideAdActivity;
import com.jalvidor.base.ui.home.entity.AdInfo;
import com.jalvidor.x.R;

import java.util.ArrayList;

public class AdFragment extends BaseFragment {
    /**
     * Holds the fragment's own copy of the loaded ads: onAdsLoaded replaces its contents rather
     * than keeping the caller's list, and setupPager reads its size.
     */
    ArrayList<AdInfo> ads = new ArrayList<>();
    ViewPager viewPager;
    TextView goInButton;
    ViewGroup indicatorLayout;
    AdHandler handler = new AdHandler(this);

    int adCount = 1;
    int placeholderRes = 0;
    private AdPagerAdapter adapter;

    private boolean needAd = true;
    private View.OnClickListener goInClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Disabling the button first stops a second tap from entering main twice, and clearing
            // the handler keeps a delayed message from firing once entry has begun.
            if (v == goInButton) {
                goInButton.setEnabled(false);
                handler.removeCallbacksAndMessages(null);
                ((GuideAdActivity) mActivity).enterMain(true);
            }
        }
    };

    public static AdFragment newInstance(boolean needAd) {
        AdFragment fragment = new AdFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean("need_ad", needAd);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Callable only after onCreateView, since goInButton is assigned in initViews.
     */
    public void enableGoIn() {
        goInButton.setEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        placeholderRes = R.drawable.transparent;
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Defaults to true when the argument is absent, which matches the field's initial
            // value.
            needAd = bundle.getBoolean("need_ad", true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ad, container, false);
        initViews(view);

        if (needAd)
            requestAds();
        else
            handler.sendEmptyMessageDelayed(1, 2000);
        return view;
    }

    private void requestAds() {
        AdManager adManager = (AdManager) appRuntime.getManager(1);
        adManager.requestAds();
    }

    public void onAdsLoaded(boolean success, ArrayList<AdInfo> ads) {
        // The success flag is not read. Only a non-empty list with a live host that is not
        // finishing builds the pager; every other case posts message 1 after 2 seconds, the same
        // as the no-ad path.
        if (ads != null && ads.size() != 0 && mActivity != null && !mActivity.isFinishing()) {
            this.ads.clear();
            this.ads.addAll(ads);
            setupPager();
        } else {
            handler.sendEmptyMessageDelayed(1, 2000);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void initViews(View view) {
        indicatorLayout = (ViewGroup) view.findViewById(R.id.ll_ad_indicator);
        goInButton = (TextView) view.findViewById(R.id.tv_go_in);
        goInButton.setOnClickListener(goInClickListener);
        viewPager = (ViewPager) view.findViewById(R.id.vp_ad);
        viewPager.setOnPageChangeListener(new AdPageChangeListener(this));
    }

    private void setupPager() {
        adCount = ads.size();
        adapter = new AdPagerAdapter(this);
        viewPager.setAdapter(adapter);

        if (adCount > 1) {
            // With 3 ads the pager opens at item 300, a multiple of adCount. A single ad gets
            // neither the offset nor message 0.
            viewPager.setCurrentItem(adCount * 100);
            handler.sendEmptyMessageDelayed(0, 5000);
        }
    }


    @Override
    public boolean onBackPressed() {
        // Finishes the host directly and returns true to report the press as handled.
        getActivity().finish();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
