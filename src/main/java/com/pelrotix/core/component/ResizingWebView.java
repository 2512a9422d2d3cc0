package com.pelrotix.core.component;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView used by the pager's web and image pages; the pager tears it down by this type when a
 * page is destroyed.
 */
public class ResizingWebView extends WebView {

    public ResizingWebView(Context context) {
        super(context);
    }

    public ResizingWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
