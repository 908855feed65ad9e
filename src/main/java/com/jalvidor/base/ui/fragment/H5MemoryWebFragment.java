/*
 * Shows one local page in a WebView with JavaScript on, passing the saved point as a URL-encoded
 * last_point query parameter. The point comes from the creation arguments unless setLastPoint ran
 * first. refreshView reloads the page with whatever value is current.
 */
package com.jalvidor.base.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.jalvidor.base.common.ApiUrls;

/**
 * The memory training's H5 page (the app's asset html/module/course/memory), opened at the
 * user's last point.
 */
public class H5MemoryWebFragment extends Fragment {

    private static final String ARG_LAST_POINT = "last_point";
    private WebView webView;
    private String lastPoint;

    public static H5MemoryWebFragment newInstance(String lastPoint) {
        H5MemoryWebFragment fragment = new H5MemoryWebFragment();
        Bundle args = new Bundle();
        args.putString(ARG_LAST_POINT, lastPoint);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A value set through setLastPoint before the view exists wins. The argument is read only
        // while lastPoint is still null.
        if (lastPoint == null && getArguments() != null) {
            lastPoint = getArguments().getString(ARG_LAST_POINT);
        }
        // A new WebView is built each time the view is created, so page state does not survive
        // view recreation.
        webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        refreshView();
        return webView;
    }

    /**
     * Only stores the value. The page shows it after the next refreshView or view creation.
     */
    public void setLastPoint(String lastPoint) {
        this.lastPoint = lastPoint;
    }

    public String getLastPoint() {
        return lastPoint;
    }

    /** Loads the page again at the last point. */
    public void refreshView() {
        if (webView != null) {
            // A null point is sent as an empty parameter, not as the text null.
            webView.loadUrl(ApiUrls.htmlAssetUrl + "module/course/memory/index.html?last_point="
                    + Uri.encode(lastPoint == null ? "" : lastPoint));
        }
    }
}
