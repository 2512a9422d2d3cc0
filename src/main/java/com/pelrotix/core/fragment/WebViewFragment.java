package com.pelrotix.core.fragment;

import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

/**
 * Page that would hold a url's WebView in urlWebViewContainer; MediaPagerFragment.destroyItem
 * tears such a WebView down.
 */
public class WebViewFragment extends Fragment {

    /** Package-private so MediaPagerFragment.destroyItem can reach the WebView. */
    FrameLayout urlWebViewContainer;
}
