/*
 * Shows a web page in a pager slot only on request: the view first shows the item's thumbnail and
 * a Visit button, and a tap on either builds a ResizingWebView that loads the url from the
 * arguments. While it loads, the view stays hidden and a progress spinner sits in the container;
 * when a page other than about:blank finishes, the container's children are replaced by the web
 * view and the thumbnail and button are hidden. The container field is package-visible so the
 * pager adapter can blank, destroy and detach the web view when the page is dropped.
 */
package com.pelrotix.core.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.pelrotix.core.R;
import com.pelrotix.core.application.Core;
import com.pelrotix.core.component.ResizingWebView;

public class ResizingWebViewFragment extends Fragment {
	
	FrameLayout resizingWebViewContainer;
	private ImageView loadingThumb;
	private Button actionVisit;
	
	/**
	 * Url and thumbnail live in the arguments, so they survive recreation and are read back by
	 * init and loadThumbnail.
	 */
	public static ResizingWebViewFragment newInstance(String url, String thumbUrl) {
		ResizingWebViewFragment fragment = new ResizingWebViewFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		args.putString("thumb", thumbUrl);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_resizing_webview, container, false);
		resizingWebViewContainer = (FrameLayout) view.findViewById(R.id.resizing_webview_container);
		loadingThumb = (ImageView) view.findViewById(R.id.loading_thumbnail);
		actionVisit = (Button) view.findViewById(R.id.action_visit);
		actionVisit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				init();
			}
		});
		loadingThumb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				init();
			}
		});
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadThumbnail();
	}
	
	private void init() {
		// The page loads once: the Visit button goes and the thumbnail stops taking taps.
		actionVisit.setVisibility(View.GONE);
		loadingThumb.setOnClickListener(null);
		String url = getArguments().getString("url");
		final ResizingWebView rwv = new ResizingWebView(getActivity().getApplicationContext());
		rwv.setBackgroundColor(getResources().getColor(R.color.background_primary));
		rwv.getSettings().setLoadWithOverviewMode(true);
		rwv.getSettings().setUseWideViewPort(true);
		rwv.getSettings().setJavaScriptEnabled(true);
		rwv.getSettings().setBuiltInZoomControls(true);
		rwv.getSettings().setDisplayZoomControls(false);
		rwv.setWebChromeClient(new WebChromeClient());
		rwv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// about:blank, which the pager adapter loads before destroying the view, is
				// ignored so it does not swap the view in.
				if (!"about:blank".equalsIgnoreCase(url)) {
					if (resizingWebViewContainer != null) {
						// Removing all children drops the spinner init added before the web view
						// is attached.
						resizingWebViewContainer.removeAllViews();
						resizingWebViewContainer.addView(view);
					}
					view.setVisibility(View.VISIBLE);
					loadingThumb.setVisibility(View.GONE);
					actionVisit.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});
		rwv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return false;
			}
		});
		
		// Hidden and detached until onPageFinished adds it, so the thumbnail stays visible while
		// loading.
		rwv.setVisibility(View.GONE);
		rwv.loadUrl(url);
		ProgressBar progressBar = new ProgressBar(getActivity());
		// A 125 by 125 pixel spinner centred in the frame.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(125, 125);
		lp.gravity = Gravity.CENTER;
		progressBar.setLayoutParams(lp);
		resizingWebViewContainer.addView(progressBar);
	}
	
	private void loadThumbnail() {
		String thumbUrl = getArguments().getString("thumb");
		// A null or empty thumb skips loading; load errors are ignored, leaving the thumbnail view
		// as the layout set it.
		if (!TextUtils.isEmpty(thumbUrl)) {
			ImageLoader imageLoader = Core.getInstance().getImageLoader(getActivity().getApplicationContext());
			imageLoader.get(thumbUrl, new ImageLoader.ImageListener() {
				@Override
				public void onErrorResponse(VolleyError error) { }
				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
					Bitmap bitmap = response.getBitmap();
					// Volley's ImageLoader may call this at once with a null bitmap and again when
					// the image arrives, so the view can be set twice.
					if (loadingThumb != null) {
						loadingThumb.setImageBitmap(bitmap);
					}
				}
			});
		}
	}
}
