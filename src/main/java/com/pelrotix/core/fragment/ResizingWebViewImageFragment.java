/*
 * newInstance stores the url in the fragment's arguments, and onCreateView reads it back and loads
 * it into a WebView built in code and added to the inflated layout's container, filling it.
 */
package com.pelrotix.core.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelrotix.core.R;
import com.pelrotix.core.component.ResizingWebView;

/**
 * Shows an image link (an animated gif, say) in a ResizingWebView, zoomed out so the image fits.
 */
public class ResizingWebViewImageFragment extends Fragment {

    /**
     * Holds the WebView made in onCreateView; it is package-private, so other code in this package
     * can reach it.
     */
    FrameLayout resizingWebViewImageContainer;

    /**
     * Passing the url through the arguments bundle means it is restored when the system recreates
     * the fragment.
     */
    public static ResizingWebViewImageFragment newInstance(String url) {
        ResizingWebViewImageFragment fragment = new ResizingWebViewImageFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_resizing_webview_image, container, false);
        resizingWebViewImageContainer = (FrameLayout) view.findViewById(R.id.resizing_webview_image_container);
        // The application context keeps the WebView from holding on to the activity.
        ResizingWebView webView = new ResizingWebView(getActivity().getApplicationContext());
        webView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.background_primary));
        // With overview mode and a wide viewport, the page is laid out at full width and first
        // shown zoomed out to its whole size.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        resizingWebViewImageContainer.addView(webView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The key must match the one written in newInstance.
        webView.loadUrl(getArguments().getString("url"));
        return view;
    }
}
