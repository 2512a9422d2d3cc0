/*
 * Shows a YouTube video by id, loading the embed page for that id in the layout's WebView.
 */
package com.pelrotix.core.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.pelrotix.core.R;

/**
 * Shows a YouTube video by its id through the embed page in a WebView.
 */
public class YoutubeFragment extends Fragment {

    private static final String EMBED_URL = "https://www.youtube.com/embed/";

    public static YoutubeFragment newInstance(String videoId) {
        YoutubeFragment fragment = new YoutubeFragment();
        Bundle args = new Bundle();
        args.putString("videoId", videoId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_youtube, container, false);
        WebView webView = (WebView) view.findViewById(R.id.youtube_webview);
        // The embed player runs in JavaScript and does not play with it disabled.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // The id is appended as given, with no encoding: id "abc" loads EMBED_URL followed by
        // "abc".
        webView.loadUrl(EMBED_URL + getArguments().getString("videoId"));
        return view;
    }
}
